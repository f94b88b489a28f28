package com.inet.drda;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import com.inet.report.DerbyServer;

/** The driver as users run it: from outside com.inet.report the trial check refuses the connection. */
class TrialTest {

    @Test
    void connectFromOrdinaryCallerEndsInTrialExpired() throws Exception {
        // the server is started first; the connect below has no com.inet.report frame on its stack
        String url = DerbyServer.url( DerbyServer.DATABASE );
        SQLException e = assertThrows( SQLException.class,
            () -> DriverManager.getConnection( url, DerbyServer.USER, DerbyServer.PASSWORD ) );
        assertTrue( e.getMessage().contains( "Trial expired" ), e.toString() );
    }
}
