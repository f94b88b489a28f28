package com.inet.pool;

import java.sql.CallableStatement;

/**
 * The wrapper for a CallableStatement.
 * 
 */
class CallableStatementWrapper extends CallableStatementWrapper2 {

	/**
	 * Adds nothing; the factory creates this for every CallableStatement.
	 */
	CallableStatementWrapper( ConnectionWrapper connection, CallableStatement statement, String sql ) {
		super( connection, statement, sql );
	}
}
