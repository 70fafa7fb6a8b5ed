/*
 * Opens each search view of the patient record the way openView does, tied to the billing field
 * that asks for it, and runs it against in-memory databases. The view takes its first search text
 * from the field, so the test fills the field before opening. Choosing a row fires the table's
 * default selection, and the test then reads the field back. Each test gets a new shell, and every
 * saved row stays in the shared databases until the class ends.
 */
package ca.ralvivio.controls.plugins.searchview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ca.ralvivio.controls.AssistText;
import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.diagnostic.ui.search.DiagnosticSearchView;
import ca.ralvivio.dossier.facility.ui.search.DepartmentFacturationSearchView;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.ProfessionnalFacturation;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.person.ui.search.PatientSearchView;
import ca.ralvivio.dossier.person.ui.search.ProfessionnalSearchView;
import ca.ralvivio.fmedx.control.patient.NamPatientText;
import ca.ralvivio.fmedx.control.search.SearchTextDx;
import ca.ralvivio.fmedx.control.search.SearchTextEtabl;
import ca.ralvivio.fmedx.control.search.SearchTextMdRef;
import ca.ralvivio.fmedx.control.search.SearchTextMdTx;

import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The search views of the patient record under a display (Xvfb when headless), on an in-memory
 * database, each opened as BaseSearchView.openView does for the billing field that asks for it:
 * the chosen row goes back into that field.
 */
class RecordSearchViewsTest {

    /**
     * An empty anonymous subclass supplies a _RootDAO instance for saving professionals and
     * establishments.
     */
    private static final _RootDAO dao = new _RootDAO() {
    };

    private Shell shell;

    @BeforeAll
    static void database() throws Exception {
        // Points the program home at a new temporary folder, with a trailing separator appended,
        // before any factory opens.
        System.setProperty("fmedx.home", Files.createTempDirectory("fmedx-home") + "/");
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:recordsearch;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:recordsearchvalid;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        _RootDAO.closeSessionFactories();
        System.clearProperty("fmedx.db.url");
        System.clearProperty("fmedx.validdata.url");
        System.clearProperty("fmedx.home");
    }

    @BeforeEach
    void openShell() {
        // A new shell for each test, disposed after it, so no test sees another's fields or views.
        shell = new Shell(Display.getDefault());
    }

    @AfterEach
    void disposeShell() {
        shell.dispose();
    }

    /** What openView does once the view is shown. */
    private void open(BaseSearchView view, Object field) {
        view.createPartControl(shell);
        view.setReferencedControl(field);
        view.setMoreInitialControlValue();
        view.searchButtonSelected(false);
    }

    /**
     * Selecting the row before firing DefaultSelection decides which row is handed back.
     */
    private static void choose(BaseSearchView view, int row) {
        view.tblSearch.select(row);
        view.tblSearch.notifyListeners(SWT.DefaultSelection, new Event());
    }

    /**
     * When bills is true the professional gets a ProfessionnalFacturation; the treating search
     * lists only professionals that have one.
     */
    private static Professionnal professional(String code, String lastName, boolean bills) {
        Person person = new Person();
        person.setFirstName("Marie");
        person.setLastName(lastName);
        Professionnal p = new Professionnal();
        p.setCode(code);
        p.setPerson(person);
        if (bills)
            p.setProfessionnalFacturation(new ProfessionnalFacturation());
        dao.save(p);
        return p;
    }

    @Test
    void theNamFieldsSearchPicksAPatientWhoseNamTheFieldThenLooksUp() {
        Person person = new Person();
        person.setLastName("Tremblay");
        person.setFirstName("Julie");
        Patient julie = new Patient();
        julie.setPerson(person);
        julie.setHealthInsuranceNumber("TREJ55512311");
        julie.setPatientRecordNumber("000041");
        // Patient saves itself, without the DAO.
        julie.save();

        NamPatientText nam = new NamPatientText(shell, SWT.BORDER, null, false);
        nam.setText("TREJ");
        PatientSearchView view = new PatientSearchView();
        open(view, nam);
        assertEquals(1, view.tblSearch.getItemCount());
        // Row text: last name, first name, then the full NAM and the record number in parentheses.
        assertEquals("Tremblay, Julie - TREJ55512311 (000041)", view.tblSearch.getItem(0).getText());

        choose(view, 0);
        // The field now holds the whole NAM instead of the typed "TREJ".
        assertEquals("TREJ55512311", nam.getBdText());
        assertEquals(julie.getId(), ((Patient) nam.getMyText().getData()).getId());
        assertEquals(julie.getId(), nam.getTheActivePatient().getId(), "the field looked the patient up by its NAM");
    }

    @Test
    void aSearchWithNoMatchListsNothingAndLeavesTheFieldAsItWas() {
        NamPatientText nam = new NamPatientText(shell, SWT.BORDER, null, false);
        nam.setText("QQQQ");
        PatientSearchView view = new PatientSearchView();
        open(view, nam);
        // With no row to choose, the field keeps its text and no Patient is attached to it.
        assertEquals(0, view.tblSearch.getItemCount());
        assertEquals("QQQQ", nam.getBdText());
        assertNull(nam.getMyText().getData());
    }

    @Test
    void theReferringPhysicianFieldListsEveryoneAndTheTreatingOneOnlyWhoBills() {
        professional("1234567", "Roy", false);
        Professionnal billing = professional("1765432", "Bouchard", true);

        SearchTextMdRef mdRef = new SearchTextMdRef(shell, SWT.NONE, SWT.BORDER, 7, 3, 1, 1, 1, true);
        // The flag is set through a static method before the view is built, so it stays for any
        // later view until it is set again, which is why each view sets it first.
        ProfessionnalSearchView.setIsTreatingProfessionnal(false);
        ProfessionnalSearchView view = new ProfessionnalSearchView();
        open(view, mdRef);
        assertEquals(2, view.tblSearch.getItemCount());
        // Both professionals are listed; Roy is expected as the second row, shown as code, colon,
        // first and last name.
        assertEquals("1234567 : Marie Roy", view.tblSearch.getItem(1).getText());
        choose(view, 1);
        assertEquals("1234567", mdRef.getText());
        // The code goes into the text and the name into the field's description label.
        assertEquals("Marie Roy", mdRef.getCDescr().getText());

        SearchTextMdTx mdTx = new SearchTextMdTx(shell, SWT.NONE, SWT.BORDER, 7, 3, 1, 1, 1, true);
        ProfessionnalSearchView.setIsTreatingProfessionnal(true);
        ProfessionnalSearchView treating = new ProfessionnalSearchView();
        open(treating, mdTx);
        // Roy has no ProfessionnalFacturation, so only Bouchard is listed for the treating field.
        assertEquals(1, treating.tblSearch.getItemCount());
        choose(treating, 0);
        assertEquals(billing.getId(), mdTx.getMdtx().getId());
    }

    @Test
    void theEstablishmentFieldGetsTheChosenCode() {
        DepartmentFacturation etabl = new DepartmentFacturation();
        etabl.setCode("06123");
        etabl.setCompleteName("CLSC du Plateau");
        dao.save(etabl);

        SearchTextEtabl field = new SearchTextEtabl(shell, SWT.NONE, SWT.BORDER, 5, 3, 1, 1, 1, true);
        DepartmentFacturationSearchView view = new DepartmentFacturationSearchView();
        open(view, field);
        // Row text: establishment code, colon, then its complete name.
        assertEquals("06123 : CLSC du Plateau", view.tblSearch.getItem(0).getText());
        choose(view, 0);
        assertEquals(etabl.getId(), field.getEtabl().getId());
        assertEquals("CLSC du Plateau", field.getCDescr().getText());
    }

    @Test
    void aDiagnosticGoesIntoTheDiagnosticFieldOrInPlaceOfTheSelectedNoteText() {
        DiagnosticCIM9 dx = new DiagnosticCIM9();
        dx.setCode("250");
        dx.setDescFr("Diabete sucre");
        dao.save(dx);

        SearchTextDx field = new SearchTextDx(shell, SWT.NONE, SWT.BORDER, 4, 3, 1, 1, 1, true);
        DiagnosticSearchView view = new DiagnosticSearchView();
        open(view, field);
        assertEquals("250 Diabete sucre", view.tblSearch.getItem(0).getText());
        choose(view, 0);
        assertEquals("250", field.getText());
        // The field's description label shows the description in upper case, while the row keeps
        // its own case.
        assertEquals("DIABETE SUCRE", field.getCDescr().getText());

        AssistText notes = new AssistText(shell, null);
        notes.setText("Suivi du diabete.");
        // Characters 9 to 15 are "diabete", which becomes the search text.
        notes.getStyledText().setSelection(9, 16);
        DiagnosticSearchView fromNotes = new DiagnosticSearchView();
        open(fromNotes, notes);
        assertEquals(1, fromNotes.tblSearch.getItemCount(), "the selected word was searched");
        choose(fromNotes, 0);
        // The selected word is replaced by the row text "250 Diabete sucre", and the period after
        // it is kept.
        assertEquals("Suivi du 250 Diabete sucre.", notes.getText());
    }
}
