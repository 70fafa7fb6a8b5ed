/*
 * Builds an SWT group of three stacked act-entry lines under a row of column headers, and makes
 * them behave like a compact list. A line opens once the line above has a code, and clearing a
 * code shifts the later lines up. A check box on the first line disables every field of all three
 * lines. Focus listeners added in createChildControl call lineFocusIn and codeFocusOut, which turn
 * lines on or off and schedule the next focus through FmedxPlugin.nextFocus timers. The check box
 * state is saved in the preference store under "nostopa1" and restored by the constructor, which
 * must build the lines before setControlsArray reads them.
 */
package ca.ralvivio.fmedx.control.dpacte.actes;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.dpacte.CodeBaseText;
import ca.ralvivio.fmedx.control.dpacte.visites.VisitesControl;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.fmedx.listeners.CheckMouseTrackListener;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.SetFocusTimer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ActesControl extends BaseGroupControl {
	private static final String R = Messages.getString("ActesControl.R"); //$NON-NLS-1$
	private static final String UN = Messages.getString("ActesControl.UN"); //$NON-NLS-1$
	private static final String TITLE = Messages.getString("ActesControl.SECTION_DES_ACTES"); //$NON-NLS-1$
	private static final String DATE = Messages.getString("ActesControl.DATE"); //$NON-NLS-1$
	private static final String PH = Messages.getString("ActesControl.PH"); //$NON-NLS-1$
	private static final String CODE = Messages.getString("ActesControl.CODE"); //$NON-NLS-1$
	private static final String MOD = Messages.getString("ActesControl.MOD"); //$NON-NLS-1$
	private static final String HONOR = Messages.getString("ActesControl.HONOR"); //$NON-NLS-1$
	public static final int DEFAULT_WIDTH = 250;

	/**
	 * The Integer style is unboxed into the int constructor, so a null style throws
	 * NullPointerException.
	 */
	public static ActesControl getInstance(Composite parent, Integer style) {
		return new ActesControl(parent, style);
	}

	/**
	 * These stay null until createChildControl runs in the constructor. Every method below assumes
	 * all three exist.
	 */
	public ActesLineControl line1;
	public ActesLineControl line2;
	public ActesLineControl line3;

	/**
	 * checkLines combines this flag with the check box, so the date fields stay disabled while it
	 * is set, even when the lines are unchecked.
	 */
	private boolean dateReadOnly = false;

	/**
	 * Marks each line's date widget data read-only and toggles whether the date is enabled. After
	 * that, line1 is always switched on.
	 */
	public void setDateReadOnly(boolean value) {
		dateReadOnly = value;
		((WidgetObjectSimple) line1.date.getData()).setReadOnly(value);
		line1.date.setEnabled(!value);
		((WidgetObjectSimple) line2.date.getData()).setReadOnly(value);
		line2.date.setEnabled(!value);
		((WidgetObjectSimple) line3.date.getData()).setReadOnly(value);
		line3.date.setEnabled(!value);
		// Clearing the flag re-applies the check box state; without this, the dates would be
		// enabled even while the check box disables the lines. Setting the flag leaves the other
		// fields as they are.
		if (value == false)
			checkLines();

		line1.lineOn();
	}


	/**
	 * Fills the inherited controlsArray in a fixed order. Slots 0-29 hold ten controls per line
	 * (date, ph, code, role, mod, unit, honor, invMult, invPBase, invBase), so line2's code is at
	 * 10 + 2 = 12. Slots 30-35 hold invUna and invHonmax in pairs per line, 36-38 hold invHonmin
	 * and 39-41 hold invMultmx, each in line order.
	 */
	public void setControlsArray() {

		// 42 = 3 lines × 10 + 3 × 2 + 3 + 3. The size must change if a slot is added.
		controlsArray = new Control[42];

		//LINE1

		controlsArray[0] = line1.date.getControl();
		controlsArray[1] = line1.ph.getControl();
		controlsArray[2] = line1.code.getControl();
		controlsArray[3] = line1.role.getControl();
		controlsArray[4] = line1.mod.getControl();
		controlsArray[5] = line1.unit.getControl();
		controlsArray[6] = line1.honor;

		controlsArray[7] = line1.invMult;
		controlsArray[8] = line1.invPBase;
		controlsArray[9] = line1.invBase;


		//LINE2

		controlsArray[10] = line2.date.getControl();
		controlsArray[11] = line2.ph.getControl();
		controlsArray[12] = line2.code.getControl();
		controlsArray[13] = line2.role.getControl();
		controlsArray[14] = line2.mod.getControl();
		controlsArray[15] = line2.unit.getControl();
		controlsArray[16] = line2.honor;

		controlsArray[17] = line2.invMult;
		controlsArray[18] = line2.invPBase;
		controlsArray[19] = line2.invBase;


		//LINE3

		controlsArray[20] = line3.date.getControl();
		controlsArray[21] = line3.ph.getControl();
		controlsArray[22] = line3.code.getControl();
		controlsArray[23] = line3.role.getControl();
		controlsArray[24] = line3.mod.getControl();
		controlsArray[25] = line3.unit.getControl();
		controlsArray[26] = line3.honor;

		controlsArray[27] = line3.invMult;
		controlsArray[28] = line3.invPBase;
		controlsArray[29] = line3.invBase;


		controlsArray[30] = line1.invUna;
		controlsArray[31] = line1.invHonmax;

		controlsArray[32] = line2.invUna;
		controlsArray[33] = line2.invHonmax;

		controlsArray[34] = line3.invUna;
		controlsArray[35] = line3.invHonmax;

		controlsArray[36] = line1.invHonmin;
		controlsArray[37] = line2.invHonmin;
		controlsArray[38] = line3.invHonmin;

		controlsArray[39] = line1.invMultmx;
		controlsArray[40] = line2.invMultmx;
		controlsArray[41] = line3.invMultmx;
	}

	public String modifDefaut = null;
	/**
	 * Read once when the class loads. It is shared by every instance and used to persist the
	 * "nostopa1" check box state.
	 */
	protected static IPreferenceStore store = FmedxPlugin.getPlugin().getPreferenceStore();

	public ActesControl(Composite parent, int style) {
		super(parent, style);
		setText(TITLE);

		// The lines must exist before setControlsArray and the check box restore below read them.
		createChildControl();
		setControlsArray();

		// Restores the last saved check box state and applies it to all three lines before the
		// first focus target is chosen.
		boolean checkLineValue = store.getBoolean("nostopa1");
		line1.lineCheck.setSelection(checkLineValue);
		checkLines(checkLineValue);
		firstFocusControl = line1.getNextLineItemFocus();
	}

	/**
	 * The control focus moves to after this group. It is the first choice in getNextControlActif.
	 */
	private Control nextControl;

	public Control getNextControl() {
		return nextControl;
	}

	public void setNextControl(Control nextControl) {
		this.nextControl = nextControl;
	}

	private Control nextControlActif;
	private Control nextControlVisiteOff;

	public final Control getNextControlVisiteOff() {
		return nextControlVisiteOff;
	}

	public final void setNextControlVisiteOff(Control nextControlVisiteOff) {
		this.nextControlVisiteOff = nextControlVisiteOff;
	}

	/**
	 * Returns the first enabled control among nextControl and nextControlVisiteOff. If neither is
	 * enabled, it returns visites.getNextControlCsOff() without checking whether that is enabled.
	 * Both setters, and setVisites for the last case, must have been called first, or this throws
	 * NullPointerException. The result overwrites whatever setNextControlActif stored.
	 */
	public final Control getNextControlActif() {
		if (getNextControl().isEnabled())
			nextControlActif = getNextControl();
		else if (getNextControlVisiteOff().isEnabled())
			nextControlActif = getNextControlVisiteOff();
		else
			nextControlActif = visites.getNextControlCsOff();

		return nextControlActif;
	}

	public final void setNextControlActif(Control nextControlActif) {
		this.nextControlActif = nextControlActif;
	}

	@Override
	public void onPostRecordChange() {
	}

	private VisitesControl visites;
	/**
	 * Lays out seven header labels on a FormLayout. Each header attaches to the label before it
	 * and to a percentage of the group's width (31, 35, 47, 52, 63, 70 and 88). The three lines
	 * are then stacked below, and each field's focus listeners are wired to its own line number.
	 */
	private void createChildControl() {
		setBackground(LibPlugin.white);

		FormLayout formLayout = new FormLayout();

		setLayout(formLayout);


		// La ligne de la date

		Label lbldate = new Label(this, SWT.NONE);
		lbldate.setText(DATE);

		FormData fd;

		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(0, 31), new FormAttachment(31, 0), -1);
		lbldate.setLayoutData(fd);

		Label lblph = new Label(this, SWT.NONE);
		lblph.setText(PH);

		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(lbldate, 0), new FormAttachment(35, 0), -1);
		lblph.setLayoutData(fd);

		Label lblcode = new Label(this, SWT.NONE);
		lblcode.setText(CODE);

		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(lblph, 0), new FormAttachment(47, 0), -1);
		lblcode.setLayoutData(fd);

		Label lblrole = new Label(this, SWT.NONE);
		lblrole.setText(R);

		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(lblcode, 0), new FormAttachment(52, 0), -1);
		lblrole.setLayoutData(fd);

		Label lblmod = new Label(this, SWT.NONE);
		lblmod.setText(MOD);

		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(lblrole, 0), new FormAttachment(63, 0), -1);
		lblmod.setLayoutData(fd);

		Label lblunit = new Label(this, SWT.NONE);
		lblunit.setText(UN);

		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(lblmod, 0), new FormAttachment(70, 0), -1);

		// The unit header also gets a fixed width of 30 on top of its attachments.
		fd.width = 30;

		lblunit.setLayoutData(fd);

		Label lblhonor = new Label(this, SWT.NONE);
		lblhonor.setText(HONOR);

		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(lblunit, 0), new FormAttachment(88, 0), -1);
		lblhonor.setLayoutData(fd);

		// La ligne des actes

		line1 = new ActesLineControl(this, SWT.NONE, "1");

		// line1 hangs under the date header, line2 under line1 and line3 under line2. Each spans
		// the group's full width.
		fd = FmedxLayout.createFormData(new FormAttachment(lbldate, 0), null,
				new FormAttachment(0), new FormAttachment(100, 0), -1);

		line1.setLayoutData(fd);

		line2 = new ActesLineControl(this, SWT.NONE, "2");
		fd = FmedxLayout.createFormData(new FormAttachment(line1, 0), null,
				new FormAttachment(0), new FormAttachment(100, 0), -1);

		line2.setLayoutData(fd);

		line3 = new ActesLineControl(this, SWT.NONE, "3");
		fd = FmedxLayout.createFormData(new FormAttachment(line2, 0), null,
				new FormAttachment(0), new FormAttachment(100, 0), -1);

		line3.setLayoutData(fd);

		// Deleting is bound to mouseUp only, so the delete control does nothing from the keyboard.
		line1.delete.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent event) {
				deleteLine(1);
			}
		});

		// Starts unchecked. The constructor then sets the saved value after this method returns.
		line1.lineCheck.setSelection(false);
		line1.lineCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean value = ((Button) e.widget).getSelection();
				((Button) e.widget).setSelection(value);
				checkLines(value);
				// When the box is unchecked, focus goes to the first usable field of line1. That
				// is the date if it is enabled and ActesLineControl.isNoStopInDate() is false,
				// otherwise ph if line1 allows it, otherwise code. Focus is set through a short
				// timer rather than directly.
				if (!value) {
					Control c;
					if (line1.date.isEnabled() && !ActesLineControl.isNoStopInDate())
						c = line1.date.getControl();
					else if (line1.isPhCanGetFocus())
						c = line1.ph.getControl();
					else
						c = line1.code.getControl();
					FmedxPlugin.nextFocus = new SetFocusTimer(c, focusTimerDelayShort);
				}

				// Saved on every toggle so the next instance starts in the same state.
				store.setValue("nostopa1", value);
			}
		});

		// Unless the box carries "hasfocus" data, gaining focus pushes it back to the previous tab
		// stop, so tabbing does not stop on the check box.
		line1.lineCheck.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (((Control) e.getSource()).getData("hasfocus") == null)
					((Control) e.getSource()).traverse(SWT.TRAVERSE_TAB_PREVIOUS);
			}
		});

		line1.lineCheck.addMouseTrackListener( new CheckMouseTrackListener());

		// Entering any field of a line calls lineFocusIn for that line, which opens it and shows
		// or hides the lines below.
		line1.date.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line1);
			}
		});

		line1.ph.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line1);
			}
		});

		// Leaving the code field decides whether the line is kept, deleted or followed by the next
		// line (see codeFocusOut).
		line1.code.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line1);
			}

			@Override
			public void focusLost(FocusEvent e) {
				codeFocusOut(line1.code, e, 1);
			}
		});

		// Leaving mod or unit does nothing here. The public modFocusOut and unitFocusOut are not
		// wired in this class.
		line1.mod.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line1);
			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});

		line1.unit.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line1);
			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});

		line2.delete.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent event) {
				deleteLine(2);
			}
		});

		// Only line1 shows a check box, but checkLines still enables or disables all three lines
		// from line1's selection.
		line2.lineCheck.setVisible(false);

		line2.date.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line2);
			}
		});

		line2.ph.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line2);
			}
		});

		line2.code.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line2);
			}

			@Override
			public void focusLost(FocusEvent e) {
				codeFocusOut(line2.code, e, 2);
			}
		});

		line2.mod.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line2);
			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});

		line2.unit.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line2);
			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});

		line3.delete.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent event) {
				deleteLine(3);
			}
		});

		line3.lineCheck.setVisible(false);

		line3.date.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line3);
			}
		});

		line3.ph.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line3);
			}
		});

		line3.code.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line3);
			}

			@Override
			public void focusLost(FocusEvent e) {
				codeFocusOut(line3.code, e, 3);
			}
		});

		line3.mod.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line3);
			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});

		line3.unit.getMyText().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				lineFocusIn(line3);
			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});

	}

	/**
	 * The line is chosen by the first character of champSuffix, which is "1", "2" or "3" as passed
	 * to each ActesLineControl. Any other character does nothing, and an empty suffix makes
	 * charAt(0) throw.
	 */
	protected void lineFocusIn(ActesLineControl lineActive) {
		char noline = lineActive.champSuffix.charAt(0);

		switch (noline) {
		case '1':

			line1.lineOn();

			// A null or blank code on line1 hides both later lines. Otherwise only line2 is
			// opened, and line3 is left as it is.
			if (line1.code.getText() == null
					|| line1.code.getText().trim().length() <= 0) {
				line2.lineOff();
				line3.lineOff();
			} else
				line2.lineOn();

			break;

		case '2':

			line2.lineOn();

			if (line2.code.getText() == null
					|| line2.code.getText().trim().length() <= 0)
				line3.lineOff();
			else
				line3.lineOn();
			break;

		case '3':

			line3.lineOn();
			break;

		default:
			break;
		}
	}

	/**
	 * e.widget is the code text that lost focus.
	 */
	protected void codeFocusOut(CodeBaseText code, FocusEvent e, int noline) {
		boolean valueEmpty = ((Text) e.widget).getText().trim().length() == 0;


		if (valueEmpty) {
			// An empty code with an open search view only clears the flag, so the line survives
			// while focus moves to the search view.
			if (code.isHasOpenSearchView()) {
				code.setHasOpenSearchView(false);
				return;
			} else {
				// deleteLine may pull a following line's code into this field, so the text is read
				// again afterwards.
				deleteLine(noline);
				if (((Text) e.widget).getText().trim().length() == 0) {
					switch (noline) {
					case 1:
						line1.setRoleCanGetFocus(false);
						line1.setModeCanGetFocus(false);
						line1.setUnitCanGetFocus(false);
						break;
					case 2:
						line2.setRoleCanGetFocus(false);
						line2.setModeCanGetFocus(false);
						line2.setUnitCanGetFocus(false);
						break;
					case 3:
						line3.setRoleCanGetFocus(false);
						line3.setModeCanGetFocus(false);
						line3.setUnitCanGetFocus(false);
						break;
					default:
						break;
					}
					putFocusInNextControl();
				} else
					FmedxPlugin.nextFocus = new SetFocusTimer((Text) e.widget,
							focusTimerDelay);
				return;
			}
		}

		switch (noline) {
		case 1:
			line1.setRoleCanGetFocus(true);
			line1.setModeCanGetFocus(true);
			line1.setUnitCanGetFocus(true);
			line2.lineOn();
			break;
		case 2:
			line2.setRoleCanGetFocus(true);
			line2.setModeCanGetFocus(true);
			line2.setUnitCanGetFocus(true);
			line3.lineOn();
			break;
		case 3:
			line3.setRoleCanGetFocus(true);
			line3.setModeCanGetFocus(true);
			line3.setUnitCanGetFocus(true);
			break;
		default:
			break;
		}
	}

	public void modFocusOut(ActesLineControl lineActive) {
		char noline = lineActive.champSuffix.charAt(0);

		boolean hasCode = lineActive.code.getText().trim().length() > 0;
		if (hasCode)
			switch (noline) {
			case '1':
				line2.lineOn();
				FmedxPlugin.nextFocus = new SetFocusTimer(
						line2.getNextLineItemFocus(), focusTimerDelay);
				break;
			case '2':
				line3.lineOn();
				FmedxPlugin.nextFocus = new SetFocusTimer(
						line3.getNextLineItemFocus(), focusTimerDelay);
				break;
			default:
				break;
			}
	}

	/**
	 * Works the same way as modFocusOut, for leaving the unit field.
	 */
	public void unitFocusOut(ActesLineControl lineActive) {
		char noline = lineActive.champSuffix.charAt(0);

		boolean hasCode = lineActive.code.getText().trim().length() > 0;

		if (hasCode)
			switch (noline) {
			case '1':
				line2.lineOn();
				FmedxPlugin.nextFocus = new SetFocusTimer(
						line2.getNextLineItemFocus(), focusTimerDelay);
				break;
			case '2':
				line3.lineOn();
				FmedxPlugin.nextFocus = new SetFocusTimer(
						line3.getNextLineItemFocus(), focusTimerDelay);
				break;
			default:
				break;
			}
	}

	protected void deleteLine(int noLine) {
		switch (noLine) {
		case 1:
			// Widgets with database text are copied through setBdText, plain Text fields through
			// setText.
			line1.date.setBdText(line2.date.getBdText());
			line1.ph.setBdText(line2.ph.getBdText());
			line1.code.setBdText(line2.code.getBdText());
			line1.role.setBdText(line2.role.getBdText());
			line1.mod.setBdText(line2.mod.getBdText());
			line1.unit.setBdText(line2.unit.getBdText());
			line1.honor.setText(line2.honor.getText());

			line1.invMult.setText(line2.invMult.getText());
			line1.invMultmx.setText(line2.invMultmx.getText());

			line1.invPBase.setText(line2.invPBase.getText());
			line1.invBase.setText(line2.invBase.getText());
			line1.invUna.setText(line2.invUna.getText());

			line1.invHonmax.setText(line2.invHonmax.getText());
			line1.invHonmin.setText(line2.invHonmin.getText());
			// The cancelAnesthesie flag is not moved with the line; it is reset to false.
			line1.setCancelAnesthesie(false);
			// A line is turned off only when the code it received is blank.
			if (line1.code.getText().trim().length() == 0) {
				line1.lineOff();
			}
		case 2:
			line2.date.setBdText(line3.date.getBdText());
			line2.ph.setBdText(line3.ph.getBdText());
			line2.code.setBdText(line3.code.getBdText());
			line2.role.setBdText(line3.role.getBdText());
			line2.mod.setBdText(line3.mod.getBdText());
			line2.unit.setBdText(line3.unit.getBdText());
			line2.honor.setText(line3.honor.getText());
			line2.invMult.setText(line3.invMult.getText());
			line2.invMultmx.setText(line3.invMultmx.getText());
			line2.invPBase.setText(line3.invPBase.getText());
			line2.invBase.setText(line3.invBase.getText());
			line2.invUna.setText(line3.invUna.getText());
			line2.invHonmax.setText(line3.invHonmax.getText());
			line2.invHonmin.setText(line3.invHonmin.getText());
			line2.setCancelAnesthesie(false);
			if (line2.code.getText().trim().length() == 0) {
				line2.lineOff();
			}
		case 3:
			line3.date.setBdText("");
			line3.ph.setBdText("");
			line3.code.setBdText("");
			line3.role.setBdText("");
			line3.mod.setBdText("");
			line3.unit.setBdText("");
			line3.honor.setText("");
			line3.invMult.setText("");
			line3.invMultmx.setText("");
			line3.invPBase.setText("");
			line3.invBase.setText("");
			line3.invUna.setText("");
			line3.invHonmax.setText("");
			line3.invHonmin.setText("");
			line3.setCancelAnesthesie(false);
			line3.lineOff();
			break;
		default:
			break;
		}

	}

	/**
	 * Re-applies the check box's current selection, for callers that do not know it.
	 */
	public void checkLines() {
		checkLines(line1.lineCheck.getSelection());
	}

	/**
	 * A selected box disables every visible field and the delete control on all three lines. The
	 * date is enabled only when the box is unselected and the dates are not read-only. The inv*
	 * fields are not touched.
	 */
	public void checkLines( boolean value) {
		boolean isEnabled = !value;
		line1.date.setEnabled(isEnabled && !isDateReadOnly());
		line1.ph.setEnabled(isEnabled);
		line1.code.setEnabled(isEnabled);
		line1.role.setEnabled(isEnabled);
		line1.mod.setEnabled(isEnabled);
		line1.unit.setEnabled(isEnabled);
		line1.honor.setEnabled(isEnabled);
		line1.delete.setEnabled(isEnabled);

		line2.date.setEnabled(isEnabled && !isDateReadOnly());
		line2.ph.setEnabled(isEnabled);
		line2.code.setEnabled(isEnabled);
		line2.role.setEnabled(isEnabled);
		line2.mod.setEnabled(isEnabled);
		line2.unit.setEnabled(isEnabled);
		line2.honor.setEnabled(isEnabled);
		line2.delete.setEnabled(isEnabled);

		line3.date.setEnabled(isEnabled && !isDateReadOnly());
		line3.ph.setEnabled(isEnabled);
		line3.code.setEnabled(isEnabled);
		line3.role.setEnabled(isEnabled);
		line3.mod.setEnabled(isEnabled);
		line3.unit.setEnabled(isEnabled);
		line3.honor.setEnabled(isEnabled);
		line3.delete.setEnabled(isEnabled);
	}

	/**
	 * Focus moves through a timer stored in the static FmedxPlugin.nextFocus rather than directly.
	 * The target comes from getNextControlActif, so its setters must have been called.
	 */
	public void putFocusInNextControl() {
		FmedxPlugin.nextFocus = new SetFocusTimer(getNextControlActif(),
				focusTimerDelay);
	}

	public final VisitesControl getVisites() {
		return visites;
	}

	/**
	 * Must be set before getNextControlActif reaches its last fallback.
	 */
	public final void setVisites(VisitesControl visites) {
		this.visites = visites;
	}

	public final boolean isDateReadOnly() {
		return dateReadOnly;
	}
}
