/*
 * Drives FmedxBaseDAO on in-memory databases the way the editors and the statement analysis do. It
 * checks that a lot moves from the new list to the old one once date_sent is written. It checks
 * that the child lines of a claim are added, skipped or removed according to their changed state.
 * It also checks counter wrapping and parameter binding in the select forger. The tests share the
 * databases, so each one uses its own lot or variable names.
 */
package ca.ralvivio.dossier.hibernate.fmedx.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Config_data;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_fix;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_fix;

/**
 * The generic DAO on in-memory databases, used the way the editors and the RAMQ analysis use it.
 */
class FmedxBaseDAOTest {

    /**
     * One DAO instance serves every test.
     */
    static FmedxBaseDAO dao = FmedxBaseDAO.getInstance();

    @BeforeAll
    static void memoryDatabases() {
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:fmedx;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:validdata;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        _RootDAO.closeSessionFactories();
    }

    /** FmedxDpEditor.doDesactiveLot's update (H2 timestamp text), then RegieAnalyseLog's select of a claim. */
    @Test
    void aLotMarkedSentIsFoundByTheStatementQuery() {
        Dpacte dp = new Dpacte();
        dp.setNoattest("4123001");
        dp.setNce("0007");
        dp.setStatus_fact(Integer.valueOf(0));
        dp.setDp_hontot(Double.valueOf(42.5));
        assertTrue(dao.addRecord(dp));
        // An unsent lot appears in "Lotsactnew", with the lot number in the first column.
        assertEquals("4123001", dao.getArrLotsDp("Lotsactnew")[0][0]);

        dao.updateQueryRecords("update Dpacte set date_sent = '2024-05-01 00:00:00' where noattest IN ('4123001')");

        String sql = "SELECT dpacte FROM Dpacte dpacte where noattest = '4123001' AND nce = '0007' AND status_fact < 10";
        // The status_fact < 10 condition matches this claim, whose status is 0.
        Dpacte found = (Dpacte) dao.getFirstRecord(sql);
        assertEquals(2024, found.getDate_sent().get(Calendar.YEAR));
        // Once the only lot is sent there are no new lots, and the result is null rather than an
        // empty array.
        assertNull(dao.getArrLotsDp("Lotsactnew"));
        // In "Lotsactold" the third column is the total with two decimals: 42.5 becomes "42.50".
        assertEquals("42.50", dao.getArrLotsDp("Lotsactold")[0][2]);
    }

    /** GetHibernate.saveKids: a new line is added to its claim, an empty filler is skipped, a line marked 20 is removed. */
    @Test
    void theLinesOfAClaimAreSavedByTheirState() {
        Ent_fix claim = new Ent_fix();
        claim.setNoattest("4123002");
        assertTrue(dao.addRecord(claim));
        Qt_fix line = new Qt_fix();
        line.setPkidc("1");
        line.setNoligne(Integer.valueOf(1));
        // State 2 marks a new line, which is saved and given the claim's key as its fkidc.
        line.setChanged(2);
        Qt_fix filler = new Qt_fix();
        filler.setPkidc("2");
        filler.setNoligne(Integer.valueOf(2));
        // State 20 on a line never stored is skipped, so nothing is written.
        filler.setChanged(20);

        assertTrue(dao.saveKidsSub(line, true, claim));
        assertTrue(dao.saveKidsSub(filler, true, claim));
        List lines = dao.getAllRecords("from Qt_fix", false);
        assertEquals(1, lines.size());
        assertEquals(claim.getPkidc(), ((Qt_fix) lines.get(0)).getFkidc());
        // After a save the line's state goes back to 0.
        assertEquals(0, line.getChanged());

        line.setChanged(20);
        assertTrue(dao.saveKidsSub(line, true, claim));
        assertTrue(dao.getAllRecords("from Qt_fix", false).isEmpty());
    }

    @Test
    void aCounterStartsAgainAfterItsLargestValue() {
        Config_data counter = new Config_data();
        counter.setVar_name("NCEINCFIX");
        counter.setVar_value("9998");
        assertTrue(dao.addRecord(counter));
        // With 9998 stored and 4 digits, the next value is 9999; after that it starts again at
        // "0001", not "0000".
        assertEquals("9999", dao.getNewId("NCEINCFIX", 4));
        assertEquals("0001", dao.getNewId("NCEINCFIX", 4));
    }

    /** The select forger binds a "starts with" text with a %, and refuses a number that is not one. */
    @Test
    void theSelectForgerBindsItsConditionsByType() {
        String hql = "select c.var_name, c.pkidc from Config_data c where c.var_name like :var_name";
        // Each condition is an array: parameter name, type, value and two empty slots. Type "s"
        // binds "tip%", and two Config_data names are expected to match.
        List<String[]> rows = dao.getQueryForSelectForger(hql, Collections.singletonList(new String[] { "var_name", "s", "tip", "", "" }).iterator());
        assertEquals(2, rows.size());
        hql = "select c.var_name from Config_data c where length(c.var_name) = :var_value";
        // Type "i" with "x" cannot be read as a number, so the query returns null instead of rows.
        assertNull(dao.getQueryForSelectForger(hql, Collections.singletonList(new String[] { "var_value", "i", "x", "", "" }).iterator()));
    }
}
