/*
 * Upper-cases the text an event carries, then replaces certain single accented characters with a
 * plain capital.
 */
package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class UcaseListener implements Listener {
	// instance
	private static final UcaseListener instance = new UcaseListener();

	public void handleEvent(Event e) {
		// e.text must not be null, or this throws.
		e.text = e.text.toUpperCase();
		// accentuation
		if (e.text.equals("\ufffd") || e.text.equals("\ufffd") || e.text.equals("\ufffd") || e.text.equals("\ufffd") ) { //$NON-NLS-1$
			e.text = "E"; //$NON-NLS-1$
		} else
			if (e.text.equals("\ufffd") || e.text.equals("\ufffd") || e.text.equals("\ufffd")) {
				e.text = "A"; //$NON-NLS-1$
			} else
				if (e.text.equals("\ufffd") || e.text.equals("\ufffd")) {
					e.text = "I"; //$NON-NLS-1$
				} else
					if (e.text.equals("\ufffd") || e.text.equals("\ufffd")) {
						e.text = "O"; //$NON-NLS-1$
					} else
						if (e.text.equals("\ufffd") || e.text.equals("\ufffd")) {
							e.text = "U"; //$NON-NLS-1$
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
