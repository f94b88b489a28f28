package com.inet.pool;

import java.sql.ResultSet;

/**
 * Adds nothing to ResultSetWrapperBase; it only gives the result sets their own type.
 */
class ResultSetWrapper extends ResultSetWrapperBase {

	ResultSetWrapper( ConnectionWrapper connection, StatementWrapperBase owner, ResultSet resultSet ) {
		super( connection, owner, resultSet );
	}
}
