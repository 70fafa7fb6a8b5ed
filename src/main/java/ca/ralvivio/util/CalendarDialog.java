/*
 * Dialog that holds a day, a zero-based month and a year, then shows them in a TCalendar built in
 * createContents. The constructors seed the three values from today, from explicit numbers, from a
 * Calendar or from a date string; the getters expose them afterwards.
 */
package ca.ralvivio.util;

import java.util.Calendar;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CalendarDialog extends TitleAreaDialog {

	private int jour = 1;
	/**
	 * Zero-based as in Calendar.MONTH, so callers of the int constructor must pass it that way.
	 */
	private int mois = 0;
	private int an = Calendar.getInstance().get(Calendar.YEAR);

	private TCalendar cal;

	// Date du jour
	public CalendarDialog(Shell shell) {
		super(shell);
		final Calendar calDate = Calendar.getInstance();
		jour = calDate.get(Calendar.DAY_OF_MONTH);
		mois = calDate.get(Calendar.MONTH);
		an = calDate.get(Calendar.YEAR);
	}

	// Date par defaut
	public CalendarDialog(Shell shell, int defaultJour, int defaultMois, int defaultAn) {
		super(shell);
		jour = defaultJour;
		mois = defaultMois;
		an = defaultAn;
	}

	public CalendarDialog(Shell shell, Calendar calDate) {
		super(shell);
		jour = calDate.get(Calendar.DAY_OF_MONTH);
		mois = calDate.get(Calendar.MONTH);
		an = calDate.get(Calendar.YEAR);
	}

	/**
	 * Uses the Text's shell as the parent; the Text itself is not kept.
	 */
	public CalendarDialog(Text text, String str_date) {
		super(text.getShell());
		this.validStrDate(str_date);
	}

	public CalendarDialog(Shell shell, String str_date) {
		super(shell);
		this.validStrDate(str_date);
	}

	/**
	 * A string failing Vfp.isDate falls back to today's date instead of keeping the previous
	 * values.
	 */
	public final void validStrDate(String str_date) {
		final Calendar calDate;
		if (Vfp.isDate(str_date, true)) {
			calDate = Vfp.ctod(str_date);
		} else {
			calDate = Calendar.getInstance();
		}
		jour = calDate.get(Calendar.DAY_OF_MONTH);
		mois = calDate.get(Calendar.MONTH);
		an = calDate.get(Calendar.YEAR);
	}

	@Override
	public final Control createContents(Composite parent) {

		// This does not call super, so the TitleAreaDialog title area and button bar are not built
		// and the TCalendar is the whole content. The TCalendar also receives this dialog, and cal
		// stays null until this method runs.
		cal = new TCalendar(parent, this, SWT.NONE);
		cal.setDay(jour);
		cal.setMonth(mois);
		cal.setYear(an);

		final GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 2;
		cal.setLayoutData(gridData);
		// Called only after day, month and year have all been set.
		cal.updateDate();

		return cal;
	}

	/**
	 * Widened to public so code outside the dialog can trigger it; the behaviour is the inherited
	 * one.
	 */
	@Override
	public final void okPressed() {
		super.okPressed();
	}

	@Override
	public final void cancelPressed() {
		super.cancelPressed();
	}

	public final int getAn() {
		return an;
	}

	public final TCalendar getCal() {
		return cal;
	}

	public final int getJour() {
		return jour;
	}

	public final int getMois() {
		return mois;
	}

	public final void setAn(int value) {
		an = value;
	}

	public final void setCal(TCalendar value) {
		cal = value;
	}

	public final void setJour(int value) {
		jour = value;
	}

	public final void setMois(int value) {
		mois = value;
	}

}
