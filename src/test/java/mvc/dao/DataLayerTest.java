/*
 * Exercises the operation and authentication DAOs and their services against the real database. A
 * BNK1 config is written once and one JDBC connection is opened for the whole class. Before each
 * test, the subscription, user, certificate, admin and rights tables are emptied and reloaded with
 * fixed rows. Services are wired by hand around a DAO from the factory, so each test sees only the
 * rows donnees() inserted plus what the test writes itself.
 */
package mvc.dao;

import static mvc.TestSupport.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mvc.TestSupport;
import mvc.dao.factory.DAOFactory;
import mvc.dao.factory.impl.MySqlDAOFactory;
import mvc.dao.impl.DaoOperation;
import mvc.entites.Authentification;
import mvc.entites.Operation;
import mvc.service.IService;
import mvc.service.impl.ServiceAuthentification;
import mvc.service.impl.ServiceOperation;
import mvc.util.Ebics_Config;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Couche de données sur la MariaDB de scripts/mariadb.sh (données d'exemple : services de BNK1 et BNK2).
 */
class DataLayerTest
{
	static Ebics_Config config;
	static Connection connection;
	/**
	 * Code 1 is DAOFactory.MYSQL.
	 */
	static DAOFactory factory = DAOFactory.getDAOFactory(1);

	@BeforeAll
	static void connecter() throws Exception
	{
		File dir = new File("target/test-run/dao").getAbsoluteFile();
		// writeConfig returns the config folder, which Ebics_Config reads with the INI file name.
		config = new Ebics_Config(TestSupport.writeConfig(dir, "blue", TestSupport.DB_PORT).getPath(), "config.ini");
		config.setCbnCode("BNK1");
		// createConnection uses the connection string installed here; connexionRefusee changes
		// only this string to make the login fail.
		config.setInfoBase(config.getInstanceBaseTab("BNK1"));
		connection = MySqlDAOFactory.createConnection(config);
	}

	@BeforeEach
	void donnees() throws SQLException
	{
		// Deleting before inserting keeps the ids fixed, so assertions can name users 11, 12, 13,
		// 21 and 31 directly. Both rights tables start each test empty.
		sql("DELETE FROM ced_abonnement", "DELETE FROM ced_user", "DELETE FROM ced_certificat", "DELETE FROM ced_usr_cert",
				"DELETE FROM CED_ADMIN", "DELETE FROM ced_abt_droit", "DELETE FROM ced_usr_abt_droit",
				"INSERT INTO ced_abonnement VALUES (1, 'BNK1', 'WEB', 1), (2, 'BNK2', 'WEB', 1), (3, 'BNK1', 'EBICS', 1)",
				"INSERT INTO ced_user VALUES (11, 1, 'ADM', 1), (12, 1, 'ADM', 1), (13, 1, 'ADM', 1), (21, 2, 'ADM', 1), (31, 3, 'ADM', 1)",
				"INSERT INTO ced_certificat VALUES (1, 'Admin Un', 'un@exemple.fr', 'CA Exemple'), (2, 'Admin Deux', 'deux@exemple.fr', 'CA Exemple'),"
						+ " (3, 'Admin Autre', 'autre@exemple.fr', 'CA Exemple'), (4, 'Admin Ebics', 'ebics@exemple.fr', 'CA Exemple')",
				"INSERT INTO ced_usr_cert VALUES (11, 1, 1, 1), (12, 2, 1, 0), (21, 3, 1, 1), (31, 4, 1, 1)");
	}

	/**
	 * Reads only the first column of the first row, so it suits single-value queries such as
	 * COUNT(*) or one flag.
	 */
	static int compte(String requete) throws SQLException
	{
		try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(requete))
		{
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Each call builds a new DAO and service, and sets the config on the DAO before the service
	 * receives it.
	 */
	static ServiceOperation serviceOperation()
	{
		DaoOperation dao = factory.getOperationDAO();
		dao.setConfig(config);
		ServiceOperation service = new ServiceOperation();
		service.setDao(dao);
		return service;
	}

	/**
	 * Casts every element to Operation; a collection of any other type fails with
	 * ClassCastException.
	 */
	static List<String> types(Collection<?> operations)
	{
		List<String> types = new ArrayList<>();
		for (Object op : operations)
			types.add(((Operation) op).getType());
		return types;
	}

	static Operation droit(int userId, int abonnement, String type)
	{
		Operation op = new Operation();
		op.setUserId(userId);
		op.setIdAbonnement(abonnement);
		op.setType(type);
		return op;
	}

	@Test
	void operationsDeLaBanque() throws Exception
	{
		// getAll returns BNK1's services in the order VIR, PRL, REL; the first row also carries
		// direction, EBICS name and label.
		Collection<?> all = serviceOperation().getAll(connection);
		assertEquals(List.of("VIR", "PRL", "REL"), types(all));
		Operation vir = (Operation) all.iterator().next();
		assertEquals("A", vir.getSens());
		assertEquals("pain.001.001.03", vir.getNomEbics());
		assertEquals("Virements SEPA", vir.getcse_lib());

		// A filter Operation with sens R keeps only REL.
		Operation filtre = new Operation();
		filtre.setSens("R");
		assertEquals(List.of("REL"), types(serviceOperation().getAll(connection, filtre)));
		// A raw String filter is rejected with an SQLException rather than run as SQL.
		SQLException e = assertThrows(SQLException.class, () -> serviceOperation().getAll(connection, "CSE_SENS='R'"));
		assertEquals("L'objet doit être une operation", e.getMessage());
	}

	@Test
	void operationsDunUtilisateur() throws Exception
	{
		sql("INSERT INTO ced_usr_abt_droit (cus_id, cfu_code, cbn_code, cse_type, cab_id) VALUES"
				+ " (11, 'EBICS', 'BNK1', 'VIR', 1), (11, 'EBICS', 'BNK1', 'REL', 1), (12, 'EBICS', 'BNK1', 'PRL', 1)");
		// getOne takes {userId, sens}: user 11 holds VIR and REL, so A gives VIR and R gives REL,
		// and user 12's PRL never appears.
		assertEquals(List.of("VIR"), types((Collection<?>) serviceOperation().getOne(connection, new Object[] { 11, "A" })));
		assertEquals(List.of("REL"), types((Collection<?>) serviceOperation().getOne(connection, new Object[] { 11, "R" })));
	}

	@Test
	void droitAccordeUneFois() throws Exception
	{
		// The same right saved twice for user 11, then once for user 12.
		serviceOperation().saveOne(connection, droit(11, 1, "VIR"));
		serviceOperation().saveOne(connection, droit(11, 1, "VIR"));
		serviceOperation().saveOne(connection, droit(12, 1, "VIR"));
		// One subscription-level row for all three saves, and one row per user, so saveOne does
		// not duplicate either table.
		assertEquals(1, compte("SELECT COUNT(*) FROM ced_abt_droit WHERE cab_id=1 AND cbn_code='BNK1' AND cfu_code='EBICS' AND cse_type='VIR'"));
		assertEquals(1, compte("SELECT COUNT(*) FROM ced_usr_abt_droit WHERE cus_id=11 AND cse_type='VIR'"));
		assertEquals(1, compte("SELECT COUNT(*) FROM ced_usr_abt_droit WHERE cus_id=12 AND cse_type='VIR'"));
	}

	@Test
	void droitsRetires() throws Exception
	{
		for (String type : List.of("VIR", "PRL", "REL"))
			serviceOperation().saveOne(connection, droit(11, 1, type));
		// Deletes go through the DAO directly, without the service or setConfig.
		DaoOperation dao = factory.getOperationDAO();
		dao.deleteOne(connection, droit(11, 1, "PRL"));
		assertEquals(2, compte("SELECT COUNT(*) FROM ced_usr_abt_droit WHERE cus_id=11"));
		// Deleting a right that is already gone raises code 2, the SQL failure code.
		DaoException e = assertThrows(DaoException.class, () -> dao.deleteOne(connection, droit(11, 1, "PRL")));
		assertEquals(2, e.getCode());
		// deleteAll takes only the user id and removes every right that user holds.
		dao.deleteAll(connection, 11);
		assertEquals(0, compte("SELECT COUNT(*) FROM ced_usr_abt_droit WHERE cus_id=11"));
	}

	@Test
	void certificatsDesAdministrateurs() throws Exception
	{
		IDao dao = factory.getAuthentificationDAO();
		dao.setConfig(config);
		IService service = new ServiceAuthentification();
		service.setDao(dao);
		@SuppressWarnings("unchecked")
		List<Authentification> auths = (List<Authentification>) service.getAll(connection);
		// Of the five seeded users, getAll returns only user 11.
		assertEquals(1, auths.size());
		Authentification admin = auths.get(0);
		assertEquals(11, admin.getId());

		Authentification presente = new Authentification();
		// compare ignores case in cn, email and AC (ADMIN UN matches Admin Un), yet a different AC
		// makes it fail.
		presente.setcn("ADMIN UN");
		presente.setemail("Un@Exemple.fr");
		presente.setac("CA exemple");
		assertTrue(presente.compare(admin));
		presente.setac("Autre CA");
		assertFalse(presente.compare(admin));
		// comparePMF still matches with the other AC but fails once the email differs.
		assertTrue(presente.comparePMF(admin));
		presente.setemail("deux@exemple.fr");
		assertFalse(presente.comparePMF(admin));

		// le filtre ne garde que l'administrateur dont le certificat lui correspond
		sql("INSERT INTO ced_certificat VALUES (5, 'Admin Trois', 'trois@exemple.fr', 'CA d''Exemple')", "INSERT INTO ced_usr_cert VALUES (13, 5, 1, 1)");
		// The AC contains a quote, doubled in the SQL literal above; the filter still finds user
		// 13 alone.
		Authentification filtre = new Authentification();
		filtre.setcn("Admin Trois");
		filtre.setemail("trois@exemple.fr");
		filtre.setac("CA d'Exemple");
		@SuppressWarnings("unchecked")
		List<Authentification> trouves = (List<Authentification>) service.getAll(connection, filtre);
		assertEquals(1, trouves.size());
		assertEquals(13, trouves.get(0).getId());
	}

	/**
	 * id is either MODE_AJOUT for a new admin or an existing ADM_ID for an update; email and AC
	 * are fixed.
	 */
	static Authentification admin(int id, String cn)
	{
		Authentification auth = new Authentification(id);
		auth.setcn(cn);
		auth.setemail("admin@exemple.fr");
		auth.setac("CA Exemple");
		return auth;
	}

	@Test
	void administrateurs() throws Exception
	{
		IDao dao = factory.getAuthentificationDAO();
		Authentification nouveau = admin(IDao.MODE_AJOUT, "Nouvel Admin");
		// With MODE_AJOUT, saveOne inserts and writes the new positive id back into the same
		// object.
		dao.saveOne(connection, nouveau);
		int id = nouveau.getId();
		assertTrue(id > 0);
		assertEquals("Nouvel Admin", ((Authentification) dao.getOne(connection, new Object[] { id })).getcn());

		// The same id now means an update of cn.
		dao.saveOne(connection, admin(id, "Admin Renomme"));
		assertEquals("Admin Renomme", ((Authentification) dao.getOne(connection, new Object[] { id })).getcn());

		// disableOne sets CAB_ACTIF to 0 and keeps the row.
		dao.disableOne(connection, new Object[] { id });
		assertEquals(0, compte("SELECT CAB_ACTIF FROM CED_ADMIN WHERE ADM_ID=" + id));

		dao.deleteOne(connection, new Object[] { id });
		// After deleteOne, both reading and updating that id fail with code 2.
		DaoException inconnu = assertThrows(DaoException.class, () -> dao.getOne(connection, new Object[] { id }));
		assertEquals(2, inconnu.getCode());
		assertEquals(2, assertThrows(DaoException.class, () -> dao.saveOne(connection, admin(id, "X"))).getCode());
	}

	@Test
	void controlesDesAdministrateurs()
	{
		IDao dao = factory.getAuthentificationDAO();
		// Code 10 for a null entity, 11 for an id of -5.
		assertEquals(10, assertThrows(DaoException.class, () -> dao.saveOne(connection, null)).getCode());
		assertEquals(11, assertThrows(DaoException.class, () -> dao.saveOne(connection, admin(-5, "X"))).getCode());
		// A blank cn counts as missing, like a null AC; the messages follow in the order cn then
		// AC, each ending with a newline.
		Authentification incomplet = admin(IDao.MODE_AJOUT, " ");
		incomplet.setac(null);
		DaoException e = assertThrows(DaoException.class, () -> dao.saveOne(connection, incomplet));
		assertEquals(12, e.getCode());
		assertEquals("cn manquant.\nAC manquante.\n", e.getMessage());
	}

	@Test
	void connexionRefusee() throws Exception
	{
		// Reads the config folder written by connecter(), so it depends on @BeforeAll having run;
		// only the password in the BNK1 string changes.
		Ebics_Config autre = new Ebics_Config(new File("target/test-run/dao/config").getAbsolutePath(), "config.ini");
		autre.setInfoBase(autre.getInstanceBaseTab("BNK1").replace("pass=preuves", "pass=mauvais"));
		assertThrows(SQLException.class, () -> MySqlDAOFactory.createConnection(autre));
	}
}
