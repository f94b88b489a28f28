package com.inet.pool;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

/**
 * The pooled connection created by the factory. The behaviour is implemented in the super class.
 * The logical connections show the pool URL ("poolurl", null for a PDataSource). The driver is
 * not used: a broken connection is dropped from the pool, not reopened.
 */
class PooledConnectionWrapper extends PooledConnectionBase {

	PooledConnectionWrapper( Connection connection, Properties connInfos, Driver driver ) {
		super( connection, connInfos.getProperty( "poolurl" ) );
	}
}
