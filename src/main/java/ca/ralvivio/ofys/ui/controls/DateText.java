/*
 * A date field built on a masked text with the mask 9999-99-99. The masked text holds only the
 * digits, which getText, getDate and setText convert to and from LocalDate. Its validity check
 * uses getDate and the notFutur flag. A key-down listener on the inner text turns letter keys into
 * date moves through letterPressed, which writes the result back with setDate.
 */
package ca.ralvivio.ofys.ui.controls;

import ca.ralvivio.util1.date.IPartialDate;
import ca.ralvivio.util1.date.LocalDate;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * A date field: a masked text "9999-99-99" (year, month, day). getText() gives the raw
 * "yyyyMMdd". A filled field that is not a date, or a date after today when notFutur is set, is
 * shown in red on focus out.
 * <p>
 * Letters typed without Ctrl or Alt move the date: T today, D the default date (defaultDate), X / Z one day later / earlier,
 * S / A nombreJourS_A days later / earlier (7 unless set), W / Q one month later / earlier, M the
 * first and H the last day of the month.
 */
public class DateText extends Composite implements IRawText {

	/**
	 * The default date of the claim screens, shared by all their date fields (key D).
	 */
	public static LocalDate defaultDate;

	/**
	 * The inner masked text; the composite's FillLayout makes it fill the whole field.
	 */
	protected final MyMaskedText text;

	private boolean notFutur = false;

	/**
	 * Starts at 7; the setter changes it for each field.
	 */
	private int nombreJourS_A = 7;

	public DateText(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		text = new MyMaskedText(this, style, "9999-99-99", MyMaskedText.VALID_FIELD_COMPLETE | MyMaskedText.VALID_CHECK, //$NON-NLS-1$
				MyMaskedText.CASE_NORMAL) {
			@Override
			public boolean isDataValid() {
				// Valid only when the field holds a full, real date and, with notFutur, one no
				// later than today.
				LocalDate d = getDate();
				return d != null && !(notFutur && d.after(LocalDate.today()));
			}
		};
		// the mask refuses the letters; they act when the key is pressed without Ctrl or Alt (at its
		// release, Ctrl may already be let go: Ctrl+S is the window's save)
		text.getMyText().addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				if (Character.isLetter(e.character) && (e.stateMask & (SWT.CTRL | SWT.ALT | SWT.COMMAND)) == 0) {
					// Upper-casing makes the keys work the same in either case.
					letterPressed(Character.toUpperCase(e.character));
				}
			}
		});
	}

	private void letterPressed(char key) {
		LocalDate d = getDate();
		// An empty or unfinished field moves from today, so X on an empty field gives tomorrow.
		if (d == null)
			d = LocalDate.today();
		switch (key) {
		case 'T':
			d = LocalDate.today();
			break;
		case 'D':
			// With no default date set, D leaves the field unchanged.
			if (defaultDate == null)
				return;
			d = defaultDate;
			break;
		case 'X':
			d = d.plusDay(1);
			break;
		case 'Z':
			d = d.plusDay(-1);
			break;
		case 'S':
			d = d.plusDay(nombreJourS_A);
			break;
		case 'A':
			d = d.plusDay(-nombreJourS_A);
			break;
		case 'W':
			d = d.plusMonth(1);
			break;
		case 'Q':
			d = d.plusMonth(-1);
			break;
		case 'M':
			d = d.withDay(1);
			break;
		case 'H':
			// Sets the day to the month's last day, as given by getMonthEnd.
			d = d.withDay(d.getMonthEnd());
			break;
		// Any other letter changes nothing.
		default:
			return;
		}
		setDate(d);
		// After the new date is written, the caret moves to the end of the text.
		text.getMyText().setSelection(text.getMyText().getText().length());
	}

	/** The raw date "yyyyMMdd" (as typed, so shorter while the field is not filled). */
	public String getText() {
		return text.getText();
	}

	public String getBdText() {
		return text.getBdText();
	}

	/** Takes "yyyyMMdd" or "yyyy-MM-dd"; null or "" clears the field. */
	public void setText(String date) {
		// All non-digits are dropped, so a dashed date and a raw one give the same eight digits.
		text.setText(date == null ? "" : date.replaceAll("[^0-9]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public void setRawText(String rawText) {
		setText(rawText);
	}

	public void clear() {
		setText(""); //$NON-NLS-1$
	}

	/** The date typed; null when the field is empty, not filled or not a date. */
	public LocalDate getDate() {
		String raw = getText();
		// Fewer than eight digits, such as 6 while typing, means no date.
		if (raw.length() != 8)
			return null;
		try {
			// Digits 0 to 4 are the year, 4 to 6 the month and 6 to 8 the day; LocalDate.from
			// takes them day first.
			return LocalDate.from(Integer.parseInt(raw.substring(6, 8)), Integer.parseInt(raw.substring(4, 6)),
					Integer.parseInt(raw.substring(0, 4)));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Null clears the field. */
	public void setDate(IPartialDate date) {
		// Only a LocalDate is written; any other IPartialDate, and null, clears the field.
		if (date instanceof LocalDate) {
			LocalDate d = (LocalDate) date;
			// Zero-padded to eight digits: year 5, month 3 and day 9 give 00050309.
			setText(String.format("%04d%02d%02d", d.year, d.month, d.day)); //$NON-NLS-1$
		} else {
			clear();
		}
	}

	public Calendar getDateCalendar() {
		LocalDate d = getDate();
		return d == null ? null : d.toCalendar();
	}

	public void setNotFutur(boolean notFutur) {
		this.notFutur = notFutur;
	}

	/** The number of days keys S and A move the date by. */
	public void setNombreJourS_A(int nombreJourS_A) {
		this.nombreJourS_A = nombreJourS_A;
	}

	/** The inner Text. */
	public Text getMyText() {
		return text.getMyText();
	}

	/** The control to put in layouts and tab lists: this field. */
	public Control getControl() {
		return this;
	}

	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The inner text and the composite are enabled or disabled together.
		text.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public void setToolTipText(String string) {
		text.setToolTipText(string);
	}
}
