/*
 * Key listener for Text fields that cancels Enter, "+" and "-" and turns each into a focus move.
 */
package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

public class ListDataKeyListener implements KeyListener {
	private static final KeyListener instance = new ListDataKeyListener();
	public void keyPressed(KeyEvent fe) {
		Text t = (Text)fe.getSource();
		// Matches SWT.CR or the other listed key code; the Traverse listeners get an empty event,
		// with keyCode and detail at zero.
		if (fe.keyCode==SWT.CR || fe.keyCode==16777234) {
			fe.doit = false;
			((Text)fe.getSource()).notifyListeners(SWT.Traverse, new Event());
		} else if (fe.character=='+') {
			fe.doit = false;
			// Unlike the Enter branch, traverse moves focus itself to the next control in tab
			// order.
			t.traverse(SWT.TRAVERSE_TAB_NEXT);
		} else if (fe.character=='-') {
			fe.doit = false;
			t.traverse(SWT.TRAVERSE_TAB_PREVIOUS);
		}
	}
	public void keyReleased(KeyEvent ke) {
		
	}
	/**
	 * @return the instance
	 */
	public static KeyListener getInstance() {
		return instance;
	}
	/**
	 * @return the instance
	 */
	public static KeyListener getListener() {
		return instance;
	}
}
