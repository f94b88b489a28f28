/*
 * Rewrites one scalar function escape, a name followed by its parenthesized arguments, into the
 * server's SQL text. translateEscape looks up the uppercased name in the tables filled by the
 * static block, in a fixed order: fixed replacements, values computed on each call, then date and
 * time functions whose arguments get wrapped in a conversion. Unknown names come back trimmed but
 * otherwise unchanged. Known names come back with a space on each side, so the result can be
 * spliced into the surrounding SQL.
 */
package com.inet.drda;

import java.util.HashMap;
import java.util.Map;

/**
 * This class translates a function escape
 *
 */
class ScalarFunctionEscape {

    private static final Map directReplacements = new HashMap(); // Map<String,String>

    /**
     * Each value here is an object whose toString runs again on every lookup, so RAND gets a new
     * random number on each translation rather than one fixed when the class loads.
     */
    private static final Map dynamicReplacements = new HashMap(); // Map<String,Object>

    private static final Map timestampFunctions = new HashMap(); // Map<String,String>

    /**
     * Maps each TIMESTAMPDIFF interval name to the numeric code that replaces it as the function's
     * first argument.
     */
    private static final Map intervalFlags = new HashMap(); // Map<String,String>

    /**
     * Each value closes the count's parenthesis and names the labeled duration; WEEK and QUARTER
     * also multiply the count, by 7 days and by 3 months.
     */
    private static final Map intervalUnits = new HashMap(); // Map<String,String>

    static {
        // direct replacements

        directReplacements.put("NOW", "CURRENT TIMESTAMP");
        directReplacements.put("CURDATE", "CURRENT DATE");
        directReplacements.put("CURTIME", "CURRENT TIME");

        directReplacements.put("SUBSTRING", "SUBSTR");

        directReplacements.put("PI", String.valueOf(Math.PI));

        dynamicReplacements.put("RAND", new Object() { 
			public String toString() {
				return (new StringBuffer().append(Math.random()).append("*").toString());
			}
        });

        // The actual replacement string for the timestamp functions is simply an opening function call
        // with the first parameter enclosed in DATE() or TIMESTAMP_ISO().

        timestampFunctions.put("DAYNAME", "DAYNAME(DATE(");
        timestampFunctions.put("DAYOFMONTH", "DAY(DATE(");
        timestampFunctions.put("DAYOFWEEK", "DAYOFWEEK(DATE(");
        timestampFunctions.put("DAYOFYEAR", "DAYOFYEAR(DATE(");
        timestampFunctions.put("HOUR", "HOUR(TIMESTAMP_ISO(");
        timestampFunctions.put("MINUTE", "MINUTE(TIMESTAMP_ISO(");
        timestampFunctions.put("MONTH", "MONTH(DATE(");
        timestampFunctions.put("MONTHNAME", "MONTHNAME(DATE(");
        timestampFunctions.put("QUARTER", "QUARTER(DATE(");
        timestampFunctions.put("SECOND", "SECOND(TIMESTAMP_ISO(");
        timestampFunctions.put("WEEK", "WEEK(TIMESTAMP_ISO(");
        timestampFunctions.put("YEAR", "YEAR(DATE(");

        timestampFunctions.put("TIMESTAMPDIFF", "TIMESTAMPDIFF(");
        timestampFunctions.put("TIMESTAMPADD", "TIMESTAMPADD(");

        // interval codes for TIMESTAMPDIFF

        intervalFlags.put("SQL_TSI_FRAC_SECOND", "1");
        intervalFlags.put("SQL_TSI_SECOND", "2");
        intervalFlags.put("SQL_TSI_MINUTE", "4");
        intervalFlags.put("SQL_TSI_HOUR", "8");
        intervalFlags.put("SQL_TSI_DAY", "16");
        intervalFlags.put("SQL_TSI_WEEK", "32");
        intervalFlags.put("SQL_TSI_MONTH", "64");
        intervalFlags.put("SQL_TSI_QUARTER", "128");
        intervalFlags.put("SQL_TSI_YEAR", "256");

        // labeled durations for TIMESTAMPADD

        intervalUnits.put("SQL_TSI_FRAC_SECOND", ")MICROSECONDS");
        intervalUnits.put("SQL_TSI_SECOND", ")SECONDS");
        intervalUnits.put("SQL_TSI_MINUTE", ")MINUTES");
        intervalUnits.put("SQL_TSI_HOUR", ")HOURS");
        intervalUnits.put("SQL_TSI_DAY", ")DAYS");
        intervalUnits.put("SQL_TSI_WEEK", "*7)DAYS");
        intervalUnits.put("SQL_TSI_MONTH", ")MONTHS");
        intervalUnits.put("SQL_TSI_QUARTER", "*3)MONTHS");
        intervalUnits.put("SQL_TSI_YEAR", ")YEAR");
    }

    private static final String timestampDiffToken = "TIMESTAMPDIFF(";

    private static final String timestampAddToken = "TIMESTAMPADD(";

    /**
     * Translate the escape sequence
     */
    static String translateEscape(String s)
        throws java.sql.SQLException 
   {
		try {
            s = s.trim();

            // Without a '(' this is -1, substring throws, and the caller gets the wrapped error
            // from the catch below.
            int i = s.indexOf('(');

            // get function name

            String name = s.substring(0, i).trim().toUpperCase();

            // replace direct replacement

            String s2 = (String) directReplacements.get(name);
            if (s2 != null) {
                // An empty argument list is dropped, so NOW() becomes " CURRENT TIMESTAMP ";
                // arguments are kept, so SUBSTRING(a, 1, 2) becomes " SUBSTR(a, 1, 2) ".
                int j = s.indexOf(')', i);
                // Checks only the text up to the first ')' after the name.
                if (s.substring(i + 1, j).trim().length() == 0) {
                    i = j + 1;
                }
				return (new StringBuffer().append(' ').append(s2).append(s.substring(i)).append(' ').toString());
            }

            // replace dynamic replacement

            Object obj = dynamicReplacements.get(name);
            s2 = obj == null ? null : String.valueOf(obj);
			if (s2 != null)
				return (new StringBuffer().append(' ').append(s2).append(s.substring(i)).append(' ').toString());

            // timestamp functions have special treatment

            s2 = (String) timestampFunctions.get(name);
            // Names that match no table, such as ABS(x), are returned trimmed, without the padding
            // spaces.
            if (s2 == null) {
                return s;
            }

            i++;

            // timestampdiff function needs special mapping

            if (s2 == timestampDiffToken) {
                int k, l;

                // The interval name runs from just after '(' to the first comma, and is uppercased
                // so that its lookup ignores case.
                k = s.indexOf(",", i);

                s2 = s.substring(i, k).trim().toUpperCase();

                String s3 = (String) intervalFlags.get(s2);

                if (s3 == null) {
                    throw SQLException.errorPair("timeIntervall", s2);
                }

                // s2 now holds the two timestamp arguments with the input's closing ')', and l
                // below splits them at their first comma.
                s2 = s.substring(k + 1); 

                l = s2.indexOf(",");

                // The escape returns b - a: TIMESTAMPDIFF(SQL_TSI_DAY, a, b) becomes
                // " TIMESTAMPDIFF(16,CHAR(TIMESTAMP_ISO( b)-TIMESTAMP_ISO( a)))". The input's own
                // ')' is dropped and the closing ones are appended.
                s = new StringBuffer().append(' ').append(timestampDiffToken).append(s3).append(",CHAR(TIMESTAMP_ISO(").append(s2.substring(l + 1, s2.lastIndexOf(')'))).append(")-TIMESTAMP_ISO(").append(s2.substring(0, l)).append(")))").toString();
            }

            // timestampadd function needs special mapping

            else if (s2 == timestampAddToken) {
                int k, l;

                k = s.indexOf(",", i);

                s2 = s.substring(i, k).trim().toUpperCase();

                String s3 = (String) intervalUnits.get(s2);

                if (s3 == null) {
                    throw SQLException.errorPair("timeIntervall", s2);
                }

                s2 = s.substring(k + 1); 

                l = s2.indexOf(",");

                // TIMESTAMPADD(SQL_TSI_WEEK, 3, t) gives " ( 3*7)DAYS + TIMESTAMP_ISO( t) ". The
                // input's own ')' closes TIMESTAMP_ISO.
                s = new StringBuffer().append(" (").append(s2.substring(0, l)).append(s3).append(" + TIMESTAMP_ISO(").append(s2.substring(l + 1)).append(' ').toString();
            }

            // default: just map to the appropriate function name

            else {
				// i is now past '(', so DAYNAME(x) becomes " DAYNAME(DATE(x)) ". The appended ')'
				// closes the inner conversion.
				return (new StringBuffer().append(' ').append(s2).append(s.substring(i)).append(") ").toString());
            }

            return s;
        } catch (Exception exception) {
            // Every failure, including the unknown-interval errors thrown above, leaves through
            // SQLException.wrap with code 1799.
            throw SQLException.wrap(exception, 1799);
        }
    }
}
