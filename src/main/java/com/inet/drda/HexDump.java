/*
 * Renders byte arrays as hex dumps, written line by line to a DRDALogger, and supplies small hex
 * and value formatting helpers. dumpBytes is the core: the connection entry points pass their
 * connection's log to it, and the DSS-chain dumper reuses it through dumpTriplet or uses a
 * one-line variant that appends a comment. Every printed address goes through formatOffset, so the
 * shared mutable static offset shifts all address columns at once. The text column looks up each
 * byte in the printable table, which the static initializer builds once. toHex and the byte
 * readers decode and format values, and toDisplayString formats arrays for display.
 */
package com.inet.drda;

import com.inet.drda.cache.CodePageCache;
import com.inet.drda.cache.DRDALogger;
import java.io.UnsupportedEncodingException;

/**
 * Klasse zur Erzeugung von Hex-Ausdrucken
 */
public class HexDump {

  /**
   * Added to every address printed by formatOffset; public and mutable, so a change affects all
   * later dumps, e.g. with 0x36 a dump starting at array index 0 is labelled 00000036.
   */
  public static int offset = 0x36;


  /**
   * Formatiert einen Offset (plus Basis-Offset) auf 8 Hex-Digits mit fuehrenden Nullen
   */
  private static String formatOffset(int i) {
    // The sum is formatted as eight digits of its 32-bit pattern, so i = 0x10 prints as 00000046
    // with the default base.
    return toHex(i+offset, 8);
  }


  /**
   * Ausgabe in das Log der Verbindung
   */
  static void dump(DRDAConnection conn, byte[] buffer, int offset, int length) throws java.sql.SQLException {
    // The returned byte count is dropped; dumpData produces identical output through the same
    // call.
    dumpBytes(conn.log, buffer, offset, length);
  }


  /**
   * Ausgabe eines byte-Arrays in das Log der Verbindung
   */
  static void dumpData(DRDAConnection conn, byte[] data, int offset, int length) throws java.sql.SQLException {
    dumpBytes(conn.log, data, offset, length);
  }


  /**
   * Dump a byte array
   * @param buffer data
   * @param offset location in data array to begin at
   * @param length number of bytes to dump
   */
  public static int dumpBytes(DRDALogger log, byte[] buffer, int offset, int length) {
    // Number of complete 16-byte rows; e.g. length 40 gives 2 full rows and a leftover row of 8
    // bytes handled after the loop.
    int full = length/16;
    // Both buffers are reused for every row and cleared with setLength(0) instead of being
    // reallocated.
    StringBuffer  data = new StringBuffer(48);
    StringBuffer text = new StringBuffer(16);

    for (int i = 0; i < full; i++) {
      text.setLength(0);
      data.setLength(0);
      // Each row starts with the formatted address of its first byte, followed by two spaces.
      data.append(formatOffset(offset)).append("  ");
      for (int j = 0; j < 16; j++) {
        // Masking with 0xff turns the signed byte into 0..255 so it can index printable and print
        // as two digits; e.g. byte -1 becomes 255 and prints as FF.
        int b = (int) buffer[offset] & 0xff;
        data.append(toHex(b, 2));
        data.append(' ');
        text.append(printable[b]);
        // The local offset advances, so the next row's address continues where this one ended.
        offset++;
      }
      data.append(text);
      // One log line per row: address, 16 hex pairs each followed by a space, then the 16 text
      // characters.
      log.println(data);
    }

    // now do the leftovers
    if (length % 16 != 0) {
      text.setLength(0);
      data.setLength(0);
      data.append(formatOffset(offset)).append("  ");
      for (int i = 0; i < length % 16; i++) {
        int b = (int) buffer[offset] & 0xff;
        data.append(toHex(b, 2));
        data.append(' ');
        text.append(printable[b]);
        offset++;
      }
      // Pads each missing byte with three spaces, the width of a hex pair plus its space, so the
      // text column lines up with full rows; e.g. 8 leftover bytes add 24 spaces.
      for (int i = length % 16; i < 16; i++) {
        data.append("   ");
      }
      data.append(text);
      log.println(data);
    }
    // Returns length unchanged, which dumpTriplet passes on and dumpDssChain adds to its position.
    return length;
  }


  /**
   * Dump a part of a byte array to a logfile including a comment
   */
  private static int dumpLineWithComment(DRDALogger log, byte[] buffer, int offset, int length, String comment) {
    // Builds one line: address, the bytes as hex pairs, then "// " and the comment, with no text
    // column.
    StringBuffer  data = new StringBuffer(48);
    data.setLength(0);
    data.append(formatOffset(offset)).append("  ");
    // The byte count is length % 16; with the length of 3 that dumpDssChain passes, it prints
    // three hex pairs.
    for (int i = 0; i < length % 16; i++) {
      int b = (int) buffer[offset] & 0xff;
      data.append(toHex(b, 2));
      data.append(' ');
      offset++;
    }
    data.append("// ").append(comment);
    log.println(data);
    return length;
  }


  /**
   * Returns the value of an orientation constant as string
   */
  private static String scrollOrientationName(int o) {
    // Orientation values 1 to 4 map to names; any other value is shown in hex, e.g. 10 comes back
    // as 0xa.
    switch (o) {
      case 1:
        return "QRYSCRREL";
      case 2:
        return "QRYSCRABS";
      case 3:
        return "QRYSCRAFT";
      case 4:
        return "QRYSCRBEF";
      default:
        return "0x" + Integer.toHexString(o);
    }
  }


  /**
   * Dump a byte array as DSS chain
   * @param buffer data
   * @param offset location in data array to begin at
   * @param length number of bytes to dump
   */
  private static int dumpDssChain(DRDALogger log, byte[] buffer, int offset, int length) throws java.sql.SQLException {
    // The walk continues only while offset is below this mark, which lies four bytes short of
    // offset + length.
    int pos = offset + length - 4;

    while (offset < pos) {
      // The first byte of each entry is read as its size; the 3-byte entry header goes on one
      // line, labelled with the CodePoints name of the two bytes after the size byte.
      int size = readByte(buffer, offset);
      offset += dumpLineWithComment(log, buffer, offset, 3, CodePoints.nameOf(readShort(buffer, offset + 1)));
      // The rest of the entry is walked in 3-byte triplets, one dump line each; e.g. size 9 gives
      // the header line plus two triplet lines, for i = 3 and i = 6.
      for (int i = 3; i < size; i += 3) {
        offset += dumpTriplet(log, buffer, offset);
      }
    }
    return length;
  }


  private static int dumpTriplet(DRDALogger log, byte[] buffer, int offset) {
    // A triplet is printed as a short row padded to full width, and 3 is returned.
    return dumpBytes(log, buffer, offset, 3);
  }


  /**
   * Emits exactly digits hex characters, most significant first, by falling through the switch
   * from the top nibble down; e.g. toHex(0x1F, 4) gives 001F and toHex(0xABC, 2) gives BC because
   * higher nibbles are cut off. A digits value outside 1..8 gives an empty string.
   */
  static String toHex(int code, int digits) {
    StringBuffer sb = new StringBuffer(digits);
    switch (digits) {
      case 8:
        sb.append(hexDigits[(code >> 28) & 0x0f]);
      case 7:
        sb.append(hexDigits[(code >> 24) & 0x0f]);
      case 6:
        sb.append(hexDigits[(code >> 20) & 0x0f]);
      case 5:
        sb.append(hexDigits[(code >> 16) & 0x0f]);
      case 4:
        sb.append(hexDigits[(code >> 12) & 0x0f]);
      case 3:
        sb.append(hexDigits[(code >> 8) & 0x0f]);
      case 2:
        sb.append(hexDigits[(code >> 4) & 0x0f]);
      case 1:
        sb.append(hexDigits[code & 0x0f]);
        break;
      default:
        break;
    }
    return sb.toString();
  }


  private static int readByte(byte[] data, int pos) {
    return readBigEndian(data, pos, 1);
  }


  private static int readInt4(byte[] data, int pos) {
    // Four bytes, least significant byte first.
    return readLittleEndian(data, pos, 4);
  }


  /**
   * Each case falls through to the smaller ones, shifting the accumulator left one byte per read;
   * e.g. bytes 0x12, 0x34 with count 2 give 0x1234. Any count other than 1, 2, 3, 4 or 8 throws
   * IllegalArgumentException.
   */
  private static int readBigEndian(byte[] data, int offset, int bytes) {
    int v = 0;
    switch (bytes) {
      case 8:
        v = ((((((((v << 8) | (data[offset++] & 0xff)) << 8) | (data[offset++] & 0xff)) << 8) | (data[offset++] & 0xff)) << 8) | (data[offset++] & 0xff));
      case 4:
        v = (v << 8) | (data[offset++] & 0xff);
      case 3:
        v = (v << 8) | (data[offset++] & 0xff);
      case 2:
        v = (v << 8) | (data[offset++] & 0xff);
      case 1:
        v = (v << 8) | (data[offset++] & 0xff);
        break;
      default:
        throw new IllegalArgumentException("length=" + bytes);
    }
    return v;
  }

  /**
   * Reads a value in little endian byte order
   */
  private static int readLittleEndian(byte[] data, int offset, int bytes) {
    // i counts the bytes read and sets each byte's shift, so the first byte lands in bits 0-7;
    // e.g. bytes 0x34, 0x12 with count 2 give 0x1234. Any count other than 1, 2, 3, 4 or 8 throws
    // IllegalArgumentException.
    int v = 0;
    int i = 0;
    switch (bytes) {
      case 8:
        v |= (data[offset++] & 0xff) << (8 * i++);
        v |= (data[offset++] & 0xff) << (8 * i++);
        v |= (data[offset++] & 0xff) << (8 * i++);
        v |= (data[offset++] & 0xff) << (8 * i++);
      case 4:
        v |= (data[offset++] & 0xff) << (8 * i++);
      case 3:
        v |= (data[offset++] & 0xff) << (8 * i++);
      case 2:
        v |= (data[offset++] & 0xff) << (8 * i++);
      case 1:
        v |= (data[offset++] & 0xff) << (8 * i++);
        break;
      default:
        throw new IllegalArgumentException("length=" + bytes);
    }
    return v;
  }


  private static int readShort(byte[] data, int pos) {
    return readBigEndian(data, pos, 2);
  }


  /**
   * Liefert die Fehlerbeschreibung zu einem Code in Englisch
   */
  static String dssErrorMessage(int code) {
    // Codes 1-27 and 29 have fixed texts; any other code falls to the default and is shown in hex,
    // e.g. 40 gives "unknown 28".
    switch (code) {
      case 1:
        return "DSS header length less than 6.";
      case 2:
        return "DSS header length does not match the number of bytes of data found. ";
      case 3:
        return "DSS header C-byte not D0.";
      case 4:
        return "DSS header f-bytes either not recognized or not supported.";
      case 5:
        return "DSS continuation specified but not found. For example, DSS continuation is specified on the last DSS, and the SNA LU 6.2 communication facility returned the SEND indicator.";
      case 6:
        return "DSS chaining specified but no DSS found. For 29407 example, DSS chaining is specified on the last DSS, and the SNA LU 6.2 communication returned the SEND indicator.";
      case 7:
        return "Object length less than four. For example, a command parameter\u2019s length is specified as two, or a command\u2019s length is specified as three.";
      case 8:
        return "Object length does not match the number of bytes of data found. For example, an RQSDSS with a length of 150 contains a command whose length is 125, or a SRVDGN parameter specifies a length of 200, but there are only 50 bytes left in the DSS.";
      case 9:
        return "Object length greater than maximum allowed. For example, a RECCNT parameter specifies a length of ten, but the parameter is defined to have a maximum length of eight.";
      case 10:
        return "Object length less than minimum required. For example, a SVRCOD parameter specifies a length of five, but the parameter is defined to have a fixed length of six.";
      case 11:
        return "Object length not allowed. For example, a 29433 FILEXPDT parameter is specified with a length of 11, but this would indicate that only half of the hours field is present instead of the complete hours field.";
      case 12:
        return "Incorrect large object extended length field (see the description of DSS). For example, an extended length field is present, but it is only three bytes long when it is defined to be a multiple of two bytes in length.";
      case 13:
        return "Object code point index not supported. For example, a code point of 8032 is encountered, but X\u20198\u2019 is a reserved code point index.";
      case 14:
        return "Required object not found. For example, a CLEAR command does not have a filnam parameter present, or a MODREC command is not followed by a RECORD command data object.";
      case 15:
        return "Too many command data objects sent. For 29455 example, a MODREC command is followed by 2 RECORD command data objects, or a DELREC command is followed by a RECORD object.";
      case 16:
        return "Mutually exclusive objects present. For example, a CRTDIRF command specifies both a DCLNAM and FILNAM parameters.";
      case 17:
        return "Too few command data objects sent. For 29464 example, an INSRECEF command that specified RECCNT(5) is followed by only 4 RECORD command data objects.";
      case 18:
        return "Duplicate object present. For example, a LSTFAT command has two FILNAM parameters specified.";
      case 19:
        return "Invalid request correlator specified. Use 29473 PRCCNVRM with PRCCNVCD of 04 or 05 instead of this error code. This error code is being retained for compatibility with Level 1 of the architecture.";
      case 20:
        return "NOTE Required value not found.";
      case 21:
        return "Reserved value not allowed. For example, a INSRECEF command specified a RECCNT(0) parameter.";
      case 22:
        return "DSS continuation less than or equal to two. For example, the length bytes for the DSS continuation have a value of one.";
      case 23:
        return "Objects not in required order. For example, a RECAL object contains a RECORD object followed by a RECNBR object which is not in the defined order.";
      case 24:
        return "DSS chaining bit not b\u20191\u2019, but DSSFMT bit 3 set to b\u20191\u2019.";
      case 25:
        return "Previous DSS indicated current DSS has the same request correlator, but the request correlators are not the same.";
      case 26:
        return "DSS chaining bit not b\u20191\u2019, but error continuation requested.";
      case 27:
        return "Mutually exclusive parameter values specified. 29505 For example, an OPEN command specified PRPSHD(TRUE) and FILSHR(READER).";
      case 29:
        return "Code point not valid command. For example, the first code point in RQSDSS either is not in the dictionary or is not a code point for a command.";
      default:
        return "unknown " + Integer.toHexString(code);
    }
  }


  private static String bytesToString(byte[] data) {
    // Each byte becomes two uppercase hex digits, comma separated, inside brackets; e.g. {-1, 10}
    // gives [FF,0A], and an empty array gives []. Masking the shifted signed byte keeps each index
    // within 0..15.
    StringBuffer sb = new StringBuffer(data.length * 3);
    sb.append('[');
    for (int i = 0; i < data.length; i++) {
      if (i > 0) sb.append(',');
      byte v = data[i];
      sb.append(hexDigits[(v >> 4) & 0xf]);
      sb.append(hexDigits[v & 0xf]);
    }
    sb.append(']');
    return sb.toString();
  }


  private static String intsToString(int[] data) {
    // Each int is written as all eight hex digits, so 255 appears as 000000FF and -1 as FFFFFFFF.
    StringBuffer sb = new StringBuffer(data.length * 3);
    sb.append('[');
    for (int i = 0; i < data.length; i++) {
      if (i > 0) sb.append(',');
      int v = data[i];
      sb.append(hexDigits[(v >> 28) & 0xf]);
      sb.append(hexDigits[(v >> 24) & 0xf]);
      sb.append(hexDigits[(v >> 20) & 0xf]);
      sb.append(hexDigits[(v >> 16) & 0xf]);
      sb.append(hexDigits[(v >> 12) & 0xf]);
      sb.append(hexDigits[(v >> 8) & 0xf]);
      sb.append(hexDigits[(v >> 4) & 0xf]);
      sb.append(hexDigits[(v >> 0) & 0xf]);
    }
    sb.append(']');
    return sb.toString();
  }


  private static String objectsToString(Object[] data) {
    StringBuffer sb = new StringBuffer(data.length * 3);
    sb.append('[');
    for (int i = 0; i < data.length; i++) {
      if (i > 0) sb.append(',');
      // Elements use String.valueOf, so a null element prints as null and a nested array prints
      // with its default toString, not in hex.
      sb.append(String.valueOf(data[i]));
    }
    sb.append(']');
    return sb.toString();
  }


  /**
   * Dispatches on the runtime type, checking Object[] first; anything else, including null, goes
   * through String.valueOf, so null yields "null".
   */
  public static String toDisplayString(Object v) {
    if (v instanceof Object[]) return objectsToString((Object[]) v);
    if (v instanceof byte[]) return bytesToString((byte[]) v);
    if (v instanceof int[]) return intsToString((int[]) v);
    return String.valueOf(v);
  }


  /**
   * Characters of code page 37 for the text column; control characters are shown as '.'
   */
  static final char[] printable;

  static {
    char[] p;
    try {
      // Every ISO control character in the code-page table becomes '.', so no byte can break a
      // dump row into several log lines.
      p = CodePageCache.INSTANCE.getChars(37);
      for (int i = 0; i < p.length; i++) {
        if (Character.isISOControl(p[i])) p[i] = '.';
      }
    } catch (UnsupportedEncodingException e) {
      p = null;
    }
    // Assigned once after the try, so the final field gets exactly one value on both paths; it is
    // null if the cache threw UnsupportedEncodingException.
    printable = p;
  }


  /**
   * Uppercase digits indexed by nibble value 0..15, shared by toHex and the array formatters.
   */
  private final static char[] hexDigits = {
      '0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };


  static boolean enabled = false;

}
