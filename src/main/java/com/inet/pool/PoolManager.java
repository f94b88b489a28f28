package com.inet.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.sql.ConnectionPoolDataSource;

/**
 * Hands out the pooled connections. There is one pool (ConnectionPoolState) per data source state:
 * each pool keeps a copy of its data source as it was when the pool was made, and opens its
 * connections with that copy. The copies are matched with equals, because a new but equal data
 * source is built for every connect of the PoolDriver and not every data source has a hashCode.
 */
public class PoolManager {

	private static final PoolManager defaultManager = new PoolManager();

	private final static String[] maxPoolSizeKeys = new String[]{ "maxPoolSize" };

	private final static String[] initialPoolSizeKeys = new String[]{ "initialPoolSize" };

	private final static String[] minPoolSizeKeys = new String[]{ "minPoolSize" };

	/** the running reaper; it ends once this is null */
	IdleConnectionReaper reaper;

	/** all pools; the data source of each is at the same index in dataSources */
	Vector pools = new Vector();

	private Vector dataSources = new Vector();

	/** idle time in seconds for data sources that give none; 600 matches the reaper's 10 min fallback */
	int maxIdleTime = 600;

	/** milliseconds a connection may stay borrowed before the reaper closes it; 0 means never */
	int connectionTimeout;

	public static PoolManager getDefault() {
		return defaultManager;
	}

	/**
	 * Returns a logical connection of the pool of this data source: an idle one if there is one,
	 * else a new one; a full pool (maxPoolSize) waits until a connection comes back.
	 */
	public Connection getConnection( ConnectionPoolDataSource dataSource ) throws SQLException {
		dataSource = (ConnectionPoolDataSource)copyOf( dataSource );
		ConnectionPoolState pool;
		synchronized( this ) {
			if( reaper == null ) {
				reaper = new IdleConnectionReaper( this );
			}
			int index = dataSources.indexOf( dataSource );
			if( index >= 0 ) {
				pool = (ConnectionPoolState)pools.elementAt( index );
			} else {
				pool = new ConnectionPoolState();
				pool.maxSize = getDataSourceValue( dataSource, "getMaxPoolSize", maxPoolSizeKeys, 0 );
				dataSources.addElement( dataSource );
				pools.addElement( pool );
				int fill = Math.max( getDataSourceValue( dataSource, "getInitialPoolSize", initialPoolSizeKeys, 0 ), getDataSourceValue( dataSource, "getMinPoolSize", minPoolSizeKeys, 0 ) );
				if( fill > 0 ) {
					Thread t = new Thread( new ConnectionFiller( 1, dataSource, pool, fill, this ), "PoolManager" );
					t.setDaemon( true );
					t.start();
				}
			}
		}
		PoolEntry entry = null;
		boolean isNew = false;
		synchronized( pool ) {
			while( entry == null ) {
				if( !pool.idle.isEmpty() ) {
					entry = (PoolEntry)pool.idle.remove( pool.idle.size() - 1 );
				} else if( pool.maxSize <= 0 || pool.connections.size() < pool.maxSize ) {
					// counted before it is opened, so no other thread passes maxSize meanwhile
					entry = new PoolEntry( pool, dataSource );
					pool.connections.addElement( entry );
					isNew = true;
				} else {
					try {
						pool.wait(); // PoolEntry notifies when a connection comes back or is closed
					} catch( InterruptedException ex ) {
						throw new SQLException( "Interrupted while waiting for a free connection of the pool.", ex );
					}
				}
			}
			entry.lastUsedTime = System.currentTimeMillis();
		}
		if( isNew ) {
			try {
				entry.open();
			} catch( SQLException ex ) {
				// takes the entry out of the pool again and wakes a waiter
				entry.close();
				throw ex;
			}
		}
		return entry.pooledConnection.getConnection();
	}

	/**
	 * A copy of the data source with the settings it has now, made with its public no-argument
	 * constructor and setProperties(getProperties()) (PDataSource); a data source without these
	 * (PooledDataSource, made new for every connect) is used as it is.
	 */
	static Object copyOf( Object dataSource ) {
		try {
			Class type = dataSource.getClass();
			Object copy = type.getConstructor().newInstance();
			type.getMethod( "setProperties", Properties.class ).invoke( copy, type.getMethod( "getProperties" ).invoke( dataSource ) );
			return copy;
		} catch( Throwable t ) {
			return dataSource;
		}
	}

	/**
	 * The count of connections, busy and idle, in the pool of this data source.
	 */
	int getConnectionCount( Object key ) {
		int index = dataSources.indexOf( key );
		return index < 0 ? 0 : ( (ConnectionPoolState)pools.elementAt( index ) ).connections.size();
	}

	/**
	 * A setting of a data source: from its public getter if it has one (PDataSource), else from the
	 * first of the keys in the properties of a PooledDataSource (the Properties given to the
	 * PoolDriver), else the default. The data source may be null after its entry was closed.
	 */
	int getDataSourceValue( Object dataSource, String getterName, String[] keys, int defaultValue ) {
		try {
			return ( (Number)dataSource.getClass().getMethod( getterName ).invoke( dataSource ) ).intValue();
		} catch( Throwable t ) {
			// no such getter
		}
		if( dataSource instanceof PooledDataSource ) {
			Properties properties = ( (PooledDataSource)dataSource ).properties;
			for( int i = 0; i < keys.length; i++ ) {
				String value = properties.getProperty( keys[i] );
				if( value != null ) {
					try {
						return Integer.parseInt( value.trim() );
					} catch( NumberFormatException ex ) {
						return defaultValue;
					}
				}
			}
		}
		return defaultValue;
	}
}
