package ca.ralvivio.controls;

import ca.ralvivio.control.IText;

import org.eclipse.swt.widgets.Text;

/**
 * A field built around an SWT Text (masked text, date, amount); its value is read and written as
 * an IText's.
 */
public interface IMaskedText extends IText {

	/** The inner Text, for listeners and for the editable and enabled states. */
	Text getMyText();

	/** Puts a value into the field. */
	void setText(String text);
}
