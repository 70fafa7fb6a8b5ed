/*
 * Wraps a DateText in a Composite with a FillLayout, so that the date field is a single control
 * the parent can lay out. The constructor's style goes to the DateText, while the composite itself
 * is created with SWT.NONE. Methods that add listeners, move the focus, or set colours and
 * tooltips go to the inner Text, so callers get the Text's events rather than the composite's.
 * setText and setRawText both go to DateText.setText, which takes either date form.
 */
package ca.ralvivio.ofys.ui.controls.calendarcombo;

import ca.ralvivio.ofys.ui.controls.DateText;
import ca.ralvivio.ofys.ui.controls.IRawText;
import ca.ralvivio.util1.date.IPartialDate;
import ca.ralvivio.util1.date.LocalDate;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * The date field of the forms, around a {@link DateText}. getText() shows the date "yyyy-MM-dd",
 * the raw "yyyyMMdd" is getTextControl().getBdText(). The listeners, the focus, the tooltip and
 * the colours go to the inner Text; getControl() is this field itself, for layouts and tab lists.
 */
public class MyCalendarText extends Composite implements IRawText {

	/**
	 * Created once in the constructor; every other method goes through it.
	 */
	private final DateText dateText;

	public MyCalendarText(Composite parent, int style) {
		this(parent, style, null, false);
	}

	/**
	 * @param date
	 *            the date shown at first, null for none
	 * @param notFutur
	 *            a date after today is invalid
	 */
	public MyCalendarText(Composite parent, int style, LocalDate date, boolean notFutur) {
		super(parent, SWT.NONE);
		// FillLayout makes the inner field take the whole area of the composite.
		setLayout(new FillLayout());
		dateText = new DateText(this, style);
		dateText.setNotFutur(notFutur);
		dateText.setDate(date);
	}

	/** The inner date field. */
	public DateText getTextControl() {
		return dateText;
	}

	/** The inner Text. */
	public Text getMyText() {
		return dateText.getMyText();
	}

	/** This field, for layouts and tab lists. */
	public Control getControl() {
		// Unlike MyMaskedText.getControl, this returns the composite that holds the Text, not the
		// Text.
		return this;
	}

	/** The date as shown, "yyyy-MM-dd" once filled; "" when empty. */
	public String getText() {
		return getMyText().getText();
	}

	/** Takes "yyyyMMdd" or "yyyy-MM-dd"; null or "" clears the field. */
	public void setText(String date) {
		dateText.setText(date);
	}

	public void setRawText(String rawText) {
		dateText.setText(rawText);
	}

	/** Null when the field is empty, not filled or not a date. */
	public LocalDate getDate() {
		return dateText.getDate();
	}

	/** Null clears the field. */
	public void setDate(IPartialDate date) {
		dateText.setDate(date);
	}

	public Calendar getDateCalendar() {
		return dateText.getDateCalendar();
	}

	public void addModifyListener(ModifyListener listener) {
		getMyText().addModifyListener(listener);
	}

	@Override
	public void addFocusListener(FocusListener listener) {
		getMyText().addFocusListener(listener);
	}

	@Override
	public void addKeyListener(KeyListener listener) {
		getMyText().addKeyListener(listener);
	}

	@Override
	public void addTraverseListener(TraverseListener listener) {
		getMyText().addTraverseListener(listener);
	}

	@Override
	public void addMouseMoveListener(MouseMoveListener listener) {
		getMyText().addMouseMoveListener(listener);
	}

	@Override
	public boolean traverse(int traversal) {
		// Traversal and focus are asked of the inner Text, the control that takes the keys.
		return getMyText().traverse(traversal);
	}

	@Override
	public boolean setFocus() {
		return getMyText().setFocus();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The DateText and the composite are enabled or disabled together, so that neither stays
		// in the other state.
		dateText.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public void setToolTipText(String string) {
		getMyText().setToolTipText(string);
	}

	@Override
	public void setForeground(Color color) {
		getMyText().setForeground(color);
	}
}
