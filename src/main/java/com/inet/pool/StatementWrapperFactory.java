package com.inet.pool;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Factory interface to create wrappers for the JDBC objects.
 * 
 */
public interface StatementWrapperFactory {

	/**
	 * All wrappers are created through PoolDriver.factory, so one implementation of this interface
	 * decides every wrapper class in use.
	 */
	public PooledConnectionBase createPooledConnection( Connection connection, Properties connInfos, Driver driver );

	public ConnectionWrapper createConnection( Connection connection, PooledConnectionBase parent, String connectionString ) throws SQLException;

	/**
	 * create a CallableStatementWrapper wraper for CallableStatement.
	 * 
	 * @param connection the connection that should be used
	 * @param statement the statment that should be wrapped
	 * @param sql the sql string
	 * @return the new instance
	 */
	public CallableStatementWrapper createCallableStatement( ConnectionWrapper connection, CallableStatement statement, String sql );

	/**
	 * create a PreparedStatement wraper for PreparedStatement.
	 * 
	 * @param connection the connection that should be used
	 * @param statement the statment that should be wrapped
	 * @param sql the sql string
	 * @return the new instance
	 */
	public ParameterRecordingStatement createPreparedStatement( ConnectionWrapper connection, PreparedStatement statement, String sql );

	/**
	 * The parameter takes any Statement.
	 */
	public StatementWrapperBase createStatement( ConnectionWrapper connection, Statement statement );

	/**
	 * The statement argument becomes the owner of the returned result set wrapper.
	 */
	public ResultSetWrapperBase createResultSet( ConnectionWrapper connection, StatementWrapperBase statement, ResultSet resultset );

	public ResultSetMetaDataWrapper createResultSetMetaData( ConnectionWrapper connection, ResultSetMetaData metaData );

	public DatabaseMetaDataWrapperBase createDatabaseMetaData( ConnectionWrapper connection, DatabaseMetaData metaData );

}
