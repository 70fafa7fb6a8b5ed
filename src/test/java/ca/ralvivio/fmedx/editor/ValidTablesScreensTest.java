/*
 * Checks the reference tables' editor against the validation database. Rows are saved through
 * validDao, the editor is opened on a table's input, its list is filled with the filter field and
 * button, and a chosen row is read back from the form's widgets. filter and choose act as a user
 * would, firing the events that setText and select leave out. The first test also checks that new
 * and delete answer true yet leave the act table's row count unchanged. The second goes through
 * the other tables, comparing each list with a query of the same entity and checking one seeded
 * value where one is given.
 */
package ca.ralvivio.fmedx.editor;

import static ca.ralvivio.fmedx.editor.ScreenHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.hibernate.valid.Acmodi;
import ca.ralvivio.dossier.hibernate.valid.Actari;
import ca.ralvivio.fmedx.control.search.SearchText;
import ca.ralvivio.fmedx.editor.editorInput.ActariEi;
import ca.ralvivio.fmedx.editor.editorInput.CodeActiviteEi;
import ca.ralvivio.fmedx.editor.editorInput.ConsidSpecEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.editor.editorInput.ForfObligEi;
import ca.ralvivio.fmedx.editor.editorInput.ModifEi;
import ca.ralvivio.fmedx.editor.editorInput.ModifMultiplEi;
import ca.ralvivio.fmedx.editor.editorInput.MsgErrManuelEi;
import ca.ralvivio.fmedx.editor.editorInput.MsgErrTelecomEi;

/**
 * The read-only browsers of RAMQ's reference tables (FmedxValidEditor): each lists its table of the
 * validation database and shows the chosen row, its seeded codes too; the acts' screen also its related rows.
 */
class ValidTablesScreensTest {

    @BeforeAll
    static void start() throws Exception {
        program("validtables");
    }

    @AfterAll
    static void stop() {
        close();
    }

    /**
     * Sets the filter's text and fires the filter button's selection, which fills the active
     * table.
     */
    private static void filter(FmedxEditor ed, String text) {
        ed.getFilter().setText(text);
        ed.getBFilter().notifyListeners(SWT.Selection, new Event());
    }

    /**
     * select fires no event, so the selection is sent with the row as its item.
     */
    private static void choose(Table t, int row) {
        t.select(row);
        t.notifyListeners(SWT.Selection, selection(t));
    }

    @Test
    void anActFoundByTheFilterShowsItsFeeAndItsModifiersAndNothingIsWritten() throws Exception {
        Actari act = new Actari();
        act.setNo_enten("1");
        act.setCod_acte("09876");
        act.setCod_spec("00");
        act.setVal_acte(Float.valueOf(42.5f));
        act.setTyp_lieu("T");
        act.setTyp_val("BA");
        // One act with one modifier under the same agreement number and act code, so the modifier
        // appears among the act's related rows.
        validDao.save(act);
        Acmodi modifier = new Acmodi();
        modifier.setNo_enten("1");
        modifier.setCod_acte("09876");
        modifier.setCod_modif("094");
        validDao.save(modifier);
        // Counted before the screen opens, for comparison after new and delete.
        int acts = validDao.findAll(Actari.class).size();

        EditorInput in = (EditorInput) ActariEi.getInput();
        FmedxValidEditor ed = open(new FmedxValidEditor(), in);
        filter(ed, "09876");
        Table found = in.getGetSetFields().getActiveTable();
        assertEquals(1, found.getItemCount());
        choose(found, 0);
        assertEquals("09876", ((Text) widget(in, "cod_acte")).getText());
        // The amount may be shown with a decimal comma, which is turned into a point before
        // parsing.
        assertEquals(42.5, Double.parseDouble(((Text) widget(in, "val_acte")).getText().replace(',', '.')), 0.001);
        assertEquals("Tous les lieux - T", ((Combo) widget(in, "typ_lieu")).getText());
        assertEquals("Montant de base - BA", ((Combo) widget(in, "typ_val")).getText());
        // The first related rows' table lists the one modifier saved.
        assertEquals(1, ed.getKidsViewers()[0].getTable().getItemCount());
        assertEquals("094", ed.getKidsViewers()[0].getTable().getItem(0).getText(0));

        // a reference table is only read
        assertTrue(ed.nouveau());
        assertTrue(ed.delete());
        assertEquals(acts, validDao.findAll(Actari.class).size());
    }

    @Test
    void eachOtherReferenceTableListsItsRowsAndShowsTheChosenOne() throws Exception {
        // Each entry holds the input, the entity name to query and, where given, a field's
        // property with the value it must show for the last row.
        Object[][] screens = { { CodeActiviteEi.getInput(), "Cod_activite" }, { ConsidSpecEi.getInput(), "Consid_spec" },
                { ForfObligEi.getInput(), "Forf_oblig", "groupe", "1" }, { ModifEi.getInput(), "Modif", "mo_spec", "CHIRURGIE GÉNÉRALE" },
                { ModifMultiplEi.getInput(), "Modif_multipl" }, { MsgErrManuelEi.getInput(), "Msg_err_manuel", "cod_err", "A102" },
                { MsgErrTelecomEi.getInput(), "Msg_err_telecom", "msgt_act", "0" } };
        for (Object[] screen : screens) {
            EditorInput in = (EditorInput) screen[0];
            FmedxValidEditor ed = open(new FmedxValidEditor(), in);
            List<?> rows = validDao.find("from " + screen[1]);
            if (!in.isLoadAll())
                filter(ed, " "); // the whole table is listed on demand
            Table list = in.getGetSetFields().getActiveTable();
            assertEquals(rows.size(), list.getItemCount(), in.getName());
            // The last row is chosen, and its second cell is compared with the second value that
            // the input's doValid holds after the choice.
            choose(list, list.getItemCount() - 1);
            assertEquals(list.getItem(list.getItemCount() - 1).getText(1), in.doValid.getArr()[1], in.getName());
            // the seeded value shown (the speciality by its name)
            Widget w = screen.length > 2 ? widget(in, (String) screen[2]) : null;
            if (w != null)
                assertEquals(screen[3], w instanceof SearchText ? ((SearchText) w).getCDescr().getText() : ((Text) w).getText());
        }
    }
}
