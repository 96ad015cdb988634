// STAND-IN: SOAP client type of the proof archive server, which is not published; members that mvc.web.Application and the views use.
package com.dallavio.preuves.soap.ws.client;

public class ProofLine
{
	private long id;
	private String date;
	private String ref;
	private String group;
	private String user;
	private String signer1;
	private String signer2;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getRef() { return ref; }
	public void setRef(String ref) { this.ref = ref; }
	public String getGroup() { return group; }
	public void setGroup(String group) { this.group = group; }
	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }
	public String getSigner1() { return signer1; }
	public void setSigner1(String signer1) { this.signer1 = signer1; }
	public String getSigner2() { return signer2; }
	public void setSigner2(String signer2) { this.signer2 = signer2; }
}
