// STAND-IN: SOAP client type of the proof archive server, which is not published; members that mvc.web.Application and the views use.
package com.dallavio.preuves.soap.ws.client;

public class ProofCert
{
	private String AC;
	private String CN;
	private String OU;
	private String email;
	private String serial;

	public String getAC() { return AC; }
	public void setAC(String AC) { this.AC = AC; }
	public String getCN() { return CN; }
	public void setCN(String CN) { this.CN = CN; }
	public String getOU() { return OU; }
	public void setOU(String OU) { this.OU = OU; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getSerial() { return serial; }
	public void setSerial(String serial) { this.serial = serial; }
}
