/*
 * Runs the client side of a DRDA conversation over one connection's input and output streams. Each
 * command resets the shared DrdaBufferWriter, writes one or more typed objects and closes each
 * with writeLength, then flushes. It then reads the reply chain from DRDAReader until
 * hasMoreReplies is false. The reply loops dispatch on reader.getCodePoint() and collect every
 * SQLException into one chain through setNextException, and they throw the first only after the
 * whole chain is read. Statements run through package descriptors taken from a cursor pool, and
 * bindIfNecessary binds the INETCRSR and INETHOLD packages when the server reports state 51002.
 * login settles the SQLAM level that later branches in prepareStatement and
 * executePreparedWithRebind test.
 */
package com.inet.drda;

import com.inet.drda.cache.CodePageCache;
import com.inet.drda.cache.MutableInt;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Every command method is synchronized on this object and holds the lock from writer.reset through
 * the last reply, so the requests and replies of two threads never interleave on the shared writer
 * and reader. The private helpers expect their caller to hold the lock already.
 */
class DrdaCommands extends ClosableBase {

  /**
   * Sets the number of descriptors placed in the pool by the constructor and also the number of
   * sections bound per package, so prepareCursors declares cursors for sections 1 through 200.
   */
  private final static int cursorCount = 200;

  /**
   * This query block size is passed to writeOpenQuery by bindIfNecessary and
   * openPreparedStatement; openQuery and continueQuery pass 32767 instead.
   */
  private final static int blockSize = 16384;

  final DRDAConnection connection;

  final DRDAReader reader;

  final DrdaBufferWriter writer;

  /**
   * Holds the free descriptors. This list's own monitor guards both lists, and it is also the
   * object that takeCursor waits on and releaseCursor notifies.
   */
  List unusedCursors = new LinkedList();

  /**
   * Holds descriptors that have an owner through their listener field; takeCursor takes the head
   * of this list when no free descriptor is left.
   */
  List usedCursors = new LinkedList();

  private HashMap statementCache = new HashMap();

  DrdaCommands( DRDAConnection connection , InputStream inputStream , OutputStream outputStream ) throws java.sql.SQLException {
    super( connection.log );
    try {
      this.connection = connection;
      this.writer = new DrdaBufferWriter( outputStream , connection );
      this.reader = new DRDAReader( inputStream , connection );
      // Seeds the pool with cursorCount INETCRSR descriptors for the connection's database. Any
      // exception from the streams or from createArray leaves the constructor as the SQLException
      // produced by wrap with code 1220.
      unusedCursors.addAll( Arrays.asList( PackageDescriptor.createArray( connection.database, "NULLID  ", "INETCRSR", CharBuffers.DEFAULT_TOKEN, cursorCount ) ) );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1220 );
    }
  }

  /**
   * Takes an unused cursor; if none is left, a used one is taken away from its owner.
   */
  PackageDescriptor takeCursor() throws java.sql.SQLException {
    // Locking the pool list instead of this lets wait release the pool monitor while the caller
    // keeps this object's lock; releaseCursor needs only the pool monitor, so it can still return
    // a cursor and wake this thread.
    synchronized( unusedCursors ) {
      try {
        // Only when both lists are empty does it collect garbage and wait up to
        // connection.cursorTimeout. After that, the same checks choose between a free cursor, a
        // taken-over one, and noMoreCursors. Finalizers are not waited for: closing a dropped
        // result set needs this object's lock, which the caller holds.
        if( unusedCursors.isEmpty() && usedCursors.isEmpty() ) {
          System.gc();
          unusedCursors.wait( connection.cursorTimeout );
        }
        if( unusedCursors.isEmpty() ) {
          if( usedCursors.isEmpty() ) {
            throw SQLException.noMoreCursors();
          }
          // Clearing listener.cursor cuts the previous owner's link to this descriptor, and
          // clearing listener cuts the descriptor's link back, before the descriptor is handed to
          // the new caller.
          PackageDescriptor pns = (PackageDescriptor)usedCursors.remove( 0 );
          pns.listener.cursor = null;
          pns.listener = null;
          return pns;
        }
        // Free descriptors are taken from the front, and releaseCursor appends at the back, so the
        // pool cycles in first-in, first-out order.
        return (PackageDescriptor)unusedCursors.remove( 0 );
      } catch( Exception e ) {
        // The noMoreCursors exception thrown inside the try, and any InterruptedException from
        // wait, both pass through this catch and are wrapped with code 1241.
        throw SQLException.wrap( e , 1241 );
      }
    }
  }

  /**
   * Binds a package in three steps: beginBind opens the bind, one statement is sent per
   * section from 1 to number, and endBind closes it. The caller must hold this object's
   * monitor; the holdsLock check only prints and never stops the call.
   */
  private void bindCursor( PackageDescriptor pns , String templateSql , int number ) throws java.sql.SQLException {
    try {
      if( !Thread.holdsLock( this ) ) {
        System.out.println( "Assertion  Thread.holdsLock(this) failed" );
      }
      log.debug( "bind(" + pns + "," + templateSql + "," + number + ")" );
      beginBind( pns );
      if( templateSql != null ) {
        // The template is parsed once and reused for every section; only the value held by cRef
        // changes between passes.
        Format format = new MessageFormat( templateSql );
        final MutableInt cRef = new MutableInt( 0 );
        MutableInt[] args = new MutableInt[] { cRef };
        // Each section is its own request and reply exchange. For i = 3, both {0} placeholders
        // take cRef's value 3, so section 3 gets cursor C3 over statement S3.
        for( int i = 1; i <= number; i++ ) {
          cRef.setValue( i );
          bindStatement( pns , format.format( args ) , i );
        }
      }
      // endBind runs even when templateSql is null, so a bind with no statements is still closed
      // with the given section count.
      endBind( pns , number );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1233 );
    }
  }


  /**
   * bind the cursor packages, grant execute on them and commit.
   */
  synchronized void prepareCursors( String database ) throws java.sql.SQLException {
    // INETCRSR must be bound before its grant, because grantExecuteOnPackage runs the GRANT
    // through a cursor from the INETCRSR pool. Both packages are granted before the single commit
    // at the end.
    try {
      log.debug( "bind(" + database + ")" );
      PackageDescriptor pns = PackageDescriptor.createDefault( database, "NULLID  ", "INETCRSR", CharBuffers.DEFAULT_TOKEN );
      // INETHOLD below gets the same 200 sections with WITH HOLD added, so its cursors stay open
      // across a commit while INETCRSR's do not.
      bindCursor( pns , "DECLARE C{0} CURSOR FOR S{0}" , cursorCount );
      grantExecuteOnPackage( database, "INETCRSR" );
      pns = PackageDescriptor.createDefault( database, "NULLID  ", "INETHOLD", CharBuffers.DEFAULT_TOKEN );
      bindCursor( pns , "DECLARE C{0} CURSOR WITH HOLD FOR S{0}" , cursorCount );
      grantExecuteOnPackage( database, "INETHOLD" );
      // The commit reply goes through readReplies with the connection as the sink for SQLCA
      // warnings.
      commit();
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1238 );
    }
  }

  /**
   * Closes the bind that beginBind opened, sending the package descriptor and section count in one
   * object and accepting only syntax-error and SQLCA replies.
   */
  private void endBind( PackageDescriptor pns , int number ) throws java.sql.SQLException {
      java.sql.SQLException rce = null;
    try {
      if( !Thread.holdsLock( this ) ) {
        System.out.println( "Assertion  Thread.holdsLock(this) failed" );
      }
      writer.reset();
      int objectOffset = writer.beginTypedObject( 53249 , 1 );
      writer.writeEndBind( pns , number );
      writer.writeLength( objectOffset );
      writer.flush();
      // The timeout for each reply is the connection's loginTimeoutMillis. Any code other than
      // 4684 or 9224 becomes an unexpectedResponse error that is chained like the others, so the
      // loop still runs to the end of the chain.
      do {
        reader.readNext( connection.loginTimeoutMillis );
        try {
            switch( reader.getCodePoint() ) {
                case 4684:
                    reader.readSyntaxError();
                  break;
                case 9224:
                    reader.readSqlcard( connection );
                  break;
                default:
                  throw unexpectedResponseException();
              }  
            } catch (java.sql.SQLException e) {
               // Errors are linked in arrival order: if A, B and C fail, A is thrown with A.next =
               // B and B.next = C. Walking to the tail each time keeps earlier links intact.
               if (rce == null) rce = e;
               else {
                 java.sql.SQLException tailException = rce;
                 while( tailException.getNextException() != null )
                   tailException = tailException.getNextException();
                 tailException.setNextException( e );
               }
            }
            
      } while( reader.hasMoreReplies() );

   // Throwing only after hasMoreReplies is false leaves the reader at the start of the next chain.
   // Because this throw sits inside the try, the chain head also passes through wrap with code
   // 1235.
   if (rce != null)
        throw rce;       
      
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1235 );
    }
  }

  /**
   * Checks whether the INETCRSR package exists by opening section 1 of it, with no scroll or
   * sensitivity flags and a fetch size of 1. The SQLSTATE in the returned SQLCA decides whether
   * the packages are bound.
   */
  synchronized void bindIfNecessary( String database ) throws java.sql.SQLException {
      java.sql.SQLException rce = null;
    try {
      log.debug( "bindIfNeccessary(" + database + ")" );
      writer.reset();
      int objectOffset = writer.beginTypedObject( 53249 , 1 );
      writer.writeOpenQuery(
          PackageDescriptor.createArray( database, "NULLID", "INETCRSR", CharBuffers.DEFAULT_TOKEN, 1 )[0], blockSize, false, false, 1 );
      writer.writeLength( objectOffset );
      writer.flush();
      do {
        reader.readNext( connection.loginTimeoutMillis );
        try {
            switch( reader.getCodePoint() ) {

                case 4689:
                    reader.readParameterNotSupported();
                  break;

                case 4691:
                    reader.readObjectNotSupported();
                  break;

                case 8722:
                  // This code point is accepted without reading any of its content.
                  break;

                case 8728:
                    reader.readRdbUpdate();
                  break;

                case 9224:
                    try {
                        // Errors raised from the SQLCA are sorted by SQLSTATE; the break inside
                        // the catch leaves the switch, so states 07002 and 26501 add nothing to
                        // the error chain.
                        readSqlcard( connection );
                    } catch (java.sql.SQLException e) {
                        // these states are ignored, 51002 binds the packages
                        if (e.getSQLState().equals( "07002" ) || e.getSQLState().equals( "26501" ))
                            break;
                        else if ( e.getSQLState().equals( "51002" ))
                            this.prepareCursors( database );
                        else throw SQLException.bindError( e );
                    }      
                  break;
                default:
                  throw unexpectedResponseException();
              }
        } catch (java.sql.SQLException e) {
                if (rce == null) rce = e;
                else {
                  java.sql.SQLException tailException = rce;
                  while( tailException.getNextException() != null )
                    tailException = tailException.getNextException();
                  tailException.setNextException( e );
                }
        }
        
      } while( reader.hasMoreReplies() );
      
      if (rce != null)
            throw rce;
       
    } catch( Exception e ) {
        throw SQLException.wrap( e , 1237 );
    }
  }

    /**
     * Sends two objects in one flush: the bind-statement header for the given section of the
     * package, then the SQL text. Replies are limited to syntax errors and an SQLCA.
     */
    private void bindStatement( PackageDescriptor pns , String sql , int number ) throws java.sql.SQLException {
      java.sql.SQLException rce = null;
    try {
      if( !Thread.holdsLock( this ) ) {
        System.out.println( "Assertion  Thread.holdsLock(this) failed" );
      }
      writer.reset();
      int objectOffset = writer.beginTypedObject( 53329 , 1 );
      // withSection gives a descriptor addressed to section number, while beginBind and endBind
      // receive the package descriptor itself.
      writer.writeBindStatement( PackageDescriptor.withSection( pns , number ) );
      writer.writeLength( objectOffset );
      objectOffset = writer.beginTypedObject( 53251 , 1 );
      writer.writeSqlStatement( sql );
      writer.writeLength( objectOffset );
      writer.flush();
      do {
        reader.readNext( connection.loginTimeoutMillis );
        try {
            switch( reader.getCodePoint() ) {
                case 4684:
                    reader.readSyntaxError();
                  break;
                case 9224:
                    reader.readSqlcard( connection );
                  break;
                default:
                  throw unexpectedResponseException();
              }  
            } catch (java.sql.SQLException e) {
               if (rce == null) rce = e;
               else {
                 java.sql.SQLException tailException = rce;
                 while( tailException.getNextException() != null )
                   tailException = tailException.getNextException();
                 tailException.setNextException( e );
               }
            }
        
      } while( reader.hasMoreReplies() );
      
      if (rce != null)
            throw rce;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1236 );
    }
  }

  /**
   * Opens a bind on the package. Its reply chain may carry conversation or command failures, the
   * begin-bind reply itself, an RDB update and an SQLCA, and all errors are chained before one is
   * thrown.
   */
  private void beginBind( PackageDescriptor pns ) throws java.sql.SQLException {
      java.sql.SQLException rce = null;
    try {
      if( !Thread.holdsLock( this ) ) {
        System.out.println( "Assertion  Thread.holdsLock(this) failed" );
      }
      writer.reset();
      int objectOffset = writer.beginTypedObject( 53249 , 1 );
      writer.writeBeginBind( pns );
      writer.writeLength( objectOffset );
      writer.flush();
      do {
        reader.readNext( connection.loginTimeoutMillis );
        try {
            switch( reader.getCodePoint() ) {
                case 4677:
                    reader.readConversationError();
                  break;
                case 4680:
                    reader.readCommandFailure();
                  break;
                case 8712:
                  reader.readBeginBind();
                  break;
                case 8728:
                    reader.readRdbUpdate();
                  break;
                case 9224:
                    reader.readSqlcard( connection );
                  break;
                default:
                  throw unexpectedResponseException();
              }  
            } catch (java.sql.SQLException e) {
               if (rce == null) rce = e;
               else {
                 java.sql.SQLException tailException = rce;
                 while( tailException.getNextException() != null )
                   tailException = tailException.getNextException();
                 tailException.setNextException( e );
               }
            }
        
      } while( reader.hasMoreReplies() );
      
      if (rce != null)
            throw rce;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1234 );
    }
  }

  /**
   * Passes the current SQLCA to the sink, so warnings land on the statement or connection given;
   * failures are wrapped with code 1225.
   */
  private void readSqlcard( WarningSink sink ) throws java.sql.SQLException {
    try {
      if( !Thread.holdsLock( this ) ) {
        System.out.println( "Assertion  Thread.holdsLock(this) failed" );
      }
      reader.readSqlcard( sink );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1225 );
    }
  }

  /**
   * Closing the socket ends the conversation. No request is sent to the server first.
   */
  public synchronized void doClose() throws java.sql.SQLException {
    try {
      if( connection.socket != null ) {
        try {
          connection.socket.close();
        } finally {
          // The field is cleared even when close throws, so a second doClose skips the socket,
          // while the close failure is still wrapped with code 1227.
          connection.socket = null;
        }
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1227 );
    }
  }

  /**
   * close a query in the server.
   */
  synchronized void closeQuery( AbstractDrdaResultSet rs ) throws java.sql.SQLException {
    try {
      log.debug( "closeQuery()" );
      writer.reset();
      int objectOffset = writer.beginTypedObject( 53249 , 1 );
      writer.writeCloseQuery( rs.descriptor, rs.queryInstanceId );
      writer.writeLength( objectOffset );
      writer.flush();
      readReplies( rs );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1230 );
    }
  }

  /**
   * commit a transaction.
   */
  synchronized void commit() throws java.sql.SQLException {
    try {
      log.debug( "commit()" );
      writer.reset();
      int objectOffset = writer.beginTypedObject( 53249 , 1 );
      writer.writeCommit();
      writer.writeLength( objectOffset );
      writer.flush();
      // The connection is the sink here, so a warning from the commit's SQLCA is recorded on the
      // connection rather than on any statement.
      readReplies( connection );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1226 );
    }
  }

  /**
   * continue a query in the server.
   */
  synchronized void continueQuery( AbstractDrdaResultSet rs ) throws java.sql.SQLException {
    try {
      log.debug( "continueQuery()" );
      // A result set without a descriptor returns before writer.reset, so nothing is sent and the
      // reply stream is untouched.
      if( rs.descriptor == null ) {
        rs.log.debug( "no pns" );
        return;
      }
      writer.reset();
      int objectOffset = writer.beginTypedObject( 53249 , 1 );
      writer.writeContinueQuery( rs.descriptor, 32767, rs.queryInstanceId );
      writer.writeLength( objectOffset );
      writer.flush();
      java.sql.SQLException res = null; // first error
      do {
        // Waits use the statement's queryTimeoutMillis, unlike the bind and login exchanges, which
        // use loginTimeoutMillis.
        reader.readNext( rs.statement.queryTimeoutMillis );
        try {
          
          switch( reader.getCodePoint() ) {
            case 4684:
                reader.readSyntaxError();
                break;
            case 5228:
                // Row -1 is passed to readExternalData and readQueryData here, while the open and
                // fetch paths pass a row number; an 8706 reply closes rs in place.
                reader.readExternalData( rs, -1 );
                break;
            case 8706:
              rs.close();
              break;
            case 9243:
                reader.readQueryData( rs, -1 );
              break;

            default:              
              throw unexpectedResponseException();
          }  
        } catch (java.sql.SQLException e) {
           if (res == null) res = e;
           else {
             java.sql.SQLException tailException = res;
             while( tailException.getNextException() != null )
               tailException = tailException.getNextException();
             tailException.setNextException( e );
           }
        }  
        
      } while( reader.hasMoreReplies()   );
      
      if (res != null)
            throw res;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1231 );
    }
  }

  /**
   * Executes with one retry. If the first attempt fails with error code -301 while no parameter
   * metadata is loaded and the SQLAM level is at least 6, it describes the parameters and sends
   * the execution again.
   */
  synchronized void executePreparedWithRebind( DRDAPreparedStatementBase ps , ProcParameter[] params ) throws java.sql.SQLException {
    try {
      // Describing up front is required when safe mode is on or a parameter is a stream or reader,
      // so the first send already carries the described types.
      if(ps.parameterMetaData==null 
              && (connection.safeMode || hasStreamParameter( params ))) {
        ps.getParameterMetaDataChecked();
      }
      try {
        executePreparedStatement( ps , params );
      } catch( java.sql.SQLException e ) {
        // Any other failure is rethrown at once. For example, -301 at SQLAM level 5 is not
        // retried, nor is -301 when metadata was already present.
        if( e.getErrorCode() != -301 || ps.parameterMetaData != null || connection.getSqlamLevel() < 6 )
          throw e;
        ps.getParameterMetaDataChecked();
        // try again
        executePreparedStatement( ps , params );
        // drop the descriptor again
        ps.parameterMetaData = null;
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1242 );
    }
  }

  synchronized void executePreparedStatement( DRDAPreparedStatementBase ps , ProcParameter[] params ) throws java.sql.SQLException {
    log.debug( "executePreparedStatement(" + ps + "," + HexDump.toDisplayString( params ) + ")" );
    // The session descriptor is held for the whole send and read, and the finally block returns it
    // even when sending or reading fails.
    PackageDescriptor pns = ps.acquireSession();
    try {
      writer.reset();
      sendPreparedParameters( ps , params , pns );
      writer.flush();
      readStatementReplies( ps , pns );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1244 );
    } finally {
      ps.releaseSession();
    }
  }

  private void sendPreparedParameters( DRDAPreparedStatementBase ps , ProcParameter[] params , PackageDescriptor pns )
      throws java.sql.SQLException {
    int objectOffset;
    // The return-value slot does not count as a parameter. With hasReturnValue true, params of
    // length 1 sends only the execute object, without a parameter object.
    if( params == null || params.length <= (ps.hasReturnValue ? 1 : 0) ) {
      objectOffset = writer.beginTypedObject( 53249 , 1 );
      writer.writeExecuteStatement( pns , ps.isSectionOpen() , true );
      writer.writeLength( objectOffset );
    } else {
      // The execute header is followed by the parameter objects that sendParameters writes under
      // 53251 with correlation number 1.
      objectOffset = writer.beginTypedObject( 53329 , 1 );
      writer.writeExecuteStatement( pns , ps.isSectionOpen() , true );
      writer.writeLength( objectOffset );
      sendParameters( ps , params , 53251 , 1 );
    }
  }

  /**
   * execute a statement in the server.
   */
  synchronized void executeStatement( BaseStatement st , String databaseName , String sql )
      throws java.sql.SQLException {
    try {
      log.debug( "executeStatement(" + databaseName + "," + sql + ")" );
      writer.reset();
      // A pool cursor is borrowed for the duration of this one statement, and the finally block
      // below returns it even when sending or reading throws.
      PackageDescriptor pns = takeCursor();
      try {
        int objectOffset = writer.beginTypedObject( 53329 , 1 );
        writer.writeExecuteImmediate( pns );
        writer.writeLength( objectOffset );
        objectOffset = writer.beginTypedObject( 53251 , 1 );
        writer.writeSqlStatement( sql );
        writer.writeLength( objectOffset );
        writer.flush();
        readStatementReplies( st , pns );
      } finally {
        releaseCursor( pns );
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1222 );
    }
  }

  /**
   * fetch some number of rows from the server.
   */
  synchronized int fetchRows( AbstractDrdaResultSet rs , int firstRowToFetch , int scrollOrientation )
      throws java.sql.SQLException {

    try {
      if( !( rs.queryInstanceId != null ) ) {
        System.out.println( "Assertion  rs.resultType != null failed" );
      }
      log.debug( "fetchQuery(" + rs + "," + firstRowToFetch + "," + scrollOrientation + ")" );
      writer.reset();
      int lengthOffset = writer.beginTypedObject( 53249 , 1 );
      // Asks the server to continue from firstRowToFetch in the given scroll orientation, with
      // 32767 as the block size, a sensitivity flag true only for TYPE_SCROLL_SENSITIVE, and the
      // result set's own fetch size.
      writer.writeContinueQuery(
          rs.descriptor, firstRowToFetch, scrollOrientation, 32767, rs.resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE,
              rs.fetchSize, rs.queryInstanceId );
      writer.writeLength( lengthOffset );
      writer.flush();
      readFetchReplies(
          rs.statement, rs.descriptor, rs, rs.metaData,
              firstRowToFetch );

      // The requested start row is returned unchanged; how many rows arrived is recorded on rs by
      // readFetchReplies, not in this value.
      return firstRowToFetch;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1232 );
    }
  }

  void releaseCursor( PackageDescriptor pns ) throws java.sql.SQLException {
    synchronized( unusedCursors ) {
      try {
        // Only descriptors whose dynamic flag is set return to the pool; any other descriptor is
        // left alone here.
        if( pns.dynamic ) {
          if( !( !unusedCursors.contains( pns ) ) ) {
            System.out.println( "Assertion  !unusedCursors.contains(pns) failed" );
          }
          unusedCursors.add( pns );
          // wakes a takeCursor waiting on unusedCursors
          unusedCursors.notify();
        }
      } catch( Exception e ) {
        throw SQLException.wrap( e , 1240 );
      }
    }
  }

  synchronized void describeParameters(
      DRDAPreparedStatementBase ps ) throws java.sql.SQLException {
    // Describes section 1 of the prepared statement's session descriptor; readParameterReplies
    // writes the result into the object returned by ps.loadParameterMetaData.
    PackageDescriptor pns = ps.acquireSession();
    try {
      String databaseName = ps.connection.database;
      log.debug( "getParameterMetaData(" + databaseName + "," + pns + ")" );
      writer.reset();
      int objectOffset = writer.beginTypedObject( 53249 , 1 );
      writer.writeDescribeStatement( pns, 1 );
      writer.writeLength( objectOffset );
      writer.flush();
      readParameterReplies(
          ps, 1 );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1247 );
    } finally {
      ps.releaseSession();
    }
  }

  /**
   * grant execute on a package
   */
  private void grantExecuteOnPackage( String databaseName , final String packageName ) throws java.sql.SQLException {
    // Runs the grant as an immediate statement through a pool cursor, so the pool must already
    // hold a descriptor of a bound package, which prepareCursors arranges by binding INETCRSR
    // first.
    java.sql.SQLException exception = null;
    try {
      if( !Thread.holdsLock( this ) ) {
        System.out.println( "Assertion  Thread.holdsLock(this) failed" );
      }
      log.debug( "grantExecuteOnPackage(" + databaseName + "," + packageName + ")" );
      writer.reset();
      PackageDescriptor pns = takeCursor();
      try {
        int objectOffset = writer.beginTypedObject( 53329 , 1 );
        writer.writeExecuteImmediate( pns );
        writer.writeLength( objectOffset );
        objectOffset = writer.beginTypedObject( 53251 , 1 );
        // For packageName INETHOLD this sends GRANT EXECUTE ON PACKAGE NULLID  .INETHOLD TO
        // PUBLIC, with the collection padded to eight characters as elsewhere in this class.
        writer.writeSqlStatement( "GRANT EXECUTE ON PACKAGE NULLID  ." + packageName + " TO PUBLIC" );

        writer.writeLength( objectOffset );
        writer.flush();
        do {
          reader.readNext( connection.loginTimeoutMillis );
          try {
            switch( reader.getCodePoint() ) {
              case 4684:
                reader.readSyntaxError();
                break;

              case 8728:
                reader.readRdbUpdate();
                break;

              case 9224:
                reader.readSqlcard( connection );

                break;

              default:
                throw unexpectedResponseException();
            }
          } catch( java.sql.SQLException e ) {
            if( exception == null )
              exception = e;
            else {
              java.sql.SQLException tailException = exception;
              while( tailException.getNextException() != null )
                tailException = tailException.getNextException();
              tailException.setNextException( e );
            }
          }
        } while( reader.hasMoreReplies() );
        if( exception != null )
          throw exception;
      } finally {
        // The borrowed cursor goes back to the pool even when the grant fails.
        releaseCursor( pns );
      }

    } catch( Exception e ) {
      throw SQLException.wrap( e , 1239 );
    }
  }

  /**
   * Tells whether any parameter value is an InputStream or a Reader. A null array gives false, and
   * the scan stops at the first stream found, so params holding a String and then a Reader return
   * true on the second entry.
   */
  private boolean hasStreamParameter( ProcParameter[] p ) throws java.sql.SQLException {
    try {
      if( !Thread.holdsLock( this ) ) {
        System.out.println( "Assertion  Thread.holdsLock(this) failed" );
      }
      if( p == null )
        return false;
      for( int i = 0; i < p.length; i++ ) {
        ProcParameter parameter = p[i];
        if( !( parameter != null ) ) {
          System.out.println( "Assertion  p != null  failed: " + "param[" + i + "] is null" );
        }
        if( parameter.value instanceof InputStream || parameter.value instanceof Reader ) {
          return true;
        }
      }
      return false;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1243 );
    }
  }

  /**
   * Login to the DRDA server.
   */
  synchronized void login( String databaseName , String user , String password ) throws java.sql.SQLException {
    try {
      log.debug( "login(" + databaseName + "," + user + ",***)" );
      writer.reset();
      // All four login objects are buffered and sent in one flush, numbered 1 to 4 as their second
      // argument: server attributes, access security, security check and RDB access.
      int offset = writer.beginTypedObject( 53313 , 1 );
      writer.writeServerAttributes();
      writer.writeLength( offset );

      offset = writer.beginTypedObject( 53313 , 2 );

      writer.writeAccessSecurity( databaseName );
      writer.writeLength( offset );

      offset = writer.beginTypedObject( 53313 , 3 );

      writer.writeSecurityCheck( databaseName, user, password );
      writer.writeLength( offset );

      offset = writer.beginTypedObject( 53249 , 4 );

      writer.writeAccessRdb( databaseName );
      writer.writeLength( offset );

      writer.flush();
      // The single reply chain carries the answers to all four objects; readReplies handles each
      // of their reply codes and records SQLCA warnings on the connection.
      readReplies( connection );

      log.debug( "Database: " + connection.metaData.productName + " " + connection.metaData.productVersion );
      log.debug(
          "Charsets: SBCS=" + CodePageCache.ccsidName( connection.sbcsCcsid ) + " MBCS="
              + CodePageCache.ccsidName( connection.utf8Ccsid ) + " DBCS=" + CodePageCache.ccsidName( connection.utf16Ccsid ) );
      StringBuffer buff = new StringBuffer( "Compatibility Levels:" );
      // Keys are sorted so the compatibility log line lists code points in ascending order on
      // every login.
      int[] keys = connection.settings.keys();
      Arrays.sort( keys );
      for( int i = 0; i < keys.length; i++ ) {
        buff.append( ' ' ).append( CodePoints.nameOf( keys[i] ) ).append( '=' ).append(
            connection.settings.get( keys[i] ) );
      }
      log.debug( buff );

      // The level comes from the replies just read. Below 5 the login fails, and that exception is
      // also wrapped with code 1221. Levels 5 and 6 log a warning, and 7 or more pass quietly, so
      // level 6 warns while level 4 aborts.
      if( connection.getSqlamLevel() < 5 ) {
        throw SQLException.unsupportedVersion( connection.getSqlamLevel(), connection.metaData.productName,
            connection.metaData.productVersion );
      } else if( connection.getSqlamLevel() < 7 ) {
        log.warn(
            "SQLAM Level " + connection.getSqlamLevel() + ": not all features will work,"
                + " please consider upgrading your database if problems occur" );
      }

    } catch( Exception e ) {
      throw SQLException.wrap( e , 1221 );
    }
  }

  synchronized void openPreparedStatement(
      DRDAPreparedStatementBase ps ,          ProcParameter[] params ) throws java.sql.SQLException {
    
    log.debug( "openPreparedStatement(" + ps + "," + HexDump.toDisplayString( params ) + ")" );
    PackageDescriptor pns = ps.session.acquire( ps );
    try {
      writer.reset();
      // Unlike sendPreparedParameters, a non-null but empty params array still goes through
      // sendParameters, so only null sends the open-query object alone.
      if( params == null ) {
        int objectOffset = writer.beginTypedObject( 53249 , 1 );
        // The scrollable flag is set for any result set type other than TYPE_FORWARD_ONLY, and the
        // sensitive flag only for TYPE_SCROLL_SENSITIVE.
        writer.writeOpenQuery( pns, blockSize, ps.getResultSetType() != ResultSet.TYPE_FORWARD_ONLY, ps
            .getResultSetType() == ResultSet.TYPE_SCROLL_SENSITIVE, ps.getFetchSize() );
        writer.writeLength( objectOffset );
      } else {
        int objectOffset = writer.beginTypedObject( 53329 , 1 );
        writer.writeOpenQuery( pns, blockSize, ps.getResultSetType() != ResultSet.TYPE_FORWARD_ONLY, ps
            .getResultSetType() == ResultSet.TYPE_SCROLL_SENSITIVE, ps.getFetchSize() );
        writer.writeLength( objectOffset );
        sendParameters( ps, params, 53251, 1 );
      }
      writer.flush();
      // The session's metadata is attached to the result set created from the 8709 reply, instead
      // of being described again.
      readPreparedReplies( ps, pns, ps.session.getMetaData() );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1245 );
    } finally {
      ps.releaseSession();
    }
  }

  /**
   * open a query in the server, the reply reader will handle the ResultSet construction.
   */
  synchronized void openQuery( BaseStatement st , CursorHolder holder ) throws java.sql.SQLException {
    
    log.debug( "openQuery(" + st + ")" );
    // The holder's descriptor is held for the exchange and released in the finally block, whether
    // or not the open succeeds.
    PackageDescriptor descriptor = holder.acquire( st );
    try {       
      if( !( reader != null ) ) {
        System.out.println( "Assertion  rb != null failed" );
      }

      writer.reset();
      int objectOffset = writer.beginTypedObject( 53249 , 1 );
      writer.writeOpenQuery(
          descriptor, 32767, st.resultSetType != ResultSet.TYPE_FORWARD_ONLY,
              st.resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE, st.fetchSize );
      writer.writeLength( objectOffset );
    
      writer.flush();
      // Passing row 1 with a null result set makes readFetchReplies create the result set from the
      // 8709 reply and attach the holder's metadata to it.
      readFetchReplies( st, descriptor, null, holder.getMetaData(), 1 );
    
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1229 );
    } finally {
      holder.release();
    }
  }

  /**
   * prepare a statement in the server.
   */
  synchronized void prepareStatement(
	BaseStatement st, CursorHolder holder) throws java.sql.SQLException {
    try {
      log.debug( "prepareStatement(" + holder + ")" );
      writer.reset();
      // The callable flag changes the prepare request and also skips the result-set options object
      // below.
      final boolean callable = st.callable;
      PackageDescriptor pd = holder.getCursor();
      int objectOffset = writer.beginTypedObject( 53329 , 1 );
      writer.writePrepareStatement( pd, callable );
      writer.writeLength( objectOffset );
      // Statements that are not callable ask for the SQLDA above and, at SQLAM level 7 or higher,
      // send result-set options. Holdability is forced to HOLD_CURSORS_OVER_COMMIT when the connection
      // reports autocommit.
      if( connection.getSqlamLevel() >= 7 && !callable ) {
        int optionsOffset =
            writer.beginTypedObject( 53331, 1 );

        writer.writeResultSetOptions(
	          				st.getResultSetType(),
			                connection.getAutoCommit()
			                    ? ResultSet.HOLD_CURSORS_OVER_COMMIT
			                    : st.getResultSetHoldability(),
              			st.hasForUpdate );
        writer.writeLength( optionsOffset );
      }
      objectOffset = writer.beginTypedObject( 53251 , 1 );
      writer.writeSqlStatement( holder.getSql() );
      writer.writeLength( objectOffset );
      writer.flush();
      
      // The metadata is null when the chain ends without a 9233 descriptor reply.
      holder.setMetaData(readResultMetaData( st ));
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1224 );
    }
  }

  /**
   * Reads the replies to an execute and collects result sets, update counts and return values on
   * st. Each 8709 reply opens a result set, and the 9227, 9242 and 9243 replies that follow apply
   * to the result set opened most recently.
   */
  private void readStatementReplies( BaseStatement st , PackageDescriptor pns ) throws java.sql.SQLException {
    java.sql.SQLException e1 = null;
    PackageDescriptor[] unexpectedResultSets = null;
    int unexpNo = 0;
    AbstractDrdaResultSet rs = null;
    do {
      reader.readNext( st.queryTimeoutMillis );
      try {
        switch( reader.getCodePoint() ) {
            case 4677:
              reader.readConversationError();
              break;
            case 4680:
              reader.readCommandFailure();
              break;
            case 4684:
                reader.readSyntaxError();

              break;
            case 8709:
              rs = reader.readOpenQuery( st, 
                  ( unexpectedResultSets == null ) ? pns : unexpectedResultSets[unexpNo++] );
              break;
            case 8714:
              reader.readDescriptorInvalid();
              break;
            case 8717:
              reader.readAbnormalEndOfWork();
              break;
            case 8718:
              reader.readDataMismatch();
              break;
            case 8723:
              reader.readSqlError();

              break;
            case 8728:
              reader.readRdbUpdate();

              break;
            case 8729:
              unexpectedResultSets = reader.readResultSets( st );
              break;
            case 9224:
               readSqlcard( st );
              // Applied after the SQLCA is read. Entry 0 is a CALL's return status and entry 2 is
              // added to the update count; the other entries are only checked.
              applyDiagnostics( st );

              break;
            case 9227:
              reader.readColumnInfo( rs );
              break;
            case 9230:
              reader.readResultSetLocators();
              break;
            case 9235:
                reader.readDataReply( st );
              break;
            case 9242:
              reader.readQueryDescriptor( rs.metaData );
              break;
            case 9243:
              reader.readQueryData( rs, 1 );
              break;
            default:
              throw unexpectedResponseException();
          }
        } catch( java.sql.SQLException e ) {
          if( e1 == null ) e1 = e;
          else {
            java.sql.SQLException tailException = e1;
            while( tailException.getNextException() != null )
              tailException = tailException.getNextException();
            tailException.setNextException( e );
          }        
        }
    
    } while( reader.hasMoreReplies() );

    if( e1 != null ) {
      throw e1;
    }
    // Each descriptor announced by 8729 should have produced a result set on st.results; the check
    // only prints when fewer exist.
    if( !( unexpectedResultSets == null || st.results.size() >= unexpectedResultSets.length ) ) {
      System.out.println( "Assertion  unexpectedResultSets == null || st.results.size() >= unexpectedResultSets.length failed" );
    }
  }

  /**
   * Reads the replies to opening a prepared query. The result set created from 8709 takes the
   * session metadata rsmd, and end-of-query, descriptor and row data replies apply to that result
   * set.
   */
  private void readPreparedReplies( DRDAPreparedStatementBase ps , PackageDescriptor pns , DRDAResultSetMetaData rsmd )
      throws java.sql.SQLException {
    AbstractDrdaResultSet rs = null;
    java.sql.SQLException e1 = null;
    do {
      reader.readNext( ps.queryTimeoutMillis );
      try {
        switch( reader.getCodePoint() ) {
            case 4684:
              reader.readSyntaxError();
              break;
            case 4689:
              reader.readParameterNotSupported();
              break;
            case 5228:
              reader.readExternalData( rs, 1 );
              break;
            case 8709:
              rs = reader.readOpenQuery( ps, pns );
              rs.metaData = rsmd;
              break;
            case 8714:
              reader.readDescriptorInvalid();
              break;
            case 8715:
              // Marks rs as fully read, so no further continue-query is needed for it.
              rs.markEndOfQuery();
              break;
            case 8718:
              reader.readDataMismatch();
              break;
            case 8722:
              reader.readOpenQueryFailure();
              break;
            case 9224:
              readSqlcard( ps );
              applyDiagnostics( ps );
              break;
            case 9242:
              reader.readQueryDescriptor( rs.metaData );
              break;
            case 9243:
              reader.readQueryData( rs, 1 );
              break;
            default:
              throw unexpectedResponseException();
          }
        } catch( java.sql.SQLException e ) {
          if( e1 == null ) e1 = e;
          else {
            java.sql.SQLException tailException = e1;
            while( tailException.getNextException() != null )
              tailException = tailException.getNextException();
            tailException.setNextException( e );
          }
        }

    } while( reader.hasMoreReplies() );

    if( e1 != null ) {
      throw e1;
    }
  }

  /**
   * Reads the describe reply for a prepared statement; a 9233 reply fills the given section of the
   * statement's parameter metadata.
   */
  private void readParameterReplies( DRDAPreparedStatementBase ps , int section ) throws java.sql.SQLException {
    // The metadata object is obtained before any reply is read, so every 9233 reply in the chain
    // writes into this same instance.
    DrdaParameterMetaData parameters = ps.loadParameterMetaData();
    java.sql.SQLException e1 = null;
    do {
      reader.readNext( ps.queryTimeoutMillis );
      try {
        switch( reader.getCodePoint() ) {
            case 4689:
              reader.readParameterNotSupported();
              break;
            case 9224:
              reader.readSqlcard( ps );
              break;
            case 9233:
              reader.readParameterDescriptor( parameters, section );
              break;
            default:
              throw unexpectedResponseException();
          }
        } catch( java.sql.SQLException e ) {
          if( e1 == null ) e1 = e;
          else {
            java.sql.SQLException tailException = e1;
            while( tailException.getNextException() != null )
              tailException = tailException.getNextException();
            tailException.setNextException( e );
          }
        }

    } while( reader.hasMoreReplies() );

    if( e1 != null ) {
      throw e1;
    }
  }

  /**
   * Reads the whole chain and returns its 9233 descriptor reply; errors chained before or after it
   * are thrown. Returns null if the chain ends without one.
   */
  private DRDAResultSetMetaData readResultMetaData( BaseStatement st ) throws java.sql.SQLException {
    java.sql.SQLException e1 = null;
    DRDAResultSetMetaData rsmd = null;
    do {
      // The prepare reply is awaited with the connection's loginTimeoutMillis, not the statement's
      // query timeout.
      reader.readNext( connection.loginTimeoutMillis );
      try {
        switch( reader.getCodePoint() ) {
            case 53:
              reader.readTypeDefinitionOverride();
            continue;
            case 4677:
              reader.readConversationError();
            continue;
            case 4689:
              reader.readParameterNotSupported();
            continue;
            case 8716:
            // This code point is skipped without reading its content.
            continue;
            case 8718:
              reader.readDataMismatch();
            continue;
            case 8723:
              reader.readSqlError();
            continue;
            case 8733:
              reader.readCommandViolation();
            continue;
            case 9224:
              readSqlcard( connection );
            continue;
            case 9233:
              rsmd = reader.readDescriptor( st, connection.sbcsCcsid == 1208 );
              // Both break and continue lead to the loop condition here, so reading goes on after
              // the descriptor and later error replies are still chained.
              break;
            default:
              throw unexpectedResponseException();
          }
        } catch( java.sql.SQLException e ) {
          if( e1 == null ) e1 = e;
          else {
            java.sql.SQLException tailException = e1;
            while( tailException.getNextException() != null )
              tailException = tailException.getNextException();
            tailException.setNextException( e );
          }
        }

    } while( reader.hasMoreReplies() );

    if( e1 != null ) {
      throw e1;
    }
    return rsmd;
  }

  /**
   * row is 1 when a query is being opened: rs is then null and is created from the 8709 reply. For
   * a fetch, rs is given and its parser is reset before any reply is read.
   */
  private void readFetchReplies( BaseStatement st , PackageDescriptor pns , AbstractDrdaResultSet rs ,
      DRDAResultSetMetaData rsmd , int row ) throws java.sql.SQLException {
    if( !( pns != null ) ) {
      System.out.println( "Assertion  pns != null failed" );
    }
    if( !( st != null ) ) {
      System.out.println( "Assertion  st != null failed" );
    }
    if( !( rsmd != null ) ) {
      System.out.println( "Assertion  rsmd != null failed" );
    }
    if( !( row == 1 || rs != null ) ) {
      System.out.println( "Assertion  row == 1 || rs != null failed" );
    }
    java.sql.SQLException e1 = null;
    if( rs != null ) {
      // Resetting before the first read makes the row data of this fetch start a fresh parse
      // instead of continuing the previous block.
      rs.resetParser();
    }
    do {
      reader.readNext( st.queryTimeoutMillis );
      try {
        switch( reader.getCodePoint() ) {
            case 53:
              reader.readTypeDefinitionOverride();
            continue;
            case 4684:
              reader.readSyntaxError();
            continue;
            case 5228:
              // row is the first row number of this fetch, passed through to the external data and
              // query data readers.
              reader.readExternalData( rs, row );
            continue;
            case 8706:
              reader.readQueryNotOpen();
            continue;
            // Only the 8709 and 8722 cases leave the switch with break and reach the result-set
            // creation below; every other case continues to the next reply.
            case 8709:
              break;
            case 8715:
              rs.markEndOfQuery();
            continue;
            case 8719:
              reader.readQueryPreviouslyOpened();
            continue;
            case 8722:
              reader.readOpenQueryFailure();
              break;
            case 8728:
              reader.readRdbUpdate();
            continue;
            case 9224:
              if( !( rs != null ) ) {
                System.out.println( "Assertion  rs != null failed" );
              }
              reader.readSqlcard( rs );
            continue;
            case 9242:
              if( !( rs != null ) ) {
                System.out.println( "Assertion  rs != null failed" );
              }
              reader.readQueryDescriptor( rs.metaData );
            continue;
            case 9243:
              reader.readQueryData( rs, row );
            continue;
            default:
              throw unexpectedResponseException();
          }
        // a query was opened: create its result set
        if( !( pns != null ) ) {
          System.out.println( "Assertion  pns!=null failed" );
        }
        // The result set is built on the given descriptor, and readOpenQuery is expected to add it
        // to st.results.
        rs = reader.readOpenQuery( st, pns );
        if( !( !st.results.isEmpty() ) ) {
          System.out.println( "Assertion  !st.results.isEmpty() failed" );
        }
        if( !( rs != null ) ) {
          System.out.println( "Assertion  rs != null failed" );
        }
        // The caller's metadata replaces whatever readOpenQuery set, so the rows read next are
        // decoded with the prepared or held description.
        rs.metaData = rsmd;
        if( !( rs.metaData != null ) ) {
          System.out.println( "Assertion  rs.rowData != null failed" );
        }
        } catch( java.sql.SQLException e ) {
          if( e1 == null ) e1 = e;
          else {
            java.sql.SQLException tailException = e1;
            while( tailException.getNextException() != null )
              tailException = tailException.getNextException();
            tailException.setNextException( e );
          }
        }

    } while( reader.hasMoreReplies() );

    if( e1 != null ) {
      throw e1;
    }
  }

  /**
   * read the replies of a command, passing SQL communication areas to the given sink.
   */
  private void readReplies( WarningSink rs ) throws java.sql.SQLException {
    java.sql.SQLException e1 = null;
    do {
      reader.readNext( connection.loginTimeoutMillis );
      try {
        switch( reader.getCodePoint() ) {
            case 47:
              reader.readTypeDefinitionName();
            continue;
            case 53:
              reader.readTypeDefinitionOverride();
            continue;
            case 4516:
              reader.readSecurityCheckCode();
            continue;
            case 4624:
              reader.readManagerLevel();
            continue;
            case 4633:
              reader.readSecurityCheck();
            continue;
            case 4677:
              reader.readConversationError();
            continue;
            case 4684:
              reader.readSyntaxError();
            continue;
            case 4689:
              reader.readParameterNotSupported();
            continue;
            case 4690:
              reader.readValueNotSupported();
            continue;
            case 5187:
              reader.readServerAttributes();
            continue;
            case 5292:
              reader.readAccessSecurity();
            continue;
            case 8705:
              reader.readAccessRdb();
            continue;
            case 8706:
              reader.readQueryNotOpen();
            continue;
            case 8716:
            continue;
            case 8718:
              reader.readDataMismatch();
            continue;
            case 8721:
              reader.readRdbNotFound();
            continue;
            case 8723:
              reader.readSqlError();
            continue;
            case 8730:
              reader.readRdbAccessFailed();
            continue;
            case 8733:
              reader.readCommandViolation();
            continue;
            case 9224:
              reader.readSqlcard( rs );
            continue;
            case 9243:
              // Codes not listed here, and 9243 after its data is skipped, leave the switch with
              // break and reach the throw below; every listed case continues.
              reader.skipQueryData();
              break;
            default:
              break;
          }
        // The unexpected-response error is caught just below and chained, so the rest of the reply
        // chain is still read before anything is thrown.
        throw unexpectedResponseException();
        } catch( java.sql.SQLException e ) {
          if( e1 == null ) e1 = e;
          else {
            java.sql.SQLException tailException = e1;
            while( tailException.getNextException() != null )
              tailException = tailException.getNextException();
            tailException.setNextException( e );
          }
        }
      
    } while( reader.hasMoreReplies() );

    if( e1 != null ) {
      throw e1;
    }
  }

  /**
   * roll back a transaction.
   */
  synchronized void rollback() throws java.sql.SQLException {
    try {
      log.debug( "rollback()" );
      writer.reset();
      int objectOffset = writer.beginTypedObject( 53249 , 1 );
      writer.writeRollback();
      writer.writeLength( objectOffset );
      writer.flush();
      // As with commit, SQLCA warnings from the rollback reply go to the connection.
      readReplies( connection );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1228 );
    }
  }

  /**
   * Copies the reader's latest diagnostics array into st. Entry 0 sets the return value and entry
   * 2 is added to the update count, so two SQLCAs reporting 3 and 4 rows leave an update count of
   * 7. Entries 1, 3, 4 and 5 are only range-checked by prints.
   */
  private void applyDiagnostics( BaseStatement st ) throws java.sql.SQLException {
    int[] diag = reader.diagnostics;
    st.setReturnValue( diag[0] );
    if( !( diag[1] >= 0 ) ) {
      System.out.println( "Assertion  diag[1] >= 0 failed" );
    }
    st.addUpdateCount( diag[2] );
    if( !( diag[3] >= 0 ) ) {
      System.out.println( "Assertion  diag[3] >= 0 failed" );
    }
    if( !( diag[4] <= 0 ) ) {
      System.out.println( "Assertion  diag[4] <= 0 failed" );
    }
    if( !( diag[5] == 0 ) ) {
      System.out.println( "Assertion  diag[5] == 0 failed" );
    }
  }

  /**
   * The text includes the connection's own toString, which is what the debug log lines show for
   * this object.
   */
  public String toString() {
    return "DRDACommands for " + connection;
  }

  /**
   * Returns the exception rather than throwing it, so callers write throw and the compiler sees
   * the switch default as ending there. The code point is logged as a warning first.
   */
  private java.sql.SQLException unexpectedResponseException()
                                           throws java.sql.SQLException {
        try {

          if( !Thread.holdsLock( this ) ) {
            System.out.println( "Assertion  Thread.holdsLock(this) failed" );
          }
          log.warn(
              "unexpectedResponseException(" + reader.getCodePoint() + ")" );
          return SQLException.unexpectedResponse(reader.getCodePoint() );
        } catch( Exception e ) {
          throw SQLException.wrap( e , 1223 );
        }

    }

  /**
   * params must not be null. Each parameter with a lobLength of 0 or more gets its own object: the
   * current object is closed with writeLengthPrefixed under 53331, and a new one of the same type
   * is begun for that parameter's data. The last object is closed after the loop.
   */
  private void sendParameters( DRDAPreparedStatementBase ps , ProcParameter[] params , int commandTypeCode , int correlationId )
      throws java.sql.SQLException {
   
    try {
      if( !Thread.holdsLock( this ) ) {
        System.out.println( "Assertion  Thread.holdsLock(this) failed" );
      }

      // The first object carries the SQL data of all parameters, described by
      // ps.parameterMetaData, which may be null when nothing was described.
      int objectOffset = writer.beginTypedObject( commandTypeCode, correlationId );
      writer.writeSqlData( ps.parameterMetaData, params );
      
      // For lobLength values -1, 10, -1 and 5, three objects result: the SQL data, then parameter
      // 1's LOB, then parameter 3's LOB; writeLength after the loop closes the third.
      for (int i=0;i<params.length;i++) {
         if (params[i].lobLength>=0) {
            writer.writeLengthPrefixed( objectOffset, 53331 );
            objectOffset = writer.beginTypedObject( commandTypeCode, correlationId );
            writer.writeLobParameter( params[i] );
         }
        
     }
      
        
       writer.writeLength( objectOffset );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 1246 );
    }
  }
  
  /**
   * The holder is built with the commands argument as given, not with this, so a caller can attach
   * it to another command channel.
   */
  CursorHolder createHandle(
		  DrdaCommands commands, 
		  String sql,
		  int resultSetType,
		  int resultSetConcurrency,
		  int resultSetHoldability) throws java.sql.SQLException
  {
	return new CursorHolder(
	    			commands, 
	    			sql, 
	    			resultSetType, 
	    			resultSetConcurrency,
	    			resultSetHoldability);
  }
  
  /**
   * Runs a prepared statement once per parameter row on one session and returns one update count
   * per row, in the same order as batchParameters.
   */
  synchronized int[] executeBatch( DRDAPreparedStatementBase ps, ProcParameter[][] batchParameters )
  throws java.sql.SQLException
{
PackageDescriptor descriptor = ps.acquireSession();
try {
    int[] updateCounts = new int[batchParameters.length];
    // Parameters are described before the first row, so every row is sent with the same described
    // types.
    if (ps.parameterMetaData==null) {
        ps.getParameterMetaDataChecked();
    }
    writer.reset();
    for( int i = 0; i < batchParameters.length; i++ ) {
        // Results from the previous row are cleared, so getUpdateCount below reflects only this
        // row's replies.
        ps.results.clear();
        // Prints a progress line to standard error for rows 0, 100, 200 and so on.
        if (i%100==0) {
            System.err.println("S "+i);
        }
        // Each row is sent and fully read before the next is written, so a failed row does not
        // stop the batch.
        sendPreparedParameters( ps, batchParameters[i], descriptor );
          
      writer.flush();
      // this call throws an exception if the statement has failed on the server.
      try {        
          readStatementReplies( ps, descriptor );
          updateCounts[i] = ps.getUpdateCount();
      } catch( java.sql.SQLException sex ) {  
          // A failed row is recorded as Statement.EXECUTE_FAILED and the loop moves on; the
          // exception itself is not kept.
          updateCounts[i] = Statement.EXECUTE_FAILED;
      }
    }
    // Results are cleared again at the end, so no row's results stay on ps after the batch
    // returns.
    ps.results.clear();
    return updateCounts;
  } catch( Exception e ) {
    throw SQLException.wrap( e , 1242 );
  } finally {
    ps.releaseSession();
  }
}

  
  /**
   * Finds the highest existing row by setting bits from 30 down to 0 and keeping each bit whose
   * row rowExists confirms. For 5 rows, probes 2^30 down to 8 fail, 4 succeeds, 6 fails and 5
   * succeeds, giving 5 after 31 probes.
   */
  public int findRowCount( AbstractDrdaResultSet rs ) throws java.sql.SQLException {
     int bit = 31;
      int count=0;
      // The post-decrement makes the first pass use bit 30, so the result never exceeds 2^31 - 1.
      while(bit-->0)
      {
    	  int pos = 1<<bit;
    	  int poscount = count|pos;
    	  if (rowExists(rs, poscount))
    		  count = poscount;	  
     }        
      return count;
  }

  /**
   * Probes a single row of an open scrollable query. Whether readReplies ends in SQLSTATE IM010 or
   * in another error decides the answer.
   */
  synchronized boolean rowExists( AbstractDrdaResultSet rs , int row ) throws java.sql.SQLException {
    try {
      if( !( rs.queryInstanceId != null ) ) {
        System.out.println( "Assertion  rs.resultType != null failed" );
      }
      log.debug( "rowExists(" + rs + "," + row + ")" );
      writer.reset();
      int objectOffset = writer.beginTypedObject( 53249 , 1 );
      
      // Asks for exactly the given row with the ROW_PROBE orientation and a fetch size of 0, using
      // the same 32767 block size and sensitivity rule as fetchRows.
      writer.writeContinueQuery(
          rs.descriptor, row,  CharBuffers.ROW_PROBE , 32767, rs.resultSetType ==
              ResultSet.TYPE_SCROLL_SENSITIVE, 0, rs.queryInstanceId );

      writer.writeLength( objectOffset );
      writer.flush();
      try {
        // readReplies throws whenever a reply falls through its switch, including 9243 row data
        // after it is skipped, so this call is expected to end in an exception.
        readReplies( rs );
        System.out.println( "Assertion  false failed" );

        return false;
      } catch( SQLException ej ) {
        // IM010 means the row was not found; any other SQLException is taken to mean that row data
        // came back, so the row exists.
        if( "IM010".equals( ej.getSQLState() ) ) {
          return false;
        }

        return true;
      }
    } catch( Exception e ) {
      // Exceptions other than the com.inet.drda SQLException, such as I/O failures, are wrapped
      // with code 0.
      throw SQLException.wrap( e , 0 );
    }
  }

}
