/*
 * Holds one calendar day as year, month, day and its count of days from 1970-01-01, all taken once
 * from a java.time.LocalDate in the private constructor. Factories build it from day-month-year, a
 * Calendar, a day count or the current day. Arithmetic goes back to java.time through toJava and
 * returns a new instance, so an instance never changes. Comparisons, equals and hashCode use the
 * day count only, so the same day built by different factories compares equal.
 */
package ca.ralvivio.util1.date;

import java.io.Serializable;
import java.time.DateTimeException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A day without time or time zone. The fields are public and fixed: year, month (1 to 12), day,
 * and dayFrom1970, the number of days since 1970-01-01, handy to compare two dates.
 */
public final class LocalDate implements IPartialDate, Serializable {

	private static final long serialVersionUID = 1L;

	public final int year;
	public final int month;
	public final int day;
	/**
	 * The single value that before, after, equals and hashCode read; 1970-01-02 gives 1, and days
	 * before 1970 are negative.
	 */
	public final int dayFrom1970;

	private LocalDate(java.time.LocalDate d) {
		year = d.getYear();
		month = d.getMonthValue();
		day = d.getDayOfMonth();
		dayFrom1970 = (int) d.toEpochDay();
	}

	public static LocalDate today() {
		return new LocalDate(java.time.LocalDate.now());
	}

	/**
	 * Day first: from(30, 5, 2015) is May 30, 2015.
	 * 
	 * @throws IllegalArgumentException for a date that does not exist (February 30...).
	 */
	public static LocalDate from(int day, int month, int year) {
		try {
			return new LocalDate(java.time.LocalDate.of(year, month, day));
		} catch (DateTimeException e) {
			// The java.time error is rethrown as IllegalArgumentException, keeping its message and
			// cause, so callers of from and withDay catch a single exception type.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** The day of the Calendar; null for null. */
	public static LocalDate fromCalendar(Calendar c) {
		if (c == null)
			return null;
		// Calendar.MONTH counts from 0, so January (0) becomes 1 here; toCalendar subtracts the 1
		// again.
		return from(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
	}

	public static LocalDate fromDayFrom1970(long days) {
		return new LocalDate(java.time.LocalDate.ofEpochDay(days));
	}

	/** The day at midnight, in the default time zone. */
	public Calendar toCalendar() {
		// Day, month and year go back into a new GregorianCalendar, so the result carries no time
		// of day from any Calendar the date came from.
		return new GregorianCalendar(year, month - 1, day);
	}

	public boolean isComplete() {
		return true;
	}

	/** The last day of the month (28 to 31). */
	public int getMonthEnd() {
		return toJava().lengthOfMonth();
	}

	public LocalDate plusDay(int n) {
		return new LocalDate(toJava().plusDays(n));
	}

	/** n months later; the day becomes the month's last when the month is shorter. */
	public LocalDate plusMonth(int n) {
		// java.time clamps the day: January 31, 2024 plus one month gives February 29, 2024.
		return new LocalDate(toJava().plusMonths(n));
	}

	/** The same month with another day. @throws IllegalArgumentException when it does not exist. */
	public LocalDate withDay(int d) {
		return from(d, month, year);
	}

	public boolean before(LocalDate other) {
		return dayFrom1970 < other.dayFrom1970;
	}

	public boolean after(LocalDate other) {
		return dayFrom1970 > other.dayFrom1970;
	}

	public boolean beforeOrEquals(LocalDate other) {
		return dayFrom1970 <= other.dayFrom1970;
	}

	public boolean afterOrEquals(LocalDate other) {
		return dayFrom1970 >= other.dayFrom1970;
	}

	@Override
	public boolean equals(Object o) {
		// Year, month and day all follow from dayFrom1970, so comparing that one field is enough.
		return o instanceof LocalDate && ((LocalDate) o).dayFrom1970 == dayFrom1970;
	}

	@Override
	public int hashCode() {
		return dayFrom1970;
	}

	/**
	 * Rebuilds the java.time date from the day count; getMonthEnd, plusDay and plusMonth all go
	 * through it.
	 */
	private java.time.LocalDate toJava() {
		return java.time.LocalDate.ofEpochDay(dayFrom1970);
	}
}
