package ca.ralvivio.fmedx.control.dpacte.actes;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.ofys.ui.controls.calendarcombo.MyCalendarText;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.Test;

class TmpScratchTest {
	static void spin(Display d) { long e = System.currentTimeMillis() + 150; while (System.currentTimeMillis() < e) if (!d.readAndDispatch()) Thread.yield(); }
	static void key(Control c, char ch, int code) { Display d = c.getDisplay(); Event e = new Event(); e.type = SWT.KeyDown; e.character = ch; e.keyCode = code; d.post(e); e = new Event(); e.type = SWT.KeyUp; e.character = ch; e.keyCode = code; d.post(e); spin(d); }
	@Test
	void scratch() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		FmedxMaskedText nam = new FmedxMaskedText(shell, SWT.BORDER, "AAAA 9999 9999", 10, 16);
		MyCalendarText cal = new MyCalendarText(shell, SWT.BORDER);
		Text next = new Text(shell, SWT.BORDER);
		shell.open(); spin(shell.getDisplay()); shell.forceActive(); spin(shell.getDisplay());
		nam.setText("TREM85053112");
		System.out.println("A [" + nam.getMyText().getText() + "]");
		nam.setFocus(); spin(shell.getDisplay());
		nam.getMyText().setSelection(14);
		key(nam.getControl(), SWT.BS, SWT.BS);
		System.out.println("B [" + nam.getMyText().getText() + "] caret " + nam.getMyText().getCaretPosition());
		nam.getMyText().setSelection(10);
		key(nam.getControl(), SWT.BS, SWT.BS);
		System.out.println("C [" + nam.getMyText().getText() + "] caret " + nam.getMyText().getCaretPosition() + " raw " + nam.getBdText());
		nam.getMyText().setSelection(4);
		key(nam.getControl(), '7', 0);
		System.out.println("D [" + nam.getMyText().getText() + "] caret " + nam.getMyText().getCaretPosition() + " fromKey " + nam.isEventFromKey());
		key(nam.getControl(), '6', 0);
		System.out.println("E [" + nam.getMyText().getText() + "] caret " + nam.getMyText().getCaretPosition());
		cal.setFocus(); spin(shell.getDisplay());
		for (char c : "20240530".toCharArray()) key(cal.getMyText(), c, 0);
		System.out.println("F [" + cal.getText() + "] bd " + cal.getTextControl().getBdText() + " date " + cal.getDate() + " focus " + shell.getDisplay().getFocusControl());
		cal.setFocus(); spin(shell.getDisplay());
		cal.getMyText().addListener(SWT.KeyDown, ev -> System.out.println("keydown " + (int) ev.character + " doit " + ev.doit + " " + cal.getText()));
		cal.getMyText().addListener(SWT.KeyUp, ev -> System.out.println("keyup " + (int) ev.character + " " + cal.getText()));
		cal.getMyText().addListener(SWT.Verify, ev -> System.out.println("verify [" + ev.text + "] ch " + (int) ev.character + " doit " + ev.doit));
		key(cal.getMyText(), 'x', 0);
		System.out.println("G [" + cal.getText() + "]");
		cal.setText("20241345"); cal.setFocus(); spin(shell.getDisplay()); next.setFocus(); spin(shell.getDisplay());
		System.out.println("H [" + cal.getText() + "] date " + cal.getDate() + " fg " + cal.getMyText().getForeground());
		shell.dispose();
	}
}
