package ca.ralvivio.dossier.hibernate.base;

import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists.PatientListText;

public class BasePatientDAO extends _RootDAO {

    private static final BasePatientDAO instance = new BasePatientDAO();

    public static BasePatientDAO getInstance() {
        return instance;
    }

    /** The patient of this health-insurance number (spaces and case ignored), or null. */
    public Patient findByHealthInsuranceNumber(String nam) {
        String n = StringUtils.deleteWhitespace(StringUtils.defaultString(nam)).toUpperCase();
        if (n.length() == 0)
            return null;
        return (Patient) findFirst("from Patient p where upper(trim(p.healthInsuranceNumber)) = ?1 order by p.id", n);
    }

    /** The patient of this record number (spaces around it ignored), or null. */
    public Patient findPatientByRecordNumber(String recordNumber) {
        if (recordNumber == null || recordNumber.trim().length() == 0)
            return null;
        return (Patient) findFirst("from Patient p where trim(p.patientRecordNumber) = ?1 order by p.id",
                recordNumber.trim());
    }

    /**
     * The first patient (by NAM) whose NAM starts with namStart. When the record has none and fromClaims is
     * set, the patient of the latest claim (Dpacte) with such a NAM, from the claim's patient fields. Null
     * when none.
     */
    public PatientListText getFirstPatient(String namStart, boolean fromClaims) {
        String n = StringUtils.deleteWhitespace(StringUtils.defaultString(namStart)).toUpperCase();
        if (n.length() == 0)
            return null;
        Patient patient = (Patient) findFirst(
                "from Patient p where upper(p.healthInsuranceNumber) like ?1 order by p.healthInsuranceNumber", n + "%");
        if (patient != null)
            return PatientListText.getInstance(patient);
        if (!fromClaims)
            return null;
        Object[] row = (Object[]) findFirst("select d.nam, d.nom, d.prenom, d.naissance, d.sexe, d.adresse1, d.adresse2,"
                + " d.cp, d.expcam, d.dossier from Dpacte d where upper(d.nam) like ?1 order by d.nam, d.date_fact desc",
                n + "%");
        if (row == null)
            return null;
        PatientListText pt = new PatientListText();
        pt.setHealthInsuranceNumber((String) row[0]);
        pt.setPt_lastName((String) row[1]);
        pt.setPt_firstName((String) row[2]);
        pt.setBirthDate((Calendar) row[3]);
        pt.setGender((String) row[4]);
        pt.setStreet((String) row[5]);
        pt.setCityName((String) row[6]);
        pt.setPostalCode((String) row[7]);
        pt.setExpCam((String) row[8]);
        pt.setPatientRecordNumber((String) row[9]);
        return pt;
    }
}
