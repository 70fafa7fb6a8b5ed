package ca.ralvivio.fmedx.listeners;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 
 * 	  Ce listener peut être apppliqué aux Text pour empêcher la saisie de valeur autre que des numériques
 * 
 */
public class NumberListener implements Listener {
	private static final NumberListener instance = new NumberListener();
	public static Listener getInstance() {
		return instance;
	}
	public static Listener getListener() {
		return instance;
	}
	public void handleEvent(Event e) {
		// Blank text, such as a deletion, always passes. Non-blank text is checked on its own, so
		// a lone "." or "-" typed as one key is rejected.
		if (StringUtils.isNotBlank(e.text) && !NumberUtils.isNumber(e.text)) {  // a character is entered
			if (e.keyCode==SWT.BS || e.keyCode==SWT.DEL) {
				return;
			} else {
				e.doit = false;
			}

		}
	}
}
