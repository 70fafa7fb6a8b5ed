/*
 * Builds an SWT month grid inside CalendarDialog. The first row holds year and month arrows around
 * the month name, the second holds French-Canadian weekday names, and 42 toggle buttons follow.
 * The fields year, month and day hold the shown date: arrows change year and month and then redraw
 * through updateDate, while a day button stores its number and calls the dialog's okPressed. The
 * caller sets the fields and must call updateDate before the grid shows anything, because the
 * constructor leaves the label and day buttons blank.
 */
package ca.ralvivio.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A month grid of CalendarDialog: year and month buttons, then the days. Choosing a day closes
 * the dialog with OK; getYear, getMonth (from 0, as in Calendar) and getDay then give the date,
 * also after the widget is disposed.
 */
public class TCalendar extends Composite {

	private static final Locale LOCALE = Locale.CANADA_FRENCH;

	private final CalendarDialog dialog;
	private final Label lblMonth;
	/**
	 * Six weeks of seven cells is enough for any month: a 31-day month starting on Saturday needs
	 * offset 6 plus 31, which is 37 cells.
	 */
	private final Button[] btnDays = new Button[42];

	private int day = 1;
	private int month = 0;
	/**
	 * Until the setters are called, the date is 1 January of the current year.
	 */
	private int year = Calendar.getInstance().get(Calendar.YEAR);

	public TCalendar(Composite parent, CalendarDialog dialog, int style) {
		super(parent, style);
		this.dialog = dialog;
		// Seven equal columns: the top row fills 1+1+3+1+1 = 7 cells, with the month label
		// spanning three.
		setLayout(new GridLayout(7, true));

		newMoveButton("<<", Calendar.YEAR, -1);
		newMoveButton("<", Calendar.MONTH, -1);
		lblMonth = new Label(this, SWT.CENTER);
		lblMonth.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		newMoveButton(">", Calendar.MONTH, 1);
		newMoveButton(">>", Calendar.YEAR, 1);

		String[] weekdays = new DateFormatSymbols(LOCALE).getShortWeekdays();
		// Calendar.SUNDAY (1) to SATURDAY (7) index getShortWeekdays directly, since its element 0
		// is empty. The header starts on Sunday to match the offset used in updateDate.
		for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
			Label lbl = new Label(this, SWT.CENTER);
			lbl.setText(weekdays[i]);
			lbl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}

		for (int i = 0; i < btnDays.length; i++) {
			// Toggle buttons so the chosen day shows pressed; updateDate sets each button's
			// selection.
			btnDays[i] = new Button(this, SWT.TOGGLE);
			btnDays[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			btnDays[i].addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Only visible buttons can be clicked, and updateDate gives each of them its
					// day number as text.
					setDay(Integer.parseInt(((Button) e.widget).getText()));
					// setDay runs first, so the day is already stored when the dialog reads
					// getDay.
					TCalendar.this.dialog.okPressed();
				}
			});
		}
	}

	private void newMoveButton(String text, final int field, final int amount) {
		Button btn = new Button(this, SWT.PUSH);
		btn.setText(text);
		btn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Starting from day 1 keeps the move inside the target month whatever the current
				// day. add carries into the year: from month 0 with amount -1, the result is month
				// 11 of the previous year. The day itself is clamped later by updateDate.
				Calendar c = new GregorianCalendar(year, month, 1);
				c.add(field, amount);
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				updateDate();
			}
		});
	}

	/**
	 * Shows the month of the current year and month, the current day selected. A day past the
	 * end of the month becomes its last day.
	 */
	public void updateDate() {
		Calendar first = new GregorianCalendar(year, month, 1);
		int nbDays = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		// A day past the month's end becomes its last day (31 in a 30-day month gives 30), and 0
		// or a negative day becomes 1.
		day = Math.min(Math.max(day, 1), nbDays);
		lblMonth.setText(new SimpleDateFormat("MMMM yyyy", LOCALE).format(first.getTime()));
		// offset is the number of blank cells before day 1. A month starting on a Wednesday
		// (DAY_OF_WEEK 4) has offset 3, so cell 3 shows 1.
		int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		for (int i = 0; i < btnDays.length; i++) {
			int d = i - offset + 1;
			boolean inMonth = d >= 1 && d <= nbDays;
			btnDays[i].setText(inMonth ? String.valueOf(d) : "");
			btnDays[i].setVisible(inMonth);
			// Because day has just been clamped to the month, the selected cell is always a
			// visible one.
			btnDays[i].setSelection(d == day);
		}
		// Hidden buttons keep their cells, since their GridData does not exclude them, so the grid
		// stays six rows high. layout(true) refreshes the sizes after the label text changes.
		layout(true);
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		// The setters store values unchecked. updateDate clamps the day, but an out-of-range month
		// is only rolled for display by the lenient calendar; getMonth returns it unchanged until
		// an arrow button normalises it.
		this.day = day;
	}

	/** From 0 (January), as in Calendar. */
	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
