/*
 * Sends real key events to masked text fields on a shown shell and checks what the fields keep.
 * One test covers a NAM field built on FmedxMaskedText; two cover the end date of
 * HeuresAnesthesieWindow2. type first makes sure the target control has the focus, then posts a
 * KeyDown and KeyUp for each character and runs the event loop, so each key is handled before the
 * next is sent.
 */
package ca.ralvivio.fmedx.control.dpacte.actes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import ca.ralvivio.control.FmedxMaskedText;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * Typed input (key events posted to the display, Xvfb when headless) into fields built on the
 * masked text: a NAM field of the claim form and the end date of the anesthesia hours window.
 */
class TypedFieldsTest {

	/**
	 * Runs the event loop for 150 ms, enough for one posted key to be handled.
	 */
	private static void spin(Display display) {
		spin(display, 150);
	}

	private static void spin(Display display, long ms) {
		long end = System.currentTimeMillis() + ms;
		// When readAndDispatch finds no pending event it returns false, and the thread yields
		// instead of spinning on an empty queue.
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch())
				Thread.yield();
		}
	}

	private static void type(Control focus, String keys) {
		Display display = focus.getDisplay();
		// the window takes the focus once the X server has shown it
		long end = System.currentTimeMillis() + 5000;
		// Focus is asked for again and again for up to 5 seconds; if it never arrives, the keys go
		// elsewhere and the assertions that follow fail.
		do {
			focus.getShell().forceActive();
			focus.setFocus();
			spin(display, 400);
		} while (display.getFocusControl() != focus && System.currentTimeMillis() < end);
		for (char c : keys.toCharArray()) {
			Event e = new Event();
			e.type = SWT.KeyDown;
			e.character = c;
			display.post(e);
			e = new Event();
			e.type = SWT.KeyUp;
			e.character = c;
			display.post(e);
			spin(display);
		}
	}

	@Test
	void aNamIsTypedThroughItsMaskAndALetterIsRefusedWhereADigitGoes() {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new FillLayout());
			// The mask takes four letters and then two groups of four digits, and shows the spaces
			// of the mask in the text.
			FmedxMaskedText nam = new FmedxMaskedText(shell, SWT.BORDER, "AAAA 9999 9999", 10, 16);
			Text next = new Text(shell, SWT.BORDER);
			shell.open();

			type(nam.getControl(), "tremx");
			// The letters are shown in upper case, and "x" is dropped because the next slot takes
			// only a digit.
			assertEquals("TREM", nam.getMyText().getText(), "x refused in the first digit slot");
			type(nam.getControl(), "85053112");
			assertEquals("TREM 8505 3112", nam.getMyText().getText());
			// getBdText gives the stored value with the mask's spaces removed.
			assertEquals("TREM85053112", nam.getBdText());
			// Filling the last slot moves the focus on to the next field.
			assertSame(next, shell.getDisplay().getFocusControl(), "a full NAM moves on to the next field");
		} finally {
			shell.dispose();
		}
	}

	@Test
	void anEndDateBeforeTheStartIsPutBackToTheStart() {
		Shell parent = new Shell(Display.getDefault());
		try {
			HeuresAnesthesieWindow2Data data = new HeuresAnesthesieWindow2Data();
			HeuresAnesthesieWindow2 window = new HeuresAnesthesieWindow2(parent, false, false,
					new GregorianCalendar(2024, Calendar.MAY, 30), true, data) {
				@Override
				public void onClose() {
				}
			};
			window.open();

			// The window starts on 30 May 2024; a typed end date of 29 May is replaced with the
			// start date.
			type(window.txtFin.getMyText(), "20240529");
			assertEquals("20240530", window.txtFin.getText(), "the end cannot come before the start");

			// Selecting all first makes the typed date replace the current one rather than join
			// it.
			window.txtFin.getMyText().selectAll();
			type(window.txtFin.getMyText(), "20240531");
			// The field shows the date with dashes, while txtFin.getText gives the digits alone.
			assertEquals("2024-05-31", window.txtFin.getMyText().getText());
			// Button 0 writes the dates into data; from 30 to 31 May the count of days is 1.
			window.btnPressed(0);
			assertEquals(new GregorianCalendar(2024, Calendar.MAY, 31), data.getDateFin());
			assertEquals(1, data.getNbJours());
		} finally {
			parent.dispose();
		}
	}

	@Test
	void anAnesthesiaOverTheNewYearLastsOneDay() {
		Shell parent = new Shell(Display.getDefault());
		try {
			HeuresAnesthesieWindow2Data data = new HeuresAnesthesieWindow2Data();
			HeuresAnesthesieWindow2 window = new HeuresAnesthesieWindow2(parent, false, false,
					new GregorianCalendar(2024, Calendar.DECEMBER, 31), true, data) {
				@Override
				public void onClose() {
				}
			};
			window.open();

			window.txtFin.getMyText().selectAll();
			// From 31 December 2024 to 1 January 2025 the count is expected to be 1, so crossing
			// the year must not break the day count.
			type(window.txtFin.getMyText(), "20250101");
			window.btnPressed(0);
			assertEquals(new GregorianCalendar(2025, Calendar.JANUARY, 1), data.getDateFin());
			assertEquals(1, data.getNbJours());
		} finally {
			parent.dispose();
		}
	}
}
