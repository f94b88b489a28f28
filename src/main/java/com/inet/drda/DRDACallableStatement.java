/*
 * Implements JDBC callable statements for a DRDA connection on top of the prepared-statement base
 * class. Registering an output parameter by index creates or updates a ProcParameter entry in the
 * inherited parameters map. execute then runs the call, points paramOut at the parser's output row
 * and moves to the first result set, so output getters only have data after execute. Index getters
 * go through getParamValue, which skips an optional procedure return value, updates lastNull and
 * hands the raw value to a ValueConverter method. Name-based getters and setters turn the name
 * into an index through the parameter metadata and call the index forms. Most methods catch any
 * exception and rethrow it through SQLException.wrap with a number of their own.
 */
package com.inet.drda;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Ref;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/** DRDA implementation of the CallableStatement interface.
 */
public abstract class DRDACallableStatement extends DRDAPreparedStatementBase implements CallableStatement
{
  /**
   * Null flag of the latest getParamValue call, which wasNull returns. It is false until a getter
   * has read a stored null.
   */
  private boolean lastNull;
  /** Output parameter values, by parameter index. */
  Object paramOut[];

  /**
   * Forwards the cursor type, concurrency and holdability to the prepared-statement base and
   * passes literal values for the remaining base arguments.
   */
  DRDACallableStatement(DRDAConnection connection,String sql,int resultSetType,int resultSetConcurrency,int resultSetHoldability) throws java.sql.SQLException
  {
    super(connection,sql,resultSetType,resultSetConcurrency,resultSetHoldability,0,null,null);
  }

  /**
   * Registers with scale -1 and no type name. registerOutParam turns the 1-based index into the
   * 0-based parameters key.
   */
  public void registerOutParameter(int parameterIndex,int sqlType) throws java.sql.SQLException
  {
    try {
      registerOutParam(parameterIndex,sqlType,-1,null);
    } catch (Exception e) {
    throw SQLException.wrap(e,1120);
    }

  }
  /**
   * Same path as the two-argument form, but the caller's scale goes into the ProcParameter output
   * description.
   */
  public void registerOutParameter(int parameterIndex,int sqlType,int scale) throws java.sql.SQLException
  {
    try {
      registerOutParam(parameterIndex,sqlType,scale,null);
    } catch (Exception e) {
    throw SQLException.wrap(e,1121);
    }

  }

  /**
   * Holds only the state of the most recent getParamValue call, so call it right after the getter
   * it concerns. Any later getter, even one that reads the return value, overwrites it.
   */
  public boolean wasNull() throws java.sql.SQLException
  {
    try {
      return lastNull;
    } catch (Exception e) {
    throw SQLException.wrap(e,1122);
    }

  }
  /**
   * The typed index getters share this shape. They fetch the raw output through getParamValue,
   * which also sets lastNull, and convert it with the matching ValueConverter method; conversion
   * failures are rewrapped by the catch.
   */
  public String getString(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toStringValue(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1123);
    }

  }
  public boolean getBoolean(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toBoolean(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1124);
    }

  }
  public byte getByte(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toByteValue(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1125);
    }

  }
  public short getShort(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toShortValue(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1126);
    }

  }
  /**
   * The numeric getters differ only in their converter. What a stored null turns into depends on
   * ValueConverter, so use wasNull to tell SQL NULL apart from a real value.
   */
  public int getInt(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toIntValue(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1127);
    }

  }
  public long getLong(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toLongValue(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1128);
    }

  }
  public float getFloat(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toFloatValue(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1129);
    }

  }
  public double getDouble(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toDoubleValue(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1130);
    }

  }
  /**
   * setScale without a rounding mode throws ArithmeticException when digits would be dropped, such
   * as 1.25 at scale 1, while 1.2 at scale 3 becomes 1.200. The catch rewraps that exception.
   */
  public BigDecimal getBigDecimal(int parameterIndex,int scale) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toBigDecimal(getParamValue(parameterIndex)).setScale(scale);
    } catch (Exception e) {
    throw SQLException.wrap(e,1131);
    }

  }
  public byte[] getBytes(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toBytes(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1132);
    }

  }
  /**
   * The plain date and time getters convert without a Calendar. The overloads further down pass
   * the caller's Calendar to ValueConverter.
   */
  public java.sql.Date getDate(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toSqlDate(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1133);
    }

  }
  public java.sql.Time getTime(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toSqlTime(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1134);
    }

  }
  public java.sql.Timestamp getTimestamp(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toSqlTimestamp(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1135);
    }

  }
  /**
   * The index is 1-based. With a return value, index 1 yields the return value, and every later
   * index is shifted down by one before the paramOut lookup; e.g. index 2 reads parameters slot 1
   * (slot 0 is the return value) and paramOut slot 0.
   */
  public Object getParamValue(int parameterIndex) throws java.sql.SQLException
  {
    try {
    // the return value of the procedure is reported as the first parameter; it is never null
    lastNull = false;
    // The pre-decrement runs only when hasReturnValue is set. Index 1 then returns the boxed
    // returnValue, and index 3 becomes 2. Without a return value the short-circuit leaves the
    // index untouched, so index 3 reads parameters slot 2 and paramOut slot 2.
    if(hasReturnValue && --parameterIndex == 0)
      return new Integer(returnValue);
    ProcParameter param = (ProcParameter)parameters.get(hasReturnValue ? parameterIndex : parameterIndex - 1);
    // An empty slot, meaning no parameter was registered or set there, is reported as out of
    // range.
    if(param == null)
      throw SQLException.indexOutOfRange("param",parameterIndex);

    // Input-only parameters have no place in the output row, so reading one is rejected before
    // paramOut is touched.
    if(!param.isOut)
      throw SQLException.noOutputParameter(parameterIndex);

    // When paramOut is null, a message goes to standard output and execution continues. The array
    // access below then throws, and the catch wraps that exception.
    if (!(paramOut!=null))System.out.println("Assertion "+" paramOut != null" + " failed");
    Object value = paramOut[parameterIndex - 1];
    // Only a stored null counts as SQL NULL. The converters receive the raw value unchanged.
    lastNull = (value == null);
    return value;
    } catch (Exception e) {
    throw SQLException.wrap(e,1136);
    }

  }
  /**
   * Switches on the type recorded in parameters slot parameterIndex - 1 and calls the matching
   * typed getter, boxing primitive results. Types not listed fall through to the raw value from
   * getParamValue.
   */
  public Object getObject(int parameterIndex) throws java.sql.SQLException
  {
    try {
    Object value;
    switch(((ProcParameter)parameters.get(parameterIndex - 1)).type)
    {
      // Character types, CLOB included, come back as String, and binary types, BLOB included, come
      // back as byte[] rather than as LOB objects.
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
      case Types.CHAR:
        value = getString(parameterIndex);
        break;
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      case Types.BLOB:
        value = getBytes(parameterIndex);
        break;
      case Types.CLOB:
        value = getString(parameterIndex);
        break;
      case Types.BOOLEAN:
        value = new Boolean(getBoolean(parameterIndex));
        break;
      // BIT maps to Byte here. Only BOOLEAN gives a Boolean.
      case Types.BIT:
      case Types.TINYINT:
        value = new Byte(getByte(parameterIndex));
        break;
      case Types.SMALLINT:
        value = new Short(getShort(parameterIndex));
        break;
      case Types.INTEGER:
        value = new Integer(getInt(parameterIndex));
        break;
      case Types.BIGINT:
        value = new Long(getLong(parameterIndex));
        break;
      case Types.REAL:
        value = new Float(getFloat(parameterIndex));
        break;
      case Types.DOUBLE:
      case Types.FLOAT:
        value = new Double(getDouble(parameterIndex));
        break;
      // Uses the scale-free getBigDecimal, so the scale produced by the converter is kept.
      case Types.NUMERIC:
      case Types.DECIMAL:
        value = getBigDecimal(parameterIndex);
        break;
      case Types.DATE:
        value = getDate(parameterIndex);
        break;
      case Types.TIME:
        value = getTime(parameterIndex);
        break;
      case Types.TIMESTAMP:
        value = getTimestamp(parameterIndex);
        break;
      case Types.ARRAY:
        value = getArray(parameterIndex);
        break;
      case Types.DATALINK:
      case Types.JAVA_OBJECT:
      case Types.DISTINCT:
      case Types.STRUCT:
      case Types.REF:
      case Types.OTHER:
      case Types.NULL:
      default:
        value = getParamValue(parameterIndex);
    }

    // The boxing branches always produce a non-null wrapper, for example Integer 0 for a null
    // INTEGER output. lastNull, set by the getParamValue call inside the typed getter, turns that
    // back into null.
    if (lastNull)
      value = null;
    return value;

    } catch (Exception e) {
    throw SQLException.wrap(e,1137);
    }

  }

  public BigDecimal getBigDecimal(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toBigDecimal(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1138);
    }

  }
  /**
   * The type map is ignored, so the result is exactly that of getObject(int).
   */
  public Object getObject(int parameterIndex,Map map) throws java.sql.SQLException
  {
    return (getObject(parameterIndex));
  }
  public Ref getRef(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toRef(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1140);
    }

  }
  public Blob getBlob(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toBlob(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1141);
    }

  }
  public Clob getClob(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toClob(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1142);
    }

  }
  /**
   * getObject sends ARRAY-typed parameters here.
   */
  public Array getArray(int parameterIndex) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toArray(getParamValue(parameterIndex));
    } catch (Exception e) {
    throw SQLException.wrap(e,1143);
    }

  }
  /**
   * Passes the caller's Calendar to ValueConverter together with the raw value. getDate(int)
   * passes no Calendar.
   */
  public java.sql.Date getDate(int parameterIndex,Calendar cal) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toDateWithCalendar(getParamValue(parameterIndex),cal);
    } catch (Exception e) {
    throw SQLException.wrap(e,1144);
    }

  }
  public java.sql.Time getTime(int parameterIndex,Calendar cal) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toTimeWithCalendar(getParamValue(parameterIndex),cal);
    } catch (Exception e) {
    throw SQLException.wrap(e,1145);
    }

  }
  public Timestamp getTimestamp(int parameterIndex,Calendar cal) throws java.sql.SQLException
  {
    try {
      return ValueConverter.toTimestampWithCalendar(getParamValue(parameterIndex),cal);
    } catch (Exception e) {
    throw SQLException.wrap(e,1146);
    }

  }



  /**
   * Keeps the type name in the ProcParameter and uses scale -1, like the two-argument form.
   */
  public void registerOutParameter(int parameterIndex,int sqlType,String typeName) throws java.sql.SQLException
  {
    try {
      registerOutParam(parameterIndex,sqlType,-1,typeName);
    } catch (Exception e) {
    throw SQLException.wrap(e,1147);
    }

  }

  /**
   * Delegates with scale 0 to the three-argument name form, whose body is empty, so registering by
   * name leaves the parameters map unchanged. Register by index to obtain output values.
   */
  public void registerOutParameter(String parameterName,int sqlType) throws java.sql.SQLException
  {
   try {
    registerOutParameter(parameterName, sqlType,0);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1148);
   }
  }

  public void registerOutParameter(String parameterName,int sqlType,int scale) throws java.sql.SQLException {
    // not supported, does nothing
  }

  public void registerOutParameter(String parameterName,int sqlType,String typeName) throws java.sql.SQLException {
    // not supported, does nothing
  }

  /**
   * Converts the raw output value to a URL through ValueConverter.
   */
  public URL getURL(int parameterIndex) throws java.sql.SQLException
  {
    try {
    return ValueConverter.toUrl(getParamValue(parameterIndex));
   } catch (Exception e) {
    throw SQLException.wrap(e, 1151);
   }
  }
  /**
   * The name-based setters share this shape. They resolve the name with findParamIndex and then
   * call the inherited index setter with the same arguments. An unknown name fails inside
   * findParamIndex, and that error is wrapped again here with this method's number.
   */
  public void setURL(String parameterName, URL val) throws java.sql.SQLException
  {
    try {
    setURL(findParamIndex(parameterName), val);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1152);
   }
  }

  public void setNull(String parameterName, int sqlType) throws java.sql.SQLException
  {
    try {
    setNull(findParamIndex(parameterName), sqlType);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1153);
   }
  }
  public void setBoolean(String parameterName, boolean x) throws java.sql.SQLException
  {
    try {
    setBoolean(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1154);
   }
  }
  public void setByte(String parameterName, byte x) throws java.sql.SQLException
  {
    try {
    setByte(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1155);
   }
  }
  public void setShort(String parameterName, short x) throws java.sql.SQLException
  {
    try {
    setShort(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1156);
   }
  }
  public void setInt(String parameterName, int x) throws java.sql.SQLException   {
    try {
    setInt(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1157);
   }
  }
  public void setLong(String parameterName, long x) throws java.sql.SQLException {
    try {
    setLong(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1158);
   }
  }
  public void setFloat(String parameterName, float x) throws java.sql.SQLException {

    try {
    setFloat(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1159);
   }
  }
  public void setDouble(String parameterName, double x) throws java.sql.SQLException {

    try {
    setDouble(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1160);
   }
  }
  public void setBigDecimal(String parameterName, BigDecimal x) throws java.sql.SQLException {

    try {
    setBigDecimal(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1161);
   }
  }
  public void setString(String parameterName, String x) throws java.sql.SQLException {

    try {
    setString(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1162);
   }
  }
  public void setBytes(String parameterName, byte x[]) throws java.sql.SQLException {

    try {
    setBytes(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1163);
   }
  }
  public void setDate(String parameterName, java.sql.Date x) throws java.sql.SQLException {

    try {
    setDate(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1164);
   }
  }
  public void setTime(String parameterName, java.sql.Time x) throws java.sql.SQLException {

    try {
    setTime(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1165);
   }
  }
  public void setTimestamp(String parameterName, java.sql.Timestamp x) throws java.sql.SQLException   {

    try {
    setTimestamp(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1166);
   }
  }
  /**
   * The int length goes unchanged to the index form. The long-length overloads near the end of the
   * class follow a separate path without this wrapping.
   */
  public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws java.sql.SQLException   {

    try {
    setAsciiStream(findParamIndex(parameterName), x, length);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1167);
   }
  }
  public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws java.sql.SQLException   {

    try {
    setBinaryStream(findParamIndex(parameterName), x, length);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1168);
   }
  }
  /**
   * The target type and scale are passed through unchanged after the name is resolved.
   */
  public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws java.sql.SQLException   {

    try {
    setObject(findParamIndex(parameterName), x, targetSqlType, scale);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1169);
   }
  }
  public void setObject(String parameterName, Object x, int targetSqlType) throws java.sql.SQLException   {

    try {
    setObject(findParamIndex(parameterName), x, targetSqlType);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1170);
   }
  }
  public void setObject(String parameterName, Object x) throws java.sql.SQLException {

   try {
    setObject(findParamIndex(parameterName), x);
   } catch (Exception e) {
    throw SQLException.wrap(e, 1171);
   }
  }
  public void setCharacterStream(String parameterName, java.io.Reader value, int length) throws java.sql.SQLException   {
    try {
    setCharacterStream(findParamIndex(parameterName), value,length);
   } catch (Exception e) {
    throw SQLException.wrap(e,1172);
   }
  }
  /**
   * The Calendar setters pass the Calendar through unchanged together with the resolved index.
   */
  public void setDate(String parameterName, java.sql.Date x, Calendar cal) throws java.sql.SQLException   {
    try {
    setDate(findParamIndex(parameterName), x,cal);
   } catch (Exception e) {
    throw SQLException.wrap(e,1173);
   }
  }
  public void setTime(String parameterName, java.sql.Time x, Calendar cal) throws java.sql.SQLException   {
    try {
    setTime(findParamIndex(parameterName), x,cal);
   } catch (Exception e) {
    throw SQLException.wrap(e,1174);
   }
  }
  public void setTimestamp(String parameterName, java.sql.Timestamp x, Calendar cal) throws java.sql.SQLException   {
    try {
    setTimestamp(findParamIndex(parameterName), x,cal);
   } catch (Exception e) {
    throw SQLException.wrap(e,1175);
   }
  }
  /**
   * Passes both sqlType and typeName to the index form of setNull.
   */
  public void setNull(String paramName, int sqlType, String typeName) throws java.sql.SQLException   {
    try {
    setNull(findParamIndex(paramName),sqlType,typeName);
   } catch (Exception e) {
    throw SQLException.wrap(e,1176);
   }
  }
  /**
   * The name-based getters resolve the index with findParamIndex and reuse the index getter.
   * lastNull and wasNull therefore behave exactly as for the index forms. Errors from the inner
   * getter are caught here and wrapped a second time.
   */
  public String getString(String parameterName) throws java.sql.SQLException   {
    try {
    return getString(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1177);
   }
  }
  public boolean getBoolean(String parameterName) throws java.sql.SQLException   {
    try {
    return getBoolean(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1178);
   }
  }
  public byte getByte(String parameterName) throws java.sql.SQLException   {
    try {
    return getByte(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1179);
   }
  }
  public short getShort(String parameterName) throws java.sql.SQLException   {
    try {
    return getShort(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1180);
   }
  }
  public int getInt(String parameterName) throws java.sql.SQLException   {
    try {
    return getInt(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1181);
   }
  }
  public long getLong(String parameterName) throws java.sql.SQLException   {
    try {
    return getLong(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1182);
   }
  }
  public float getFloat(String parameterName) throws java.sql.SQLException   {
    try {
    return getFloat(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1183);
   }
  }
  public double getDouble(String parameterName) throws java.sql.SQLException   {
    try {
    return getDouble(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1184);
   }
  }
  public byte[] getBytes(String parameterName) throws java.sql.SQLException   {
    try {
    return getBytes(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1185);
   }
  }
  public java.sql.Date getDate(String parameterName) throws java.sql.SQLException   {
    try {
    return getDate(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1186);
   }
  }
  public java.sql.Time getTime(String parameterName) throws java.sql.SQLException   {
    try {
    return getTime(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1187);
   }
  }
  public java.sql.Timestamp getTimestamp(String parameterName) throws java.sql.SQLException   {
    try {
    return getTimestamp(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1188);
   }
  }
  /**
   * The name is resolved first, so the type switch in getObject(int) uses the index that
   * findParameter returned.
   */
  public Object getObject(String parameterName) throws java.sql.SQLException   {
    try {
    return getObject(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1189);
   }
  }
  public BigDecimal getBigDecimal(String parameterName) throws java.sql.SQLException   {
    try {
    return getBigDecimal(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1190);
   }
  }
  /**
   * The map is handed on, but getObject(int, Map) ignores it.
   */
  public Object getObject(String parameterName,Map map) throws java.sql.SQLException   {
    try {
    return getObject(findParamIndex(parameterName),map);
   } catch (Exception e) {
    throw SQLException.wrap(e,1191);
   }
  }
  public Ref getRef(String parameterName) throws java.sql.SQLException   {
    try {
    return getRef(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1192);
   }
  }
  public Blob getBlob(String parameterName) throws java.sql.SQLException   {
    try {
    return getBlob(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1193);
   }
  }
  public Clob getClob(String parameterName) throws java.sql.SQLException   {
    try {
    return getClob(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1194);
   }
  }
  public Array getArray(String parameterName) throws java.sql.SQLException   {
    try {
    return getArray(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1195);
   }
  }
  public java.sql.Date getDate(String parameterName,Calendar cal) throws java.sql.SQLException   {
    try {
    return getDate(findParamIndex(parameterName),cal);
   } catch (Exception e) {
    throw SQLException.wrap(e,1196);
   }
  }
  public java.sql.Time getTime(String parameterName,Calendar cal) throws java.sql.SQLException   {
    try {
    return getTime(findParamIndex(parameterName),cal);
   } catch (Exception e) {
    throw SQLException.wrap(e,1197);
   }
  }
  public java.sql.Timestamp getTimestamp(String parameterName,Calendar cal) throws java.sql.SQLException   {
    try {
    return getTimestamp(findParamIndex(parameterName),cal);
   } catch (Exception e) {
    throw SQLException.wrap(e,1198);
   }
  }

  public URL getURL(String parameterName) throws java.sql.SQLException   {
    try {
    return getURL(findParamIndex(parameterName));
   } catch (Exception e) {
    throw SQLException.wrap(e,1199);
   }
  }

  /**
   * Looks the name up in the checked parameter metadata. The name-based getters and setters pass
   * the result straight to their index forms as the JDBC parameter index.
   */
  private int findParamIndex(String parameterName) throws java.sql.SQLException   {
    try {
      return getParameterMetaDataChecked().findParameter(parameterName);
   } catch (Exception e) {
    throw SQLException.wrap(e,1200);
   }
  }

  /**
   * Called from execute when a parser exists. Returns whether the parser produced a current row.
   */
  boolean readOutParams() throws java.sql.SQLException
  {
  try {
    log.debug("parseRow()");
    // A read that yields no row leaves paramOut null instead of keeping the previous execution's
    // values.
    boolean rowRead = parser.parseCurrentRow();
    // On success paramOut refers to parser.row. Its slots are ordered by parameter position,
    // without the procedure's return value.
    paramOut = rowRead ? parser.row : null;
    // Checks that a successful read left paramOut set. A failed check only prints to standard
    // output.
    if (!(rowRead == false || paramOut != null))System.out.println("Assertion "+"(result == false) || paramOut != null" + " failed");
    return rowRead;
   } catch (Exception e) {
    throw SQLException.wrap(e,1204);
   }
  }

  /**
   * The output row is read right after the base execute and before result-set positioning, so the
   * output getters have their values as soon as execute returns.
   */
  public boolean execute() throws java.sql.SQLException
  {
  try {
    log.debug("execute()");
    boolean hasResultSet = super.execute();
    // Without a parser (no output data has arrived) paramOut keeps its previous contents.
    if(parser != null)
      readOutParams();
    // The update count of the CALL's SQLCARD comes before its result sets, so getResultSet starts
    // at the first result set.
    if(hasResultSet)
      findFirstResultSet();
    return hasResultSet;
   } catch (Exception e) {
    throw SQLException.wrap(e,1206);
   }
  }

  /**
   * Shared by the index registration overloads. It turns the 1-based index into the 0-based
   * parameters key, so index 2 becomes key 1. It creates a ProcParameter when that slot is empty;
   * otherwise it calls setOutput again on the existing entry.
   */
  void registerOutParam(int parameterIndex,int sqlType,int scale,String typeName) throws java.sql.SQLException
  {
    try {
    parameterIndex--;
    ProcParameter param = (ProcParameter)parameters.get(parameterIndex);
    if(param == null) {
      param = ProcParameter.create();
      parameters.put(parameterIndex,param);
    }
    param.setOutput(sqlType,scale,typeName);
   } catch (Exception e) {
    throw SQLException.wrap(e,1207);
   }
  }

  /**
   * Reports the section as open unconditionally for this statement type.
   */
  boolean isSectionOpen() throws java.sql.SQLException
  {
    return true;
  }

  public String toString()
  {
    // Shows the SQL text the statement was created with.
    return "DRDACallableStatement[" + sql + "]";
  }

  // JDBC 4 members. A long length goes to the int-length setter; a stream without a length,
  // ROWID, SQLXML and getNClob are not supported. The N forms use the plain forms.
  public java.io.Reader getCharacterStream(int parameterIndex) throws java.sql.SQLException {
    // Converts the raw output to a Reader through ValueConverter, without the exception wrapping
    // used by the older getters. The N forms below return the same Reader.
    return ValueConverter.toReader(getParamValue(parameterIndex));
  }
  public java.io.Reader getCharacterStream(String parameterName) throws java.sql.SQLException {
    return getCharacterStream(findParamIndex(parameterName));
  }
  public java.io.Reader getNCharacterStream(int parameterIndex) throws java.sql.SQLException {
    return getCharacterStream(parameterIndex);
  }
  public java.io.Reader getNCharacterStream(String parameterName) throws java.sql.SQLException {
    return getCharacterStream(parameterName);
  }
  public String getNString(int parameterIndex) throws java.sql.SQLException {
    return getString(parameterIndex);
  }
  public String getNString(String parameterName) throws java.sql.SQLException {
    return getString(parameterName);
  }
  /**
   * Returns the value of getObject(int) if it is of the requested class.
   */
  public <T> T getObject(int parameterIndex, Class<T> type) throws java.sql.SQLException {
    try {
    // Class.cast passes null through, so a NULL output gives null for any requested type. It
    // throws ClassCastException for a value of another class, for example asking for Long on an
    // INTEGER output that getObject returns as Integer. The catch rewraps that exception.
    return type.cast(getObject(parameterIndex));
   } catch (Exception e) {
    throw SQLException.wrap(e,1139);
   }
  }
  public <T> T getObject(String parameterName, Class<T> type) throws java.sql.SQLException {
    return getObject(findParamIndex(parameterName), type);
  }
  public java.sql.NClob getNClob(int parameterIndex) throws java.sql.SQLException {
    // NClob, RowId and SQLXML outputs are rejected with notSupported, by index and by name alike.
    throw SQLException.notSupported("getNClob");
  }
  public java.sql.NClob getNClob(String parameterName) throws java.sql.SQLException {
    throw SQLException.notSupported("getNClob");
  }
  public java.sql.RowId getRowId(int parameterIndex) throws java.sql.SQLException {
    throw SQLException.notSupported("getRowId");
  }
  public java.sql.RowId getRowId(String parameterName) throws java.sql.SQLException {
    throw SQLException.notSupported("getRowId");
  }
  public java.sql.SQLXML getSQLXML(int parameterIndex) throws java.sql.SQLException {
    throw SQLException.notSupported("getSQLXML");
  }
  public java.sql.SQLXML getSQLXML(String parameterName) throws java.sql.SQLException {
    throw SQLException.notSupported("getSQLXML");
  }
  public void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws java.sql.SQLException {
    // The long length goes to the inherited index setter. Errors propagate without this class's
    // wrap.
    setAsciiStream(findParamIndex(parameterName), x, length);
  }
  public void setAsciiStream(String parameterName, java.io.InputStream x) throws java.sql.SQLException {
    throw SQLException.notSupported("setAsciiStream");
  }
  public void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws java.sql.SQLException {
    setBinaryStream(findParamIndex(parameterName), x, length);
  }
  public void setBinaryStream(String parameterName, java.io.InputStream x) throws java.sql.SQLException {
    throw SQLException.notSupported("setBinaryStream");
  }
  public void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException {
    setCharacterStream(findParamIndex(parameterName), reader, length);
  }
  public void setCharacterStream(String parameterName, java.io.Reader reader) throws java.sql.SQLException {
    throw SQLException.notSupported("setCharacterStream");
  }
  public void setNCharacterStream(String parameterName, java.io.Reader value, long length) throws java.sql.SQLException {
    setCharacterStream(findParamIndex(parameterName), value, length);
  }
  public void setNCharacterStream(String parameterName, java.io.Reader value) throws java.sql.SQLException {
    throw SQLException.notSupported("setNCharacterStream");
  }
  public void setBlob(String parameterName, Blob x) throws java.sql.SQLException {
    setBlob(findParamIndex(parameterName), x);
  }
  public void setBlob(String parameterName, java.io.InputStream inputStream, long length) throws java.sql.SQLException {
    // A Blob given as a stream is sent as a binary stream of the stated length.
    setBinaryStream(findParamIndex(parameterName), inputStream, length);
  }
  public void setBlob(String parameterName, java.io.InputStream inputStream) throws java.sql.SQLException {
    throw SQLException.notSupported("setBlob");
  }
  public void setClob(String parameterName, Clob x) throws java.sql.SQLException {
    // A Clob object goes to the index setClob, while the reader-based forms below go through
    // setCharacterStream.
    setClob(findParamIndex(parameterName), x);
  }
  public void setClob(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException {
    setCharacterStream(findParamIndex(parameterName), reader, length);
  }
  public void setClob(String parameterName, java.io.Reader reader) throws java.sql.SQLException {
    throw SQLException.notSupported("setClob");
  }
  public void setNClob(String parameterName, java.sql.NClob value) throws java.sql.SQLException {
    // NClob extends Clob, so the value goes to setClob as it is.
    setClob(findParamIndex(parameterName), value);
  }
  public void setNClob(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException {
    setCharacterStream(findParamIndex(parameterName), reader, length);
  }
  public void setNClob(String parameterName, java.io.Reader reader) throws java.sql.SQLException {
    throw SQLException.notSupported("setNClob");
  }
  public void setNString(String parameterName, String value) throws java.sql.SQLException {
    // The value is sent through setString with no national-character handling of its own.
    setString(findParamIndex(parameterName), value);
  }
  public void setRowId(String parameterName, java.sql.RowId x) throws java.sql.SQLException {
    throw SQLException.notSupported("setRowId");
  }
  public void setSQLXML(String parameterName, java.sql.SQLXML xmlObject) throws java.sql.SQLException {
    throw SQLException.notSupported("setSQLXML");
  }
}
