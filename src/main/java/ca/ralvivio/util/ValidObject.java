/*
 * Tracks whether a value has been validated. valid is 0 for blank, 2 for pending or failed and 1
 * once accepted. valueValidated remembers the accepted value, so unchanged input need not be
 * checked again.
 */
package ca.ralvivio.util;

import ca.ralvivio.dossier.hibernate.dao.AppointmentLists;

public class ValidObject {

	private int valid=0;
	private String msg="";
	private String autreMsg="";
	private String valueValidated="";
	private String valueToValidate="";
	private  AppointmentLists.PatientListText patientListText;

	/**
	 * The argument must not be null, since it is trimmed.
	 */
	public ValidObject (String valueToValidate) {

		if (valueToValidate.trim().length()==0) valid=0;
		else {
			this.valueToValidate=valueToValidate;
			valid=2;
		}
		
	}
	
	
	
	public final AppointmentLists.PatientListText getPatientListText() {
		return patientListText;
	}



	public final void setPatientListText(AppointmentLists.PatientListText data) {
		this.patientListText = data;
	}



	public final String getAutreMsg() {
		return autreMsg;
	}


	public final void setAutreMsg(String autreMsg) {
		this.autreMsg = autreMsg;
	}


	public final String getMsg() {
		return msg;
	}

	public final void setMsg(String msg) {
		this.msg = msg;
	}


	/**
	 * Returns the cached state only when value equals the last accepted one; any other non-blank
	 * value is recorded as pending and resets the state to 2.
	 */
	public final int getValid(String value) {
		
		if (value.trim().length()==0) valid=0;
		else {
			if (value.equals(this.valueValidated)) {
				return valid;
			}
			else {
				valueToValidate=value;
				valid=2;
			}
		}		
		
		return valid;
	}

	
	public final int getValid() {
		return valid;
	}

	
	/**
	 * Passing 1 promotes valueToValidate to valueValidated.
	 */
	public final void setValid(int valid) {
		if (valid==1) valueValidated=valueToValidate;
		this.valid = valid;
	}

	public final String getValueValidated() {
		return valueValidated;
	}

	public final void setValueValidated(String valueValidated) {
		this.valueValidated = valueValidated;
	}

	public final String getValueToValidate() {
		return valueToValidate;
	}

	public final void setValueToValidate(String valueToValidate) {
		this.valueToValidate = valueToValidate;
	}
	
	
	
	
}
