/*
 * Maps DDM code point numbers to their mnemonic names with one static switch and falls back to hex
 * text for unknown values. DRDAReader calls nameOf in its error texts (truncated objects, bad
 * parameter lengths, the CODPNT of a reply message) and when it lists manager levels. The class
 * holds no state, so nameOf can be called from any thread and in any order.
 */
package com.inet.drda;

/**
 * Names of the DDM code points, for logs, hex dumps and error messages.
 */
class CodePoints {

    /**
     * The private constructor keeps the class from being instantiated, so nameOf is only called
     * statically.
     */
    private CodePoints() {
    }

    /**
     * Returns the DDM mnemonic of a code point, or its hex value (e.g. "0x1234") when it has none
     * here.
     */
    static String nameOf(int cp) {
        // The whole int is matched with no masking, so a code point must be passed as its unsigned
        // 16-bit value. For example, 0x2408 gives "SQLCARD". Java forbids duplicate case labels,
        // so a code point added twice fails to compile rather than getting two names.
        switch (cp) {
            // commands
            case 0x1041: return "EXCSAT";
            case 0x106D: return "ACCSEC";
            case 0x106E: return "SECCHK";
            case 0x2001: return "ACCRDB";
            case 0x2002: return "BGNBND";
            case 0x2004: return "BNDSQLSTT";
            case 0x2005: return "CLSQRY";
            case 0x2006: return "CNTQRY";
            case 0x2008: return "DSCSQLSTT";
            case 0x2009: return "ENDBND";
            case 0x200A: return "EXCSQLIMM";
            case 0x200B: return "EXCSQLSTT";
            case 0x200C: return "OPNQRY";
            case 0x200D: return "PRPSQLSTT";
            case 0x200E: return "RDBCMM";
            case 0x200F: return "RDBRLLBCK";
            case 0x2014: return "EXCSQLSET";
            // reply messages
            case 0x1210: return "MGRLVLRM";
            case 0x1219: return "SECCHKRM";
            case 0x1232: return "AGNPRMRM";
            case 0x1233: return "RSCLMTRM";
            case 0x1245: return "PRCCNVRM";
            case 0x1248: return "SYNCCRD";
            case 0x124C: return "SYNTAXRM";
            case 0x1250: return "CMDNSPRM";
            case 0x1251: return "PRMNSPRM";
            case 0x1252: return "VALNSPRM";
            case 0x1253: return "OBJNSPRM";
            case 0x1254: return "CMDCHKRM";
            case 0x2201: return "ACCRDBRM";
            case 0x2202: return "QRYNOPRM";
            case 0x2204: return "RDBNACRM";
            case 0x2205: return "OPNQRYRM";
            case 0x2206: return "PKGBNARM";
            case 0x2207: return "RDBACCRM";
            case 0x2208: return "BGNBNDRM";
            case 0x2209: return "PKGBPARM";
            case 0x220A: return "DSCINVRM";
            case 0x220B: return "ENDQRYRM";
            case 0x220C: return "ENDUOWRM";
            case 0x220D: return "ABNUOWRM";
            case 0x220E: return "DTAMCHRM";
            case 0x220F: return "QRYPOPRM";
            case 0x2211: return "RDBNFNRM";
            case 0x2212: return "OPNQFLRM";
            case 0x2213: return "SQLERRRM";
            case 0x2218: return "RDBUPDRM";
            case 0x2219: return "RSLSETRM";
            case 0x221A: return "RDBAFLRM";
            case 0x221D: return "CMDVLTRM";
            case 0x2225: return "CMMRQSRM";
            // reply and command data objects
            case 0x0010: return "FDODSC";
            case 0x002F: return "TYPDEFNAM";
            case 0x0035: return "TYPDEFOVR";
            case 0x1443: return "EXCSATRD";
            case 0x146C: return "EXTDTA";
            case 0x147A: return "FDODTA";
            case 0x14AC: return "ACCSECRD";
            // DRDAReader.followingSqlcard tests for this value to decide whether the object after
            // an error reply carries the server's own SQL error.
            case 0x2408: return "SQLCARD";
            case 0x240B: return "SQLCINRD";
            case 0x240E: return "SQLRSLRD";
            case 0x2411: return "SQLDARD";
            case 0x2412: return "SQLDTA";
            case 0x2413: return "SQLDTARD";
            case 0x2414: return "SQLSTT";
            case 0x241A: return "QRYDSC";
            case 0x241B: return "QRYDTA";
            case 0x2450: return "SQLATTR";
            // managers
            case 0x1403: return "AGENT";
            case 0x1440: return "SECMGR";
            case 0x1474: return "CMNTCPIP";
            case 0x14C0: return "SYNCPTMGR";
            case 0x14C1: return "RSYNCMGR";
            case 0x14CC: return "CCSIDMGR";
            case 0x1C01: return "XAMGR";
            case 0x1C08: return "UNICODEMGR";
            case 0x2407: return "SQLAM";
            case 0x240F: return "RDB";
            // parameters
            case 0x000C: return "CODPNT";
            case 0x112E: return "PRDID";
            case 0x113F: return "PRCCNVCD";
            case 0x1147: return "SRVCLSNM";
            case 0x1149: return "SVRCOD";
            case 0x114A: return "SYNERRCD";
            case 0x1153: return "SRVDGN";
            case 0x115A: return "SRVRLSLV";
            case 0x115E: return "EXTNAM";
            case 0x116D: return "SRVNAM";
            case 0x119C: return "CCSIDSBC";
            case 0x119D: return "CCSIDDBC";
            case 0x119E: return "CCSIDMBC";
            case 0x11A0: return "USRID";
            case 0x11A1: return "PASSWORD";
            case 0x11A2: return "SECMEC";
            case 0x11A4: return "SECCHKCD";
            case 0x11DC: return "SECTKN";
            case 0x1404: return "MGRLVLLS";
            case 0x2104: return "PRDDTA";
            case 0x2105: return "RDBCMTOK";
            case 0x210F: return "RDBACCCL";
            case 0x2110: return "RDBNAM";
            case 0x2111: return "OUTEXP";
            case 0x2112: return "PKGNAMCT";
            case 0x2113: return "PKGNAMCSN";
            case 0x2114: return "QRYBLKSZ";
            case 0x2116: return "RTNSQLDA";
            case 0x211A: return "RDBALWUPD";
            case 0x211F: return "SQLCSRHLD";
            case 0x2135: return "CRRTKN";
            case 0x213D: return "QRYROWNBR";
            case 0x2141: return "MAXBLKEXT";
            case 0x2142: return "RSLSETFLG";
            case 0x2146: return "TYPSQLDA";
            case 0x2149: return "QRYATTSCR";
            case 0x2150: return "QRYATTUPD";
            case 0x2152: return "QRYSCRORN";
            case 0x2155: return "QRYRTNDTA";
            case 0x2156: return "QRYROWSET";
            case 0x2157: return "QRYATTSNS";
            case 0x215B: return "QRYINSID";
            case 0x215D: return "QRYCLSIMP";
            // Integer.toHexString gives lower case digits with no leading zeros, so 0x14AD yields
            // "0x14ad" and 0x0F yields "0xf". A negative argument prints all eight hex digits of
            // its two's complement, so -1 yields "0xffffffff".
            default: return "0x" + Integer.toHexString(cp);
        }
    }
}
