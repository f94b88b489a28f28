/*
 * Holds the column descriptions of a result set in parallel per-column arrays and answers JDBC
 * metadata queries from them. initColumns allocates the arrays, and setColumnDetails or
 * setColumnTypes then fill one column at a time using 1-based indexes. Every getter that takes a
 * column runs checkColumn before reading index colIdx-1, so initColumns must come first. Type
 * answers come from the raw DRDA SQLTYPE, whose low bit marks a nullable column, and go through
 * sqlType so that FOR BIT DATA character columns report as binary. readTriplet separately collects
 * id/value triplets, which build up across calls until clearTriplets.
 */
package com.inet.drda;

import java.io.Serializable;
import java.sql.ResultSetMetaData;

/**
 * Stores column descriptions for a result set.
 */
public abstract class DRDAResultSetMetaData
    implements ResultSetMetaData, ColumnInfoSource, Serializable {

    /**
     * initColumns allocates every per-column array with one slot per column, and each is indexed
     * by column number minus one. Table and catalog names are never set in this class, so they
     * stay null unless assigned through these public fields.
     */
    public String[] tableNames;

    public String[] catalogNames;

    public String[] schemaNames;

    /**
     * A CCSID of 65535 or 0 makes sqlType report CHAR and VARCHAR columns as binary types.
     */
    private int[] ccsids;

    private int[] scales;

    private int[] precisions;

    int[] sizes;

    /**
     * Raw DRDA SQLTYPE codes; an odd code is the nullable variant of the even code just below it.
     */
    int[] types;

    String[] labels;

    /**
     * Parallel arrays of triplet ids and values. They are null until readTriplet stores type 30416
     * data, and null again after clearTriplets.
     */
    int[] tripleIds;

    int[] tripleValues;

    // ColumnInfoSource
    public void initColumns(int colCnt) {
        // A failed check only prints a message and the method carries on. A negative count then
        // makes the allocation throw NegativeArraySizeException, and a second call replaces all
        // earlier column data.
        if (!(types == null)) {
            System.out.println("Assertion  types==null failed");
        }
        if (!(colCnt >= 0)) {
            System.out.println("Assertion  colCount >= 0 failed");
        }
        sizes = new int[colCnt];
        precisions = new int[colCnt];
        scales = new int[colCnt];
        types = new int[colCnt];
        ccsids = new int[colCnt];
        labels = new String[colCnt];
        catalogNames = new String[colCnt];
        schemaNames = new String[colCnt];
        tableNames = new String[colCnt];
    }

    // java.sql.ResultSetMetaData
    public int getColumnCount() throws java.sql.SQLException {
        // labels is allocated by initColumns, so before that call this throws
        // NullPointerException.
        return labels.length;
    }

    public boolean isAutoIncrement(int colIdx)
            throws java.sql.SQLException {
        checkColumn(colIdx);
        return false;
    }

    public boolean isCaseSensitive(int colIdx)
            throws java.sql.SQLException {
        checkColumn(colIdx);
        return true;
    }

    public boolean isSearchable(int colIdx)
            throws java.sql.SQLException {
        checkColumn(colIdx);

        // DRDA SQL type codes; the low bit (nullable) is cleared, so 453 counts as 452
        switch (types[colIdx - 1] & ~1) {
            case 384:
            case 388:
            case 392:
            case 400:
            case 448:
            case 452:
            case 456:
            case 460:
            case 464:
            case 468:
            case 472:
            case 480:
            case 484:
            case 488:
            case 492:
            case 496:
            case 500:
            case 504:
                return true;
        }
        // Any code not listed, once the nullable bit is cleared, counts as not searchable.
        return false;
    }

    public boolean isCurrency(int colIdx)
            throws java.sql.SQLException {
        checkColumn(colIdx);
        return false;
    }

    public int isNullable(int colIdx)
            throws java.sql.SQLException {

        checkColumn(colIdx);

        // Only the low bit decides: 497 gives columnNullable and 496 gives columnNoNulls.
        switch (types[colIdx - 1] & 1) {
            case 0:
                return columnNoNulls;
            default:
                return columnNullable;
        }

    }

    public boolean isSigned(int colIdx)
            throws java.sql.SQLException {

        checkColumn(colIdx);

        return true;
    }

    public int getColumnDisplaySize(int colIdx)
            throws java.sql.SQLException {

        checkColumn(colIdx);
        // Masking with ~3 clears the two low bits, so 453, 454 and 455 all land in the 452 case.
        switch (types[colIdx - 1] & ~3) {
            case 384:
                return 10;

            case 388:
                return 8;

            case 392:
                return 26;

            case 400:
            case 448:
            case 452:
            case 460:
            case 464:
            case 468:
            case 472:
                // A failed check only prints, and the stored size is returned whatever its value.
                if (!(sizes[colIdx - 1] > 0)) {
                    System.out.println("Assertion  sizes[column-1]>0 failed");
                }
                return sizes[colIdx - 1];
            case 456:
            case 480:
            case 484:
            case 488:
            case 492:
            case 496:
            case 500:
            case 504:
                if (!(precisions[colIdx - 1] > 0)) {
                    System.out.println("Assertion  precisions[column-1]>0 failed");
                }
                // For example, a precision of 5 gives a display size of 7.
                return precisions[colIdx - 1] + 2;
            // Any code not listed reports a display size of 0.
            default:
                return 0;

        }

    }

    public String getColumnLabel(int colIdx)
            throws java.sql.SQLException {
        checkColumn(colIdx);
        return labels[colIdx - 1];
    }

    public String getColumnName(int colIdx)
            throws java.sql.SQLException {
        checkColumn(colIdx);
        // Name and label both come from labels, so for a given column they are always equal.
        return labels[colIdx - 1];
    }

    public String getSchemaName(int colIdx)
            throws java.sql.SQLException {
        checkColumn(colIdx);
        return schemaNames[colIdx - 1];
    }

    public int getPrecision(int colIdx)
            throws java.sql.SQLException {

        checkColumn(colIdx);

        return precisions[colIdx - 1];
    }

    void checkColumn(int colIdx)
            throws java.sql.SQLException {
        // Valid indexes run from 1 to the column count; with 3 columns, 0 and 4 are rejected with
        // a value error.
        if (colIdx < 1 || colIdx > labels.length) {
            throw SQLException.valueError("column", colIdx);
        }
    }

    public int getScale(int colIdx)
            throws java.sql.SQLException {

        checkColumn(colIdx);

        return scales[colIdx - 1];
    }

    public String getTableName(int colIdx)
            throws java.sql.SQLException {
        checkColumn(colIdx);
        return tableNames[colIdx - 1];
    }

    public String getCatalogName(int colIdx)
            throws java.sql.SQLException {
        checkColumn(colIdx);
        return catalogNames[colIdx - 1];
    }

    public int getColumnType(int colIdx)
            throws java.sql.SQLException {

        checkColumn(colIdx);

        // sqlType adjusts the raw code first, so FOR BIT DATA columns map to binary JDBC types.
        // The column size goes to TypeMapper along with the code.
        return TypeMapper.getJdbcType(sqlType(colIdx), sizes[colIdx - 1]);
    }

    public String getColumnTypeName(int colIdx)
            throws java.sql.SQLException {
        checkColumn(colIdx);
        return TypeMapper.getTypeName(sqlType(colIdx), sizes[colIdx - 1]);
    }

    /**
     * The SQLTYPE as TypeMapper maps it. Character columns with CCSID 65535 (FOR BIT DATA; Derby
     * sends 0) are read as bytes, so CHAR and VARCHAR count as BINARY (912) and VARBINARY (908) here.
     */
    private int sqlType(int colIdx) {
        int type = types[colIdx - 1];
        if (ccsids[colIdx - 1] == 65535 || ccsids[colIdx - 1] == 0) {
            // The switch uses the code with the nullable bit cleared, and OR-ing the bit back
            // keeps nullability: 449 with CCSID 65535 becomes 908|1 = 909, and 453 becomes 913.
            switch (type & ~1) {
                case 452:
                    return 912 | (type & 1);
                case 448:
                    return 908 | (type & 1);
            }
        }
        return type;
    }

    public boolean isReadOnly(int colIdx)
            throws java.sql.SQLException {

        checkColumn(colIdx);

        return false;
    }

    public boolean isWritable(int colIdx)
            throws java.sql.SQLException {

        checkColumn(colIdx);

        // isReadOnly is false for every column, so this returns true for every valid index.
        return !isReadOnly(colIdx);
    }

    public boolean isDefinitelyWritable(int colIdx)
            throws java.sql.SQLException {

        checkColumn(colIdx);

        return false;
    }

    public String getColumnClassName(int colIdx)
            throws java.sql.SQLException {
        checkColumn(colIdx);
        return TypeMapper.getJavaClass(sqlType(colIdx), sizes[colIdx - 1]).getName();
    }

    public void setColumnDetails(int colIdx, int type, int size,
                                 int precision, int scale, int ccsid,
                                 String name, String schema) {
        // There is no range check here. The 1-based index is shifted to 0-based, and an index
        // outside the allocated arrays throws ArrayIndexOutOfBoundsException.
        colIdx--;
        labels[colIdx] = name;
        schemaNames[colIdx] = schema;
        types[colIdx] = type;
        sizes[colIdx] = size;
        precisions[colIdx] = precision;
        scales[colIdx] = scale;
        ccsids[colIdx] = ccsid;
    }

    public void readTriplet(int tripletType, DRDAReader reader,
                            int len) throws java.sql.SQLException {
        // Each triplet takes 3 bytes: one unsigned id byte followed by an unsigned two-byte value.
        // A failed check only prints.
        if (!(len % 3 == 0)) {
            System.out.println("Assertion  len%3==0 failed");
        }

        int tripleCount = len / 3;

        switch (tripletType) {
            // These two types are read and discarded, which leaves the reader positioned after
            // their data.
            case 29152:
            case 29168:
                reader.skipBytes(len);
                break;
            case 30416:
                // Triplets from repeated calls accumulate. With 2 stored and len 6, both arrays
                // grow to 4 entries, the old 2 are copied over, and the loop fills indexes 2 and
                // 3.
                if (tripleIds == null) {
                    tripleIds = new int[tripleCount];
                    tripleValues = new int[tripleCount];
                } else {
                    int[] newTripleIds =
                            new int[tripleIds.length + tripleCount];
                    int[] newTripleValues =
                            new int[tripleIds.length + tripleCount];
                    System.arraycopy(tripleIds, 0, newTripleIds, 0,
                            tripleIds.length);
                    System.arraycopy(tripleValues, 0, newTripleValues, 0,
                            tripleIds.length);
                    tripleIds = newTripleIds;
                    tripleValues = newTripleValues;
                }
                for (int i = tripleIds.length - tripleCount;
                     i < tripleIds.length; i++) {
                    // The id byte is read before the value because the stream holds them in that
                    // order.
                    tripleIds[i] = reader.readUnsignedByte();
                    tripleValues[i] = reader.readUnsignedShort();
                }
                break;
            default:
                // Any other triplet type is rejected, with the type shown in hexadecimal.
                throw SQLException
                        .stringValueError("tripletType",
                                Integer.toHexString(tripletType));
        }
    }

    /**
     * Lists each column's label and raw SQLTYPE, so initColumns must have run first.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("DRDAResultSetMetaData[");
        for (int i = 0; i < labels.length; i++) {
            if (i > 0) buffer.append(", ");
            buffer.append(labels[i]);
            buffer.append(" ");
            buffer.append(types[i]);
        }
        buffer.append("]");
        return buffer.toString();
    }

    public void setColumnTypes(int colIdx, int type, int size,
                               int precision, int scale, int ccsid) {
        // Same as setColumnDetails with null name and schema, so the column's label and schema
        // become null.
        setColumnDetails(colIdx, type, size, precision, scale, ccsid, null, null);
    }

    public int[] getTripleValues() {
        // Returns the internal array itself, which is null when no triplets are stored.
        return tripleValues;
    }

    public int[] getTripleIds() {
        return tripleIds;
    }

    public int getCcsid(int colIdx) throws java.sql.SQLException {
        checkColumn(colIdx);
        return ccsids[colIdx - 1];
    }

    public void clearTriplets() {
        tripleIds = null;
        tripleValues = null;
    }

    public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
        // Only types this object is an instance of qualify; unwrap applies the same test before
        // casting.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw SQLException.notSupported("unwrap " + iface.getName());
    }
}
