/*
 * Flashes a control red. On construction it schedules three display timers: red background after 1
 * ms, a beep after 100 ms, and a white background after timeRedMs. A null or disposed control gets
 * no timers.
 */
package ca.ralvivio.util;

import ca.ralvivio.dossier.lib.LibPlugin;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class SetColorRedTimer {
  
  public SetColorRedTimer (Control c, int timeRedMs) {
    final int timeRed = timeRedMs;
    if (c != null && !c.isDisposed()) {
      c.getDisplay().timerExec(1, new Runnable() {
        public void run() {
          c.setBackground(LibPlugin.red);
        }
      });
      c.getDisplay().timerExec(100, new Runnable() {
        public void run() {
          Display.getDefault().beep();
        }
      });
      c.getDisplay().timerExec(timeRed, new Runnable() {
        public void run() {
          c.setBackground(LibPlugin.white);
        }
      });
    }
  }
}
