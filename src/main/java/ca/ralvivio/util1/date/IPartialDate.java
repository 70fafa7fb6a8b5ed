package ca.ralvivio.util1.date;

/**
 * A date that may be typed only in part (a year, a year and a month...).
 */
public interface IPartialDate {

	/** True when year, month and day are all known. */
	boolean isComplete();
}
