// STAND-IN: server-side ProofParam of the proof archive server (not published); Application adds
// it to its list of client ProofParam.
package com.dallavio.preuves.server;

public class ProofParam extends com.dallavio.preuves.soap.ws.client.ProofParam
{
	public ProofParam(String name, String value)
	{
		setName(name);
		setValue(value);
	}
}
