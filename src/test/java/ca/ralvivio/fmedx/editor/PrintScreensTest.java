/*
 * Uses ClaimScreensTest.start for the harness, physician and clinic, and ConciliationScreenTest's
 * helpers for the claims of a lot. Each test stores its rows, opens a screen, selects a row with
 * select plus a fired Selection event, and calls print. print calls onPrint, takes the newly
 * visible shell as the print dialog, sets the report checks and output buttons, and presses
 * Imprimer. read then opens the PDF written under MEDOFFICE_HOME and joins its pages' text for the
 * contains checks, passing the whole text as the failure message.
 */
package ca.ralvivio.fmedx.editor;

import static ca.ralvivio.fmedx.editor.ScreenHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_fix;
import ca.ralvivio.dossier.hibernate.fmedx.Et_det;
import ca.ralvivio.dossier.hibernate.fmedx.Et_som;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_ent;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.editorInput.ConciliationEi;
import ca.ralvivio.fmedx.editor.editorInput.DpacteEi;
import ca.ralvivio.fmedx.editor.editorInput.DpfixEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.editor.editorInput.RegieErreurEi;
import ca.ralvivio.fmedx.editor.editorInput.RegieEtatEi;

/**
 * Print on the screens (IFmedxActions.onPrint, as PrintAction calls it), the report chosen in the
 * print dialog saved as PDF and read back: a claim screen's selected claim, the conciliation of a
 * lot, a statement of account and a RAMQ error file; and, with no printer here, a print to the
 * default printer failing with the code's message. The physician and the clinic as in
 * ClaimScreensTest.
 */
class PrintScreensTest {

    @BeforeAll
    static void start() throws Exception {
        // Same setup as the claim screens, so the professional 1234567 and the clinic exist for
        // every test here.
        ClaimScreensTest.start();
        bundleInBuildFolder(); // the conciliation screen's settings
    }

    @AfterAll
    static void stop() {
        close();
    }

    @Test
    void theSelectedClaimOfTheFeeForServiceScreen() throws Exception {
        Dpacte d = new Dpacte();
        d.setNoattest("4123001");
        d.setNce("0001");
        d.setNoprof("1234567");
        d.setNom("Tremblay");
        d.setPrenom("Jean");
        d.setNam("TREJ50010112");
        d.setDp_dateA1(new GregorianCalendar(2024, Calendar.MARCH, 13));
        d.setDp_codeA1("00020");
        d.setDp_honA1(Double.valueOf(25.5));
        d.setDp_hontot(Double.valueOf(25.5));
        d.setStatus_fact(Integer.valueOf(0));
        d.save();
        // Making the claim's lot active is what lets the fee-for-service screen list it as row 0.
        FmedxPlugin.getPlugin().getPreferenceStore().setValue("nouveaulotacteactif", "4123001");
        FmedxDpacteEditor ed = open(new FmedxDpacteEditor(), (EditorInput) DpacteEi.getInput());
        ed.getDataTable().select(0);
        ed.getDataTable().notifyListeners(SWT.Selection, selection(ed.getDataTable()));

        print(ed, true, "Demande de paiement sélectionnée");
        // The report is saved under this name in the reports' folder.
        String text = read("DocumentDeFacturation2");
        assertTrue(text.contains("Lot 4123001") && text.contains("Médecin Tremblay, Jean (1234567)"), text);
        // The spacing inside the expected line follows the report's column layout.
        assertTrue(text.contains("TREJ50010112") && text.contains("2024-03-13  00020    25.50"), text);
        assertTrue(text.contains("Demandes : 1   Total : 25.50"), text);
    }

    @Test
    void withNoPrinterHereThePrintFails() throws Exception {
        Ent_fix claim = new Ent_fix();
        claim.setNoattest("4124001");
        claim.setNce("0001");
        claim.setNoprof("1234567");
        claim.setStatus_fact(Integer.valueOf(0));
        dao.save(claim);
        FmedxPlugin.getPlugin().getPreferenceStore().setValue("nouveaulotfixactif", "4124001");
        FmedxDpfixEditor ed = open(new FmedxDpfixEditor(), (EditorInput) DpfixEi.getInput());
        // System.err is swapped for a buffer to catch the message the code writes, and restored in
        // finally so later output is not lost if print throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            print(ed, false);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Error printing report."), log.toString());
        // When printing to the printer, no PDF is written in the reports' folder.
        assertFalse(new File(LibPlugin.MEDOFFICE_HOME + "FixeReport.pdf").exists());
    }

    @Test
    void theConciliationOfALot() throws Exception {
        // Two claims in the lot: 62 billed and 62 paid, and 35 billed and nothing paid, as the
        // printed lines below show.
        ConciliationScreenTest.claim(ConciliationScreenTest.LOT, "0001", 1, 62, 62);
        ConciliationScreenTest.claim(ConciliationScreenTest.LOT, "0002", 6, 35, 0);
        ConciliationEditor ed = open(new ConciliationEditor(), ConciliationEi.getInput());
        ConciliationScreenTest.click(ed.lotViewer.getTable(), 0);

        print(ed, true, "Conciliation", "Conciliation globale");
        String text = read("conciliation");
        assertTrue(text.contains("Lot " + ConciliationScreenTest.LOT), text);
        assertTrue(text.contains("0001 1234567 TREJ55031215 TREMBLAY 2025-03-13 62.00 62.00Reçue et payée"), text);
        assertTrue(text.contains("0002 1234567 TREJ55031215 TREMBLAY 2025-03-13 35.00 0.00Refusée"), text);
        text = read("conciliation_globale");
        // Global line: 2 claims, 62.00 + 35.00 = 97.00 billed, 62.00 paid.
        assertTrue(text.contains(ConciliationScreenTest.LOT + " 2 97.00 62.00"), text);
    }

    @Test
    void aStatementOfAccount() throws Exception {
        // The same key is the summary's c_md and the detail's dt_mddte, which ties them together,
        // and it appears in the PDF names read below.
        String key = "20240315 1234567 00000";
        Et_som s = new Et_som();
        s.setC_md(key);
        s.setNoprof("1234567");
        s.setD_date(new GregorianCalendar(2024, Calendar.MARCH, 15));
        s.setC_type("1");
        s.setMt_code(Integer.valueOf(1));
        s.setMt_msg("PAIEMENT");
        s.setMt_mont(Double.valueOf(60.5));
        s.setMt_net(Double.valueOf(60.5));
        dao.save(s);
        Et_det d = new Et_det();
        d.setDt_mddte(key);
        d.setNoprof("1234567");
        d.setDt_noatte("4123001");
        d.setDt_nce("0001");
        d.setDt_acte("00020");
        d.setDt_mont("60.50");
        dao.save(d);
        // the physician's address: the statement mailed to him too, to a GreenMail server on loopback
        Professionnal md = (Professionnal) dao.findFirst("from Professionnal where code = ?1", "1234567");
        md.setCourrielmd("md@clinique.example");
        dao.update(md);
        // A dynamic port avoids clashing with any fixed SMTP port; the global preferences below
        // point the program at it.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        DossierHibernatePlugin.getGlobalPreference().setSmtpHost("127.0.0.1");
        DossierHibernatePlugin.getGlobalPreference().setSmtpPort(Integer.valueOf(smtp.getSmtp().getPort()));
        RegieEtatEditor ed = open(new RegieEtatEditor(), RegieEtatEi.getInput());

        print(ed, true, "États de compte - sommaire", "États de compte - détails");
        // Received messages are read before the server stops.
        MimeMessage[] mails = smtp.getReceivedMessages();
        smtp.stop();
        assertEquals(1, mails.length);
        assertEquals("md@clinique.example", mails[0].getAllRecipients()[0].toString());
        Multipart parts = (Multipart) mails[0].getContent();
        assertEquals(3, parts.getCount()); // the message and the two reports
        assertTrue(parts.getBodyPart(1).getFileName().startsWith("SommaireEtat" + key), parts.getBodyPart(1).getFileName());
        // The statement PDFs are written in the Regie subfolder under the key with a trailing
        // underscore; read adds ".pdf".
        String text = read("Regie/SommaireEtat" + key + "_");
        assertTrue(text.contains("Médecin 1234567   état du 2024-03-15   montant net : 60.50"), text);
        assertTrue(text.contains("PAIEMENT 1 60.50"), text);
        text = read("Regie/DetailsEtat" + key + "_");
        assertTrue(text.contains("4123001 0001 00020 60.50"), text);
    }

    @Test
    void aRamqErrorFile() throws Exception {
        Fich_err_ent f = new Fich_err_ent();
        f.setNoattest("4125001");
        f.setType_("1");
        f.setDate_creat(Calendar.getInstance());
        f.setDp_soum(Integer.valueOf(2));
        f.setNb_err_lot(Integer.valueOf(0));
        dao.save(f);
        RegieErreurEditor ed = open(new RegieErreurEditor(), RegieErreurEi.getInput());
        // The first Table found in the screen's shell is the list of error files.
        Table list = find(ed.getSite().getShell(), Table.class);
        list.select(0);
        list.notifyListeners(SWT.Selection, selection(list));

        print(ed, true, "Erreurs reçues de la RAMQ");
        // The PDF is named after the generated pkidc, known only once the save has run.
        String text = read("ERR" + f.getPkidc());
        assertTrue(text.contains("Fichier d'erreurs") && text.contains("No d'attestation : 4125001"), text);
    }

    /**
     * Print on the screen; in the print dialog, the reports of those labels checked (the others
     * not), "Enregistrer en PDF" or else "Imprimante par défaut", then Imprimer.
     */
    static void print(IFmedxActions ed, boolean pdf, String... reports) {
        // The shells open before onPrint are recorded, so the dialog is the one visible shell that
        // was not among them.
        List<Shell> before = Arrays.asList(display.getShells());
        assertTrue(ed.onPrint());
        Shell dialog = null;
        for (Shell s : display.getShells())
            if (!before.contains(s) && s.isVisible())
                dialog = s;
        for (TreeItem report : find(dialog, Tree.class).getItems())
            report.setChecked(report.getChecked() && reports.length == 0 || Arrays.asList(reports).contains(report.getText()));
        for (Control c : all(dialog))
            if (c instanceof Button && ((Button) c).getText().equals("Enregistrer en PDF"))
                ((Button) c).setSelection(pdf);
            else if (c instanceof Button && ((Button) c).getText().equals("Imprimante par d\u00e9faut"))
                ((Button) c).setSelection(!pdf);
            else if (c instanceof Button && ((Button) c).getText().equals(Messages.getString("PrintDialog.TRANSMETTRE_PAR_COURRIEL_AU_MEDECIN")))
                ((Button) c).setSelection(true); // a statement, mailed to its physician
        press(dialog, "Imprimer");
        // A disposed dialog shows that Imprimer closed it.
        assertTrue(dialog.isDisposed());
    }

    /** The text of the PDF written under that name in the reports' folder. */
    static String read(String name) throws Exception {
        // PdfReader numbers pages from 1, so the loop runs up to getNumberOfPages inclusive.
        PdfReader reader = new PdfReader(LibPlugin.MEDOFFICE_HOME + name + ".pdf");
        StringBuilder text = new StringBuilder();
        for (int p = 1; p <= reader.getNumberOfPages(); p++)
            text.append(new PdfTextExtractor(reader).getTextFromPage(p));
        reader.close();
        return text.toString();
    }
}
