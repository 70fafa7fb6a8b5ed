/*
 * Upper-cases the text about to be inserted and, unlike UcaseListener, replaces no accents; both
 * accessors return one shared instance.
 */
package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class UcaseVerifyListener implements VerifyListener {
	private static final VerifyListener instance = new UcaseVerifyListener();
	public void verifyText(VerifyEvent e) {
		e.text = e.text.toUpperCase();
	}
	public static VerifyListener getInstance() {
		return instance;
	}
	public static VerifyListener getListener() {
		return instance;
	}

}
