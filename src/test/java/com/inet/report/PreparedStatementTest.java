/*
 * Runs prepared statements on Derby's network server and checks the results. Each test creates its
 * own table, inserts through prepared statements using the setters under test, and reads the
 * values back with a query. A parameter stays bound across executions until it is replaced or
 * cleared, and the re-executions and batches rely on this. Besides the plain setters, the tests
 * cover the Calendar forms, LOB streams long enough to go as EXTDTA, batches, parameter and result
 * metadata, errors raised by the driver and by the server, and text taken from streams, readers
 * and supplementary characters.
 */
package com.inet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Prepared statements against Derby's network server: every setter family, read back by a query.
 */
class PreparedStatementTest {

    @Test
    void settersReadBack() throws Exception {
        try( Connection con = DerbyServer.connect(); Statement st = con.createStatement() ) {
            // There are 15 columns, one for each of the 15 markers in the insert, so that each
            // setter family gets a column of its own.
            st.executeUpdate( "CREATE TABLE PREP_ALL (ID INTEGER, S VARCHAR(40), L BIGINT, SM SMALLINT, B BOOLEAN, "
                + "DB DOUBLE, R REAL, DC DECIMAL(12,3), D DATE, T TIME, TS TIMESTAMP, BI VARCHAR(8) FOR BIT DATA, "
                + "C CLOB(1M), BL BLOB(1M), CS VARCHAR(100))" );
            String insert = "INSERT INTO PREP_ALL VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            try( PreparedStatement ps = con.prepareStatement( insert ) ) {
                ps.setInt( 1, 1 );
                // The non-ASCII é checks the character conversion on the way out and on the way
                // back.
                ps.setString( 2, "h\u00e9llo" );
                ps.setLong( 3, 1234567890123L );
                ps.setShort( 4, (short)-7 );
                ps.setBoolean( 5, true );
                ps.setDouble( 6, 2.5 );
                ps.setFloat( 7, 0.25f );
                // -123456789.125 has 9 integer digits and 3 fraction digits, which fills
                // DECIMAL(12,3) exactly (9 + 3 = 12).
                ps.setBigDecimal( 8, new BigDecimal( "-123456789.125" ) );
                ps.setDate( 9, Date.valueOf( "2024-02-29" ) );
                ps.setTime( 10, Time.valueOf( "13:14:15" ) );
                // The fraction .123456 must survive the round trip to the microsecond.
                ps.setTimestamp( 11, Timestamp.valueOf( "2024-02-29 13:14:15.123456" ) );
                // 0xFF is -1 as a Java byte, and the bit-data column must keep it unchanged.
                ps.setBytes( 12, new byte[] { 1, 2, (byte)0xFF } );
                // The length 9 is exactly the length of "clob text", so the whole reader is
                // consumed.
                ps.setCharacterStream( 13, new StringReader( "clob text" ), 9 );
                ps.setBinaryStream( 14, new ByteArrayInputStream( new byte[] { 9, 8, 7 } ), 3 );
                ps.setAsciiStream( 15, new ByteArrayInputStream( "ascii".getBytes( "US-ASCII" ) ), 5 );
                assertEquals( 1, ps.executeUpdate() );
                // re-execution with new values, nulls and setObject
                ps.setByte( 1, (byte)2 );
                ps.setNull( 2, Types.VARCHAR );
                ps.setObject( 3, Long.valueOf( -1 ) );
                ps.setObject( 4, Short.valueOf( (short)3 ) );
                ps.setObject( 5, Boolean.FALSE );
                ps.setObject( 6, Double.valueOf( -0.5 ) );
                ps.setNull( 7, Types.REAL );
                // BigDecimal.equals also compares scale. The read-back equals 0.001 because the
                // value's scale of 3 matches the column's.
                ps.setObject( 8, new BigDecimal( "0.001" ) );
                ps.setObject( 9, Date.valueOf( "1999-12-31" ) );
                ps.setNull( 10, Types.TIME );
                ps.setObject( 11, Timestamp.valueOf( "2000-01-01 00:00:00" ) );
                // An empty array is stored as a zero-length value, not as NULL, and it reads back
                // as byte[0].
                ps.setObject( 12, new byte[0] );
                ps.setNull( 13, Types.CLOB );
                ps.setNull( 14, Types.BLOB );
                ps.setObject( 15, "obj" );
                assertEquals( 1, ps.executeUpdate() );
            }
            try( PreparedStatement ps = con.prepareStatement( "SELECT * FROM PREP_ALL WHERE ID = ?" ) ) {
                ps.setInt( 1, 1 );
                try( ResultSet rs = ps.executeQuery() ) {
                    assertTrue( rs.next() );
                    assertEquals( "h\u00e9llo", rs.getString( 2 ) );
                    assertEquals( 1234567890123L, rs.getLong( 3 ) );
                    assertEquals( -7, rs.getShort( 4 ) );
                    assertTrue( rs.getBoolean( 5 ) );
                    assertEquals( 2.5, rs.getDouble( 6 ) );
                    assertEquals( 0.25f, rs.getFloat( 7 ) );
                    // getBigDecimal must return the column's scale of 3, or equals fails on the
                    // scale even when the number is right.
                    assertEquals( new BigDecimal( "-123456789.125" ), rs.getBigDecimal( 8 ) );
                    assertEquals( Date.valueOf( "2024-02-29" ), rs.getDate( 9 ) );
                    assertEquals( Time.valueOf( "13:14:15" ), rs.getTime( 10 ) );
                    assertEquals( Timestamp.valueOf( "2024-02-29 13:14:15.123456" ), rs.getTimestamp( 11 ) );
                    assertArrayEquals( new byte[] { 1, 2, (byte)0xFF }, rs.getBytes( 12 ) );
                    assertEquals( "clob text", rs.getString( 13 ) );
                    assertArrayEquals( new byte[] { 9, 8, 7 }, rs.getBytes( 14 ) );
                    assertEquals( "ascii", rs.getString( 15 ) );
                    assertFalse( rs.next() );
                }
                ps.setInt( 1, 2 );
                try( ResultSet rs = ps.executeQuery() ) {
                    assertTrue( rs.next() );
                    assertNull( rs.getString( 2 ) );
                    assertEquals( -1, rs.getLong( 3 ) );
                    assertEquals( 3, rs.getShort( 4 ) );
                    assertFalse( rs.getBoolean( 5 ) );
                    assertEquals( -0.5, rs.getDouble( 6 ) );
                    // getFloat of a NULL gives 0, so only wasNull can tell the NULL apart from a
                    // stored zero.
                    rs.getFloat( 7 );
                    assertTrue( rs.wasNull() );
                    assertEquals( new BigDecimal( "0.001" ), rs.getBigDecimal( 8 ) );
                    assertEquals( Date.valueOf( "1999-12-31" ), rs.getDate( 9 ) );
                    assertNull( rs.getTime( 10 ) );
                    assertEquals( Timestamp.valueOf( "2000-01-01 00:00:00" ), rs.getTimestamp( 11 ) );
                    assertArrayEquals( new byte[0], rs.getBytes( 12 ) );
                    assertNull( rs.getString( 13 ) );
                    assertNull( rs.getBytes( 14 ) );
                    assertEquals( "obj", rs.getString( 15 ) );
                }
            }
        }
    }

    @Test
    void calendarsStreamsBatchAndMetaData() throws Exception {
        try( Connection con = DerbyServer.connect(); Statement st = con.createStatement() ) {
            st.executeUpdate( "CREATE TABLE PREP_MORE (ID INTEGER NOT NULL, D DATE, T TIME, TS TIMESTAMP, "
                + "DC DECIMAL(7,2), C CLOB(1M), BL BLOB(1M))" );
            // the Calendar forms send the calendar's wall clock
            Calendar cal = Calendar.getInstance( TimeZone.getTimeZone( "GMT+05:00" ) );
            Timestamp ts = Timestamp.valueOf( "2024-02-29 22:30:00" );
            // local is the same instant seen in GMT+05:00, so its fields are the wall clock the
            // Calendar setters send. In a UTC JVM, 22:30 on the 29th becomes 03:30 on 2024-03-01.
            Calendar local = Calendar.getInstance( TimeZone.getTimeZone( "GMT+05:00" ) );
            local.setTime( ts );
            // LOBs go as EXTDTA, read in several chunks
            char[] text = new char[10000];
            Arrays.fill( text, 'x' );
            // 10000 values force the multi-chunk path. bytes[i] = (byte)i cycles through all 256
            // values, so a shifted or dropped chunk shows up.
            byte[] bytes = new byte[10000];
            for( int i = 0; i < bytes.length; i++ ) {
                bytes[i] = (byte)i;
            }
            try( PreparedStatement ps = con.prepareStatement( "INSERT INTO PREP_MORE VALUES (?,?,?,?,?,?,?)" ) ) {
                ps.setInt( 1, 1 );
                ps.setDate( 2, new Date( ts.getTime() ), cal );
                ps.setTime( 3, new Time( ts.getTime() ), cal );
                ps.setTimestamp( 4, ts, cal );
                ps.setBigDecimal( 5, new BigDecimal( "1.5" ) );
                ps.setCharacterStream( 6, new StringReader( new String( text ) ), text.length );
                ps.setBinaryStream( 7, new ByteArrayInputStream( bytes ), bytes.length );
                // addBatch takes the current values. The loop then replaces every parameter for
                // rows 2 and 3.
                ps.addBatch();
                for( int i = 2; i <= 3; i++ ) {
                    ps.setInt( 1, i );
                    ps.setNull( 2, Types.DATE );
                    ps.setNull( 3, Types.TIME );
                    ps.setNull( 4, Types.TIMESTAMP );
                    // An Integer into DECIMAL(7,2) is scaled: -2 reads back as -2.00.
                    ps.setObject( 5, Integer.valueOf( -i ) );
                    ps.setString( 6, "c" + i );
                    // setString and setBytes also feed the CLOB and BLOB columns, without streams.
                    ps.setBytes( 7, new byte[] { (byte)i } );
                    ps.addBatch();
                }
                // Each of the three rows reports 1. The batch is emptied by the run, so a second
                // executeBatch returns an empty array.
                assertArrayEquals( new int[] { 1, 1, 1 }, ps.executeBatch() );
                assertEquals( 0, ps.executeBatch().length );

                ParameterMetaData pmd = ps.getParameterMetaData();
                assertEquals( 7, pmd.getParameterCount() );
                assertEquals( Types.INTEGER, pmd.getParameterType( 1 ) );
                assertEquals( ParameterMetaData.parameterNullable, pmd.isNullable( 1 ) ); // Derby describes every parameter nullable
                assertEquals( Types.DECIMAL, pmd.getParameterType( 5 ) );
                // The precision and scale come from the column's declaration, DECIMAL(7,2).
                assertEquals( 7, pmd.getPrecision( 5 ) );
                assertEquals( 2, pmd.getScale( 5 ) );
                assertEquals( Types.TIMESTAMP, pmd.getParameterType( 4 ) );
                assertEquals( Types.BLOB, pmd.getParameterType( 7 ) );
            }
            try( PreparedStatement ps = con.prepareStatement( "SELECT ID, D, T, TS, DC, C, BL FROM PREP_MORE WHERE ID >= ? ORDER BY ID" ) ) {
                // The result columns are described from the prepare alone, before the statement
                // has run.
                ResultSetMetaData md = ps.getMetaData();
                assertEquals( 7, md.getColumnCount() );
                assertEquals( "TS", md.getColumnName( 4 ) );
                assertEquals( Types.DECIMAL, md.getColumnType( 5 ) );
                ps.setInt( 1, 1 );
                // execute returns true because the statement yields a result set, which is then
                // taken from getResultSet.
                assertTrue( ps.execute() );
                try( ResultSet rs = ps.getResultSet() ) {
                    assertTrue( rs.next() );
                    // Read without a calendar, the stored wall clock comes back as the default
                    // zone's fields, so the test compares it with local's formatted date and time.
                    assertEquals( String.format( "%tF", local ), rs.getDate( 2 ).toString() );
                    assertEquals( String.format( "%tT", local ), rs.getTime( 3 ).toString() );
                    // Seconds are :00 and the stored fraction is zero, so Timestamp.toString ends
                    // in .0.
                    assertEquals( String.format( "%tF %<tT.0", local ), rs.getTimestamp( 4 ).toString() );
                    assertEquals( ts, rs.getTimestamp( 4, cal ) ); // the getters undo the calendar's shift
                    assertEquals( new String( text ), rs.getString( 6 ) );
                    assertArrayEquals( bytes, rs.getBytes( 7 ) );
                    assertTrue( rs.next() );
                    // Row 2 carries setObject's -2, scaled to the column's 2 places.
                    assertEquals( new BigDecimal( "-2.00" ), rs.getBigDecimal( 5 ) );
                    assertEquals( "c2", rs.getString( 6 ) );
                    assertTrue( rs.next() );
                    assertArrayEquals( new byte[] { 3 }, rs.getBytes( 7 ) );
                    assertFalse( rs.next() );
                }
            }
        }
    }

    @Test
    void errorPaths() throws Exception {
        try( Connection con = DerbyServer.connect(); Statement st = con.createStatement() ) {
            st.executeUpdate( "CREATE TABLE PREP_ERR (ID INTEGER PRIMARY KEY, S VARCHAR(5))" );
            try( PreparedStatement ps = con.prepareStatement( "INSERT INTO PREP_ERR VALUES (?,?)" ) ) {
                // parameter index out of range: 0 at once, past the markers at execute
                assertThrows( SQLException.class, () -> ps.setInt( 0, 1 ) );
                ps.setInt( 1, 1 );
                ps.setString( 2, "a" );
                // The driver accepts index 3 here, past the two markers, and rejects it only when
                // the statement runs.
                ps.setInt( 3, 1 );
                assertThrows( SQLException.class, ps::executeUpdate );
                // a parameter not set: the server's 07000
                ps.clearParameters();
                ps.setInt( 1, 1 );
                SQLException e = assertThrows( SQLException.class, ps::executeUpdate );
                assertEquals( "07000", e.getSQLState(), e.toString() );
                ps.setString( 2, "a" );
                assertEquals( 1, ps.executeUpdate() );
                // executeQuery of a statement without a result set
                ps.setInt( 1, 5 );
                assertThrows( SQLException.class, ps::executeQuery );
                // the server's error: duplicate key, and a value the column can't take
                e = assertThrows( SQLException.class, ps::executeUpdate );
                assertEquals( "23505", e.getSQLState(), e.toString() );
                ps.setInt( 1, 2 );
                // "too long" has 8 characters, and VARCHAR(5) takes at most 5, so the server
                // answers 22001.
                ps.setString( 2, "too long" );
                e = assertThrows( SQLException.class, ps::executeUpdate );
                assertEquals( "22001", e.getSQLState(), e.toString() );
                // a batch with a failing entry
                ps.setInt( 1, 3 );
                ps.setString( 2, "b" );
                ps.addBatch();
                // The second entry repeats ID 3. The count of 4 below includes the first entry's
                // row 3, so the entry before the failing one stays inserted.
                ps.setInt( 1, 3 );
                ps.setString( 2, "c" );
                ps.addBatch();
                assertThrows( BatchUpdateException.class, ps::executeBatch );
                // still usable
                ps.setInt( 1, 4 );
                ps.setString( 2, "d" );
                assertEquals( 1, ps.executeUpdate() );
            }
            try( ResultSet rs = st.executeQuery( "SELECT COUNT(*) FROM PREP_ERR" ) ) {
                assertTrue( rs.next() );
                // The 4 rows are IDs 1, 5, 3 and 4.
                assertEquals( 4, rs.getInt( 1 ) );
            }
        }
    }

    /**
     * Text parameters from streams and readers, a supplementary character in UTF-8 and a long past
     * 2^53 as DECIMAL: each value reads back, and the parameter after it is not disturbed. The
     * query timeout ends a wait for a reply that a broken request never gets.
     */
    @Test
    void textStreamsSupplementaryCharsAndLongDecimals() throws Exception {
        try( Connection con = DerbyServer.connect(); Statement st = con.createStatement() ) {
            st.executeUpdate( "CREATE TABLE PREP_TEXT (ID INTEGER, S VARCHAR(40), DC DECIMAL(20,0), T VARCHAR(10))" );
            // a stream that hands out one byte per read, as a slow source does
            InputStream utf16 = new FilterInputStream( new ByteArrayInputStream( "AB".getBytes( "UTF-16BE" ) ) ) {
                @Override
                public int read( byte[] b, int off, int len ) throws IOException {
                    return super.read( b, off, Math.min( len, 1 ) );
                }
            };
            try( PreparedStatement ps = con.prepareStatement( "INSERT INTO PREP_TEXT VALUES (?,?,?,?)" ) ) {
                ps.setQueryTimeout( 30 );
                // Set once, before the other parameters, it stays bound for all four inserts. Only
                // the last row's T is checked, which shows that the stream before it did not
                // disturb it.
                ps.setString( 4, "end" );
                ps.setInt( 1, 1 );
                // The surrogate pair is one code point, 2 Java chars, and 4 bytes in UTF-8.
                ps.setString( 2, "a\uD83D\uDE00b" );
                // 9007199254740993 is 2^53 + 1, which no double can hold, so any path through
                // double would read back ...992.
                ps.setLong( 3, 9007199254740993L );
                assertEquals( 1, ps.executeUpdate() );
                ps.setInt( 1, 2 );
                // A binary stream into a text column reads back as the hex digits of its bytes:
                // 0102AB.
                ps.setBinaryStream( 2, new ByteArrayInputStream( new byte[] { 1, 2, (byte)0xAB } ), 3 );
                ps.setLong( 3, 2 );
                assertEquals( 1, ps.executeUpdate() );
                ps.setInt( 1, 3 );
                // The length 4 is in bytes, which is 2 UTF-16 chars, "AB".
                ps.setUnicodeStream( 2, utf16, 4 );
                assertEquals( 1, ps.executeUpdate() );
                // a reader shorter than its length
                ps.setInt( 1, 4 );
                // The reader gives 3 chars against a declared length of 5. Only the prefix "abc"
                // is checked, so the test accepts any handling of the shortfall.
                ps.setCharacterStream( 2, new StringReader( "abc" ), 5 );
                assertEquals( 1, ps.executeUpdate() );
            }
            try( ResultSet rs = st.executeQuery( "SELECT S, DC, T FROM PREP_TEXT ORDER BY ID" ) ) {
                assertTrue( rs.next() );
                assertEquals( "a\uD83D\uDE00b", rs.getString( 1 ) );
                assertEquals( new BigDecimal( "9007199254740993" ), rs.getBigDecimal( 2 ) );
                assertTrue( rs.next() );
                assertEquals( "0102AB", rs.getString( 1 ) );
                assertTrue( rs.next() );
                assertEquals( "AB", rs.getString( 1 ) );
                assertTrue( rs.next() );
                assertTrue( rs.getString( 1 ).startsWith( "abc" ) );
                assertEquals( "end", rs.getString( 3 ) );
                assertFalse( rs.next() );
            }
        }
    }
}
