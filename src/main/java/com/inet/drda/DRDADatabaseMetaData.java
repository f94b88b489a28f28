/*
 * Answers JDBC metadata questions for one DRDA connection in two ways. Capability flags and limits
 * are fixed return values. Catalog lookups build SQL text against the server's SYSIBM catalog
 * tables and run it on the kept connection through CachedResultSet.fromQuery. The filtered lookups
 * share one pattern: a select list laid out in JDBC column order, optional LIKE conditions joined
 * by appendConnector with quotes doubled by escapeQuotes, and an ORDER BY on column positions.
 * Version-dependent answers read the numbers stored by parseProductVersion, so that call must come
 * first, and most failures are rethrown through SQLException.wrap with a per-method code.
 */
package com.inet.drda;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Abstract, so instances come from a subclass through the package-private constructor. Each
 * instance is bound to one driver and one connection for its whole life, and every catalog query
 * runs on that connection.
 */
public abstract class DRDADatabaseMetaData implements DatabaseMetaData {
    /**
     * The major and minor numbers here feed only the driverVersion string; getDriverMajorVersion
     * and getDriverMinorVersion ask the driver object instead.
     */
    static final int defaultVersionMajor = 1;
    static final int defaultVersionMinor = 8;
    static final String emptyString = "";
    /**
     * The "00" pattern pads to at least two digits, so a minor number of 8 is written as "08" and
     * 12 stays "12".
     */
    static final NumberFormat versionFormat = new DecimalFormat("00");
    /**
     * Built once when the class loads: the major number, a dot, the padded minor number, then a
     * fixed text in parentheses, so the result begins "1.08 (".
     */
    static final String driverVersion = defaultVersionMajor + "." + versionFormat.format(defaultVersionMinor) + "" + " (" + "20060928-071137" + ")";
    /**
     * Stored by parseProductVersion and handed back unchanged by getDatabaseProductVersion, so it
     * stays null until that call has run.
     */
    String productVersion;
    /**
     * Returned as is by getDatabaseProductName; nothing in this class assigns it, so it reads null
     * unless code in the package sets it.
     */
    String productName;
    /**
     * Parsed from a product version of the form SQLvvrrmm. While it is still 0 (never parsed, or
     * parsing failed), getMaxIdentifierLength treats the server as older than major 7 and reports
     * 30.
     */
    int databaseMajorVersion;
    int databaseMinorVersion;
    int databaseReleaseLevel;
    /**
     * Used only to answer getDriverMajorVersion and getDriverMinorVersion.
     */
    private DRDADriver driver;
    /**
     * Supplies the SQL runner for every catalog query, plus the properties, log, database name and
     * sbcsCcsid read by the other methods; getConnection returns this same object.
     */
    private DRDAConnection connection;
    /**
     * The constant behind every positive capability answer; methods returning it always report
     * true, whatever their arguments.
     */
    private final static boolean alwaysTrue = true;

    String defaultCatalog;

    /**
     * Column size for the built-in column types; all other types use LENGTH.
     */
    static final String columnSizeExpression = "(CASE " +
            "WHEN COLTYPE='INTEGER' THEN 10 " +
            "WHEN COLTYPE='SMALLINT' THEN 5 " +
            "WHEN COLTYPE='REAL' THEN 7 " +
            "WHEN COLTYPE='DOUBLE' THEN 15 " +
            "WHEN COLTYPE='DATE' THEN 10 " +
            "WHEN COLTYPE='TIME' THEN 8 " +
            "WHEN COLTYPE='TIMESTMP' THEN 26 " +
            "ELSE LENGTH END) AS COLUMN_SIZE";
            
    /**
     * Character types with codepage 0 are reported as "... () FOR BIT DATA".
     */
    static final String typeNameExpression = "CASE WHEN CODEPAGE=0 AND TYPENAME LIKE '%CHAR%' THEN CONCAT(TYPENAME,' () FOR BIT DATA') ELSE TYPENAME END TYPE_NAME";

    /**
     * Looks up the JDBC type of TYPENAME in SYSIBM.SQLTYPEINFO.
     */
    static final String dataTypeExpression = "(SELECT JDBC_DATA_TYPE FROM SYSIBM.SQLTYPEINFO WHERE TYPE_NAME=TYPENAME) DATA_TYPE";

    /**
     * Keeps the driver for its version numbers and the connection for its properties, log,
     * database name and single-byte CCSID.
     */
    DRDADatabaseMetaData(DRDADriver driver, DRDAConnection c) {
        this.driver = driver;
        connection = c;
    }

    public boolean usesLocalFiles() throws java.sql.SQLException {
        return false;
    }

    public boolean usesLocalFilePerTable() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsUnionAll() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsUnion() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsTransactions() throws java.sql.SQLException {
        return alwaysTrue;
    }

    /**
     * Accepts exactly the five isolation constants declared on java.sql.Connection. Any other int,
     * for example 3 or -1, falls through the switch and yields false rather than an error.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws java.sql.SQLException {
        try {
            switch (level) {
                case Connection.TRANSACTION_NONE:
                case Connection.TRANSACTION_READ_COMMITTED:
                case Connection.TRANSACTION_READ_UNCOMMITTED:
                case Connection.TRANSACTION_REPEATABLE_READ:
                case Connection.TRANSACTION_SERIALIZABLE: {
                    return alwaysTrue;
                }
            }
            return false;
        } catch (Exception e) {
            // Nothing in the switch can throw, but the method follows the class's pattern of
            // wrapping any failure with its own code.
            throw SQLException.wrap(e, 1321);
        }
    }

    public boolean supportsTableCorrelationNames() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsSubqueriesInQuantifieds() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsSubqueriesInIns() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsSubqueriesInExists() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsSubqueriesInComparisons() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsStoredProcedures() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsSelectForUpdate() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsSchemasInTableDefinitions() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsSchemasInProcedureCalls() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsSchemasInIndexDefinitions() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsSchemasInDataManipulation() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsPositionedUpdate() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsPositionedDelete() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsOuterJoins() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsOrderByUnrelated() throws java.sql.SQLException {
        // The ORDER BY and GROUP BY answers below differ: grouping by unrelated columns is
        // reported as supported, ordering by unrelated columns is not.
        return false;
    }

    public boolean supportsOpenStatementsAcrossRollback() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsOpenStatementsAcrossCommit() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsOpenCursorsAcrossRollback() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsOpenCursorsAcrossCommit() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsNonNullableColumns() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsMultipleTransactions() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsMultipleResultSets() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws java.sql.SQLException {
        // Identifier case handling: quoted identifiers keep mixed case, unquoted ones are not
        // treated as mixed case. The stores... methods further down report mixed-case storage for
        // both.
        return alwaysTrue;
    }

    public boolean supportsMixedCaseIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsMinimumSQLGrammar() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsLimitedOuterJoins() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsLikeEscapeClause() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsIntegrityEnhancementFacility() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsGroupByUnrelated() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsGroupByBeyondSelect() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsGroupBy() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsFullOuterJoins() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsExtendedSQLGrammar() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsExpressionsInOrderBy() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsDifferentTableCorrelationNames() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsDataManipulationTransactionsOnly() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsCorrelatedSubqueries() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsCoreSQLGrammar() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsConvert() throws java.sql.SQLException {
        return alwaysTrue;
    }

    /**
     * Reports true for every pair of type codes; fromType and toType are not examined.
     */
    public boolean supportsConvert(int fromType, int toType) throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsColumnAliasing() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsCatalogsInTableDefinitions() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsCatalogsInProcedureCalls() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsCatalogsInIndexDefinitions() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsCatalogsInDataManipulation() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsAlterTableWithDropColumn() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsAlterTableWithAddColumn() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsANSI92IntermediateSQL() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsANSI92FullSQL() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsANSI92EntryLevelSQL() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public boolean storesUpperCaseIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean storesMixedCaseIdentifiers() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public boolean storesLowerCaseIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public boolean nullsAreSortedLow() throws java.sql.SQLException {
        return false;
    }

    public boolean nullsAreSortedHigh() throws java.sql.SQLException {
        // Nulls are reported as sorting high, that is as the largest value, so they come last in
        // ascending and first in descending order. For that reason both the at-start and at-end
        // answers are false.
        return alwaysTrue;
    }

    public boolean nullsAreSortedAtStart() throws java.sql.SQLException {
        return false;
    }

    public boolean nullsAreSortedAtEnd() throws java.sql.SQLException {
        return false;
    }

    public boolean nullPlusNonNullIsNull() throws java.sql.SQLException {
        return false;
    }

    public boolean isReadOnly() throws java.sql.SQLException {
        return false;
    }

    public boolean isCatalogAtStart() throws java.sql.SQLException {
        // Reports that the catalog name comes first in a qualified name; getCatalogSeparator
        // supplies the "." between parts.
        return alwaysTrue;
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws java.sql.SQLException {
        try {
            // Lists only columns with IDENTITY='Y'. SCOPE and PSEUDO_COLUMN are fixed constants,
            // and DATA_TYPE starts as 0 so that fillDataTypes can fill it in from TYPE_NAME
            // afterwards.
            StringBuffer sb = new StringBuffer("SELECT CAST(0 AS SMALLINT) SCOPE, NAME COLUMN_NAME, CAST(0 AS SMALLINT) DATA_TYPE,");
            sb.append(DRDADatabaseMetaData.typeNameExpression);
            sb.append(',');
            sb.append(DRDADatabaseMetaData.columnSizeExpression);
            sb.append(", LENGTH BUFFER_LENGTH, SCALE DECIMAL_DIGITS, CAST(1 AS SMALLINT) PSEUDO_COLUMN FROM SYSIBM.SYSCOLUMNS WHERE IDENTITY='Y'");
            // Starts as true because the base query already ends in a WHERE clause, so the first
            // filter must be joined with AND. Starting false would add a second WHERE and break
            // the SQL.
            boolean nonFirst = true;
            if (table != null) {
                nonFirst = appendConnector(nonFirst, sb);
                // The table name is used as a LIKE pattern, so "%" and "_" in it act as wildcards;
                // only single quotes are changed, by doubling them.
                sb.append("TBNAME LIKE '").append(escapeQuotes(table)).append('\'');
            }
            if (schema != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TBCREATOR LIKE '").append(escapeQuotes(schema)).append('\'');
            }
            CachedResultSet rs = CachedResultSet.fromQuery(connection, sb.toString());
            // 3 and 2 are the 0-based columns TYPE_NAME and DATA_TYPE of this select list. Keep
            // both in step if the column list changes.
            rs.fillDataTypes(3, 2);
            return rs;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1388);
        }
    }

    public String getUserName() throws java.sql.SQLException {
        try {
            // Reads the "user" key of the connection's properties, so the result is null when the
            // connection was opened without that key.
            return connection.properties.getProperty("user");
        } catch (Exception e) {
            throw SQLException.wrap(e, 1389);
        }
    }

    public String getURL() throws java.sql.SQLException {
        try {
            // Reads the "url" key of the same properties object and returns null when it is
            // absent.
            return connection.properties.getProperty("url");
        } catch (Exception e) {
            throw SQLException.wrap(e, 1390);
        }
    }

    public String getTimeDateFunctions() throws java.sql.SQLException {
        // A fixed list that never changes; the server is not asked which functions it has.
        return "DATEADD,DAY,DATEDIFF,GETDATE,DATENAME,MONTH,DATEPART,YEAR,TIMESTAMPDIFF,TIMESTAMPADD,SECOND,MINUTE,HOUR,NOW,QUARTER,MONTHNAME,WEEK,DAYOFYEAR,DAYOFWEEK,DAYOFMONTH,DAYNAME,CURDATE";
    }

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String types[]) throws java.sql.SQLException {
        try {
            // The CASE checks CREATOR='SYSIBM' first, so every object owned by SYSIBM, views
            // included, is reported as SYSTEM TABLE. Only the remaining objects are classified as
            // VIEW, TABLE or ALIAS by TYPE, and any other type code passes through raw.
            StringBuffer sbQuery = new StringBuffer("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT, CREATOR TABLE_SCHEM, NAME TABLE_NAME, CASE WHEN CREATOR='SYSIBM' THEN 'SYSTEM TABLE' WHEN TYPE='V' THEN 'VIEW' WHEN TYPE='T' THEN 'TABLE' WHEN TYPE='A' THEN 'ALIAS' ELSE TYPE END TABLE_TYPE, REMARKS FROM SYSIBM.SYSTABLES");
            // Starts false because SYSIBM.SYSTABLES is queried with no WHERE clause of its own, so
            // the first filter opens one.
            boolean nonFirst = false;
            if (tableNamePattern != null) {
                nonFirst = appendConnector(nonFirst, sbQuery);
                // Patterns are used exactly as given, not uppercased as getColumns does, so "emp%"
                // only matches names that are stored in lower case.
                sbQuery.append("(NAME LIKE '").append(escapeQuotes(tableNamePattern)).append("')");
            }
            if (schemaPattern != null) {
                nonFirst = appendConnector(nonFirst, sbQuery);
                sbQuery.append("(CREATOR LIKE '").append(escapeQuotes(schemaPattern)).append("')");
            }

            //handle the table types, if any
            if (types != null && types.length > 0) {
                nonFirst = appendConnector(nonFirst, sbQuery);
                sbQuery.append('(');
                String tableType;
                for (int i = 0; i < types.length; i++) {
                    tableType = types[i];
                    if ("VIEW".equals(tableType)) {
                        // VIEW and TABLE both exclude SYSIBM-owned rows, so they never overlap
                        // with SYSTEM TABLE. Views are also filtered on STATUS<>'X'.
                        sbQuery.append(" (type='V' AND CREATOR<>'SYSIBM' AND STATUS<>'X')");
                    } else if ("TABLE".equals(tableType)) {
                        sbQuery.append(" (type='T' AND CREATOR<>'SYSIBM')");
                    } else if ("SYSTEM TABLE".equals(tableType)) {
                        sbQuery.append(" (CREATOR='SYSIBM')");
                    } else if ("ALIAS".equals(tableType) || "SYNONYM".equals(tableType)) {
                        // "SYNONYM" is mapped to the same alias condition, so asking for
                        // {"ALIAS","SYNONYM"} adds two identical conditions and returns the same
                        // rows as asking for ALIAS alone.
                        sbQuery.append(" (type='A')");
                    } else {
                        // An unrecognised name still adds a condition, type='', so the OR list
                        // stays well formed. For example {"TABLE","FOO"} gives ( (type='T' AND
                        // CREATOR<>'SYSIBM') OR  (type='')).
                        sbQuery.append(" (type='')");
                    }
                    // Adds " OR " after every entry but the last, so n entries produce n-1
                    // separators.
                    sbQuery.append((i != types.length - 1) ? " OR " : "");
                }
                sbQuery.append(')');
            }

            // The positions 4, 2, 3 stand for TABLE_TYPE, TABLE_SCHEM and TABLE_NAME, and they
            // depend on the select list above keeping that order.
            sbQuery.append(" ORDER BY 4, 2, 3");
            return CachedResultSet.fromQuery(connection, sbQuery.toString());
        } catch (Exception e) {
            throw SQLException.wrap(e, 1393);
        }
    }

    public ResultSet getTableTypes() throws java.sql.SQLException {
        try {
            // Builds the result locally with no server round trip: one column named TABLE_TYPE and
            // four fixed rows. These rows are the type names that getTables recognises, apart from
            // its extra SYNONYM.
            DRDAResultSetMetaData rsmd = DRDADriver.factory.createResultSetMetaData();
            rsmd.initColumns(1);
            rsmd.setColumnDetails(1, 0, 0, 0, 0, 0, "TABLE_TYPE", null);
            CachedResultSet crs = new CachedResultSet(rsmd, connection, connection.log);
            crs.addRow(new Object[]{"ALIAS"});
            crs.addRow(new Object[]{"VIEW"});
            crs.addRow(new Object[]{"TABLE"});
            crs.addRow(new Object[]{"SYSTEM TABLE"});
            return crs;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1394);
        }
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws java.sql.SQLException {
        try {
            boolean nonFirst = false;
            StringBuffer sb = new StringBuffer();
            // The filter text is built once, before the query text, so that the same WHERE/AND
            // fragment can be pasted after each of the seven UNION branches below.
            if (tableNamePattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("(TTNAME LIKE '").append(escapeQuotes(tableNamePattern)).append("')");
            }
            if (schemaPattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("(TCREATOR LIKE '").append(escapeQuotes(schemaPattern)).append("')");
            }
            String filters = sb.toString();
            // Each branch reads SYSIBM.SYSTABAUTH and turns one authority column into one
            // privilege row. IS_GRANTABLE is 'NO' only when that column holds 'N'; every other
            // value reads 'YES'.
            sb = new StringBuffer("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TCREATOR TABLE_SCHEM,"
                    + "TTNAME TABLE_NAME,"
                    + "GRANTOR,"
                    + "GRANTEE,"
                    + "'ALTER'   PRIVILEGE, "
                    + "CASE WHEN ALTERAUTH  ='N' THEN 'NO' ELSE 'YES' END IS_GRANTABLE "
                    + "FROM SYSIBM.SYSTABAUTH");
            sb.append(filters);
            // UNION rather than UNION ALL, so identical rows from different branches are merged
            // into one.
            sb.append(" UNION ");
            sb.append("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TCREATOR TABLE_SCHEM,"
                    + "TTNAME TABLE_NAME,"
                    + "GRANTOR,"
                    + "GRANTEE,"
                    + "'CONTROL' PRIVILEGE, "
                    + "CASE WHEN CONTROLAUTH='N' THEN 'NO' ELSE 'YES' END IS_GRANTABLE "
                    + "FROM SYSIBM.SYSTABAUTH");
            sb.append(filters);
            sb.append(" UNION ");
            sb.append("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TCREATOR TABLE_SCHEM,"
                    + "TTNAME TABLE_NAME,"
                    + "GRANTOR,"
                    + "GRANTEE,"
                    + "'DELETE'  PRIVILEGE, "
                    + "CASE WHEN DELETEAUTH ='N' THEN 'NO' ELSE 'YES' END IS_GRANTABLE "
                    + "FROM SYSIBM.SYSTABAUTH");
            sb.append(filters);
            sb.append(" UNION ");
            sb.append("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TCREATOR TABLE_SCHEM,"
                    + "TTNAME TABLE_NAME,"
                    + "GRANTOR,"
                    + "GRANTEE,"
                    + "'INDEX'   PRIVILEGE, "
                    + "CASE WHEN INDEXAUTH  ='N' THEN 'NO' ELSE 'YES' END IS_GRANTABLE "
                    + "FROM SYSIBM.SYSTABAUTH");
            sb.append(filters);

            sb.append(" UNION ");
            sb.append("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TCREATOR TABLE_SCHEM,"
                    + "TTNAME TABLE_NAME,"
                    + "GRANTOR,"
                    + "GRANTEE,"
                    + "'INSERT'  PRIVILEGE, "
                    + "CASE WHEN INSERTAUTH ='N' THEN 'NO' ELSE 'YES' END IS_GRANTABLE "
                    + "FROM SYSIBM.SYSTABAUTH");
            sb.append(filters);
            sb.append(" UNION ");
            sb.append("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TCREATOR TABLE_SCHEM,"
                    + "TTNAME TABLE_NAME,"
                    + "GRANTOR,"
                    + "GRANTEE,"
                    + "'SELECT'  PRIVILEGE, "
                    + "CASE WHEN SELECTAUTH ='N' THEN 'NO' ELSE 'YES' END IS_GRANTABLE "
                    + "FROM SYSIBM.SYSTABAUTH");
            sb.append(filters);
            sb.append(" UNION ");
            sb.append("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TCREATOR TABLE_SCHEM,"
                    + "TTNAME TABLE_NAME,"
                    + "GRANTOR,"
                    + "GRANTEE,"
                    + "'UPDATE'  PRIVILEGE, "
                    + "CASE WHEN UPDATEAUTH ='N' THEN 'NO' ELSE 'YES' END IS_GRANTABLE "
                    + "FROM SYSIBM.SYSTABAUTH");
            sb.append(filters);
            sb.append(" UNION ");
            sb.append("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TCREATOR TABLE_SCHEM,"
                    + "TTNAME TABLE_NAME,"
                    + "GRANTOR,"
                    + "GRANTEE,"
                    + "'REFERENCES' PRIVILEGE, "
                    + "CASE WHEN REFAUTH ='N' THEN 'NO' ELSE 'YES' END IS_GRANTABLE "
                    + "FROM SYSIBM.SYSTABAUTH");
            sb.append(filters);
            // The positions 2, 3, 6 stand for TABLE_SCHEM, TABLE_NAME and PRIVILEGE, and every
            // branch must keep its columns in the same order for them to hold.
            sb.append(" ORDER BY 2,3,6");
            return CachedResultSet.fromQuery(connection, sb.toString());
        } catch (Exception e) {
            throw SQLException.wrap(e, 1395);
        }
    }

    public String getSystemFunctions() throws java.sql.SQLException {
        // Fixed text that is not read from the server; getStringFunctions and getNumericFunctions
        // work the same way.
        return "APP_NAME,IDENTITY,CASE,ISDATE,CAST,CONVERT,ISNULL,COALESCE,ISNUMERIC,CURRENT_TIMESTAMP,NEWID,CURRENT_USER,NULLIF,DATALENGTH,PARSENAME,@@ERROR,PERMISSIONS,FORMATMESSAGE,@@ROWCOUNT,GETANSINULL,SESSION_USER,HOST_ID,STATS_DATE,HOST_NAME,SYSTEM_USER,IDENT_INCR,@@TRANCOUNT,IDENT_SEED,USER_NAME,@@IDENTITY";
    }

    public String getStringFunctions() throws java.sql.SQLException {
        return "ASCII,REPLICATE,CHAR,REVERSE,CHARINDEX,RIGHT,DIFFERENCE,RTRIM,LEFT,SOUNDEX,LEN,SPACE,LOWER,STR,LTRIM,STUFF,NCHAR,SUBSTRING,PATINDEX,UNICODE,REPLACE,UPPER,QUOTENAME,INSERT,LCASE,REPEAT,UCASE";
    }

    public String getSearchStringEscape() throws java.sql.SQLException {
        // A fixed one-character string. None of the LIKE filters built in this class add an ESCAPE
        // clause, so a caller's pattern reaches the server unchanged apart from doubled quotes.
        return "\u9264";
    }

    public String getSchemaTerm() throws java.sql.SQLException {
        // The JDBC term for the level that the TBCREATOR and CREATOR columns filter on in the
        // catalog queries.
        return "owner";
    }

    public String getSQLKeywords() throws java.sql.SQLException {
        return "backup,break,browse,bulk,checkpoint,clustered,compute,contains,containstable,database,dbcc,deny,disk,distributed,dummy,dump,errlvl,exit,file,fillfactor,freetext,freetexttable,function,holdlock,identity_insert,identitycol,index,kill,lineno,load,nocheck,nonclustered,offsets,opendatasource,openquery,openrowset,openxml,over,percent,plan,print,proc,raiserror,readtext,reconfigure,replication,restore,rowcount,rowguidcol,rule,save,setuser,shutdown,statistics,textsize,top,tran,truncate,tsequal,updatetext,use,waitfor,writetext";
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws java.sql.SQLException {
        // Patterns are uppercased before use, so a pattern of "myproc%" matches procedure names
        // stored starting with MYPROC; a null stays null and adds no filter.
        catalog = toUpperOrNull(catalog);
        schemaPattern = toUpperOrNull(schemaPattern);
        procedureNamePattern = toUpperOrNull(procedureNamePattern);
        try {
            // NUM_INPUT_PARAMS and NUM_OUTPUT_PARAMS are fixed at -1. PROCEDURE_TYPE is 2
            // (procedureReturnsResult) when RESULT_SETS is above 0 and 1 (procedureNoResult)
            // otherwise, so a procedure declaring 3 result sets gets 2.
            StringBuffer sb = new StringBuffer("SELECT CAST(NULL AS VARCHAR(128)) PROCEDURE_CAT, rtrim(PROCSCHEMA) PROCEDURE_SCHEM, PROCNAME PROCEDURE_NAME, -1 NUM_INPUT_PARAMS, -1 NUM_OUTPUT_PARAMS, RESULT_SETS NUM_RESULT_SETS, REMARKS, CASE WHEN RESULT_SETS>0 THEN 2 ELSE 1 END PROCEDURE_TYPE FROM SYSIBM.SYSPROCEDURES");
            boolean nonFirst = false;
            if (procedureNamePattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("PROCNAME LIKE '").append(escapeQuotes(procedureNamePattern)).append('\'');
            }
            if (schemaPattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                // The schema pattern is trimmed and compared against rtrim(PROCSCHEMA), so
                // trailing blanks on either side don't stop a match: "ADMIN " and a stored "ADMIN
                // " meet as ADMIN.
                sb.append("rtrim(PROCSCHEMA) LIKE '").append(escapeQuotes(schemaPattern.trim())).append('\'');
            }
            // Orders by PROCEDURE_SCHEM, then PROCEDURE_NAME.
            sb.append(" ORDER BY 2,3");
            return CachedResultSet.fromQuery(connection, sb.toString());
        } catch (Exception e) {
            throw SQLException.wrap(e, 1401);
        }
    }

    public String getProcedureTerm() throws java.sql.SQLException {
        return "stored procedure";
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws java.sql.SQLException {
        // All four arguments are uppercased first; the schema pattern is additionally trimmed
        // where it is appended.
        catalog = toUpperOrNull(catalog);
        schemaPattern = toUpperOrNull(schemaPattern);
        procedureNamePattern = toUpperOrNull(procedureNamePattern);
        columnNamePattern = toUpperOrNull(columnNamePattern);
        try {
            // INOUT must be tested before IN because 'INOUT' also matches LIKE 'IN%'. With the
            // order reversed, an INOUT parameter would be reported as 1 (procedureColumnIn)
            // instead of 2; OUT gives 4, and anything else gives 0.
            StringBuffer sb = new StringBuffer("SELECT CAST(NULL AS VARCHAR(128)) PROCEDURE_CAT, rtrim(PROCSCHEMA) PROCEDURE_SCHEM, PROCNAME PROCEDURE_NAME, PARMNAME COLUMN_NAME, CASE WHEN PARM_MODE LIKE 'INOUT%' THEN 2 WHEN PARM_MODE LIKE 'IN%' THEN 1 WHEN PARM_MODE LIKE 'OUT%' THEN 4 ELSE 0 END COLUMN_TYPE");
            sb.append(',');
            sb.append(DRDADatabaseMetaData.dataTypeExpression);
            sb.append(',');
            sb.append(DRDADatabaseMetaData.typeNameExpression);
            // PRECISION, RADIX and NULLABLE are constants, 0, 10 and 1, for every parameter
            // whatever its type; LENGTH and SCALE come from the catalog row.
            sb.append(", 0 PRECISION, LENGTH, SCALE, 10 RADIX, 1 NULLABLE, CAST(NULL AS VARCHAR(128)) REMARKS FROM SYSIBM.SYSPROCPARMS");
            boolean nonFirst = false;
            if (procedureNamePattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("PROCNAME LIKE '").append(escapeQuotes(procedureNamePattern)).append('\'');
            }
            if (schemaPattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("rtrim(PROCSCHEMA) LIKE '").append(escapeQuotes(schemaPattern.trim())).append('\'');
            }
            if (columnNamePattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                // The catalog's column, not its COLUMN_NAME alias, which WHERE can't see.
                sb.append("PARMNAME LIKE '").append(escapeQuotes(columnNamePattern)).append('\'');
            }
            // ORDINAL is a catalog column that is not in the select list, used so that each
            // procedure's parameters come back in declaration order after schema and name.
            sb.append(" ORDER BY 2,3,ORDINAL");
            CachedResultSet rs = CachedResultSet.fromQuery(connection, sb.toString());
            // 6 and 5 are the 0-based columns TYPE_NAME and DATA_TYPE of this select list. Keep
            // both in step with the column list.
            rs.fillDataTypes(6, 5);
            return rs;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1403);
        }
    }

    private String toUpperOrNull(String s) {
        // toUpperCase() without a Locale uses the JVM's default locale, so case conversion of
        // letters such as 'i' follows that locale.
        return (s == null) ? null : s.toUpperCase();
    }

    /**
     * Doubles single quotes so the value can be embedded in an SQL string literal.
     */
    private static String escapeQuotes(String s) {
        // Used on every pattern placed inside '...' in the queries. For example O'Brien becomes
        // O''Brien, which the server reads as one quote; a null argument would throw
        // NullPointerException, so callers only pass non-null values.
        return s.replace("'", "''");
    }

    public ResultSet getPrimaryKeys(String catalog, String schemaPattern, String tableNamePattern) throws java.sql.SQLException {
        try {
            // KEYSEQ IS NOT NULL keeps only primary-key columns, and KEYSEQ is passed through as
            // KEY_SEQ. PK_NAME is always null, and nonFirst starts true because the WHERE is
            // already present.
            StringBuffer sb = new StringBuffer("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT, TBCREATOR TABLE_SCHEM, TBNAME TABLE_NAME, NAME COLUMN_NAME, KEYSEQ KEY_SEQ, CAST(NULL AS VARCHAR(128)) PK_NAME FROM SYSIBM.SYSCOLUMNS WHERE KEYSEQ IS NOT NULL");
            boolean nonFirst = true;
            if (tableNamePattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TBNAME LIKE '").append(escapeQuotes(tableNamePattern)).append('\'');
            }
            if (schemaPattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TBCREATOR LIKE '").append(escapeQuotes(schemaPattern)).append('\'');
            }
            // Orders by TABLE_NAME alone, so this clause gives no order for the key columns within
            // one table.
            sb.append(" ORDER BY 3");
            return CachedResultSet.fromQuery(connection, sb.toString());
        } catch (Exception e) {
            throw SQLException.wrap(e, 1404);
        }
    }

    public String getNumericFunctions() throws java.sql.SQLException {
        return "ABS,LOG10,ACOS,PI,ASIN,POWER,ATAN,RADIANS,ATAN2,CEILING,ROUND,COS,SIGN,COT,SIN,DEGREES,SQUARE,EXP,SQRT,FLOOR,TAN,LOG,TRUNCATE";
    }

    public int getMaxUserNameLength() throws java.sql.SQLException {
        try {
            // Like the other name-length limits below, it delegates to getMaxIdentifierLength and
            // so depends on the parsed major version.
            return getMaxIdentifierLength();
        } catch (Exception e) {
            throw SQLException.wrap(e, 1406);
        }
    }

    public int getMaxTablesInSelect() throws java.sql.SQLException {
        // In JDBC a limit of 0 means there is no limit or it is unknown; the other methods
        // returning 0 here follow the same rule.
        return 0;
    }

    public int getMaxTableNameLength() throws java.sql.SQLException {
        try {
            return getMaxIdentifierLength();
        } catch (Exception e) {
            throw SQLException.wrap(e, 1408);
        }
    }

    public int getMaxStatements() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxStatementLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxSchemaNameLength() throws java.sql.SQLException {
        try {
            return getMaxIdentifierLength();
        } catch (Exception e) {
            throw SQLException.wrap(e, 1411);
        }
    }

    public int getMaxRowSize() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxProcedureNameLength() throws java.sql.SQLException {
        try {
            return getMaxIdentifierLength();
        } catch (Exception e) {
            throw SQLException.wrap(e, 1413);
        }
    }

    public int getMaxIndexLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxCursorNameLength() throws java.sql.SQLException {
        // Cursor names are limited to 18 whatever the server version; the name-length limits that
        // delegate to getMaxIdentifierLength change with the version instead.
        return 18;
    }

    public int getMaxConnections() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxColumnsInTable() throws java.sql.SQLException {
        // A fixed column limit per table, not read from the server.
        return 250;
    }

    public int getMaxColumnsInSelect() throws java.sql.SQLException {
        //unlimited
        return 0;
    }

    public int getMaxColumnsInOrderBy() throws java.sql.SQLException {
        // ORDER BY, index and GROUP BY column limits share the fixed value 16.
        return 16;
    }

    public int getMaxColumnsInIndex() throws java.sql.SQLException {
        return 16;
    }

    public int getMaxColumnsInGroupBy() throws java.sql.SQLException {
        return 16;
    }

    public int getMaxColumnNameLength() throws java.sql.SQLException {
        try {
            return getMaxIdentifierLength();
        } catch (Exception e) {
            throw SQLException.wrap(e, 1422);
        }
    }

    public int getMaxCharLiteralLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxCatalogNameLength() throws java.sql.SQLException {
        try {
            return getMaxIdentifierLength();
        } catch (Exception e) {
            throw SQLException.wrap(e, 1424);
        }
    }

    public int getMaxBinaryLiteralLength() throws java.sql.SQLException {
        return 0;
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws java.sql.SQLException {
        try {
            // NON_UNIQUE is 1 only for UNIQUERULE='D'. TYPE is 1 (tableIndexClustered) for a
            // 'CLUS' index and 3 (tableIndexOther) for any other, and CARDINALITY and PAGES are
            // fixed at -1.
            StringBuffer sb = new StringBuffer("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT, TBCREATOR TABLE_SCHEM, TBNAME TABLE_NAME, CASE WHEN UNIQUERULE='D' THEN 1 ELSE 0 END NON_UNIQUE, DEFINER INDEX_QUALIFIER, NAME INDEX_NAME, CASE WHEN INDEXTYPE='CLUS' THEN 1 ELSE 3 END TYPE, COLSEQ ORDINAL_POSITION, COLNAME COLUMN_NAME, COLORDER ASC_OR_DESC, -1 CARDINALITY, -1 PAGES, CAST(NULL AS VARCHAR(128)) FILTER_CONDITION FROM SYSIBM.SYSINDEXES I INNER JOIN SYSIBM.SYSINDEXCOLUSE C ON I.NAME=C.INDNAME");
            // The base query has no WHERE, only an ON condition, so starting with true makes the
            // filters below join that ON clause with AND. They still narrow the inner join in the
            // same way.
            boolean nonFirst = true;
            if (table != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TBNAME LIKE '").append(escapeQuotes(table)).append('\'');
            }
            if (schema != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TBCREATOR LIKE '").append(escapeQuotes(schema)).append('\'');
            }
            // When unique is true, only rows with NON_UNIQUE 0 remain, because the filter is the
            // negation of the 'D' test used for that column.
            if (unique) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("UNIQUERULE<>'D'");
            }
            // The positions 4, 7, 6, 8 stand for NON_UNIQUE, TYPE, INDEX_NAME and
            // ORDINAL_POSITION, the order JDBC asks of getIndexInfo.
            sb.append(" ORDER BY 4,7,6,8");
            return CachedResultSet.fromQuery(connection, sb.toString());
        } catch (Exception e) {
            throw SQLException.wrap(e, 1426);
        }
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws java.sql.SQLException {
        try {
            // The rule columns map C to 0, R to 1, N to 2 and A to 3 (the JDBC importedKey
            // cascade, restrict, set-null and no-action codes), and any other letter gives null.
            // DEFERRABILITY is always 7, importedKeyNotDeferrable. Subquery T resolves an alias
            // (TYPE 'A') to its base schema and name, so foreign keys can be found through an
            // alias name.
            StringBuffer sb = new StringBuffer("SELECT CAST(NULL AS VARCHAR(128)) PKTABLE_CAT,"
                    + "R.REFTBCREATOR PKTABLE_SCHEM,"
                    + "R.REFTBNAME PKTABLE_NAME,"
                    + "PK.COLNAME PKCOLUMN_NAME,"
                    + "CAST(NULL AS VARCHAR(128)) FKTABLE_CAT,"
                    + "T.SCHEMA FKTABLE_SCHEM,"
                    + "T.TABLE FKTABLE_NAME,"
                    + "FK.COLNAME FKCOLUMN_NAME,"
                    + "PK.COLSEQ KEY_SEQ,"
                    + "CAST(CASE UPDATERULE WHEN 'C' THEN 0 WHEN 'R' THEN 1 WHEN 'N' THEN 2 WHEN 'A' THEN 3 END AS SMALLINT) UPDATE_RULE,"
                    + "CAST(CASE DELETERULE WHEN 'C' THEN 0 WHEN 'R' THEN 1 WHEN 'N' THEN 2 WHEN 'A' THEN 3 END AS SMALLINT) DELETE_RULE,"
                    + "FK.CONSTNAME FK_NAME,"
                    + "PK.CONSTNAME PK_NAME,"
                    + "CAST(7 AS SMALLINT) DEFERRABILITY "
                    + "FROM SYSIBM.SYSRELS R, "
                    + "SYSIBM.SYSKEYCOLUSE PK, "
                    + "SYSIBM.SYSKEYCOLUSE FK, "
                    + "(SELECT CASE TA.TYPE WHEN 'A' THEN TA.BASE_SCHEMA ELSE TA.CREATOR END SCHEMA,"
                    + "CASE TA.TYPE WHEN 'A' THEN TA.BASE_NAME ELSE TA.NAME END TABLE "
                    + "FROM SYSIBM.SYSTABLES TA");
            // The filters go inside subquery T, which has no WHERE of its own, so they start with
            // WHERE and match on the name the caller gave, alias or not.
            boolean nonFirst = false;
            if (table != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TA.NAME LIKE '").append(escapeQuotes(table)).append('\'');
            }
            if (schema != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TA.CREATOR LIKE '").append(escapeQuotes(schema)).append('\'');
            }
            // Closes subquery T and joins it as the foreign-key side: relationships in SYSRELS
            // whose own table is T. The two SYSKEYCOLUSE copies are paired by equal COLSEQ, so
            // each result row joins one primary-key column to its matching foreign-key column.
            sb.append(") T WHERE "
                    + "R.CREATOR=T.SCHEMA AND "
                    + "R.TBNAME=T.TABLE AND "
                    + "PK.COLSEQ=FK.COLSEQ AND "
                    + "PK.TBNAME=R.REFTBNAME AND "
                    + "PK.TBCREATOR=R.REFTBCREATOR AND "
                    + "FK.TBNAME=R.TBNAME AND "
                    + "FK.TBCREATOR=R.CREATOR AND "
                    + "PK.CONSTNAME=R.REFKEYNAME AND "
                    + "FK.CONSTNAME=R.RELNAME "
                    + "ORDER BY 1,2,3,9");
            return CachedResultSet.fromQuery(connection, sb.toString());
        } catch (Exception e) {
            throw SQLException.wrap(e, 1427);
        }
    }

    public String getIdentifierQuoteString() throws java.sql.SQLException {
        // The double quote is the character that gives identifiers the mixed-case handling
        // reported by supportsMixedCaseQuotedIdentifiers.
        return "\"";
    }

    public String getExtraNameCharacters() throws java.sql.SQLException {
        // The characters allowed in unquoted names besides letters, digits and underscore.
        return "#@";
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws java.sql.SQLException {
        try {
            // Mirrors getImportedKeys, with T as the referenced side: T's schema and table are
            // matched against REFTBCREATOR and REFTBNAME, and the FK columns come from R's own
            // table.
            StringBuffer sb = new StringBuffer("SELECT CAST(NULL AS VARCHAR(128)) PKTABLE_CAT,"
                    + "T.SCHEMA PKTABLE_SCHEM,"
                    + "T.TABLE PKTABLE_NAME,"
                    + "PK.COLNAME PKCOLUMN_NAME,"
                    + "CAST(NULL AS VARCHAR(128)) FKTABLE_CAT,"
                    + "R.CREATOR FKTABLE_SCHEM,"
                    + "R.TBNAME FKTABLE_NAME,"
                    + "FK.COLNAME FKCOLUMN_NAME,"
                    + "PK.COLSEQ KEY_SEQ,"
                    + "CAST(CASE UPDATERULE WHEN 'C' THEN 0 WHEN 'R' THEN 1 WHEN 'N' THEN 2 WHEN 'A' THEN 3 END AS SMALLINT) UPDATE_RULE,"
                    + "CAST(CASE DELETERULE WHEN 'C' THEN 0 WHEN 'R' THEN 1 WHEN 'N' THEN 2 WHEN 'A' THEN 3 END AS SMALLINT) DELETE_RULE,"
                    + "FK.CONSTNAME FK_NAME,PK.CONSTNAME PK_NAME,"
                    + "CAST(7 AS SMALLINT) DEFERRABILITY "
                    + "FROM SYSIBM.SYSRELS R, "
                    + "SYSIBM.SYSKEYCOLUSE PK, "
                    + "SYSIBM.SYSKEYCOLUSE FK, "
                    + "(SELECT CASE TA.TYPE WHEN 'A' THEN TA.BASE_SCHEMA ELSE TA.CREATOR END SCHEMA,"
                    + "CASE TA.TYPE WHEN 'A' THEN TA.BASE_NAME ELSE TA.NAME END TABLE "
                    + "FROM SYSIBM.SYSTABLES TA");
            boolean nonFirst = false;
            if (table != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TA.NAME LIKE '").append(escapeQuotes(table)).append('\'');
            }
            if (schema != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TA.CREATOR LIKE '").append(escapeQuotes(schema)).append('\'');
            }
            // Orders by positions 5, 6, 7, 9, that is FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME and
            // KEY_SEQ, the order JDBC asks of getExportedKeys.
            sb.append(") T WHERE "
                    + "R.REFTBCREATOR=T.SCHEMA AND "
                    + "R.REFTBNAME=T.TABLE AND "
                    + "PK.COLSEQ=FK.COLSEQ AND "
                    + "PK.TBNAME=R.REFTBNAME AND "
                    + "PK.TBCREATOR=R.REFTBCREATOR AND FK.TBNAME=R.TBNAME AND "
                    + "FK.TBCREATOR=R.CREATOR AND "
                    + "PK.CONSTNAME=R.REFKEYNAME AND "
                    + "FK.CONSTNAME=R.RELNAME "
                    + "ORDER BY 5,6,7,9");
            return CachedResultSet.fromQuery(connection, sb.toString());
        } catch (Exception e) {
            throw SQLException.wrap(e, 1430);
        }
    }

    public String getDriverVersion() throws java.sql.SQLException {
        try {
            // Returns the string built once at class load and never recomputed.
            return driverVersion;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1431);
        }
    }

    public String getDriverName() throws java.sql.SQLException {
        return "Example DRDA Driver";
    }

    public int getDriverMinorVersion() {
        // Asks the driver given to the constructor, not the static defaultVersionMinor behind
        // driverVersion.
        return driver.getMinorVersion();
    }

    public int getDriverMajorVersion() {
        return driver.getMajorVersion();
    }

    public int getDefaultTransactionIsolation() throws java.sql.SQLException {
        // Matches the READ_COMMITTED level, which supportsTransactionIsolationLevel accepts.
        return Connection.TRANSACTION_READ_COMMITTED;
    }

    public String getDatabaseProductVersion() throws java.sql.SQLException {
        // Null until parseProductVersion has run.
        return productVersion;
    }

    public String getDatabaseProductName() throws java.sql.SQLException {
        return productName;
    }

    public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTableName, String foreignCatalog, String foreignSchema, String foreignTableName) throws java.sql.SQLException {
        try {
            // Uses two copies of the alias-resolving subquery: PKT filtered by the primary-side
            // arguments and FKT by the foreign-side ones. A relationship is returned only when its
            // referenced table matches PKT and its own table matches FKT.
            StringBuffer sb = new StringBuffer("SELECT CAST(NULL AS VARCHAR(128)) PKTABLE_CAT,"
                    + "PKT.SCHEMA PKTABLE_SCHEM,"
                    + "PKT.TABLE PKTABLE_NAME,"
                    + "PK.COLNAME PKCOLUMN_NAME,"
                    + "CAST(NULL AS VARCHAR(128)) FKTABLE_CAT,"
                    + "FKT.SCHEMA FKTABLE_SCHEM,"
                    + "FKT.TABLE FKTABLE_NAME,"
                    + "FK.COLNAME FKCOLUMN_NAME,"
                    + "PK.COLSEQ KEY_SEQ,"
                    + "CAST(CASE UPDATERULE WHEN 'C' THEN 0 WHEN 'R' THEN 1 WHEN 'N' THEN 2 WHEN 'A' THEN 3 END AS SMALLINT) UPDATE_RULE,"
                    + "CAST(CASE DELETERULE WHEN 'C' THEN 0 WHEN 'R' THEN 1 WHEN 'N' THEN 2 WHEN 'A' THEN 3 END AS SMALLINT) DELETE_RULE,"
                    + "FK.CONSTNAME FK_NAME,"
                    + "PK.CONSTNAME PK_NAME,"
                    + "CAST(7 AS SMALLINT) DEFERRABILITY "
                    + "FROM SYSIBM.SYSRELS R, "
                    + "SYSIBM.SYSKEYCOLUSE PK, "
                    + "SYSIBM.SYSKEYCOLUSE FK, "
                    + "(SELECT CASE TA.TYPE WHEN 'A' THEN TA.BASE_SCHEMA ELSE TA.CREATOR END SCHEMA,"
                    + "CASE TA.TYPE WHEN 'A' THEN TA.BASE_NAME ELSE TA.NAME END TABLE "
                    + "FROM SYSIBM.SYSTABLES TA");
            boolean nonFirst = false;
            if (primaryTableName != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TA.NAME LIKE '").append(escapeQuotes(primaryTableName)).append('\'');
            }
            if (primarySchema != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TA.CREATOR LIKE '").append(escapeQuotes(primarySchema)).append('\'');
            }
            sb.append(") PKT,(SELECT CASE TA.TYPE WHEN 'A' THEN TA.BASE_SCHEMA ELSE TA.CREATOR END SCHEMA,"
                    + "CASE TA.TYPE WHEN 'A' THEN TA.BASE_NAME ELSE TA.NAME END TABLE "
                    + "FROM SYSIBM.SYSTABLES TA");
            // Reset because the second subquery starts a fresh SELECT with no WHERE. Without the
            // reset its first filter would start with AND and the SQL would be invalid.
            nonFirst = false;
            if (foreignTableName != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TA.NAME LIKE '").append(escapeQuotes(foreignTableName)).append('\'');
            }
            if (foreignSchema != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TA.CREATOR LIKE '").append(escapeQuotes(foreignSchema)).append('\'');
            }
            sb.append(") FKT "
                    + "WHERE R.REFTBCREATOR=PKT.SCHEMA AND "
                    + "R.REFTBNAME=PKT.TABLE AND "
                    + "R.CREATOR=FKT.SCHEMA AND "
                    + "R.TBNAME=FKT.TABLE AND "
                    + "PK.COLSEQ=FK.COLSEQ AND "
                    + "PK.TBNAME=R.REFTBNAME AND "
                    + "PK.TBCREATOR=R.REFTBCREATOR AND "
                    + "FK.TBNAME=R.TBNAME AND "
                    + "FK.TBCREATOR=R.CREATOR AND "
                    + "PK.CONSTNAME=R.REFKEYNAME AND "
                    + "FK.CONSTNAME=R.RELNAME "
                    + "ORDER BY 5,6,7,9");
            return CachedResultSet.fromQuery(connection, sb.toString());
        } catch (Exception e) {
            throw SQLException.wrap(e, 1436);
        }
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws java.sql.SQLException {
        try {
            //convert table and column names to uppercase
            catalog = toUpperOrNull(catalog);
            // Uppercasing makes lower-case patterns match catalog names stored in upper case; a
            // null pattern stays null and adds no filter.
            schemaPattern = toUpperOrNull(schemaPattern);
            tableNamePattern = toUpperOrNull(tableNamePattern);
            columnNamePattern = toUpperOrNull(columnNamePattern);

            // Column order must stay as the JDBC getColumns layout, because the ORDER BY and
            // fillDataTypes below use positions.
            StringBuffer sb = new StringBuffer("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TBCREATOR TABLE_SCHEM,"
                    + "TBNAME TABLE_NAME,"
                    + "NAME COLUMN_NAME,"
                    + "CAST(0 AS SMALLINT) DATA_TYPE,");
            // For example a VARCHAR column with CODEPAGE 0 is reported as "VARCHAR () FOR BIT
            // DATA", while the same column with a non-zero code page stays "VARCHAR".
            sb.append(DRDADatabaseMetaData.typeNameExpression);
            sb.append(',');
            // For example an INTEGER column reports COLUMN_SIZE 10 and a TIMESTMP column 26, while
            // a VARCHAR(40) falls to the ELSE branch and reports its LENGTH, 40.
            sb.append(DRDADatabaseMetaData.columnSizeExpression);
            sb.append(',');
            // NUM_PREC_RADIX is 10 only for DECIMAL and NUMERIC and null otherwise. NULLS='N'
            // gives NULLABLE 0 and IS_NULLABLE 'NO', anything else 1 and 'YES', and
            // ORDINAL_POSITION is COLNO+1, so the first column (COLNO 0) reports 1.
            sb.append("LENGTH BUFFER_LENGTH,"
                    + "SCALE DECIMAL_DIGITS,"
                    + "CASE WHEN TYPENAME IN ('DECIMAL','NUMERIC') THEN 10 ELSE NULL END NUM_PREC_RADIX,"
                    + "CASE NULLS WHEN 'N' THEN 0 "
                    + "ELSE 1 END NULLABLE,"
                    + "REMARKS,"
                    + "DEFAULT COLUMN_DEF,"
                    + "CAST(NULL AS SMALLINT) SQL_DATA_TYPE,"
                    + "CAST(NULL AS SMALLINT) SQL_DATETIME_SUB,"
                    + "LONGLENGTH CHAR_OCTET_LENGTH,"
                    + "COLNO+1 ORDINAL_POSITION,"
                    + "CASE NULLS WHEN 'N' THEN 'NO' "
                    + "ELSE 'YES' END IS_NULLABLE,"
                    + "CAST(NULL AS VARCHAR(128)) SCOPE_CATLOG,"
                    + "CAST(NULL AS VARCHAR(128)) SCOPE_SCHEMA,"
                    + "CAST(NULL AS VARCHAR(128)) SCOPE_TABLE,"
                    + "CAST(NULL AS VARCHAR(128)) SOURCE_DATA_TYPE FROM SYSIBM.SYSCOLUMNS");
            // Starts false because SYSIBM.SYSCOLUMNS is queried with no WHERE of its own.
            boolean nonFirst = false;
            if (tableNamePattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TBNAME LIKE '").append(escapeQuotes(tableNamePattern)).append('\'');
            }
            if (schemaPattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TBCREATOR LIKE '").append(escapeQuotes(schemaPattern)).append('\'');
            }
            if (columnNamePattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("NAME LIKE '").append(escapeQuotes(columnNamePattern)).append('\'');
            }
            // Position 17 is ORDINAL_POSITION (COLNO+1) in the select list above. Inserting or
            // removing a column before it changes what this clause sorts on.
            sb.append(" ORDER BY 2,3,17");
            CachedResultSet rs = CachedResultSet.fromQuery(connection, sb.toString());
            // 5 and 4 are the 0-based columns TYPE_NAME and DATA_TYPE here. Keep both in step with
            // the select list.
            rs.fillDataTypes(5, 4);
            return rs;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1437);
        }
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws java.sql.SQLException {
        try {
            // Starts true because every UNION branch below already has a WHERE clause, so the
            // shared filter fragment must begin with AND.
            boolean nonFirst = true;
            StringBuffer sb = new StringBuffer();
            if (table != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TBNAME LIKE '").append(escapeQuotes(table)).append('\'');
            }
            if (schema != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("TBCREATOR LIKE '").append(escapeQuotes(schema)).append('\'');
            }
            if (columnNamePattern != null) {
                nonFirst = appendConnector(nonFirst, sb);
                sb.append("NAME LIKE '").append(escapeQuotes(columnNamePattern)).append('\'');
            }
            String filters = sb.toString();
            // Only grants with GRANTEETYPE='U' are listed. Each table-level grant is repeated for
            // every column of its table through the join on TBCREATOR and TBNAME, and the filters
            // use unqualified names, which resolve to SYSCOLUMNS C.
            sb = new StringBuffer("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TBCREATOR TABLE_SCHEM,"
                    + "TBNAME TABLE_NAME,"
                    + "NAME COLUMN_NAME,"
                    + "GRANTOR,"
                    + "GRANTEE,"
                    + "'INSERT'  PRIVILEGE, "
                    + "CASE WHEN INSERTAUTH ='N' THEN 'NO' ELSE 'YES' END IS_GRANTABLE "
                    + "FROM SYSIBM.SYSTABAUTH T,SYSIBM.SYSCOLUMNS C "
                    + "WHERE T.GRANTEETYPE='U' AND "
                    + "C.TBCREATOR=T.TCREATOR AND "
                    + "C.TBNAME=T.TTNAME");
            sb.append(filters);
            sb.append(" UNION ");
            sb.append("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TBCREATOR TABLE_SCHEM,"
                    + "TBNAME TABLE_NAME,"
                    + "NAME COLUMN_NAME,"
                    + "GRANTOR,"
                    + "GRANTEE,"
                    + "'REFERENCES' PRIVILEGE, "
                    + "CASE WHEN REFAUTH ='N' THEN 'NO' ELSE 'YES' END IS_GRANTABLE FROM SYSIBM.SYSTABAUTH T,SYSIBM.SYSCOLUMNS C WHERE T.GRANTEETYPE='U' AND C.TBCREATOR=T.TCREATOR AND C.TBNAME=T.TTNAME");
            sb.append(filters);
            sb.append(" UNION ");
            sb.append("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TBCREATOR TABLE_SCHEM,"
                    + "TBNAME TABLE_NAME,"
                    + "NAME COLUMN_NAME,"
                    + "GRANTOR,"
                    + "GRANTEE,"
                    + "'SELECT'  PRIVILEGE, "
                    + "CASE WHEN SELECTAUTH ='N' THEN 'NO' ELSE 'YES' END IS_GRANTABLE "
                    + "FROM SYSIBM.SYSTABAUTH T,SYSIBM.SYSCOLUMNS C "
                    + "WHERE T.GRANTEETYPE='U' AND "
                    + "C.TBCREATOR=T.TCREATOR AND "
                    + "C.TBNAME=T.TTNAME");
            sb.append(filters);

            sb.append(" UNION ");
            sb.append("SELECT CAST(NULL AS VARCHAR(128)) TABLE_CAT,"
                    + "TBCREATOR TABLE_SCHEM,"
                    + "TBNAME TABLE_NAME,"
                    + "NAME COLUMN_NAME,"
                    + "GRANTOR,"
                    + "GRANTEE,"
                    + "'UPDATE'  PRIVILEGE, "
                    + "CASE WHEN UPDATEAUTH ='N' THEN 'NO' ELSE 'YES' END IS_GRANTABLE "
                    + "FROM SYSIBM.SYSTABAUTH T,SYSIBM.SYSCOLUMNS C "
                    + "WHERE T.GRANTEETYPE='U' AND "
                    + "C.TBCREATOR=T.TCREATOR AND "
                    + "C.TBNAME=T.TTNAME");
            sb.append(filters);
            // The positions 4, 7 stand for COLUMN_NAME and PRIVILEGE, the order JDBC asks of
            // getColumnPrivileges.
            sb.append(" ORDER BY 4,7");
            return CachedResultSet.fromQuery(connection, sb.toString());
        } catch (Exception e) {
            throw SQLException.wrap(e, 1438);
        }
    }

    public ResultSet getCatalogs() throws java.sql.SQLException {
        try {
            // Built locally with one TABLE_CAT column and exactly one row, holding the
            // connection's database name; the server is not queried.
            DRDAResultSetMetaData rsm = DRDADriver.factory.createResultSetMetaData();
            rsm.initColumns(1);
            rsm.setColumnDetails(1, 448, 20, 0, 0, 1208, "TABLE_CAT", null);
            CachedResultSet rs = new CachedResultSet(rsm, connection, connection.log);
            rs.addRow(new Object[]{connection.database});
            return rs;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1439);
        }
    }

    public String getCatalogTerm() throws java.sql.SQLException {
        return "database";
    }

    public String getCatalogSeparator() throws java.sql.SQLException {
        return ".";
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws java.sql.SQLException {
        return false;
    }

    public boolean dataDefinitionIgnoredInTransactions() throws java.sql.SQLException {
        return false;
    }

    public boolean dataDefinitionCausesTransactionCommit() throws java.sql.SQLException {
        return false;
    }

    public boolean allTablesAreSelectable() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean allProceduresAreCallable() throws java.sql.SQLException {
        return alwaysTrue;
    }

    private int getMaxIdentifierLength() throws java.sql.SQLException {
        try {
            // A server older than major version 7 gets 30, later ones 128. For example a parsed
            // "SQL06010" gives 6 and so 30, "SQL09075" gives 9 and so 128, and an unparsed version
            // (0) gives 30.
            return (databaseMajorVersion < 7) ? 30 : 128;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1447);
        }
    }

    public boolean supportsResultSetType(int type) throws java.sql.SQLException {
        try {
            // Accepts any int from TYPE_FORWARD_ONLY (1003) up to 1006 inclusive, the three
            // standard JDBC types among them; for example 1002 or 1007 gives false.
            return (type < ResultSet.TYPE_FORWARD_ONLY || 1006 < type) ? false : true;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1448);
        }
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws java.sql.SQLException {
        try {
            // Checks in order: type in range, concurrency between CONCUR_READ_ONLY (1007) and
            // 1010, then the one forbidden pair. For example TYPE_SCROLL_INSENSITIVE with
            // CONCUR_UPDATABLE gives false, while TYPE_FORWARD_ONLY with CONCUR_UPDATABLE gives
            // true.
            if (!this.supportsResultSetType(type)) {
                // if type is invalid, this is the false/not error
                return false;
            } else if (concurrency < ResultSet.CONCUR_READ_ONLY || 1010 < concurrency) {
                // if concurrency is invalid, this is the false/not error
                return false;
            } else if (type == ResultSet.TYPE_SCROLL_INSENSITIVE && concurrency != ResultSet.CONCUR_READ_ONLY) {
                return false;
            } else {
                // the only thing left is to return true
                return true;
            }
        } catch (Exception e) {
            throw SQLException.wrap(e, 1449);
        }
    }

    public boolean ownUpdatesAreVisible(int type) throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean ownDeletesAreVisible(int type) throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean ownInsertsAreVisible(int type) throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean othersUpdatesAreVisible(int type) throws java.sql.SQLException {
        try {
            switch (type) {
                // Only TYPE_SCROLL_INSENSITIVE hides others' updates; every other int, including
                // values that are not valid types, falls through to true. othersDeletesAreVisible
                // follows the same rule.
                case (ResultSet.TYPE_SCROLL_INSENSITIVE):
                    return false;
            }
            return alwaysTrue;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1453);
        }
    }

    public boolean othersDeletesAreVisible(int type) throws java.sql.SQLException {
        try {
            switch (type) {
                case (ResultSet.TYPE_SCROLL_INSENSITIVE):
                    return false;
            }
            return alwaysTrue;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1454);
        }
    }

    public boolean othersInsertsAreVisible(int type) throws java.sql.SQLException {
        try {
            switch (type) {
                // The opposite default to the two methods above: only the value 1006 reports
                // others' inserts as visible, and every other type, TYPE_SCROLL_SENSITIVE
                // included, gets false.
                case 1006:
                    return true;
            }
            return false;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1455);
        }
    }

    public boolean updatesAreDetected(int type) throws java.sql.SQLException {
        // Detection answers ignore the type argument: deletes are reported as detected for every
        // type, updates and inserts for none.
        return false;
    }

    public boolean deletesAreDetected(int type) throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean insertsAreDetected(int type) throws java.sql.SQLException {
        return false;
    }

    public boolean supportsBatchUpdates() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws java.sql.SQLException {
        try {
            //return an empty resultset
            return CachedResultSet.fromQuery(connection, "SELECT '' TYPE_CAT, '' TYPE_SCHEM, '' TYPE_NAME, '' CLASS_NAME, '' DATA_TYPE, '' REMARKS WHERE 1=0");
        } catch (Exception e) {
            throw SQLException.wrap(e, 1460);
        }
    }

    public Connection getConnection() throws java.sql.SQLException {
        try {
            return connection;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1461);
        }
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws java.sql.SQLException {
        try {
            // The not-supported exception thrown here is caught by this method's own catch and
            // passed through wrap with the method's code.
            throw SQLException.notSupported("getAttributes");
        } catch (Exception e) {
            throw SQLException.wrap(e, 1462);
        }
    }

    public int getDatabaseMajorVersion() throws java.sql.SQLException {
        try {
            return databaseMajorVersion;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1463);
        }
    }

    public int getDatabaseMinorVersion() throws java.sql.SQLException {
        try {
            return databaseMinorVersion;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1464);
        }
    }

    public int getJDBCMajorVersion() throws java.sql.SQLException {
        return 3;
    }

    public int getJDBCMinorVersion() throws java.sql.SQLException {
        return 0;
    }

    public int getSQLStateType() throws java.sql.SQLException {
        // Declares that SQLState values follow the SQL99 convention, using the constant from the
        // DatabaseMetaData interface.
        return sqlStateSQL99;
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws java.sql.SQLException {
        try {
            // Unlike most lookups, this runs on a new statement from the factory rather than
            // through CachedResultSet. The condition 0<>0 is always false, so only the four column
            // names come back.
            return DRDADriver.factory.createStatement(connection).executeQuery("SELECT '' TABLE_CAT, '' TABLE_SCHEM, '' TABLE_NAME, '' SUPERTABLE_NAME WHERE 0<>0");
        } catch (Exception e) {
            throw SQLException.wrap(e, 1468);
        }
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws java.sql.SQLException {
        try {
            // No supertypes are reported: the columns of the answer, without rows.
            return DRDADriver.factory.createStatement(connection).executeQuery("SELECT CAST(NULL AS VARCHAR(128)) TYPE_CAT, "
                    + "CAST(NULL AS VARCHAR(128)) TYPE_SCHEM, CAST(NULL AS VARCHAR(128)) TYPE_NAME, CAST(NULL AS VARCHAR(128)) SUPERTYPE_CAT, "
                    + "CAST(NULL AS VARCHAR(128)) SUPERTYPE_SCHEM, CAST(NULL AS VARCHAR(128)) SUPERTYPE_NAME FROM SYSIBM.SYSDUMMY1 WHERE 0<>0");
        } catch (Exception e) {
            throw SQLException.wrap(e, 1469);
        }
    }

    public int getResultSetHoldability() throws java.sql.SQLException {
        // Matches supportsResultSetHoldability, which accepts every holdability value.
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    public boolean supportsResultSetHoldability(int holdability) throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsGetGeneratedKeys() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsMultipleOpenResults() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsSavepoints() throws java.sql.SQLException {
        // Savepoints and named parameters are reported unsupported, while batch updates and
        // generated keys are reported supported.
        return false;
    }

    public boolean supportsNamedParameters() throws java.sql.SQLException {
        return false;
    }

    public boolean locatorsUpdateCopy() throws java.sql.SQLException {
        return alwaysTrue;
    }

    public boolean supportsStatementPooling() throws java.sql.SQLException {
        return false;
    }

    private boolean appendConnector(boolean nonFirst, StringBuffer sb) throws java.sql.SQLException {
        try {
            // Returns true in every case. The first call appends " WHERE " and later calls append
            // " AND ", so three filters give WHERE a AND b AND c; callers must store the result
            // back into their flag, as each caller does.
            if (nonFirst) {
                sb.append(" AND ");
            } else {
                nonFirst = true;
                sb.append(" WHERE ");
            }
            return nonFirst;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1478);
        }
    }

    public ResultSet getSchemas() throws java.sql.SQLException {
        try {
            // Lists every schema from SYSCAT.SCHEMATA with no filter and no ORDER BY, so rows come
            // back in whatever order the server returns them.
            String query = "SELECT SCHEMANAME TABLE_SCHEM,CAST(NULL AS VARCHAR(128)) TABLE_CAT FROM SYSCAT.SCHEMATA";
            return CachedResultSet.fromQuery(connection, query);
        } catch (Exception e) {
            throw SQLException.wrap(e, 1479);
        }
    }

    public ResultSet getBestRowIdentifier(String catalog, String schemaPattern, String tableNamePattern, int scope, boolean row) throws java.sql.SQLException {
        return null;
    }

    public ResultSet getTypeInfo() throws java.sql.SQLException {
        try {
            // The select list renames JDBC_DATA_TYPE and AUTO_UNIQUE_VALUE so the result carries
            // the JDBC column names. The 18 columns are in the same order as the static metadata
            // built by getStaticTypeInfo.
            String query = "SELECT TYPE_NAME,JDBC_DATA_TYPE DATA_TYPE,COLUMN_SIZE,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE,CASE_SENSITIVE,SEARCHABLE,UNSIGNED_ATTRIBUTE,FIXED_PREC_SCALE,AUTO_UNIQUE_VALUE AUTO_INCREMENT,LOCAL_TYPE_NAME,MINIMUM_SCALE,MAXIMUM_SCALE,SQL_DATA_TYPE,SQL_DATETIME_SUB,NUM_PREC_RADIX FROM SYSIBM.SQLTYPEINFO";
            // The GRAPHIC types are excluded unless sbcsCcsid is 1208. getStaticTypeInfo uses the
            // same condition, and the two must stay in step.
            if (connection.sbcsCcsid != 1208) { //no graphics
                // With an sbcsCcsid other than 1208, every type whose name contains GRAPHIC is
                // dropped. VARGRAPHIC and LONG VARGRAPHIC fall under the same pattern.
                query += " WHERE NOT TYPE_NAME LIKE '%GRAPHIC%'";
            }
            query += " ORDER BY DATA_TYPE";
            return CachedResultSet.fromQuery(connection, query);
        } catch (java.sql.SQLException s) {
            connection.log.println(s.getMessage());
            connection.log.println("returning static type info");
            return getStaticTypeInfo();
        } catch (Exception e) {
            throw SQLException.wrap(e, 1481);
        }
    }

    private final ResultSet getStaticTypeInfo() {
        // Builds a local 18-column result whose names and order match the query in getTypeInfo, so
        // callers read either source by the same positions.
        DRDAResultSetMetaData rsm = DRDADriver.factory.createResultSetMetaData();
        rsm.initColumns(18);
        rsm.setColumnDetails(1, 448, 128, 0, 0, 1208, "TYPE_NAME", null);
        rsm.setColumnDetails(2, 500, 2, 0, 0, 0, "DATA_TYPE", null);
        rsm.setColumnDetails(3, 497, 4, 0, 0, 0, "COLUMN_SIZE", null);
        rsm.setColumnDetails(4, 449, 128, 0, 0, 1208, "LITERAL_PREFIX", null);
        rsm.setColumnDetails(5, 449, 128, 0, 0, 1208, "LITERAL_SUFFIX", null);
        rsm.setColumnDetails(6, 449, 128, 0, 0, 1208, "CREATE_PARAMS", null);
        rsm.setColumnDetails(7, 501, 2, 0, 0, 0, "NULLABLE", null);
        rsm.setColumnDetails(8, 501, 2, 0, 0, 0, "CASE_SENSITIVE", null);
        rsm.setColumnDetails(9, 501, 2, 0, 0, 0, "SEARCHABLE", null);
        rsm.setColumnDetails(10, 501, 2, 0, 0, 0, "UNSIGNED_ATTRIBUTE", null);
        rsm.setColumnDetails(11, 501, 2, 0, 0, 0, "FIXED_PREC_SCALE", null);
        rsm.setColumnDetails(12, 501, 2, 0, 0, 0, "AUTO_INCREMENT", null);
        rsm.setColumnDetails(13, 449, 128, 0, 0, 1208, "LOCAL_TYPE_NAME", null);
        rsm.setColumnDetails(14, 501, 2, 0, 0, 0, "MINIMUM_SCALE", null);
        rsm.setColumnDetails(15, 501, 2, 0, 0, 0, "MAXIMUM_SCALE", null);
        rsm.setColumnDetails(16, 497, 4, 0, 0, 0, "SQL_DATA_TYPE", null);
        rsm.setColumnDetails(17, 497, 4, 0, 0, 0, "SQL_DATETIME_SUB", null);
        rsm.setColumnDetails(18, 497, 4, 0, 0, 0, "NUM_PREC_RADIX", null);
        CachedResultSet crs = new CachedResultSet(rsm, connection, connection.log);
        // Rows are added in ascending java.sql.Types order (BIGINT -5 first, DBCLOB 2005 last),
        // matching the ORDER BY DATA_TYPE of the query; a new row must go in at its place. The
        // NULLABLE, SEARCHABLE and related values use the typeNullable and typePred... constants
        // of the DatabaseMetaData interface.
        crs.addRow(new Object[]{"BIGINT", new Integer(Types.BIGINT), new Integer(20), null, null, null, new Integer(typeNullable), new Integer(0), new Integer(typePredBasic), new Integer(0), new Integer(1), new Integer(0), null, new Integer(0), new Integer(0), new Integer(Types.BIGINT), null, new Integer(10)});
        crs.addRow(new Object[]{"LONG VARCHAR FOR BIT DATA", new Integer(Types.LONGVARBINARY), new Integer(32700), "'", "'", null, new Integer(typeNullable), new Integer(0), new Integer(typePredNone), null, new Integer(0), null, null, null, null, new Integer(Types.LONGVARBINARY), null, null});
        crs.addRow(new Object[]{"VARCHAR () FOR BIT DATA", new Integer(Types.VARBINARY), new Integer(32762), "'", "'", "LENGTH", new Integer(typeNullable), new Integer(0), new Integer(typeSearchable), null, new Integer(0), null, null, null, null, new Integer(Types.VARBINARY), null, null});
        crs.addRow(new Object[]{"CHAR () FOR BIT DATA", new Integer(Types.BINARY), new Integer(254), "'", "'", "LENGTH", new Integer(typeNullable), new Integer(0), new Integer(typeSearchable), null, new Integer(0), null, null, null, null, new Integer(Types.BINARY), null, null});
        crs.addRow(new Object[]{"LONG VARCHAR", new Integer(Types.LONGVARCHAR), new Integer(32700), "'", "'", "LENGTH", new Integer(typeNullable), new Integer(1), new Integer(typePredChar), null, new Integer(0), null, null, null, null, new Integer(Types.LONGVARCHAR), null, null});
        // The graphic rows are added only when sbcsCcsid is 1208, the same test getTypeInfo uses
        // to filter the query.
        if (connection.sbcsCcsid == 1208) {
            // The graphic types reuse the JDBC codes of their character counterparts in DATA_TYPE,
            // LONGVARCHAR here and CHAR and VARCHAR below, while their SQL_DATA_TYPE values
            // differ.
            crs.addRow(new Object[]{"LONG VARGRAPHIC", new Integer(Types.LONGVARCHAR), new Integer(16350), "G'", "'", null, new Integer(typeNullable), new Integer(0), new Integer(typePredChar), null, new Integer(0), null, null, null, null, new Integer(-97), null, null});
        }
        crs.addRow(new Object[]{"CHAR", new Integer(Types.CHAR), new Integer(254), "'", "'", "LENGTH", new Integer(typeNullable), new Integer(1), new Integer(typeSearchable), null, new Integer(0), null, null, null, null, new Integer(Types.CHAR), null, null});
        if (connection.sbcsCcsid == 1208) {
            crs.addRow(new Object[]{"GRAPHIC", new Integer(Types.CHAR), new Integer(127), "G'", "'", "LENGTH", new Integer(typeNullable), new Integer(0), new Integer(typeSearchable), null, new Integer(0), null, null, null, null, new Integer(-95), null, null});
        }
        crs.addRow(new Object[]{"DECIMAL", new Integer(Types.DECIMAL), new Integer(31), null, null, "PRECISION,SCALE", new Integer(typeNullable), new Integer(0), new Integer(typePredBasic), new Integer(0), new Integer(0), new Integer(0), null, new Integer(0), new Integer(31), new Integer(Types.DECIMAL), null, new Integer(10)});
        crs.addRow(new Object[]{"INTEGER", new Integer(Types.INTEGER), new Integer(10), null, null, null, new Integer(typeNullable), new Integer(0), new Integer(typePredBasic), new Integer(0), new Integer(1), new Integer(0), null, new Integer(0), new Integer(0), new Integer(Types.INTEGER), null, new Integer(10)});
        crs.addRow(new Object[]{"SMALLINT", new Integer(Types.SMALLINT), new Integer(5), null, null, null, new Integer(typeNullable), new Integer(0), new Integer(typePredBasic), new Integer(0), new Integer(1), new Integer(0), null, new Integer(0), new Integer(0), new Integer(Types.SMALLINT), null, new Integer(10)});
        crs.addRow(new Object[]{"REAL", new Integer(Types.REAL), new Integer(24), null, null, null, new Integer(typeNullable), new Integer(0), new Integer(typePredBasic), new Integer(0), new Integer(0), new Integer(0), null, new Integer(0), new Integer(0), new Integer(Types.REAL), null, new Integer(2)});
        crs.addRow(new Object[]{"DOUBLE", new Integer(Types.DOUBLE), new Integer(53), null, null, null, new Integer(typeNullable), new Integer(0), new Integer(typePredBasic), new Integer(0), new Integer(0), new Integer(0), null, new Integer(0), new Integer(0), new Integer(Types.DOUBLE), null, new Integer(2)});
        crs.addRow(new Object[]{"VARCHAR", new Integer(Types.VARCHAR), new Integer(4000), "'", "'", "LENGTH", new Integer(typeNullable), new Integer(1), new Integer(typeSearchable), null, new Integer(0), null, null, null, null, new Integer(Types.VARCHAR), null, null});
        if (connection.sbcsCcsid == 1208) {
            crs.addRow(new Object[]{"VARGRAPHIC", new Integer(Types.VARCHAR), new Integer(16336), "G'", "'", "LENGTH", new Integer(typeNullable), new Integer(0), new Integer(typeSearchable), null, new Integer(0), null, null, null, null, new Integer(-96), null, null});
        }
        crs.addRow(new Object[]{"DATALINK", new Integer(Types.DATALINK), new Integer(254), null, null, null, new Integer(typeNullable), new Integer(0), new Integer(typePredNone), null, new Integer(0), null, null, null, null, new Integer(-400), null, null});
        // DATE, TIME and TIMESTAMP share SQL_DATA_TYPE 9 and are told apart by SQL_DATETIME_SUB 1,
        // 2 and 3. TIMESTAMP alone has scale 6 as both minimum and maximum.
        crs.addRow(new Object[]{"DATE", new Integer(Types.DATE), new Integer(10), "'", "'", null, new Integer(typeNullable), new Integer(0), new Integer(typePredBasic), null, new Integer(0), null, null, null, null, new Integer(9), new Integer(1), null});
        crs.addRow(new Object[]{"TIME", new Integer(Types.TIME), new Integer(8), "'", "'", null, new Integer(typeNullable), new Integer(0), new Integer(typePredBasic), null, new Integer(0), null, null, new Integer(0), new Integer(0), new Integer(9), new Integer(2), null});
        crs.addRow(new Object[]{"TIMESTAMP", new Integer(Types.TIMESTAMP), new Integer(26), "'", "'", null, new Integer(typeNullable), new Integer(0), new Integer(typePredBasic), null, new Integer(0), null, null, new Integer(6), new Integer(6), new Integer(9), new Integer(3), null});
        // The DISTINCT row carries only a name and a JDBC type code; every other column is null.
        crs.addRow(new Object[]{"DISTINCT", new Integer(Types.DISTINCT), null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null});
        // BLOB and CLOB report Integer.MAX_VALUE as COLUMN_SIZE, while DBCLOB reports 1073741823.
        crs.addRow(new Object[]{"BLOB", new Integer(Types.BLOB), new Integer(Integer.MAX_VALUE), null, null, "LENGTH", new Integer(typeNullable), new Integer(0), new Integer(typePredChar), null, new Integer(0), null, null, null, null, new Integer(-98), null, null});
        crs.addRow(new Object[]{"CLOB", new Integer(Types.CLOB), new Integer(Integer.MAX_VALUE), "'", "'", "LENGTH", new Integer(typeNullable), new Integer(1), new Integer(typePredChar), null, new Integer(0), null, null, null, null, new Integer(-99), null, null});
        crs.addRow(new Object[]{"DBCLOB", new Integer(Types.CLOB), new Integer(1073741823), "'", "'", "LENGTH", new Integer(typeNullable), new Integer(1), new Integer(typePredChar), null, new Integer(0), null, null, null, null, new Integer(-350), null, null});
        return crs;
    }

    /**
     * Stores the product version. For versions of the form SQLvvrrmm the major,
     * minor and release numbers are parsed from it as well.
     */
    void parseProductVersion(String productVersion) throws java.sql.SQLException {
        // The version string is stored first, so getDatabaseProductVersion returns it even when
        // the numbers can't be parsed. A null argument throws at startsWith, and that error is
        // wrapped.
        try {
            this.productVersion = productVersion;
            // Only strings beginning with "SQL" are parsed; any other text leaves the three
            // numbers at their previous values.
            if (productVersion.startsWith("SQL")) {
                try {
                    // Two digits each for major and minor and the rest for the release level. For
                    // example "SQL09075" gives major 9, minor 7 and release 5. A short or
                    // non-numeric string stops at the first failing step, and the numbers stored
                    // before it keep their new values.
                    databaseMajorVersion = Integer.parseInt(productVersion.substring(3, 5));
                    databaseMinorVersion = Integer.parseInt(productVersion.substring(5, 7));
                    databaseReleaseLevel = Integer.parseInt(productVersion.substring(7));
                } catch (Exception e) {
                    //unknown Version
                }
            }
        } catch (Exception e) {
            throw SQLException.wrap(e, 1482);
        }
    }

    // JDBC 4 members.
    public boolean autoCommitFailureClosesAllResultSets() throws java.sql.SQLException {
        // These JDBC 4 answers are fixed; like the not-supported methods below, they do not query
        // the server.
        return false;
    }

    public boolean generatedKeyAlwaysReturned() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws java.sql.SQLException {
        return false;
    }

    public java.sql.RowIdLifetime getRowIdLifetime() throws java.sql.SQLException {
        return java.sql.RowIdLifetime.ROWID_UNSUPPORTED;
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws java.sql.SQLException {
        // Only the no-argument getSchemas is answered; this overload with catalog and pattern
        // always throws.
        throw SQLException.notSupported("getSchemas");
    }

    public ResultSet getClientInfoProperties() throws java.sql.SQLException {
        throw SQLException.notSupported("getClientInfoProperties");
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws java.sql.SQLException {
        throw SQLException.notSupported("getFunctions");
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws java.sql.SQLException {
        throw SQLException.notSupported("getFunctionColumns");
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws java.sql.SQLException {
        throw SQLException.notSupported("getPseudoColumns");
    }

    public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
        // True for any interface or class this object is an instance of, such as DatabaseMetaData
        // itself.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
        // Returns this object cast to the requested type. Unwrapping to anything it does not
        // implement throws a not-supported error naming that type.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw SQLException.notSupported("unwrap " + iface.getName());
    }
}
