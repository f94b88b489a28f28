/*
 * Tests the ValueConverter conversions that need no server: ISO texts into java.sql.Date, Time and
 * Timestamp, the getters' toSqlDate on the same text, BigDecimal from Float and Long, and
 * Calendar-based date and time reading. One test runs toSqlTimestamp from four threads at once, so
 * any parser state shared between calls would show up as a wrong value or an exception.
 */
package com.inet.drda;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/** ValueConverter's conversions that need no server: texts to the date types, numbers to BigDecimal. */
class ValueConverterTest {

    @Test
    void textsBecomeTheSqlDateTypes() throws Exception {
        // 2024-02-29 is a real leap day, so a parser that rejects or rolls over invalid dates
        // would fail here.
        Object date = ValueConverter.convert( "2024-02-29", Types.DATE );
        assertInstanceOf( java.sql.Date.class, date );
        assertEquals( java.sql.Date.valueOf( "2024-02-29" ), date );
        Object time = ValueConverter.convert( "13:14:15", Types.TIME );
        assertInstanceOf( Time.class, time );
        assertEquals( Time.valueOf( "13:14:15" ), time );
        assertEquals( Timestamp.valueOf( "2024-02-29 13:14:15" ), ValueConverter.convert( "2024-02-29 13:14:15", Types.TIMESTAMP ) );
        // the getters' conversion takes the same text as the setters'
        assertEquals( java.sql.Date.valueOf( "2024-02-29" ), ValueConverter.toSqlDate( "2024-02-29" ) );
    }

    @Test
    void parsersServeThreadsAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool( 4 );
        try {
            List<Future<?>> runs = new ArrayList<>();
            for( int t = 1; t <= 4; t++ ) {
                // For t = 1 the text is "2024-01-11 11:21:31". Each thread has its own distinct
                // timestamp, so a result taken from another thread's parse fails the assertEquals.
                String text = "2024-0" + t + "-1" + t + " 1" + t + ":2" + t + ":3" + t;
                runs.add( pool.submit( () -> {
                    for( int i = 0; i < 2000; i++ ) {
                        assertEquals( Timestamp.valueOf( text ), ValueConverter.toSqlTimestamp( text ) );
                    }
                    return null;
                } ) );
            }
            // get rethrows a worker's assertion failure wrapped in an ExecutionException, which
            // fails the test; without these calls, failures inside the pool would pass unseen.
            for( Future<?> run : runs ) {
                run.get();
            }
        } finally {
            pool.shutdown();
        }
    }

    @Test
    void numbersKeepTheirDecimalValue() throws Exception {
        // 0.1f widened to double is 0.100000001490116..., so the expected 0.1 shows the float's
        // short decimal text is used, not its exact binary value.
        assertEquals( new BigDecimal( "0.1" ), ValueConverter.toBigDecimal( Float.valueOf( 0.1f ) ) );
        // 9007199254740993 is 2^53 + 1, which no double can hold, so this passes only if the long
        // is converted without going through double.
        assertEquals( new BigDecimal( "9007199254740993" ), ValueConverter.toBigDecimal( Long.valueOf( 9007199254740993L ) ) );
    }

    @Test
    void calendarGettersReadTheCalendarsWallClock() throws Exception {
        Calendar cal = Calendar.getInstance( TimeZone.getTimeZone( "GMT+05:00" ) );
        cal.clear();
        cal.set( 2024, Calendar.MARCH, 1 );
        // The expected value is 2024-03-01 00:00 at +05:00, which is 2024-02-29 19:00 UTC: the
        // date's wall-clock fields are read in the calendar's zone.
        assertEquals( cal.getTimeInMillis(), ValueConverter.toDateWithCalendar( java.sql.Date.valueOf( "2024-03-01" ), cal ).getTime() );
        cal.clear();
        // clear puts the date part at 1970-01-01, so 03:30 at +05:00 is 22:30 UTC the day before,
        // -5400000 ms.
        cal.set( 1970, Calendar.JANUARY, 1, 3, 30, 0 );
        assertEquals( cal.getTimeInMillis(), ValueConverter.toTimeWithCalendar( Time.valueOf( "03:30:00" ), cal ).getTime() );
    }
}
