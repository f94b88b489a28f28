/*
 * Checks the driver's rules that need no database connection: URL parsing and driver registration,
 * translation of JDBC scalar function escapes into server SQL, FDOCA type and length codes for
 * parameters, mapping of server SQL types to JDBC types, and character tables and code page and
 * code point names. Each test calls static helpers or the registered driver directly and compares
 * exact results, so a change to any of these helpers that alters the spacing or the encoding of
 * its output fails here. The tests share no state.
 */
package com.inet.drda;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.inet.drda.cache.CodePageCache;

/** The rules of the driver that need no server: URLs, escapes, type codes and code pages. */
class DriverRulesTest {

    @Test
    void parseUrlAndAcceptsUrl() throws Exception {
        Properties given = new Properties();
        given.put( "user", "db2inst1" );
        // The URL's port 50001 is overridden by the query's port=7, while the query pairs a=b and
        // c=d become plain properties next to host and database.
        Properties p = DRDADriver.parseUrl( "jdbc:inetdb2://dbhost:50001/SAMPLE?a=b&c=d&port=7", given );
        assertEquals( "dbhost", p.getProperty( "host" ) );
        assertEquals( "SAMPLE", p.getProperty( "database" ) );
        assertEquals( "b", p.getProperty( "a" ) );
        assertEquals( "d", p.getProperty( "c" ) );
        // a property from the query wins over the URL's port, the caller's user is kept
        assertEquals( "7", p.getProperty( "port" ) );
        assertEquals( "db2inst1", p.getProperty( "user" ) );
        // A password the caller did not give comes back as the empty string, not null.
        assertEquals( "", p.getProperty( "password" ) );

        p = DRDADriver.parseUrl( "jdbc:inetdb2://dbhost/SAMPLE", new Properties() );
        assertEquals( "dbhost", p.getProperty( "host" ) );
        // Without a port in the URL the default 50000 is filled in.
        assertEquals( "50000", p.getProperty( "port" ) );
        assertEquals( "SAMPLE", p.getProperty( "database" ) );

        // registered with the DriverManager when the class loads
        Class.forName( "com.inet.drda.DRDADriver" );
        Driver driver = DriverManager.getDriver( "jdbc:inetdb2://dbhost:50000/SAMPLE" );
        assertTrue( driver instanceof DRDADriver );
        assertFalse( driver.acceptsURL( "jdbc:derby://dbhost:1527/SAMPLE" ) );
        // The assertions fix the array order: index 0 is user, marked required, index 3 is port
        // and index 4 is database.
        DriverPropertyInfo[] info = driver.getPropertyInfo( "jdbc:inetdb2://dbhost:1/SAMPLE", given );
        assertEquals( "user", info[0].name );
        assertTrue( info[0].required );
        assertEquals( "db2inst1", info[0].value );
        assertEquals( "1", info[3].value );
        assertEquals( "SAMPLE", info[4].value );
        // the caller's properties keep nothing of the URL before
        info = driver.getPropertyInfo( "jdbc:inetdb2://otherhost:2/OTHER", given );
        // The second call sees port 2, not 1, so parseUrl must build a new Properties object and
        // leave the passed one unchanged.
        assertEquals( "2", info[3].value );
    }

    @Test
    void scalarFunctionEscapes() throws Exception {
        // Mapped functions come back with a leading and a trailing space, and the name match
        // ignores case, as "substring" shows.
        assertEquals( " CURRENT TIMESTAMP ", ScalarFunctionEscape.translateEscape( " NOW() " ) );
        assertEquals( " SUBSTR(name, 1, 2) ", ScalarFunctionEscape.translateEscape( "substring(name, 1, 2)" ) );
        assertEquals( " HOUR(TIMESTAMP_ISO(ts)) ", ScalarFunctionEscape.translateEscape( "HOUR(ts)" ) );
        // the second timestamp minus the first, as the escape defines it
        assertEquals( " TIMESTAMPDIFF(16,CHAR(TIMESTAMP_ISO( b)-TIMESTAMP_ISO( a)))",
                ScalarFunctionEscape.translateEscape( "TIMESTAMPDIFF(SQL_TSI_DAY, a, b)" ) );
        // A week count is turned into days by multiplying by 7 and added to the timestamp.
        assertEquals( " ( 2*7)DAYS + TIMESTAMP_ISO( t) ",
                ScalarFunctionEscape.translateEscape( "TIMESTAMPADD(SQL_TSI_WEEK, 2, t)" ) );
        // a function the driver doesn't map goes to the server as written
        assertEquals( "UCASE(name)", ScalarFunctionEscape.translateEscape( " UCASE(name) " ) );
        java.sql.SQLException e = assertThrows( java.sql.SQLException.class,
                () -> ScalarFunctionEscape.translateEscape( "TIMESTAMPADD(SQL_TSI_CENTURY, 1, t)" ) );
        // An interval the escape does not support raises an SQLException whose message names that
        // interval.
        assertTrue( e.getMessage().contains( "SQL_TSI_CENTURY" ), e.getMessage() );
    }

    @Test
    void fdocaTypesOfSetterParameters() {
        // odd codes are nullable
        assertEquals( 0x03, CharBuffers.fdocaTypeOf( Types.INTEGER, true ) );
        assertEquals( 0x02, CharBuffers.fdocaTypeOf( Types.INTEGER, false ) );
        assertEquals( 0x3F, CharBuffers.fdocaTypeOf( Types.VARCHAR, true ) );
        assertEquals( 0x0D, CharBuffers.fdocaTypeOf( Types.REAL, true ) );
        assertEquals( 0x0B, CharBuffers.fdocaTypeOf( Types.FLOAT, true ) );
        assertEquals( 0x05, CharBuffers.fdocaTypeOf( Types.BIT, true ) );
        assertEquals( 0x25, CharBuffers.fdocaTypeOf( Types.TIMESTAMP, true ) );
        assertEquals( 0x2B, CharBuffers.fdocaTypeOf( Types.LONGVARBINARY, true ) );
        // decimal: precision << 8 | scale from the value, no negative scale
        assertEquals( 0x0502, CharBuffers.fdocaLengthOf( Types.DECIMAL, new BigDecimal( "-123.45" ), 2 ) );
        // 1E+3 has unscaled value 1 and scale -3; the scale is clamped to 0 and the precision
        // grows to 4, giving 4 << 8 | 0.
        assertEquals( 0x0400, CharBuffers.fdocaLengthOf( Types.DECIMAL, new BigDecimal( "1E+3" ), -3 ) );
        // BigDecimal reports 0.005 as precision 1 and scale 3; the precision is raised to the
        // scale, giving 3 << 8 | 3.
        assertEquals( 0x0303, CharBuffers.fdocaLengthOf( Types.DECIMAL, new BigDecimal( "0.005" ), 3 ) );
        assertEquals( 26, CharBuffers.fdocaLengthOf( Types.TIMESTAMP, null, 0 ) );
        assertEquals( 0x8004, CharBuffers.fdocaLengthOf( Types.BLOB, null, 0 ) );
    }

    @Test
    void fdocaTypesOfDescribedParameters() {
        // described parameters are always sent nullable; FOR BIT DATA (CCSID 0) goes as bytes
        assertEquals( 0x3F, CharBuffers.fdocaTypeOf( 448, 20, 1208 ) );
        // CCSID 0 changes the type code from 0x3F to 0x29 even though the length is 20 in both
        // calls.
        assertEquals( 0x29, CharBuffers.fdocaTypeOf( 449, 20, 0 ) );
        assertEquals( 0x0D, CharBuffers.fdocaTypeOf( 480, 4, 0 ) );
        assertEquals( 0x0B, CharBuffers.fdocaTypeOf( 481, 8, 0 ) );
        // Precision 15 and scale 2 pack into 15 << 8 | 2, which is 0x0F02.
        assertEquals( 0x0F02, CharBuffers.fdocaLengthOf( 485, 8, 15, 2 ) );
        assertEquals( 20, CharBuffers.fdocaLengthOf( 448, 20, 0, 0 ) );
        // An SQL type the mapper does not know raises IllegalArgumentException instead of
        // returning a default.
        assertThrows( IllegalArgumentException.class, () -> CharBuffers.fdocaTypeOf( 2, 4, 0 ) );
    }

    @Test
    void typeMapperForDb2SqlTypes() {
        assertEquals( Types.REAL, TypeMapper.getJdbcType( 480, 4 ) );
        assertEquals( Types.DOUBLE, TypeMapper.getJdbcType( 481, 8 ) );
        // The type name follows the length, not the code: 481 with length 4 is REAL, and 480 with
        // length 8 is DOUBLE.
        assertEquals( "REAL", TypeMapper.getTypeName( 481, 4 ) );
        assertEquals( "DOUBLE", TypeMapper.getTypeName( 480, 8 ) );
        assertEquals( Float.class, TypeMapper.getJavaClass( 480, 4 ) );
        assertEquals( Types.INTEGER, TypeMapper.getJdbcType( 497, 4 ) );
        assertEquals( Types.CHAR, TypeMapper.getJdbcType( 468, 10 ) );
        assertEquals( "LONG VARCHAR", TypeMapper.getTypeName( 457, 32700 ) );
        assertEquals( BigDecimal.class, TypeMapper.getJavaClass( 485, 0x0F02 ) );
        assertEquals( java.sql.Timestamp.class, TypeMapper.getJavaClass( 392, 26 ) );
        // An unknown SQL type maps to Types.OTHER instead of throwing.
        assertEquals( Types.OTHER, TypeMapper.getJdbcType( 999, 0 ) );
    }

    @Test
    void codePagesAndNames() throws Exception {
        // DDM character parameters are EBCDIC
        assertEquals( (byte)0xC1, CharBuffers.ebcdicTable['A'] );
        assertEquals( (byte)0x40, CharBuffers.ebcdicTable[' '] );
        assertEquals( (byte)0x80, CharBuffers.encodingTable( 1252 )['\u20ac'] );
        // A character missing from code page 1252 maps to -1, which marks it as unmappable.
        assertEquals( (byte)-1, CharBuffers.encodingTable( 1252 )['\u4e00'] );
        assertEquals( "UTF-8", CodePageCache.ccsidName( 1208 ) );
        assertEquals( "Cp037", CodePageCache.ccsidName( 37 ) );
        assertEquals( "Cp1252", CodePageCache.ccsidName( 1252 ) );
        assertEquals( "SQLCARD", CodePoints.nameOf( 0x2408 ) );
        // A code point without a known name is shown as a hex literal.
        assertEquals( "0x9999", CodePoints.nameOf( 0x9999 ) );
    }
}
