/*
 * Picks a concrete DAO factory from an integer type code; only MYSQL (1) is mapped, and each call
 * builds a new MySqlDAOFactory that hands out the operation and authentication DAOs.
 */
package mvc.dao.factory;

import mvc.dao.IDao;
import mvc.dao.factory.impl.MySqlDAOFactory;
import mvc.dao.impl.DaoOperation;

/**
 * Factory abstraite des DAO : getDAOFactory(1) donne celle de MySQL.
 */
public abstract class DAOFactory {

	public static final int MYSQL = 1;

	public abstract DaoOperation getOperationDAO();

	public abstract IDao getAuthentificationDAO();

	public static DAOFactory getDAOFactory(int type) {
		switch (type) {
		case MYSQL:
			return new MySqlDAOFactory();
		default:
			return null;
		}
	}
}
