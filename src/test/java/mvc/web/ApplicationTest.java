/*
 * Drives the Application servlet with Spring's mock servlet objects, as a container would.
 * demarrer() lays out a webapp folder, optionally writes the config, registers the view init
 * parameters and calls init. Each test then sends GET or POST requests that share one mock
 * session, and reads the forwarded JSP, request attributes or response body. Most tests hit /Login
 * and /listPreuves first, because later views work from what those requests stored in the session.
 * Every test ends with destroy().
 */
package mvc.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallavio.preuves.client.ProofSender;
import com.dallavio.preuves.soap.ws.client.ProofFileDescr;
import com.dallavio.preuves.soap.ws.client.ProofLine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mvc.TestSupport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Application menée comme par le conteneur, config.ini cinq niveaux au-dessus de son
 * dossier réel, sur la MariaDB de scripts/mariadb.sh et le serveur de preuves de stubs/.
 */
class ApplicationTest
{
	/**
	 * View init parameter names; each is mapped to /vues/<name>.jsp, so forwarded URLs are
	 * compared against that pattern.
	 */
	static final String[] VUES = { "urlLogin", "urlListPreuves", "urlEditPreuve", "urlLoadProof", "urlErreur",
			"urlErreurs", "urlLoginPmf", "urlListPreuvesPmf", "urlEditPreuvePmf", "urlErreurPmf" };

	Application app;
	MockServletContext context;
	/**
	 * deuxOperateurs replaces this to play a second user; get() attaches whichever session is
	 * current.
	 */
	MockHttpSession session = new MockHttpSession();
	/**
	 * The last request sent, kept so tests can read the attributes the servlet set on it.
	 */
	MockHttpServletRequest request;
	/**
	 * When non-null, attached to every get() as the servlet client-certificate attribute.
	 */
	X509Certificate[] certificats;

	/** Démarre Application ; base/config/config.ini est écrit sauf si template est null. */
	void demarrer(String nom, String template, String dbPort, String... sansParametre) throws Exception
	{
		// The webapp folder is rebuilt under the test's own folder on each run, so tests do not
		// share files.
		File base = new File("target/test-run/" + nom).getAbsoluteFile();
		File webapp = new File(base, "a/b/c/d/webapp");
		new File(webapp, "WEB-INF/classes").mkdirs();
		// changelog.txt goes under WEB-INF/classes; informationsServeur reads it back through the
		// changelog page.
		Files.copy(new File("src/main/resources/changelog.txt").toPath(), new File(webapp, "WEB-INF/classes/changelog.txt").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Tests that edited their config with configModifiee pass null here, so their changes are
		// not overwritten.
		if (template != null)
			TestSupport.writeConfig(base, template, dbPort);
		// A file: base path plus a file-system loader make the context resolve paths against the
		// folder on disk.
		context = new MockServletContext("file:" + webapp.getPath(), new FileSystemResourceLoader());
		MockServletConfig config = new MockServletConfig(context);
		// Views named in sansParametre are left unregistered, to trigger the missing-parameter
		// error.
		for (String vue : VUES)
			if (!Arrays.asList(sansParametre).contains(vue))
				config.addInitParameter(vue, "/vues/" + vue + ".jsp");
		app = new Application();
		app.init(config);
	}

	@AfterEach
	void arreter()
	{
		// Runs after every test, so every test must have called demarrer; it also ends any proof
		// sender thread started at init.
		app.destroy();
	}

	MockHttpServletResponse get(String view, String... params) throws Exception
	{
		// A null view sends /ebics with no path info, which the servlet answers with the login
		// view.
		request = new MockHttpServletRequest(context, "GET", "/ebics" + (view != null ? view : ""));
		request.setServletPath("/ebics");
		request.setPathInfo(view);
		request.setSession(session);
		if (certificats != null)
			request.setAttribute("javax.servlet.request.X509Certificate", certificats);
		// params are name/value pairs taken two at a time; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		MockHttpServletResponse response = new MockHttpServletResponse();
		app.doGet(request, response);
		return response;
	}

	MockHttpServletResponse liste(String... params) throws Exception
	{
		get("/Login");
		// Only the list response is returned, and request is left pointing at that list request.
		return get("/listPreuves", params);
	}

	/**
	 * Filter form as a user would submit it: bank BNK1, a date range, partner PART01, empty user
	 * and signers, type VIR and the Filtrer button.
	 */
	static final String[] FILTRE = { "siListBnk", "BNK1", "siDateDeb", "05/11/2026", "siDateFin", "18/11/2026", "siPartnerID", "PART01",
			"siUserID", "", "siSign1ID", "", "siSign2ID", "", "listfonction", "VIR", "btFiltrer", "Filtrer" };

	static int connexionsOuvertes() throws SQLException
	{
		// Opens its own connection and closes it before returning; that connection is itself part
		// of the count.
		try (Connection base = TestSupport.base(); Statement st = base.createStatement();
				ResultSet rs = st.executeQuery("SHOW STATUS LIKE 'Threads_connected'"))
		{
			rs.next();
			// SHOW STATUS returns name and value columns; the count is in the second.
			return rs.getInt(2);
		}
	}

	static List<Thread> envoyeurs()
	{
		// Scans every thread in the JVM, so a sender left alive by another test would also be
		// counted.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof ProofSender && t.isAlive()).toList();
	}

	List<String> segments()
	{
		List<String> segments = new ArrayList<>();
		// segments and preuves are attributes set by the detail and list views on the last
		// request.
		for (ProofFileDescr seg : (ProofFileDescr[]) request.getAttribute("segments"))
			segments.add(seg.getName());
		return segments;
	}

	List<String> refs()
	{
		List<String> refs = new ArrayList<>();
		for (ProofLine line : (ProofLine[]) request.getAttribute("preuves"))
			refs.add(line.getRef());
		return refs;
	}

	@Test
	void demarrage() throws Exception
	{
		demarrer("demarrage", "blue", TestSupport.DB_PORT);
		// Init creates the REP_TMP folder, and a bare /ebics goes to the login view.
		assertTrue(new File("target/test-run/demarrage/tmp").isDirectory());
		assertEquals("/vues/urlLogin.jsp", get(null).getForwardedUrl());
	}

	@Test
	void envoiDesPreuves() throws Exception
	{
		// A period of 1 brings the first send within the 65-second wait below, which polls every
		// 200 ms.
		TestSupport.configModifiee("envoi", "ProofSendPeriod=5", "ProofSendPeriod=1");
		demarrer("envoi", null, TestSupport.DB_PORT);
		// premier envoi à la minute suivante, sur un thread à lui, arrêté avec le servlet
		for (long fin = System.currentTimeMillis() + 65000; envoyeurs().isEmpty() && System.currentTimeMillis() < fin;)
			Thread.sleep(200);
		List<Thread> envoyeurs = envoyeurs();
		// Exactly one sender thread, so init does not start several.
		assertEquals(1, envoyeurs.size());
		// destroy must stop it; join waits up to 5 s before the check.
		app.destroy();
		envoyeurs.get(0).join(5000);
		assertFalse(envoyeurs.get(0).isAlive());
	}

	@Test
	void sansFichierDeConfig() throws Exception
	{
		// With no config written, init still completes, and the error appears on the first request
		// that needs the config.
		demarrer("sans-config", null, TestSupport.DB_PORT);
		assertEquals("/vues/urlErreur.jsp", get("/listPreuves").getForwardedUrl());
		String erreur = (String) request.getAttribute("errorDescr");
		assertTrue(erreur.startsWith("SYS_ERR: Config File ") && erreur.endsWith("doesn't exists!"), erreur);
	}

	@Test
	void parametreManquant() throws Exception
	{
		// Even the login request is sent to the errors view, listing each uninitialised parameter.
		demarrer("parametre", "blue", TestSupport.DB_PORT, "urlLoadProof");
		assertEquals("/vues/urlErreurs.jsp", get("/Login").getForwardedUrl());
		assertEquals(List.of("Le paramètre [urlLoadProof] n'a pas été initialisé"), request.getAttribute("erreurs"));
	}

	@Test
	void accueil() throws Exception
	{
		demarrer("accueil", "blue", TestSupport.DB_PORT);
		assertEquals("/vues/urlLogin.jsp", get("/Login").getForwardedUrl());
		// Each bank from BASE_DATA is listed with the institute taken from its section or the
		// server default.
		String banques = (String) request.getAttribute("siListBnk");
		assertTrue(banques.contains("<option value=\"BNK1\" >BNK1 - Banque Nord</option>"), banques);
		assertTrue(banques.contains("<option value=\"BNK2\" >BNK2 - Banque Exemple</option>"), banques);
		assertEquals("v.2.00.005", request.getAttribute("version"));
		// prfSrv is 1 because the proof server started by TestSupport answers.
		assertEquals("1", request.getAttribute("prfSrv"));
	}

	@Test
	void accueilServeurDePreuvesArrete() throws Exception
	{
		// ProofUrl is swapped for a free port with nothing behind it; login still works and prfSrv
		// drops to 0.
		TestSupport.configModifiee("arret", TestSupport.proofUrl(), "http://127.0.0.1:" + TestSupport.freePort() + "/preuves/ProofServer");
		demarrer("arret", null, TestSupport.DB_PORT);
		assertEquals("/vues/urlLogin.jsp", get("/Login").getForwardedUrl());
		assertEquals("0", request.getAttribute("prfSrv"));
	}

	@Test
	void vuesPmf() throws Exception
	{
		// The PMF template switches both login and list to the Pmf JSPs.
		demarrer("pmf", "PMF", TestSupport.DB_PORT);
		assertEquals("/vues/urlLoginPmf.jsp", get(null).getForwardedUrl());
		assertEquals("/vues/urlListPreuvesPmf.jsp", get("/listPreuves", "siListBnk", "BNK1").getForwardedUrl());
	}

	@Test
	void listeFiltree() throws Exception
	{
		demarrer("liste", "blue", TestSupport.DB_PORT);
		assertEquals("/vues/urlListPreuves.jsp", liste(FILTRE).getForwardedUrl());
		// Only four of BNK1's proofs pass the filter; listSize counts those, not all of BNK1's.
		assertEquals(List.of("TX2611050004", "TX2611090006", "TX2611130009", "TX2611160010"), refs());
		assertEquals(4, request.getAttribute("listSize"));
		assertEquals("05/11/2026 - 16:45:00", ((ProofLine[]) request.getAttribute("preuves"))[0].getDate());
		// The type list marks VIR selected and leaves REL out.
		String types = (String) request.getAttribute("listfonction");
		assertTrue(types.contains("<option value=\"VIR\" selected >Virements SEPA</OPTION>"), types);
		assertFalse(types.contains("REL"), types);
	}

	@Test
	void pageEtTri() throws Exception
	{
		demarrer("pages", "blue", TestSupport.DB_PORT);
		// d-447467-p, -o and -s choose page 2, order 1 and sort column 1: three refs in descending
		// order out of 13.
		liste("siListBnk", "BNK1", "d-447467-p", "2", "d-447467-o", "1", "d-447467-s", "1");
		assertEquals(List.of("TX2611040003", "TX2611030002", "TX2611020001"), refs());
		assertEquals(13, request.getAttribute("listSize"));
		// une colonne hors de la table trie sur la date, la page gardée en session
		get("/listPreuves", "d-447467-s", "9");
		assertEquals(List.of("TX2611180011", "TX2611200012", "TX2611240013"), refs());
	}

	@Test
	void deuxOperateurs() throws Exception
	{
		demarrer("sessions", "blue", TestSupport.DB_PORT);
		// First operator lists BNK1, then a new session lists BNK2 and sees 4 proofs.
		liste("siListBnk", "BNK1");
		MockHttpSession premier = session;
		session = new MockHttpSession();
		liste("siListBnk", "BNK2");
		assertEquals(4, request.getAttribute("listSize"));
		session = premier;
		get("/listPreuves");
		// Back in the first session, a bare list request still gives BNK1's 13, so each session
		// keeps its own filter.
		assertEquals(13, request.getAttribute("listSize"));
	}

	@Test
	void connexionsFermees() throws Exception
	{
		demarrer("connexions", "blue", TestSupport.DB_PORT);
		// Listing once first means any connection the servlet keeps is already counted before the
		// three further requests.
		liste("siListBnk", "BNK1");
		int ouvertes = connexionsOuvertes();
		for (int i = 0; i < 3; i++)
			get("/listPreuves");
		assertTrue(connexionsOuvertes() <= ouvertes);
	}

	@Test
	void certificatClient() throws Exception
	{
		// CTRL_CERT is turned on, and the tables are cut down to one WEB admin on BNK1 whose
		// certificate the test presents later.
		TestSupport.configModifiee("cert", "CTRL_CERT=false", "CTRL_CERT=true");
		TestSupport.sql("DELETE FROM ced_abonnement", "DELETE FROM ced_user", "DELETE FROM ced_certificat", "DELETE FROM ced_usr_cert",
				"INSERT INTO ced_abonnement VALUES (1, 'BNK1', 'WEB', 1)", "INSERT INTO ced_user VALUES (11, 1, 'ADM', 1)",
				"INSERT INTO ced_certificat VALUES (1, 'Admin Web', 'admin@exemple.fr', 'CA Banque Exemple')",
				"INSERT INTO ced_usr_cert VALUES (11, 1, 1, 1)");
		demarrer("cert", null, TestSupport.DB_PORT);
		assertEquals("/vues/urlErreur.jsp", liste("siListBnk", "BNK1").getForwardedUrl());
		// Without the certificate attribute the list is refused before any data is read.
		assertEquals("Pas de certificat joint", request.getAttribute("errorDescr"));

		// CN=Admin Web, EMAILADDRESS=admin@exemple.fr, émis par CN=CA Banque Exemple
		String pem = "-----BEGIN CERTIFICATE-----\n"
				+ "MIIBTDCB9AIUDVJx4Ufdy4lxSKidBotZAYUa7Y0wCgYIKoZIzj0EAwIwHDEaMBgG\n"
				+ "A1UEAwwRQ0EgQmFucXVlIEV4ZW1wbGUwIBcNMjYxMjEzMDQxMzEwWhgPMjEyNjEx\n"
				+ "MTkwNDEzMTBaMDUxEjAQBgNVBAMMCUFkbWluIFdlYjEfMB0GCSqGSIb3DQEJARYQ\n"
				+ "YWRtaW5AZXhlbXBsZS5mcjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABJCcpdke\n"
				+ "eI8uQW4k8Hou4ARe0Qfl96DE9ywV3I5PpP0jtxocQFdmPZ+ex1T7odeWAesj0bV4\n"
				+ "mWVt8J6I3uFOkhUwCgYIKoZIzj0EAwIDRwAwRAIgEXZKPdnWDhxdGh6FnpZG94or\n"
				+ "lurVmjyPgLzztKWPpBsCIEh9FNJ9b3PXkk3K5zsGvMmkYaC0ySrRDgT+CllKOHWd\n"
				+ "-----END CERTIFICATE-----\n";
		// Parsed with the standard X.509 factory and stored in certificats, so every later get()
		// carries it.
		certificats = new X509Certificate[] {
				(X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(pem.getBytes())) };
		// With the certificate, the same request reaches the list view.
		assertEquals("/vues/urlListPreuves.jsp", get("/listPreuves", "siListBnk", "BNK1").getForwardedUrl());
	}

	@Test
	void baseInaccessible() throws Exception
	{
		// The database port is a free port with nothing listening, so the bank connection fails
		// and the servlet shows its database error.
		demarrer("base", "blue", "" + TestSupport.freePort());
		assertEquals("/vues/urlErreur.jsp", liste("siListBnk", "BNK1").getForwardedUrl());
		assertEquals("Problème d'accès à la base", request.getAttribute("errorDescr"));
	}

	@Test
	void redemarrageServeur() throws Exception
	{
		demarrer("reinit", "blue", TestSupport.DB_PORT);
		// A fresh session that goes to the list without /Login first gets the reset error.
		assertEquals("/vues/urlErreur.jsp", get("/listPreuves", "siListBnk", "BNK1").getForwardedUrl());
		assertEquals("Reinitialisation Serveur", request.getAttribute("errorDescr"));
	}

	@Test
	void detailEtRetour() throws Exception
	{
		demarrer("detail", "blue", TestSupport.DB_PORT);
		liste(FILTRE);
		// Detail of proof 6 from the filtered list.
		assertEquals("/vues/urlEditPreuve.jsp", get("/editPreuve", "id", "6").getForwardedUrl());
		assertEquals("Virements SEPA", request.getAttribute("type"));
		assertEquals("pain.001.001.03", request.getAttribute("fileformat"));
		assertEquals("TX2611090006", request.getAttribute("transactionid"));
		assertEquals("PART01", request.getAttribute("chpartnerID"));
		assertEquals("USR02", request.getAttribute("chuserID"));
		assertEquals("PDURAND", request.getAttribute("signer1"));
		assertEquals("MMARTIN", request.getAttribute("signer2"));
		// The second signer's certificate is flattened into one string of key=value pairs
		// separated by semicolons.
		assertEquals("AC=CA Banque Exemple; CN=Marie Martin; OU=Paiements; Email=marie.martin@exemple.fr; ", request.getAttribute("cert2"));
		assertEquals("0A1B2C3D", request.getAttribute("cert2serial"));
		// proofServer is 1 since the proof server answers; segment names come from the request
		// attribute.
		assertEquals("1", request.getAttribute("proofServer"));
		assertEquals(2, request.getAttribute("nbrsegments"));
		assertEquals(List.of("TX2611090006-init-request.xml", "TX2611090006-init-response.xml",
				"TX2611090006-transfer-request.xml", "TX2611090006-transfer-response.xml"), segments());
		// uiBack is the list path, used to return with the same filters.
		assertEquals("/ebics/listPreuves", request.getAttribute("uiBack"));

		// retour à la liste avec les mêmes filtres, puis l'accueil
		assertEquals("/vues/urlListPreuves.jsp", get("/listPreuves").getForwardedUrl());
		// The list request without parameters reuses the session filter and gives the same four
		// refs.
		assertEquals(List.of("TX2611050004", "TX2611090006", "TX2611130009", "TX2611160010"), refs());
		get("/editPreuve", "id", "6");
		// After a detail, /Login still goes to the login view.
		assertEquals("/vues/urlLogin.jsp", get("/Login").getForwardedUrl());
	}

	@Test
	void detailSansUtilisateurNiReponse() throws Exception
	{
		demarrer("incomplet", "blue", TestSupport.DB_PORT);
		liste("siListBnk", "BNK2");
		// Proof 17 of BNK2 has no user id, shown as "undefined !", and only three message files,
		// with no transfer response.
		assertEquals("/vues/urlEditPreuve.jsp", get("/editPreuve", "id", "17").getForwardedUrl());
		assertEquals("Virements SEPA", request.getAttribute("type"));
		assertEquals("undefined !", request.getAttribute("chuserID"));
		assertEquals(List.of("TX2611270017-init-request.xml", "TX2611270017-init-response.xml", "TX2611270017-transfer-request.xml"),
				segments());
	}

	@Test
	void fichiersDeLaPreuve() throws Exception
	{
		demarrer("fichiers", "blue", TestSupport.DB_PORT);
		liste("siListBnk", "BNK1");
		get("/editPreuve", "id", "5");
		// The body is XML listing each file with its role.
		String xml = get("/ProofFiles", "id", "5").getContentAsString();
		assertTrue(xml.contains("<FileGroup id=\"Messages EBICS\">"), xml);
		assertTrue(xml.contains("name=\"TX2611060005-init-request.xml\" descr=\"request\""), xml);
		assertTrue(xml.contains("name=\"TX2611060005.xml\" descr=\"userdata\""), xml);
		// Only the signing certificate of the signer is listed, not its authentication
		// certificate.
		assertTrue(xml.contains("name=\"LBERNARD-A005.cer\" descr=\"role:signer;cert:sign\""), xml);
		assertFalse(xml.contains("LBERNARD-X002.cer"), xml);
		// For the transport user, the authentication and encryption certificates are listed, but
		// not the signing one.
		assertTrue(xml.contains("name=\"USR03-X002.cer\" descr=\"role:transp;cert:auth\""), xml);
		assertTrue(xml.contains("name=\"USR03-E002.cer\" descr=\"role:transp;cert:encr\""), xml);
		assertFalse(xml.contains("USR03-A005.cer"), xml);
		assertTrue(xml.contains("name=\"BNK1-bank.cer\" descr=\"role:bank\""), xml);
	}

	@Test
	void telechargement() throws Exception
	{
		demarrer("telechargement", "blue", TestSupport.DB_PORT);
		liste("siListBnk", "BNK1");
		get("/editPreuve", "id", "5");
		// flist selects which files of proof 5 go into the download.
		MockHttpServletResponse response = get("/LoadProof", "id", "5", "flist", "1/5");
		// If the header does not match, the whole header is kept and the startsWith check below
		// fails.
		String fichier = response.getHeader("Content-Disposition").replaceFirst("^attachment; filename=\"(preuve-5-.*\\.zip)\"$", "$1");
		assertTrue(fichier.startsWith("preuve-5-"), fichier);
		List<String> noms = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray())))
		{
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
				noms.add(entry.getName());
		}
		// The zip holds exactly the two selected files, in this order.
		assertEquals(List.of("TX2611060005-init-request.xml", "TX2611060005.xml"), noms);
		// The zip built in the exchange folder is removed once the response has been written.
		assertFalse(new File(TestSupport.EXCH_DIR, fichier).exists());
	}

	@Test
	void informationsServeur() throws Exception
	{
		demarrer("informations", "blue", TestSupport.DB_PORT);
		// These parameters return HTML pages instead of forwarding to a view, on any path.
		assertTrue(get("/listPreuves", "dallavio-version", "").getContentAsString().contains("server : v.2.00.005 (27/04/2016 - 17:45)"));
		assertTrue(get(null, "dallavio-changelog", "").getContentAsString().contains("<b><u>v.1.00.001<br/></u></b>"));
		assertTrue(get(null, "dallavio-config", "").getContentAsString().contains("config/config.ini</code>"));

		request = new MockHttpServletRequest(context, "GET", "/ebics");
		request.setRemoteAddr("10.21.0.1");
		request.setRemoteHost("poste.exemple");
		request.addParameter("dallavio-config", "");
		MockHttpServletResponse refus = new MockHttpServletResponse();
		app.doGet(request, refus);
		assertFalse(refus.getContentAsString().contains("config"));
		// The refused request still gets a complete HTML page, with an empty body.
		assertTrue(refus.getContentAsString().endsWith("<body></body></html>"));
	}

	@Test
	void retourAccueil() throws Exception
	{
		demarrer("retour", "blue", TestSupport.DB_PORT);
		liste("siListBnk", "BNK1");
		// A POST with siAction=index leads back to the start.
		request = new MockHttpServletRequest(context, "POST", "/ebics");
		request.setSession(session);
		request.addParameter("siAction", "index");
		MockHttpServletResponse response = new MockHttpServletResponse();
		app.doPost(request, response);
		// The redirect is the relative login path, and the session keys for the screen, host and
		// bank are cleared.
		assertEquals("ebics/Login", response.getRedirectedUrl());
		assertNull(session.getAttribute("SCR_ID"));
		assertNull(session.getAttribute("HOST_ID"));
		assertNull(session.getAttribute("CBN_CODE"));
	}
}
