package com.inet.report;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Properties;

import org.apache.derby.drda.NetworkServerControl;

/**
 * Apache Derby's network server, the DRDA host of the tests: started once per JVM in this process
 * on 127.0.0.1 and a free port. Databases are created through Derby's embedded driver first.
 * Derby binds no packages, so connections use bind=0; without authentication any user works.
 * Derby's server admits only its own client's product id (PRDID), so the driver reaches it through a
 * relay on another free port that puts Derby's client id in place of the driver's on the way in.
 */
public final class DerbyServer {

    /** The database the tests share. Names are upper case: the driver sends RDBNAM upper case. */
    public static final String DATABASE = "DRDATEST";

    public static final String USER = "tester";

    public static final String PASSWORD = "secret";

    private static int port;

    private DerbyServer() {
    }

    /** Starts the server and creates the shared database, once; returns the port. */
    public static synchronized int start() throws Exception {
        if( port == 0 ) {
            File home = Files.createTempDirectory( "derby" ).toFile();
            System.setProperty( "derby.system.home", home.getAbsolutePath() );
            System.setProperty( "derby.stream.error.file", new File( home, "derby.log" ).getAbsolutePath() );
            create( DATABASE ).close();
            int free;
            try( ServerSocket socket = new ServerSocket( 0 ) ) {
                free = socket.getLocalPort();
            }
            NetworkServerControl server = new NetworkServerControl( InetAddress.getByName( "127.0.0.1" ), free );
            server.start( new PrintWriter( new File( home, "server.log" ) ) );
            for( int i = 0;; i++ ) {
                try {
                    server.ping();
                    break;
                } catch( Exception e ) {
                    if( i == 100 ) {
                        throw e;
                    }
                    Thread.sleep( 100 );
                }
            }
            // a server that does not answer ends in a timeout, not a hang
            DriverManager.setLoginTimeout( 60 );
            Class.forName( "com.inet.drda.DRDADriver" );
            port = relay( free );
        }
        return port;
    }

    /** Starts the relay in front of the server's port and returns the relay's port. */
    private static int relay( int serverPort ) throws Exception {
        ServerSocket listener = new ServerSocket( 0, 50, InetAddress.getByName( "127.0.0.1" ) );
        byte[] driverId = "SQLI051J".getBytes( "Cp500" );
        byte[] derbyId = "DNC10010".getBytes( "Cp500" );
        Thread accept = new Thread( () -> {
            try {
                for( ;; ) {
                    Socket client = listener.accept();
                    Socket server = new Socket( listener.getInetAddress(), serverPort );
                    copy( client, server, driverId, derbyId );
                    copy( server, client, null, null );
                }
            } catch( Exception e ) {
                // the JVM ends
            }
        }, "DerbyServer relay" );
        accept.setDaemon( true );
        accept.start();
        return listener.getLocalPort();
    }

    /**
     * Copies from one socket to the other in a thread of its own, replacing each occurrence of
     * search (if not null) with the bytes of the same length in replace. The driver writes a
     * request in one piece, so the id is not split between two reads.
     */
    private static void copy( Socket from, Socket to, byte[] search, byte[] replace ) {
        Thread thread = new Thread( () -> {
            try( InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream() ) {
                byte[] buffer = new byte[65536];
                for( int length; (length = in.read( buffer )) > 0; ) {
                    for( int i = 0; search != null && i + search.length <= length; i++ ) {
                        if( Arrays.equals( buffer, i, i + search.length, search, 0, search.length ) ) {
                            System.arraycopy( replace, 0, buffer, i, replace.length );
                        }
                    }
                    out.write( buffer, 0, length );
                    out.flush();
                }
            } catch( Exception e ) {
                // the other side closed
            } finally {
                try {
                    from.close();
                    to.close();
                } catch( Exception e ) {
                    // closed already
                }
            }
        }, "DerbyServer relay copy" );
        thread.setDaemon( true );
        thread.start();
    }

    /** Creates a database through the embedded driver and returns a connection to it. */
    public static Connection create( String database ) throws Exception {
        return DriverManager.getConnection( "jdbc:derby:" + database + ";create=true", USER, PASSWORD );
    }

    /** The URL of a database on the running server. */
    public static String url( String database ) throws Exception {
        return "jdbc:inetdb2://127.0.0.1:" + start() + "/" + database;
    }

    /** A connection of the DRDA driver to the shared database, bind=0. */
    public static Connection connect() throws Exception {
        Properties p = new Properties();
        p.put( "user", USER );
        p.put( "password", PASSWORD );
        p.put( "bind", "0" );
        return DriverManager.getConnection( url( DATABASE ), p );
    }
}
