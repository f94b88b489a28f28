package com.inet.drda;

import com.inet.drda.cache.DRDALogger;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Base for the driver's result sets. Every by-name JDBC method resolves the name with findColumn
 * and calls its by-index overload. Every typed getter converts the value from the abstract
 * getObject(int), and every typed updater boxes or passes its value to the abstract updateObject.
 * Each method passes its own number to SQLException.wrap, so keep these numbers distinct when
 * adding methods.
 */
abstract class DrdaResultSet extends ClosableBase implements WarningSink, ResultSet {
	/**
	 * lastWasNull is the value returned by our {@link ResultSet#wasNull()}
	 * implementation.
	 */
	protected boolean lastWasNull;

	/** the current resultSetType */
	protected int resultSetType = TYPE_FORWARD_ONLY;
	/** the current concurrency */
	protected int concurrency = CONCUR_READ_ONLY;
	/** the current fetchDirection */
	protected int fetchDirection = ResultSet.FETCH_UNKNOWN;
	/** the current fetch size */
	protected int fetchSize = 1;
	protected BaseStatement statement;
	/** the result set meta data */
	protected DRDAResultSetMetaData metaData;
	/** a sink for warnings passed from other objects */
	WarningSink delegate;

	/** This object collects the warnings on this ResultSet */
	protected SQLWarning warnings;

	/**
	 * The logger goes to ClosableBase. The delegate is stored as given.
	 */
	DrdaResultSet(WarningSink delegate, DRDALogger logger) {
		super(logger);
		this.delegate = delegate;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	//
	// SQL METHODS
	//
	// //////////////////////////////////////////////////////////////////////////////////////

	/**
	 * <p>
	 * Return the {@link Statement} that produced this ResultSet.
	 *
	 * @return the Statement that produced this result set.
	 * @exception SQLException Thrown on error.
	 */
	public abstract Statement getStatement() throws java.sql.SQLException;

	/**
	 * <p>
	 * Return the {@link ResultSetMetaData} that correspond to this ResultSet.
	 *
	 * @return a ResultSetMetaData that corresponds to the columns in this row
	 * @exception SQLException Thrown on error.
	 */
	public abstract ResultSetMetaData getMetaData() throws java.sql.SQLException;

	public abstract int findColumn(String columnName) throws java.sql.SQLException;

	/**
	 * <p>
	 * This method is used to figure out if the last read column was null or not. It
	 * is typically called after calling a getXXX() method.
	 *
	 * <p>
	 * This is the implementation of the method from the ResultSet
	 * interface and provides access to the internal value maintained by this
	 * class.
	 *
	 * @return <b>true </b> if the last read column was NULL.
	 * @exception SQLException Thrown on error.
	 */
	@Override
	public final boolean wasNull() throws java.sql.SQLException {
		try {
			// Nothing in this class sets lastWasNull. Subclasses must update it when reading a
			// column, or wasNull keeps reporting a stale value.
			return lastWasNull;
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1000);
		}
	}

	@Override
	public final String getString(String columnName) throws java.sql.SQLException {
		try {
			// A failing name lookup and a failing conversion in the index overload both leave this
			// method through the same wrap with this method's number.
			return getString(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1001);
		}
	}

	@Override
	public final boolean getBoolean(String columnName) throws java.sql.SQLException {
		try {
			return getBoolean(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1002);
		}
	}

	@Override
	public final byte getByte(String columnName) throws java.sql.SQLException {
		try {
			return getByte(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1003);
		}
	}

	@Override
	public final short getShort(String columnName) throws java.sql.SQLException {
		try {
			return getShort(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1004);
		}
	}

	@Override
	public final int getInt(String columnName) throws java.sql.SQLException {
		try {
			return getInt(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1005);
		}
	}

	@Override
	public final long getLong(String columnName) throws java.sql.SQLException {
		try {
			return getLong(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1006);
		}
	}

	@Override
	public final float getFloat(String columnName) throws java.sql.SQLException {
		try {
			return getFloat(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1007);
		}
	}

	@Override
	public final double getDouble(String columnName) throws java.sql.SQLException {
		try {
			return getDouble(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1008);
		}
	}

	/**
	 * @deprecated
	 */
	@Override
	public final BigDecimal getBigDecimal(String columnName, int scale) throws java.sql.SQLException {
		try {
			// The scale argument is not passed on, so this returns the same value as
			// getBigDecimal(columnName).
			return getBigDecimal(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1009);
		}
	}

	@Override
	public final byte[] getBytes(String columnName) throws java.sql.SQLException {
		try {
			return getBytes(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1010);
		}
	}

	@Override
	public final Date getDate(String columnName) throws java.sql.SQLException {
		try {
			return getDate(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1011);
		}
	}

	@Override
	public final Time getTime(String columnName) throws java.sql.SQLException {
		try {
			return getTime(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1012);
		}
	}

	@Override
	public final Timestamp getTimestamp(String columnName) throws java.sql.SQLException {
		try {
			return getTimestamp(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1013);
		}
	}

	@Override
	public final InputStream getAsciiStream(String columnName) throws java.sql.SQLException {
		try {
			return getAsciiStream(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1014);
		}
	}

	/**
	 * @deprecated
	 */
	@Override
	public final InputStream getUnicodeStream(String columnName) throws java.sql.SQLException {
		try {
			return getUnicodeStream(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1015);
		}
	}

	@Override
	public final InputStream getBinaryStream(String columnName) throws java.sql.SQLException {
		try {
			return getBinaryStream(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1016);
		}
	}

	/**
	 * <p>
	 * Returns the head of the warning chain.
	 * </p>
	 */
	@Override
	public final SQLWarning getWarnings() throws java.sql.SQLException {
		try {
			// Returns the head of the chain, or null when no warning was added since the last
			// clearWarnings.
			return warnings;
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1017);
		}
	}

	/**
	 * <p>
	 * Clear all warnings.
	 * </p>
	 */
	@Override
	public final void clearWarnings() throws java.sql.SQLException {
		try {
			// Drops the whole chain at once by clearing the head. Warnings added afterwards start
			// a new chain.
			warnings = null;
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1018);
		}
	}

	/**
	 * <p>
	 * Get the value of the named column as an object.
	 *
	 * @param columnName is the column name to retrive the object
	 *
	 * @return an object containing <i>columnName </i>.
	 * @exception SQLException Thrown on error.
	 */
	@Override
	public final Object getObject(String columnName) throws java.sql.SQLException {
		try {
			return getObject(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1019);
		}
	}

	/**
	 * <p>
	 * Get a Character Stream using the column label to get the value
	 *
	 * @param columnName
	 * @exception SQLException throws an exception if there is an error retrieving
	 *                         the character stream data.
	 * @see java.sql.ResultSet#getCharacterStream(String columnName)
	 */
	@Override
	public final Reader getCharacterStream(String columnName) throws java.sql.SQLException {
		try {
			return getCharacterStream(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1020);
		}
	}

	/**
	 * Get a BigDecimal using the column label to get the value
	 *
	 * @param columnName
	 * @exception SQLException throws an exception if there is an error retrieving
	 *                         the BigDecimal data.
	 */
	@Override
	public final BigDecimal getBigDecimal(String columnName) throws java.sql.SQLException {
		try {
			return getBigDecimal(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1021);
		}
	}

	/**
	 * <p>
	 * Set the direction in which result rows are processed.
	 * </p>
	 *
	 * @param fetchDirection {@link ResultSet}
	 * @exception SQLException Thrown on error.
	 */
	@Override
	public final void setFetchDirection(int fetchDirection) throws java.sql.SQLException {
		try {
			// The value is stored as given and only reported back by getFetchDirection.
			this.fetchDirection = fetchDirection;
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1022);
		}
	}

	/**
	 * <p>
	 * Get the default direction in which rows are processed.
	 * </p>
	 *
	 * @return the default result rows processing direction
	 * @exception SQLException Thrown on error.
	 */
	@Override
	public final int getFetchDirection() throws java.sql.SQLException {
		try {
			return fetchDirection;
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1023);
		}
	}

	/**
	 * <p>
	 * Set the default fetch size.
	 * </p>
	 *
	 * <p>
	 * This throws a SQLException if a number less than zero is passed in.
	 *
	 * @param size number of rows to fetch in a batch
	 * @exception SQLException Thrown on error.
	 */
	@Override
	public final void setFetchSize(int size) throws java.sql.SQLException {
		try {
			// Zero is accepted and only negative sizes are rejected. The rejection is thrown
			// inside the try, so it also reaches the caller wrapped with this method's number.
			if (size < 0) {
				throw SQLException.valueError("fetchSize", size);
			}
			this.fetchSize = size;
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1024);
		}
	}

	/**
	 * <p>
	 * Get the default number of rows to fetch in a batch.
	 * </p>
	 *
	 * @return the number of rows to fetch in a batch
	 * @exception SQLException Thrown on error.
	 */
	@Override
	public final int getFetchSize() throws java.sql.SQLException {
		try {
			return fetchSize;
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1025);
		}
	}

	/**
	 * <p>
	 * Return the type (scroll sensitivity) of this result set.
	 * </p>
	 *
	 * @return the type of this result set (TYPE_FORWARD_ONLY,
	 *         TYPE_SCROLL_SENSITIVE, or TYPE_SCROLL_INSENSITIVE)
	 * @exception SQLException Thrown on error.
	 */
	@Override
	public final int getType() throws java.sql.SQLException {
		try {
			return resultSetType;
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1026);
		}
	}

	/**
	 * <p>
	 * Return the concurrency of this result set.
	 * </p>
	 *
	 * @return the concurrency (CONCUR_READ_ONLY, CONCUR_UPDATABLE)
	 * @exception SQLException Thrown on error.
	 */
	@Override
	public final int getConcurrency() throws java.sql.SQLException {
		try {
			return concurrency;
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1027);
		}
	}

	@Override
	public abstract int getRow() throws java.sql.SQLException;

	@Override
	public final void updateNull(String columnName) throws java.sql.SQLException {
		try {
			// The name is resolved first, so an unknown column fails before updateObject is
			// reached.
			updateNull(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1028);
		}
	}

	@Override
	public final void updateBoolean(String columnName, boolean value) throws java.sql.SQLException {
		try {
			updateBoolean(findColumn(columnName), value);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1029);
		}
	}

	@Override
	public final void updateByte(String columnName, byte value) throws java.sql.SQLException {
		try {
			updateByte(findColumn(columnName), value);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1030);
		}
	}

	@Override
	public final void updateShort(String columnName, short value) throws java.sql.SQLException {
		try {
			updateShort(findColumn(columnName), value);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1031);
		}
	}

	@Override
	public final void updateInt(String columnName, int value) throws java.sql.SQLException {
		try {
			updateInt(findColumn(columnName), value);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1032);
		}
	}

	@Override
	public final void updateLong(String columnName, long value) throws java.sql.SQLException {
		try {
			updateLong(findColumn(columnName), value);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1033);
		}
	}

	@Override
	public final void updateFloat(String columnName, float value) throws java.sql.SQLException {
		try {
			updateFloat(findColumn(columnName), value);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1034);
		}
	}

	@Override
	public final void updateDouble(String columnName, double value) throws java.sql.SQLException {
		try {
			updateDouble(findColumn(columnName), value);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1035);
		}
	}

	@Override
	public final void updateBigDecimal(String columnName, BigDecimal decimal) throws java.sql.SQLException {
		try {
			updateBigDecimal(findColumn(columnName), decimal);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1036);
		}
	}

	@Override
	public final void updateString(String columnName, String value) throws java.sql.SQLException {
		try {
			updateString(findColumn(columnName), value);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1037);
		}
	}

	@Override
	public final void updateBytes(String columnName, byte[] bytes) throws java.sql.SQLException {
		try {
			updateBytes(findColumn(columnName), bytes);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1038);
		}
	}

	@Override
	public final void updateDate(String columnName, Date date) throws java.sql.SQLException {
		try {
			updateDate(findColumn(columnName), date);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1039);
		}
	}

	@Override
	public final void updateTime(String columnName, Time time) throws java.sql.SQLException {
		try {
			updateTime(findColumn(columnName), time);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1040);
		}
	}

	@Override
	public final void updateTimestamp(String columnName, Timestamp timestamp) throws java.sql.SQLException {
		try {
			updateTimestamp(findColumn(columnName), timestamp);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1041);
		}
	}

	@Override
	public final void updateAsciiStream(String columnName, InputStream stream, int length)
			throws java.sql.SQLException {
		try {
			updateAsciiStream(findColumn(columnName), stream, length);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1042);
		}
	}

	@Override
	public final void updateBinaryStream(String columnName, InputStream stream, int length) throws java.sql.SQLException {
		try {
			updateBinaryStream(findColumn(columnName), stream, length);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1043);
		}
	}

	@Override
	public final void updateCharacterStream(String columnName, Reader reader, int length) throws java.sql.SQLException {
		try {
			updateCharacterStream(findColumn(columnName), reader, length);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1044);
		}
	}

	@Override
	public final void updateObject(String columnName, Object value, int scale) throws java.sql.SQLException {
		try {
			updateObject(findColumn(columnName), value, scale);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1045);
		}
	}

	@Override
	public final void updateObject(String columnName, Object value) throws java.sql.SQLException {
		try {
			updateObject(findColumn(columnName), value);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1046);
		}
	}

	@Override
	public final Object getObject(String columnName, Map map) throws java.sql.SQLException {
		try {
			// The type map is passed to the abstract getObject(int, Map). Unlike the other
			// getters, this path does not go through ValueConverter.
			return getObject(findColumn(columnName), map);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1047);
		}
	}

	@Override
	public final Ref getRef(String columnName) throws java.sql.SQLException {
		try {
			return getRef(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1048);
		}
	}

	@Override
	public final Blob getBlob(String columnName) throws java.sql.SQLException {
		try {
			return getBlob(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1049);
		}
	}

	@Override
	public final Clob getClob(String columnName) throws java.sql.SQLException {
		try {
			return getClob(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1050);
		}
	}

	@Override
	public final Array getArray(String columnName) throws java.sql.SQLException {
		try {
			return getArray(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1051);
		}
	}

	@Override
	public final Date getDate(String columnName, Calendar calendar) throws java.sql.SQLException {
		try {
			return getDate(findColumn(columnName), calendar);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1052);
		}
	}

	@Override
	public final Time getTime(String columnName, Calendar calendar) throws java.sql.SQLException {
		try {
			return getTime(findColumn(columnName), calendar);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1053);
		}
	}

	@Override
	public final Timestamp getTimestamp(String columnName, Calendar calendar) throws java.sql.SQLException {
		try {
			return getTimestamp(findColumn(columnName), calendar);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1054);
		}
	}

	@Override
	public final URL getURL(String columnName) throws java.sql.SQLException {
		try {
			return getURL(findColumn(columnName));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1055);
		}
	}

	/**
	 * Add a warning to the warning chain of this result set.
	 *
	 * @param warning
	 */
	@Override
	public final void addWarning(SQLWarning warning) throws java.sql.SQLException {
		try {
			// An empty chain takes the new warning as its head. Adding a null warning to an empty
			// chain leaves it empty.
			if (this.warnings == null) {
				this.warnings = warning;
			} else {
				// setNextWarning links the new warning after the existing ones. The head stays the
				// first warning added and later warnings follow in arrival order. A chain already
				// handed out by getWarnings sees the addition too.
				this.warnings.setNextWarning(warning);
			}
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1056);
		}
	}

	@Override
	public final String toString() {
		StringBuffer res = new StringBuffer();
		// If metaData is still null or its toString fails, the exception text is appended instead
		// of thrown, so toString always returns a string.
		try {
			res.append("DRDAResultSet[");
			res.append(instanceId);
			res.append(',');
			res.append(metaData.toString());
			res.append("]");
		} catch (Exception ex) {
			res.append(ex);
		}
		return res.toString();
	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a Java String
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final String getString(int columnIndex) throws java.sql.SQLException {
		try {
			// All by-index getters read through getObject(int) and only convert the result. The
			// outcome therefore depends on the Java type the subclass returns for that column and
			// on how ValueConverter maps it.
			return ValueConverter.toStringValue(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1060);
		}
	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a Java boolean
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final boolean getBoolean(int columnIndex) throws java.sql.SQLException {

		try {
			return ValueConverter.toBoolean(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1061);
		}
	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a Java byte
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final byte getByte(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toByteValue(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1062);
		}

	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a Java short
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final short getShort(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toShortValue(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1063);
		}

	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a Java int
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final int getInt(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toIntValue(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1064);
		}

	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a Java long
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final long getLong(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toLongValue(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1065);
		}
	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a Java float
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final float getFloat(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toFloatValue(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1066);
		}
	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a Java double
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final double getDouble(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toDoubleValue(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1067);
		}
	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a java.math.BigDecimal
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @param scale is ignored
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final BigDecimal getBigDecimal(int columnIndex, int scale) throws java.sql.SQLException {
		try {
			// The scale argument is not used; this returns the same value as
			// getBigDecimal(columnIndex).
			return ValueConverter.toBigDecimal(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1068);
		}
	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a Java byte array.
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final byte[] getBytes(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toBytes(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1069);
		}
	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a java.sql.Date object
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final Date getDate(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toSqlDate(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1070);
		}
	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a java.sql.Time object
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final Time getTime(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toSqlTime(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1071);
		}
	}

	/**
	 * <p>
	 * Get the value of a column in the current row as a java.sql.Timestamp object
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final Timestamp getTimestamp(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toSqlTimestamp(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1072);
		}
	}

	/**
	 * <p>
	 * A column value can be retrieved as a stream of ASCII characters.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 *
	 * @return a Java InputStream that will return the column value as a stream of
	 *         one byte ASCII characters
	 *
	 * @exception SQLException thrown on failure.
	 */
	@Override
	public final InputStream getAsciiStream(int columnIndex) throws java.sql.SQLException {
		try {
			// The ASCII stream is produced by ValueConverter from whatever getObject(int) returns
			// for the column.
			return ValueConverter.toAsciiStream(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1073);
		}
	}

	/**
	 * <p>
	 * A column value can be retrieved as a stream of Unicode characters.
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 *
	 * @return a Java InputStream that will return the column value as a stream of
	 *         Unicode characters
	 *
	 * @exception SQLException thrown on failure.
	 * @deprecated
	 */
	@Override
	public final InputStream getUnicodeStream(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toUnicodeStream(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1074);
		}
	}

	/**
	 * <p>
	 * A column value can be retrieved as a stream of uninterpreted bytes.
	 *
	 * @param columnIndex - the first column is 1, the second is 2
	 *
	 * @return a Java InputStream that will return the column value as a stream of
	 *         uninterpreted bytes
	 *
	 * @exception SQLException Thrown on failure.
	 */
	@Override
	public final InputStream getBinaryStream(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toBinaryStream(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1075);
		}
	}

	/**
	 * <p>
	 * Get a column from the current row as a Java object.
	 * </p>
	 *
	 * @param columnIndex the first column is 1, the second is 2, ...
	 * @exception SQLException Thrown on error.
	 */
	@Override
	public abstract Object getObject(int columnIndex) throws java.sql.SQLException;

	/**
	 * <p>
	 * Get the value of a NUMERIC column in the current row as a
	 * java.math.BigDecimal object.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @return the column value
	 * @exception SQLException thrown on failure.
	 * @see java.sql.ResultSet#getBigDecimal(int columnIndex)
	 */
	public final BigDecimal getBigDecimal(int columnIndex) throws java.sql.SQLException {
		try {
			// Same conversion as the deprecated getBigDecimal(int, int), but reported under its
			// own wrap number.
			return ValueConverter.toBigDecimal(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1085);
		}
	}

	@Override
	public abstract Object getObject(int i, Map map) throws java.sql.SQLException;

	@Override
	public final Ref getRef(int columnIndex) throws java.sql.SQLException {
		try {
			// Ref, Blob, Clob and Array values come from getObject(int) and are converted by
			// ValueConverter. The subclass only needs to return the raw value.
			return ValueConverter.toRef(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1076);
		}
	}

	@Override
	public final Blob getBlob(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toBlob(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1077);
		}
	}

	@Override
	public final Clob getClob(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toClob(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1078);
		}
	}

	@Override
	public final Array getArray(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toArray(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1079);
		}
	}

	@Override
	public final Date getDate(int columnIndex, Calendar calendar) throws java.sql.SQLException {
		try {
			// The calendar is passed unchanged to ValueConverter along with the raw column value.
			// Any adjustment for the calendar happens there.
			return ValueConverter.toDateWithCalendar(getObject(columnIndex), calendar);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1080);
		}
	}

	@Override
	public final Time getTime(int columnIndex, Calendar calendar) throws java.sql.SQLException {
		try {
			return ValueConverter.toTimeWithCalendar(getObject(columnIndex), calendar);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1081);
		}
	}

	@Override
	public final Timestamp getTimestamp(int columnIndex, Calendar calendar) throws java.sql.SQLException {
		try {
			return ValueConverter.toTimestampWithCalendar(getObject(columnIndex), calendar);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1082);
		}
	}

	@Override
	public final URL getURL(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toUrl(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1083);
		}
	}

	@Override
	public final Reader getCharacterStream(int columnIndex) throws java.sql.SQLException {
		try {
			return ValueConverter.toReader(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1084);
		}
	}

	/**
	 * <p>
	 * Update a column with an ASCII stream value. The stream is wrapped in an
	 * ASCII reader and passed on as a character value.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param stream the new column value
	 * @param length of the stream
	 * @exception SQLException throws an exception if there is an error updating the
	 *                         column.
	 */
	@Override
	public final void updateAsciiStream(int columnIndex, InputStream stream, int length) throws java.sql.SQLException {
		try {
			// The inner catch turns a missing ASCII charset into its own error. The outer catch
			// then wraps that error, like any other failure, with this method's number.
			try {
				// The ASCII bytes are wrapped in a Reader so the subclass receives a character
				// value rather than raw bytes. The length is passed as the third argument of
				// updateObject(int, Object, int).
				updateObject(columnIndex, new InputStreamReader(stream, "ASCII"), length);
			} catch (UnsupportedEncodingException uee) {
				throw SQLException.asciiUnsupported();
			}
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1100);
		}

	}

	/**
	 * <p>
	 * Update a column with a binary stream value.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param stream the new column value
	 * @param length of the stream
	 * @exception SQLException throws an exception if there is an error updating the
	 *                         column.
	 */
	@Override
	public final void updateBinaryStream(int columnIndex, InputStream stream, int length) throws java.sql.SQLException {
		try {
			// The stream is passed on as is, and the length goes through the third argument of
			// updateObject(int, Object, int).
			updateObject(columnIndex, stream, length);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1101);
		}

	}

	/**
	 * <p>
	 * Update a column with an character stream value.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param reader the new column value
	 * @param length of the stream
	 * @exception SQLException throws an exception if there is an error updating the
	 *                         column.
	 */
	@Override
	public final void updateCharacterStream(int columnIndex, Reader reader, int length) throws java.sql.SQLException {
		try {
			// The reader is passed on as is, and the length goes through the third argument of
			// updateObject(int, Object, int).
			updateObject(columnIndex, reader, length);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1102);
		}

	}

	@Override
	public abstract void updateObject(int columnIndex, Object value, int scaleOrLength) throws java.sql.SQLException;

	@Override
	public final void updateNull(int columnIndex) throws java.sql.SQLException {
		try {
			// updateNull is expressed as updateObject with a null value, so the subclass
			// updateObject must treat null as SQL NULL.
			updateObject(columnIndex, null);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1086);
		}

	}

	@Override
	public final void updateBoolean(int columnIndex, boolean value) throws java.sql.SQLException {
		try {
			// Primitives reach the subclass as their wrapper types, for example updateInt(2, 5)
			// becomes updateObject(2, Integer 5). updateObject therefore has to accept the boxed
			// forms of every primitive updater.
			updateObject(columnIndex, new Boolean(value));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1087);
		}

	}

	@Override
	public final void updateByte(int columnIndex, byte value) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, new Byte(value));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1088);
		}

	}

	@Override
	public final void updateShort(int columnIndex, short value) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, new Short(value));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1089);
		}

	}

	@Override
	public final void updateInt(int columnIndex, int value) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, new Integer(value));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1090);
		}

	}

	@Override
	public final void updateLong(int columnIndex, long value) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, new Long(value));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1091);
		}

	}

	@Override
	public final void updateFloat(int columnIndex, float value) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, new Float(value));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1092);
		}

	}

	@Override
	public final void updateDouble(int columnIndex, double value) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, new Double(value));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1093);
		}

	}

	@Override
	public final void updateBigDecimal(int columnIndex, BigDecimal decimal) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, decimal);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1094);
		}

	}

	@Override
	public final void updateString(int columnIndex, String value) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, value);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1095);
		}

	}

	@Override
	public final void updateBytes(int columnIndex, byte[] bytes) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, bytes);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1096);
		}

	}

	@Override
	public final void updateDate(int columnIndex, Date date) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, date);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1097);
		}

	}

	@Override
	public final void updateTime(int columnIndex, Time time) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, time);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1098);
		}

	}

	@Override
	public final void updateTimestamp(int columnIndex, Timestamp timestamp) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, timestamp);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1099);
		}

	}

	@Override
	public abstract void updateObject(int columnIndex, Object value) throws java.sql.SQLException;

	@Override
	public final void updateRef(int columnIndex, Ref ref) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, ref);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1103);
		}

	}

	@Override
	public final void updateRef(String columnName, Ref ref) throws java.sql.SQLException {
		try {
			// Resolves the name and then goes through updateRef(int), which stores the Ref via
			// updateObject.
			updateRef(findColumn(columnName), ref);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1104);
		}

	}

	@Override
	public final void updateBlob(int columnIndex, Blob blob) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, blob);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1105);
		}

	}

	@Override
	public final void updateBlob(String columnName, Blob blob) throws java.sql.SQLException {
		try {
			// Resolves the name and then goes through updateBlob(int), which stores the Blob via
			// updateObject.
			updateBlob(findColumn(columnName), blob);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1106);
		}

	}

	@Override
	public final void updateClob(int columnIndex, Clob clob) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, clob);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1107);
		}

	}

	@Override
	public final void updateClob(String columnName, Clob clob) throws java.sql.SQLException {
		try {
			// Resolves the name and then goes through updateClob(int), which stores the Clob via
			// updateObject.
			updateClob(findColumn(columnName), clob);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1108);
		}

	}

	@Override
	public final void updateArray(int columnIndex, Array array) throws java.sql.SQLException {
		try {
			updateObject(columnIndex, array);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1109);
		}

	}

	@Override
	public final void updateArray(String columnName, Array array) throws java.sql.SQLException {
		try {
			// Resolves the name and then goes through updateArray(int), which stores the Array via
			// updateObject.
			updateArray(findColumn(columnName), array);
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1110);
		}

	}

	@Override
	public abstract boolean next() throws java.sql.SQLException;

	@Override
	public abstract String getCursorName() throws java.sql.SQLException;

	/**
	 * <p>
	 * Indicates whether the current row has been updated.
	 *
	 * @return <code>true</code> if the current row is detected to have been
	 *         updated
	 * @exception SQLException Thrown on error.
	 */
	@Override
	public abstract boolean rowUpdated() throws java.sql.SQLException;

	/**
	 * <p>
	 * Indicates whether the current row has had an insertion.
	 *
	 * @return <code>true</code> if the current row is detected to have been
	 *         inserted
	 * @exception SQLException Thrown on error.
	 */
	@Override
	public abstract boolean rowInserted() throws java.sql.SQLException;

	/**
	 * <p>
	 * Indicates whether the current row has been deleted.
	 *
	 * @return <code>true</code> if the current row is detected to have been
	 *         deleted
	 * @exception SQLException Thrown on error.
	 */
	@Override
	public abstract boolean rowDeleted() throws java.sql.SQLException;

	@Override
	public abstract boolean relative(int i) throws java.sql.SQLException;

	@Override
	public abstract void updateRow() throws java.sql.SQLException;

	@Override
	public abstract void refreshRow() throws java.sql.SQLException;

	@Override
	public abstract void moveToInsertRow() throws java.sql.SQLException;

	@Override
	public abstract void moveToCurrentRow() throws java.sql.SQLException;

	@Override
	public abstract void insertRow() throws java.sql.SQLException;

	@Override
	public abstract void deleteRow() throws java.sql.SQLException;

	@Override
	public abstract boolean last() throws java.sql.SQLException;

	@Override
	public abstract boolean isLast() throws java.sql.SQLException;

	@Override
	public abstract boolean isFirst() throws java.sql.SQLException;

	@Override
	public abstract boolean isBeforeFirst() throws java.sql.SQLException;

	@Override
	public abstract boolean isAfterLast() throws java.sql.SQLException;

	@Override
	public abstract boolean first() throws java.sql.SQLException;

	@Override
	public abstract boolean absolute(int i) throws java.sql.SQLException;

	@Override
	public abstract void cancelRowUpdates() throws java.sql.SQLException;

	@Override
	public abstract void beforeFirst() throws java.sql.SQLException;

	@Override
	public abstract void afterLast() throws java.sql.SQLException;

	@Override
	public abstract boolean previous() throws java.sql.SQLException;

	// JDBC 4 members. A long length goes to the int-length updater; a stream without a length,
	// ROWID, SQLXML and getNClob are not supported. The N forms use the plain forms.

	/**
	 * A cached result set has no statement and no cursor, so a commit can't close it.
	 */
	@Override
	public int getHoldability() throws java.sql.SQLException {
		return statement != null ? statement.holdability : HOLD_CURSORS_OVER_COMMIT;
	}

	/**
	 * Returns the value of getObject(int) if it is of the requested class.
	 */
	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws java.sql.SQLException {
		try {
			return type.cast(getObject(columnIndex));
		} catch (Exception ex) {
			throw SQLException.wrap(ex, 1149);
		}
	}

	@Override
	public <T> T getObject(String columnName, Class<T> type) throws java.sql.SQLException {
		return getObject(findColumn(columnName), type);
	}

	@Override
	public String getNString(int columnIndex) throws java.sql.SQLException {
		return getString(columnIndex);
	}

	@Override
	public String getNString(String columnName) throws java.sql.SQLException {
		return getString(columnName);
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws java.sql.SQLException {
		return getCharacterStream(columnIndex);
	}

	@Override
	public Reader getNCharacterStream(String columnName) throws java.sql.SQLException {
		return getCharacterStream(columnName);
	}

	@Override
	public java.sql.NClob getNClob(int columnIndex) throws java.sql.SQLException {
		throw SQLException.notSupported("getNClob");
	}

	@Override
	public java.sql.NClob getNClob(String columnName) throws java.sql.SQLException {
		throw SQLException.notSupported("getNClob");
	}

	@Override
	public java.sql.RowId getRowId(int columnIndex) throws java.sql.SQLException {
		throw SQLException.notSupported("getRowId");
	}

	@Override
	public java.sql.RowId getRowId(String columnName) throws java.sql.SQLException {
		throw SQLException.notSupported("getRowId");
	}

	@Override
	public java.sql.SQLXML getSQLXML(int columnIndex) throws java.sql.SQLException {
		throw SQLException.notSupported("getSQLXML");
	}

	@Override
	public java.sql.SQLXML getSQLXML(String columnName) throws java.sql.SQLException {
		throw SQLException.notSupported("getSQLXML");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream stream, long length) throws java.sql.SQLException {
		updateAsciiStream(columnIndex, stream, (int)length);
	}

	@Override
	public void updateAsciiStream(String columnName, InputStream stream, long length) throws java.sql.SQLException {
		updateAsciiStream(columnName, stream, (int)length);
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream stream) throws java.sql.SQLException {
		throw SQLException.notSupported("updateAsciiStream");
	}

	@Override
	public void updateAsciiStream(String columnName, InputStream stream) throws java.sql.SQLException {
		throw SQLException.notSupported("updateAsciiStream");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream stream, long length) throws java.sql.SQLException {
		updateBinaryStream(columnIndex, stream, (int)length);
	}

	@Override
	public void updateBinaryStream(String columnName, InputStream stream, long length) throws java.sql.SQLException {
		updateBinaryStream(columnName, stream, (int)length);
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream stream) throws java.sql.SQLException {
		throw SQLException.notSupported("updateBinaryStream");
	}

	@Override
	public void updateBinaryStream(String columnName, InputStream stream) throws java.sql.SQLException {
		throw SQLException.notSupported("updateBinaryStream");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader reader, long length) throws java.sql.SQLException {
		updateCharacterStream(columnIndex, reader, (int)length);
	}

	@Override
	public void updateCharacterStream(String columnName, Reader reader, long length) throws java.sql.SQLException {
		updateCharacterStream(columnName, reader, (int)length);
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader reader) throws java.sql.SQLException {
		throw SQLException.notSupported("updateCharacterStream");
	}

	@Override
	public void updateCharacterStream(String columnName, Reader reader) throws java.sql.SQLException {
		throw SQLException.notSupported("updateCharacterStream");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws java.sql.SQLException {
		updateCharacterStream(columnIndex, reader, (int)length);
	}

	@Override
	public void updateNCharacterStream(String columnName, Reader reader, long length) throws java.sql.SQLException {
		updateCharacterStream(columnName, reader, (int)length);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader reader) throws java.sql.SQLException {
		throw SQLException.notSupported("updateNCharacterStream");
	}

	@Override
	public void updateNCharacterStream(String columnName, Reader reader) throws java.sql.SQLException {
		throw SQLException.notSupported("updateNCharacterStream");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream stream, long length) throws java.sql.SQLException {
		updateBinaryStream(columnIndex, stream, (int)length);
	}

	@Override
	public void updateBlob(String columnName, InputStream stream, long length) throws java.sql.SQLException {
		updateBinaryStream(columnName, stream, (int)length);
	}

	@Override
	public void updateBlob(int columnIndex, InputStream stream) throws java.sql.SQLException {
		throw SQLException.notSupported("updateBlob");
	}

	@Override
	public void updateBlob(String columnName, InputStream stream) throws java.sql.SQLException {
		throw SQLException.notSupported("updateBlob");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws java.sql.SQLException {
		updateCharacterStream(columnIndex, reader, (int)length);
	}

	@Override
	public void updateClob(String columnName, Reader reader, long length) throws java.sql.SQLException {
		updateCharacterStream(columnName, reader, (int)length);
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws java.sql.SQLException {
		throw SQLException.notSupported("updateClob");
	}

	@Override
	public void updateClob(String columnName, Reader reader) throws java.sql.SQLException {
		throw SQLException.notSupported("updateClob");
	}

	@Override
	public void updateNClob(int columnIndex, java.sql.NClob clob) throws java.sql.SQLException {
		updateClob(columnIndex, clob);
	}

	@Override
	public void updateNClob(String columnName, java.sql.NClob clob) throws java.sql.SQLException {
		updateClob(columnName, clob);
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws java.sql.SQLException {
		updateCharacterStream(columnIndex, reader, (int)length);
	}

	@Override
	public void updateNClob(String columnName, Reader reader, long length) throws java.sql.SQLException {
		updateCharacterStream(columnName, reader, (int)length);
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws java.sql.SQLException {
		throw SQLException.notSupported("updateNClob");
	}

	@Override
	public void updateNClob(String columnName, Reader reader) throws java.sql.SQLException {
		throw SQLException.notSupported("updateNClob");
	}

	@Override
	public void updateNString(int columnIndex, String value) throws java.sql.SQLException {
		updateString(columnIndex, value);
	}

	@Override
	public void updateNString(String columnName, String value) throws java.sql.SQLException {
		updateString(columnName, value);
	}

	@Override
	public void updateRowId(int columnIndex, java.sql.RowId value) throws java.sql.SQLException {
		throw SQLException.notSupported("updateRowId");
	}

	@Override
	public void updateRowId(String columnName, java.sql.RowId value) throws java.sql.SQLException {
		throw SQLException.notSupported("updateRowId");
	}

	@Override
	public void updateSQLXML(int columnIndex, java.sql.SQLXML value) throws java.sql.SQLException {
		throw SQLException.notSupported("updateSQLXML");
	}

	@Override
	public void updateSQLXML(String columnName, java.sql.SQLXML value) throws java.sql.SQLException {
		throw SQLException.notSupported("updateSQLXML");
	}

}
