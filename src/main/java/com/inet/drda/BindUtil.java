package com.inet.drda;

import java.sql.Connection;
import java.util.Properties;

/**
 * Utility to bind packages for the DB2 driver to the DB2 server.
 */
public class BindUtil {

	/**
	 * Exit codes: 1 for wrong arguments, 2 for a URL the driver rejects, 3 when connecting fails.
	 * Each printUsage call here exits, so later steps only run with valid input.
	 */
	public static void main( String[] args ) throws java.sql.SQLException {
		// Check for correct amount of params.
		if( args.length != 3 || !args[ 0 ].startsWith( "jdbc:inetdb2:" ) )
			printUsage( null, 1 );
		DRDADriver drv = new DRDADriver();

		// Read params.
		String url = args[ 0 ];
		Properties props = new Properties();
		props.setProperty( "user", args[ 1 ] );
		props.setProperty( "password", args[ 2 ] );
		// Asks the driver to bind the packages while connecting.
		props.setProperty( "bind", "2" );

		// Validate the URL, then connect.
		if(!drv.acceptsURL( url ))
			printUsage( "The given JDBC URL is not valid for this driver.", 2 );
		// The driver log goes to the console so the bind progress is visible.
		drv.setLog( System.out );
		try {
			Connection con = drv.connect( url, props );
			// Connecting is enough; close right away.
			con.close(); 
		} catch (Throwable e) {
			// Any Throwable, including Errors, ends the tool with code 3 and its message.
			printUsage( "Failed: " + e.getMessage(), 3 );
		}
	}

	/**
	 * Prints the usage and an optional message to the console.
	 * If the result code is 0 or greater the tool exits with it.
	 * @param msg The message that is shown after the usage, or null.
	 * @param returnCode The code the tool is closing with or -1.
	 */
	private static void printUsage(String msg, int returnCode){
		System.out.println( "Utility for binding the neccessary packages for the Examplesoft DB2 driver." );
		System.out.println();
		System.out.println( "Usage:" );
		System.out.println( "  java -cp ENTWO.jar com.inet.drda.BindUtil jdbc:inetdb2:{host}:{port}?database={database} {user} {password}" );
		if(msg != null) {
			System.out.println();
			System.out.println( msg );
		}
		// A negative code only prints, and the caller continues.
		if(returnCode >= 0)
			System.exit( returnCode );
	}
}
