package com.inet.drda;

import com.inet.drda.cache.CodePageCache;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Types;

/**
 * Character tables and the FD:OCA type codes (DRDA data types) of parameter data. A type code
 * is even for a value that is never null and odd (code + 1) for a nullable one.
 */
class CharBuffers {

    /**
     * How DrdaBufferWriter turns chars into bytes; the writer switches on kind.
     */
    static final class Encoding {
        /** 0 = low byte of each char, 1 = through encodingTable, 2 = UTF-16BE, 3 = UTF-8 */
        final int kind;

        private Encoding(int kind) {
            this.kind = kind;
        }
    }

    /**
     * The writer hands DBCS to the graphic codes (0x36-0x3A, 0xCC) and MBCS to the mixed codes
     * (0x3C-0x40, 0xCE). Each writes what the CCSID announced in TYPDEFOVR for that code expects:
     * graphic data DBCS 1200 (UTF-16), mixed data MBCS 1208 (UTF-8).
     */
    static final Encoding BINARY = new Encoding(0);
    static final Encoding SBCS = new Encoding(1);
    static final Encoding DBCS = new Encoding(2);
    static final Encoding MBCS = new Encoding(3);

    /**
     * char to byte table for DDM character parameters (RDBNAM, USRID, TYPDEFNAM, ...). They are
     * EBCDIC, CCSID 500, because no UNICODEMGR level is negotiated.
     */
    static final byte[] ebcdicTable;

    static {
        try {
            ebcdicTable = CodePageCache.INSTANCE.getBytes(500);
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * QRYSCRORN values: QRYSCRABS, the row number is absolute. A row probe positions absolutely
     * too.
     */
    static final int SCROLL_ABSOLUTE = 2;
    static final int ROW_PROBE = 2;

    /**
     * Consistency token of the packages NULLID.INETCRSR and NULLID.INETHOLD that the driver binds
     * itself; it must not change.
     */
    static final byte[] DEFAULT_TOKEN = { 0x43, 0x52, 0x53, 0x52, 0x54, 0x4B, 0x30, 0x31 };

    private CharBuffers() {
    }

    static byte[] encodingTable(int ccsid) throws UnsupportedEncodingException {
        return CodePageCache.INSTANCE.getBytes(ccsid);
    }

    static char[] allocate(int size) {
        return new char[size];
    }

    /**
     * FD:OCA type code for a described parameter: DB2 SQLTYPE, length and CCSID (0 = FOR BIT
     * DATA). Always nullable, because every parameter row carries an indicator byte. Character
     * data goes as mixed data (UTF-8).
     */
    static int fdocaTypeOf(int sqlType, int size, int ccsid) {
        switch (sqlType & ~1) {
            case 384: return 0x21;
            case 388: return 0x23;
            case 392: return 0x25;
            case 404: return 0xC9;
            case 408:
            case 412: return 0xCF;
            case 448:
            case 452:
            case 464:
            case 468: return ccsid == 0 ? 0x29 : 0x3F;
            case 456:
            case 472: return ccsid == 0 ? 0x2B : 0x41;
            case 480: return size == 4 ? 0x0D : 0x0B;
            case 484:
            case 488: return 0x0F;
            case 492: return 0x17;
            case 496: return 0x03;
            case 500: return 0x05;
            case 908:
            case 912: return 0x29;
            default: throw new IllegalArgumentException("sqlType=" + sqlType);
        }
    }

    /**
     * The FD:OCA length of a described parameter: precision &lt;&lt; 8 | scale for decimals, a
     * 4-byte length (0x8004) for LOBs, else the described length.
     */
    static int fdocaLengthOf(int sqlType, int size, int precision, int scale) {
        switch (sqlType & ~1) {
            case 484:
            case 488: return precision << 8 | scale;
            case 404:
            case 408:
            case 412: return 0x8004;
            default: return size;
        }
    }

    /**
     * FD:OCA type code for a parameter set by a setter, from its java.sql.Types code.
     */
    static int fdocaTypeOf(int jdbcType, boolean nullable) {
        int code;
        switch (jdbcType) {
            case Types.BIT:
            case Types.BOOLEAN:
            case Types.TINYINT:
            case Types.SMALLINT: code = 0x04; break;
            case Types.INTEGER: code = 0x02; break;
            case Types.BIGINT: code = 0x16; break;
            case Types.REAL: code = 0x0C; break;
            case Types.FLOAT:
            case Types.DOUBLE: code = 0x0A; break;
            case Types.DECIMAL:
            case Types.NUMERIC: code = 0x0E; break;
            case Types.DATE: code = 0x20; break;
            case Types.TIME: code = 0x22; break;
            case Types.TIMESTAMP: code = 0x24; break;
            case Types.BINARY:
            case Types.VARBINARY: code = 0x28; break;
            case Types.LONGVARBINARY: code = 0x2A; break;
            case Types.BLOB: code = 0xC8; break;
            case Types.LONGVARCHAR: code = 0x40; break;
            case Types.CLOB: code = 0xCE; break;
            // CHAR, VARCHAR, NULL and any other type go as a string
            default: code = 0x3E; break;
        }
        return nullable ? code | 1 : code;
    }

    /**
     * The FD:OCA length of a parameter set by a setter. Decimals take precision and scale from
     * the value (packed decimal: no negative scale, at most 31 digits); var and long types give
     * their maximum 32767; length is the stream length and is not needed here.
     */
    static int fdocaLengthOf(int jdbcType, Object value, int length) {
        switch (jdbcType) {
            case Types.BIT:
            case Types.BOOLEAN:
            case Types.TINYINT:
            case Types.SMALLINT: return 2;
            case Types.INTEGER:
            case Types.REAL: return 4;
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.DOUBLE: return 8;
            case Types.DECIMAL:
            case Types.NUMERIC: {
                if (value == null) {
                    return 1 << 8;
                }
                BigDecimal d = value instanceof BigDecimal ? (BigDecimal)value : new BigDecimal(value.toString());
                int scale = Math.min(Math.max(d.scale(), 0), 31);
                int digits = d.setScale(scale, BigDecimal.ROUND_HALF_EVEN).unscaledValue().abs().toString().length();
                int precision = Math.min(Math.max(digits, scale), 31);
                return precision << 8 | scale;
            }
            case Types.DATE: return 10;
            case Types.TIME: return 8;
            case Types.TIMESTAMP: return 26;
            case Types.BLOB:
            case Types.CLOB: return 0x8004;
            default: return 32767;
        }
    }

    /**
     * Text for an FD:OCA type code and its length, used in error messages.
     */
    static String typeName(int fdocaType, int lenField) {
        String name;
        switch (fdocaType & 0xFFFE) {
            case 0x02: name = "INTEGER"; break;
            case 0x04: name = "SMALLINT"; break;
            case 0x0A: name = "FLOAT8"; break;
            case 0x0C: name = "FLOAT4"; break;
            case 0x0E: name = "DECIMAL"; break;
            case 0x10: name = "ZDECIMAL"; break;
            case 0x12: name = "NUMERIC CHAR"; break;
            case 0x14: name = "RESULT SET LOCATOR"; break;
            case 0x16: name = "INTEGER8"; break;
            case 0x18:
            case 0x1A:
            case 0x1C: name = "LOB LOCATOR"; break;
            case 0x20: name = "DATE"; break;
            case 0x22: name = "TIME"; break;
            case 0x24: name = "TIMESTAMP"; break;
            case 0x26: name = "FIXBYTE"; break;
            case 0x28: name = "VARBYTE"; break;
            case 0x2A: name = "LONGVARBYTE"; break;
            case 0x30: name = "CHAR"; break;
            case 0x32: name = "VARCHAR"; break;
            case 0x34: name = "LONG"; break;
            case 0x36: name = "GRAPHIC"; break;
            case 0x38: name = "VARGRAPH"; break;
            case 0x3A: name = "LONGRAPH"; break;
            case 0x3C: name = "MIX"; break;
            case 0x3E: name = "VARMIX"; break;
            case 0x40: name = "LONGMIX"; break;
            case 0xC8: name = "LOBBYTES"; break;
            case 0xCA: name = "LOBCSBCS"; break;
            case 0xCC: name = "LOBCDBCS"; break;
            case 0xCE: name = "LOBCMIXED"; break;
            default: name = "0x" + Integer.toHexString(fdocaType); break;
        }
        return ((fdocaType & 1) != 0 ? "nullable " : "") + name + "(0x" + Integer.toHexString(lenField) + ")";
    }
}
