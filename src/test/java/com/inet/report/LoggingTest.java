package com.inet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.inet.drda.DRDADriver;
import com.inet.drda.cache.DRDALogger;

/**
 * The log and level properties: the driver's log goes to a file, filtered by level; level=dump adds
 * hex dumps of the DRDA traffic in both directions.
 */
class LoggingTest {

    @TempDir
    File dir;

    /** The driver's logger, its threshold and HexDump.enabled are JVM-wide: back to the defaults. */
    @AfterEach
    void reset() throws Exception {
        DRDADriver.logger.setStream( null );
        DRDADriver.logger.setThreshold( DRDALogger.LEVEL_INFO );
        java.lang.reflect.Field enabled = Class.forName( "com.inet.drda.HexDump" ).getDeclaredField( "enabled" );
        enabled.setAccessible( true );
        enabled.set( null, false );
    }

    /** Connects with log=file and the level, runs a bad statement, and returns the log. */
    private String log( String level ) throws Exception {
        File file = new File( dir, level + ".log" );
        Properties p = new Properties();
        p.put( "user", DerbyServer.USER );
        p.put( "password", DerbyServer.PASSWORD );
        p.put( "bind", "0" );
        p.put( "log", file.getPath() );
        p.put( "level", level );
        try( Connection con = DriverManager.getConnection( DerbyServer.url( DerbyServer.DATABASE ), p );
                        Statement st = con.createStatement() ) {
            assertThrows( SQLException.class, () -> st.executeQuery( "SELECT * FROM LOG_NO_SUCH_TABLE" ) );
        }
        return new String( Files.readAllBytes( file.toPath() ), "UTF-8" );
    }

    @Test
    void dumpLogsTheTraffic() throws Exception {
        String log = log( "dump" );
        // hex dumps of a request and its reply: EXCSAT (DSS D0 41, code point 10 41) and
        // EXCSATRD (DSS D0 42, code point 14 43)
        assertTrue( log.matches( "(?s).*\\n[0-9A-F]{8}  .. .. D0 41 00 01 .. .. 10 41 .*" ), log );
        assertTrue( log.matches( "(?s).*\\n[0-9A-F]{8}  .. .. D0 42 00 01 .. .. 14 43 .*" ), log );
        assertTrue( log.contains( "[DEBUG] login(" ), log );
    }

    /** Each level lets its own messages and the more severe ones through and drops the others. */
    @Test
    void levelsFilterTheLog() throws Exception {
        String[][] cases = { // level, tag that appears, tag that does not
            { "debug", "[DEBUG]", null },
            { "info", "[INFO]", "[DEBUG]" },
            { "warn", "[ERROR]", "[INFO]" },
            { "error", "[ERROR]", "[INFO]" },
            { "fatal", null, "[ERROR]" },
        };
        for( String[] c : cases ) {
            String log = log( c[0] );
            if( c[1] != null ) {
                assertTrue( log.contains( c[1] ), c[0] + ":\n" + log );
            }
            assertFalse( log.contains( c[2] == null ? "00000036" : c[2] ), c[0] + ":\n" + log );
        }
    }
}
