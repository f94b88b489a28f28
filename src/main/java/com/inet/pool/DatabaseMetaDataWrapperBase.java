/*
 * Wraps a DatabaseMetaData that belongs to a pooled ConnectionWrapper so that metadata queries
 * stay tied to that wrapper. Nearly every method first calls checkClosed on the owning connection
 * and then forwards the same arguments to the wrapped metadata, returning its answer unchanged.
 * Methods that return a ResultSet hand the raw result to PoolDriver.factory.createResultSet
 * together with the connection and a null statement, so callers get the factory's object rather
 * than the driver's. The two fields are set once by the constructor and read by every call.
 * getDriverMajorVersion, getDriverMinorVersion, unwrap and isWrapperFor skip the connection check.
 */
package com.inet.pool;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * DatabaseMetaData wrapper base. Every call checks the connection first, then calls the wrapped
 * metadata; the result sets come back wrapped, without an owner statement.
 */
public class DatabaseMetaDataWrapperBase implements DatabaseMetaData {

	/**
	 * The owning wrapper. Every checked method calls checkClosed on it first, and getConnection
	 * and the ResultSet methods hand it out. If it is null, each of those methods fails with a
	 * NullPointerException before the metadata is touched; the four methods that never read it
	 * still work.
	 */
	ConnectionWrapper connection;

	/**
	 * The wrapped driver metadata that does the real work. It is read on every call and never
	 * replaced by this class. If it is null, each delegating method gets past checkClosed and then
	 * throws a NullPointerException.
	 */
	DatabaseMetaData metaData;

	/**
	 * Stores both references as given, with no null check and no call on either. Any failure from
	 * a null argument therefore surfaces only on the first method call.
	 */
	public DatabaseMetaDataWrapperBase( ConnectionWrapper connection, DatabaseMetaData metaData ) {
		this.connection = connection;
		this.metaData = metaData;
	}

	/**
	 * Returns the wrapper held in the field, not metaData.getConnection(), so callers keep working
	 * with the pooled ConnectionWrapper. It is the same object on every call. checkClosed runs
	 * first, so a closed-state failure comes before the connection is handed out.
	 */
	public Connection getConnection() throws SQLException {
		connection.checkClosed();
		return connection;
	}

	/**
	 * The pattern used by most methods below: checkClosed runs first, and the wrapped metadata is
	 * queried only if it returns normally. If checkClosed throws, nothing is forwarded and the
	 * exception reaches the caller unchanged. The boolean result is passed through as the driver
	 * gives it.
	 */
	public boolean allProceduresAreCallable() throws SQLException {
		connection.checkClosed();
		return metaData.allProceduresAreCallable();
	}

	public boolean allTablesAreSelectable() throws SQLException {
		connection.checkClosed();
		return metaData.allTablesAreSelectable();
	}

	/**
	 * The URL and user name come straight from the wrapped metadata after the check, so they
	 * describe the underlying physical connection as the driver reports it. The wrapper adds
	 * nothing and changes nothing.
	 */
	public String getURL() throws SQLException {
		connection.checkClosed();
		return metaData.getURL();
	}

	public String getUserName() throws SQLException {
		connection.checkClosed();
		return metaData.getUserName();
	}

	public boolean isReadOnly() throws SQLException {
		connection.checkClosed();
		return metaData.isReadOnly();
	}

	public boolean nullsAreSortedHigh() throws SQLException {
		connection.checkClosed();
		return metaData.nullsAreSortedHigh();
	}

	public boolean nullsAreSortedLow() throws SQLException {
		connection.checkClosed();
		return metaData.nullsAreSortedLow();
	}

	public boolean nullsAreSortedAtStart() throws SQLException {
		connection.checkClosed();
		return metaData.nullsAreSortedAtStart();
	}

	public boolean nullsAreSortedAtEnd() throws SQLException {
		connection.checkClosed();
		return metaData.nullsAreSortedAtEnd();
	}

	public String getDatabaseProductName() throws SQLException {
		connection.checkClosed();
		return metaData.getDatabaseProductName();
	}

	public String getDatabaseProductVersion() throws SQLException {
		connection.checkClosed();
		return metaData.getDatabaseProductVersion();
	}

	public String getDriverName() throws SQLException {
		connection.checkClosed();
		return metaData.getDriverName();
	}

	public String getDriverVersion() throws SQLException {
		connection.checkClosed();
		return metaData.getDriverVersion();
	}

	/**
	 * Unlike most methods here, this one makes no checkClosed call and never reads the connection
	 * field. JDBC declares these two version getters without SQLException, and here they go
	 * straight to the wrapped metadata. They still throw a NullPointerException if metaData is
	 * null.
	 */
	public int getDriverMajorVersion() {
		return metaData.getDriverMajorVersion();
	}

	/**
	 * Same as getDriverMajorVersion: it skips the connection check and reads only metaData.
	 */
	public int getDriverMinorVersion() {
		return metaData.getDriverMinorVersion();
	}

	public boolean usesLocalFiles() throws SQLException {
		connection.checkClosed();
		return metaData.usesLocalFiles();
	}

	public boolean usesLocalFilePerTable() throws SQLException {
		connection.checkClosed();
		return metaData.usesLocalFilePerTable();
	}

	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		connection.checkClosed();
		return metaData.supportsMixedCaseIdentifiers();
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException {
		connection.checkClosed();
		return metaData.storesUpperCaseIdentifiers();
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException {
		connection.checkClosed();
		return metaData.storesLowerCaseIdentifiers();
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException {
		connection.checkClosed();
		return metaData.storesMixedCaseIdentifiers();
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		connection.checkClosed();
		return metaData.supportsMixedCaseQuotedIdentifiers();
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		connection.checkClosed();
		return metaData.storesUpperCaseQuotedIdentifiers();
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		connection.checkClosed();
		return metaData.storesLowerCaseQuotedIdentifiers();
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		connection.checkClosed();
		return metaData.storesMixedCaseQuotedIdentifiers();
	}

	/**
	 * String results such as the quote string and the function lists are returned exactly as the
	 * driver produces them. No trimming, caching or null replacement happens, so an empty or null
	 * value from the driver reaches the caller as is.
	 */
	public String getIdentifierQuoteString() throws SQLException {
		connection.checkClosed();
		return metaData.getIdentifierQuoteString();
	}

	public String getSQLKeywords() throws SQLException {
		connection.checkClosed();
		return metaData.getSQLKeywords();
	}

	public String getNumericFunctions() throws SQLException {
		connection.checkClosed();
		return metaData.getNumericFunctions();
	}

	public String getStringFunctions() throws SQLException {
		connection.checkClosed();
		return metaData.getStringFunctions();
	}

	public String getSystemFunctions() throws SQLException {
		connection.checkClosed();
		return metaData.getSystemFunctions();
	}

	public String getTimeDateFunctions() throws SQLException {
		connection.checkClosed();
		return metaData.getTimeDateFunctions();
	}

	public String getSearchStringEscape() throws SQLException {
		connection.checkClosed();
		return metaData.getSearchStringEscape();
	}

	public String getExtraNameCharacters() throws SQLException {
		connection.checkClosed();
		return metaData.getExtraNameCharacters();
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		connection.checkClosed();
		return metaData.supportsAlterTableWithAddColumn();
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		connection.checkClosed();
		return metaData.supportsAlterTableWithDropColumn();
	}

	public boolean supportsColumnAliasing() throws SQLException {
		connection.checkClosed();
		return metaData.supportsColumnAliasing();
	}

	public boolean nullPlusNonNullIsNull() throws SQLException {
		connection.checkClosed();
		return metaData.nullPlusNonNullIsNull();
	}

	public boolean supportsConvert() throws SQLException {
		connection.checkClosed();
		return metaData.supportsConvert();
	}

	/**
	 * Both JDBC type codes are forwarded unchanged. This overload and the no-argument one each
	 * delegate to their own counterpart in the wrapped metadata; neither calls the other.
	 */
	public boolean supportsConvert( int fromType, int toType ) throws SQLException {
		connection.checkClosed();
		return metaData.supportsConvert( fromType, toType );
	}

	public boolean supportsTableCorrelationNames() throws SQLException {
		connection.checkClosed();
		return metaData.supportsTableCorrelationNames();
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		connection.checkClosed();
		return metaData.supportsDifferentTableCorrelationNames();
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException {
		connection.checkClosed();
		return metaData.supportsExpressionsInOrderBy();
	}

	public boolean supportsOrderByUnrelated() throws SQLException {
		connection.checkClosed();
		return metaData.supportsOrderByUnrelated();
	}

	public boolean supportsGroupBy() throws SQLException {
		connection.checkClosed();
		return metaData.supportsGroupBy();
	}

	public boolean supportsGroupByUnrelated() throws SQLException {
		connection.checkClosed();
		return metaData.supportsGroupByUnrelated();
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException {
		connection.checkClosed();
		return metaData.supportsGroupByBeyondSelect();
	}

	public boolean supportsLikeEscapeClause() throws SQLException {
		connection.checkClosed();
		return metaData.supportsLikeEscapeClause();
	}

	public boolean supportsMultipleResultSets() throws SQLException {
		connection.checkClosed();
		return metaData.supportsMultipleResultSets();
	}

	public boolean supportsMultipleTransactions() throws SQLException {
		connection.checkClosed();
		return metaData.supportsMultipleTransactions();
	}

	public boolean supportsNonNullableColumns() throws SQLException {
		connection.checkClosed();
		return metaData.supportsNonNullableColumns();
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException {
		connection.checkClosed();
		return metaData.supportsMinimumSQLGrammar();
	}

	public boolean supportsCoreSQLGrammar() throws SQLException {
		connection.checkClosed();
		return metaData.supportsCoreSQLGrammar();
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException {
		connection.checkClosed();
		return metaData.supportsExtendedSQLGrammar();
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		connection.checkClosed();
		return metaData.supportsANSI92EntryLevelSQL();
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		connection.checkClosed();
		return metaData.supportsANSI92IntermediateSQL();
	}

	public boolean supportsANSI92FullSQL() throws SQLException {
		connection.checkClosed();
		return metaData.supportsANSI92FullSQL();
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		connection.checkClosed();
		return metaData.supportsIntegrityEnhancementFacility();
	}

	public boolean supportsOuterJoins() throws SQLException {
		connection.checkClosed();
		return metaData.supportsOuterJoins();
	}

	public boolean supportsFullOuterJoins() throws SQLException {
		connection.checkClosed();
		return metaData.supportsFullOuterJoins();
	}

	public boolean supportsLimitedOuterJoins() throws SQLException {
		connection.checkClosed();
		return metaData.supportsLimitedOuterJoins();
	}

	public String getSchemaTerm() throws SQLException {
		connection.checkClosed();
		return metaData.getSchemaTerm();
	}

	public String getProcedureTerm() throws SQLException {
		connection.checkClosed();
		return metaData.getProcedureTerm();
	}

	public String getCatalogTerm() throws SQLException {
		connection.checkClosed();
		return metaData.getCatalogTerm();
	}

	public boolean isCatalogAtStart() throws SQLException {
		connection.checkClosed();
		return metaData.isCatalogAtStart();
	}

	public String getCatalogSeparator() throws SQLException {
		connection.checkClosed();
		return metaData.getCatalogSeparator();
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException {
		connection.checkClosed();
		return metaData.supportsSchemasInDataManipulation();
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		connection.checkClosed();
		return metaData.supportsSchemasInProcedureCalls();
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		connection.checkClosed();
		return metaData.supportsSchemasInTableDefinitions();
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		connection.checkClosed();
		return metaData.supportsSchemasInIndexDefinitions();
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		connection.checkClosed();
		return metaData.supportsSchemasInPrivilegeDefinitions();
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		connection.checkClosed();
		return metaData.supportsCatalogsInDataManipulation();
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		connection.checkClosed();
		return metaData.supportsCatalogsInProcedureCalls();
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		connection.checkClosed();
		return metaData.supportsCatalogsInTableDefinitions();
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		connection.checkClosed();
		return metaData.supportsCatalogsInIndexDefinitions();
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		connection.checkClosed();
		return metaData.supportsCatalogsInPrivilegeDefinitions();
	}

	public boolean supportsPositionedDelete() throws SQLException {
		connection.checkClosed();
		return metaData.supportsPositionedDelete();
	}

	public boolean supportsPositionedUpdate() throws SQLException {
		connection.checkClosed();
		return metaData.supportsPositionedUpdate();
	}

	public boolean supportsSelectForUpdate() throws SQLException {
		connection.checkClosed();
		return metaData.supportsSelectForUpdate();
	}

	public boolean supportsStoredProcedures() throws SQLException {
		connection.checkClosed();
		return metaData.supportsStoredProcedures();
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException {
		connection.checkClosed();
		return metaData.supportsSubqueriesInComparisons();
	}

	public boolean supportsSubqueriesInExists() throws SQLException {
		connection.checkClosed();
		return metaData.supportsSubqueriesInExists();
	}

	public boolean supportsSubqueriesInIns() throws SQLException {
		connection.checkClosed();
		return metaData.supportsSubqueriesInIns();
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		connection.checkClosed();
		return metaData.supportsSubqueriesInQuantifieds();
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException {
		connection.checkClosed();
		return metaData.supportsCorrelatedSubqueries();
	}

	public boolean supportsUnion() throws SQLException {
		connection.checkClosed();
		return metaData.supportsUnion();
	}

	public boolean supportsUnionAll() throws SQLException {
		connection.checkClosed();
		return metaData.supportsUnionAll();
	}

	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		connection.checkClosed();
		return metaData.supportsOpenCursorsAcrossCommit();
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		connection.checkClosed();
		return metaData.supportsOpenCursorsAcrossRollback();
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		connection.checkClosed();
		return metaData.supportsOpenStatementsAcrossCommit();
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		connection.checkClosed();
		return metaData.supportsOpenStatementsAcrossRollback();
	}

	/**
	 * The limits are passed through unchanged. Under JDBC, 0 means the limit is unknown or absent,
	 * so a 0 from the driver reaches the caller as 0. The same holds for every getMax method
	 * below.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxBinaryLiteralLength();
	}

	public int getMaxCharLiteralLength() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxCharLiteralLength();
	}

	public int getMaxColumnNameLength() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxColumnNameLength();
	}

	public int getMaxColumnsInGroupBy() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxColumnsInGroupBy();
	}

	public int getMaxColumnsInIndex() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxColumnsInIndex();
	}

	public int getMaxColumnsInOrderBy() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxColumnsInOrderBy();
	}

	public int getMaxColumnsInSelect() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxColumnsInSelect();
	}

	public int getMaxColumnsInTable() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxColumnsInTable();
	}

	public int getMaxConnections() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxConnections();
	}

	public int getMaxCursorNameLength() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxCursorNameLength();
	}

	public int getMaxIndexLength() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxIndexLength();
	}

	public int getMaxSchemaNameLength() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxSchemaNameLength();
	}

	public int getMaxProcedureNameLength() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxProcedureNameLength();
	}

	public int getMaxCatalogNameLength() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxCatalogNameLength();
	}

	public int getMaxRowSize() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxRowSize();
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		connection.checkClosed();
		return metaData.doesMaxRowSizeIncludeBlobs();
	}

	public int getMaxStatementLength() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxStatementLength();
	}

	public int getMaxStatements() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxStatements();
	}

	public int getMaxTableNameLength() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxTableNameLength();
	}

	public int getMaxTablesInSelect() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxTablesInSelect();
	}

	public int getMaxUserNameLength() throws SQLException {
		connection.checkClosed();
		return metaData.getMaxUserNameLength();
	}

	/**
	 * The isolation constant is the wrapped driver's value, one of the Connection.TRANSACTION_
	 * codes, returned without mapping.
	 */
	public int getDefaultTransactionIsolation() throws SQLException {
		connection.checkClosed();
		return metaData.getDefaultTransactionIsolation();
	}

	public boolean supportsTransactions() throws SQLException {
		connection.checkClosed();
		return metaData.supportsTransactions();
	}

	/**
	 * The level argument is forwarded unchecked, so an out-of-range level is judged by the wrapped
	 * driver, not here.
	 */
	public boolean supportsTransactionIsolationLevel( int level ) throws SQLException {
		connection.checkClosed();
		return metaData.supportsTransactionIsolationLevel( level );
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		connection.checkClosed();
		return metaData.supportsDataDefinitionAndDataManipulationTransactions();
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		connection.checkClosed();
		return metaData.supportsDataManipulationTransactionsOnly();
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		connection.checkClosed();
		return metaData.dataDefinitionCausesTransactionCommit();
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		connection.checkClosed();
		return metaData.dataDefinitionIgnoredInTransactions();
	}

	/**
	 * This is the first of the ResultSet methods. The check comes first. Java then evaluates
	 * metaData.getProcedures before calling createResultSet, so if the driver throws, the factory
	 * is never called. The null second argument is the statement slot, since metadata results have
	 * no owner statement.
	 */
	public ResultSet getProcedures( String catalog, String schemaPattern, String procedureNamePattern ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getProcedures( catalog, schemaPattern, procedureNamePattern ) );
	}

	/**
	 * Same pattern as getProcedures: check, query the driver, then wrap with a null statement. The
	 * four pattern strings are forwarded unchanged, so wildcard and escape handling is left to the
	 * wrapped driver.
	 */
	public ResultSet getProcedureColumns( String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getProcedureColumns( catalog, schemaPattern, procedureNamePattern, columnNamePattern ) );
	}

	/**
	 * The types array is passed by reference exactly as given, including null, which JDBC treats
	 * as all table types. Any filtering is done by the wrapped driver.
	 */
	public ResultSet getTables( String catalog, String schemaPattern, String tableNamePattern, String[] types ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getTables( catalog, schemaPattern, tableNamePattern, types ) );
	}

	/**
	 * This overload takes no arguments and is distinct from getSchemas(catalog, schemaPattern)
	 * further down. Each forwards to its own counterpart in the wrapped metadata.
	 */
	public ResultSet getSchemas() throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getSchemas() );
	}

	public ResultSet getCatalogs() throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getCatalogs() );
	}

	public ResultSet getTableTypes() throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getTableTypes() );
	}

	/**
	 * getColumns and the key and privilege queries that follow all return a fresh factory-made
	 * object per call, built from a fresh driver ResultSet. Two calls never share a result.
	 */
	public ResultSet getColumns( String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getColumns( catalog, schemaPattern, tableNamePattern, columnNamePattern ) );
	}

	public ResultSet getColumnPrivileges( String catalog, String schema, String table, String columnNamePattern ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getColumnPrivileges( catalog, schema, table, columnNamePattern ) );
	}

	public ResultSet getTablePrivileges( String catalog, String schemaPattern, String tableNamePattern ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getTablePrivileges( catalog, schemaPattern, tableNamePattern ) );
	}

	/**
	 * The scope and nullable arguments go to the driver unchanged; the wrapper does not validate
	 * the scope constant.
	 */
	public ResultSet getBestRowIdentifier( String catalog, String schema, String table, int scope, boolean nullable ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getBestRowIdentifier( catalog, schema, table, scope, nullable ) );
	}

	public ResultSet getVersionColumns( String catalog, String schema, String table ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getVersionColumns( catalog, schema, table ) );
	}

	public ResultSet getPrimaryKeys( String catalog, String schema, String table ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getPrimaryKeys( catalog, schema, table ) );
	}

	public ResultSet getImportedKeys( String catalog, String schema, String table ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getImportedKeys( catalog, schema, table ) );
	}

	public ResultSet getExportedKeys( String catalog, String schema, String table ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getExportedKeys( catalog, schema, table ) );
	}

	/**
	 * All six parent and foreign identifiers are forwarded in the same order the interface
	 * defines. Swapping them would silently query the reverse relationship, since no check here
	 * could catch it.
	 */
	public ResultSet getCrossReference( String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getCrossReference( parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable ) );
	}

	/**
	 * Type info is wrapped the same way as the catalog queries, with the connection and a null
	 * statement.
	 */
	public ResultSet getTypeInfo() throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getTypeInfo() );
	}

	/**
	 * The unique and approximate flags are passed through as given and only change which rows the
	 * driver returns.
	 */
	public ResultSet getIndexInfo( String catalog, String schema, String table, boolean unique, boolean approximate ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getIndexInfo( catalog, schema, table, unique, approximate ) );
	}

	/**
	 * The type argument is one of the ResultSet.TYPE_ constants. It is forwarded unchanged, and
	 * the driver's answer is returned unchanged. The visibility and detection methods below follow
	 * the same rule for their type argument.
	 */
	public boolean supportsResultSetType( int type ) throws SQLException {
		connection.checkClosed();
		return metaData.supportsResultSetType( type );
	}

	/**
	 * The concurrency argument is also forwarded unvalidated, so an unsupported pair is reported
	 * by the driver's boolean result, not by an exception here.
	 */
	public boolean supportsResultSetConcurrency( int type, int concurrency ) throws SQLException {
		connection.checkClosed();
		return metaData.supportsResultSetConcurrency( type, concurrency );
	}

	public boolean ownUpdatesAreVisible( int type ) throws SQLException {
		connection.checkClosed();
		return metaData.ownUpdatesAreVisible( type );
	}

	public boolean ownDeletesAreVisible( int type ) throws SQLException {
		connection.checkClosed();
		return metaData.ownDeletesAreVisible( type );
	}

	public boolean ownInsertsAreVisible( int type ) throws SQLException {
		connection.checkClosed();
		return metaData.ownInsertsAreVisible( type );
	}

	public boolean othersUpdatesAreVisible( int type ) throws SQLException {
		connection.checkClosed();
		return metaData.othersUpdatesAreVisible( type );
	}

	public boolean othersDeletesAreVisible( int type ) throws SQLException {
		connection.checkClosed();
		return metaData.othersDeletesAreVisible( type );
	}

	public boolean othersInsertsAreVisible( int type ) throws SQLException {
		connection.checkClosed();
		return metaData.othersInsertsAreVisible( type );
	}

	public boolean updatesAreDetected( int type ) throws SQLException {
		connection.checkClosed();
		return metaData.updatesAreDetected( type );
	}

	public boolean deletesAreDetected( int type ) throws SQLException {
		connection.checkClosed();
		return metaData.deletesAreDetected( type );
	}

	public boolean insertsAreDetected( int type ) throws SQLException {
		connection.checkClosed();
		return metaData.insertsAreDetected( type );
	}

	public boolean supportsBatchUpdates() throws SQLException {
		connection.checkClosed();
		return metaData.supportsBatchUpdates();
	}

	/**
	 * The int array of type codes may be null, as JDBC allows; it is handed to the driver by
	 * reference, without a copy.
	 */
	public ResultSet getUDTs( String catalog, String schemaPattern, String typeNamePattern, int[] types ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getUDTs( catalog, schemaPattern, typeNamePattern, types ) );
	}

	public boolean supportsSavepoints() throws SQLException {
		connection.checkClosed();
		return metaData.supportsSavepoints();
	}

	public boolean supportsNamedParameters() throws SQLException {
		connection.checkClosed();
		return metaData.supportsNamedParameters();
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		connection.checkClosed();
		return metaData.supportsMultipleOpenResults();
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		connection.checkClosed();
		return metaData.supportsGetGeneratedKeys();
	}

	/**
	 * getSuperTypes, getSuperTables and getAttributes use the same check, query and wrap sequence
	 * as the other ResultSet methods.
	 */
	public ResultSet getSuperTypes( String catalog, String schemaPattern, String typeNamePattern ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getSuperTypes( catalog, schemaPattern, typeNamePattern ) );
	}

	public ResultSet getSuperTables( String catalog, String schemaPattern, String tableNamePattern ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getSuperTables( catalog, schemaPattern, tableNamePattern ) );
	}

	public ResultSet getAttributes( String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getAttributes( catalog, schemaPattern, typeNamePattern, attributeNamePattern ) );
	}

	/**
	 * The holdability argument is forwarded unchecked; getResultSetHoldability below reports the
	 * driver's default, not a value kept by the wrapper.
	 */
	public boolean supportsResultSetHoldability( int holdability ) throws SQLException {
		connection.checkClosed();
		return metaData.supportsResultSetHoldability( holdability );
	}

	public int getResultSetHoldability() throws SQLException {
		connection.checkClosed();
		return metaData.getResultSetHoldability();
	}

	/**
	 * The database and JDBC version numbers come from the wrapped metadata after the check, so
	 * they describe the underlying driver and database. Unlike the driver version getters, these
	 * four do check the connection.
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		connection.checkClosed();
		return metaData.getDatabaseMajorVersion();
	}

	public int getDatabaseMinorVersion() throws SQLException {
		connection.checkClosed();
		return metaData.getDatabaseMinorVersion();
	}

	public int getJDBCMajorVersion() throws SQLException {
		connection.checkClosed();
		return metaData.getJDBCMajorVersion();
	}

	public int getJDBCMinorVersion() throws SQLException {
		connection.checkClosed();
		return metaData.getJDBCMinorVersion();
	}

	public int getSQLStateType() throws SQLException {
		connection.checkClosed();
		return metaData.getSQLStateType();
	}

	public boolean locatorsUpdateCopy() throws SQLException {
		connection.checkClosed();
		return metaData.locatorsUpdateCopy();
	}

	public boolean supportsStatementPooling() throws SQLException {
		connection.checkClosed();
		return metaData.supportsStatementPooling();
	}

	/**
	 * The RowIdLifetime enum value is returned directly; it is the only non-primitive, non-String,
	 * non-ResultSet result here, and it is not wrapped.
	 */
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		connection.checkClosed();
		return metaData.getRowIdLifetime();
	}

	/**
	 * This two-argument getSchemas is forwarded on its own and does not call the no-argument
	 * overload.
	 */
	public ResultSet getSchemas( String catalog, String schemaPattern ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getSchemas( catalog, schemaPattern ) );
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		connection.checkClosed();
		return metaData.supportsStoredFunctionsUsingCallSyntax();
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		connection.checkClosed();
		return metaData.autoCommitFailureClosesAllResultSets();
	}

	/**
	 * Client info properties come back as a factory-made result with a null statement, the same as
	 * the catalog queries.
	 */
	public ResultSet getClientInfoProperties() throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getClientInfoProperties() );
	}

	/**
	 * getFunctions and getFunctionColumns forward their name patterns unchanged, like the
	 * procedure queries.
	 */
	public ResultSet getFunctions( String catalog, String schemaPattern, String functionNamePattern ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getFunctions( catalog, schemaPattern, functionNamePattern ) );
	}

	public ResultSet getFunctionColumns( String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getFunctionColumns( catalog, schemaPattern, functionNamePattern, columnNamePattern ) );
	}

	/**
	 * getPseudoColumns follows the same check, query and wrap sequence.
	 */
	public ResultSet getPseudoColumns( String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern ) throws SQLException {
		connection.checkClosed();
		return PoolDriver.factory.createResultSet( connection, null, metaData.getPseudoColumns( catalog, schemaPattern, tableNamePattern, columnNamePattern ) );
	}

	/**
	 * This is the last plain delegating method; the two wrapper methods below skip the connection
	 * check.
	 */
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		connection.checkClosed();
		return metaData.generatedKeyAlwaysReturned();
	}

	/**
	 * No checkClosed call here. If this wrapper is an instance of iface (for example
	 * DatabaseMetaData.class or this class), the wrapper itself is returned, not the driver's
	 * object. Only other interfaces go to metaData.unwrap, whose failure propagates. A null iface
	 * throws a NullPointerException from isInstance.
	 */
	public <T> T unwrap( Class<T> iface ) throws SQLException {
		return iface.isInstance( this ) ? iface.cast( this ) : metaData.unwrap( iface );
	}

	/**
	 * Matches unwrap: true if this wrapper is an instance of iface, otherwise the answer of the
	 * wrapped metadata. The || means the driver is asked only when the wrapper itself does not
	 * match. The connection is not checked.
	 */
	public boolean isWrapperFor( Class<?> iface ) throws SQLException {
		return iface.isInstance( this ) || metaData.isWrapperFor( iface );
	}
}
