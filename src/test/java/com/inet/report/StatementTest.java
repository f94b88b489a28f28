package com.inet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.inet.drda.BaseStatement;

/**
 * Plain statements against Derby's network server: EXCSQLIMM for updates, PRPSQLSTT/OPNQRY for
 * queries, escapes rewritten by translateSql, the server's warnings and errors.
 */
class StatementTest {

    @Test
    void updatesQueriesBatchesAndEscapes() throws Exception {
        try( Connection con = DerbyServer.connect(); Statement st = con.createStatement() ) {
            assertEquals( 0, st.executeUpdate( "CREATE TABLE STMT_ROWS (ID INTEGER, NAME VARCHAR(20), TS TIMESTAMP)" ) );
            assertEquals( 3, st.executeUpdate( "INSERT INTO STMT_ROWS VALUES (1, 'one', NULL), (2, 'two', NULL), (3, 'three', NULL)" ) );
            assertEquals( 2, st.executeUpdate( "UPDATE STMT_ROWS SET NAME = 'many' WHERE ID > 1" ) );
            assertEquals( 1, st.executeUpdate( "DELETE FROM STMT_ROWS WHERE ID = 3" ) );
            // the server's warning in the statement's SQLCARD: nothing left to delete
            assertEquals( 0, st.executeUpdate( "DELETE FROM STMT_ROWS WHERE ID = 3" ) );
            SQLWarning w = st.getWarnings();
            assertNotNull( w );
            assertEquals( "02000", w.getSQLState() );
            st.clearWarnings();
            assertNull( st.getWarnings() );
            try( ResultSet rs = st.executeQuery( "SELECT ID, NAME FROM STMT_ROWS ORDER BY ID" ) ) {
                assertTrue( rs.next() );
                assertEquals( "one", rs.getString( 2 ) );
                assertTrue( rs.next() );
                assertEquals( "many", rs.getString( 2 ) );
                assertFalse( rs.next() );
            }

            // execute: a query gives a result set and no count, an update a count and no result set
            assertTrue( st.execute( "SELECT ID FROM STMT_ROWS" ) );
            assertNotNull( st.getResultSet() );
            assertEquals( -1, st.getUpdateCount() );
            assertFalse( st.getMoreResults() );
            assertEquals( -1, st.getUpdateCount() );
            assertFalse( st.execute( "UPDATE STMT_ROWS SET NAME = NAME" ) );
            assertNull( st.getResultSet() );
            assertEquals( 2, st.getUpdateCount() );

            st.addBatch( "INSERT INTO STMT_ROWS VALUES (4, 'four', NULL)" );
            st.addBatch( "UPDATE STMT_ROWS SET NAME = 'all'" );
            assertArrayEquals( new int[] { 1, 3 }, st.executeBatch() );
            assertEquals( 0, st.executeBatch().length );

            // escapes: the driver rewrites them, the server runs the result
            String sql = "UPDATE STMT_ROWS SET TS = {ts '2024-02-29 10:11:12.5'} WHERE {fn UCASE(NAME)} = 'ALL' AND ID < 4";
            assertEquals( "UPDATE STMT_ROWS SET TS =  '2024-02-29 10:11:12.5' WHERE UCASE(NAME) = 'ALL' AND ID < 4",
                con.nativeSQL( sql ) );
            assertEquals( 2, st.executeUpdate( sql ) );
            // keyword positions are those of the translated text, after an escape of another length
            try( Statement kw = con.createStatement() ) {
                sql = "SELECT {fn UCASE(NAME)} FROM STMT_ROWS WHERE ID = 1";
                kw.executeQuery( sql ).close();
                String translated = con.nativeSQL( sql );
                assertEquals( translated.indexOf( "FROM" ), ( (BaseStatement)kw ).fromPosition );
                assertEquals( translated.indexOf( "WHERE" ), ( (BaseStatement)kw ).wherePosition );
            }
            try( ResultSet rs = st.executeQuery( "SELECT J.ID, J.TS FROM {oj STMT_ROWS J LEFT OUTER JOIN STMT_ROWS K ON K.ID = J.ID + 1}"
                + " WHERE K.ID IS NULL OR DATE(K.TS) = {d '2024-02-29'} AND TIME(K.TS) = {t '10:11:12'} ORDER BY 1" ) ) {
                assertTrue( rs.next() );
                assertEquals( 1, rs.getInt( 1 ) );
                assertEquals( Timestamp.valueOf( "2024-02-29 10:11:12.5" ), rs.getTimestamp( 2 ) );
                assertTrue( rs.next() );
                assertEquals( 2, rs.getInt( 1 ) );
                assertTrue( rs.next() );
                assertEquals( 4, rs.getInt( 1 ) );
                assertNull( rs.getTimestamp( 2 ) );
                assertFalse( rs.next() );
            }

            // the server's error for a missing table, then the statement goes on
            SQLException e = assertThrows( SQLException.class, () -> st.executeQuery( "SELECT * FROM STMT_NO_SUCH_TABLE" ) );
            assertEquals( "42X05", e.getSQLState() );
            assertEquals( -20001, e.getErrorCode() ); // Derby's SQLCODE of a statement error
            assertTrue( e.getMessage().contains( "STMT_NO_SUCH_TABLE" ), e.toString() );
            assertEquals( 1, st.executeUpdate( "DELETE FROM STMT_ROWS WHERE ID = 4" ) );
        }
    }

    @Test
    void serverErrorsLeaveTheStatementUsable() throws Exception {
        try( Connection con = DerbyServer.connect(); Statement st = con.createStatement() ) {
            st.executeUpdate( "CREATE TABLE STMT_ERR (ID INTEGER NOT NULL PRIMARY KEY)" );
            // EXCSQLIMM: the error comes in the SQLCARD of the immediate statement
            SQLException e = assertThrows( SQLException.class, () -> st.executeUpdate( "DELETE FROM STMT_NO_SUCH_TABLE" ) );
            assertEquals( "42X05", e.getSQLState() );
            assertEquals( -20001, e.getErrorCode() );
            e = assertThrows( SQLException.class, () -> st.execute( "INSERT INTO STMT_ERR VALUES (1), (1)" ) );
            assertEquals( "23505", e.getSQLState() );
            // a failing batch entry is EXECUTE_FAILED, the others still run
            st.addBatch( "INSERT INTO STMT_ERR VALUES (1)" );
            st.addBatch( "INSERT INTO STMT_ERR VALUES (1)" );
            st.addBatch( "INSERT INTO STMT_ERR VALUES (2)" );
            BatchUpdateException b = assertThrows( BatchUpdateException.class, st::executeBatch );
            assertArrayEquals( new int[] { 1, Statement.EXECUTE_FAILED, 1 }, b.getUpdateCounts() );
            // the wrong kind of statement for the method, and an escape the driver does not know
            assertThrows( SQLException.class, () -> st.executeUpdate( "SELECT ID FROM STMT_ERR" ) );
            assertThrows( SQLException.class, () -> st.executeQuery( "DELETE FROM STMT_ERR WHERE ID = 0" ) );
            assertThrows( SQLException.class, () -> st.executeQuery( "SELECT {xyz ID} FROM STMT_ERR" ) );
            try( ResultSet rs = st.executeQuery( "SELECT COUNT(*) FROM STMT_ERR" ) ) {
                assertTrue( rs.next() );
                assertEquals( 2, rs.getInt( 1 ) );
            }
            st.close();
            assertThrows( SQLException.class, () -> st.executeQuery( "SELECT ID FROM STMT_ERR" ) );
        }
    }
}
