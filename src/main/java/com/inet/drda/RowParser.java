package com.inet.drda;

import com.inet.drda.cache.SqlValueFactory;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes the rows of QRYDTA (and the single row of an SQLDTARD) by the FD:OCA triplets of the
 * column source. The data of the current query blocks is buffered; rowOffset is the byte offset
 * of the current row in it. Each row is an SQLCAGRP (null for an ordinary row), the SQLDTAGRP
 * indicator and one value per triplet; nullable types (odd codes) have a leading indicator byte.
 * LOB columns hold only a length in the row; their values come as EXTDTA, in row and column order.
 */
class RowParser {

  /**
   * Thrown when a row runs past the buffered data: the rest of it comes with the next query block.
   */
  private final static RuntimeException INCOMPLETE = new RuntimeException( "incomplete row" );

  private final BaseStatement statement;

  /**
   * Asks the server for more rows (CNTQRY); they arrive through addData. Null for output
   * parameters; a no-op for scrollable cursors and after the end of the query.
   */
  private final Runnable refill;

  private final ColumnInfoSource columns;

  private final DRDAConnection connection;

  private final boolean littleEndian;

  private final boolean hexFloat;

  private final int sqlamLevel;

  /** Values of the current row, after parseCurrentRow. */
  Object[] row;

  /** Offset of the current row in the buffered data; -1 when there is none. */
  int rowOffset;

  /** Offset kept by beforeFirst; nextRow goes on from there. */
  int savedRowOffset = -1;

  /** Row number of the first buffered row. */
  int firstRowNumber = 1;

  /** The current row is a hole (SQLCODE +222); set by the result set. */
  boolean deleted;

  private byte[] data = CharBuffers.EMPTY_BYTES;

  private int length;

  private int pos;

  /** The row at parsedOffset is in row, it ends at rowEnd; parsedResult is what the parse gave. */
  private int parsedOffset = -1;

  private int rowEnd;

  private boolean parsedResult;

  /** A row with SQLCODE +100 was read: no more rows follow. */
  private boolean endOfData;

  /** EXTDTA values not yet dropped. */
  private List lobs = new ArrayList();

  /**
   * For each row offset reached: the row's index in the buffer and the index of its first EXTDTA
   * value.
   */
  private Map rowIndexes = new HashMap();

  RowParser( BaseStatement st , Runnable refill , ColumnInfoSource columns ) throws java.sql.SQLException {
    try {
      this.statement = st;
      this.refill = refill;
      this.columns = columns;
      this.connection = st.connection;
      this.littleEndian = connection.protocol.reader.littleEndian;
      this.hexFloat = connection.protocol.reader.hexFloat;
      this.sqlamLevel = connection.getSqlamLevel();
      rowIndexes.put( new Integer( 0 ), new int[2] );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2200 );
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // data

  /**
   * Query data: index -1 appends a further block of the same query, any other index replaces the
   * buffer with the rows from that row number on (1 when the query is opened). An empty block drops
   * the buffered rows.
   */
  void addData( byte[] bytes , int offset , int len , int index ) throws java.sql.SQLException {
    try {
      if( index == -1 ) {
        byte[] joined = new byte[length + len];
        System.arraycopy( data, 0, joined, 0, length );
        System.arraycopy( bytes, offset, joined, length, len );
        data = joined;
        length += len;
        return;
      }
      data = new byte[len];
      System.arraycopy( bytes, offset, data, 0, len );
      length = len;
      clear();
      if( index > 0 ) {
        firstRowNumber = index;
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2201 );
    }
  }

  /**
   * The row of output parameters of a CALL (FDODTA); offset and index as in addData.
   */
  void feed( byte[] bytes , int offset , int len , int index ) throws java.sql.SQLException {
    try {
      addData( bytes, offset, len, index );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2202 );
    }
  }

  /**
   * EXTDTA: the value of the next LOB column.
   */
  void addRemainingData( byte[] bytes , int offset , int len , int index ) throws java.sql.SQLException {
    try {
      byte[] value = new byte[len];
      System.arraycopy( bytes, offset, value, 0, len );
      lobs.add( value );
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2203 );
    }
  }

  void reset() throws java.sql.SQLException {
    try {
      data = CharBuffers.EMPTY_BYTES;
      length = 0;
      clear();
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2204 );
    }
  }

  private void clear() {
    rowOffset = 0;
    savedRowOffset = -1;
    parsedOffset = -1;
    row = null;
    deleted = false;
    endOfData = false;
    lobs.clear();
    rowIndexes.clear();
    rowIndexes.put( new Integer( 0 ), new int[2] );
  }

  /**
   * Gets the next query block through refill. The rows before the current one are dropped first,
   * so a forward-only cursor keeps only the rows it still needs. Returns whether data came.
   */
  private boolean fill() throws java.sql.SQLException {
    try {
      if( endOfData || refill == null ) {
        return false;
      }
      int before = length;
      try {
        refill.run();
      } catch( RuntimeException e ) {
        if( e.getCause() instanceof java.sql.SQLException ) {
          throw (java.sql.SQLException)e.getCause();
        }
        throw e;
      }
      if( length == before ) {
        return false;
      }
      int shift = rowOffset;
      if( shift > 0 ) {
        int[] first = indexOf( shift );
        System.arraycopy( data, shift, data, 0, length - shift );
        length -= shift;
        firstRowNumber += first[0];
        lobs.subList( 0, Math.min( first[1], lobs.size() ) ).clear();
        Map moved = new HashMap();
        for( java.util.Iterator i = rowIndexes.entrySet().iterator(); i.hasNext(); ) {
          Map.Entry entry = (Map.Entry)i.next();
          int at = ( (Integer)entry.getKey() ).intValue();
          int[] index = (int[])entry.getValue();
          if( at >= shift ) {
            moved.put( new Integer( at - shift ), new int[] { index[0] - first[0], index[1] - first[1] } );
          }
        }
        rowIndexes = moved;
        rowOffset = 0;
        savedRowOffset = savedRowOffset >= shift ? savedRowOffset - shift : -1;
        parsedOffset = parsedOffset >= shift ? parsedOffset - shift : -1;
        rowEnd -= shift;
      }
      return true;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2205 );
    }
  }

  private int[] indexOf( int offset ) {
    int[] index = (int[])rowIndexes.get( new Integer( offset ) );
    return index != null ? index : new int[2];
  }

  ////////////////////////////////////////////////////////////////////////////
  // moving

  /**
   * Decodes the current row into row. Returns false when there is none (before the first row of
   * an empty result, at the end of the data). Without a current row, the row kept by beforeFirst
   * is probed. Parsing the same row again returns the same values.
   */
  boolean parseCurrentRow() throws java.sql.SQLException {
    try {
      int offset = rowOffset >= 0 ? rowOffset : savedRowOffset;
      if( offset < 0 ) {
        return false;
      }
      if( offset == parsedOffset ) {
        return parsedResult;
      }
      while( true ) {
        if( offset >= length ) {
          if( !fill() ) {
            row = null;
            return false;
          }
          offset = rowOffset >= 0 ? rowOffset : savedRowOffset;
          continue;
        }
        try {
          return parseRow( offset );
        } catch( RuntimeException e ) {
          if( e != INCOMPLETE ) {
            throw e;
          }
          if( !fill() ) {
            throw SQLException.errorMessage( "incomplete row at the end of the query data" );
          }
          offset = rowOffset >= 0 ? rowOffset : savedRowOffset;
        }
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2206 );
    }
  }

  /**
   * Moves past the current row; from no current row it moves to the row kept by beforeFirst.
   * Returns whether there is a row.
   */
  boolean nextRow() throws java.sql.SQLException {
    try {
      if( rowOffset < 0 ) {
        if( savedRowOffset < 0 ) {
          return false;
        }
        rowOffset = savedRowOffset;
        savedRowOffset = -1;
        return parseCurrentRow();
      }
      if( !parseCurrentRow() ) {
        return false;
      }
      rowOffset = rowEnd;
      return parseCurrentRow();
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2207 );
    }
  }

  /**
   * Whether a row follows the current one, without moving. May fetch the next query block.
   */
  boolean hasMoreRows() throws java.sql.SQLException {
    try {
      if( !parseCurrentRow() ) {
        return false;
      }
      while( rowEnd >= length ) {
        if( !fill() ) {
          return false;
        }
      }
      // A row whose SQLCA says +100 is the end of the data, not a row.
      return data[rowEnd] == (byte)0xFF || rowEnd + 5 > length
          || DRDAReader.getNumber( data, rowEnd + 1, 4, littleEndian ) != 100;
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2208 );
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // decoding

  private boolean parseRow( int offset ) throws java.sql.SQLException {
    try {
      pos = offset;
      deleted = false;
      if( readByte() != 0xFF ) {
        // the row's SQLCA
        int sqlcode = (int)readNumber( 4 );
        String sqlstate = readString( 5, connection.sbcsCcsid );
        java.sql.SQLException error = readSqlcaRest( sqlcode, sqlstate );
        if( error != null ) {
          throw error;
        }
        if( sqlcode == 100 || sqlstate.equals( "02000" ) ) {
          endOfData = true;
          return cache( offset, false, null );
        }
        if( sqlcode == 222 ) {
          // a hole: the row was deleted or updated since the cursor was opened
          throw SQLException.fromCode( 222, new String[0], sqlstate );
        }
      }
      if( readByte() == 0xFF ) {
        // no data group: nothing follows for this query
        endOfData = true;
        return cache( offset, false, null );
      }
      int[] types = columns.getTripleIds();
      int[] lengths = columns.getTripleValues();
      int count = types == null ? 0 : types.length;
      int[] index = indexOf( offset );
      int lob = index[1];
      Object[] values = new Object[count];
      for( int i = 0; i < count; i++ ) {
        int type = types[i];
        if( ( type & 1 ) != 0 && (byte)readByte() < 0 ) {
          continue; // null
        }
        if( type >= 0xC8 && type <= 0xCF ) {
          // LOB: the row holds the length (0 for an empty value), the value is the next EXTDTA
          long size = readNumber( lengths[i] & 0x7FFF );
          values[i] = readLob( type, i, size == 0 ? null : nextLob( lob++ ) );
        } else {
          values[i] = readValue( type, lengths[i], i );
        }
      }
      rowIndexes.put( new Integer( pos ), new int[] { index[0] + 1, lob } );
      return cache( offset, true, values );
    } catch( Exception e ) {
      if( e == INCOMPLETE ) {
        throw INCOMPLETE;
      }
      throw SQLException.wrap( e , 2209 );
    }
  }

  private boolean cache( int offset , boolean result , Object[] values ) {
    row = values;
    parsedOffset = offset;
    parsedResult = result;
    rowEnd = pos;
    return result;
  }

  private byte[] nextLob( int index ) throws java.sql.SQLException {
    if( index >= lobs.size() ) {
      throw (java.sql.SQLException)SQLException.errorMessage( "EXTDTA missing for a LOB column" );
    }
    return (byte[])lobs.get( index );
  }

  /**
   * The rest of a row's SQLCA after SQLCODE and SQLSTATE; returns the error of a negative SQLCODE,
   * positive ones (but +100 and +222) are warnings of the statement.
   */
  private java.sql.SQLException readSqlcaRest( int sqlcode , String sqlstate ) throws java.sql.SQLException {
    try {
      pos += 8; // SQLERRPROC
      String[] tokens = new String[0];
      if( readByte() != 0xFF ) {
        // SQLCAXGRP: [RDB name,] SQLERRD1..6, SQLWARN0..A, [SQLRDBNAME,] SQLERRMSG
        pos += ( sqlamLevel < 7 ? 18 : 0 ) + 24 + 11;
        if( sqlamLevel >= 7 ) {
          // read the length first: readNumber moves pos itself
          int skip = (int)readNumber( 2 ) & 0xFFFF;
          pos += skip;
        }
        int len = (int)readNumber( 2 ) & 0xFFFF;
        need( len );
        String[] m = DRDAReader.tokens( data, pos, len, connection.utf8Ccsid );
        pos += len;
        len = (int)readNumber( 2 ) & 0xFFFF;
        need( len );
        String[] s = DRDAReader.tokens( data, pos, len, connection.sbcsCcsid );
        pos += len;
        tokens = m.length > 0 ? m : s;
      }
      if( sqlamLevel >= 7 ) {
        readByte(); // SQLDIAGGRP, null in rows
      }
      return DRDAReader.sqlcaResult( sqlcode, sqlstate, tokens, sqlcode == 222 ? null : statement );
    } catch( Exception e ) {
      if( e == INCOMPLETE ) {
        throw INCOMPLETE;
      }
      throw SQLException.wrap( e , 2210 );
    }
  }

  /**
   * One column value by its FD:OCA type; length is the triplet's length field.
   */
  private Object readValue( int type , int len , int column ) throws java.sql.SQLException {
    try {
      switch( type & ~1 ) {
        case 0x02: // INTEGER
          return new Integer( (int)readNumber( 4 ) );
        case 0x04: // SMALLINT
          return new Short( (short)readNumber( 2 ) );
        case 0x16: // BIGINT
          return new Long( readNumber( 8 ) );
        case 0x0A: // FLOAT8
          return new Double( readDouble( 8 ) );
        case 0x0C: // FLOAT4
          return new Float( (float)readDouble( 4 ) );
        case 0x0E: // DECIMAL: packed, length = precision << 8 | scale
          return readDecimal( len >> 8, len & 0xFF );
        case 0x10: // ZONED DECIMAL
          return readZoned( len >> 8, len & 0xFF );
        case 0x12: // NUMERIC CHARACTER
          return new BigDecimal( readString( len >> 8, connection.sbcsCcsid ).trim() );
        case 0x14: // result set locator
        case 0x18: // LOB locators
        case 0x1A:
        case 0x1C:
          return new Integer( (int)readNumber( 4 ) );
        case 0x20: // DATE yyyy-mm-dd
          return date( readString( len, connection.sbcsCcsid ) );
        case 0x22: // TIME hh.mm.ss
          return time( readString( len, connection.sbcsCcsid ) );
        case 0x24: // TIMESTAMP yyyy-mm-dd-hh.mm.ss.ffffff
          return timestamp( readString( len, connection.sbcsCcsid ) );
        case 0x26: // fixed bytes
          return readBytes( len );
        case 0x28: // variable bytes
        case 0x2A:
          return readBytes( readLength() );
        case 0x30: // CHAR
          return readText( len, column, connection.sbcsCcsid );
        case 0x32: // VARCHAR, LONG VARCHAR
        case 0x34:
          return readText( readLength(), column, connection.sbcsCcsid );
        case 0x36: // GRAPHIC, the length counts characters of 2 bytes
          return readText( 2 * len, column, connection.utf16Ccsid );
        case 0x38: // VARGRAPHIC, LONG VARGRAPHIC
        case 0x3A:
          return readText( 2 * readLength(), column, connection.utf16Ccsid );
        case 0x3C: // MIXED CHAR
          return readText( len, column, connection.utf8Ccsid );
        case 0x3E: // MIXED VARCHAR, LONG
        case 0x40:
          return readText( readLength(), column, connection.utf8Ccsid );
        case 0xBE: // BOOLEAN
          return Boolean.valueOf( readByte() != 0 );
        default:
          throw SQLException.stringValueError( "FD:OCA type", Integer.toHexString( type ) );
      }
    } catch( Exception e ) {
      if( e == INCOMPLETE ) {
        throw INCOMPLETE;
      }
      throw SQLException.wrap( e , 2211 );
    }
  }

  /**
   * A LOB value from its EXTDTA (null for an empty value). A nullable column's EXTDTA starts with
   * an indicator byte. BLOB gives byte[], the character LOBs String.
   */
  private Object readLob( int type , int column , byte[] value ) throws java.sql.SQLException {
    try {
      int start = 0;
      if( value != null && ( type & 1 ) != 0 && value.length > 0 ) {
        if( value[0] != 0 ) {
          return null;
        }
        start = 1;
      }
      int len = value == null ? 0 : value.length - start;
      switch( type & ~1 ) {
        case 0xC8:
          byte[] bytes = new byte[len];
          if( len > 0 ) {
            System.arraycopy( value, start, bytes, 0, len );
          }
          return bytes;
        case 0xCA:
          return len == 0 ? "" : DRDAReader.decode( value, start, len, ccsid( column, connection.sbcsCcsid ) );
        case 0xCC:
          return len == 0 ? "" : DRDAReader.decode( value, start, len, ccsid( column, connection.utf16Ccsid ) );
        default:
          return len == 0 ? "" : DRDAReader.decode( value, start, len, ccsid( column, connection.utf8Ccsid ) );
      }
    } catch( Exception e ) {
      throw SQLException.wrap( e , 2212 );
    }
  }

  /**
   * The CCSID of a character column from its description; 65535 (FOR BIT DATA) gives -1 (bytes),
   * and without one the connection's CCSID of the type's class is used.
   */
  private int ccsid( int column , int fallback ) {
    int ccsid = 0;
    try {
      ccsid = columns.getCcsid( column + 1 );
    } catch( Exception e ) {
      // not described
    }
    if( ccsid == 65535 ) {
      return -1;
    }
    return ccsid > 0 ? ccsid : fallback;
  }

  private Object readText( int len , int column , int fallback ) throws java.sql.SQLException {
    try {
      int ccsid = ccsid( column, fallback );
      if( ccsid < 0 ) {
        return readBytes( len );
      }
      return readString( len, ccsid );
    } catch( Exception e ) {
      if( e == INCOMPLETE ) {
        throw INCOMPLETE;
      }
      throw SQLException.wrap( e , 2213 );
    }
  }

  private BigDecimal readDecimal( int precision , int scale ) throws java.sql.SQLException {
    try {
      int count = precision / 2 + 1;
      need( count );
      StringBuffer digits = new StringBuffer( 2 * count );
      for( int i = 0; i < count; i++ ) {
        int b = data[pos + i] & 0xFF;
        digits.append( (char)( '0' + ( b >> 4 ) ) );
        if( i < count - 1 ) {
          digits.append( (char)( '0' + ( b & 0x0F ) ) );
        }
      }
      int sign = data[pos + count - 1] & 0x0F;
      pos += count;
      BigDecimal value = new BigDecimal( new BigInteger( digits.toString() ), scale );
      return sign == 0x0D || sign == 0x0B ? value.negate() : value;
    } catch( Exception e ) {
      if( e == INCOMPLETE ) {
        throw INCOMPLETE;
      }
      throw SQLException.wrap( e , 2214 );
    }
  }

  private BigDecimal readZoned( int precision , int scale ) throws java.sql.SQLException {
    try {
      need( precision );
      StringBuffer digits = new StringBuffer( precision );
      for( int i = 0; i < precision; i++ ) {
        digits.append( (char)( '0' + ( data[pos + i] & 0x0F ) ) );
      }
      int sign = ( data[pos + precision - 1] >> 4 ) & 0x0F;
      pos += precision;
      BigDecimal value = new BigDecimal( new BigInteger( digits.toString() ), scale );
      return sign == 0x0D || sign == 0x0B ? value.negate() : value;
    } catch( Exception e ) {
      if( e == INCOMPLETE ) {
        throw INCOMPLETE;
      }
      throw SQLException.wrap( e , 2215 );
    }
  }

  /**
   * IEEE floating point, or the S/390 hexadecimal format for QTDSQL370 servers.
   */
  private double readDouble( int count ) throws java.sql.SQLException {
    long bits = readNumber( count );
    if( hexFloat ) {
      int shift = 8 * count - 8;
      double fraction = (double)( bits & ( ( 1L << shift ) - 1 ) ) / ( 1L << shift );
      int exponent = (int)( ( bits >> shift ) & 0x7F ) - 64;
      double value = fraction * Math.pow( 16, exponent );
      return ( bits >> ( shift + 7 ) & 1 ) != 0 ? -value : value;
    }
    return count == 8 ? Double.longBitsToDouble( bits ) : Float.intBitsToFloat( (int)bits );
  }

  private static int digits( String s , int from , int to ) {
    return Integer.parseInt( s.substring( from, to ) );
  }

  private static java.sql.Date date( String s ) {
    return SqlValueFactory.date( digits( s, 0, 4 ) - 1900, digits( s, 5, 7 ) - 1, digits( s, 8, 10 ) );
  }

  private static java.sql.Time time( String s ) {
    return SqlValueFactory.time( digits( s, 0, 2 ), digits( s, 3, 5 ), digits( s, 6, 8 ) );
  }

  private static java.sql.Timestamp timestamp( String s ) {
    // the fraction has up to 9 digits; missing ones are zeros
    String fraction = s.length() > 20 ? ( s.substring( 20 ).trim() + "000000000" ).substring( 0, 9 ) : "0";
    return SqlValueFactory.timestamp( digits( s, 0, 4 ) - 1900, digits( s, 5, 7 ) - 1, digits( s, 8, 10 ),
        digits( s, 11, 13 ), digits( s, 14, 16 ), digits( s, 17, 19 ), Integer.parseInt( fraction ) );
  }

  ////////////////////////////////////////////////////////////////////////////
  // primitive reads; running past the data throws INCOMPLETE

  private void need( int count ) {
    if( pos + count > length ) {
      throw INCOMPLETE;
    }
  }

  private int readByte() {
    need( 1 );
    return data[pos++] & 0xFF;
  }

  private long readNumber( int count ) {
    need( count );
    pos += count;
    return DRDAReader.getNumber( data, pos - count, count, littleEndian );
  }

  /** The 2-byte length of a variable length value. */
  private int readLength() {
    return (int)readNumber( 2 ) & 0xFFFF;
  }

  private byte[] readBytes( int count ) {
    need( count );
    byte[] bytes = new byte[count];
    System.arraycopy( data, pos, bytes, 0, count );
    pos += count;
    return bytes;
  }

  private String readString( int count , int ccsid ) throws java.sql.SQLException {
    need( count );
    pos += count;
    return DRDAReader.decode( data, pos - count, count, ccsid );
  }

}
