/*
 * Shows a modal dialog where the user picks a forfait, an establishment, a professional, an
 * optional group and a date. The forfait is either an obligatory one chosen from a list or an
 * evening one with a typed modifier. The dialog checks these values and exposes the accepted ones
 * through getters. The constructor builds the widgets, restores the last form from
 * setting/Forfaits.xml, opens the shell and calls UI.waitForWindowToClose. Pressing OK saves the
 * form to that file and then runs a chain of checks; the result fields and preference defaults are
 * written only when every check passes. The obligatory list is rebuilt by fillComboType whenever
 * the establishment text or the regime choice changes.
 */
package ca.ralvivio.fmedx.control.dpacte.window;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.control.MultiColCombo;
import ca.ralvivio.controls.DateUtil;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BaseDepartmentFacturationDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Groupe;
import ca.ralvivio.dossier.hibernate.valid.Forf_oblig;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcunitDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseForf_obligDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.search.SearchTextEtabl;
import ca.ralvivio.fmedx.control.search.SearchTextGroupe;
import ca.ralvivio.fmedx.control.search.SearchTextMdTx;
import ca.ralvivio.fmedx.listeners.NumberListener;
import ca.ralvivio.ofys.ui.controls.DateText;
import ca.ralvivio.ofys.ui.library.UI;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util1.date.LocalDate;

import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ForfaitWindowV2 {
	private static final String FORFAIT = Messages.getString("ForfaitWindowV2.FORFAIT"); //$NON-NLS-1$
	private static final String OBLIGATOIRE = Messages.getString("ForfaitWindowV2.OBLIGATOIRE"); //$NON-NLS-1$
	private static final String DE_SOIR = Messages.getString("ForfaitWindowV2.DE_SOIR"); //$NON-NLS-1$
	private static final String ERR1 = Messages.getString("ForfaitWindowV2.ERR1"); //$NON-NLS-1$
	private static final String ERR2 = Messages.getString("ForfaitWindowV2.ERR2"); //$NON-NLS-1$
	private static final String ERR3 = Messages.getString("ForfaitWindowV2.ERR3"); //$NON-NLS-1$
	private static final String ERR4 = Messages.getString("ForfaitWindowV2.ERR4"); //$NON-NLS-1$
	private static final String ERR5 = Messages.getString("ForfaitWindowV2.ERR5"); //$NON-NLS-1$
	private static final String ERR6 = Messages.getString("ForfaitWindowV2.ERR6"); //$NON-NLS-1$
	/**
	 * Public, and built by joining two message keys with no separator, so any spacing between the
	 * parts must come from the message texts themselves.
	 */
	public static final String ERR7 = 
			Messages.getString("ForfaitWindowV2.ERR7") //$NON-NLS-1$
			+ Messages.getString("ForfaitWindowV2.ERR72"); //$NON-NLS-1$
	public static final String OK = Messages.getString("ForfaitWindowV2.OK"); //$NON-NLS-1$
	public static final String CANCEL = Messages.getString("ForfaitWindowV2.ANNULER"); //$NON-NLS-1$
	private static final String ENTETE = Messages.getString("ForfaitWindowV2.ENTETE"); //$NON-NLS-1$
	private static final String FORFOBL = Messages.getString("ForfaitWindowV2.FORFOBL"); //$NON-NLS-1$
	private static final String FORFURG = Messages.getString("ForfaitWindowV2.FORFURG"); //$NON-NLS-1$
	private static final String MOD = Messages.getString("ForfaitWindowV2.MOD"); //$NON-NLS-1$
	private static final String ETABL = Messages.getString("ForfaitWindowV2.ETABL"); //$NON-NLS-1$
	private static final String TYPEFORF = Messages.getString("ForfaitWindowV2.TYPEFORF"); //$NON-NLS-1$
	private static final String MD = Messages.getString("ForfaitWindowV2.MEDECIN"); //$NON-NLS-1$
	private static final String GRP = Messages.getString("ForfaitWindowV2.GROUPE"); //$NON-NLS-1$
	private static final String DATE = Messages.getString("ForfaitWindowV2.DATE"); //$NON-NLS-1$
	private static final String NOM = Messages.getString("ForfaitWindowV2.NOM"); //$NON-NLS-1$
	private static final String MOD_2 = Messages.getString("ForfaitWindowV2.MOD"); //$NON-NLS-1$
	private static final String CODE = Messages.getString("ForfaitWindowV2.CODE"); //$NON-NLS-1$
	private static final String ATTENTION = Messages.getString("ForfaitWindowV2.ATTENTION"); //$NON-NLS-1$
	private static final String FORF_SELECT = Messages.getString("ForfaitWindowV2.FORFAIT_SELECTIONNE"); //$NON-NLS-1$
	private static final String ADD_CONGE = Messages.getString("ForfaitWindowV2.AJOUTER_CE_JOUR_DE_CONGE"); //$NON-NLS-1$
	private static final String FORF_SELECT_MSG = Messages.getString("ForfaitWindowV2.FORF_SELECT_MSG"); //$NON-NLS-1$
	private static final String FORF_SELECT_DETAIL = Messages.getString("ForfaitWindowV2.FORF_SELECT_DETAIL"); //$NON-NLS-1$
	private static final String OK_SPECIAL = Messages.getString("ForfaitWindowV2.OK_SPECIAL"); //$NON-NLS-1$
	private static final String SHELL_TITRE = Messages.getString("ForfaitWindowV2.SHELL_TITRE"); //$NON-NLS-1$
	private static final String REGIMENT = Messages.getString("ForfaitWindowV2.REGIME"); //$NON-NLS-1$
	private Button rdiObligatoir;
	protected Button rdiSoir;
	protected MultiColCombo cmbType;
	private SearchTextEtabl txtEtablissement;
	SearchTextMdTx txtMd;
	SearchTextGroupe txtGroupe;
	FmedxDateText txtDate;
	protected FmedxMaskedText txtModif;

	/**
	 * Values stored in typeDeForfait on a valid OK; until then getTypeDeForfait returns 0, which
	 * matches neither constant.
	 */
	public static final int TYPE_OBLIGATOIRE = 1;
	public static final int TYPE_NUIT = 2;

	/**
	 * Modal shell owned by this dialog; every validation message box uses it as parent, and
	 * btnPressed closes it.
	 */
	private final Shell shell;
	private boolean forfaitValide;

	/**
	 * Variables de retours
	 */
	private int typeDeForfait;

	/**
	 * Forfait row resolved from the combo text on each OK press; it is set even when validation
	 * then fails, while the other result fields are filled only on success.
	 */
	private Forf_oblig lineForfaitOblig;

	private DepartmentFacturation etablissement;

	private Professionnal medecin;

	private Groupe groupe;

	private Calendar date;
	protected Label lblTxtJour;
	protected Label lblRegime;
	protected Button opgRegA;
	protected Button opgRegB;
	protected Button opgRegAll;
	/**
	 * Set on a valid OK: from the row's Modif for an obligatory forfait, otherwise from the
	 * txtModif text.
	 */
	private String modDpEnForf;

	/**
	 * Set together with modDpEnForf: the row's Mod_forf for an obligatory forfait, or the same
	 * txtModif text for an evening one, so the two values are equal in that case.
	 */
	private String modDpForfaitaire;

	/**
	 * All the work happens inside the constructor. The widgets are created and the settings loaded
	 * before pack. The width is then forced to 650 while the packed height is kept. Finally the
	 * shell is opened and handed to UI.waitForWindowToClose, so callers read the getters only
	 * after construction returns.
	 */
	public ForfaitWindowV2(Shell parentShell) {
		this.shell = new Shell(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(SHELL_TITRE);
		FillLayout layout = new FillLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;

		this.shell.setLayout(layout);
		createPersonnalArea(this.shell);
		this.shell.pack();
		this.shell.setSize(650, this.shell.getBounds().height);
		UI.centerComposite(this.shell, parentShell);
		this.shell.open();
		UI.waitForWindowToClose(this.shell);
	}

	/**
	 * Lays out the form with a FormLayout: OK at the bottom right, Cancel just left of it, and one
	 * group above them holding everything else, each control attached to the one above it.
	 * loadSetting runs once all widgets exist. The professional and date modify listeners are
	 * added after it, so restored text does not fire them. The establishment listener is already
	 * attached at that point, so restoring its text does fire it.
	 */
	protected Control createPersonnalArea(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		main.setLayout(layout);
		// création des boutons
		Button btnOk = new Button(main, SWT.PUSH);
		btnOk.setText(OK);
		FormData data = FmedxLayout.createFormData(null, new FormAttachment(100, 0), null, new FormAttachment(100, 0),
				100);
		btnOk.setLayoutData(data);
		btnOk.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Id 0 runs the full validation and result capture in btnPressed.
				btnPressed(0);
			}
		});
		Button btnCancel = new Button(main, SWT.PUSH);
		btnCancel.setText(CANCEL);
		data = FmedxLayout.createFormData(null, new FormAttachment(100, 0), null, new FormAttachment(btnOk, -3), 100);
		btnCancel.setLayoutData(data);
		btnCancel.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Id 1 skips every check; valid stays true, so the shell closes with no settings
				// saved and no result stored.
				btnPressed(1);
			}
		});
		Group grpAll = new Group(main, SWT.NONE);
		grpAll.setLayout(layout);
		data = FmedxLayout.createFormData(new FormAttachment(0, 10), new FormAttachment(btnCancel, -5),
				new FormAttachment(0, 10), new FormAttachment(100, -10), -1);
		grpAll.setLayoutData(data);
		// Grp:Entetes
		Label lblEntete = new Label(grpAll, SWT.CENTER);
		lblEntete.setText(ENTETE);
		data = FmedxLayout.createFormData(new FormAttachment(0, 5), null, new FormAttachment(0, 0),
				new FormAttachment(100, 0), -1);
		data.height = 20;
		lblEntete.setFont(FmedxPlugin.FONT_BOLD);
		lblEntete.setLayoutData(data);

		rdiObligatoir = new Button(grpAll, SWT.RADIO);
		rdiObligatoir.setText(FORFOBL);
		data = FmedxLayout.createFormData(new FormAttachment(lblEntete, 3), null, new FormAttachment(0, 10), null, -1);
		rdiObligatoir.setLayoutData(data);
		// Obligatory is the default type, which is why txtModif starts hidden and the combo
		// visible; loadSetting may restore the other choice.
		rdiObligatoir.setSelection(true);

		rdiSoir = (new Button(grpAll, SWT.RADIO));
		rdiSoir.setText(FORFURG);
		data = FmedxLayout.createFormData(new FormAttachment(rdiObligatoir, 3), null, new FormAttachment(0, 10), null,
				-1);
		rdiSoir.setLayoutData(data);
		// Only this radio has a listener because SWT also sends a selection event to the radio
		// that loses its selection. Clicking the obligatory radio therefore runs this code too and
		// swaps the visible field back to the combo.
		rdiSoir.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				txtModif.setVisible(rdiSoir.getSelection());
				cmbType.setVisible(!rdiSoir.getSelection());
			}
		});

		Label lblModif = new Label(grpAll, SWT.NONE);
		lblModif.setText(MOD);
		data = FmedxLayout.createFormData(new FormAttachment(rdiObligatoir, 5), null, new FormAttachment(rdiSoir, 20),
				null, -1);
		lblModif.setLayoutData(data);

		// Three-position mask built with toLength('9', 3); the field is visible only while the
		// evening radio is selected.
		txtModif = new FmedxMaskedText(grpAll, SWT.BORDER, FmedxMaskedText.toLength('9', 3));
		data = FmedxLayout.createFormData(new FormAttachment(rdiObligatoir, 3), null, new FormAttachment(lblModif, 10),
				new FormAttachment(60), -1);
		txtModif.setLayoutData(data);
		txtModif.setVisible(false);

		Label lblDate = new Label(grpAll, SWT.NONE);
		lblDate.setText(DATE);
		data = FmedxLayout.createFormData(new FormAttachment(txtModif.getControl(), 5), null, new FormAttachment(0, 10),
				null, 100);
		lblDate.setLayoutData(data);

		txtDate = new FmedxDateText(grpAll, SWT.BORDER, null);
		data = FmedxLayout.createFormData(new FormAttachment(lblDate, 3), null, new FormAttachment(0, 10), null,
				FmedxDateText.DEFAULT_WIDTH + 30);
		txtDate.setLayoutData(data);

		lblTxtJour = new Label(grpAll, SWT.NONE);
		data = FmedxLayout.createFormData(new FormAttachment(lblDate, 5), null,
				new FormAttachment(txtDate.getControl(), 10), null, 150);
		lblTxtJour.setLayoutData(data);

		// Zero-height bordered label stretched across the group, drawn as a horizontal separator;
		// a second one follows the combo.
		Label lblSeparator1 = new Label(grpAll, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(txtDate.getControl(), 10), null, new FormAttachment(0, 0),
				new FormAttachment(100, 0), -1);
		data.height = 0;
		lblSeparator1.setLayoutData(data);

		Label lblEtablissement = new Label(grpAll, SWT.NONE);
		lblEtablissement.setText(ETABL);
		data = FmedxLayout.createFormData(new FormAttachment(lblSeparator1, 5), null, new FormAttachment(0, 10), null,
				100);
		lblEtablissement.setLayoutData(data);

		txtEtablissement = new SearchTextEtabl(grpAll, SWT.NONE, SWT.BORDER, 20, 15, 5, 3, 7, false);
		data = FmedxLayout.createFormData(new FormAttachment(lblEtablissement, 3), null, new FormAttachment(0, 10),
				new FormAttachment(100, -10), 400);
		txtEtablissement.setLayoutData(data);
		txtEtablissement.addListener(SWT.Verify, NumberListener.getInstance());
		// Each change of the establishment text rebuilds the forfait list, since the rows offered
		// depend on the establishment found for that code.
		txtEtablissement.getCText().addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				fillComboType();
			}
		});

		// Regime filter placed to the right of the type radios, starting at 65% of the width. No
		// radio in it is selected at first, and fillComboType treats that state like Tous.
		Group grpReg = new Group(grpAll, SWT.NONE);
		grpReg.setLayout(layout);
		grpReg.setText(REGIMENT);
		data = FmedxLayout.createFormData(new FormAttachment(lblEntete, 3), null, new FormAttachment(65),
				new FormAttachment(100, -10), -1);
		grpReg.setLayoutData(data);
		opgRegAll = new Button(grpReg, SWT.RADIO);
		opgRegAll.setText("Tous");
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), null, new FormAttachment(0, 10), null, -1);
		opgRegAll.setLayoutData(data);
		// Each regime listener clears the other two and selects its own before refilling the list,
		// so fillComboType sees a single choice.
		opgRegAll.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				opgRegA.setSelection(false);
				opgRegB.setSelection(false);
				opgRegAll.setSelection(true);
				fillComboType();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		opgRegA = new Button(grpReg, SWT.RADIO);
		opgRegA.setText("A");
		data = FmedxLayout.createFormData(new FormAttachment(opgRegAll, 0), null, new FormAttachment(0, 10), null, -1);
		opgRegA.setLayoutData(data);
		opgRegA.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				opgRegAll.setSelection(false);
				opgRegB.setSelection(false);
				opgRegA.setSelection(true);
				fillComboType();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		opgRegB = new Button(grpReg, SWT.RADIO);
		opgRegB.setText("B");
		data = FmedxLayout.createFormData(new FormAttachment(opgRegA, 0), null, new FormAttachment(0, 10), null, -1);
		opgRegB.setLayoutData(data);
		opgRegB.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				opgRegA.setSelection(false);
				opgRegAll.setSelection(false);
				opgRegB.setSelection(true);
				fillComboType();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		Label lblType = new Label(grpAll, SWT.NONE);
		lblType.setText(TYPEFORF);
		data = FmedxLayout.createFormData(new FormAttachment(txtEtablissement, 8), null, new FormAttachment(0, 10),
				null, 100);
		lblType.setLayoutData(data);

		// Three columns (description, modifier, act code) given as header text and width pairs;
		// getForfOblLine later finds the row by the description text alone.
		cmbType = new MultiColCombo(grpAll, SWT.NONE, new String[][] { { NOM, "130" }, { MOD_2, "10" }, { CODE, "15" } }); //$NON-NLS-1$
		data = FmedxLayout.createFormData(new FormAttachment(lblType, 3), null, new FormAttachment(0, 10),
				new FormAttachment(100, -10), -1);
		cmbType.setLayoutData(data);
		Label lblSeparator2 = new Label(grpAll, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(cmbType, 5), null, new FormAttachment(0, 0),
				new FormAttachment(100, 0), -1);
		data.height = 0;
		lblSeparator2.setLayoutData(data);
		Label lblMd = new Label(grpAll, SWT.NONE);
		lblMd.setText(MD);
		data = FmedxLayout.createFormData(new FormAttachment(lblSeparator2, 5), null, new FormAttachment(0, 10), null,
				100);
		lblMd.setLayoutData(data);
		txtMd = new SearchTextMdTx(grpAll, SWT.NONE, SWT.BORDER, 20, 15, 5, 3, 7, false);
		data = FmedxLayout.createFormData(new FormAttachment(lblMd, 3), null, new FormAttachment(0, 10),
				new FormAttachment(100, -10), -1);
		txtMd.setLayoutData(data);

		Label lblGroupe = new Label(grpAll, SWT.NONE);
		lblGroupe.setText(GRP);
		data = FmedxLayout.createFormData(new FormAttachment(txtMd, 0), null, new FormAttachment(0, 10), null, 100);
		lblGroupe.setLayoutData(data);

		txtGroupe = new SearchTextGroupe(grpAll, SWT.NONE, SWT.BORDER, 20, 15, 5, 3, 7);
		data = FmedxLayout.createFormData(new FormAttachment(lblGroupe, 3), null, new FormAttachment(0, 10),
				new FormAttachment(100, -10), -1);
		txtGroupe.setLayoutData(data);
		// Called here, after every widget exists, because it sets text and selection on all of
		// them.
		loadSetting();
		txtMd.getCText().addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {

				System.out.println("dans modify"); //$NON-NLS-1$
				// When the chosen professional has AlwaysUseGroup equal to 1, their NoGroup is
				// copied into the group field; any other value, or no resolved professional,
				// leaves the group untouched.
				if (txtMd.getMdtx() != null && txtMd.getMdtx().getProfessionnalFacturation() != null) {
					if (txtMd.getMdtx().getProfessionnalFacturation().getAlwaysUseGroup() != null) {
						if (txtMd.getMdtx().getProfessionnalFacturation().getAlwaysUseGroup().intValue() == 1) {
							txtGroupe.getCText().setText(txtMd.getMdtx().getProfessionnalFacturation().getNoGroup());
						}
					}
				}
			}
		});
		txtDate.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Shows the weekday name of the typed date beside the field, or "..." when the
				// text gives no date.
				Calendar d = txtDate.getDateCalendar();
				String j = "..."; //$NON-NLS-1$

				if (d != null) {
					j = DateUtil.getDOWName(d.get(Calendar.DAY_OF_WEEK));
				}
				lblTxtJour.setText(j);
			}
		});
		return main;
	}

	/**
	 * Clears the list and refills it from the rows linked to the establishment whose code is
	 * typed, filtering on the description prefix for the selected regime. Example rows: "REG-A:
	 * X", "REG-B: Y" and "Z". Regime B lists Y and Z, regime A lists X and Z, and Tous or no
	 * choice lists all three. Each value is trimmed for display.
	 */
	protected void fillComboType() {
		cmbType.removeAll();
		DepartmentFacturation etabl = BaseDepartmentFacturationDAO.getInstance()
				.findByCode(txtEtablissement.getText());
		Iterator i = BaseForf_obligDAO.getInstance().getListForf_obligFromEtabl(etabl).iterator();
		while (i.hasNext()) {
			Forf_oblig forf = (Forf_oblig) i.next();
			// Regime B is tested first, so if A and B were both selected only the REG-A rows are
			// skipped.
			if ((opgRegB.getSelection()) && forf.getDescript().startsWith("REG-A:")) { //$NON-NLS-1$
				continue;
			}
			if (!opgRegB.getSelection() && opgRegA.getSelection() && forf.getDescript().startsWith("REG-B:")) { //$NON-NLS-1$
				continue;
			}
			cmbType.addItem(new String[] {
					forf.getDescript().trim(),
					forf.getModif().trim(),
					forf.getCod_acte().trim(),
			});
		}

	}

	/**
	 * Restores the last submitted form from setting/Forfaits.xml; with no file the widgets keep
	 * their built defaults. The regime radios are restored before the establishment text, so the
	 * list refill that text triggers already uses the saved regime.
	 */
	private void loadSetting() {
		DialogSettings setting = new DialogSettings("setting"); //$NON-NLS-1$

		try {
			if (!Vfp.file(LibPlugin.getFMEDX_HOME() + "setting/Forfaits.xml")) { //$NON-NLS-1$
				return;
			}
			setting.load(LibPlugin.getFMEDX_HOME() + "setting/Forfaits.xml"); //$NON-NLS-1$
			rdiObligatoir.setSelection(setting.getBoolean("rdiObligatoir")); //$NON-NLS-1$
			// The evening radio is set to the inverse of the saved obligatory flag, so exactly one
			// type is selected.
			rdiSoir.setSelection(!setting.getBoolean("rdiObligatoir")); //$NON-NLS-1$
			// The regime flags are read in their own try, so a failure there is printed and the
			// rest of the form still loads.
			try {
				opgRegA.setSelection(setting.getBoolean("opgRegA")); //$NON-NLS-1$
				opgRegB.setSelection(setting.getBoolean("opgRegB")); //$NON-NLS-1$
				opgRegAll.setSelection(setting.getBoolean("opgRegAll")); //$NON-NLS-1$
			} catch (Exception e) {
				e.printStackTrace();
			}
			setting.put("opgRegA", opgRegA.getSelection()); //$NON-NLS-1$
			setting.put("opgRegB", opgRegB.getSelection()); //$NON-NLS-1$
			setting.put("opgRegAll", opgRegAll.getSelection()); //$NON-NLS-1$
			cmbType.myText.setText(StringUtils.defaultString(setting.get("cmbType"))); //$NON-NLS-1$
			txtEtablissement.setText(StringUtils.defaultString(setting.get("txtEtablissement"), "")); //$NON-NLS-1$ //$NON-NLS-2$
			txtMd.setText(StringUtils.defaultString(setting.get("txtMd"))); //$NON-NLS-1$
			// A missing group entry falls back to "00000".
			txtGroupe.setText(StringUtils.defaultString(setting.get("txtGroupe"), "00000")); //$NON-NLS-1$ //$NON-NLS-2$
			txtModif.setText(StringUtils.defaultString(setting.get("txtModif"))); //$NON-NLS-1$
			// Calling setSelection in code sends no selection event, so the evening listener is
			// fired by hand to match the visibility of txtModif and the combo to the restored
			// radio.
			rdiSoir.notifyListeners(SWT.Selection, new Event());
		} catch (IOException e) {
			FmedxPlugin.getPlugin().logWarning("loadSetting()", e); //$NON-NLS-1$
		}

	}

	/**
	 * Writes every field to setting/Forfaits.xml, replacing the previous contents. btnPressed
	 * calls this at the start of OK, so the file holds the last attempt even when validation then
	 * rejects it. A save failure is only logged.
	 */
	private void saveSetting() {
		DialogSettings setting = new DialogSettings("setting"); //$NON-NLS-1$

		setting.put("rdiObligatoir", rdiObligatoir.getSelection()); //$NON-NLS-1$
		setting.put("cmbType", cmbType.myText.getText()); //$NON-NLS-1$
		setting.put("txtEtablissement", txtEtablissement.getText()); //$NON-NLS-1$
		setting.put("txtMd", txtMd.getText()); //$NON-NLS-1$
		setting.put("txtGroupe", StringUtils.defaultString(txtGroupe.getText(), "00000")); //$NON-NLS-1$ //$NON-NLS-2$
		setting.put("txtModif", txtModif.getText()); //$NON-NLS-1$
		setting.put("opgRegA", opgRegA.getSelection()); //$NON-NLS-1$
		setting.put("opgRegB", opgRegB.getSelection()); //$NON-NLS-1$
		setting.put("opgRegAll", opgRegAll.getSelection()); //$NON-NLS-1$
		try {
			setting.save(LibPlugin.getFMEDX_HOME() + "setting/Forfaits.xml"); //$NON-NLS-1$
		} catch (IOException e) {
			FmedxPlugin.getPlugin().logWarning("saveSetting()", e); //$NON-NLS-1$
		}

	}

	/**
	 * For OK, checks that the chosen values form an acceptable forfait; when they do, copies them
	 * into the result fields and the preference defaults. The shell closes only if valid is still
	 * true at the end. After the establishment and professional test, the checks form a chain: the
	 * first failure shows its message and skips the rest.
	 */
	protected void btnPressed(int buttonId) {
		boolean valid = true;
		// The search fields are refreshed before the checks below read their resolved objects.
		txtGroupe.refresh();
		txtMd.refresh();
		txtEtablissement.refresh();
		if (buttonId == 0) {
			saveSetting();
			// This warning alone does not set valid to false; the row lookup just below decides.
			if (rdiObligatoir.getSelection() && cmbType.myText.getText().length() == 0) {
				// affichage du msgbox
				MsgBox msg = new MsgBox(shell, ATTENTION, ERR1, null);
				msg.setButtonLabels(new String[] { OK });
				msg.open();
			}
			// The lookup runs whichever type is selected, and a null row sets valid to false in
			// either case.
			lineForfaitOblig = getForfOblLine();
			if (lineForfaitOblig == null) {
				System.out.println("lineForfaitOblig est null!!!");
				valid = false;
			}
			if (txtMd.getMdtx() == null || txtEtablissement.getEtabl() == null) {
				// affichage du msgbox
				MsgBox msg = new MsgBox(shell, ATTENTION, ERR2, null);
				msg.setButtonLabels(new String[] { OK });
				msg.open();
				valid = false;
			} else {
				if (txtDate.getDate() == null) {
					MsgBox msg = new MsgBox(shell, ATTENTION, ERR3, null);
					msg.setButtonLabels(new String[] { OK });
					msg.open();
					valid = false;
				} else {
					// Only establishments whose department type is "U" are accepted.
					if (!txtEtablissement.getEtabl().getTypeDepartment().equals("U")) { //$NON-NLS-1$
						MsgBox msg = new MsgBox(shell, ATTENTION, ERR4, null);
						msg.setButtonLabels(new String[] { OK });
						msg.open();
						valid = false;
					} else {
						// A professional whose type is "2" is refused.
						if (txtMd.getMdtx().getType().toString().equals("2")) { //$NON-NLS-1$
							MsgBox msg = new MsgBox(shell, ATTENTION, ERR5, null);
							msg.setButtonLabels(new String[] { OK });
							msg.open();
							valid = false;
						} else {
							// Dates after today are refused; today itself passes.
							if (txtDate.getDate().after(LocalDate.today())) {
								MsgBox msg = new MsgBox(shell, ATTENTION, ERR6, null);
								msg.setButtonLabels(new String[] { OK });
								msg.open();
								valid = false;
							} else {
								// sans forfait trouvé, la saisie est déjà refusée
								if (rdiObligatoir.getSelection() && lineForfaitOblig != null) {
									// Compares the date's weekend or holiday result with the row's
									// Fs_ferie flag. A result of 0 with flag 1 offers Cancel or
									// adding the day off. A nonzero result with flag 0 shows an
									// explanatory message. Both cases reject the entry; the other
									// combinations pass.
									if (txtDate.isFinSemaineOrFerie(txtEtablissement.getText(), false,
											txtMd.getMdtx().getType().toString()) == 0
											&& lineForfaitOblig.getFs_ferie().intValue() == 1) {
										MsgFsFerie msg = new MsgFsFerie(shell.getShell(), FORF_SELECT,
												txtDate.getText());
										msg.setButtonLabels(new String[] { CANCEL, ADD_CONGE });
										int rep = msg.open();
										// Index 1 is the second label, ADD_CONGE, and it closes
										// the shell; valid is still false, so lineForfaitOblig is
										// the only result field set.
										if (rep == 1) {
											shell.close();
										}
										valid = false;
									} else if (txtDate.isFinSemaineOrFerie(txtEtablissement.getText(), false,
											txtMd.getMdtx().getType().toString()) != 0
											&& lineForfaitOblig.getFs_ferie().intValue() == 0) {
										MsgFsFerie msg = new MsgFsFerie(shell.getShell(), FORF_SELECT,
												txtDate.getText());
										msg.setMessage(FORF_SELECT_MSG);
										msg.setDetail(FORF_SELECT_DETAIL);
										msg.setButtonLabels(new String[] { OK_SPECIAL });
										msg.open();
										valid = false;
									}
								}
							}
						}
					}
				}
			}
			// The result fields are filled only here, so after Cancel or any rejected OK the
			// getters return null, or 0 for the type.
			if (valid) {
				if (rdiObligatoir.getSelection()) {
					typeDeForfait = TYPE_OBLIGATOIRE;
					modDpEnForf = lineForfaitOblig.getModif();
					modDpForfaitaire = lineForfaitOblig.getMod_forf();
				} else {
					typeDeForfait = TYPE_NUIT;
					modDpEnForf = txtModif.getText();
					modDpForfaitaire = txtModif.getText();
				}
				// The accepted establishment, professional and group codes become preference
				// defaults under etabldef, noprofdef and groupedef.
				IPreferenceStore store = FmedxPlugin.getDefault().getPreferenceStore();
				txtEtablissement.refresh();
				etablissement = txtEtablissement.getEtabl();
				store.setValue("etabldef", etablissement.getCode()); //$NON-NLS-1$
				txtMd.refresh();
				medecin = txtMd.getMdtx();
				store.setValue("noprofdef", medecin.getCode()); //$NON-NLS-1$
				txtGroupe.refresh();
				groupe = txtGroupe.getGroupe();
				// "0000" is stored when no group resolves, unlike the "00000" default used in the
				// settings file.
				String noGroupe = "0000"; //$NON-NLS-1$
				if (groupe != null) {
					noGroupe = groupe.getNumero();
				}
				store.setValue("groupedef", noGroupe); //$NON-NLS-1$
				date = txtDate.getDateCalendar();
				// The accepted date becomes the shared default date for DateText.
				DateText.defaultDate = txtDate.getDate();
			}
		}
		// Reached with valid true either by Cancel or by an OK that passed every check.
		if (valid) {
			this.shell.close();
		}

	}

	public boolean isForfaitValide() {
		return forfaitValide;
	}

	public void setForfaitValide(boolean forfaitValide) {
		this.forfaitValide = forfaitValide;
	}

	private Forf_oblig getForfOblLine() {
		return BaseForf_obligDAO.getInstance().getForfOblFromDesc(cmbType.myText.getText().trim());
	}

	/**
	 * Reads the act code from lineForfaitOblig, so call it only after an OK that resolved a row;
	 * before that the field is null.
	 */
	public boolean isUnitPossible() {
		return BaseAcunitDAO.getInstance().isUnitPossible(this.getLineForfaitOblig().getCod_acte());
	}

	public int getTypeDeForfait() {
		return typeDeForfait;
	}

	public void setTypeDeForfait(int typeDeForfait) {
		this.typeDeForfait = typeDeForfait;
	}

	public Calendar getDate() {
		return date;
	}

	public DepartmentFacturation getEtablissement() {
		return etablissement;
	}

	public Groupe getGroupe() {
		return groupe;
	}

	public Forf_oblig getLineForfaitOblig() {
		return lineForfaitOblig;
	}

	public Professionnal getMedecin() {
		return medecin;
	}

	public String getModDpEnForf() {
		return modDpEnForf;
	}

	public String getModDpForfaitaire() {
		return modDpForfaitaire;
	}

	/**
	 * Before a valid OK, typeDeForfait is 0, so the evening text is used and lineForfaitOblig is
	 * never read. After an obligatory OK, the row's description is appended.
	 */
	@Override
	public String toString() {
		return FORFAIT + (typeDeForfait == ForfaitWindowV2.TYPE_OBLIGATOIRE
				? OBLIGATOIRE + lineForfaitOblig.getDescript() : DE_SOIR);
	}

}
