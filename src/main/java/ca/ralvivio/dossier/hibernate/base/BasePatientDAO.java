/*
 * Looks up patients in the record and in the claims table (Dpacte) by NAM, record number or
 * partial name. Also reads the latest diagnostic and dates from a patient's claims, and adds a
 * minimal patient. NAM inputs are stripped of whitespace and upper-cased before comparing.
 * getFirstPatient falls back from Patient rows to a Dpacte row copied into a PatientListText.
 * Claim queries leave out rows whose modele is 1.
 */
package ca.ralvivio.dossier.hibernate.base;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.XDisabilityCode;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists.PatientListText;

public class BasePatientDAO extends _RootDAO {

    private static final BasePatientDAO instance = new BasePatientDAO();

    public static BasePatientDAO getInstance() {
        return instance;
    }

    /** The patient of this health-insurance number (spaces and case ignored), or null. */
    public Patient findByHealthInsuranceNumber(String nam) {
        // defaultString turns null into "", so null or blank input returns null; for example, " ab
        // 12 " becomes "AB12".
        String n = StringUtils.deleteWhitespace(StringUtils.defaultString(nam)).toUpperCase();
        if (n.length() == 0)
            return null;
        // Only the stored NAM's case and outer spaces are normalised, while the key has no
        // whitespace at all.
        return (Patient) findFirst("from Patient p where upper(trim(p.healthInsuranceNumber)) = ?1 order by p.id", n);
    }

    /** The patient of this record number (spaces around it ignored), or null. */
    public Patient findPatientByRecordNumber(String recordNumber) {
        // Null or blank record numbers return null without a query.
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
        // Prefix match on the upper-cased NAM: "AB" finds any NAM starting with AB, and the
        // alphabetically first wins.
        Patient patient = (Patient) findFirst(
                "from Patient p where upper(p.healthInsuranceNumber) like ?1 order by p.healthInsuranceNumber", n + "%");
        if (patient != null)
            return PatientListText.getInstance(patient);
        if (!fromClaims)
            return null;
        // Rows sort by NAM and then by newest date_fact, so the first row is the newest claim of
        // the smallest matching NAM.
        Object[] row = (Object[]) findFirst("select d.nam, d.nom, d.prenom, d.naissance, d.sexe, d.adresse1, d.adresse2,"
                + " d.cp, d.expcam, d.dossier from Dpacte d where upper(d.nam) like ?1 order by d.nam, d.date_fact desc",
                n + "%");
        if (row == null)
            return null;
        // The array indexes follow the select list: adresse2 fills the city name and dossier the
        // record number, so both lists must change together.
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

    /**
     * The patient's family doctor compared with a professional: 1 he is the professional, -1 he is another
     * one, 2 none but the patient is registered in a family medicine group (GMF), 0 none, or no such
     * patient. The establishment does not change it.
     */
    public int isMedecinFamille(Professionnal medecin, String nam, DepartmentFacturation departFact) {
        // departFact is never read; the NAM goes through the same normalising as in
        // findByHealthInsuranceNumber.
        Patient patient = findByHealthInsuranceNumber(nam);
        if (patient == null)
            return 0;
        Professionnal famille = patient.getTreatingProfessionnal();
        // An isInscritGMF of 1 gives 2; null or any other value gives 0.
        if (famille == null)
            return patient.getIsInscritGMF() != null && patient.getIsInscritGMF().intValue() == 1 ? 2 : 0;
        // Codes are compared trimmed. A null medecin or a null code on either side gives -1, not
        // 0.
        if (medecin != null && medecin.getCode() != null && famille.getCode() != null
                && medecin.getCode().trim().equals(famille.getCode().trim()))
            return 1;
        return -1;
    }

    /** The diagnostic of the patient's latest claim (by act date) that has one, or null. */
    public String getLastDiagnostic(String nam) {
        if (StringUtils.isBlank(nam))
            return null;
        // Claims with a blank diagnostic or with modele 1 are skipped. dp_dateA1, or date_fact
        // when it is null, orders the claims newest first. The NAM is only trimmed, not compacted
        // or upper-cased, so it must match as stored.
        return (String) findFirst("select d.codedx from Dpacte d where d.nam = ?1 and d.codedx is not null"
                + " and trim(d.codedx) <> '' and (d.modele is null or d.modele <> 1)"
                + " order by coalesce(d.dp_dateA1, d.date_fact) desc", nam.trim());
    }

    /** The latest admission date on the patient's claims, or null. */
    public Calendar getLastDateAdmission(String nam) {
        if (StringUtils.isBlank(nam))
            return null;
        // max over no matching row is null, which is the result for a patient without admission
        // dates.
        return (Calendar) findFirst("select max(d.dp_datent) from Dpacte d where d.nam = ?1 and (d.modele is null or d.modele <> 1)",
                nam.trim());
    }

    /** The latest accident date on the patient's claims, or null. */
    public Calendar getLastDateAccident(String nam) {
        if (StringUtils.isBlank(nam))
            return null;
        // Same rules as getLastDateAdmission, applied to the accident date.
        return (Calendar) findFirst("select max(d.dp_dateacc) from Dpacte d where d.nam = ?1 and (d.modele is null or d.modele <> 1)",
                nam.trim());
    }

    /**
     * The patients of a partial NAM or last name (case ignored): those whose NAM or last name starts with it,
     * and those of the claims whose NAM or last name does, by name.
     */
    public List<Patient> findFromDpacte(String text) {
        // Null text gives "%", which matches every patient with a non-null NAM or last name.
        String t = StringUtils.defaultString(text).trim().toUpperCase() + "%";
        // The left join keeps patients without a Person. The subquery adds patients whose NAM
        // appears on a claim matching by NAM or name, so a patient is also found under the name on
        // his claims. One parameter serves all four tests.
        return find("select p from Patient p left join p.person ps where upper(p.healthInsuranceNumber) like ?1"
                + " or upper(ps.lastName) like ?1"
                + " or p.healthInsuranceNumber in (select d.nam from Dpacte d where upper(d.nam) like ?1 or upper(d.nom) like ?1)"
                + " order by ps.lastName, ps.firstName, p.healthInsuranceNumber", t);
    }

    /**
     * Adds a patient of a NAM with its family doctor: named newNom newPrenom (else nom prenom, else the
     * letters of the NAM), born and of the sex the NAM gives, with the next record number when its record
     * is to be completed (complete).
     */
    public Patient addSimplePatient(String nam, String nom, String prenom, Professionnal mdFam, String newNom,
            String newPrenom, boolean complete) {
        // The NAM is compacted and upper-cased but not checked, so a blank one still creates a
        // patient.
        String n = StringUtils.deleteWhitespace(StringUtils.defaultString(nam)).toUpperCase();
        Person person = new Person();
        // Name fallback example: NAM "ABCD12345678" with no names gives last name "ABC" and first
        // name "D".
        person.setLastName(StringUtils.isNotBlank(newNom) ? newNom.trim()
                : StringUtils.isNotBlank(nom) ? nom.trim() : StringUtils.left(n, 3));
        person.setFirstName(StringUtils.isNotBlank(newPrenom) ? newPrenom.trim()
                : StringUtils.isNotBlank(prenom) ? prenom.trim() : StringUtils.substring(n, 3, 4));
        person.setBirthDate(Patient.getDateFromNam(n));
        // Gender is set only for a 12-character NAM and left null otherwise.
        person.setGender(n.length() == 12 ? String.valueOf(Patient.getSexeFromNam(n)) : null);
        // The citizenship of id 2 is read before saving; it is null if that row is absent.
        person.setCitizenship(BaseCitizenshipDAO.getInstance().get(Integer.valueOf(2)));
        Patient patient = new Patient();
        patient.setPerson(person);
        patient.setHealthInsuranceNumber(n);
        patient.setTreatingProfessionnal(mdFam);
        // Every such patient gets the shared C00 instance, the "00" code.
        patient.setDisabilityCode1(XDisabilityCode.C00);
        // Without complete, the record number is "", which findPatientByRecordNumber never matches
        // because it rejects blank input.
        patient.setPatientRecordNumber(complete ? Patient.getFormatedNextPatientRecordNumber() : "");
        patient.save();
        return patient;
    }
}
