/*
 * Marks an object as active in the shared static controlActif, then resets it to an empty string
 * after time_out ms through the Display timer.
 */
package ca.ralvivio.util;

import org.eclipse.swt.widgets.Display;

public class CounterTimer {

	public static Object controlActif = "";; //$NON-NLS-1$

	public CounterTimer(Object OBC, int time_out) {
		CounterTimer.controlActif = OBC;

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				CounterTimer.controlActif = ""; //$NON-NLS-1$
			}
		};

		// Lancer le timer
		Display.getDefault().timerExec(time_out, runnable);
	}

}
