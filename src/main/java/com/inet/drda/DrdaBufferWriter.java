/*
 * Builds request messages as nested length-prefixed objects in one shared byte buffer and sends
 * them to the output stream. beginObject and beginTypedObject reserve two zero bytes at position
 * and add a 2-byte code point. Nested writers then append their content, and writeLength fills the
 * reserved bytes with position minus the start handle. flush checks that the lengths chain, writes
 * the filled part, then zeroes the buffer and resets position; reset does the same without
 * sending. SQL parameters first get type codes and lengths, then go out as descriptors and rows,
 * with LOB data in later writeLobParameter calls. Failures come back as SQLExceptions carrying a
 * per-method number.
 */
package com.inet.drda;

import com.inet.drda.cache.DRDALogger;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

/**
 * Convert the parameter using {@link CharBuffers} into a data stream.
 */
class DrdaBufferWriter implements WarningSink {

	/**
	 * Logger taken from connection.log in the constructor; writeLobParameter sends its debug lines
	 * here.
	 */
	final DRDALogger tracer;

	/**
	 * toChars returns these same arrays for true and false, so whoever receives them must not
	 * change their contents.
	 */
	private static final char[] ONE_DIGIT = new char[]{'1'};

	private static final char[] ZERO_DIGIT = new char[]{'0'};

	private final static int ONE = 1;

	private final static int TWO = 2;

	private final static int ZERO = 0;

	private final static boolean DEBUG_ENABLED = false;

	/**
	 * Flag bytes for every boolean object written here: target default return, output expected,
	 * commit allowed, return SQLDA and query returns data.
	 */
	private static final int TRUE_BYTE = 0xf1;

	private static final int FALSE_BYTE = 0xf0;

	private static final String DRIVER_NAME_AND_VERSION;
	static {
		// Built once, and later sent through encodeEbcdic by writeVersion.
		StringBuffer b = new StringBuffer();
		// The version comes from DRDADatabaseMetaData when the class is loaded; writeVersion
		// expects the whole text to stay within 255 chars.
		b.append( "InetDRDA " ).append( DRDADatabaseMetaData.driverVersion );
		DRIVER_NAME_AND_VERSION = b.toString();
	}

	/**
	 * Source of the SQLAM level checks, the manager level settings and the warning list that
	 * addWarning feeds.
	 */
	DRDAConnection connection;

	/** The current write position in {@link #buffer}. */
	int position;

	/**
	 * The network stream.
	 */
	OutputStream out;

	/**
	 * Our private buffer.
	 */
	byte[] buffer = new byte[31768];

	/**
	 * Single-byte CCSID announced by writeCcsids.
	 */
	private final static int WINDOWS_1252_CCSID = 1252;

	/**
	 * Uppercase digits for the hex text that toChars and writeStream make from bytes. The index is
	 * one nibble from 0 to 15, so the byte 0xA7 becomes 'A' then '7'.
	 */
	char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9',  'A', 'B', 'C', 'D', 'E', 'F'};

	DrdaBufferWriter( OutputStream out, DRDAConnection connection ) throws java.sql.SQLException
	{
		// A null connection makes the read of connection.log throw, and that comes back as an
		// SQLException with code 1852.
		try {
			this.connection = connection;
			this.tracer = connection.log;
			this.out = out;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1852);
		}
	}

	/**
	 * Closes the object that started at handle. The length counts the whole object from its header
	 * to the current position: an object opened at 10 with position now 16 gets 0x00 0x06. The two
	 * slot bytes are expected to still be zero from the cleared buffer. Returns the length so
	 * callers can compare it with a fixed size.
	 */
	int writeLength(int handle) throws java.sql.SQLException
	{
		try {
			if (buffer[handle + 0] != 0) System.out.println("Assertion  puffer[handle + 0] == 0 failed");
			if (buffer[handle + 1] != 0) System.out.println("Assertion  puffer[handle + 1] == 0 failed");
			int length = position - handle;
			// putShort keeps only the low 16 bits, so an object of 65536 bytes or more gets a
			// length that has lost its high bits.
			putShort(handle, length);
			return length;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1853);
		}
	}

	/**
	 * Like writeLength, but also overwrites bytes handle+2 and handle+3 with codepoint, so
	 * whatever beginObject wrote there is replaced.
	 */
	int writeLengthPrefixed(int handle, int codepoint) throws java.sql.SQLException
	{
		try {
			if (buffer[handle + 0] != 0) System.out.println("Assertion  puffer[handle + 0] == 0 failed");
			if (buffer[handle + 1] != 0) System.out.println("Assertion  puffer[handle + 1] == 0 failed");
			int length = position - handle;
			putShort(handle, length);
			putShort(handle+2, codepoint);
			return length;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1854);
		}
	}

	/**
	 * Sends everything from 0 to position in one write and flushes the stream. lastFlushTime is
	 * set first, even if the send then fails.
	 */
	void flush() throws java.sql.SQLException
    {
    	lastFlushTime = System.currentTimeMillis();

		try {
			try {
				try {
					// If the check throws an Error, the filled part of the buffer is dumped before
					// the Error is passed on.
					if (!isValid()) System.out.println("Assertion  isValid() failed");
				} catch ( Error ae ) {
					HexDump.dumpData( connection, buffer, 0, position );
					throw ae;
				}

				out.write(buffer, 0, position);
				out.flush();
			} catch (IOException e) {
				throw SQLException.wrap(e, 1855);
			} finally {
				// The finally block runs whether or not the write fails, so after an IOException
				// the request is gone and the next object starts on a clear buffer.
				if (HexDump.enabled) HexDump.dump(connection, buffer, 0, position);
				// Zeroing is needed because beginObject and writeLength expect the two length
				// bytes of each new object to start as zero.
				Arrays.fill(buffer, (byte)0); // Clear the buffer.
				position = 0;
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1856);
		}
     }

	 /** Check all segment lengths. */
	 private boolean isValid() throws java.sql.SQLException {
	     try {
	         // Each object's first two bytes hold its big-endian length, so adding it to offset
	         // jumps to the next object and skips the nested ones inside. Example: objects of 10
	         // and 6 bytes with position 16 visit offsets 0 and 10 and end at 16. A length below
	         // 4, smaller than a header, fails at once, which also keeps a zero length from
	         // looping forever.
	         for (int offset = 0; offset < position;) {
	             int len = (((buffer[offset] & 0xFF) << 8) +
	                         (buffer[offset + 1] & 0xFF));
	             if (len < 4) return false;
	             offset += len;
	         }
	         return true;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1857);
		}
	}

	/**
	 * Writes the low 16 bits of value big-endian at offset without moving position; it patches a
	 * length once the content is in place.
	 */
	private void putShort(int offset, int value) throws java.sql.SQLException
	{
		try {
			buffer[offset++] = (byte)(value >> 8);
			buffer[offset++] = (byte)value;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1858);
		}
	}

	/**
	 * Starts a 4-byte object header at position: two bytes left zero for writeLength to fill, then
	 * the 2-byte type. The returned handle is the header's offset and must be passed to
	 * writeLength after the content. Objects are closed inner first, so each length covers its
	 * nested objects.
	 */
	private int beginObject(int type) throws java.sql.SQLException {
		try {
			if (type == 0) System.out.println("Assertion  type != 0 failed");
			int handle = position;
			if (buffer[position+0] != 0) System.out.println("Assertion  puffer[offset + 0] == 0 failed");
			if (buffer[position+1] != 0) System.out.println("Assertion  puffer[offset + 1] == 0 failed");
			position += 2;
			writeShortBigEndian(type);
			return handle;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1859);
		}
	}

	/**
	 * Same as beginObject, but adds a 2-byte correlation id after the type; the handle works with
	 * writeLength the same way.
	 */
	int beginTypedObject(int type, int correlationId) throws java.sql.SQLException {
		try {
			if (type == 0) System.out.println("Assertion  type != 0 failed");
			if (correlationId == 0) System.out.println("Assertion  subtype != 0 failed");
			// The typed header is 6 bytes: length, type and correlation id.
			int handle = position;
			if (buffer[position+0] != 0) System.out.println("Assertion  puffer[offset + 0] == 0 failed");
			if (buffer[position+1] != 0) System.out.println("Assertion  puffer[offset + 1] == 0 failed");
			position += 2;
			writeShortBigEndian(type);
			writeShortBigEndian(correlationId);
			return handle;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1860);
		}
	}

	/** Encoded the given String to a new byte[]. */
	private byte[] encodeEbcdic(String value) throws java.sql.SQLException
	{
		// Length -1 makes encodeBytes size the array to the string itself.
		try {
			return encodeBytes(value, -1);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1861);
		}
	}

	/** Encoded the given String to a new byte[]. */
	private byte[] encodeBytes(String value, int length) throws java.sql.SQLException
	{
		try {
			// When length exceeds the string, the tail of the array stays zero bytes, unlike
			// writePaddedString, which pads with encoded spaces; when it is shorter, only the
			// first length chars are encoded. Example: writeFixedId asks for 19 bytes from a
			// 13-char string, leaving 6 zero bytes. A char value outside ebcdicTable throws and is
			// wrapped with 1862.
			if (length < 0) length = value.length();
			byte[] data = new byte[length];
			if (length > value.length()) length = value.length();
			for (int i = 0; i < length; i++) {
				// Each char is mapped through ebcdicTable by its value.
				data[i] = CharBuffers.ebcdicTable[value.charAt(i)];
			}
			return data;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1862);
		}
	}

	/**
	 * Builds object 8193 from nested objects in a fixed order: access manager class, fixed id,
	 * name, product id, type definition name, CCSIDs, product data and target default return set
	 * to true. Each nested writer closes its own length, and the last writeLength covers them all.
	 */
	int writeAccessRdb(String catalog) throws java.sql.SQLException
	{
		try {
			if (catalog == null) System.out.println("Assertion  catalog != null  failed: catalog is null");
			int handle = beginObject(8193);
			writeRdbAccessManagerClass();
			writeFixedId();
			writeRdbName(catalog);
			writeProductId();
			writeTypeDefinitionName();
			writeCcsids();
			writeProductData();
			writeTargetDefaultReturn(true);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1863);
		}
	}

	/**
	 * A 5-byte object: the header plus one flag byte.
	 */
	private int writeTargetDefaultReturn(boolean flag) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8507);
			writeByte(flag ? TRUE_BYTE : FALSE_BYTE);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1864);
		}
	}

	/**
	 * Object 4205 holds the security mechanism and the uppercased name padded to 18 chars; a null
	 * catalog is reported and then written as 18 spaces.
	 */
	int writeAccessSecurity(String catalog) throws java.sql.SQLException
	{
		try {
			if (catalog == null) System.out.println("Assertion  catalog != null  failed: catalog is null");
			int handle = beginObject(4205);
			writeSecurityMechanism();
			writeRdbName(catalog);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1865);
		}
	}

	/**
	 * Writes exactly length bytes, each char mapped through ebcdicTable: shorter text is padded
	 * with the mapped space and longer text is cut. Example: "ab" with length 4 gives the codes
	 * for a, b, space, space. A negative length means the text's own length, so null with -1
	 * writes nothing while null with 18 writes 18 spaces. There is no space check, so overflow
	 * throws an index error wrapped with 1866.
	 */
	private void writePaddedString(String value, int length) throws java.sql.SQLException
	{
		try {
			int minLength = ((value == null) ? 0 : value.length());
			if (length < 0) length = minLength;
			for (int i = 0; i < length; i++) {
				this.buffer[this.position++] = CharBuffers.ebcdicTable[ (i < minLength) ? value.charAt( i ) : ' ' ];
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1866);
		}
	}

	/**
	 * Writes the low bits/8 bytes of value big-endian by falling through the cases. 16 writes
	 * value>>8 then value, and 32 writes four bytes. 40 to 64 first write zero bytes, because an
	 * int has only 32 bits, so -1 at 64 gives 00 00 00 00 FF FF FF FF. Example: 0x1234 at 16 bits
	 * gives 0x12 0x34. Any other width throws before anything is written.
	 */
	private void writeIntBits(int value, int bits) throws java.sql.SQLException
	{
		try {
			switch (bits) {
				case 64: buffer[position++] = 0;
				case 56: buffer[position++] = 0;
				case 48: buffer[position++] = 0;
				case 40: buffer[position++] = 0;
				case 32: buffer[position++] = (byte)(value >> 24);
				case 24: buffer[position++] = (byte)(value >> 16);
				case 16: buffer[position++] = (byte)(value >> 8);
				case 8:  break;

				default:
					throw new IllegalArgumentException("bits=" + bits);
			}
			buffer[position++] = (byte)value;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1867);
		}
	}

	/**
	 * The same fall-through for a long, so widths up to 64 carry real high bytes;
	 * writeQueryRowNumber uses 64 and sends all eight.
	 */
	private void writeLongBits(long value, int bits) throws java.sql.SQLException
	{
		try {
			switch (bits) {
				case 64: buffer[position++] = (byte)(value >> 56);
				case 56: buffer[position++] = (byte)(value >> 48);
				case 48: buffer[position++] = (byte)(value >> 40);
				case 40: buffer[position++] = (byte)(value >> 32);
				case 32: buffer[position++] = (byte)(value >> 24);
				case 24: buffer[position++] = (byte)(value >> 16);
				case 16: buffer[position++] = (byte)(value >> 8);
				case 8:  break;

				default:
					throw new IllegalArgumentException("bits=" + bits);
			}
			buffer[position++] = (byte)value;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1868);
		}
	}

	/**
	 * The only writer here that checks the remaining space; at the end of the buffer it throws the
	 * bufferOverflow SQLException instead of an index error.
	 */
	private void writeByte(int value) throws java.sql.SQLException
	{
		if (this.position < this.buffer.length) {
			this.buffer[this.position++] = (byte)value;
		} else {
			throw SQLException.bufferOverflow();
		}
	}


	/**
	 * A null array fails on bytes.length after the message, and the NullPointerException is
	 * wrapped with 1870.
	 */
	private void writeByteArray(byte[] bytes) throws java.sql.SQLException
	{
		try {
			if (bytes == null) System.out.println("Assertion  bytes != null failed");
			writeByteRange(bytes, 0, bytes.length);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1870);
		}
	}

	/**
	 * Copies srckLen bytes starting at srck and advances position. On overflow the check reports
	 * it, then the copy throws and the error is wrapped with 1871.
	 */
	private void writeByteRange(byte[] bytes, int srck, int srckLen) throws java.sql.SQLException
	{
		try {
			if (bytes == null) System.out.println("Assertion  bytes != null failed");
			if (position + srckLen > buffer.length) System.out.println("Assertion  this.offset + length <= puffer.length  failed: buffer overflow");
			System.arraycopy(bytes, srck, this.buffer, position, srckLen);
			this.position += srckLen;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1871);
		}
	}

	/**
	 * Encodes the whole array and returns the byte count from writeEncodedChars.
	 */
	private int writeChars(char[] cs, CharBuffers.Encoding encoding, int encodingId) throws java.sql.SQLException
	{
		try {
			return writeEncodedChars(cs, 0, cs.length, encoding, encodingId);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1872);
		}
	}

	/**
	 * Encodes csLen chars starting at csk by the method chosen through encoding.kind and returns
	 * the bytes written, which callers add up into lengths. Kinds 0 and 1 give one byte per char,
	 * kind 2 gives two, and kind 3 gives one to four through UTF-8. Each byte goes through
	 * writeByte, so the end of the buffer raises bufferOverflow.
	 */
	private int writeEncodedChars(char[] cs, int csk, int csLen, CharBuffers.Encoding encoding, int encodingId) throws java.sql.SQLException
	{
		try {
			switch (encoding.kind) {
				case 0:
				{
					// Data: 1-byte
					if (!available(csLen)) System.out.println("Assertion  available(length) failed");
					// Only the low 8 bits of each char are kept: a char of 0x0141 is written as
					// 0x41.
					for (int i = 0; i < csLen; i++) writeByte((byte)cs[csk++]);
					return csLen;
				}

				case 1: {
					// Data: 1-byte through the encoding table
					if (!available(csLen)) System.out.println("Assertion  available(length) failed");
					// The table is indexed by the char value, so a char beyond the table's size
					// throws and is wrapped with 1873.
					byte[] table = CharBuffers.encodingTable(encodingId);
					for (int i = 0; i < csLen; i++) writeByte(table[cs[csk++]]);
					return csLen;
				}

				case 2: {
					// Data: 2-bytes per char
					if (!available(csLen*2)) System.out.println("Assertion  available(length*2) failed");
					// High byte first: 'A' (0x0041) becomes 0x00 0x41.
					for (int i = 0; i < csLen; i++) {
						writeByte((byte)(cs[csk] >> 8));
						writeByte((byte)cs[csk++]);
					}
					return csLen*2;
				}

				case 3: {
					// Data: UTF-8
					return writeUtf8Chars(cs, csk, csLen);
				}

				default:
					throw new IllegalArgumentException();
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1873);
		}
	}

	private boolean available(int csLen) {
		return true;
	}

	/** Writes the chars as UTF-8 and returns the number of bytes written. */
	private int writeUtf8Chars(char[] chars, int offset, int length)
   		throws InternalError, java.sql.SQLException
    {
        int size = 0;

        // A high surrogate that is last in range, or not followed by a low surrogate, is not
        // joined. It goes to writeUtf8Char alone, which gives it three bytes like any char below
        // 0x10000.
        for (int index = 0; index < length; index++)
        {
            char ch = chars[offset++];
            // A surrogate pair is one supplementary character and takes one 4-byte sequence.
            if (Character.isHighSurrogate(ch) && index + 1 < length && Character.isLowSurrogate(chars[offset]))
            {
                index++;
                size += writeUtf8Char(Character.toCodePoint(ch, chars[offset++]));
            }
            else size += writeUtf8Char(ch);
        }
        return size;
    }

    /**
     * Picks the sequence length from the code point: below 0x80 one byte, below 0x800 two, below
     * 0x10000 three, above that four. Examples: 0xE9 gives 0xC3 0xA9, and 0x20AC gives 0xE2 0x82
     * 0xAC. The return value is the byte count that writeUtf8Chars sums.
     */
    private int writeUtf8Char(int ch)
	    throws java.sql.SQLException, InternalError
    {
        if (ch < 0x80)
        {
            writeByte(ch);
            return 1;
        }
        else if (ch < 0x800)
        {
            writeByte(0xc0 | ch >>  6 & 0x1f);
            writeByte(0x80 | ch >>  0 & 0x3f);
            return 2;
        }
        else if (ch < 0x10000)
        {
            writeByte(0xe0 | ch >> 12 & 0x1f);
            writeByte(0x80 | ch >>  6 & 0x3f);
            writeByte(0x80 | ch >>  0 & 0x3f);
            return 3;
        }
        else
        {
            // A supplementary character, joined from its surrogate pair by writeUtf8Chars.
            // Example: U+1F600 becomes 0xF0 0x9F 0x98 0x80.
            writeByte(0xf0 | ch >> 18 & 0x07);
            writeByte(0x80 | ch >> 12 & 0x3f);
            writeByte(0x80 | ch >>  6 & 0x3f);
            writeByte(0x80 | ch >>  0 & 0x3f);
            return 4;
        }
    }


	private void writeBytes(byte[] value) throws java.sql.SQLException
	{
		try {
			writeByteArray(value);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1874);
		}
	}

	/**
	 * Each of the three CCSID writers makes a 6-byte object, header plus the 2-byte CCSID; they
	 * differ only in code point: 4508, 4510 and 4509.
	 */
	private int writeCcsidSbcs(int ccsid) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(4508);
			writeShortBigEndian(ccsid);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1875);
		}
	}

	private int writeCcsidMbcs(int ccsid) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(4510);
			writeShortBigEndian(ccsid);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1876);
		}
	}

	private int writeCcsidDbcs(int ccsid) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(4509);
			writeShortBigEndian(ccsid);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1877);
		}
	}


	/**
	 * Same as writeStringValue; with totalLength -1 the text goes out at its own length, as its
	 * callers pass it.
	 */
	private void writeStringField(String value, int totalLength) throws java.sql.SQLException
	{
		try {
			writePaddedString(value, totalLength);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1878);
		}
	}

	private void writeShort(int value) throws java.sql.SQLException
	{
		try {
			writeShortBigEndian(value);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1879);
		}
	}

	/**
	 * Object 8501 with 19 content bytes: the 13 encoded chars of the literal followed by 6 zero
	 * bytes from encodeBytes, 23 bytes in all.
	 */
	private int writeFixedId() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8501);
			writeBytes(encodeBytes("D201A4CB.G4AA", 19));
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1880);
		}
	}



    /**
	 * Writes the driver, product and host attributes.
	 *
	 * @throws java.sql.SQLException
	 */
	int writeServerAttributes() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(4161);
			position += writeDriverName();
			position += writeManagerLevels();
			position += writeServerClassName();
			position += writeHostName();
			position += writeVersion();
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1881);
		}
	}


	/**
	 * Object 8202 holding only the 68-byte package identity.
	 */
	int writeExecuteImmediate(PackageDescriptor pns) throws java.sql.SQLException
	{
		try {
			if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");
			int handle = beginObject(8202);
	    	writePackageIdentity(pns);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1882);
		}
	}

	/**
	 * Object 8203 holds the package identity and output expected. Since sendFlag and sendValues
	 * are fixed to true, it then always adds commit allowed, query block size 0x7fff (32767),
	 * result set flags 192 and max result set count 0xffff.
	 */
	int writeExecuteStatement(PackageDescriptor pns, boolean writeUser, boolean writePass) throws java.sql.SQLException
	{
		// the flags given by the caller are not used
		boolean sendFlag = true;
		boolean sendValues = true;
		try {
			if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");
			int handle = beginObject(8203);

			writePackageIdentity(pns);

			writeOutputExpected(sendValues);
			if (sendFlag) {
				writeRdbCommitAllowed(true);
				if (sendValues) {
					writeQueryBlockSize(0x7fff);
					writeResultSetFlags(192);
					writeMaxResultSetCount(0xffff);
				}
			}
	        return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1883);
		}
	}



	/**
	 * The driver name padded with encoded spaces to 28 chars, a 32-byte object.
	 */
	private int writeDriverName() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(4446);
			writeStringValue("INETDRDA", 28);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1884);
		}
	}

	/**
	 * Object 16 holds the descriptor triplets for params, headed by type 30416, followed by a
	 * fixed six-byte sequence. fdocaType and fdocaLength must already be set on every parameter.
	 */
	private int writeParameterDescriptors(ProcParameter[] params) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(16);
			writeParameterTriplets(30416, params);

			byte[] SQLDINFMEL =
				{0x6, 0x71, (byte)0xe4, (byte)0xd0, 0x00, 0x01};
			writeByteArray(SQLDINFMEL);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1885);
		}
	}

	/**
	 * Fills fdocaType, fdocaLength and ccsid of each parameter from the metadata item at the
	 * matching position. meta.offset says whether params[0] has an item. With offset 1,
	 * params[0..n-1] pair with items 1..n. With offset 0, params has one more entry and params[0]
	 * is skipped.
	 */
	private void describeFromMetadata(ProcParameter[] params, DrdaParameterMetaData meta) throws java.sql.SQLException
	{
		try {
			if (meta == null) System.out.println("Assertion  params != null failed");
			int paramCount = params.length;
			if (paramCount != meta.getParameterCount()+(1-meta.offset)) {
				System.out.println("Assertion  paramCount == params.getParameterCount()+(1-params.firstParameter)  failed: "
					+ "paramCount=" + paramCount + "  params.parameterCount=" + meta.getParameterCount() +
					" firstParameter=" + meta.offset);
			}

			// Example: 3 items and offset 0 need 4 params; p runs 1..3 while i runs 1..3.
			int p = 1 - meta.offset;
			int i = 1;
			for (; p < paramCount; p++, i++) {
				ProcParameter param = params[p];
				DrdaParameterMetaData.ParamItem item = meta.getItem(i);
				int type = item.type;
				int size = item.size;
				int ccsid = item.ccsid;

				param.fdocaType = CharBuffers.fdocaTypeOf(type, size, ccsid);
				param.fdocaLength = CharBuffers.fdocaLengthOf(type, size, item.precision, item.scale);
				param.ccsid = ccsid;
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1886);
		}
	}

	/**
	 * Writes groups of at most 84 triplets, each a type byte and a 2-byte length. A group starts
	 * with a 1-byte group length and a 2-byte type: the first group uses the given type and every
	 * later one 32512. Example: 100 parameters give a group of 84 with length byte 3*84+3 = 255,
	 * then one of 16 with length byte 51. 84 is the most that still fits one length byte; an empty
	 * array writes nothing.
	 */
	private void writeParameterTriplets(int type, ProcParameter[] params) throws java.sql.SQLException
	{
		try {
			int p = 0;
			int paramCount = params.length;
			if (paramCount <= 0) System.out.println("Assertion  paramCount > 0  failed: " + "paramCount=" + paramCount);
			while (p < paramCount) {
				final int len = Math.min(paramCount - p, 84);
				if (len < 0) System.out.println("Assertion  len >= 0 failed");
				if (3*len + 3 > 0xff) System.out.println("Assertion  3 * len + 3 <= 255 failed");
				writeByte(3 * len + 3);
				writeShortBigEndian(type);
				type = 32512;
				for (int i = 0; i < len; i++) {
					writeByte(params[p].fdocaType);
					writeShortBigEndian(params[p].fdocaLength);
					p++;
				}
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1887);
		}
	}


	/**
	 * Without metadata, the type code and length come from each parameter's own type and value.
	 */
	private void describeFromValues(ProcParameter[] params) throws java.sql.SQLException
	{
		try {
			if (params == null) System.out.println("Assertion  params != null failed");
			if (params.length <= 0) System.out.println("Assertion  params.length > 0 failed");
			int paramCount = params.length;
			if (paramCount <= 0) System.out.println("Assertion  paramCount > 0  failed: " + "paramCount=" + paramCount);
			for (int p=0; p < paramCount; p++) {
				ProcParameter param = params[p];
				if (param == null) System.out.println("Assertion  p != null failed");
				int type = param.type;
				param.fdocaType = CharBuffers.fdocaTypeOf(type, true);
				param.fdocaLength = CharBuffers.fdocaLengthOf(type, param.value, param.length);
				// Without metadata the ccsid is reset to 0.
				param.ccsid = 0;
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1888);
		}
	}

	/**
	 * Object 5242 holds a leading zero byte, then one entry per parameter in the same array order
	 * as the descriptor triplets: an indicator byte, and for non-null inputs the value.
	 */
	private int writeParameterRows(ProcParameter[] params) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(5242);

			int paramCount = params.length;

			writeByte(0);

        	for (int p=0; p < paramCount; p++) {
				ProcParameter param = params[p];
	        	// The lobLength is reset to -1 so that only LOB types, which set it in
	        	// writeParameterValue, end up with a usable length for writeLobParameter.
	        	param.lobLength = -1;
	        	if (!param.isIn) {
					// Each parameter row gets an indicator byte: 0xFF, the null indicator, for
					// parameters that are not input and carry no value (a server may take only
					// 0xFF as null), 0xFF for null, and 0 followed by the value.
					writeByte(0xff);
	        	} else if (param.isNull()) {
					writeByte(0xff);
				} else {
					writeByte(0);
					this.writeParameterValue(param);
				}
        	}
	    	return writeLength(handle);
 		} catch (Exception e) {
			throw SQLException.wrap(e, 1889);
		}
	}

	/**
	 * Dispatches on the type code to a value writer; the four character and binary groups differ
	 * only in the encoding passed. Codes 38, 48, 54 and 60 pad or cut to fdocaLength; codes 40,
	 * 50, 56, 62 and 42, 52, 58, 64 send a 2-byte length before the value. Dates and times always
	 * use the SBCS encoding. A code not listed throws IllegalArgumentException with the type's
	 * name.
	 */
	private void writeParameterValue(ProcParameter p) throws java.sql.SQLException
	{
		try {
			if (p == null) System.out.println("Assertion  p != null  failed: p is null");
			// The low bit of fdocaType is masked off, so each odd type code is handled like the even
			// code below it.
			switch (p.fdocaType & 0xFFFE) {
				default: {
					throw new IllegalArgumentException("type=" + CharBuffers.typeName(p.fdocaType, p.fdocaLength));
				}

				case 2:   writeIntValueOf( p.value );       break;
				case 4:   writeShortValueOf( p.value );     break;
				case 10:  writeDoubleValueOf( p.value );    break;
				case 12:  writeFloatValueOf( p.value );     break;
				// The high byte of fdocaLength is the precision and the low byte is the scale. Example:
				// 0x0F02 gives precision 15 and scale 2.
				case 14:  writeDecimalValue( p.value, p.fdocaLength >> 8 & 0xFF, p.fdocaLength & 0xFF ); break;
				case 22:  writeLongValueOf( p.value );      break;
				case 32:  writeDateValue( p.value, CharBuffers.SBCS, p.ccsid ); break;
				case 34:  writeTimeValue( p.value, CharBuffers.SBCS, p.ccsid ); break;
				case 36:  writeTimestampValue( p.value, CharBuffers.SBCS, p.ccsid ); break;

				case 38: {
					writeFixedLengthValue( p.value, p.length, CharBuffers.BINARY, p.ccsid, p.fdocaLength );
					break;
				}

	            case 40: {
					writeVarValue( p.value, p.length, CharBuffers.BINARY, p.ccsid );
					break;
	            }

				case 42: {
					writeLongVarValue( p.value, p.length, CharBuffers.BINARY, p.ccsid );
					break;
				}

				case 48: {
					writeFixedLengthValue( p.value, p.length, CharBuffers.SBCS, p.ccsid, p.fdocaLength );
					break;
				}

	            case 50: {
					writeVarValue( p.value, p.length, CharBuffers.SBCS, p.ccsid );
					break;
		        }

				case 52: {
					writeLongVarValue( p.value, p.length, CharBuffers.SBCS, p.ccsid );
					break;
				}

				case 54: {
					writeFixedLengthValue( p.value, p.length, CharBuffers.DBCS, p.ccsid, p.fdocaLength );
					break;
	            }

		        case 56: {
					writeVarValue( p.value, p.length, CharBuffers.DBCS, p.ccsid );
					break;
		        }

				case 58: {
					writeLongVarValue( p.value, p.length, CharBuffers.DBCS, p.ccsid );
					break;
				}

	            case 60: {
					writeFixedLengthValue( p.value, p.length, CharBuffers.MBCS, p.ccsid, p.fdocaLength );
					break;
	            }

		        case 62: {
					writeVarValue( p.value, p.length, CharBuffers.MBCS, p.ccsid );
					break;
		        }

				case 64: {
					writeLongVarValue( p.value, p.length, CharBuffers.MBCS, p.ccsid );
					break;
	            }

				// LOB types write only a 4-byte length here, and it is kept in p.lobLength. The
				// data follows later through writeLobParameter, which reads that lobLength back, so
				// this must run first.
				case 200: {
					p.lobLength = lengthOf( p.value, p.length, CharBuffers.BINARY, p.ccsid );
					writeIntBigEndian( p.lobLength );
					break;
		        }

		        case 202: {
					p.lobLength = lengthOf( p.value, p.length, CharBuffers.SBCS, p.ccsid );
					writeIntBigEndian( p.lobLength );
					break;
		        }

				case 204: {
					p.lobLength = lengthOf( p.value, p.length, CharBuffers.DBCS, p.ccsid );
					writeIntBigEndian( p.lobLength );
					break;
		        }

		        case 206: {
					p.lobLength = lengthOf( p.value, p.length, CharBuffers.MBCS, p.ccsid );
					writeIntBigEndian( p.lobLength );
					break;
		        }
			}
	    } catch (Exception e) {
			throw SQLException.wrap(e, 1890);
		}
	}



	/**
	 * Identical to writeVarValue apart from the error code: both write a 2-byte length, then the
	 * value.
	 */
	private void writeLongVarValue( Object value, int length, CharBuffers.Encoding encoding, int encodingId ) throws java.sql.SQLException {
		try {
			writeLengthAndValue( value, length, encoding, encodingId );
		} catch (Exception e) {
			throw SQLException.wrap(e, 1891);
		}
	}

	private void writeVarValue( Object value, int length, CharBuffers.Encoding encoding, int encodingId ) throws java.sql.SQLException {
		try {
			writeLengthAndValue( value, length, encoding, encodingId );
		} catch (Exception e) {
			throw SQLException.wrap(e, 1892);
		}
	}

	/**
	 * sollLength is the fixed width from fdocaLength; writeTruncatedValue cuts or pads the value
	 * to it.
	 */
	private void writeFixedLengthValue(Object value, int length, CharBuffers.Encoding encoding, int encodingId, int sollLength) throws java.sql.SQLException {
		try {
			writeTruncatedValue(value, length, encoding, encodingId, sollLength);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1893);
		}
	}



	/** Converts the value to a short and writes it. */
	private void writeShortValueOf(Object arg) throws java.sql.SQLException
	{
		try {
			// Number.shortValue keeps the low 16 bits, so 70000 is sent as 4464. A String out of
			// short range instead throws NumberFormatException, wrapped with 1894.
			if (arg instanceof Number) 		writeShortBits( ((Number)arg).shortValue() );
			else if (arg instanceof Boolean) {
				if ( ((Boolean)arg).booleanValue() ) writeShortBits((short)1);
				else writeShortBits((short)0);
			} else if (arg instanceof String) {
				writeShortBits( Short.parseShort((String)arg) );
			} else {
				throw SQLException.cannotConvert("short", arg);
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1894);
		}
	}

	/**
	 * Numbers, Booleans as 1 or 0, and decimal strings go out as 8 bytes big-endian; any other
	 * type raises cannotConvert.
	 */
	private void writeLongValueOf(Object value) throws java.sql.SQLException
	{
		try {
			if (value instanceof Number) 		writeLongValue( ((Number)value).longValue() );
			else if (value instanceof Boolean) {
				if ( ((Boolean)value).booleanValue()) writeLongValue(1);
				else writeLongValue( 0 );
			} else if (value instanceof String) {
				writeLongValue( Long.parseLong((String)value) );
			} else {
				throw SQLException.cannotConvert("long", value);
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1895);
		}
	}

	/**
	 * Sends the 4-byte IEEE bits of the float; a Double is narrowed by floatValue first and loses
	 * precision.
	 */
	private void writeFloatValueOf(Object arg) throws java.sql.SQLException
	{
		try {
			if (arg instanceof Number) 		writeFloatBits( ((Number)arg).floatValue() );
			else if (arg instanceof Boolean) {
				if ( ((Boolean)arg).booleanValue()) writeFloatBits(1f);
				else writeFloatBits(0f);
			} else if (arg instanceof String) {
				writeFloatBits( Float.parseFloat((String)arg) );
			} else {
				throw SQLException.cannotConvert("float", arg);
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1896);
		}
	}

	/**
	 * Sends the 8-byte IEEE bits; false passes 0f, which widens to 0.0.
	 */
	private void writeDoubleValueOf(Object value) throws java.sql.SQLException
	{
		try {
			if (value instanceof Number) 		writeDoubleBits( ((Number)value).doubleValue() );
			else if (value instanceof Boolean) {
				if ( ((Boolean)value).booleanValue()) writeDoubleBits(1);
				else writeDoubleBits(0f);
			} else if (value instanceof String) {
				writeDoubleBits( Double.parseDouble((String)value) );
			} else {
				throw SQLException.cannotConvert("double", value);
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1897);
		}
	}

	/**
	 * Four bytes big-endian; a Long above the int range keeps only its low 32 bits through
	 * intValue.
	 */
	private void writeIntValueOf(Object value) throws java.sql.SQLException
	{
		try {
			if (value instanceof Number) 		writeIntValue( ((Number)value).intValue() );
			else if (value instanceof Boolean) {
				if ( ((Boolean)value).booleanValue()) writeIntValue( 1 );
				else writeIntValue(0);
			} else if (value instanceof String) {
				writeIntValue( Integer.parseInt((String)value) );
			} else {
				throw SQLException.cannotConvert("int", value);
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1898);
		}
	}


	/** Format: "yyyy-MM-dd" */
	private char[] formatDate(final Date value) throws java.sql.SQLException
	{
		try {
			// Each digit is 0x30 OR a value from 0 to 9, giving '0' to '9' because 0x30 has its
			// low four bits clear. Year uses getYear()+1900 and month getMonth()+1, since
			// java.util.Date counts from 1900 and from month 0. Only four year digits fit: year
			// 12345 comes out as 2345.
			char[] chars = new char[10];
			final int day      = value.getDate();
			final int month    = value.getMonth() + 1;
			final int year     = value.getYear() + 1900;

			chars[0] = (char)(0x30 | (year / 1000) % 10);
			chars[1] = (char)(0x30 | (year / 100) % 10);
			chars[2] = (char)(0x30 | (year / 10) % 10);
			chars[3] = (char)(0x30 | (year % 10));
			chars[4] = '-';
			chars[5] = (char)(0x30 | + (month / 10));
			chars[6] = (char)(0x30 | + (month % 10));
			chars[7] = '-';
			chars[8] = (char)(0x30 | (day / 10));
			chars[9] = (char)(0x30 | (day % 10));

			return chars;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1900);
		}
	}

	/** Format: "HH:mm:ss" */
	private char[] formatTime(final Date value) throws java.sql.SQLException
	{
		try {
			// Hours from getHours run 0 to 23, and each field takes two digits, so 9:05:07 becomes
			// "09:05:07".
			char[] chars = new char[8];
			final int hours   = value.getHours();
			final int minutes = value.getMinutes();
			final int seconds = value.getSeconds();

			chars[0] = (char)(0x30 | (hours / 10));
			chars[1] = (char)(0x30 | (hours % 10));
			chars[2] = ':';
			chars[3] = (char)(0x30 | + (minutes / 10));
			chars[4] = (char)(0x30 | + (minutes % 10));
			chars[5] = ':';
			chars[6] = (char)(0x30 | (seconds / 10));
			chars[7] = (char)(0x30 | (seconds % 10));

			return chars;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1901);
		}
	}

	/** Format: "yyyy-MM-dd-HH.mm.ss.ffffff", the DRDA form of a TIMESTAMP */
	private char[] formatTimestamp(final Date value) throws java.sql.SQLException
	{
		try {
			// The fields depend on the runtime type. A java.sql.Date gets midnight, a Time gets
			// year, month and day 0 (giving "0000-00-00"), and only a Timestamp brings
			// nanoseconds; a plain Date has no sub-second part here.
			char[] chars = new char[26];
			final int day      ;
			final int month    ;
			final int year     ;
			final int hours    ;
			final int minutes  ;
			final int seconds  ;
			final int nano     ;

			if (value instanceof Timestamp) {
				day     = value.getDate();
				month   = value.getMonth() + 1;
				year    = value.getYear() + 1900;
				hours   = value.getHours();
				minutes = value.getMinutes();
				seconds = value.getSeconds();
				nano    = ((Timestamp)value).getNanos();
			} else if (value instanceof java.sql.Date) {
				day     = value.getDate();
				month   = value.getMonth() + 1;
				year    = value.getYear() + 1900;
				hours   = 0;
				minutes = 0;
				seconds = 0;
				nano    = 0;
			} else if (value instanceof Time) {
				day     = 0;
				month   = 0;
				year    = 0;
				hours   = value.getHours();
				minutes = value.getMinutes();
				seconds = value.getSeconds();
				nano    = 0;
			} else {
				day     = value.getDate();
				month   = value.getMonth() + 1;
				year    = value.getYear() + 1900;
				hours   = value.getHours();
				minutes = value.getMinutes();
				seconds = value.getSeconds();
				nano    = 0;
			}

			chars[0] = (char)(0x30 | (year / 1000) % 10);
			chars[1] = (char)(0x30 | (year / 100) % 10);
			chars[2] = (char)(0x30 | (year / 10) % 10);
			chars[3] = (char)(0x30 | (year % 10));
			chars[4] = '-';
			chars[5] = (char)(0x30 | + (month / 10));
			chars[6] = (char)(0x30 | + (month % 10));
			chars[7] = '-';
			chars[8] = (char)(0x30 | (day / 10));
			chars[9] = (char)(0x30 | (day % 10));
			chars[10] = '-';
			chars[11] = (char)(0x30 | (hours / 10));
			chars[12] = (char)(0x30 | (hours % 10));
			chars[13] = '.';
			chars[14] = (char)(0x30 | + (minutes / 10));
			chars[15] = (char)(0x30 | + (minutes % 10));
			chars[16] = '.';
			chars[17] = (char)(0x30 | (seconds / 10));
			chars[18] = (char)(0x30 | (seconds % 10));
			chars[19] = '.';
			// Only the six highest of the nine nanosecond digits are kept, without rounding:
			// 123456789 ns gives "123456".
			chars[20] = (char)(0x30 | (nano / 100000000) % 10);
			chars[21] = (char)(0x30 | (nano / 10000000) % 10);
			chars[22] = (char)(0x30 | (nano / 1000000) % 10);
			chars[23] = (char)(0x30 | (nano / 100000) % 10);
			chars[24] = (char)(0x30 | (nano / 10000) % 10);
			chars[25] = (char)(0x30 | (nano / 1000) % 10);

			return chars;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1902);
		}
	}

	/**
	 * Accepts any java.util.Date, not only Time, and writes its 8-char time text; a null value
	 * fails on getClass and is wrapped with 1903.
	 */
	private void writeTimeValue(Object value, CharBuffers.Encoding encoding, int encodingId) throws java.sql.SQLException
	{
		try {
			if ( !(value instanceof Date) ) {
				throw SQLException.notSupported("Time: " + value.getClass().getName());
			}
			writeChars( formatTime( (Date)value ), encoding, encodingId );
		} catch (Exception e) {
			throw SQLException.wrap(e, 1903);
		}
	}

	/**
	 * 26-char text from formatTimestamp, so a java.sql.Date or Time sent for a timestamp gets its
	 * missing fields as zeros.
	 */
	private void writeTimestampValue(Object value, CharBuffers.Encoding encoding, int encodingId) throws java.sql.SQLException
	{
		try {
			if ( !(value instanceof Date) ) {
				throw SQLException.notSupported("Timestamp: " + value.getClass().getName());
			}
			writeChars( formatTimestamp( (Date)value ), encoding, encodingId );
		} catch (Exception e) {
			throw SQLException.wrap(e, 1904);
		}
	}

	/**
	 * 10-char date text; a Timestamp passed here loses its time of day.
	 */
	private void writeDateValue(Object value, CharBuffers.Encoding encoding, int encodingId) throws java.sql.SQLException
	{
		try {
			if ( !(value instanceof Date) ) {
				throw SQLException.notSupported("Date: " + value.getClass().getName());
			}
			writeChars( formatDate( (Date)value ), encoding, encodingId );
		} catch (Exception e) {
			throw SQLException.wrap(e, 1905);
		}
	}

	/**
	 * Turns the value into a BigDecimal and hands it to writeDecimal with the precision and scale
	 * taken from fdocaLength.
	 */
	private void writeDecimalValue(Object value, int sollPrecision, int sollScale) throws java.sql.SQLException
	{
		try {
			if (sollPrecision < sollScale) {
				System.out.println("Assertion  sollPrecision >= sollScale  failed: "
					+ "prec:" + sollPrecision + " scale:" + sollScale + " value:" + value);
			}
			final BigDecimal val;
			if (value instanceof BigDecimal) {
				val = ((BigDecimal)value);
			} else if (value instanceof Integer || value instanceof Short ||
			    value instanceof Byte || value instanceof Long)
			{
				// Integral types become a BigDecimal of their exact long value.
				val = BigDecimal.valueOf(((Number)value).longValue());
			} else if (value instanceof Double || value instanceof Float) {
				// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
				// 0.1000000000000000055511151231257827021181583404541015625; writeDecimal's
				// setScale then rounds it to the scale.
				val = new BigDecimal( ((Number)value).doubleValue());
			} else if (value instanceof BigInteger) {
				val = new BigDecimal((BigInteger)value);
			} else if (value instanceof String) {
				val = new BigDecimal((String)value);
			} else if (value instanceof Boolean) {
				// Booleans become 1 or 0.
				if ( ((Boolean)value).booleanValue()) val = new BigDecimal((double)1);
				else val = new BigDecimal((double)0);
			} else {
				throw SQLException.cannotConvert("DECIMAL", value);
	        }
	        writeDecimal( val, sollPrecision, sollScale );
		} catch (Exception e) {
			throw SQLException.wrap(e, 1906);
		}
	}

    /**
	 * Writes a BigDecimal as packed decimal. Leading digits that do not fit
	 * into the precision are cut off and a warning is added.
	 *
	 * @param val  BigDecimal to write
	 * @param  sollPrecision  precision to use in the packed decimal
	 * @param  sollScale   scale to use in the packed decimal
	 */
	private void writeDecimal(BigDecimal val, int sollPrecision, int sollScale) throws java.sql.SQLException
	{
		try {
			if (sollPrecision > 31) {
				System.out.println("Assertion  sollPrecision <= DRDAConstants.MAX_PRECISION  failed: "
					+ "sollPrecision=" + sollPrecision);
			}
			if (sollScale > 31) {
				System.out.println("Assertion  sollScale <= DRDAConstants.MAX_SCALE  failed: "
					+ "sollScale=" + sollScale);
			}

			// An odd digit count plus the sign nibble fills whole bytes
			int precision = sollPrecision | 1;
			int signum = val.signum();

			// The absolute value is rounded half-even to sollScale and its unscaled digits are
			// used, so the sign travels only in the nibble. Example: -12.345 at scale 2 becomes
			// 12.34, digits "1234".
			String str = val.abs().setScale( sollScale, BigDecimal.ROUND_HALF_EVEN ).unscaledValue().toString();
			// precision + 2 & ~1 parses as (precision + 2) & ~1: one slot more than the odd
			// precision, for the sign nibble. Precision 5 gives 6 slots, three bytes. Unfilled
			// leading slots hold char 0, which packs as a zero nibble.
			char[] digits = new char[precision + 2 & ~1];
			if (str.length() <= 0) System.out.println("Assertion  digits.length() > 0 failed");
			// Too many digits keep only the lowest ones and add a warning instead of failing:
			// 1234567 at precision 5 keeps 34567.
			if ( str.length() > precision ) {
				addWarning( SQLException.valueTooBig( val ) );
				str = str.substring( str.length() - precision );
			}
			if (str.length() > precision) {
				System.out.println("Assertion  digits.length() <= sollPrecision  failed: "
					+ "sollPrecision=" + precision + " sollScale=" + sollScale + " digits=" + str);
			}

			// Right-aligns the digits so they end just before the sign slot at index precision.
			str.getChars(0 , str.length(), digits, precision - str.length());

			// Sign nibble: the preferred 0xC and 0xD (a server may take only 0xD as negative)
			digits[precision] = (signum >= 0 ? (char)0xC : (char)0xD);

			// Two digits per byte
			for (int srcPos=0; srcPos < digits.length;) {
				// Packs two nibbles per byte, high nibble first. Example: -12.34 at precision 5
				// and scale 2 gives nibbles 0,1,2,3,4,D, which are sent as 0x01 0x23 0x4D.
				int b;
				b =  (digits[srcPos++] & 0xf) << 4;
				b |= (digits[srcPos++] & 0xf);
				writeByte(b);
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1907);
		}
	}

	private void writeFloatBits(float value) throws java.sql.SQLException
	{
		try {
			writeIntValue(Float.floatToIntBits(value));
		} catch (Exception e) {
			throw SQLException.wrap(e, 1908);
		}
	}

	private void writeDoubleBits(double value) throws java.sql.SQLException
	{
		try {
			writeLongValue(Double.doubleToLongBits(value));
		} catch (Exception e) {
			throw SQLException.wrap(e, 1909);
		}
	}

	private int writeStream( InputStream is, int expectedLength, CharBuffers.Encoding encoding, int encodingId )
			throws java.sql.SQLException
	{
		int totalLength =  0;
		try {
			if (expectedLength < 0) System.out.println("Assertion  len >= 0 failed");

			// Reads at most 1024 bytes at a time. A read returning 0 or -1 ends the loop, and so
			// does a request for 0 bytes once expectedLength is used up.
			byte[] bb = new byte[1024];
			try {
				// Binary data is copied as is, and the reported length is always expectedLength.
				// Other encodings send each source byte as two uppercase hex chars, expectedLength
				// counts those chars (as lengthOf gives it), and the count of encoded bytes is
				// returned.
				if (encoding == CharBuffers.BINARY) {
					// No Stream encoding (only write bytes)
					totalLength = expectedLength;
					int iLen = is.read(bb, 0, Math.min(expectedLength, bb.length));
					while (expectedLength > 0 && iLen > 0) {
						writeByteRange(bb, 0, iLen);
						expectedLength -= iLen;
						iLen = is.read(bb, 0, Math.min(expectedLength, bb.length));
					}
				} else {
					char[] chars = new char[bb.length * 2];
					// Each source byte becomes two chars, so only expectedLength / 2 bytes are
					// requested. 6 hex chars read 3 bytes; an odd count such as 5 reads 2 bytes
					// and leaves 1 for the zero padding.
					int iLen = is.read(bb, 0, Math.min(expectedLength / 2, bb.length));
					while (expectedLength > 0 && iLen > 0) {
						int k = 0;
						for (int i = 0; i < iLen; i++) {
							byte b = bb[i];
							chars[k++] = HEX_DIGITS[(b >> 4) & 0x0F];
							chars[k++] = HEX_DIGITS[b & 0x0F];
						}
						// The encoder's byte count, not the char count, goes into totalLength;
						// with a 2-byte encoding, 4 chars add 8.
						totalLength += writeEncodedChars( chars, 0, iLen*2, encoding, encodingId );
						expectedLength -= iLen*2;
						iLen = is.read(bb, 0, Math.min(expectedLength / 2, bb.length));
					}
				}
			} catch (IOException e) {
				throw SQLException.wrap(e, 1910);
			}
			// A stream shorter than announced is padded with one zero byte per missing source
			// byte, or per missing hex char, so the announced count still appears in the buffer.
			// The padding counts in the returned length, which writeLengthAndValue sends.
			for (int i = 0; i < expectedLength; i++) writeByte((byte)0);
			if (encoding != CharBuffers.BINARY) totalLength += expectedLength;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1911);
		}
		return totalLength;
    }

	private int writeReader( Reader rd, int expectedLength, CharBuffers.Encoding encoding, int encodingId )
			throws java.sql.SQLException
	{
		int totalLength =  0;
		try {
			if (expectedLength < 0) System.out.println("Assertion  len >= 0 failed");

			// This local char array hides the byte buffer field. Reads stop at expectedLength
			// chars, at end of input, or when read returns 0.
			char[] buffer = new char[1024];
			try {
				int iLen = rd.read(buffer, 0, Math.min(expectedLength, buffer.length));
				while (expectedLength > 0 && iLen > 0) {
					// totalLength adds encoded bytes, which can exceed the chars for 2-byte or
					// UTF-8 encodings, while expectedLength counts chars.
					totalLength += writeEncodedChars( buffer, 0, iLen, encoding, encodingId );
					expectedLength -= iLen;
					iLen = rd.read(buffer, 0, Math.min(expectedLength, buffer.length));
				}
			} catch (IOException e) {
				throw SQLException.wrap(e, 1912);
			}
			// A reader shorter than announced is padded with one zero byte per missing char; the
			// padding counts in the returned length, which writeLengthAndValue sends.
			for (int i = 0; i < expectedLength; i++) writeByte((byte)0);
			totalLength += expectedLength;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1913);
		}
		return totalLength;
    }

	/**
     * Writes a 2-byte length followed by the value. The length is then
     * replaced with the number of bytes actually written.
     *
     * @param  value  the value to write
	 * @param  length Number of expected characters.
     * @param  encoding  the target encoding
     * @param  encodingId  the id of the encoding table
     */
    private void writeLengthAndValue(Object value, int length, CharBuffers.Encoding encoding, int encodingId)
			throws java.sql.SQLException
    {
		try {
			// lengthOf gives the announced size in chars, or bytes for binary, and writeValue
			// reads at most that much from a stream or reader.
			final int len = lengthOf(value, length, encoding, encodingId);
			if (len > 0xffff) System.out.println("Assertion  len <= 0xffff failed");
			// The 2-byte slot is first filled with the estimate, then overwritten with the byte
			// count that writeValue returns. Example: "abc" through a 2-byte encoding announces 3
			// and is patched to 6.
			int lengthPos = this.position;
			writeShortBigEndian( len );
			final int len2 = writeValue(value, len, encoding, encodingId);
			// Only 16 bits fit, so a count above 65535 keeps just its low bits.
			this.buffer[lengthPos++] = (byte)(len2 >> 8);
			this.buffer[lengthPos  ] = (byte)len2;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1915);
		}
	}

	private void writeTruncatedValue( Object value, int streamLen, CharBuffers.Encoding encoding,
			int encodingId, int length )
			throws java.sql.SQLException
    {
		try {
			if (streamLen < 0) System.out.println("Assertion  streamLen >= 0 failed");

        	final int len = lengthOf( value, streamLen, encoding, encodingId );
        	// Example: width 10 with "abc" writes 3 chars and 7 encoded spaces; "abcdefghijkl"
        	// writes only the first 10.
        	final int len2 = len > length ? length : len; // Truncate len if needed
        	writeValue(value, len2, encoding, encodingId);
        	if (length > len2) {
        		// Need to write padding characters
        		char[] padding = new char[length - len2];
         		Arrays.fill( padding, ' ' );
        		writeChars( padding, encoding, encodingId );
        	}
		} catch (Exception e) {
			throw SQLException.wrap(e, 1917);
		}
    }

    /** Convert the value to string and write the result. */
    int writeValue(Object value, int length, CharBuffers.Encoding encoding, int encodingId )
	   	throws java.sql.SQLException
    {
		try {
	    	// toChars returns null only for streams, readers and byte arrays in the binary
	    	// encoding, which are copied from their source instead.
	    	char[] chars = toChars( value, length, encoding, encodingId );
			if (chars == null) {
				// If chars == null, we have to write a stream.

				if (value instanceof Reader) {
					return writeReader( (Reader)value, length, encoding, encodingId );
				} else if (value instanceof InputStream)  {
					return writeStream( (InputStream)value, length, encoding, encodingId );
				} else if (value instanceof byte[]) {
					// Only the first min(ab.length, length) bytes of the array are copied.
					byte[] ab = (byte[])value;
					writeStream( new ByteArrayInputStream(ab), Math.min(ab.length, length), encoding, encodingId );
					return length;
				} else {
					throw SQLException.cannotConvert("char[]", value);
				}
			} else {
				// Text takes at most length chars: writeTruncatedValue cuts it to its fixed width.
				// Binary chars are all written, as lengthOf counts them apart.
				return writeEncodedChars(chars, 0, encoding == CharBuffers.BINARY ? chars.length : Math.min(chars.length, length), encoding, encodingId);
			}
    	} catch (Exception e) {
			throw SQLException.wrap(e, 1918);
		}
	}


	// - Write Support routines -----------------

    // Converts a short into two bytes and writes it to the buffer.
	private void writeShortBits(short value) throws java.sql.SQLException
	{
		try {
			writeShortBigEndian(value);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1923);
		}
	}

	// Converts an int into four bytes and writes it to the buffer.
	private void writeIntBigEndian(int value) throws java.sql.SQLException
	{
		try {
			// Like writeShortBigEndian, it writes without writeByte's space check; overflow
			// surfaces as an index error wrapped with 1924.
			buffer[position++] = (byte)(value >> 24);
			buffer[position++] = (byte)(value >> 16);
			buffer[position++] = (byte)(value >> 8);
			buffer[position++] = (byte)(value);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1924);
		}
	}

	private void writeIntValue(int value) throws java.sql.SQLException
	{
		try {
			writeIntBigEndian(value);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1925);
		}
	}

    private void writeLongBigEndian(long value) throws java.sql.SQLException
	{
		try {
			buffer[position++] = (byte)(value >> 56);
			buffer[position++] = (byte)(value >> 48);
			buffer[position++] = (byte)(value >> 40);
			buffer[position++] = (byte)(value >> 32);
			buffer[position++] = (byte)(value >> 24);
			buffer[position++] = (byte)(value >> 16);
			buffer[position++] = (byte)(value >> 8);
			buffer[position++] = (byte)(value >> 0);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1926);
		}
	}

    private void writeLongValue(long value) throws java.sql.SQLException
	{
		try {
			writeLongBigEndian(value);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1927);
		}
	}



    /**
     * Two 2-byte values back to back, used for the code point and level pairs in
     * writeManagerLevels.
     */
    private void writeCodePointPair(int cp1, int cp2) throws java.sql.SQLException
	{
		try {
			writeShortBigEndian(cp1);
			writeShortBigEndian(cp2);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1928);
		}
	}

	/**
	 * Object 5124 with five pairs, each a code point and the level stored under that same code
	 * point in connection.settings: 4 + 5*4 = 24 bytes.
	 */
	private int writeManagerLevels() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(5124);
			writeCodePointPair(5123, connection.settings.get(5123));
			writeCodePointPair(9223, connection.settings.get(9223));
			writeCodePointPair(5236, connection.settings.get(5236));
			writeCodePointPair(9231, connection.settings.get(9231));
			writeCodePointPair(5184, connection.settings.get(5184));
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1929);
		}
	}

	private void writeStringValue(String value, int length) throws java.sql.SQLException
	{
		try {
			writePaddedString(value, length);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1930);
		}
	}

	/**
	 * Uppercases with the default locale before padding or cutting to length; null stays null and
	 * becomes all spaces.
	 */
	private void writeUpperStringValue(String value, int length) throws java.sql.SQLException
	{
		try {
			if (value != null) value = value.toUpperCase();
			writePaddedString(value, length );
		} catch (Exception e) {
			throw SQLException.wrap(e, 1931);
		}
	}

	/**
	 * Writes the cursor attributes for the given result set type and
	 * holdability as text.
	 */
	int writeResultSetOptions(int resultSetType, int resultHoldability, boolean allowUpdates) throws java.sql.SQLException
	{
		try {
	    	int handle = beginObject(9296);

			// Four zero bytes come before the attribute text.
			writeIntBigEndian(0);

            final String s1;
			switch (resultHoldability) {
			    case ResultSet.CLOSE_CURSORS_AT_COMMIT:    s1 = "";                   break;
			    case ResultSet.HOLD_CURSORS_OVER_COMMIT:   s1 = " WITH HOLD";         break;
			    default: throw new IllegalArgumentException("resultSetHoldability=" + resultHoldability);
			}
			final String s0;
			switch (resultSetType) {
			    case ResultSet.TYPE_FORWARD_ONLY: s0 = "";                           break;
			    case ResultSet.TYPE_SCROLL_INSENSITIVE:
			    	if (allowUpdates) {
			    		s0 = "SCROLL SENSITIVE"; break;
			    	}
			    	s0 = "SCROLL INSENSITIVE"; break;
			    case ResultSet.TYPE_SCROLL_SENSITIVE:       s0 = "SCROLL SENSITIVE";     break;
			    default: throw new IllegalArgumentException("resultSetType=" + resultSetType);
			}

            // trim drops the leading space when only the hold clause is set: forward-only with
            // hold gives "WITH HOLD", 9 chars. An updatable insensitive scroll with hold gives
            // "SCROLL SENSITIVE WITH HOLD", 26 chars.
            String attributes = (s0 + s1).trim();
            // One byte carries the length, then comes the text in the platform default charset
            // from getBytes, then a 0xFF byte. Forward-only, closed at commit, writes a length of
            // 0 and no text.
            writeByte(attributes.length());
            writeByteArray(attributes.getBytes());

		    writeByte(0xff);

	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1932);
		}
	}

	/**
	 * Writes the package identity, the query block size and the query options.
	 */
	int writeOpenQuery(PackageDescriptor pns, int blockSize, boolean isScrollable, boolean isSensitive, int fetchSize) throws java.sql.SQLException
	{
		try {
			if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");
			int handle = beginObject(8204);
			writePackageIdentity(pns);
			writeQueryBlockSize(blockSize);
			// -1 at 16 bits goes out as 0xFF 0xFF.
			writeMaxBlockExtents(-1);
            // Scrollable cursors add a rowset object of 0 only at SQLAM level 6 or higher; other
            // cursors add query close 2 only from level 7.
            if (isScrollable) {
				if (connection.getSqlamLevel() >= 6) writeQueryRowset(0);
			} else  {
				if (connection.getSqlamLevel() >= 7) writeQueryClose(2);
			}
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1933);
		}
	}

	/**
	 * An 8-byte object: header plus a 4-byte value.
	 */
	private int writeQueryRowset(int value ) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8534);
			writeIntBits(value, 32);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1934);
		}
	}

	/**
	 * A 5-byte object with one byte; values other than 0, 1 and 2 are reported and still written.
	 */
	private int writeQueryClose(int value ) throws java.sql.SQLException
	{
		try {
			if (value != 1 && value != 2 && value != 0) {
				System.out.println("Assertion  value == QRYCLSIMP_YES || value == QRYCLSIMP_NO || value == QRYCLSIMP_DONTCARE failed");
			}
			int handle = beginObject(8541);
			writeIntBits(value, 8);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1936);
		}
	}

	/** Writes the query block protocol; 9240 writes nothing. */
	private int writeQueryBlockControl( int value ) throws java.sql.SQLException
	{
		try {
			if (value != 9232 && value != 9239 && value != 9240) {
				System.out.println("Assertion  protocol == DRDAConstants.FRCFIXROW || protocol == DRDAConstants.LMTBLKPRC || protocol == DRDAConstants.FIXROWPRC failed");
			}
			// The caller gets 0 back and the buffer is unchanged.
			if (value == 9240) return 0;

	    	int handle = beginObject(8498);
			writeShort(value);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1939);
		}
	}

	/**
	 * Header plus one flag byte, 5 bytes.
	 */
	private int writeOutputExpected(boolean value ) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8465);
			writeByte(value ? TRUE_BYTE : FALSE_BYTE);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1940);
		}
	}

	/** Writes the password. */
	private int writePassword(String password) throws java.sql.SQLException
	{
		try {
	    	int handle = beginObject(4513);
			// A null password throws on length() and is wrapped with 1941. The text goes out at
			// its own length through ebcdicTable.
			if (!(password.length() >= 1 && password.length() <= 255)) {
				System.out.println("Assertion  password.length() >= 1 && password.length() <= 255 failed");
			}
			writeStringField(password, -1);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1941);
		}
	}

	/** Write a token. */
	private void writeToken(byte[] token) throws java.sql.SQLException
	{
		try {
			// The token is copied as is; the check expects 8 bytes, but other sizes are still
			// written and change the identity length.
			if (token.length != 8) System.out.println("Assertion  tkn.length == 8 failed");
			writeByteArray(token);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1942);
		}
	}

	/** Writes as String without length protocol. */
	private void writePackageId(String packageId) throws java.sql.SQLException
	{
		try {
			writeUpperStringValue(packageId, 18 );
		} catch (Exception e) {
			throw SQLException.wrap(e, 1943);
		}
	}

	/** Write Package Identity. */
	private int writePackageIdentity(PackageDescriptor pns) throws java.sql.SQLException
	{
		try {
			if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");
			if (pns.catalog == null) System.out.println("Assertion  pns.catalog != null  failed: pns.catalog is null");
			if (pns.catalog.trim().length() <= 0) System.out.println("Assertion  pns.catalog.trim().length() > 0 failed");
			if (pns.owner.trim().length() <= 0) System.out.println("Assertion  pns.owner.trim().length() > 0 failed");
			if (pns.packageName.trim().length() <= 0) System.out.println("Assertion  pns.packageName.trim().length() > 0 failed");
			if (pns.consistencyToken.length != 8) System.out.println("Assertion  pns.consistencyToken.length == 8 failed");
			if (pns.section <= 0) System.out.println("Assertion  pns.section > 0 failed");

	    	// Fixed at 68 bytes: a 4-byte header; catalog, owner and package name, each uppercased
	    	// and padded to 18; the 8-byte token; and a 2-byte section number. Longer names are
	    	// cut to 18 chars, which keeps the size fixed.
	    	int handle = beginObject(8467);
	        writeUpperStringValue( pns.catalog, 18 );
	        writeCollectionId( pns.owner );
	        writePackageId( pns.packageName );
	        writeToken( pns.consistencyToken );
	        writeSectionNumber( pns.section );
	    	int len = writeLength(handle);
			if (len != 68) System.out.println("Assertion  length == 68 failed");
	    	return len;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1944);
		}
	}

	/**
	 * Low 16 bits of the section, big-endian.
	 */
	private void writeSectionNumber( int number ) throws java.sql.SQLException
	{
		try {
			writeIntBits(number, 16);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1945);
		}
	}

	/**
	 * Pads the product text with spaces to 55 chars and writes one length byte (55) before the 55
	 * EBCDIC bytes, a 60-byte object.
	 */
	private int writeProductData() throws java.sql.SQLException
	{
		try {
	    	int handle = beginObject(8452);
			String productData = "SQLI051J";
			while (productData.length() < 55) {
				productData += " ";
			}
			writeByte(productData.length());
			writeBytes(encodeEbcdic(productData));
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1946);
		}
	}

	/**
	 * The same 8-char text as in product data, without padding or a length byte: a 12-byte object.
	 */
	private int writeProductId() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(4398);
			writeBytes(encodeEbcdic("SQLI051J"));
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1947);
		}
	}

	/**
	 * Object 8205 with the package identity; plain statements add return SQLDA true, while
	 * callable ones leave it out.
	 */
	int writePrepareStatement(PackageDescriptor pns, boolean callable) throws java.sql.SQLException
	{
		try {
			if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");
	    	int handle = beginObject(8205);
	    	writePackageIdentity(pns);
			if (!callable) {
				writeReturnSqlda( true );
			}
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1948);
		}
	}

	/**
	 * Uses writeIntWithBits at 32 bits: 4 + 4 = 8 bytes. Like the next three writers it has no try
	 * block, so errors come back with the codes of the helpers it calls.
	 */
	private int writeQueryBlockSize( int value ) throws java.sql.SQLException
	{
		int handle = beginObject(8468);
		writeIntWithBits( value, 32 );
		int length = writeLength( handle );
		if (length != 8) System.out.println("Assertion  length == 8 failed");
		return length;
	}

	/**
	 * Header plus one byte, 5 bytes; a value above 255 keeps only its low byte.
	 */
	private int writeResultSetFlags( int value ) throws java.sql.SQLException
	{
		int handle = beginObject(8514);
		writeByte( value );
		int length = writeLength( handle );
		if (length != 5) System.out.println("Assertion  length == 5 failed");
		return length;
	}

	/**
	 * A 16-bit count: 0xffff from writeExecuteStatement goes out as 0xFF 0xFF, 6 bytes.
	 */
	private int writeMaxResultSetCount( int value ) throws java.sql.SQLException
	{
		int handle = beginObject(8512);
		writeIntBits( value, 16 );
		int length = writeLength( handle );
		if (length != 6) System.out.println("Assertion  length == 6 failed");
		return length;
	}

	private int writeRdbCommitAllowed( boolean value ) throws java.sql.SQLException
	{
		int handle = beginObject(8453);
		writeByte( value ? TRUE_BYTE : FALSE_BYTE );
		int length = writeLength( handle );
		if (length != 5) System.out.println("Assertion  length == 5 failed");
		return length;
	}


	/**
	 * Object 8463 holds the 2-byte value 9223, the same code point that writeManagerLevels pairs
	 * with a settings level.
	 */
	private int writeRdbAccessManagerClass() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8463);
			writeShort( 9223 );
			int length = writeLength( handle );
			if (length != 6) System.out.println("Assertion  length == 6 failed");
			return length;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1950);
		}
	}

	/**
	 * Header-only object, 4 bytes; writeRollback does the same with 8207.
	 */
	int writeCommit() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8206);
	        return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1951);
		}
	}

	int writeRollback() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8207);
	        return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1952);
		}
	}

	private void writeCollectionId(String collectionId) throws java.sql.SQLException
	{
		try {
			writeUpperStringValue(collectionId, 18);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1953);
		}
	}

	/**
	 * 22 bytes: the header plus the name uppercased and padded or cut to 18.
	 */
	private int writeRdbName(final String arg) throws java.sql.SQLException
	{
		try {
			final int handle = beginObject(8464);
			writeUpperStringValue(arg, 18);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1954);
		}
	}

	private int writeReturnSqlda(boolean value) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8470);
			writeByte( value ? TRUE_BYTE : FALSE_BYTE);
	        return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1955);
		}
	}


	/**
	 * Object 4206 with mechanism, database name, password and user id in this order; password and
	 * user id go out at their own lengths.
	 */
	int writeSecurityCheck(String databaseName, String user, String password) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(4206);
			writeSecurityMechanism();
			writeRdbName( databaseName );
			writePassword( password );
			writeUserId(user);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1956);
		}
	}

	/**
	 * A 6-byte object with the 2-byte value 3, also sent by writeAccessSecurity.
	 */
	private int writeSecurityMechanism() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(4514);
			writeShortBigEndian(0x03);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1957);
		}
	}

	/**
	 * Base 2-byte writer for code points, lengths and CCSIDs: low 16 bits, high byte first,
	 * without writeByte's space check.
	 */
	private void writeShortBigEndian(int value) throws java.sql.SQLException
	{
		try {
			buffer[position++] = (byte)(value >> 8);
			buffer[position++] = (byte)value;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1958);
		}
	}

    /**
	 * Write data from a parameter set.
     *
	 * @param pmd the parameter meta data or null
	 * @param params the parameters
	 * @throws java.sql.SQLException
	 */
	int writeSqlData(DrdaParameterMetaData pmd, ProcParameter[] params) throws java.sql.SQLException
	{
		try {
			if (params == null) System.out.println("Assertion  params != null failed");
			if (params.length <= 0) System.out.println("Assertion  params.length > 0 failed");

			// Object 9234 wraps the descriptor object and the row object, both nested inside it.
			int handle = beginObject(9234);
			if (pmd != null) {
				// Use the parameter descriptor to format the parameter.
				describeFromMetadata(params, pmd);
				// With offset 0, params[0] is the return value, no parameter of the CALL: only
				// the parameters after it are sent, and none of it as a LOB.
				if (pmd.offset == 0) {
					params[0].lobLength = -1;
					// params[0] is left out of the copy, so writeParameterRows will not reset its
					// lobLength; setting -1 here does that for it. The caller's array itself is
					// not changed.
					params = Arrays.copyOfRange(params, 1, params.length);
				}
			} else {
				describeFromValues(params);
			}
			// Descriptors and rows read fdocaType and fdocaLength, so one of the two preparing steps above
			// must run first.
			writeParameterDescriptors(params);
			writeParameterRows(params);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1959);
		}
	}


	int writeSqlStatement(String sql) throws java.sql.SQLException
	{
		try {
	    	int handle = beginObject(9236);
	    	// From SQLAM level 7, the text is framed by a leading 0 byte and a trailing 0xFF byte.
	    	// A null sql throws on getBytes and is wrapped with 1960.
	    	if (connection.getSqlamLevel() >= 7) {
	    		writeByte(0);
	    	}
	    	// The 4-byte length counts the bytes. The text is mixed data, UTF-8 as ACCRDB declares
	    	// (CCSIDMBC 1208).
	    	byte[] text = sql.getBytes("UTF-8");
	    	writeIntBigEndian(text.length);
	    	writeBytes(text);
	    	if (connection.getSqlamLevel() >= 7)
				writeByte(0xff);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1960);
		}
	}

	/**
	 * Text at its own length, 7 chars, an 11-byte object.
	 */
	private int writeServerClassName() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(4423);
			writeStringField("INETWin", -1);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1961);
		}
	}

	/**
	 * The local host name, cut or padded to 8 chars. When the local host cannot be resolved,
	 * "unknown" is sent, padded with one space.
	 */
	private int writeHostName() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(4461);
			String hostName;
			try {
				hostName = InetAddress.getLocalHost().getHostName();
			} catch ( UnknownHostException ignored ) {
				hostName = "unknown";
			}
            writeStringValue( hostName, 8 );
            return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1962);
		}
	}

	/**
	 * Encodes the prebuilt name and version text at its full length through ebcdicTable.
	 */
	private int writeVersion() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(4442);
			if (DRIVER_NAME_AND_VERSION.length() > 255) {
				System.out.println("Assertion  DRIVER_NAME_AND_VERSION.length() <= 255 failed");
			}
			writeBytes(encodeEbcdic(DRIVER_NAME_AND_VERSION));
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1963);
		}
	}

	/**
	 * The 9-char literal at its own length, a 13-byte object.
	 */
	private int writeTypeDefinitionName() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(47);
			writeStringValue("QTDSQLASC", -1);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1964);
		}
	}

	/**
	 * Object 53 nests three 6-byte CCSID objects, 22 bytes in all, written by writeCcsidSbcs,
	 * writeCcsidMbcs and writeCcsidDbcs in that order.
	 */
	private int writeCcsids() throws java.sql.SQLException
	{
		try {
			int handle = beginObject(53);
			writeCcsidSbcs(WINDOWS_1252_CCSID);
			writeCcsidMbcs(1208);
			writeCcsidDbcs(1200);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1965);
		}
	}

	/**
	 * Same fall-through as writeIntBits, but only for 8 to 32 bits.
	 */
	private void writeIntWithBits( int value, int bits ) throws java.sql.SQLException
	{
		try {
			switch (bits) {
			case 32: buffer[position++] = (byte) (value >> 24);
			case 24: buffer[position++] = (byte) (value >> 16);
			case 16: buffer[position++] = (byte) (value >> 8);
			case 8:  break;

			default:
				throw new IllegalArgumentException("bits=" + bits);
			}
			buffer[position++] = (byte) value;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1966);
		}
	}

	/**
	 * User id at its own length; null writes nothing after the header.
	 */
	private int writeUserId(String userId) throws java.sql.SQLException
	{
		try {
	    	int handle = beginObject(4512);
	    	writeStringField(userId, -1);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1967);
		}
	}

	/**
	 * Writes the package identity, query block size, query instance id and the
	 * query options of a statement.
	 */
	int writeContinueQuery(PackageDescriptor pns, int rowNumber, int orientation, int blockSize, boolean isSensitive, int fetchSize, ByteArrayKey id) throws java.sql.SQLException
	{
		try {
			if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");
			if (id == null) System.out.println("Assertion  id != null  failed: id is null");

			int spot = beginObject(8198);
	        writePackageIdentity(pns);
	        writeQueryBlockSize(blockSize);
	        // The long form adds max block extents 0, the query instance id, rowset 1, the scroll
	        // orientation byte, the row number as 8 bytes, and query returns data true, in that
	        // order.
	        writeMaxBlockExtents(0);
	        writeQueryInstanceId(id);
			writeQueryRowset(1);
			writeScrollOrientation(orientation);
	        // rowNumber widens to long, so a negative row keeps its sign across all 8 bytes: -1
	        // becomes eight 0xFF bytes.
	        writeQueryRowNumber(rowNumber);
			writeQueryReturnsData( true );
	    	return writeLength(spot);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1968);
		}
	}

	private int writeQueryReturnsData(boolean value) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8533);
			writeByte( value ? TRUE_BYTE : FALSE_BYTE );
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1969);
		}
	}

	/**
	 * Orientation sent as one byte; only the low 8 bits of type survive.
	 */
	private int writeScrollOrientation(int type) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8530);
			writeByte(type);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1970);
		}
	}

	/**
	 * Copies the key's bytes as is; a null id is reported and then fails on id.bytes.
	 */
	private int writeQueryInstanceId(ByteArrayKey id) throws java.sql.SQLException
	{
		try {
			if (id == null) System.out.println("Assertion  id != null failed");
			int handle = beginObject(8539);
			writeByteArray(id.bytes);
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1971);
		}
	}

	/**
	 * Short form: package identity, block size and instance id only.
	 */
	int writeContinueQuery(PackageDescriptor pns, int blockSize, ByteArrayKey id) throws java.sql.SQLException
	{
		try {
			if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");
			if (id == null) System.out.println("Assertion  id != null  failed: id is null");

			int spot = beginObject(8198);
	        writePackageIdentity(pns);
	        writeQueryBlockSize(blockSize);
	        writeQueryInstanceId(id);
	    	return writeLength(spot);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1972);
		}
	}

    /**
     * 16-bit flags: writeOpenQuery passes -1 (0xFF 0xFF) and the long writeContinueQuery passes 0.
     */
    private int writeMaxBlockExtents(int flags) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8513);
			writeIntBits(flags, 16);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1974);
		}
	}

	/**
	 * Writes the value as 64 bit long.
	 */
	private int writeQueryRowNumber( final long value) throws java.sql.SQLException
	{
		try {
			final int handle = this.beginObject(8509);
			this.writeLongBits(value , 64);
	    	return this.writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1977);
		}
	}

	/**
	 * Object 8197 carrying the package identity and the query instance id.
	 */
	int writeCloseQuery(PackageDescriptor pns, ByteArrayKey id) throws java.sql.SQLException
	{
		try {
			if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");
			if (id == null) System.out.println("Assertion  id != null  failed: id is null");

			int handle = beginObject(8197);
			writePackageIdentity(pns);
			writeQueryInstanceId(id);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1979);
		}
	}

	int writeBeginBind(PackageDescriptor pns) throws java.sql.SQLException
	{
		try {
			if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");
			int handle = beginObject(8194);
			writeRdbName(pns.catalog);
			writePackageNameAndToken(pns);
			writeDateFormat( 9257 );
			writeTimeFormat( 9262 );
			writeIsolationLevel( 9284 );
			writeQueryBlockControl( 9239 );
			writeBindCreateControl( 9250 );
	        int length = writeLength(handle);
			// The check expects more than 96 bytes; with 18-char fields the object is 4 + 22 + 66
			// + 5*6 = 122 bytes.
			if (length <= 66+5*6) {
				System.out.println("Assertion  length > 66 + 5 * 6  failed: " + "length=" + length);
			}
	    	return length;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1980);
		}
	}

	/**
	 * A 6-byte object with a 2-byte format code; writeTimeFormat, writeIsolationLevel and
	 * writeBindCreateControl share this shape with other code points.
	 */
	private int writeDateFormat( int format ) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8482);
			writeShort( format );
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1981);
		}
	}

	private int writeTimeFormat( int format ) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8483);
			writeShort( format );
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1982);
		}
	}

	private int writeIsolationLevel( int isolationLevel ) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8484);
			writeShort( isolationLevel );
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1983);
		}
	}

	private int writeBindCreateControl( int value ) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8477);
			writeShort( value );
			return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1984);
		}
	}

	/**
	 * An 8-byte object with a 32-bit number.
	 */
	private int writeStatementNumber(int value) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8471);
			writeIntBits(value, 32);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1985);
		}
	}

	/**
	 * A 6-byte object; the section count keeps its low 16 bits.
	 */
	private int writeMaxSectionNumber(int value) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8487);
			writeIntBits(value, 16);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1986);
		}
	}

	private int writeStatementAssumptions( int value ) throws java.sql.SQLException
	{
		try {
			int handle = beginObject(8486);
			writeShort(value);
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1987);
		}
	}


	/** Writes the package identity without the section number. */
	private int writePackageNameAndToken(PackageDescriptor pns) throws java.sql.SQLException
	{
		try {
			if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");
			int handle = beginObject(8466);
	        writeUpperStringValue( pns.catalog, 18 );
	        writeCollectionId( pns.owner );
	        writePackageId( pns.packageName );
	        writeToken( pns.consistencyToken );
	        // 4 + 3*18 + 8 = 66 bytes: the fields of writePackageIdentity without the 2-byte
	        // section.
	        int length = writeLength(handle);
			if (length != 66) System.out.println("Assertion  length == 66 failed");
	        return length;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1988);
		}
	}

	/**
	 * Object 8196: database name, full package identity, statement number 1 and assumptions 9270.
	 */
	int writeBindStatement(PackageDescriptor pns) throws java.sql.SQLException {
		try {
	        if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");

	    	final int handle = beginObject(8196);
	        writeRdbName( pns.catalog );
	        writePackageIdentity(pns);

	        writeStatementNumber( 1 );
	        writeStatementAssumptions( 9270 );
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1989);
		}
	}

	/**
	 * Object 8201: database name, package name and token, and the highest section number passed as
	 * value.
	 */
	int writeEndBind(PackageDescriptor pns, int value) throws java.sql.SQLException
	{
		try {
	        if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");

	    	final int handle = beginObject(8201);
	        writeRdbName( pns.catalog );
	        writePackageNameAndToken(pns);
	        writeMaxSectionNumber( value );
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1990);
		}
	}

	/** @return True if nothing has been written. */
	private boolean isEmpty() throws java.sql.SQLException
	{
		try {
			return this.position == 0;
		} catch (Exception e) {
			throw SQLException.wrap(e, 1997);
		}
	}

	/**
	 * Below SQLAM level 6 no SQLDA type object is written, and a nonzero sqldaType is then only
	 * reported.
	 */
	int writeDescribeStatement(PackageDescriptor pns, int sqldaType) throws java.sql.SQLException
	{
		try {
			if (pns == null) System.out.println("Assertion  pns != null  failed: pns is null");
			int handle = beginObject(8200);
			writePackageIdentity(pns);
			if (connection.getSqlamLevel() >= 6) {
				writeSqldaType(sqldaType);
			} else if (sqldaType != 0) {
				System.out.println("Assertion  sqldaType == DRDAConstants.SQLDA_OUTPUT_STANDARD failed");
			}
	        return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1998);
		}
	}

	/**
	 * A 5-byte object holding the low byte of the type.
	 */
	private int writeSqldaType(int value ) throws java.sql.SQLException
	{
		try {
			final int handle = beginObject(8518);
			writeIntBits(value, 8);
	        return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 1999);
		}
	}

 	/**
	 * Write a LOB Entry.
	 * @param param The Lob parameter
	 */
	int writeLobParameter(final ProcParameter param) throws java.sql.SQLException
	{
		try {
			// param.lobLength is the LOB length that writeParameterValue stored, so that call must
			// come before this one.
			if (param.lobLength < 0) System.out.println("Assertion  param.ext >= 0 failed");

			// Object 5228 holds indicator 255 for a null value; otherwise it holds 0 and the data
			// in the encoding that matches the type code. Odd codes count as the even one below,
			// and a code outside 200 to 206 writes only the 0 indicator.
			int handle = beginObject(5228);

			if (param.value == null) {
				this.tracer.debug("Write LOB: null");
				writeByte(255);
			} else {
				this.tracer.debug("Write LOB: " + param.lobLength + " Bytes");
				writeByte(0);
				switch (param.fdocaType & 0xFFFE) {
					case 200: {
						writeLobData( param, CharBuffers.BINARY, param.ccsid );
	                    break;
					}

					case 202: {
						writeLobData( param, CharBuffers.SBCS, param.ccsid );
	                    break;
					}

					case 204: {
						writeLobData( param, CharBuffers.DBCS, param.ccsid );
	                    break;
					}

					case 206: {
						writeLobData( param, CharBuffers.MBCS, param.ccsid );
	                    break;
					}

				}
	        }
	    	return writeLength(handle);
		} catch (Exception e) {
			throw SQLException.wrap(e, 2000);
		}
	}

	/**
	 * Streams and readers are read for exactly lobLength units and padded with zeros when short. A
	 * binary byte array is copied whole. Anything else is turned into chars by toChars and
	 * encoded.
	 */
	private void writeLobData( ProcParameter param, CharBuffers.Encoding encoding, int encodingId ) throws java.sql.SQLException
	{
		try {
			final Object value = param.value;
			if (value instanceof InputStream) {
				writeStream( (InputStream)value, param.lobLength, encoding, encodingId );
			} else if (value instanceof Reader) {
				writeReader( (Reader)value, param.lobLength, encoding, encodingId );
			} else if (encoding == CharBuffers.BINARY && (value instanceof byte[])) {
				writeByteArray( (byte[])value );
			} else {
				writeChars( toChars( param.value, param.lobLength, encoding, encodingId ), encoding, encodingId );
			}
		} catch (Exception e) {
			throw SQLException.wrap(e, 2001);
		}
	}

    /** Returns the length of the written form of the value. */
	int lengthOf( final Object arg, int length, CharBuffers.Encoding encoding, int encodingId )
			throws java.sql.SQLException
	{
		try {
	        final int result;

	        // Dates count the chars of their formatted text, 26, 8 or 10, matching
	        // formatTimestamp, formatTime and formatDate.
	        if (arg instanceof Date) {
	        	if (arg instanceof Timestamp) {
		        	result = 26; //LEN_DATE_AND_TIMESTAMP;
	        	} else if (arg instanceof Time) {
		        	result = 8; //LEN_TIME;
	        	} else if (arg instanceof java.sql.Date) {
		        	result = 10; //LEN_DATE;
	        	} else {
		        	result = 26; //LEN_DATE_AND_TIMESTAMP;
	        	}
			} else if (arg instanceof Boolean) {
				result = 1;
			} else if (arg instanceof byte[]) {
	        	final byte[] ab = (byte[])arg;
	        	// Byte arrays count raw bytes in binary or two hex chars per byte otherwise; a
	        	// char array in binary counts half its length, rounded down, so 5 chars count as
	        	// 2.
	        	result = (encoding == CharBuffers.BINARY ? ab.length : ab.length*2);
	        } else if (arg instanceof char[]) {
	        	final char[] ac = (char[])arg;
	        	result = (encoding == CharBuffers.BINARY ? ac.length/2 : ac.length);
	        } else if (arg instanceof InputStream) {
	        	// Streams and readers take the length the caller gave, since their size is not
	        	// read, and a negative one throws. A stream in a text encoding counts double for
	        	// its hex form.
	        	if (length < 0) throw new IllegalArgumentException();
	        	result = (encoding == CharBuffers.BINARY ? length : length*2);
	        } else if (arg instanceof Reader) {
	        	if (length < 0) throw new IllegalArgumentException();
	        	result = length;
	        } else {
	        	// Anything else counts the chars of toString(); a null arg throws there and is
	        	// wrapped with 2002.
	        	result = arg.toString().length();
	        }
	        return result;
		} catch (Exception e) {
			throw SQLException.wrap(e, 2002);
		}
	}

	char[] toChars( final Object arg, int length, CharBuffers.Encoding encoding, int encodingId )
			throws java.sql.SQLException
	{
		try {
			if (arg instanceof ProcParameter) System.out.println("Assertion  !(value instanceof Parameter) failed");

	        final char[] chars;

	        if (arg instanceof Date) {
	        	if (arg instanceof Timestamp) {
		            chars = formatTimestamp( (Timestamp)arg );
	        	} else if (arg instanceof Time) {
		            chars = formatTime( (Time)arg );
			    } else if (arg instanceof java.sql.Date) {
		            chars = formatDate( (java.sql.Date)arg );
			    } else {
		            chars = formatTimestamp( (Date)arg );
	        	}
			} else if (arg instanceof Boolean) {
				// Booleans become "1" or "0".
				if ( ((Boolean)arg).booleanValue() ) chars = ONE_DIGIT;
				else chars = ZERO_DIGIT;
			} else if (arg instanceof byte[]) {
	        	final byte[] ab = (byte[])arg;
	        	// Binary byte arrays return null so writeValue copies them as bytes; in other
	        	// encodings each byte becomes two hex digits, with 0xA7 giving "A7".
	        	if (encoding == CharBuffers.BINARY) {
    	        	chars = null;
	        	} else {
					int i = 0;
					chars = new char[ab.length * 2];
					for (int j = 0; j < ab.length; j++) {
						chars[i++] = HEX_DIGITS[(ab[j] >> 4) & 0x0F];
						chars[i++] = HEX_DIGITS[(ab[j]     ) & 0x0F];
					}
				}
	        } else if (arg instanceof char[]) {
	        	// A char array is returned as is, not copied, so the encoder reads the caller's
	        	// own array.
	        	chars = (char[])arg;
	        } else if (arg instanceof InputStream) {
				chars = null;
	        } else if (arg instanceof Reader) {
				chars = null;
	        } else {
		        final String s = arg.toString();
		        chars = new char[s.length()];
		        s.getChars( 0, s.length(), chars, 0 );
	    	}
	    	return chars;
		} catch (Exception e) {
			throw SQLException.wrap(e, 2003);
		}
	}



	// ###########################################################################
	// Interface WarningSink

	public void addWarning(SQLWarning warning) throws java.sql.SQLException {
		// Warnings such as the decimal overflow from writeDecimal go to the connection's list.
		try {
			this.connection.addWarning(warning);
		} catch (Exception e) {
			throw SQLException.wrap(e, 2004);
		}
	}


	/**
	 * Times in milliseconds of the last reset and flush calls; flush sets its time even when
	 * sending then fails.
	 */
	long lastResetTime;
	long lastFlushTime;

    /**
     * Drops everything written since the last flush without sending it, and zeroes the buffer so
     * that beginObject finds zero slots again.
     */
    void reset() throws java.sql.SQLException {
		lastResetTime =System.currentTimeMillis();
		try {
			Arrays.fill(this.buffer, (byte)0);
			this.position = 0;
			if (!isEmpty()) System.out.println("Assertion  isEmpty()  failed: buffer is not empty");
		} catch (Exception e) {
			throw SQLException.wrap(e, 2009);
		}
    }


}
