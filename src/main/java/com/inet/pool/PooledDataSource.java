/*
 * Adapts a JDBC URL and a Properties object to ConnectionPoolDataSource. Each getPooledConnection
 * call asks DriverManager for the driver registered for the URL, connects it with a copy of the
 * properties, and gives the connection to PoolDriver.factory to build a pooled wrapper. The log
 * writer and login timeout are fixed stubs.
 */
package com.inet.pool;

import java.io.PrintWriter;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * A simple class that implements the ConnectionPoolDataSource.
 * 
 * @see javax.sql.ConnectionPoolDataSource
 */
class PooledDataSource implements ConnectionPoolDataSource {

	private String url;

	/** PoolManager reads the pool settings (maxPoolSize, maxIdleTime, ...) from here */
	Properties properties;

	protected PooledDataSource( String url, Properties info ) throws SQLException {
		this.url = url;
		this.properties = info;
	}

	public PooledConnection getPooledConnection() throws SQLException {
		// Cloning gives each physical connection its own copy, so later changes to properties do
		// not reach connections that are already open.
		Properties ci = (Properties)properties.clone();
		Driver driver = DriverManager.getDriver( url );
		return PoolDriver.factory.createPooledConnection( driver.connect( url, ci ), ci, driver );
	}

	public PooledConnection getPooledConnection( String user, String password ) throws SQLException {
		if( password == null ) {
			password = "";
		}
		if( user == null ) {
			user = "";
		}
		// user and password are written into the shared properties. They therefore stay for later
		// no-argument calls and change what equals and toString see. A null argument becomes "".
		properties.setProperty( "user", user );
		properties.setProperty( "password", password );
		return getPooledConnection();
	}

	/**
	 * {@inheritDoc}
	 */
	public PrintWriter getLogWriter() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLogWriter( PrintWriter printWriter ) {
		// no-op
	}

	/**
	 * {@inheritDoc}
	 */
	public int getLoginTimeout() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLoginTimeout( int seconds ) {
	}

	/**
	 * {@inheritDoc}
	 */
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean equals( Object obj ) {
		if( !( obj instanceof PooledDataSource ) ) {
			return false;
		}
		PooledDataSource other = (PooledDataSource)obj;
		String thisString = url;
		String otherString = other.url;
		if( thisString == null ) {
			if( otherString != null ) {
				return false;
			}
		} else if( !thisString.equals( otherString ) ) {
			return false;
		}
		// The properties are compared by their string form, not entry by entry.
		thisString = properties + "";
		otherString = other.properties + "";
		if( thisString == null ) {
			if( otherString != null ) {
				return false;
			}
		} else if( !thisString.equals( otherString ) ) {
			return false;
		}
		return true;
	}

	public String toString() {
		return super.toString() + ';' + properties;
	}

}
