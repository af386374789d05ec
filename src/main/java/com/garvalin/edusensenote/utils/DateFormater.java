package com.garvalin.edusensenote.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers shared by the screens and the database code.
 * A "date stamp" here is the day's 00:00 GMT in epoch seconds, the form the server and the local
 * tables keep dates in (holidays, attendance days, reminder expiry, note dates). Times picked by
 * the user (note start and end times) are real epoch seconds.
 */
public class DateFormater {

    /**
     * Day-only pattern. Formatting a Date and parsing it back drops the time of day.
     */
    public static final SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

    /**
     * Today in format2, fixed when the class is loaded.
     */
    public static String g_date = format2.format(new Date());

    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    /**
     * The local calendar day of the date as a date stamp (00:00 GMT of that day, in seconds).
     */
    public static long getGmtDate(Date date) {
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar gmt = Calendar.getInstance(GMT);
        gmt.clear();
        gmt.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return gmt.getTimeInMillis() / 1000L;
    }

    /**
     * Same as getGmtDate: the local day of the date as a date stamp in seconds.
     */
    public static long getGmtDateNew(Date date) {
        return getGmtDate(date);
    }

    /**
     * Today's date stamp in seconds.
     */
    public static long getCurrentTimeStamp() {
        return getGmtDate(new Date());
    }

    /**
     * The date stamp of the GMT day the moment falls on, in seconds. For a Date built from a date
     * stamp (stamp * 1000) this gives the stamp back in every time zone.
     */
    public static long getDateTimeStamp(Date date) {
        Calendar gmt = Calendar.getInstance(GMT);
        gmt.setTime(date);
        gmt.set(Calendar.HOUR_OF_DAY, 0);
        gmt.set(Calendar.MINUTE, 0);
        gmt.set(Calendar.SECOND, 0);
        gmt.set(Calendar.MILLISECOND, 0);
        return gmt.getTimeInMillis() / 1000L;
    }

    /**
     * The moment, in epoch seconds, at the time of day held by calendar (hour, minute, second) on
     * the day of the date stamp date (seconds).
     */
    public static long getGmtTime(Calendar calendar, long date) {
        Calendar day = Calendar.getInstance(GMT);
        day.setTimeInMillis(date * 1000L);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        return local.getTimeInMillis() / 1000L;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getDD(Date date) {
        return format("dd", date);
    }

    public static String getMM(Date date) {
        return format("MM", date);
    }

    public static String getYY(Date date) {
        return format("yy", date);
    }

    public static String getYYYY(Date date) {
        return format("yyyy", date);
    }

    /**
     * Short day name, e.g. "Mon".
     */
    public static String getEEE(Date date) {
        return format("EEE", date);
    }

    /**
     * Short month name, e.g. "Mar".
     */
    public static String getMMM(Date date) {
        return format("MMM", date);
    }

    /**
     * Full month name, e.g. "March".
     */
    public static String getMMMM(Date date) {
        return format("MMMM", date);
    }

    /**
     * English ordinal suffix of a day of month given as text: "1" gives "st", "12" gives "th",
     * "22" gives "nd". Text that is not a number gives "".
     */
    public static String getDayOfMonthSuffix(String day) {
        int n;
        try {
            n = Integer.parseInt(day.trim());
        } catch (Exception e) {
            return "";
        }
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Hour and minute of a GMT-based value in seconds: a slot offset from midnight (32400 gives
     * "09:00") or a date stamp plus such an offset.
     */
    public static String getHHMM(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
        f.setTimeZone(GMT);
        return f.format(new Date(seconds * 1000L));
    }

    /**
     * "AM" or "PM" for the same values as getHHMM.
     */
    public static String getAMPM(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("a", Locale.ENGLISH);
        f.setTimeZone(GMT);
        return f.format(new Date(seconds * 1000L));
    }

    /**
     * Hour and minute, on this device's clock, of a moment given in epoch seconds.
     */
    public static String getGMTHHMM(long seconds) {
        return new SimpleDateFormat("hh:mm", Locale.ENGLISH).format(new Date(seconds * 1000L));
    }

    /**
     * "AM" or "PM", on this device's clock, of a moment given in epoch seconds.
     */
    public static String getGMTAMPM(long seconds) {
        return new SimpleDateFormat("a", Locale.ENGLISH).format(new Date(seconds * 1000L));
    }

    /**
     * A date as "dd MMM yyyy" in English, e.g. "05 Mar 2018". Takes epoch seconds; a value too
     * large for seconds (fee due dates are milliseconds) is read as milliseconds.
     */
    public static String getAttendanceDate(long seconds) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(toSeconds(seconds) * 1000L));
    }

    /**
     * A length in milliseconds as "mm:ss"; minutes go past 59 for an hour or more.
     */
    public static String getTimeDuration(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000L;
        return String.format(Locale.ENGLISH, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * "Today", "Tomorrow" or "Yesterday" for a date stamp in seconds near today, otherwise its
     * month and year, e.g. "March 2018".
     */
    public static String getTodayTomDate(long seconds) {
        long today = getCurrentTimeStamp();
        if (seconds == today) {
            return "Today";
        } else if (seconds == today + 86400L) {
            return "Tomorrow";
        } else if (seconds == today - 86400L) {
            return "Yesterday";
        }
        SimpleDateFormat f = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        f.setTimeZone(GMT);
        return f.format(new Date(seconds * 1000L));
    }

    /**
     * How long ago a moment was, e.g. "just now", "5 minutes ago", "yesterday", or its date for
     * anything older than a week. Takes epoch seconds; a value too large for seconds (some stored
     * dates are milliseconds) is read as milliseconds.
     */
    public static String getTimeAgo(long time) {
        time = toSeconds(time);
        long diff = System.currentTimeMillis() / 1000L - time;
        if (diff < 60) {
            return "just now";
        } else if (diff < 3600) {
            long m = diff / 60;
            return m == 1 ? "a minute ago" : m + " minutes ago";
        } else if (diff < 86400) {
            long h = diff / 3600;
            return h == 1 ? "an hour ago" : h + " hours ago";
        } else if (diff < 2 * 86400) {
            return "yesterday";
        } else if (diff < 7 * 86400) {
            return (diff / 86400) + " days ago";
        }
        return getAttendanceDate(time);
    }

    /**
     * Epoch seconds of a value that is either seconds or milliseconds: anything above 10^11
     * (year 5138 in seconds, 1973 in milliseconds) is taken as milliseconds.
     */
    private static long toSeconds(long time) {
        return time > 100000000000L ? time / 1000L : time;
    }
}
