/*
 * Fills the database with claims and conciliation answers, through their own save methods or dao,
 * then opens ConciliationEditor. It drives the editor by firing Selection on its tables,
 * checkboxes and buttons instead of posting keys. click, push and row are small helpers; reload
 * rereads a claim by primary key, so the assertions see what the editor wrote. Each test assigns
 * the static ed, and row reads it, so row works only after the test has opened its editor. Both
 * tests share the program and database started once for the class.
 */
package ca.ralvivio.fmedx.editor;

import static ca.ralvivio.fmedx.editor.ScreenHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.hibernate.fmedx.Concil_autre;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.DpacteConcil;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_mix;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_mix;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.editorInput.ConciliationEi;

/**
 * The conciliation screen (ConciliationEditor, its settings setting/Conciliation_*.xml): the lots
 * of the year and their claims by status, RAMQ's answer about a claim, a claim re-billed into a new
 * lot, another ignored with a note; and a mixed remuneration re-billed with its lines.
 */
class ConciliationScreenTest {

    /** A lot of this year: its first digit is the year's last one. */
    static final String LOT = (Calendar.getInstance().get(Calendar.YEAR) % 10) + "123001";

    /**
     * Holds the editor that the current test opened; row searches its claim list.
     */
    static ConciliationEditor ed;

    @BeforeAll
    static void start() throws Exception {
        program("conciliation");
        bundleInBuildFolder();
    }

    @AfterAll
    static void stop() {
        close();
    }

    /**
     * Saves a fee-for-service claim of one act for a fixed physician and patient; only the lot,
     * claim number, status and amounts vary, and the sent date is now. cs and note start empty,
     * which lets the re-billing's writes into them be checked.
     */
    static Dpacte claim(String lot, String nce, int status, double fee, double paid) {
        Dpacte dp = new Dpacte();
        dp.setNoattest(lot);
        dp.setNce(nce);
        dp.setNoprof("1234567");
        dp.setNam("TREJ55031215");
        dp.setNom("TREMBLAY");
        dp.setDp_dateA1(new GregorianCalendar(2025, Calendar.MARCH, 13));
        dp.setDp_codeA1("00030");
        dp.setDp_hontot(Double.valueOf(fee));
        dp.setMontpaye(Double.valueOf(paid));
        dp.setStatus_fact(Integer.valueOf(status));
        dp.setDp_cs("");
        dp.setDp_note("");
        dp.setDate_sent(Calendar.getInstance());
        dp.save();
        return dp;
    }

    static void click(Table t, int row) {
        t.select(row);
        Event e = new Event();
        // The event carries the row's item, as a real click on that row would.
        e.item = t.getItem(row);
        t.notifyListeners(SWT.Selection, e);
    }

    static void push(Button b) {
        b.notifyListeners(SWT.Selection, new Event());
    }

    /** The row of the claim of that number in the list of claims. */
    static int row(String nce) {
        // Column 2 holds the claim number; -1 means the claim is not listed, which is used to
        // prove that a claim was filtered out.
        Table t = ed.mainViewer.getTable();
        for (int i = 0; i < t.getItemCount(); i++)
            if (t.getItem(i).getText(2).equals(nce))
                return i;
        return -1;
    }

    static Dpacte reload(Dpacte dp) {
        return (Dpacte) dao.get(Dpacte.class, dp.getPkidc());
    }

    @Test
    void theClaimsOfALotAreReconciledReBilledOrIgnored() throws Exception {
        claim(LOT, "0001", 1, 62, 62);
        Dpacte refused = claim(LOT, "0002", 6, 35, 0);
        Dpacte other = claim(LOT, "0003", 10, 20, 0);
        // A lot whose number does not start with this year's last digit, so it must not appear
        // among the year's lots, which are counted as 1.
        claim("1999001", "0001", 1, 10, 10); // a lot of another year
        DpacteConcil answer = new DpacteConcil();
        answer.setFkidc(refused.getPkidc());
        answer.setCode_tra("04");
        answer.setCode_err("123");
        answer.setMsg_err("ACTE NON PAYABLE");
        answer.setDate_fichier(new GregorianCalendar(2025, Calendar.APRIL, 2));
        dao.save(answer);

        ed = open(new ConciliationEditor(), ConciliationEi.getInput());
        Table lots = ed.lotViewer.getTable();
        assertEquals(1, lots.getItemCount());
        assertEquals(LOT, lots.getItem(0).getText(0));
        // Column 1 shows the lot's three claims.
        assertEquals("3", lots.getItem(0).getText(1));
        click(lots, 0);
        assertEquals(3, ed.mainViewer.getTable().getItemCount());
        // the paid ones left out
        ed.chkPaye.setSelection(false);
        push(ed.chkPaye);
        assertEquals(2, ed.mainViewer.getTable().getItemCount());
        assertEquals(-1, row("0001"));

        click(ed.mainViewer.getTable(), row("0002"));
        assertEquals(1, ed.concilViewer.getTable().getItemCount());
        assertEquals("2025-04-02", ed.concilViewer.getTable().getItem(0).getText(1));
        assertTrue(ed.concilMessage.getText().contains("Demande de paiement annulée"), ed.concilMessage.getText());
        assertTrue(ed.concilMessage.getText().contains("ACTE NON PAYABLE"));

        // nothing checked: nothing re-billed
        answerNextBox("OK");
        push(ed.btnPutInNewLot);
        assertEquals(1, boxes.size());
        assertEquals(6, reload(refused).getStatus_fact().intValue());

        ed.mainViewer.getTable().getItem(row("0002")).setChecked(true);
        push(ed.btnPutInNewLot);
        // The new lot's number is read from the preference that the re-billing updates.
        String newLot = FmedxPlugin.getPlugin().getPreferenceStore().getString("nouveaulotacteactif");
        assertEquals(20, reload(refused).getStatus_fact().intValue());
        List<?> copies = dao.find("from Dpacte where noattest = ?1", newLot);
        assertEquals(1, copies.size());
        Dpacte copy = (Dpacte) copies.get(0);
        assertEquals(0, copy.getStatus_fact().intValue());
        // The copy keeps the old lot number followed by the claim number, for example LOT +
        // "0002".
        assertEquals(LOT + "0002", copy.getAttnceold());
        assertEquals("B", copy.getDp_cs());
        assertTrue(copy.getRc().contains("ETAT COMPTE 2025-04-02 DP 0002"), copy.getRc());
        assertTrue(reload(refused).getDp_note().contains(newLot));

        // ignored, with a note typed in the note window
        display.timerExec(300, new Runnable() {
            public void run() {
                for (Shell s : display.getShells())
                    if (s.isVisible() && !s.isDisposed() && s.getText().equals("Saisie de note")) {
                        for (org.eclipse.swt.widgets.Control c : all(s))
                            if (c instanceof Text)
                                ((Text) c).setText("PATIENT DECEDE");
                        press(s, "Mettre cette note");
                        return;
                    }
                display.timerExec(200, this);
            }
        });
        ed.mainViewer.getTable().getItem(row("0003")).setChecked(true);
        push(ed.btnIgnore);
        // Ignoring sets status 30 and stores the typed note.
        assertEquals(30, reload(other).getStatus_fact().intValue());
        assertEquals("PATIENT DECEDE", reload(other).getDp_note().trim());
    }

    @Test
    void aMixedRemunerationIsReBilledWithItsLines() throws Exception {
        Ent_mix mix = new Ent_mix();
        // The lot shares LOT's first digit, so it belongs to this year.
        mix.setNoattest(LOT.substring(0, 1) + "200001");
        mix.setNce("0001");
        mix.setNoprof("1234567");
        mix.setCs("");
        mix.setRens_compl("");
        mix.setStatus_fact(Integer.valueOf(6));
        mix.setMontpaye(Double.valueOf(0));
        mix.setDate_sent(Calendar.getInstance());
        mix.save();
        Qt_mix line = new Qt_mix();
        line.setFkidc(mix.getPkidc());
        line.setNoligne(Integer.valueOf(1));
        line.setDate_(new GregorianCalendar(2025, Calendar.MARCH, 3));
        line.setAm(Integer.valueOf(1));
        dao.save(line);
        Concil_autre answer = new Concil_autre();
        answer.setFkidc_dp(mix.getPkidc());
        answer.setCode_tra("04");
        answer.setDate_fichier(new GregorianCalendar(2025, Calendar.APRIL, 2));
        dao.save(answer);

        ed = open(new ConciliationEditor(), ConciliationEi.getInput());
        // Radio states are set by hand, then Selection is pushed to both buttons, as a real click
        // notifies both.
        ed.rdiActe.setSelection(false);
        ed.rdiMix.setSelection(true);
        push(ed.rdiActe); // a radio button's change is told to both buttons
        push(ed.rdiMix);
        Table lots = ed.lotViewer.getTable();
        assertEquals(1, lots.getItemCount());
        click(lots, 0);
        assertEquals(1, ed.mainViewer.getTable().getItemCount());
        click(ed.mainViewer.getTable(), 0);
        assertEquals(1, ed.concilViewer.getTable().getItemCount());

        ed.mainViewer.getTable().getItem(0).setChecked(true);
        push(ed.btnPutInNewLot);
        // Mixed remuneration claims are re-billed into the lot held under their own preference
        // key.
        String newLot = FmedxPlugin.getPlugin().getPreferenceStore().getString("nouveaulotmixactif");
        Ent_mix copy = (Ent_mix) dao.findFirst("from Ent_mix where noattest = ?1", newLot);
        assertEquals(0, copy.getStatus_fact().intValue());
        assertEquals(1, copy.getQt_mixs().size());
        assertEquals(20, ((Ent_mix) dao.get(Ent_mix.class, mix.getPkidc())).getStatus_fact().intValue());
        // The original keeps its line, so the copy has its own lines and did not take the
        // original's.
        assertEquals(1, ((Ent_mix) dao.get(Ent_mix.class, mix.getPkidc())).getQt_mixs().size());
    }
}
