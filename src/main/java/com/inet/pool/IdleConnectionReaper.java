package com.inet.pool;

/**
 * Reaper thread used to close unused connections.
 * 
 */
class IdleConnectionReaper implements Runnable {

	private PoolManager manager;

	private final static String[] maxIdleTimeKeys = new String[]{ "maxIdleTime" };

	private final static String[] minPoolSizeKeys = new String[]{ "minPoolSize" };

	IdleConnectionReaper( PoolManager manager ) {
		this.manager = manager;
		// The thread starts in the constructor; as a daemon it does not keep the JVM alive.
		Thread t = new Thread( this, "PoolManager" );
		try {
			t.setPriority( Thread.MIN_PRIORITY );
		} catch( Exception ne ) {
			// if we cannot make the thread low priority, ignore it.
		}
		try {
			t.setDaemon( true );
		} catch( Exception ne ) {
			// ignore
		}
		t.start();
	}

	public void run() {
		try { // initial delay of 1 sec
			Thread.sleep( 1000 );
		} catch( Throwable t ) {
			// Ignore
		}
		Thread.yield();
		// Ends once manager.reaper is null, checked once per cycle, so stopping can lag by one
		// sleep.
		while( manager.reaper != null ) {

			// Sleep timeout in milliseconds, lowered to the smallest idle or connection timeout
			// found in this cycle.
			long timeout = manager.maxIdleTime * 1000L;

			long checkTime = System.currentTimeMillis();
			// loop throu all connection pool
			for( int p = 0; p < manager.pools.size(); p++ ) {
				ConnectionPoolState pool = (ConnectionPoolState)manager.pools.elementAt( p );
				// check the idle connections
				for( int i = 0; i < pool.idle.size(); i++ ) {
					PoolEntry entry = (PoolEntry)pool.idle.elementAt( i );
					// Per data source idle time in seconds, defaulting to the manager's value; 0
					// or less means idle entries are never closed.
					long maxIdleT = manager.getDataSourceValue( entry.dataSource, "getMaxIdleTime", maxIdleTimeKeys, manager.maxIdleTime ) * 1000L;
					if( maxIdleT > 0 ) {
						// set the timeout
						if( timeout > maxIdleT ) {
							timeout = maxIdleT;
						}
						int minPoolSize = manager.getDataSourceValue( entry.dataSource, "getMinPoolSize", minPoolSizeKeys, 0 );
						// the pool size do not fall bellow
						if( minPoolSize < pool.connections.size() ) {
							// close this connection if it is idle too long
							if( entry.lastUsedTime + maxIdleT < checkTime ) {
								boolean isIdle = false;
								// Checked again under the pool lock; only an entry this thread
								// actually removes from idle is closed, not one just handed out.
								synchronized( pool ) {
									if( maxIdleT > 0 && entry.lastUsedTime + maxIdleT < System.currentTimeMillis() ) {
										isIdle = pool.idle.removeElement( entry );
									}
								}
								if( isIdle ) {
									entry.close();
									i--; // the next entry moved to index i
								}
							}
						}
					}
				}
				// connectionTimeout is compared straight with millisecond times, so it is in
				// milliseconds.
				if( manager.connectionTimeout > 0 ) {
					// close connections that are in use for too long
					if( timeout > manager.connectionTimeout ) {
						timeout = manager.connectionTimeout;
					}
					for( int i = 0; i < pool.connections.size(); i++ ) {
						PoolEntry entry = (PoolEntry)pool.connections.elementAt( i );
						// close timeout connections
						if( entry.lastUsedTime + manager.connectionTimeout < checkTime ) {
							// Only in-use entries are closed here; idle ones are left to the idle
							// check.
							if( !pool.idle.contains( entry ) ) {
								entry.close();
								i--; // close() removed it from connections
							}
						}
					}
				}
			}

			if( timeout <= 0 ) {
				// Example: maxIdleTime 300 gives timeout 300000 and a check every 30 s; with no
				// timeouts the check runs every 60 s.
				timeout = 600000;/* 10 min */
			}
			try { // wait a tenth of the timeout until the next check
				Thread.sleep( timeout / 10 );
			} catch( Exception e ) {
				// ignore
			}
		}
	}
}
