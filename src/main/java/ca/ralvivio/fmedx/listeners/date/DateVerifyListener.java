/*
 * Builds one VerifyListener for date Text fields lazily: the first getListener call runs the
 * private constructor, which creates the anonymous listener and sets lDone. The listener handles
 * only insertions, lets digits and dashes through while tracking a valid date in c, and turns
 * other inserted characters into shortcuts that move c and rewrite the field. lSetting marks the
 * listener's own setText calls so the Verify events they raise are ignored. c, dateIdem and the
 * listener are static, shared by every field that uses it.
 */
package ca.ralvivio.fmedx.listeners.date;

import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

public class DateVerifyListener {
	static boolean lDone = false;

	static boolean lSetting = false;

	static Calendar c = Calendar.getInstance();

	static VerifyListener dateListener;

	static Calendar dateIdem = Calendar.getInstance();
	static final Date TODAY = new Date();

	static Pattern patNUMBER = Pattern.compile("[0-9]");
	
	private DateVerifyListener() {
		dateListener = new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				// Text set by this listener itself passes without checks.
				if (lSetting)
					return;

				// Replacing or deleting a range, such as start 3 and end 5, passes untouched; only
				// insertions with start equal to end are handled.
				if (event.start - event.end != 0)
					return;

				if (patNUMBER.matcher(event.text).matches() || event.text.equals("-")) {
					
					// The inserted text is treated as appended at the end, wherever the caret is.
					String t = (((Text) event.getSource()).getText() + event.text);
					if (Vfp.isDate(t, true)) {
						c = Vfp.ctod(t);
					} else {
						((Text) event.getSource()).setToolTipText("");
					}
					
				} else {

					String t = ((Text) event.getSource()).getText();
					boolean keepText = false;

					// A field without a valid date falls back to the last tracked date in c.
					if (!Vfp.isDate(t, true)) {
						t = Vfp.dtoc(c);
					}

					// A non-digit character is never inserted itself.
					event.doit = false;
					
					// F9 and Enter skip the shortcuts, so the field is rewritten with c unchanged.
					if (event.keyCode != SWT.F9 && event.keyCode != SWT.CR) {
						if (event.text.toUpperCase().equals("T")) {
							c.setTime(TODAY);
						} else if (event.text.toUpperCase().equals("X")) {
							c = Vfp.ctod(t);
							c.add(Calendar.DATE, 1);
						} else if (event.text.toUpperCase().equals("Z")) {
							c = Vfp.ctod(t);
							c.add(Calendar.DATE, -1);
						} else if (event.text.toUpperCase().equals("S")) {
							c = Vfp.ctod(t);
							c.add(Calendar.DATE, 7);
						} else if (event.text.toUpperCase().equals("A")) {
							c = Vfp.ctod(t);
							c.add(Calendar.DATE, -7);
						} else if (event.text.toUpperCase().equals("W")) {
							c = Vfp.ctod(t);
							c.add(Calendar.MONTH, 1);
						} else if (event.text.toUpperCase().equals("Q")) {
							c = Vfp.ctod(t);
							c.add(Calendar.MONTH, -1);
						} else if (event.text.toUpperCase().equals("M")) {
							c = Vfp.ctod(t);
							c.set(Calendar.DATE, 1);
						} else if (event.text.toUpperCase().equals("H")) {
							c = Vfp.ctod(t);
							c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
						} else if (event.text.toUpperCase().equals("I")) {
							c = dateIdem;
						} else {
							// An unknown character leaves the field text as it was.
							keepText = true;
						}
					} else {
						event.doit = false;
					}

					if (!keepText) {
						// Both setText calls raise Verify events that lSetting lets pass; finally
						// clears it even if setText throws.
						lSetting = true;
						try {
							((Text) event.getSource()).setText("");
							((Text) event.getSource()).setText(Vfp.dtoc(c));
						} finally {
							lSetting = false;
						}
					}
				}
				
				// Runs for digit insertions too, so the tooltip and dateIdem follow each valid
				// date typed.
				String ttt = StrUtil.jrsStr(c.get(Calendar.DAY_OF_WEEK));
				((Text) event.getSource()).setToolTipText(ttt);
				dateIdem = c;
			}
		};
		lDone = true;
	}

	public static VerifyListener getListener() {
		if (lDone) {
			return dateListener;
		}
		// Called only for the constructor's side effect; the new instance itself is discarded.
		new DateVerifyListener();
		return dateListener;
	}
}
