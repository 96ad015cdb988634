/*
 * Passes each IService data call unchanged to an injected IDao on the caller's Connection, so
 * setDao must run first. The delegating methods are synchronized on this instance, so two threads
 * sharing one ServiceOperation run their DAO calls one after another.
 */
package mvc.service.impl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import mvc.dao.DaoException;
import mvc.dao.IDao;
import mvc.service.IService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceOperation implements IService {

	static Logger logger = LoggerFactory.getLogger(ServiceOperation.class);

	/**
	 * Stays null until setDao, and nothing here checks it before delegating.
	 */
	private IDao dao;

	public IDao getDao() {
		return dao;
	}

	/**
	 * Not synchronized, unlike the delegating methods, so replacing the DAO does not wait for a
	 * call in progress.
	 */
	public void setDao(IDao dao) {
		this.dao = dao;
	}

	synchronized public Collection<?> getAll(Connection connection)
			throws SQLException, DaoException {
		return dao.getAll(connection);
	}

	synchronized public Collection<?> getAll(Connection connection,
			Object filtre) throws SQLException, DaoException {
		return dao.getAll(connection, filtre);
	}
	
	synchronized public Object getOne(Connection connection, Object[] key)
			throws SQLException, DaoException {
		return dao.getOne(connection, key);
	}

	synchronized public void saveOne(Connection connection,
			Object object) throws SQLException, DaoException {
		dao.saveOne(connection, object);
	}

	synchronized public void deleteOne(Connection connection, Object[] key)
			throws SQLException, DaoException {
		dao.deleteOne(connection, key);
	}

	synchronized public void disableOne(Connection connection, Object[] key)
			throws SQLException, DaoException {
		dao.disableOne(connection, key);
	}

	@Override
	public Object getdata(Connection connection, Object[] key)
			throws SQLException, DaoException {
		return null;
	}

}
