/*
 * Decides whether a LocalDate falls between two optional end dates, counting the ends only in a
 * CLOSED range.
 */
package ca.ralvivio.util1.date;

import ca.ralvivio.util1.RangeNotation;

/**
 * The days from one date to another. A null end leaves that side open.
 */
public class LocalDateRange {

	private final LocalDate from;
	private final LocalDate to;
	private final RangeNotation notation;

	public LocalDateRange(LocalDate from, LocalDate to, RangeNotation notation) {
		this.from = from;
		this.to = to;
		this.notation = notation;
	}

	/** Whether the date lies in the range; the ends count only in a CLOSED range. */
	public boolean contains(LocalDate date) {
		// From May 1 to May 31: CLOSED contains May 31, OPEN does not. A null notation is not
		// CLOSED, so it takes the open test below.
		if (notation == RangeNotation.CLOSED)
			return (from == null || date.afterOrEquals(from)) && (to == null || date.beforeOrEquals(to));
		return (from == null || date.after(from)) && (to == null || date.before(to));
	}
}
