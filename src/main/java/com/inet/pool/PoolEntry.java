package com.inet.pool;

import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;
import javax.sql.XADataSource;

/**
 * Wrapper to a pooled connection with the additional information needed for
 * pooling.
 * 
 */
class PoolEntry implements ConnectionEventListener {

	private final ConnectionPoolState pool;

	Object dataSource;

	long lastUsedTime = System.currentTimeMillis();

	PooledConnection pooledConnection;

	PoolEntry( ConnectionPoolState pool, Object dataSource ) {
		this.pool = pool;
		this.dataSource = dataSource;
	}

	/**
	 * open the pooled connection from the data source.
	 * 
	 * @throws SQLException the connection is not available currently
	 */
	void open() throws SQLException {
		// check if pooled or XA
		if( dataSource instanceof ConnectionPoolDataSource ) {
			pooledConnection = ( (ConnectionPoolDataSource)dataSource ).getPooledConnection();
		} else {
			// Any data source that is not a ConnectionPoolDataSource is cast to XADataSource;
			// another type throws ClassCastException.
			pooledConnection = ( (XADataSource)dataSource ).getXAConnection();
		}

		// register for closed or errors events
		pooledConnection.addConnectionEventListener( this );
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectionClosed( ConnectionEvent event ) {
		// Events from any other connection are ignored, including after close() has cleared
		// pooledConnection.
		if( pooledConnection == event.getSource() ) {
			lastUsedTime = System.currentTimeMillis();
			// put this connection to the idle list
			pool.idle.add( this );
			// notify() needs the pool monitor, and wakes one thread waiting for a connection.
			synchronized( pool ) {
				pool.notify();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectionErrorOccurred( ConnectionEvent event ) {
		if( pooledConnection == event.getSource() ) {
			close();
		}
	}

	void close() {
		// Errors on close are ignored so the entry is still removed from the pool and a waiter is
		// woken.
		try {
			pooledConnection.close();
		} catch( Throwable t1 ) {
			// ignore
		}
		pooledConnection = null;
		pool.connections.remove( this );
		dataSource = null;
		synchronized( pool ) {
			pool.notify();
		}
	}

}
