package com.inet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Logging in to Derby's network server and reading replies: EXCSATRD/ACCRDBRM, SQLDARD, QRYDSC,
 * QRYDTA, and the server's errors at login.
 */
class DrdaConnectTest {

    @Test
    void loginAndSelectTypedColumns() throws Exception {
        try( Connection con = DerbyServer.connect(); Statement st = con.createStatement() ) {
            DatabaseMetaData md = con.getMetaData();
            // SRVCLSNM of EXCSATRD and PRDID of ACCRDBRM
            assertEquals( "Apache Derby", md.getDatabaseProductName() );
            assertTrue( md.getDatabaseProductVersion().startsWith( "CSS10" ), md.getDatabaseProductVersion() );

            st.executeUpdate( "CREATE TABLE TYPED (I INTEGER, V VARCHAR(20), D DECIMAL(9,2), DT DATE, F DOUBLE, N INTEGER)" );
            st.executeUpdate( "INSERT INTO TYPED VALUES (42, 'h\u00e9llo', -123.45, '2024-02-29', 1.5, NULL)" );
            try( ResultSet rs = st.executeQuery( "SELECT I, V, D, DT, F, N FROM TYPED" ) ) {
                assertEquals( 6, rs.getMetaData().getColumnCount() );
                assertEquals( "V", rs.getMetaData().getColumnName( 2 ) );
                assertTrue( rs.next() );
                assertEquals( 42, rs.getInt( 1 ) );
                assertEquals( "h\u00e9llo", rs.getString( 2 ) );
                assertEquals( new BigDecimal( "-123.45" ), rs.getBigDecimal( 3 ) );
                assertEquals( Date.valueOf( "2024-02-29" ), rs.getDate( 4 ) );
                assertEquals( 1.5, rs.getDouble( 5 ) );
                assertNull( rs.getObject( 6 ) );
                assertTrue( rs.wasNull() );
                assertFalse( rs.next() );
            }
        }
    }

    @Test
    void serverErrorsAtLogin() throws Exception {
        Properties p = new Properties();
        p.put( "user", DerbyServer.USER );
        p.put( "password", DerbyServer.PASSWORD );
        p.put( "bind", "0" );
        // RDBNFNRM and the SQLCARD with Derby's own error
        SQLException e = assertThrows( SQLException.class,
            () -> DriverManager.getConnection( DerbyServer.url( "NOSUCHDB" ), p ) );
        assertEquals( "XJ004", e.getSQLState(), e.toString() );
        assertTrue( e.getMessage().contains( "NOSUCHDB" ), e.toString() );

        // Derby's built-in authentication, switched on for a database of its own
        try( Connection c = DerbyServer.create( "DRDAAUTH" ); Statement st = c.createStatement() ) {
            st.execute( "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.authentication.provider', 'BUILTIN')" );
            st.execute( "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.user." + DerbyServer.USER + "', '"
                + DerbyServer.PASSWORD + "')" );
            st.execute( "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.connection.requireAuthentication', 'true')" );
        }
        try {
            DriverManager.getConnection( "jdbc:derby:DRDAAUTH;shutdown=true", DerbyServer.USER, DerbyServer.PASSWORD );
        } catch( SQLException shutdown ) {
            // 08006: the database was shut down; it boots again with authentication
        }
        Properties wrong = (Properties)p.clone();
        wrong.put( "password", "wrong" );
        // SECCHKRM with a failed security check
        e = assertThrows( SQLException.class, () -> DriverManager.getConnection( DerbyServer.url( "DRDAAUTH" ), wrong ) );
        assertEquals( "08001", e.getSQLState(), e.toString() );
        DriverManager.getConnection( DerbyServer.url( "DRDAAUTH" ), p ).close();

        // one Properties object for two URLs: the second connect goes to its own host and port
        Properties reused = (Properties)p.clone();
        assertThrows( SQLException.class, () -> DriverManager.getConnection( "jdbc:inetdb2://127.0.0.1:1/" + DerbyServer.DATABASE, reused ) );
        DriverManager.getConnection( DerbyServer.url( DerbyServer.DATABASE ), reused ).close();
    }

    @Test
    void bindProbeTakesItsErrorPath() throws Exception {
        Properties p = new Properties();
        p.put( "user", DerbyServer.USER );
        p.put( "password", DerbyServer.PASSWORD );
        p.put( "bind", "1" );
        // Derby binds no packages: it rejects the OPNQRY of section 1 of NULLID.INETCRSR with SYNTAXRM,
        // which bindIfNecessary does not expect
        SQLException e = assertThrows( SQLException.class,
            () -> DriverManager.getConnection( DerbyServer.url( DerbyServer.DATABASE ), p ) );
        assertEquals( "IM025", e.getSQLState(), e.toString() );
        assertTrue( e.getMessage().contains( "SYNTAXRM" ), e.toString() );
    }
}
