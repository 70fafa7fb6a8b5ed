/*
 * Starts the harness under "lots" and stores a signatory. Each claim helper saves an Ent_mix with
 * one Qt_mix line, and the active lot is set in the preferences before FmedxDprmxEditor opens. The
 * test drives the editor's lot tool bar with press, which checks one lot's row and fires the tool
 * item whose tooltip matches a Messages key. It compares the lot tables through lots, which
 * flattens each one to "lot count;" pairs. Every confirmation or message box an action raises is
 * answered beforehand with answerNextBox, in the order the boxes appear.
 */
package ca.ralvivio.fmedx.editor;

import static ca.ralvivio.fmedx.editor.ScreenHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.hibernate.fmedx.Ent_mix;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_mix;
import ca.ralvivio.dossier.hibernate.fmedx.Signataires;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.editorInput.DpRmxEi;

/**
 * The lots of a claim screen (its ToolBarLots, here of the mixed remuneration screen): the active
 * lot's attestation number moved back a day, a lot prepared for sending and reactivated, the active lot
 * deleted with its claims. (A new lot: ClaimScreensTest.)
 */
class LotsScreenTest {

    /**
     * Preference key of the active mixed lot; it is read back after the renumbering and after the
     * deletion.
     */
    static final String KEY = "nouveaulotmixactif";

    /**
     * The ampersand mnemonic is stripped, leaving the plain word used to answer the confirmation
     * boxes.
     */
    static final String YES = IDialogConstants.YES_LABEL.replace("&", "");

    @BeforeAll
    static void start() throws Exception {
        program("lots");
        Signataires signataire = new Signataires();
        signataire.setNom("Roy Marie");
        dao.save(signataire);
    }

    @AfterAll
    static void stop() {
        close();
    }

    /**
     * The header is saved first so its pkidc exists for the line's fkidc, which ties the line to
     * it.
     */
    static Ent_mix claim(String lot, String nce) {
        Ent_mix mix = new Ent_mix();
        mix.setNoattest(lot);
        mix.setNce(nce);
        mix.setNoprof("1234567");
        mix.setTotal_hres(Double.valueOf(3.5));
        mix.save();
        Qt_mix line = new Qt_mix();
        line.setFkidc(mix.getPkidc());
        line.setNoligne(Integer.valueOf(1));
        line.setDate_(new GregorianCalendar(2026, Calendar.APRIL, 10));
        dao.save(line);
        return mix;
    }

    /** Checks the row of that lot alone and presses that button (its key in Messages) of the lot tool bar. */
    static void press(FmedxDpEditor ed, Table lots, String lot, String button) {
        // The button is found by its tooltip, taken from Messages under "ToolBarLots." plus the
        // key.
        String tip = Messages.getString("ToolBarLots." + button);
        for (int i = 0; i < lots.getItemCount(); i++)
            lots.getItem(i).setChecked(lots.getItem(i).getText(0).equals(lot));
        for (ToolItem t : ed.toolBarLots.getToolBar().getItems())
            if (tip.equals(t.getToolTipText())) {
                t.notifyListeners(SWT.Selection, new Event());
                return;
            }
        // No tool item has that tooltip: the test fails with the tooltip as its message.
        throw new AssertionError(tip);
    }

    static String lots(Table t) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < t.getItemCount(); i++)
            s.append(t.getItem(i).getText(0)).append(' ').append(t.getItem(i).getText(1)).append(';');
        return s.toString();
    }

    @Test
    void aLotRenumberedReactivatedAndDeleted() throws Exception {
        claim("6100001", "0001");
        claim("6100001", "0002");
        claim("6090002", "0001");
        // Set before the editor opens, so the screen starts with 6100001 as its active lot.
        FmedxPlugin.getPlugin().getPreferenceStore().setValue(KEY, "6100001");

        FmedxDprmxEditor ed = open(new FmedxDprmxEditor(), DpRmxEi.getInput());
        ed.getSite().getShell().open();
        Table news = ed.getLotsNouveauTable();
        // Two claims in 6100001 and one in 6090002, listed in ascending lot order; the data table
        // shows only the active lot's two claims.
        assertEquals("6090002 1;6100001 2;", lots(news));
        assertEquals(2, ed.getDataTable().getItemCount());

        // the active lot moved back a day: its claims and the preference follow
        press(ed, news, "6100001", "MODATT");
        assertEquals("6090002 1;6099001 2;", lots(news));
        assertEquals("6099001", FmedxPlugin.getPlugin().getPreferenceStore().getString(KEY));
        // Both claims were moved to the new number, so none remain under 6100001.
        assertEquals(2, dao.find("from Ent_mix where noattest = ?1", "6099001").size());
        assertEquals("Lot actif : 6099001", ed.getLotActifLabel().getText());

        // a lot prepared for sending with no RAMQ settings: finished all the same, then reactivated
        answerNextBox(YES);
        answerNextBox("Ok");
        press(ed, news, "6090002", "END");
        // The finished lot leaves the list of new lots.
        assertEquals("6099001 2;", lots(news));
        // setSelection sends no event in SWT, so Selection is fired by hand to load the tab of old
        // lots.
        ed.getTabFolderLots().setSelection(1);
        ed.getTabFolderLots().notifyListeners(SWT.Selection, new Event());
        Table olds = ed.getLotsAncienTable();
        assertEquals("6090002 1;", lots(olds));
        answerNextBox(YES);
        press(ed, olds, "6090002", "REACTIVE");
        assertEquals("", lots(olds));
        Ent_mix back = (Ent_mix) dao.findFirst("from Ent_mix where noattest = ?1", "6090002");
        // Reactivation puts the claim's archive flag back to 0.
        assertEquals(0, back.getArchive().intValue());
        ed.getTabFolderLots().setSelection(0);
        ed.getTabFolderLots().notifyListeners(SWT.Selection, new Event());
        // Back on the first tab, the reactivated lot is listed again beside the active one.
        assertEquals("6090002 1;6099001 2;", lots(news));

        // the active lot deleted with its claims and their lines
        answerNextBox(YES);
        press(ed, news, "6099001", "DEL");
        assertEquals("6090002 1;", lots(news));
        assertEquals(0, dao.find("from Ent_mix where noattest = ?1", "6099001").size());
        // The two deleted claims took their lines with them; only 6090002's line remains.
        assertEquals(1, dao.findAll(Qt_mix.class).size());
        // The deleted lot was the active one, so the preference is emptied.
        assertEquals("", FmedxPlugin.getPlugin().getPreferenceStore().getString(KEY));
    }
}
