/*
 * Checks the billing rules in the validation tables against fixed expected answers: modifiers and
 * their multipliers, roles, fees by place and date, and the further data of an act. Two in-memory
 * H2 databases are used, one for the main data and one for validdata. The @BeforeAll step sets
 * both URLs before any DAO is touched, so the session factories are built on them. The @AfterAll
 * step closes the factories before clearing the properties, so a later test class builds its own.
 * Each test asks a DAO singleton with a professional made by md and, where a date matters, the
 * fixed DAY.
 */
package ca.ralvivio.dossier.hibernate.valid.base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.Speciality;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.fmedx.control.dpacte.actes.ModActesText;

/**
 * The billing rules read from the validation tables (the seed of a new validdata database): modifiers,
 * roles, fees by place and date, the further data of an act.
 */
class ValidRulesTest {

    /**
     * A fixed day keeps the fee and validity answers the same whatever the clock says, since fees
     * and modifier multipliers are looked up for the date given.
     */
    private static final Calendar DAY = new GregorianCalendar(2024, Calendar.MARCH, 6);

    @BeforeAll
    static void databases() {
        // DB_CLOSE_DELAY=-1 keeps an in-memory H2 database alive after its last connection closes,
        // so the tables built for one session are still there for the next within the run.
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:validrules;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:validrulesv;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        _RootDAO.closeSessionFactories();
        System.clearProperty("fmedx.db.url");
        System.clearProperty("fmedx.validdata.url");
    }

    /**
     * Builds an unsaved professional from a type and a speciality code; the professional code
     * wraps the speciality, so md(2, "03") gives code "1032345", type 2 and speciality "03".
     */
    private static Professionnal md(int type, String speciality) {
        Speciality s = new Speciality();
        s.setCode(speciality);
        Professionnal p = new Professionnal();
        p.setCode("1" + speciality + "2345");
        p.setType(Integer.valueOf(type));
        p.setSpeciality(s);
        return p;
    }

    /** ModActesText's look-ups (ValidMod050, the evening flat fee): a multiple modifier and its fee multiplier. */
    @Test
    void singleModifiersAreBilledAsTheMultipleModifierThatStandsForThem() {
        Professionnal gp = md(1, "00");
        // The single modifiers "050" and "015" map to the multiple modifier "062" and their joined
        // codes "050015"; the reverse look-up gives the parts as "015", "050".
        assertArrayEquals(new String[] { "062", "050015" }, ModActesText.getModMultiple(new String[] { "050", "015" }, gp));
        assertArrayEquals(new String[] { "015", "050" }, ModActesText.getModsFromAModMultiple("062", gp));
        // A pair with no multiple modifier still comes back with its joined codes, but with an
        // empty first element in place of a modifier code.
        assertArrayEquals(new String[] { "", "050919" }, ModActesText.getModMultiple(new String[] { "050", "919" }, gp));
        // The multiplier of "062" on DAY is expected as 1.15 × 0.5 = 0.575; the 1e-9 tolerance
        // absorbs floating-point rounding.
        assertEquals(1.15 * 0.5, BaseModif_allDAO.getInstance().finMultiplDesMods(gp, "062", DAY), 1e-9);
    }

    @Test
    void aModifierOrARoleNotAllowedWithTheActIsRefused() {
        BaseAcmodiDAO modifiers = BaseAcmodiDAO.getInstance();
        assertTrue(modifiers.isThisModPossible("00020", "015", "1"));
        assertFalse(modifiers.isThisModPossible("00020", "050", "1"));
        assertTrue(modifiers.isThisModPossible("01605", "062", "1"));
        assertFalse(modifiers.isThisModPossible("00020", "062", "1"));

        // The role codes are joined by quote-comma-quote, so one argument carries the whole list
        // 2, 3, 4, 7 and 8.
        String notPrincipal = "2', '3', '4', '7', '8";
        assertFalse(BaseAcroleDAO.getInstance().isThisRolePossible("00020", notPrincipal, "1"));
        assertTrue(BaseAcroleDAO.getInstance().isThisRolePossible("01610", notPrincipal, "1"));
    }

    @Test
    void aFeeHoldsForItsAgreementSpecialityPlaceAndDates() {
        BaseActariDAO fees = BaseActariDAO.getInstance();
        Professionnal gp = md(1, "00");
        // On DAY, a general practitioner's fee for "00045" at place "C" is 81.0, while at place
        // "H" it is 0.0 and the code is not known there at all.
        assertEquals(81.0, fees.getPBase("00045", "BA", gp, "C", DAY), 1e-4);
        assertEquals(0.0, fees.getPBase("00045", "BA", gp, "H", DAY));
        assertFalse(fees.isCodeExistVsMedLieu("00045", gp, "H"));
        // The same code is refused on a 2019 date and for a type 2 professional of speciality
        // "06"; the fee of "06220" for speciality "03" at "H" is 5.0.
        assertFalse(fees.getCodeValidForDate("00045", gp, new GregorianCalendar(2019, Calendar.DECEMBER, 31)));
        assertFalse(fees.getCodeValidForDate("00045", md(2, "06"), DAY));
        assertEquals(5.0, fees.getPBase("06220", "UA", md(2, "03"), "H", DAY), 1e-4);
    }

    @Test
    void theFurtherDataOfAnActAreReadByTheirKind() {
        BaseCod_added_dataDAO data = BaseCod_added_dataDAO.getInstance();
        assertTrue(data.isCodeFinDeSemaine("19931"));
        assertFalse(data.isCodeFinDeSemaine("19928"));
        assertTrue(data.isValidForThisLieu("19928", "U", DAY));
        assertFalse(data.isValidForThisLieu("19928", "C", DAY));
        // For role "2", the child data of "06221" is a five-element array; role "1" has none, so
        // null comes back.
        assertArrayEquals(new String[] { "06220", "", "2", "5", "H" }, data.getCodeEnfant("06221", "2"));
        assertNull(data.getCodeEnfant("06221", "1"));
        assertEquals(4, data.getMaxUnit("01610", "1"));
        assertEquals(1, data.getCodeConsultation("00091"));
        assertTrue(data.isCodeQuotePart("09999"));
        // The share fee of "09999" for speciality "24" is read through BaseSpecialiteDAO rather
        // than the act data, and is expected to be 12.5.
        assertEquals(12.5, BaseSpecialiteDAO.getInstance().getPBaseQuotePart("09999", md(2, "24")), 1e-9);
    }
}
