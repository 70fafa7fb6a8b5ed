/*
 * Runs the act-line billing rules of BaseDpacteDAO on in-memory databases seeded with reference
 * tables. It validates a code, applies a modifier and computes the fee, each step feeding the next
 * through the arrays the DAO returns. Other checks add reference or archive rows so that a code is
 * refused with its message number, and mark a lot sent through an update. All tests share the
 * databases for the whole class, so each uses its own codes and lot numbers.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.Speciality;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Archive_dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.Cod_added_data;
import ca.ralvivio.dossier.hibernate.valid.Cod_plaf;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;

/**
 * The billing rules of an act line, called in the order ImportFacturationRamq.doIt calls them, on the seeded
 * reference tables (in-memory databases).
 */
class BaseDpacteDAOTest {

    /**
     * One DAO instance serves every test.
     */
    static BaseDpacteDAO dao = BaseDpacteDAO.getInstance();

    /**
     * The professional and the establishment exist only in memory; the rules read their code,
     * type, speciality "00" and establishment kind "C".
     */
    static Professionnal omni = new Professionnal();
    static DepartmentFacturation cabinet = new DepartmentFacturation();
    /** A Wednesday. */
    static Calendar wednesday = new GregorianCalendar(2024, Calendar.MARCH, 13);

    @BeforeAll
    static void memoryDatabases() {
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:rulesB;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:rulesBvalid;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        Speciality generale = new Speciality();
        generale.setCode("00");
        omni.setCode("1234567");
        omni.setType(Integer.valueOf(1));
        omni.setSpeciality(generale);
        cabinet.setCode("99999");
        cabinet.setTypeDepartment("C");
    }

    @AfterAll
    static void close() {
        _RootDAO.closeSessionFactories();
    }

    /**
     * Fills the long argument list with fixed values: the patient NAM, a total multiplier of 1.10
     * and the Wednesday. The Calendar is cloned for each call so that no call can move the date
     * seen by later calls.
     */
    private static Object[] validCodeActe(String code, String noAttestNce) {
        return dao.validCodeActe(code, "", omni, cabinet, (Calendar) wednesday.clone(), 0, null, "", "C", "", "0",
                false, "", "ABCD12345678", null, noAttestNce, 1.10, "", false, "", null, false);
    }

    /** A suture (35.00) with modifier 050 (-50 %) and a total multiplier of 1.10: 35 x 0.5 x 1.1. */
    @Test
    void aValidCodeIsAcceptedAndItsFeeComputedFromTheReferenceFeeAndModifiers() {
        // The last argument joins the lot number and the nce.
        Object[] code = validCodeActe("01605", "4123001" + "0001");
        assertTrue((Boolean) code[0]);
        // Element 0 tells whether the code is valid; element 3 holds its reference fee as
        // zero-padded text.
        assertEquals("0035.00", code[3]);

        // The fee text from the code check is passed on to the modifier check.
        Object[] mod = dao.modFocusOut("ABCD12345678", (Calendar) null, "050", "01605", "2024-03-13", "2024-03-13", omni,
                "C", "", "", "", "", false, "", (String) code[3], cabinet, "", "", 0, "", 1, "", false, "", -1, "0");
        assertTrue((Boolean) mod[0]);
        assertEquals("1", mod[9]);

        // The modifier result and the fee are parsed back to numbers: 35.00 x 0.5 = 17.50, then x
        // 1.10 = 19.25, returned as "0019.25".
        Object[] fee = dao.calculeHonoraires(omni, cabinet, "C", "01605", "050", wednesday, 1.10, 0,
                Double.parseDouble((String) mod[2]), Double.parseDouble((String) code[3]), 1, 0, 9999.99, 0, 1, 0);
        assertEquals("0019.25", fee[0]);
    }

    /**
     * An unknown code (6), a weekend-only code on a weekday (2), an act billed to the patient within its
     * ceiling's months with no code to bill instead (3).
     */
    @Test
    void codesAreRefusedWithTheirMessageNumbers() {
        // Element 1 holds the message number; "12345" has no reference row, so it gets 6.
        assertEquals(Integer.valueOf(6), validCodeActe("12345", "")[1]);

        Cod_added_data weekendOnly = new Cod_added_data();
        weekendOnly.setCod_acte("00110");
        weekendOnly.setNo_enten("1");
        weekendOnly.setCod_spec(Integer.valueOf(0));
        // A row of type 4 for the act makes 00110 a weekend-only code, so the Wednesday call is
        // refused.
        weekendOnly.setCod_type(Integer.valueOf(4));
        assertTrue(ValidBaseDAO.getInstance().addRecordValid(weekendOnly));
        Object[] weekend = validCodeActe("00110", "");
        assertFalse((Boolean) weekend[0]);
        assertEquals(Integer.valueOf(2), weekend[1]);

        Cod_plaf plafond = new Cod_plaf();
        plafond.setCod_acte("01610");
        plafond.setNo_enten("1");
        plafond.setCod_spec("00");
        // A 12-month ceiling on 01610 for speciality "00".
        plafond.setMois(Integer.valueOf(12));
        plafond.setCoderech("");
        assertTrue(ValidBaseDAO.getInstance().addRecordValid(plafond));
        // With nothing archived yet the act is accepted.
        assertTrue((Boolean) validCodeActe("01610", "41230010002")[0]);
        Archive_dpacte billed = new Archive_dpacte();
        billed.setAttnce("41230010001");
        billed.setAr_code("01610");
        billed.setAr_nam("ABCD12345678");
        billed.setAr_md("1234567");
        billed.setAr_date(new GregorianCalendar(2023, Calendar.JUNE, 1));
        // Billed June 1, 2023, about nine and a half months before March 13, 2024, so it is within
        // the 12-month ceiling, and the same act is now refused with 3.
        assertTrue(FmedxBaseDAO.getInstance().addRecord(billed));
        assertEquals(Integer.valueOf(3), validCodeActe("01610", "41230010002")[1]);
    }

    /** DpacteEi refuses to save into a lot once FmedxDpEditor.doDesactiveLot has marked it sent. */
    @Test
    void aLotAlreadySentIsRefused() {
        Dpacte dp = new Dpacte();
        dp.setNoattest("4123009");
        dp.setNce("0001");
        assertTrue(FmedxBaseDAO.getInstance().addRecord(dp));
        assertFalse(dao.isLotSent("4123009"));

        // Sets date_sent directly; isLotSent then reports the lot as sent.
        FmedxBaseDAO.getInstance().updateQueryRecords(
                "update Dpacte set date_sent = '2024-05-01 00:00:00' where noattest IN ('4123009')");
        assertTrue(dao.isLotSent("4123009"));
    }
}
