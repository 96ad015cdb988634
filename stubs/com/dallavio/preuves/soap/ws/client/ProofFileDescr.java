// STAND-IN: SOAP client type of the proof archive server, which is not published; members that mvc.web.Application and the views use.
package com.dallavio.preuves.soap.ws.client;

import java.util.ArrayList;
import java.util.List;

public class ProofFileDescr
{
	private int id;
	private String name;
	private String type;
	private String info;
	private List<ProofFileDescr> group = new ArrayList<>();

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }
	public List<ProofFileDescr> getGroup() { return group; }
	public void setGroup(List<ProofFileDescr> group) { this.group = group; }
}
