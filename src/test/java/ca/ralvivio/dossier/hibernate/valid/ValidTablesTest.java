/*
 * Reads the seeded validdata tables on in-memory databases through the same DAO calls and queries
 * the program uses. The checks cover the error-file HTML, native SQL, the tabs of an act, flat
 * fees by establishment kind, groups of automatic codes and the act-code search. The last test
 * points the program at a new home folder to check that a seeded validdata database is created
 * there, then restores the in-memory URL so later tests are unaffected.
 */
package ca.ralvivio.dossier.hibernate.valid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.base.BaseLastUsedDAO;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_ent;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_lot;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_descDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_oto_pDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseForf_obligDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseSpecialiteDAO;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidList;
import ca.ralvivio.fmedx.editor.FichierErreurHtmlGenerator;

/**
 * The validdata tables on their seed (in-memory databases), read the way the program reads them.
 */
class ValidTablesTest {

    /**
     * Kept as a constant so the home-folder test can restore this URL afterwards.
     */
    static final String VALIDDATA = "jdbc:h2:mem:validtables;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS;

    @BeforeAll
    static void memoryDatabases() {
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:validtablesmain;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", VALIDDATA);
    }

    @AfterAll
    static void close() {
        _RootDAO.closeSessionFactories();
    }

    /** RAMQ's error file shows the exchange's message of a lot error, read from Msg_err_telecom. */
    @Test
    void aLotErrorShowsItsExchangeMessage() {
        Fich_err_ent fichier = new Fich_err_ent();
        fichier.setType_("31");
        Fich_err_lot lot = new Fich_err_lot();
        lot.setType_("31");
        lot.setCod_err("003");
        // The lot error only reaches the HTML after being added to its file.
        fichier.addFich_err_lot(lot);

        // The message is shown as the error code, a colon, then its text.
        assertTrue(FichierErreurHtmlGenerator.getHtml(fichier).contains("003 : Format du lot invalide"));
    }

    /** The native SQL of ValidMod050 (lower-case acmodi and acrole) runs on the seed. */
    @Test
    void theNativeSqlOfModifier050Runs() {
        // The cod_role condition sits in the where clause, so acts with no role row are dropped
        // and only acts with role 2 remain.
        List codes = ValidBaseDAO.getInstance().getCodActeSqlRecordsValid(
                "select a.cod_acte from acmodi a left join acrole r on r.cod_acte=a.cod_acte and r.no_enten=a.no_enten"
                        + " where a.cod_acte in ('06220','06221','09162') AND a.cod_modif = '050' and a.no_enten = '2'"
                        + " and r.cod_role='2'");
        // The query does not fix an order, so the codes are sorted in natural order before
        // comparing.
        codes.sort(null);
        assertEquals(Arrays.asList("06220", "06221"), codes);
    }

    /** The eight tabs of the fee editor (ActariEi.refreshKids) on an act with a child act. */
    @Test
    void theTabsOfAnActFindItsRows() {
        ValidBaseDAO dao = ValidBaseDAO.getInstance();
        // One condition, on act 06221 of agreement 2, is reused for every tab.
        String act = "a.cod_acte = '06221' AND a.no_enten = '2'";
        assertEquals(2, dao.getAllRecordsValid("SELECT a FROM Acmodi a WHERE " + act).size());
        // The third role row of the act prints as "4".
        assertEquals("4", dao.getAllRecordsValid("SELECT a FROM Acrole a WHERE " + act).get(2).toString());
        assertEquals(1, dao.getAllRecordsValid("SELECT a FROM Acunit a WHERE " + act).size());
        assertEquals(0, dao.getAllRecordsValid("SELECT a FROM Actage a WHERE " + act).size());
        assertEquals(1, dao.getAllRecordsValid("SELECT a FROM Cod_desc a WHERE " + act + " ").size());
        assertEquals(1, dao.getAllRecordsValid("SELECT a FROM Cod_plaf a WHERE a.cod_acte = '09160' AND a.no_enten = '2'"
                + " AND a.cod_spec = '06'").size());
        // Matches when any of the four age-band columns names 00030.
        assertEquals(1, dao.getAllRecordsValid("SELECT a FROM Cod_chg_age a WHERE a.m60 = '00030' OR a.e60_70 = '00030'"
                + " OR a.e70_80 = '00030' OR a.p80 = '00030' ").size());
        List added = dao.getAllRecordsValid("SELECT a FROM Cod_added_data a WHERE a.cod_acte = '06221'");
        assertEquals(2, added.size());
        // Manual error messages are found by error code and agreement.
        assertEquals("Le code d'acte n'est pas valide à la date du service.", dao.getFirstRecordValid(
                "Select m.desc_err from Msg_err_manuel m where cod_err = 'A101' and no_enten = '2'"));
    }

    /** An establishment gets the flat fees of its kind and those of every kind; none gets the latter only. */
    @Test
    void theFlatFeesOfAnEstablishmentAreThoseOfItsKind() {
        DepartmentFacturation urgence = new DepartmentFacturation();
        urgence.setTypeDepartment("U");
        DepartmentFacturation cabinet = new DepartmentFacturation();
        cabinet.setTypeDepartment("C");
        BaseForf_obligDAO dao = BaseForf_obligDAO.getInstance();

        // An emergency establishment gets 4 flat fees: those of its own kind plus those of every
        // kind.
        assertEquals(4, dao.getListForf_obligFromEtabl(urgence).size());
        assertEquals("Garde fin de semaine et jour férié", dao.getListForf_obligFromEtabl(cabinet).get(0).getDescript());
        // With no establishment only the fees of every kind remain, and there is one.
        assertEquals(1, dao.getListForf_obligFromEtabl(null).size());
        // A flat fee can also be found by its exact description.
        assertEquals("19929", dao.getForfOblFromDesc("REG-A: Garde en urgence, soir").getCod_acte());
    }

    /** The automatic codes' menu (MenuFromList): a group with its letters in order; a letter edited is saved. */
    @Test
    void theLettersOfAnAutomaticCodeGroupAreSaved() {
        Cod_oto_p group = BaseCod_oto_pDAO.getInstance().findAll().get(0);
        List<String> letters = new ArrayList<String>();
        // The group's children come back in the order of their letters.
        for (Cod_oto_c c : group.getCod_oto_cs())
            letters.add(c.getCle());
        assertEquals(Arrays.asList("A", "B", "C"), letters);

        Cod_oto_c b = group.getCod_oto_cs().get(1);
        b.setCodehos("00031");
        b.save();
        Cod_oto_p read = new Cod_oto_p();
        // A new object loaded by the group's key sees the child's saved change, and the group
        // still has three children, not a duplicate.
        assertTrue(ValidBaseDAO.getInstance().getRecordValid(read, group.getPkidc()));
        assertEquals("00031", read.getCod_oto_cs().get(1).getCodehos());
        assertEquals(3, read.getCod_oto_cs().size());
    }

    /** The act code search (ActeCodeSearchView): by code or words, of the agreement, among the last used. */
    @Test
    void theActCodeSearchFindsByCodeOrWords() {
        BaseCod_descDAO dao = BaseCod_descDAO.getInstance();
        // The arguments are the code, the words, the agreement, and whether to search only
        // last-used codes.
        assertEquals("01605", dao.getListFromDescriptionCode("01605", "01605", "1", false).get(0).getCod_acte());
        // The words match whatever their case and in any position: "PLAIE complexe" finds 01610.
        List<Cod_desc> found = dao.getListFromDescriptionCode("", "PLAIE complexe", "1", false);
        assertEquals(1, found.size());
        assertEquals("01610", found.get(0).getCod_acte());
        // The same words under agreement "2" find nothing.
        assertEquals(0, dao.getListFromDescriptionCode("", "plaie", "2", false).size());

        // No code has been used yet, so the last-used search is empty.
        assertEquals(0, dao.getListFromDescriptionCode("", "examen", "1", true).size());
        Cod_desc chosen = dao.getListFromDescriptionCode("00030", "", "1", false).get(0);
        // Recording 00030 as last used makes the next last-used search find it.
        BaseLastUsedDAO.getInstance().saveOrUpdateLastUsed(chosen.getIdCode(), 12, null);
        found = dao.getListFromDescriptionCode("", "examen", "1", true);
        assertEquals(1, found.size());
        assertEquals("00030", found.get(0).getCod_acte());
    }

    /** A fresh program home gets its validdata database, seeded, when the program starts (ValidList). */
    @Test
    void aFreshHomeGetsTheSeededValiddata() throws Exception {
        File home = Files.createTempDirectory("fmedx-home").toFile();
        // The factories are closed first so the next one opens on the new home folder and not on
        // the in-memory URL.
        _RootDAO.closeSessionFactories();
        // With no validdata URL, the program falls back to the home folder.
        System.clearProperty("fmedx.validdata.url");
        System.setProperty("fmedx.home", home.getPath());
        try {
            ValidList.getInstance();
            _RootDAO.getSessionFactory(true);
            // validdata.mv.db is H2's file for a database named validdata.
            assertTrue(new File(home, "validdata.mv.db").isFile());
            assertNotNull(BaseSpecialiteDAO.getInstance().getMdSpecialite("06"));
        } finally {
            // Closing and restoring the URL in finally means later tests reopen the in-memory
            // validdata even when this test fails.
            _RootDAO.closeSessionFactories();
            System.clearProperty("fmedx.home");
            System.setProperty("fmedx.validdata.url", VALIDDATA);
        }
    }
}
