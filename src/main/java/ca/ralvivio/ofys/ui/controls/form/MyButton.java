package ca.ralvivio.ofys.ui.controls.form;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A button of a form, made by the toolkit when there is one.
 */
public class MyButton {

	public Button myButton;

	/**
	 * @param toolkit
	 *            the form's toolkit, null for a plain Button
	 */
	public MyButton(Composite parent, String text, int style, FormToolkit toolkit) {
		if (toolkit != null) {
			myButton = toolkit.createButton(parent, text, style);
		} else {
			myButton = new Button(parent, style);
			myButton.setText(text);
		}
	}

	public Control getControl() {
		return myButton;
	}

	public void setLayoutData(Object layoutData) {
		myButton.setLayoutData(layoutData);
	}

	public void addSelectionListener(SelectionListener listener) {
		myButton.addSelectionListener(listener);
	}
}
