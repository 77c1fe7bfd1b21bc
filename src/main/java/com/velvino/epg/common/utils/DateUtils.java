/*
 * Converts date strings between fixed patterns, labels notification dates as today, yesterday or a
 * month and day, shifts local times to UTC, and tests whether a show time is already past. Each
 * call builds its own SimpleDateFormat. A parse failure is caught and printed, and the method then
 * returns null, an empty string or false.
 */
package com.velvino.epg.common.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    public static String SOURCE_FORMAT = "MMM dd,yyyy hh:mm aa";
    public static String SOURCE_FORMAT_YYYY = "yyyy-MM-dd hh:mm:ss aa";
    public static String DAY_HOUR_MIN_FORMAT = "E, h:mm aa";
    public static String DAY_HOUR_MIN_READ_FORMAT = "E h:mm aa";
    public static String DEFAULT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static String FB_DOB_FORMAT = "MM/dd/yyyy";
    public static final String GPLUS_DOB_FORMAT = "yyyy-MM-dd";
    public static String TIME_FORMAT = "HH:mm aa";
    private static final String MONTH_DATE_FORMAT = "MMM dd";
    private static final String NOTIFICATION_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Locale.US keeps month names, day names and AM/PM markers in English on any device. A fresh
     * formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    private static String getStringFromDate(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        return dateFormat.format(date);
    }

    /**
     * Any exception, including one thrown for a null input string, is printed, and the method
     * returns null.
     */
    public static Date getDateFromString(String date, String format) {
        Date parsedDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        try {
            parsedDate = dateFormat.parse(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return parsedDate;
    }

    public static String getDateFormatted(String dateString, String inputFormat, String outputFormat) {
        String stringDate = null;
        // No locale is given here, so MMM, E and aa follow the device default locale, unlike the
        // Locale.US helpers. A parse failure or a null argument returns null.
        SimpleDateFormat sourceFormat = new SimpleDateFormat(inputFormat);
        try {
            Date date = sourceFormat.parse(dateString);
            DateFormat format = new SimpleDateFormat(outputFormat);
            // The replace calls turn lowercase markers into uppercase, so "3:05 pm" becomes "3:05
            // PM".
            stringDate = format.format(date).replace("pm", "PM").replace("am", "AM");
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException ignored) {

        }
        return stringDate;
    }

    public static String getRelativeDate(String dateString) {
        // This is null when dateString does not parse. In that case the equals call below throws a
        // NullPointerException unless the assert stops it first.
        String createdDate = getDateFormatted(dateString, NOTIFICATION_DATE_FORMAT, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String todayDate = getStringFromDate(calendar.getTime(), "yyyy-MM-dd");
        // Calendar.add rolls across month and year boundaries. For example, on the 1st of a month
        // yestDate becomes the last day of the previous month.
        calendar.add(Calendar.DATE, -1);
        String yestDate = getStringFromDate(calendar.getTime(), "yyyy-MM-dd");
        assert createdDate != null;
        // Every result ends with a space. A date that is neither today nor yesterday comes out as
        // MMM dd, for example "Mar 05 ".
        return createdDate.equals(todayDate) ? "Today " : (createdDate.equals(yestDate) ? "Yesterday " : getDateFormatted(dateString, NOTIFICATION_DATE_FORMAT, MONTH_DATE_FORMAT) + " ");
    }

    /**
     * Reads a yyyy-MM-dd'T'HH:mm:ss time of the device's zone and writes it in UTC with a trailing
     * Z. Returns an empty string when the input cannot be parsed.
     */
    public static String localToUTC(String dateTime) {
        SimpleDateFormat df_input, df_output;
        String date_formatted_to_utc = "";

        try {
            df_input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            df_output = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            df_output.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar cal = Calendar.getInstance();   // creates calendar
            TimeZone tz = cal.getTimeZone();
            // The input is read in the device zone and written in UTC. With a UTC+5:30 device,
            // "...T10:00:00" becomes "...T04:30:00Z".
            df_input.setTimeZone(tz);
            Date date = df_input.parse(dateTime);
            date_formatted_to_utc = df_output.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date_formatted_to_utc;
    }

    public static boolean isShowAlreadyStarted(String showTime) {
        try {
            // DEFAULT_FORMAT quotes the Z, so the text is not treated as UTC. showTime is read in
            // the device default zone, and the current time is written and parsed with the same
            // pattern for a like-for-like comparison.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtils.DEFAULT_FORMAT);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            String currentTime = simpleDateFormat.format(new Date());
            Date showDate = simpleDateFormat.parse(showTime);
            Date currentDate = simpleDateFormat.parse(currentTime);
            System.out.println("showDate " + simpleDateFormat.format(showDate));
            System.out.println("currentDate " + simpleDateFormat.format(currentDate));
            Calendar showCal = Calendar.getInstance();
            Calendar currentCal = Calendar.getInstance();
            showCal.setTime(showDate);
            currentCal.setTime(currentDate);
            // This test is strict: a show time equal to now returns false. An unparseable showTime
            // also falls through to false.
            if (showCal.before(currentCal))
                return true;
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
