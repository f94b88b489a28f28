package com.inet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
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
}
