/*
 * Wraps a Calendar for one day, either today or a given date, and gives its fields, its Julian day
 * number and its parts as zero-padded text.
 */
package ca.ralvivio.util;

import java.time.LocalDate;
import java.time.temporal.JulianFields;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A day and its Julian day number, the count of days used to measure between two dates.
 */
public class JulianDay {

	private final Calendar cal;

	/** Today. */
	public JulianDay() {
		cal = Calendar.getInstance();
	}

	/** month from 0 (January) as in Calendar. */
	public JulianDay(int year, int month, int day) {
		// GregorianCalendar is lenient, so out-of-range values roll over: month 12 becomes January
		// of the following year.
		cal = new GregorianCalendar(year, month, day);
	}

	/** A Calendar field: get(Calendar.YEAR). */
	public int get(int field) {
		return cal.get(field);
	}

	/**
	 * Rebuilds a LocalDate from the year, the month plus 1 (Calendar counts from 0) and the day,
	 * so the time of day and the zone play no part. The difference between two results is the
	 * number of days between them: the last day of a year and the next 1 January differ by 1.
	 */
	public long getJDN() {
		return LocalDate.of(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH))
				.getLong(JulianFields.JULIAN_DAY);
	}

	/** One part of the date as text: 1 the year "yyyy", 2 the month "MM", 3 the day "dd". */
	public String getYMD(int part) {
		// Any part other than 1 or 2, such as 0 or 4, falls to the default and gives the day.
		switch (part) {
		case 1:
			return String.format("%04d", get(Calendar.YEAR));
		case 2:
			return String.format("%02d", get(Calendar.MONTH) + 1);
		default:
			return String.format("%02d", get(Calendar.DAY_OF_MONTH));
		}
	}
}
