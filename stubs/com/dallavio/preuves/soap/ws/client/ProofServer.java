// STAND-IN: SOAP client type of the proof archive server, which is not published; members that mvc.web.Application and the views use.
package com.dallavio.preuves.soap.ws.client;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(name = "ProofServer", targetNamespace = "http://server.preuves.dallavio.com/")
public interface ProofServer
{
	ProofVersionResponse version();

	ProofListResponse getArchList(@WebParam(name = "params") List<ProofParam> params, @WebParam(name = "fields") List<String> fields,
			@WebParam(name = "sortField") String sortField, @WebParam(name = "sortOrder") String sortOrder,
			@WebParam(name = "page") int page, @WebParam(name = "nbPerPage") int nbPerPage);

	ProofDetail getArchive(@WebParam(name = "id") long id);

	ProofExchangeResponse getExchanges(@WebParam(name = "id") long id);

	List<ProofFileDescr> getFiles(@WebParam(name = "id") long id);

	ProofFileResponse getProof(@WebParam(name = "id") long id, @WebParam(name = "files") String files);
}
