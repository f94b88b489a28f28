/*
 * Serves a fixed list of rows from memory through the ResultSet interface, using metadata taken
 * from another result set. fromQuery runs a query on a fresh statement, adds each row array in
 * turn and then closes the statement; addRow can also be called directly. fillDataTypes rewrites a
 * type column of the stored rows using the connection's getTypeInfo. rowIndex is 0 before the
 * first row, n on row n and size + 1 after the last; every cursor method except next and
 * beforeFirst moves through relative, which clamps into that range.
 */
package com.inet.drda;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.inet.drda.cache.DRDALogger;

/**
 * A ResultSet duplicate that serves rows held in memory.
 *
 */

public class CachedResultSet extends DrdaResultSet {
  /**
   * Contains array of rows, where each row is array of column values
   */
  private List rows = new ArrayList();

  /**
   * 0 is before the first row, n is row n, and rows.size() + 1 is after the last.
   */
  private int rowIndex = 0;

  /**
   * metaData is the same object the source result set uses; findColumn reads its labels.
   */
  public CachedResultSet(DRDAResultSetMetaData metaData, WarningSink warnings, DRDALogger log) {
    super(warnings, log);
    this.metaData = metaData;
  }

  @Override
  public boolean next() throws java.sql.SQLException {
    // doClose sets rows to null, so next fails once the set is closed.
    if (rows == null) {
      throw SQLException.notOpen(); 
    }
    
    // Stops at size + 1: with two rows, next returns true, true, then false, and stays false
    // without growing the index.
    if (rowIndex <= rows.size()) {
      rowIndex++ ;
    }
    return rowIndex <= rows.size();
  }

  @Override
  public void doClose() throws java.sql.SQLException {
    // Dropping the rows marks the set as closed for next.
    rows = null;
    metaData = null;
    warnings = null;
  }

  public void fillDataTypes(int typeNameColumn, int dataTypeColumn) throws java.sql.SQLException {
    // Both are 0-based column numbers. DATA_TYPE gets the JDBC type that getTypeInfo gives for
    // the row's TYPE_NAME.
    Map types = new HashMap();
    ResultSet info = ((DRDAConnection) delegate).getMetaData().getTypeInfo();
    while (info.next()) {
      // Per JDBC, getTypeInfo column 1 is TYPE_NAME and column 2 DATA_TYPE; a repeated name keeps
      // the last type seen.
      types.put(info.getString(1), info.getObject(2));
    }
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      // Trimmed so padded names such as "INTEGER  " still match; a null name finds no entry unless
      // getTypeInfo listed a null name.
      Object type = types.get(row[typeNameColumn] == null ? null : row[typeNameColumn].toString().trim());
      // Rows whose type name is unknown keep their current value.
      if (type != null) {
        row[dataTypeColumn] = type;
      }
    }
  }

  @Override
  public String getCursorName() throws java.sql.SQLException {
    return null;
  }

  @Override
  public ResultSetMetaData getMetaData() throws java.sql.SQLException {
    return metaData;
  }

  @Override
  public Object getObject(int columnIndex) throws java.sql.SQLException {
    // Indexes are 1-based against the metadata's column count, not the row array's length.
    if (columnIndex < 1 || columnIndex > metaData.getColumnCount()) {
      throw SQLException.indexOutOfRange("column", columnIndex);
    }

    // The cursor must be on a row: at index 0 or size + 1 this get fails with an
    // IndexOutOfBoundsException.
    Object curRow[] = (Object[])rows.get(rowIndex - 1);
    Object value = curRow[columnIndex - 1];
    // Recorded for wasNull, which reports on the last value read.
    lastWasNull = (value == null);
    return value;
    
  }

  @Override
  public int findColumn(String columnLabel) throws java.sql.SQLException {
    int ret = -1;
    // Case-insensitive and first match wins; an unknown label gives -1 instead of an exception.
    for (int i = 0; i < metaData.labels.length; i++) {
      if (columnLabel.equalsIgnoreCase(metaData.labels[i])) {
        ret = i + 1;
        break;
      }
    }
    return ret;
  }

  @Override
  public Statement getStatement() throws java.sql.SQLException {
    return null;
  }

  @Override
  public boolean isBeforeFirst() throws java.sql.SQLException {
    // An empty set is never before the first row, nor after the last, first or last.
    return rowIndex == 0 && rows.size() > 0;
  }

  @Override
  public boolean isAfterLast() throws java.sql.SQLException {
    return rowIndex > rows.size() && rows.size() > 0;
  }

  @Override
  public boolean isFirst() throws java.sql.SQLException {
    return rowIndex == 1 && rows.size() > 0;
  }

  @Override
  public boolean isLast() throws java.sql.SQLException {
    return rowIndex == rows.size() && rows.size() > 0;
  }

  @Override
  public void beforeFirst() throws java.sql.SQLException {
    rowIndex = 0;
  }

  @Override
  public void afterLast() throws java.sql.SQLException {
    // Jumps directly, without the clamping in relative.
    rowIndex = rows.size() + 1;
  }

  @Override
  public boolean first() throws java.sql.SQLException {
    return absolute(1);
  }

  @Override
  public boolean last() throws java.sql.SQLException {
    return absolute(-1);
  }

  @Override
  public int getRow() throws java.sql.SQLException {
    // After the last row there is no current row, so 0 is reported.
    return rowIndex <= rows.size() ? rowIndex : 0;
  }

  /**
   * With 3 rows, absolute(-1) targets row 3, and from row 1 it calls relative(2).
   */
  @Override
  public boolean absolute(int row) throws java.sql.SQLException {
    // Negative rows count from the end, -1 is the last row. Positions outside the rows stop before
    // the first or after the last row.
    return relative((row < 0 ? rows.size() + 1 + row : row) - rowIndex);
  }

  @Override
  public boolean relative(int rows) throws java.sql.SQLException {
    // Clamps into 0 .. size + 1: with 3 rows at row 2, relative(5) lands on 4, after the last, and
    // returns false. The parameter shadows the field, hence this.rows.
    rowIndex = Math.max(0, Math.min(this.rows.size() + 1, rowIndex + rows));
    return rowIndex >= 1 && rowIndex <= this.rows.size();
  }

  @Override
  public boolean previous() throws java.sql.SQLException {
    // From before the first row this stays at 0 and returns false.
    return relative(-1);
  }

  @Override
  public boolean rowUpdated() throws java.sql.SQLException {
    return false;
  }

  @Override
  public boolean rowInserted() throws java.sql.SQLException {
    return false;
  }

  @Override
  public boolean rowDeleted() throws java.sql.SQLException {
    return false;
  }

  @Override
  public void updateObject(int columnIndex, Object x, int scaleOrLength)
      throws java.sql.SQLException {
  }

  @Override
  public void updateObject(int columnIndex, Object x) throws java.sql.SQLException {
  }

  @Override
  public void insertRow() throws java.sql.SQLException {
  }

  @Override
  public void updateRow() throws java.sql.SQLException {
  }

  @Override
  public void deleteRow() throws java.sql.SQLException {
  }

  @Override
  public void refreshRow() throws java.sql.SQLException {
  }

  @Override
  public void cancelRowUpdates() throws java.sql.SQLException {
  }

  @Override
  public void moveToInsertRow() throws java.sql.SQLException {
  }

  @Override
  public void moveToCurrentRow() throws java.sql.SQLException {
  }

  @Override
  public Object getObject(int columnIndex, Map map) throws java.sql.SQLException {
    // The type map is ignored; values come back as stored.
    return getObject(columnIndex);
  }
  
  public void addRow(Object[] row) {
    rows.add(row);
  }
  
  public static CachedResultSet fromQuery(DRDAConnection connection, String sql) throws java.sql.SQLException {
    Statement st = connection.createStatement();
    try {
      // The cast expects this driver's result set, whose metaData and currentRow are read below.
      AbstractDrdaResultSet rs = (AbstractDrdaResultSet)st.executeQuery(sql);
      CachedResultSet cache = new CachedResultSet(rs.metaData, connection, connection.log);
      while(rs.next()) {
        // The row array is added as it is, one per row.
        cache.addRow(rs.currentRow);
      }
      return cache;
    } finally {
      // The statement is closed even when the query or copying fails.
      st.close();
    }
  }
}
