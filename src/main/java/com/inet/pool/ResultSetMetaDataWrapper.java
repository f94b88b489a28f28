/*
 * Wraps a driver's ResultSetMetaData for a pooled connection. Every column query calls
 * connection.checkClosed() first and then returns the driver's answer unchanged, while unwrap and
 * isWrapperFor skip that check. The class is declared abstract, so instances come from a subclass,
 * and StatementWrapperFactoryImpl builds ResultSetMetaDataWrapperImpl.
 */
package com.inet.pool;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The ResultSetMetaData wrapper that contain the delegate methodes.
 * 
 */
public abstract class ResultSetMetaDataWrapper implements ResultSetMetaData {

	/**
	 * This connection is consulted before each column query.
	 */
	ConnectionWrapper connection;

	/**
	 * The driver object that supplies every answer.
	 */
	ResultSetMetaData metaData;

	public ResultSetMetaDataWrapper( ConnectionWrapper connection, ResultSetMetaData metaData ) {
		this.connection = connection;
		this.metaData = metaData;
	}

	public String getCatalogName( int column ) throws SQLException {
		// column is 1-based as in JDBC and is passed on unchanged. The wrapper does no range
		// check.
		connection.checkClosed();
		return metaData.getCatalogName( column );
	}

	public String getColumnClassName( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.getColumnClassName( column );
	}

	public int getColumnCount() throws SQLException {
		connection.checkClosed();
		return metaData.getColumnCount();
	}

	public int getColumnDisplaySize( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.getColumnDisplaySize( column );
	}

	public String getColumnLabel( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.getColumnLabel( column );
	}

	public String getColumnName( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.getColumnName( column );
	}

	public int getColumnType( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.getColumnType( column );
	}

	public String getColumnTypeName( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.getColumnTypeName( column );
	}

	public int getPrecision( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.getPrecision( column );
	}

	public int getScale( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.getScale( column );
	}

	public String getSchemaName( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.getSchemaName( column );
	}

	public String getTableName( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.getTableName( column );
	}

	public boolean isAutoIncrement( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.isAutoIncrement( column );
	}

	public boolean isCaseSensitive( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.isCaseSensitive( column );
	}

	public boolean isCurrency( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.isCurrency( column );
	}

	public boolean isDefinitelyWritable( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.isDefinitelyWritable( column );
	}

	public int isNullable( int column ) throws SQLException {
		// The driver returns one of the ResultSetMetaData constants columnNoNulls, columnNullable
		// or columnNullableUnknown.
		connection.checkClosed();
		return metaData.isNullable( column );
	}

	public boolean isReadOnly( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.isReadOnly( column );
	}

	public boolean isSearchable( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.isSearchable( column );
	}

	public boolean isSigned( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.isSigned( column );
	}

	public boolean isWritable( int column ) throws SQLException {
		connection.checkClosed();
		return metaData.isWritable( column );
	}

	public <T> T unwrap( Class<T> iface ) throws SQLException {
		// If the wrapper itself implements iface, for example ResultSetMetaData.class, the wrapper
		// is returned. Only otherwise does the call go to the driver, so reaching the driver's
		// object needs a type the wrapper does not implement.
		return iface.isInstance( this ) ? iface.cast( this ) : metaData.unwrap( iface );
	}

	public boolean isWrapperFor( Class<?> iface ) throws SQLException {
		// This answers the same way unwrap decides, so the two calls agree.
		return iface.isInstance( this ) || metaData.isWrapperFor( iface );
	}

}
