/*
 * On a mouse press, sets "hasfocus" to true on the control; unlike CheckMouseTrackListener,
 * nothing here clears it.
 */
package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;

public class MyMouseListener implements MouseListener {

	public void mouseDoubleClick(MouseEvent e) {
		
	}

	public void mouseDown(MouseEvent e) {
		((Control)e.getSource()).setData("hasfocus",new Boolean(true)); //$NON-NLS-1$
	}

	public void mouseUp(MouseEvent e) {
	}

}
