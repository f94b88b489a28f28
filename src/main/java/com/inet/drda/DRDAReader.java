package com.inet.drda;

import com.inet.drda.cache.CodePageCache;
import java.io.EOFException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the replies of a DRDA server for one connection. Each DSS is read whole, with its
 * continuation segments, into dss; readNext then steps through the objects it carries (one DSS can
 * carry several). The read methods decode the current object, starting at pos, and store what they
 * find in the connection, the statement or the result set. Reply messages that report an error
 * throw it after the object is read.
 */
class DRDAReader {

  /**
   * DDM character parameters (SRVCLSNM, PRDID, RDBNAM, ...) are EBCDIC, because no UNICODEMGR
   * level is negotiated.
   */
  private final static int DDM_CCSID = 500;

  final DRDAConnection connection;

  private final InputStream in;

  /**
   * SQLERRD1..6 of the last SQLCA read; all zero for a null SQLCA.
   */
  int[] diagnostics = new int[6];

  /**
   * Server data representation from TYPDEFNAM: QTDSQLX86 and QTDSQLVAX send numbers low byte
   * first, QTDSQL370 sends floating point numbers in the S/390 hexadecimal format.
   */
  boolean littleEndian;

  boolean hexFloat;

  /**
   * The current DSS: the 6 header bytes, then the payload with the continuation headers removed.
   */
  private byte[] dss = new byte[32767];

  private int dssLength;

  /** The chain bit of the current DSS: another DSS follows for the same request. */
  private boolean chained;

  private int codePoint;

  /** Bounds of the current object's data, and the read position in it. */
  private int objectStart;

  private int objectEnd;

  private int pos;

  /** End of the parameter found by the last nextParameter call. */
  private int paramEnd;

  /** readNext returns the current object again (set when a reader looked one object ahead). */
  private boolean pushedBack;

  /**
   * Set once a QRYDTA of the current reply chain was fed; later QRYDTA blocks of the same chain
   * (extra query blocks or the rest of a split row) are appended.
   */
  private boolean dataInChain;

  private int timeout = -1;

  DRDAReader( InputStream in , DRDAConnection connection ) throws java.sql.SQLException {
    try {
      this.in = in;
      this.connection = connection;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2100 );
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // DSS framing

  /**
   * Moves to the next object of the reply chain, skipping whatever the last reader left unread.
   * A new DSS is read from the stream when the current one is used up. timeoutMillis is the socket
   * read timeout, 0 for none; it is ignored when the transport is not a socket.
   */
  void readNext( int timeoutMillis ) throws java.sql.SQLException {
    try {
      if( connection.socket != null && timeoutMillis != timeout ) {
        connection.socket.setSoTimeout( timeoutMillis );
        timeout = timeoutMillis;
      }
      nextObject();
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2101 );
    }
  }

  private void nextObject() throws java.sql.SQLException {
    try {
      if( pushedBack ) {
        pushedBack = false;
        pos = objectStart;
        return;
      }
      if( objectEnd >= dssLength ) {
        // Without the chain bit the last DSS ended a reply chain, so this one starts a new one.
        if( !chained ) {
          dataInChain = false;
        }
        readDss();
        objectEnd = 6;
      }
      int start = objectEnd;
      if( start + 4 > dssLength ) {
        throw SQLException.errorMessage( "DSS object header truncated" );
      }
      int ll = getShort( start );
      codePoint = getShort( start + 2 );
      if( ( ll & 0x8000 ) != 0 ) {
        // Extended length: the low bits count the 4 header bytes plus the length bytes that follow
        // the code point, e.g. 0x8008 gives 4 of them. 0x8004 gives none: the object is streamed
        // and runs to the end of its DSS.
        int n = ( ll & 0x7FFF ) - 4;
        long len = 0;
        for( int i = 0; i < n; i++ ) {
          len = ( len << 8 ) | ( dss[start + 4 + i] & 0xFF );
        }
        objectStart = start + 4 + n;
        objectEnd = n == 0 ? dssLength : objectStart + (int)len;
      } else {
        if( ll < 4 ) {
          throw SQLException.errorMessage( "DSS object length " + ll );
        }
        objectStart = start + 4;
        objectEnd = start + ll;
      }
      if( objectEnd > dssLength ) {
        throw SQLException.errorMessage( "DSS object " + CodePoints.nameOf( codePoint ) + " longer than its DSS" );
      }
      pos = objectStart;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2102 );
    }
  }

  private void readDss() throws java.sql.SQLException {
    try {
      readFully( 0 , 6 );
      int ll = getShort( 0 );
      boolean continued = ( ll & 0x8000 ) != 0;
      ll &= 0x7FFF;
      if( ( dss[2] & 0xFF ) != 0xD0 || ll < 6 ) {
        throw SQLException.errorMessage( "invalid DSS header " + HexDump.toHex( ll , 4 ) + " " + HexDump.toHex( dss[2] , 2 ) );
      }
      chained = ( dss[3] & 0x40 ) != 0;
      dssLength = 6;
      readFully( dssLength , ll - 6 );
      dssLength = ll;
      // A continued DSS goes on in segments with a 2-byte length header of their own.
      while( continued ) {
        readFully( dssLength , 2 );
        int segment = getShort( dssLength );
        continued = ( segment & 0x8000 ) != 0;
        segment &= 0x7FFF;
        if( segment < 2 ) {
          throw SQLException.errorMessage( "DSS continuation length " + segment );
        }
        readFully( dssLength , segment - 2 );
        dssLength += segment - 2;
      }
      if( HexDump.enabled ) {
        HexDump.dump( connection , dss , 0 , dssLength );
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2103 );
    }
  }

  private void readFully( int offset , int length ) throws java.sql.SQLException {
    try {
      if( offset + length > dss.length ) {
        dss = Arrays.copyOf( dss , Math.max( offset + length , dss.length * 2 ) );
      }
      while( length > 0 ) {
        int count = in.read( dss , offset , length );
        if( count < 0 ) {
          throw new EOFException( "The server closed the connection" );
        }
        offset += count;
        length -= count;
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2104 );
    }
  }

  int getCodePoint() throws java.sql.SQLException {
    return codePoint;
  }

  /**
   * True while objects remain in the current DSS or the DSS is chained to another one.
   */
  boolean hasMoreReplies() throws java.sql.SQLException {
    return pushedBack || objectEnd < dssLength || chained;
  }

  /**
   * An error message is usually followed by an SQLCARD with the server's own error. That error is
   * returned when the next object of the chain is one; otherwise the next object is kept for the
   * caller's loop and the given error is returned.
   */
  private java.sql.SQLException followingSqlcard( java.sql.SQLException error ) throws java.sql.SQLException {
    try {
      if( !hasMoreReplies() ) {
        return error;
      }
      nextObject();
      if( codePoint != 0x2408 ) {
        pushedBack = true;
        return error;
      }
      java.sql.SQLException e = readSqlca( null );
      return e != null ? e : error;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2105 );
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // primitive reads in the current object

  private int getShort( int offset ) {
    return ( ( dss[offset] & 0xFF ) << 8 ) | ( dss[offset + 1] & 0xFF );
  }

  private void need( int count ) throws java.sql.SQLException {
    if( pos + count > objectEnd ) {
      throw (java.sql.SQLException)SQLException.errorMessage( "read past the end of " + CodePoints.nameOf( codePoint ) );
    }
  }

  int readUnsignedByte() throws java.sql.SQLException {
    try {
      need( 1 );
      return dss[pos++] & 0xFF;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2106 );
    }
  }

  /**
   * Big-endian, like all DDM lengths, code points and FD:OCA descriptors.
   */
  int readUnsignedShort() throws java.sql.SQLException {
    try {
      need( 2 );
      pos += 2;
      return getShort( pos - 2 );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2107 );
    }
  }

  void skipBytes( int count ) throws java.sql.SQLException {
    try {
      need( count );
      pos += count;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2108 );
    }
  }

  void skip( int count ) throws java.sql.SQLException {
    try {
      skipBytes( count );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2109 );
    }
  }

  int readTripletId() throws java.sql.SQLException {
    try {
      return readUnsignedByte();
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2110 );
    }
  }

  int readTripletValue() throws java.sql.SQLException {
    try {
      return readUnsignedShort();
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2111 );
    }
  }

  /**
   * An FD:OCA number of count bytes in the server's byte order (TYPDEFNAM).
   */
  private long readNumber( int count ) throws java.sql.SQLException {
    try {
      need( count );
      long v = getNumber( dss , pos , count , littleEndian );
      pos += count;
      return v;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2112 );
    }
  }

  static long getNumber( byte[] data , int offset , int count , boolean littleEndian ) {
    long v = 0;
    for( int i = 0; i < count; i++ ) {
      v = ( v << 8 ) | ( data[littleEndian ? offset + count - 1 - i : offset + i] & 0xFF );
    }
    // sign extension from the top byte
    int shift = 64 - 8 * count;
    return ( v << shift ) >> shift;
  }

  private byte[] readBytes( int count ) throws java.sql.SQLException {
    try {
      need( count );
      pos += count;
      return Arrays.copyOfRange( dss , pos - count , pos );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2113 );
    }
  }

  private String readString( int count , int ccsid ) throws java.sql.SQLException {
    try {
      need( count );
      pos += count;
      return decode( dss , pos - count , count , ccsid );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2114 );
    }
  }

  /**
   * A DDM character parameter up to end, blanks trimmed.
   */
  private String readDdmString( int end ) throws java.sql.SQLException {
    try {
      return readString( end - pos , DDM_CCSID ).trim();
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2115 );
    }
  }

  /**
   * An FD:OCA VCM/VCS pair: two strings with a 2-byte length each, mixed then single byte. At most
   * one of them is used; the other is empty.
   */
  private String readNamePair() throws java.sql.SQLException {
    try {
      String m = readString( (int)readNumber( 2 ) & 0xFFFF , connection.utf8Ccsid );
      String s = readString( (int)readNumber( 2 ) & 0xFFFF , connection.sbcsCcsid );
      return m.length() > 0 ? m : s;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2116 );
    }
  }

  /**
   * Starts the parameter at pos: returns its code point and sets paramEnd; pos is then at its
   * data.
   */
  private int nextParameter() throws java.sql.SQLException {
    try {
      int ll = readUnsignedShort();
      int cp = readUnsignedShort();
      if( ( ll & 0x8000 ) != 0 ) {
        long len = 0;
        for( int i = ( ll & 0x7FFF ) - 4; i > 0; i-- ) {
          len = ( len << 8 ) | readUnsignedByte();
        }
        // without length bytes the parameter runs to the end of the object
        paramEnd = ( ll & 0x7FFF ) == 4 ? objectEnd : pos + (int)len;
      } else {
        paramEnd = pos + ll - 4;
      }
      if( ll < 4 || paramEnd > objectEnd ) {
        throw SQLException.errorMessage( "invalid length of " + CodePoints.nameOf( cp ) + " in " + CodePoints.nameOf( codePoint ) );
      }
      return cp;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2117 );
    }
  }

  /**
   * Text of the bytes in a CCSID: 1208 is UTF-8, 1200, 13488 and 1232 UTF-16, anything else a
   * single byte code page from CodePageCache.
   */
  static String decode( byte[] data , int offset , int length , int ccsid ) throws java.sql.SQLException {
    try {
      switch( ccsid ) {
        case 1208:
          return new String( data , offset , length , StandardCharsets.UTF_8 );
        case 1200:
        case 1232:
        case 13488:
          return new String( data , offset , length , StandardCharsets.UTF_16BE );
        default:
          char[] table = CodePageCache.INSTANCE.getChars( ccsid );
          char[] chars = new char[length];
          for( int i = 0; i < length; i++ ) {
            chars[i] = table[data[offset + i] & 0xFF];
          }
          return new String( chars );
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2118 );
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // SQLCA

  void readSqlcard( WarningSink sink ) throws java.sql.SQLException {
    try {
      java.sql.SQLException error = readSqlca( sink );
      if( error != null ) {
        throw error;
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2119 );
    }
  }

  /**
   * Reads an SQLCAGRP at pos and fills diagnostics. Returns the error of a negative SQLCODE;
   * positive ones go to the sink as warnings, except +100 (no data), which the callers learn from
   * the data itself.
   */
  private java.sql.SQLException readSqlca( WarningSink sink ) throws java.sql.SQLException {
    try {
      Arrays.fill( diagnostics , 0 );
      if( readUnsignedByte() == 0xFF ) {
        return null;
      }
      int sqlcode = (int)readNumber( 4 );
      // SQLSTATE has only digits and upper case letters: below 0x80 they are ASCII, otherwise
      // EBCDIC. An SQLCA that comes before ACCRDBRM set the CCSIDs is decoded right that way too.
      need( 5 );
      String sqlstate = readString( 5 , dss[pos] >= 0x30 ? 1252 : connection.sbcsCcsid );
      skipBytes( 8 ); // SQLERRPROC
      String[] tokens = new String[0];
      if( readUnsignedByte() != 0xFF ) {
        // SQLCAXGRP; below SQLAM 7 the RDB name comes first with a fixed length
        if( connection.getSqlamLevel() < 7 ) {
          skipBytes( 18 );
        }
        for( int i = 0; i < 6; i++ ) {
          diagnostics[i] = (int)readNumber( 4 );
        }
        skipBytes( 11 ); // SQLWARN0..A
        if( connection.getSqlamLevel() >= 7 ) {
          skipBytes( (int)readNumber( 2 ) & 0xFFFF ); // SQLRDBNAME
        }
        int length = (int)readNumber( 2 ) & 0xFFFF;
        need( length );
        String[] m = tokens( dss , pos , length , connection.utf8Ccsid );
        pos += length;
        length = (int)readNumber( 2 ) & 0xFFFF;
        need( length );
        String[] s = tokens( dss , pos , length , connection.sbcsCcsid );
        pos += length;
        tokens = m.length > 0 ? m : s;
      }
      // SQLDIAGGRP (SQLAM 7): its indicator; the group itself only comes with chained diagnostics
      // and is left unread.
      if( connection.getSqlamLevel() >= 7 && pos < objectEnd ) {
        readUnsignedByte();
      }
      return sqlcaResult( sqlcode , sqlstate , tokens , sink );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2120 );
    }
  }

  /**
   * The message tokens of SQLERRMSG: DB2 separates them with 0xFF bytes, Apache Derby with
   * U+0014.
   */
  static String[] tokens( byte[] data , int offset , int length , int ccsid ) throws java.sql.SQLException {
    try {
      List list = new ArrayList();
      int end = offset + length;
      for( int start = offset; start < end; ) {
        int stop = start;
        while( stop < end && data[stop] != (byte)0xFF ) {
          stop++;
        }
        String[] parts = decode( data , start , stop - start , ccsid ).split( "\u0014" );
        for( int i = 0; i < parts.length; i++ ) {
          if( parts[i].trim().length() > 0 ) {
            list.add( parts[i].trim() );
          }
        }
        start = stop + 1;
      }
      return (String[])list.toArray( new String[list.size()] );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2121 );
    }
  }

  /**
   * The exception for an SQLCODE: negative codes are returned as errors with the SQLCODE as error
   * code and the SQLCA's SQLSTATE; positive codes other than +100 are added to the sink (which may
   * be null) as warnings.
   */
  static java.sql.SQLException sqlcaResult( int sqlcode , String sqlstate , String[] tokens , WarningSink sink )
      throws java.sql.SQLException {
    try {
      if( sqlstate.trim().length() != 5 ) {
        sqlstate = null;
      }
      if( sqlcode < 0 ) {
        return SQLException.fromCode( sqlcode , tokens , sqlstate );
      }
      if( sqlcode > 0 && sqlcode != 100 && sink != null ) {
        sink.addWarning( SQLException.warningFromCode( sqlcode , tokens , sqlstate ) );
      }
      return null;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2122 );
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // descriptors

  /**
   * SQLDARD of a prepare: the SQLCA, then the column descriptions into new result set metadata.
   * The names are decoded with the CCSIDs of the connection, which covers the flag (single byte
   * data is UTF-8).
   */
  DRDAResultSetMetaData readDescriptor( BaseStatement st , boolean utf8 ) throws java.sql.SQLException {
    try {
      java.sql.SQLException error = readSqlca( st );
      if( error != null ) {
        throw error;
      }
      DRDAResultSetMetaData rsmd = DRDADriver.factory.createResultSetMetaData();
      readColumns( rsmd );
      return rsmd;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2123 );
    }
  }

  /**
   * SQLDARD of DSCSQLSTT: the parameter descriptions.
   */
  void readParameterDescriptor( DrdaParameterMetaData pmd , int sqldaType ) throws java.sql.SQLException {
    try {
      java.sql.SQLException error = readSqlca( pmd );
      if( error != null ) {
        throw error;
      }
      readColumns( pmd );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2124 );
    }
  }

  /**
   * SQLCINRD: the column descriptions of a result set returned by a procedure.
   */
  void readColumnInfo( AbstractDrdaResultSet rs ) throws java.sql.SQLException {
    try {
      if( rs.metaData == null ) {
        rs.metaData = DRDADriver.factory.createResultSetMetaData();
      }
      readColumns( rs.metaData );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2125 );
    }
  }

  /**
   * [SQLDHROW] SQLNUMROW SQLDAROW*n. Each SQLDAGRP gives precision, scale, length, SQLTYPE and
   * CCSID; from SQLAM 7 the names are in the optional SQLDOPTGRP, the schema in its SQLDXGRP.
   */
  private void readColumns( ColumnInfoSource target ) throws java.sql.SQLException {
    try {
      boolean level7 = connection.getSqlamLevel() >= 7;
      if( level7 && readUnsignedByte() != 0xFF ) {
        // SQLDHGRP: six I2 flags, SQLRDBNAME, SQLDSCHEMA
        readNumber( 12 );
        skipBytes( (int)readNumber( 2 ) & 0xFFFF );
        readNamePair();
      }
      int count = (int)readNumber( 2 );
      target.initColumns( count );
      for( int i = 1; i <= count; i++ ) {
        int precision = (int)readNumber( 2 );
        int scale = (int)readNumber( 2 );
        long length = readNumber( 8 );
        int type = (int)readNumber( 2 );
        int ccsid = readUnsignedShort();
        String name = null;
        String label = null;
        String schema = null;
        String table = null;
        if( !level7 ) {
          name = readNamePair();
          label = readNamePair();
          readNamePair();
        } else if( readUnsignedByte() != 0xFF ) {
          readNumber( 2 ); // SQLUNNAMED
          name = readNamePair();
          label = readNamePair();
          readNamePair(); // SQLCOMMENTS
          if( readUnsignedByte() != 0xFF ) {
            // SQLUDTGRP: SQLUDTXTYPE, SQLUDTRDB, schema and name
            readNumber( 4 );
            skipBytes( (int)readNumber( 2 ) & 0xFFFF );
            readNamePair();
            readNamePair();
          }
          if( readUnsignedByte() != 0xFF ) {
            // SQLDXGRP: four I2, SQLXRDBNAM, then correlation name, base name, schema and name
            readNumber( 8 );
            skipBytes( (int)readNumber( 2 ) & 0xFFFF );
            readNamePair();
            table = readNamePair();
            schema = readNamePair();
            readNamePair();
          }
        }
        if( name == null || name.length() == 0 ) {
          name = label;
        }
        target.setColumnDetails( i, type, (int)length, precision, scale, ccsid, name, schema );
        if( target instanceof DRDAResultSetMetaData ) {
          // the base table, which insertRow, updateRow and deleteRow write to
          ( (DRDAResultSetMetaData)target ).tableNames[i - 1] = table;
        }
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2126 );
    }
  }

  /**
   * QRYDSC: the FD:OCA triplets of the rows into the result set metadata.
   */
  void readQueryDescriptor( DRDAResultSetMetaData rsmd ) throws java.sql.SQLException {
    try {
      // The metadata of a prepared statement is used again for every open, so the triplets of a
      // former open go first.
      rsmd.clearTriplets();
      readTriplets( rsmd , objectEnd );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2127 );
    }
  }

  /**
   * Each triplet is length(1) type(1) id(1) and its data. The SQLDTAGRP array (0x76D0), its
   * continuations (CPT 0x7F00, passed on as 0x76D0) and the two row layout triplets (0x71E0,
   * 0x71F0) go to the target; other triplets, such as MDD, carry nothing the driver uses and are
   * skipped.
   */
  private void readTriplets( ColumnInfoSource target , int end ) throws java.sql.SQLException {
    try {
      while( pos < end ) {
        int length = readUnsignedByte();
        int type = readUnsignedShort();
        int next = pos + length - 3;
        if( length < 3 || next > end ) {
          throw SQLException.errorMessage( "invalid FD:OCA triplet length " + length );
        }
        if( type == 0x7F00 ) {
          type = 0x76D0;
        }
        if( type == 0x76D0 || type == 0x71E0 || type == 0x71F0 ) {
          target.readTriplet( type , this , length - 3 );
        }
        pos = next;
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2128 );
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // query data

  /**
   * OPNQRYRM: creates the result set of the opened query. From SQLAM 7 the query instance id
   * (QRYINSID) identifies it in later CNTQRY and CLSQRY commands.
   */
  AbstractDrdaResultSet readOpenQuery( BaseStatement st , PackageDescriptor pns ) throws java.sql.SQLException {
    try {
      byte[] instanceId = null;
      while( pos < objectEnd ) {
        int cp = nextParameter();
        if( cp == 0x215B ) {
          instanceId = readBytes( paramEnd - pos );
        }
        pos = paramEnd;
      }
      // The data that follows belongs to this result set.
      dataInChain = false;
      return st.openResultSet( pns,
          instanceId == null || connection.getSqlamLevel() < 7 ? null : new ByteArrayKey( instanceId ) );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2129 );
    }
  }

  /**
   * QRYDTA: the row data goes to the result set's parser. row is 1 when the query is opened, -1
   * when it is continued, and the first row number of a scrolling fetch.
   */
  void readQueryData( AbstractDrdaResultSet rs , int row ) throws java.sql.SQLException {
    try {
      byte[] data = Arrays.copyOfRange( dss , objectStart , objectEnd );
      rs.feedPacket( data, 0, data.length, dataInChain ? -1 : row );
      dataInChain = true;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2130 );
    }
  }

  /**
   * EXTDTA: the value of one LOB column, in row and column order.
   */
  void readExternalData( AbstractDrdaResultSet rs , int row ) throws java.sql.SQLException {
    try {
      byte[] data = Arrays.copyOfRange( dss , objectStart , objectEnd );
      rs.feedRemainingData( data, 0, data.length, row );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2131 );
    }
  }

  /**
   * QRYDTA of a row probe. When its first row is the end of data (SQLCODE +100), there is no such
   * row and noResultSet is thrown; otherwise the data is dropped.
   */
  void skipQueryData() throws java.sql.SQLException {
    try {
      if( pos >= objectEnd ) {
        throw SQLException.noResultSet();
      }
      if( readUnsignedByte() != 0xFF && readNumber( 4 ) == 100 ) {
        throw SQLException.noResultSet();
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2132 );
    }
  }

  /**
   * RSLSETRM: one package section per result set of a procedure, in the order the result sets are
   * opened.
   */
  PackageDescriptor[] readResultSets( BaseStatement st ) throws java.sql.SQLException {
    try {
      List list = new ArrayList();
      while( pos < objectEnd ) {
        int cp = nextParameter();
        int next = paramEnd;
        if( cp == 0x2139 ) {
          // PKGSNLST: a list of PKGNAMCSN
          while( pos < next ) {
            int item = nextParameter();
            int itemEnd = paramEnd;
            if( item == 0x2113 ) {
              list.add( readPackageName( itemEnd ) );
            }
            pos = itemEnd;
          }
        }
        pos = next;
      }
      return (PackageDescriptor[])list.toArray( new PackageDescriptor[list.size()] );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2133 );
    }
  }

  /**
   * PKGNAMCSN: RDB name, collection and package of 18 bytes each (or each with a 2-byte length
   * when a name is longer), consistency token (8) and section number (2).
   */
  private PackageDescriptor readPackageName( int end ) throws java.sql.SQLException {
    try {
      String[] names = new String[3];
      boolean fixed = end - pos == 64;
      for( int i = 0; i < 3; i++ ) {
        names[i] = readString( fixed ? 18 : readUnsignedShort() , DDM_CCSID ).trim();
      }
      byte[] token = readBytes( 8 );
      int section = readUnsignedShort();
      return PackageDescriptor.create( names[0], names[1], names[2], token, section );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2134 );
    }
  }

  /**
   * SQLRSLRD: locators, names and row counts of the result sets of a procedure. Nothing of it is
   * kept; the result sets come with their own OPNQRYRM.
   */
  void readResultSetLocators() throws java.sql.SQLException {
    try {
      pos = objectEnd;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2135 );
    }
  }

  /**
   * SQLDTARD: the output parameters of a CALL. FDODSC describes them like QRYDSC, FDODTA holds the
   * row, which goes to the statement's parser.
   */
  void readDataReply( BaseStatement st ) throws java.sql.SQLException {
    try {
      while( pos < objectEnd ) {
        int cp = nextParameter();
        int next = paramEnd;
        switch( cp ) {
          case 0x0010: // FDODSC
            if( st.parameterMetaData == null ) {
              st.parameterMetaData = DRDADriver.factory.createParameterMetaData( st );
            }
            st.parameterMetaData.clearTriplets();
            readTriplets( st.parameterMetaData , next );
            break;
          case 0x147A: // FDODTA
            byte[] data = Arrays.copyOfRange( dss , pos , next );
            st.setQueryData( data, 0, data.length, 1 );
            break;
          default:
            break;
        }
        pos = next;
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2136 );
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // connect

  /**
   * EXCSATRD: the server's name and class and the manager levels it agreed to.
   */
  void readServerAttributes() throws java.sql.SQLException {
    try {
      while( pos < objectEnd ) {
        int cp = nextParameter();
        int next = paramEnd;
        switch( cp ) {
          case 0x1404: // MGRLVLLS
            readManagerLevels( next );
            break;
          case 0x116D: // SRVNAM
            connection.serverName = readDdmString( next );
            break;
          case 0x1147: // SRVCLSNM
            connection.metaData.productName = readDdmString( next );
            break;
          default:
            break;
        }
        pos = next;
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2137 );
    }
  }

  private String readManagerLevels( int end ) throws java.sql.SQLException {
    try {
      StringBuffer levels = new StringBuffer();
      while( pos + 4 <= end ) {
        int manager = readUnsignedShort();
        int level = readUnsignedShort();
        connection.settings.put( manager, level );
        levels.append( CodePoints.nameOf( manager ) ).append( '=' ).append( level ).append( ' ' );
      }
      return levels.toString().trim();
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2138 );
    }
  }

  /**
   * MGRLVLRM: the server does not support the manager levels asked for.
   */
  void readManagerLevel() throws java.sql.SQLException {
    try {
      String levels = "";
      while( pos < objectEnd ) {
        int cp = nextParameter();
        int next = paramEnd;
        if( cp == 0x1404 ) {
          levels = readManagerLevels( next );
        }
        pos = next;
      }
      throw SQLException.fromCode( -30073, new String[] { "MGRLVLLS", levels }, "58017" );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2139 );
    }
  }

  /**
   * ACCSECRD: the security mechanism must be the user id and password (3) that ACCSEC asked for.
   */
  void readAccessSecurity() throws java.sql.SQLException {
    try {
      boolean accepted = false;
      int check = 0;
      String mechanisms = "";
      while( pos < objectEnd ) {
        int cp = nextParameter();
        int next = paramEnd;
        switch( cp ) {
          case 0x11A2: // SECMEC
            while( pos + 2 <= next ) {
              int mechanism = readUnsignedShort();
              accepted |= mechanism == 3;
              mechanisms += " " + mechanism;
            }
            break;
          case 0x11A4: // SECCHKCD
            check = readUnsignedByte();
            break;
          default:
            break;
        }
        pos = next;
      }
      if( check != 0 ) {
        throw securityError( check );
      }
      if( !accepted ) {
        throw SQLException.fromCode( -30082, new String[] { "SECMEC" + mechanisms }, "08001" );
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2140 );
    }
  }

  /**
   * SECCHKRM: the result of the user id and password check.
   */
  void readSecurityCheck() throws java.sql.SQLException {
    try {
      int severity = 0;
      int check = 0;
      while( pos < objectEnd ) {
        int cp = nextParameter();
        int next = paramEnd;
        switch( cp ) {
          case 0x1149: // SVRCOD
            severity = readUnsignedShort();
            break;
          case 0x11A4: // SECCHKCD
            check = readUnsignedByte();
            break;
          default:
            break;
        }
        pos = next;
      }
      if( check != 0 || severity >= 8 ) {
        throw securityError( check );
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2141 );
    }
  }

  /**
   * SECCHKCD outside a reply message.
   */
  void readSecurityCheckCode() throws java.sql.SQLException {
    try {
      int check = readUnsignedByte();
      if( check != 0 ) {
        throw securityError( check );
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2142 );
    }
  }

  private static java.sql.SQLException securityError( int check ) throws java.sql.SQLException {
    String reason;
    switch( check ) {
      case 0x01: reason = "security mechanism not supported"; break;
      case 0x0E: reason = "password expired"; break;
      case 0x0F: reason = "password invalid"; break;
      case 0x10: reason = "password missing"; break;
      case 0x12: reason = "user id missing"; break;
      case 0x13: reason = "user id invalid"; break;
      case 0x14: reason = "user id revoked"; break;
      case 0x15: reason = "new password invalid"; break;
      default: reason = "SECCHKCD 0x" + Integer.toHexString( check ); break;
    }
    return SQLException.fromCode( -30082, new String[] { reason }, "08001" );
  }

  /**
   * ACCRDBRM: the product id of the server (its version) and its data representation.
   */
  void readAccessRdb() throws java.sql.SQLException {
    try {
      while( pos < objectEnd ) {
        int cp = nextParameter();
        int next = paramEnd;
        switch( cp ) {
          case 0x112E: // PRDID
            connection.metaData.parseProductVersion( readDdmString( next ) );
            break;
          case 0x002F:
            readTypeDefinitionName( next );
            break;
          case 0x0035:
            readTypeDefinitionOverride( next );
            break;
          default:
            break;
        }
        pos = next;
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2143 );
    }
  }

  void readTypeDefinitionName() throws java.sql.SQLException {
    try {
      readTypeDefinitionName( objectEnd );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2144 );
    }
  }

  private void readTypeDefinitionName( int end ) throws java.sql.SQLException {
    try {
      String name = readDdmString( end );
      littleEndian = name.equals( "QTDSQLX86" ) || name.equals( "QTDSQLVAX" );
      hexFloat = name.equals( "QTDSQL370" );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2145 );
    }
  }

  void readTypeDefinitionOverride() throws java.sql.SQLException {
    try {
      readTypeDefinitionOverride( objectEnd );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2146 );
    }
  }

  /**
   * TYPDEFOVR: the CCSIDs of single byte (CCSIDSBC), double byte (CCSIDDBC) and mixed (CCSIDMBC)
   * character data from now on.
   */
  private void readTypeDefinitionOverride( int end ) throws java.sql.SQLException {
    try {
      while( pos < end ) {
        int cp = nextParameter();
        int next = paramEnd;
        switch( cp ) {
          case 0x119C:
            connection.sbcsCcsid = readUnsignedShort();
            break;
          case 0x119D:
            connection.utf16Ccsid = readUnsignedShort();
            break;
          case 0x119E:
            connection.utf8Ccsid = readUnsignedShort();
            break;
          default:
            break;
        }
        pos = next;
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2147 );
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // reply messages

  /**
   * Collects the parameters of a reply message that an error text uses: the code point (CODPNT),
   * the RDB name (RDBNAM) and the reason code of the message (a 1-byte code point given).
   */
  private String[] readMessage( int reasonCodePoint ) throws java.sql.SQLException {
    try {
      String name = CodePoints.nameOf( codePoint );
      String detail = "";
      while( pos < objectEnd ) {
        int cp = nextParameter();
        int next = paramEnd;
        if( cp == 0x000C && next - pos == 2 ) { // CODPNT
          detail += " " + CodePoints.nameOf( readUnsignedShort() );
        } else if( cp == 0x2110 ) { // RDBNAM
          detail += " " + readDdmString( next );
        } else if( cp == reasonCodePoint && next > pos ) {
          int reason = readUnsignedByte();
          detail += " " + ( cp == 0x114A ? HexDump.dssErrorMessage( reason ) : "0x" + Integer.toHexString( reason ) );
        }
        pos = next;
      }
      return new String[] { name, detail.trim() };
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2148 );
    }
  }

  /**
   * Raises the error of the reply message cp, whose parameters come next: the SQLCODE and
   * SQLSTATE of the message, with the text of its reason parameter; for the messages that a
   * SQLCARD follows, the error that SQLCARD carries, if there is one.
   */
  private void readReplyError( int cp ) throws java.sql.SQLException {
    try {
      int sqlCode = -30020;
      String state = "58009";
      int reason = 0;
      switch( cp ) {
        case 0x124C: // SYNTAXRM
          sqlCode = -30000;
          state = "58008";
          reason = 0x114A;
          break;
        case 0x220A: // DSCINVRM
          sqlCode = -30000;
          state = "58008";
          reason = 0x2101;
          break;
        case 0x220E: // DTAMCHRM
          sqlCode = -30000;
          state = "58008";
          break;
        case 0x1245: // PRCCNVRM
          reason = 0x113F;
          break;
        case 0x1251: // PRMNSPRM
          sqlCode = -30072;
          state = "58016";
          break;
        case 0x1252: // VALNSPRM
          sqlCode = -30073;
          state = "58017";
          break;
        case 0x1253: // OBJNSPRM
          sqlCode = -30071;
          state = "58015";
          break;
        case 0x220F: // QRYPOPRM
          sqlCode = -502;
          state = "24502";
          break;
        case 0x2202: // QRYNOPRM
          sqlCode = -501;
          state = "24501";
          break;
        case 0x2211: // RDBNFNRM
        case 0x221A: // RDBAFLRM
          sqlCode = -30061;
          state = "08004";
          break;
      }
      java.sql.SQLException error = SQLException.fromCode( sqlCode, readMessage( reason ), state );
      switch( cp ) {
        case 0x2208: // BGNBNDRM
        case 0x220D: // ABNUOWRM
        case 0x2211: // RDBNFNRM
        case 0x221A: // RDBAFLRM
        case 0x2212: // OPNQFLRM
        case 0x2213: // SQLERRRM
          throw followingSqlcard( error );
      }
      throw error;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2149 );
    }
  }

  /** SYNTAXRM: the server could not parse a request. */
  void readSyntaxError() throws java.sql.SQLException {
    readReplyError( 0x124C );
  }

  /** PRCCNVRM: conversational protocol error; the session is damaged. */
  void readConversationError() throws java.sql.SQLException {
    readReplyError( 0x1245 );
  }

  /** 0x1248, a command that failed on the server. */
  void readCommandFailure() throws java.sql.SQLException {
    readReplyError( 0x1248 );
  }

  /** PRMNSPRM: a parameter of the request is not supported. */
  void readParameterNotSupported() throws java.sql.SQLException {
    readReplyError( 0x1251 );
  }

  /** VALNSPRM: a parameter value of the request is not supported. */
  void readValueNotSupported() throws java.sql.SQLException {
    readReplyError( 0x1252 );
  }

  /** OBJNSPRM: an object of the request is not supported. */
  void readObjectNotSupported() throws java.sql.SQLException {
    readReplyError( 0x1253 );
  }

  /** BGNBNDRM: the package bind could not begin. */
  void readBeginBind() throws java.sql.SQLException {
    readReplyError( 0x2208 );
  }

  /** DSCINVRM: the data descriptor sent was invalid (DSCERRCD). */
  void readDescriptorInvalid() throws java.sql.SQLException {
    readReplyError( 0x220A );
  }

  /** ABNUOWRM: the unit of work ended abnormally (rolled back); the SQLCARD tells why. */
  void readAbnormalEndOfWork() throws java.sql.SQLException {
    readReplyError( 0x220D );
  }

  /** DTAMCHRM: the data did not match its descriptor. */
  void readDataMismatch() throws java.sql.SQLException {
    readReplyError( 0x220E );
  }

  /** QRYPOPRM: the query is already open. */
  void readQueryPreviouslyOpened() throws java.sql.SQLException {
    readReplyError( 0x220F );
  }

  /** QRYNOPRM: the query is not open. */
  void readQueryNotOpen() throws java.sql.SQLException {
    readReplyError( 0x2202 );
  }

  /** RDBNFNRM: the database is not known to the server. */
  void readRdbNotFound() throws java.sql.SQLException {
    readReplyError( 0x2211 );
  }

  /** RDBAFLRM: access to the database failed; the SQLCARD that follows tells why. */
  void readRdbAccessFailed() throws java.sql.SQLException {
    readReplyError( 0x221A );
  }

  /** OPNQFLRM: the query could not be opened; the SQLCARD that follows tells why. */
  void readOpenQueryFailure() throws java.sql.SQLException {
    readReplyError( 0x2212 );
  }

  /** SQLERRRM: an SQL error; the SQLCARD that follows carries it. */
  void readSqlError() throws java.sql.SQLException {
    readReplyError( 0x2213 );
  }

  /** RDBUPDRM: the server reports an update in the unit of work; only informational. */
  void readRdbUpdate() throws java.sql.SQLException {
    try {
      pos = objectEnd;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2165 );
    }
  }

  /** CMDVLTRM: the command violates the state of the connection, e.g. an update when read only. */
  void readCommandViolation() throws java.sql.SQLException {
    readReplyError( 0x221D );
  }

}
