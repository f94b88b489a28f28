/*
 * Holds the JDBC Statement state shared by the DRDA statement classes and runs plain SQL text
 * through the connection. execute has the connection translate the text, which sets flags such as
 * deferred on this object, then either opens a query or executes the statement through the
 * connection's protocol. addUpdateCount and openResultSet append update counts and result sets to
 * results, which execute freezes into resultArray once the protocol call returns; resultIndex then
 * walks that array for getResultSet, getUpdateCount and getMoreResults. clearResults runs before
 * each execution, so earlier result sets are closed and the index restarts at zero. Most methods
 * rethrow any failure through SQLException.wrap with their own number.
 */
package com.inet.drda;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for Statement implementation.
 */
public abstract class BaseStatement extends ClosableBase
implements Statement, WarningSink {

  /**
   * Supplies the protocol, database name, log, holdability default and SQLAM level used below.
   */
  DRDAConnection connection;

  private ResultSet generatedKeys;

  /**
   * Always HOLD_CURSORS_OVER_COMMIT or CLOSE_CURSORS_AT_COMMIT, as the constructor rejects
   * anything else; passed to createHandle for deferred queries.
   */
  int holdability;

  private int maxFieldSize;

  private int maxRows;

  private boolean escapeProcessing;

  /**
   * Kept in milliseconds as seconds * 1000; getQueryTimeout divides back with integer division, so
   * 2500 would read as 2.
   */
  int queryTimeoutMillis;

  private String cursorName;

  /**
   * Raw SQL strings from addBatch, run in insertion order by executeBatch.
   */
  List batchQueue = new ArrayList();

  /**
   * Head of the warning chain; later warnings are linked behind it by addWarning.
   */
  private SQLWarning warnings;

  private List warningList = new ArrayList();

  /**
   * Position of the current result in resultArray; clearResults and findFirstResultSet reset it to
   * 0.
   */
  private int resultIndex = 0;

  /**
   * One of the three values setFetchDirection accepts.
   */
  private int fetchDirection = ResultSet.FETCH_UNKNOWN;

  /**
   * Zero or more, as setFetchSize rejects negative values.
   */
  int fetchSize;

  /**
   * Emptied together with results in clearResults.
   */
  Map cache = new HashMap();

  /**
   * Integer update counts and AbstractDrdaResultSet objects, in the order they were added during
   * one execution.
   */
  List results = new ArrayList();

  /**
   * Snapshot of results taken after a successful execution. Starting empty, the getters return
   * null or -1 before any execute; it is null from clearResults until execute takes the new
   * snapshot.
   */
  Object[] resultArray = new Object[0];

  /**
   * CONCUR_READ_ONLY or CONCUR_UPDATABLE, checked by the constructor.
   */
  int concurrency;

  /**
   * May be lowered to forward-only or raised to scroll-sensitive by the constructor, each time
   * with a warning.
   */
  int resultSetType;
  
  public boolean closeOnCompletion;
  
  /**
   * Set by translateSql when a '?' comes before "call": parameter 1 is the procedure's return
   * status, which arrives as SQLERRD(1) and is kept in returnValue.
   */
  public boolean hasReturnValue;
  
  /**
   * Set by translateSql for SELECT and VALUES, which are prepared and opened as a query.
   */
  boolean deferred;

  /**
   * Set by translateSql when the text contains "for update".
   */
  boolean hasForUpdate;

  public int fromPosition;

  public int wherePosition;

  public int orderPosition;
  
  public String callName;

  public int groupPosition;
  
  /**
   * Written by setReturnValue only while hasReturnValue is set.
   */
  int returnValue;

  /**
   * Handed to RowParser by initParser; since the parser is built once, it must be set before the
   * first setQueryData to take effect.
   */
  protected DrdaParameterMetaData parameterMetaData;

  /**
   * Created on first use by setQueryData.
   */
  protected RowParser parser;

  /**
   * Evaluated during field initialization, when the object already has its runtime class, so
   * instances of DRDACallableStatement get true.
   */
  boolean callable = (this instanceof DRDACallableStatement);

  /**
   * Defaults to forward-only, read-only, with the connection's holdability.
   */
  BaseStatement(DRDAConnection connection) throws java.sql.SQLException {
    this(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
  }

  BaseStatement(DRDAConnection connection, int resultSetType, int concurrency) throws java.sql.SQLException {
    // Takes holdability from the connection, then validates like the full constructor.
    this(connection, resultSetType, concurrency, connection.holdability);
  }

  /**
   * Validates the options and prefers downgrading with a warning over failing. At SQLAM level 5 a
   * TYPE_SCROLL_INSENSITIVE request becomes forward-only; an updatable scroll-insensitive request
   * becomes scroll-sensitive. Because the concurrency check tests the already lowered local value,
   * a scroll-insensitive updatable request below level 6 ends forward-only with no "changed to
   * sensitive" warning.
   */
  BaseStatement(DRDAConnection connection, int resultSetType, int concurrency, int holdability) throws java.sql.SQLException {
    // connection is dereferenced here, before the try, so a null connection fails with a
    // NullPointerException that is not wrapped.
    super(connection.log);
    try {
      this.connection = connection;
      switch (resultSetType) {
        case ResultSet.TYPE_FORWARD_ONLY:
          break;
        case ResultSet.TYPE_SCROLL_INSENSITIVE:
        case ResultSet.TYPE_SCROLL_SENSITIVE:
          if (connection.getSqlamLevel() < 6) {
            resultSetType = ResultSet.TYPE_FORWARD_ONLY;
            // warnings is already initialized to null at this point, as field initializers run
            // before the constructor body.
            addWarning(SQLException.scrollableNotSupported());
          }
          break;
        default:
          throw SQLException.notSupported("resultSetType=" + resultSetType);
      }
      this.resultSetType = resultSetType;
      switch (concurrency) {
        case ResultSet.CONCUR_READ_ONLY:
          break;
        case ResultSet.CONCUR_UPDATABLE:
          if (resultSetType == ResultSet.TYPE_SCROLL_INSENSITIVE) {
            addWarning(new SQLWarning("changed to sensitive"));
            this.resultSetType = ResultSet.TYPE_SCROLL_SENSITIVE;
          }
          break;
        default:
          throw SQLException.notSupported("resultSetConcurrency=" + concurrency);
      }
      this.concurrency = concurrency;
      switch (holdability) {
        case ResultSet.HOLD_CURSORS_OVER_COMMIT:
        case ResultSet.CLOSE_CURSORS_AT_COMMIT:
          this.holdability = holdability;
          break;
        default:
          throw SQLException.notSupported("resultSetHoldability=" + holdability);
      }
    } catch (Exception e) {
      // Unsupported options also pass through here, so they surface wrapped with 1615.
      throw SQLException.wrap(e, 1615);
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // java.sql.Statement

  public void addBatch(String sql) throws java.sql.SQLException {
    try {
      // The text is not checked until executeBatch runs it.
      batchQueue.add(sql);
    } catch (Exception e) {
      throw SQLException.wrap(e, 1616);
    }
  }

  public void cancel() throws java.sql.SQLException {
    try {
      // Cancelling is not supported; every call fails, wrapped with 1617.
      throw new UnsupportedOperationException();
    } catch (Exception e) {
      throw SQLException.wrap(e, 1617);
    }
  }

  public void clearBatch() throws java.sql.SQLException {
    try {
      batchQueue.clear();
    } catch (Exception e) {
      throw SQLException.wrap(e, 1618);
    }
  }

  public void clearWarnings() throws java.sql.SQLException {
    try {
      warningList.clear();
      warnings = null;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1619);
    }
  }

  public void doClose() throws java.sql.SQLException {
    try {
      // Closing the statement closes every result set it produced, through clearResults.
      clearResults();
    } catch (Exception e) {
      throw SQLException.wrap(e, 1620);
    }
  }

  /**
   * Closes all open results
   */
  void clearResults() throws java.sql.SQLException {
    try {
      // resultArray is set to null at the end. After an execute that failed it is still null
      // while results may hold what the protocol added before the failure, so those are taken.
      if (resultArray == null) {
        resultArray = results.toArray();
      }
      // results.toArray never returns null, so after the step above this block always runs.
      if (resultArray != null) {
        for (int i = 0; i < resultArray.length; i++) {
          Object result = resultArray[i];
          if (result instanceof AbstractDrdaResultSet) {
            AbstractDrdaResultSet rs = (AbstractDrdaResultSet)result;
            rs.close();
          } else if (!(result instanceof Number)) {
            System.out.println("Assertion  result instanceof Number failed");
          }
        }
        results.clear();
        cache.clear();
        // null rather than empty, so a failing next execute leaves the marker that the step above
        // relies on.
        resultArray = null;
        resultIndex = 0;
      }
    } catch (Exception e) {
      throw SQLException.wrap(e, 1621);
    }
  }

  public boolean execute(String sql) throws java.sql.SQLException {
    try {
      // closed comes from ClosableBase; a closed statement fails before any SQL is translated or
      // sent.
      if (closed) {
        throw SQLException.notOpen();
      }
      // translateSql must run before the deferred check because it sets deferred, hasForUpdate and
      // hasReturnValue on this statement.
      String newSql = connection.translateSql(sql, this, resultSetType == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY);
      // Runs after translation, so a translation failure leaves the previous results open and
      // readable.
      clearResults();
      if (deferred) {
        // Queries get a handle carrying this statement's type, concurrency and holdability, which
        // openQuery then opens.
        CursorHolder pns = connection.protocol.createHandle(connection.protocol, newSql, resultSetType, concurrency, holdability);
        connection.protocol.openQuery(this, pns);
      } else {
        connection.protocol.executeStatement(this, connection.database, newSql);
        // Only this non-query path calls notifyExecuted, so an auto-commit follows statements run
        // here, not opened queries.
        notifyExecuted();
      }
      // The array is taken only after the protocol call returns, so a failure above leaves it
      // null.
      resultArray = results.toArray();
      // True when any entry is a result set, not only the first; getResultSet then starts at the
      // first result set.
      return containsResultSet(resultArray) && findFirstResultSet() != null;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1622);
    }
  }

  /**
   * Scans the whole array; an empty array gives false.
   */
  static boolean containsResultSet(Object[] resultArray) {
    for (int i = 0; i < resultArray.length; i++) {
      if (resultArray[i] instanceof ResultSet) {
        return true;
      }
    }
    return false;
  }

  void notifyExecuted() throws java.sql.SQLException {
    try {
      // Delegates to the connection, which decides from its auto-commit setting.
      connection.commitIfAutoCommit();
    } catch (Exception e) {
      throw SQLException.wrap(e, 1623);
    }
  }

  public boolean execute(String sql, int autoGeneratedKeys) throws java.sql.SQLException {
    try {
      // Fails on every call, whatever the flag value.
      throw new UnsupportedOperationException();
    } catch (Exception e) {
      throw SQLException.wrap(e, 1624);
    }
  }

  public boolean execute(String sql, int columnIndices[]) throws java.sql.SQLException {
    try {
      // Fails on every call.
      throw new UnsupportedOperationException();
    } catch (Exception e) {
      throw SQLException.wrap(e, 1625);
    }
  }

  public boolean execute(String sql, String columnNames[]) throws java.sql.SQLException {
    try {
      // Fails on every call.
      throw new UnsupportedOperationException();
    } catch (Exception e) {
      throw SQLException.wrap(e, 1626);
    }
  }

  /**
   * Every queued statement runs even after a failure. Failures are recorded as EXECUTE_FAILED
   * (-3), and a BatchUpdateException then carries all counts, e.g. [1, -3, 4]. The queue is
   * cleared once all have run.
   */
  public int[] executeBatch() throws java.sql.SQLException {
    try {
      int counts[] = new int[batchQueue.size()];
      int i = 0;
      boolean ok = true;
      for (Iterator it = this.batchQueue.iterator(); it.hasNext(); i++) {
        String sql = (String) it.next();
        try {
          // Each entry runs through executeUpdate, so a statement that yields a result set instead
          // of a count is recorded as failed.
          counts[i] = executeUpdate(sql);
        } catch (java.sql.SQLException e) {
          // The cause is not kept; only the count marks the failure.
          counts[i] = Statement.EXECUTE_FAILED;
          ok = false;
        }
      }
      // Cleared before the exception below, so a failed batch cannot be rerun by a second
      // executeBatch.
      batchQueue.clear();
      if (!ok) {
        throw new BatchUpdateException(counts);
      }
      return counts;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1627);
    }
  }

  public ResultSet executeQuery(String sql) throws java.sql.SQLException {
    try {
      execute(sql);
      // Skips leading update counts; findFirstResultSet then rescans from index 0 and leaves
      // resultIndex on the same first result set.
      while (resultIndex < resultArray.length && !(resultArray[resultIndex] instanceof AbstractDrdaResultSet)) {
        resultIndex++;
      }
      ResultSet rs = findFirstResultSet();
      if (rs == null) {
        // Reached for statements whose results hold only counts, such as an UPDATE whose results
        // are [3].
        throw SQLException.noResultSet();
      }
      return rs;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1628);
    }
  }

  public int executeUpdate(String sql) throws java.sql.SQLException {
    try {
      execute(sql);
      // Reads the entry execute left current: with results [3] this returns 3, while with a result
      // set first the index sits on it, -1 comes back and the call fails.
      int updateCount = getUpdateCount();
      if (updateCount < 0) {
        throw SQLException.noUpdateCount();
      }
      return updateCount;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1629);
    }
  }

  public int executeUpdate(String sql, int autoGeneratedKeys) throws java.sql.SQLException {
    try {
      throw SQLException.notImplemented();
    } catch (Exception e) {
      throw SQLException.wrap(e, 1630);
    }
  }

  public int executeUpdate(String sql, int[] columnIndices) throws java.sql.SQLException {
    try {
      throw SQLException.notImplemented();
    } catch (Exception e) {
      throw SQLException.wrap(e, 1631);
    }
  }

  public int executeUpdate(String sql, String[] columnNames) throws java.sql.SQLException {
    try {
      throw SQLException.notImplemented();
    } catch (Exception e) {
      throw SQLException.wrap(e, 1632);
    }
  }

  public Connection getConnection() throws java.sql.SQLException {
    try {
      return connection;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1633);
    }
  }

  public int getFetchDirection() throws java.sql.SQLException {
    try {
      return fetchDirection;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1634);
    }
  }

  public int getFetchSize() throws java.sql.SQLException {
    try {
      return fetchSize;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1635);
    }
  }

  public ResultSet getGeneratedKeys() throws java.sql.SQLException {
    try {
      return generatedKeys;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1636);
    }
  }

  public int getMaxFieldSize() throws java.sql.SQLException {
    try {
      return maxFieldSize;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1637);
    }
  }

  public int getMaxRows() throws java.sql.SQLException {
    try {
      return maxRows;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1638);
    }
  }

  public boolean getMoreResults() throws java.sql.SQLException {
    try {
      // Advances one step and returns true only for a result set. With [rs, 5] the call returns
      // false, and getUpdateCount then gives 5. Past the end the index keeps growing, and both
      // getters return null or -1.
      resultIndex++;
      return resultIndex < resultArray.length && (resultArray[resultIndex] instanceof ResultSet);
    } catch (Exception e) {
      throw SQLException.wrap(e, 1639);
    }
  }

  public boolean getMoreResults(int current) throws java.sql.SQLException {
    try {
      switch (current) {
        case CLOSE_CURRENT_RESULT:
          // The index may already be past the end after earlier getMoreResults calls, hence the
          // bounds check.
          Object result = resultIndex < resultArray.length ? resultArray[resultIndex] : null;
          if (result instanceof ResultSet) {
            ResultSet rs = (ResultSet) result;
            rs.close();
          }
          break;
        case KEEP_CURRENT_RESULT:
          break;
        case CLOSE_ALL_RESULTS:
          // Closes every result set up to and including the current one; later ones stay open.
          for (int i = 0; i <= resultIndex && i < resultArray.length; i++) {
            Object r = resultArray[i];
            if (r instanceof ResultSet) {
              ResultSet rs = (ResultSet) r;
              rs.close();
            }
          }
          break;
        default:
          throw SQLException.valueError("current", current);
      }
      // The current result is handled first, then the index advances as in getMoreResults().
      return getMoreResults();
    } catch (Exception e) {
      throw SQLException.wrap(e, 1640);
    }
  }

  public int getQueryTimeout() throws java.sql.SQLException {
    try {
      return queryTimeoutMillis / 1000;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1641);
    }
  }

  ResultSet findFirstResultSet() throws java.sql.SQLException {
    try {
      // Leaves resultIndex on the found entry, or at resultArray.length when none exists, so
      // getResultSet and getUpdateCount then give null and -1.
      resultIndex = 0;
      while(resultIndex < resultArray.length){
        Object result = resultArray[resultIndex];
        if (result instanceof AbstractDrdaResultSet) {
          return (AbstractDrdaResultSet)result;
        }
        resultIndex++;
      }
      return null;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1642);
    }
  }

  public ResultSet getResultSet() throws java.sql.SQLException {
    try {
      // Positions past the end, update counts and anything that is not a driver result set all
      // give null.
      if (resultIndex >= resultArray.length) {
        return null;
      }
      Object result = resultArray[resultIndex];
      if (!(result instanceof AbstractDrdaResultSet)) {
        return null;
      }
      return (AbstractDrdaResultSet)result;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1642);
    }
  }

  public int getResultSetConcurrency() throws java.sql.SQLException {
    try {
      return concurrency;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1643);
    }
  }

  /* Get the result set holdability. */
  public int getResultSetHoldability() throws java.sql.SQLException {
    try {
      return holdability;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1644);
    }
  }

  public int getResultSetType() throws java.sql.SQLException {
    try {
      return resultSetType;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1645);
    }
  }

  public int getUpdateCount() throws java.sql.SQLException {
    try {
      if (resultIndex >= resultArray.length) {
        return -1;
      }
      Object result = resultArray[resultIndex];
      // Result sets and positions past the end give -1, the JDBC value for "no update count".
      if (!(result instanceof Integer)) {
        return -1;
      }
      return ((Integer)result).intValue();
    } catch (Exception e) {
      throw SQLException.wrap(e, 1646);
    }
  }

  public SQLWarning getWarnings() throws java.sql.SQLException {
    try {
      return warnings;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1647);
    }
  }

  public void setCursorName(String name) throws java.sql.SQLException {
    try {
      this.cursorName = name;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1648);
    }
  }

  public void setEscapeProcessing(boolean enable) throws java.sql.SQLException {
    try {
      this.escapeProcessing = enable;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1649);
    }
  }

  public void setFetchDirection(int direction) throws java.sql.SQLException {
    try {
      switch (direction) {
        case ResultSet.FETCH_FORWARD:
        case ResultSet.FETCH_REVERSE:
        case ResultSet.FETCH_UNKNOWN:
          fetchDirection = direction;
          break;
        default:
          throw SQLException.valueError("fetchDirection", direction);
      }
    } catch (Exception e) {
      throw SQLException.wrap(e, 1650);
    }
  }

  public void setFetchSize(int fetchSize) throws java.sql.SQLException {
    try {
      // Zero is allowed; only negative sizes are rejected.
      if (fetchSize < 0) {
        throw SQLException.valueError("fetchSize", fetchSize);
      }
      this.fetchSize = fetchSize;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1651);
    }
  }

  public void setMaxFieldSize(int max) throws java.sql.SQLException {
    try {
      // Zero is accepted as a value; negative sizes are rejected.
      if (max < 0) {
        throw SQLException.valueError("maxFieldSize", max);
      }
      this.maxFieldSize = max;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1652);
    }
  }

  public void setMaxRows(int max) throws java.sql.SQLException {
    try {
      // Zero is accepted as a value; negative counts are rejected.
      if (max < 0) {
        throw SQLException.valueError("maxRows", max);
      }
      this.maxRows = max;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1653);
    }
  }

  public void setQueryTimeout(int seconds) throws java.sql.SQLException {
    try {
      if (seconds < 0) {
        throw SQLException.valueError("queryTimeout", seconds);
      }
      // Stored in milliseconds; 30 seconds becomes 30000.
      this.queryTimeoutMillis = seconds * 1000;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1654);
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // own methods

  public void addWarning(SQLWarning w) throws java.sql.SQLException {
    try {
      if (warnings == null) {
        warnings = w;
      } else {
        // SQLWarning.setNextWarning appends at the end of the chain, so warnings keep their
        // arrival order.
        warnings.setNextWarning(w);
      }
    } catch (Exception e) {
      throw SQLException.wrap(e, 1655);
    }
  }

  void addUpdateCount(int updateCount) throws java.sql.SQLException {
    try {
      // Appended in arrival order; the position decides what getMoreResults reaches first.
      results.add(new Integer(updateCount));
    } catch (Exception e) {
      throw SQLException.wrap(e, 1659);
    }
  }

  AbstractDrdaResultSet openResultSet(PackageDescriptor pns, ByteArrayKey insid) throws java.sql.SQLException {
    try {
      // Below SQLAM level 7 no instance id is expected, and an 8-byte key of zero bytes is used in
      // its place.
      if (connection.getSqlamLevel() < 7) {
        if (insid != null) {
          System.out.println("Assertion  insid == null failed");
        }
        insid = new ByteArrayKey(new byte[8]);
      }
      log.debug("getResultSet(" + pns + "," + insid + ")");
      if (pns == null) {
        System.out.println("Assertion  pns != null failed");
      }
      if (insid == null) {
        System.out.println("Assertion  insid != null failed");
      }
      // Created with this statement as its owner, then appended so getResultSet and clearResults
      // can reach it.
      AbstractDrdaResultSet ret = DRDADriver.factory.createResultSet(this, null, pns, insid);
      results.add(ret);
      return ret;
    } catch (Exception e) {
      throw SQLException.wrap(e, 1660);
    }
  }

  public String toString() {
    return "DRDAStatement[" + instanceId + "]";
  }
  
  /**
   * Ignored unless hasReturnValue is set.
   */
  public void setReturnValue(int value) throws java.sql.SQLException {
    try {
      if (hasReturnValue) {
        returnValue = value;
      }
    } catch (Exception e) {
      throw SQLException.wrap(e, 1663);
    }
  }

  /**
   * Feeds query data to the row parser, creating the parser on first use.
   */
  protected void setQueryData(byte[] queryData, int adjust, int len, int more) throws java.sql.SQLException {
    try {
      log.debug("setQueryData(" + queryData + "," + adjust + "," + len + "," + more + ")");
      // parameterMetaData is read once, when the parser is first built here.
      if (parser == null) {
        initParser();
      }
      parser.feed(queryData, adjust, len, more);
    } catch (Exception e) {
      throw SQLException.wrap(e, 1201);
    }

  }

  void initParser() throws java.sql.SQLException {
    try {
      log.debug("initParser()");
      // Replaces any earlier parser, together with its state.
      parser = new RowParser(this, null, parameterMetaData);
    } catch (Exception e) {
      throw SQLException.wrap(e, 1205);
    }
  }

  boolean isSectionOpen() throws java.sql.SQLException {
    // Always false at this level.
    return false;
  }

  public void closeOnCompletion() throws java.sql.SQLException {
    closeOnCompletion = true;
  }

  public boolean isCloseOnCompletion() throws java.sql.SQLException {
    return closeOnCompletion;
  }

  /* Statements are not pooled; the hint is ignored. */
  public void setPoolable(boolean poolable) throws java.sql.SQLException {
  }

  public boolean isPoolable() throws java.sql.SQLException {
    return false;
  }


}
