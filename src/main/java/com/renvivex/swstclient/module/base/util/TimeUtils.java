package com.renvivex.swstclient.module.base.util;

import app.services.ServiceLocator;

import com.renvivex.infocus.client.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** A helper util class with time related functions. */
public class TimeUtils {

    public static final String LONG_FORMAT_TYPE = "time_long_type";

    public static final String SHORT_FORMAT_TYPE = "time_short_type";

    /**
     * SimpleDateFormat is not thread-safe. Every use goes through the synchronized
     * formatWithPattern, which also resets the pattern on each call.
     */
    private static volatile SimpleDateFormat formatter = new SimpleDateFormat();

    private TimeUtils() {
        // prevent inheritance
    }

    /**
     * Add '0' before the original number if the value is smaller than 10.
     *
     * @param time the original time.
     * @return new time.
     */
    public static String padTime(long time) {
        // Values 0 to 9 get one leading zero (7 becomes "07"). Values of 10 and up are returned as
        // they are.
        if (time >= 10)
            return Long.toString(time);
        else
            return "0" + time;
    }

    /**
     * Convert millisecond to time duration format, for example, 00:02:10 or 2:10
     * 
     * @param timeInMills time in millisecond
     * @param type time format
     * @return a formatted time string
     */
    public static String formatDuration(long timeInMills, String type) {
        // Example: 7,810,000 ms gives 2 h 10 min 10 s, shown as "02:10:10" in long form and
        // "2:10:10" in short form. Hours wrap at 24. Minutes are unpadded in short form when there
        // are no hours, so 65 s becomes "1:05".
        long totalSecond = timeInMills / 1000;
        long second = totalSecond % 60;
        long totalMinute = totalSecond / 60;
        long minute = totalMinute % 60;
        long hour = totalMinute / 60 % 24;

        // type must not be null. Any value other than LONG_FORMAT_TYPE gives the short form.
        if(type.equals(LONG_FORMAT_TYPE)){
            return padTime(hour) + ":" + padTime(minute) + ":" + padTime(second);
        }else if(hour > 0) {
            return hour + ":" + padTime(minute) + ":" + padTime(second);
        }else{
            return minute + ":" + padTime(second);
        }

    }
    
        /**
         * Check if the given date is today.
         *
         * @param date the date to check.
         * @return true/false
         */
        public static boolean isToday(Date date) {
            // Compares year and day of year in the default time zone.
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTime(new Date(System.currentTimeMillis()));
            Calendar messageTime = Calendar.getInstance();
            messageTime.setTime(date);
            return ((messageTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)) &&
                    (messageTime.get(Calendar.DAY_OF_YEAR)
                            - currentTime.get(Calendar.DAY_OF_YEAR)) == 0);
        }
    
        /**
         * Check if the given date is yesterday within the same year.
         *
         * @param date the date to check.
         * @return true/false
         */
        public static boolean isYesterday(Date date) {
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTime(new Date(System.currentTimeMillis()));
            Calendar messageTime = Calendar.getInstance();
            messageTime.setTime(date);
            return ((messageTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)) &&
                    (messageTime.get(Calendar.DAY_OF_YEAR)
                            - currentTime.get(Calendar.DAY_OF_YEAR)) == -1);
        }
    
        /**
         * Convert time stamp to day.
         *
         * @param time the time in milliseconds.
         * @return the day as a number
         */
        public static long toDayNumber(long time) {
            // Works only while the FULL_DATE_FORMAT pattern yields digits only. Otherwise
            // Long.parseLong throws NumberFormatException.
            return Long.parseLong(formatFullDate(time));
        }
    
        /**
         * Convert time stamp to specific day. If time is today, return Today. If time is yesterday,
         * return yesterday. Otherwise, return the formatted date.
         *
         * @param time the time in milliseconds.
         * @return String
         */
        public static String formatRelativeDay(long time) {
            Date date = new Date(time);
            if (isToday(date)) {
                return ServiceLocator.app().getContext().getString(R.string.today);
            } else if (isYesterday(date)) {
                return ServiceLocator.app().getContext().getString(R.string.yesterday);
            } else {
                return TimeUtils.formatTime(time);
            }
        }
    
        /**
         * Formats a time stamp value with the corresponding format.
         *
         * @param time the time in milliseconds.
         * @param pattern the format pattern.
         * @return String
         */
        public static synchronized String formatWithPattern(long time, String pattern) {
            // applyPattern changes the shared formatter. Setting the pattern and formatting must
            // both happen under the same class lock, or another thread's pattern could be used.
            formatter.applyPattern(pattern);
            return formatter.format(new Date(time));
        }
    
    /**
     * Formats a time stamp value with the full date pattern.
     *
     * @param time the time in milliseconds.
     * @return String
     */
        public static String formatFullDate(long time) {
            return formatWithPattern(time,
                    ServiceLocator.app().getContext().getString(R.string.full_date_format));
        }


    /**
     * Formats a time stamp value with the time pattern.
     *
     * @param time the time in milliseconds.
     * @return String
     */
    public static String formatTime(long time) {
        return formatWithPattern(time,
                ServiceLocator.app().getContext().getString(R.string.time_format));
    }
}
