package com.inet.pool;

import java.sql.DatabaseMetaData;

/**
 * Adds nothing to DatabaseMetaDataWrapperBase; it only gives the metadata its own type.
 */
class DatabaseMetaDataWrapper extends DatabaseMetaDataWrapperBase {

	DatabaseMetaDataWrapper( ConnectionWrapper connection, DatabaseMetaData metaData ) {
		super( connection, metaData );
	}
}
