/*
 * Declares the service contract for reading, saving, deleting and disabling records through an
 * IDao, where each call runs on a JDBC Connection the caller supplies and records are located by
 * an Object[] key.
 */
package mvc.service;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import mvc.dao.DaoException;
import mvc.dao.IDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface IService {
	
	/**
	 * As an interface field this logger is implicitly public, static and final, and every
	 * implementer shares it.
	 */
	final static Logger logger = LoggerFactory.getLogger(IService.class);

	public Collection<?> getAll(Connection connection) throws SQLException, DaoException;

	public Collection<?> getAll(Connection connection, Object filtre) throws SQLException, DaoException;

	public Object getOne(Connection connection, Object[] key) throws SQLException, DaoException;
	
	public Object getdata(Connection connection, Object[] key) throws SQLException, DaoException;

	public void saveOne(Connection connection, Object object) throws SQLException, DaoException;

	public void deleteOne(Connection connection, Object[] key) throws SQLException, DaoException;

	public void disableOne(Connection connection, Object[] key) throws SQLException, DaoException;

	public void setDao(IDao dao);
	
	
}
