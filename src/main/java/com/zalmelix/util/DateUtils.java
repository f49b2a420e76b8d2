package com.zalmelix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times in milliseconds in the default locale and time zone: multiply a Unix time in
 * seconds by 1000L first.
 */
public class DateUtils {

    /**
     * For example "5 Mar 2017".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * For example "5 Mar 2017 14:07".
     */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("d MMM yyyy HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
