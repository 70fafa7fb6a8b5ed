package ca.ralvivio.fmedx.control.dpacte.visites;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.dpacte.CSControl;
import ca.ralvivio.fmedx.control.dpacte.CodeBaseText;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesControl;
import ca.ralvivio.fmedx.listeners.CheckMouseTrackListener;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.FormObjectPosition;
import ca.ralvivio.util.SetFocusTimer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is a composite to manage the "visites" frame.
 */
public class VisitesControl extends BaseGroupControl {

	/**
	 * Label texts are resolved from the message bundle once, when the class loads.
	 */
	private static final String TITLE = Messages.getString("VisitesControl.SECTION_DES_VISITES");
	private static final String DATE = Messages.getString("VisitesControl.DATE");
	private static final String JOURS = Messages.getString("VisitesControl.JOURS");
	private static final String CODE = Messages.getString("VisitesControl.CODE");
	private static final String NO = Messages.getString("VisitesControl.NO");
	private static final String HONOR = Messages.getString("VisitesControl.HONOR");

	public static final int DEFAULT_WIDTH = 250;

	/**
	 * create the getInstance of the class control
	 *
	 * @param parent the parent composite
	 * @param style the style to apply to the composite
	 * 
	 * @return the new VisitesControl.
	 */
	public static VisitesControl getInstance(final Composite parent, final Integer style) {
		// Each call builds a new group under the given parent; nothing is cached or shared between
		// calls.
		final VisitesControl vc = new VisitesControl(parent, style);
		return vc;
	}

	/**
	 * Locking only marks the lines read-only; unlocking also re-runs checkLines, which reads the
	 * box just cleared and so re-enables every field and resets the acts focus routing.
	 */
	public void setReadOnly(boolean value) {
		line1.lineCheck.setSelection(value);
		line1.setReadOnly(value);
		line2.setReadOnly(value);
		line3.setReadOnly(value);
		if (!value) {
			checkLines();
		}
	}

	/**
	 * Build the array of controls necessary for tab switching.
	 */
	public void setControlsArray() {
		// 21 entries are 3 lines times 7 controls each, ordered date, days, code, number, fee,
		// delete, invPBase; the lock box is left out, so it is never part of this tab sequence.
		controlsArray = new Control[21];

		controlsArray[0] = line1.date.getControl();
		controlsArray[1] = line1.jours.getControl();
		controlsArray[2] = line1.code.getControl();
		controlsArray[3] = line1.no.getControl();
		controlsArray[4] = line1.honor;
		controlsArray[5] = line1.delete;
		controlsArray[6] = line1.invPBase;

		controlsArray[7] = line2.date.getControl();
		controlsArray[8] = line2.jours.getControl();
		controlsArray[9] = line2.code.getControl();
		controlsArray[10] = line2.no.getControl();
		controlsArray[11] = line2.honor;
		controlsArray[12] = line2.delete;
		controlsArray[13] = line2.invPBase;

		controlsArray[14] = line3.date.getControl();
		controlsArray[15] = line3.jours.getControl();
		controlsArray[16] = line3.code.getControl();
		controlsArray[17] = line3.no.getControl();
		controlsArray[18] = line3.honor;
		controlsArray[19] = line3.delete;
		controlsArray[20] = line3.invPBase;

	}

	/**
	 * All three lines are public, but only line1 shows a lock box, and that box governs all three.
	 */
	public VisitesLineControl line1, line2, line3;
	/**
	 * Default successor of this section; checkLines hands the acts section its own successors
	 * rather than this one.
	 */
	private Control nextControl;
	/**
	 * Target used by putFocusInNextControl; it stays null until a caller sets it.
	 */
	private Control nextControlActif;
	/**
	 * Handed to the acts section as its successor when the visits are locked and the cs line is
	 * checked.
	 */
	private Control nextControlCsOff;
	private CSControl cs;
	private ActesControl actes;

	@Override
	public void onPostRecordChange() {
	}

	/**
	 * Create the visits section with its three lines and restore the saved
	 * lock state of the first line.
	 * 
	 * @param parent
	 * @param style
	 */
	public VisitesControl(final Composite parent, final int style) {
		super(parent, style);
		setText(TITLE);
		// Child creation must come before setControlsArray, which reads the line fields; at this
		// point actes is still null, so checkLines only applies the enabled and read-only state.
		createChildControl();
		setControlsArray();
		final boolean lineLocked = FmedxPlugin.getPlugin().getPreferenceStore().getBoolean("nostopv1");
		line1.lineCheck.setSelection(lineLocked);
		checkLines(lineLocked);
	}

	private void createChildControl() {
		setBackground(LibPlugin.white);
		final FormLayout formLayout = new FormLayout();
		setLayout(formLayout);

		// column labels
		final Label lbldate = new Label(this, SWT.NONE);
		// Each label after the first is attached to the label before it and bounded at a
		// percentage of the width (22, 53, 67, 73, 88), so the columns keep their proportions when
		// the group resizes.
		FormData fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, 23),
				new FormAttachment(22, 0), -1);
		lbldate.setLayoutData(fd);
		lbldate.setText(DATE);

		final Label lbljours = new Label(this, SWT.NONE);
		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(lbldate, 0),
				new FormAttachment(53, 0), -1);
		lbljours.setLayoutData(fd);
		lbljours.setText(JOURS);

		final Label lblcode = new Label(this, SWT.NONE);
		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(lbljours, 0), new FormAttachment(67, 0), -1);
		lblcode.setLayoutData(fd);
		lblcode.setText(CODE);

		final Label lblno = new Label(this, SWT.NONE);
		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(lblcode, 0), new FormAttachment(73, 0), -1);
		lblno.setLayoutData(fd);
		lblno.setText(NO);

		final Label lblhonor = new Label(this, SWT.NONE);
		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(lblno, 0), new FormAttachment(88, 0), -1);
		lblhonor.setLayoutData(fd);
		lblhonor.setText(HONOR);

		// Each line's form data points at the control above it (the fee label, then line1, then
		// line2), which stacks the three lines under the header.
		fd = FmedxLayout.createFormData(new int[][] { null, null, { 0, 0 }, { 100, 0 } }, new FormObjectPosition(lblhonor, 0, 0));
		line1 = new VisitesLineControl(this, 0, "1");
		line1.setLayoutData(fd);
		// Deletion is bound to mouse release only, so this listener does not fire for keyboard
		// activation.
		line1.delete.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				deleteLine(1);
			}

		});
		line1.lineCheck.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean value = ((Button) e.widget).getSelection();
				// In forfait mode the box is forced back to checked and the handler returns before
				// checkLines runs or the preference is written, so the lines stay locked.
				final boolean isForfait = isModeForfait();
				if (isForfait) {
					((Button) e.widget).setSelection(true);
					return;
				}

				((Button) e.widget).setSelection(value);
				checkLines(value);
				if (!value) {
					FmedxPlugin.nextFocus = new SetFocusTimer(line1.jours.getControl(), focusTimerDelayShort);
				}
				// Remember the lock state in the preferences
				final IPreferenceStore store = FmedxPlugin.getPlugin().getPreferenceStore();
				// Persisted so the next construction of this group starts with the same lock
				// state.
				store.setValue("nostopv1", value);
			}

		});
		line1.lineCheck.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				// Unless the box carries a "hasfocus" data value, gaining focus immediately tabs
				// on to the next control, so tab navigation passes over the box.
				if (((Control) e.getSource()).getData("hasfocus") == null) {
					((Control) e.getSource()).traverse(SWT.TRAVERSE_TAB_NEXT);
				}
			}

		});
		line1.lineCheck.addMouseTrackListener(new CheckMouseTrackListener());

		// Focus on the date, days or code field refreshes which lines are on; only the code field
		// also reacts to focus loss.
		line1.date.getMyText().addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				lineFocusIn(line1);
			}

		});
		line1.jours.getMyText().addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				lineFocusIn(line1);
			}

		});
		line1.code.getMyText().addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				lineFocusIn(line1);
			}

			public void focusLost(FocusEvent e) {
				codeFocusOut(line1.code, e, 1);
			}

		});
		// Tab or Enter re-runs lineFocusIn with the code just typed, so the next line is switched
		// on before focus moves to it.
		line1.code.getMyText().addTraverseListener(new TraverseListener() {

			public void keyTraversed(TraverseEvent te) {
				lineFocusIn(line1);
			}

		});

		fd = FmedxLayout.createFormData(new int[][] { null, null, { 0, 0 }, { 100, 0 } }, new FormObjectPosition(line1, 0, 0));
		line2 = new VisitesLineControl(this, 0, "2");
		line2.setLayoutData(fd);
		line2.delete.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				deleteLine(2);
			}

		});
		line2.lineCheck.setVisible(false);

		line2.date.getMyText().addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				lineFocusIn(line2);
			}

		});
		line2.jours.getMyText().addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				lineFocusIn(line2);
			}

		});
		line2.code.getMyText().addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				lineFocusIn(line2);
			}

			public void focusLost(FocusEvent e) {
				codeFocusOut(line2.code, e, 2);
			}

		});
		line2.code.getMyText().addTraverseListener(new TraverseListener() {

			public void keyTraversed(TraverseEvent te) {
				lineFocusIn(line2);
			}

		});

		fd = FmedxLayout.createFormData(new int[][] { null, null, { 0, 0 }, { 100, 0 } }, new FormObjectPosition(line2, 0, 0));
		line3 = new VisitesLineControl(this, 0, "3");
		line3.setLayoutData(fd);
		line3.delete.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				deleteLine(3);
			}

		});
		line3.lineCheck.setVisible(false);

		line3.date.getMyText().addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				lineFocusIn(line3);
			}

		});
		line3.jours.getMyText().addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				lineFocusIn(line3);
			}

		});
		line3.code.getMyText().addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				lineFocusIn(line3);
			}

			public void focusLost(FocusEvent e) {
				codeFocusOut(line3.code, e, 3);
			}

		});
		line3.code.getMyText().addTraverseListener(new TraverseListener() {

			public void keyTraversed(TraverseEvent te) {
				lineFocusIn(line3);
			}

		});
	}

	protected void lineFocusIn(VisitesLineControl lineActive) {
		final char noline = lineActive.champSuffix.charAt(0);
		switch (noline) {
		case '1':
			line1.lineOn();
			if (line1.code.getText() != null && line1.code.getText().trim().length() > 0) {
				line2.lineOn();
			} else {
				line2.lineOff();
				line3.lineOff();
			}
			break;
		case '2':
			line2.lineOn();
			if (line2.code.getText() != null && line2.code.getText().trim().length() > 0) {
				line3.lineOn();
			} else {
				line3.lineOff();
			}
			break;
		case '3':
			line3.lineOn();
			break;
		}
	}

	protected void codeFocusOut(CodeBaseText code, FocusEvent e, int noline) {
		final boolean valueEmpty = ((Text) e.widget).getText().trim().length() == 0;
		if (valueEmpty) {
			if (code.isHasOpenSearchView()) {
				code.setHasOpenSearchView(false);
			} else {
				deleteLine(noline);
				if (((Text) e.widget).getText().trim().length() == 0) {
					putFocusInNextControl();
				}
			}
		}
	}

	protected void deleteLine(int noLine) {
		// Shift the following lines up over the deleted one (cases fall through).
		switch (noLine) {
		case 1:
			line1.date.setBdText(line2.date.getBdText());
			line1.jours.setBdText(line2.jours.getBdText());
			line1.code.setBdText(line2.code.getBdText());
			line1.no.setBdText(line2.no.getBdText());
			line1.honor.setText(line2.honor.getText());
			line1.invPBase.setText(line2.invPBase.getText());
			// A moved-up line whose code is blank is switched off, so empty lines never stay
			// active above filled ones.
			if (line1.code.getText().trim().length() == 0) {
				line1.lineOff();
			}
		case 2:
			line2.date.setBdText(line3.date.getBdText());
			line2.jours.setBdText(line3.jours.getBdText());
			line2.code.setBdText(line3.code.getBdText());
			line2.no.setBdText(line3.no.getBdText());
			line2.honor.setText(line3.honor.getText());
			line2.invPBase.setText(line3.invPBase.getText());
			if (line2.code.getText().trim().length() == 0) {
				line2.lineOff();
			}
		case 3:
			line3.date.setBdText("");
			line3.jours.setBdText("");
			line3.code.setBdText("");
			line3.no.setBdText("");
			line3.honor.setText("");
			line3.invPBase.setText("");
			line3.lineOff();
			break;
		}
	}

	public void checkLines() {
		checkLines(line1.lineCheck.getSelection());
	}

	/**
	 * true means locked: every field is made read-only and disabled, except invPBase and the lock
	 * box, which are left as they are.
	 */
	protected void checkLines(boolean value) {
		line1.setReadOnly(value);
		line2.setReadOnly(value);
		line3.setReadOnly(value);
		final boolean isEnabled = !value;
		line1.date.setEnabled(isEnabled);
		line1.jours.setEnabled(isEnabled);
		line1.code.setEnabled(isEnabled);
		line1.no.setEnabled(isEnabled);
		line1.honor.setEnabled(isEnabled);
		line1.delete.setEnabled(isEnabled);
		line2.date.setEnabled(isEnabled);
		line2.jours.setEnabled(isEnabled);
		line2.code.setEnabled(isEnabled);
		line2.no.setEnabled(isEnabled);
		line2.honor.setEnabled(isEnabled);
		line2.delete.setEnabled(isEnabled);
		line3.date.setEnabled(isEnabled);
		line3.jours.setEnabled(isEnabled);
		line3.code.setEnabled(isEnabled);
		line3.no.setEnabled(isEnabled);
		line3.honor.setEnabled(isEnabled);
		line3.delete.setEnabled(isEnabled);

		// Acts successor: when locked with the cs box checked, this section's cs-off control; when
		// locked with it unchecked, the acts section's own visits-off control; when unlocked, the
		// acts section's default control.
		if (actes != null) {
			if (value) {
				if (cs.lineCheck.getSelection()) {
					actes.setNextControlActif(getNextControlCsOff());
				} else {
					actes.setNextControlActif(actes.getNextControlVisiteOff());
				}
			} else {
				actes.setNextControlActif(actes.getNextControl());
			}
		}
	}

	protected boolean isModeForfait() {
		// forfait mode is on when the forfait action is checked
		boolean ret = false;
		// Without a forfait action, forfait mode counts as off.
		if (FmedxPlugin.actionForfait != null) {
			ret = FmedxPlugin.actionForfait.isChecked();
		}
		return ret;
	}

	/**
	 * Move focus to the active next control after a short delay.
	 */
	public void putFocusInNextControl() {
		// The delay is 100 more than focusTimerDelay; the timer is kept in FmedxPlugin.nextFocus.
		FmedxPlugin.nextFocus = new SetFocusTimer(getNextControlActif(), focusTimerDelay + 100);
	}

	/**
	 * the nextControl is the default next control in the visit section.
	 **/
	public Control getNextControl() {
		return nextControl;
	}

	public void setNextControl(Control nextControl) {
		this.nextControl = nextControl;
	}

	public final Control getNextControlActif() {
		return nextControlActif;
	}

	/**
	 * Set the next active focus for this control.
	 * 
	 * @param nextControlActif the next control to receive focus.
	 */
	public final void setNextControlActif(Control nextControlActif) {
		this.nextControlActif = nextControlActif;
	}

	/**
	 * Read by checkLines only while locked with the cs box checked.
	 */
	public final Control getNextControlCsOff() {
		return nextControlCsOff;
	}

	public final void setNextControlCsOff(Control nextControlCsOff) {
		this.nextControlCsOff = nextControlCsOff;
	}

	public final ActesControl getActes() {
		return actes;
	}

	/**
	 * Routing through the acts section starts with the next checkLines call; setting it does not
	 * re-run the check.
	 */
	public final void setActes(ActesControl actes) {
		this.actes = actes;
	}

	public final CSControl getCs() {
		return cs;
	}

	/**
	 * Read in checkLines only when actes is set and the lines are locked.
	 */
	public final void setCs(CSControl cs) {
		this.cs = cs;
	}

}
