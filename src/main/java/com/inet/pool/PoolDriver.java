/*
 * Acts as a JDBC driver for URLs beginning with "jdbc:inetpool:" and hands each connection request
 * to a shared pool. Class initialization picks the statement wrapper factory, warns on the
 * DriverManager log if this class is on the classpath more than once, and loads the listed driver
 * classes. connect keeps the full pooled URL in the properties, strips the pool prefix, and passes
 * the remaining target URL to PoolManager's default instance. getPropertyInfo strips the prefix
 * the same way and asks whichever registered driver handles the target URL.
 */
package com.inet.pool;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

public class PoolDriver implements Driver
{
  private static final String URL_PREFIX = "jdbc:inetpool:";
  public static StatementWrapperFactory factory = null;

  static
  {
    // prefer the pool4 factory if the class exists
    try
    {
      Class factoryClass = Class.forName ("com.inet.pool.Pool4Factory");
      // Any failure to find or instantiate the optional factory class is swallowed, so the
      // built-in factory below becomes the fallback.
      factory = (StatementWrapperFactory) factoryClass.newInstance ();
    }
    catch (Throwable ex4)
    {
      // ignore, we simply use the older code
    }
    if (factory == null)
    {
      // we could not get the pool4 factory, take the built-in one
      factory = new StatementWrapperFactoryImpl ();
    }

    /* Load the known driver classes; only this driver is registered explicitly. */
    String[] driver = {
       /*0 JDBC */ "com.inet.pool.PoolDriver",
       /*1 ORA */ "com.inet.ora.OraDriver",
       /*2 MSQL */ "com.inet.tds.TdsDriver",
       /*3 SYB */ "com.inet.syb.SybDriver",
       /*4 CSV */ "com.inet.csv.CsvDriver",
       /*5 NNTP */ "com.inet.news.NewsDriver",
       /*6 DRDA */ "com.inet.drda.DRDADriver"
    };

    PrintStream log = DriverManager.getLogStream ();

    // The duplicate check only runs when DriverManager logging is switched on.
    if (log != null)
    {
      try
      {
        if (PoolDriver.poolDriverClass == null) poolDriverClass = classForName ("com.inet.pool.PoolDriver");
        Class inetDriver = PoolDriver.poolDriverClass;
        ClassLoader classloader = inetDriver.getClassLoader ();
        if (classloader != null)
        {
          // Check if there is more than one PoolDriver.class in the class path.
          String resourceName = "com/inet/pool/PoolDriver.class";
          // Each URL returned is a separate copy of this class file visible to the loader; two or
          // more trigger the warning and the listing of every location.
          Enumeration e = classloader.getResources (resourceName);
          if (e.hasMoreElements ())
          {
            Object URL = e.nextElement ();
            if (e.hasMoreElements ())
            {
              log.println ("The class PoolDriver is registered more than one time in classpath. Please check your classpath for older versions of the PoolDriver package and remove them."); //NOI18N
              log.println (URL.toString ());
              do
                log.println (e.nextElement ().toString ());
              while (e.hasMoreElements ());
            }
          }
        }
      }
      catch (Throwable t)
      {
        // Failures of the check are only logged, so class initialization still goes on to load the
        // drivers.
        t.printStackTrace (log);
      }
    }

    for (int i = 0; i < driver.length; i++)
    {
      try
      {
        Class drv = Class.forName (driver [i]);
        // Every listed class is loaded, which runs its static initializer, but only index 0, this
        // class, is registered here; each failure is ignored on its own so the rest still load.
        if (i == 0) DriverManager.registerDriver ((Driver) drv.newInstance ());
      }
      catch (Throwable ex)
      {
        // ignore, this will be an problem if the specific JDBC driver is needed
      }
    }
  }

  public PoolDriver()
  {
  }

  public boolean acceptsURL (String locator) throws SQLException
  {
    return locator.startsWith (URL_PREFIX);
  }

  public Connection connect (String locator, Properties props) throws SQLException
  {
    if (!acceptsURL (locator))
    {
      return null;
    }
    // This writes into the caller's Properties object, so props must not be null.
    props.setProperty ("poolurl", locator);
    locator = stripPrefix (locator);
    PooledDataSource dataSource = new PooledDataSource (locator, props);
    return PoolManager.getDefault ().getConnection (dataSource);
  }

  public int getMajorVersion ()
  {
    return 1;
  }

  public int getMinorVersion ()
  {
    return 22;
  }

  public DriverPropertyInfo[] getPropertyInfo (String locator, Properties props) throws SQLException
  {
    locator = stripPrefix (locator);
    // Throws SQLException if no registered driver accepts the stripped URL.
    Driver driver = DriverManager.getDriver (locator);
    return driver.getPropertyInfo (locator, props);
  }

  public boolean jdbcCompliant ()
  {
    return true;
  }

  public Logger getParentLogger () throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException ();
  }

  private String stripPrefix (String locator)
  {
    // For example, "jdbc:inetpool:x:y" and "jdbc:inetpool:jdbc:x:y" both become "jdbc:x:y".
    locator = locator.substring (URL_PREFIX.length ());
    if (!locator.startsWith ("jdbc:"))
    {
      locator = "jdbc:" + locator;
    }
    return locator;
  }

  static Class poolDriverClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError (ex.getMessage ());
    }
  }
}
