package com.inet.drda;

import com.inet.drda.cache.DRDALogger;

/**
 * Base class for {@link DRDAConnection} and other closable driver objects. Adds a finalizer and a logger.
 */
abstract class ClosableBase{
    /**
     * Unique per process, taken from a counter guarded by idLock; toString shows it.
     */
    final int instanceId;
    private static int idCounter = 0;
    private static Object idLock = new Object();

    final DRDALogger log;
    private final Throwable creationStack;
    boolean closed = false;

    private final static boolean traceEnabled = false; // set to true to record
                                                        // the stacktrace of
                                                        // where the object
                                                        // was created

    protected ClosableBase(DRDALogger log) {
        synchronized (idLock) {
            instanceId = idCounter++;
        }
        this.log = log;
        // A creation stack is recorded only when traceEnabled is true; otherwise this stays null.
        creationStack = traceEnabled ? (new Throwable()) : null;
    }

    /**
     * Hook called by the finalizer for objects that were not closed.
     */
    private void onFinalize() {
    }

    /**
     * Marks this object as closed without calling doClose().
     */
    void markClosed(){
        // After this call, neither close nor the finalizer will call doClose.
        closed = true;
    }

    /**
     * Makes sure that doClose() is called only once
     */
    public final void close() throws java.sql.SQLException {
        if (closed) {
            return;
        }
        // The flag is set before doClose, so a doClose that throws is not repeated by a second
        // close or by the finalizer.
        closed = true;
        doClose();
    }
    /**
     * @return true if the object is already closed
     */
    public final boolean isClosed() {
        return closed;
    }
    /**
     * java.sql.Wrapper for the connection, statements and result sets: they wrap nothing.
     */
    public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw SQLException.notSupported("unwrap " + iface.getName());
    }

    /**
     * Is called once from close
     */
    abstract void doClose() throws java.sql.SQLException;

    protected final void finalize() throws Throwable {
        // Objects that were never closed release their resources here during garbage collection.
        // Through close(), so a statement finalized after its result set does not close it again.
        if (!closed) {
            onFinalize();
            close();
        }
        super.finalize();
    }
}
