/*
 * Lower-cases the text about to be inserted; getInstance and getListener return the same shared
 * instance.
 */
package ca.ralvivio.fmedx.listeners;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class LcaseVerifyListener implements VerifyListener {
private static final VerifyListener instance = new LcaseVerifyListener();

	public void verifyText(VerifyEvent e) {
		// Replacing e.text changes what gets inserted, so pasted text is lower-cased as well.
		e.text = e.text.toLowerCase();
	}

	public static VerifyListener getInstance() {
		return instance;
	}
	public static VerifyListener getListener() {
		return instance;
	}

}
