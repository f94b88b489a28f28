package com.inet.drda;

/**
 * A <code>CursorHolder</code> keeps a cursor associated with a specific SQL command. The cursor
 * depends on the SQL string and the <code>ResultSet</code> characteristics (type, concurrency
 * and holdability).
 * <p>
 * For this usage a <code>CursorHolder</code> keeps track how often it has been requested.
 * </p>
 */
public class CursorHolder {

    /** The connection is used as generator for cursors. */
    private final DrdaCommands commands;

    /** The original SQL of the stored cursor. */
    private final String sql;

    /** The original result set type of the stored cursor. */
    private final int resultSetType;

    /** The original result concurrency type of the stored cursor. */
    private final int resultSetConcurrency;

    /** The original result set holdability of the stored cursor. */
    private final int resultSetHoldability;

    /** The meta data belonging to the stored cursor. */
    private DRDAResultSetMetaData metaData;

    /**
     * The currently assigned cursor. Can be <code>null</code> until the first request.
     */
    PackageDescriptor cursor;

    /**
     * number of times the usage of this <code>CursorHolder</code> was requested but not yet
     * ended.
     */
    private int usageCount;

    /**
     * CONSTRUCTOR.
     * 
     * @param commands the DrdaCommands is used as generator when the cursor has to be build
     * @param sql the SQL for the stored cursor
     * @param type result set type of the stored cursor
     * @param concurrency result concurrency type of the stored cursor
     * @param holdability result set holdability of the stored cursor
     */
    CursorHolder( DrdaCommands commands, String sql, int type, int concurrency, int holdability ) {
        // These checks only print. A null commands or sql is still stored, and hashCode and
        // equals dereference both fields.
        if( !(commands != null) ) {
            System.out.println( "Assertion  cp!=null failed" );
        }
        if( !(sql != null) ) {
            System.out.println( "Assertion  sql!=null failed" );
        }
        this.commands = commands;
        this.sql = sql;
        this.resultSetType = type;
        this.resultSetConcurrency = concurrency;
        this.resultSetHoldability = holdability;
    }

    /**
     * Implements hashCode for the list of <code>CursorHolder</code> on the connection.
     * 
     * @return hash code of the content of this <code>CursorHolder</code>
     */
    public int hashCode() {
        // Uses the same fields as equals, so holders that are equal also hash equally when looked
        // up in the connection's list.
        return commands.hashCode() + sql.hashCode() + 13 * resultSetType
            + 17 * resultSetConcurrency + 19 * resultSetHoldability;
    }

    /**
     * Implements equals for the list of <code>CursorHolder</code> on the connection.
     * 
     * @param obj comparable object
     * @return <code>true</code> if the object is a <code>CursorHolder</code> with the
     *         content of this <code>CursorHolder</code>
     */
    public boolean equals( Object obj ) {
        // Compares exact classes, so a subclass instance never equals a CursorHolder.
        if( obj == null || obj.getClass() != this.getClass() ) {
            return false;
        }
        CursorHolder ch = (CursorHolder)obj;
        return this.commands.equals( ch.commands ) && sql.equals( ch.sql )
            && this.resultSetType == ch.resultSetType
            && this.resultSetConcurrency == ch.resultSetConcurrency
            && this.resultSetHoldability == ch.resultSetHoldability;
    }

    /**
     * This call is requested if the <code>CursorHolder</code> is used.
     * <p>
     * On the first request a cursor is taken from the connection and prepared. If the cursor was
     * released before, it is taken back from the connection's list of released cursors.
     * </p>
     * <p>
     * In case of an exception the usage count is restored.
     * </p>
     * 
     * @throws SQLException in case the creation of a cursor has an SQL based error
     */
    PackageDescriptor acquire( BaseStatement baseStatement ) throws java.sql.SQLException {
        // Locks the same monitor that release() uses and notifies, so the usage count and the
        // usedCursors list always change together.
        synchronized( commands.unusedCursors ) {
            if( !(usageCount >= 0) ) {
                System.out.println( "Assertion  usageCount>=0 failed" );
            }
            usageCount++;
            try {
                // Only the first acquire takes a cursor from the connection and prepares the
                // statement. Later acquires reuse the stored cursor.
                if( cursor == null ) {
                    cursor = commands.takeCursor();
                    cursor.listener = this;
                    try {
                        commands.prepareStatement( baseStatement, this );
                    } catch( Exception e ) {
                        // The server has no statement in a cursor whose prepare failed: it goes
                        // back, so the next acquire prepares again.
                        commands.releaseCursor( cursor );
                        cursor.listener = null;
                        cursor = null;
                        throw e;
                    }
                } else if( usageCount == 1 ) {
                    // the cursor was released before, take it back from the released list
                    if( !(commands.usedCursors.contains( cursor ) || true) ) {
                        System.out.println( "Assertion  cp.boundCursors.contains(cursor) || true failed" );
                    }
                    // A count back at 1 means release() had parked the cursor in usedCursors.
                    // Removing it undoes that while the holder is in use again.
                    commands.usedCursors.remove( cursor );
                }
                return cursor;
            } catch( Exception ex ) {
                // Rolls back the increment, so a failed acquire must not be followed by a release.
                usageCount--;
                throw SQLException.wrap( ex, 0 );
            } finally {
                if( !(usageCount >= 0) ) {
                    System.out.println( "Assertion  usageCount>=0 failed" );
                }
            }
        }
    }

    /**
     * This is called if the usage of a <code>CursorHolder</code> is not longer needed.
     */
    synchronized void release() {
        // Must be called once per successful acquire. When the count reaches 0 the cursor is added
        // to usedCursors, and one thread waiting on unusedCursors is woken.
        synchronized( commands.unusedCursors ) {
            if( !(usageCount >= 0) ) {
                System.out.println( "Assertion  usageCount>=0 failed" );
            }
            usageCount--;
            if( !(usageCount >= 0) ) {
                System.out.println( "Assertion  usageCount>=0 failed" );
            }
            if( usageCount == 0 ) {
                commands.usedCursors.add( cursor );
                commands.unusedCursors.notify();
            }
            if( !(usageCount >= 0) ) {
                System.out.println( "Assertion  usageCount>=0 failed" );
            }
        }
    }

    /**
     * Getter for the SQL of this cursor holder.
     * 
     * @return original sql of the holded cursor
     */
    String getSql() {
        // The check expects this to be called only between acquire and release.
        if( !(usageCount > 0) ) {
            System.out.println( "Assertion  usageCount>0 failed" );
        }
        return sql;
    }

    /**
     * Getter for the meta data of this cursor holder. This is a 1:1 relation. The meta data belongs
     * always to this cursor.
     * 
     * @return the meta data of the cursor
     */
    DRDAResultSetMetaData getMetaData() {
        if( !(usageCount >= 0) ) {
            System.out.println( "Assertion  usageCount>=0 failed" );
        }
        return metaData;
    }

    /**
     * Setter for the meta data of this cursor holder. This is a 1:1 relation.
     * 
     * @param metaData the meta data of the cursor
     */
    void setMetaData( DRDAResultSetMetaData metaData ) {
        if( !(usageCount > 0) ) {
            System.out.println( "Assertion  usageCount>0 failed" );
        }
        this.metaData = metaData;
    }

    /**
     * Getter for the cursor.
     * 
     * @return the stored cursor
     */
    PackageDescriptor getCursor() {
        if( !(usageCount > 0) ) {
            System.out.println( "Assertion  usageCount>0 failed" );
        }
        if( !(cursor != null) ) {
            System.out.println( "Assertion  cursor != null failed" );
        }
        return cursor;
    }

    /**
     * Gives some information about this cursor holder.
     * 
     * @return string containing statement info
     */
    public String toString() {
        return sql;
    }
}
