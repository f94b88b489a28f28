/*
 * Adds pooling on top of DRDADataSource: getConnection hands a data source to the default
 * PoolManager, while getPooledConnection opens a physical connection through the superclass and
 * wraps it with PoolDriver.factory. Every pool and failover setting is kept as a string in the
 * inherited properties map, next to the connection settings, and the getters parse it back.
 */
package com.inet.drda;

import com.inet.pool.PoolDriver;
import com.inet.pool.PoolManager;

import java.sql.Connection;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * DRDADataSource with pooling.
 */
public class PDataSource extends DRDADataSource implements ConnectionPoolDataSource {

	public PDataSource() throws java.sql.SQLException {
	}

	/*
	 * @see javax.sql.DataSource#getConnection()
	 */
	public Connection getConnection() throws java.sql.SQLException {
		// The cast picks the ConnectionPoolDataSource overload, so the pool is handed this object
		// itself rather than a plain DataSource.
		return PoolManager.getDefault().getConnection((ConnectionPoolDataSource) this);
	}

	/*
	 * @see javax.sql.DataSource#getConnection(java.lang.String,
	 *      java.lang.String)
	 */
	public Connection getConnection(String user, String password) throws java.sql.SQLException {
		// Null becomes "" because Properties.setProperty rejects null values.
		if (password == null) {
			password = "";
		}
		if (user == null) {
			user = "";
		}
		// A copy carries the credentials to the pool; the ones stored on this data source stay for
		// later calls and other threads.
		final PDataSource copy = new PDataSource();
		// putAll overwrites the defaults that the PDataSource constructor parsed, so the copy
		// keeps every setting of this data source, pool settings included, and differs only in
		// user and password.
		copy.properties.putAll(properties);
		copy.properties.setProperty("user", user);
		copy.properties.setProperty("password", password);
		return PoolManager.getDefault().getConnection((ConnectionPoolDataSource) copy);
	}

	/*
	 * @see javax.sql.ConnectionPoolDataSource#getPooledConnection()
	 */
	public PooledConnection getPooledConnection() throws java.sql.SQLException {
		// super.getConnection skips the pooling override above and opens a physical connection
		// through the driver; calling the overridden getConnection here would go back to the
		// PoolManager instead.
		return PoolDriver.factory.createPooledConnection(super.getConnection(), properties, null);
	}

	/*
	 * @see javax.sql.ConnectionPoolDataSource#getPooledConnection(java.lang.String,java.lang.String)
	 */
	public PooledConnection getPooledConnection(final String user, final String password) throws java.sql.SQLException {
		// The superclass connects with its own clone that holds the credentials, and p carries the
		// same credentials to the pooled connection factory, so the stored user and password stay
		// unchanged.
		final Properties p = (Properties) properties.clone();
		p.put("user", user);
		p.put("password", password);
		return PoolDriver.factory.createPooledConnection(super.getConnection(user, password), p, null);
	}

	/**
	 * Both objects must be PDataSource; super.equals then compares only connection settings, so
	 * pool settings such as maxPoolSize don't affect equality.
	 */
	public boolean equals(final Object obj) {
		if (!(obj instanceof PDataSource))
			return false;
		return super.equals(obj);
	}

	// ---- pool properties -------------------------------------------------

	public void setMaxStatements( int maxStatements ) {
		// Values are stored as strings and parsed back by getIntProperty: setMaxStatements(10)
		// stores "10", and getMaxStatements returns 10, or 0 while unset.
		properties.put( "maxStatements", String.valueOf( maxStatements ) );
	}
	public int getMaxStatements() {
		return getIntProperty( "maxStatements", 0 );
	}

	public void setInitialPoolSize( int initialPoolSize ) {
		properties.put( "initialPoolSize", String.valueOf( initialPoolSize ) );
	}
	public int getInitialPoolSize() {
		return getIntProperty( "initialPoolSize", 0 );
	}

	public void setMinPoolSize( int minPoolSize ) {
		properties.put( "minPoolSize", String.valueOf( minPoolSize ) );
	}
	public int getMinPoolSize() {
		return getIntProperty( "minPoolSize", 0 );
	}

	public void setMaxPoolSize( int maxPoolSize ) {
		properties.put( "maxPoolSize", String.valueOf( maxPoolSize ) );
	}
	public int getMaxPoolSize() {
		return getIntProperty( "maxPoolSize", 0 );
	}

	public void setMaxIdleTime( int maxIdleTime ) {
		properties.put( "maxIdleTime", String.valueOf( maxIdleTime ) );
	}
	public int getMaxIdleTime() {
		return getIntProperty( "maxIdleTime", 0 );
	}

	public void setPropertyCycle( int propertyCycle ) {
		properties.put( "propertyCycle", String.valueOf( propertyCycle ) );
	}
	public int getPropertyCycle() {
		return getIntProperty( "propertyCycle", 0 );
	}

	public void setUseDefaultFailoverListener( boolean useDefaultFailoverListener ) {
		properties.setProperty( "useDefaultFailoverListener", String.valueOf( useDefaultFailoverListener ) );
	}
	
	public void setWaitTimeToNextAttempt( int waitTimeToNextAttempt ) {
		properties.setProperty( "waitTimeToNextAttempt", String.valueOf( waitTimeToNextAttempt ) );
	}
	
	public void setTotalTimeOfAttempts( int totalTimeOfAttempts ) {
		properties.setProperty( "totalTimeOfAttempts", String.valueOf( totalTimeOfAttempts ) );
	}
	
	public void setFailoverListener( String failoverListenerName ) {
		properties.setProperty( "failoverListener", failoverListenerName );
	}
	
	public boolean getUseDefaultFailoverListener() {
		// Only the exact string "true" counts; unset or "TRUE" gives false.
		return "true".equals( properties.getProperty( "useDefaultFailoverListener" ) );
	}
	
	public int getWaitTimeToNextAttempt() {
		// Unset values fall back to 500 here and to 30 for the total time below.
		return getIntProperty( "waitTimeToNextAttempt", 500 );
	}
	
	public int getTotalTimeOfAttempts() {
		return getIntProperty( "totalTimeOfAttempts", 30 );
	}
	
	public String getFailoverListener() {
		return properties.getProperty( "failoverListener" );
	}
}
