package com.inet.drda;

/**
 * Interface for classes that store ResultSetMetaData information.
 */
interface ColumnInfoSource {

    /**
     * Set the number of columns.
     *
     * @param colCount the number of columns
     * @throws java.sql.SQLException if a drda error occurs
     */
    public void initColumns(int colCount)
            throws java.sql.SQLException;

    /**
     * Set the details for one column.
     *
     * @param colIdx    the column number, 1 based
     * @param type      the type
     * @param size      the size
     * @param precision the precision
     * @param scale     the scale
     * @param ccsid     the CCSID of the column
     * @throws java.sql.SQLException if a drda error occurs
     */
    public void setColumnTypes(int colIdx, int type, int size,
                               int precision, int scale, int ccsid)
            throws java.sql.SQLException;

    /**
     * Set the details and the name for one column.
     *
     * @param colIdx    the column number, 1 based
     * @param type      the type
     * @param size      the size
     * @param precision the precision
     * @param scale     the scale
     * @param ccsid     the CCSID of the column
     * @param name      the column name
     * @param schema    the schema name
     * @throws java.sql.SQLException if a drda error occurs
     */
    public void setColumnDetails(int colIdx, int type, int size,
                                 int precision, int scale, int ccsid,
                                 String name, String schema)
            throws java.sql.SQLException;

    /**
     * Read a SQLDARD triplet and store the information.
     *
     * @param tripletType the triplet type
     * @param reader      to fill the triplet with bytes
     * @param len         the length of the data to read
     * @throws java.sql.SQLException if a drda error occurs
     */
    public void readTriplet(int tripletType, DRDAReader reader, int len)
            throws java.sql.SQLException;

    /**
     * Clears the stored triplet data.
     */
    public void clearTriplets();

    /**
     * Get the triplet identifiers.
     *
     * @return an array with one identifier for every triplet
     * @throws java.sql.SQLException if a drda error occurs
     */
    public int[] getTripleIds()
            throws java.sql.SQLException;

    /**
     * Get the triplet values.
     *
     * @return an array with the value for every triplet
     * @throws java.sql.SQLException if a drda error occurs
     */
    public int[] getTripleValues()
            throws java.sql.SQLException;

    /**
     * Get the CCSID for one column.
     *
     * @param colIdx the column number
     * @return the CCSID
     * @throws java.sql.SQLException if a drda error occurs
     */
    public int getCcsid(int colIdx)
            throws java.sql.SQLException;

    /**
     * Get the number of columns.
     *
     * @return the number of columns
     * @throws java.sql.SQLException if a drda error occurs
     */
    public int getColumnCount()
            throws java.sql.SQLException;
}
