/*
 * Static wrappers around the java.sql Date, Time and Timestamp field constructors and
 * StringBufferInputStream. Arguments pass through unchanged, so the year counts from 1900 and the
 * month from 0, as those constructors expect.
 */
package com.inet.drda.cache;

import java.io.StringBufferInputStream;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Provides static factory methods for JDBC values.
 */
public final class SqlValueFactory {

    public static Date date(int year, int month, int day) {
        return new Date(year, month, day);
    }

    public static Time time(int hour, int minute, int second) {
        return new Time(hour, minute, second);
    }

    public static Timestamp timestamp(int year, int month, int day, int hour,
                                      int minute, int second, int nanos) {
        return new Timestamp(year, month, day, hour, minute, second, nanos);
    }

    public static StringBufferInputStream stream(String s) {
        return new StringBufferInputStream(s);
    }

}
