/*
 * Creates one Label in the parent: through the form toolkit when one is given, so that it takes
 * the form's look, or else as a plain Label. getControl and setLayoutData give the parent's layout
 * access to it.
 */
package ca.ralvivio.ofys.ui.controls.form;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A label of a form, made by the toolkit when there is one.
 */
public class MyLabel {

	private final Label label;

	/**
	 * @param toolkit
	 *            the form's toolkit, null for a plain Label
	 */
	public MyLabel(Composite parent, String text, int style, FormToolkit toolkit) {
		if (toolkit != null) {
			label = toolkit.createLabel(parent, text, style);
		} else {
			label = new Label(parent, style);
			label.setText(text);
		}
	}

	public Control getControl() {
		return label;
	}

	public void setLayoutData(Object layoutData) {
		label.setLayoutData(layoutData);
	}
}
