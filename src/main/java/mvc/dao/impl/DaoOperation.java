/*
 * Reads, adds and removes users' service rights over JDBC, and maps each row of ced_service joined
 * with ced_bnk_flux_srv to an Operation. Every query is limited to the flux and bank codes of the
 * Ebics_Config given to setConfig. Those codes are spliced into the SQL text, so setConfig must
 * run before any query method. The Operation-filter overload of getAll builds a WHERE fragment and
 * passes it to the String overload, which runs the query. saveOne looks in ced_usr_abt_droit for
 * an existing right and inserts only when none is found. All methods keep their current statement
 * and result set in the same two fields.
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
import mvc.entites.Operation;
import mvc.util.Ebics_Config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaoOperation implements IDao {

	static Logger logger = LoggerFactory.getLogger(DaoOperation.class);

	// requête
	private Statement statement;
	private ResultSet resultSet;

	/**
	 * This field is static, so a configuration set through any instance applies to every
	 * DaoOperation.
	 */
	private static Ebics_Config _config;

	@Override
	public Collection<Operation> getAll(Connection connection) throws SQLException {
		// The null literal resolves to the String overload, the most specific one. No extra
		// condition is added, so this returns all operations for the configured codes.
		return getAll(connection, null);
	}

	@Override
	public Collection<Operation> getAll(Connection connection, Object filtre)
			throws SQLException {
		// Collects one "COLUMN='value' AND " fragment for each non-null field of the filter.
		StringBuffer whereClause = new StringBuffer("");

			// A null filter also fails this test, so it is rejected with SQLException rather than
			// treated as no filter.
			if (filtre instanceof Operation) {
				Operation operation = (Operation) filtre;
				if (operation.getType() != null) {
					whereClause.append("CSE_TYPE='" + escape(operation.getType()) + "' AND ");
				}
				if (operation.getSens() != null) {
					whereClause.append("CSE_SENS='" + escape(operation.getSens()) + "' AND ");
				}
				if (operation.getInd() != null) {
					whereClause.append("CSE_IND='" + escape(operation.getInd()) + "' AND ");
				}
				if (operation.getNomEbics() != null) {
					whereClause.append("CSE_NOMEBICS='" + escape(operation.getNomEbics()) + "' AND ");
				}
				if (operation.getcse_lib() != null) {
					whereClause.append("CSE_LIB='" + escape(operation.getcse_lib()) + "' AND ");
				}
			} else {
				throw new SQLException("L'objet doit être une operation");
			}
		// Removes the last four characters, the trailing "AND ", and leaves a space. Example: type
		// A and sens D give "CSE_TYPE='A' AND CSE_SENS='D' ". An Operation whose fields are all
		// null gives an empty string, which the String overload treats as no filter.
		if (whereClause.length() > 0) {
			whereClause.delete(whereClause.length() - 4, whereClause.length());
		}
			
		return getAll(connection, whereClause.toString());
	}

	/**
	 * Echappe une valeur destinee a une chaine SQL entre apostrophes.
	 */
	static String escape(String value) {
		// Doubles each backslash and each apostrophe, so O'Neil becomes O''Neil inside the quoted
		// literal. A null value throws NullPointerException, which is why callers test each field
		// for null first.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Retourne la liste des operations.
	 * 
	 * @param connection
	 * @param whereClause Le critere de selection (le where).
	 * @return une liste de tous les operations
	 * @throws SQLException Si un probleme est rencontre pendant la construction de
	 * la requête ou l'interprétation du resultat.
	 */
	@Override
	public Collection<Operation> getAll(Connection connection, String whereClause) throws SQLException {
		// Les informations a retourner
		ArrayList<Operation> operations = new ArrayList<Operation>();

		logger.info("sql: Operation;getAll() ...");

		String viSQL = 	"SELECT cs.cse_type, cs.cse_sens, cs.cse_ind, cbfs.cbfs_code, cs.cse_lib FROM ced_bnk_flux_srv cbfs, ced_service cs";
		
		// Both branches add the same join and code conditions; a non-blank filter is then appended
		// after AND.
		if (whereClause != null && whereClause.trim().length() > 0) {
			
			viSQL = 	viSQL + " WHERE cbfs.cse_type=cs.cse_type AND cbfs.cfu_code = ':pCodeEbics' AND cbfs.cbn_code =':pCbnCode'  ";
			
			viSQL = 				 viSQL + " AND " + whereClause;
		}
		else
		{
			viSQL = 				viSQL + " WHERE cbfs.cse_type=cs.cse_type AND cbfs.cfu_code = ':pCodeEbics' AND cbfs.cbn_code =':pCbnCode'  ";
		}
			viSQL = 		viSQL 	+ " ORDER BY cse_sens, cse_ind";
			
			// The placeholders sit inside quotes in the SQL and are replaced textually by the
			// configured values. If setConfig was never called, _config is null and this line
			// throws NullPointerException.
			viSQL = viSQL.replace(":pCodeEbics", _config.GetCfu_Code());
			viSQL = viSQL.replace(":pCbnCode", _config.getCbnCode());
		
		logger.info("SQL: " + viSQL);

		try {

			statement = connection.createStatement();
			resultSet = statement.executeQuery(viSQL);

			Operation operation;

			// Each row becomes a new Operation. An empty result gives an empty list, never null.
			while (resultSet.next()) {
				operation	= new Operation();
				operation.setType(resultSet.getString("cs.CSE_TYPE"));
				operation.setSens(resultSet.getString("cs.CSE_SENS"));
				operation.setInd(resultSet.getString("cs.CSE_IND"));
				operation.setNomEbics(resultSet.getString("cbfs.cbfs_code"));
				operation.setcse_lib(resultSet.getString("cs.CSE_LIB"));

				operations.add(operation);

			}
			
		} finally {
			// If createStatement or executeQuery throws, resultSet may be null or still hold a
			// previous call's result.
			if (resultSet != null) resultSet.close();
			if (statement != null) statement.close();
		}
		
		return operations;
	}

	@Override
	public Collection<Operation> getOne(Connection connection, Object[] key) throws SQLException, DaoException {
		
		ArrayList<Operation> operations = new ArrayList<Operation>();
		// clé primaire
		Integer userId = (Integer) key[0];
		String sens = (String) key[1];
	
		// Returns the services with the given sens for which the user holds a right in
		// ced_usr_abt_droit, limited to the configured bank and flux codes.
		String sql="SELECT cse.cse_type, cse.cse_sens, cse.cse_ind, cbfs.cbfs_code, cse_lib FROM ced_bnk_flux_srv cbfs, ced_service cse, ced_usr_abt_droit cuad WHERE cse.cse_sens  = ? AND cus_id = ? AND cuad.cse_type = cse.cse_type  AND CBFS.cbn_code = ':pCbnCode' AND cbfs.cfu_code = ':pCodeEbics' AND cbfs.cse_type = cse.cse_type ";

			sql = sql.replace(":pCodeEbics", _config.GetCfu_Code());
			sql = sql.replace(":pCbnCode", _config.getCbnCode());
			logger.info("Requete Get one Dao operation: {}", sql);
		
		try {
			
			PreparedStatement preparedStatement = connection.prepareStatement(sql);
			// Kept in the shared field so the finally block can close it.
			statement = preparedStatement;
			preparedStatement.setString(1, sens);
			preparedStatement.setObject(2, userId);
			resultSet = preparedStatement.executeQuery();

			Operation operation;

			// Si le résultat existe
			while (resultSet.next()) {
				operation	= new Operation();
				operation.setType(resultSet.getString("CSE_TYPE"));
				operation.setSens(resultSet.getString("CSE_SENS"));
				operation.setInd(resultSet.getString("CSE_IND"));
				operation.setNomEbics(resultSet.getString("cbfs.cbfs_code"));
				operation.setcse_lib(resultSet.getString("CSE_LIB"));
				operations.add(operation);
			}
			
		} finally {
			
			if (resultSet != null) resultSet.close();
			if (statement != null) statement.close();
			
		}
		
		return operations;
	}

	@Override
	public void saveOne(Connection connection, Object objet) throws SQLException, DaoException {
		// Nothing is written when check finds the right already granted, so saving the same
		// operation twice inserts only once.
		Operation operation = (Operation) objet;
		

		if (check(connection, operation) == false)
		{
		insert(connection, operation);
		}

	}




	/**
	 * Verifie si le droit existe deja pour l'utilisateur.
	 */
	private boolean check(Connection connection, Operation operation) throws DaoException{

		// Returns true when at least one row matches the user id and type. A failed query is
		// logged and reported as false, which makes saveOne attempt the insert. A failed close in
		// finally also returns false, and that return replaces the result of the try block.
		try {
			
			String sql = "SELECT cus_id FROM ced_usr_abt_droit WHERE cus_id= ? AND cse_type= ?";
			logger.info("sql : {}",sql);
			
			try {
				
				PreparedStatement preparedStatement = connection.prepareStatement(sql);
				statement = preparedStatement;
				preparedStatement.setObject(1, operation.getUserId());
				preparedStatement.setString(2, operation.getType());
				resultSet = preparedStatement.executeQuery();
				return resultSet.next();

			} catch (SQLException e) {
				logger.error("Exception : " + e);
				return false;
			}
		} finally {	
			try {
				resultSet.close();
				statement.close();
				
			} catch (SQLException e) {
				logger.error("Exception : " + e);
				return false;
			}
		}
		
	}

	/*
	 * Insert dans la BD
	 * */

	private void insert(Connection connection, Operation operation) throws SQLException, DaoException {
		
		// Grants the service to the subscription first, then to the user under that subscription.
		// ON DUPLICATE KEY UPDATE lets the first insert succeed when the subscription right
		// already exists. Both statements run on the caller's connection, and no commit or
		// rollback happens here.
		try {
			// insertion des droits de l'abonne.
			String sqlabt = "INSERT INTO ced_abt_droit (cab_ID , cfu_code, cbn_code, cse_type, cco_id, cad_action, cad_signobl, cco_idsecure) "
					+ "VALUE (?, '" + _config.GetCfu_Code() + "', '"
										+ _config.getCbnCode()
										+ "', ?, null ,null,null,null ) "
										+ "ON DUPLICATE KEY UPDATE cse_type = ?";

			logger.info("sql : {}",sqlabt);
			
			PreparedStatement abtStatement = connection.prepareStatement(sqlabt);
			statement = abtStatement;
			abtStatement.setObject(1, operation.getIdAbonnement());
			abtStatement.setString(2, operation.getType());
			abtStatement.setString(3, operation.getType());
			// An affected-row count of zero is treated as failure and raises DaoException with
			// code 2.
			if (abtStatement.executeUpdate() == 0) {
				throw new DaoException("Impossible d'insérer des droits a l abonne. ", 
						2);

			}
			
			/*
			 * insertion d'utilisateur
			 * 
			 * */
			
			String sql = "INSERT INTO ced_usr_abt_droit (cus_id , cfu_code, cbn_code, CSE_type, cab_id, cuad_action, cuad_signobl, cuad_poids) "
					+ "VALUE (?, '" + _config.GetCfu_Code() + "', '"
										+ _config.getCbnCode()
										+ "', ?, ?, null ,null,null )";

			logger.info("sql : {}",sql);
						
			abtStatement.close();
			PreparedStatement usrStatement = connection.prepareStatement(sql);
			// abtStatement is closed above; the last prepared statement is closed in finally.
			statement = usrStatement;
			usrStatement.setObject(1, operation.getUserId());
			usrStatement.setString(2, operation.getType());
			usrStatement.setObject(3, operation.getIdAbonnement());
			// Exactly one row must be inserted; any other count raises DaoException with code 2.
			if (usrStatement.executeUpdate() != 1) {
				throw new DaoException("Impossible d'insérer des droits a user. ", 
						2);

			}
			
		} finally {
			// resultSet was never set in insert, so this closes whatever a previous query left.
			if (resultSet != null) resultSet.close();
			if (statement != null) statement.close();
		}
		
	}


	@Override
	public void deleteOne(Connection connection, Object[] key) throws DaoException, SQLException {

	}
	
	public void deleteOne(Connection connection, Operation pOpe) throws DaoException, SQLException {
		
			String sql = "DELETE FROM ced_usr_abt_droit WHERE cus_id=? AND cse_type=?";
			try {
				
				PreparedStatement preparedStatement = connection.prepareStatement(sql);
				statement = preparedStatement;
				preparedStatement.setObject(1, pOpe.getUserId());
				preparedStatement.setString(2, pOpe.getType());
				// Fails with DaoException unless exactly one row is removed, so deleting a right
				// the user does not hold is an error.
				if (preparedStatement.executeUpdate() != 1)
				{
					throw new DaoException("Impossible de supprimer les droits d'id [" + pOpe.getUserId()
												+ ", " + pOpe.getType() + "]. ", 2);
				}
				
			} finally {
				
				if (statement != null) statement.close();
				
			}

	}
	
	public void deleteAll(Connection connection, Integer pUsrID) throws DaoException, SQLException
		{
			String sql = "DELETE FROM ced_usr_abt_droit WHERE cus_id=" + pUsrID;
			try {
			
				statement = connection.createStatement();
				// Removes every right of the user. Deleting zero rows is not an error, because
				// only a negative count fails.
				if (statement.executeUpdate(sql) < 0)
				{
					throw new DaoException("Impossible de supprimer les droits d'id [" + pUsrID, 2);
				}
				
			} finally {
					
				if (statement != null) statement.close();
			}


	}
	
	@Override
	public void disableOne(Connection connection, Object[] key) throws SQLException {
		
	}

	@Override
	public Object getdata(Connection connection, Object[] key) throws SQLException, DaoException {

		return null;
	}


	@Override
	public void setConfig(Ebics_Config pconfig) {
		// Writes the static field, so the latest call through any instance sets the codes used by
		// all instances.
		this._config = pconfig;
		
	}


}
