package com.inet.pool;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Connection wrapper created by the factory. The behaviour is implemented in the
 * super class.
 * 
 */
public class PoolConnection extends ConnectionWrapper {

	/**
	 * Adds no behaviour; everything comes from ConnectionWrapper.
	 */
	public PoolConnection( Connection connection, PooledConnectionBase parent, String connectionString ) throws SQLException {
		super( connection, parent, connectionString );
	}
}
