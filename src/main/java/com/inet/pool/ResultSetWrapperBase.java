/*
 * Forwards each ResultSet call to the driver result set held in resultSet, after first calling
 * checkClosed on the logical connection (ConnectionWrapper) the result set belongs to; if that
 * check throws, the driver result set is not reached. The three fields are set once by the
 * constructor, which ResultSetWrapper calls through its own constructor. Besides unwrap, only
 * getStatement and getMetaData hand back pool objects. Values, streams, LOBs, arrays and row ids
 * come straight from the driver. close, isClosed, unwrap and isWrapperFor call the driver without
 * the connection check.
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
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Result set wrapper base. Every call checks the connection first, then calls the wrapped result
 * set.
 */
public class ResultSetWrapperBase implements ResultSet {

	/**
	 * The logical connection whose checkClosed guards the forwarded calls; no method of this class
	 * reassigns it, so the guard follows that one connection for the life of the result set.
	 */
	ConnectionWrapper connection;

	/** the statement wrapper that made this result set; null for metadata result sets */
	StatementWrapperBase owner;

	/**
	 * The driver result set every call ends at; getMetaData hands its metadata to
	 * PoolDriver.factory, and unwrap and isWrapperFor fall back to it for types this wrapper does
	 * not implement.
	 */
	ResultSet resultSet;

	/**
	 * Stores the arguments as given with no null check: a null connection makes every guarded call
	 * fail with a NullPointerException at checkClosed, while close and isClosed would still reach
	 * the driver.
	 */
	public ResultSetWrapperBase( ConnectionWrapper connection, StatementWrapperBase owner, ResultSet resultSet ) {
		this.connection = connection;
		this.owner = owner;
		this.resultSet = resultSet;
	}

	/**
	 * Returns the statement wrapper passed to the constructor, not the driver's statement, so a
	 * caller that walks from a result set back to its statement stays inside the pool; for a
	 * result set built with a null owner this is null.
	 */
	public Statement getStatement() throws SQLException {
		connection.checkClosed();
		return owner;
	}

	/**
	 * The driver metadata is not handed out directly but passed to PoolDriver.factory together
	 * with the same logical connection, so the metadata object is tied to that connection as well.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSetMetaData( connection, resultSet.getMetaData() );
	}

	/**
	 * Closes only the driver result set, without the connection check, so it can still be called
	 * after the logical connection was closed; the owner statement wrapper is not told about it
	 * here.
	 */
	public void close() throws SQLException {
		resultSet.close();
	}

	/**
	 * Asks the driver directly and skips the connection check, so the state can be read even when
	 * the logical connection refuses every other call.
	 */
	public boolean isClosed() throws SQLException {
		return resultSet.isClosed();
	}

	/**
	 * The check runs before each row move, so a loop such as while( rs.next() ) stops with the
	 * check's exception on the first step after the logical connection is closed, instead of
	 * reading on.
	 */
	public boolean next() throws SQLException {
		connection.checkClosed();
		return resultSet.next();
	}

	/**
	 * Refers to the column read last through this result set, so it must follow one of the
	 * getters; the check here does not reset what the driver remembers.
	 */
	public boolean wasNull() throws SQLException {
		connection.checkClosed();
		return resultSet.wasNull();
	}

	/**
	 * The getters by index use the JDBC numbering that starts at 1: getString( 1 ) is the first
	 * column, and index 0 is rejected by the driver, not by this wrapper.
	 */
	public String getString( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getString( columnIndex );
	}

	public boolean getBoolean( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getBoolean( columnIndex );
	}

	public byte getByte( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getByte( columnIndex );
	}

	public short getShort( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getShort( columnIndex );
	}

	public int getInt( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getInt( columnIndex );
	}

	public long getLong( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getLong( columnIndex );
	}

	public float getFloat( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getFloat( columnIndex );
	}

	public double getDouble( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getDouble( columnIndex );
	}

	/**
	 * This getter with a scale is deprecated in ResultSet; it is forwarded unchanged, so the
	 * rounding is whatever the driver does.
	 */
	public BigDecimal getBigDecimal( int columnIndex, int scale ) throws SQLException {
		connection.checkClosed();
		return resultSet.getBigDecimal( columnIndex, scale );
	}

	public byte[] getBytes( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getBytes( columnIndex );
	}

	public Date getDate( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getDate( columnIndex );
	}

	public Time getTime( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getTime( columnIndex );
	}

	public Timestamp getTimestamp( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getTimestamp( columnIndex );
	}

	/**
	 * The stream returned is the driver's own object; once it is handed out, reading from it no
	 * longer passes through checkClosed.
	 */
	public InputStream getAsciiStream( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getAsciiStream( columnIndex );
	}

	/**
	 * Deprecated in ResultSet; forwarded like the other streams, with the same rule that later
	 * reads bypass the connection check.
	 */
	public InputStream getUnicodeStream( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getUnicodeStream( columnIndex );
	}

	public InputStream getBinaryStream( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getBinaryStream( columnIndex );
	}

	/**
	 * The getters by label resolve the name in the driver; when two columns share a label, which
	 * column is read is up to the driver.
	 */
	public String getString( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getString( columnLabel );
	}

	public boolean getBoolean( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getBoolean( columnLabel );
	}

	public byte getByte( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getByte( columnLabel );
	}

	public short getShort( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getShort( columnLabel );
	}

	public int getInt( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getInt( columnLabel );
	}

	public long getLong( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getLong( columnLabel );
	}

	public float getFloat( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getFloat( columnLabel );
	}

	public double getDouble( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getDouble( columnLabel );
	}

	public BigDecimal getBigDecimal( String columnLabel, int scale ) throws SQLException {
		connection.checkClosed();
		return resultSet.getBigDecimal( columnLabel, scale );
	}

	public byte[] getBytes( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getBytes( columnLabel );
	}

	public Date getDate( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getDate( columnLabel );
	}

	public Time getTime( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getTime( columnLabel );
	}

	public Timestamp getTimestamp( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getTimestamp( columnLabel );
	}

	public InputStream getAsciiStream( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getAsciiStream( columnLabel );
	}

	public InputStream getUnicodeStream( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getUnicodeStream( columnLabel );
	}

	public InputStream getBinaryStream( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getBinaryStream( columnLabel );
	}

	/**
	 * The warnings object comes from the driver and is not wrapped; getNextWarning on it reaches
	 * the driver without a check.
	 */
	public SQLWarning getWarnings() throws SQLException {
		connection.checkClosed();
		return resultSet.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		connection.checkClosed();
		resultSet.clearWarnings();
	}

	public String getCursorName() throws SQLException {
		connection.checkClosed();
		return resultSet.getCursorName();
	}

	/**
	 * The returned object is whatever the driver maps the column to; it is not wrapped, even if it
	 * is a driver LOB or array.
	 */
	public Object getObject( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getObject( columnIndex );
	}

	public Object getObject( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getObject( columnLabel );
	}

	/**
	 * Turns a label into the 1-based index the index getters take, so a caller can look the column
	 * up once and then read by index inside a loop.
	 */
	public int findColumn( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.findColumn( columnLabel );
	}

	public Reader getCharacterStream( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getCharacterStream( columnIndex );
	}

	public Reader getCharacterStream( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getCharacterStream( columnLabel );
	}

	/**
	 * The form without a scale keeps the full precision the driver returns.
	 */
	public BigDecimal getBigDecimal( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getBigDecimal( columnIndex );
	}

	public BigDecimal getBigDecimal( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getBigDecimal( columnLabel );
	}

	/**
	 * These position queries only read the cursor state, yet they still run the check, so they
	 * throw on a closed logical connection just like a move.
	 */
	public boolean isBeforeFirst() throws SQLException {
		connection.checkClosed();
		return resultSet.isBeforeFirst();
	}

	public boolean isAfterLast() throws SQLException {
		connection.checkClosed();
		return resultSet.isAfterLast();
	}

	public boolean isFirst() throws SQLException {
		connection.checkClosed();
		return resultSet.isFirst();
	}

	public boolean isLast() throws SQLException {
		connection.checkClosed();
		return resultSet.isLast();
	}

	/**
	 * The absolute moves need a scrollable result set; on one of type TYPE_FORWARD_ONLY the driver
	 * rejects them, since this wrapper passes the call through without looking at getType.
	 */
	public void beforeFirst() throws SQLException {
		connection.checkClosed();
		resultSet.beforeFirst();
	}

	public void afterLast() throws SQLException {
		connection.checkClosed();
		resultSet.afterLast();
	}

	public boolean first() throws SQLException {
		connection.checkClosed();
		return resultSet.first();
	}

	public boolean last() throws SQLException {
		connection.checkClosed();
		return resultSet.last();
	}

	public int getRow() throws SQLException {
		connection.checkClosed();
		return resultSet.getRow();
	}

	/**
	 * Negative rows count from the end: absolute( -1 ) moves to the last row, absolute( 2 ) to the
	 * second; the meaning is the driver's, not computed here.
	 */
	public boolean absolute( int row ) throws SQLException {
		connection.checkClosed();
		return resultSet.absolute( row );
	}

	/**
	 * Moves from the current row: on row 5, relative( -2 ) lands on row 3 and relative( 0 ) stays;
	 * it needs a current row, which the driver checks.
	 */
	public boolean relative( int rows ) throws SQLException {
		connection.checkClosed();
		return resultSet.relative( rows );
	}

	public boolean previous() throws SQLException {
		connection.checkClosed();
		return resultSet.previous();
	}

	/**
	 * Direction and size are hints to the driver; the wrapper keeps no copy, so getFetchDirection
	 * and getFetchSize always report what the driver holds.
	 */
	public void setFetchDirection( int direction ) throws SQLException {
		connection.checkClosed();
		resultSet.setFetchDirection( direction );
	}

	public int getFetchDirection() throws SQLException {
		connection.checkClosed();
		return resultSet.getFetchDirection();
	}

	public void setFetchSize( int rows ) throws SQLException {
		connection.checkClosed();
		resultSet.setFetchSize( rows );
	}

	public int getFetchSize() throws SQLException {
		connection.checkClosed();
		return resultSet.getFetchSize();
	}

	/**
	 * Type and concurrency decide which of the cursor moves and update methods the driver accepts;
	 * the wrapper forwards them without using them itself.
	 */
	public int getType() throws SQLException {
		connection.checkClosed();
		return resultSet.getType();
	}

	public int getConcurrency() throws SQLException {
		connection.checkClosed();
		return resultSet.getConcurrency();
	}

	/**
	 * Whether the driver can see an update, insert or delete of the current row is up to the
	 * driver; the answer is passed on unchanged.
	 */
	public boolean rowUpdated() throws SQLException {
		connection.checkClosed();
		return resultSet.rowUpdated();
	}

	public boolean rowInserted() throws SQLException {
		connection.checkClosed();
		return resultSet.rowInserted();
	}

	public boolean rowDeleted() throws SQLException {
		connection.checkClosed();
		return resultSet.rowDeleted();
	}

	/**
	 * The update methods change only the current row or the insert row held by the driver; nothing
	 * reaches the database until updateRow or insertRow is called.
	 */
	public void updateNull( int columnIndex ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNull( columnIndex );
	}

	public void updateBoolean( int columnIndex, boolean x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBoolean( columnIndex, x );
	}

	public void updateByte( int columnIndex, byte x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateByte( columnIndex, x );
	}

	public void updateShort( int columnIndex, short x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateShort( columnIndex, x );
	}

	public void updateInt( int columnIndex, int x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateInt( columnIndex, x );
	}

	public void updateLong( int columnIndex, long x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateLong( columnIndex, x );
	}

	public void updateFloat( int columnIndex, float x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateFloat( columnIndex, x );
	}

	public void updateDouble( int columnIndex, double x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateDouble( columnIndex, x );
	}

	public void updateBigDecimal( int columnIndex, BigDecimal x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBigDecimal( columnIndex, x );
	}

	public void updateString( int columnIndex, String x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateString( columnIndex, x );
	}

	public void updateBytes( int columnIndex, byte[] x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBytes( columnIndex, x );
	}

	public void updateDate( int columnIndex, Date x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateDate( columnIndex, x );
	}

	public void updateTime( int columnIndex, Time x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateTime( columnIndex, x );
	}

	public void updateTimestamp( int columnIndex, Timestamp x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateTimestamp( columnIndex, x );
	}

	/**
	 * The int length forms are forwarded as int; the long forms further down are separate
	 * overloads and reach the driver's long methods.
	 */
	public void updateAsciiStream( int columnIndex, InputStream x, int length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateAsciiStream( columnIndex, x, length );
	}

	public void updateBinaryStream( int columnIndex, InputStream x, int length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBinaryStream( columnIndex, x, length );
	}

	public void updateCharacterStream( int columnIndex, Reader x, int length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateCharacterStream( columnIndex, x, length );
	}

	/**
	 * scaleOrLength is a scale for decimal values and a length for streams and readers; the driver
	 * reads it by the type of x.
	 */
	public void updateObject( int columnIndex, Object x, int scaleOrLength ) throws SQLException {
		connection.checkClosed();
		resultSet.updateObject( columnIndex, x, scaleOrLength );
	}

	public void updateObject( int columnIndex, Object x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateObject( columnIndex, x );
	}

	public void updateNull( String columnLabel ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNull( columnLabel );
	}

	public void updateBoolean( String columnLabel, boolean x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBoolean( columnLabel, x );
	}

	public void updateByte( String columnLabel, byte x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateByte( columnLabel, x );
	}

	public void updateShort( String columnLabel, short x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateShort( columnLabel, x );
	}

	public void updateInt( String columnLabel, int x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateInt( columnLabel, x );
	}

	public void updateLong( String columnLabel, long x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateLong( columnLabel, x );
	}

	public void updateFloat( String columnLabel, float x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateFloat( columnLabel, x );
	}

	public void updateDouble( String columnLabel, double x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateDouble( columnLabel, x );
	}

	public void updateBigDecimal( String columnLabel, BigDecimal x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBigDecimal( columnLabel, x );
	}

	public void updateString( String columnLabel, String x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateString( columnLabel, x );
	}

	public void updateBytes( String columnLabel, byte[] x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBytes( columnLabel, x );
	}

	public void updateDate( String columnLabel, Date x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateDate( columnLabel, x );
	}

	public void updateTime( String columnLabel, Time x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateTime( columnLabel, x );
	}

	public void updateTimestamp( String columnLabel, Timestamp x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateTimestamp( columnLabel, x );
	}

	public void updateAsciiStream( String columnLabel, InputStream x, int length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateAsciiStream( columnLabel, x, length );
	}

	public void updateBinaryStream( String columnLabel, InputStream x, int length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBinaryStream( columnLabel, x, length );
	}

	public void updateCharacterStream( String columnLabel, Reader reader, int length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateCharacterStream( columnLabel, reader, length );
	}

	public void updateObject( String columnLabel, Object x, int scaleOrLength ) throws SQLException {
		connection.checkClosed();
		resultSet.updateObject( columnLabel, x, scaleOrLength );
	}

	public void updateObject( String columnLabel, Object x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateObject( columnLabel, x );
	}

	/**
	 * Writes the insert row to the database, so it only works after moveToInsertRow has put the
	 * cursor there.
	 */
	public void insertRow() throws SQLException {
		connection.checkClosed();
		resultSet.insertRow();
	}

	/**
	 * Sends the pending update calls of the current row to the database; calling it on the insert
	 * row is rejected by the driver.
	 */
	public void updateRow() throws SQLException {
		connection.checkClosed();
		resultSet.updateRow();
	}

	/**
	 * Removes the current row both from the result set and the database; the cursor position
	 * afterward is driver specific.
	 */
	public void deleteRow() throws SQLException {
		connection.checkClosed();
		resultSet.deleteRow();
	}

	/**
	 * Reloads the current row from the database and drops update calls not yet sent by updateRow.
	 */
	public void refreshRow() throws SQLException {
		connection.checkClosed();
		resultSet.refreshRow();
	}

	/**
	 * Discards the update calls made on the current row since the last updateRow; after updateRow
	 * there is nothing left for it to undo.
	 */
	public void cancelRowUpdates() throws SQLException {
		connection.checkClosed();
		resultSet.cancelRowUpdates();
	}

	/**
	 * Keeps the current position in the driver, so moveToCurrentRow can return to it after
	 * insertRow.
	 */
	public void moveToInsertRow() throws SQLException {
		connection.checkClosed();
		resultSet.moveToInsertRow();
	}

	public void moveToCurrentRow() throws SQLException {
		connection.checkClosed();
		resultSet.moveToCurrentRow();
	}

	/**
	 * The type map goes to the driver as given; the wrapper neither copies it nor adds entries
	 * from the connection.
	 */
	public Object getObject( int columnIndex, Map<String, Class<?>> map ) throws SQLException {
		connection.checkClosed();
		return resultSet.getObject( columnIndex, map );
	}

	public Ref getRef( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getRef( columnIndex );
	}

	/**
	 * The LOB and array objects come straight from the driver and are not wrapped, so later calls
	 * on them pass no connection check.
	 */
	public Blob getBlob( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getBlob( columnIndex );
	}

	public Clob getClob( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getClob( columnIndex );
	}

	public Array getArray( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getArray( columnIndex );
	}

	public Object getObject( String columnLabel, Map<String, Class<?>> map ) throws SQLException {
		connection.checkClosed();
		return resultSet.getObject( columnLabel, map );
	}

	public Ref getRef( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getRef( columnLabel );
	}

	public Blob getBlob( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getBlob( columnLabel );
	}

	public Clob getClob( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getClob( columnLabel );
	}

	public Array getArray( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getArray( columnLabel );
	}

	/**
	 * The Calendar tells the driver which time zone to build the value in; the wrapper passes it
	 * on as is.
	 */
	public Date getDate( int columnIndex, Calendar cal ) throws SQLException {
		connection.checkClosed();
		return resultSet.getDate( columnIndex, cal );
	}

	public Date getDate( String columnLabel, Calendar cal ) throws SQLException {
		connection.checkClosed();
		return resultSet.getDate( columnLabel, cal );
	}

	public Time getTime( int columnIndex, Calendar cal ) throws SQLException {
		connection.checkClosed();
		return resultSet.getTime( columnIndex, cal );
	}

	public Time getTime( String columnLabel, Calendar cal ) throws SQLException {
		connection.checkClosed();
		return resultSet.getTime( columnLabel, cal );
	}

	public Timestamp getTimestamp( int columnIndex, Calendar cal ) throws SQLException {
		connection.checkClosed();
		return resultSet.getTimestamp( columnIndex, cal );
	}

	public Timestamp getTimestamp( String columnLabel, Calendar cal ) throws SQLException {
		connection.checkClosed();
		return resultSet.getTimestamp( columnLabel, cal );
	}

	/**
	 * A value the driver can not turn into a URL makes the driver throw; this wrapper adds no
	 * handling of its own.
	 */
	public java.net.URL getURL( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getURL( columnIndex );
	}

	public java.net.URL getURL( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getURL( columnLabel );
	}

	public void updateRef( int columnIndex, Ref x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateRef( columnIndex, x );
	}

	public void updateRef( String columnLabel, Ref x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateRef( columnLabel, x );
	}

	public void updateBlob( int columnIndex, Blob x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBlob( columnIndex, x );
	}

	public void updateBlob( String columnLabel, Blob x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBlob( columnLabel, x );
	}

	public void updateClob( int columnIndex, Clob x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateClob( columnIndex, x );
	}

	public void updateClob( String columnLabel, Clob x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateClob( columnLabel, x );
	}

	public void updateArray( int columnIndex, Array x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateArray( columnIndex, x );
	}

	public void updateArray( String columnLabel, Array x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateArray( columnLabel, x );
	}

	/**
	 * The RowId belongs to the driver and is not wrapped; it can be given back to updateRowId of
	 * this result set.
	 */
	public RowId getRowId( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getRowId( columnIndex );
	}

	public RowId getRowId( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getRowId( columnLabel );
	}

	public void updateRowId( int columnIndex, RowId x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateRowId( columnIndex, x );
	}

	public void updateRowId( String columnLabel, RowId x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateRowId( columnLabel, x );
	}

	/**
	 * Reports whether the driver keeps the result set open across a commit; the pool does not
	 * change this value.
	 */
	public int getHoldability() throws SQLException {
		connection.checkClosed();
		return resultSet.getHoldability();
	}

	/**
	 * The N forms are for national character data and go to the matching N methods of the driver,
	 * not to the plain string methods.
	 */
	public void updateNString( int columnIndex, String nString ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNString( columnIndex, nString );
	}

	public void updateNString( String columnLabel, String nString ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNString( columnLabel, nString );
	}

	public void updateNClob( int columnIndex, NClob nClob ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNClob( columnIndex, nClob );
	}

	public void updateNClob( String columnLabel, NClob nClob ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNClob( columnLabel, nClob );
	}

	public NClob getNClob( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getNClob( columnIndex );
	}

	public NClob getNClob( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getNClob( columnLabel );
	}

	public SQLXML getSQLXML( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getSQLXML( columnIndex );
	}

	public SQLXML getSQLXML( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getSQLXML( columnLabel );
	}

	public void updateSQLXML( int columnIndex, SQLXML xmlObject ) throws SQLException {
		connection.checkClosed();
		resultSet.updateSQLXML( columnIndex, xmlObject );
	}

	public void updateSQLXML( String columnLabel, SQLXML xmlObject ) throws SQLException {
		connection.checkClosed();
		resultSet.updateSQLXML( columnLabel, xmlObject );
	}

	public String getNString( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getNString( columnIndex );
	}

	public String getNString( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getNString( columnLabel );
	}

	public Reader getNCharacterStream( int columnIndex ) throws SQLException {
		connection.checkClosed();
		return resultSet.getNCharacterStream( columnIndex );
	}

	public Reader getNCharacterStream( String columnLabel ) throws SQLException {
		connection.checkClosed();
		return resultSet.getNCharacterStream( columnLabel );
	}

	/**
	 * These overloads take a long length and call the long methods of the driver, so lengths above
	 * the int range reach it intact.
	 */
	public void updateNCharacterStream( int columnIndex, Reader x, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNCharacterStream( columnIndex, x, length );
	}

	public void updateNCharacterStream( String columnLabel, Reader reader, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNCharacterStream( columnLabel, reader, length );
	}

	public void updateAsciiStream( int columnIndex, InputStream x, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateAsciiStream( columnIndex, x, length );
	}

	public void updateBinaryStream( int columnIndex, InputStream x, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBinaryStream( columnIndex, x, length );
	}

	public void updateCharacterStream( int columnIndex, Reader x, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateCharacterStream( columnIndex, x, length );
	}

	public void updateAsciiStream( String columnLabel, InputStream x, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateAsciiStream( columnLabel, x, length );
	}

	public void updateBinaryStream( String columnLabel, InputStream x, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBinaryStream( columnLabel, x, length );
	}

	public void updateCharacterStream( String columnLabel, Reader reader, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateCharacterStream( columnLabel, reader, length );
	}

	public void updateBlob( int columnIndex, InputStream inputStream, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBlob( columnIndex, inputStream, length );
	}

	public void updateBlob( String columnLabel, InputStream inputStream, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBlob( columnLabel, inputStream, length );
	}

	public void updateClob( int columnIndex, Reader reader, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateClob( columnIndex, reader, length );
	}

	public void updateClob( String columnLabel, Reader reader, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateClob( columnLabel, reader, length );
	}

	public void updateNClob( int columnIndex, Reader reader, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNClob( columnIndex, reader, length );
	}

	public void updateNClob( String columnLabel, Reader reader, long length ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNClob( columnLabel, reader, length );
	}

	/**
	 * The forms without a length let the driver read the stream or reader to its end; the stream
	 * is not read before the driver gets it.
	 */
	public void updateNCharacterStream( int columnIndex, Reader x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNCharacterStream( columnIndex, x );
	}

	public void updateNCharacterStream( String columnLabel, Reader reader ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNCharacterStream( columnLabel, reader );
	}

	public void updateAsciiStream( int columnIndex, InputStream x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateAsciiStream( columnIndex, x );
	}

	public void updateBinaryStream( int columnIndex, InputStream x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBinaryStream( columnIndex, x );
	}

	public void updateCharacterStream( int columnIndex, Reader x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateCharacterStream( columnIndex, x );
	}

	public void updateAsciiStream( String columnLabel, InputStream x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateAsciiStream( columnLabel, x );
	}

	public void updateBinaryStream( String columnLabel, InputStream x ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBinaryStream( columnLabel, x );
	}

	public void updateCharacterStream( String columnLabel, Reader reader ) throws SQLException {
		connection.checkClosed();
		resultSet.updateCharacterStream( columnLabel, reader );
	}

	public void updateBlob( int columnIndex, InputStream inputStream ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBlob( columnIndex, inputStream );
	}

	public void updateBlob( String columnLabel, InputStream inputStream ) throws SQLException {
		connection.checkClosed();
		resultSet.updateBlob( columnLabel, inputStream );
	}

	public void updateClob( int columnIndex, Reader reader ) throws SQLException {
		connection.checkClosed();
		resultSet.updateClob( columnIndex, reader );
	}

	public void updateClob( String columnLabel, Reader reader ) throws SQLException {
		connection.checkClosed();
		resultSet.updateClob( columnLabel, reader );
	}

	public void updateNClob( int columnIndex, Reader reader ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNClob( columnIndex, reader );
	}

	public void updateNClob( String columnLabel, Reader reader ) throws SQLException {
		connection.checkClosed();
		resultSet.updateNClob( columnLabel, reader );
	}

	/**
	 * The driver converts the column to the asked class; a class it does not support makes it
	 * throw.
	 */
	public <T> T getObject( int columnIndex, Class<T> type ) throws SQLException {
		connection.checkClosed();
		return resultSet.getObject( columnIndex, type );
	}

	public <T> T getObject( String columnLabel, Class<T> type ) throws SQLException {
		connection.checkClosed();
		return resultSet.getObject( columnLabel, type );
	}

	/**
	 * Example: unwrap( ResultSet.class ) returns this wrapper, because it implements ResultSet,
	 * while a driver specific interface makes the wrapped result set answer; no connection check
	 * is made.
	 */
	public <T> T unwrap( Class<T> iface ) throws SQLException {
		return iface.isInstance( this ) ? iface.cast( this ) : resultSet.unwrap( iface );
	}

	/**
	 * Mirrors unwrap: true for types this wrapper implements, otherwise the driver result set
	 * decides, again without the connection check.
	 */
	public boolean isWrapperFor( Class<?> iface ) throws SQLException {
		return iface.isInstance( this ) || resultSet.isWrapperFor( iface );
	}
}
