/*
 * Wraps a driver's CallableStatement so that each call made through a pooled connection first goes
 * to the owning ConnectionWrapper's checkClosed and then to the driver statement, whose result is
 * returned unchanged. Indexed setters, execution and parameter recording are inherited from
 * ParameterRecordingStatement. The methods here add what a callable statement has on top of that:
 * reading OUT parameters by index or by name, registering them, and setting parameters by name.
 * Objects returned here, such as Blob, Clob, Array, SQLXML or Reader, are the driver's own objects
 * and are not wrapped.
 */
package com.inet.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * wrapper callable statementu, kazde volani po kontrole preda obalenemu statementu
 * The wrapper for a CallableStatement.
 * 
 */
public class CallableStatementWrapper extends ParameterRecordingStatement implements CallableStatement
{
  
  /**
   * The factory creates this for every CallableStatement.
   * Every method below casts delegate back to CallableStatement, so the delegate must stay a
   * callable statement like the one passed here, or each call fails with ClassCastException.
   */
  public CallableStatementWrapper( ConnectionWrapper connection, CallableStatement callable, String sql )
  {
    // The parent constructor stores the connection, keeps the callable as the statement it wraps
    // and records the SQL text. The inherited indexed setters, execute, executeQuery and
    // executeUpdate then act on this same driver object.
    super( connection, callable, sql );
  }

  /**
   * Each method checks the connection first. If it is closed, the delegate is never reached, so no
   * value is read or set and the driver raises none of its own exceptions.
   */
  public Array getArray(int i) throws SQLException
  {
    connection.checkClosed();
    // parameterIndex is 1-based and counts every ? marker in the call text, including IN markers.
    // For example, in "{call p(?, ?)}" the second marker is index 2. The index is passed through
    // unchanged.
    return ((CallableStatement) delegate).getArray(i);
  }

  
  public java.math.BigDecimal getBigDecimal(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // Hands back the driver's BigDecimal as is. JDBC returns null for an SQL NULL here.
    return ((CallableStatement) delegate).getBigDecimal(parameterIndex);
  }

  
  public java.math.BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
  {
    connection.checkClosed();
    // This is the scale overload that CallableStatement marks deprecated. Both arguments go
    // through untouched, and no rounding happens in the wrapper.
    return ((CallableStatement) delegate).getBigDecimal(parameterIndex, scale);
  }

  
  public Blob getBlob(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // The Blob belongs to the driver connection. The wrapper keeps no reference to it.
    return ((CallableStatement) delegate).getBlob(parameterIndex);
  }

  
  public boolean getBoolean(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // For an SQL NULL, JDBC returns false here. Only a following wasNull call tells a NULL apart
    // from a real false.
    return ((CallableStatement) delegate).getBoolean(parameterIndex);
  }

  
  public byte getByte(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // Like the other primitive getters, this yields 0 for an SQL NULL. Call wasNull to tell it
    // from a stored 0.
    return ((CallableStatement) delegate).getByte(parameterIndex);
  }

  
  public byte[] getBytes(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // The returned array comes from the driver. The wrapper makes no copy of it.
    return ((CallableStatement) delegate).getBytes(parameterIndex);
  }

  
  public Clob getClob(int i) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getClob(i);
  }

  
  public Date getDate(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // The driver's java.sql.Date is returned as produced, with no time zone adjustment here.
    return ((CallableStatement) delegate).getDate(parameterIndex);
  }

  
  public Date getDate(int parameterIndex, Calendar cal) throws SQLException
  {
    connection.checkClosed();
    // The driver uses cal to build the date when the database value carries no time zone. The
    // Calendar is passed through and not kept.
    return ((CallableStatement) delegate).getDate(parameterIndex, cal);
  }

  
  public double getDouble(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // Returns 0.0 for an SQL NULL, so pair it with wasNull when NULL matters.
    return ((CallableStatement) delegate).getDouble(parameterIndex);
  }

  
  public float getFloat(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getFloat(parameterIndex);
  }

  
  public int getInt(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getInt(parameterIndex);
  }

  
  public long getLong(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getLong(parameterIndex);
  }

  
  public Object getObject(int i, Map map) throws SQLException
  {
    connection.checkClosed();
    // map is the raw Map of SQL type names to Java classes that the driver uses for user-defined
    // types. It is handed over without a check or a copy.
    return ((CallableStatement) delegate).getObject(i, map);
  }

  
  public Object getObject(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // The driver picks the Java type from the parameter's registered SQL type.
    return ((CallableStatement) delegate).getObject(parameterIndex);
  }

  
  public Ref getRef(int i) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getRef(i);
  }

  
  public short getShort(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getShort(parameterIndex);
  }

  
  public String getString(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // A null result means SQL NULL. Unlike the primitive getters, no wasNull call is needed.
    return ((CallableStatement) delegate).getString(parameterIndex);
  }

  
  public Time getTime(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getTime(parameterIndex);
  }

  
  public Time getTime(int parameterIndex, Calendar cal) throws SQLException
  {
    connection.checkClosed();
    // cal only guides the driver's conversion. It is not stored in the wrapper.
    return ((CallableStatement) delegate).getTime(parameterIndex, cal);
  }

  
  public Timestamp getTimestamp(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getTimestamp(parameterIndex);
  }

  
  public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
  {
    connection.checkClosed();
    // Same as getTimestamp(int), with the Calendar forwarded for the driver's time zone handling.
    return ((CallableStatement) delegate).getTimestamp(parameterIndex, cal);
  }

  
  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
  {
    // scale is the number of digits right of the decimal point for NUMERIC or DECIMAL outputs. OUT
    // parameters must be registered before the statement runs, or the getters above have no type
    // to read.
    connection.checkClosed();
    ((CallableStatement) delegate).registerOutParameter(parameterIndex, sqlType, scale);
  }

  
  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
  {
    // sqlType is a java.sql.Types constant. The wrapper neither checks nor records it.
    connection.checkClosed();
    ((CallableStatement) delegate).registerOutParameter(parameterIndex, sqlType);
  }

  
  public void registerOutParameter(int i, int sqlType, String typeName) throws SQLException
  {
    // typeName names a user-defined or REF type for the driver. It is forwarded as given.
    connection.checkClosed();
    ((CallableStatement) delegate).registerOutParameter(i, sqlType, typeName);
  }

  
  public boolean wasNull() throws SQLException
  {
    connection.checkClosed();
    // Reports on the most recent OUT parameter read by the driver statement. Because no getter
    // here caches values, that is the last getter called through this wrapper.
    return ((CallableStatement) delegate).wasNull();
  }

    
  public void setNull(int i, int sqlType, String typeName) throws SQLException
  {
    // This overrides the parent's indexed setNull and only forwards the call. Nothing is written
    // to the recorded parameters list at index i, so any value recorded there earlier stays in the
    // list.
    connection.checkClosed();
    ((CallableStatement) delegate).setNull(i, sqlType, typeName);
  }

  
  public URL getURL(int i) throws SQLException
  {
    connection.checkClosed();
    // The URL is the driver's object, returned as is.
    return ((CallableStatement) delegate).getURL(i);
  }

  
  public void setAsciiStream( String name, InputStream x, int length) throws SQLException
  {
    // Named setters store nothing in the recorded parameters list, because that list is kept by
    // position only. name must match a parameter name the driver knows for the procedure. length
    // is the number of bytes to read from x.
    connection.checkClosed();
    ((CallableStatement) delegate).setAsciiStream(name, x, length);
  }

  
  public void setBigDecimal( String name, java.math.BigDecimal bigdecimal) throws SQLException
  {
    // Like every named setter, this forwards the value once, after the access check.
    connection.checkClosed();
    ((CallableStatement) delegate).setBigDecimal(name, bigdecimal);
  }

  
  public void setBinaryStream( String name, InputStream x, int length) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setBinaryStream(name, x, length);
  }

  
  public void setBoolean( String name, boolean flag) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setBoolean(name, flag);
  }

  
  public void setByte( String name, byte value) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setByte(name, value);
  }

  
  public void setBytes( String name, byte bytes[]) throws SQLException
  {
    // The byte array is passed by reference. The wrapper does not copy it.
    connection.checkClosed();
    ((CallableStatement) delegate).setBytes(name, bytes);
  }

  
  public void setCharacterStream( String name, Reader reader, int length) throws SQLException
  {
    // length counts characters that the driver reads from reader.
    connection.checkClosed();
    ((CallableStatement) delegate).setCharacterStream(name, reader, length);
  }

  
  public void setDate( String name, Date date) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setDate(name, date);
  }

  
  public void setDate( String name, Date date, Calendar cal) throws SQLException
  {
    // The Calendar is only forwarded. The driver uses it to convert the date.
    connection.checkClosed();
    ((CallableStatement) delegate).setDate(name, date, cal);
  }

  
  public void setDouble( String name, double d) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setDouble(name, d);
  }

  
  public void setFloat( String name, float f) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setFloat(name, f);
  }

  
  public void setInt( String name, int i) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setInt(name, i);
  }

  
  public void setLong( String name, long l) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setLong(name, l);
  }

  
  /**
   * Both named setNull forms only check access and forward, like the indexed
   * setNull(i, sqlType, typeName) above.
   */
  public void setNull(String parameterName, int sqlType) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setNull(parameterName, sqlType);
  }

  
  public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setNull(parameterName, sqlType, typeName);
  }

  
  public void setObject( String name, Object obj) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setObject(name, obj);
  }

  
  public void setObject( String name, Object obj, int targetSqlType) throws SQLException
  {
    // targetSqlType is a java.sql.Types constant that tells the driver how to send obj.
    connection.checkClosed();
    ((CallableStatement) delegate).setObject(name, obj, targetSqlType);
  }

  
  public void setObject( String name, Object obj, int targetSqlType, int scale) throws SQLException
  {
    // scale applies to DECIMAL and NUMERIC targets and is forwarded unchanged.
    connection.checkClosed();
    ((CallableStatement) delegate).setObject(name, obj, targetSqlType, scale);
  }

  
  public void setShort( String name, short value) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setShort(name, value);
  }

  
  public void setString( String name, String s) throws SQLException
  {
    // A null s is forwarded as is, and the driver decides how to send it.
    connection.checkClosed();
    ((CallableStatement) delegate).setString(name, s);
  }

  
  public void setTime( String name, Time time) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setTime(name, time);
  }

  
  public void setTime( String name, Time time, Calendar cal) throws SQLException
  {
    // Same pattern as setTime(String, Time), with the Calendar added for the driver's conversion.
    connection.checkClosed();
    ((CallableStatement) delegate).setTime(name, time, cal);
  }

  
  public void setTimestamp( String name, Timestamp timestamp) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setTimestamp(name, timestamp);
  }

  
  public void setTimestamp( String name, Timestamp timestamp, Calendar cal) throws SQLException
  {
    // timestamp and cal go to the driver exactly as received.
    connection.checkClosed();
    ((CallableStatement) delegate).setTimestamp(name, timestamp, cal);
  }

  
  public void setURL(String name, URL url) throws SQLException
  {
    // The URL object is forwarded unchanged.
    connection.checkClosed();
    ((CallableStatement) delegate).setURL(name, url);
  }

  
  public java.sql.Array getArray(String parameterName) throws SQLException
  {
    connection.checkClosed();
    // Name-based OUT getters mirror the indexed ones above. The driver resolves name to the
    // matching parameter, and the wrapper adds only the access check.
    return ((CallableStatement) delegate).getArray(parameterName);
  }

  
  public java.math.BigDecimal getBigDecimal(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getBigDecimal(parameterName);
  }

  
  public Blob getBlob(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getBlob(parameterName);
  }

  
  public boolean getBoolean(String parameterName) throws SQLException
  {
    connection.checkClosed();
    // Returns false for an SQL NULL, the same as the indexed form. Use wasNull to tell the two
    // apart.
    return ((CallableStatement) delegate).getBoolean(parameterName);
  }

  
  public byte getByte(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getByte(parameterName);
  }

  
  public byte[] getBytes(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getBytes(parameterName);
  }

  
  public Clob getClob(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getClob(parameterName);
  }

  
  public Date getDate(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getDate(parameterName);
  }

  
  public Date getDate(String parameterName, Calendar cal) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getDate(parameterName, cal);
  }

  
  public double getDouble(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getDouble(parameterName);
  }

  
  public float getFloat(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getFloat(parameterName);
  }

  
  public int getInt(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getInt(parameterName);
  }

  
  public long getLong(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getLong(parameterName);
  }

  
  public Object getObject(String parameterName) throws SQLException
  {
    connection.checkClosed();
    // The Java type follows the SQL type registered for this named parameter.
    return ((CallableStatement) delegate).getObject(parameterName);
  }

  
  public Object getObject(String parameterName, Map map) throws SQLException
  {
    connection.checkClosed();
    // The raw type map goes to the driver without copying.
    return ((CallableStatement) delegate).getObject(parameterName, map);
  }

  
  public Ref getRef(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getRef(parameterName);
  }

  
  public short getShort(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getShort(parameterName);
  }

  
  public String getString(String parameterName) throws SQLException
  {
    connection.checkClosed();
    // A null result marks SQL NULL for this named parameter.
    return ((CallableStatement) delegate).getString(parameterName);
  }

  
  public Time getTime(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getTime(parameterName);
  }

  
  public Time getTime(String parameterName, Calendar cal) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getTime(parameterName, cal);
  }

  
  public Timestamp getTimestamp(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getTimestamp(parameterName);
  }

  
  public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getTimestamp(parameterName, cal);
  }

  
  public URL getURL(String parameterName) throws SQLException
  {
    connection.checkClosed();
    // The last named OUT getter. Each of them returns the driver's value unchanged.
    return ((CallableStatement) delegate).getURL(parameterName);
  }

  
  public void registerOutParameter(String parameterName, int sqlType) throws SQLException
  {
    // Registers a named OUT parameter, the counterpart to registerOutParameter(int, int). It must
    // happen before execution.
    connection.checkClosed();
    ((CallableStatement) delegate).registerOutParameter(parameterName, sqlType);
  }

  
  public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
  {
    // scale is forwarded for a NUMERIC or DECIMAL output, as with the indexed form.
    connection.checkClosed();
    ((CallableStatement) delegate).registerOutParameter(parameterName, sqlType, scale);
  }

  
  public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
  {
    // typeName serves user-defined and REF outputs, addressed by name.
    connection.checkClosed();
    ((CallableStatement) delegate).registerOutParameter(parameterName, sqlType, typeName);
  }

  /*
   * JDBC 4 methods, passed on the same way.
   */
  public RowId getRowId(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // The RowId comes straight from the driver.
    return ((CallableStatement) delegate).getRowId(parameterIndex);
  }

  public RowId getRowId(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getRowId(parameterName);
  }

  public void setRowId(String parameterName, RowId x) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setRowId(parameterName, x);
  }

  public void setNString(String parameterName, String value) throws SQLException
  {
    // Sends value as national character data. Like every named setter, nothing is recorded.
    connection.checkClosed();
    ((CallableStatement) delegate).setNString(parameterName, value);
  }

  public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException
  {
    // The long length form. length counts characters in value.
    connection.checkClosed();
    ((CallableStatement) delegate).setNCharacterStream(parameterName, value, length);
  }

  public void setNClob(String parameterName, NClob value) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setNClob(parameterName, value);
  }

  public void setClob(String parameterName, Reader reader, long length) throws SQLException
  {
    // reader supplies the CLOB content, and length counts its characters.
    connection.checkClosed();
    ((CallableStatement) delegate).setClob(parameterName, reader, length);
  }

  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException
  {
    // length is the number of bytes in inputStream.
    connection.checkClosed();
    ((CallableStatement) delegate).setBlob(parameterName, inputStream, length);
  }

  public void setNClob(String parameterName, Reader reader, long length) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setNClob(parameterName, reader, length);
  }

  public NClob getNClob(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // The NClob is returned unwrapped.
    return ((CallableStatement) delegate).getNClob(parameterIndex);
  }

  public NClob getNClob(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getNClob(parameterName);
  }

  public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setSQLXML(parameterName, xmlObject);
  }

  public SQLXML getSQLXML(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // The SQLXML object returned belongs to the driver.
    return ((CallableStatement) delegate).getSQLXML(parameterIndex);
  }

  public SQLXML getSQLXML(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getSQLXML(parameterName);
  }

  public String getNString(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // Reads national character data as a String. The result is null for an SQL NULL.
    return ((CallableStatement) delegate).getNString(parameterIndex);
  }

  public String getNString(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getNString(parameterName);
  }

  public Reader getNCharacterStream(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // The Reader comes directly from the driver and is not wrapped.
    return ((CallableStatement) delegate).getNCharacterStream(parameterIndex);
  }

  public Reader getNCharacterStream(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getNCharacterStream(parameterName);
  }

  public Reader getCharacterStream(int parameterIndex) throws SQLException
  {
    connection.checkClosed();
    // Returns the driver's Reader over the parameter value, without buffering in the wrapper.
    return ((CallableStatement) delegate).getCharacterStream(parameterIndex);
  }

  public Reader getCharacterStream(String parameterName) throws SQLException
  {
    connection.checkClosed();
    return ((CallableStatement) delegate).getCharacterStream(parameterName);
  }

  public void setBlob(String parameterName, Blob x) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setBlob(parameterName, x);
  }

  public void setClob(String parameterName, Clob x) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setClob(parameterName, x);
  }

  public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
  {
    // These long-length stream setters match the int forms above, except for the width of length.
    connection.checkClosed();
    ((CallableStatement) delegate).setAsciiStream(parameterName, x, length);
  }

  public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setBinaryStream(parameterName, x, length);
  }

  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setCharacterStream(parameterName, reader, length);
  }

  /**
   * The no-length forms leave it to the driver to read the stream until its end.
   */
  public void setAsciiStream(String parameterName, InputStream x) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setAsciiStream(parameterName, x);
  }

  public void setBinaryStream(String parameterName, InputStream x) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setBinaryStream(parameterName, x);
  }

  public void setCharacterStream(String parameterName, Reader reader) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setCharacterStream(parameterName, reader);
  }

  public void setNCharacterStream(String parameterName, Reader value) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setNCharacterStream(parameterName, value);
  }

  public void setClob(String parameterName, Reader reader) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setClob(parameterName, reader);
  }

  public void setBlob(String parameterName, InputStream inputStream) throws SQLException
  {
    connection.checkClosed();
    ((CallableStatement) delegate).setBlob(parameterName, inputStream);
  }

  public void setNClob(String parameterName, Reader reader) throws SQLException
  {
    // This is the last named stream setter, and like the others it records nothing.
    connection.checkClosed();
    ((CallableStatement) delegate).setNClob(parameterName, reader);
  }

  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
  {
    connection.checkClosed();
    // The driver converts the value to type and returns it as T. No conversion or cast happens in
    // the wrapper.
    return ((CallableStatement) delegate).getObject(parameterIndex, type);
  }

  public <T> T getObject(String parameterName, Class<T> type) throws SQLException
  {
    connection.checkClosed();
    // The named form of getObject(int, Class), forwarded the same way.
    return ((CallableStatement) delegate).getObject(parameterName, type);
  }
}
