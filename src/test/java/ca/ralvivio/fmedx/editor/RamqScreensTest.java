/*
 * Runs the RAMQ exchange end to end through the screens against a loopback exchange server. The
 * shared ScreenHarness sets up the program once for the class. The one test then types two claims
 * into the act editor, sends their lot, pulls the errors and the statement through the Internet
 * screen, and checks what the three Regie screens show. Boxes raised along the way are answered by
 * timers queued on the SWT display before the call that opens them, because that call does not
 * return while its box is open. The steps must run in this order: the lot is sent before anything
 * is received, and each reception ends before the Regie screens read their files.
 */
package ca.ralvivio.fmedx.editor;

import static ca.ralvivio.fmedx.editor.ScreenHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConfig_dataDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.dpacte.DpActePage1Control;
import ca.ralvivio.fmedx.control.dpacte.MainDpActeControl;
import ca.ralvivio.fmedx.editor.editorInput.DpacteEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.editor.editorInput.InternetEi;
import ca.ralvivio.fmedx.editor.editorInput.RegieErreurEi;
import ca.ralvivio.fmedx.editor.editorInput.RegieEtatEi;
import ca.ralvivio.fmedx.editor.editorInput.RegieLogEi;
import ca.ralvivio.fmedx.regiecom.CommunicateClientRamq;
import ca.ralvivio.ramq2.ClientRamq;
import ca.ralvivio.stubs.ramq.RamqExchangeServer;

/**
 * The RAMQ exchange as a user does it through the screens, RAMQ's server being its stand-in on
 * loopback: a lot of two claims typed in and sent with the lot tool bar's "terminer", then the
 * errors and the statement received from the Internet screen's buttons, and the three Regie
 * screens showing the refused claim, the statement and the exchanges' log.
 */
class RamqScreensTest {

    /**
     * Appended to a typed value to press Tab, so the field is left and its check runs; typeIn
     * sends the Tab only while the field still has the focus.
     */
    static final String TAB = "\t";

    /**
     * Shared by the whole class: started before the test and stopped after it.
     */
    static RamqExchangeServer ramq;

    @BeforeAll
    static void start() throws Exception {
        ClaimScreensTest.start(); // the physician with his seat and the establishment, typed in below
        // Port 0 lets the server take a free port, and its files go to a fresh temporary folder;
        // its URL reaches the client through the system property before any screen makes an
        // exchange.
        ramq = RamqExchangeServer.start(0, Files.createTempDirectory("ramq-server").toFile());
        System.setProperty(ClientRamq.URL_PROPERTY, ramq.getUrl());
        BaseConfig_dataDAO.getInstance().setTipimp("secret");
    }

    @AfterAll
    static void stop() {
        // The server is stopped before close() shuts the session factories.
        ramq.stop();
        close();
    }

    @Test
    void aLotTypedInIsSentAndItsErrorsAndStatementShowInTheRegieScreens() throws Exception {
        // The editor is built in its own shell, which must then be opened, or its fields could
        // never take the focus that typeIn waits for.
        EditorInput in = (EditorInput) DpacteEi.getInput();
        FmedxDpacteEditor ed = open(new FmedxDpacteEditor(), in);
        ed.getSite().getShell().open();
        // Queued before lotNouveau, because the call does not return while its box is open.
        answerNextBox("Oui");
        assertTrue(ed.lotNouveau());
        // the screen settles; should it lose the focus meanwhile, its check of the empty claim is answered
        answerBoxes(3000);
        spin(3000);
        // The first page of the claim control, whose fields are reached directly to type into
        // them.
        DpActePage1Control p = ((MainDpActeControl) ed.getDataEditor().baseControl).dpActePage1;
        // First claim: professional, establishment, the patient's NAM, then two acts on the same
        // date, each field left with Tab so its check runs.
        typeIn(p.infoGeneral.txtProf.getCText(), "1234567");
        typeIn(p.infoGeneral.txtEtablissement.getCText(), "99999");
        typeIn(p.patientActe.txtNam.getMyText(), "TREJ50010112" + TAB);
        typeIn(p.actes.line1.date.getMyText(), "20240313" + TAB);
        typeIn(p.actes.line1.code.getMyText(), "00020" + TAB);
        typeIn(p.actes.line2.date.getMyText(), "20240313" + TAB);
        typeIn(p.actes.line2.code.getMyText(), "01605" + TAB);
        // Saving puts the claim in the new lot; nouveau then clears the screen for the lot's
        // second claim.
        assertTrue(ed.save());
        assertTrue(ed.nouveau());
        typeIn(p.infoGeneral.txtProf.getCText(), "1234567");
        typeIn(p.infoGeneral.txtEtablissement.getCText(), "99999");
        typeIn(p.patientActe.txtNam.getMyText(), "TREJ50010112" + TAB);
        typeIn(p.actes.line1.date.getMyText(), "20240313" + TAB);
        // The unknown act code raises a box; this answer leaves the field and keeps the value, so
        // the save below goes through with it.
        answerNextBox("D'accord, mais je sors du champ");
        typeIn(p.actes.line1.code.getMyText(), "99999" + TAB); // not in the tariff: RAMQ refuses it
        assertTrue(ed.save());
        // The lot's number is the first cell of the new lots' first row; the error file and the
        // claims' noattest are checked against it later.
        String lot = ed.getLotsNouveauTable().getItem(0).getText(0).trim();

        // the lot checked in the new lots' list and sent with the tool bar's "terminer"
        ed.getLotsNouveauTable().getItem(0).setChecked(true);
        // Answering starts before the item is selected and covers all of the sending's boxes for
        // up to 120 s; their texts end up in answered.
        List<String> answered = answerBoxes(120000);
        // The tool bar is the first one found under the lots' folder's parent, and its item is
        // matched by tool tip rather than by position.
        for (ToolItem item : find(ed.getTabFolderLots().getParent(), ToolBar.class).getItems())
            if (Messages.getString("ToolBarLots.END").equals(item.getToolTipText()))
                item.notifyListeners(SWT.Selection, new Event());
        assertTrue(answered.toString().contains(CommunicateClientRamq.SUCCES_TITRE), answered.toString());
        // Every claim saved under the lot's number must carry a sending date.
        for (Object dp : dao.find("from Dpacte where noattest = ?1", lot))
            assertTrue(((Dpacte) dp).getDate_sent() != null);
        spin(1000); // an exchange's log is named to the second

        // the errors, then the statement received with the Internet screen's buttons (the Regie
        // screens they open in the workbench are opened below)
        display.setRuntimeExceptionHandler(e -> assertEquals(IllegalStateException.class, e.getClass()));
        InternetEditor internet = open(new InternetEditor(), InternetEi.getInput());
        press(internet.shell, Messages.getString("InternetEditor.ERREURS"));
        // Each reception's analysis ends before the next button is pressed, so the two receptions
        // never overlap.
        waitForAnalysis();
        press(internet.shell, Messages.getString("InternetEditor.ETATS"));
        waitForAnalysis();
        // From here on, runtime exceptions reach the test again.
        display.setRuntimeExceptionHandler(e -> {
            throw e;
        });
        // The statement's reception box is found by its two messages joined, among every box
        // answered since the sending.
        assertTrue(answered.toString().contains(Messages.getString("SUCCES") + Messages.getString("RECEPT_ETAT")), answered.toString());

        RegieErreurEditor erreurs = open(new RegieErreurEditor(), RegieErreurEi.getInput());
        // A single error file, for the lot sent, with its error count in the fifth column.
        Table errorFiles = find(erreurs.getSite().getShell(), Table.class);
        assertEquals(1, errorFiles.getItemCount());
        assertEquals(lot, errorFiles.getItem(0).getText(1).trim());
        assertEquals("1", errorFiles.getItem(0).getText(4)); // one error
        errorFiles.setSelection(0);
        // setSelection fires no event, so the selection is sent by hand with the row as its item,
        // as a click would send it.
        errorFiles.notifyListeners(SWT.Selection, selection(errorFiles));
        spin(1000);
        // After a second of event dispatch, the chosen file's errors are read back from the
        // browser's HTML.
        String errors = find(erreurs.getSite().getShell(), Browser.class).getText();
        assertTrue(errors.contains("<td>0002</td>") && errors.contains("Demande refusée") && errors.contains("CODE D'ACTE 99999 INCONNU"), errors);

        RegieEtatEditor etats = open(new RegieEtatEditor(), RegieEtatEi.getInput());
        Table statements = find(etats.getSite().getShell(), Table.class);
        assertEquals(1, statements.getItemCount());
        statements.setSelection(0);
        statements.notifyListeners(SWT.Selection, selection(statements));
        // Choosing the statement writes its summary as an HTML file under the program's home, and
        // the test reads that file rather than the screen.
        String summary = Files.readString(Path.of(LibPlugin.getFMEDX_HOME() + "report/SommaireEtat.html"));
        assertTrue(summary.contains("montant net : 60.50"), summary); // 25.50 + 35.00, the refused claim unpaid

        RegieLogEditor log = open(new RegieLogEditor(), RegieLogEi.getInput());
        Table exchanges = find(log.getSite().getShell(), Table.class);
        assertEquals(3, exchanges.getItemCount()); // the send and the two receptions
        // Each chosen row rewrites the same logcomm.html, so the file is read after every
        // selection, as UTF-16, and the texts are joined.
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < exchanges.getItemCount(); i++) {
            exchanges.setSelection(i);
            exchanges.notifyListeners(SWT.Selection, selection(exchanges));
            entries.append(new String(Files.readAllBytes(Path.of(LibPlugin.getFMEDX_HOME() + "clientramq/logcomm.html")), "UTF-16"));
        }
        // The sending's entry, with the HTML entity exactly as it is written to the log.
        assertTrue(entries.toString().contains("Envoi re&ccedil;u par la RAMQ (no 000001) : 1 lot(s), 2 DP"), entries.toString());
    }

    /** Answers each box opened for ms from now (yes, OK...), keeping its texts; others are closed. */
    private static List<String> answerBoxes(long ms) {
        // The list is returned at once and filled later by the timer, so the caller reads it only
        // after the event loop has gone through the boxes.
        final List<String> texts = new ArrayList<String>();
        // Shells open at this point are never answered, which leaves the editors' own shells
        // alone.
        final Shell[] before = display.getShells();
        final long end = System.currentTimeMillis() + ms;
        // Runs every 300 ms on the UI thread; after the deadline the timer is not queued again and
        // stops.
        display.timerExec(300, new Runnable() {
            public void run() {
                if (System.currentTimeMillis() > end)
                    return;
                for (Shell s : display.getShells())
                    if (!s.isDisposed() && s.isVisible() && (s.getParent() != null || (s.getStyle() & SWT.APPLICATION_MODAL) != 0) && !Arrays.asList(before).contains(s)) {
                        // Its text is the title followed by every label, so a message can be
                        // checked with contains.
                        StringBuilder t = new StringBuilder(s.getText());
                        Button yes = null;
                        for (Control c : all(s)) {
                            if (c instanceof org.eclipse.swt.widgets.Label)
                                t.append(' ').append(((org.eclipse.swt.widgets.Label) c).getText());
                            // The first button labelled yes or OK, with any '&' mnemonic removed,
                            // is pressed; a box without one is closed instead.
                            if (c instanceof Button && yes == null && Set.of("Oui", "Yes", "OK", "Ok").contains(((Button) c).getText().replace("&", "")))
                                yes = (Button) c;
                        }
                        texts.add(t.toString());
                        if (yes != null)
                            yes.notifyListeners(SWT.Selection, new Event());
                        else
                            s.close();
                    }
                // Queued again until the deadline, so one call answers any number of boxes in a
                // row.
                display.timerExec(300, this);
            }
        });
        return texts;
    }

    /**
     * The first spin gives the pressed button time to start the analysis thread held in
     * LibPlugin.analyseErrEtat; the loop then keeps dispatching events until that thread ends.
     */
    private static void waitForAnalysis() {
        spin(500);
        while (LibPlugin.analyseErrEtat != null && LibPlugin.analyseErrEtat.isAlive())
            spin(200);
        spin(1000); // an exchange's log is named to the second
    }
}
