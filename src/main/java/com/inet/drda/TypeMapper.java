package com.inet.drda;

import java.sql.Types;

/**
 * Maps the DB2 SQLTYPE of a column or parameter (as described in an SQLDA) to its JDBC type, its
 * type name and the Java class of its values. The low bit of an SQLTYPE only marks it as nullable
 * and is ignored. FLOAT (480) is told apart by its length: 4 bytes is REAL, 8 bytes is DOUBLE.
 */
class TypeMapper {

    private TypeMapper() {
    }

    static int getJdbcType(int sqlType, int size) {
        switch (sqlType & ~1) {
            case 384: return Types.DATE;
            case 388: return Types.TIME;
            case 392: return Types.TIMESTAMP;
            case 404: return Types.BLOB;
            case 408:
            case 412: return Types.CLOB;
            case 448:
            case 464: return Types.VARCHAR;
            case 452:
            case 468: return Types.CHAR;
            case 456:
            case 472: return Types.LONGVARCHAR;
            case 480: return size == 4 ? Types.REAL : Types.DOUBLE;
            case 484: return Types.DECIMAL;
            case 488: return Types.NUMERIC;
            case 492: return Types.BIGINT;
            case 496: return Types.INTEGER;
            case 500: return Types.SMALLINT;
            case 908: return Types.VARBINARY;
            case 912: return Types.BINARY;
            case 2436: return Types.BOOLEAN;
            default: return Types.OTHER;
        }
    }

    static String getTypeName(int sqlType, int size) {
        switch (sqlType & ~1) {
            case 384: return "DATE";
            case 388: return "TIME";
            case 392: return "TIMESTAMP";
            case 404: return "BLOB";
            case 408: return "CLOB";
            case 412: return "DBCLOB";
            case 448: return "VARCHAR";
            case 452: return "CHAR";
            case 456: return "LONG VARCHAR";
            case 464: return "VARGRAPHIC";
            case 468: return "GRAPHIC";
            case 472: return "LONG VARGRAPHIC";
            case 480: return size == 4 ? "REAL" : "DOUBLE";
            case 484: return "DECIMAL";
            case 488: return "NUMERIC";
            case 492: return "BIGINT";
            case 496: return "INTEGER";
            case 500: return "SMALLINT";
            case 908: return "VARBINARY";
            case 912: return "BINARY";
            case 2436: return "BOOLEAN";
            default: return "SQLTYPE " + sqlType;
        }
    }

    /**
     * The class follows the JDBC type as the JDBC specification maps it for getObject.
     */
    static Class getJavaClass(int sqlType, int size) {
        switch (getJdbcType(sqlType, size)) {
            case Types.DATE: return java.sql.Date.class;
            case Types.TIME: return java.sql.Time.class;
            case Types.TIMESTAMP: return java.sql.Timestamp.class;
            case Types.BLOB: return java.sql.Blob.class;
            case Types.CLOB: return java.sql.Clob.class;
            case Types.VARCHAR:
            case Types.CHAR:
            case Types.LONGVARCHAR: return String.class;
            case Types.REAL: return Float.class;
            case Types.DOUBLE: return Double.class;
            case Types.DECIMAL:
            case Types.NUMERIC: return java.math.BigDecimal.class;
            case Types.BIGINT: return Long.class;
            case Types.INTEGER:
            case Types.SMALLINT: return Integer.class;
            case Types.VARBINARY:
            case Types.BINARY: return byte[].class;
            case Types.BOOLEAN: return Boolean.class;
            default: return Object.class;
        }
    }
}
