/*
 * Checks the statistics editor's two queries against rows saved straight through the shared DAO.
 * act builds an archived billed act, fee builds a professional's net fee dated some months back,
 * and line picks a result row by the text in one column. Each test saves its rows, opens the
 * editor, runs the query and reads the result list, where the matched rows come first and the
 * summary lines follow. Both tests share one in-memory database, but each queries its own table,
 * so their rows never meet.
 */
package ca.ralvivio.fmedx.editor;

import static ca.ralvivio.fmedx.editor.ScreenHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.control.tableviewer.selectforger.SelectForgerControl;
import ca.ralvivio.control.tableviewer.selectforger.SelectForgerTable;
import ca.ralvivio.dossier.hibernate.fmedx.Archive_dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Hon_prof;
import ca.ralvivio.fmedx.control.stat.HonorStatControl;
import ca.ralvivio.fmedx.editor.editorInput.StatistiqueEi;

/**
 * The statistics screen (StatistiqueEditor): the billed acts of a lot counted and totalled, by
 * establishment too, as the claim list's pop-up asks; the professionals' fees of the period, once
 * a query without condition is confirmed.
 */
class StatisticsScreenTest {

    @BeforeAll
    static void start() throws Exception {
        program("statistics");
    }

    @AfterAll
    static void stop() {
        close();
    }

    /**
     * The claim number is the lot followed by 0001, so a lot's acts share it and a query on its
     * start finds them all; the fee is also saved as the base price.
     */
    static void act(String lot, String nam, String etabl, double fee) {
        Archive_dpacte a = new Archive_dpacte();
        a.setAttnce(lot + "0001");
        a.setAr_nam(nam);
        a.setAr_cdetabl(etabl);
        a.setAr_code("00030");
        a.setAr_date(Calendar.getInstance());
        a.setAr_hon(Double.valueOf(fee));
        a.setAr_pbase(Double.valueOf(fee));
        dao.save(a);
    }

    /**
     * Dated monthsAgo months before today: the 1-month and 3-month fees fall in the screen's
     * period and the 18-month one does not, as the expected total of 100.00 + 50.50 = 150.50
     * shows.
     */
    static void fee(int monthsAgo, double amount) {
        Hon_prof h = new Hon_prof();
        h.setNoprof("1234567");
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, -monthsAgo);
        h.setHn_date(date);
        h.setHn_mtnet(Double.valueOf(amount));
        dao.save(h);
    }

    /**
     * Linear search that fails with the text when no row matches.
     */
    static String[] line(List<String[]> lines, int column, String text) {
        for (String[] l : lines)
            if (text.equals(l[column]))
                return l;
        throw new AssertionError(text);
    }

    @Test
    void theActsOfALotAreCountedAndTotalledByEstablishment() throws Exception {
        act("4123001", "TREJ55031215", "99999", 62.0);
        act("4123001", "TREJ55031215", "99999", 35.0);
        act("4123001", "GAGP70010112", "06999", 62.0);
        act("4123002", "ROYM60010112", "99999", 20.0);
        StatistiqueEditor ed = open(new StatistiqueEditor(), StatistiqueEi.getInput());
        // what the pop-up of the claims' lots asks (FmedxEditor.openStatActe)
        ed.clearAllValue();
        // Claim numbers starting with 4123001 select that lot's three acts and leave out the one
        // of 4123002.
        ed.setParam("attnce", SelectForgerTable.REL_STARTS, "4123001");
        ed.fillTableWithQuery();

        List<String[]> lines = ed.getSelectForger().list.getContent();
        assertEquals(3 + 1 + 2, lines.size()); // the acts, the totals, one line per establishment
        // Totals line: 62 + 35 + 62 = 159.00 over 3 acts and 2 NAMs; establishment 99999 gets 62 +
        // 35 = 97.00 over 2 acts.
        String[] totals = lines.get(3);
        assertEquals("Nb NAM : 2", totals[2]);
        assertEquals("Nb actes : 3", totals[9]);
        assertEquals("Total : 159.00", totals[14]);
        // The order of the establishments' lines is not checked; each is found by its code in
        // column 6.
        String[] clinic = line(lines.subList(4, 6), 6, "99999");
        assertEquals("Nb : 2", clinic[9]);
        assertEquals("Tot.: 97.00", clinic[14]);
        assertEquals("Nb : 1", line(lines.subList(4, 6), 6, "06999")[9]);
    }

    @Test
    void theFeesOfTheYearAreListedOnceTheQueryWithoutConditionIsConfirmed() throws Exception {
        fee(1, 100.0);
        fee(3, 50.5);
        fee(18, 75.0);
        StatistiqueEditor ed = open(new StatistiqueEditor(), StatistiqueEi.getInput());
        SelectForgerControl fees = null;
        for (Control c : all(ed.getSite().getShell()))
            if (c instanceof HonorStatControl)
                fees = ((HonorStatControl) c).getSelectForger();

        // Without a condition the query first asks for confirmation; this answer declines, so no
        // list is built.
        answerNextBox("Oups ! Je vais ajouter une condition");
        fees.fillTableWithQuery();
        assertNull(fees.list);

        // Accepting runs the query: the 2 fees of the period and then their totals line.
        answerNextBox("Je suis disposé à attendre");
        fees.fillTableWithQuery();
        List<String[]> lines = fees.list.getContent();
        assertEquals(2 + 1, lines.size());
        assertEquals("Total : 150.50", lines.get(2)[3]);
        assertEquals("Nb : 2", lines.get(2)[2]);
    }
}
