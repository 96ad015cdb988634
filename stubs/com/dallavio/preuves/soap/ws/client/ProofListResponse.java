// STAND-IN: SOAP client type of the proof archive server, which is not published; members that mvc.web.Application and the views use.
package com.dallavio.preuves.soap.ws.client;

import java.util.ArrayList;
import java.util.List;

public class ProofListResponse
{
	private int rtnCode;
	private String rtnText;
	private long nbElt;
	private int nbPage;
	private List<ProofLine> proofs = new ArrayList<>();

	public int getRtnCode() { return rtnCode; }
	public void setRtnCode(int rtnCode) { this.rtnCode = rtnCode; }
	public String getRtnText() { return rtnText; }
	public void setRtnText(String rtnText) { this.rtnText = rtnText; }
	public long getNbElt() { return nbElt; }
	public void setNbElt(long nbElt) { this.nbElt = nbElt; }
	public int getNbPage() { return nbPage; }
	public void setNbPage(int nbPage) { this.nbPage = nbPage; }
	public List<ProofLine> getProofs() { return proofs; }
	public void setProofs(List<ProofLine> proofs) { this.proofs = proofs; }
}
