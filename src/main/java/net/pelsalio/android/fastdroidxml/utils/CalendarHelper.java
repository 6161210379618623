/*
 * Parses date strings by trying patterns in order and reusing one cached formatter per pattern.
 * Both public methods synchronize on the class, which guards the shared map and formatters.
 */
package net.pelsalio.android.fastdroidxml.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CalendarHelper {

    /**
     * One cached formatter per pattern string, created on first use with the US locale. The
     * formatters and the map are shared, so they are used under the class lock only.
     */
    private final static Map<String, SimpleDateFormat> formatters = new HashMap<String, SimpleDateFormat>();

    /**
     * Creates formatters ahead of time so later parses skip construction. Patterns already cached
     * are left alone.
     */
    public static synchronized void initPatterns(String... patterns) {
        for (String pattern : patterns) {
            if (!formatters.containsKey(pattern)) {
                getFormatter(pattern);
            }
        }
    }

    /**
     * Reads and writes the shared map without locking, so callers must already hold the class
     * lock.
     */
    private static SimpleDateFormat getFormatter(String pattern) {
        SimpleDateFormat result;

        if (null == (result = formatters.get(pattern))) {

            result = new SimpleDateFormat(pattern, Locale.US);
            formatters.put(pattern, result);

        }

        return result;

    }

    public static synchronized Date parseDate(String source, String... patterns) throws ParseException {
        Date result;
        // With no patterns given, a new default formatter is built instead of using the cache.
        if (patterns == null || 0 == patterns.length) {
            result = (new SimpleDateFormat()).parse(source);
        } else {
            ParseException lastException = null;

            // The first pattern that parses wins. For example, "05/03/2020" fails "yyyy-MM-dd" and
            // then parses with "dd/MM/yyyy".
            for (String currentPattern : patterns) {
                try {
                    result = getFormatter(currentPattern).parse(source);
                } catch (ParseException e) {
                    lastException = e;
                    continue;
                }
                return result;
            }

            // Only the last pattern's exception is thrown, and earlier ones are dropped.
            if (lastException != null) {
                throw lastException;
            }

            result = null;

        }

        return result;

    }

}
