/*
 * Subclasses build their fields on this Composite. Callers show a patient with setCurrentPatient,
 * watch patientDirty and call doSavePatient to write the changes back.
 */
package ca.ralvivio.dossier.person.ui.patient;

import ca.ralvivio.dossier.hibernate.Patient;

import org.eclipse.swt.widgets.Composite;

/**
 * The advanced part of a patient's record, embedded in other screens: the details of the patient
 * that are not on the screen around it. It shows one patient at a time and saves it when asked.
 */
public abstract class BasePatientAdvanceControl extends Composite {

	/**
	 * The screen the control is embedded in.
	 */
	public enum CONTEXT {
		/** the fee-for-service claim form */
		DPACTE,
		/** the patient's record (PatientMultiEditor) */
		PATIENT
	}

	/**
	 * True once a field has been changed by the user since the patient was shown or saved.
	 */
	public boolean patientDirty = false;

	/**
	 * Only the parent and the style reach the SWT Composite.
	 */
	protected BasePatientAdvanceControl(Composite parent, int style, CONTEXT context) {
		super(parent, style);
	}

	/**
	 * Shows the patient; null clears and disables the fields. Unsaved changes of the patient shown
	 * before are dropped.
	 */
	public abstract void setCurrentPatient(Patient patient);

	/**
	 * Saves the fields on the patient shown (nothing without one); patientDirty is then false. A
	 * failure is logged.
	 */
	public abstract void doSavePatient();
}
