/*
 * Each test opens FmedxFormLayoutEditor on one table's editor input and starts a record with
 * nouveau. It then tries a save that the form must refuse, with the message box answered
 * beforehand. Next it completes the fields, saves, changes one field and saves again, and deletes
 * with the confirmation turned off. Results are checked through dao queries (validDao for
 * Specialite, which lives in the validation database) and through the editor's data table row
 * count. All tests share the harness set up by program in start and released by close in stop, and
 * each test ends by deleting the record it created.
 */
package ca.ralvivio.fmedx.editor;

import static ca.ralvivio.fmedx.editor.ScreenHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.hibernate.fmedx.Code_auto_non_acte;
import ca.ralvivio.dossier.hibernate.fmedx.Conge_date;
import ca.ralvivio.dossier.hibernate.fmedx.Groupe;
import ca.ralvivio.dossier.hibernate.fmedx.Signataires;
import ca.ralvivio.dossier.hibernate.valid.Specialite;
import ca.ralvivio.fmedx.editor.editorInput.CodeAutoEi;
import ca.ralvivio.fmedx.editor.editorInput.Conge_dateEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.editor.editorInput.GroupeEi;
import ca.ralvivio.fmedx.editor.editorInput.SignatairesEi;
import ca.ralvivio.fmedx.editor.editorInput.SpecialiteEi;

/**
 * The generic form screens of the "Tables" menu (FmedxFormLayoutEditor): records added, changed and
 * deleted through the form, and a record lacking what is required refused.
 */
class FormTablesScreensTest {

    @BeforeAll
    static void start() throws Exception {
        // Every test relies on this for open, type, answerNextBox and the dao fields, so it runs
        // once before any of them.
        program("formtables");
    }

    @AfterAll
    static void stop() {
        close();
    }

    @Test
    void automaticCodesOutsideActs() throws Exception {
        // The cast is needed because type writes the field values into this input, which the
        // editor opened below works on.
        EditorInput in = (EditorInput) CodeAutoEi.getInput();
        FmedxFormLayoutEditor ed = open(new FmedxFormLayoutEditor(), in);
        ed.nouveau();
        type(in, "lettre", "A");
        type(in, "heure", "1.00");
        // Queued before the refused save: the refusal raises a box, and answering it ahead keeps
        // the save from waiting on a click that never comes.
        answerNextBox("OK");
        // Only lettre and heure are filled and code is still empty, so save returns false and
        // nothing is written.
        assertFalse(ed.save(), "a code is required");
        type(in, "code", "123456");
        type(in, "secteur", "1");
        // Once code and secteur are given, the save goes through, and the list below holds exactly
        // this one row.
        assertTrue(ed.save());
        assertEquals(1, ed.getDataTable().getItemCount());
        Code_auto_non_acte saved = (Code_auto_non_acte) dao.findFirst("from Code_auto_non_acte where code = ?1", "123456");
        // The "1" typed for secteur comes back as "01", so the form stores it on two digits.
        assertEquals("01", saved.getSecteur());

        // No nouveau here, so the typing changes the record just saved, and this save updates it
        // in place under the same code.
        type(in, "heure", "2.00");
        assertTrue(ed.save());
        assertEquals("2.00", ((Code_auto_non_acte) dao.findFirst("from Code_auto_non_acte where code = ?1", "123456")).getHeure());

        // With the confirmation off, delete runs at once and there is no box to answer beforehand.
        ed.askBeforeDelete = false;
        assertTrue(ed.delete());
        assertNull(dao.findFirst("from Code_auto_non_acte where code = ?1", "123456"));
        assertEquals(0, ed.getDataTable().getItemCount());
    }

    @Test
    void holidays() throws Exception {
        EditorInput in = (EditorInput) Conge_dateEi.getInput();
        FmedxFormLayoutEditor ed = open(new FmedxFormLayoutEditor(), in);
        ed.nouveau();
        type(in, "descrip", "FETE NATIONALE");
        answerNextBox("OK");
        // Only descrip is filled; with datefer empty the save is refused.
        assertFalse(ed.save(), "a date is required");
        // The date is typed as eight digits and read back below as a Calendar, checked through its
        // day of month.
        type(in, "datefer", "20250624");
        // officiel is typed as "true" and stored as the integer 1, as the check below shows.
        type(in, "officiel", "true");
        assertTrue(ed.save());
        Conge_date saved = (Conge_date) dao.findFirst("from Conge_date where descrip = ?1", "FETE NATIONALE");
        assertEquals(24, saved.getDatefer().get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals(1, saved.getOfficiel().intValue());

        type(in, "descrip", "ST-JEAN");
        assertTrue(ed.save());
        // The update is looked up by pkidc, because descrip, which found the row before, has just
        // changed.
        assertEquals("ST-JEAN", ((Conge_date) dao.findFirst("from Conge_date where pkidc = ?1", saved.getPkidc())).getDescrip());
        ed.askBeforeDelete = false;
        assertTrue(ed.delete());
        assertNull(dao.findFirst("from Conge_date where pkidc = ?1", saved.getPkidc()));
    }

    @Test
    void groups() throws Exception {
        EditorInput in = (EditorInput) GroupeEi.getInput();
        FmedxFormLayoutEditor ed = open(new FmedxFormLayoutEditor(), in);
        ed.nouveau();
        type(in, "descrip", "CLINIQUE DU NORD");
        type(in, "numero", "123");
        answerNextBox("OK");
        // Three digits are refused; the five typed next are accepted.
        assertFalse(ed.save(), "a group number has 5 digits");
        type(in, "numero", "12345");
        assertTrue(ed.save());
        Groupe saved = (Groupe) dao.findFirst("from Groupe where numero = ?1", "12345");
        assertEquals("CLINIQUE DU NORD", saved.getDescrip());

        type(in, "descrip", "CLINIQUE DU SUD");
        assertTrue(ed.save());
        assertEquals("CLINIQUE DU SUD", ((Groupe) dao.findFirst("from Groupe where numero = ?1", "12345")).getDescrip());
        ed.askBeforeDelete = false;
        assertTrue(ed.delete());
        assertNull(dao.findFirst("from Groupe where numero = ?1", "12345"));
    }

    @Test
    void signatories() throws Exception {
        EditorInput in = (EditorInput) SignatairesEi.getInput();
        FmedxFormLayoutEditor ed = open(new FmedxFormLayoutEditor(), in);
        ed.nouveau();
        type(in, "nom", "TREMBLAY");
        answerNextBox("OK");
        // A single word in nom is refused; two words, typed next, are accepted.
        assertFalse(ed.save(), "the last and first names are both required");
        type(in, "nom", "TREMBLAY MARIE");
        assertTrue(ed.save());
        // Kept for its pkidc, the only way to find the row once nom changes.
        Signataires saved = (Signataires) dao.findFirst("from Signataires where nom = ?1", "TREMBLAY MARIE");

        type(in, "nom", "TREMBLAY JULIE");
        assertTrue(ed.save());
        assertEquals("TREMBLAY JULIE", ((Signataires) dao.findFirst("from Signataires where pkidc = ?1", saved.getPkidc())).getNom());
        ed.askBeforeDelete = false;
        assertTrue(ed.delete());
        assertNull(dao.findFirst("from Signataires where pkidc = ?1", saved.getPkidc()));
    }

    @Test
    void specialtiesOfTheValidationDatabase() throws Exception {
        EditorInput in = (EditorInput) SpecialiteEi.getInput();
        FmedxFormLayoutEditor ed = open(new FmedxFormLayoutEditor(), in);
        // The validation database already holds specialties, so the count is taken first and the
        // check after the save is relative to it.
        int listed = ed.getDataTable().getItemCount();
        ed.nouveau();
        type(in, "cod_spec", "77");
        type(in, "descrip", "MEDECINE DU SPORT");
        type(in, "mont_base", "12.5");
        assertTrue(ed.save());
        assertEquals(listed + 1, ed.getDataTable().getItemCount());
        assertEquals(12.5, ((Specialite) validDao.findFirst("from Specialite where cod_spec = ?1", "77")).getMont_base(), 0.001);

        type(in, "descrip", "MEDECINE SPORTIVE");
        assertTrue(ed.save());
        assertEquals("MEDECINE SPORTIVE", ((Specialite) validDao.findFirst("from Specialite where cod_spec = ?1", "77")).getDescrip());

        // A second new record with the same cod_spec must be refused; cancel then drops it so the
        // editor is back on the list.
        ed.nouveau();
        type(in, "cod_spec", "77");
        type(in, "descrip", "DOUBLE");
        answerNextBox("OK");
        assertFalse(ed.save(), "a specialty code already there");
        ed.cancel();

        // The added specialty is expected at index listed, the end of the list as it was before.
        // select alone sends no event in SWT, so Selection is fired by hand to make that row the
        // editor's current record before delete.
        ed.getDataTable().select(listed);
        ed.getDataTable().notifyListeners(org.eclipse.swt.SWT.Selection, selection(ed.getDataTable()));
        ed.askBeforeDelete = false;
        assertTrue(ed.delete());
        assertNull(validDao.findFirst("from Specialite where cod_spec = ?1", "77"));
    }
}
