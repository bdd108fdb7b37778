/*
 * Formats a Date as a time of day only, following the device's 12- or 24-hour setting;
 * convertIsoDateToMessageDate simply delegates to formatTime.
 */
package com.quataTec.Responseware.utility;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public class TimeUtility {
    public static String formatTime(Date date, Context context) {
        java.text.DateFormat dateFormat = DateFormat.getTimeFormat(context);
        return dateFormat.format(date);
    }

    public static String convertIsoDateToMessageDate(Date date, Context context) {
        return TimeUtility.formatTime(date, context);
    }
}
