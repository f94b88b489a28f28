/*
 * Tests DRDADataSource, its JNDI Reference round trip through DRDADataSourceFactory, and the
 * pooling PDataSource against the Derby server that DerbyServer starts. configure gives each data
 * source the same settings, and assertWorks proves a connection by reading CURRENT_USER back. Pool
 * reuse is judged by unwrapping to DRDAConnection and comparing identities. The tests cover reuse
 * of an idle connection, separate connections per user, a per-call user that is not kept by the
 * data source, and a server error at connect repeated on the next attempt.
 */
package com.inet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Reference;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.Test;

import com.inet.drda.DRDAConnection;
import com.inet.drda.DRDADataSource;
import com.inet.drda.DRDADataSourceFactory;
import com.inet.drda.PDataSource;

/**
 * DRDADataSource, its JNDI factory and the pooled PDataSource against Derby's network server.
 */
class DataSourceTest {

    /**
     * Generic so that a PDataSource comes back typed as PDataSource; DerbyServer.start only starts
     * the server once and then returns the same relay port.
     */
    private static <T extends DRDADataSource> T configure( T ds ) throws Exception {
        ds.setServerName( "127.0.0.1" );
        ds.setPortNumber( DerbyServer.start() );
        ds.setDatabaseName( DerbyServer.DATABASE );
        ds.setUser( DerbyServer.USER );
        ds.setPassword( DerbyServer.PASSWORD );
        Properties p = new Properties();
        // bind=0 goes in the extra Properties: Derby binds no packages, and DrdaConnectTest shows
        // the bind probe fails login with IM025 when bind is on.
        p.setProperty( "bind", "0" );
        ds.setProperties( p );
        return ds;
    }

    private static void assertWorks( Connection con ) throws Exception {
        try( Statement st = con.createStatement(); ResultSet rs = st.executeQuery( "VALUES CURRENT_USER" ) ) {
            assertTrue( rs.next() );
            // Derby reports the authorization id in upper case, so "tester" reads back as
            // "TESTER".
            assertEquals( DerbyServer.USER.toUpperCase(), rs.getString( 1 ) );
        }
    }

    @Test
    void dataSourceConnects() throws Exception {
        DRDADataSource ds = configure( new DRDADataSource() );
        try( Connection con = ds.getConnection() ) {
            assertWorks( con );
        }
        // The explicit credentials equal the configured ones, so this checks the two-argument path
        // gives the same user.
        try( Connection con = ds.getConnection( DerbyServer.USER, DerbyServer.PASSWORD ) ) {
            assertWorks( con );
        }
    }

    @Test
    void jndiReferenceRebuildsTheDataSource() throws Exception {
        DRDADataSource ds = configure( new DRDADataSource() );
        Reference ref = ds.getReference();
        assertEquals( "com.inet.drda.DRDADataSourceFactory", ref.getFactoryClassName() );
        assertEquals( DRDADataSource.class.getName(), ref.getClassName() );
        Object copy = new DRDADataSourceFactory().getObjectInstance( ref, null, null, null );
        // copy is a new object, so this equality holds only if DRDADataSource.equals compares the
        // rebuilt settings.
        assertEquals( ds, copy );
        try( Connection con = ( (DRDADataSource)copy ).getConnection() ) {
            assertWorks( con );
        }
    }

    @Test
    void pooledDataSourceReusesTheConnection() throws Exception {
        PDataSource ds = configure( new PDataSource() );
        Connection physical;
        try( Connection con = ds.getConnection() ) {
            assertWorks( con );
            // The pool's logical connection unwraps to the physical DRDAConnection, whose identity
            // is compared after the next getConnection.
            physical = con.unwrap( DRDAConnection.class );
        }
        try( Connection con = ds.getConnection() ) {
            // The first connection was closed back to the pool, so the same user gets the same
            // physical connection.
            assertSame( physical, con.unwrap( DRDAConnection.class ) );
            assertWorks( con );
        }
        PooledConnection pc = ds.getPooledConnection();
        try( Connection con = pc.getConnection() ) {
            // A PooledConnection from getPooledConnection has a physical connection of its own,
            // not the idle one in the pool.
            assertNotSame( physical, con.unwrap( DRDAConnection.class ) );
            assertWorks( con );
        } finally {
            // pc owns that physical connection, so it is closed here even when an assertion above
            // fails.
            pc.close();
        }
    }

    /** Another user of the same PDataSource gets a connection of its own, not the idle one of the first. */
    @Test
    void pooledDataSourceKeepsUsersApart() throws Exception {
        PDataSource ds = configure( new PDataSource() );
        // Leaves one idle connection of the configured user in the pool.
        ds.getConnection().close();
        // Without authentication Derby accepts any user; reading CAROL shows the idle connection
        // of tester was not handed to this caller.
        try( Connection con = ds.getConnection( "carol", "pw" ); Statement st = con.createStatement(); ResultSet rs = st.executeQuery( "VALUES CURRENT_USER" ) ) {
            assertTrue( rs.next() );
            assertEquals( "CAROL", rs.getString( 1 ) );
        }
        try( Connection con = ds.getConnection( DerbyServer.USER, DerbyServer.PASSWORD ) ) {
            assertWorks( con );
        }
    }

    /** A user given to getConnection is for that connection only; toString shows no password. */
    @Test
    void givenUserIsNotStored() throws Exception {
        // The same checks run for the plain and the pooled data source.
        for( DRDADataSource ds : new DRDADataSource[] { configure( new DRDADataSource() ), configure( new PDataSource() ) } ) {
            try( Connection con = ds.getConnection( "dave", "pw" ); Statement st = con.createStatement(); ResultSet rs = st.executeQuery( "VALUES CURRENT_USER" ) ) {
                assertTrue( rs.next() );
                assertEquals( "DAVE", rs.getString( 1 ) );
            }
            // After the call for dave, the no-argument getConnection must still log in as the
            // configured user.
            try( Connection con = ds.getConnection() ) {
                assertWorks( con );
            }
            // The password is the configured one, so toString must not print it in any form that
            // contains the text.
            assertFalse( ds.toString().contains( DerbyServer.PASSWORD ), ds.toString() );
        }
    }

    /** The server's error reaches the caller of either data source, again on the next try. */
    @Test
    void unknownDatabase() throws Exception {
        for( DRDADataSource ds : new DRDADataSource[] { configure( new DRDADataSource() ), configure( new PDataSource() ) } ) {
            ds.setDatabaseName( "DSNOSUCHDB" );
            // Two tries show a failed connect leaves nothing behind, such as a broken pool entry,
            // that changes the second outcome; Derby's message names the database.
            for( int i = 0; i < 2; i++ ) {
                SQLException e = assertThrows( SQLException.class, ds::getConnection );
                assertTrue( e.getMessage().contains( "DSNOSUCHDB" ), e.toString() );
            }
        }
    }
}
