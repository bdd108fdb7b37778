package com.quataTec.Responseware.utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtility {
    /**
     * UTC with milliseconds, for example 2020-01-31T19:05:09.123Z.
     */
    public static String createIso8601Representation(Date date) {
        // Locale.US keeps the output in ASCII digits whatever the device locale. 'Z' is a literal
        // that is correct only because the zone is set to UTC below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * Short date in the default locale, for example 1/31/20.
     */
    public static String getSimpleDateAsString(Date date) {
        // A new instance on each call, because DateFormat is not thread-safe.
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    /**
     * Short date and time in the default locale, for example 1/31/20 2:05 PM.
     */
    public static String getSimpleDateTimeAsString(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
    }
}
