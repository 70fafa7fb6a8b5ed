/*
 * Copies patient data from an AppointmentLists.PatientListText row into flat fields, or blanks
 * them, or keeps only a NAM. setPatient takes the address from the row, or from the first address
 * BaseAddressDAO finds for the row's person when the row has no street. Name, ddn and sexe come
 * from that person when there is one. Otherwise they come from the row, and sexe and ddn may be
 * derived from the NAM. The name and address setters turn null into "" before calling
 * removeAccents.
 */
package ca.ralvivio.fmedx.control.patient;

import ca.ralvivio.dossier.hibernate.Address;
import ca.ralvivio.dossier.hibernate.City;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.base.BaseAddressDAO;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists;
import ca.ralvivio.dossier.lib.LibPlugin;

import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

@Deprecated
public class PatientObject {

	private String nam;

	private String expcam;

	private String dossier;

	private String prenom;

	private String nom;

	private String adresse1;

	private String adresse2;

	private String cp;

	private Object autreData = null;

	private int patientId;

	private Calendar ddn;

	private String sexe;

	/**
	 * sexe starts as "", so the NAM-based derivation in setPatient treats a fresh object as having
	 * no sexe yet.
	 */
	public PatientObject() {
		sexe = "";
		ddn = null;
	}

	/**
	 * A null row blanks the text fields and sets patientId to -1 but leaves sexe and ddn
	 * untouched. A non-null row also keeps earlier values for anything it does not supply.
	 */
	public void setPatient(final AppointmentLists.PatientListText pt) {
		if (pt == null) {
			setAdresse1("");
			setAdresse2("");
			setCp("");
			setDossier("");
			setExpcam("");
			setNom("");
			setPrenom("");
			setNam("");
			setPatientId(-1);
		} else {
			setNam(pt.getHealthInsuranceNumber().trim());
			Address address = null;
			// The DAO lookup runs only for a row with no street but a person. A failure is logged,
			// and the address fields then keep their previous values.
			if (pt.getStreet() == null && pt.getPerson() != null) {
				try {
					address = BaseAddressDAO.getInstance().findFirstAddress(pt.getPerson());
				} catch (final Exception e) {
					LibPlugin.log("Erreur", e);
				}
			} else {
				// Also reached when there is no person. A null street or city then becomes ""
				// through the setters, while a null postal code stays null.
				setAdresse1(pt.getStreet());
				setAdresse2(pt.getCityName());
				setCp(pt.getPostalCode());
			}
			if (address != null) {
				setAdresse1(address.getStreet());
				// The city text keeps its first 30 characters and the postal code its first 6, so
				// "ABC 123" becomes "ABC 12".
				setAdresse2(StringUtils.left(((City) address.getCity()).getText(), 30));
				setCp(StringUtils.left(address.getPostalCode(), 6));
			}

			if (pt.getPerson() != null) {
				setDdn(pt.getPerson().getBirthDate());
				setNom(pt.getPerson().getLastName());
				// The first name is cut to 20 characters only here. A row without a person keeps
				// its full first name.
				setPrenom(StringUtils.left(pt.getPerson().getFirstName(), 20));
				setSexe(pt.getPerson().getGender());
			} else {
				setNom(pt.getPt_lastName());
				setPrenom(pt.getPt_firstName());
				if (pt.getBirthDate() != null) {
					setDdn(pt.getBirthDate());
				}
				// Only a 12-character NAM with sexe still unset (null or the constructor's "") is
				// used.
				if (getNam() != null && getNam().length() == 12
						&& StringUtils.isEmpty(getSexe())) {
					// The NAM character at index 6 decides. "ABCD85012345" has "0" there and gives
					// "M"; "ABCD01234567" has "2" and gives "F".
					String sexe = "F";
					if (!getNam().substring(6, 7).equals("0") &&
							!getNam().substring(6, 7).equals("1"))
						sexe = "F";
					else
						sexe = "M";
					setSexe(sexe);
					// ddn is derived from the NAM only when the row gave no birth date.
					if (pt.getBirthDate() == null) {
						setDdn(Patient.getDateFromNam(getNam()));
					}
				}
			}

			setDossier(pt.getPatientRecordNumber());
			setExpcam(pt.getExpCam());

			// A null id leaves patientId as it was.
			if (pt.getIdPatient() != null) {
				setPatientId(pt.getIdPatient());
			}
		}

	}

	/**
	 * setPatient(null) does not reset ddn or sexe, so they are cleared here.
	 */
	public final void setOnlyNam(final String nam) {
		setPatient(null);
		setNam(nam);
		setAdresse1("");
		setAdresse2("");
		setCp("");
		setDdn(null);
		setDossier("");
		setExpcam("");
		setNom("");
		setPrenom("");
		setSexe("");

	}

	public final String getAdresse1() {
		return adresse1;
	}


	public final void setAdresse1(final String adresse1) {
		this.adresse1 = ca.ralvivio.util1.StringUtils.removeAccents(StringUtils.defaultString(adresse1, ""));
	}


	public final String getAdresse2() {
		return adresse2;
	}


	public final void setAdresse2(final String adresse2) {
		this.adresse2 = ca.ralvivio.util1.StringUtils.removeAccents(StringUtils.defaultString(adresse2, ""));
	}


	public final String getCp() {
		return cp;
	}


	public final void setCp(final String cp) {
		// cp and the setters below store the value as given, null included.
		this.cp = cp;
	}


	public final String getExpcam() {
		return expcam;
	}


	public final void setExpcam(final String expcam) {
		this.expcam = expcam;
	}


	public final String getNom() {
		return nom;
	}


	public final void setNom(final String nom) {
		this.nom = ca.ralvivio.util1.StringUtils.removeAccents(StringUtils.defaultString(nom, ""));
	}


	public final String getPrenom() {
		return prenom;
	}


	public final void setPrenom(final String prenom) {
		this.prenom = ca.ralvivio.util1.StringUtils.removeAccents(StringUtils.defaultString(prenom, ""));
	}


	public final Object getAutreData() {
		return autreData;
	}


	public final void setAutreData(final Object autreData) {
		this.autreData = autreData;
	}


	public final Calendar getDdn() {
		return ddn;
	}


	public final void setDdn(final Calendar ddn) {
		this.ddn = ddn;
	}


	public final String getSexe() {
		return sexe;
	}


	public final void setSexe(final String sexe) {
		this.sexe = sexe;
	}


	public final String getDossier() {
		return dossier;
	}


	public final void setDossier(final String dossier) {
		this.dossier = dossier;
	}


	public final String getNam() {
		return nam;
	}


	public final void setNam(final String nam) {
		this.nam = nam;
	}


	public final int getPatientId() {
		return patientId;
	}


	public final void setPatientId(final int patientId) {
		this.patientId = patientId;
	}

}
