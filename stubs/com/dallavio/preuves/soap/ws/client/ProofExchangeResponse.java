// STAND-IN: SOAP client type of the proof archive server, which is not published; members that mvc.web.Application and the views use.
package com.dallavio.preuves.soap.ws.client;

import java.util.ArrayList;
import java.util.List;

public class ProofExchangeResponse
{
	private int nbMsg;
	private List<ProofFileDescr> msgList = new ArrayList<>();

	public int getNbMsg() { return nbMsg; }
	public void setNbMsg(int nbMsg) { this.nbMsg = nbMsg; }
	public List<ProofFileDescr> getMsgList() { return msgList; }
	public void setMsgList(List<ProofFileDescr> msgList) { this.msgList = msgList; }
}
