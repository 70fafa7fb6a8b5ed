/*
 * Drives the two one-to-many editors of the validation database through ScreenHarness. Each test
 * saves a parent group with its child rows through validDao, opens the editor on its input and
 * selects the group's row with choose so the child viewer fills, then checks the child table and
 * what delete does. The program is started once for the class and closed after it, so both tests
 * share one running program and database. Each test inserts a group with its own description, so
 * their rows never collide.
 */
package ca.ralvivio.fmedx.editor;

import static ca.ralvivio.fmedx.editor.ScreenHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.hibernate.valid.Cod_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_p;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_p;
import ca.ralvivio.fmedx.editor.editorInput.CodOtoEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.editor.editorInput.ModifOtoEi;

/**
 * The screens of the automatic codes and modifiers (a group and its letters, in the validation
 * database): the chosen group shows its letters; a group of codes is deleted with its letters, a
 * group of modifiers only read.
 */
class AutomaticCodesScreensTest {

    @BeforeAll
    static void start() throws Exception {
        program("automatic");
    }

    @AfterAll
    static void stop() {
        close();
    }

    /** Chooses the row of that text in the screen's list. */
    private static void choose(EditorInput in, String text) {
        // The list comes from the input's field binding rather than from the editor, so open must
        // already have built the screen on this input.
        Table list = in.getGetSetFields().getActiveTable();
        for (int i = 0; i < list.getItemCount(); i++)
            if (list.getItem(i).getText(0).trim().equals(text)) {
                list.select(i);
                // select alone sends no event; this Selection notification is what makes the
                // screen load the group and fill its child viewer.
                list.notifyListeners(SWT.Selection, selection(list));
                return;
            }
        // Failing here keeps a missing row from surfacing later as a puzzling count mismatch.
        throw new AssertionError(text + " not listed");
    }

    @Test
    void aGroupOfCodesShowsItsLettersAndIsDeletedWithThem() throws Exception {
        Cod_oto_p group = new Cod_oto_p();
        group.setDescrip("CHIRURGIE MINEURE");
        // The letters are added B first, yet the assertions expect A in row 0, so the child table
        // must order rows by key rather than by insertion.
        for (String letter : new String[] { "B", "A" }) {
            Cod_oto_c code = new Cod_oto_c();
            code.setCle(letter);
            // For "A" this builds "0A123", the value read back from column 2 and then used to look
            // for leftover children after the delete.
            code.setCodecab("0" + letter.charAt(0) + "123");
            group.getCod_oto_cs().add(code);
        }
        validDao.save(group);

        EditorInput in = (EditorInput) CodOtoEi.getInput();
        CodOtoOne2Many ed = open(new CodOtoOne2Many(), in);
        choose(in, "CHIRURGIE MINEURE");
        Table letters = ed.getKidsViewers()[0].getTable();
        assertEquals(2, letters.getItemCount());
        assertEquals("A", letters.getItem(0).getText(0));
        assertEquals("0A123", letters.getItem(0).getText(2));

        // With the confirmation turned off, delete runs without a box to answer.
        ed.askBeforeDelete = false;
        assertTrue(ed.delete());
        assertNull(validDao.findFirst("from Cod_oto_p where descrip = ?1", "CHIRURGIE MINEURE"));
        // Querying the child table by its code proves the children went with the parent, not just
        // the group.
        assertEquals(0, validDao.find("from Cod_oto_c where codecab = ?1", "0A123").size());
    }

    @Test
    void aGroupOfModifiersShowsItsLettersAndCannotBeDeleted() throws Exception {
        Modif_oto_p group = new Modif_oto_p();
        group.setDescrip("GERIATRIE");
        Modif_oto_c modifier = new Modif_oto_c();
        modifier.setCle("G");
        modifier.setModdef("094");
        group.getModif_oto_cs().add(modifier);
        validDao.save(group);

        EditorInput in = (EditorInput) ModifOtoEi.getInput();
        ModifOtoOne2Many ed = open(new ModifOtoOne2Many(), in);
        choose(in, "GERIATRIE");
        Table letters = ed.getKidsViewers()[0].getTable();
        assertEquals(1, letters.getItemCount());
        assertEquals("G", letters.getItem(0).getText(0));

        ed.askBeforeDelete = false;
        // The refusal shows a box; its answer is queued first so that delete returns instead of
        // waiting on it.
        answerNextBox("OK");
        assertFalse(ed.delete());
        // The false result alone is not trusted: the group must still be in the database.
        assertNotNull(validDao.findFirst("from Modif_oto_p where descrip = ?1", "GERIATRIE"));
    }
}
