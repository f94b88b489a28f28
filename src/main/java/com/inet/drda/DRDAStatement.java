package com.inet.drda;

/**
 * Statement class that adds no state of its own; each constructor passes its arguments unchanged
 * to BaseStatement.
 */
public class DRDAStatement
    extends BaseStatement {

    DRDAStatement(DRDAConnection connection)
            throws java.sql.SQLException {
        super(connection);
    }

    DRDAStatement(DRDAConnection connection, int resultSetType,
                  int resultSetConcurrency)
            throws java.sql.SQLException {
        super(connection, resultSetType, resultSetConcurrency);
    }

    DRDAStatement(DRDAConnection connection, int resultSetType,
                  int resultSetConcurrency, int resultSetHoldability)
            throws java.sql.SQLException {
        super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
