/*
 * Keeps an SWT Text showing its data through a Mask while the user types, pastes or deletes. Each
 * change goes through two listener steps. verifyEvent works on raw positions: it refuses or trims
 * the inserted text, adds the separators that lead up to it, and leaves its findings in
 * pendingCaret, pendingDelete and typed. modifyEvent then reads those fields, rebuilds the shown
 * text from the raw data and puts the caret back. fromMe must be set around every setText the
 * class makes, so that its own listener skips that change. Validation runs only on focus out and
 * only colours the text.
 */
package ca.ralvivio.ofys.ui.controls;

import ca.ralvivio.fmedx.FmedxPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A Text that takes its input through a mask (see {@link Mask}). Built from
 * ca.ralvivio.control.MaskedText, with one difference: the Text is created directly in the given
 * parent, with no composite around it, so that it can go into the parent's layout and tab list
 * (getControl()). The other widget methods are passed to that Text.
 * <p>
 * A typed character that its slot does not take, or one too many, is refused; separators are put
 * in as the data are typed. Once the last slot is typed, the focus moves to the next field.
 * getText() and getBdText() give the raw data, without the separators.
 * <p>
 * Validation, on focus out (validType, flags that add up): VALID_FIELD_COMPLETE (2) a non-empty
 * field must fill the mask; VALID_CHECK (8) each character must suit its slot and isDataValid()
 * must hold; VALID_NOT (16) no check. An empty field is always valid; an invalid one shows in red.
 * Case (caseType): CASE_NORMAL (8) as typed, CASE_UPPER (16) in capitals.
 */
public class MyMaskedText implements IRawText {

	/**
	 * The VALID_ values are bits tested with &, so they combine: 10 asks for both a complete field
	 * and the character check.
	 */
	public static final int VALID_FIELD_COMPLETE = 2;

	public static final int VALID_CHECK = 8;

	public static final int VALID_NOT = 16;

	/**
	 * caseType is compared with ==, not as bits, so any value but CASE_UPPER leaves the text as
	 * typed.
	 */
	public static final int CASE_NORMAL = 8;

	public static final int CASE_UPPER = 16;

	/**
	 * The inner Text, a child of the parent given to the constructor.
	 */
	protected Text myText;

	private Mask mask;

	private int validStyle;

	private final int caseType;

	/** True while the field changes its own text, so that its listeners let the change pass. */
	private boolean fromMe = false;

	/** True when the last change of the text came from a key. */
	private boolean eventFromKey = false;

	/** Set by the last Verify: the raw position of the caret after the change, -1 if none. */
	private int pendingCaret = -1;

	/** Set by the last Verify: -1 backspace, 1 delete, when the key removed a separator only. */
	private int pendingDelete = 0;

	/** Set by the last Verify: characters were typed (not pasted or set). */
	private boolean typed = false;

	/**
	 * myText must exist before setMask, since setMask writes the empty raw text into it; the mask
	 * is still null at that point, so the old data are not read.
	 */
	public MyMaskedText(Composite parent, int style, String mask, int validType, int caseType) {
		this.validStyle = validType;
		this.caseType = caseType;
		myText = new Text(parent, style);
		setMask(mask);

		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				// While fromMe is set, every event type is skipped, focus events included; other
				// listeners added to the Text still get the Modify.
				if (fromMe)
					return;
				switch (event.type) {
				case SWT.Verify:
					verifyEvent(event);
					break;
				case SWT.Modify:
					modifyEvent();
					break;
				case SWT.FocusIn:
					myText.selectAll();
					// the field that Actions > Couper, Copier le texte and Coller act on, as MyText's
					if (FmedxPlugin.actionTextCut != null)
						FmedxPlugin.activeText = myText;
					break;
				case SWT.FocusOut:
					focusOutEvent();
					break;
				}
			}
		};
		myText.addListener(SWT.Verify, listener);
		myText.addListener(SWT.Modify, listener);
		myText.addListener(SWT.FocusIn, listener);
		myText.addListener(SWT.FocusOut, listener);
	}

	/**
	 * The character repeated n times: toLength('9', 5) is "99999".
	 */
	public static String toLength(char maskChar, int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append(maskChar);
		}
		return sb.toString();
	}

	private String applyCase(String s) {
		return caseType == CASE_UPPER ? s.toUpperCase() : s;
	}

	/**
	 * Checks a change before the Text applies it: the separators are taken out of the inserted text;
	 * a typed character is refused when its slot does not take it or the mask is full; a pasted
	 * text is cut to what fits. Typed at the end, the inserted text gets the separators that come
	 * before it.
	 */
	protected void verifyEvent(Event event) {
		String text = myText.getText();
		String raw = mask.strip(text);
		String ins = mask.strip(applyCase(event.text == null ? "" : event.text)); //$NON-NLS-1$
		// The replaced range from start to end is turned into raw positions, with separators not
		// counted.
		int rawStart = mask.rawPos(text, event.start);
		int rawEnd = mask.rawPos(text, event.end);
		// room is how many data the mask still takes once the replaced data are gone. With
		// "999-999", "123-45" and a selection over "3-4", rawStart is 2 and rawEnd is 4, so room
		// is 6 - (5 - 2) = 3.
		int room = mask.getSlotCount() - (raw.length() - (rawEnd - rawStart));

		// SWT gives character 0 for a change made by a paste or by the program, so only a key sets
		// eventFromKey.
		eventFromKey = event.character != 0;
		typed = false;
		pendingDelete = 0;
		if (eventFromKey && event.text != null && event.text.length() > 0) {
			// a typed character: refused when it is a separator, its slot does not take it or the
			// mask is full
			boolean ok = ins.length() > 0 && ins.length() <= room;
			// Each character is checked against the slot it will fill, counted from rawStart.
			for (int i = 0; ok && i < ins.length(); i++) {
				ok = mask.accepts(rawStart + i, ins.charAt(i));
			}
			if (!ok) {
				event.doit = false;
				pendingCaret = -1;
				return;
			}
			typed = true;
		} else if (eventFromKey && event.character != SWT.BS && event.character != SWT.DEL && event.end > event.start) {
			// the selection goes before the typed character comes in: kept when the character is
			// to be refused
			String c = applyCase(String.valueOf(event.character));
			// The key's character is checked at rawStart, the slot it will fill once the selection
			// is gone.
			if (mask.isSeparator(c.charAt(0)) || !mask.accepts(rawStart, c.charAt(0))) {
				event.doit = false;
				pendingCaret = -1;
				return;
			}
		} else if (ins.length() > room) {
			// Pastes and program changes are cut to the room left rather than refused; Math.max
			// keeps a negative room from reaching substring.
			ins = ins.substring(0, Math.max(room, 0));
		}
		if (ins.length() == 0 && rawStart == rawEnd && event.end > event.start) {
			// only a separator is removed: the key removes the character beside it
			pendingDelete = event.character == SWT.DEL ? 1 : -1;
		}
		// slotPos is where the first inserted datum will sit in the shown text.
		int slotPos = mask.displayPos(rawStart);
		if (ins.length() > 0 && event.start == text.length() && text.length() <= slotPos) {
			// Typing '4' at the end of "123" with "999-999" gives a slotPos of 4, so ins becomes
			// mask.substring(3, 4) + "4", that is "-4", and the text reads "123-4".
			ins = mask.getMask().substring(text.length(), slotPos) + ins;
		}
		// This is the raw caret after the change: rawStart plus the data inserted, with the added
		// separators left out.
		pendingCaret = rawStart + mask.strip(ins).length();
		event.text = ins;
	}

	/**
	 * Shows the data with their separators in place once the Text has changed, and moves the focus
	 * on when the last slot has just been typed.
	 */
	protected void modifyEvent() {
		String text = myText.getText();
		String raw = applyCase(mask.strip(text));
		// When no Verify left a caret, the Text's own caret is turned into a raw position.
		int rawCaret = pendingCaret >= 0 ? pendingCaret : mask.rawPos(text, myText.getCaretPosition());
		if (pendingDelete == -1 && rawCaret > 0) {
			// Backspace over a separator: with the caret after the '-' of "123-4", Verify removes
			// the '-'. Here raw "1234" with rawCaret 3 loses the '3', giving "124", and the caret
			// moves to 2.
			raw = raw.substring(0, rawCaret - 1) + raw.substring(Math.min(rawCaret, raw.length()));
			rawCaret--;
		} else if (pendingDelete == 1 && rawCaret < raw.length()) {
			// Delete in front of a separator drops the datum after it instead: "123-4" with the
			// caret at 3 becomes "123".
			raw = raw.substring(0, rawCaret) + raw.substring(rawCaret + 1);
		}
		// Cleared so that a later Modify that comes without a Verify does not reuse them.
		pendingDelete = 0;
		pendingCaret = -1;
		if (raw.length() > mask.getSlotCount())
			raw = raw.substring(0, mask.getSlotCount());
		final String shown = mask.format(raw);
		if (!shown.equals(text)) {
			// displayPos can point past a shorter shown text, so the caret is kept within it.
			final int caret = Math.min(mask.displayPos(rawCaret), shown.length());
			fromMe = true;
			try {
				myText.setText(shown);
				myText.setSelection(caret);
			} finally {
				fromMe = false;
			}
			// the Text may still move its caret once the key is done
			myText.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (!myText.isDisposed() && myText.getText().equals(shown))
						myText.setSelection(caret);
				}
			});
		}
		if (typed) {
			typed = false;
			// Only a typed character moves the focus on, and only when it filled the last slot
			// with the caret at the end; a paste that fills the mask leaves the focus where it is.
			if (raw.length() == mask.getSlotCount() && rawCaret == raw.length()) {
				myText.traverse(SWT.TRAVERSE_TAB_NEXT);
			}
		}
	}

	/**
	 * Validates the field as validType says, and shows it in red when it is not valid.
	 */
	protected void focusOutEvent() {
		// VALID_NOT wins over the other bits; in either case the colour is left as it was.
		if (validStyle == 0 || (validStyle & VALID_NOT) != 0)
			return;
		String raw = getText();
		boolean ok = true;
		if (raw.length() > 0) {
			// With both bits, a complete field goes on to the character check; an incomplete one
			// turns red without it.
			if ((validStyle & VALID_FIELD_COMPLETE) != 0 && raw.length() != mask.getSlotCount()) {
				ok = false;
			} else if ((validStyle & VALID_CHECK) != 0) {
				ok = isValid();
			}
		}
		// null gives the Text back its default colour.
		myText.setForeground(ok ? null : myText.getDisplay().getSystemColor(SWT.COLOR_RED));
	}

	/**
	 * True when each character suits its slot and isDataValid() holds.
	 */
	protected boolean isValid() {
		String raw = getText();
		// The characters are checked again because a paste or setRawText only strips and cuts the
		// data; it does not check them slot by slot.
		for (int i = 0; i < raw.length(); i++) {
			if (!mask.accepts(i, raw.charAt(i)))
				return false;
		}
		return isDataValid();
	}

	/**
	 * A check of the data, for the subclasses; run on focus out with VALID_CHECK.
	 */
	public boolean isDataValid() {
		return true;
	}

	/** True when the last change of the text came from a key, not from the program. */
	public boolean isEventFromKey() {
		return eventFromKey;
	}

	public Mask getMask() {
		return mask;
	}

	/**
	 * Changes the mask; the data already there are shown through the new one.
	 */
	protected void setMask(String mask) {
		// The old data are read through the old mask before it is replaced, then formatted by the
		// new one and cut to its slot count.
		String raw = this.mask == null ? "" : getText(); //$NON-NLS-1$
		this.mask = new Mask(mask);
		setRawText(raw);
	}

	public void setValidStyle(int validStyle) {
		this.validStyle = validStyle;
	}

	/** The raw data, without the separators. */
	public String getText() {
		return mask.strip(myText.getText());
	}

	/** The raw data, as stored in the database. */
	public String getBdText() {
		return getText();
	}

	/**
	 * Puts the raw data into the field (separators in the value are ignored) and takes off the red
	 * of a failed validation.
	 */
	public void setText(String text) {
		// setRawText alone keeps a red left by focusOutEvent; this clears it first.
		myText.setForeground(null);
		setRawText(text);
	}

	public void setRawText(String rawText) {
		String raw = mask.strip(applyCase(rawText == null ? "" : rawText)); //$NON-NLS-1$
		// This path never puts more data into the Text than the mask takes, after the case is
		// applied and the separators are dropped.
		if (raw.length() > mask.getSlotCount())
			raw = raw.substring(0, mask.getSlotCount());
		// The pending state is reset so that the next key change starts clean, and isEventFromKey
		// then reports a change made by the program.
		eventFromKey = false;
		pendingCaret = -1;
		pendingDelete = 0;
		typed = false;
		fromMe = true;
		try {
			myText.setText(mask.format(raw));
		} finally {
			fromMe = false;
		}
	}

	/** The inner Text, the control to put in layouts and tab lists. */
	public Control getControl() {
		return myText;
	}

	public Text getMyText() {
		return myText;
	}

	public void setEnabled(boolean enabled) {
		myText.setEnabled(enabled);
	}

	public void setToolTipText(String text) {
		myText.setToolTipText(text);
	}

	public String getToolTipText() {
		return myText.getToolTipText();
	}

	public void setTextLimit(int limit) {
		// The limit counts the shown characters, separators included.
		myText.setTextLimit(limit);
	}

	public void setLayoutData(Object layoutData) {
		myText.setLayoutData(layoutData);
	}

	public boolean setFocus() {
		return myText.setFocus();
	}

	public boolean isDisposed() {
		return myText.isDisposed();
	}

	public void setVisible(boolean visible) {
		myText.setVisible(visible);
	}

	public void setForeground(Color color) {
		myText.setForeground(color);
	}

	public void setBackground(Color color) {
		myText.setBackground(color);
	}

	public Composite getParent() {
		return myText.getParent();
	}

	public Shell getShell() {
		return myText.getShell();
	}

	public Display getDisplay() {
		return myText.getDisplay();
	}

	public Object getData() {
		return myText.getData();
	}

	public Object getData(String key) {
		return myText.getData(key);
	}

	public void setData(Object data) {
		myText.setData(data);
	}

	public void setData(String key, Object value) {
		myText.setData(key, value);
	}

	public void notifyListeners(int eventType, Event event) {
		myText.notifyListeners(eventType, event);
	}

	public void addModifyListener(ModifyListener listener) {
		myText.addModifyListener(listener);
	}

	public void addFocusListener(FocusListener listener) {
		myText.addFocusListener(listener);
	}

	public void addKeyListener(KeyListener listener) {
		myText.addKeyListener(listener);
	}

	public void addTraverseListener(TraverseListener listener) {
		myText.addTraverseListener(listener);
	}
}
