/*
 * Converts minute counts into either a time today or readable strings in long, short and medium
 * styles; each string method returns "No Time" for zero or negative input.
 */
package com.pelranor.extensions;

import org.joda.time.DateTime;

public class IntExtensions {
    public static DateTime minutesToTime(int m) {
        // Counts minutes from the start of today in the default zone; for example, 90 gives 01:30,
        // and values past 1440 land on later days.
        return new DateTime().withTimeAtStartOfDay().plusMinutes(m);
    }

    /**
     * For example, 1 gives "1 minute", 60 gives "1 hour" and 125 gives "2 hours 5 minutes"; a zero
     * remainder is left out.
     */
    public static String minutesToPrettyStringLong(int m) {
        if (m > 0) {
            if (m < 60) {
                String mins = m + " minute";
                return (m > 1) ? mins + "s" : mins;
            } else {
                int hrs = m / 60;
                m = m % 60;
                String result = hrs + " hour";
                if (hrs > 1) result += "s";
                if (m > 0) {
                    result += " " + m + " minute";
                    if (m > 1) result += "s";
                }
                return result;
            }
        }
        return "No Time";
    }

    /**
     * For example, 45 gives "45m", 120 gives "2h" and 125 gives "2h 5m".
     */
    public static String minutesToPrettyStringShort(int m) {
        if (m > 0) {
            if (m < 60) {
                return m + "m";
            } else {
                int hrs = m / 60;
                m = m % 60;
                String result = hrs + "h";
                if (m > 0) {
                    result += " " + m + "m";
                }
                return result;
            }
        }
        return "No Time";
    }

    /**
     * Only hours are pluralised, so 61 gives "1 hr 1 min" and 125 gives "2 hrs 5 min".
     */
    public static String minutesToPrettyString(int m) {
        if (m > 0) {
            if (m < 60) {
                return m + " min";
            } else {
                int hrs = m / 60;
                m = m % 60;
                String result = hrs + " hr";
                if (hrs > 1) result += "s";
                if (m > 0) {
                    result += " " + m + " min";
                }
                return result;
            }
        }
        return "No Time";
    }
}
