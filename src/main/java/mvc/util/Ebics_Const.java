/*
 * Holds the string codes for client states and certificate states and turns them into French
 * display labels, either one code at a time or as counts per state for a comma-separated list.
 */
package mvc.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Ebics_Const {
	static Logger logger = LoggerFactory.getLogger(Ebics_Const.class);

	public static String CLIENT_NEW="NEW";
	public static String CLIENT_LOCKED="LOCK";
	public static String CLIENT_PARTLY_INITIALISED="PINI";
	public static String CLIENT_SUSPENDED="SUSP";
	public static String CLIENT_READY="RDY";
	
	public static String CERTIFICAT_VALIDE="OK";
	public static String CERTIFICAT_NON_VALIDE="";
	
	public static String CERTIFICAT_AUTH = "AUTH";
	public static String CERTIFICAT_ENCR = "ENCR";
	public static String CERTIFICAT_SIGN = "SIGN";

	/**
	 * Counts each known client state in the comma-separated list and joins the non-zero counts in
	 * a fixed order (new, locked, partly initialised, suspended, ready), with <br/> only between
	 * groups. E.g. RDY,NEW,RDY gives Nouveau: 1<br/>Prêt: 2. viNbEtats is the number of distinct
	 * states present, so no separator follows the last group. Items are compared without trimming.
	 */
	public static String getEtatMultiString(String pConst)
	{
		String viChaine ="";
		int viClientNew = 0;
		int viClientLock = 0;
		int viClientPini = 0;
		int viClientSusp = 0;
		int viClientRdy = 0;
		int viTotal = 0;

		// A null list means there are no users; getString would give an empty label instead.
		if(pConst == null)
		{
			return "Aucun Utilisateur";
		}

		String[] viTab = pConst.split(",");
		for(int i=0;i<viTab.length;i++)
		{
			if (viTab[i].equals(CLIENT_NEW))
			{
				viClientNew ++;
				viTotal ++;
			}
			if (viTab[i].equals(CLIENT_LOCKED))
			{
				viClientLock ++;
				viTotal ++;
			}
			if (viTab[i].equals(CLIENT_PARTLY_INITIALISED))
			{
				viClientPini ++;
				viTotal ++;
			}
			if (viTab[i].equals(CLIENT_SUSPENDED))
			{
				viClientSusp ++;
				viTotal ++;
			}
			if (viTab[i].equals(CLIENT_READY))
			{
				viClientRdy ++;
				viTotal ++;
			}
		}

		int viCount = 0;
		int viNbEtats = (viClientNew > 0 ? 1 : 0) + (viClientLock > 0 ? 1 : 0) + (viClientPini > 0 ? 1 : 0)
				+ (viClientSusp > 0 ? 1 : 0) + (viClientRdy > 0 ? 1 : 0);
		// When no item is a known client state, the whole input is treated as a single code, so a
		// certificate code such as OK still gets its label.
		if(viTotal >= 1)
		{
			if (viClientNew > 0)
			{
				viChaine += "Nouveau: " + viClientNew;
				viCount ++;
				if (viCount<viNbEtats)
				{
					viChaine += "<br/>";
				}
			}
			if (viClientLock > 0)
			{
				viChaine += "Locké: " + viClientLock;
				viCount ++;
				if (viCount<viNbEtats)
				{
					viChaine += "<br/>";
				}
			}
			if (viClientPini > 0)
			{
				viChaine += "Part. Initialisé: " + viClientPini;
				viCount ++;
				if (viCount<viNbEtats)
				{
					viChaine += "<br/>";
				}
			}
			if (viClientSusp > 0)
			{
				viChaine += "Suspendu: " + viClientSusp;
				viCount ++;
				if (viCount<viNbEtats)
				{
					viChaine += "<br/>";
				}
			}
			if (viClientRdy > 0)
			{
				viChaine += "Prêt: " + viClientRdy;
				viCount ++;
				if (viCount<viNbEtats)
				{
					viChaine += "<br/>";
				}
			}
		}
		else
		{
			viChaine = getString(pConst);
		}

		return viChaine;
	}

	/**
	 * Maps one client-state or certificate code to its label; null and unknown codes give an empty
	 * string.
	 */
	public static String getString(String pConst)
	{
		if(pConst == null)
		{
			return "";
		}
		else if (pConst.equals(CLIENT_NEW))
		{
			return "Nouveau";
		}
		else if (pConst.equals(CLIENT_LOCKED))
		{
			return "Locké";
		}
		else if (pConst.equals(CLIENT_PARTLY_INITIALISED))
		{
			return "Partiellement Initialisé";
		}
		else if (pConst.equals(CLIENT_SUSPENDED))
		{
			return "Suspendu";
		}
		else if (pConst.equals(CLIENT_READY))
		{
			return "Prêt";
		}
		else if (pConst.equals(CERTIFICAT_VALIDE))
		{
			return "Validé";
		}
		else if (pConst.equals(CERTIFICAT_NON_VALIDE))
		{
			return "Non validé";
		}
		else if (pConst.equals(CERTIFICAT_AUTH))
		{
			return "AUTHENTIFICATION";
		}
		else if (pConst.equals(CERTIFICAT_ENCR))
		{
			return "CHIFFREMENT";
		}
		else if (pConst.equals(CERTIFICAT_SIGN))
		{
			return "SIGNATURE";
		}
		return "";
	}
	
	/**
	 * Certificate-only variant: unlike getString, a null code is shown as not validated, and
	 * client-state codes give an empty string.
	 */
	public static String getStringCert(String pConst)
	{
		if(pConst == null)
		{
			return "Non validé";
		}
		else if (pConst.equals(CERTIFICAT_VALIDE))
		{
			return "Validé";
		}
		else if (pConst.equals(CERTIFICAT_NON_VALIDE))
		{
			return "Non validé";
		}
		else if (pConst.equals(CERTIFICAT_AUTH))
		{
			return "AUTHENTIFICATION";
		}
		else if (pConst.equals(CERTIFICAT_ENCR))
		{
			return "CHIFFREMENT";
		}
		else if (pConst.equals(CERTIFICAT_SIGN))
		{
			return "SIGNATURE";
		}
		return "";
	}
}
