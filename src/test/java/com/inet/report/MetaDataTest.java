/*
 * Checks the driver's DatabaseMetaData against a Derby network server opened through
 * DerbyServer.connect. One test reads answers the driver holds or builds without a round trip. One
 * copies a query's rows into a CachedResultSet and walks them with the scrolling calls. One calls
 * each catalog method and expects Derby's SQL error for every one. Each test opens and closes its
 * own connection, so nothing carries between tests except tables created in the database.
 */
package com.inet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import com.inet.drda.CachedResultSet;
import com.inet.drda.DRDAConnection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * DatabaseMetaData of the DRDA driver against Derby's network server: fixed answers, locally built
 * answers (CachedResultSet) and the DB2 SYSIBM catalog queries, which Derby answers with its error.
 */
class MetaDataTest {

    @Test
    void metaDataAnswers() throws Exception {
        try( Connection con = DerbyServer.connect() ) {
            DatabaseMetaData md = con.getMetaData();
            // The metadata must hand back the very connection it came from, not a wrapper or
            // another instance.
            assertSame( con, md.getConnection() );
            // fixed answers; product name and version come from the server's EXCSATRD/ACCRDBRM
            assertEquals( "Apache Derby", md.getDatabaseProductName() );
            // Only the prefix is pinned, so the rest of the server's version text may vary.
            assertTrue( md.getDatabaseProductVersion().startsWith( "CSS" ), md.getDatabaseProductVersion() );
            assertEquals( "1.08 (20060928-071137)", md.getDriverVersion() );
            assertEquals( "\"", md.getIdentifierQuoteString() );
            assertEquals( DerbyServer.USER, md.getUserName() );
            assertTrue( md.supportsTransactionIsolationLevel( Connection.TRANSACTION_SERIALIZABLE ) );
            // 3 matches none of the Connection isolation constants (1, 2, 4 and 8), so it has to
            // be refused.
            assertFalse( md.supportsTransactionIsolationLevel( 3 ) );
            assertTrue( md.supportsBatchUpdates() );
            // no SQLvvrrmm version from Derby: the identifier limit of an old server
            assertEquals( 0, md.getDatabaseMajorVersion() );
            assertEquals( 30, md.getMaxTableNameLength() );

            // locally built: no round trip
            try( ResultSet rs = md.getTableTypes() ) {
                assertEquals( "TABLE_TYPE", rs.getMetaData().getColumnName( 1 ) );
                // findColumn matches labels without regard to case, so the lower-case name still
                // finds column 1.
                assertEquals( 1, rs.findColumn( "table_type" ) );
                assertTrue( rs.next() );
                assertEquals( "ALIAS", rs.getString( "TABLE_TYPE" ) );
                // The locally built result scrolls: last() jumps to the fourth and final type
                // without reading the rows in between.
                assertTrue( rs.last() );
                assertEquals( "SYSTEM TABLE", rs.getString( 1 ) );
                assertEquals( 4, rs.getRow() );
                assertFalse( rs.next() );
            }
            try( ResultSet rs = md.getCatalogs() ) {
                assertTrue( rs.next() );
                // Exactly one catalog is reported, the database the connection was opened on.
                assertEquals( DerbyServer.DATABASE, rs.getString( "TABLE_CAT" ) );
                assertFalse( rs.next() );
            }
            // SYSIBM.SQLTYPEINFO is missing on Derby: the static type info
            try( ResultSet rs = md.getTypeInfo() ) {
                ResultSetMetaData rsmd = rs.getMetaData();
                // The 18 columns are the JDBC getTypeInfo layout, ending with NUM_PREC_RADIX.
                assertEquals( 18, rsmd.getColumnCount() );
                assertEquals( "NUM_PREC_RADIX", rsmd.getColumnName( 18 ) );
                int count = 0;
                boolean integer = false;
                while( rs.next() ) {
                    count++;
                    if( "INTEGER".equals( rs.getString( "TYPE_NAME" ) ) ) {
                        integer = true;
                        assertEquals( Types.INTEGER, rs.getInt( "DATA_TYPE" ) );
                        assertEquals( 10, rs.getInt( "COLUMN_SIZE" ) );
                        assertNull( rs.getString( "LITERAL_PREFIX" ) );
                        // A SQL NULL read by getString returns null and also sets wasNull.
                        assertTrue( rs.wasNull() );
                        assertEquals( DatabaseMetaData.typeNullable, rs.getShort( "NULLABLE" ) );
                    }
                }
                assertTrue( integer );
                // with the GRAPHIC types: Derby's CCSID is 1208
                assertEquals( 23, count );
            }
        }
    }

    /**
     * The path of the catalog queries after the server's answer, on a table Derby has: the rows are
     * copied before the statement closes, and fillDataTypes fills DATA_TYPE from the type info.
     */
    @Test
    void cachedCopyOfAQuery() throws Exception {
        try( Connection con = DerbyServer.connect(); Statement st = con.createStatement() ) {
            st.executeUpdate( "CREATE TABLE META_COLS (NAME VARCHAR(20), DATA_TYPE SMALLINT, TYPE_NAME VARCHAR(40))" );
            st.executeUpdate( "INSERT INTO META_COLS VALUES ('A', 0, 'INTEGER'), ('B', 0, 'VARCHAR'), ('C', -1, 'NOSUCH')" );
            // fromQuery runs the query over the driver's own connection class, so the cast is
            // required, and it copies every row before its statement closes.
            CachedResultSet rs = CachedResultSet.fromQuery( (DRDAConnection)con,
                "SELECT NAME, DATA_TYPE, TYPE_NAME FROM META_COLS ORDER BY NAME" );
            // Traced on the three rows: A's 0 becomes Types.INTEGER and B's 0 becomes
            // Types.VARCHAR. C holds -1 and a type name the type info lacks, and it keeps its -1.
            rs.fillDataTypes( 2, 1 );
            assertTrue( rs.isBeforeFirst() );
            assertTrue( rs.next() );
            assertEquals( "A", rs.getString( "NAME" ) );
            assertEquals( Types.INTEGER, rs.getInt( "DATA_TYPE" ) );
            // absolute(-1) counts from the end, so it lands on row C, the last one under ORDER BY
            // NAME.
            assertTrue( rs.absolute( -1 ) );
            assertEquals( "NOSUCH", rs.getString( 3 ) );
            assertEquals( -1, rs.getInt( 2 ) );
            assertTrue( rs.previous() );
            assertEquals( Types.VARCHAR, rs.getInt( 2 ) );
            // From row 2 of 3, moving 5 rows goes past the end, so the call returns false and
            // leaves the cursor after the last row.
            assertFalse( rs.relative( 5 ) );
            assertTrue( rs.isAfterLast() );
            rs.close();
            // After close the copy refuses to move, even though its rows are held locally.
            assertThrows( SQLException.class, rs::next );
        }
    }

    @Test
    void catalogQueriesReachTheServer() throws Exception {
        try( Connection con = DerbyServer.connect() ) {
            DatabaseMetaData md = con.getMetaData();
            // The calls are held as Executables so that all 15 of them go through the same
            // assertions in the loop.
            Executable[] queries = {
                () -> md.getTables( null, "APP", "%", new String[] { "TABLE", "VIEW" } ),
                () -> md.getColumns( null, "APP", "T%", null ),
                () -> md.getPrimaryKeys( null, "APP", "T" ),
                () -> md.getIndexInfo( null, "APP", "T", true, false ),
                () -> md.getProcedures( null, "APP", "%" ),
                () -> md.getProcedureColumns( null, "APP", "%", "%" ),
                () -> md.getImportedKeys( null, "APP", "T" ),
                () -> md.getExportedKeys( null, "APP", "T" ),
                () -> md.getCrossReference( null, "APP", "T", null, "APP", "U" ),
                () -> md.getTablePrivileges( null, "APP", "T" ),
                () -> md.getColumnPrivileges( null, "APP", "T", "%" ),
                () -> md.getVersionColumns( null, "APP", "T" ),
                () -> md.getSchemas(),
                () -> md.getUDTs( null, "APP", "%", null ),
                () -> md.getSuperTables( null, "APP", "%" ),
            };
            // Derby has no such tables (42X05), or takes a DB2 column name as a keyword (42X01)
            for( Executable query : queries ) {
                SQLException e = assertThrows( SQLException.class, query );
                // Derby returns either 42X01 or 42X05, depending on which fault in the query it
                // reports first.
                assertTrue( e.getSQLState().matches( "42X0[15]" ), e.toString() );
                // A negative error code marks an error, as opposed to a warning.
                assertTrue( e.getErrorCode() < 0, e.toString() );
            }
            // the connection still works after the errors
            try( Statement st = con.createStatement(); ResultSet rs = st.executeQuery( "VALUES 1" ) ) {
                // After 15 failed queries in a row, a plain query must still run on the same
                // connection.
                assertTrue( rs.next() );
            }
        }
    }
}
