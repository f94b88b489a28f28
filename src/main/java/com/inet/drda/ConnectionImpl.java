/*
 * Concrete connection class whose constructor only passes the transport, properties, driver and
 * logger on to DRDAConnection.
 */
package com.inet.drda;

import java.util.Properties;
import com.inet.drda.cache.DRDALogger;

public class ConnectionImpl
    extends DRDAConnection {

    ConnectionImpl(Object transport, Properties properties, DRDADriver driver,
                   DRDALogger log)
            throws java.sql.SQLException {
        super(transport, properties, driver, log);
    }
}
