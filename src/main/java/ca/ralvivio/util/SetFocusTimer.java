package ca.ralvivio.util;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class SetFocusTimer {

  public static Control control;
  /**
   * Static, so one flag covers every timer. When it is true, new timers do nothing and pending
   * ones skip forceFocus.
   */
  public static boolean doNotFire = false;

  public SetFocusTimer (Control c, int waitMs, boolean fire) {
    // This sets the shared flag for all later timers too, not only this one.
    doNotFire = fire;
    new SetFocusTimer(c, waitMs);
  }
  
  public SetFocusTimer (Control c, int waitMs) {
    if (doNotFire) {
      return; // Ne fait rien et permet d'aller directement à l'étape suivante (doit être en static).
    }
    control = c;
    final int timeToWait = waitMs;
    
    control.getDisplay().timerExec(timeToWait, new Runnable() {
      public void run() {
        if(! doNotFire && control != null && ! control.isDisposed()) {
          control.forceFocus();
        }
      }
    });
  }
  
  public static void setDoNotFire(boolean value) {
    doNotFire = value;
    
    // Enlever après quelque instant (oui un peu stupide mais fait le travail).
    if (! value) {
      // Clearing the flag also schedules a second clear 200 ms later.
      Display.getDefault().timerExec(200, new Runnable() {
        @Override
        public void run() {
          doNotFire = false;
        }
      });      
    }
  }  
}
