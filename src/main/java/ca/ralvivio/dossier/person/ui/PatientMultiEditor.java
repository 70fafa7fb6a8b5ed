/*
 * Opens and edits one patient's record. setRecord takes the Patient from the editor input, or else
 * builds one from a PatientListText row through fromListText. createFields builds the sex, birth
 * date, NAM and record-number fields plus the PatientAdvanceControl, and hooks them to the dirty
 * state. showRecord copies the patient into the fields and saveRecord copies them back. A row with
 * no stored patient also leaves its address in addressFromList, which showRecord displays until a
 * save clears it.
 */
package ca.ralvivio.dossier.person.ui;

import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists.PatientListText;
import ca.ralvivio.dossier.person.ui.patient.BasePatientAdvanceControl;
import ca.ralvivio.dossier.person.ui.patient.PatientAdvanceControl;
import ca.ralvivio.util.Vfp;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;

/**
 * The record of a patient, opened with a Patient or a PatientListText (a patient known only from
 * the claims becomes a new patient): names, sex, birth date, NAM and record number, then the
 * address, health-card expiry and family doctor (PatientAdvanceControl).
 */
public class PatientMultiEditor extends BasePersonEditor {

	public static final String ID = "ca.ralvivio.dossier.person.ui.PatientMultiEditor"; //$NON-NLS-1$

	private static final String PATIENT = "Patient"; //$NON-NLS-1$
	private static final String SEXE = "Sexe"; //$NON-NLS-1$
	private static final String NAISSANCE = "Date de naissance (aaaa-mm-jj)"; //$NON-NLS-1$
	private static final String NAM = "NAM"; //$NON-NLS-1$
	private static final String DOSSIER = "No de dossier"; //$NON-NLS-1$
	private static final String DATE_NON_VALIDE = "la date de naissance n'est pas une date (aaaa-mm-jj)."; //$NON-NLS-1$

	private Patient patient;

	/** The address of a PatientListText that has no patient, shown until saved: {street, city, postal code}. */
	private String[] addressFromList;

	protected Combo cmbSexe;

	protected Text txtNaissance;

	protected Text txtNam;

	protected Text txtDossier;

	protected PatientAdvanceControl patientAdvance;

	@Override
	protected boolean setRecord(IEditorInput input) {
		// A Patient adapter wins; the list row is consulted only when the input offers no Patient.
		patient = input.getAdapter(Patient.class);
		if (patient == null) {
			PatientListText pt = input.getAdapter(PatientListText.class);
			if (pt != null) {
				patient = fromListText(pt);
			}
		}
		// False when neither adapter gives a patient, including when the lookup by id in
		// fromListText finds nothing.
		return patient != null;
	}

	/** The patient of the row, or a new one made of the row's data. */
	private Patient fromListText(PatientListText pt) {
		// Three cases in order: the row's own patient, then a lookup by the row's patient id, and
		// only then a new unsaved patient built from the row.
		if (pt.getPatient() != null) {
			return pt.getPatient();
		}
		if (pt.getIdPatient() != null) {
			return (Patient) BasePatientDAO.getInstance().get(Patient.class, pt.getIdPatient());
		}
		Person person = new Person();
		person.setLastName(pt.getPt_lastName());
		person.setFirstName(pt.getPt_firstName());
		person.setBirthDate(pt.getBirthDate());
		person.setGender(pt.getGender());
		Patient newPatient = new Patient();
		newPatient.setPerson(person);
		newPatient.setHealthInsuranceNumber(pt.getHealthInsuranceNumber());
		newPatient.setPatientRecordNumber(pt.getPatientRecordNumber());
		newPatient.setExpirationCAM(pt.getExpCam());
		// Only this path sets addressFromList; the other two return a patient that carries its own
		// address.
		addressFromList = new String[] { pt.getStreet(), pt.getCityName(), pt.getPostalCode() };
		return newPatient;
	}

	@Override
	protected Person getPerson() {
		// A Person is created on first use so callers never get null; patient itself must already
		// be set by setRecord.
		if (patient.getPerson() == null) {
			patient.setPerson(new Person());
		}
		return patient.getPerson();
	}

	@Override
	protected String getRecordTitle() {
		// Both parts are trimmed and the join is trimmed too. A last name of "Tremblay" with no
		// first name gives "Patient : Tremblay,".
		String name = (StringUtils.trimToEmpty(getPerson().getLastName()) + ", " //$NON-NLS-1$
				+ StringUtils.trimToEmpty(getPerson().getFirstName())).trim();
		return PATIENT + " : " + name; //$NON-NLS-1$
	}

	@Override
	protected void createFields(Composite body) {
		toolkit.createLabel(body, SEXE);
		cmbSexe = new Combo(body, SWT.READ_ONLY);
		// The empty first item lets the sex stay unset; saveRecord stores it as null.
		cmbSexe.setItems(new String[] { "", "M", "F" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		cmbSexe.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Selections made while loading is set do not mark the editor dirty.
				if (!loading) {
					setDirty(true);
				}
			}
		});
		txtNaissance = createText(body, NAISSANCE, 10);
		txtNam = createText(body, NAM, 14);
		txtDossier = createText(body, DOSSIER, 20);
		patientAdvance = new PatientAdvanceControl(body, toolkit, BasePatientAdvanceControl.CONTEXT.PATIENT);
		patientAdvance.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		for (Text text : new Text[] { patientAdvance.txtAdresse, patientAdvance.txtVille, patientAdvance.txtCodePostal,
				patientAdvance.txtExpCam, patientAdvance.txtMdFamille }) {
			text.addModifyListener(dirtyListener);
		}
		// Unlike the sex combo, this check box marks the editor dirty without testing loading.
		patientAdvance.chkGmf.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setDirty(true);
			}
		});
	}

	@Override
	protected void showRecord() {
		Person person = getPerson();
		// indexOf gives -1 for a value not in the list, and Math.max maps it to the blank item. A
		// stored "X" selects item 0.
		cmbSexe.select(Math.max(0, cmbSexe.indexOf(StringUtils.trimToEmpty(person.getGender()))));
		txtNaissance.setText(Vfp.dtoc(person.getBirthDate()));
		txtNam.setText(StringUtils.trimToEmpty(patient.getHealthInsuranceNumber()));
		txtDossier.setText(StringUtils.trimToEmpty(patient.getPatientRecordNumber()));
		patientAdvance.setCurrentPatient(patient);
		// This runs after setCurrentPatient so the row's address replaces whatever that call put
		// in these fields.
		if (addressFromList != null) {
			// A patient known only from the claims: the address of its claims.
			patientAdvance.txtAdresse.setText(StringUtils.trimToEmpty(addressFromList[0]));
			patientAdvance.txtVille.setText(StringUtils.trimToEmpty(addressFromList[1]));
			patientAdvance.txtCodePostal.setText(StringUtils.trimToEmpty(addressFromList[2]));
		}
	}

	/** The NAM is kept in capitals without spaces. */
	@Override
	protected void saveRecord() {
		String naissance = txtNaissance.getText().trim();
		// An empty date is allowed and saved as null. The check runs before any field is written,
		// so a bad date leaves the record unchanged.
		if (naissance.length() > 0 && !Vfp.isDate(naissance)) {
			throw new IllegalArgumentException(DATE_NON_VALIDE);
		}
		Person person = getPerson();
		person.setGender(cmbSexe.getText().length() == 0 ? null : cmbSexe.getText());
		person.setBirthDate(naissance.length() == 0 ? null : Vfp.ctod(naissance));
		// Spaces are dropped and letters capitalized, so "abcd 1234 5678" is stored as
		// "ABCD12345678".
		patient.setHealthInsuranceNumber(StringUtils.deleteWhitespace(txtNam.getText()).toUpperCase());
		patient.setPatientRecordNumber(txtDossier.getText().trim());
		patientAdvance.savePatient();
		// Cleared once saved, so a later showRecord keeps the address the patient control shows
		// instead of the row's.
		addressFromList = null;
	}

	@Override
	protected void reloadRecord() {
		// A patient with no id, such as one built from a row, is kept as it is. If the read
		// returns null, the current object is kept too.
		if (patient.getId() != null) {
			Patient read = (Patient) BasePatientDAO.getInstance().get(Patient.class, patient.getId());
			if (read != null) {
				patient = read;
			}
		}
	}
}
