package ca.ralvivio.dossier.person.ui.search;

import ca.ralvivio.controls.form.FormMaskedText;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.ofys.ui.controls.MyMaskedText;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Searches the patients by the start of their NAM or of their last name (the NAM of the claims
 * too), for the NAM field that opened the view (a MyMaskedText). The chosen patient is put on the
 * field's Text (getMyText().setData) and its NAM, or its record number when it has none, into the
 * field, which then checks it as when the user leaves it.
 */
public class PatientSearchView extends BaseSearchView {

	private static final String NAM_OU_NOM = "NAM ou nom du patient"; //$NON-NLS-1$

	protected Label lblSearch;

	protected FormMaskedText txtSearch;

	@Override
	protected void createMyControl(Composite parent, FormToolkit toolkit) {
		setIsWithButtonNew(false);
		setBtnLastEnabled(false);
		parent.setLayout(new FormLayout());
		lblSearch = toolkit.createLabel(parent, NAM_OU_NOM);
		txtSearch = new FormMaskedText(parent, toolkit, MyMaskedText.toLength('!', 50), MyMaskedText.VALID_NOT,
				MyMaskedText.CASE_UPPER);
		txtSearch.addKeyListener(enterCtrlEnterListener);
		txtSearch.setToolTipText(ENTER_CTRL_ENTER_TOOLTIP);

		FormData data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(0, 5);
		lblSearch.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(lblSearch, 5);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		txtSearch.setLayoutData(data);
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
			txt.getMyText().setData(null);
			txtSearch.setText(txt.getBdText().trim());
		}
	}

	@Override
	protected SearchItem[] search(boolean inLastUsed) {
		SearchItem[] search = {};
		try {
			List<Patient> patients = BasePatientDAO.getInstance().findFromDpacte(txtSearch.getText());
			int max = getReturnListLength();
			search = new SearchItem[Math.min(patients.size(), max)];
			for (int i = 0; i < search.length; i++) {
				Patient patient = patients.get(i);
				search[i] = new SearchItem(this, patient, getLabel(patient));
			}
			if (search.length == max) {
				setMessage(MSG_TROP_DONNEES);
			} else if (search.length == 0) {
				setMessage(MSG_AUCUNES_DONNEES);
			} else {
				setMessage(""); //$NON-NLS-1$
			}
		} catch (final Exception e) {
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		}
		return search;
	}

	/** "Last name, First name - NAM (record number)". */
	private static String getLabel(Patient patient) {
		Person person = patient.getPerson();
		String label = person == null ? "" //$NON-NLS-1$
				: StringUtils.trimToEmpty(person.getLastName()) + ", " + StringUtils.trimToEmpty(person.getFirstName()); //$NON-NLS-1$
		label += " - " + StringUtils.trimToEmpty(patient.getHealthInsuranceNumber()); //$NON-NLS-1$
		if (StringUtils.isNotBlank(patient.getPatientRecordNumber())) {
			label += " (" + patient.getPatientRecordNumber().trim() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return label;
	}

	/** The most results a search shows (global preference), 100 when it is not set. */
	private static int getReturnListLength() {
		Integer max = DossierHibernatePlugin.getGlobalPreference() == null ? null
				: DossierHibernatePlugin.getGlobalPreference().getReturnListLength();
		return max == null || max.intValue() <= 0 ? 100 : max.intValue();
	}

	/**
	 * Ignored when the field was disposed while the view was open. The view closes, then the field
	 * takes the focus and is left by Tab, which checks the NAM and looks the patient up.
	 */
	@Override
	protected void selectionDone(SearchItem item) {
		try {
			final MyMaskedText txt = (MyMaskedText) getReferencedControl();
			if (!txt.isDisposed()) {
				final Patient patient = (Patient) item.getData();
				txt.getMyText().setData(patient);
				String nam = StringUtils.trimToEmpty(patient.getHealthInsuranceNumber());
				txt.setText(nam.length() > 0 ? nam : StringUtils.trimToEmpty(patient.getPatientRecordNumber()));
				close();
				txt.setFocus();
				txt.getMyText().traverse(SWT.TRAVERSE_TAB_NEXT);
			}
		} catch (final Exception e) {
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		}
	}

	@Override
	public void setFocus() {
		txtSearch.setFocus();
	}

	@Override
	protected SearchItem[] searchWeb() {
		return null;
	}

	@Override
	protected void createNew(Integer newType) {
	}

	@Override
	protected int getSearchId() {
		return 0;
	}

	@Override
	protected void setMoreInitialControlValue() {
	}
}
