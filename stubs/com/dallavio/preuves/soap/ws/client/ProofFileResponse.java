// STAND-IN: SOAP client type of the proof archive server, which is not published; members that mvc.web.Application and the views use.
package com.dallavio.preuves.soap.ws.client;

public class ProofFileResponse
{
	private int rtnCode;
	private String filename;

	public int getRtnCode() { return rtnCode; }
	public void setRtnCode(int rtnCode) { this.rtnCode = rtnCode; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
}
