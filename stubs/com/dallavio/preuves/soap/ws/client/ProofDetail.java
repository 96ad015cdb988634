// STAND-IN: SOAP client type of the proof archive server, which is not published; members that mvc.web.Application and the views use.
package com.dallavio.preuves.soap.ws.client;

import java.util.ArrayList;
import java.util.List;

public class ProofDetail
{
	private long id;
	private String fileType;
	private String date;
	private String ref;
	private long dataSize;
	private ProofActor user;
	private List<ProofActor> signers = new ArrayList<>();

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getFileType() { return fileType; }
	public void setFileType(String fileType) { this.fileType = fileType; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getRef() { return ref; }
	public void setRef(String ref) { this.ref = ref; }
	public long getDataSize() { return dataSize; }
	public void setDataSize(long dataSize) { this.dataSize = dataSize; }
	public ProofActor getUser() { return user; }
	public void setUser(ProofActor user) { this.user = user; }
	public List<ProofActor> getSigners() { return signers; }
	public void setSigners(List<ProofActor> signers) { this.signers = signers; }
}
