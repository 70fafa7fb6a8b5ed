/*
 * Exercises the billing look-ups on an in-memory H2 database shared by all four tests. Each test
 * works on its own lot number, so their rows do not mix. It checks four things: how a claim's
 * lines are read back and copied for re-billing, and how a lot moves from the unsent to the sent
 * listing. It also checks that an error file's header deletes its lines, and how a holiday is
 * matched.
 */
package ca.ralvivio.fmedx.regiecom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Conge_date;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_fix;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_ent;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_valreg;
import ca.ralvivio.dossier.hibernate.fmedx.ILotOld;
import ca.ralvivio.dossier.hibernate.fmedx.IQtLines;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_fix;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConcil_autreDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConge_dateDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseFich_err_entDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseLotsactnewDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseQt_fixDAO;

/**
 * The billing look-ups the jobs rest on (claims with their lines, lots, error files, holidays), on an
 * in-memory database.
 */
class BillingLookupTest {

    /**
     * An anonymous subclass gives the generic save, find and HQL execute of _RootDAO without an
     * entity of its own.
     */
    private static final _RootDAO dao = new _RootDAO() {
    };

    @BeforeAll
    static void database() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database between sessions, so rows saved by one
        // call are read by the next.
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:billing;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        _RootDAO.closeSessionFactories();
        System.clearProperty("fmedx.db.url");
    }

    /**
     * Saves an unpaid, unbilled claim in lot `lot`. Its fee is both the act fee and the claim
     * total, so lot totals can be checked against the sum of fees.
     */
    private static Dpacte dp(String lot, String nce, double fees) {
        Dpacte d = new Dpacte();
        d.setNoattest(lot);
        d.setNce(nce);
        d.setNam("TREJ55512312");
        d.setDp_codeA1("00093");
        d.setDp_dateA1(new GregorianCalendar(2025, Calendar.MARCH, 3));
        d.setDp_honA1(Double.valueOf(fees));
        d.setDp_hontot(Double.valueOf(fees));
        d.setMontpaye(Double.valueOf(0));
        d.setStatus_fact(Integer.valueOf(0));
        d.save();
        return d;
    }

    @Test
    void aClaimIsReadBackWithItsLinesAndItsRebillingCopyGetsItsOwn() {
        Ent_fix ent = new Ent_fix();
        ent.setNoattest("5062001");
        ent.setNce("0001");
        ent.setTotal_hres(Double.valueOf(15));
        ent.save();
        for (int i = 2; i >= 1; i--) {
            Qt_fix qt = new Qt_fix();
            qt.setNoligne(Integer.valueOf(i));
            qt.setFkidc(ent.getPkidc());
            qt.setDate_(new GregorianCalendar(2025, Calendar.MARCH, i));
            qt.setHre1(Double.valueOf(7.5));
            BaseQt_fixDAO.getInstance().save(qt);
        }

        // Look-ups are by the entity's class name and its key.
        Ent_fix read = (Ent_fix) BaseConcil_autreDAO.getInstance().getDpFromPk(Ent_fix.class.getName(), ent.getPkidc());
        assertEquals(2, read.getQt_fixs().size());
        assertEquals(Integer.valueOf(1), ((Qt_fix) read.getQt_fixs().get(0)).getNoligne());
        assertEquals(2, ((Qt_fix) read.getQt_fixs().get(1)).getDate_().get(Calendar.DAY_OF_MONTH));

        // the re-billing of ConciliationEditor: the copy is saved, then its lines under its key
        Ent_fix copy = Ent_fix.copyAll(read);
        copy.setNce("0002");
        // The original is marked with status 20 and saved, and the test then requires that it
        // keeps that status.
        read.setStatus_fact(Integer.valueOf(20));
        read.save();
        copy.save();
        List<IQtLines> kids = copy.getQt_fixs();
        for (IQtLines kid : kids) {
            // Each line of the copy is moved under the copy's key before being saved.
            kid.setFkidc(copy.getPkidc());
            BaseQt_fixDAO.getInstance().saveOrUpdate(kid);
        }
        assertNotEquals(read.getPkidc(), copy.getPkidc());
        Ent_fix original = (Ent_fix) BaseConcil_autreDAO.getInstance().getDpFromPk(Ent_fix.class.getName(), read.getPkidc());
        Ent_fix rebilled = (Ent_fix) BaseConcil_autreDAO.getInstance().getDpFromPk(Ent_fix.class.getName(), copy.getPkidc());
        assertEquals(Integer.valueOf(20), original.getStatus_fact());
        // The original still has its two lines after the copy's lines were re-pointed, so the copy
        // must hold lines of its own.
        assertEquals(2, original.getQt_fixs().size());
        assertEquals(2, rebilled.getQt_fixs().size());
    }

    @Test
    void aLotIsListedUntilSentThenAmongTheSentLotsOfItsYear() {
        Dpacte first = dp("5063001", "0001", 40.5);
        dp("5063001", "0002", 19.5);
        // Claims of a lot come back in claim-number order; 0002 is the second.
        assertEquals("0002", ((Dpacte) BaseDpacteDAO.getInstance().getListDpFromTableNoAttest("Dpacte", "5063001").get(1)).getNce());
        assertEquals(first.getPkidc(), BaseDpacteDAO.getInstance().findDPfromAttestNCE("5063001", "0001").getPkidc());
        // An unsent lot's total is the sum of its claims' fees: 40.5 + 19.5 = 60.
        assertEquals(Double.valueOf(60), BaseLotsactnewDAO.getInstance().getListFromTableNoAttest("hon_total", "Lotsactnew", "5063001").get(0));

        // FmedxDpEditor.doTermineLot marks the lot sent with this HQL
        dao.execute("update Dpacte set date_sent='2025-03-05 00:00:00' where noattest IN ('5063001')");
        // Once date_sent is set, the lot is no longer among the unsent lots.
        assertTrue(BaseLotsactnewDAO.getInstance().getListFromTableNoAttest("hon_total", "Lotsactnew", "5063001").isEmpty());
        List<ILotOld> lots = BaseConcil_autreDAO.getInstance().getLotByAnnee("Lotsactold", "5");
        ILotOld lot = lots.stream().filter(l -> l.getNoattest().equals("5063001")).findFirst().get();
        // The sent lot keeps its 2 claims and its total of 60, and its sending date is the day
        // written by the update above.
        assertEquals(Integer.valueOf(2), lot.getTotal());
        assertEquals(Double.valueOf(60), lot.getHon_hre_total());
        assertEquals(5, lot.getDate_envoi().get(Calendar.DAY_OF_MONTH));
        assertTrue(BaseConcil_autreDAO.getInstance().getLotByAnnee("Lotsactold", "4").isEmpty());
    }

    @Test
    void anErrorFileIsStoredWithItsLinesAndDeletedWithThem() {
        // as RegieAnalyseLog.loterr_V2: the header is saved, each line added and saved, then the header again
        Fich_err_ent header = new Fich_err_ent();
        header.setNoattest("5064001");
        header.setType_("31");
        header.setDate_creat(new GregorianCalendar(2025, Calendar.MARCH, 6));
        // The header is saved first so it has a key before a line is attached to it.
        header.save();
        Fich_err_valreg valreg = new Fich_err_valreg();
        valreg.setNoprof("123456");
        valreg.setCod_err("217");
        header.addFich_err_valreg(valreg);
        dao.save(valreg);
        header.setDp_soum(Integer.valueOf(2));
        // The header is saved again so the submitted count set after the line is stored too.
        header.save();

        // Rows come back as arrays: index 0 is the lot number and index 5 the header's key.
        Object[] row = (Object[]) BaseFich_err_entDAO.getInstance().getListFromDate("2025").get(0);
        assertEquals("5064001", row[0]);
        assertEquals(header.getPkidc(), row[5]);
        Fich_err_ent read = BaseFich_err_entDAO.getInstance().getListFromPk(header.getPkidc()).get(0);
        assertEquals(Integer.valueOf(2), read.getDp_soum());
        assertEquals("217", read.getFich_err_valregs().get(0).getCod_err());

        // Deleting the header by its key also removes its lines; no Fich_err_valreg row is left in
        // the whole database.
        BaseFich_err_entDAO.getInstance().deleteFromPk(header.getPkidc());
        assertTrue(BaseFich_err_entDAO.getInstance().getListFromPk(header.getPkidc()).isEmpty());
        assertTrue(dao.find("from Fich_err_valreg").isEmpty());
    }

    @Test
    void aHolidayCountsOnlyForItsAgreementEstablishmentAndRemuneration() {
        Conge_date conge = new Conge_date();
        conge.setDatefer(new GregorianCalendar(2025, Calendar.JUNE, 24));
        conge.setNo_enten("1");
        conge.setNum_etabl("12345");
        conge.setRmx(Integer.valueOf(0));
        conge.setOfficiel(Integer.valueOf(1));
        dao.save(conge);
        // The holiday still matches in the afternoon, so only the day counts, not the time.
        Calendar day = new GregorianCalendar(2025, Calendar.JUNE, 24, 14, 30);
        BaseConge_dateDAO holidays = BaseConge_dateDAO.getInstance();
        assertEquals(conge.getPkidc(), holidays.getListFromDate(day, "12345", false, "1").getPkidc());
        // A holiday applies only to its own agreement number, its own establishment, and the
        // remuneration flag it was stored with (rmx 0 matches false only).
        assertNull(holidays.getListFromDate(day, "12345", false, "2"));
        assertNull(holidays.getListFromDate(day, "99999", false, "1"));
        assertNull(holidays.getListFromDate(day, "12345", true, "1"));
    }
}
