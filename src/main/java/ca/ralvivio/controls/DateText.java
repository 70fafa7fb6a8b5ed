/*
 * Holds one mutable static string shared by every caller; nothing here sets or checks it.
 */
package ca.ralvivio.controls;

/**
 * The default date "yyyyMMdd" chosen in the defaults box of the d.p. editors, that the editors
 * put into their default date field.
 */
public class DateText {

	public static String defaultDate;

	private DateText() {
	}
}
