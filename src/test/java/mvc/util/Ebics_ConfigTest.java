/*
 * Checks Ebics_Config against the config written by TestSupport. It covers per-bank values that
 * fall back to the EBICS_SERVEUR section, the temp folder, the connection table, profiles and the
 * IP allow list. It also tests decompression and the connection-string class. One instance is read
 * once and shared, and each test that depends on the current bank sets it with setCbnCode itself.
 */
package mvc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dallavio.utils.BaseCnxString;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;

import mvc.TestSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class Ebics_ConfigTest
{
	static File dir = new File("target/test-run/config-test").getAbsoluteFile();
	static Ebics_Config config;

	@BeforeAll
	static void lire() throws Exception
	{
		config = new Ebics_Config(TestSupport.writeConfig(dir, "blue", TestSupport.DB_PORT).getPath(), "config.ini");
	}

	@Test
	void fichierAbsent()
	{
		// A missing file is an exception at construction, with the same message text
		// ApplicationTest finds in the error view.
		Exception e = assertThrows(Exception.class, () -> new Ebics_Config(dir.getPath(), "absent.ini"));
		assertTrue(e.getMessage().startsWith("SYS_ERR: Config File ") && e.getMessage().endsWith("doesn't exists!"));
	}

	@Test
	void valeursParBanque()
	{
		// REP_TMP is created when absent, so the folder exists as soon as the config is built.
		assertTrue(new File(config.getRepertoireTmp()).isDirectory());
		assertEquals("EBICS", config.GetCfu_Code());
		// BNK1 has its own HOST_ID and Institute but no ProofUrl, so the URL comes from the server
		// section.
		config.setCbnCode("BNK1");
		assertEquals("HOSTBNK1", config.gethostID());
		assertEquals("Banque Nord", config.getInstitute());
		assertEquals("http://127.0.0.1:1/inutile", config.getUrl());
		// BNK2 gets an empty host id, because HOST_ID does not fall back, while Institute and its
		// own ProofUrl do apply.
		config.setCbnCode("BNK2");
		assertEquals("", config.gethostID());
		assertEquals("Banque Exemple", config.getInstitute());
		assertEquals("http://127.0.0.1:2/bnk2", config.getUrl());
		// ProofSendPeriod=5 is read as minutes and ProofSendDelay=15 as seconds, both returned in
		// milliseconds: 300000 and 15000.
		assertEquals(5 * 60 * 1000, config.getProofPeriod());
		assertEquals(15000, config.getProofDelay());
		assertEquals(20, config.getProofGroupSize());
	}

	@Test
	void repertoireTemporaireRelatif() throws Exception
	{
		File tmp = new File("target/test-run/config-relatif/tmp").getAbsoluteFile();
		// REP_TMP is rewritten as a relative path and the folder is deleted, so the check shows
		// that a relative folder is resolved against the working directory and created.
		File config = TestSupport.configModifiee("config-relatif", tmp.getPath(), "target/test-run/config-relatif/tmp");
		tmp.delete();
		new Ebics_Config(config.getPath(), "config.ini");
		assertTrue(tmp.isDirectory());
	}

	@Test
	void decompressionFermeLesFichiers() throws Exception
	{
		File src = new File(dir, "donnees.z");
		// Writes zlib-compressed UTF-8 text as input.
		try (DeflaterOutputStream out = new DeflaterOutputStream(new FileOutputStream(src)))
		{
			out.write("données".getBytes("UTF-8"));
		}
		File sortie = new File(dir, "donnees.txt");
		Ebics_Utility.decompress(src, sortie.getPath());
		// Counting descriptors after a first run and around a second run measures only what the
		// second run leaves open; an equal count means both files were closed. /proc/self/fd ties
		// this check to Linux.
		int ouverts = new File("/proc/self/fd").list().length;
		Ebics_Utility.decompress(src, sortie.getPath());
		assertEquals(ouverts, new File("/proc/self/fd").list().length);
		assertEquals("données", Files.readString(sortie.toPath()));
	}

	@Test
	void tableDesConnexions()
	{
		// Two entries from BASE_DATA, in file order, each with the institute of its bank (BNK2
		// falls back to the server's).
		BaseCnxString[] tab = config.GetTableauConnection();
		assertEquals(2, tab.length);
		assertEquals("BNK2", tab[1].GetCbnCode());
		assertEquals("Banque Exemple", tab[1].getInstitute());
		// la valeur garde les '=' et ';' qui suivent le premier '='
		assertEquals("host=127.0.0.1:" + TestSupport.DB_PORT + ";base=preuves;user=preuves;pass=preuves;scrollTolerantForwardOnly=true",
				config.getInstanceBaseTab("bnk2"));
		// The lookup matched bnk2 regardless of case, and an unknown bank gives an empty string,
		// not null.
		assertEquals("", config.getInstanceBaseTab("BNK9"));
	}

	@Test
	void profils()
	{
		// BNK1 takes profile T from the server section; T is supported under both T and TS, and TS
		// only under TS.
		config.setCbnCode("BNK1");
		assertTrue(config.isTsupported());
		assertFalse(config.isTSsupported());
		config.setCbnCode("BNK2");
		assertEquals("TS", config.getProfil());
		assertTrue(config.isTsupported());
		assertTrue(config.isTSsupported());
	}

	@Test
	void adressesAutorisees()
	{
		assertTrue(config.isIpAllowed("127.0.0.1"));
		assertTrue(config.isIpAllowed("10.20.3.4"));
		assertFalse(config.isIpAllowed("10.21.3.4"));
		assertFalse(config.isIpAllowed("10.20.3"));
		assertTrue(config.isIpAllowed("fe80:0:0:0:0:0:0:1"));
		assertFalse(config.isIpAllowed("fe80::1"));
		assertFalse(config.isIpAllowed(null));
	}

	@Test
	void chaineDeConnexion()
	{
		// The key passk becomes pass, other pieces stay as they are, including one without '=' and
		// one with an empty key, and empty input stays empty.
		assertEquals("host=h;pass=secret;x;=y", new BaseCnxString("BNK1", "host=h;passk=secret;x;=y").getCnxString());
		assertEquals("", new BaseCnxString("BNK1", "").getCnxString());
	}
}
