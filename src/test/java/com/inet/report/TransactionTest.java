package com.inet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.jupiter.api.Test;

/**
 * Transactions against Derby's network server: RDBCMM/RDBRLLBCK, auto-commit, cursor holdability
 * over a commit, and what closing statements, result sets and connections gives back.
 */
class TransactionTest {

    private static int count( Statement st, String table ) throws Exception {
        try( ResultSet rs = st.executeQuery( "SELECT COUNT(*) FROM " + table ) ) {
            assertTrue( rs.next() );
            return rs.getInt( 1 );
        }
    }

    @Test
    void commitRollbackAndHoldableCursor() throws Exception {
        try( Connection con = DerbyServer.connect(); Connection other = DerbyServer.connect();
                        Statement st = con.createStatement(); Statement os = other.createStatement() ) {
            st.executeUpdate( "CREATE TABLE STMT_TX (ID INTEGER, TXT VARCHAR(100))" );
            con.setAutoCommit( false );
            st.executeUpdate( "INSERT INTO STMT_TX VALUES (1, 'a row with some text so that the rows fill several query blocks')" );
            con.commit();
            assertEquals( 1, count( os, "STMT_TX" ) );
            st.executeUpdate( "INSERT INTO STMT_TX VALUES (2, 'undone')" );
            con.rollback();
            assertEquals( 1, count( os, "STMT_TX" ) );
            assertEquals( 1, count( st, "STMT_TX" ) );

            // a holdable cursor goes on after a commit, with query blocks fetched after it (CNTQRY)
            for( int n = 1; n < 1024; n *= 2 ) {
                st.executeUpdate( "INSERT INTO STMT_TX SELECT ID + " + n + ", TXT FROM STMT_TX" );
            }
            con.commit();
            try( Statement hold = con.createStatement( ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
                            ResultSet.HOLD_CURSORS_OVER_COMMIT );
                            ResultSet rs = hold.executeQuery( "SELECT ID, TXT FROM STMT_TX ORDER BY ID" ) ) {
                assertTrue( rs.next() );
                st.executeUpdate( "DELETE FROM STMT_TX WHERE ID > 1000" );
                con.commit();
                int rows = 1;
                while( rs.next() ) {
                    assertEquals( ++rows, rs.getInt( 1 ) );
                }
                assertEquals( 1024, rows );
            }
            assertEquals( 1000, count( os, "STMT_TX" ) );

            // with auto-commit on, commit() and rollback() are refused; each statement commits itself
            con.setAutoCommit( true );
            SQLException e = assertThrows( SQLException.class, con::commit );
            assertEquals( "IM001", e.getSQLState() );
            e = assertThrows( SQLException.class, con::rollback );
            assertEquals( "IM001", e.getSQLState() );
            st.executeUpdate( "DELETE FROM STMT_TX WHERE ID > 10" );
            assertEquals( 10, count( os, "STMT_TX" ) );
        }
    }

    @Test
    void closingReleasesCursorsAndConnections() throws Exception {
        // a connection has 200 dynamic sections (cursors), one kept by the connection itself: more
        // cycles than that only run when closing a statement closes its query and gives its cursor back
        try( Connection con = DerbyServer.connect(); Statement st = con.createStatement() ) {
            st.executeUpdate( "CREATE TABLE STMT_LEAK (ID INTEGER)" );
            st.executeUpdate( "INSERT INTO STMT_LEAK VALUES (1), (2)" );
            for( int i = 0; i < 250; i++ ) {
                Statement s = con.createStatement();
                ResultSet rs = s.executeQuery( "SELECT ID FROM STMT_LEAK" );
                assertTrue( rs.next() );
                s.close();
                assertTrue( rs.isClosed() );
            }
            // result sets left open hold their cursors; when they are dropped, their finalizers need
            // the connection's lock: the 200th query ends in an error, not a hang
            List<ResultSet> open = new ArrayList<>();
            for( int i = 0; i < 199; i++ ) {
                open.add( con.createStatement().executeQuery( "SELECT ID FROM STMT_LEAK" ) );
            }
            open.clear();
            SQLException e = assertTimeoutPreemptively( Duration.ofSeconds( 30 ),
                () -> assertThrows( SQLException.class, () -> st.executeQuery( "SELECT ID FROM STMT_LEAK" ) ) );
            assertEquals( "IM024", e.getSQLState() );
            // then the finalizers close the queries and give the cursors back
            System.gc();
            System.runFinalization();
            assertEquals( 2, count( st, "STMT_LEAK" ) );
        }

        // repeated connections with open statements: the server's sessions end with close
        NetworkServerControl server = new NetworkServerControl( InetAddress.getByName( "127.0.0.1" ), DerbyServer.start() );
        int before = sessions( server );
        for( int i = 0; i < 30; i++ ) {
            Connection con = DerbyServer.connect();
            Statement s = con.createStatement();
            assertTrue( s.executeQuery( "SELECT ID FROM STMT_LEAK" ).next() );
            con.close();
            assertEquals( "IM016", assertThrows( SQLException.class, con::createStatement ).getSQLState() );
            assertEquals( "IM016", assertThrows( SQLException.class, con::commit ).getSQLState() );
        }
        for( int i = 0; sessions( server ) > before; i++ ) {
            assertTrue( i < 100, server.getRuntimeInfo() );
            Thread.sleep( 100 );
        }
    }

    /** Sessions of the server that have a database, from its runtime information. */
    private static int sessions( NetworkServerControl server ) throws Exception {
        return server.getRuntimeInfo().split( "Database :" ).length - 1;
    }

    @Test
    void holdabilityPathsDerbyCannotRun() throws Exception {
        try( Connection con = DerbyServer.connect(); Statement st = con.createStatement() ) {
            st.executeUpdate( "CREATE TABLE STMT_CLOSE (ID INTEGER)" );
            con.setAutoCommit( false );
            // CLOSE_CURSORS_AT_COMMIT sends an empty cursor attribute (SQLATTR); Derby answers
            // SYNTAXRM, which the prepare does not expect, and ends the conversation
            Statement close = con.createStatement( ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
                ResultSet.CLOSE_CURSORS_AT_COMMIT );
            SQLException e = assertThrows( SQLException.class, () -> close.executeQuery( "SELECT ID FROM STMT_CLOSE" ) );
            assertEquals( "IM025", e.getSQLState() );
            assertTrue( e.getMessage().contains( "SYNTAXRM" ), e.toString() );
            e = assertThrows( SQLException.class, () -> st.executeQuery( "SELECT ID FROM STMT_CLOSE" ) );
            assertEquals( "08S01", e.getSQLState() );
        }
        // bind=2 binds the packages INETCRSR and INETHOLD (WITH HOLD) and grants them: Derby takes
        // the bind but refuses the GRANT EXECUTE ON PACKAGE
        Properties p = new Properties();
        p.put( "user", DerbyServer.USER );
        p.put( "password", DerbyServer.PASSWORD );
        p.put( "bind", "2" );
        SQLException e = assertThrows( SQLException.class,
            () -> DriverManager.getConnection( DerbyServer.url( DerbyServer.DATABASE ), p ) );
        assertEquals( "42Z60", e.getSQLState() );
        assertTrue( e.getMessage().contains( "GRANT" ), e.toString() );
    }
}
