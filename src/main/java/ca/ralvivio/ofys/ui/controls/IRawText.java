package ca.ralvivio.ofys.ui.controls;

/**
 * A field whose value, read and written, is the raw data: the characters typed, without the
 * separators of the mask ("ABCD12345678" for a field that shows "ABCD 1234 5678").
 */
public interface IRawText {

	/** The raw data. */
	String getText();

	/** Puts the raw data into the field, which shows it with its separators. */
	void setRawText(String rawText);
}
