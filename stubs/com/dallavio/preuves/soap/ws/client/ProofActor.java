// STAND-IN: SOAP client type of the proof archive server, which is not published; members that mvc.web.Application and the views use.
package com.dallavio.preuves.soap.ws.client;

import java.util.ArrayList;
import java.util.List;

public class ProofActor
{
	private String name;
	private String group;
	private List<ProofCert> certs = new ArrayList<>();

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getGroup() { return group; }
	public void setGroup(String group) { this.group = group; }
	public List<ProofCert> getCerts() { return certs; }
	public void setCerts(List<ProofCert> certs) { this.certs = certs; }
}
