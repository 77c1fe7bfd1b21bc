/*
 * Date and time helpers for program listings. They format minute counts as hours and minutes,
 * decide whether a program is on air and how far into it the current time is, reformat listing
 * timestamps, and give the current UTC time as an ISO 8601 string. Listing times use DATE_PATTERN,
 * which has no zone, so they are read as device local time. When a time cannot be read,
 * isLiveProgram returns false and getProgramOffset returns 0, and both test for this before doing
 * anything else.
 */
package com.velvino.epg.common.utils;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static String DATE_CONVERSION_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzzz";

    /**
     * For example, 135 minutes gives hours 2 and mins 15, formatted as "02:15"; single digits get
     * a leading zero.
     */
    public static String getHoursAndMinutes(int minutes) {
        int mins = minutes % 60;
        int hours = minutes / 60;
        return MessageFormat.format("{0}{1}:{2}{3}", (hours < 10 ? "0" : ""), hours,
                (mins < 10 ? "0" : ""), mins);
    }

    /**
     * Returns null instead of throwing when the text does not match DATE_PATTERN.
     */
    private static Date getProgramDate(String pubDate) {
        SimpleDateFormat from=new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        from.setTimeZone(TimeZone.getDefault());
        Date parsed = null;
        try {
            parsed = from.parse(pubDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return parsed;
    }

    private static String getDate(Date date) {
        SimpleDateFormat sdf =
                new SimpleDateFormat(DATE_PATTERN,
                        Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date);
    }

    public static String getDateISO8601() {
        // UTC is set so the literal 'Z' at the end matches the zone the time is actually written
        // in.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date currentDate = new Date();
        return df.format(currentDate);
    }

    /**
     * duration is in minutes. A start time that cannot be read is not live.
     */
    public static boolean isLiveProgram(String showStartTime, int duration) {
        Date startTime = getProgramDate(showStartTime);
        if (startTime == null) {
            return false;
        }
        Date endTime = new Date(startTime.getTime() + duration * 60 * 1000);
        // The current time is formatted and parsed back, which drops the milliseconds, so it is
        // compared at the same one-second precision as listing times.
        Date currentTime = getProgramDate(getDate(new Date()));
        // Both bounds are exclusive, so a program is not live at exactly its start or end second.
        return currentTime.after(startTime) && currentTime.before(endTime);
    }

    public static long getProgramOffset(String showStartTime, int duration) {
        Date startTime = getProgramDate(showStartTime);
        if (startTime == null) {
            return 0L;
        }
        Date endTime = new Date(startTime.getTime() + duration * 60 * 1000);
        Date currentTime = getProgramDate(getDate(new Date()));
        // Gives the minutes elapsed since the start: with a start of 10:00, a current time of
        // 10:25 and a duration of 60 the result is 25. A program that has not started yet gives a
        // negative value, and one that has ended gives 0.
        return currentTime.before(endTime) ? TimeUnit.MILLISECONDS.toMinutes(
                currentTime.getTime() - startTime.getTime()) : 0L;
    }

    /**
     * Reformats a DATE_PATTERN string into the pattern given in outputPattern. For example, "HH:mm"
     * turns a time of 18:30:00 into "18:30". Returns "" when parsing fails.
     */
    public static String getDate(String startDate, String outputPattern) {
        String result = "";
        SimpleDateFormat from =new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        SimpleDateFormat to = new SimpleDateFormat(outputPattern, Locale.getDefault());
        try {
            result = to.format(from.parse(startDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

}
