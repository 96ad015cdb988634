// STAND-IN: SOAP client type of the proof archive server, which is not published; members that mvc.web.Application and the views use.
package com.dallavio.preuves.soap.ws.client;

public class ProofVersionResponse
{
	private String version;

	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
}
