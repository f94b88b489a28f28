package com.inet.pool;

import java.sql.ResultSetMetaData;

/**
 * Adds nothing to ResultSetMetaDataWrapper; it is the concrete class the factory creates.
 */
class ResultSetMetaDataWrapperImpl extends ResultSetMetaDataWrapper {

	ResultSetMetaDataWrapperImpl( ConnectionWrapper connection, ResultSetMetaData metaData ) {
		super( connection, metaData );
	}
}
