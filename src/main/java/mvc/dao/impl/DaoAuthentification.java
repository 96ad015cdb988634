/*
 * Reads and maintains administrator certificate data: certificate CN, email and issuing authority.
 * getAll lists active administrators of the configured subscription code with their authentication
 * certificate. getOne, saveOne, deleteOne and disableOne work on the CED_ADMIN table by numeric
 * id. setConfig must be called before getAll, whose query reads the code from a static
 * configuration that every instance shares.
 */
package mvc.dao.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

import mvc.dao.DaoException;
import mvc.dao.IDao;
import mvc.entites.Authentification;
import mvc.util.Ebics_Config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaoAuthentification implements IDao {
	static Logger            logger            = LoggerFactory.getLogger(DaoAuthentification.class);
	
	/**
	 * Reassigned by each method and closed in its finally block; statement1 and resultSet1 serve
	 * only the per-user certificate query in getAll.
	 */
	private Statement        statement;
	private Statement        statement1;
	private ResultSet        resultSet; 
	private ResultSet        resultSet1;	
	
	private static Ebics_Config _config;	
	
	/** {@inheritDoc} */
	@Override
	public Collection<Authentification> getAll(Connection connection) throws SQLException {
		// An empty clause adds no condition, so every administrator who has an active
		// authentication certificate is returned.
		return getAll(connection, "");
	}

	/** {@inheritDoc} */
	@Override
	public Collection<Authentification> getAll(Connection connection, Object filtre) throws SQLException {		    	
		// Each criterion that is set becomes a condition ending in " AND ". An id of 0 and null
		// strings are skipped, and string values pass through DaoOperation.escape before being
		// quoted.
		StringBuffer whereClause = new StringBuffer();
		if (filtre instanceof Authentification) {
			Authentification auth = (Authentification) filtre;
			if ( auth.getId() != 0) {
				whereClause.append("cus_id='" + auth.getId() + "' AND ");
			}
			if ( auth.getcn() != null) {
				whereClause.append("cer_certcn='" + DaoOperation.escape(auth.getcn()) + "' AND ");
			}
			if ( auth.getemail() != null) {
				whereClause.append("cer_certemail='" + DaoOperation.escape(auth.getemail()) + "' AND ");
			}
			if ( auth.getac() != null) {
				whereClause.append("cer_certac='" + DaoOperation.escape(auth.getac()) + "' AND ");
			}

			if (whereClause.length() > 0) {
				// Removes the trailing "AND ", which leaves one space. Example: id 5 alone gives
				// "cus_id='5' AND ", trimmed to "cus_id='5' ". With no criteria the clause stays
				// empty, just like the unfiltered getAll.
				whereClause.delete( whereClause.length() - 4 , whereClause.length());
			}
			return getAll(connection, whereClause.toString());
		}
		else {
			// Any other filter type, including null, ends up here.
			throw new SQLException("Le filtre doit être un auth");
		}
	}


	/** {@inheritDoc} */
	@Override
	public Collection<Authentification> getAll(Connection connection, String whereClause) throws SQLException {
		ArrayList<Authentification> authentifications = new ArrayList<Authentification>();
		Authentification authentification;
		String viRequete = "";
		logger.info("sql: getAll administrator certificat...");

		// Outer query: active users of group ADM whose subscription is active and of type WEB.
		viRequete = "SELECT * FROM ced_abonnement INNER JOIN ced_user ON (ced_user.cab_id = ced_abonnement.cab_id AND cgu_code = 'ADM') ";
		viRequete = viRequete + "WHERE  ced_abonnement.cab_bactif = '1' ";
		viRequete = viRequete + "AND ced_user.cus_bactif = '1' ";
		viRequete = viRequete + "AND ced_abonnement.cfu_code = 'WEB' ";
		viRequete = viRequete + "AND ced_abonnement.cbn_code ='" + ":pCbnCode" + "' ";

		// Textual substitution; the quotes written around the placeholder enclose the configured
		// code, so code "X1" yields cbn_code ='X1'. Without a prior setConfig this throws
		// NullPointerException.
		viRequete = viRequete.replace (":pCbnCode", _config.getCbnCode());

		try {
			statement = connection.createStatement();
			
			logger.info("SQL: " + viRequete );
			
			resultSet = statement.executeQuery(viRequete);
			logger.info("sql: -> " + (resultSet != null ? "ok":"null"));

			while (resultSet.next()) {
				int _usrID;
				authentification = new Authentification();
				_usrID = resultSet.getInt("ced_user.cus_id");
				
				logger.debug("Recuperation de la table ced_certificat");

				// Inner query, run once per user: the certificates linked to that user that are
				// active and flagged for authentication, narrowed by the caller's clause when one
				// is given.
				viRequete = "SELECT * FROM ced_certificat ";
				viRequete = viRequete + "INNER JOIN ced_usr_cert ON (ced_usr_cert.cer_id = ced_certificat.cer_id) ";
				viRequete = viRequete + "WHERE cus_id = :pUSR_ID ";
				viRequete = viRequete + "AND cuc_auth = 1 ";
				viRequete = viRequete + "AND cuc_bactif = 1 ";
				// The clause is appended after "AND" as is, so it must be a complete SQL
				// condition.
				if (whereClause != null && whereClause.trim().length() > 0)
					viRequete = viRequete + "AND " + whereClause;

				viRequete = viRequete.replace (":pUSR_ID", Integer.toString(_usrID));

				logger.debug("SQL: " + viRequete );

				// A second statement is opened for every user row, and closed at the end of the row.
				statement1 = connection.createStatement();
				resultSet1 = statement1.executeQuery(viRequete);

				logger.debug("sql: -> " + (resultSet1 != null ? "ok":"null"));
				// Only the first certificate row is used. A user with no match is logged and left
				// out, so the list can hold fewer entries than there are users.
				if ( resultSet1.first()) {
					authentification.setId(_usrID);
					authentification.setcn(resultSet1.getString("ced_certificat.cer_certcn"));
					authentification.setemail(resultSet1.getString("ced_certificat.cer_certemail"));
					authentification.setac(resultSet1.getString("ced_certificat.cer_certac"));
					logger.info("Recuperation info ced_certificat OK");
					authentifications.add(authentification);
				}
				else
					logger.info("pas de certificat pour l'usager: "+_usrID);
				resultSet1.close();
				statement1.close();
				
			}
		}
		finally {
			if (resultSet != null) resultSet.close();
			if (statement != null) statement.close();
		}
		return authentifications;
	}

	/** {@inheritDoc} */
	@Override
	public Authentification getOne(Connection connection, Object[] key) throws SQLException, DaoException {
		Authentification authentification = null;
		// key[0] must be an Integer; any other type throws ClassCastException.
		Integer id = (Integer)key[0];
		String sql = "SELECT ADM_ID , ADM_CERTCN , ADM_CERTEMAIL , ADM_CERTAC " +
				"FROM CED_ADMIN " +
				"WHERE ADM_ID=" + id;
		try {
			statement = connection.createStatement();

			resultSet = statement.executeQuery(sql);
			if ( resultSet.next()) {
				authentification = new Authentification();
				authentification.setId(resultSet.getInt("ADM_ID"));
				authentification.setcn(resultSet.getString("ADM_CERTCN"));
				authentification.setemail(resultSet.getString("ADM_CERTEMAIL"));
				authentification.setac(resultSet.getString("ADM_CERTAC"));
			}
			else {
				// An unknown id raises code 2, so this method never returns null.
				throw new DaoException("Abonnement d'id [" + id + "] inconnu", 2); 
			}
		}
		finally {
			if (resultSet != null) resultSet.close();
			if (statement != null) statement.close();
		}
		return authentification;
	}

	/** {@inheritDoc} */
	@Override
	public void saveOne(Connection connection, Object objet) throws SQLException, DaoException {
		Authentification authentification = (Authentification) objet;
		logger.info("etete");
		// check throws before any SQL runs, so an invalid object never reaches insert or update.
		check(authentification);
		logger.info("etete");
		
		// Only the id -1 selects insert; any other id, 0 included, updates the row with that id.
		if (authentification.getId() == MODE_AJOUT) {
			insert(connection,authentification);
		}
		else {
			update(connection,authentification);
		}

	}

	private void update(Connection connection, Authentification authentification) throws SQLException, DaoException {
		String sql = "UPDATE CED_ADMIN SET ADM_CERTCN=?, " + 
				"ADM_CERTEMAIL=?, " +
				"ADM_CERTAC=? " +
				"WHERE ADM_ID=" + authentification.getId();
		try {
			// Text values are bound as parameters 1 to 3 in CN, email, AC order. The assignment to
			// statement lets the finally block close it.
			PreparedStatement preparedStatement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			statement = preparedStatement;
			preparedStatement.setString(1, authentification.getcn());
			preparedStatement.setString(2, authentification.getemail());
			preparedStatement.setString(3, authentification.getac());
			// Exactly one row must change; an unknown id affects 0 rows and raises code 2.
			if (preparedStatement.executeUpdate() != 1) {
				throw new DaoException("Impossible de modifier l'authentification d'id ["
						+  authentification.getId() + "]. ", 2); 
			}
		}
		finally {
			if (statement != null) statement.close();
		}
	}

	private void insert(Connection connection, Authentification authentification) throws SQLException, DaoException {
		String sql = "INSERT INTO CED_ADMIN (ADM_CERTCN, ADM_CERTEMAIL, ADM_CERTAC  ) " +
				"VALUES (?, ?, ?) " ; 
		try {
			PreparedStatement preparedStatement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			statement = preparedStatement;
			preparedStatement.setString(1, authentification.getcn());
			preparedStatement.setString(2, authentification.getemail());
			preparedStatement.setString(3, authentification.getac());
			if (preparedStatement.executeUpdate() != 1) {
				throw new DaoException("Impossible d'ajouter le nouvel abonnement. ", 2); 
			}
			// The generated key is written back, so a saved new object carries its database id in
			// place of -1.
			resultSet = statement.getGeneratedKeys();
			if (resultSet.next()) {
				authentification.setId(resultSet.getInt(1));
			}
			else {
				throw new DaoException("Impossible de récupérer l'id généré. ", 2); 
			}
		}
		finally {
			if (resultSet != null) resultSet.close();
			if (statement != null) statement.close();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void deleteOne(Connection connection, Object[] key) throws SQLException, DaoException {
		Integer id = (Integer)key[0];
		String sql = "DELETE FROM CED_ADMIN WHERE ADM_ID=" + id;
		System.out.println(sql);
		try {
			statement = connection.createStatement();
			// supprimer l'authentification
			if (statement.executeUpdate(sql) != 1) {
				throw new DaoException("Impossible de supprimer l'authentification d'id ["
						+ id + "]. ", 2); 
			}
		}
		finally {
			if (statement != null) statement.close();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void disableOne(Connection connection, Object[] key) throws SQLException, DaoException { 
		Integer id = (Integer)key[0];
		// Marks the row inactive instead of removing it, and still requires exactly one affected
		// row.
		String sql = "UPDATE CED_ADMIN SET CAB_ACTIF=0 " +
				"WHERE ADM_ID=" + id;
		try {
			statement = connection.createStatement();
			if (statement.executeUpdate(sql) != 1) {
				throw new DaoException("Impossible de désactiver l'ADM_ID d'id ["
						+ id + "]. ", 2); 
			}
		}
		finally {
			if (statement != null) statement.close();
		}
	}

	/**
	 * Permet de valider l'objet authentification passé en paramètre
	 * 

	 */
	private void check(Authentification authentification) throws DaoException {
		// authentification non null
		if (authentification == null) {
			throw new DaoException("authentification null", 10); 
		}
		// id valide
		if (authentification.getId() != MODE_AJOUT 
				&& authentification.getId() < 0) {
			// Codes tell causes apart: 10 for null, 11 for a negative id other than -1, 12 for
			// missing fields. Example: id -2 gives 11, while -1 and 0 pass.
			throw new DaoException("Id [" + authentification.getId() + "] invalide",
					11);
		}
		// Missing-field messages are collected first, so one exception reports every empty field.
		StringBuffer message = new StringBuffer();
		message.append(checkNullalble(authentification));

		if (message.length() > 0) {
			throw new DaoException(message.toString(),
					12);
		}
	}
	/**
	 * Null and whitespace-only values count as missing, and each missing field adds one
	 * newline-terminated line to the returned text.
	 */
	private String checkNullalble(Authentification authentification) {
		StringBuffer message = new StringBuffer();
		// champs obligatoires
		if (authentification.getcn() == null
				|| authentification.getcn().trim()
				.length() == 0) {
			message.append("cn manquant.\n");
		}
		if (authentification.getemail() == null
				|| authentification.getemail().trim()
				.length() == 0) {
			message.append("Email manquant.\n");
		}
		if (authentification.getac() == null
				|| authentification.getac().trim()
				.length() == 0) {
			message.append("AC manquante.\n");
		}  

		return message.toString();
	}


	@Override
	public Object getdata(Connection connection, Object[] key) throws SQLException, DaoException 
	{

		// Always returns null.
		return null;
	}

	@Override
	public void setConfig(Ebics_Config pconfig) {
		_config = pconfig;
	}


}
