/*
 * Converts JDBC values from one Java representation to another. convert dispatches on a
 * java.sql.Types code to a private per-type helper, while the other static helpers serve callers
 * that need a specific class, a primitive, a stream or a calendar-shifted date value. Text dates,
 * times and timestamps are parsed through per-thread SimpleDateFormat instances that convert and
 * the toSql helpers share, so both accept the same text. Each method catches any exception and
 * passes it to SQLException.wrap with its own code, so a failure in a nested helper such as
 * toCharStream is wrapped again by toVarchar and again by toLongVarchar.
 */
package com.inet.drda;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Ref;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class gives helper functions to convert objects from one datatype into another one that
 * is suitable for the requested JDBC type.
 */
class ValueConverter {

    /**
     * Object to represent the value true.
     */
    static Object trueValue = new Integer(1);

    /**
     * Object to represent the value false.
     */
    static Object falseValue = new Integer(0);

    // parser objects for date objects, one per thread because SimpleDateFormat is not thread-safe

    /** SimpleDateFormat for timestamps. */
    private static final ThreadLocal<DateFormat> timestampFormat = ThreadLocal.withInitial( () -> new SimpleDateFormat("yyyy-M-d H:m:s") );

    /** SimpleDateFormat for dates. */
    private static final ThreadLocal<DateFormat> dateFormat = ThreadLocal.withInitial( () -> new SimpleDateFormat("yyyy-M-d") );

    /** SimpleDateFormat for times. */
    private static final ThreadLocal<DateFormat> timeFormat = ThreadLocal.withInitial( () -> new SimpleDateFormat("H:m:s") );

    /**
     * Converts <code>obj</code> in any of the known ways to the specified <code>jdbcType</code>.
     * 
     * @param obj the object to be converted
     * @param jdbcType specifies the type from java.sql.Types
     * @return the converted object
     * @throws SQLException in case of any error, including the case when no converter for the given
     *             <code>jdbcType</code> was found.
     */
    static Object convert( Object obj, int jdbcType ) throws java.sql.SQLException {
        // All numeric codes end in toNumeric, so the value keeps its own class: SMALLINT with Long
        // 100000 returns that Long, and INTEGER with the string "12" returns BigDecimal 12. Codes
        // not listed, such as BOOLEAN, reach the default branch.
        try {
            switch( jdbcType ) {
            case Types.VARCHAR:
                return toVarchar( obj );
            case Types.LONGVARCHAR:
                return toLongVarchar( obj );
            // CHAR goes straight to toCharStream, giving the same result as VARCHAR; only the wrap
            // code on failure differs.
            case Types.CHAR:
                return toCharStream( obj );
            case Types.DATE:
                return toDate( obj );
            case Types.TIME:
                return toTime( obj );
            case Types.TIMESTAMP:
                return toTimestamp( obj );
            // BIT yields the shared Integer objects trueValue or falseValue rather than a Boolean.
            case Types.BIT:
                return toBit( obj );
            case Types.BINARY:
                return toBinary( obj );
            case Types.VARBINARY:
                return toVarbinary( obj );
            case Types.LONGVARBINARY:
                return toLongVarbinary( obj );
            case Types.BLOB:
                return toBlob( obj );
            case Types.CLOB:
                return toClob( obj );
            case Types.BIGINT:
                return toBigintObject( obj );
            case Types.DECIMAL:
                return toDecimalObject( obj );
            case Types.NUMERIC:
                return toNumericObject( obj );
            case Types.INTEGER:
                return toNumeric( obj );
            case Types.SMALLINT:
                return toSmallintObject( obj );
            case Types.TINYINT:
                return toTinyintObject( obj );
            case Types.REAL:
                return toRealObject( obj );
            case Types.DOUBLE:
                return toDoubleObject( obj );
            case Types.FLOAT:
                return toFloatObject( obj );
            default:
                // This IllegalArgumentException is caught below and wrapped with code 1800 like
                // any helper failure.
                throw new IllegalArgumentException( "type:" + jdbcType );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1800 );
        }
    }

    /**
     * Returns strings and readers unchanged, wraps input streams in a reader and converts any
     * other value to its string. <code>null</code> arguments return <code>null</code>.
     */
    private static Object toCharStream( Object obj ) throws java.sql.SQLException {
        try {
            // Null stays null rather than becoming the text "null" that String.valueOf would give.
            if( obj == null ) {
                return null;
            } else if( obj instanceof String ) {
                return obj;
            } else if( obj instanceof InputStream ) {
                // The reader decodes with the platform default charset; the stream itself is not
                // read here.
                return new InputStreamReader( (InputStream)obj );
            } else if( obj instanceof Reader ) {
                return obj;
            } else {
                // Any other object becomes its string, e.g. Integer 42 gives "42" and Boolean.TRUE
                // gives "true".
                return String.valueOf( obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1801 );
        }
    }

    private static Object toVarchar( Object obj ) throws java.sql.SQLException {
        try {
            // VARCHAR and LONGVARCHAR return toCharStream's result unchanged; a failure passes
            // through wrap once per layer, three times for LONGVARCHAR.
            return toCharStream( obj );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1802 );
        }
    }

    private static Object toLongVarchar( Object obj ) throws java.sql.SQLException {
        try {
            return toVarchar( obj );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1803 );
        }
    }

    private static Object toBinary( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof byte[] ) {
                return obj;
            } else if( obj instanceof InputStream ) {
                return obj;
            } else if( obj instanceof String ) {
                // The bytes use the platform default charset, so "é" gives one byte under
                // ISO-8859-1 and two under UTF-8.
                return ((String)obj).getBytes();
            } else if( obj instanceof Reader ) {
                return new ReaderStreams.SignedByteStream( (Reader)obj );
            } else {
                // Other types such as Number or Date are refused; the thrown exception is caught
                // below and wrapped with 1804.
                throw SQLException.cannotConvert( "BINARY", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1804 );
        }
    }

    private static Object toVarbinary( Object obj ) throws java.sql.SQLException {
        try {
            // BINARY, VARBINARY and LONGVARBINARY all share toBinary's branches.
            return toBinary( obj );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1805 );
        }
    }

    private static Object toLongVarbinary( Object obj ) throws java.sql.SQLException {
        try {
            return toVarbinary( obj );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1806 );
        }
    }

    private static Object toDate( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            }
            // Every java.util.Date subclass lands here: java.sql.Date passes through, while a Time
            // or Timestamp becomes a java.sql.Date of the same milliseconds, time of day included.
            if( obj instanceof Date ) {
                if( obj instanceof java.sql.Date ) {
                    return obj;
                } else {
                    return new java.sql.Date( ((Date)obj).getTime() );
                }
            }
            if( obj instanceof String ) {
                // The format is lenient by default, so a month of 13 rolls into the next year
                // instead of failing; parse throws ParseException when the start of the text does
                // not match, e.g. "abc".
                try {
                    // DateFormat.parse(String) ignores text after the last pattern field. The
                    // single-letter M and d fields accept one or two digits. The parsed value is
                    // wrapped in a java.sql.Date.
                    return new java.sql.Date( dateFormat.get().parse( (String)obj ).getTime() );
                } catch( ParseException ex ) {
                    // Wrapped with 1807 here and then again with 1808 by the outer catch.
                    throw SQLException.wrap( ex, 1807 );
                }
            } else if( obj instanceof Number ) {
                // A Number counts as milliseconds since the epoch; longValue truncates, so Double
                // 1.9 gives 1 ms.
                return new java.sql.Date( ((Number)obj).longValue() );
            } else {
                throw SQLException.cannotConvert( "DATE", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1808 );
        }
    }

    private static Object toTime( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            }
            // A Time passes through; any other Date, such as a Timestamp, becomes a Time with the
            // same milliseconds, its date part included.
            if( obj instanceof Date ) {
                if( obj instanceof Time ) {
                    return obj;
                } else {
                    return new Time( ((Date)obj).getTime() );
                }
            }
            if( obj instanceof String ) {
                // The parsed wall time lands on the epoch day in the default time zone, and a
                // lenient hour of 25 carries into the next day.
                try {
                    // The "H:m:s" timeFormat that toSqlTime uses, so the accepted text does not
                    // depend on the default locale.
                    return new Time( timeFormat.get().parse( (String)obj ).getTime() );
                } catch( ParseException ex ) {
                    throw SQLException.wrap( ex, 1809 );
                }
            } else if( obj instanceof Number ) {
                // Milliseconds since the epoch, truncated from non-integral numbers as in toDate.
                return new Time( ((Number)obj).longValue() );
            } else {
                throw SQLException.cannotConvert( "TIME", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1810 );
        }
    }

    private static Object toTimestamp( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            }
            // A Timestamp passes through with its nanoseconds; other Dates keep only their
            // milliseconds.
            if( obj instanceof Date ) {
                if( obj instanceof Timestamp ) {
                    return obj;
                } else {
                    return new Timestamp( ((Date)obj).getTime() );
                }
            }
            if( obj instanceof String ) {
                try {
                    // The pattern has no fraction field and parse ignores trailing text, so ".5"
                    // after the seconds is dropped and the nanoseconds are zero.
                    return new Timestamp( timestampFormat.get().parse( (String)obj ).getTime() );
                } catch( ParseException ex ) {
                    throw SQLException.wrap( ex, 1811 );
                }
            } else if( obj instanceof Number ) {
                return new Timestamp( ((Number)obj).longValue() );
            } else {
                throw SQLException.cannotConvert( "TIMESTAMP", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1812 );
        }
    }

    private static Object toBit( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            }
            // Booleans map to the shared Integer 1 or 0, the same objects toNumeric uses.
            if( obj instanceof Boolean ) {
                return ((Boolean)obj).booleanValue() ? trueValue : falseValue;
            } else if( obj instanceof String ) {
                // Only "true" in any letter case gives 1; "1", "yes" and "" give 0.
                return ((String)obj).equalsIgnoreCase( "true" ) ? trueValue : falseValue;
            } else if( obj instanceof Number ) {
                // Any nonzero value gives 1, including 0.5 and NaN because NaN == 0 is false; 0.0
                // and -0.0 give 0.
                return ((Number)obj).doubleValue() == 0 ? falseValue : trueValue;
            } else {
                // Other objects are judged by their string, so Character 't' gives 0 because "t"
                // is not "true".
                return String.valueOf( obj ).equalsIgnoreCase( "true" ) ? trueValue : falseValue;
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1813 );
        }
    }

    private static Object toNumeric( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof Number ) {
                return obj;
            } else if( obj instanceof Boolean ) {
                return ((Boolean)obj).booleanValue() ? trueValue : falseValue;
            } else if( obj instanceof String ) {
                // BigDecimal does not trim, so " 5" fails here although toIntValue accepts it;
                // "1e3" gives 1E+3.
                return new BigDecimal( (String)obj );
            } else {
                throw SQLException.cannotConvert( "TINYINT", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1814 );
        }
    }

    /**
     * TINYINT, SMALLINT, DECIMAL, NUMERIC, BIGINT, FLOAT, DOUBLE and REAL all delegate to
     * toNumeric and differ only in the wrap code, so Double 3.7 stays 3.7 even for BIGINT.
     */
    private static Object toTinyintObject( Object obj ) throws java.sql.SQLException {
        try {
            return toNumeric( obj );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1815 );
        }
    }

    private static Object toSmallintObject( Object obj ) throws java.sql.SQLException {
        try {
            return toNumeric( obj );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1816 );
        }
    }

    private static Object toDecimalObject( Object obj ) throws java.sql.SQLException {
        try {
            return toNumeric( obj );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1817 );
        }
    }

    private static Object toNumericObject( Object obj ) throws java.sql.SQLException {
        try {
            return toNumeric( obj );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1818 );
        }
    }

    private static Object toBigintObject( Object obj ) throws java.sql.SQLException {
        try {
            return toNumeric( obj );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1819 );
        }
    }

    private static Object toFloatObject( Object obj ) throws java.sql.SQLException {
        try {
            return toNumeric( obj );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1820 );
        }
    }

    private static Object toDoubleObject( Object obj ) throws java.sql.SQLException {
        try {
            return toNumeric( obj );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1821 );
        }
    }

    private static Object toRealObject( Object obj ) throws java.sql.SQLException {
        try {
            return toNumeric( obj );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1822 );
        }
    }

    /**
     * Readers and types not listed fail with code 1823. Strings give the same bytes as toBytes.
     */
    static InputStream toBinaryStream( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof byte[] ) {
                // Each call makes a new stream over the caller's array without copying it, so
                // changes to the array before reading show up in the bytes read.
                return new ByteArrayInputStream( (byte[])obj );
            } else if( obj instanceof InputStream ) {
                // The caller's own stream is returned, so reading it consumes it for the caller
                // too.
                return (InputStream)obj;
            } else if( obj instanceof Reader ) {
                // Readers are refused here, whereas toBinary accepts them through
                // SignedByteStream.
                throw SQLException.cannotConvert( "InputStream", obj );
            } else if( obj instanceof String ) {
                // Platform default charset, the same bytes that toBytes and toBinary produce for a
                // string.
                return new ByteArrayInputStream( ((String)obj).getBytes() );
            } else {
                throw SQLException.cannotConvert( "InputStream", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1823 );
        }
    }

    /**
     * Same branches as toBinaryStream except that strings are wrapped in SplitByteStream, two bytes
     * per char. Errors use code 1824.
     */
    static InputStream toUnicodeStream( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof byte[] ) {
                // Byte arrays and streams are passed on as raw bytes without any character
                // conversion.
                return new ByteArrayInputStream( (byte[])obj );
            } else if( obj instanceof InputStream ) {
                return (InputStream)obj;
            } else if( obj instanceof Reader ) {
                throw SQLException.cannotConvert( "InputStream", obj );
            } else if( obj instanceof String ) {
                return new ReaderStreams.SplitByteStream( new StringReader( (String)obj ) );
            } else {
                throw SQLException.cannotConvert( "InputStream", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1824 );
        }
    }

    /**
     * Same branches as toBinaryStream except that strings are wrapped in LowByteStream, one byte
     * per char. Errors use code 1825.
     */
    static InputStream toAsciiStream( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof byte[] ) {
                // As in toBinaryStream, byte arrays are wrapped without copying and streams are
                // returned themselves.
                return new ByteArrayInputStream( (byte[])obj );
            } else if( obj instanceof InputStream ) {
                return (InputStream)obj;
            } else if( obj instanceof Reader ) {
                throw SQLException.cannotConvert( "InputStream", obj );
            } else if( obj instanceof String ) {
                return new ReaderStreams.LowByteStream( new StringReader( (String)obj ) );
            } else {
                throw SQLException.cannotConvert( "InputStream", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1825 );
        }
    }

    /**
     * Numbers other than BigDecimal pass through their string, so the result is their decimal
     * value. Float 0.1f gives 0.1, and Long 9007199254740993 keeps all its digits.
     */
    static BigDecimal toBigDecimal( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof BigDecimal ) {
                return (BigDecimal)obj;
            } else if( obj instanceof Number ) {
                // Double NaN or Infinity give strings BigDecimal cannot parse and fail with 1826;
                // Double 1e20 becomes 1.0E+20.
                return new BigDecimal( obj.toString() );
            } else if( obj instanceof String ) {
                // No trimming is done, so surrounding spaces make the constructor throw.
                return new BigDecimal( (String)obj );
            } else {
                throw SQLException.cannotConvert( "BigDecimal", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1826 );
        }
    }

    /**
     * Strings are parsed with the "yyyy-M-d" pattern that toDate uses, so both accept the same
     * text.
     */
    static java.sql.Date toSqlDate( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof java.sql.Date ) {
                return (java.sql.Date)obj;
            } else if( obj instanceof Date ) {
                return new java.sql.Date( ((Date)obj).getTime() );
            } else if( obj instanceof Number ) {
                // A Number counts as milliseconds since the epoch, as in toDate.
                return new java.sql.Date( ((Number)obj).longValue() );
            } else if( obj instanceof String ) {
                try {
                    return new java.sql.Date( dateFormat.get().parse( (String)obj ).getTime() );
                } catch( ParseException ex ) {
                    throw SQLException.wrap( ex, 1827 );
                }
            } else {
                throw SQLException.cannotConvert( "Date", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1828 );
        }
    }

    /**
     * Shares timestampFormat with toTimestamp, so both accept the same text. Both wrap the parsed
     * value in a new Timestamp.
     */
    static Timestamp toSqlTimestamp( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof Timestamp ) {
                return (Timestamp)obj;
            } else if( obj instanceof Date ) {
                return new Timestamp( ((Date)obj).getTime() );
            } else if( obj instanceof Number ) {
                return new Timestamp( ((Number)obj).longValue() );
            } else if( obj instanceof String ) {
                try {
                    return new Timestamp( timestampFormat.get().parse( (String)obj ).getTime() );
                } catch( ParseException ex ) {
                    throw SQLException.wrap( ex, 1829 );
                }
            } else {
                throw SQLException.cannotConvert( "Timestamp", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1830 );
        }
    }

    static Time toSqlTime( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof Time ) {
                return (Time)obj;
            } else if( obj instanceof Date ) {
                return new Time( ((Date)obj).getTime() );
            } else if( obj instanceof Number ) {
                return new Time( ((Number)obj).longValue() );
            } else if( obj instanceof String ) {
                try {
                    // Same shared timeFormat as toTime, with the same leniency and epoch-day
                    // result.
                    return new Time( timeFormat.get().parse( (String)obj ).getTime() );
                } catch( ParseException ex ) {
                    throw SQLException.wrap( ex, 1831 );
                }
            } else {
                throw SQLException.cannotConvert( "Time", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1832 );
        }
    }

    static boolean toBoolean( Object obj ) throws java.sql.SQLException {
        try {
            // Null gives false here, unlike toBit, which returns null.
            if( obj == null ) {
                return false;
            } else if( obj instanceof Boolean ) {
                return ((Boolean)obj).booleanValue();
            } else if( obj instanceof Number ) {
                // Any nonzero number is true, NaN included.
                return ((Number)obj).doubleValue() != 0.0;
            } else if( obj instanceof String ) {
                String s = (String)obj;
                // An empty string is false.
                if( s.length() < 1 ) {
                    return false;
                } else {
                    // Only the first character counts: "true", "yes", "ja" and "10" give true,
                    // while " true" with a leading space, "on" and "0" give false.
                    switch( s.charAt( 0 ) ) {
                    case 'T':
                    case 't':
                    case '1':
                    case 'J':
                    case 'j':
                    case 'Y':
                    case 'y':
                        return true;
                    default:
                        return false;
                    }
                }
            } else {
                // Other types such as Character are refused instead of being judged by their
                // string as toBit does.
                throw SQLException.cannotConvert( "Boolean", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1833 );
        }
    }

    static byte[] toBytes( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof byte[] ) {
                // The caller's array itself is returned, so later changes by either side are
                // shared.
                return (byte[])obj;
            } else if( obj instanceof String ) {
                // Platform default charset, as in toBinary.
                return ((String)obj).getBytes();
            } else {
                throw SQLException.cannotConvert( "Bytes", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1834 );
        }
    }

    static double toDoubleValue( Object obj ) throws java.sql.SQLException {
        try {
            // Null maps to zero in every primitive getter below, so SQL NULL and a stored zero
            // give the same result here.
            if( obj == null ) {
                return 0d;
            } else if( obj instanceof Number ) {
                return ((Number)obj).doubleValue();
            } else if( obj instanceof String ) {
                // The text is trimmed first, so " 2.5 " gives 2.5; "NaN" and "1e3" are accepted as
                // well.
                return Double.parseDouble( ((String)obj).trim() );
            } else {
                throw SQLException.cannotConvert( "double", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1835 );
        }
    }

    static float toFloatValue( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return 0f;
            } else if( obj instanceof Number ) {
                // A Double is rounded to the nearest float, and values beyond float range become
                // infinity.
                return ((Number)obj).floatValue();
            } else if( obj instanceof String ) {
                return Float.parseFloat( ((String)obj).trim() );
            } else {
                throw SQLException.cannotConvert( "float", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1836 );
        }
    }

    static int toIntValue( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return 0;
            } else if( obj instanceof Number ) {
                // intValue keeps the low 32 bits of a Long, so 4294967297 gives 1, and truncates a
                // Double toward zero, so 3.9 gives 3.
                return ((Number)obj).intValue();
            } else if( obj instanceof String ) {
                // A decimal point makes parseInt throw, so "3.5" fails although Double 3.5 gives
                // 3.
                return Integer.parseInt( ((String)obj).trim() );
            } else {
                throw SQLException.cannotConvert( "int", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1837 );
        }
    }

    static byte toByteValue( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return 0;
            } else if( obj instanceof Number ) {
                // byteValue keeps the low 8 bits: Integer 300 gives 44 (300 - 256).
                return ((Number)obj).byteValue();
            } else if( obj instanceof String ) {
                // Byte.parseByte checks the range, so "300" fails although Integer 300 gives 44.
                return Byte.parseByte( ((String)obj).trim() );
            } else {
                throw SQLException.cannotConvert( "byte", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1838 );
        }
    }

    static long toLongValue( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return 0L;
            } else if( obj instanceof Number ) {
                // A Double beyond long range saturates: 1e19 gives Long.MAX_VALUE.
                return ((Number)obj).longValue();
            } else if( obj instanceof String ) {
                // A decimal point or a value beyond long range makes parseLong throw.
                return Long.parseLong( ((String)obj).trim() );
            } else {
                throw SQLException.cannotConvert( "long", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1839 );
        }
    }

    static short toShortValue( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return 0;
            } else if( obj instanceof Number ) {
                // shortValue keeps the low 16 bits: Integer 70000 gives 4464 (70000 - 65536).
                return ((Number)obj).shortValue();
            } else if( obj instanceof String ) {
                // Short.parseShort checks the range, so "70000" fails.
                return Short.parseShort( ((String)obj).trim() );
            } else {
                throw SQLException.cannotConvert( "short", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1840 );
        }
    }

    static String toStringValue( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else {
                // A byte[] gives its Object form such as "[B@..." rather than its content.
                return obj.toString();
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1841 );
        }
    }

    static URL toUrl( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else {
                try {
                    // A MalformedURLException is wrapped with 1842, and that result is caught by
                    // the outer catch and wrapped again with 1843.
                    return new URL( toStringValue( obj ) );
                } catch( MalformedURLException ex ) {
                    throw SQLException.wrap( ex, 1842 );
                }
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1843 );
        }
    }

    static Blob toBlob( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof Blob ) {
                return (Blob)obj;
            } else if( obj instanceof byte[] ) {
                // BLOB columns are read as byte arrays
                return new javax.sql.rowset.serial.SerialBlob( (byte[])obj );
            } else {
                // Strings, streams and other types are refused; only Blob and byte[] convert.
                throw SQLException.cannotConvert( "Blob", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1844 );
        }
    }

    static Ref toRef( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else {
                // Any non-null value is refused; only null converts.
                throw SQLException.cannotConvert( "Ref", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1845 );
        }
    }

    static Clob toClob( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof Clob ) {
                // An existing Clob is returned as it is.
                return (Clob)obj;
            } else {
                // Any other value, strings included, becomes chars through toCharArray, e.g.
                // Integer 42 gives '4', '2'.
                return DRDADriver.factory.createClob( toCharArray( obj ) );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1846 );
        }
    }

    private static char[] toCharArray( Object obj ) {
        // Reached only after toClob's null check; a char[] is used as it is, without a copy.
        if( obj instanceof char[] ) {
            return (char[])obj;
        }
        return obj.toString().toCharArray();
    }

    static Array toArray( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else {
                // As in toRef, only null converts.
                throw SQLException.cannotConvert( "Array", obj );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1847 );
        }
    }

    static java.sql.Date toDateWithCalendar( Object obj, Calendar cal ) throws java.sql.SQLException {
        try {
            // The inverse of the setters' shift: the value read shows the calendar's wall clock.
            java.sql.Date date = toSqlDate( obj );
            // A null value or a null calendar returns the toSqlDate result unshifted; otherwise
            // the offset from dateToMillis is added to the milliseconds.
            return date == null || cal == null ? date : new java.sql.Date( date.getTime() + DRDAConnection.dateToMillis( date, cal ) );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1848 );
        }
    }

    static Time toTimeWithCalendar( Object obj, Calendar cal ) throws java.sql.SQLException {
        try {
            Time time = toSqlTime( obj );
            // Same shift as for dates, applied to the toSqlTime result.
            return time == null || cal == null ? time : new Time( time.getTime() + DRDAConnection.dateToMillis( time, cal ) );
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1849 );
        }
    }

    static Timestamp toTimestampWithCalendar( Object obj, Calendar cal ) throws java.sql.SQLException {
        try {
            Timestamp value = toSqlTimestamp( obj );
            // Null value or null calendar returns the parsed Timestamp without a shift.
            if( value == null || cal == null ) {
                return value;
            }
            Timestamp shifted = new Timestamp( value.getTime() + DRDAConnection.dateToMillis( value, cal ) );
            // The millisecond constructor would keep only 123000000 of original nanos 123456789;
            // setting them back restores the full fraction on the shifted instant.
            shifted.setNanos( value.getNanos() );
            return shifted;
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1850 );
        }
    }

    static Reader toReader( Object obj ) throws java.sql.SQLException {
        try {
            if( obj == null ) {
                return null;
            } else if( obj instanceof String ) {
                // Each call gives a new reader over the string.
                return new StringReader( (String)obj );
            } else if( obj instanceof Reader ) {
                return (Reader)obj;
            } else if( obj instanceof byte[] ) {
                // Bytes and streams are refused, whereas toCharStream wraps an InputStream in a
                // reader.
                throw SQLException.cannotConvert( "CharacterStream", obj );
            } else if( obj instanceof InputStream ) {
                throw SQLException.cannotConvert( "CharacterStream", obj );
            } else {
                // Other values read as their string, so Integer 7 reads as "7" and Boolean.TRUE as
                // "true".
                return new StringReader( String.valueOf( obj ) );
            }
        } catch( Exception ex ) {
            throw SQLException.wrap( ex, 1851 );
        }
    }
}
