/*
 * Base class for the prepared and callable statement wrappers. Each indexed setter asks the
 * ConnectionWrapper whether it is open, passes the value to the driver's PreparedStatement, and
 * only after the driver accepts it stores the value in the parameters Vector at position index
 * minus one. The execute methods mark the connection as executing while the driver call runs, and
 * when the driver throws and connection.shouldRetry agrees, they repeat the call one time. Query
 * results and result metadata are wrapped through PoolDriver.factory, while ParameterMetaData is
 * returned unwrapped. clearParameters empties both the driver statement and the recorded list.
 */
package com.inet.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

/**
 * Statement wrapper base for PreparedStatement and CallableStatement. Every set
 * method delegates to the wrapped statement and records the value in an internal
 * list.
 * 
 */
public abstract class ParameterRecordingStatement extends StatementWrapperBase implements PreparedStatement {


	/**
	 * the list of parameters passed to this statement. The list index is the
	 * prepared statement parameter index minus one.
	 */
	Vector parameters = new Vector( 2 );

	/**
	 * Holds the SQL text given to the constructor. No code here changes it.
	 */
	String sql;

	/**
	 * record parameter in list
	 * 
	 * @param parameter the parameter value as object
	 * @param index the parameter index of the prepared statement
	 */
	private void recordParameter( Object parameter, int index ) {
		// Converts the 1-based JDBC index to a 0-based Vector position.
		index--;
		// The list grows with null padding. For example, setInt(3, 7) on an empty list gives index
		// 2, and setSize(3) yields [null, null, null].
		if( parameters.size() <= index ) {
			parameters.setSize( index + 1 );
		}
		// Continuing the example, this makes [null, null, 7]. A later set at the same index
		// replaces the old value. A parameterIndex of 0 or less gives a negative position, which
		// Vector.set rejects with ArrayIndexOutOfBoundsException, but only after the driver has
		// already accepted that index.
		parameters.set( index, parameter );
	}

	/**
	 * Statement wrapper base for PreparedStatement and CallableStatement
	 * 
	 * @param connection the ConnectionWrapper to create this Statement
	 * @param statement the internal Statement this Wrapper wrapps
	 * @param sql the SQL statement
	 */
	public ParameterRecordingStatement( ConnectionWrapper connection, PreparedStatement statement, String sql ) {
		// The casts to PreparedStatement below depend on this statement, and the constructor's
		// parameter type guarantees it is one.
		super( connection, statement );
		this.sql = sql;
	}

	public void addBatch() throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).addBatch();
	}

	public void clearParameters() throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).clearParameters();
		// The list is cleared only after the driver call returns. If the driver throws, the
		// recorded values stay.
		parameters.clear();
	}

	public boolean execute() throws SQLException {
		connection.checkClosed();
		// executing is reset in finally, so it is false again after a return, a throw or a retry.
		connection.executing = true;
		try {
			return ( (PreparedStatement)statement ).execute();
		} catch( SQLException ex ) {
			// At most two attempts are made. An exception from the second call is not caught here
			// and goes to the caller.
			if( connection.shouldRetry( ex ) ) {
				return ( (PreparedStatement)statement ).execute();
			}
			throw ex;
		} finally {
			connection.executing = false;
		}
	}

	public ResultSet executeQuery() throws SQLException {
		connection.checkClosed();
		try {
			connection.executing = true;
			ResultSet rs = ( (PreparedStatement)statement ).executeQuery();
			// The driver's ResultSet is wrapped with this wrapper as its owning statement.
			return PoolDriver.factory.createResultSet( connection, this, rs );
		} catch( SQLException ex ) {
			if( connection.shouldRetry( ex ) ) {
				ResultSet rs = ( (PreparedStatement)statement ).executeQuery();
				// A result from the retry is wrapped the same way as the first attempt's.
				return PoolDriver.factory.createResultSet( connection, this, rs );
			}
			throw ex;
		} finally {
			connection.executing = false;
		}
	}

	public int executeUpdate() throws SQLException {
		connection.checkClosed();
		try {
			connection.executing = true;
			// Returns the driver's update count as is.
			return ( (PreparedStatement)statement ).executeUpdate();
		} catch( SQLException ex ) {
			if( connection.shouldRetry( ex ) ) {
				return ( (PreparedStatement)statement ).executeUpdate();
			}
			throw ex;
		} finally {
			connection.executing = false;
		}

	}

	public ResultSetMetaData getMetaData() throws SQLException {
		connection.checkClosed();
		ResultSetMetaData meta = ( (PreparedStatement)statement ).getMetaData();
		// The driver's metadata goes to the factory exactly as returned, without a null check.
		return PoolDriver.factory.createResultSetMetaData( connection, meta );
	}

	public void setArray( int parameterIndex, Array x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setArray( parameterIndex, x );
		// Objects are recorded by reference. The record holds the same Array the driver got.
		recordParameter( x, parameterIndex );
	}

	public void setAsciiStream( int parameterIndex, InputStream x, int length ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setAsciiStream( parameterIndex, x, length );
		// The stream object itself is recorded, not its content, and length is not kept.
		recordParameter( x, parameterIndex );
	}

	public void setBigDecimal( int parameterIndex, BigDecimal x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setBigDecimal( parameterIndex, x );
		recordParameter( x, parameterIndex );
	}

	public void setBinaryStream( int parameterIndex, InputStream x, int length ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setBinaryStream( parameterIndex, x, length );
		recordParameter( x, parameterIndex );
	}

	public void setBlob( int parameterIndex, Blob x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setBlob( parameterIndex, x );
		recordParameter( x, parameterIndex );
	}

	public void setBoolean( int parameterIndex, boolean x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setBoolean( parameterIndex, x );
		// Primitives are boxed, so every entry in the list is an Object. For example,
		// setBoolean(1, true) stores Boolean.TRUE-equal at position 0.
		recordParameter( new Boolean( x ), parameterIndex );
	}

	public void setByte( int parameterIndex, byte x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setByte( parameterIndex, x );
		recordParameter( new Byte( x ), parameterIndex );
	}

	public void setBytes( int parameterIndex, byte[] x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setBytes( parameterIndex, x );
		recordParameter( x, parameterIndex );
	}

	public void setCharacterStream( int parameterIndex, Reader reader, int length ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setCharacterStream( parameterIndex, reader, length );
		recordParameter( reader, parameterIndex );
	}

	public void setClob( int parameterIndex, Clob x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setClob( parameterIndex, x );
		recordParameter( x, parameterIndex );
	}

	public void setDate( int parameterIndex, Date x, Calendar cal ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setDate( parameterIndex, x, cal );
		// Only the Date is recorded. The Calendar reaches the driver but not the list.
		recordParameter( x, parameterIndex );
	}

	public void setDate( int parameterIndex, Date x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setDate( parameterIndex, x );
		recordParameter( x, parameterIndex );
	}

	public void setDouble( int parameterIndex, double x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setDouble( parameterIndex, x );
		recordParameter( new Double( x ), parameterIndex );
	}

	public void setFloat( int parameterIndex, float x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setFloat( parameterIndex, x );
		recordParameter( new Float( x ), parameterIndex );
	}

	public void setInt( int parameterIndex, int x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setInt( parameterIndex, x );
		recordParameter( new Integer( x ), parameterIndex );
	}

	public void setLong( int parameterIndex, long x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setLong( parameterIndex, x );
		recordParameter( new Long( x ), parameterIndex );
	}

	public void setNull( int parameterIndex, int sqlType, String typeName ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setNull( parameterIndex, sqlType, typeName );
		// Recording null makes an SQL NULL look the same in the list as an index that was never
		// set.
		recordParameter( null, parameterIndex );
	}

	public void setNull( int parameterIndex, int sqlType ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setNull( parameterIndex, sqlType );
		recordParameter( null, parameterIndex );
	}

	public void setObject( int parameterIndex, Object x, int targetSqlType ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setObject( parameterIndex, x, targetSqlType );
		// The target type is not recorded, only x.
		recordParameter( x, parameterIndex );
	}

	public void setObject( int parameterIndex, Object x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setObject( parameterIndex, x );
		// With no type given, the driver chooses the SQL type from x's class.
		recordParameter( x, parameterIndex );
	}

	public void setObject( int parameterIndex, Object x, int targetSqlType, int scale ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setObject( parameterIndex, x, targetSqlType, scale );
		recordParameter( x, parameterIndex );
	}

	public void setRef( int parameterIndex, Ref x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setRef( parameterIndex, x );
		recordParameter( x, parameterIndex );
	}

	public void setShort( int parameterIndex, short x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setShort( parameterIndex, x );
		recordParameter( new Short( x ), parameterIndex );
	}

	public void setString( int parameterIndex, String x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setString( parameterIndex, x );
		recordParameter( x, parameterIndex );
	}

	public void setTime( int parameterIndex, Time x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setTime( parameterIndex, x );
		recordParameter( x, parameterIndex );
	}

	public void setTime( int parameterIndex, Time x, Calendar cal ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setTime( parameterIndex, x, cal );
		recordParameter( x, parameterIndex );
	}

	public void setTimestamp( int parameterIndex, Timestamp x, Calendar cal ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setTimestamp( parameterIndex, x, cal );
		recordParameter( x, parameterIndex );
	}

	public void setTimestamp( int parameterIndex, Timestamp x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setTimestamp( parameterIndex, x );
		recordParameter( x, parameterIndex );
	}

	/**
	 * @deprecated
	 */
	public void setUnicodeStream( int parameterIndex, InputStream x, int length ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setUnicodeStream( parameterIndex, x, length );
		// This forwards the deprecated setUnicodeStream and records the stream like the others.
		recordParameter( x, parameterIndex );
	}

	public void setURL( int parameterIndex, URL x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setURL( parameterIndex, x );
		recordParameter( x, parameterIndex );
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		connection.checkClosed();
		// This metadata is not wrapped, so later calls on it skip the connection check.
		return ( (PreparedStatement)statement ).getParameterMetaData();
	}

	/*
	 * JDBC 4 setters, recorded like the ones above.
	 */
	public void setRowId( int parameterIndex, RowId x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setRowId( parameterIndex, x );
		// The JDBC 4 setters follow the same order as above: check, forward, then record.
		recordParameter( x, parameterIndex );
	}

	public void setNString( int parameterIndex, String value ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setNString( parameterIndex, value );
		recordParameter( value, parameterIndex );
	}

	public void setNCharacterStream( int parameterIndex, Reader value, long length ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setNCharacterStream( parameterIndex, value, length );
		// The length is sent to the driver but not recorded.
		recordParameter( value, parameterIndex );
	}

	public void setNClob( int parameterIndex, NClob value ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setNClob( parameterIndex, value );
		recordParameter( value, parameterIndex );
	}

	public void setClob( int parameterIndex, Reader reader, long length ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setClob( parameterIndex, reader, length );
		recordParameter( reader, parameterIndex );
	}

	public void setBlob( int parameterIndex, InputStream inputStream, long length ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setBlob( parameterIndex, inputStream, length );
		recordParameter( inputStream, parameterIndex );
	}

	public void setNClob( int parameterIndex, Reader reader, long length ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setNClob( parameterIndex, reader, length );
		recordParameter( reader, parameterIndex );
	}

	public void setSQLXML( int parameterIndex, SQLXML xmlObject ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setSQLXML( parameterIndex, xmlObject );
		// The SQLXML object is recorded by reference.
		recordParameter( xmlObject, parameterIndex );
	}

	public void setAsciiStream( int parameterIndex, InputStream x, long length ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setAsciiStream( parameterIndex, x, length );
		recordParameter( x, parameterIndex );
	}

	public void setBinaryStream( int parameterIndex, InputStream x, long length ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setBinaryStream( parameterIndex, x, length );
		recordParameter( x, parameterIndex );
	}

	public void setCharacterStream( int parameterIndex, Reader reader, long length ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setCharacterStream( parameterIndex, reader, length );
		recordParameter( reader, parameterIndex );
	}

	public void setAsciiStream( int parameterIndex, InputStream x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setAsciiStream( parameterIndex, x );
		// The no-length stream forms also record only the stream object.
		recordParameter( x, parameterIndex );
	}

	public void setBinaryStream( int parameterIndex, InputStream x ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setBinaryStream( parameterIndex, x );
		recordParameter( x, parameterIndex );
	}

	public void setCharacterStream( int parameterIndex, Reader reader ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setCharacterStream( parameterIndex, reader );
		recordParameter( reader, parameterIndex );
	}

	public void setNCharacterStream( int parameterIndex, Reader value ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setNCharacterStream( parameterIndex, value );
		recordParameter( value, parameterIndex );
	}

	public void setClob( int parameterIndex, Reader reader ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setClob( parameterIndex, reader );
		recordParameter( reader, parameterIndex );
	}

	public void setBlob( int parameterIndex, InputStream inputStream ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setBlob( parameterIndex, inputStream );
		recordParameter( inputStream, parameterIndex );
	}

	public void setNClob( int parameterIndex, Reader reader ) throws SQLException {
		connection.checkClosed();
		( (PreparedStatement)statement ).setNClob( parameterIndex, reader );
		// The last recorded setter, following the same order: check, forward to the driver, record
		// the reader.
		recordParameter( reader, parameterIndex );
	}

}
