/*
 * Concrete callable statement that hands the connection, SQL text and result set type, concurrency
 * and holdability to DRDACallableStatement unchanged.
 */
package com.inet.drda;

public class CallableStatementImpl extends DRDACallableStatement {

	CallableStatementImpl(DRDAConnection connection, String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability)throws java.sql.SQLException {
     super(connection, sql, resultSetType, resultSetConcurrency,
				resultSetHoldability);
	}

}
