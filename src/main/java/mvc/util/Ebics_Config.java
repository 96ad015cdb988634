/*
 * Loads EBICS server settings from an INI file in the constructor, filling fields and a table of
 * per-bank database connection strings that getters then return. Many getters read the INI file
 * again on each call, looking first in the section of the current bank code and then in the shared
 * server section. The bank code set by setCbnCode is shared state: it drives gethostID, getUrl,
 * getInstitute and getProfil, and getProfil also overwrites the profile used by isTsupported and
 * isTSsupported. Each lookup first selects a section on the shared Ebics_IniFile.
 */
package mvc.util;

import dallavio.utils.BaseCnxString;

import java.io.File;
import java.util.Enumeration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Ebics_Config
{
	static Logger logger = LoggerFactory.getLogger(Ebics_Config.class);

	private static final String SECTION_DATABASE = "BASE_DATA";
	private static final String SECTION_EXPLOITANT = "PROOF_EXPLOIT";
	
	private static final String PROP_TMP_DIR = "REP_TMP";
	private static final String PROP_BANK_LIST = "CBN_CODE";
	private static final String PROP_LOG4J_FILE = "LOG4J_CONFIG";
	private static final String PROP_CTRL_CERT = "CTRL_CERT";
	
	private static final String SECTION_EBICS_SRV_BASE = "EBICS_SERVEUR";
	private static final String SECTION_EBICS_SRV = "EBSrv_";
	private static final String PROP_CFU_CODE = "CFU_CODE";
	private static final String PROP_CBN_CODE = "CBN_CODE";
	private static final String PROP_HOST_ID = "HOST_ID";
	private static final String PROP_URL = "ProofUrl";
	private static final String PROP_INSTITUTE = "Institute";
	private static final String PROP_PROFIL = "PROFIL";
	private static final String PROP_CGU_CODE = "CGU_CODE";
	private static final String PROP_HASH_VALID = "HASH_VALID";
	private static final String PROP_TEMPLATE = "UI_TEMPLATE";
	private static final String PARAM_IP_INFO = "IP_INFO";
		
	private static final String SECTION_PROOF = "PROOF_EXPLOIT";
	private static final String PROP_CACHE_TABLE = "ProofCacheTable";
	private static final String PROP_EXCHANGE_DIR = "ProofExchDir";
	private static final String PROP_SEND_PERIOD = "ProofSendPeriod";
	private static final String PROP_SEND_DELAY = "ProofSendDelay";
	private static final String PROP_SEND_GROUPSZ = "ProofSendGroupSize";

	private String _repTmp;
	private String _hostID;
	private String _infoBase;
	private String _cbncode;
	private String _cfu_code;
	/**
	 * Static, so all instances share it, and each constructor that finds CGU_CODE replaces it for
	 * all of them.
	 */
	private static String _cgu_code = "ABOEBICS";
	private String _hashValidMode = "PARTIAL";
	private String _template = "blue";
	private String _ipInfo = null;
	/**
	 * Milliseconds, so 3600000 is 60 minutes; it is kept when ProofSendPeriod is absent or cannot
	 * be parsed.
	 */
	private long _proofPeriod = 3600000;
	private long _proofDelay = 10000;
	private int _proofGroupSize = 10;
	private String _profil="T";
	private boolean _ctrlCert = true;
	
	

	public static final String PROFIL_T = "T";
	public static final String PROFIL_TS  = "S";
	public static final String PROFIL_TTS  = "TS";

	private Ebics_IniFile _fichierIni =null;
	/**
	 * Built by the constructor only when PROOF_EXPLOIT has a non-empty CBN_CODE, and null
	 * otherwise.
	 */
	private BaseCnxString[] TableauConnection;

	public Ebics_Config(String pPath, String pFichierIni) throws Exception
	{
	
		// The file is checked before Ebics_IniFile is opened, so a missing path fails with its
		// absolute location printed.
		String filename = pPath + "/" + pFichierIni;
		File f = new File(filename);
		if( !f.exists() )
		{
			System.out.println("ERR: fichier de config: " + f.getAbsolutePath());
			throw new Exception("SYS_ERR: Config File " + filename + " doesn't exists!");
		}
		_fichierIni = new Ebics_IniFile(pPath, pFichierIni);
		System.out.println("fichierIni : " +_fichierIni.getFileName());

		String str;

		System.out.println("Section Base...");
		_hostID     = getInstanceHost(_fichierIni, SECTION_EBICS_SRV_BASE, PROP_HOST_ID);
		System.out.println("-> host:" +_hostID);

		  // This is only a starting value, because setCbnCode later replaces _profil through
		  // getProfil.
		  str = getInstanceHost(_fichierIni, SECTION_EBICS_SRV_BASE , PROP_PROFIL);
		 if( str!=null && str.trim().length()>0 )
		 _profil = str.trim();
		 System.out.println("profil: " +_profil);
		 
		 
		 str = getInstanceHost(_fichierIni, SECTION_EXPLOITANT, PROP_CTRL_CERT);
		 System.out.println("Lecture param [PROOF_EXPLOIT]CTRL_CERT='"+str+"'");
		 
		 // Only the text false, after trimming, turns the check off; FALSE or off leave it on.
		 if( str!=null && str.trim().length()>0 )
			 _ctrlCert =  ( str.trim().compareTo("false")!=0 );
			 System.out.println("ctrCert: " +_ctrlCert);
		 
		// getInstance appends a slash, e.g. /data/tmp becomes /data/tmp/, and validateDir then
		// creates each missing directory level.
		_repTmp = getInstance(_fichierIni, SECTION_EXPLOITANT, PROP_TMP_DIR);
		System.out.println("repTmp: " +_repTmp);
		validateDir(_repTmp, true);
		
		str = getInstanceHost(_fichierIni, SECTION_EXPLOITANT, PROP_HASH_VALID);
		System.out.println("hash: " +str);
		
		if( str!=null && str.trim().length()>0 )
			 _hashValidMode = str.trim();
		
		str = getInstanceHost(_fichierIni, SECTION_EXPLOITANT, PROP_TEMPLATE);
		System.out.println("template: " +str);
		
		
		if( str!=null && str.trim().length()>0 )
			 _template = str.trim();
		
		
		str = getInstanceHost(_fichierIni, SECTION_EXPLOITANT, PARAM_IP_INFO );
		
		if( str!=null && str.trim().length()>0 )
			_ipInfo  = str;
		
		 String Ensemble = "";
		  str =getInstanceHost(_fichierIni, SECTION_EXPLOITANT , PROP_CBN_CODE );
		  System.out.println("CBN: '"+str+"'");
		  
		  if( str!=null && str.trim().length()>0 )
		  {
			  Ensemble = str.trim();
			  
			  // Codes are separated by semicolons and trimmed, e.g. "A; B" gives A and B and so
			  // two connection entries.
			  String[] cbnCodes = Ensemble.split(";");
			  for( int iCode = 0;  iCode < cbnCodes.length; iCode++)
				  cbnCodes[iCode] = cbnCodes[iCode].trim(); 
			  
			  // setCbnCode changes the current bank and the profile, so the earlier code and
			  // profile are saved and put back after the loop.
			  String currCbn = getCbnCode();
			  String currProfil = _profil;
			  TableauConnection = new BaseCnxString[cbnCodes.length];
			  int idx = 0;
			  for(final String cbn : cbnCodes )
			  {
			    	// Each bank code is itself the name of the BASE_DATA property that holds its
			    	// connection information.
			    	String infoBase= getInstanceBase( _fichierIni, SECTION_DATABASE, cbn).trim();
			    	// Must come before getInstitute, which looks up Institute in the section of
			    	// the current bank code.
			    	setCbnCode(cbn);
			    	TableauConnection [idx++] = new BaseCnxString(cbn, infoBase, getInstitute());
			  }
			    // During construction the saved code is still null, so this resets _cbncode to
			    // null without calling getProfil.
			    setCbnCode(currCbn);
			    _profil = currProfil;
		  }
		

		_cfu_code   = getInstanceHost(_fichierIni, SECTION_EBICS_SRV_BASE, PROP_CFU_CODE );
		  
		  
		 str = getInstanceHost(_fichierIni, SECTION_EBICS_SRV_BASE , PROP_CGU_CODE );
		 if( str!=null && str.trim().length()>0 )
		 _cgu_code = str.trim();
		
		// ---------------------------------------------------
		// Lecture fichier LOG
		

	    File file = new File(getInstanceHost(_fichierIni, SECTION_EXPLOITANT, PROP_LOG4J_FILE) );
	    // Hands the LOG4J_CONFIG file to the Log4j 2 context, which reconfigures logging from it.
	    LoggerContext context = (LoggerContext) LogManager.getContext(false);
	    context.setConfigLocation( file.toURI() );
		
	}
	
	/**
	  * Retourne le path du fichier de config.
	  * 
	  */
	public String getConfigPath()
	{
		return _fichierIni != null ? _fichierIni.getFileName(): "(null)";
	}
	 

	/**
	 * Counts the fields of chaine separated by caractere by stepping indexOf from one separator to
	 * the next up to the last one, then adding one for the final field. E.g. count("a;b;c", ";")
	 * visits indexes 1 and 3, giving 2 + 1 = 3, and a string without caractere gives 1.
	 */
	public static int count(String chaine, String caractere) {
		int compteur = 0;
		int deb = 0;
		while (deb < chaine.lastIndexOf(caractere)) {
		System.out.println(deb);
		deb = chaine.indexOf(caractere,deb+1);
		compteur ++;
		}
		compteur ++;
		return compteur;
	}
	


	 public BaseCnxString[] GetTableauConnection() 
	 {
		 return  TableauConnection;
	 }
	 
	 public String GetCfu_Code() {
		 return  _cfu_code;
	 }
	 

	 public static String get_CguCode() {
		 return  _cgu_code;
	 }
	 	 
	/**
	 * A HOST_ID in the current bank's section wins. Otherwise the shared host is returned only
	 * when the current code equals the CBN_CODE of EBICS_SERVEUR, and an empty string in any other
	 * case. _cbncode must be set before this is called.
	 */
	public String gethostID( ) 
	{
		String host2 = getInstanceHost(_fichierIni, SECTION_EBICS_SRV + _cbncode, PROP_HOST_ID);
		if( host2!=null ) return host2;
		
		 if( _cbncode.compareTo(getInstanceHost(_fichierIni, SECTION_EBICS_SRV_BASE, PROP_CBN_CODE)) ==0)
				return _hostID;
			return "";
		
	}	 
 
	/**
	 * Returns the current bank's ProofUrl, or the EBICS_SERVEUR one when the bank's section has
	 * none.
	 */
	public String getUrl () 
	{
		String url = getInstanceHost( _fichierIni, SECTION_EBICS_SRV + _cbncode, PROP_URL);
		if( url!=null) return url;
		
		return getInstanceHost( _fichierIni, SECTION_EBICS_SRV_BASE, PROP_URL);
	}
	
	public String getInstitute () 
	{
		String institute = getInstanceHost( _fichierIni, SECTION_EBICS_SRV + _cbncode, PROP_INSTITUTE);
		if( institute!=null) return institute;
		
		return getInstanceHost( _fichierIni, SECTION_EBICS_SRV_BASE, PROP_INSTITUTE);
	}
	
	/**
	 * Looks up PROFIL in the current bank's section, then in EBICS_SERVEUR, and stores the first
	 * one found in _profil; if neither exists, the earlier _profil is kept. The result is read
	 * back from _profil, so this call changes what isTsupported and isTSsupported report.
	 */
	public String getProfil ()
	{
		String strProfil;
		if( (strProfil = getInstanceHost( _fichierIni, SECTION_EBICS_SRV + _cbncode, PROP_PROFIL)) != null
			|| (strProfil = getInstanceHost( _fichierIni, SECTION_EBICS_SRV_BASE, PROP_PROFIL )) != null )
				_profil = strProfil;	
		else strProfil = _profil;
		return _profil;
	}

	/**
	 * True for profile T or TS. E.g. S gives false here but true in isTSsupported, and TS gives
	 * true in both.
	 */
	public boolean isTsupported ()
	{
		if( _profil.compareTo(PROFIL_T)==0 || _profil.compareTo(PROFIL_TTS)== 0)
			return true;
		return false;
	}	
	public boolean isTSsupported ()
	{
		if( _profil.compareTo(PROFIL_TS)==0 || _profil.compareTo(PROFIL_TTS)== 0)
			return true;
		return false;
	}

	public boolean ControleCert()
	{	
		return _ctrlCert;
	}

	
	public String getRepertoireTmp() 
	{
		return _repTmp;
	}

	public String getCbnCode() {
		
		return _cbncode;
	}
	
	/**
	 * A non-null code also refreshes _profil from that bank's PROFIL, so later profile checks
	 * follow the new bank.
	 */
	public void setCbnCode(final String cbncode)
	{
		_cbncode=cbncode;
		if( cbncode!=null)
		    getProfil();
	}	
	
	public String getHashValidMode( ) 
	{
		return _hashValidMode;
	}
	
	public String getTemplate( ) 
	{
		return _template.trim();
	}	
	
	  public void setInfoBase(String Base) {

		      _infoBase = Base;
		  }

	    public String getInfoBase() {
	    	
	        return _infoBase ;
	    }   
	
	
	public String getProofUrl() {
		return getInstanceHost( _fichierIni, SECTION_PROOF, PROP_URL);
	}

	public String getProofCache() {
		return getInstanceHost( _fichierIni, SECTION_PROOF, PROP_CACHE_TABLE);
	}
	
	public String getProofExchangeDir() {
		return getInstanceHost( _fichierIni, SECTION_PROOF, PROP_EXCHANGE_DIR);
	}
	
	/**
	 * ProofSendPeriod is in minutes, e.g. 5 gives 5*60*1000 = 300000 ms. A blank or unparsable
	 * value returns the last stored period.
	 */
	public long getProofPeriod() {
		String period = getInstanceHost( _fichierIni, SECTION_PROOF, PROP_SEND_PERIOD);
		if( period!=null && period.trim().length()>0 ) {
			try	{
				_proofPeriod = Long.parseLong(period.trim()) * 60 * 1000;
			}
			catch(Exception e) {}
		}
		
		return _proofPeriod;
	}
	
	/**
	 * ProofSendDelay is in seconds, e.g. 10 gives 10000 ms, and bad input keeps the previous
	 * value.
	 */
	public long getProofDelay() {
		String period = getInstanceHost( _fichierIni, SECTION_PROOF, PROP_SEND_DELAY);
		if( period!=null && period.trim().length()>0 ) {
			try	{
				_proofDelay = Long.parseLong(period.trim()) * 1000;
			}
			catch(Exception e) {}
		}
		
		return _proofDelay;
	}

	/**
	 * The parsed value is a count of proofs, e.g. 10 gives 10; unparsable input keeps the last
	 * value.
	 */
	public int getProofGroupSize() {
		String grpSz = getInstanceHost( _fichierIni, SECTION_PROOF, PROP_SEND_GROUPSZ);
		if( grpSz!=null && grpSz.trim().length()>0 ) {
			try	{
				_proofGroupSize = Integer.parseInt(grpSz.trim());
			}
			catch(Exception e) {}
		}
		
		return _proofGroupSize;
	}
	
	
	private static String getInstanceBase (Ebics_IniFile fichierIni, String Section, final String cbn_code)
	{
		  String Valeur;
		  fichierIni.setSection(Section);
		  fichierIni.getPropList(Section);
		  Valeur  = fichierIni.getProperty( cbn_code);
		  return Valeur;
	}	
	private static String getInstanceBase( Ebics_IniFile fichierIni,  String Section,  int index)
	{
		  String resultBase;
		  fichierIni.setSection(Section);
		  Enumeration<String[]> ListBase = fichierIni.getPropList(Section);
		  String[] tab = ListBase.nextElement();	
		  resultBase = tab[index];
		  
		  return resultBase;		
	}
	
	private String getInstance (Ebics_IniFile fichierIni, String Section, final String Property)
	{
	  String Valeur;
	  fichierIni.setSection(Section);
	  Valeur = fichierIni.getProperty( Property ) + "/";
	  return Valeur;
	}	
	
	private String getInstanceHost(Ebics_IniFile fichierIni, String Section, final String Property)
	{
		fichierIni.setSection(Section);
		return fichierIni.getProperty( Property );
	}
	
	/**
	 * Matches bank codes case-insensitively and returns an empty string when none match. It reads
	 * TableauConnection, which exists only if the constructor built it.
	 */
	public String getInstanceBaseTab(final String  CBNcode)
	{
	String base = "" ;
	
	for (int i = 0; i < TableauConnection.length; i++) {
		
		  if (TableauConnection[i].GetCbnCode().equalsIgnoreCase(CBNcode)) 
		  {	  
			   return TableauConnection[i].getCnxString();
		   }
		}
	return base;
	}

	
	/**
	 * Creates the path one level at a time when bCreate is set. Backslashes become slashes and one
	 * trailing slash is dropped, e.g. C:\tmp\x\ splits into C:, tmp and x; the drive becomes the
	 * prefix, then C:/tmp and C:/tmp/x are checked and created in turn. Returns false on null, on
	 * a missing level when bCreate is false, or when mkdir fails.
	 */
	private boolean validateDir (String dirname, boolean bCreate)
	{
		if( dirname==null ) return false;
		File dir = new File(dirname);
		
		if( dir.exists() ) return true;
		
		String path = dirname.trim().replaceAll("\\\\", "/");
		if( path.charAt(path.length()-1) == '/' )
			path = path.substring(0, path.length() - 1);

		String[] pathdir = path.split("/");
		
		int iPath =0;
		path = "";
			
		if( pathdir[0].endsWith(":") )
			path+= pathdir[iPath++];
			
		// A leading slash leaves an empty first field, and skipping it keeps the path absolute,
		// e.g. /var/tmp builds /var and then /var/tmp.
		if( pathdir[iPath].length() == 0 ) iPath++;
		do
		{
			path += (iPath > 0 ? "/" : "") + pathdir[iPath++];
			dir = new File(path);
			if( !dir.exists() )
			{
				if( !bCreate ) 
					return false;

				if( ! dir.mkdir() )
				{		
					logger.error("Unable to create dir : {}", path);
					return false;
				}
			}
		}
		while ( iPath < pathdir.length );
		
		return true;
	}
	
	
	/**
 	 * verifie qu'une adresse IP est autorisee.
 	 * pattern autorisé:
 	 * 	IPV4- [x].[x].[x].[x]  (x=x or x=* for wildcards)
	 * 	IPV6- [x]:...:[x]:....:[x]:...:[x]  (x=x or x=* for wildcards)
	 */
	public boolean isIpAllowed(final String ipRemote)
	{	logger.info("check address: from="+ ipRemote );
		logger.info("check address: list="+ _ipInfo );
		if( _ipInfo==null || ipRemote==null ) return false;
	
		String[] remoteFields;
		
		String[] addresses = _ipInfo.split(";");
		for( String str: addresses)
			if( str.compareTo(ipRemote) == 0 )
				return true;
		
		remoteFields = ipRemote.split("\\.");
		if( remoteFields.length == 4)
		{
			for( String confAddr : addresses )
			{
				int iField = 0;
				String[] confFields = confAddr.split("\\.");
				if( confFields.length == remoteFields.length)
				{
					for( final String cnfField: confFields)
					{
						if( cnfField.compareTo("*")==0 || cnfField.compareTo(remoteFields[iField])==0)
							iField++;
						else
						{
							logger.info("bad field:" + cnfField+"=?="+remoteFields[iField]);
							break;
						}
					}
					if( iField >= confFields.length )
						return true;			 	
				}
			}
		}
			
		// Only addresses that split into eight colon-separated fields get wildcard matching, so
		// shortened IPv6 forms can only match exactly.
		remoteFields = ipRemote.split("\\:");
		if( remoteFields.length == 8)
		{
			for( String confAddr : addresses )
			{
				int iField = 0;
				String[] confFields = confAddr.split("\\:");
				if( confFields.length == remoteFields.length)
				{
					for( final String cnfField: confFields)
					{
						if( cnfField.compareTo("*")==0 || cnfField.compareTo(remoteFields[iField])==0)
							iField++;
						else
						{
							logger.info("bad field:" + cnfField+"=?="+remoteFields[iField]);
							break;
						}
					}
					if( iField >= confFields.length )
						return true;			 	
				}
			}
		}
			
		return false;
	}
}
