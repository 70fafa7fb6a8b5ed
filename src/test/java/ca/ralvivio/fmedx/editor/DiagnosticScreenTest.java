/*
 * Tests DiagnosticEditor's form and its internet look-up. start writes a three-line,
 * semicolon-separated diagnostics file into a temporary folder and serves it with MakerWebServer
 * on a free loopback port. It then points the client plug-in's URL, the connectivity check and the
 * client code at that server. The look-up test is ordered first so the editor has no record shown
 * yet; its dialog is driven from a display timer because dataFromInternet blocks while the dialog
 * is open.
 */
package ca.ralvivio.fmedx.editor;

import static ca.ralvivio.fmedx.editor.ScreenHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.web.client.ClientPlugin;
import ca.ralvivio.fmedx.editor.editorInput.DiagnosticEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.web.standin.MakerWebServer;

/**
 * The diagnostics' screen (DiagnosticEditor): a diagnostic changed in the form, none added there,
 * and the diagnostics found by the maker's look-up service (its stand-in, on loopback) added or
 * brought up to date.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DiagnosticScreenTest {

    /**
     * Static, so JUnit creates one folder for the whole class, which stays in place while the
     * server reads it.
     */
    @TempDir
    static Path data;

    static MakerWebServer server;

    @BeforeAll
    static void start() throws Exception {
        program("diagnostics");
        Files.createDirectories(data.resolve("meddata"));
        Files.write(data.resolve("meddata/diagnostic.txt"), ("2500;DIABÈTE SUCRÉ SANS COMPLICATION;0;0;0\n"
                + "2501;DIABÈTE AVEC ACIDOCÉTOSE;1;0;0\n" + "4019;HYPERTENSION ESSENTIELLE;0;0;0\n").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server pick a free port, read back with getPort for both the URL and the
        // connectivity check.
        server = new MakerWebServer(0, data.toFile(), new File(data.toFile(), "state"));
        ClientPlugin.urlServer = "http://127.0.0.1:" + server.getPort() + "/";
        LibPlugin.getDefault().getPreferenceStore().setValue(LibPlugin.P_INTERNET_CHECK_HOST, "127.0.0.1:" + server.getPort());
        DossierHibernatePlugin.getGlobalPreference().setClientCode("1001");
    }

    @AfterAll
    static void stop() {
        server.stop();
        close();
    }

    private static DiagnosticCIM9 diagnostic(String code) {
        return (DiagnosticCIM9) dao.findFirst("from DiagnosticCIM9 where code = ?1", code);
    }

    @Test
    void aDiagnosticIsChangedInTheFormButNoneIsAddedThere() throws Exception {
        DiagnosticCIM9 dx = new DiagnosticCIM9();
        dx.setCode("7890");
        dx.setDescFr("DOULEUR ABDOMINALE");
        dao.save(dx);
        EditorInput in = (EditorInput) DiagnosticEi.getInput();
        DiagnosticEditor ed = open(new DiagnosticEditor(), in);
        // setText runs no search; the filter button's Selection runs it, which leaves only the one
        // match.
        ed.getFilter().setText("ABDOMINALE");
        ed.getBFilter().notifyListeners(SWT.Selection, new Event());
        Table list = in.getGetSetFields().getActiveTable();
        assertEquals(1, list.getItemCount());
        list.select(0);
        // The Selection notification with selection(list) loads the chosen row into the form's
        // fields.
        list.notifyListeners(SWT.Selection, selection(list));
        type(in, "descFr", "DOULEUR ABDOMINALE AIGUE");
        // The checkbox field is typed as "true" and is saved as 1 in mod003.
        type(in, "mod003", "true");
        assertTrue(ed.save());
        assertEquals("DOULEUR ABDOMINALE AIGUE", diagnostic("7890").getDescFr());
        assertEquals(1, diagnostic("7890").getMod003().intValue());

        ed.nouveau();
        type(in, "code", "7891");
        type(in, "descFr", "AUTRE");
        // Adding from this form is refused: save returns false and the code is not stored.
        assertFalse(ed.save());
        assertNull(diagnostic("7891"));
        // cancel leaves the unsaved new record, so the screen is left as it was.
        ed.cancel();
    }

    @Test
    @Order(1) // on the screen just opened, no record shown yet
    void theDiagnosticsFoundOnTheInternetAreAddedOrBroughtUpToDate() throws Exception {
        DiagnosticCIM9 old = new DiagnosticCIM9();
        old.setCode("2500");
        old.setDescFr("DIABETE");
        dao.save(old);
        EditorInput in = (EditorInput) DiagnosticEi.getInput();
        DiagnosticEditor ed = open(new DiagnosticEditor(), in);
        // in the look-up window: search, tick "add all that was found", choose 2501, OK
        display.timerExec(300, new Runnable() {
            public void run() {
                Shell box = null;
                for (Shell s : display.getShells())
                    if (!s.isDisposed() && s.isVisible() && s.getText().equals("Diagnostics par Internet"))
                        box = s;
                // The dialog opens only once dataFromInternet runs, so the timer re-arms every 200
                // ms until the shell is visible.
                if (box == null) {
                    display.timerExec(200, this);
                    return;
                }
                find(box, Text.class).setText("diab");
                press(box, "Rechercher");
                Table found = find(box, Table.class);
                // Of the three lines served, "diab" matches 2500 and 2501; 4019 is not found.
                assertEquals(2, found.getItemCount());
                for (int i = 0; i < found.getItemCount(); i++)
                    if (found.getItem(i).getText(0).equals("2501"))
                        found.select(i);
                // Ticking every checkbox in the window turns on adding all that was found, not
                // just the row chosen.
                for (Control c : all(box))
                    if (c instanceof Button && (c.getStyle() & SWT.CHECK) != 0)
                        ((Button) c).setSelection(true);
                press(box, "OK");
            }
        });
        ed.dataFromInternet();

        // 2500 already existed with a shorter text and is brought up to date from the served line;
        // 2501 is added with mod003 1, the value after its description; 4019 was never found, so
        // it is not added.
        assertEquals("DIABÈTE SUCRÉ SANS COMPLICATION", diagnostic("2500").getDescFr());
        assertEquals("DIABÈTE AVEC ACIDOCÉTOSE", diagnostic("2501").getDescFr());
        assertEquals(1, diagnostic("2501").getMod003().intValue());
        assertNull(diagnostic("4019"));
        // the screen shows the diagnostic chosen, listed under its code
        assertEquals("2501", in.getGetSetFields().getKey());
        assertEquals("2501", ((Text) widget(in, "code")).getText());
        Table list = in.getGetSetFields().getActiveTable();
        assertEquals("2501", list.getItem(list.getSelectionIndex()).getText(1));
    }
}
