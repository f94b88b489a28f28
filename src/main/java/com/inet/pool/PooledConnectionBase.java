package com.inet.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * The physical connection of a pool entry. Each getConnection() gives a new logical connection
 * (ConnectionWrapper); its close and connection errors reach the listeners with this object as the
 * event source, as PoolEntry expects.
 */
public abstract class PooledConnectionBase implements PooledConnection {

	Connection connection;

	String connectionString;

	private Vector listeners = new Vector();

	PooledConnectionBase( Connection connection, String connectionString ) {
		this.connection = connection;
		this.connectionString = connectionString;
	}

	public Connection getConnection() throws SQLException {
		return PoolDriver.factory.createConnection( connection, this, connectionString );
	}

	/**
	 * Closes the physical connection.
	 */
	public void close() throws SQLException {
		connection.close();
	}

	public void addConnectionEventListener( ConnectionEventListener listener ) {
		listeners.addElement( listener );
	}

	public void removeConnectionEventListener( ConnectionEventListener listener ) {
		listeners.removeElement( listener );
	}

	/** No statement events are sent, the pool keeps no statements. */
	public void addStatementEventListener( StatementEventListener listener ) {
	}

	public void removeStatementEventListener( StatementEventListener listener ) {
	}

	/** the logical connection was closed */
	void fireConnectionClosed() {
		Object[] list = listeners.toArray();
		for( int i = 0; i < list.length; i++ ) {
			( (ConnectionEventListener)list[i] ).connectionClosed( new ConnectionEvent( this ) );
		}
	}

	/** the physical connection can not be used any longer */
	void fireConnectionError( SQLException ex ) {
		Object[] list = listeners.toArray();
		for( int i = 0; i < list.length; i++ ) {
			( (ConnectionEventListener)list[i] ).connectionErrorOccurred( new ConnectionEvent( this, ex ) );
		}
	}
}
