package com.inet.drda.cache;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The int keyed hash map behind parameters and settings. */
class CacheTest {

    /** Keys past a DELETED slot, a second remove and a grown table keep one entry per key. */
    @Test
    void intHashMapCountsEachKeyOnce() {
        // 1 and 16 share slot 1 of 15; removing 1 leaves a DELETED marker before 16
        IntHashMap map = new IntHashMap();
        map.put( 1, "a" );
        map.put( 16, "b" );
        map.remove( 1 );
        assertEquals( "b", map.put( 16, "c" ) );
        assertArrayEquals( new int[] { 16 }, map.keys() );

        map = new IntHashMap();
        map.put( 1, "a" );
        map.put( 2, "b" );
        map.put( 3, "c" );
        assertEquals( "b", map.remove( 2 ) );
        assertNull( map.remove( 2 ) );
        assertArrayEquals( new int[] { 1, 3 }, map.keys() );

        map = new IntHashMap();
        for( int i = 0; i < 12; i++ ) {
            map.put( i, "v" );
        }
        assertEquals( 12, map.keys().length );
    }
}
