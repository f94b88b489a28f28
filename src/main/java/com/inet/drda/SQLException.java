/*
 * Builds the driver's SQLException and SQLWarning objects. Fixed driver errors come from small
 * factory methods with IM SQLSTATEs and vendor codes from 100000 up. Server SQL codes go through
 * create, which looks up message templates and SQLSTATEs loaded once from a resource file into two
 * parallel arrays. Each instance built by the two constructors logs itself at error level. wrap
 * turns other throwables into this type and appends a code to a bounded trace on each pass, and
 * toString and printStackTrace report that trace and the innermost cause.
 */
package com.inet.drda;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.SQLWarning;
import java.text.MessageFormat;

/**
 * Diese Klasse kapselt Fehlermeldungen und wandelt sie
 * in entsprechende Standardfehler nach JDBC um.
 */
class SQLException extends java.sql.SQLException {

  /**
   * Maximale Groesse eines Errorcodes
   */
  private static final int maxErrorCode = 100000;

  /**
   * Both constructors set this to true; printStackTrace prints nothing while it is false.
   */
  boolean chained = false;
  /**
   * initCause and getCause use this field instead of the inherited cause, and each later initCause
   * call replaces the stored value rather than failing.
   */
  Throwable cause;

  /**
   * A trace of the codes that led to this exception.
   */
  int[] trace = new int[50];
  /**
   * Number of used slots in trace; addTrace stops storing once it reaches 50.
   */
  int traceCount = 0;

  /**
   * Parallel tables indexed by the absolute SQL code, so only codes 0..31999 can have an entry.
   */
  static final String[] messages = new String[32000], sqlStates = new String[messages.length];

  /**
   * Initializes the messages
   */
  static {
    try {
      // Reads the resource as ASCII; the anonymous Object subclass supplies a Class in this
      // package, so the relative resource name resolves next to this class.
      BufferedReader in = new BufferedReader(new InputStreamReader(new Object() {}.getClass().getResourceAsStream("db2errors.txt"), "ASCII"));
      try {
        String line;
        while ((line = in.readLine())!=null) {
          // Every non-blank line has the form code;message;state with an optional comma after the
          // state; e.g. "12;text {0};ABCDE" stores "text {0}" and "ABCDE" at index 12. The message
          // runs from the first to the last semicolon, so it may contain semicolons itself.
          line = line.trim();
          if (line.equals(""))continue;
          try {
            int i1 = line.indexOf(';');
            if (i1<0) throw new IllegalArgumentException("i1="+i1);
            int i2 = line.lastIndexOf(';');
            if (i2<0) throw new IllegalArgumentException("i2="+i2);
            int i3 = line.indexOf(',', i2);
            if (i3<0) i3 = line.length();
            int code = Integer.parseInt(line.substring(0, i1));
            String message = line.substring(i1+1, i2).trim().intern();
            String sqlState = line.substring(i2+1, i3).trim().intern();
            // A state that is not exactly five characters is stored as null.
            if (sqlState.length()!=5) sqlState = null;
            messages[code] = message;
            sqlStates[code] = sqlState;
          } catch (Throwable e) {
            // A line with one semicolon, a non-numeric code or a code outside 0..31999 throws, is
            // echoed to standard output, and is skipped; loading continues with the next line.
            System.out.println(line);
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {in.close(); }catch(Throwable t){}
      }
    } catch (UnsupportedEncodingException uee) {
      // An unsupported ASCII charset turns into an InternalError during class initialization.
      throw new InternalError(uee.toString());
    }
  }

  /**
   * Offset for the driver's own vendor codes, e.g. notOpen reports 100005.
   */
  private static int errorBase = 100000;


  public Throwable initCause(Throwable cause) {
    this.cause = cause;
    return this;
  }


  public Throwable getCause() {
    return cause;
  }


  private SQLException(Throwable e) {
    // Uses the cause's message if it has at least 20 characters, otherwise the cause's toString;
    // an IOException other than InterruptedIOException gets SQLSTATE 08S01, and everything else
    // gets none.
    super(e.getMessage()!=null && e.getMessage().length()>=20?e.getMessage():e.toString(), (e instanceof IOException) && !(e instanceof InterruptedIOException)?"08S01":null
    );
    chained = true;
    initCause(e);
    // Logged only after initCause, so the logged exception already carries its cause.
    DRDADriver.logger.error(this);
  }


  private SQLException(String message, String sqlState, int vendorCode) {
    super(message, sqlState, vendorCode);
    chained = true;
    DRDADriver.logger.error(this);
  }


  static java.sql.SQLException indexOutOfRange(String name, int index) {
    // Both overloads share SQLSTATE IM030 and vendor code 100030 with errorPair.
    return new SQLException(name+" index out of range: "+index, "IM030", errorBase+30);
  }


  static java.sql.SQLException indexOutOfRange(String name, long index) {
    return new SQLException(name+" index out of range: "+index, "IM030", errorBase+30);
  }


  /**
   * Erzeugt eine Exception zu einem bereits vorhandenen Fehler (anderer Typ).
   * BatchUpdateExceptions werden unveraendert zurueckgegeben.
   * Bereits existierende SQLExceptions werden nur um das Trace-Array
   * erweitert.
   *
   * @param e der urspruengliche Fehler
   * @param code der Code, der dem Trace hinzugefuegt wird
   * @return die neue SQLException ( e wenn dies bereits eine SQLException ist)
   */
  static java.sql.SQLException wrap(Throwable e, int code) {
    if (e == null) System.out.println("Assertion  e != null failed");
    // A BatchUpdateException comes back untouched and gets no trace entry; an instance of this
    // class is reused, and anything else is wrapped once.
    if (e instanceof BatchUpdateException) return (BatchUpdateException) e;
    SQLException se = e instanceof SQLException?(SQLException) e:new SQLException(e);
    // Each pass through wrap appends its code, so an exception passed through three wrap calls
    // carries three codes, oldest first.
    se.addTrace(code);
    return se;
  }


  /**
   * Hinzufuegen eines Wertes zum Trace-Array
   */
  private void addTrace(int e) {
    // Past 50 entries, codes are no longer stored, but each one is still logged at debug level.
    if (traceCount<trace.length)
    trace[traceCount++] = e;
    DRDADriver.logger.debug("TRACE: "+e);
  }


  /**
   * Erzeugt einen zusammenhaengenden String
   */
  String traceString() {
    // Joins the stored codes with commas, e.g. "3,17,42", and returns an empty string when none
    // are stored.
    StringBuffer sb = new StringBuffer(100);
    for (int i=0; i<traceCount; i++) {
      if (i>0) sb.append(',');
      sb.append(trace[i]);
    }
    return sb.toString();
  }


  public void printStackTrace(PrintStream a) {
    if (!chained) return;
    Throwable t = cause;
    if (t==null) super.printStackTrace(a);
    else {
      a.println(toString());
      // Descends through nested instances of this class to the deepest one that has a cause, so
      // only this exception's toString and the innermost cause's stack trace are printed.
      while (t instanceof SQLException && ((SQLException) t).cause!=null) {
        t = ((SQLException) t).cause;
      }
      a.print("CAUSE: ");
      t.printStackTrace(a);
    }
  }


  public void printStackTrace(PrintWriter a) {
    if (!chained) return;
    Throwable t = cause;
    if (t==null) super.printStackTrace(a);
    else {
      // Same output as the PrintStream overload, written to a PrintWriter.
      a.println(toString());
      while (t instanceof SQLException && ((SQLException) t).cause!=null) {
        t = ((SQLException) t).cause;
      }
      a.print("CAUSE: ");
      t.printStackTrace(a);
    }
  }


  static java.sql.SQLException notSupported(String feature) {
    return new SQLException("Not Supported: "+feature, "IM001", errorBase+1);
  }


  static java.sql.SQLException notSupportedReason(String feature, String reason) {
    return new SQLException("Not Supported: "+feature+" reason: "+reason, "IM001", errorBase+1);
  }


  static java.sql.SQLException cannotConvert(String target, Object value) {
    return new SQLException("Cannot convert "+(value==null?"null":value.getClass().getName())+" to "+target, "IM002", errorBase+2);
  }


  static java.sql.SQLException columnNotFound(String name) {
    return new SQLException("Column "+name+" not found", "IM003", errorBase+3);
  }


  static java.sql.SQLException notOpen() {
    return new SQLException("Not Open", "IM005", errorBase+5);
  }


  static Error unreachable() {
    return new Error("This line should never be executed");
  }


  static SQLWarning scrollableNotSupported() {
    return new SQLWarning("Scrollable ResultSet not supported on this server", "IM023", errorBase+23);
  }


  static SQLWarning updatableDegraded() {
    return new SQLWarning("Updatable ResultSet degraded to Read Only", "IM022", errorBase+22);
  }


  static java.sql.SQLException valueError(String name, int value) {
    return new SQLException(name+"="+value, "IM006", errorBase+6);
  }


  static java.sql.SQLException stringValueError(String name, String value) {
    return new SQLException(name+"="+value, "IM007", errorBase+7);
  }


  static java.sql.SQLException noCurrentRow() {
    // The object is an SQLWarning, a subclass of the declared type, so it does not pass through
    // this class's logging constructors.
    return new SQLWarning("No current row selected", "IM021", errorBase+21);
  }


  static java.sql.SQLException noUpdateCount() {
    return new SQLException("no update count", "IM009", errorBase+9);
  }


  static java.sql.SQLException notImplemented() {
    return notSupported("function not implemented");
  }


  static java.sql.SQLException noResultSet() {
    return new SQLException("no resultSet", "IM010", errorBase+10);
  }


  protected static RuntimeException toRuntimeException(Throwable r) {
    // RuntimeException is unchecked, so the wrapped throwable can pass through methods that
    // declare no checked exceptions.
    return new RuntimeException(r);
  }


  static java.sql.SQLException noOutputParameter(int p) {
    return new SQLException("no output parameter", "IM011", errorBase+11);
  }


  static SQLWarning valueTooBig(BigDecimal value) {
    return new SQLWarning("value too big: "+value, "IM015", errorBase+15);
  }


  static Error asciiUnsupported() {
    return new InternalError("ASCII Not supported");
  }


  static java.sql.SQLException connectionClosed() {
    return new SQLException("Connection closed", "IM016", errorBase+16);
  }


  static java.sql.SQLException trialExpired() {
    return new SQLException("Trial expired", "IM019", errorBase+19);
  }


  static java.sql.SQLException tooManyConnections() {
    return new SQLException("Too many connections", "IM020", errorBase+20);
  }


  /**
   * Erzeugt aus einem Fehlercode und allen Parametern
   * eine entsprechende Fehlermeldung.
   */
  static java.sql.SQLException fromCode(int sqlCode, String[] msgArgs, String givenSqlState) {
    // Always returns an instance of this class, because create is called with asException true.
    return create(sqlCode, msgArgs, givenSqlState, true);
  }


  static synchronized java.sql.SQLException create(int sqlCode, String[] msgArgs, String givenSqlState, boolean asException) {
    // Values beyond plus or minus 100000 are tried with their four bytes reversed; e.g. 0xD7FEFFFF
    // reverses to 0xFFFFFED7, which is -297 and replaces it. If the reversed value is also out of
    // range, the original code is kept.
    if (Math.abs(sqlCode)>maxErrorCode) {
      // the code may arrive with swapped byte order
      int rev = ((sqlCode&0xff)<<24)|(((sqlCode>>8)&0xff)<<16)|(((sqlCode>>16)&0xff)<<8)|(((sqlCode>>24)&0xff));
      if (Math.abs(rev)<=maxErrorCode) {
        DRDADriver.logger.warn("Fixed ErrorCode "+sqlCode+" -> "+rev);
        sqlCode = rev;
      }
    }

    if (msgArgs == null) System.out.println("Assertion  params != null failed");

    String sqlState, message;
    // Negative codes look up the tables by their absolute value, but the signed sqlCode is what
    // ends up as vendor code and in the fallback text.
    int code = sqlCode >= 0 ? sqlCode : -sqlCode;
    if (code < sqlStates.length) {
      // A non-null givenSqlState replaces the SQLSTATE from the table, not the message text.
      sqlState = givenSqlState != null ? givenSqlState : sqlStates[code];
      message = messages[code];
    } else {
      sqlState = givenSqlState != null ? givenSqlState : null;
      message = null;
    }
    // Codes with no table entry, including codes of 32000 or more, get a generic text that lists
    // every argument, e.g. sqlCode -5 with one argument "X" gives "General Error
    // (code=-5,param0=X)".
    if (message==null) {
      StringBuffer buf = new StringBuffer(100);
      buf.append("General Error (code="+sqlCode);
      for (int i=0; i<msgArgs.length; i++) {
        buf.append(',').append("param").append(i).append('=').append(msgArgs[i]);
      }
      buf.append(')');
      message = buf.toString();
    } else {
      // Table texts are MessageFormat patterns, so {0}, {1} and so on are filled from msgArgs in
      // order; e.g. "Table {0} not found" with argument T1 gives "Table T1 not found".
      message = MessageFormat.format(message, (Object[]) msgArgs);
    }
    // The signed sqlCode becomes the vendor code in both cases; only the exception branch logs
    // itself through the constructor.
    return asException ? new SQLException(message, sqlState, sqlCode) : new SQLWarning(message, sqlState, sqlCode);
  }


  static SQLWarning warningFromCode(int sqlCode, String[] msgArgs, String givenSqlState) {
    // The cast holds because create with asException false returns an SQLWarning.
    return (SQLWarning)create(sqlCode, msgArgs, givenSqlState, false);
  }


  public String toString() {
    StringBuffer buf = new StringBuffer(100);
    // Each extra part goes on its own line and appears only when present: SQLSTATE when non-null,
    // ERRORCODE when non-zero, TRACE when wrap has stored codes.
    buf.append(super.toString());
    if (getSQLState()!=null) buf.append('\n').append("SQLSTATE=").append(getSQLState());
    if (getErrorCode()!=0) buf.append('\n').append("ERRORCODE=").append(getErrorCode());
    if (traceCount>0) buf.append('\n').append("TRACE=").append(traceString());
    return buf.toString();
  }


  static java.sql.SQLException noMoreCursors() {
    return new SQLException("No more cursors", "IM024", errorBase+24);
  }


  static java.sql.SQLException unexpectedResponse(int cp) throws java.sql.SQLException {
    return new SQLException("unexpected response: "+CodePoints.nameOf(cp), "IM025", errorBase+25);
  }


  static java.sql.SQLException noCatalog() {
    return new SQLException("no catalog", "IM026", errorBase+26);
  }


  static java.sql.SQLException noUserName() {
    return new SQLException("no user name", "IM027", errorBase+27);
  }


  static Exception loginTimeout(int time) {
    // The timeout value is shown in milliseconds in the message.
    return new SQLException("[Acme DRDA]A timeout occured while trying to login. Use DriverManager.setLoginTimeout() to increase the timeout or check your server. The timeout is currently set to "+time+" ms.", "IM028", errorBase+28);
  }


  static Exception errorAt(String message, int position) {
    return new SQLException(message, "IM029", errorBase+29);
  }


  static Exception errorPair(String l, String r) {
    return new SQLException(l+": "+r, "IM030", errorBase+30);
  }


  static Exception errorMessage(String message) {
    return new SQLException(message, "IM031", errorBase+31);
  }


  static SQLException bindError(java.sql.SQLException sqle) {
    // initCause returns this object, so the cast back to this class holds.
    return (SQLException) new SQLException("BindError", "IM032", errorBase+32).initCause(sqle);
  }


  static SQLException unsupportedVersion(int sqlam, String product, String version) {
    // Uses errorBase itself, 100000, as the vendor code.
    return new SQLException("Unsupported Version ("+product+" "+version+", SQLAM="+sqlam+")", "IM000", errorBase+0);
  }


  static java.sql.SQLException readOnly() {
    return new SQLException("Read Only", "IM033", errorBase+33);
  }


  static java.sql.SQLException bufferOverflow() {
    return new SQLException("buffer overflow", "IM034", errorBase+34);
  }

}
