// STAND-IN for the maker's connection-string parser (com.dallavio.utils.bdd.BddCnxParser).
// Reads "key=value;..." : host, base, user, pass, ssl, trustStore, trustStorePwd, serverTimezone;
// every other key is an additional Connector/J parameter (for instance scrollTolerantForwardOnly=true).
package com.dallavio.utils.bdd;

public class BddCnxParser
{
	private String host;
	private String baseName;
	private String user;
	private String pass;
	private boolean sslEnable;
	private String trustStore;
	private String trustStorePwd;
	private String serverTimeZone;
	private String additionnalsParams = "";

	public BddCnxParser(String tmpDir)
	{
	}

	public void peParseCnxString(String cnx)
	{
		for (String param : cnx.split(";"))
		{
			int pos = param.indexOf('=');
			if (pos <= 0)
				continue;
			String key = param.substring(0, pos).trim();
			String value = param.substring(pos + 1).trim();
			switch (key)
			{
			case "host": host = value; break;
			case "base": baseName = value; break;
			case "user": user = value; break;
			case "pass": pass = value; break;
			case "ssl": sslEnable = Boolean.parseBoolean(value); break;
			case "trustStore": trustStore = value; break;
			case "trustStorePwd": trustStorePwd = value; break;
			case "serverTimezone": serverTimeZone = value; break;
			default: additionnalsParams += (additionnalsParams.isEmpty() ? "" : "&") + key + "=" + value;
			}
		}
	}

	public String gethost() { return host; }
	public String getBaseName() { return baseName; }
	public String getUser() { return user; }
	public String getPass() { return pass; }
	public boolean getSslEnable() { return sslEnable; }
	public String getAcTrustKeyStorePath() { return trustStore; }
	public String getVcAcTrustPemPwd() { return trustStorePwd; }
	public String getServerTimeZone() { return serverTimeZone; }
	public String getAdditionnalsParams() { return additionnalsParams; }
}
