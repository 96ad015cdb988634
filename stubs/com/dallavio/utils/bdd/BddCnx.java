// STAND-IN for the maker's database access (com.dallavio.utils.bdd.BddCnx): opens a real
// MySQL Connector/J connection; open() returns false and keeps the driver's message.
package com.dallavio.utils.bdd;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class BddCnx
{
	private String host;
	private Connection connection;
	private String lastError;

	public BddCnx(String host)
	{
		this.host = host;
	}

	public boolean open(String base, String user, String pass, boolean ssl, String trustStore,
			String trustStorePwd, String serverTimeZone, String additionnalsParams)
	{
		String url = "jdbc:mysql://" + host + "/" + base + "?sslMode=" + (ssl ? "VERIFY_CA" : "DISABLED");
		if (ssl && trustStore != null)
			url += "&trustCertificateKeyStoreUrl=file:" + trustStore + "&trustCertificateKeyStorePassword=" + trustStorePwd;
		if (serverTimeZone != null)
			url += "&connectionTimeZone=" + serverTimeZone;
		if (additionnalsParams != null && !additionnalsParams.isEmpty())
			url += "&" + additionnalsParams;
		try
		{
			connection = DriverManager.getConnection(url, user, pass);
			return true;
		}
		catch (SQLException e)
		{
			lastError = e.getMessage();
			return false;
		}
	}

	public Connection getConnection() { return connection; }

	public String getLastError() { return lastError; }
}
