/*
 * Converts between Calendar, the program's LocalDate and the two text forms. All Calendar
 * formatting and parsing goes through format and parse, which build a new SimpleDateFormat on each
 * call, so no formatter is shared between threads.
 */
package ca.ralvivio.controls;

import ca.ralvivio.util1.date.LocalDate;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates of the screens: shown as "yyyy-MM-dd" (dtoc/ctod), stored as "yyyyMMdd" (dtos/stod).
 */
public class DateUtil {

    private static final String DISPLAY_FORMAT = "yyyy-MM-dd"; //$NON-NLS-1$
    private static final String STORE_FORMAT = "yyyyMMdd"; //$NON-NLS-1$

    /** "yyyy-MM-dd"; "" for null. */
    public static String dtoc(Calendar date) {
        return format(date, DISPLAY_FORMAT);
    }

    /** "yyyy-MM-dd"; "" for null. */
    public static String dtoc(LocalDate date) {
        // Pads the fields to 4, 2 and 2 digits without checking their ranges.
        return date == null ? "" : String.format("%04d-%02d-%02d", date.year, date.month, date.day); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** The date of a time in milliseconds since 1970, as "yyyy-MM-dd". */
    public static String dtoc(long millis) {
        // Uses the default time zone, so the same millis can give a different day on machines set
        // to other zones.
        return dtoc(getDateFromLong(Long.valueOf(millis)));
    }

    /** "yyyyMMdd"; "" for null. */
    public static String dtos(Calendar date) {
        return format(date, STORE_FORMAT);
    }

    /** "yyyy-MM-dd" to a date; null when it is not such a date. */
    public static Calendar ctod(String text) {
        return parse(text, DISPLAY_FORMAT);
    }

    /** "yyyyMMdd" to a date; null when it is not such a date. */
    public static Calendar stod(String text) {
        return parse(text, STORE_FORMAT);
    }

    /** A time in milliseconds since 1970 (as the web services send it) to a date. */
    public static Calendar getDateFromLong(Long millis) {
        // Default zone and locale; a null millis throws NullPointerException when it is unboxed.
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(millis.longValue());
        return date;
    }

    /** The age in whole years, at the date at, of someone born on dob. */
    public static int getAge(Calendar dob, Calendar at) {
        int age = at.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // The age drops by one while the birthday has not yet come this year: someone born on the
        // 20th of a month and measured on the 19th of that month ten years later is 9.
        if (at.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (at.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                        && at.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /** min <= age <= max. */
    public static boolean isAgeBetween(int age, int min, int max) {
        return age >= min && age <= max;
    }

    /** The French name of a Calendar.DAY_OF_WEEK: 2 gives "lundi". */
    public static String getDOWName(int dayOfWeek) {
        // getWeekdays is indexed by Calendar's constants, so 1 gives Sunday and 7 Saturday; a
        // value above 7 throws.
        return new DateFormatSymbols(Locale.CANADA_FRENCH).getWeekdays()[dayOfWeek];
    }

    private static String format(Calendar date, String pattern) {
        if (date == null) {
            return ""; //$NON-NLS-1$
        }
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        // Formats in the calendar's own zone, so the text matches the fields its get() returns.
        df.setTimeZone(date.getTimeZone());
        return df.format(date.getTime());
    }

    private static Calendar parse(String text, String pattern) {
        // A text that differs in length from the pattern after trimming, such as one with a
        // one-digit month, is rejected before parsing.
        if (text == null || text.trim().length() != pattern.length()) {
            return null;
        }
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        // Non-lenient parsing turns a month 13, or a day past the month's end, into a
        // ParseException and so null, instead of rolling over.
        df.setLenient(false);
        try {
            Calendar date = Calendar.getInstance();
            date.setTime(df.parse(text.trim()));
            return date;
        } catch (ParseException e) {
            return null;
        }
    }
}
