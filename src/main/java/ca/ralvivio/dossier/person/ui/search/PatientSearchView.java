/*
 * A search view that lists patients matching the typed text and hands the chosen one back to a
 * masked NAM field. setReferencedControl seeds the search box from the field, find asks the
 * patient DAO for matches, and getLabel builds each row's text. selectionDone writes the patient
 * back, closes the view and tabs out of the field. The field's inner Text is the shared state: its
 * data holds the chosen patient from the selection on.
 */
package ca.ralvivio.dossier.person.ui.search;

import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.lib.RecordSearchView;
import ca.ralvivio.ofys.ui.controls.MyMaskedText;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;

/**
 * Searches the patients by the start of their NAM or of their last name (the NAM of the claims
 * too), for the NAM field that opened the view (a MyMaskedText). The chosen patient is put on the
 * field's Text (getMyText().setData) and its NAM, or its record number when it has none, into the
 * field, which then checks it as when the user leaves it.
 */
public class PatientSearchView extends RecordSearchView {

	private static final String NAM_OU_NOM = "NAM ou nom du patient"; //$NON-NLS-1$

	@Override
	protected String getSearchLabel() {
		return NAM_OU_NOM;
	}

	/**
	 * The field's text starts the search. The patient the field kept from an earlier search is
	 * dropped: the field reads it back as soon as the view is open.
	 */
	@Override
	public void setReferencedControl(Object referencedControl) {
		super.setReferencedControl(referencedControl);
		if (referencedControl instanceof MyMaskedText) {
			MyMaskedText txt = (MyMaskedText) referencedControl;
			// Cleared before the search box is filled, so a patient from an earlier search stays
			// gone even when no new patient is chosen.
			txt.getMyText().setData(null);
			txtSearch.setText(txt.getBdText().trim());
		}
	}

	@Override
	protected List<?> find(String text, int max) {
		// The text goes to findFromDpacte as given, untrimmed; the DAO alone decides how it is
		// matched.
		return BasePatientDAO.getInstance().findFromDpacte(text);
	}

	/** "Last name, First name - NAM (record number)". */
	@Override
	protected String getLabel(Object record) {
		Patient patient = (Patient) record;
		Person person = patient.getPerson();
		// With no Person the label starts empty, e.g. " - ABCD1234"; otherwise names are trimmed,
		// so " Roy " and "Anne" give "Roy, Anne - ABCD1234".
		String label = person == null ? "" //$NON-NLS-1$
				: StringUtils.trimToEmpty(person.getLastName()) + ", " + StringUtils.trimToEmpty(person.getFirstName()); //$NON-NLS-1$
		label += " - " + StringUtils.trimToEmpty(patient.getHealthInsuranceNumber()); //$NON-NLS-1$
		// The record number is added only when not blank, and trimmed: "42 " gives "Roy, Anne -
		// ABCD1234 (42)".
		if (StringUtils.isNotBlank(patient.getPatientRecordNumber())) {
			label += " (" + patient.getPatientRecordNumber().trim() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return label;
	}

	/**
	 * Ignored when the field was disposed while the view was open. The view closes, then the field
	 * takes the focus and is left by Tab, which checks the NAM and looks the patient up.
	 */
	@Override
	protected void selectionDone(SearchItem item) {
		try {
			// A referenced control that is not a MyMaskedText throws here; the catch below logs it
			// and the view stays open.
			final MyMaskedText txt = (MyMaskedText) getReferencedControl();
			if (!txt.isDisposed()) {
				final Patient patient = (Patient) item.getData();
				// Stored before the text is set and before the Tab, so the patient is already on
				// the field when those events run.
				txt.getMyText().setData(patient);
				String nam = StringUtils.trimToEmpty(patient.getHealthInsuranceNumber());
				// The NAM wins when not blank; otherwise the record number goes in, and when both
				// are blank the field is emptied.
				txt.setText(nam.length() > 0 ? nam : StringUtils.trimToEmpty(patient.getPatientRecordNumber()));
				close();
				txt.setFocus();
				txt.getMyText().traverse(SWT.TRAVERSE_TAB_NEXT);
			}
		} catch (final Exception e) {
			// Any failure before close(), such as an item without a Patient, leaves the view open.
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		}
	}
}
