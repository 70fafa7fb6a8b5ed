/*
 * Checks PreferencesPlugin.checkNewValid against a MakerWebServer on loopback that serves one
 * newer validation version. The version must be applied to the validation database only once the
 * global preference grants billing, recorded in versionValid.xml, and skipped on a second call.
 * The @BeforeAll puts both databases on in-memory H2 and points the client at the server before
 * any check. It also deletes the installed file, so the first check sees no version installed.
 */
package ca.ralvivio.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jface.dialogs.DialogSettings;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.web.client.ClientPlugin;
import ca.ralvivio.web.standin.MakerWebServer;

/**
 * The validation-data update of the start (FmedxPlugin's timer): a newer version on the maker's
 * update service (its stand-in, on loopback) is applied once, and only with the billing rights.
 */
class CheckNewValidTest {

    /**
     * The server's files: valid/versions.txt names the version and its script, and state is the
     * directory passed as the server's third argument.
     */
    @TempDir
    static Path data;

    private static MakerWebServer server;

    /**
     * Where an applied version is recorded, under FMEDX home. It is deleted first and read back
     * after the update.
     */
    private static final File installed = new File(LibPlugin.getFMEDX_HOME() + "versionValid.xml");

    @BeforeAll
    static void serverAndDatabases() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps a named in-memory H2 database alive after its last connection
        // closes, so later sessions see the same data.
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:checkvalid;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:checkvalidv;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        Files.createDirectories(data.resolve("valid"));
        // One line holding two dates and the script's name, separated by semicolons. The dates
        // come back as dateRamq and dateLidi in the installed file.
        Files.write(data.resolve("valid/versions.txt"), "2025/02/01;2025/01/15;v.sql\n".getBytes(StandardCharsets.UTF_8));
        // The script ends the row of act 00020 that runs to 99991231 at 20250131, and inserts its
        // fee of 26.10 from 20250201, the row the test looks for.
        Files.write(data.resolve("valid/v.sql"), ("update Actari set dat_fin = '20250131' where cod_acte = '00020' and dat_fin = '99991231';\n"
                + "insert into Actari (no_enten, cod_acte, cod_spec, typ_lieu, typ_val, dat_deb, dat_fin, val_acte) "
                + "values ('1', '00020', '00', 'T', 'BA', '20250201', '99991231', 26.10);\n").getBytes(StandardCharsets.UTF_8));
        // Given 0 as its port; the port actually used is read back with getPort.
        server = new MakerWebServer(0, data.toFile(), data.resolve("state").toFile());
        ClientPlugin.urlServer = "http://127.0.0.1:" + server.getPort() + "/";
        installed.delete();
    }

    @AfterAll
    static void close() {
        server.stop();
        _RootDAO.closeSessionFactories();
    }

    /**
     * Fee of act 00020 from the given start date. get(0) throws when no such row exists.
     */
    private static Number fee(String from) {
        return (Number) ValidBaseDAO.getInstance().findSql("select val_acte from Actari where cod_acte = ?1 and dat_deb = ?2", "00020", from)
                .get(0);
    }

    @Test
    void aNewerVersionIsAppliedOnceAndOnlyWithTheClinicsBillingRight() throws Exception {
        assertTrue(DossierHibernatePlugin.login("admin", "secret")); // the first user may bill
        // Logging in does not set the billing right, so the check returns false and adds no row
        // from 20250201.
        assertFalse(PreferencesPlugin.getDefault().checkNewValid());
        assertTrue(ValidBaseDAO.getInstance().findSql("select val_acte from Actari where dat_deb = ?1", "20250201").isEmpty());
        assertFalse(installed.exists());

        DossierHibernatePlugin.getGlobalPreference().setRightFacturation(true);
        // With the right set, the same check applies the script and returns true.
        assertTrue(PreferencesPlugin.getDefault().checkNewValid());
        assertEquals(26.10, fee("20250201").doubleValue(), 0.001);
        DialogSettings version = new DialogSettings("versionValid");
        version.load(installed.getPath());
        assertEquals("2025/02/01", version.get("dateRamq"));
        assertEquals("2025/01/15", version.get("dateLidi"));

        // A second check finds that version installed and changes nothing, leaving exactly one
        // row.
        assertFalse(PreferencesPlugin.getDefault().checkNewValid());
        assertEquals(1, ValidBaseDAO.getInstance().findSql("select val_acte from Actari where dat_deb = ?1", "20250201").size());
    }
}
