/*
 * Shared listener that sets doit to true for TAB, overriding an earlier listener that cleared it;
 * other key codes leave the event untouched.
 */
package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TraverseTabListener implements Listener {

	private static final TraverseTabListener instance = new TraverseTabListener();
	public void handleEvent(Event e) {
		switch (e.keyCode) {
		case SWT.TAB:
			e.doit = true;
			break;
		}
	}
	/**
	 * @return the instance
	 */
	public static Listener getInstance() {
		return instance;
	}
	/**
	 * @return the instance
	 */
	public static Listener getListener() {
		return instance;
	}

}
