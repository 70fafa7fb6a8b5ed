/*
 * JPA entity for a patient, wrapping a Person that is saved along with it, plus static helpers for
 * the NAM, the card expiry and record numbers. getDateFromNam and getSexeFromNam read the same
 * month digits of the NAM; expCamValidation compares a yymm expiry with a date as month counts;
 * getFormatedNextPatientRecordNumber scans every stored record number and pads with the length
 * from the global preferences. The vulnerability checks defer to XDisabilityCode.isValidAt for
 * each of the three slots.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.Cascade;

import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.hibernate.login.GlobalPreference;
import ca.ralvivio.util1.date.LocalDate;

/**
 * A patient: the person, the health-insurance number (NAM, 12 characters: three letters of the last name,
 * the first letter of the first name, then yymmdd of the birth with 50 added to the month of a woman, and
 * two more characters), the card expiry (expirationCAM, "yymm"), the record number and the family doctor.
 */
@Entity
public class Patient implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * The SAVE_UPDATE cascade makes saving the patient also insert or update its Person; the other
     * references get no cascade and must already be saved.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private Person person;

    private String healthInsuranceNumber;

    private String expirationCAM;

    private String patientRecordNumber;

    @ManyToOne(fetch = FetchType.EAGER)
    private Professionnal treatingProfessionnal;

    /** 1: registered in a family medicine group (GMF). */
    private Integer isInscritGMF;

    @ManyToOne(fetch = FetchType.EAGER)
    private XDisabilityCode disabilityCode1;

    @ManyToOne(fetch = FetchType.EAGER)
    private XDisabilityCode disabilityCode2;

    @ManyToOne(fetch = FetchType.EAGER)
    private XDisabilityCode disabilityCode3;

    /**
     * A patient's age in whole years at a date.
     */
    public static class Age {

        private final int an;

        public Age(Calendar ddn, Calendar at) {
            // Takes the difference in calendar years, then subtracts one if the birthday has not
            // yet come that year: a birth on the 15th of a month and a date on the 14th of that
            // month 24 years later give 23, and on the 15th give 24.
            int years = at.get(Calendar.YEAR) - ddn.get(Calendar.YEAR);
            if (at.get(Calendar.MONTH) < ddn.get(Calendar.MONTH) || (at.get(Calendar.MONTH) == ddn.get(Calendar.MONTH)
                    && at.get(Calendar.DAY_OF_MONTH) < ddn.get(Calendar.DAY_OF_MONTH)))
                years--;
            an = years;
        }

        public int getAn() {
            return an;
        }
    }

    /** Inserts or updates this patient (and its person). */
    public void save() {
        // saveOrUpdate inserts when id is null and updates otherwise.
        BasePatientDAO.getInstance().saveOrUpdate(this);
    }

    /**
     * Checks a card expiry "yymm" (other characters are ignored, e.g. "25/07") at a date: 1 when the card is
     * still valid that day (a card is valid to the end of its month), 0 when it has expired, -1 when there is
     * no expiry or it is not a year and month. With setIfValid, a valid expiry is put on the patient as "yymm".
     */
    public static int expCamValidation(Patient patient, String expCam, Calendar date, boolean setIfValid) {
        // Non-digits are dropped first, so any separator is accepted; anything but exactly four
        // digits, such as "250" or "202507", gives -1.
        String digits = expCam == null ? "" : expCam.replaceAll("[^0-9]", "");
        if (digits.length() != 4)
            return -1;
        // The two-digit year is always read in the 2000s: "99" means 2099.
        int year = 2000 + Integer.parseInt(digits.substring(0, 2));
        int month = Integer.parseInt(digits.substring(2, 4));
        if (month < 1 || month > 12)
            return -1;
        Calendar at = date == null ? Calendar.getInstance() : date;
        // Both sides become month counts (year * 12 + a 1-based month), so one comparison covers
        // year and month: any day of the expiry month gives the same count and passes, and the
        // next month is one higher and returns 0.
        int atMonths = at.get(Calendar.YEAR) * 12 + at.get(Calendar.MONTH) + 1;
        if (atMonths > year * 12 + month)
            return 0;
        // Only the four digits are stored, and nothing is stored for expired or invalid input.
        if (setIfValid && patient != null)
            patient.setExpirationCAM(digits);
        return 1;
    }

    /** The birth date written in a NAM, or null when the NAM has none. */
    public static Calendar getDateFromNam(String nam) {
        if (nam == null)
            return null;
        // Whitespace inside the NAM is dropped, then characters 4 to 9 (0-based) must be the six
        // digits yymmdd.
        String n = nam.replaceAll("\\s", "");
        if (n.length() != 12 || !n.substring(4, 10).matches("[0-9]{6}"))
            return null;
        int yy = Integer.parseInt(n.substring(4, 6));
        // Modulo 50 removes the 50 added for women: 57 becomes 7, and 07 stays 7.
        int month = Integer.parseInt(n.substring(6, 8)) % 50;
        int day = Integer.parseInt(n.substring(8, 10));
        if (month < 1 || month > 12 || day < 1 || day > 31)
            return null;
        Calendar today = Calendar.getInstance();
        int year = 2000 + yy;
        // A two-digit year has no century, so a year after the current one moves back 100 years:
        // when the current year ends in 24, yy 30 is read in the previous century and yy 10 in the
        // current one.
        if (year > today.get(Calendar.YEAR))
            year -= 100;
        GregorianCalendar birth = new GregorianCalendar(year, month - 1, day);
        // GregorianCalendar is lenient by default and rolls an impossible day forward, e.g. day 31
        // of month 4 becomes day 1 of month 5; this check catches that and returns null.
        if (birth.get(Calendar.DAY_OF_MONTH) != day)
            return null;
        return birth;
    }

    /** 'F' when the month of a NAM has 50 added, else 'M'. */
    public static char getSexeFromNam(String nam) {
        String n = nam == null ? "" : nam.replaceAll("\\s", "");
        // Position 6 is the first digit of the month, and 5 or above means 50 was added; a null
        // NAM or one of six characters or fewer gives 'M'.
        return n.length() > 6 && n.charAt(6) >= '5' ? 'F' : 'M';
    }

    /**
     * The record number after the highest numeric one, left-padded with zeros to the record-number length
     * of the global preferences.
     */
    public static String getFormatedNextPatientRecordNumber() {
        // Starts at 0, so with no numeric record numbers the next one is 1.
        long max = 0;
        List numbers = BasePatientDAO.getInstance().find(
                "select p.patientRecordNumber from Patient p where p.patientRecordNumber is not null");
        for (Object o : numbers) {
            String s = ((String) o).trim();
            // Only all-digit values of at most 18 digits count, which keeps Long.parseLong from
            // overflowing; values with letters or separators are skipped.
            if (s.matches("[0-9]{1,18}"))
                max = Math.max(max, Long.parseLong(s));
        }
        GlobalPreference preference = DossierHibernatePlugin.getGlobalPreference();
        // With no preference or no length set, the length is 0 and leftPad adds nothing; with
        // length 6 and a highest number of 41 the result is "000042", and a number longer than the
        // length is kept whole.
        int length = preference == null || preference.getPatientRecordNumberLength() == null ? 0
                : preference.getPatientRecordNumberLength().intValue();
        return StringUtils.leftPad(String.valueOf(max + 1), length, '0');
    }

    /** Whether one of the three vulnerability codes is a real code that applies at the date. */
    public boolean hasAtLeastOneDisabilityCodes(Calendar date) {
        return (disabilityCode1 != null && disabilityCode1.isValidAt(date))
                || (disabilityCode2 != null && disabilityCode2.isValidAt(date))
                || (disabilityCode3 != null && disabilityCode3.isValidAt(date));
    }

    /** Whether one of the three vulnerability codes is a real code that applies on the day. */
    public boolean hasAtLeastOneDisabilityCodes(LocalDate date) {
        // Converts the day to a Calendar so both overloads share one rule; a null day is passed on
        // as a null Calendar.
        return hasAtLeastOneDisabilityCodes(date == null ? null : date.toCalendar());
    }

    /** The person's birth date as a day, or null. */
    public LocalDate getLDBirthDate() {
        return person == null ? null : LocalDate.fromCalendar(person.getBirthDate());
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public String getHealthInsuranceNumber() {
        return healthInsuranceNumber;
    }

    public void setHealthInsuranceNumber(String healthInsuranceNumber) {
        this.healthInsuranceNumber = healthInsuranceNumber;
    }

    public String getExpirationCAM() {
        return expirationCAM;
    }

    public void setExpirationCAM(String expirationCAM) {
        this.expirationCAM = expirationCAM;
    }

    public String getPatientRecordNumber() {
        return patientRecordNumber;
    }

    public void setPatientRecordNumber(String patientRecordNumber) {
        this.patientRecordNumber = patientRecordNumber;
    }

    public Professionnal getTreatingProfessionnal() {
        return treatingProfessionnal;
    }

    public void setTreatingProfessionnal(Professionnal treatingProfessionnal) {
        this.treatingProfessionnal = treatingProfessionnal;
    }

    public Integer getIsInscritGMF() {
        return isInscritGMF;
    }

    public void setIsInscritGMF(Integer isInscritGMF) {
        this.isInscritGMF = isInscritGMF;
    }

    public XDisabilityCode getDisabilityCode1() {
        return disabilityCode1;
    }

    public void setDisabilityCode1(XDisabilityCode disabilityCode1) {
        this.disabilityCode1 = disabilityCode1;
    }

    public XDisabilityCode getDisabilityCode2() {
        return disabilityCode2;
    }

    public void setDisabilityCode2(XDisabilityCode disabilityCode2) {
        this.disabilityCode2 = disabilityCode2;
    }

    public XDisabilityCode getDisabilityCode3() {
        return disabilityCode3;
    }

    public void setDisabilityCode3(XDisabilityCode disabilityCode3) {
        this.disabilityCode3 = disabilityCode3;
    }
}
