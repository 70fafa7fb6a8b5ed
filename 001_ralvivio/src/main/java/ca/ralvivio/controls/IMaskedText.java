package ca.ralvivio.controls;

import org.eclipse.swt.widgets.Text;

/**
 * A field built around an SWT Text (masked text, date, amount).
 */
public interface IMaskedText {

	/** The inner Text, for listeners and for the editable and enabled states. */
	Text getMyText();

	/** Puts a value into the field. */
	void setText(String text);
}
