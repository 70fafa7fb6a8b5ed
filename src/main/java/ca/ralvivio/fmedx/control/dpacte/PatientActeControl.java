/*
 * Builds a patient-identification panel that adds two hidden masked fields to the base patient
 * panel, one for the health insurance number (NAM) and one for the record number. Modify listeners
 * copy whichever hidden value matches the visible NAM field's validation type into that field, and
 * they share the fromUs flag so a programmatic write does not re-enter another listener. The two
 * setPatient overloads fill or clear the fields from either an appointment-list row or a stored
 * patient, and then call setTablList. setControlsArray reads the hidden fields, so
 * createChildControl must create them first.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.dossier.hibernate.Address;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.base.BaseAddressDAO;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.patient.BasePatientControl;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PatientActeControl extends BasePatientControl {
	/**
	 * Help text shown in the dynamic help area whenever the card-expiration field gains focus.
	 */
	static final String AIDE_EXPNAM = Messages.getString ("PatientActeControl.FORMAT_AA_MM"); 
	
	public FmedxMaskedText txtInvNam;
	public FmedxMaskedText txtInvDossier;
	public  boolean isQuickFill = false;
	/**
	 * Re-entry guard shared by the three modify listeners; it is true only while a listener writes
	 * into txtNam, so the modify event caused by that write returns early.
	 */
	boolean fromUs = false;
	
	/**
	 * The style is a boxed Integer, so passing null throws a NullPointerException when it is
	 * unboxed for the constructor.
	 */
	public static BasePatientControl getInstance (Composite parent, Integer style) {	
		return new PatientActeControl (parent, style);
	}//getInstance

	public PatientActeControl(Composite parent, int style) {
		super(parent, style, 0);
	}

	@Override
	public void setControlsArray () {
		// Slots are filled out of index order, and the index alone fixes each control's place,
		// e.g. postal code at 0 and the hidden record number at 8; txtNam is not in the array and
		// is set as the first focus control instead.
		controlsArray = new Control [10];
		controlsArray [1] = txtExpNam.getControl();
		controlsArray [2] = txtDateNais.getControl();
		controlsArray [3] = cmbSexe;
		controlsArray [4] = txtPrenom.getControl ();
		controlsArray [5] = txtNom.getControl ();
		controlsArray [6] = txtAdresse1.getControl();
		controlsArray [7] = txtAdresse2.getControl();
		controlsArray [0] = txtCodePostal.getControl ();
		
		controlsArray [9] = txtInvNam.getControl();
		controlsArray [8] = txtInvDossier.getControl ();
		firstFocusControl = txtNam.getControl();
	}//setControlsArray
	@Override
	protected void createChildControl() {
		super.createChildControl();
		//---hidden fields holding the NAM and the record number, kept in sync with txtNam
		txtInvNam = new FmedxMaskedText (this, SWT.BORDER, "!!!!!!!!!!!!!!!!") {
			@Override
			public void setEnabled(boolean value) {
				super.setEnabled(value);
				txtNam.setEnabled(value);
			}//setEnabled
		};//
		
		txtInvNam.setVisible(false);
		
		// FormAttachment(-300, 0) is -300 percent of the parent's size, which places the already
		// invisible field far outside the visible area.
		FormData data = FmedxLayout.createFormData
				(new FormAttachment (-300, 0), null, new FormAttachment (-300, 0), null, 60);
		txtInvNam.setLayoutData (data);
		
		// Records the hidden field with the property name "nam" and type "s".
		WidgetObjectSimple wos = new WidgetObjectSimple ();
		wos.setHibName("nam");
		wos.setHibType("s");
		wos.setWObject(txtInvNam);
		
		txtInvNam.getMyText().addModifyListener(new ModifyListener() {
		
			@Override
			public void modifyText(ModifyEvent e) {
				if (fromUs)
					return;
				//---transfer between the two fields, fromUs prevents the double call
				txtNam.setData("NAM", txtInvNam.getText());
				if (txtNam.getTypeValidation() != 2) {
					fromUs = true;
					txtNam.setBdText(txtInvNam.getText());
					fromUs = false;
				}
			}//modifyText
		});
		
		txtInvDossier = new FmedxMaskedText (this, SWT.BORDER, "!!!!!!!!!!!!!!!");
		txtInvDossier.setVisible(false);
		
		data = FmedxLayout.createFormData (new FormAttachment (-300, 0), null, new FormAttachment (-300, 0), 
				null, 60);
		txtInvDossier.setLayoutData (data);
		
		wos = new WidgetObjectSimple ();
		wos.setHibName("dossier");
		wos.setHibType("s");
		wos.setWObject(txtInvDossier);
		
		txtInvDossier.getMyText().addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if (fromUs)
					return;
				txtNam.setData("DOSSIER", txtInvDossier.getText());
				// Mirror of the NAM listener: the record number is always stored under "DOSSIER"
				// and shown only when the validation type is exactly 2.
				if (txtNam.getTypeValidation() == 2) {
					fromUs = true;
					txtNam.setBdText(txtInvDossier.getText());
					fromUs = false;
				}
			}//modifyText
		});
	
		txtNam.getMyText().addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent me) {
				if (fromUs)
					return;
				fromUs = true;
				txtInvDossier.isDisposed();
				fromUs = false;
				
			}//modifyText
			
		});
		
		txtExpNam.getMyText().addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				
			}
			
			@Override
			public void focusGained(FocusEvent e) {
				// The shared help widget is checked for null and disposal before its text is set.
				if (FmedxPlugin.stAideDyn != null && ! FmedxPlugin.stAideDyn.isDisposed())
					FmedxPlugin.stAideDyn.setText (AIDE_EXPNAM);
				
			}
		});
	}//createChildControl

	/**
	 * Returns true if the NAM or the last name has non-blank text, so a form with only a first
	 * name counts as empty.
	 */
	public boolean hasData () {
		if (txtNam.getText().trim().length() > 0 || txtNom.getText().trim().length() > 0)
			return true;
		return false;
	}

	/**
	 * A null row clears the text fields but leaves the sex combo's selection, and a row without a
	 * birth date leaves the previous date in place; null strings become "" through defaultString.
	 */
	public void setPatient(AppointmentLists.PatientListText pt) {
		if (pt == null) {
			txtNam.setText("");
			txtInvNam.setText("");
			txtDateNais.setBdText("");
			txtInvDossier.setText("");
			txtAdresse1.setText("");
			txtAdresse2.setText("");
			txtCodePostal.setText("");
			txtExpNam.setText("");
			txtNom.setText("");
			txtPrenom.setText("");			
		} else {
			String sexe = pt.getGender();
			Vfp.setComboSelect(cmbSexe, sexe);
			
			if (pt.getBirthDate() != null) {
				txtDateNais.setDate(pt.getBirthDate());
			}
			// The same NAM goes into the visible field and the hidden field.
			String nam = StringUtils.defaultString(pt.getHealthInsuranceNumber());		
			txtNam.setText(nam);
			txtInvNam.setText(nam);
			txtInvDossier.setText(StringUtils.defaultString(pt.getPatientRecordNumber()));
			txtAdresse1.setText(ca.ralvivio.util1.StringUtils.removeAccents(StringUtils.defaultString(
					pt.getStreet(), "")));
			txtAdresse2.setText(ca.ralvivio.util1.StringUtils.removeAccents(StringUtils.defaultString(
					pt.getCityName(), "")));
			txtCodePostal.setText(StringUtils.defaultString(pt.getPostalCode()));
			txtExpNam.setText(StringUtils.defaultString(pt.getExpCam()));
			txtNom.setText(ca.ralvivio.util1.StringUtils.removeAccents(StringUtils.defaultString(
					pt.getPt_lastName(), "")));
			txtPrenom.setText(ca.ralvivio.util1.StringUtils.removeAccents(
					StringUtils.defaultString(pt.getPt_firstName(), "")));
		}//if
		// Runs on both paths, including after the fields are cleared.
		txtNam.setTablList(this, 1);	
	}//setPatient

	/**
	 * Unlike the row overload, this one trims the NAM and sets the card expiration only when the
	 * NAM is non-blank; the record number is passed without a null default.
	 */
	public void setPatient(Patient pt) {
		if (pt == null) {
			txtNam.setText("");
			txtInvNam.setText("");
			txtDateNais.setBdText("");
			txtInvDossier.setText("");
			txtAdresse1.setText("");
			txtAdresse2.setText("");
			txtCodePostal.setText("");
			txtExpNam.setText("");
			txtNom.setText("");
			txtPrenom.setText("");			
		} else {
			// Sex, birth date and names come from the linked Person, while the NAM and record
			// number come from the Patient itself.
			Person p = (Person) pt.getPerson();
			String sexe = p.getGender();
			Vfp.setComboSelect(cmbSexe, sexe);
			
			if (p.getBirthDate() != null) {
				txtDateNais.setDate(p.getBirthDate());
			}
			String nam = StringUtils.defaultString(pt.getHealthInsuranceNumber()).trim();		
			txtNam.setText(nam);
			txtInvNam.setText(nam);
			// The card expiration is filled only when there is a NAM. Otherwise the field keeps
			// its current text.
			if (!StringUtils.isBlank(nam))
				txtExpNam.setText(StringUtils.defaultString(pt.getExpirationCAM()));
			txtInvDossier.setText(pt.getPatientRecordNumber());
			// Only the first address found is used; if there is none, the address and postal-code
			// fields keep their previous text.
			Address ad = BaseAddressDAO.getInstance().findFirstAddress(p);
			if (ad != null) {
				txtAdresse1.setText(ca.ralvivio.util1.StringUtils.removeAccents(StringUtils.defaultString(
						ad.getStreet(), "")));
				txtAdresse2.setText(ca.ralvivio.util1.StringUtils.removeAccents(StringUtils.defaultString(
						ad.getCity().getName(), "")));
				txtCodePostal.setText(StringUtils.defaultString(ad.getPostalCode()));
			}
			txtNom.setText(ca.ralvivio.util1.StringUtils.removeAccents(StringUtils.defaultString(
					p.getLastName(), "")));
			txtPrenom.setText(ca.ralvivio.util1.StringUtils.removeAccents(
					StringUtils.defaultString(p.getFirstName(), "")));
		}//if
		txtNam.setTablList(this, 1);	
	}//setPatient


}//PatientActeControl
