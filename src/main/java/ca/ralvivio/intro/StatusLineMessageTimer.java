/*
 * Shows a status-line message and schedules its removal on the display thread. A static counter
 * keeps an older timer from clearing a newer message.
 */
package ca.ralvivio.intro;

import ca.ralvivio.dossier.lib.LibPlugin;

import org.eclipse.swt.widgets.Display;

/**
 * Shows a message on the status line of the window and clears it after durationMs, unless a
 * later StatusLineMessageTimer has put its own message there. To be made on the display thread.
 */
public class StatusLineMessageTimer {

    /** Counts the timers made; a timer clears the line only if it is still the last one. */
    private static int last;

    public StatusLineMessageTimer(String message, int durationMs) {
        final int mine = ++last;
        LibPlugin.getStatusLineManager().setMessage(message);
        Display.getDefault().timerExec(durationMs, new Runnable() {
            public void run() {
                // Example: timer 1 is made, then timer 2 before timer 1's delay ends. Timer 1 sees
                // last at 2 and leaves the line alone; timer 2 clears it.
                if (mine == last) {
                    LibPlugin.getStatusLineManager().setMessage(""); //$NON-NLS-1$
                }
            }
        });
    }
}
