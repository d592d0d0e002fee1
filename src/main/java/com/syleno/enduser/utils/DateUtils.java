/*
 * Static helpers that parse, format and compare dates held as strings in a few fixed patterns,
 * using a SimpleDateFormat created per call, mostly with a US locale. Several methods parse a
 * string, then reformat it or measure its distance from the current device time. Parse failures
 * are logged or printed and turned into a fallback (null, the input itself, the current time or a
 * default number) rather than thrown. removeTime changes the Date it is given, and getTimeInterval
 * and daysBetweenDate pass their arguments through it. The display helpers read
 * Constants.SETTING_DATE_FORMAT, and error logging is gated by Constants.showErrorMessages.
 */
package com.syleno.enduser.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils
{
    private static final String TAG = "DateUtils";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_FORMAT_1 = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_TIME = "HH:mm:ss";
    public static final String DATE_TIME_Z_FORMAT = "yyyy-MM-dd HH:mm:ssZ";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String REVERSE_DATE_FORMAT = "yyyy-MM-dd";
    public static final String REVERSE_DATE_TIME_FORMAT = "dd-MM-yyyy";
    public static final String US_DATE_FORMAT = "MM/dd/yyyy";
    /**
     * Equals 86,400,000, which fits in int arithmetic before being widened to long.
     */
    public static final long MILLI_SECS_PER_DAY = 1000 * 60 * 60 * 24;
    /**
     * Not final, so other code can reassign it; it starts as DATE_TIME_FORMAT.
     */
    public static String DISPLAY_DATE_FORMAT = DATE_TIME_FORMAT;
    
    public static final Locale _LOCALE = Locale.US;

    public static String dateTimeZFormat(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.DATE_TIME_FORMAT, _LOCALE);
        return dateFormat.format(date);
    }

    /**
     * The caller's Date is changed in place by removeTime; the result is epoch millis at local
     * midnight plus whatever milliseconds the value already had.
     */
    public static long getTimeInterval(Date value) {
        Date date = DateUtils.removeTime(value);
        return  date.getTime();
    }

    /**
     * Both arguments are truncated in place, and the later minus the earlier is divided by
     * MILLI_SECS_PER_DAY, so the result is never negative; e.g. 10:00 on one day and 09:00 three
     * days later give 3.
     */
    public static long daysBetweenDate(Date date1, Date date2) {
        date1 = DateUtils.removeTime(date1);
        date2 = DateUtils.removeTime(date2);
        if (date1.compareTo(date2) > 0) {
            return (date1.getTime() - date2.getTime()) / MILLI_SECS_PER_DAY;
        }
        return (date2.getTime() - date1.getTime()) / MILLI_SECS_PER_DAY;
    }

    public static boolean isDateToday(String mDate) {


        // replaceAll applies only to the literal, so the string parsed is mDate + " 00:00:00". The
        // result is true for today, for any future date, for yesterday until 00:59:59 (24h59m
        // counts as 24 whole hours), and for unparsable input, since has24HourGap returns false in
        // each of these cases.
        return !DateUtils.has24HourGap(mDate + "T00:00:00".replaceAll("T", " "));
    }

    /**
     * Uses the deprecated setters in the default time zone and returns the same instance;
     * milliseconds are left untouched.
     */
    public static Date removeTime(Date value) {
        value.setHours(0);
        value.setMinutes(0);
        value.setSeconds(0);

        return value;
    }

    /** The server time (DATE_TIME_FORMAT) as a Date; null when it is missing or does not parse. */
    public static Date parseDate(String value) {
        if (value == null) return null;
        try {
            // parse(String) reads from the start and ignores trailing text, so a value followed by
            // a zone offset still parses.
            return new SimpleDateFormat(DATE_TIME_FORMAT, _LOCALE).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Format is not read; a parsed value comes back as Date.toString(), and any failure, including
     * a null value caught as an Exception, returns value with T00:00:00Z appended.
     */
    public static String getDateFormatedString(String Format, String value) {
        String dateString = null;
        SimpleDateFormat df = null;
        try
        {
            df = new SimpleDateFormat(DATE_TIME_Z_FORMAT, _LOCALE);
            java.util.Date dt = df.parse(value);
            dateString = dt.toString();
        }
        catch (Exception e)
        {
            if (Constants.showErrorMessages) {
                Log.e(TAG, "dateFromInternetString - Unable to parse " + value);
            }
            dateString = value + "T00:00:00Z";
        }

        return dateString;
    }

    /**
     * Pads to two digits, e.g. 7 gives "07" and 12 gives "12"; any negative number also gets the
     * "0" prefix.
     */
    public static String padTime(int unit) {
        if (unit >= 10) {
            return String.valueOf(unit);
        }
        return "0" + String.valueOf(unit);
    }

    /**
     * Plain string equality with no parsing, so one instant written in two formats is not the
     * same; a null firstDate throws.
     */
    public static boolean isSameDate(String firstDate, String secondDate)
    {
        boolean isSame = false;
        if (firstDate.equals(secondDate))
        {
            isSame = true;
        }
        return isSame;
    }

    /**
     * Only ParseException falls back to defaultValue.
     */
    public static long dateFromURLString(String value, long defaultValue)
    {
        long dateLong = defaultValue;
        SimpleDateFormat df = null;
        try
        {
            df = new SimpleDateFormat(DATE_TIME_Z_FORMAT, _LOCALE);
            java.util.Date dt = df.parse(value);
            dateLong = dt.getTime();
        }
        catch (ParseException ex)
        {
            if (Constants.showErrorMessages) {
                Log.e(TAG, ex.toString());
            }
        }
        return dateLong;
    }

    /**
     * Current device time in the default time zone, formatted with the given pattern.
     */
    public static String getDateTimeNow(String format)
    {
        String dateString;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, _LOCALE);
        dateString = simpleDateFormat.format(cal.getTime());
        return dateString;
    }


    public static String dateFormat(Date value) {
        SimpleDateFormat df = new SimpleDateFormat(DateUtils.REVERSE_DATE_FORMAT, _LOCALE);
        String dateString = df.format(value);
        return dateString;
    }

    /**
     * Parses and reformats with the same pattern, which zero-pads a single-digit month or day; on
     * ParseException the input is returned unchanged.
     */
    public static String getReverseDateTimeFormat(String dateStr)
    {
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.DATE_FORMAT, _LOCALE);
        try
        {
            Date date = format.parse(dateStr);
             SimpleDateFormat df = new SimpleDateFormat(DateUtils.DATE_FORMAT, _LOCALE);
             dateStr = df.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Uses the same pattern as dateFormat, so both return identical strings.
     */
    public static String redateFormat(Date value) {
        SimpleDateFormat df = new SimpleDateFormat(DateUtils.REVERSE_DATE_FORMAT, _LOCALE);
        String dateString = df.format(value);
        return dateString;
    }

    public static String dateTimeFormat(Date value, String InFormat) {
        SimpleDateFormat df = new SimpleDateFormat(InFormat, _LOCALE);
        String dateString = df.format(value);
        return dateString;
    }

    public static String urlEscapeDateTime(String value) {
        String mDate = "";
        // Spaces become %20 and + becomes %2B, since a bare + in a URL query is read as a space.
        if (value.contains("+")) {
            mDate = value.replace(" ", "%20").replace("+", "%2B");
        } else {
            mDate = value.replace(" ", "%20").replace("+", "%2B").substring(0, value.lastIndexOf("-") + 2);
            mDate += value.substring(value.lastIndexOf("-")).replace("-", "%2D");
        }
        return mDate;
    }

    /**
     * Both times are read through the same formatter, and the whole-hour count days*24 + remaining
     * hours equals difference / 3,600,000. Only more than 24 returns true: 24h59m gives 24 and
     * false, 25h gives true. Future times give a negative count and parse errors are caught, so
     * both return false.
     */
    public static boolean has24HourGap(String mData)
    {
        boolean isGreaterThan24Hours = false;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", _LOCALE);
        try
        {
            Date d1 = format.parse(mData);
            // Formatting now and parsing it back drops the milliseconds, matching the precision of
            // mData.
            Date d2 = format.parse(getDateTimeNow("yyyy-MM-dd HH:mm:ss"));
            long difference = d2.getTime() - d1.getTime();
            long hoursInMilliSeconds = 60 * 60 * 1000;
            long hoursDifference = difference / hoursInMilliSeconds % 24;
            long daysDifference = (difference / (hoursInMilliSeconds * 24));
            long difference_In_All_Hours = daysDifference * 24 + hoursDifference;
            if (difference_In_All_Hours > 24) isGreaterThan24Hours = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isGreaterThan24Hours;
    }

    public static long HourGap(String mSData, String mEData)
    {
        // This value is returned when either date fails to parse.
        long difference_In_All_Hours = 192;
        long hoursInMilliSeconds = 60 * 60 * 1000;
        long daysDifference = 0;
        // Only the date part is parsed and trailing text is ignored, so the result is the absolute
        // whole-day gap times 24; e.g. dates three days apart in either order give 72.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", _LOCALE);
        try
        {
            Date d1 = format.parse(mSData);
            Date d2 = format.parse(mEData);
            long difference = d1.getTime() - d2.getTime();
            daysDifference = difference / (hoursInMilliSeconds * 24);
            daysDifference = Math.abs(daysDifference * 24);
            difference_In_All_Hours = daysDifference;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return difference_In_All_Hours;
    }

    /**
     * Moves back within the same week to the locale's first weekday and keeps the time of day; in
     * a Sunday-first locale a Wednesday becomes the preceding Sunday.
     */
    public static Calendar getStartOfWeekDate(Date date)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c;
    }

    /**
     * Steps back mDays calendar days keeping the time of day; a negative mDays moves forward.
     */
    public static Calendar getLastWeekDate(Date date, int mDays)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, -mDays);
        return c;
    }

    public static Calendar getNextWeekDate(Date date, int mDays)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, mDays);
        return c;
    }

    /**
     * Any exception, a parse failure included, yields a Calendar set to the current time.
     */
    public static Calendar getDateFromString(String value)
    {
        Calendar c;
        SimpleDateFormat df = null;
        try {
            df = new SimpleDateFormat(REVERSE_DATE_FORMAT, _LOCALE);
            c = Calendar.getInstance();
            c.setTime(df.parse(value));
        } catch (Exception e) {
            if (Constants.showErrorMessages) {
                Log.e(TAG, "REVERSE_DATE_TIME_FORMAT - Unable to parse " + value);
            }
            c = Calendar.getInstance();
        }

        return c;
    }

    public static String formatTimestamp(String psqlDate, String format) {
        String formattedTime = psqlDate;
        // Null or empty input is returned as is.
        if (!TextUtils.isEmpty(psqlDate)) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.getDefault());
                Date inDate = simpleDateFormat.parse(psqlDate);

                // Reusing the formatter with the new pattern outputs the parsed instant in the
                // device time zone.
                simpleDateFormat.applyPattern(format);
                formattedTime = simpleDateFormat.format(inDate);
            } catch (Exception e1) {

                if (Constants.showErrorMessages) {
                    Log.e(TAG, "formatTimestamp2: " + e1.toString());
                }

                // Falls back to the text after the first space, the time part of a "date time"
                // string; with no space indexOf gives -1, so +1 keeps the whole string.
                formattedTime = psqlDate.substring(psqlDate.indexOf(' ') + 1);
            }
        }
        return formattedTime ;
    }

    public static String getDisplayTime(String mDate, String mInFormat) {

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mInFormat, Locale.getDefault());
            Date inDate = simpleDateFormat.parse(mDate);

            // Formats with the same pattern it parsed, so the output is the input normalized; on
            // failure the input is returned.
            mDate = simpleDateFormat.format(inDate);
        } catch (Exception e1) {

            if (Constants.showErrorMessages) {
                Log.e(TAG, "formatTimestamp: " + e1.toString());
            }
        }

        return mDate;
    }

    public static String getDisplayTime2(String mDate, String mInFormat) {

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mInFormat, Locale.getDefault());
            Date inDate = simpleDateFormat.parse(mDate);

            String mTime = simpleDateFormat.format(inDate);
            // Keeps the text after the first space, then cuts at the first +; e.g. "date
            // 10:05:00+0530" yields "10:05:00". A negative offset stays attached, since only + is
            // cut.
            mTime = mTime.substring(mTime.indexOf(" ") + 1);
            mDate = mTime.indexOf("+") >= 0 ? mTime.substring(0, mTime.indexOf("+")) : mTime;
        } catch (Exception e1) {

            if (Constants.showErrorMessages) {
                Log.e(TAG, "formatTimestamp: " + e1.toString());
            }
        }

        return mDate;
    }

        public static String getDisplayDate(String mDate, String mInFormat) {

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mInFormat, Locale.getDefault());
            Date inDate = simpleDateFormat.parse(mDate);

            // Lowercases Y and D and turns slashes into dashes, so a setting such as DD/MM/YYYY
            // becomes dd-MM-yyyy; in SimpleDateFormat uppercase D is day of year and Y is week
            // year.
            simpleDateFormat.applyPattern(Constants.SETTING_DATE_FORMAT.replaceAll("Y","y").replaceAll("D", "d").replaceAll("/","-"));

            mDate = simpleDateFormat.format(inDate);
        } catch (Exception e1) {

            if (Constants.showErrorMessages) {
                Log.e(TAG, "formatTimestamp: " + e1.toString());
            }
        }

        return mDate;
    }

    public static String getDisplayDateTime(String mDate, String mInFormat) {

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mInFormat, Locale.getDefault());
            Date inDate = simpleDateFormat.parse(mDate);

            // Same date pattern conversion as getDisplayDate, followed by a 24-hour time.
            simpleDateFormat.applyPattern(Constants.SETTING_DATE_FORMAT.replaceAll("Y","y").replaceAll("D", "d").replaceAll("/","-") + " HH:mm:ss");

            mDate = simpleDateFormat.format(inDate);
        } catch (Exception e1) {

            if (Constants.showErrorMessages) {
                Log.e(TAG, "formatTimestamp: " + e1.toString());
            }
        }

        return mDate;
    }

    public static String getTimeZoneOffSet() {
        // The GMT calendar only supplies the current instant; the formatter below uses the default
        // time zone, so the offset printed is the device's.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = calendar.getTime();
        SimpleDateFormat date = new SimpleDateFormat("Z", _LOCALE);
        String localTime = date.format(currentLocalTime);
        // Drops the minutes, e.g. "+0530" becomes "+05" and "-0800" becomes "-08".
        if (localTime.length() > 3) {
            localTime = localTime.substring(0, localTime.length() - 2);
        }
        return localTime;
    }

    public static String urlEscapeDateTimeOffSet(String value) {
        String mDate = "";
        if (value.contains("+")) {
            mDate = value.replace(" ", "%20").replace("+", "%2B");
        } else {

            // A value without + is treated as local time and reformatted with Z, which appends the
            // device offset before escaping; e.g. a value ending 10:00:00 in a +0100 zone ends in
            // %2010:00:00%2B0100.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                Date inDate = simpleDateFormat.parse(value);

                simpleDateFormat.applyPattern(DateUtils.DATE_TIME_Z_FORMAT);
                mDate = "" + simpleDateFormat.format(inDate).replace(" ", "%20").replace("+", "%2B");
            } catch (ParseException e) {
                e.printStackTrace();
                // On a parse failure the raw value is returned without escaping.
                mDate = value;
            }
        }
        return mDate;
    }
}
