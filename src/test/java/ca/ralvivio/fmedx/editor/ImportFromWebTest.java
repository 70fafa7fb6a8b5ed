/*
 * Fetches an invoice waiting on a loopback web server, turns it into claims with
 * ImportFacturationRamq, saves them and checks the stored fields and fee. The BeforeAll step must
 * run first: it points both databases at in-memory H2, writes one invoice line into the server's
 * data directory and aims the client URL at the server. The test then seeds the speciality,
 * professional and establishment rows the import looks up. AfterAll stops the server and closes
 * the session factories.
 */
package ca.ralvivio.fmedx.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.Speciality;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.web.client.ClientPlugin;
import ca.ralvivio.factramq.FacturationP;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.web.factramq.FacturationRamq;
import ca.ralvivio.web.standin.MakerWebServer;

/**
 * FmedxDpEditor.importFromWeb's job without its dialogs: an invoice waiting on the maker's server
 * (its stand-in, on loopback) is fetched, turned into a claim by ImportFacturationRamq and saved.
 */
class ImportFromWebTest {

    /**
     * An empty anonymous subclass, used here only to save seed rows and to query the saved claim.
     */
    private static final _RootDAO dao = new _RootDAO() {
    };

    @TempDir
    static Path data;

    private static MakerWebServer server;

    @BeforeAll
    static void serverAndDatabases() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps each in-memory H2 database alive between connections; distinct
        // names keep the two databases apart.
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:webimport;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:webimportv;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        // Client code 1001 and professional 1234567 in this line are the same values passed to
        // getFacturationRamq below, so exactly one invoice comes back.
        Files.write(data.resolve("factramq.txt"), ("F1;1001;1234567;2025-03-12;TREJ55031215;TREMBLAY;JEAN;M;1955-03-12;"
                + "12 RUE DES ÉRABLES;;H2X1Y4;4019;;@VU EN URGENCE;0;00030/,1605/050\n").getBytes(StandardCharsets.UTF_8));
        // Port 0 is given here, and the real port is read back with getPort for the URL.
        server = new MakerWebServer(0, data.toFile(), new File(data.toFile(), "state"));
        ClientPlugin.urlServer = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @AfterAll
    static void close() {
        server.stop();
        _RootDAO.closeSessionFactories();
    }

    @Test
    void anInvoiceWaitingOnTheServerBecomesASavedClaim() {
        DossierHibernatePlugin.getGlobalPreference().setClientCode("1001");
        Speciality generale = new Speciality();
        generale.setCode("00");
        dao.save(generale);
        Professionnal prof = new Professionnal();
        prof.setCode("1234567");
        prof.setType(Integer.valueOf(1));
        prof.setSpeciality(generale);
        dao.save(prof);
        // Code 99999 is the default establishment passed to the import; the last assertion uses
        // 88888, which is never saved.
        DepartmentFacturation cabinet = new DepartmentFacturation();
        cabinet.setCode("99999");
        cabinet.setTypeDepartment("C");
        dao.save(cabinet);
        new FmedxPlugin();
        FmedxDpacteEditor editor = new FmedxDpacteEditor();
        editor.LOTNOUVEAUTYPE = "nouveaulotacteactif";
        // The query below finds the claim by this attestation number, 4123001.
        editor.getStore().setValue(editor.LOTNOUVEAUTYPE, "4123001");

        List<FacturationP> waiting = FacturationRamq.getInstanceWsc().getFacturationRamq("1001", "1234567");
        assertEquals(1, waiting.size());
        ImportFacturationRamq imp = new ImportFacturationRamq(editor, "1234567", "12345", "99999");
        // On failure, getErrMsg becomes the assertion message.
        assertTrue(imp.doIt(waiting.get(0)), imp.getErrMsg());
        // Each built claim is saved here before the query runs.
        for (Dpacte dp : imp.getLstDp())
            dp.save();

        Dpacte saved = (Dpacte) dao.findFirst("from Dpacte where noattest = ?1", "4123001");
        assertEquals("TREJ55031215", saved.getNam());
        assertEquals("4019", saved.getCodedx());
        assertEquals("00032", saved.getDp_codeA1()); // the complete examination of a patient of 70
        assertEquals("01605", saved.getDp_codeA2());
        assertEquals("050", saved.getDp_modA2());
        assertEquals("VU EN URGENCE", saved.getRc().trim());
        // Expected total is 62.00 + 17.50 = 79.50, compared within 0.001.
        assertEquals(62.00 + 35.00 * 0.5, saved.getDp_hontot().doubleValue(), 0.001);

        // a default establishment that is not in the table stops the import: it is no success
        assertFalse(new ImportFacturationRamq(editor, "1234567", "12345", "88888").doIt(waiting.get(0)));
    }
}
