package com.inet.drda;

/**
 * Result set class that adds no state of its own; each constructor passes its arguments unchanged
 * to BaseStatement.
 */
public class DRDAResultSet2
    extends BaseStatement {

    DRDAResultSet2(DRDAConnection connection)
            throws java.sql.SQLException {
        super(connection);
    }

    DRDAResultSet2(DRDAConnection connection, int resultSetType,
                   int resultSetConcurrency)
            throws java.sql.SQLException {
        super(connection, resultSetType, resultSetConcurrency);
    }

    DRDAResultSet2(DRDAConnection connection, int resultSetType,
                   int resultSetConcurrency, int resultSetHoldability)
            throws java.sql.SQLException {
        super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
