/*
 * Reads query results from Derby's network server through the driver and checks what ResultSet and
 * ResultSetMetaData return. One connection and one statement, opened in setUp and closed in
 * tearDown, are shared by every test. setUp fills RS_TYPED with a row of values and a row that is
 * NULL in every column except I. Tests that need more data create their own table; the LOB table
 * is filled over a second, embedded connection, so only the reading goes over the network.
 */
package com.inet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Reading results: fetching across query blocks (CNTQRY), typed getters and their conversions,
 * wasNull, findColumn, ResultSetMetaData, LOB columns (EXTDTA) and their stream getters, warnings.
 */
class ResultSetTest {

    /**
     * Shared by every test. JDBC closes a statement's open result set when that statement runs
     * again, so each test finishes with its result set before the next query on st.
     */
    private static Connection con;

    private static Statement st;

    @BeforeAll
    static void setUp() throws Exception {
        con = DerbyServer.connect();
        st = con.createStatement();
        st.executeUpdate( "CREATE TABLE RS_TYPED (I INTEGER NOT NULL, S SMALLINT, B BIGINT, D DECIMAL(9,3), F DOUBLE, R REAL, "
            + "C CHAR(5), V VARCHAR(20), DT DATE, TM TIME, TS TIMESTAMP, VB VARCHAR(8) FOR BIT DATA)" );
        st.executeUpdate( "INSERT INTO RS_TYPED VALUES (7, -3, 9000000000, 12.345, 2.5, 0.25, 'ab', '42', "
            + "'2024-02-29', '13:14:15', '2024-02-29 13:14:15.123456', X'00FF10')" );
        st.executeUpdate( "INSERT INTO RS_TYPED (I) VALUES (0)" );
    }

    @AfterAll
    static void tearDown() throws Exception {
        // Closing the connection also closes the shared statement.
        con.close();
    }

    @Test
    void manyRowsArriveInOrder() throws Exception {
        st.executeUpdate( "CREATE TABLE RS_MANY (ID INTEGER, TXT VARCHAR(200))" );
        st.executeUpdate( "INSERT INTO RS_MANY VALUES (1, 'a row of the table RS_MANY, text enough to need several query blocks')" );
        // Doubling fills IDs 1 to 2000. The start is ID 1. For n = 1, 2, 4 up to 512, each pass
        // copies every existing row to ID + n, so after n = 512 there are IDs 1 to 1024. For n =
        // 1024, the WHERE keeps only IDs 1 to 976, which become 1025 to 2000.
        for( int n = 1; n < 2000; n *= 2 ) {
            st.executeUpdate( "INSERT INTO RS_MANY SELECT ID + " + n + ", TXT FROM RS_MANY WHERE ID + " + n + " <= 2000" );
        }
        int count = 0;
        // Prefixing the ID makes each row's text distinct, so a row that is skipped or repeated
        // across query blocks fails the comparison.
        try( ResultSet rs = st.executeQuery( "SELECT ID, TRIM(CHAR(ID)) || TXT FROM RS_MANY ORDER BY ID" ) ) {
            while( rs.next() ) {
                count++;
                assertEquals( count, rs.getInt( 1 ) );
                assertEquals( count + "a row of the table RS_MANY, text enough to need several query blocks", rs.getString( 2 ) );
            }
            assertFalse( rs.next() );
        }
        assertEquals( 2000, count );
    }

    @Test
    void typedGettersAndConversions() throws Exception {
        // DESC puts the row of values (I = 7) first and the NULL row (I = 0) second.
        try( ResultSet rs = st.executeQuery( "SELECT * FROM RS_TYPED ORDER BY I DESC" ) ) {
            assertTrue( rs.next() );
            assertEquals( 7, rs.getInt( "I" ) );
            assertEquals( 7L, rs.getLong( 1 ) );
            assertEquals( "7", rs.getString( 1 ) );
            assertEquals( 7.0, rs.getDouble( 1 ) );
            // A nonzero number reads as true.
            assertTrue( rs.getBoolean( 1 ) );
            assertEquals( Integer.valueOf( 7 ), rs.getObject( 1 ) );
            assertEquals( (short)-3, rs.getShort( 2 ) );
            assertEquals( (byte)-3, rs.getByte( 2 ) );
            assertEquals( Short.valueOf( (short)-3 ), rs.getObject( 2 ) );
            assertEquals( 9000000000L, rs.getLong( 3 ) );
            assertEquals( new BigDecimal( "9000000000" ), rs.getBigDecimal( 3 ) );
            assertEquals( new BigDecimal( "12.345" ), rs.getBigDecimal( 4 ) );
            // getInt truncates 12.345 to 12.
            assertEquals( 12, rs.getInt( 4 ) );
            assertEquals( "12.345", rs.getString( 4 ) );
            // 12.345 has no exact double, so a tolerance is needed.
            assertEquals( 12.345, rs.getDouble( 4 ), 1e-9 );
            assertEquals( 2.5, rs.getDouble( 5 ) );
            assertEquals( 2.5f, rs.getFloat( 5 ) );
            assertEquals( Double.valueOf( 2.5 ), rs.getObject( 5 ) );
            assertEquals( 0.25f, rs.getFloat( 6 ) );
            assertEquals( Float.valueOf( 0.25f ), rs.getObject( 6 ) );
            // 0.25 is exact in binary, so the REAL converts to exactly 0.25.
            assertEquals( new BigDecimal( "0.25" ), rs.getBigDecimal( 6 ) );
            // CHAR(5) pads 'ab' with three trailing spaces.
            assertEquals( "ab   ", rs.getString( 7 ) );
            assertEquals( "42", rs.getString( "v" ) );
            // The VARCHAR text '42' must parse as a number for the numeric getters.
            assertEquals( 42, rs.getInt( 8 ) );
            assertEquals( 42.0f, rs.getFloat( 8 ) );
            assertEquals( new BigDecimal( "42" ), rs.getBigDecimal( 8 ) );
            assertEquals( Date.valueOf( "2024-02-29" ), rs.getDate( 9 ) );
            assertEquals( "2024-02-29", rs.getString( 9 ) );
            // A DATE read as a Timestamp gives midnight of that day.
            assertEquals( Timestamp.valueOf( "2024-02-29 00:00:00" ), rs.getTimestamp( 9 ) );
            assertEquals( Time.valueOf( "13:14:15" ), rs.getTime( 10 ) );
            assertEquals( "13:14:15", rs.getString( 10 ) );
            assertEquals( Timestamp.valueOf( "2024-02-29 13:14:15.123456" ), rs.getTimestamp( 11 ) );
            // The comparison goes through toString, so only the date part counts and the time
            // carried in the java.sql value is ignored.
            assertEquals( Date.valueOf( "2024-02-29" ).toString(), rs.getDate( 11 ).toString() );
            assertEquals( Time.valueOf( "13:14:15" ).toString(), rs.getTime( 11 ).toString() );
            assertArrayEquals( new byte[] { 0, (byte)0xFF, 0x10 }, rs.getBytes( 12 ) );
            assertArrayEquals( new byte[] { 0, (byte)0xFF, 0x10 }, (byte[])rs.getObject( 12 ) );
            assertFalse( rs.wasNull() );
            // a value that does not convert
            assertThrows( SQLException.class, () -> rs.getInt( 7 ) );
            assertThrows( SQLException.class, () -> rs.getDate( 12 ) );

            // the row of NULLs: the primitive getters give 0/false, wasNull follows the last read
            assertTrue( rs.next() );
            // wasNull reflects only the most recent read: the NULL in column 2 sets it, and the
            // non-NULL 0 in column 1 clears it.
            assertEquals( 0, rs.getInt( 2 ) );
            assertTrue( rs.wasNull() );
            assertEquals( 0, rs.getInt( 1 ) );
            assertFalse( rs.wasNull() );
            // Columns 2 to 12 are all NULL in this row.
            for( int i = 2; i <= 12; i++ ) {
                assertNull( rs.getObject( i ) );
                assertTrue( rs.wasNull() );
            }
            assertNull( rs.getString( 8 ) );
            assertNull( rs.getBigDecimal( 4 ) );
            assertNull( rs.getTimestamp( 11 ) );
            assertNull( rs.getBytes( 12 ) );
            // The primitive getters give false and 0.0 for a NULL.
            assertFalse( rs.getBoolean( 5 ) );
            assertEquals( 0.0, rs.getDouble( 5 ) );
            assertFalse( rs.next() );
        }
    }

    @Test
    void columnsAndMetaData() throws Exception {
        try( ResultSet rs = st.executeQuery( "SELECT I, D AS AMOUNT, V, DT, VB FROM RS_TYPED WHERE I = 7" ) ) {
            // The alias AMOUNT, second in the select list, is found without regard to case.
            assertEquals( 2, rs.findColumn( "amount" ) );
            SQLException e = assertThrows( SQLException.class, () -> rs.findColumn( "NOPE" ) );
            // The error message names the column that was not found.
            assertTrue( e.getMessage().contains( "NOPE" ), e.getMessage() );
            assertThrows( SQLException.class, () -> rs.getInt( "NOPE" ) );

            ResultSetMetaData md = rs.getMetaData();
            assertEquals( 5, md.getColumnCount() );
            assertEquals( "I", md.getColumnName( 1 ) );
            assertEquals( "AMOUNT", md.getColumnLabel( 2 ) );
            assertEquals( Types.INTEGER, md.getColumnType( 1 ) );
            assertEquals( Types.DECIMAL, md.getColumnType( 2 ) );
            assertEquals( Types.VARCHAR, md.getColumnType( 3 ) );
            assertEquals( Types.DATE, md.getColumnType( 4 ) );
            assertEquals( Types.VARBINARY, md.getColumnType( 5 ) );
            assertEquals( "INTEGER", md.getColumnTypeName( 1 ) );
            // The precision, scale and display size follow the declarations DECIMAL(9,3) and
            // VARCHAR(20).
            assertEquals( 9, md.getPrecision( 2 ) );
            assertEquals( 3, md.getScale( 2 ) );
            assertEquals( 20, md.getColumnDisplaySize( 3 ) );
            assertEquals( ResultSetMetaData.columnNoNulls, md.isNullable( 1 ) );
            assertEquals( ResultSetMetaData.columnNullable, md.isNullable( 3 ) );
            assertEquals( Integer.class.getName(), md.getColumnClassName( 1 ) );
            assertEquals( BigDecimal.class.getName(), md.getColumnClassName( 2 ) );
            assertEquals( String.class.getName(), md.getColumnClassName( 3 ) );
            assertEquals( Date.class.getName(), md.getColumnClassName( 4 ) );
            // The select list has only 5 columns.
            assertThrows( SQLException.class, () -> md.getColumnName( 6 ) );
            // the base table and schema as the server describes each column; no catalog is described
            assertEquals( "RS_TYPED", md.getTableName( 1 ) );
            assertEquals( "RS_TYPED", md.getTableName( 3 ) );
            assertEquals( "TESTER", md.getSchemaName( 3 ) );
            assertNull( md.getCatalogName( 1 ) );

            // no current row yet, and an index past the columns
            assertThrows( SQLException.class, () -> rs.getInt( 1 ) );
            assertTrue( rs.next() );
            assertThrows( SQLException.class, () -> rs.getInt( 6 ) );
            // Columns are numbered from 1, so 0 is out of range just as 6 is.
            assertThrows( SQLException.class, () -> rs.getInt( 0 ) );
        }
    }

    @Test
    void lobColumnsAndStreams() throws Exception {
        st.executeUpdate( "CREATE TABLE RS_LOB (ID INTEGER, CL CLOB(1M), BL BLOB(1M))" );
        // 100000 chars cycling a to z and bytes cycling through 256 values make each value far
        // larger than a query block.
        char[] chars = new char[100000];
        for( int i = 0; i < chars.length; i++ ) {
            chars[i] = (char)( 'a' + i % 26 );
        }
        String big = new String( chars );
        byte[] bytes = new byte[100000];
        for( int i = 0; i < bytes.length; i++ ) {
            bytes[i] = (byte)i;
        }
        // written through Derby's embedded driver: this test is about reading them
        try( Connection embedded = DerbyServer.create( DerbyServer.DATABASE );
                        PreparedStatement ps = embedded.prepareStatement( "INSERT INTO RS_LOB VALUES (?, ?, ?)" ) ) {
            ps.setInt( 1, 1 );
            ps.setString( 2, "small clob" );
            ps.setBytes( 3, new byte[] { 1, 2, 3 } );
            ps.executeUpdate();
            ps.setInt( 1, 2 );
            ps.setString( 2, big );
            ps.setBytes( 3, bytes );
            ps.executeUpdate();
            ps.setInt( 1, 3 );
            ps.setNull( 2, Types.CLOB );
            ps.setNull( 3, Types.BLOB );
            ps.executeUpdate();
        }
        try( ResultSet rs = st.executeQuery( "SELECT ID, CL, BL FROM RS_LOB ORDER BY ID" ) ) {
            ResultSetMetaData md = rs.getMetaData();
            assertEquals( Types.CLOB, md.getColumnType( 2 ) );
            assertEquals( Types.BLOB, md.getColumnType( 3 ) );

            assertTrue( rs.next() );
            assertEquals( "small clob", rs.getString( 2 ) );
            assertEquals( "small clob", read( rs.getCharacterStream( 2 ) ) );
            assertEquals( "small clob", new String( rs.getAsciiStream( 2 ).readAllBytes(), "US-ASCII" ) );
            Clob clob = rs.getClob( 2 );
            assertEquals( 10, clob.length() );
            // Positions are 1-based: chars 7 to 10 of "small clob" are "clob".
            assertEquals( "clob", clob.getSubString( 7, 4 ) );
            assertArrayEquals( new byte[] { 1, 2, 3 }, rs.getBytes( 3 ) );
            assertArrayEquals( new byte[] { 1, 2, 3 }, rs.getBinaryStream( 3 ).readAllBytes() );
            Blob blob = rs.getBlob( 3 );
            assertEquals( 3, blob.length() );
            // From position 2, 2 bytes gives {2, 3}.
            assertArrayEquals( new byte[] { 2, 3 }, blob.getBytes( 2, 2 ) );

            // values larger than a query block come as EXTDTA
            assertTrue( rs.next() );
            // The 100000-char value is read in 4096-char pieces by the read helper below.
            assertEquals( big, read( rs.getCharacterStream( "CL" ) ) );
            assertEquals( big, rs.getClob( 2 ).getSubString( 1, big.length() ) );
            assertTrue( Arrays.equals( bytes, rs.getBinaryStream( 3 ).readAllBytes() ) );
            assertTrue( Arrays.equals( bytes, rs.getBlob( "BL" ).getBytes( 1, bytes.length ) ) );

            assertTrue( rs.next() );
            // A NULL LOB gives null for the Clob, the Blob and their streams, and it sets wasNull.
            assertNull( rs.getClob( 2 ) );
            assertTrue( rs.wasNull() );
            assertNull( rs.getCharacterStream( 2 ) );
            assertNull( rs.getBinaryStream( 3 ) );
            assertNull( rs.getBlob( 3 ) );
            assertFalse( rs.next() );
        }
    }

    @Test
    void streamGettersOfAText() throws Exception {
        try( ResultSet rs = st.executeQuery( "VALUES CAST('A\u00e9' AS VARCHAR(5))" ) ) {
            assertTrue( rs.next() );
            // ASCII one byte a char, Unicode two bytes a char high byte first, binary the bytes of getBytes
            assertArrayEquals( new byte[] { 0x41, (byte)0xE9 }, rs.getAsciiStream( 1 ).readAllBytes() );
            assertArrayEquals( new byte[] { 0, 0x41, 0, (byte)0xE9 }, rs.getUnicodeStream( 1 ).readAllBytes() );
            // The binary stream must carry exactly the bytes that getBytes returns, whatever the
            // encoding.
            assertArrayEquals( rs.getBytes( 1 ), rs.getBinaryStream( 1 ).readAllBytes() );
        }
    }

    @Test
    void warningsOfAFetch() throws Exception {
        // Derby warns (01003) when a column function drops NULLs
        try( ResultSet rs = st.executeQuery( "SELECT MAX(S) FROM RS_TYPED" ) ) {
            assertTrue( rs.next() );
            assertEquals( -3, rs.getInt( 1 ) );
            // a row's SQLCA warning goes to the statement
            SQLException w = st.getWarnings();
            assertNotNull( w );
            assertEquals( "01003", w.getSQLState() );
            assertEquals( 10000, w.getErrorCode() );
        }
    }

    /** A CLOB's Clob object gives its text as an ASCII stream, as the result set does. */
    @Test
    void clobAsciiStream() throws Exception {
        // The one-row SYSIBM.SYSDUMMY1 gives exactly one row to cast the text on.
        try( ResultSet rs = st.executeQuery( "SELECT CAST('clob text' AS CLOB(1K)) FROM SYSIBM.SYSDUMMY1" ) ) {
            assertTrue( rs.next() );
            assertEquals( "clob text", new String( rs.getClob( 1 ).getAsciiStream().readAllBytes(), "US-ASCII" ) );
        }
    }

    /**
     * Reads the whole reader into a String. A single read may return only part of the value, so it
     * loops 4096 chars at a time until the reader reports its end.
     */
    private static String read( Reader reader ) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        for( int n; ( n = reader.read( buf ) ) > 0; ) {
            sb.append( buf, 0, n );
        }
        return sb.toString();
    }
}
