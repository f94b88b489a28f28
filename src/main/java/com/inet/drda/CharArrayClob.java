package com.inet.drda;

import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;

/**
 * A CLOB backed by a char[].
 */
public abstract class CharArrayClob
    implements Clob {

    /**
     * Held by reference, not copied, so later changes to the caller's array show up in length and
     * in every read.
     */
    final char[] chars;

    CharArrayClob(char[] chars) {
        this.chars = chars;
    }

    public long length()
            throws java.sql.SQLException {
        return chars.length;
    }

    /**
     * Every method that would change the content throws a read-only error.
     */
    public void truncate(long len)
            throws java.sql.SQLException {
        throw SQLException.readOnly();
    }

    /**
     * The low byte of each char, as ResultSet.getAsciiStream gives a string.
     */
    public InputStream getAsciiStream()
            throws java.sql.SQLException {
        return new ReaderStreams.LowByteStream(getCharacterStream());
    }

    public OutputStream setAsciiStream(long pos)
            throws java.sql.SQLException {
        throw SQLException.readOnly();
    }

    public Reader getCharacterStream()
            throws java.sql.SQLException {
        return new CharArrayReader(chars);
    }

    public Writer setCharacterStream(long pos)
            throws java.sql.SQLException {
        throw SQLException.readOnly();
    }

    /**
     * pos is 1-based as in JDBC; for example, pos 2 and len 3 return chars[1] to chars[3].
     */
    public String getSubString(long pos, int len)
            throws java.sql.SQLException {
        return new String(chars, (int) pos - 1, len);
    }

    public int setString(long pos, String str)
            throws java.sql.SQLException {
        throw SQLException.readOnly();
    }

    public int setString(long pos, String str, int offs, int len)
            throws java.sql.SQLException {
        throw SQLException.readOnly();
    }

    /**
     * Searching is not supported; both overloads throw.
     */
    public long position(String searchstr, long start)
            throws java.sql.SQLException {
        throw SQLException.notImplemented();
    }

    public long position(Clob searchstr, long start)
            throws java.sql.SQLException {
        throw SQLException.notImplemented();
    }

    /**
     * The array is held by reference only, so there is nothing to release.
     */
    public void free()
            throws java.sql.SQLException {
    }

    /**
     * pos is 1-based as in JDBC; pos 1 and length 3 read chars[0] to chars[2].
     */
    public Reader getCharacterStream(long pos, long length)
            throws java.sql.SQLException {
        return new CharArrayReader(chars, (int) pos - 1, (int) length);
    }
}
