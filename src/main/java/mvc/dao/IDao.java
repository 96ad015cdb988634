/*
 * Declares the data-access contract: each operation takes a JDBC Connection owned by the caller,
 * and single records are addressed by an Object[] key. Implementations receive an Ebics_Config
 * through setConfig and may read it while building queries.
 */
package mvc.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import mvc.util.Ebics_Config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface IDao {
    
	static Logger            logger            = LoggerFactory.getLogger(IDao.class);		


	/**
	 * Validation patterns for free text, email, numbers and phone numbers; like every interface
	 * field they are implicitly public, static and final.
	 */
	static final String FORMAT_TEXTE      =
			"[a-zA-Z0-9-\\./!#$%&'()\\*\\+\\-,:;<>=?\\@_{} àâéèêîôùû]+";
	static final String FORMAT_EMAIL      = "[A-Za-z0-9\\.\\@_\\-~#]+";
	static final String FORMAT_NUMERIQUE  = "[0-9,\\. ]+";
	static final String FORMAT_TELEPH     = "[0-9,\\.\\+\\- ]+";
	static final String FORMAT_ALPHANUM   = "[a-zA-Z0-9]+";
	/**
	 * Id marking an object that is not stored yet; DaoAuthentification.saveOne inserts when the id
	 * equals it and updates otherwise.
	 */
	static final int    MODE_AJOUT        = -1;
	
	void 	setConfig(Ebics_Config pconfig);

	Collection<?> getAll(Connection connection) throws SQLException;
	Collection<?> getAll(Connection connection,Object filtre) throws SQLException;
	Collection<?> getAll(Connection connection,String whereClause) throws SQLException;

	Object getOne(Connection connection, Object[] key) throws SQLException,
	DaoException;

	void saveOne(Connection connection, Object objet) throws SQLException,
	DaoException;

	void deleteOne(Connection connection, Object[] key) throws SQLException,
	DaoException;

	void disableOne(Connection connection, Object[] key) throws SQLException,
	DaoException;
	
	public Object getdata(Connection connection, Object[] key) throws SQLException,
	DaoException; 
	


}
