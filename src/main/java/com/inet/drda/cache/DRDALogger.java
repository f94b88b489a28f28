/*
 * Gathers text into lines and sends each completed line, without its newline, to one destination
 * chosen by target: DriverManager, a PrintWriter, a PrintStream, the parent logger, or nowhere.
 * The level methods add a fixed-width level name to each message, or to each stack-trace line of a
 * Throwable, and drop messages below the threshold, which starts at LEVEL_INFO. print, println,
 * writeChar and the adapters from asPrintWriter and asPrintStream all feed the same buffer, and a
 * line only goes out when a newline arrives. setStream and setWriter flush the old destination
 * before switching, and passing null restores the default destination chosen at construction.
 */
package com.inet.drda.cache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.DriverManager;

/**
 * A logger. A logger can write to one of a {@link PrintStream}, a
 * {@link PrintWriter}, its parent logger, or DriverManager.
 */
public class DRDALogger {

    /**
     * Receives every line when target is INFO; null for parentless loggers.
     */
    final DRDALogger parent;

    /**
     * Destination restored when setStream or setWriter gets null: FATAL for the no-argument
     * constructor, DEBUG for a null parent, and INFO otherwise.
     */
    final int defaultTarget;

    PrintWriter w;

    PrintStream s;

    /**
     * These five constants serve both as message levels for log and as destination codes in
     * target.
     */
    private static final int DEBUG = 0;

    private static final int INFO = 1;

    private static final int WARN = 2;

    private static final int ERROR = 3;

    private static final int FATAL = 4;

    /**
     * target selects the output, not message severity: FATAL goes to DriverManager, WARN to
     * w, ERROR to s, INFO to parent, and DEBUG to nowhere. Messages are filtered by threshold
     * instead.
     */
    int target;

    boolean enabled = true;

    /** Names of logging levels. */
    private static final String[] levelNames = {"[DEBUG] ", "[INFO]  ",
                                                "[WARN]  ", "[ERROR] ",
                                                "[FATAL] "};

    /** See {@link #setThreshold} */
    public static final int LEVEL_DEBUG = 0;

    /** See {@link #setThreshold} */
    public static final int LEVEL_INFO = 1;

    /** See {@link #setThreshold} */
    public static final int LEVEL_WARN = 2;

    /** See {@link #setThreshold} */
    public static final int LEVEL_ERROR = 3;

    /** See {@link #setThreshold} */
    public static final int LEVEL_FATAL = 4;

    /**
     * Messages whose level is below this value are dropped, so debug output is off by default.
     */
    private int threshold = LEVEL_INFO;

    /** Writer whose output is discarded. */
    public static final PrintWriter discardWriter = new PrintWriter(new Writer() {
        public void close() throws IOException {
        }

        public void flush() throws IOException {
        }

        public void write(int c) throws IOException {
        }

        public void write(char[] cbuf) throws IOException {
        }

        public void write(String str) throws IOException {
        }

        public void write(String str, int off, int len) throws IOException {
        }

        public void write(char[] cbuf, int off, int len) throws IOException {
        }

        public String toString() {
            return "(log turned off)";
        }
    });

    /**
     * Holds the current partial line until a newline arrives; after each emitted line it is
     * replaced with a new buffer rather than cleared.
     */
    private StringBuffer buffer = new StringBuffer();

    /**
     * Creates a root log.
     */
    public DRDALogger() {
        parent = null;
        this.defaultTarget = FATAL;
        target = defaultTarget;
    }

    /**
     * Creates a logger whose parent is the supplied log.
     *
     * @param parent Parent log
     */
    public DRDALogger(DRDALogger parent) {
        this.parent = parent;
        // A null parent gives a logger that discards everything until setStream or setWriter is
        // called; any other parent receives the lines.
        if (parent == null) {
            this.defaultTarget = DEBUG;
            target = defaultTarget;
        } else {
            this.defaultTarget = INFO;
            target = defaultTarget;
        }
    }

    public void debug(Object o) {
        log(DEBUG, o);
    }

    private void log(int messageLevel, Object o) {
        // With a threshold of LEVEL_WARN, for example, debug and info are dropped while warn,
        // error and fatal pass.
        if (messageLevel >= threshold) {
            // The stack trace is split into lines so that every line carries the level prefix.
            if (o instanceof Throwable) {
                StringWriter sw = new StringWriter();
                ((Throwable) o).printStackTrace(new PrintWriter(sw));
                BufferedReader reader = new BufferedReader(new StringReader(
                        sw.toString()));
                try {
                    String line;
                    for (line = reader.readLine(); line != null;
                         line = reader.readLine()) {
                        println(new StringBuffer().append(levelNames[messageLevel])
                                .append(line)
                                .toString());
                    }
                } catch (IOException e) {
                    // readLine on a StringReader reads from memory, so this branch is not expected
                    // to run.
                    throw new InternalError("StringReader throws IOException");
                }
            } else {
                println(new StringBuffer().append(levelNames[messageLevel])
                        .append(o)
                        .toString());
            }
        }
    }

    public void print(Object o) {
        // No newline is added, so the text stays buffered until a later newline.
        writeString(String.valueOf(o));
    }

    private void writeString(String s) {
        char[] chars = new char[s.length()];
        s.getChars(0, chars.length, chars, 0);
        writeChars(chars, 0, chars.length);
    }

    private void emit(String s) {
        // The DEBUG target has no case, so lines sent to it are dropped. INFO recurses into the
        // parent, which applies its own target.
        switch (target) {
            case FATAL:
                DriverManager.println(s);
                break;
            case WARN:
                w.println(s);
                break;
            case ERROR:
                this.s.println(s);
                break;
            case INFO:
                parent.emit(s);
                break;
        }
    }

    public void info(Object o) {
        log(INFO, o);
    }

    public void warn(Object o) {
        log(WARN, o);
    }

    public void error(Object o) {
        log(ERROR, o);
    }

    public void fatal(Object o) {
        log(FATAL, o);
    }

    public void println(Object o) {
        writeString(String.valueOf(o));
        writeChar('\n');
    }

    public void newline() {
        writeChar('\n');
    }

    /**
     * Returns a {@link PrintWriter} which writes to the same output as this
     * logger.
     */
    public PrintWriter asPrintWriter() {
        // Writes go to writeChars. After close, flush and write throw IOException, which
        // PrintWriter catches and records for checkError.
        return new PrintWriter(new Writer() {
            boolean open = true;

            public void close() throws IOException {
                flush();
                open = false;
            }

            public void flush() throws IOException {
                if (!open) {
                    throw new IOException("not open");
                }
                flush2();
            }

            public void write(char[] cbuf, int off, int len) throws IOException {
                if (!open) {
                    throw new IOException("not open");
                } else {
                    writeChars(cbuf, off, len);
                }
            }
        });
    }

    void writeChars(char[] chars, int offset, int length) {
        int end = offset + length;
        // Each newline emits the buffered text plus the chars up to it, and whatever follows the
        // last newline stays buffered. For example, the input a, b, newline, c, d emits ab and
        // leaves cd buffered.
        for (int i = offset; i < end; i++) {
            char c = chars[i];
            switch (c) {
                case '\n':
                    buffer.append(chars, offset, i - offset);
                    offset = i + 1;
                    emit(buffer.toString());
                    buffer = new StringBuffer();
                    break;
            }
        }
        buffer.append(chars, offset, end - offset);
    }

    public void setStream(PrintStream s) {
        // Flushing first pushes out pending output of the old destination. The partial line in
        // buffer is not emitted here and will go to the new destination.
        flush2();
        this.s = s;
        // Clearing w keeps only one of the two outputs set.
        w = null;
        if (s == null) {
            target = defaultTarget;
        } else {
            // ERROR and WARN here mean the stream and the writer, not severities.
            target = ERROR;
        }
    }

    public void setWriter(PrintWriter w) {
        flush2();
        this.w = w;
        s = null;
        if (w == null) {
            target = defaultTarget;
        } else {
            target = WARN;
        }
    }

    public PrintStream asPrintStream() throws IOException {
        return new PrintStream(new OutputStream() {
            boolean open = true;

            public void close() throws IOException {
                flush();
                open = false;
            }

            public void flush() throws IOException {
                if (!open) {
                    throw new IOException("not open");
                }
                flush2();
            }

            public void write(byte[] b, int off, int len) throws IOException {
                // Each byte becomes one char with a value from 0 to 255; byte -23, for example,
                // becomes char 233.
                char[] chars = new char[len];
                for (int i = 0; i < len; i++) {
                    chars[i] = (char) (b[off + i] & 0xFF);
                }
                writeChars(chars, 0, len);
            }

            public void write(int b) throws IOException {
                if (!open) {
                    throw new IOException("not open");
                }
                writeChar((char) b);
            }
        });
    }

    public void writeChar(char c) {
        switch (c) {
            case '\n':
                emit(buffer.toString());
                buffer = new StringBuffer();
                break;
            default:
                buffer.append(c);
                break;
        }
    }

    public void flush2() {
        // Flushes only the current destination; the partial line in buffer stays. DriverManager
        // and the DEBUG target need no flush.
        switch (target) {
            case FATAL:
                break;
            case ERROR:
                s.flush();
                break;
            case WARN:
                w.flush();
                break;
            case INFO:
                parent.flush2();
                break;
            default:
                break;
        }
    }

    public String toString() {
        // Names the destination rather than the logger; a target outside the five codes is an
        // internal error.
        switch (target) {
            case FATAL:
                return ("DriverManager");
            case ERROR:
                return String.valueOf(s);
            case WARN:
                return String.valueOf(w);
            case INFO:
                return String.valueOf(parent);
            case DEBUG:
                return "none";
            default:
                throw new InternalError();
        }
    }

    /**
     * Creates a DRDALogger which logs into a {@link StringWriter}.
     */
    public static DRDALogger createStringLogger() {
        DRDALogger drdalog = new DRDALogger(null);
        // The anonymous subclass reads the protected out field, the StringWriter, so toString
        // returns all completed lines logged so far.
        drdalog.setWriter(new PrintWriter(new StringWriter()) {
            public String toString() {
                return out.toString();
            }
        });
        return drdalog;
    }

    public void printByte(byte b) {
        writeString(String.valueOf(b));
    }

    /**
     * Returns whether this log is enabled.
     */
    public boolean isEnabled() {
        // DEBUG is never enabled, WARN unless the writer is discardWriter, ERROR always, FATAL
        // only while DriverManager has a log writer, and INFO as the parent decides.
        switch (target) {
            case DEBUG:
                return false;
            case INFO:
                return parent.isEnabled();
            case WARN:
                return w != discardWriter;
            case ERROR:
                return true;
            case FATAL:
                return DriverManager.getLogWriter() != null;
            default:
                throw new InternalError();
        }
    }

    /**
     * Sets the threshold for logging messages.
     */
    public void setThreshold(int i) {
        // From now on, messages with a level below i are dropped; lines already buffered are not
        // affected.
        threshold = i;
    }
}
