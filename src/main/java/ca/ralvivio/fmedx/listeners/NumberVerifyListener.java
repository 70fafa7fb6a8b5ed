package ca.ralvivio.fmedx.listeners;

import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * 
 * 	  Ce listener peut être apppliqué aux Text pour empêcher la saisie de valeur autre que des numériques
 * 
 */
public class NumberVerifyListener implements VerifyListener {
	private static final NumberVerifyListener instance = new NumberVerifyListener();
	public void verifyText(VerifyEvent e) {
		// Unlike NumberListener, a lone "." is allowed so decimals can be typed one key at a time.
		// Blank text, Backspace and Delete also pass.
		if (!NumberUtils.isNumber(e.text) && !e.text.equals(".") && e.keyCode !=SWT.BS && e.keyCode != SWT.DEL && !e.text.trim().equals("")) {
			e.doit = false;
		}
	}
	public static VerifyListener getInstance() {
		return instance;
	}
	public static VerifyListener getListener() {
		return instance;
	}
}
