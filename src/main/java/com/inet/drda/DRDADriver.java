package com.inet.drda;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringBufferInputStream;
import java.net.BindException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

import com.inet.drda.cache.DRDALogger;
import com.inet.drda.cache.SqlValueFactory;

/**
 * JDBC driver for DB2 databases via the DRDA protocol.
 */
public class DRDADriver implements Driver, Runnable {

    /**
     * Driver's logger.
     */
    public static DRDALogger logger = new DRDALogger();

    /** Factory that creates the connections; the JDBC 4 one if it can be loaded */
    static ProtocolFactory factory = null;
    /** JDBC 4 mode */
    static boolean jdbc4Mode = false;
    
    /**
     * These fields are used only by instances that run openSocket on a helper thread during a
     * timed connect.
     */
    private String host;
    private int port;
    private Socket socket;
    private Throwable failure;
    private boolean timedOut;

    static {
    	// Loading by name lets the driver run where the JDBC 4 class can't load. Any Throwable
    	// falls back to DRDAObjectFactory and leaves jdbc4Mode false.
    	try {
    		// search jdbc4 support
    		factory = (ProtocolFactory) Class.forName( "com.inet.drda.DRDA4Factory" ).newInstance();
    		jdbc4Mode = true;
        } catch( Throwable e ) {
        	factory = new DRDAObjectFactory();
        }
        // Register this driver in the driver manager
        try {
            // Registering on class load lets DriverManager find the driver after Class.forName. A
            // failure is printed and doesn't stop class initialisation.
            DriverManager.registerDriver( new DRDADriver() );
            if( jdbc4Mode ) {
            	logger.info( "JDBC4 mode activated" );
            } else {
            	logger.info( "JDBC4 mode inactive" );
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Try to open a database connection with the given
     * url and connection properties and return it if it can be 
     * opened, otherwise return null.
     *
     * @param urlString the jdbc url
     * @throws java.sql.SQLException thrown if anything occurs
     * @see java.sql.Driver#connect(java.lang.String, java.util.Properties)
     */
    public Connection connect(String urlString, Properties properties) throws java.sql.SQLException {
        // parseUrl fills a copy, so this URL's host and port don't stay in the caller's properties
        // for its next connect.
        return connectInternal (urlString, properties == null ? null : (Properties) properties.clone(), logger);
    }

    private Connection connectInternal( String url, Properties properties, DRDALogger logger ) throws java.sql.SQLException {
        try {
            // --- Check the arguments ---
            if (!acceptsURL(url))
                // This driver does not recognize the url
                return null;
            try {
            	// This only probes that the method exists; NoSuchMethodError means the runtime is
            	// too old.
            	DriverManager.getLogWriter();
            } catch (NoSuchMethodError e) {
                throw SQLException.notSupported( "[DB2 Driver]Examplesoft ENTWO3 requires a JVM 1.2 or higher." );
            }

            // --- parse the url ---
            properties = parseUrl( url, properties );
            String host = properties.getProperty( "host" );
            // Seconds become milliseconds, so 15 gives 15000. Zero means no limit.
            int timeout = DriverManager.getLoginTimeout() * 1000;
            int port = Integer.parseInt( properties.getProperty( "port", "50000" ) );
            // --- try to connect ---
            Socket tcpConnection;
            // A helper thread bounds how long the connect may block. The failure is checked first,
            // so a fast error is reported as itself with code 1483 rather than as a timeout.
            if( timeout > 0 ) {
                DRDADriver wrapper = new DRDADriver();
                wrapper.host = host;
                wrapper.port = port;
                Thread thread = new Thread( wrapper );
                thread.start();
                thread.join( timeout );
                synchronized( wrapper ) {
                    if( wrapper.failure != null ) {
                        throw SQLException.wrap( wrapper.failure, 1483 );
                    }
                    tcpConnection = wrapper.socket;
                    if( tcpConnection == null ) {
                        // A blocking connect can't be stopped, so the helper closes a socket that
                        // it completes after the timeout has been reported.
                        wrapper.timedOut = true;
                        throw SQLException.loginTimeout( timeout );
                    }
                }
            } else {
                tcpConnection = openSocket( host, port );
            }
            // The login timeout also becomes the read timeout. Zero means reads block without
            // limit.
            tcpConnection.setSoTimeout( timeout );
            try {
                // Accepted values are "out", "err", "off" or a file path. Failing to open the file
                // is ignored and the connect goes on.
                String value = properties.getProperty( "log" );
                if( null != value ) {
                    if( "out".equalsIgnoreCase( value ) ) {
						setLog( System.out );
					} else if( "err".equalsIgnoreCase( value ) ) {
						setLog( System.err );
					} else if( "off".equalsIgnoreCase( value ) ) {
						setLog( DRDALogger.discardWriter );
					} else {
						setLog( new PrintStream( new FileOutputStream( value ) ) );
					}
                }
            } catch( Throwable e ) {
            	// just do nothing.
            }
            try {
                // Here logger is the parameter, so the threshold applies to the logger passed in,
                // while setLog always changes the static driver logger. "dump" also sets
                // HexDump.enabled for the whole JVM. Any other value is taken as a log file name.
                String value = properties.getProperty( "level" );
                if( null != value ) {
                    if( "info".equalsIgnoreCase( value ) )    {
						logger.setThreshold( DRDALogger.LEVEL_INFO );
					} else if( "warn".equalsIgnoreCase( value ) || "warning".equalsIgnoreCase( value ) )    {
						logger.setThreshold( DRDALogger.LEVEL_WARN );
					} else if( "error".equalsIgnoreCase( value ) )    {
						logger.setThreshold( DRDALogger.LEVEL_ERROR );
					} else if( "fatal".equalsIgnoreCase( value ) )    {
						logger.setThreshold( DRDALogger.LEVEL_FATAL );
					} else if( "debug".equalsIgnoreCase( value ) )    {
						logger.setThreshold( DRDALogger.LEVEL_DEBUG );
					} else if( "dump".equalsIgnoreCase( value ) )   {
						logger.setThreshold( DRDALogger.LEVEL_DEBUG );
						HexDump.enabled = true;
					} else {
						setLog( new PrintStream( new FileOutputStream( value ) ) );
					}
				}
            } catch( Throwable e ) {
            	// just do nothing.
            }
            // --- now plug the connection into the protocol layer ---
            return factory.createConnection( tcpConnection, properties, this, logger );
        } catch (Exception e) {
            // Any Exception is wrapped with code 1484. Errors pass through unwrapped.
            throw SQLException.wrap( e, 1484 );
        }
    }

    /**
     * Check that this driver accepts the given JDBC url.
     *
     * @param urlString the JDBC url to examine
     * @throws java.sql.SQLException thrown if anything occurs
     * @see java.sql.Driver#acceptsURL(java.lang.String)
     */
    public boolean acceptsURL( String urlString ) throws java.sql.SQLException {
        try {
            // A null URL raises NullPointerException, which is wrapped with code 1485.
            return urlString.startsWith("jdbc:inetdb2");
        } catch (Exception e) {
            throw SQLException.wrap(e, 1485);
        }
    }

    static Properties parseUrl( String url, Properties properties ) throws java.sql.SQLException {
        try {
        	// do not forget url
        	properties.put( "url", url );
        	// check for properties in url
            int pos = url.indexOf( '?' );
            if( pos > 0 ) {
            	// '&' becomes a line break, so the query is read with Properties.load syntax.
            	StringBufferInputStream is = SqlValueFactory.stream( url.substring( pos + 1 ).replace( '&', '\n' ) );
                // create new properties with a copy of the old properties
                properties = new Properties( properties );
                // add properties from url
                properties.load( is );
                // shrink url
            	url = url.substring( 0, pos );
            }
	        // StringTokenizer skips empty tokens, so "::" doesn't produce an empty host.
	        StringTokenizer st = new StringTokenizer(url, ":");
	        // read the subprotocol (we don't need it)
	        try {
	        	// read jdbc
	        	st.nextToken();
	            // read inetdb2
	        	st.nextToken();
	        } catch (NoSuchElementException e) {
	            // fall through
	        }
	        String host;
	        if (st.hasMoreTokens()) {
	        	host = st.nextToken().trim();
	        } else {
	        	host = "localhost";
	        }
	        String portStr;
	        if (st.hasMoreTokens()) {
	        	portStr = st.nextToken().trim();
	        } else {
	        	portStr = "50000";
	        }
    		// Only a "//" host without "pipe" gets the database split off the host or port token.
    		if( host.length() >= 2 && host.charAt( 0 ) == '/' && host.charAt( 1 ) == '/' && host.toLowerCase().indexOf( "pipe" ) == -1 ) {
	        	host = host.substring(2);
	            int i = portStr.indexOf( '/' );
	            if( i >= 0 ) {
	            	properties.put( "database", portStr.substring( i + 1 ) );
	            	portStr = portStr.substring( 0, i );
	            }
	            i = host.indexOf( '/' );
	            if( i >= 0 ) {
	            	properties.put( "database", host.substring( i + 1 ) );
	            	host = host.substring( 0, i );
	            }
	        }
	        
			// Only absent keys are filled. getProperty also looks at the defaults, so values from
			// the caller or the query are kept.
			if (properties.getProperty("host") == null) {
				properties.put("host", host);
			}
	        if (properties.getProperty("port") == null) {
				properties.put("port", portStr);
			}
	        if (properties.getProperty("user") == null) {
				properties.put("user", "");
			}
	        if (properties.getProperty("password") == null) {
				properties.put("password", "");
			}
	        return properties;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1486);
        }
    }


    /**
     * Return a list of optional connection properties for the given url.
     *
     * @param url the JDBC url
     * @param properties possible properties of the url
     * @throws java.sql.SQLException if anything occurs
     * @see java.sql.Driver#getPropertyInfo(java.lang.String, java.util.Properties)
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties properties) throws java.sql.SQLException {
        try {
            // user and password are required, the rest is optional
            DriverPropertyInfo[] propInfo = new DriverPropertyInfo[7];
            // parse the url into a copy, as connect does
            Properties parsedUrl = parseUrl( url, (Properties) properties.clone() );

            propInfo[0] = new DriverPropertyInfo("user", null);
            propInfo[0].required = true;
            propInfo[1] = new DriverPropertyInfo("password", null);
            propInfo[1].required = true;
            propInfo[2] = new DriverPropertyInfo("host", null);
            propInfo[2].required = false;
            propInfo[3] = new DriverPropertyInfo("port", null);
            propInfo[3].required = false;
            propInfo[4] = new DriverPropertyInfo( "database", null );
            propInfo[4].required = false;
            propInfo[5] = new DriverPropertyInfo( "language", null );
            propInfo[5].required = false;
            propInfo[6] = new DriverPropertyInfo( "charset", null );
            propInfo[6].required = false;

            // Each value comes from the parsed URL and properties, or is null if unset.
            for (int idx = 0; idx < propInfo.length; idx++) {
                propInfo[idx].value = parsedUrl.getProperty(propInfo[idx].name);
            }
            return propInfo;
        } catch (Throwable e) {
            throw SQLException.wrap( e, 1487 );
        }
    }

    /**
     * Gets the major version number of this driver.
     *
     * @return the major version number of this driver
     */
    public int getMajorVersion() {
        return 1;
    }

    /**
     * Gets the minor version number of this driver.
     *
     * @return the minor version number of this driver
     */
    public int getMinorVersion() {
        return 8;
    }
    
    /**
     * Gets if this driver is "really" jdbc compliant.
     *
     * @return true
     */
    public boolean jdbcCompliant() {
        return true;
    }

    /**
     * This runs on the helper thread. The error is stored for connectInternal because run can't
     * throw.
     */
    public void run() {
        try {
            Socket opened = openSocket( host, port );
            synchronized( this ) {
                socket = opened;
                if( timedOut ) {
                    opened.close();
                }
            }
        } catch (Throwable e)  {
            failure = e;
        }
    }
    
	/**
	 * Only BindException is retried, up to six attempts with no pause; count++ > 4 throws on the
	 * sixth failure. Other IOExceptions propagate at once.
	 */
	private Socket openSocket(String host, int port) throws IOException {
		Socket socket = null;
        int count = 0;
		do {
			try {
	            socket = new Socket( host, port );
			} catch( BindException ex ) {
	            if( count++ > 4 ) {
					throw ex;
				}
			}
		} while( socket == null );
		return socket;
	}

	static Connection connectWith( Properties properties, DRDALogger logger ) throws java.sql.SQLException {
        // The bare prefix passes acceptsURL, so every setting comes from properties.
        return new DRDADriver().connectInternal( "jdbc:inetdb2", properties, logger );
	}

    /**
     * Sets the Writer instance of this driver.
     * 
     * @param out the writer
     */
    public void setLog(PrintWriter out) {
        // The logger is static, so this changes the log output for every connection that uses it.
        logger.setWriter(out);
    }

    /**
     * Sets the PrintStream instance of this driver.
     * 
     * @param ps the stream
     */
    public void setLog(PrintStream ps) {
        logger.setStream(ps);
    }

    /**
     * The driver logs through DRDALogger, not java.util.logging.
     */
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException("Not Supported: getParentLogger");
    }

}
