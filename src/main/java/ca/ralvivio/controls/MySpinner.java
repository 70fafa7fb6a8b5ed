/*
 * A whole-number field made of one Text inside a FillLayout composite. A verify listener lets only
 * digits in, and a key listener turns the up and down arrows into setValue(getValue() plus or
 * minus increment). getValue and setValue both clamp to the current bounds, so changed bounds take
 * effect on the next read or write.
 */
package ca.ralvivio.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A number field used instead of Spinner where that one misbehaves: digits are typed, the up and
 * down arrows add or take off the increment, and the value stays between the minimum and the
 * maximum. The listeners go to the inner Text (getControl()), whose parent is this spinner.
 */
public class MySpinner extends Composite {

	private final Text text;

	private int minimum = 0;

	private int maximum = 100;

	private int increment = 1;

	public MySpinner(Composite parent, int style, int initialValue) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		text = new Text(this, style | SWT.BORDER | SWT.RIGHT);
		// Nine digits reach at most 999999999, below the int limit, so parseInt in getValue cannot
		// overflow on typed input.
		text.setTextLimit(9);
		text.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// The empty string matches, so deletions pass; an insertion or paste holding any
				// non-digit is refused whole.
				e.doit = e.text.matches("[0-9]*"); //$NON-NLS-1$
			}
		});
		text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ARROW_UP) {
					// With the default bounds and text 100, Up gives 101, which setValue clamps
					// back to 100; doit=false stops the Text's own handling of the arrow.
					setValue(getValue() + increment);
					e.doit = false;
				} else if (e.keyCode == SWT.ARROW_DOWN) {
					setValue(getValue() - increment);
					e.doit = false;
				}
			}
		});
		// Clamped with the default bounds 0 to 100, since the bounds can only be set after
		// construction: an initial 250 shows as 100.
		setValue(initialValue);
	}

	/** The value typed, kept between the minimum and the maximum; the minimum when empty. */
	public int getValue() {
		String s = text.getText().trim();
		int v = s.length() == 0 ? minimum : Integer.parseInt(s);
		return Math.max(minimum, Math.min(maximum, v));
	}

	public void setValue(int value) {
		String s = String.valueOf(Math.max(minimum, Math.min(maximum, value)));
		// Leaving an unchanged text alone keeps setText from firing the modify listeners for
		// nothing.
		if (!s.equals(text.getText()))
			text.setText(s);
	}

	public void setMinimum(int minimum) {
		this.minimum = minimum;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}

	public void setIncrement(int increment) {
		this.increment = increment;
	}

	/** The inner Text. */
	public Control getControl() {
		return text;
	}

	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(listener);
	}

	@Override
	public void addKeyListener(KeyListener listener) {
		text.addKeyListener(listener);
	}

	@Override
	public void addFocusListener(FocusListener listener) {
		text.addFocusListener(listener);
	}
}
