/*
 * Default StatementWrapperFactory. Each method builds a new wrapper around the JDBC object it
 * receives, without caching or checks. Callers in this package reach a factory through
 * PoolDriver.factory.
 */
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
 * The factory that wraps the JDBC objects.
 * 
 */
class StatementWrapperFactoryImpl implements StatementWrapperFactory {

	public PooledConnectionBase createPooledConnection( Connection connection, Properties connInfos, Driver driver ) {
		// The connection, its properties and the driver are passed unchanged into a new
		// PooledConnectionWrapper.
		return new PooledConnectionWrapper( connection, connInfos, driver );
	}

	public CallableStatementWrapper createCallableStatement( ConnectionWrapper connection, CallableStatement statement, String sql ) {
		return new CallableStatementWrapper( connection, statement, sql );
	}

	public ParameterRecordingStatement createPreparedStatement( ConnectionWrapper connection, PreparedStatement statement, String sql ) {
		// The concrete PreparedStatementWrapper is returned as its ParameterRecordingStatement
		// base type.
		return new PreparedStatementWrapper( connection, statement, sql );
	}

	public StatementWrapperBase createStatement( ConnectionWrapper connection, Statement statement ) {
		return new StatementWrapper( connection, statement );
	}

	public ResultSetWrapperBase createResultSet( ConnectionWrapper connection, StatementWrapperBase statement, ResultSet resultset ) {
		// statement becomes the owner that the new result set wrapper reports.
		return new ResultSetWrapper( connection, statement, resultset );
	}

	public ResultSetMetaDataWrapper createResultSetMetaData( ConnectionWrapper connection, ResultSetMetaData metaData ) {
		return new ResultSetMetaDataWrapperImpl( connection, metaData );
	}

	public ConnectionWrapper createConnection( Connection connection, PooledConnectionBase parent, String connectionString ) throws SQLException {
		// PoolConnection's constructor can throw SQLException, which this method passes on.
		return new PoolConnection( connection, parent, connectionString );
	}

	public DatabaseMetaDataWrapperBase createDatabaseMetaData( ConnectionWrapper connection, DatabaseMetaData metaData ) {
		return new DatabaseMetaDataWrapper( connection, metaData );
	}

}
