/*
 * Holds the description of a statement's parameters as a DRDA reply fills it in, and serves it
 * through the JDBC ParameterMetaData and column-info interfaces. A reader calls initColumns first
 * to size the item array. It then calls setColumnDetails or setColumnTypes once per column, and
 * may add key/value triplets through readTriplet. The JDBC getters turn a 1-based public index
 * into an item slot using offset, which is fixed when the object is built. Most methods rethrow
 * any failure, such as a bad index or an unset item, as a wrapped SQLException with its own code.
 * The "Assertion" checks only print a message and carry on.
 */
package com.inet.drda;

import com.inet.drda.cache.DRDALogger;
import java.sql.ParameterMetaData;
import java.sql.ResultSetMetaData;
import java.sql.SQLWarning;

public class DrdaParameterMetaData implements WarningSink, ColumnInfoSource, ParameterMetaData
{
    /**
     * One column as received; the low bit of type is read as the nullable flag, and size is passed
     * with type whenever a JDBC type is mapped.
     */
    class ParamItem
    {
        int size;
        int type;
        int ccsid;
        int precision;
        int scale;
        String name;
    }

    /**
     * Null until initColumns(n), then n + 1 slots; getParameterCount and getItemCount treat null
     * as zero columns.
     */
    private ParamItem[] items;

    /**
     * Parallel to tripletKeys: value i belongs to key i; both grow together in readTriplet and are
     * reset by clearTriplets.
     */
    private int[] tripletValues;

    private int[] tripletKeys;

    /**
     * Supplies the logger and the return-value flag, and collects warnings passed to addWarning.
     */
    private BaseStatement owner;

    /**
     * Taken from the owner at construction; setColumnDetails logs every column it stores through
     * it.
     */
    final DRDALogger tracer;

    /**
     * Public index i is item i with offset 1, and item i - 1 with offset 0 (index 1 is the return
     * value). With offset 1 and initColumns(3), items.length is 4 and the count is 3; with
     * offset 0 the count is 4.
     */
    int offset;// index offset: 0 if the statement is zero indexed, else 1

    /**
     * The owner's hasReturnValue is read once here, so offset does not follow later changes to the
     * owner; a null owner fails and is wrapped with code 1488.
     */
    DrdaParameterMetaData( BaseStatement owner ) throws java.sql.SQLException
    {
        try
        {
            this.owner = owner;
            this.tracer = owner.log;
            offset = owner.hasReturnValue ? 0 : 1;
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1488 );
        }
    }

    @Override
    public int getColumnCount() throws java.sql.SQLException
    {
        // The column view and the parameter view report the same count.
        return getParameterCount();
    }

    @Override
    public int getParameterCount() throws java.sql.SQLException
    {
        try
        {
            return items == null ? 0 : items.length - offset;
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1489 );
        }
    }

    @Override
    public int isNullable( int idx ) throws java.sql.SQLException
    {
        try
        {
            idx = idx - 1 + offset;
            // Only bit 0 decides: type 0x1F1 gives columnNullable, 0x1F0 gives columnNoNulls.
            return( items[idx].type & 1 ) > 0 ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls;
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1490 );
        }
    }

    @Override
    public boolean isSigned( int idx ) throws java.sql.SQLException
    {
        try
        {
            idx = idx - 1 + offset;
            // Clearing the two low bits lets both flag variants of a code reach the same case, so
            // 0x1F1 and 0x1F0 both match 0x1f0.
            switch( items[idx].type & ~3 )
            {
                case 0x1e0:
                case 0x1e4:
                case 0x1e8:
                case 0x1ec:
                case 0x1f0:
                case 0x1f4:
                case 0x1f8:
                {
                    return true;
                }
                default:
                    break; //no match
            }
            return false;
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1491 );
        }
    }

    @Override
    public int getPrecision( int idx ) throws java.sql.SQLException
    {
        try
        {
            idx = idx - 1 + offset;
            return items[idx].precision;
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1492 );
        }
    }

    @Override
    public int getScale( int idx ) throws java.sql.SQLException
    {
        try
        {
            idx = idx - 1 + offset;
            return items[idx].scale;
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1493 );
        }
    }

    @Override
    public int getParameterType( int idx ) throws java.sql.SQLException
    {
        try
        {
            idx = idx - 1 + offset;
            // An index that maps to an unset slot throws a NullPointerException here, which is
            // wrapped with code 1494.
            return TypeMapper.getJdbcType( items[idx].type, items[idx].size );
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1494 );
        }
    }

    @Override
    public String getParameterTypeName( int idx ) throws java.sql.SQLException
    {
        try
        {
            idx = idx - 1 + offset;
            return TypeMapper.getTypeName( items[idx].type, items[idx].size );
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1495 );
        }
    }

    @Override
    public String getParameterClassName( int idx ) throws java.sql.SQLException
    {
        try
        {
            idx = idx - 1 + offset;
            return TypeMapper.getJavaClass( items[idx].type, items[idx].size ).getName();
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1496 );
        }
    }

    public int getParameterMode( int idx ) throws java.sql.SQLException
    {
        try
        {
            idx = idx - 1 + offset;
            // Every index gives parameterModeUnknown, and because items is never read, an
            // out-of-range index does not fail here.
            return ParameterMetaData.parameterModeUnknown;
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1497 );
        }
    }

    @Override
    public void addWarning( SQLWarning e ) throws java.sql.SQLException
    {
        try
        {
            // Warnings are stored on the owning statement, not on this object.
            owner.addWarning( e );
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1498 );
        }
    }

    @Override
    public void initColumns( int n ) throws java.sql.SQLException
    {
        try
        {
            // A second call only prints a message and then replaces the array, which drops every
            // item stored so far.
            if( !( items == null ) )
            {
                System.out.println( "Assertion  items == null failed" );
            }
            // One extra slot lets column numbers 1..n index the array directly.
            items = new ParamItem[n + 1];
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1502 );
        }
    }

    @Override
    public void setColumnTypes( int idx, int type, int size, int precision, int scale, int ccsid ) throws java.sql.SQLException
    {
        try
        {
            // The name is null, so findParameter can never match a column stored this way.
            setColumnDetails( idx, type, size, precision, scale, ccsid, null, null );
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1503 );
        }
    }

    @Override
    public void setColumnDetails( int idx, int type, int size, int precision, int scale, int ccsid, String name, String catalog ) throws java.sql.SQLException
    {
        try
        {
            tracer.debug( "pmd.setData(" + idx + "," + size + "," + type + "," + ccsid + ")" );
            ParamItem qc = new ParamItem();
            // These checks print and continue: an idx past the end still throws on the store below
            // (wrapped 1505), and a repeated idx overwrites the earlier item. The catalog argument
            // is not kept.
            if( !( size > 0 || precision > 0 ) )
            {
                System.out.println( "Assertion  size > 0 || precision > 0 failed" );
            }
            if( !( idx > 0 && idx < items.length ) )
            {
                System.out.println( "Assertion  colNo > 0 && colNo < items.length failed" );
            }
            if( !( items[idx] == null ) )
            {
                System.out.println( "Assertion  items[colNo] == null failed" );
            }
            qc.size = size;
            qc.type = type;
            qc.ccsid = ccsid;
            qc.precision = precision;
            qc.scale = scale;
            qc.name = name;
            items[idx] = qc;
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1505 );
        }
    }

    public int findParameter( String name ) throws java.sql.SQLException
    {
        try
        {
            // The search starts at 1 to skip the empty slot and ignores case. An unset slot or a
            // null name throws, and that is wrapped. The method returns -1 when nothing matches.
            // Item i is public index i + 1 - offset, the inverse of idx - 1 + offset.
            for( int i = 1; i < items.length; ++i )
            {
                if( name.equalsIgnoreCase( items[i].name ) )
                {
                    return i + 1 - offset;
                }
            }
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1506 );
        }
        return -1;
    }

    @Override
    public void readTriplet( int cp, DRDAReader rdr, int len ) throws java.sql.SQLException
    {
        try
        {
            // A length that is not a multiple of 3 is only reported, and count truncates: len 10
            // gives 3 triplets.
            if( !( len % 3 == 0 ) )
            {
                System.out.println( "Assertion  len % 3 == 0 failed" );
            }
            int count = len / 3;
            switch( cp )
            {
                // These code points are skipped by their full length, so the reader stays aligned
                // for what follows.
                case 0x71E0:
                case 0x71F0:
                    rdr.skip( len );
                    break;
                case 0x76D0:
                    // This local offset hides the field and counts the triplets already held.
                    int offset;
                    int[] keys;
                    int[] values;
                    if( tripletKeys == null )
                    {
                        offset = 0;
                        keys = new int[count];
                        values = new int[count];
                        tripletKeys = keys;
                        tripletValues = values;
                    }
                    else
                    {
                        // Appends to earlier triplets: with 2 held and count 3, both arrays grow
                        // to 5 and slots 2..4 are read.
                        offset = tripletKeys.length;
                        keys = new int[offset + count];
                        values = new int[offset + count];
                        System.arraycopy( tripletKeys, 0, keys, 0, offset );
                        System.arraycopy( tripletValues, 0, values, 0, offset );
                        tripletKeys = keys;
                        tripletValues = values;
                    }
                    // Each key is read before its value, in the order they appear in the stream.
                    for( int i = offset; i < offset + count; ++i )
                    {
                        keys[i] = rdr.readTripletId();
                        values[i] = rdr.readTripletValue();
                    }
                    break;
                default:
                    // Any other code point is rejected with its hex form and then wrapped with
                    // code 1507.
                    throw SQLException.stringValueError( "tripletType", Integer.toHexString( cp ) );
            }
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1507 );
        }
    }

    public int[] getTripleValues() throws java.sql.SQLException
    {
        try
        {
            // The stored array itself is returned; it is null before any 0x76D0 triplet or after
            // clearTriplets.
            return tripletValues;
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1508 );
        }
    }

    public int[] getTripleIds() throws java.sql.SQLException
    {
        try
        {
            return tripletKeys;
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1509 );
        }
    }

    ParamItem getItem( int i ) throws java.sql.SQLException
    {
        try
        {
            if( !( i > 0 ) )
            {
                System.out.println( "Assertion  i > 0 failed: " + "i=" + i );
            }
            // Uses the raw slot number without offset, unlike the JDBC getters; i <= 0 is only
            // reported.
            return items[i];
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1510 );
        }
    }

    public int getItemCount() throws java.sql.SQLException
    {
        try
        {
            // Counts every slot except slot 0 whatever offset is, so with offset 0 it is one less
            // than getParameterCount.
            return( items == null ? 0 : items.length - 1 );
        }
        catch( Exception thr )
        {
            throw SQLException.wrap( thr, 1511 );
        }
    }

    public int getCcsid( int i )
    {
        if( items == null )
        {
            // With no metadata received, a fixed default of 1208 is returned for any column.
            return 1208;
        }
        // There is no wrapping here, so an unset item or a bad index reaches the caller as a plain
        // runtime exception.
        if( !( items[i] != null ) )
        {
            System.out.println( "Assertion  items[colNo]!=null failed: " + "no item for col#" + i );
        }
        return items[i].ccsid;
    }

    public void clearTriplets()
    {
        // The next 0x76D0 triplet then starts new arrays at index 0.
        tripletKeys = null;
        tripletValues = null;
    }

    public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException
    {
        // True only when this object itself is an instance of iface; no wrapped delegate is
        // consulted.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws java.sql.SQLException
    {
        if( iface.isInstance(this) )
        {
            return iface.cast(this);
        }
        // Any interface this class does not implement is reported as not supported.
        throw SQLException.notSupported("unwrap " + iface.getName());
    }
}
