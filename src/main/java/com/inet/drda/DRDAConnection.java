/*
 * Implements a JDBC connection over a DRDA conversation carried either by a socket or by a file
 * opened as a RandomAccessFile. The constructor counts the connection and applies the trial
 * checks. It then reads protocol levels and login data from the properties, builds DrdaCommands on
 * the transport's streams, logs in, takes the cursor package and optionally binds or prepares
 * packages. Statement factories first call ensureOpen, which treats a null protocol as closed, and
 * then hand off to DRDADriver.factory. translateSql rewrites JDBC brace escapes and records
 * keyword positions and flags on the statement it is given. Closing runs once, through
 * ClosableBase.close into doClose, which releases protocol, socket and file and lowers the
 * open-connection count.
 */
package com.inet.drda;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.Socket;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import com.inet.drda.cache.DRDALogger;
import com.inet.drda.cache.IntKeyedMap;

/**
 * Implementation of {@link Connection} for DRDA servers.
 */
public abstract class DRDAConnection extends ClosableBase implements Connection, WarningSink {
    /**
     * Count of connections currently open in this JVM. The constructor raises it before the trial
     * checks, doClose lowers it in a finally block, and it is compared against maxTestConnections.
     */
    static int openConnections = 0;

    /**
     * Returns defaultValue when the property is absent, because parseInt(null) throws, or when it
     * is not a decimal int; every exception is swallowed. For example, agent="5" gives 5 and a
     * missing agent gives 0x07.
     */
    private int getIntProperty(Properties connectionProperties, String name, int defaultValue){
        int value = defaultValue;
        try {
            value = Integer.parseInt(connectionProperties.getProperty(name));
        } catch (Exception ex) {
            // ignore
        }
        return value;
    }

    /**
     * The transport must be a Socket or a RandomAccessFile. Any other type fails the cast inside
     * the try block and is reported as a wrapped SQLException with code 1248, like every other
     * failure during login.
     */
    DRDAConnection(Object transport, Properties connectionProperties, DRDADriver driver, DRDALogger log) throws java.sql.SQLException {
        super(log);
        // The lock is the runtime class object of the concrete subclass, so all increments from
        // that subclass are serialized.
        synchronized (getClass()) {
            openConnections++;
        }
        boolean isReportDesigner = false;
        // The current call stack is printed into a string. If any frame belongs to the reporting
        // package named in the test, the expiry and connection-count checks below are skipped.
        StringWriter w = new StringWriter();
        PrintWriter pw = new PrintWriter(w);
        Throwable th=new Throwable();
        th.printStackTrace(pw);
        pw.close();
        if(w.toString().indexOf("com.inet.report.")>=0) {
            isReportDesigner = true;
        }
        if (!isReportDesigner) {
            // The trial ends once the clock passes expiryDate.
            if (expiryDate != null && System.currentTimeMillis() > expiryDate.getTime()) {
                throw SQLException.trialExpired();
            }
            // openConnections already includes this connection, so with a limit of 2 the third
            // connection open at the same time is refused.
            if (openConnections > maxTestConnections) {
                throw SQLException.tooManyConnections();
            }
        }
        // Field initializers have already run at this point, so sbcsCcsid is still its initial
        // 500.
        buffer = CharBuffers.allocate(sbcsCcsid);

        // manager code points and levels, overridable by connection properties
        settings.put(0x1403, getIntProperty(connectionProperties, "agent", 0x07));
        settings.put(0x1474, getIntProperty(connectionProperties, "cmntcpip", 0x05));
        // The SQLAM level stored here is what getSqlamLevel returns later; it decides safeMode
        // below, which needs a level above 6.
        settings.put(0x2407, getIntProperty(connectionProperties, "sqlam", 0x07));
        settings.put(0x240f, getIntProperty(connectionProperties, "rdb", 0x07));
        settings.put(0x1440, getIntProperty(connectionProperties, "secmgr", 0x07));
        // Every failure from here to login and bind, including a missing database or user, closes
        // the transport and is wrapped with code 1248.
        try {
            // getLoginTimeout is in seconds; 0 stays 0, which setSoTimeout treats as no timeout.
            loginTimeoutMillis = DriverManager.getLoginTimeout() * 1000;
            this.driver = driver;
            // The metadata must exist before the next log lines, which read the driver name and
            // version from it.
            this.metaData = DRDADriver.factory.createMetaData(driver, this);
            this.properties = connectionProperties;
            log.info(licenseMessage);
            log.info("Driver: " + metaData.getDriverName() + ' ' + metaData.getDriverVersion());
            database = properties.getProperty("database");
            // A null, empty or whitespace-only database name is rejected before any network
            // traffic.
            if (database == null || database.trim().equals("")) {
                throw SQLException.noCatalog();
            }
            user = properties.getProperty("user");
            if (user == null || user.trim().equals("")) {
                throw SQLException.noUserName();
            }
            // password is passed to login as read, possibly null when the property is absent.
            password = properties.getProperty("password");
            if (transport instanceof Socket) {
                this.socket = (Socket) transport;
                // Reads during login are bounded by the login timeout, converted to milliseconds
                // above.
                socket.setSoTimeout(loginTimeoutMillis);
                protocol = new DrdaCommands(this, socket.getInputStream(), socket.getOutputStream());
            } else {
                file = (RandomAccessFile) transport;
                // Both streams share the file's descriptor; only the input side gets a 64 KiB
                // buffer.
                FileOutputStream fos = new FileOutputStream(file.getFD());
                FileInputStream fis = new FileInputStream(file.getFD());
                BufferedInputStream bis = new BufferedInputStream(fis, 65536); // make a big buffered stream
                protocol = new DrdaCommands(this, bis, fos);
            }
            protocol.login(database, user, password);
            // The cursor package is taken only after a successful login, and cursor is final, so
            // it must be set on this path.
            cursor = protocol.takeCursor();
            // With no "bind" property, parseInt(null) throws NumberFormatException and the option
            // stays 1. A non-numeric value behaves the same way.
            int bindOption = 1;
            try {
                bindOption = Integer.parseInt(connectionProperties.getProperty("bind"));
            } catch (NumberFormatException e2) {
                /* ignore */
            }
            // Option 1 binds only if needed and option 2 prepares cursors; any other value, such
            // as 0, does neither.
            switch (bindOption) {
                case 1: protocol.bindIfNecessary(database); break;
                case 2: protocol.prepareCursors(database); break;
                default: /* nothing */
            }
        } catch (Throwable e) {
            // Only one of socket and file is set for a given transport. close on the other one
            // throws, and that exception is ignored, as is any failure closing the real one.
            try {
                socket.close();
            } catch (Throwable ignore) {
                // ignore
            }
            try {
                file.close();
            } catch (Throwable ignore) {
                // ignore
            }
            throw SQLException.wrap(e, 1248);
        }
        // safeMode is turned on when "safe" is absent or equals "true" in any case and the SQLAM
        // level is above 6. With the defaults (level 7) it is on; with sqlam=6 it stays off.
        if ("true".equalsIgnoreCase(properties.getProperty("safe", "true"))
                && getSqlamLevel() > 6) {
            safeMode = true;
        }
        // A missing "cursorTimeout" gives 100, and a non-numeric value also falls back to 100.
        try {
            this.cursorTimeout = Integer.parseInt(properties.getProperty("cursorTimeout", "100"));
        } catch(Exception e) {
            this.cursorTimeout= 100;
        }
    }

    /**
     * A statement with the factory's default type, concurrency and holdability; a closed
     * connection fails in ensureOpen.
     */
    public Statement createStatement() throws java.sql.SQLException {
        try {
            ensureOpen();
            return DRDADriver.factory.createStatement(this);
        } catch (Exception e) {
            throw SQLException.wrap(e, 1249);
        }
    }

    /**
     * The connection counts as open while protocol is non-null; doClose sets it to null. The
     * connectionClosed exception is itself passed through wrap with code 1250.
     */
    private void ensureOpen() throws java.sql.SQLException {
        try {
            if (protocol == null) {
                throw SQLException.connectionClosed();
            }
        } catch (Exception e) {
            throw SQLException.wrap(e, 1250);
        }
    }

    /**
     * Forward-only and read-only, with the connection's current holdability.
     */
    public PreparedStatement prepareStatement(String sql) throws java.sql.SQLException {
        return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public CallableStatement prepareCall(String sql) throws java.sql.SQLException {
        return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability);
    }

    /**
     * Only the flag changes; no commit or other request is sent to the server when the mode
     * switches.
     */
    public void setAutoCommit(boolean autoCommit) throws java.sql.SQLException {
        try {
            this.autoCommit = autoCommit;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1253);
        }
    }

    public boolean getAutoCommit() throws java.sql.SQLException {
        try {
            return autoCommit;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1254);
        }
    }

    /**
     * Explicit commit is refused while autocommit is on, and the refusal comes back wrapped with
     * code 1255. Call setAutoCommit(false) first.
     */
    public void commit() throws java.sql.SQLException {
        try {
            ensureOpen();
            if (autoCommit) {
                throw SQLException.notSupportedReason("commit()", "autocommit=true");
            }
            protocol.commit();
        } catch (Exception e) {
            throw SQLException.wrap(e, 1255);
        }
    }

    /**
     * Same rule as commit: refused while autocommit is on, otherwise forwarded to the protocol.
     */
    public void rollback() throws java.sql.SQLException {
        try {
            ensureOpen();
            if (autoCommit) {
                throw SQLException.notSupportedReason("rollback()", "autocommit=true");
            }
            protocol.rollback();
        } catch (Exception e) {
            throw SQLException.wrap(e, 1256);
        }
    }

    /**
     * Reached only once, through ClosableBase.close or its finalizer. Protocol, socket and file
     * are released in that order and each is nulled, so ensureOpen fails afterwards. The count is
     * lowered even when a close throws.
     */
    public void doClose() throws java.sql.SQLException {
        try {
            if (protocol != null) {
                protocol.close();
                protocol = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (file != null) {
                file.close();
                file = null;
            }
        } catch (Exception e) {
            throw SQLException.wrap(e, 1257);
        } finally {
            openConnections--;
        }
    }

    /**
     * Returns the single metadata object built in the constructor, never a new one.
     */
    public DatabaseMetaData getMetaData() throws java.sql.SQLException {
        try {
            ensureOpen();
            return metaData;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1259);
        }
    }

    public void setReadOnly(boolean readOnly) throws java.sql.SQLException {
        try {
            this.readOnly = readOnly;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1260);
        }
    }

    public boolean isReadOnly() throws java.sql.SQLException {
        try {
            return readOnly;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1261);
        }
    }

    /**
     * Only the stored name changes, which getCatalog returns; the server session is not switched.
     */
    public void setCatalog(String catalog) throws java.sql.SQLException {
        try {
            database = catalog;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1262);
        }
    }

    public String getCatalog() throws java.sql.SQLException {
        try {
            return database;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1263);
        }
    }

    /**
     * The level is only stored and returned by getTransactionIsolation; it is 0 until set.
     */
    public void setTransactionIsolation(int level) throws java.sql.SQLException {
        try {
            // TODO implement transaction isolation
            isolationLevel = level;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1264);
        }
    }

    public int getTransactionIsolation() throws java.sql.SQLException {
        try {
            return isolationLevel;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1265);
        }
    }

    /**
     * Head of the warning chain built by addWarning; null after clearWarnings or when none
     * arrived.
     */
    public SQLWarning getWarnings() throws java.sql.SQLException {
        try {
            return warnings;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1266);
        }
    }

    public void clearWarnings() throws java.sql.SQLException {
        try {
            warnings = null;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1267);
        }
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
        try {
            ensureOpen();
            return DRDADriver.factory.createStatement(this, resultSetType, resultSetConcurrency);
        } catch (Exception e) {
            throw SQLException.wrap(e, 1268);
        }
    }

    /**
     * All prepareStatement overloads meet in prepareInternal; this one requests no generated keys.
     */
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
        return prepareInternal(sql, resultSetType, resultSetConcurrency, holdability, 0, null, null);
    }

    /**
     * Uses the connection's current holdability.
     */
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws java.sql.SQLException {
        return prepareCall(sql, resultSetType, resultSetConcurrency, holdability);
    }

    /**
     * HashMap.clone is a shallow copy, so a caller changing the returned map does not change the
     * connection's map.
     */
    public Map getTypeMap() throws java.sql.SQLException {
        try {
            return (Map) typeMap.clone();
        } catch (Exception e) {
            throw SQLException.wrap(e, 1271);
        }
    }

    /**
     * Null resets to an empty map; otherwise the entries are copied, so later changes to the
     * caller's map are not seen.
     */
    public void setTypeMap(Map map) throws java.sql.SQLException {
        try {
            this.typeMap = map == null ? new HashMap() : new HashMap(map);
        } catch (Exception e) {
            throw SQLException.wrap(e, 1272);
        }
    }

    public void setHoldability(int holdability) throws java.sql.SQLException {
        try {
            this.holdability = holdability;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1273);
        }
    }

    public int getHoldability() throws java.sql.SQLException {
        try {
            return holdability;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1274);
        }
    }

    /**
     * Savepoints are unsupported, but ensureOpen runs first, so a closed connection reports that
     * it is closed instead.
     */
    public Savepoint setSavepoint() throws java.sql.SQLException {
        try {
            ensureOpen();
            throw SQLException.notSupported("setSavepoint()");
        } catch (Exception e) {
            throw SQLException.wrap(e, 1275);
        }
    }

    public Savepoint setSavepoint(String name) throws java.sql.SQLException {
        try {
            ensureOpen();
            throw SQLException.notSupported("setSavepoint(name)");
        } catch (Exception e) {
            throw SQLException.wrap(e, 1276);
        }
    }

    public void rollback(Savepoint savepoint) throws java.sql.SQLException {
        try {
            ensureOpen();
            throw SQLException.notSupported("rollback(Savepoint)");
        } catch (Exception e) {
            throw SQLException.wrap(e, 1277);
        }
    }

    public void releaseSavepoint(Savepoint savepoint) throws java.sql.SQLException {
        try {
            ensureOpen();
            throw SQLException.notSupported("releaseSavepoint(Savepoint)");
        } catch (Exception e) {
            throw SQLException.wrap(e, 1278);
        }
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws java.sql.SQLException {
        try {
            ensureOpen();
            return DRDADriver.factory.createStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (Exception e) {
            throw SQLException.wrap(e, 1279);
        }
    }

    public PreparedStatement prepareStatement(String sql,
                                              int resultSetType,
                                              int resultSetConcurrency,
                                              int resultSetHoldability) throws java.sql.SQLException {
        return prepareInternal(sql, resultSetType, resultSetConcurrency, resultSetHoldability, 0,
                null, null);
    }

    /**
     * Callable statements skip prepareInternal and go straight to the factory, with the caller's
     * holdability.
     */
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws java.sql.SQLException {
        try {
            ensureOpen();
            return DRDADriver.factory.createCallableStatement(this, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        } catch (Exception e) {
            throw SQLException.wrap(e, 1281);
        }
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws java.sql.SQLException {
        return prepareInternal(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability, autoGeneratedKeys, null, null);
    }

    /**
     * Shared path for prepareStatement: it checks the connection is open and passes every option
     * to the factory. Failures are wrapped with code 1282.
     */
    private PreparedStatement prepareInternal(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability,
                                              int autoGeneratedKeys, int[] columnIndexes, String[] columnNames) throws java.sql.SQLException {
        try {
            ensureOpen();
            return DRDADriver.factory.createPreparedStatement(this, sql, resultSetType, resultSetConcurrency,
                    resultSetHoldability, autoGeneratedKeys, columnIndexes, columnNames);
        } catch (Exception e) {
            throw SQLException.wrap(e, 1282);
        }
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws java.sql.SQLException {
        return prepareInternal(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability, columnIndexes.length, columnIndexes, null);
    }

    /**
     * Same as the index form: {"ID"} passes 1 together with the names.
     */
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws java.sql.SQLException {
        return prepareInternal(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, holdability, columnNames.length, null, columnNames);
    }

    /**
     * The first warning becomes the head; later ones go through setNextWarning, which appends them
     * to the end of the existing chain.
     */
    public void addWarning(SQLWarning warning) throws java.sql.SQLException {
        try {
            if (this.warnings == null) {
                this.warnings = warning;
            } else {
                this.warnings.setNextWarning(warning);
            }
        } catch (Exception e) {
            throw SQLException.wrap(e, 1285);
        }
    }

    /**
     * Returns a difference of zone offsets in milliseconds, not a point in time, and ignores the
     * date beyond choosing the instant. With the default zone at UTC+1 and the calendar at UTC for
     * that instant, the result is 3600000 - 0 = 3600000.
     */
    static long dateToMillis(java.util.Date date, Calendar cal)
            throws java.sql.SQLException {
        try {
            // The offset of the default time zone minus that of the calendar's zone at that
            // moment: the shifted value shows the calendar's wall clock in the default zone.
            return java.util.TimeZone.getDefault().getOffset(date.getTime())
                    - cal.getTimeZone().getOffset(date.getTime());
        } catch (Exception e) {
            throw SQLException.wrap(e, 2471);
        }
    }

    /**
     * Commits on the server only when autocommit is on. Unlike commit() it does not call
     * ensureOpen, and any failure is wrapped with code 1290.
     */
    void commitIfAutoCommit() throws java.sql.SQLException {
        try {
            if (autoCommit) {
                protocol.commit();
            }
        } catch (Exception e) {
            throw SQLException.wrap(e, 1290);
        }
    }

    /**
     * instanceId comes from ClosableBase's counter, so each connection gets a distinct number, for
     * example DRDACon[3].
     */
    public String toString() {
        try {
            return "DRDACon[" + instanceId + "]";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the code point 0x2407 entry that the constructor filled from "sqlam", 7 by default.
     */
    int getSqlamLevel() throws java.sql.SQLException {
        return settings.get(0x2407);
    }

    public String nativeSQL(final String sql) throws java.sql.SQLException {
        try {
            BaseStatement statement = DRDADriver.factory.createStatement(this);
            try {
                return translateSql(sql, statement, false);
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            throw SQLException.wrap(e, 1294);
        }
    }

    /**
     * Skips leading blanks, tabs, CR and LF, then compares the following characters, lower-cased
     * with OR 0x20, against keywords. keywords must therefore be lower case. It is a prefix test:
     * "  SELECT *" and "selection" both match "select". Empty or all-blank text, or text shorter
     * than the keyword, gives false.
     */
    private boolean matchesKeyword(char[] chars, char[] keywords) throws java.sql.SQLException {
        try {
            for (int ibuffer = 0; ibuffer < chars.length; ibuffer++) {
                char ch = chars[ibuffer];
                switch (ch) {
                case '\n':
                case '\r':
                case '\t':
                case ' ':
                    continue;
                default:
                    //found candidate, check the keyword chars
                    for (int i = 0; i < keywords.length; i++) {
                        if (ibuffer >= chars.length) {
                            return false;
                        }
                        ch = (char) (chars[ibuffer] | 0x20); // convert char to
                                                      // lowercase
                        if (ch != keywords[i]) {
                            return false;
                        }
                        ibuffer++;
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            throw SQLException.wrap(e, 1295);
        }
        return false;
    }

    /**
     * Sets hasForUpdate, hasReturnValue and deferred on stat, and while scanning records
     * fromPosition, wherePosition, orderPosition, groupPosition and callName. Braced escapes are
     * rewritten outside string literals. alwaysCopy forces the scan, which sets those positions,
     * even when the text has no escape; the returned text changes only if an escape was seen.
     */
    String translateSql(final String originalSql, BaseStatement stat, boolean alwaysCopy) throws java.sql.SQLException {
        try {
            String sql = originalSql;
            // The statement flags are reset and deferred is set even when the text is
            // returned unchanged.
            stat.hasForUpdate = false;
            stat.hasReturnValue = false;
            char chars[] = sql.toCharArray();
            // deferred is true when the first word starts with select or values.
            stat.deferred = matchesKeyword(chars, keywordSelect) || matchesKeyword(chars, keywordValues);
            // On this early return the four keyword positions on stat are left as they were.
            if (sql.indexOf('{') < 0 && sql.indexOf('\u9264') < 0 && !alwaysCopy) {
                return sql;
            }
            StringBuffer buf = new StringBuffer(chars.length);
            // enumeration of all sequences
            boolean inString = false;
            // Quote character that ends the current literal. The brace-matching loop below reuses
            // it for its own quote tracking.
            char terminator = '\"';
            boolean usedEscape = false;
            // Each counter is the index of the next character expected for its keyword. A mismatch
            // resets it to 0 without testing the same character as a new start.
            int forUpdatePos = 0, fromPos = 0, wherePos = 0, groupPos = 0, orderPos = 0;
            for (int ibuffer = 0; ibuffer < chars.length; ibuffer++) {
                char ch = chars[ibuffer];
                switch (ch) {
                // Inside a literal, this character followed by '_' or '%' becomes that second
                // character in brackets, so the pair plus '%' turns into "[%]" and counts as an
                // escape. Anywhere else it is copied unchanged.
                case '\u9264':
                    if (inString && chars.length > ibuffer+1 && (chars[ibuffer+1] == '_' || chars[ibuffer+1] == '%')) {
                        buf.append('[').append(chars[++ibuffer]).append(']');
                        usedEscape = true;
                    } else {
                        buf.append(ch);
                    }
                    break;
                default:
                    buf.append(ch);
                    // Keywords inside quoted literals never count, so every partial match is
                    // dropped.
                    if (inString) {
                        // inside a String not a keyword is possible
                        forUpdatePos = wherePos = orderPos = groupPos = fromPos = 0;
                        continue;
                    }
                    // check for keywords
                    ch |= 0x20; // convert to lowercase
                    // A blank OR 0x20 is still a blank, so "for update" matches only with exactly
                    // one space between the words; a tab or two spaces do not match. No blank is
                    // required around the phrase.
                    if (ch == keywordForUpdate[forUpdatePos]) {
                        forUpdatePos++;
                        if (forUpdatePos == keywordForUpdate.length) {
                            stat.hasForUpdate = true;
                            forUpdatePos = 0;
                        }
                    } else {
                        forUpdatePos = 0;
                    }
                    if (ch == keywordFrom[fromPos]) {
                        fromPos++;
                        if (fromPos == keywordFrom.length) {
                            fromPos = 0;
                            // For "select a from t", buf length is 13 after the 'm', the next input
                            // character chars[13] and buf's character 8 are blanks, and fromPosition
                            // becomes 9, a position in the translated text. A keyword at the very
                            // end of the text has no following character and is not recorded.
                            int len = buf.length();
                            // check for blanks before and after keyword from
                            if (ibuffer + 1 < chars.length && Character.isWhitespace(chars[ibuffer + 1]) && len > keywordFrom.length
                                    && Character.isWhitespace(buf.charAt(len - keywordFrom.length - 1))) {
                                stat.fromPosition = len - keywordFrom.length;
                            }
                        }
                    } else {
                        fromPos = 0;
                    }
                    if (ch == keywordWhere[wherePos]) {
                        wherePos++;
                        if (wherePos == keywordWhere.length) {
                            wherePos = 0;
                            int len = buf.length();
                            // check for blanks before and after keyword where
                            if (ibuffer + 1 < chars.length && Character.isWhitespace(chars[ibuffer + 1]) && len > keywordWhere.length
                                    && Character.isWhitespace(buf.charAt(len - keywordWhere.length - 1))) {
                                // Each later qualifying match overwrites the position. In "select
                                // a from t where x in (select b from u where y = 1)",
                                // wherePosition ends at the inner where.
                                stat.wherePosition = len - keywordWhere.length;
                            }
                        }
                    } else {
                        wherePos = 0;
                    }
                    if (ch == keywordOrder[orderPos]) {
                        orderPos++;
                        if (orderPos == keywordOrder.length) {
                            orderPos = 0;
                            int len = buf.length();
                            // check for blanks before and after keyword order
                            if (ibuffer + 1 < chars.length && Character.isWhitespace(chars[ibuffer + 1]) && len > keywordOrder.length
                                    && Character.isWhitespace(buf.charAt(len - keywordOrder.length - 1))) {
                                stat.orderPosition = len - keywordOrder.length;
                            }
                        }
                    } else {
                        orderPos = 0;
                    }
                    if (ch == keywordGroup[groupPos]) {
                        groupPos++;
                        if (groupPos == keywordGroup.length) {
                            groupPos = 0;
                            int len = buf.length();
                            // check for blanks before and after keyword group
                            if (ibuffer + 1 < chars.length && Character.isWhitespace(chars[ibuffer + 1]) && len > keywordGroup.length
                                    && Character.isWhitespace(buf.charAt(len - keywordGroup.length - 1))) {
                                stat.groupPosition = len - keywordGroup.length;
                            }
                        }
                    } else {
                        groupPos = 0;
                    }
                    break;
                // Inside a literal a brace is ordinary text and is copied.
                case '{':
                    if (inString) {
                        buf.append(chars[ibuffer]);
                        break;
                    }
                    usedEscape = true;
                    // skip spaces after {
                    for (ibuffer++; ibuffer < chars.length && chars[ibuffer] == ' '; ibuffer++) {
                        // nothing to do
                    }
                    // cmd collects the non-letter prefix, such as "? = " in "{? = call p(?)}".
                    StringBuffer cmd = new StringBuffer();
                    while (ibuffer < chars.length && !(chars[ibuffer] >= 'a' && chars[ibuffer] <= 'z') &&
                            !(chars[ibuffer] >= 'A' && chars[ibuffer] <= 'Z')) {
                        cmd.append(chars[ibuffer++]);
                    }
                    // kw holds the escape keyword in lower case, so CALL, Call and call are
                    // treated alike.
                    StringBuffer kw = new StringBuffer();
                    while (ibuffer < chars.length && ((chars[ibuffer] >= 'a' && chars[ibuffer] <= 'z')
                            || (chars[ibuffer] >= 'A' && chars[ibuffer] <= 'Z'))) {
                        kw.append(Character.toLowerCase(chars[ibuffer++]));
                    }
                    String keyword = new String(kw);
                    // search for end character of escape
                    int j = ibuffer;
                    int nesting = 1;
                    terminator = 0;
                    for (; j < chars.length; j++) {
                        switch (chars[j]) {
                        case '{':
                            if (terminator == 0) {
                                nesting++;
                            }
                            break;
                        case '}':
                            if (terminator == 0) {
                                nesting--;
                            }
                            break;
                        case '\'':
                        case '\"':
                            if (terminator == 0) {
                                terminator = chars[j];
                            } else if (terminator == chars[j]) {
                                terminator = 0;
                            }
                            break;
                        }
                        if (nesting == 0) {
                            break;
                        }
                    }
                    // sql still equals originalSql here, so the indexes taken from chars are valid
                    // for substring.
                    String escape = sql.substring(ibuffer, j);
                    // ibuffer now sits on the closing brace, or at the end of the text, and the
                    // loop's increment steps past it, so the brace is never copied.
                    ibuffer += escape.length();
                    // Date and time literals keep only their body: "{d 'v'}" becomes " 'v'", with
                    // the blank that followed the keyword.
                    if (keyword.equals("d") || keyword.equals("t") || keyword.equals("ts")) {
                        buf.append(escape);
                    } else if (keyword.equals("call")) {
                        // "{? = call proc(?, ?)}" becomes "CALL  proc(?, ?) " with callName "proc"
                        // and hasReturnValue true.
                        if (buf.length() > 0) {
                            buf.append(' ');
                        }
                        buf.append("CALL ");
                        for (int k = 0; k < cmd.length(); k++) {
                            if (cmd.charAt(k) == '?') {
                                stat.hasReturnValue = true;
                            }
                        }
                        // Text before the first '(' becomes callName, trimmed below. Arguments run
                        // up to the last ')', and anything after it is kept.
                        int openBraket = escape.indexOf('(');
                        if (openBraket >= 0) {
                            stat.callName = escape.substring(0, openBraket);
                            buf.append(stat.callName).append('(');
                            int closeBraket = escape.lastIndexOf(')');
                            if (closeBraket >= 0) {
                                buf.append(escape.substring(openBraket + 1, closeBraket)).append(')')
                                        .append(escape.substring(closeBraket + 1));
                            } else {
                                buf.append(escape.substring(openBraket + 1));
                            }
                        } else {
                            // Without parentheses the whole body is the procedure name.
                            stat.callName = escape;
                            buf.append(escape);
                        }
                        stat.callName = stat.callName.trim();
                        buf.append(' ');
                    } else if (keyword.equals("escape")) {
                        // "{escape '!'}" becomes " escape  '!'" in the LIKE clause.
                        buf.append(" escape ").append(escape);
                    } else if (keyword.equals("fn")) {
                        // The body of a {fn ...} escape is rewritten by
                        // ScalarFunctionEscape.translateEscape.
                        buf.append(ScalarFunctionEscape.translateEscape(escape));
                    } else if (keyword.equals("oj")) {
                        // Outer-join escapes keep their body and drop the braces and the oj
                        // keyword.
                        buf.append(escape);
                    } else if (keyword.length() == 0) {
                        buf.append(escape);
                    } else {
                        // Any other keyword, such as "{foo x}", fails, and the failure is wrapped
                        // with code 1296.
                        throw SQLException.notSupportedReason("'{ " + keyword + escape + "}'", "Unknown escape sequence");
                    }
                    break;
                case '\"':
                case '\'':
                    // A quote opens a literal; only the same quote character closes it, so a "
                    // inside '...' is plain text.
                    if (!inString) {
                        inString = true;
                        terminator = ch;
                    } else if (terminator == ch) {
                        inString = false;
                    }
                    buf.append(ch);
                    break;
                }
            }
            // Without an escape the original string is returned even when alwaysCopy forced the
            // scan.
            if (usedEscape) {
                sql = buf.toString();
            }
            log.info("native:" + sql);
            return sql;
        } catch (Exception e) {
            throw SQLException.wrap(e, 1296);
        }
    }

    public void enableLogging(PrintStream stream) {
        log.setStream(stream);
    }

    public void enableLogging(PrintWriter writer) {
        log.setWriter(writer);
    }

    // JDBC 4 members. Only isValid does work (the wrapper methods are in ClosableBase); the
    // connection has no schema, client info, network timeout or LOB factories.
    public boolean isValid(int timeout) throws java.sql.SQLException {
        // Only the local closed flag is checked; the timeout is ignored and no request reaches the
        // server.
        return !isClosed();
    }

    public void abort(java.util.concurrent.Executor executor) throws java.sql.SQLException {
        throw SQLException.notSupported("abort");
    }

    public java.sql.Clob createClob() throws java.sql.SQLException {
        throw SQLException.notSupported("createClob");
    }

    public java.sql.Blob createBlob() throws java.sql.SQLException {
        throw SQLException.notSupported("createBlob");
    }

    public java.sql.NClob createNClob() throws java.sql.SQLException {
        throw SQLException.notSupported("createNClob");
    }

    public java.sql.SQLXML createSQLXML() throws java.sql.SQLException {
        throw SQLException.notSupported("createSQLXML");
    }

    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws java.sql.SQLException {
        throw SQLException.notSupported("createArrayOf");
    }

    public java.sql.Struct createStruct(String typeName, Object[] attributes) throws java.sql.SQLException {
        throw SQLException.notSupported("createStruct");
    }

    /**
     * The signature allows only SQLClientInfoException, so client info is refused with that type
     * rather than the driver's own not-supported error.
     */
    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException {
        throw new java.sql.SQLClientInfoException();
    }

    public void setClientInfo(Properties properties) throws java.sql.SQLClientInfoException {
        throw new java.sql.SQLClientInfoException();
    }

    public String getClientInfo(String name) throws java.sql.SQLException {
        throw SQLException.notSupported("getClientInfo");
    }

    public Properties getClientInfo() throws java.sql.SQLException {
        throw SQLException.notSupported("getClientInfo");
    }

    public void setSchema(String schema) throws java.sql.SQLException {
        throw SQLException.notSupported("setSchema");
    }

    public String getSchema() throws java.sql.SQLException {
        throw SQLException.notSupported("getSchema");
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws java.sql.SQLException {
        throw SQLException.notSupported("setNetworkTimeout");
    }

    public int getNetworkTimeout() throws java.sql.SQLException {
        throw SQLException.notSupported("getNetworkTimeout");
    }

    /**
     * Protocol code point settings keyed by int, filled in the constructor from the connection
     * properties.
     */
    public IntKeyedMap settings = new IntKeyedMap(-1);

    /**
     * CCSID for UTF-8
     */
    public int utf8Ccsid = 1208;
    /**
     * Default ccsid for utf-16
     */
    public int utf16Ccsid = 1200;

    /**
     * Its initial value, 500, sizes the char buffer allocated in the constructor.
     */
    public int sbcsCcsid = 500;
    public char[] buffer;
    public int flags = 0;

    public String serverName;

    /**
     * Stored by setTransactionIsolation and returned unchanged.
     */
    private int isolationLevel;

    /**
     * Used by every prepareStatement and prepareCall overload that takes no holdability argument.
     */
    int holdability = ResultSet.HOLD_CURSORS_OVER_COMMIT;

    /**
     * Starts true, so commit() and rollback() are refused until setAutoCommit(false).
     */
    private boolean autoCommit = true;

    /**
     * Head of the warning chain; null when no warning is pending.
     */
    private SQLWarning warnings;

    static final String productName = "Acme ENTWO3";
    DRDADriver driver;
    DRDADatabaseMetaData metaData;
    /**
     * Null when the transport is a file, and set back to null by doClose.
     */
    Socket socket;
    /**
     * Null when the transport is a socket, and set back to null by doClose.
     */
    private RandomAccessFile file;
    Properties properties;
    /**
     * Zero when DriverManager has no login timeout. Also the read timeout for replies that belong
     * to no statement (login, bind, prepare, commit, close).
     */
    final int loginTimeoutMillis;
    String user;
    String password;
    /**
     * Required at login, and also read and written as the catalog.
     */
    String database;
    /**
     * Null once doClose ran; ensureOpen reads a null value as closed.
     */
    DrdaCommands protocol;
    private HashMap typeMap = new HashMap(); // holds user defined mapping for
                                             // database tpyes to java objects
    private boolean readOnly;
    /**
     * Package descriptor handed out by the protocol right after login.
     */
    final PackageDescriptor cursor;
    /**
     * Read from "cursorTimeout"; 100 when the property is absent or not a number.
     */
    int cursorTimeout;

    /**
     * All keywords are lower case because the scanners compare against input characters ORed with
     * 0x20.
     */
    private final static char[] keywordForUpdate = new char[] { 'f', 'o', 'r', ' ', 'u', 'p', 'd', 'a', 't', 'e' };
    private final static char[] keywordSelect = new char[] { 's', 'e', 'l', 'e', 'c', 't' };
    private final static char[] keywordValues = new char[] { 'v', 'a', 'l', 'u', 'e', 's' };
    private final static char[] keywordFrom = new char[] { 'f', 'r', 'o', 'm' };
    private final static char[] keywordOrder = new char[] { 'o', 'r', 'd', 'e', 'r' };
    private final static char[] keywordWhere = new char[] { 'w', 'h', 'e', 'r', 'e' };
    private final static char[] keywordGroup = new char[] { 'g', 'r', 'o', 'u', 'p' };


    /**
     * Set in the constructor only when the "safe" property allows it and the SQLAM level is above
     * 6.
     */
    public boolean safeMode = false;
    private static final String licenseMessage="Test License with 2 Connections. You can purchase the driver at www.acme.example";
    /**
     * Compared against openConnections in the constructor.
     */
    private static final int maxTestConnections=2;
    /**
     * The constructor compares the current time with this value.
     */
    private static final java.util.Date expiryDate=new Date(2007-1900,3,1);
}
