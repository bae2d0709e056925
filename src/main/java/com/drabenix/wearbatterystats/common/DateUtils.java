/*
 * Turns a timestamp into a localized relative phrase, one method for future times and one for past
 * ones. Each accepts seconds or milliseconds, measures the gap to the current clock and picks a
 * string resource by bucket: under a minute, under two minutes, minutes up to 50, one hour up to
 * 90 minutes, hours up to a day, then days. Between 24 and 48 hours the day count comes from
 * calendar day-of-year values rather than elapsed time, so "tomorrow" and "yesterday" follow the
 * calendar.
 */
package com.drabenix.wearbatterystats.common;

import android.content.Context;

import com.drabenix.wearbatterystats.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtils {
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    public static String timeDifference(long time, Context ctx) {
        String result = null;
        // Values below 10^12 are taken as seconds, e.g. 1,500,000,000 becomes 1,500,000,000,000
        // ms.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();

        // Past or non-positive times give null here, while the past-time method returns the
        // "never" string in the mirror case.
        if (time < now || time <= 0) {
            result = null;
        } else {

            long diff = time - now;
            if (diff < MINUTE_MILLIS) {
                result = ctx.getString(R.string.just_now);
            } else if (diff < 2 * MINUTE_MILLIS) {
                result = ctx.getString(R.string.in_a_minute);
            } else if (diff < 50 * MINUTE_MILLIS) {
                // Integer division floors: a gap of 49 min 59 s reports 49 minutes.
                result = ctx.getString(R.string.in_x_minutes, (diff / MINUTE_MILLIS));
            } else if (diff < 90 * MINUTE_MILLIS) {
                result = ctx.getString(R.string.in_an_hour);
            } else if (diff < 24 * HOUR_MILLIS) {
                // From 90 minutes the hour count is floored, so 150 minutes reports 2.
                result = ctx.getString(R.string.in_x_hours, (diff / HOUR_MILLIS));
            } else if (diff < 48 * HOUR_MILLIS) {
                // Example: now is 23:00 on day 100 and the target is 30 hours later, on day 102,
                // so this reports 2 days, not tomorrow.
                Calendar cal = GregorianCalendar.getInstance();
                int dayOfYear1 = cal.get(Calendar.DAY_OF_YEAR);
                int daysInYear1 = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
                cal.setTimeInMillis(time);
                int dayOfYear2 = cal.get(Calendar.DAY_OF_YEAR);
                // Across a new year the day count goes on from the end of the old one.
                if (dayOfYear2 < dayOfYear1) {
                    dayOfYear2 += daysInYear1;
                }
                if ((dayOfYear2 - dayOfYear1) == 1) {
                    result = ctx.getString(R.string.tomorrow);
                } else {
                    result = ctx.getString(R.string.in_x_days, (dayOfYear2 - dayOfYear1));
                }
            } else {
                // From 48 hours on, elapsed whole days are used, floored, e.g. 71 hours gives 2.
                result = ctx.getString(R.string.in_x_days, (diff / DAY_MILLIS));
            }
        }
        return result;
    }

    public static String timeDifferenceInvert(long time, Context ctx) {
        String result = null;
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();

        // Future or non-positive times are shown as never.
        if (time > now || time <= 0) {
            result = ctx.getString(R.string.never);
        } else {

            long diff = now - time;
            if (diff < MINUTE_MILLIS) {
                result = ctx.getString(R.string.just_now);
            } else if (diff < 2 * MINUTE_MILLIS) {
                result = ctx.getString(R.string.a_minute_ago);
            } else if (diff < 50 * MINUTE_MILLIS) {
                result = ctx.getString(R.string.x_minutes_ago, (diff / MINUTE_MILLIS));
            } else if (diff < 90 * MINUTE_MILLIS) {
                result = ctx.getString(R.string.an_hour_ago);
            } else if (diff < 24 * HOUR_MILLIS) {
                result = ctx.getString(R.string.x_hours_ago, (diff / HOUR_MILLIS));
            } else if (diff < 48 * HOUR_MILLIS) {
                Calendar cal = GregorianCalendar.getInstance();
                int dayOfYear1 = cal.get(Calendar.DAY_OF_YEAR);
                cal.setTimeInMillis(time);
                int dayOfYear2 = cal.get(Calendar.DAY_OF_YEAR);
                if (dayOfYear1 < dayOfYear2) {
                    // The year length comes from the calendar after it moved to the past time, so
                    // it is that earlier year's length: now day 1, time on day 366 of a leap year
                    // gives 367 - 366 = 1, yesterday.
                    dayOfYear1 += cal.getActualMaximum(Calendar.DAY_OF_YEAR);
                }
                if ((dayOfYear1 - dayOfYear2) == 1) {
                    result = ctx.getString(R.string.yesterday);
                } else {
                    result = ctx.getString(R.string.x_days_ago, (dayOfYear1 - dayOfYear2));
                }
            } else {
                result = ctx.getString(R.string.x_days_ago, (diff / DAY_MILLIS));
            }
        }
        return result;
    }
}
