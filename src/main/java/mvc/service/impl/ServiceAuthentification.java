/*
 * Wraps an IDao so that each IService data call goes straight to it on the caller's Connection.
 * The DAO must be injected with setDao before any such call. The synchronized delegating methods
 * let only one thread at a time run them on a given service instance.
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

public class ServiceAuthentification implements IService{

	static Logger logger = LoggerFactory.getLogger(ServiceAuthentification.class);

	/**
	 * Null until setDao runs, and the delegating methods use it without checking.
	 */
	private IDao dao;

	public IDao getDao() {
		return dao;
	}

	public void setDao(IDao dao) {
		this.dao = dao;
	}

	/**
	 * synchronized locks this service instance, so each delegating call here waits for any other
	 * one running on the same object.
	 */
	@Override
	synchronized public Collection<?> getAll(Connection connection) throws SQLException, DaoException {

		return dao.getAll(connection);
	};

	@Override
	synchronized public Collection<?> getAll(Connection connection, Object filtre) throws SQLException, DaoException {
		return dao.getAll(connection, filtre);
	}

	@Override
	synchronized public Object getOne(Connection connection, Object[] key) throws SQLException, DaoException {
		return dao.getOne(connection, key);
	}

	@Override
	synchronized public void saveOne(Connection connection, Object object) throws SQLException, DaoException {
		dao.saveOne(connection, object);
	}

	@Override
	synchronized public void deleteOne(Connection connection, Object[] key) throws SQLException, DaoException {
		dao.deleteOne(connection, key);
	}

	@Override
	synchronized public void disableOne(Connection connection, Object[] key) throws SQLException, DaoException {
		dao.disableOne(connection, key);
	}

	@Override
	public Object getdata(Connection connection, Object[] key) throws SQLException, DaoException {
		return null;
	}

}
