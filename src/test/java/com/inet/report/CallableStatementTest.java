package com.inet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Callable statements against Derby's network server: Java procedures of this class, run by Derby
 * in this process, with IN, OUT and INOUT parameters and a dynamic result set.
 */
public class CallableStatementTest {

    /** IN a, IN b, OUT sum, INOUT text: sum = a + b, text = text + "!" */
    public static void addUp( int a, BigDecimal b, BigDecimal[] sum, String[] text ) {
        sum[0] = b.add( BigDecimal.valueOf( a ) );
        text[0] = text[0] == null ? null : text[0] + "!";
    }

    /** The rows of CALL_ROWS with an ID of at least min. */
    public static void rows( int min, ResultSet[] result ) throws SQLException {
        Connection con = DriverManager.getConnection( "jdbc:default:connection" );
        java.sql.PreparedStatement ps = con.prepareStatement( "SELECT ID, NAME FROM CALL_ROWS WHERE ID >= ? ORDER BY ID" );
        ps.setInt( 1, min );
        result[0] = ps.executeQuery();
    }

    /** A function for the return-value form. */
    public static int twice( int a ) {
        return 2 * a;
    }

    @BeforeAll
    static void procedures() throws Exception {
        try( Connection con = DerbyServer.connect(); Statement st = con.createStatement() ) {
            String cls = CallableStatementTest.class.getName();
            st.executeUpdate( "CREATE PROCEDURE CALL_ADD (IN A INTEGER, IN B DECIMAL(9,2), OUT TOTAL DECIMAL(9,2), "
                + "INOUT TXT VARCHAR(20)) LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL EXTERNAL NAME '" + cls + ".addUp'" );
            st.executeUpdate( "CREATE PROCEDURE CALL_ROWS (IN MINID INTEGER) LANGUAGE JAVA PARAMETER STYLE JAVA "
                + "READS SQL DATA DYNAMIC RESULT SETS 1 EXTERNAL NAME '" + cls + ".rows'" );
            st.executeUpdate( "CREATE FUNCTION CALL_TWICE (A INTEGER) RETURNS INTEGER LANGUAGE JAVA PARAMETER STYLE JAVA "
                + "NO SQL EXTERNAL NAME '" + cls + ".twice'" );
            st.executeUpdate( "CREATE TABLE CALL_ROWS (ID INTEGER, NAME VARCHAR(10))" );
            st.executeUpdate( "INSERT INTO CALL_ROWS VALUES (1, 'one'), (2, 'two'), (3, 'three')" );
        }
    }

    @Test
    void inOutAndInoutParameters() throws Exception {
        try( Connection con = DerbyServer.connect(); CallableStatement cs = con.prepareCall( "{call CALL_ADD(?, ?, ?, ?)}" ) ) {
            cs.setInt( 1, 40 );
            cs.setBigDecimal( 2, new BigDecimal( "2.25" ) );
            cs.registerOutParameter( 3, Types.DECIMAL, 2 );
            cs.setString( 4, "hi" );
            cs.registerOutParameter( 4, Types.VARCHAR );
            cs.execute();
            assertEquals( new BigDecimal( "42.25" ), cs.getBigDecimal( 3 ) );
            assertEquals( "hi!", cs.getString( 4 ) );
            assertFalse( cs.wasNull() );
            // by name: the names come from the parameter descriptor, and Derby describes parameters
            // without names, so no name is found
            SQLException e = assertThrows( SQLException.class, () -> cs.getBigDecimal( "TOTAL" ) );
            assertTrue( e.getMessage().contains( "out of range" ), e.toString() );
            // again with new values, an INOUT null
            cs.setInt( 1, -1 );
            cs.setNull( 4, Types.VARCHAR );
            cs.execute();
            assertEquals( new BigDecimal( "1.25" ), cs.getBigDecimal( 3 ) );
            assertNull( cs.getString( 4 ) );
            assertTrue( cs.wasNull() );
        }
    }

    @Test
    void resultSetAndReturnValue() throws Exception {
        try( Connection con = DerbyServer.connect() ) {
            try( CallableStatement cs = con.prepareCall( "{call CALL_ROWS(?)}" ) ) {
                cs.setInt( 1, 2 );
                assertTrue( cs.execute() );
                try( ResultSet rs = cs.getResultSet() ) {
                    assertTrue( rs.next() );
                    assertEquals( "two", rs.getString( 2 ) );
                    assertTrue( rs.next() );
                    assertEquals( 3, rs.getInt( 1 ) );
                    assertFalse( rs.next() );
                }
                assertFalse( cs.getMoreResults() );
                assertEquals( -1, cs.getUpdateCount() );
                cs.setInt( 1, 3 );
                try( ResultSet rs = cs.executeQuery() ) {
                    assertTrue( rs.next() );
                    assertEquals( "three", rs.getString( "NAME" ) );
                    assertFalse( rs.next() );
                }
            }
            // a prepared CALL: its update count comes before the result set, which execute reports
            try( PreparedStatement ps = con.prepareStatement( "CALL CALL_ROWS(?)" ) ) {
                ps.setInt( 1, 3 );
                assertTrue( ps.execute() );
                try( ResultSet rs = ps.getResultSet() ) {
                    assertTrue( rs.next() );
                    assertEquals( "three", rs.getString( 2 ) );
                }
            }
            // the return value is the CALL's status (SQLERRD(1)); Derby's procedures return none: 0
            try( CallableStatement cs = con.prepareCall( "{? = call CALL_ADD(?, ?, ?, ?)}" ) ) {
                cs.registerOutParameter( 1, Types.INTEGER );
                cs.setInt( 2, 1 );
                cs.setBigDecimal( 3, new BigDecimal( "0.50" ) );
                cs.registerOutParameter( 4, Types.DECIMAL );
                cs.setString( 5, "r" );
                cs.registerOutParameter( 5, Types.VARCHAR );
                cs.execute();
                assertEquals( 0, cs.getObject( 1 ) );
                assertEquals( new BigDecimal( "1.50" ), cs.getBigDecimal( 4 ) );
                assertEquals( "r!", cs.getString( 5 ) );
                // a null read first, then the return value
                cs.setNull( 5, Types.VARCHAR );
                cs.execute();
                assertNull( cs.getString( 5 ) );
                assertEquals( 0, cs.getObject( 1 ) );
                assertFalse( cs.wasNull() );
                assertEquals( 5, cs.getParameterMetaData().getParameterCount() );
                assertEquals( Types.DECIMAL, cs.getParameterMetaData().getParameterType( 4 ) );
            }
            // a function's value: Derby calls only procedures
            try( CallableStatement cs = con.prepareCall( "{? = call CALL_TWICE(?)}" ) ) {
                cs.registerOutParameter( 1, Types.INTEGER );
                cs.setInt( 2, 21 );
                SQLException e = assertThrows( SQLException.class, cs::execute );
                assertEquals( "42Y03", e.getSQLState(), e.toString() );
            }
        }
    }

    @Test
    void errorPaths() throws Exception {
        try( Connection con = DerbyServer.connect() ) {
            try( CallableStatement cs = con.prepareCall( "{call CALL_ADD(?, ?, ?, ?)}" ) ) {
                // an OUT parameter not registered
                cs.setInt( 1, 1 );
                cs.setBigDecimal( 2, BigDecimal.ONE );
                cs.setString( 4, "x" );
                cs.registerOutParameter( 4, Types.VARCHAR );
                assertThrows( SQLException.class, cs::execute );
                // a getter before execute
                cs.registerOutParameter( 3, Types.DECIMAL );
                assertThrows( SQLException.class, () -> cs.getBigDecimal( 3 ) );
                cs.execute();
                assertEquals( "x!", cs.getString( 4 ) );
                // a parameter that is no output, an index out of range
                SQLException e = assertThrows( SQLException.class, () -> cs.getInt( 1 ) );
                assertEquals( "IM011", e.getSQLState(), e.toString() );
                e = assertThrows( SQLException.class, () -> cs.getInt( 9 ) );
                assertEquals( "IM030", e.getSQLState(), e.toString() );
            }
            // an unknown procedure: the server's error, again on the next execute, and the
            // connection still usable
            try( CallableStatement cs = con.prepareCall( "{call CALL_NONE(?)}" ) ) {
                cs.setInt( 1, 1 );
                for( int i = 0; i < 2; i++ ) {
                    SQLException e = assertThrows( SQLException.class, cs::execute );
                    assertEquals( "42Y03", e.getSQLState(), e.toString() );
                }
            }
            try( Statement st = con.createStatement(); ResultSet rs = st.executeQuery( "VALUES CALL_TWICE(4)" ) ) {
                assertTrue( rs.next() );
                assertEquals( 8, rs.getInt( 1 ) );
            }
        }
    }
}
