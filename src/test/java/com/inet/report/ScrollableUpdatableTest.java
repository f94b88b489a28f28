/*
 * Tests a JDBC driver's scrollable and updatable result sets against a Derby server reached
 * through DerbyServer.connect. Every test shares one connection and one plain statement, opened
 * before all tests and closed after them. setUp seeds RSS_TEN, which the scrolling tests read in
 * ID order through scroll. The other tests create their own tables and open their own
 * CONCUR_UPDATABLE statements with FOR UPDATE queries. They change rows through the result set,
 * then read the table back with a plain query on the shared statement.
 */
package com.inet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Scrollable (TYPE_SCROLL_INSENSITIVE) and updatable (CONCUR_UPDATABLE) result sets.
 */
class ScrollableUpdatableTest {

    /**
     * Shared by every test; opened in setUp and closed in tearDown, so no test may close it.
     */
    private static Connection con;

    /**
     * Default forward-only, read-only statement used for DDL, for checking queries and for the
     * forward-only cases; a new query on it closes its previous result set.
     */
    private static Statement st;

    @BeforeAll
    static void setUp() throws Exception {
        con = DerbyServer.connect();
        st = con.createStatement();
        st.executeUpdate( "CREATE TABLE RSS_TEN (ID INTEGER)" );
        // IDs 1 to 10, so after ORDER BY ID each row number equals its ID, which lets every
        // scrolling assertion check position and value with one number.
        st.executeUpdate( "INSERT INTO RSS_TEN VALUES (1), (2), (3), (4), (5), (6), (7), (8), (9), (10)" );
    }

    @AfterAll
    static void tearDown() throws Exception {
        con.close();
    }

    /**
     * Each call creates its own statement, so a result set from scroll is not closed by a later
     * query on st.
     */
    private static ResultSet scroll( String sql ) throws Exception {
        return con.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY ).executeQuery( sql );
    }

    @Test
    void scrollThroughRows() throws Exception {
        try( ResultSet rs = scroll( "SELECT ID FROM RSS_TEN ORDER BY ID" ) ) {
            assertEquals( ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType() );
            assertTrue( rs.isBeforeFirst() );
            assertEquals( 0, rs.getRow() );
            // absolute(3) lands on row 3, whose ID is 3; getRow reports the same number.
            assertTrue( rs.absolute( 3 ) );
            assertEquals( 3, rs.getInt( 1 ) );
            assertEquals( 3, rs.getRow() );
            assertTrue( rs.relative( 2 ) );
            assertEquals( 5, rs.getInt( 1 ) );
            // relative(-4) from row 5 goes to row 1, so isFirst holds next.
            assertTrue( rs.relative( -4 ) );
            assertEquals( 1, rs.getInt( 1 ) );
            assertTrue( rs.isFirst() );
            assertTrue( rs.last() );
            assertEquals( 10, rs.getInt( 1 ) );
            assertTrue( rs.isLast() );
            assertEquals( 10, rs.getRow() );
            assertTrue( rs.previous() );
            assertEquals( 9, rs.getInt( 1 ) );
            assertFalse( rs.isLast() );
            assertTrue( rs.first() );
            assertEquals( 1, rs.getInt( 1 ) );
            assertTrue( rs.isFirst() );
            // A negative position counts from the end: absolute(-2) in 10 rows is row 10 - 2 + 1 =
            // 9.
            assertTrue( rs.absolute( -2 ) );
            assertEquals( 9, rs.getInt( 1 ) );
            assertEquals( 9, rs.getRow() );
            rs.afterLast();
            assertTrue( rs.isAfterLast() );
            // getRow gives 0 when there is no current row, here after the last.
            assertEquals( 0, rs.getRow() );
            assertTrue( rs.previous() );
            assertEquals( 10, rs.getInt( 1 ) );
            rs.beforeFirst();
            assertTrue( rs.isBeforeFirst() );
            assertTrue( rs.next() );
            assertEquals( 1, rs.getInt( 1 ) );
        }
    }

    @Test
    void scrollBeyondTheEnds() throws Exception {
        try( ResultSet rs = scroll( "SELECT ID FROM RSS_TEN ORDER BY ID" ) ) {
            // Only 10 rows, so absolute(11) returns false and leaves the cursor after the last
            // row, where reading a column throws.
            assertFalse( rs.absolute( 11 ) );
            assertTrue( rs.isAfterLast() );
            assertThrows( SQLException.class, () -> rs.getInt( 1 ) );
            // absolute(0) moves before the first row; previous from there has nowhere to go and
            // returns false.
            assertFalse( rs.absolute( 0 ) );
            assertTrue( rs.isBeforeFirst() );
            assertFalse( rs.previous() );
            assertTrue( rs.absolute( 10 ) );
            assertFalse( rs.next() );
            assertTrue( rs.isAfterLast() );
        }
        // an empty result: no position flag holds
        try( ResultSet rs = scroll( "SELECT ID FROM RSS_TEN WHERE ID < 0" ) ) {
            assertFalse( rs.isBeforeFirst() );
            assertFalse( rs.first() );
            assertFalse( rs.last() );
            assertFalse( rs.isAfterLast() );
            // No current row, so the row number is 0.
            assertEquals( 0, rs.getRow() );
        }
        // forward-only results refuse to move back
        try( ResultSet rs = st.executeQuery( "SELECT ID FROM RSS_TEN ORDER BY ID" ) ) {
            // A forward-only result set still accepts absolute when it moves forward, here from
            // before the first row to row 4.
            assertTrue( rs.absolute( 4 ) );
            assertEquals( 4, rs.getInt( 1 ) );
            assertThrows( SQLException.class, () -> rs.previous() );
            assertThrows( SQLException.class, () -> rs.absolute( 2 ) );
        }
    }

    @Test
    void scrollAcrossQueryBlocks() throws Exception {
        st.executeUpdate( "CREATE TABLE RSS_MANY (ID INTEGER, TXT VARCHAR(100))" );
        st.executeUpdate( "INSERT INTO RSS_MANY VALUES (1, 'rows of RSS_MANY fill more than one query block of the cursor')" );
        // Each pass copies the existing rows shifted by n: for n = 1, 2, 4, and so on to 1024, the
        // IDs grow 1..2, 1..4, and up to 1..1024. The last pass adds 1025..2048, cut at 2000, so
        // the table holds IDs 1 to 2000 exactly once.
        for( int n = 1; n < 2000; n *= 2 ) {
            st.executeUpdate( "INSERT INTO RSS_MANY SELECT ID + " + n + ", TXT FROM RSS_MANY WHERE ID + " + n + " <= 2000" );
        }
        try( ResultSet rs = scroll( "SELECT ID, TXT FROM RSS_MANY ORDER BY ID" ) ) {
            // last() has to fetch through to the end before it can report row 2000.
            assertTrue( rs.last() );
            assertEquals( 2000, rs.getRow() );
            assertEquals( 2000, rs.getInt( 1 ) );
            assertTrue( rs.absolute( 1500 ) );
            assertEquals( 1500, rs.getInt( 1 ) );
            assertTrue( rs.previous() );
            assertEquals( 1499, rs.getInt( 1 ) );
            // back within the rows already fetched, the flags follow
            rs.afterLast();
            assertTrue( rs.previous() );
            assertEquals( 2000, rs.getInt( 1 ) );
            assertFalse( rs.isAfterLast() );
            assertTrue( rs.isLast() );
            assertEquals( 2000, rs.getRow() );
            // From row 2, next walks rows 3 to 2000; id ends at 2000 only if no row is skipped or
            // repeated.
            assertTrue( rs.absolute( 2 ) );
            int id = 2;
            while( rs.next() ) {
                assertEquals( ++id, rs.getInt( 1 ) );
            }
            assertEquals( 2000, id );
        }
    }

    @Test
    void updateInsertAndDeleteRows() throws Exception {
        st.executeUpdate( "CREATE TABLE RSU_T (ID INTEGER NOT NULL, NAME VARCHAR(20), AMOUNT DECIMAL(7,2))" );
        st.executeUpdate( "INSERT INTO RSU_T VALUES (1, 'one', 1.50), (2, 'two', NULL), (3, 'three', 3.00), (5, 'five', 5.00)" );
        // Forward-only but updatable; the FOR UPDATE query names the table that updateRow,
        // insertRow and deleteRow write to.
        try( Statement upd = con.createStatement( ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE );
                        ResultSet rs = upd.executeQuery( "SELECT ID, NAME, AMOUNT FROM RSU_T FOR UPDATE" ) ) {
            assertEquals( ResultSet.CONCUR_UPDATABLE, rs.getConcurrency() );
            assertTrue( rs.next() );
            rs.updateString( "NAME", "uno" );
            rs.updateBigDecimal( 3, new java.math.BigDecimal( "11.25" ) );
            rs.updateRow();
            assertTrue( rs.next() );
            // a row with a NULL column is found all the same
            rs.updateInt( 3, 22 );
            rs.updateRow();
            // updated again: the row is found by the values written
            rs.updateString( 2, "dos" );
            rs.updateRow();
            assertTrue( rs.next() );
            // This NAME change is left pending while the cursor visits the insert row; the final
            // check shows it is written with the later updateRow.
            rs.updateString( 2, "tres" );
            rs.moveToInsertRow();
            // ID 4 goes between the existing 3 and 5; the cursor does not return it, so next after
            // row 3 still reaches ID 5.
            rs.updateInt( 1, 4 );
            rs.updateString( 2, "four" );
            rs.updateNull( 3 );
            rs.insertRow();
            // back on the remembered row with its pending change, which is updated as fetched
            rs.moveToCurrentRow();
            rs.updateNull( 3 );
            rs.updateRow();
            assertTrue( rs.next() );
            // Removes ID 5, so the table ends with IDs 1 to 4.
            rs.deleteRow();
        }
        try( ResultSet rs = st.executeQuery( "SELECT ID, NAME, AMOUNT FROM RSU_T ORDER BY ID" ) ) {
            assertTrue( rs.next() );
            assertEquals( "1 uno 11.25", rs.getInt( 1 ) + " " + rs.getString( 2 ) + " " + rs.getBigDecimal( 3 ) );
            assertTrue( rs.next() );
            assertEquals( "2 dos 22.00", rs.getInt( 1 ) + " " + rs.getString( 2 ) + " " + rs.getBigDecimal( 3 ) );
            assertTrue( rs.next() );
            assertEquals( "3 tres null", rs.getInt( 1 ) + " " + rs.getString( 2 ) + " " + rs.getBigDecimal( 3 ) );
            assertTrue( rs.next() );
            assertEquals( "4 four null", rs.getInt( 1 ) + " " + rs.getString( 2 ) + " " + rs.getBigDecimal( 3 ) );
            assertFalse( rs.next() );
        }
    }

    @Test
    void updatableRowRules() throws Exception {
        st.executeUpdate( "CREATE TABLE RSU_RULES (ID INTEGER NOT NULL, NAME VARCHAR(20))" );
        st.executeUpdate( "INSERT INTO RSU_RULES VALUES (1, 'one')" );
        try( Statement upd = con.createStatement( ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE );
                        ResultSet rs = upd.executeQuery( "SELECT ID, NAME FROM RSU_RULES FOR UPDATE" ) ) {
            assertTrue( rs.next() );
            // insertRow is refused while the cursor is on a fetched row rather than the insert
            // row.
            assertThrows( SQLException.class, () -> rs.insertRow() );
            // cancelled changes are not written
            rs.updateString( 2, "changed" );
            assertEquals( "changed", rs.getString( 2 ) );
            // Restores the fetched value, and nothing reaches the table, as the query below
            // confirms.
            rs.cancelRowUpdates();
            assertEquals( "one", rs.getString( 2 ) );
            rs.moveToInsertRow();
            // On the insert row there is no fetched row, so updateRow and deleteRow both throw.
            assertThrows( SQLException.class, () -> rs.updateRow() );
            assertThrows( SQLException.class, () -> rs.deleteRow() );
            rs.moveToCurrentRow();
            // moveToCurrentRow returns to the fetched row 1.
            assertEquals( 1, rs.getInt( 1 ) );
        }
        try( ResultSet rs = st.executeQuery( "SELECT NAME FROM RSU_RULES" ) ) {
            assertTrue( rs.next() );
            assertEquals( "one", rs.getString( 1 ) );
            assertFalse( rs.next() );
        }
        // a table of another schema is written in its own schema
        st.executeUpdate( "CREATE SCHEMA RSU_OTHER" );
        st.executeUpdate( "CREATE TABLE RSU_OTHER.RSU_RULES (ID INTEGER NOT NULL, NAME VARCHAR(20))" );
        st.executeUpdate( "INSERT INTO RSU_OTHER.RSU_RULES VALUES (1, 'other')" );
        try( Statement upd = con.createStatement( ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE );
                        ResultSet rs = upd.executeQuery( "SELECT ID, NAME FROM RSU_OTHER.RSU_RULES FOR UPDATE" ) ) {
            assertTrue( rs.next() );
            rs.updateString( 2, "updated" );
            rs.updateRow();
        }
        // Both tables have one row, so the cross join yields one row pairing the other schema's
        // updated name with the unchanged name in the default schema.
        try( ResultSet rs = st.executeQuery( "SELECT O.NAME, T.NAME FROM RSU_OTHER.RSU_RULES O, RSU_RULES T" ) ) {
            assertTrue( rs.next() );
            assertEquals( "updated one", rs.getString( 1 ) + " " + rs.getString( 2 ) );
        }
        // updatable scrolling cursors are asked for as sensitive ones
        try( Statement s = con.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE ) ) {
            // The requested insensitive type is replaced by sensitive, and the change is recorded
            // as a warning on the statement.
            assertEquals( ResultSet.TYPE_SCROLL_SENSITIVE, s.getResultSetType() );
            assertEquals( "changed to sensitive", s.getWarnings().getMessage() );
        }
    }
}
