/*
 * Writes two messages into messages.txt, which MakerWebServer serves on a free loopback port.
 * Points both ClientPlugin.urlServer and the internet check host at that server. Also stores an
 * older TableMessage and sets a keep time of two months. Opening NouvelleEditor fetches and stores
 * the messages and drops the old one. The test then drives the read and filter buttons by firing
 * Selection events and checks lstMessage after each.
 */
package ca.ralvivio.fmedx.editor;

import static ca.ralvivio.fmedx.editor.ScreenHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.fmedx.TableMessage;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.web.client.ClientPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.editorInput.NouvelleEi;
import ca.ralvivio.web.standin.MakerWebServer;

/**
 * The news screen (NouvelleEditor): the maker's news (its stand-in, on loopback) fetched when the
 * screen opens and stored, the ones older than the months kept deleted, one marked read, the lists
 * by state.
 */
class NewsScreenTest {

    @TempDir
    static Path data;

    static MakerWebServer server;

    @BeforeAll
    static void start() throws Exception {
        program("news");
        bundleInBuildFolder();
        // Both messages are expected in the list once the screen opens; the second carries the
        // client code set below.
        Files.write(data.resolve("messages.txt"), ("M1;2025-01-06 09:00;0;1;0;Nouveaux tarifs;<p>Tarifs 2025</p>\n"
                + "M2;2025-02-10 08:15;1001;1;0;Votre abonnement;<p>Renouvelé</p>\n").getBytes(StandardCharsets.UTF_8));
        server = new MakerWebServer(0, data.toFile(), new File(data.toFile(), "state"));
        ClientPlugin.urlServer = "http://127.0.0.1:" + server.getPort() + "/";
        // The connectivity check uses the same loopback server, so the screen finds it reachable
        // before fetching.
        LibPlugin.getDefault().getPreferenceStore().setValue(LibPlugin.P_INTERNET_CHECK_HOST, "127.0.0.1:" + server.getPort());
        DossierHibernatePlugin.getGlobalPreference().setClientCode("1001");
        // a message of June 2024 already stored, and two months kept
        TableMessage old = new TableMessage();
        old.setPk("M0");
        old.setTitre("Ancien");
        old.setDateModif(new GregorianCalendar(2024, Calendar.JUNE, 3));
        dao.save(old);
        // The keep time is stored as the text the preference holds, here two months.
        FmedxPlugin.getDefault().getPreferenceStore().setValue(FmedxPlugin.P_TEMPSMESSAGE, "2 Mois");
    }

    @AfterAll
    static void stop() {
        server.stop();
        close();
    }

    @Test
    void theNewsAreFetchedStoredAndMarkedRead() throws Exception {
        NouvelleEditor ed = open(new NouvelleEditor(), NouvelleEi.getInput());
        Table list = ed.lstMessage;
        assertEquals(2, list.getItemCount());
        // the message of June 2024 went: more than two months before the latest (February 2025)
        assertEquals(2, dao.findAll(TableMessage.class).size());

        list.select(0); // "Nouveaux tarifs", listed as received
        // select sends no event, so Selection is fired so the editor takes this message as the
        // current one before btnlire marks it read.
        list.notifyListeners(SWT.Selection, selection(list));
        ed.btnlire.notifyListeners(SWT.Selection, new Event());
        // btnLus lists only read messages, the one just marked; btnAlire next lists the other one;
        // btnTous lists both again.
        ed.btnLus.notifyListeners(SWT.Selection, new Event());
        assertEquals(1, list.getItemCount());
        assertEquals("Nouveaux tarifs", list.getItem(0).getText(0));
        ed.btnAlire.notifyListeners(SWT.Selection, new Event());
        assertEquals("Votre abonnement", list.getItem(0).getText(0));
        ed.btnTous.notifyListeners(SWT.Selection, new Event());
        assertEquals(2, list.getItemCount());
    }
}
