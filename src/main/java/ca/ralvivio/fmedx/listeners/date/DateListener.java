/*
 * Handles key events on a date Text, building dates from typed digits and dashes and turning
 * letter keys into shortcuts that move a shared Calendar. A digit or dash goes through, except
 * that eight digits without dashes are rewritten as a dashed date when Vfp.isDate accepts them.
 * Other keys start from the field's date, or from c when the field holds no valid date, adjust c,
 * write it back with Vfp.dtoc and cancel the key. After a handled key the tooltip shows
 * StrUtil.jrsStr of the weekday and dateIdem keeps c for the "I" shortcut.
 */
package ca.ralvivio.fmedx.listeners.date;

import ca.ralvivio.ofys.ui.controls.DateText;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class DateListener implements Listener {

	static boolean lDone = false;

	static Calendar c = Calendar.getInstance();

	private static final DateListener instance = new DateListener();

	static Calendar dateIdem = Calendar.getInstance();
	static final Date TODAY = new Date();

	static Pattern patNUMBER = Pattern.compile("[0-9]");

	public void handleEvent(Event e) {

		// Keys that produce no character are ignored entirely.
		if ( e.character == 0 ) {
			return;
		}

		// Delete and backspace pass through without touching c or the tooltip.
		if (e.keyCode == SWT.DEL || e.keyCode == SWT.BS) {
			return;
		}

		Text text = (Text) e.widget;

		if (patNUMBER.matcher(e.text).matches() || e.text.equals("-")) { //$NON-NLS-1$

			// The new character is treated as appended at the end, wherever the caret is.
			String t = text.getText() + e.text;
			// eight digits typed without separators: format as yyyy-mm-dd
			if ( t.indexOf("-") == -1 && t.length() == 8 ) { //$NON-NLS-1$
				// Digits abcdefgh become abcd-ef-gh.
				t = t.substring(0, 4)+"-"+t.substring(4, 6)+"-"+t.substring(6, 8); //$NON-NLS-1$ //$NON-NLS-2$
				if (Vfp.isDate(t, true)) {
					text.setText(t);
					// Cancelled so the typed digit is not added again after setText.
					e.doit = false;
				}
			}
			
			if (Vfp.isDate(t, true)) {
				c = Vfp.ctod(t);
			} else {
				text.setToolTipText(""); //$NON-NLS-1$
			}
			
		} else {
			
			String t = text.getText();
			
			if (!Vfp.isDate(t, true)) {
				t = Vfp.dtoc(c);
			}
			boolean keepText = false;
			
			// Enter is swallowed and returns before the tooltip and dateIdem update.
			if (e.keyCode == SWT.CR) {
				e.doit = false;
				return;
			}
			
			// TODAY is the instant captured when the class was initialized.
			if (e.text.toUpperCase().equals("T")) { //$NON-NLS-1$
				c.setTime(TODAY);
			} else if (e.text.toUpperCase().equals("D")) { //$NON-NLS-1$
				c = DateText.defaultDate.toCalendar();
			} else if (e.text.toUpperCase().equals("X")) { //$NON-NLS-1$
				c = Vfp.ctod(t);
				c.add(Calendar.DATE, 1);
			} else if (e.text.toUpperCase().equals("Z")) { //$NON-NLS-1$
				c = Vfp.ctod(t);
				c.add(Calendar.DATE, -1);
			} else if (e.text.toUpperCase().equals("S")) { //$NON-NLS-1$
				c = Vfp.ctod(t);
				c.add(Calendar.DATE, 7);
			} else if (e.text.toUpperCase().equals("A")) { //$NON-NLS-1$
				c = Vfp.ctod(t);
				c.add(Calendar.DATE, -7);
			} else if (e.text.toUpperCase().equals("W")) { //$NON-NLS-1$
				c = Vfp.ctod(t);
				c.add(Calendar.MONTH, 1);
			} else if (e.text.toUpperCase().equals("Q")) { //$NON-NLS-1$
				c = Vfp.ctod(t);
				c.add(Calendar.MONTH, -1);
			} else if (e.text.toUpperCase().equals("M")) { //$NON-NLS-1$
				c = Vfp.ctod(t);
				c.set(Calendar.DATE, 1);
			} else if (e.text.toUpperCase().equals("H")) { //$NON-NLS-1$
				c = Vfp.ctod(t);
				// getActualMaximum gives the month's length, so a 30-day month ends on day 30.
				c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
			} else if (e.text.toUpperCase().equals("I")) { //$NON-NLS-1$
				c = dateIdem;
			} else {
				keepText = false;
				e.doit = false;
				return;
			}

			if (!keepText) {
				e.doit = false;
				text.setText(Vfp.dtoc(c));
			}
		}

		String ttt = StrUtil.jrsStr(c.get(Calendar.DAY_OF_WEEK));
		text.setToolTipText(ttt);
		dateIdem = c;
	}

	/**
	 * Both getters return the same shared instance.
	 */
	public static Listener getListener() {
		return instance;
	}

	public static Listener getInstance() {
		return instance;
	}

}
