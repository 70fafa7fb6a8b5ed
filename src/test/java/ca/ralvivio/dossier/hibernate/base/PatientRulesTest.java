/*
 * Runs against in-memory databases. A patient is added with a family doctor from the NAM alone,
 * and the test checks what the stored record then holds. It checks which professionals count as
 * that patient's family doctor. It checks that a professional may be billed for only once a
 * BilledProfessionnal row points at them.
 */
package ca.ralvivio.dossier.hibernate.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.BilledProfessionnal;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Professionnal;

/**
 * The family doctor of a patient added from the claim form, and the professionals the licence lets the
 * clinic bill for.
 */
class PatientRulesTest {

    @BeforeAll
    static void databases() {
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:patientrules;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:patientrulesv;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        _RootDAO.closeSessionFactories();
        System.clearProperty("fmedx.db.url");
        System.clearProperty("fmedx.validdata.url");
    }

    /**
     * Saves a professional of type 1 with only a code, enough for the family-doctor and billing
     * checks.
     */
    private static Professionnal md(String code) {
        Professionnal p = new Professionnal();
        p.setCode(code);
        p.setType(Integer.valueOf(1));
        BaseProfessionnalDAO.getInstance().save(p);
        return p;
    }

    /** DpActePage1Control.mdFamClicked (a new family doctor for an unknown patient), then refreshMdFam. */
    @Test
    void aPatientAddedWithHisFamilyDoctorIsKnownAsHisPatient() {
        Professionnal famille = md("1001234");
        Professionnal autre = md("1005678");
        BasePatientDAO patients = BasePatientDAO.getInstance();
        Patient added = patients.addSimplePatient("TREJ85520512", "", "", famille, "Tremblay", "Julie", true);

        // The NAM written with spaces finds the patient saved without them.
        Patient read = patients.findByHealthInsuranceNumber("TREJ 8552 0512");
        assertEquals("Tremblay", read.getPerson().getLastName());
        // The gender and birth date were filled from the NAM alone: "85" gives 1985, "52" gives
        // February with gender F, and "05" gives day 5.
        assertEquals("F", read.getPerson().getGender());
        assertEquals(new GregorianCalendar(1985, Calendar.FEBRUARY, 5).getTime(), read.getPerson().getBirthDate().getTime());
        // A record number was assigned even though none was given.
        assertFalse(read.getPatientRecordNumber().trim().isEmpty());
        assertEquals(added.getId(), read.getId());
        // The result has three values: 1 for the patient's family doctor, -1 for another doctor of
        // a known patient, and 0 when no patient has the NAM.
        assertEquals(1, patients.isMedecinFamille(famille, "TREJ85520512", null));
        assertEquals(-1, patients.isMedecinFamille(autre, "TREJ85520512", null));
        assertEquals(0, patients.isMedecinFamille(famille, "BOUM90010112", null));
    }

    /** DpacteEi/DpfixEi/DpRmxEi/DpVacEi before a save: only a professional with a seat may be billed for. */
    @Test
    void onlyAProfessionalHoldingASeatOfTheLicenceMayBeBilledFor() {
        Professionnal md = md("1009999");
        // Before any seat row exists the professional cannot be billed for; the saved
        // BilledProfessionnal is all that changes the answer.
        assertFalse(BaseBilledProfessionnalDAO.getInstance().canBill(md));
        BilledProfessionnal seat = new BilledProfessionnal();
        seat.setProfessionnal(md);
        BaseBilledProfessionnalDAO.getInstance().save(seat);
        assertTrue(BaseBilledProfessionnalDAO.getInstance().canBill(md));
    }
}
