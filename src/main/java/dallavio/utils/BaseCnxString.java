/*
 * Holds a code, an optional institute and a semicolon-separated key=value connection string. At
 * construction, each "passk" entry in that string is rewritten as a "pass" entry, whose value is
 * decoded by a CfgPwdCrypt keyed with the same code.
 */
package dallavio.utils;

import com.dallavio.utils.CfgPwdCrypt;

public class BaseCnxString
{
	private String          _cbn_code;
	private String          _institute    = null;
	private String         	_cnxString;

	private static final String PARAM_PASS  = "pass";
	private static final String PARAM_PASS_CRYPTED  = "passk";

	public BaseCnxString(String code,String para)
	{
		this._cbn_code = code;
		this._cnxString = ctrlPass(code,para);
	}
	
	public BaseCnxString(String code,String para,String inst)
	{
		this._cbn_code = code;
		this._cnxString = ctrlPass(code,para);
		this._institute = inst;
	}
	
	/**
	 * Rebuilds the string entry by entry, and entries with no "=" or starting with "=" are copied
	 * unchanged. Example: "host=h;passk=V" gives "host=h;pass=" followed by the decoded V.
	 */
	private String ctrlPass(String code,String cnx)
	{
		int pos;	
		String key, value;
		String cnx2="";	
		
		String[] params = cnx.split(";");
		for(int i=0;i<params.length;i++)
		{
			if ((pos = params[i].indexOf("=")) > 0 )
			{
				key = params[i].substring(0, pos);
				value = params[i].substring(pos + 1);      
				if (key.compareTo(PARAM_PASS_CRYPTED)==0)
				{
					CfgPwdCrypt crypt = new CfgPwdCrypt(code);
					cnx2+=PARAM_PASS+"="+crypt.decode(value)+";";
				}
				else
				{
					cnx2+=key+"="+value+";";
				}
			}
			else cnx2+=params[i]+";";
		}
		
		// Drops the last ";" added by the loop, so an empty input, which split turns into one
		// empty entry, yields an empty string.
		return cnx2.substring(0, cnx2.length()-1);
	}

	public String GetCbnCode()
	{
		return this._cbn_code;
	}

	public String getCnxString()
	{
		return this._cnxString;
	}
	
	public String getInstitute() { return this._institute; }
}
