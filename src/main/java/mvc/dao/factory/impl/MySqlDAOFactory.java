/*
 * Hands out DAO instances and opens or closes MySQL JDBC connections. createConnection parses the
 * connection string held in the Ebics_Config with BddCnxParser, then opens it through BddCnx with
 * the parsed host, base, user, password, SSL and time-zone settings. The Connection it returns
 * belongs to the caller, who releases it with closeConnection.
 */
package mvc.dao.factory.impl;

import com.dallavio.utils.bdd.BddCnx;
import com.dallavio.utils.bdd.BddCnxParser;

import java.sql.Connection;
import java.sql.SQLException;

import mvc.dao.factory.DAOFactory;
import mvc.dao.impl.DaoAuthentification;
import mvc.dao.impl.DaoOperation;
import mvc.util.Ebics_Config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implémentation de la Factory, pour un SGBD MySQL.
 *
 */
public class MySqlDAOFactory extends DAOFactory {

	static Logger            logger            = LoggerFactory.getLogger(MySqlDAOFactory.class);		

	public static final String DRIVER   = "com.mysql.cj.jdbc.Driver";

	public static final String user   = "dbUserPMF"; 
	public static final String password = "<password>";



	/** {@inheritDoc} */
	@Override
	public DaoOperation getOperationDAO() {
		// Returns a new instance on each call.
		return new DaoOperation();
	}



	@Override
	public DaoAuthentification getAuthentificationDAO() {
		return new DaoAuthentification();
	}



	public static Connection createConnection(Ebics_Config pConfig ) throws SQLException {
		Connection connection;
		try {

			// getInfoBase provides the raw connection string, and getRepertoireTmp a temporary
			// directory handed to the parser.
			String InfoBase = pConfig.getInfoBase();
			// construction de la chaine de connexion
			BddCnxParser viCnxParser = new BddCnxParser( pConfig.getRepertoireTmp());

			viCnxParser.peParseCnxString(InfoBase);

			BddCnx vibddAccess = new BddCnx(viCnxParser.gethost());

			// connexion à la base 
			if (!vibddAccess.open(viCnxParser.getBaseName(), viCnxParser.getUser(), viCnxParser.getPass(),
					viCnxParser.getSslEnable(), viCnxParser.getAcTrustKeyStorePath(),viCnxParser.getVcAcTrustPemPwd(),
					viCnxParser.getServerTimeZone(), viCnxParser.getAdditionnalsParams())) {
				// The BddCnx error text is logged here because the thrown exception carries only a
				// generic message.
				String _lastErrorStr = vibddAccess.getLastError();
				logger.error(_lastErrorStr);
				throw new SQLException("Impossible d'établir la connexion à la base. ");
			}

			connection = vibddAccess.getConnection();
		}
		catch(Exception exception) {
			// Every failure, including the SQLException thrown just above, is wrapped again here,
			// so callers get a SQLException whose cause holds the original.
			throw new SQLException("Impossible d'établir la connexion à la base. ", exception);
		}
		return connection;
	}
	/**
	 * Permet de faire une fermeture de connexion à la bd.
	 * 
	 
	 */
	public static void closeConnection(Connection connection)
			throws SQLException {
		// A null argument throws NullPointerException.
		connection.close();

	}

}
