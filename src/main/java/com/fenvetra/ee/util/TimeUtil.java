package com.fenvetra.ee.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Formatting and arithmetic of millisecond times.
 */
public final class TimeUtil {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private TimeUtil() {
    }

    public static String format(long millis) {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return format(millis);
    }

    public static int getMinuteOfHour(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.MINUTE);
    }

    // the time with its minute of the hour set to minute, seconds and millis cleared
    public static long withMinuteOfHour(long millis, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long nanosToMillis(long nanos) {
        return TimeUnit.NANOSECONDS.toMillis(nanos);
    }
}
