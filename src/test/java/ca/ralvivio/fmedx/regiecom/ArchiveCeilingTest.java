/*
 * Checks the archived billing history against the ceilings and maxima of the validation tables.
 * Uses two in-memory H2 databases: one for claims and archive, one for the validation tables. Each
 * test saves Dpacte claims with one act and, for ceilings, passes them to Archivage. It then asks
 * the archive DAO how many times a code was billed in a window of months ending at a date. The
 * ceiling's window comes from Cod_plaf and the daily maximum from the validation data.
 */
package ca.ralvivio.fmedx.regiecom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.Speciality;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseArchive_dpacteDAO;
import ca.ralvivio.dossier.hibernate.valid.Cod_plaf;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_added_dataDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_plafDAO;
import ca.ralvivio.dossier.hibernate.valid.dao.CodeCountMax;
import ca.ralvivio.util1.date.LocalDate;

/**
 * The billing history (Archive_dpacte, written by Archivage as a claim is saved) against the ceilings and
 * maxima of the validation tables.
 */
class ArchiveCeilingTest {

    /**
     * Every claim is for this one patient, so the counts below cover all the claims saved here.
     */
    private static final String NAM = "TREJ85520512";

    private static final BaseArchive_dpacteDAO archive = BaseArchive_dpacteDAO.getInstance();

    @BeforeAll
    static void databases() {
        // The URLs must be set before the first DAO call opens a session factory.
        // DB_CLOSE_DELAY=-1 keeps each in-memory database alive between sessions for the life of
        // the JVM.
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:archiveceiling;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:archiveceilingv;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        // Session factories are closed and the properties cleared, so a later test class in the
        // same JVM opens its own databases.
        _RootDAO.closeSessionFactories();
        System.clearProperty("fmedx.db.url");
        System.clearProperty("fmedx.validdata.url");
    }

    /**
     * The professional passed to the validation look-ups; its type and speciality select which
     * ceiling and maximum rows apply.
     */
    private static Professionnal gp() {
        Speciality s = new Speciality();
        s.setCode("00");
        Professionnal p = new Professionnal();
        p.setCode("1001234");
        p.setType(Integer.valueOf(1));
        p.setSpeciality(s);
        return p;
    }

    /**
     * Saves a claim with a single act in slot A1 at a fee of 81; units may be null.
     */
    private static Dpacte claim(String nce, String code, Calendar date, Integer units) {
        Dpacte dp = new Dpacte();
        dp.setNoattest("4123001");
        dp.setNce(nce);
        dp.setNam(NAM);
        dp.setNoprof("1001234");
        dp.setDp_codeA1(code);
        dp.setDp_dateA1(date);
        dp.setDp_unitA1(units);
        dp.setDp_honA1(Double.valueOf(81));
        dp.save();
        return dp;
    }

    /** The annual examination billed in March: a second one in September is over its ceiling, not the next April. */
    @Test
    void aCeilingIsReachedByTheActsOfTheLastMonths() {
        Dpacte first = claim("0001", "00045", new GregorianCalendar(2024, Calendar.MARCH, 4), null);
        // A second act, in the V slot of the same claim, is archived along with the first.
        first.setDp_codeV1("00020");
        first.setDp_dateV1("2403");
        first.setDp_jrsV1("0512");
        first.setDp_honV1(Double.valueOf(51));
        // Archivage is what writes the claim's acts into Archive_dpacte.
        new Archivage(first);

        Cod_plaf ceiling = BaseCod_plafDAO.getInstance().getCodePlafonne("00045", gp());
        int months = ceiling.getMois().intValue();
        Calendar september = new GregorianCalendar(2024, Calendar.SEPTEMBER, 2);
        // The last argument is lot plus claim number: counted for another claim (0002), the
        // archived act is found. Counted for the claim itself (0001), it is left out, so a claim
        // never blocks itself.
        assertEquals(1, archive.getNbCodeInLastXMonth("00045", september, months, NAM, "1001234", "41230010002"));
        assertEquals(0, archive.getNbCodeInLastXMonth("00045", september, months, NAM, "1001234", "41230010001"));
        // Over a year after the act, the window of months counted back from this date no longer
        // reaches it.
        assertEquals(0, archive.getNbCodeInLastXMonth("00045", new GregorianCalendar(2025, Calendar.APRIL, 1), months, NAM,
                "1001234", "41230010002"));
        assertEquals(2, archive.getNbCodeInLastXMonth("00020", september, 12, NAM, "", ""));
        // While the act is archived, the patient has a capped code in the history up to that day.
        assertTrue(archive.hasOldDpPlafonne(NAM, Collections.singletonList("00045"), LocalDate.fromCalendar(september)));

        // Deleting by lot and claim number removes that claim's archived acts, so with no date
        // given nothing capped is left.
        Archivage.deleteArchive("4123001", "0001");
        assertFalse(archive.hasOldDpPlafonne(NAM, Collections.singletonList("00045"), null));
    }

    /** The maximum of units of a complex suture (4) against the units billed that day. */
    @Test
    void theUnitsBilledInADayAreCountedAgainstTheirMaximum() {
        Calendar day = new GregorianCalendar(2024, Calendar.MAY, 6);
        claim("0003", "01610", day, Integer.valueOf(2));
        // No units given: the count below expects this claim to count as one unit.
        claim("0004", "01610", day, null);
        claim("0005", "01610", new GregorianCalendar(2024, Calendar.MAY, 7), Integer.valueOf(3));
        // Counts the units billed on that day only. The next day's 3 units are outside it, so 2 +
        // 1 = 3 billed against a permitted 4.
        CodeCountMax count = BaseCod_added_dataDAO.getInstance().getCountCode("01610", gp(), day);
        assertEquals(3f, count.getNombreFact());
        assertEquals(4f, count.getNombrePermis());
    }
}
