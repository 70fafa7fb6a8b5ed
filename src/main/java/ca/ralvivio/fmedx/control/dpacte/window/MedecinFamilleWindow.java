/*
 * Lets the user change a patient's family physician. The dialog shows the patient's NAM and the
 * current physician, and offers a physician search field preloaded with the proposed
 * professional's code. It also has editable last and first name fields and a checkbox whose state
 * is kept between sessions in an XML settings file. Any button press copies the name fields and
 * the physician chosen in the search field into the dialog's fields and saves the checkbox
 * setting. The caller then reads the results through getNom, getPrenom, getNewMdFam and
 * isCompletePtData, while the codeVuln array is only stored and returned for callers.
 */
package ca.ralvivio.fmedx.control.dpacte.window;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.search.SearchTextMdTx;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;

import java.io.IOException;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Fenetre de changement de médecin de famille
 */
public class MedecinFamilleWindow extends MsgBox {

	private static final String ANNULER = Messages.getString("MedecinFamilleWindow.ANNULER"); //$NON-NLS-1$
	private static final String RETIRER_CE_MEDECIN_DE_FAMILLE = Messages
			.getString("MedecinFamilleWindow.RETIRER_CE_MEDECIN_DE_FAMILLE"); //$NON-NLS-1$
	private static final String APPLIQUER_LE_CHANGEMENT = Messages
			.getString("MedecinFamilleWindow.APPLIQUER_LE_CHANGEMENT"); //$NON-NLS-1$
	private static final String TITLE = Messages
			.getString("MedecinFamilleWindow.MEDECIN_DE_FAMILLE"); //$NON-NLS-1$
	private static final String ENTETE = Messages
			.getString("MedecinFamilleWindow.SELECTION_DU_MEDECIN_DE_FAMILLE"); //$NON-NLS-1$
	private static final String NAM = Messages
			.getString("MedecinFamilleWindow.NAM_DU_PATIENT_"); //$NON-NLS-1$
	private static final String ACTIF_MD = Messages
			.getString("MedecinFamilleWindow.MEDECIN_DE_FAMILLE_ACTUEL_"); //$NON-NLS-1$
	private static final String NEW_MD = Messages
			.getString("MedecinFamilleWindow.ASSIGNER_CE_MEDECIN_DE_FAMILLE_"); //$NON-NLS-1$
	private static final String COMPLETE_DATA_PT = Messages
			.getString("MedecinFamilleWindow.COMPLETE_DATA_PT"); //$NON-NLS-1$

	final private static String DETAIL = Messages
			.getString("MedecinFamilleWindow.DETAIL1") //$NON-NLS-1$
			+ Messages.getString("MedecinFamilleWindow.DETAIL2") //$NON-NLS-1$
			+ Messages.getString("MedecinFamilleWindow.DETAIL3") //$NON-NLS-1$
			+ Messages.getString("MedecinFamilleWindow.DETAIL4") //$NON-NLS-1$
			+ Messages.getString("MedecinFamilleWindow.DETAIL5"); //$NON-NLS-1$

	private static final String NOM_PRENOM = Messages
			.getString("MedecinFamilleWindow.NOM_PRENOM");

	private Label lblNamActif;
	private Label lblActifMd;
	private SearchTextMdTx lblNewMd;
	protected Button btnCompletePtData;

	private final String nam;
	private final String actifMdFam;
	private Professionnal newMdFam;
	/**
	 * Three slots indexed by rang through getCodeVuln and setCodeVuln; a rang outside 0 to 2
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private final int[] codeVuln = new int[3];

	/**
	 * Mirrors the checkbox: set from the saved setting in loadSetting and on each click by the
	 * selection listener.
	 */
	private boolean completePtData = false;

	/**
	 * Base name of the settings file; loadSetting and saveSetting both build the path as FMEDX
	 * home + "setting/" + this name + ".xml".
	 */
	private final String settingNameFile = "mdfamwin";

	private String nom = ""; //$NON-NLS-1$
	private String prenom = ""; //$NON-NLS-1$

	private Text txtNom;
	private Text txtPrenom;

	/**
	 * @param parentShell
	 * @param nam
	 * @param actifMdFam
	 * @param newMdFam
	 * @param patient
	 */
	public MedecinFamilleWindow(Shell parentShell, String nam,
			String actifMdFam, Professionnal newMdFam, Patient patient) {
		// Button labels in the order cancel, apply, remove; the indexes given to setDefaultIndex
		// and setEscapeButton below refer to this order.
		super(parentShell, TITLE, null, null, 0, new String[] { ANNULER,
				APPLIQUER_LE_CHANGEMENT, RETIRER_CE_MEDECIN_DE_FAMILLE },
				0, DETAIL);

		this.nam = nam;
		this.actifMdFam = actifMdFam;
		this.newMdFam = newMdFam;
		// Without a patient, nom and prenom stay empty and both name fields open blank.
		if (patient != null) {
			nom = patient.getPerson().getLastName();
			prenom = patient.getPerson().getFirstName();
		}
		// Index 1 is the apply-change label and index 0 the cancel label in the array above.
		setDefaultIndex(1);
		setEscapeButton(0);
	}

	@Override
	protected Control createPersonnalArea(Composite frm) {
		// The parent's tab list is emptied, and the keyboard order inside the dialog area is set
		// explicitly on main further down.
		frm.setTabList(new Control[] {});

		Composite main = new Composite(frm, SWT.NONE);


		FormLayout layout = new FormLayout();
		main.setLayout(layout);

		Label lblEntete = new Label(main, SWT.CENTER);
		lblEntete.setText(ENTETE);
		FormData data = FmedxLayout.createFormData(new FormAttachment(0, 0),
				null, new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		data.height = 20;
		lblEntete.setFont(FmedxPlugin.FONT_BOLD);
		lblEntete.setLayoutData(data);

		Label lblNAM = new Label(main, SWT.NONE);
		lblNAM.setText(NAM);
		data = FmedxLayout.createFormData(new FormAttachment(lblEntete, 10),
				null, new FormAttachment(0, 0), null, -1);
		lblNAM.setLayoutData(data);

		lblNamActif = new Label(main, SWT.NONE);
		lblNamActif.setFont(FmedxPlugin.FONT_BOLD);
		data = FmedxLayout.createFormData(new FormAttachment(lblEntete, 10),
				null, new FormAttachment(lblNAM, 10),
				new FormAttachment(100, 0), -1);
		lblNamActif.setLayoutData(data);

		Label lblNoprofActif = new Label(main, SWT.NONE);
		lblNoprofActif.setText(ACTIF_MD);
		data = FmedxLayout.createFormData(new FormAttachment(lblNAM, 10), null,
				new FormAttachment(0), null, -1);
		lblNoprofActif.setLayoutData(data);

		lblActifMd = new Label(main, SWT.NONE);
		lblActifMd.setFont(FmedxPlugin.FONT_BOLD);
		data = FmedxLayout.createFormData(new FormAttachment(lblNAM, 10), null,
				new FormAttachment(lblNoprofActif, 10),
				new FormAttachment(100, 0), -1);
		lblActifMd.setLayoutData(data);

		Label lblNoprofNew = new Label(main, SWT.NONE);
		lblNoprofNew.setText(NEW_MD);
		data = FmedxLayout.createFormData(new FormAttachment(lblActifMd, 10),
				null, new FormAttachment(0), null, -1);
		lblNoprofNew.setLayoutData(data);

		lblNewMd = new SearchTextMdTx(main, SWT.NONE, SWT.BORDER, 7, 9, 2,
				2, 5, false);
		lblNewMd.getCText().setFont(FmedxPlugin.FONT_BOLD);
		data = FmedxLayout.createFormData(new FormAttachment(lblActifMd, 10),
				null, new FormAttachment(lblNoprofNew, 10), new FormAttachment(
						100, 0), -1);
		lblNewMd.setLayoutData(data);

		
		Label lblNomPrenom = new Label(main, SWT.NONE);
		lblNomPrenom.setText(NOM_PRENOM);
		data = FmedxLayout.createFormData(new FormAttachment(lblNewMd, 15),
				null, new FormAttachment(0, 0), null, -1);
		lblNomPrenom.setLayoutData(data);

		
		txtNom = new Text(main, SWT.BORDER);
		txtNom.setText(nom);
		data = FmedxLayout.createFormData(new FormAttachment(lblNewMd, 13),
				null, new FormAttachment(lblNomPrenom, 10), null, 130);
		txtNom.setLayoutData(data);


		txtPrenom = new Text(main, SWT.BORDER);
		txtPrenom.setText(prenom);
		data = FmedxLayout.createFormData(new FormAttachment(lblNewMd, 13),
				null, new FormAttachment(txtNom, 10), new FormAttachment(100,
						0), -1);
		txtPrenom.setLayoutData(data);

		btnCompletePtData = new Button(main, SWT.CHECK);
		btnCompletePtData.setText(COMPLETE_DATA_PT);
		data = FmedxLayout.createFormData(new FormAttachment(lblNomPrenom, 13), null,
				new FormAttachment(0, 0), null, -1);
		btnCompletePtData.setLayoutData(data);

		// Fills the labels from the constructor values; newMdFam must be non-null here because its
		// code preloads the search field.
		lblNamActif.setText(nam);
		lblActifMd.setText(actifMdFam);
		lblNewMd.setText(newMdFam.getCode());
		
		// Must run after btnCompletePtData exists, since it sets the checkbox. A programmatic
		// setSelection fires no selection event, so loadSetting also updates completePtData
		// itself.
		loadSetting();
		
		btnCompletePtData.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			@Override
			public void widgetSelected(SelectionEvent se) {
				setCompletePtData(btnCompletePtData.getSelection());
			}
		});
		
		// Tab order: physician search, last name, first name, checkbox.
		main.setTabList(new Control[] { lblNewMd,txtNom,txtPrenom, btnCompletePtData });
		
		
		
		// Focus starts on the physician search text so the proposed code can be changed at once.
		lblNewMd.getCText().setFocus();
		

		return main;
	}

	private void loadSetting() {
		DialogSettings setting = new DialogSettings("setting");
		try {
			// With no settings file yet, the checkbox and completePtData keep their default of
			// false.
			if (!Vfp.file(LibPlugin.getFMEDX_HOME() + "setting/" + settingNameFile + ".xml")){
				return;
			}
			setting.load(LibPlugin.getFMEDX_HOME()+ "setting/" +settingNameFile + ".xml");
			// DialogSettings.getBoolean yields false when the key is absent from the loaded file.
			btnCompletePtData.setSelection(setting.getBoolean("completePtData"));
			setCompletePtData(btnCompletePtData.getSelection());
		} catch (IOException e) {
			// A read failure is only logged; the checkbox keeps whatever state it had when the
			// failure occurred.
			FmedxPlugin.getPlugin().logWarning("loadSetting()", e);
		}

	}
	/**
	 * Builds a fresh settings object holding only completePtData, so the saved file is replaced
	 * rather than merged; a write failure is logged and not rethrown.
	 */
	private void saveSetting() {
		DialogSettings setting = new DialogSettings("setting");
		setting.put("completePtData", btnCompletePtData.getSelection());
		try {
			setting.save(LibPlugin.getFMEDX_HOME() + "setting/"+ settingNameFile + ".xml");
		} catch (IOException e) {
			FmedxPlugin.getPlugin().logWarning("saveSetting()", e);
		}
	}



	/**
	 * buttonId is not checked, so cancel, apply and remove all overwrite nom, prenom and newMdFam
	 * with the dialog's current values and save the checkbox setting.
	 */
	@Override
	protected void btnPressed(int buttonId) {
		nom = txtNom.getText();
		prenom = txtPrenom.getText();
		// refresh() runs before getMdtx() reads the professional chosen in the search field.
		lblNewMd.refresh();
		newMdFam = lblNewMd.getMdtx();
		saveSetting();
	}

	/**
	 * @return Vrai si un changement de médecin de famille oblige une mise à
	 *         jour de l'information du patient
	 */
	public final boolean isCompletePtData() {
		return completePtData;
	}

	/**
	 * @param completePtData
	 */
	public final void setCompletePtData(boolean completePtData) {
		this.completePtData = completePtData;
	}

	/**
	 * Code vulnérabilité du médecin de famille
	 * 
	 * @param rang
	 *            Rang du médecin de famille
	 * @return code de vulnérabilité
	 */
	public final int getCodeVuln(int rang) {
		return codeVuln[rang];
	}

	/**
	 * @param codeVuln
	 * @param rang
	 */
	public final void setCodeVuln(int codeVuln, int rang) {
		this.codeVuln[rang] = codeVuln;
	}

	/**
	 * @return Nom du patient
	 */
	public final String getNom() {
		return nom;
	}

	/**
	 * @param nom
	 *            Nom du patient
	 */
	public final void setNom(String nom) {
		this.nom = nom;
	}

	/**
	 * @return Prénom du patient
	 */
	public final String getPrenom() {
		return prenom;
	}

	/**
	 * @param prenom
	 *            Prénom du patient
	 */
	public final void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public Professionnal getNewMdFam() {
		return newMdFam;
	}

}
