/*
 * Opens a CalendarDialog on a date Text, seeded with its current text, and when the dialog returns
 * code 0 writes the chosen year, month and day back as text via Vfp.dtoc. mouseDoubleClick serves
 * the MouseListener path; handleEvent repeats the same steps for an untyped SWT Event and acts
 * only on MouseDoubleClick. handleEvent is not part of the MouseListener interface.
 */
package ca.ralvivio.fmedx.listeners.date;

import ca.ralvivio.util.CalendarDialog;
import ca.ralvivio.util.Vfp;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

public class DateMouseListener implements MouseListener {

	private static final MouseListener instance = new DateMouseListener();

	public static MouseListener getInstance() {
		return instance;
	}

	public static MouseListener getListener() {
		return instance;
	}

	public void mouseDoubleClick(MouseEvent me) {

		Calendar calMod;
		String newDate;
		CalendarDialog cal;

		cal = new CalendarDialog((Text)me.getSource(), ((Text)me.getSource()).getText());
		cal.open();

		// Any return code other than 0 leaves the field text unchanged.
		if (cal.getReturnCode() == 0) {
			// Starts from the current time; set changes only year, month and day, and Calendar.set
			// counts months from 0.
			calMod = Calendar.getInstance();
			calMod.set(cal.getCal().getYear(), cal.getCal().getMonth(), cal
					.getCal().getDay());

			newDate = Vfp.dtoc(calMod);

			((Text)me.getSource()).setText(newDate);
		}
		cal = null;

	}

	/**
	 * Presses and releases are ignored; only double-clicks open the dialog.
	 */
	public void mouseDown(MouseEvent arg0) {
	}

	public void mouseUp(MouseEvent arg0) {
	}

	public void handleEvent(Event e) {

		if (e.type == SWT.MouseDoubleClick) {
			
			Calendar calMod;
			String newDate;
			CalendarDialog cal;
			Text text = (Text)e.widget;
	
			cal = new CalendarDialog(text, text.getText());
			cal.open();

			if (cal.getReturnCode() == 0) {
				calMod = Calendar.getInstance();
				calMod.set(cal.getCal().getYear(), cal.getCal().getMonth(), cal
						.getCal().getDay());

				newDate = Vfp.dtoc(calMod);

				text.setText(newDate);
			}
			cal = null;
			
		}
		

	}

}
