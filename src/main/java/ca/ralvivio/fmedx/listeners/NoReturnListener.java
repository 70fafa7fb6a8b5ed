package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class NoReturnListener implements Listener {

	/**
	 * Un event listener pour prévenir la touche "Enter". Pour l'utiliser, ajouter un listener de type SWT.Traverse avec
	 * ce code
	 * <pre>
	 *                     control.addListener(SWT.Traverse, NoReturnListener.getInstance());
	 * </pre>
	 */
	private static final NoReturnListener instance = new NoReturnListener();
	/**
	 * Meant for SWT.Traverse. Cancelling Enter keeps it from traversing, for example from
	 * activating the default button. Every other key traverses normally.
	 */
	public void handleEvent(Event e) {
		switch (e.keyCode) {
		case SWT.CR :
			e.doit = false;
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
