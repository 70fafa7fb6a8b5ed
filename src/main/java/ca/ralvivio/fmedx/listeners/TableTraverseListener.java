/*
 * Keeps the Up and Down arrows inside a table instead of letting them traverse; TAB and other keys
 * pass unchanged.
 */
package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Table;

public class TableTraverseListener implements TraverseListener {
	private static final TraverseListener instance = new TableTraverseListener();
	
	/**
	 * @return the instance
	 */
	public static TraverseListener getInstance() {
		return instance;
	}
	
	public void keyTraversed(TraverseEvent te) {
		if (te.keyCode == SWT.ARROW_UP) {
			// Setting doit to false cancels the traversal, so the key reaches the table as a
			// keystroke, and showSelection then scrolls the selected row into view.
			te.doit = false;
			((Table)te.widget).showSelection();
			return;
		}
		if (te.keyCode == SWT.ARROW_DOWN) {
			te.doit = false;
			((Table)te.widget).showSelection();
			return;
		}
		if (te.keyCode == SWT.TAB) {
			// The event is left as it came, so TAB traversal goes ahead.
			int stateMask = te.stateMask;
		}
	}
	/**
	 * @return the instance
	 */
	public static TraverseListener getListener() {
		return instance;
	}
	
}
