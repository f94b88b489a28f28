/*
 * Concrete result set that hands its statement, metadata, package descriptor and query instance id
 * to AbstractDrdaResultSet unchanged.
 */
package com.inet.drda;

public class DRDAResultSet extends AbstractDrdaResultSet {

    DRDAResultSet(BaseStatement statement, DRDAResultSetMetaData m, PackageDescriptor descriptor, ByteArrayKey queryInstanceId)
            throws java.sql.SQLException {
        super(statement, m, descriptor, queryInstanceId);
    }
}
