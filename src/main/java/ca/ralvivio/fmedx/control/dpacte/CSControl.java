/*
 * Builds the special considerations row of the act form: a check button, a CS letter field, an
 * accident date, a distance and a distance fee, each field paired with a WidgetObjectSimple that
 * names its hib field and type. The constructor builds the children, then fills controlsArray and
 * the tab order, then restores the check state from the "nostopacc" preference and fires its
 * selection listener so the enabled states and the visites next control are applied. csModified
 * runs two steps on a CS change: BaseDpacteDAO may supply an accident date, then csC may prompt
 * for the mother's NAM once per active DP number.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.control.MoneyText;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.MyEnterButton;
import ca.ralvivio.fmedx.control.dpacte.visites.VisitesControl;
import ca.ralvivio.fmedx.control.dpacte.window.NamMereWindow;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.fmedx.listeners.CheckMouseTrackListener;
import ca.ralvivio.util.CounterTimer;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.SetFocusTimer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CSControl extends BaseGroupControl {

	private static final String TITLE = Messages
			.getString("CSControl.CONSIDERATIONS_SPECIALES"); //$NON-NLS-1$

	private static final String CS = Messages.getString("CSControl.CS"); //$NON-NLS-1$

	private static final String DATE = Messages
			.getString("CSControl.DATE_ACCIDENT"); //$NON-NLS-1$

	private static final String DIST = Messages.getString("CSControl.DISTANCE"); //$NON-NLS-1$

	private static final String HON = Messages
			.getString("CSControl.HON_DISTANCE"); //$NON-NLS-1$

	private static final String CHECK = Messages
			.getString("CSControl.COCHEZ_PAS_ARRETER_SUR_DONNEES"); //$NON-NLS-1$

	/* champ optionnel (boolean) */
	public Button lineCheck;

	/* champ date */
	public FmedxDateText dateAccident;

	/* champ texte */
	public FmedxMaskedText cs;

	/* champ numeric */
	public FmedxMaskedText distance;

	/* Honoraires */
	public MoneyText honorDistance;

	/**
	 * Package-visible and may stay null; when set, the check button's selection picks which
	 * control the visits part goes to next.
	 */
	VisitesControl visites;

	/**
	 * DP number for which the mother NAM check last ran, so the prompt is not repeated for the
	 * same DP while the CS still holds "C"; csC sets it to "_" when the check does not apply, so
	 * the next "C" checks again.
	 */
	private String nceDpActive = "0000";

	/**
	 * Returns a new instance on each call; no instance is shared.
	 */
	public static CSControl getInstance(Composite parent, Integer style) {
		return new CSControl(parent, style);
	}

	/**
	 * Must run after createChildControl, since the fields it reads are null until then.
	 */
	public void setControlsArray() {
		controlsArray = new Control[4];
		controlsArray[0] = cs.getControl();
		controlsArray[1] = dateAccident.getControl();
		controlsArray[2] = distance.getControl();
		controlsArray[3] = honorDistance;
	}

	public CSControl(Composite parent, int style) {
		super(parent, style);
		setText(TITLE);
		createChildControl();
		this.setControlsArray();
		setFocusOrder();

		// The preference is applied last because the selection listener touches every field and
		// visites.
		IPreferenceStore store = FmedxPlugin.getPlugin().getPreferenceStore();
		lineCheck.setSelection(store.getBoolean("nostopacc")); //$NON-NLS-1$
		// setSelection alone raises no selection event, so the listener is fired by hand to apply
		// the enabled states and save the preference.
		lineCheck.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * The tab list holds only cs, dateAccident and distance, so keyboard traversal skips the check
	 * button and the fee.
	 */
	private void setFocusOrder() {
		List<Control> tempList = new ArrayList<Control>();
		tempList.add(cs.getControl());
		tempList.add(dateAccident.getControl());
		tempList.add(distance.getControl());

		Control[] list = new Control[tempList.size()];
		int i = 0;
		for (Control control : tempList) {
			list[i] = control;
			i++;
		}

		setTabList(list);
	}

	private void createChildControl() {

		this.setBackground(LibPlugin.white);

		/* top level layout de ce control */
		FormLayout formLayout = new FormLayout();
		this.setLayout(formLayout);
		FormData fd;

		/*
		 * Le top de la ligne peut être à n'importe quel nombre de pixels, ici
		 * 25
		 */
		Label lblcs = new Label(this, SWT.NONE);
		lblcs.setText(CS);
		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(0, 25), new FormAttachment(30, 0), -1);
		lblcs.setLayoutData(fd);

		Label lbldateAccident = new Label(this, SWT.NONE);
		lbldateAccident.setText(DATE);
		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(lblcs), new FormAttachment(53, 0), -1);
		lbldateAccident.setLayoutData(fd);

		Label lbldistance = new Label(this, SWT.NONE);
		lbldistance.setText(DIST);
		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(lbldateAccident), new FormAttachment(75, 0),
				-1);
		lbldistance.setLayoutData(fd);

		Label lblhonorDistance = new Label(this, SWT.NONE);
		lblhonorDistance.setText(HON);
		fd = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(lbldistance), new FormAttachment(100, 0), -1);
		lblhonorDistance.setLayoutData(fd);

		/*
		 * utiliser LibPlugin.getAjustedPosition() afin d'aligner avec le
		 * premier label
		 */
		lineCheck = new MyEnterButton(this, 2);
		lineCheck.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// When the check gains focus without being CounterTimer.controlActif, focus moves
				// on to the next tab control, so it is only stopped on when it is the active
				// control.
				if (!CounterTimer.controlActif.equals(e.getSource())) {
					((Control) e.getSource()).traverse(SWT.TRAVERSE_TAB_NEXT);
				}
			};
		});
		lineCheck.addMouseTrackListener(new CheckMouseTrackListener());
		lineCheck.setToolTipText(CHECK);
		lineCheck.setData("hibName", "nofield_a"); //$NON-NLS-1$ //$NON-NLS-2$
		fd = FmedxLayout.createFormData(new FormAttachment(lblcs,
				LibPlugin.getAjustedPosition()), null, new FormAttachment(0, 0),
				null, -1);
		lineCheck.setLayoutData(fd);
		lineCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A selected check means the row is not stopped on, so all four fields are
				// disabled; clearing it enables them again.
				boolean value = ((Button) e.widget).getSelection();
				dateAccident.setEnabled(!value);
				cs.setEnabled(!value);
				distance.setEnabled(!value);
				honorDistance.setEnabled(!value);

				// When the row is enabled again and the button does not show the enter image,
				// focus goes to cs after focusTimerDelayShort.
				if (!value
						&& !lineCheck.getImage().equals(
								FmedxPlugin.image.get(FmedxPlugin.GIF_ENTER))) {
					FmedxPlugin.nextFocus = new SetFocusTimer(cs.getControl(),
							focusTimerDelayShort);
				}
				// Choisit le prochain controle actif des visites
				if (visites != null) {
					if (value) {
						// Il ne faut pas tenir compte du champ Visite si le
						// controle CS est à OFF
						visites.setNextControlActif(visites
								.getNextControlCsOff());
					} else {
						visites.setNextControlActif(visites.getNextControl());
					}
				}

				((Button) e.widget).setSelection(value);
				IPreferenceStore store = FmedxPlugin.getPlugin()
						.getPreferenceStore();
				// Saved on every change so the next CSControl starts in the same state.
				store.setValue("nostopacc", //$NON-NLS-1$
						lineCheck.getSelection());
			}
		});

		/*
		 * l'empreinte de ce premier controle fixe la dimension
		 * verticale(height) de tous les autres controls de la ligne
		 */
		this.cs = new FmedxMaskedText(this, SWT.BORDER, "AAAAA", 16, 16) {
			// Removes repeated letters and sorts the rest, and always accepts. Sorting brings
			// repeats together, each repeat becomes a space, and a second sort moves the spaces,
			// which sort before letters, to the front for trim. Example: "CBC" sorts to "BCC",
			// becomes "BC ", sorts to " BC", trims to "BC".
			@Override
			public boolean isDataValid() {
				String cs = this.getText();
				char[] c = cs.toCharArray();
				Arrays.sort(c);
				char charTemp = 'a';
				for (int i = 0; i < c.length; i++) {
					if (c[i] == charTemp) {
						c[i] = ' ';
					} else {
						charTemp = c[i];
					}
				}
				Arrays.sort(c);
				cs = new String(c);
				// Supprime les espaces devant
				cs = cs.trim();
				this.setText(cs);
				return true;
			}
		};
		cs.getMyText().addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent f) {
				Text t = ((Text) f.getSource());
				// put the cursor at the end of the string
				t.setSelection(-1);

			}

			@Override
			public void focusLost(FocusEvent arg0) {
			}
		});

		// cs sits below its label and right of the check, up to 30% of the width; its height sets
		// the row height.
		fd = FmedxLayout.createFormData(new FormAttachment(lblcs, 0), null,
				new FormAttachment(lineCheck, 0), new FormAttachment(30, 0), -1);
		cs.setLayoutData(fd);

		// Each field gets its own WidgetObjectSimple with a hib name and type; the object is not
		// kept in a field here.
		WidgetObjectSimple wos = new WidgetObjectSimple();
		wos.setHibName("dp_cs"); //$NON-NLS-1$
		wos.setHibType("s"); //$NON-NLS-1$
		wos.setWObject(cs);

		this.dateAccident = new FmedxDateText(this, SWT.BORDER, null);
		// The bottom is attached to the bottom of cs so the date field matches its height.
		fd = FmedxLayout.createFormData(new FormAttachment(lblcs, 0),
				new FormAttachment(cs.getControl(), 0, SWT.BOTTOM),
				new FormAttachment(lblcs), new FormAttachment(53, 0), -1);
		dateAccident.setLayoutData(fd);

		wos = new WidgetObjectSimple();
		wos.setHibName("dp_dateacc"); //$NON-NLS-1$
		wos.setHibType("dt"); //$NON-NLS-1$
		wos.setWObject(dateAccident);

		this.distance = new FmedxMaskedText(this, SWT.BORDER, FmedxMaskedText
				.toLength('9', 3), 16, 8);
		fd = FmedxLayout.createFormData(new FormAttachment(lblcs, 0), null,
				new FormAttachment(lbldateAccident), new FormAttachment(75, 0),
				-1);
		distance.setLayoutData(fd);

		wos = new WidgetObjectSimple();
		wos.setHibName("dp_dist"); //$NON-NLS-1$
		wos.setHibType("i"); //$NON-NLS-1$
		wos.setWObject(distance);

		this.honorDistance = new MoneyText(this, SWT.BORDER);
		fd = FmedxLayout.createFormData(new FormAttachment(lblcs, 0), null,
				new FormAttachment(lbldistance), new FormAttachment(100, 0), -1);
		honorDistance.setLayoutData(fd);

		wos = new WidgetObjectSimple();
		wos.setHibName("dp_hondt"); //$NON-NLS-1$
		wos.setHibType("d"); //$NON-NLS-1$
		// The fee is limited to 6 characters with 2 decimals.
		wos.setCharLimit(6);
		wos.setNombreDec(2);
		wos.setWObject(honorDistance);

		honorDistance.getMyText().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
			}
		});
	}

	/**
	 * Four uppercase letters then eight digits, 12 characters in all, which is why csC cuts the
	 * notes text to 12.
	 */
	static Pattern patNAM = Pattern.compile("[A-Z]{4}[0-9]{8}"); //$NON-NLS-1$

	/*
	 * Si le CS contient "C", demande le NAM de la mère lorsque les
	 * renseignements ne commencent pas par un NAM valide.
	 */
	public void csC(DpActePage1Control page) {
		// Only applies when the CS holds "C" and the "openNanMere" preference is on; otherwise
		// nceDpActive is reset.
		if (cs.getMyText().getText().indexOf("C") > -1 //$NON-NLS-1$
				&& LibPlugin.getDefault().getPreferenceStore().getBoolean(
						"openNanMere")) { //$NON-NLS-1$
			String rc = page.notes.txtRenseignement.getText();
			String dpActive = page.txtNoDp.getText();
			if (!nceDpActive.equals(dpActive)) {
				nceDpActive = dpActive;
				// Only the first 12 characters are checked, and matches needs the whole string, so
				// notes shorter than 12 characters never match. Example: "ABCD12345678 suite"
				// becomes "ABCD12345678", which matches, so no window opens.
				if (rc.length() > 12) {
					rc = rc.substring(0, 12);
				}
				Matcher matcher = patNAM.matcher(rc);
				if (!matcher.matches()) {
					NamMereWindow win = new NamMereWindow(page.infoGeneral
							.getShell());
					win.open();
					int rep = win.getButtonSelected();
					// Button 0 puts the entered NAM, uppercased, and a space before the existing
					// notes, but only if it is exactly 12 characters; button 2 moves focus to the
					// notes; any other button does nothing.
					switch (rep) {
					case 0:
						if (win.getRc() != null && win.getRc().length() == 12)
							page.notes.txtRenseignement.setText(win.getRc()
									.toUpperCase()
									+ " "
									+ page.notes.txtRenseignement
											.getStyledText().getText());
						break;
					case 2:
						page.notes.txtRenseignement.getStyledText().setFocus();
						break;
					default:
						// Do nothing
					}
				}
			}
		} else {
			nceDpActive = "_";
		}
	}

	/**
	 * Textchanged listener du champ Cs
	 */
	public void csModified(DpActePage1Control page) {
		// The accident date is updated before csC, which may open a modal window.
		csCSST(page);
		csC(page);
	}

	/**
	 * Met à jour la date d'accident selon le CS, la date d'accident et le NAM
	 * du patient.
	 */
	public void csCSST(DpActePage1Control page) {
		// Sends the CS text, the current date text and the NAM stored as "NAM" data on the patient
		// field; the date changes only when a non-null Calendar comes back, so otherwise the typed
		// date is kept.
		Calendar temp = BaseDpacteDAO.getInstance().csCSST(
				cs.getMyText().getText(), dateAccident.getText(),
				(String) page.patientActe.txtNam.getData("NAM")); //$NON-NLS-1$
		if (temp != null) {
			dateAccident.setDate(temp);
		}
	}

	public void addToCs(String csToAdd) {
		// Adds nothing if csToAdd already appears as a substring; otherwise the trimmed text plus
		// csToAdd is normalized by isDataValid. Example: "C" plus "B" gives "CB", then "BC".
		if (cs.getText().indexOf(csToAdd) == -1) {
			cs.setText(cs.getText().trim() + csToAdd);
			cs.isDataValid();
		}
	}

	@Override
	public void onPostRecordChange() {
	}
}
