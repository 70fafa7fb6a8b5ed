/*
 * Builds a MyMaskedText for a form: without a toolkit it gets a plain border, with one it takes
 * the toolkit's border style, and its inner myText is then adapted to the toolkit.
 */
package ca.ralvivio.controls.form;

import ca.ralvivio.ofys.ui.controls.MyMaskedText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A masked text of a form: with a toolkit, the Text gets the toolkit's border and colours.
 */
public class FormMaskedText extends MyMaskedText {

	/**
	 * @param toolkit
	 *            the form's toolkit, null for a plain bordered Text
	 */
	public FormMaskedText(Composite parent, FormToolkit toolkit, String mask, int validType, int caseType) {
		super(parent, toolkit == null ? SWT.BORDER : toolkit.getBorderStyle(), mask, validType, caseType);
		if (toolkit != null) {
			toolkit.adapt(myText, true, true);
		}
	}
}
