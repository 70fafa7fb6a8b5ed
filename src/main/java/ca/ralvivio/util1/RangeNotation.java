/*
 * Tells LocalDateRange.contains whether the two end dates count as inside the range.
 */
package ca.ralvivio.util1;

/**
 * Whether the ends belong to a range: CLOSED [a, b], OPEN (a, b).
 */
public enum RangeNotation {
	CLOSED, OPEN
}
