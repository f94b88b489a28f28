/*
 * Gives JDBC row access to the result of a DRDA query, holding decoded rows in a RowParser that
 * the protocol layer fills through feedPacket and feedRemainingData. Every move (next, previous,
 * relative, first, last, beforeFirst, afterLast) ends in absolute. absolute either steps through
 * rows already in the buffer with fetchNextRow or drops the buffer and asks the server for one row
 * with fetchAt. The first data is fetched lazily, on the first move or position check, through
 * fetchFirstPacket. rowPosition, currentRow, originalRow, totalRows and the four position flags
 * are shared by all these methods. Row changes go back to the server as INSERT, UPDATE or DELETE
 * statements built from the metadata, and closing releases the descriptor's listener.
 */
package com.inet.drda;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Map;

/**
 * A result set read from a DRDA query.
 */
public abstract class AbstractDrdaResultSet extends DrdaResultSet implements WarningSink
{
    /**
     * Attached in the constructor and detached when the result set closes.
     */
    final PackageDescriptor descriptor;
    /**
     * Created lazily by createParser. It holds the buffered row data and the offsets and first row
     * number that the moves adjust.
     */
    private RowParser parser;
    /**
     * True while rowPosition counts from the first row. fetchAt sets it from the sign of the
     * position the server returns, and getRow sets it back to true after turning a negative
     * position into a positive one.
     */
    private boolean isForward = true;
    /**
     * Cached answer of isBeforeFirst. Like the three flags below, it is set by updatePositionFlags
     * on scrollable sets and directly by absolute on forward-only sets.
     */
    private boolean beforeFirstFlag = true;
    private boolean afterLastFlag = false;
    private boolean firstFlag = false;
    private boolean lastFlag = false;
    ByteArrayKey queryInstanceId;
    /**
     * True between moveToInsertRow and moveToCurrentRow. While it is true, currentRow holds the
     * insert row and insertRowBuffer holds the fetched row.
     */
    private boolean insertMode = false;
    /**
     * The row number counted from 1, with 0 meaning before the first row. It is negative when
     * fetchAt's server call returns a position counted from the end.
     */
    int rowPosition;
    /**
     * Null until loadCurrentRow parses the row at rowPosition. It is then the parser's own row
     * array, not a copy.
     */
    Object[] currentRow;
    /**
     * A copy of the row as fetched, taken on the first update. Null means there are no pending
     * changes.
     */
    private Object[] originalRow;
    Object[] insertRowBuffer;
    private String cursorName;
    /**
     * True until fetchFirstPacket, feedPacket or beginFetch runs. The position checks and absolute
     * fetch first while it is true.
     */
    private boolean needFirstFetch = true;
    /**
     * Set by markEndOfQuery: the server ended the query (ENDQRYRM), no more data will come.
     */
    private boolean endOfQuery = false;
 	/**
 	 * The row count, or -1 while unknown. For scrollable sets fetchFirstPacket fills it in, and
 	 * updatePositionFlags compares rows against it.
 	 */
 	int totalRows = -1;
    /**
     * Takes resultSetType and concurrency from the statement. Any failure, including one from
     * attaching to the descriptor, is rethrown wrapped with code 1570.
     */
    AbstractDrdaResultSet(BaseStatement st, DRDAResultSetMetaData metaData,
        PackageDescriptor descriptor, ByteArrayKey queryInstanceId) throws java.sql.SQLException
    {
        super(st, st.log);
        try
        {
            if (st == null)
            {
                System.out.println("Assertion  st != null failed");
            }
            this.statement = st;
            this.descriptor = descriptor;
            // attach reads rs.statement, so this call must come after that field is set.
            descriptor.attach(this);
            this.metaData = metaData;
            this.resultSetType = st.resultSetType;
            this.concurrency = st.concurrency;
            this.queryInstanceId = queryInstanceId;
            this.log.debug("DRDAResultSet(" + st + "," + metaData + "," + descriptor + ")");
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1570);
        }
    }
    /**
     * Once past the last row it answers false without moving. Otherwise it moves by one through
     * relative and absolute, so it keeps the same flags and buffer rules as any other move.
     */
    public boolean next() throws java.sql.SQLException
    {
        try
        {
            // isAfterLast also performs the lazy first fetch, so a first call to next never works
            // on an empty buffer.
            if (isAfterLast())
            {
                return false;
            }
            else
            {
                return relative(1);
            }
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1571);
        }
    }
    /**
     * A failure while closing the query is only logged, and a failure of the wrapper itself only
     * prints its stack trace, so closing never throws.
     */
    void doClose() throws java.sql.SQLException
    {
        try
        {
            try
            {
                if (statement == null)
                {
                    System.out.println("Assertion  st != null failed");
                }
                if (statement.connection == null)
                {
                    System.out.println("Assertion  st.connection != null failed");
                }
                if (statement.connection.protocol == null)
                {
                    System.out.println("Assertion  st.connection.protocol != null failed");
                }
                // After ENDQRYRM the server has closed the query itself, so no CLSQRY is sent.
                if (!endOfQuery)
                {
                    statement.connection.protocol.closeQuery(this);
                }
                statement.notifyExecuted();
            }
            catch (Exception e)
            {
                this.log.error("failed to close resultset");
                this.log.error(e);
            }
            finally
            {
                // Runs whether or not closing the query worked, so the descriptor's listener is
                // released in every case.
                descriptor.detach(this);
            }
        }
        catch (Exception e)
        {
            SQLException.wrap(e, 2010).printStackTrace();
        }
    }
    public String getCursorName() throws java.sql.SQLException
    {
        try
        {
            return cursorName;
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1572);
        }
    }
    public ResultSetMetaData getMetaData() throws java.sql.SQLException
    {
        try
        {
            return metaData;
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1573);
        }
    }
    public Object getObject(int columnIndex) throws java.sql.SQLException
    {
        try
        {
            // A position below 1 means before the first row (absolute turns a row counted from the
            // end into its number from the start). No column can be read there.
            if (rowPosition < 1) { throw SQLException.noCurrentRow(); }
            // The row is parsed only on the first column read after a move, because the moves set
            // currentRow to null.
            if (currentRow == null)
            {
                loadCurrentRow();
            }
            if (currentRow == null)
            {
                System.out.println("Assertion "+" row != null "+" failed: row not parsed - after last?");
            }
            // Columns are 1-based for the caller. checkColumn validates the index before the
            // 0-based array access.
            int cIndex = columnIndex - 1;
            metaData.checkColumn(columnIndex);
            Object result = currentRow[cIndex];
            // Records whether the value was SQL NULL, for a later wasNull call.
            lastWasNull = (result == null);
            return result;
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1574);
        }
    }
    public int findColumn(String columnName) throws java.sql.SQLException
    {
        try
        {
            // Labels are compared ignoring case, and the first match wins, so for duplicate labels
            // the lowest index is returned. For example, labels ID and Name with "name" give 2.
            for (int i = 0; i < metaData.labels.length; i++)
            {
                if (columnName.equalsIgnoreCase(metaData.labels[i]))
                {
                    return i + 1;
                }
            }
            throw SQLException.columnNotFound(columnName);
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1575);
        }
    }
    public boolean isBeforeFirst() throws java.sql.SQLException
    {
        try
        {
            // The first call fetches the first data, so the answer reflects the real result and
            // not the initial flag values.
            if (needFirstFetch)
            {
                fetchFirstPacket();
            }
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1576);
        }
        // If nothing has been read yet and the parser finds no current row, the result is empty,
        // and an empty result is never before its first row. This check runs outside the try, so
        // its exceptions are not wrapped.
        if ((rowPosition == 0) && (parser.parseCurrentRow() == false))
        {
            beforeFirstFlag = false;
        }
        return beforeFirstFlag;
    }
    public boolean isAfterLast() throws java.sql.SQLException
    {
        try
        {
            // Same lazy fetch and empty-result rule as isBeforeFirst, here for the after-last
            // flag.
            if (needFirstFetch)
            {
                fetchFirstPacket();
            }
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1577);
        }
        if ((rowPosition == 0) && (parser.parseCurrentRow() == false))
        {
            afterLastFlag = false;
        }
        return afterLastFlag;
    }
    public boolean isFirst() throws java.sql.SQLException
    {
        try
        {
            // Same lazy fetch and empty-result rule as isBeforeFirst, here for the first-row flag.
            if (needFirstFetch)
            {
                fetchFirstPacket();
            }
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1578);
        }
        if ((rowPosition == 0) && (parser.parseCurrentRow() == false))
        {
            firstFlag = false;
        }
        return firstFlag;
    }
    public boolean isLast() throws java.sql.SQLException
    {
        try
        {
            // Same lazy fetch and empty-result rule as isBeforeFirst, here for the last-row flag.
            if (needFirstFetch)
            {
                fetchFirstPacket();
            }
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1579);
        }
        if ((rowPosition == 0) && (parser.parseCurrentRow() == false))
        {
            lastFlag = false;
        }
        return lastFlag;
    }
    public void beforeFirst() throws java.sql.SQLException
    {
        try
        {
            // Moves to row 1 first so that the buffer holds the start of the result. Then it keeps
            // that parser offset in savedRowOffset and parks the parser at -1 with rowPosition 0.
            // On a scrollable set with rows, updatePositionFlags(0, false) leaves only
            // beforeFirstFlag true.
            first();
            parser.savedRowOffset = parser.rowOffset;
            parser.rowOffset = -1;
            rowPosition = 0;
            updatePositionFlags(rowPosition, false);
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1581);
        }
    }
    public void afterLast() throws java.sql.SQLException
    {
        try
        {
            // Moves to the last row, then one past it. For example, with 10 rows, last gives 10
            // and rowPosition becomes 11, which is greater than totalRows, so afterLastFlag is
            // set. Both parser offsets are parked at -1.
            last();
            rowPosition++;
            parser.rowOffset = parser.savedRowOffset = -1;
            updatePositionFlags(rowPosition, false);
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1582);
        }
    }
    public boolean first() throws java.sql.SQLException
    {
        try
        {
            // The move's result is also stored as the first-row flag.
            return firstFlag = absolute(1);
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1583);
        }
    }
    public boolean last() throws java.sql.SQLException
    {
        try
        {
            // Passes -1 so that absolute converts it into the row count. The result is also stored
            // as the last-row flag.
            return lastFlag = absolute(-1);
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1584);
        }
    }
    public int getRow() throws java.sql.SQLException
    {
        // Both checks may perform the lazy first fetch. Outside the rows, the answer is 0.
        if (isAfterLast() || isBeforeFirst())
        {
            return 0;
        }
        try
        {
            if (this.rowPosition < 0)
            {
				// A position counted from the end becomes its number from the start as -k + 1 +
				// rowCount. For example, with 10 rows, -1 gives 10 and -3 gives 8.
				this.rowPosition++;
 				this.rowPosition += countRows();
                isForward = true;
            }
            return rowPosition;
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1585);
        }
    }
 	/**
 	 * Counts the total number of rows.
 	 * 
 	 * @return the number of rows in the result set
 	 * @throws java.sql.SQLException 
 	 */
 	private int countRows() throws java.sql.SQLException {
 		// Once fetchFirstPacket has stored the count, later calls return it without asking the
 		// server again.
 		if(totalRows >= 0) {
 			return totalRows;
 		}
 		return statement.connection.protocol.findRowCount(this);
 	}
    public boolean absolute(int row) throws java.sql.SQLException
    {
        boolean result = false;
        try
        {
            // Any move made before the first fetch performs that fetch first, so parser and
            // totalRows are ready below.
            if (needFirstFetch)
            {
                fetchFirstPacket();
            }
            if (resultSetType != ResultSet.TYPE_FORWARD_ONLY)
            {
                // A row counted from the end becomes its number from the start (the row count is
                // known since the first fetch), so the buffer, the flags and getObject count alike.
                // For example, with 10 rows, -1 becomes 10 and -11 becomes 0, before the first row.
                if (row < 0)
                {
                    row = Math.max(0, row + countRows() + 1);
                }
                // Row 0 is before the first row; the buffered rows are kept as beforeFirst keeps them.
                if (row == 0)
                {
                    beforeFirst();
                    return false;
                }
                // Here row is always positive, so a set counting from the end takes the else
                // branch and fetches the row from the server.
                if ((isForward && row > 0) || (!isForward && row < 0))
                {
                    // A row before the first buffered row cannot be reached by stepping forward,
                    // so it is fetched directly.
                    if (row < parser.firstRowNumber)
                    {
                        result = fetchAt(row);
                        updatePositionFlags(row, result);
                        return result;
                    }
                    // Moving back within the buffer rewinds to its first row and then steps
                    // forward. For example, at row 5 with rows 3 to 8 buffered, absolute(4)
                    // rewinds to 3 and steps once.
                    if (row < rowPosition)
                    {
                        this.rowPosition = parser.firstRowNumber;
                        parser.rowOffset = 0;
                        updatePositionFlags(row, true);
                    }
                    while (this.rowPosition < row)
                    {
                        // When the buffer runs out before the target, the target row is fetched
                        // from the server instead.
                        if (fetchNextRow() == false)
                        {
                            result = fetchAt(row);
                            updatePositionFlags(row, result);
                            return result;
                        }
                        updatePositionFlags(row, true);
                    }
                }
                else
                {
                    result = fetchAt(row);
                    updatePositionFlags(row, result);
                    return result;
                }
            }
            else
            {
                // A forward-only cursor can only move forward, so a smaller target is rejected.
                if (row < this.rowPosition)
                {
                    throw SQLException.notSupportedReason("scroll back", "TYPE_FORWARD_ONLY");
                }
                if (this.rowPosition == 0)
                {
                    // first fetch
                    if (parser.parseCurrentRow() == false)
                    {
                        // nothing to scroll
                        lastFlag = false;
                        firstFlag = false;
                        afterLastFlag = false;
                        beforeFirstFlag = false;
                        return false;
                    }
                    this.rowPosition = 1;
                    beforeFirstFlag = false;
                    firstFlag = true;
                }
                // Steps forward one row at a time. lastFlag is true when the parser reports no row
                // after the current one, and running out sets afterLastFlag.
                while (this.rowPosition < row)
                {
                    firstFlag = false;
                    beforeFirstFlag = false;
                    if (fetchNextRow() == false)
                    {
                        lastFlag = false;
                        afterLastFlag = true;
                        break;
                    }
                    lastFlag = (parser.hasMoreRows() == false);
                    afterLastFlag = false;
                }
            }
            // Both arrays are dropped so that the row at the new position is parsed afresh. The
            // result is loadCurrentRow's answer when rowPosition equals the target, and false
            // otherwise.
            currentRow = null;
            originalRow = null;
            return (this.rowPosition == row) ? loadCurrentRow() : false;
        }
        catch (Exception e)
        {
          throw SQLException.wrap(e, 1586);
        }
    }
    private void updatePositionFlags(int row, boolean result) throws java.sql.SQLException
    {
        // Example with totalRows 10: (1, true) sets firstFlag, (10, true) sets lastFlag, (11,
        // false) sets afterLastFlag and (0, false) sets beforeFirstFlag. While totalRows is still
        // -1, no row counts as last.
        if (result)
        {
            afterLastFlag = false;
            beforeFirstFlag = false;
            lastFlag = (row == totalRows);
            firstFlag = (row == 1);
        }
        else
        {
            firstFlag = false;
            lastFlag = false;
            beforeFirstFlag = (row == 0);
            afterLastFlag = row > totalRows;
            // With no rows, every flag is cleared and the position goes back to 0.
            if (totalRows == 0) // e.g. empty result
            {
                firstFlag = lastFlag = afterLastFlag = beforeFirstFlag = false;
                this.rowPosition = 0;
            }
        }
    }
    /**
     * Discards the buffered data by feeding an empty packet and resetting the parser, then asks
     * the server for the row. The position the server returns becomes rowPosition, and its sign
     * sets isForward.
     */
    private boolean fetchAt(int row) throws java.sql.SQLException
    {
        try
        {
            // Row 0 needs no server call: the buffer is cleared and the position is before the
            // first row.
            if (row == 0)
            {
                rowPosition = 0;
                feedPacket(CharBuffers.EMPTY_BYTES, 0, 0, 0);
                resetParser();
                currentRow = null;
                originalRow = null;
                return false;
            }
            feedPacket(CharBuffers.EMPTY_BYTES, 0, 0, 0);
            resetParser();
            currentRow = null;
            originalRow = null;
            this.rowPosition = this.statement.connection.protocol.fetchRows(this, row, CharBuffers.SCROLL_ABSOLUTE);
            isForward = rowPosition >= 0;
            return loadCurrentRow();
        }
        catch (java.sql.SQLException e)
        {
            // An SQLException with error code 222 still places the cursor on the row. The row is
            // given all null values, one per column type, parser.deleted is set so that rowDeleted
            // reports true, and the method returns true.
            if (e.getErrorCode() == 222)
            {
                rowPosition = row;
                currentRow = originalRow = new Object[metaData.types.length];
                parser.deleted = true;
                return true;
            }
            throw SQLException.wrap(e, 1587);
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1587);
        }
    }
    public boolean relative(int rows) throws java.sql.SQLException
    {
        try
        {
            // The target must stay on the side of 0 that positions are counted from. For example,
            // at row 2, relative(-3) gives -1 and throws.
            if (isForward)
            {
                if (rowPosition + rows < 0)
                {
                    throw SQLException.indexOutOfRange("rowNumber", (long) rowPosition + rows);
                }
            }
            else
            {
                if (rowPosition + rows > 0)
                {
                    throw SQLException.indexOutOfRange("rowNumber", (long) rowPosition + rows);
                }
            }
            return absolute(rowPosition + rows);
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1588);
        }
    }
    public boolean previous() throws java.sql.SQLException
    {
        try
        {
            // Returns false without moving when before the first row. On a scrollable set at row
            // 1, relative(-1) reaches absolute(0), which goes before the first row and returns
            // false.
            if (isBeforeFirst())
            {
                return false;
            }
            return relative(-1);
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1589);
        }
    }
    public boolean rowUpdated() throws java.sql.SQLException
    {
        return false;
    }
    public boolean rowInserted() throws java.sql.SQLException
    {
        return false;
    }
    public boolean rowDeleted() throws java.sql.SQLException
    {
        try
        {
            // Set by fetchAt when it stands in an empty row for the one the server could not
            // return.
            return parser.deleted;
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1592);
        }
    }
    public void updateObject(int columnIndex, Object x, int scale) throws java.sql.SQLException
    {
        try
        {
            // Converts the 1-based column index to a 0-based one. scale is not used.
            columnIndex--;
            // The first change keeps a copy of the row as fetched. updateRow and cancelRowUpdates
            // compare against that copy or restore it. The insert row has no row as fetched.
            if (originalRow == null && !insertMode)
            {
                originalRow = new Object[currentRow.length];
                System.arraycopy(currentRow, 0, originalRow, 0, currentRow.length);
            }
            // currentRow is the parser's row array, so the new value is written into that array.
            currentRow[columnIndex] = x;
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1593);
        }
    }
    public void updateObject(int columnIndex, Object x) throws java.sql.SQLException
    {
        try
        {
            updateObject(columnIndex, x, 0);
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1594);
        }
    }
    public void insertRow() throws java.sql.SQLException
    {
        try
        {
            if (insertMode == false)
            {
                throw SQLException.notSupportedReason("insertRow", "not in insert row");
            }
            // insertMode and the values in the insert row stay as they are after the insert.
            StringBuffer sb = new StringBuffer();
            // Every column is written into the first table, in its schema. For example, columns A, B
            // and C give INSERT INTO S.T(A,B,C) VALUES(?,?,?).
            sb.append("INSERT INTO ").append(metaData.schemaNames[0]).append('.').append(metaData.tableNames[0]).append("(");
            for (int i = 0; i < metaData.getColumnCount(); i++)
            {
                if (i > 0)
                {
                    sb.append(',');
                }
                sb.append(metaData.labels[i]);
            }
            sb.append(") VALUES(");
            for (int i = 0; i < metaData.getColumnCount(); i++)
            {
                if (i > 0)
                {
                    sb.append(',');
                }
                sb.append('?');
            }
            sb.append(")");
            DRDAPreparedStatementBase ps = (DRDAPreparedStatementBase)statement.connection.prepareStatement(sb.toString());
            try
            {
                // Binds every column of the insert row, in column order. Columns never set are
                // bound as null.
                for (int i = 0; i < metaData.getColumnCount(); i++)
                {
                    ps.setObject(i + 1, currentRow[i]);
                }
                ps.execute();
            }
            finally
            {
                ps.close();
            }
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1595);
        }
    }
    public void updateRow() throws java.sql.SQLException
    {
        try
        {
            if (insertMode)
            {
                throw SQLException.notSupportedReason("updateRow", "in insert row");
            }
            // No update call since the row was fetched or last written: there is nothing to write.
            if (originalRow == null)
            {
                return;
            }
            // Example: for columns A, B and C with only B changed and A null as fetched, the
            // statement is UPDATE S.T SET B=? WHERE A is null AND B=? AND C=?, bound with the new
            // B, the old B and the old C.
            StringBuffer sb = new StringBuffer();
            sb.append("UPDATE ").append(metaData.schemaNames[0]).append('.').append(metaData.tableNames[0]).append(" SET ");
            boolean updateEmpty = true;
            for (int i = 0; i < metaData.getColumnCount(); i++)
            {
                // Columns are compared by reference, so setting a different object with an equal
                // value still counts as a change.
                if (currentRow[i] != originalRow[i])
                {
                    if (updateEmpty)
                    {
                        updateEmpty = false;
                    }
                    else
                    {
                        sb.append(',');
                    }
                    sb.append(metaData.labels[i]);
                    sb.append('=').append('?');
                }
            }
            // Every column of the row as fetched is part of the WHERE clause to locate the row.
            // Null values become "is null" and bind no parameter.
            for (int i = 0; i < metaData.getColumnCount(); i++)
            {
                sb.append((i == 0) ? " WHERE " : " AND ").append(metaData.labels[i]);
                if (originalRow[i] == null)
                {
                    sb.append(" is null");
                }
                else
                {
                    sb.append("=?");
                }
            }
            log.debug(sb);
            // When no column differs, the statement is logged but never prepared or run.
            if (updateEmpty)
            {
                return;
            }
            DRDAPreparedStatementBase ps = (DRDAPreparedStatementBase)statement.connection.prepareStatement(sb.toString());
            try
            {
                int pIndex = 1;
                for (int i = 0; i < metaData.getColumnCount(); i++)
                {
                    if (currentRow[i] != originalRow[i])
                    {
                        ps.setObject(pIndex++, currentRow[i]);
                    }
                }
                for (int i = 0; i < metaData.getColumnCount(); i++)
                {
                    if (originalRow[i] != null)
                    {
                        ps.setObject(pIndex++, originalRow[i]);
                    }
                }
                int count = ps.executeUpdate();
                boolean ok = count == 1;
                if (!ok)
                {
                    // A count other than 1 only prints a message; execution goes on and the
                    // pending changes are cleared.
                    System.out.println("Assertion  count == 1 failed: " + "count=" + count + " for " + sb);
                }
                // The row as written is now the row as fetched, for a later updateRow or deleteRow.
                originalRow = null;
            }
            finally
            {
                ps.close();
            }
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1596);
        }
    }
    public void deleteRow() throws java.sql.SQLException
    {
        try
        {
            if (insertMode)
            {
                throw SQLException.notSupportedReason("deleteRow", "in insert row");
            }
            // The row is located as updateRow locates it: every column of the row as fetched.
            Object[] row = originalRow != null ? originalRow : currentRow;
            StringBuffer sb = new StringBuffer();
            sb.append("DELETE FROM ").append(metaData.schemaNames[0]).append('.').append(metaData.tableNames[0]);
            for (int i = 0; i < metaData.getColumnCount(); i++)
            {
                sb.append((i == 0) ? " WHERE " : " AND ").append(metaData.labels[i]);
                sb.append(row[i] == null ? " is null" : "=?");
            }
            log.debug(sb);
            DRDAPreparedStatementBase ps = (DRDAPreparedStatementBase)statement.connection.prepareStatement(sb.toString());
            try
            {
                int pIndex = 1;
                for (int i = 0; i < metaData.getColumnCount(); i++)
                {
                    if (row[i] != null)
                    {
                        ps.setObject(pIndex++, row[i]);
                    }
                }
                // The number of deleted rows is not checked, and the cursor and the row arrays
                // stay where they were.
                ps.executeUpdate();
            }
            finally
            {
                ps.close();
            }
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1597);
        }
    }
    public void refreshRow() throws java.sql.SQLException
    {
    }
    public void cancelRowUpdates() throws java.sql.SQLException
    {
        try
        {
            // Without pending changes there is nothing to restore, and the call does nothing.
            if (originalRow != null)
            {
                currentRow = originalRow;
                originalRow = null;
            }
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1599);
        }
    }
    public void moveToInsertRow() throws java.sql.SQLException
    {
        try
        {
            // Swaps the arrays rather than copying them, so the fetched row waits in
            // insertRowBuffer. The insert row starts as a fresh all-null array only the first
            // time. Calling again while in insert mode does nothing.
            if (insertMode == false)
            {
                Object[] r = currentRow;
                currentRow = insertRowBuffer;
                insertRowBuffer = r;
                insertMode = true;
                if (currentRow == null)
                {
                    currentRow = new Object[metaData.getColumnCount()];
                }
            }
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1600);
        }
    }
    public void moveToCurrentRow() throws java.sql.SQLException
    {
        try
        {
            // Swaps back, so the values typed into the insert row are kept in insertRowBuffer for
            // the next moveToInsertRow.
            if (insertMode == true)
            {
                Object[] r = currentRow;
                currentRow = insertRowBuffer;
                insertRowBuffer = r;
                insertMode = false;
            }
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1601);
        }
    }
    public Statement getStatement() throws java.sql.SQLException
    {
        try
        {
            return statement;
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1602);
        }
    }
    public final Object getObject(int columnIndex,Map map) throws java.sql.SQLException
    {
        // The type map is not used, so values come back as getObject(int) returns them.
        return getObject(columnIndex);
    }
    void beginFetch() throws java.sql.SQLException
    {
        try
        {
            // Cleared before stepping, so the position checks do not run fetchFirstPacket
            // afterwards. fetchNextRow moves rowPosition from 0 to 1.
            needFirstFetch = false;
            // simple -> fetch first rows
            fetchNextRow();
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1604);
        }
    }
    private void fetchFirstPacket() throws java.sql.SQLException
    {
        try
        {
            if (needFirstFetch == false)
            {
                System.out.println("Assertion  needToFetchFirstPacket == true failed");
            }
            if (this.parser != null)
            {
                System.out.println("Assertion  this.parser == null failed");
            }
            // A forward-only set continues the open query. A scrollable set fetches from row 1 and
            // records the total row count, which the flags need.
            if (resultSetType == ResultSet.TYPE_FORWARD_ONLY)
            {
                statement.connection.protocol.continueQuery(this);
            }
            else
            {
                statement.connection.protocol.fetchRows(this, 1, CharBuffers.SCROLL_ABSOLUTE);
 				totalRows = countRows();
            }
            needFirstFetch = false;
            // feedPacket also creates the parser, so one is created here only if none exists yet.
            if (parser == null)
            {
                createParser();
            }
            // The buffer starts at row 1, which absolute uses to decide whether a target can be
            // reached by stepping.
            parser.firstRowNumber = 1;
            parser.parseCurrentRow();
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1605);
        }
    }
    void feedPacket(byte[] data, int offset, int dLen, int index) throws java.sql.SQLException
    {
        try
        {
            if (parser == null)
            {
                createParser();
            }
            // Fed data counts as the first fetch, so the lazy first fetch is not also run.
            needFirstFetch = false;
            parser.addData(data, offset, dLen, index);
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1607);
        }
    }
    void markEndOfQuery()
    {
        // Read by doClose and by the parser's continuation callback, so that neither sends another
        // request to the server for this query.
        endOfQuery = true;
    }
    void resetParser() throws java.sql.SQLException
    {
        try
        {
            // Does nothing when no data has arrived yet.
            if (parser != null)
            {
                parser.reset();
            }
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1608);
        }
    }
    void feedRemainingData(byte[] data, int offset, int dLen, int index) throws java.sql.SQLException
    {
        try
        {
            // Unlike feedPacket, this does not create the parser, so feedPacket must have run
            // first.
            parser.addRemainingData(data, offset, dLen, index);
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1609);
        }
    }
    private boolean fetchNextRow() throws java.sql.SQLException
    {
        try
        {
            if (parser == null)
            {
                createParser();
            }
            // rowPosition is counted up even when there is no next row, so a failed step leaves
            // the position one past the last row it reached.
            boolean result = parser.nextRow();
            rowPosition++;
            currentRow = null;
            originalRow = null;
            return result;
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1610);
        }
    }
    private boolean loadCurrentRow() throws java.sql.SQLException
    {
        try
        {
            if (parser == null)
            {
                createParser();
            }
            // currentRow becomes the parser's own array, which is why updateObject keeps a
            // separate copy as originalRow.
            boolean result = parser.parseCurrentRow();
            currentRow = parser.row;
            originalRow = null;
            if (!((result == false) || currentRow != null))
            {
                System.out.println("Assertion " + "(result == false) || row != null" + " failed");
            }
            return result;
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1611);
        }
    }
    private void createParser() throws java.sql.SQLException
    {
        // The checked SQLException from continueQuery cannot leave Runnable.run, so it is rethrown
        // as a runtime exception. Scrollable sets, and queries already ended by markEndOfQuery,
        // get no continuation.
        try
        {
            // a forward-only cursor continues the query when the parser runs out of data
            parser = new RowParser(statement,
                                   new Runnable()
                                   {
                                       public void run()
                                       {
                                           if (resultSetType == ResultSet.TYPE_FORWARD_ONLY && !endOfQuery)
                                           {
                                               try
                                               {
                                                   statement.connection.protocol.continueQuery(AbstractDrdaResultSet.this);
                                               }
                                               catch (java.sql.SQLException e)
                                               {
                                                   throw SQLException.toRuntimeException(e);
                                               }
                                           }
                                       }
                                   }, metaData);
        }
        catch (Exception e)
        {
            throw SQLException.wrap(e, 1613);
        }
    }
}
