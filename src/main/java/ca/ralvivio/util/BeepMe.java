/*
 * Sounds one system beep through the default Display, scheduled on its timer 20 ms after
 * construction.
 */
package ca.ralvivio.util;

import org.eclipse.swt.widgets.Display;

public class BeepMe {

	public BeepMe() {
		// Jouer le "beep" dans un Timer
		Display.getDefault().timerExec(20, new Runnable() {
			@Override
			public void run() {
				Display.getDefault().beep();
			}
		});
	}
}
