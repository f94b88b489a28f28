/*
 * Tests the pool driver, whose jdbc:inetpool: URL carries a full Derby embedded URL. Every JDBC
 * object handed out must be a pool wrapper that returns its wrapping parent. Closing the logical
 * connection leaves the physical one open for the next caller with the same URL and credentials.
 * The tests also cover maxPoolSize blocking a second caller until a connection comes back, the
 * idle reaper closing a connection past maxIdleTime, and a connection-level error dropping the
 * physical connection from the pool. Reuse is judged by unwrapping to Derby's EngineConnection and
 * comparing identities.
 */
package com.inet.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.derby.iapi.jdbc.EngineConnection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The pool driver over Derby's embedded driver; each test has its own in-memory database. */
class PoolDriverTest {

	@BeforeAll
	static void load() throws Exception {
		// The class is loaded by name before any test so that DriverManager can find a driver for
		// jdbc:inetpool: URLs.
		Class.forName( "com.inet.pool.PoolDriver" );
	}

	static String url( String db ) {
		// create=true makes the in-memory database on its first connect, so each test's database
		// name needs no setup step.
		return "jdbc:inetpool:jdbc:derby:memory:" + db + ";create=true";
	}

	/** a pooled connection; settings are key, value pairs of the Properties */
	static Connection get( String db, String... settings ) throws SQLException {
		Properties info = new Properties();
		// The settings are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for( int i = 0; i < settings.length; i += 2 ) {
			info.setProperty( settings[i], settings[i + 1] );
		}
		return DriverManager.getConnection( url( db ), info );
	}

	static Connection physical( Connection c ) throws SQLException {
		// Unwrapping reaches the Derby connection beneath the wrapper; identity of that object
		// shows whether the pool handed out the same physical connection.
		return c.unwrap( EngineConnection.class );
	}

	@Test
	void wrapsUsesClosesAndReuses() throws Exception {
		Connection c = DriverManager.getConnection( url( "reuse" ), "app", "pw" );
		Connection phys = physical( c );
		Statement st = c.createStatement();
		assertTrue( st instanceof StatementWrapper );
		// The wrapper returns its own wrapping connection, not Derby's, so code that walks back
		// from a statement stays inside the pool.
		assertSame( c, st.getConnection() );
		st.executeUpdate( "CREATE TABLE T(ID INT, NAME VARCHAR(10))" );
		assertNull( st.getGeneratedKeys() );
		PreparedStatement ps = c.prepareStatement( "INSERT INTO T VALUES(?, ?)" );
		assertTrue( ps instanceof PreparedStatementWrapper );
		ps.setInt( 1, 1 );
		ps.setString( 2, "one" );
		assertEquals( 1, ps.executeUpdate() );
		CallableStatement cs = c.prepareCall( "CALL SYSCS_UTIL.SYSCS_CHECKPOINT_DATABASE()" );
		assertTrue( cs instanceof CallableStatementWrapper );
		assertFalse( cs.execute() );
		ResultSet rs = st.executeQuery( "SELECT ID, NAME FROM T" );
		assertTrue( rs instanceof ResultSetWrapper );
		assertSame( st, rs.getStatement() );
		assertTrue( rs.next() );
		assertEquals( "one", rs.getString( "NAME" ) );
		assertTrue( rs.getMetaData() instanceof ResultSetMetaDataWrapperImpl );
		assertEquals( "NAME", rs.getMetaData().getColumnName( 2 ) );
		DatabaseMetaData md = c.getMetaData();
		assertTrue( md instanceof DatabaseMetaDataWrapper );
		assertSame( c, md.getConnection() );
		ResultSet tables = md.getTables( null, "APP", "T", null );
		assertTrue( tables instanceof ResultSetWrapper );
		assertTrue( tables.next() );

		// Closing the logical connection returns the physical one to the pool: c reports closed
		// while phys stays open.
		c.close();
		assertTrue( c.isClosed() );
		assertFalse( phys.isClosed() );
		// Each object derived from c fails after close, even though the physical connection
		// beneath it still works.
		assertThrows( SQLException.class, () -> st.executeQuery( "SELECT ID FROM T" ) );
		assertThrows( SQLException.class, () -> ps.executeUpdate() );
		assertThrows( SQLException.class, () -> rs.next() );
		assertThrows( SQLException.class, () -> md.getTables( null, null, null, null ) );
		assertThrows( SQLException.class, () -> c.prepareStatement( "VALUES 1" ) );
		// 08003 is the standard SQLState for a connection that does not exist.
		assertEquals( "08003", assertThrows( SQLException.class, () -> cs.getInt( 1 ) ).getSQLState() );

		// Same URL, user and password as before: a new wrapper over the same physical connection.
		Connection c2 = DriverManager.getConnection( url( "reuse" ), "app", "pw" );
		assertNotSame( c, c2 );
		assertSame( phys, physical( c2 ) );
		c2.close();
	}

	@Test
	void fullPoolWaitsUntilAConnectionComesBack() throws Exception {
		Connection c1 = get( "full", "maxPoolSize", "1" );
		Connection phys = physical( c1 );
		FutureTask<Connection> second = new FutureTask<>( () -> get( "full", "maxPoolSize", "1" ) );
		new Thread( second ).start();
		// With maxPoolSize 1 and c1 still held, the second get must block; no result within 500 ms
		// shows it waits rather than failing or opening a second connection.
		assertThrows( TimeoutException.class, () -> second.get( 500, TimeUnit.MILLISECONDS ) );
		c1.close();
		// Closing c1 wakes the waiter, which gets c1's physical connection.
		Connection c2 = second.get( 5, TimeUnit.SECONDS );
		assertSame( phys, physical( c2 ) );
		c2.close();
	}

	@Test
	void reaperClosesAConnectionIdlePastMaxIdleTime() throws Exception {
		Connection c = get( "idle", "maxIdleTime", "1" );
		Connection phys = physical( c );
		c.close();
		// a reaper cycle of its own: a running reaper may sleep a tenth of the manager's 600 s
		new IdleConnectionReaper( PoolManager.getDefault() );
		// The loop waits up to 50 × 100 ms = 5 s for the reaper to close the idle physical
		// connection.
		for( int i = 0; i < 50 && !phys.isClosed(); i++ ) {
			Thread.sleep( 100 );
		}
		assertTrue( phys.isClosed() );
		// Once the idle connection is reaped, the pool has to open a new physical connection.
		Connection c2 = get( "idle", "maxIdleTime", "1" );
		assertNotSame( phys, physical( c2 ) );
		c2.close();
	}

	@Test
	void connectionErrorEvictsTheEntry() throws Exception {
		Connection c = get( "evict" );
		Connection phys = physical( c );
		PreparedStatement ps = c.prepareStatement( "VALUES 1" );
		// Shutting the in-memory database down through the embedded URL throws 08006 and ends
		// every connection to it, including the pooled one.
		SQLException down = assertThrows( SQLException.class, () -> DriverManager.getConnection( "jdbc:derby:memory:evict;shutdown=true" ) );
		assertEquals( "08006", down.getSQLState() );
		// The 08003 from the statement is the connection-level error that makes the pool drop this
		// entry.
		assertEquals( "08003", assertThrows( SQLException.class, ps::executeQuery ).getSQLState() );
		c.close(); // the entry is gone, nothing goes back to the pool
		Connection c2 = get( "evict" );
		assertNotSame( phys, physical( c2 ) );
		// create=true in the pool URL builds the database again, so the new connection can run a
		// query.
		assertTrue( c2.createStatement().executeQuery( "VALUES 1" ).next() );
		c2.close();
	}
}
