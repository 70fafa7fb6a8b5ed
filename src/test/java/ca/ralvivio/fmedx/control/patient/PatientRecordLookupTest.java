/*
 * Checks the lookups behind the claim forms against in-memory H2 databases: finding a patient by
 * health insurance number, with or without claims as a source; finding a professional by code or
 * code prefix; card expiry checks; birth date and sex read from the number; the next record
 * number; and a professional's automatic code letters. Both database URLs are set as system
 * properties before any test runs and cleared after the session factories close. The tests share
 * one database for the whole class, so rows saved by one test stay visible to the others, and each
 * professional code is used once.
 */
package ca.ralvivio.fmedx.control.patient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.Address;
import ca.ralvivio.dossier.hibernate.City;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.ProfessionnalFacturation;
import ca.ralvivio.dossier.hibernate.XDisabilityCode;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_p;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_oto_pDAO;

/**
 * The patient-record lookups the claim forms rest on, on an in-memory database.
 */
class PatientRecordLookupTest {

    /**
     * An empty anonymous subclass, used only for its generic save and saveOrUpdate of entities.
     */
    private static final _RootDAO dao = new _RootDAO() {
    };

    @BeforeAll
    static void database() {
        // Setting these here, before any test, lets the first DAO call open its factory on these
        // URLs; DB_CLOSE_DELAY=-1 keeps each in-memory database alive for the whole class.
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:record;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:recordvalid;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        // The factories built on these URLs are closed before the properties are cleared.
        _RootDAO.closeSessionFactories();
        System.clearProperty("fmedx.db.url");
        System.clearProperty("fmedx.validdata.url");
    }

    /**
     * Saves a professional with a new person under the given code. Codes must differ between calls
     * because the database is shared.
     */
    private static Professionnal professional(String code, String lastName) {
        Person person = new Person();
        person.setLastName(lastName);
        person.setFirstName("Marie");
        Professionnal p = new Professionnal();
        p.setCode(code);
        p.setPerson(person);
        dao.save(p);
        return p;
    }

    @Test
    void aPatientFoundByNamIsShownWithItsRecordAndAddress() {
        Person person = new Person();
        person.setLastName("Tremblay");
        person.setFirstName("Julie");
        person.setGender("F");
        person.setBirthDate(new GregorianCalendar(1955, Calendar.JANUARY, 23));
        Patient patient = new Patient();
        patient.setPerson(person);
        patient.setHealthInsuranceNumber("TREJ55512312");
        patient.setPatientRecordNumber("000041");
        patient.setDisabilityCode1(XDisabilityCode.C00);
        patient.setTreatingProfessionnal(professional("1000001", "Roy"));
        // The patient is saved first so that its person is stored before the address that refers
        // to it.
        patient.save();
        City city = new City();
        city.setName("Sherbrooke");
        dao.save(city);
        Address address = new Address();
        address.setPerson(person);
        address.setStreet("12 rue King");
        address.setCity(city);
        address.setPostalCode("J1H1A1");
        dao.save(address);

        // Lower case and spaces in the number still find the record saved as TREJ55512312.
        Patient found = BasePatientDAO.getInstance().findByHealthInsuranceNumber("trej 5551 2312");
        assertEquals("000041", found.getPatientRecordNumber());
        assertEquals("Roy", found.getTreatingProfessionnal().getPerson().getLastName());
        assertFalse(found.hasAtLeastOneDisabilityCodes(Calendar.getInstance()));

        PatientObject shown = new PatientObject();
        // With false, only patients are searched; "TREJ555" is a prefix of the saved number.
        shown.setPatient(BasePatientDAO.getInstance().getFirstPatient("TREJ555", false));
        assertEquals("TREJ55512312", shown.getNam());
        assertEquals("Tremblay", shown.getNom());
        assertEquals("12 rue King", shown.getAdresse1());
        assertEquals("Sherbrooke", shown.getAdresse2());
        assertEquals("000041", shown.getDossier());
        assertEquals(found.getId().intValue(), shown.getPatientId());

        // A number that differs only in its last digit gives null, so this lookup is not a prefix
        // match.
        assertNull(BasePatientDAO.getInstance().findByHealthInsuranceNumber("TREJ55512313"));
    }

    @Test
    void aPatientKnownOnlyFromAClaimIsShownFromThatClaim() {
        Dpacte claim = new Dpacte();
        claim.setNam("GAGM60050512");
        claim.setNom("Gagnon");
        claim.setAdresse1("3 rue Wellington");
        claim.setDate_fact(new GregorianCalendar(2025, Calendar.MARCH, 3));
        dao.save(claim);

        // The number is known only from a claim, so searching patients alone finds nothing, while
        // true also searches claims.
        assertNull(BasePatientDAO.getInstance().getFirstPatient("GAGM6005", false));
        PatientObject shown = new PatientObject();
        shown.setPatient(BasePatientDAO.getInstance().getFirstPatient("GAGM6005", true));
        assertEquals("Gagnon", shown.getNom());
        assertEquals("3 rue Wellington", shown.getAdresse1());
        // and its sex and birth date from the number
        assertEquals("M", shown.getSexe());
        // From GAGM60050512, the year 60, month 05 and day 05 give 1960-05-05, and a month below
        // 50 gives M.
        assertEquals(new GregorianCalendar(1960, Calendar.MAY, 5), shown.getDdn());
    }

    @Test
    void aProfessionalIsFoundByItsCodeOrByTheStartOfIt() {
        professional("1234567", "Gagnon");
        professional("1234599", "Côté");
        assertEquals("Côté", BaseProfessionnalDAO.getInstance().findByCode("1234599").getPerson().getLastName());
        assertEquals("1234567", BaseProfessionnalDAO.getInstance().findByCode("12345").getCode());
        // an unset default professional ("noprofdef") must not pick one
        assertNull(BaseProfessionnalDAO.getInstance().findByCode(""));
    }

    @Test
    void theCardIsValidToTheEndOfItsMonth() {
        Patient patient = new Patient();
        // "25/07" is read as year 25, month 07 and stored as "2507". On 2025-07-31 the card is
        // valid (1), on 2025-08-01 it has expired (0), and month 13 is invalid (-1).
        assertEquals(1, Patient.expCamValidation(patient, "25/07", new GregorianCalendar(2025, Calendar.JULY, 31), true));
        assertEquals("2507", patient.getExpirationCAM());
        assertEquals(0, Patient.expCamValidation(patient, "2507", new GregorianCalendar(2025, Calendar.AUGUST, 1), true));
        assertEquals(-1, Patient.expCamValidation(patient, "2513", new GregorianCalendar(2025, Calendar.JULY, 1), true));
    }

    @Test
    void theBirthDateAndSexOfAWomanAreReadFromHerNam() {
        Calendar birth = Patient.getDateFromNam("TREJ55512312");
        assertEquals(1955, birth.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, birth.get(Calendar.MONTH));
        assertEquals(23, birth.get(Calendar.DAY_OF_MONTH));
        assertEquals('F', Patient.getSexeFromNam("TREJ55512312"));
        // Month 13 is neither a month nor a month plus 50, so no date is read.
        assertNull(Patient.getDateFromNam("TREJ55132312"));
    }

    @Test
    void aNewPatientGetsTheRecordNumberAfterTheHighest() {
        // The highest numeric record number is 98, so the next one is 99, padded to 000099; the
        // non-numeric X12 does not change that.
        for (String number : new String[] { "000098", "7", "X12" }) {
            Patient patient = new Patient();
            patient.setPatientRecordNumber(number);
            patient.save();
        }
        // the seeded global preferences give record numbers of 6 digits
        assertEquals("000099", Patient.getFormatedNextPatientRecordNumber());
    }

    @Test
    void theAutomaticCodeLettersOfAProfessionalComeFromHisGroup() {
        Cod_oto_c letter = new Cod_oto_c();
        letter.setCle("A");
        letter.setCodedef("00103");
        letter.setDescr("Examen complet");
        Cod_oto_p group = new Cod_oto_p();
        group.setDescrip("Cabinet");
        // The letter is stored only through the group's save below.
        group.getCod_oto_cs().add(letter);
        BaseCod_oto_pDAO.getInstance().save(group);
        Professionnal prof = professional("2222222", "Lavoie");
        ProfessionnalFacturation settings = new ProfessionnalFacturation();
        // The settings point to the group by its generated key, which exists only once the group
        // has been saved.
        settings.setAutomaticCode(group.getPkidc());
        prof.setProfessionnalFacturation(settings);
        dao.saveOrUpdate(prof);

        Professionnal found = BaseProfessionnalDAO.getInstance().findByCode("2222222");
        // Each letter is shown as "[key] code description". Each entry of getLstCodeAutoChild
        // holds the key at index 0 and the letter at index 2.
        assertEquals("[A] 00103 Examen complet", found.getStringCodeAuto());
        assertEquals("A", found.getLstCodeAutoChild().get(0)[0]);
        assertEquals("00103", ((Cod_oto_c) found.getLstCodeAutoChild().get(0)[2]).getCodedef());
        // A professional with no billing settings gets an empty string.
        assertEquals("", professional("3333333", "Sans groupe").getStringCodeAuto());
    }
}
