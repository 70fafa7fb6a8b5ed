/*
 * The constructor builds label-and-field rows in a two-column grid, with or without a FormToolkit,
 * and ends with setCurrentPatient(null), so the fields start empty and disabled. setCurrentPatient
 * reads the first address, card expiry, family doctor and GMF flag while loading is true, so only
 * the user's edits set patientDirty. The family doctor field also refreshes the doctor's name
 * label on every change. savePatient writes expiry, GMF flag and doctor on the patient and saves
 * it, then updates or creates the first address with a city found or added by name. doSavePatient
 * does the same but only logs a failure.
 */
package ca.ralvivio.dossier.person.ui.patient;

import ca.ralvivio.dossier.hibernate.Address;
import ca.ralvivio.dossier.hibernate.City;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BaseAddressDAO;
import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO;
import ca.ralvivio.dossier.lib.LibPlugin;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The patient's address (street, city, postal code), health-card expiry and registration with a
 * family doctor (the doctor's number, registered in a family medicine group). Changing a field
 * sets patientDirty; doSavePatient writes them on the patient and its first address.
 */
public class PatientAdvanceControl extends BasePatientAdvanceControl {

	private static final String ADRESSE = "Adresse"; //$NON-NLS-1$
	private static final String VILLE = "Ville"; //$NON-NLS-1$
	private static final String CODE_POSTAL = "Code postal"; //$NON-NLS-1$
	private static final String EXPIRATION = "Expiration de la carte (aamm)"; //$NON-NLS-1$
	private static final String MD_FAMILLE = "M\u00e9decin de famille (no)"; //$NON-NLS-1$
	private static final String INSCRIT_GMF = "Inscrit dans un groupe de m\u00e9decine de famille (GMF)"; //$NON-NLS-1$
	private static final String MD_INCONNU = "Num\u00e9ro inconnu"; //$NON-NLS-1$

	public Text txtAdresse;
	public Text txtVille;
	public Text txtCodePostal;
	public Text txtExpCam;
	public Text txtMdFamille;
	public Label lblMdFamille;
	public Button chkGmf;

	/**
	 * When null, createText and the constructor build plain SWT widgets instead of toolkit ones.
	 */
	private final FormToolkit toolkit;

	private Patient patient;

	/** True while the fields are filled from the patient: their changes are not the user's. */
	private boolean loading = false;

	/**
	 * @param toolkit
	 *            the form's toolkit, null for plain widgets
	 */
	public PatientAdvanceControl(Composite parent, FormToolkit toolkit, CONTEXT context) {
		super(parent, SWT.NONE, context);
		this.toolkit = toolkit;
		if (toolkit != null) {
			// Adapting the composite gives it the toolkit's colours, matching the form around it.
			toolkit.adapt(this);
		}
		setLayout(new GridLayout(2, false));

		ModifyListener dirtyListener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (!loading) {
					patientDirty = true;
				}
			}
		};
		txtAdresse = createText(ADRESSE, 60, dirtyListener);
		txtVille = createText(VILLE, 40, dirtyListener);
		txtCodePostal = createText(CODE_POSTAL, 7, dirtyListener);
		txtExpCam = createText(EXPIRATION, 4, dirtyListener);
		txtMdFamille = createText(MD_FAMILLE, 7, dirtyListener);
		// This listener also runs while loading, so the name label follows the doctor shown. Each
		// change runs a lookup through findMd.
		txtMdFamille.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				showMdFamille();
			}
		});
		// An empty label fills the first column, so the doctor's name sits under the number field
		// in the second.
		new Label(this, SWT.NONE);
		lblMdFamille = toolkit == null ? new Label(this, SWT.NONE) : toolkit.createLabel(this, ""); //$NON-NLS-1$
		lblMdFamille.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		chkGmf = toolkit == null ? new Button(this, SWT.CHECK) : toolkit.createButton(this, "", SWT.CHECK); //$NON-NLS-1$
		chkGmf.setText(INSCRIT_GMF);
		chkGmf.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// No loading check is needed: setSelection does not fire selection events, so only a user
		// click sets patientDirty.
		chkGmf.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				patientDirty = true;
			}
		});
		// Starts with no patient: fields empty and every child disabled.
		setCurrentPatient(null);
	}

	private Text createText(String label, int limit, ModifyListener dirtyListener) {
		if (toolkit == null) {
			new Label(this, SWT.NONE).setText(label);
		} else {
			toolkit.createLabel(this, label);
		}
		Text text = toolkit == null ? new Text(this, SWT.BORDER) : toolkit.createText(this, "", SWT.BORDER); //$NON-NLS-1$
		text.setTextLimit(limit);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addModifyListener(dirtyListener);
		return text;
	}

	/** The name of the family doctor of the number typed, or "unknown number". */
	private void showMdFamille() {
		String code = txtMdFamille.getText().trim();
		Professionnal md = findMd(code);
		// A blank number shows nothing, a matching number shows the doctor's name, and any other
		// number shows MD_INCONNU.
		lblMdFamille.setText(md != null ? md.getName() : code.length() == 0 ? "" : MD_INCONNU); //$NON-NLS-1$
	}

	/** The professional of exactly that number, or null. */
	private static Professionnal findMd(String code) {
		Professionnal md = code.length() == 0 ? null : BaseProfessionnalDAO.getInstance().findByCode(code);
		// Whatever findByCode returns is kept only when its trimmed code equals the typed code
		// exactly. For example, typing "123" when the record found has "1234567" gives null.
		return md != null && code.equals(StringUtils.trimToEmpty(md.getCode())) ? md : null;
	}

	@Override
	public void setCurrentPatient(Patient patient) {
		this.patient = patient;
		loading = true;
		try {
			// Only the person's first address is shown, and savePatient writes back to that same
			// one.
			Address address = patient == null ? null : BaseAddressDAO.getInstance().findFirstAddress(patient.getPerson());
			txtAdresse.setText(address == null ? "" : StringUtils.defaultString(address.getStreet())); //$NON-NLS-1$
			txtVille.setText(address == null || address.getCity() == null ? "" //$NON-NLS-1$
					: StringUtils.defaultString(address.getCity().getName()));
			txtCodePostal.setText(address == null ? "" : StringUtils.defaultString(address.getPostalCode())); //$NON-NLS-1$
			txtExpCam.setText(patient == null ? "" : StringUtils.defaultString(patient.getExpirationCAM())); //$NON-NLS-1$
			Professionnal md = patient == null ? null : patient.getTreatingProfessionnal();
			txtMdFamille.setText(md == null ? "" : StringUtils.trimToEmpty(md.getCode())); //$NON-NLS-1$
			// Checked only when the flag is 1; null or any other value leaves it clear.
			chkGmf.setSelection(patient != null && patient.getIsInscritGMF() != null
					&& patient.getIsInscritGMF().intValue() == 1);
		} catch (RuntimeException e) {
			// On failure the patient is dropped: the fields keep whatever was already written, and
			// the loop below disables them all.
			this.patient = null;
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		} finally {
			loading = false;
		}
		// With no patient, every child is disabled, labels included, so nothing can be typed
		// without a patient to save it on.
		for (Control c : getChildren()) {
			c.setEnabled(this.patient != null);
		}
		// Cleared in every case, even after a failed load.
		patientDirty = false;
	}

	@Override
	public void doSavePatient() {
		try {
			savePatient();
		} catch (RuntimeException e) {
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		}
	}

	/**
	 * As doSavePatient, but a failure is thrown to the caller. An unknown family doctor's number
	 * leaves the family doctor unchanged; a blank one removes it. The postal code is kept in
	 * capitals without spaces. The first address of the patient is updated, or added when a field
	 * of it is filled; a new city is added under its name.
	 */
	public void savePatient() {
		// With no patient, nothing is written, yet patientDirty is still cleared.
		if (patient == null) {
			patientDirty = false;
			return;
		}
		patient.setExpirationCAM(txtExpCam.getText().trim());
		patient.setIsInscritGMF(Integer.valueOf(chkGmf.getSelection() ? 1 : 0));
		String code = txtMdFamille.getText().trim();
		Professionnal md = findMd(code);
		// An unknown number leaves the family doctor as it was, and a blank one sets it to null.
		// For example, typing "999" with no match keeps the old doctor.
		if (code.length() == 0 || md != null) {
			patient.setTreatingProfessionnal(md);
		}
		// The patient is saved before the address work, so a failure after this point leaves the
		// patient's changes already saved.
		patient.save();

		String street = txtAdresse.getText().trim();
		String cityName = txtVille.getText().trim();
		// "a1b 2c3" is stored as "A1B2C3".
		String postalCode = StringUtils.deleteWhitespace(txtCodePostal.getText()).toUpperCase();
		Address address = BaseAddressDAO.getInstance().findFirstAddress(patient.getPerson());
		// A new address is made only when at least one field is filled. An existing address is
		// still overwritten, so clearing all three fields blanks the street and postal code and
		// nulls the city.
		if (address == null && street.length() + cityName.length() + postalCode.length() > 0) {
			address = new Address();
			address.setPerson(patient.getPerson());
		}
		if (address != null) {
			address.setStreet(street);
			address.setPostalCode(postalCode);
			// A blank city name gives a null city.
			address.setCity(findOrAddCity(cityName));
			BaseAddressDAO.getInstance().saveOrUpdate(address);
		}
		patientDirty = false;
	}

	/** The city of that name (case ignored), added when there is none; null for a blank name. */
	private static City findOrAddCity(String name) {
		if (name.length() == 0) {
			// A blank name gives no city, and nothing is added.
			return null;
		}
		// Both sides are compared in capitals, so "laval" finds a stored "Laval". When several
		// cities match, the one with the lowest id wins.
		City city = (City) BaseAddressDAO.getInstance().findFirst("from City c where upper(c.name) = ?1 order by c.id", //$NON-NLS-1$
				name.toUpperCase());
		if (city == null) {
			city = new City();
			city.setName(name);
			// The new city is saved first, so the address can refer to it when it is saved.
			BaseAddressDAO.getInstance().save(city);
		}
		return city;
	}
}
