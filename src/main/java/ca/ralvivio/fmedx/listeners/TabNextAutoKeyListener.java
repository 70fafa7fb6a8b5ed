/*
 * Turns a typed "+" into a forward and a "-" into a backward tab request, and cancels the
 * character.
 */
package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

public class TabNextAutoKeyListener implements KeyListener {
	private static final KeyListener instance = new TabNextAutoKeyListener();
	public void keyPressed(KeyEvent fe) {
		Text t = (Text)fe.getSource();
		if (fe.character=='+') {
			Event e = new Event();
			e.keyCode = SWT.TAB;
			fe.doit = false;
			// Only notifies the field's Traverse listeners with a TAB key code; focus moves only
			// if one of them acts on it.
			t.notifyListeners(SWT.Traverse, e);
		} else if (fe.character=='-') {
			Event e = new Event();
			e.keyCode = SWT.TAB;
			// This detail marks the request as backward, while the forward event leaves detail at
			// zero.
			e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
			fe.doit = false;
			t.notifyListeners(SWT.Traverse, e);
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
	
}
