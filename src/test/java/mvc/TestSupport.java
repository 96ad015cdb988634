/*
 * Shared fixtures for the tests. writeConfig builds a config.ini with two banks in a chosen
 * folder. base() and sql() open JDBC connections and run statements against the local database.
 * proofUrl() starts one proof server per JVM on demand, and every written config points at it,
 * because writeConfig calls proofUrl() inline while building the INI text. freePort() supplies
 * that server's port and ports meant to have nothing behind them.
 */
package mvc;

import com.dallavio.preuves.server.ProofArchiveServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Lieux des essais : un config.ini écrit sous target/, la MariaDB de scripts/mariadb.sh (port DB_PORT)
 * et le serveur de preuves de stubs/, lancé une fois sur la boucle locale.
 */
public class TestSupport
{
	/**
	 * The DB_PORT environment variable overrides the default, so the same tests can target another
	 * database instance.
	 */
	public static final String DB_PORT = System.getenv().getOrDefault("DB_PORT", "3316");
	/**
	 * Made absolute at class load, so the path written into each config is the same string as the
	 * one passed to the proof server.
	 */
	public static final File EXCH_DIR = new File("target/test-run/exch").getAbsoluteFile();

	private static String proofUrl;

	/**
	 * synchronized plus the null check publish the server at most once per JVM; later calls, even
	 * from concurrent tests, get the same URL.
	 */
	public static synchronized String proofUrl() throws IOException
	{
		if (proofUrl == null)
		{
			proofUrl = "http://127.0.0.1:" + freePort() + "/preuves/ProofServer";
			ProofArchiveServer.publish(proofUrl, "stubs/data/preuves.txt", EXCH_DIR.getPath());
		}
		return proofUrl;
	}

	/**
	 * Binding port 0 lets the OS choose; the socket is closed on return, so the number is one
	 * nobody is listening on at that moment.
	 */
	public static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	public static Connection base() throws SQLException
	{
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + DB_PORT + "/preuves", "preuves", "preuves");
	}

	/**
	 * All statements share one connection and run in order; the first one that fails throws and
	 * the rest are skipped.
	 */
	public static void sql(String... requetes) throws SQLException
	{
		try (Connection base = base(); Statement st = base.createStatement())
		{
			for (String requete : requetes)
				st.executeUpdate(requete);
		}
	}

	/**
	 * Ecrit la config de target/test-run/nom où ancien est remplacé par nouveau ; rend son dossier.
	 */
	public static File configModifiee(String nom, String ancien, String nouveau) throws IOException
	{
		// Always starts from the blue template on DB_PORT, then replaces text across the whole
		// file: every occurrence of ancien changes, and nothing changes if it is absent.
		File config = writeConfig(new File("target/test-run/" + nom).getAbsoluteFile(), "blue", DB_PORT);
		File ini = new File(config, "config.ini");
		Files.writeString(ini.toPath(), Files.readString(ini.toPath()).replace(ancien, nouveau));
		return config;
	}

	/**
	 * Ecrit dir/config/config.ini : les banques BNK1 et BNK2 sur la base du port donné, sans contrôle
	 * du certificat client.
	 */
	public static File writeConfig(File dir, String template, String dbPort) throws IOException
	{
		// This value itself contains '=' and ';', which survive because the INI reader splits a
		// line only on its first '='.
		String base = "host=127.0.0.1:" + dbPort + ";base=preuves;user=preuves;pass=preuves;scrollTolerantForwardOnly=true";
		String ini = String.join("\n",
				"[EBICS_SERVEUR]", "HOST_ID=EBICSHOST", "CBN_CODE=BNK1", "CFU_CODE=EBICS", "PROFIL=T",
				"Institute=Banque Exemple", "ProofUrl=http://127.0.0.1:1/inutile",
				"[EBSrv_BNK1]", "HOST_ID=HOSTBNK1", "Institute=Banque Nord",
				"[EBSrv_BNK2]", "PROFIL=TS", "ProofUrl=http://127.0.0.1:2/bnk2",
				"[PROOF_EXPLOIT]", "REP_TMP=" + new File(dir, "tmp").getAbsolutePath(), "CBN_CODE=BNK1 ; BNK2",
				"LOG4J_CONFIG=config/log4j2.xml", "CTRL_CERT=false", "UI_TEMPLATE=" + template, "IP_INFO=127.0.0.1;10.20.*.*;fe80:0:0:0:0:0:0:*",
				"ProofUrl=" + proofUrl(), "ProofCacheTable=ced_proof_cache", "ProofExchDir=" + EXCH_DIR.getPath(),
				"ProofSendPeriod=5", "ProofSendDelay=15", "ProofSendGroupSize=20",
				"[BASE_DATA]", "BNK1=" + base, "BNK2=" + base, "");
		// Returns the config subfolder, not dir; callers hand that path to Ebics_Config together
		// with the file name config.ini.
		File config = new File(dir, "config");
		config.mkdirs();
		Files.write(new File(config, "config.ini").toPath(), ini.getBytes(StandardCharsets.UTF_8));
		return config;
	}
}
