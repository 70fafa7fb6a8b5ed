/*
 * Drives the running program's record screens from the billing controls that open them. Each test
 * builds a control on the shared shell, fires the event a user would, then takes the editor the
 * workbench made active and checks what its save wrote, read back through the DAOs. The @BeforeAll
 * logs in once and keeps the main window and a child shell in static fields, so all tests share
 * one program and one database. Widget work goes inside ui(...) calls. A step that opens a modal
 * box is posted with asyncExec instead, so the test thread stays free to answer the box with
 * waitForShell and press.
 */
package ca.ralvivio.intro;

import static ca.ralvivio.intro.ProgramHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The screens of the patient record in the running program (ProgramHarness), opened from the
 * billing code that opens them: each opens as an editor of the workbench, on its record, and saves
 * what is typed into it. And the window of the fee-for-service screen's Actions > Forfait, a toggle
 * of the workbench's action set.
 */
class RecordScreensStartTest {

    /**
     * Plain ints named after the widget style, event types and traverse detail they are passed as
     * to the program's widgets, which the test reaches only by class name.
     */
    static final int BORDER = 1 << 11, KEY_UP = 2, MOUSE_DOUBLE_CLICK = 8, TRAVERSE_TAB_NEXT = 1 << 4;

    /**
     * window is the main Fmedx shell found after the login. shell is a Shell made on it and is the
     * parent of every control the tests build; it is never disposed here, so those controls pile
     * up on it across tests.
     */
    static Object window, shell;

    @BeforeAll
    static void start() throws Exception {
        startProgram();
        // The main window only appears once the right user and password are typed into the login
        // box.
        Object login = waitForShell("Fmedx - Connexion");
        typeLogin(login, "admin", "secret");
        window = waitForShell("Fmedx");
        // Made inside ui(), as SWT widgets must be created on the display's thread.
        shell = ui(() -> make("org.eclipse.swt.widgets.Shell", window));
    }

    @AfterAll
    static void stop() throws Exception {
        // Stops the Equinox framework the program runs in, once every test of the class has run.
        EclipseStarter.shutdown();
    }

    @Test
    void theReferringPhysicianFieldOpensTheRecordOfANewNumberWhereItIsCompleted() throws Exception {
        Object editor = ui(() -> {
            Object field = make("ca.ralvivio.fmedx.control.search.SearchTextMdRef", shell, 0, BORDER, 7, 3, 1, 1, 1, false);
            Object text = call(field, "getCText");
            call(text, "setText", "1712348");
            // A key-up after typing a number that no professional has makes the field open a new
            // record for it, which then becomes the active editor returned here.
            call(text, "notifyListeners", KEY_UP, make("org.eclipse.swt.widgets.Event"));
            return activeEditor();
        });
        assertEquals("ca.ralvivio.dossier.person.ui.PersonMultiEditor", editor.getClass().getName());
        ui(() -> {
            // The number typed in the field is carried into the editor's code field. Setting the
            // two names makes the editor dirty, and doSave with a null monitor writes it.
            assertEquals("1712348", call(field(editor, "txtCode"), "getText"));
            call(field(editor, "txtPrenom"), "setText", "Paul");
            call(field(editor, "txtNom"), "setText", "Gagnon");
            assertTrue((Boolean) call(editor, "isDirty"));
            call(editor, "doSave", (Object) null);
            return null;
        });
        // The DAO read runs on the UI thread too. getName must join first and last name with one
        // space to give "Paul Gagnon".
        Object saved = dao("ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO", "findByCode", "1712348");
        assertEquals("Paul Gagnon", call(saved, "getName"));
    }

    @Test
    void anUnknownNamAddedFromTheNamFieldOpensThePatientsRecordWhereItsAddressIsSaved() throws Exception {
        Object nam = ui(() -> {
            Object store = call(stat("ca.ralvivio.dossier.lib.LibPlugin", "getDefault"), "getPreferenceStore");
            // These preferences go into LibPlugin's store before the field is made, and they stay
            // set for the tests that run after this one.
            call(store, "setValue", "typeSaisieDp", "1");
            call(store, "setValue", "addPtInconnu", "true");
            Object field = make("ca.ralvivio.fmedx.control.patient.NamPatientText", shell, BORDER, null, false);
            // A number no patient has yet, so that leaving the field finds nobody.
            call(field, "setText", "GAGP70010112");
            return field;
        });
        // leaving the field asks, in a modal box, whether to add the patient
        call(display, "asyncExec", (Runnable) () -> {
            try {
                call(call(nam, "getMyText"), "traverse", TRAVERSE_TAB_NEXT);
            } catch (Exception e) {
                // Runnable cannot throw a checked exception, so the reflective call's exception is
                // wrapped.
                throw new IllegalStateException(e);
            }
        });
        press(waitForShell("Patient inconnu"), "Oui, je veux l'ajouter imm\u00e9diatement");
        Object editor = null;
        // Polls every 500 ms, at most 60 times (30 s), until the active editor is a
        // PatientMultiEditor, because the editor only opens after the box closes.
        for (int i = 0; i < 60 && (editor == null || !editor.getClass().getName().endsWith("PatientMultiEditor")); i++) {
            Thread.sleep(500);
            editor = ui(() -> activeEditor());
        }
        // If the wait ran out, this fails on the last editor's class, or with a
        // NullPointerException when no editor was active.
        assertEquals("ca.ralvivio.dossier.person.ui.PatientMultiEditor", editor.getClass().getName());
        // Copied into an effectively final variable so the lambda below can use it.
        Object patientEditor = editor;
        ui(() -> {
            // The address fields belong to the editor's patientAdvance part, not to the editor
            // itself.
            Object advance = field(patientEditor, "patientAdvance");
            call(field(advance, "txtAdresse"), "setText", "12 rue King");
            call(field(advance, "txtVille"), "setText", "Sherbrooke");
            // Typed in lower case with a space. The assertion below expects the saved code as
            // J1H1A1, so the save must upper-case it and drop the space.
            call(field(advance, "txtCodePostal"), "setText", "j1h 1a1");
            call(patientEditor, "doSave", (Object) null);
            return null;
        });
        Object patient = dao("ca.ralvivio.dossier.hibernate.base.BasePatientDAO", "findByHealthInsuranceNumber", "GAGP70010112");
        // findFirstAddress takes the saved patient's Person, not the Patient.
        Object address = dao("ca.ralvivio.dossier.hibernate.base.BaseAddressDAO", "findFirstAddress", call(patient, "getPerson"));
        assertEquals("12 rue King", call(address, "getStreet"));
        assertEquals("J1H1A1", call(address, "getPostalCode"));
        // The city is saved as its own object and is compared by its name.
        assertEquals("Sherbrooke", call(call(address, "getCity"), "getName"));
    }

    @Test
    void aNewEstablishmentOfTheListOpensTheFacilityWhoseCodeIsThenBilled() throws Exception {
        Object editor = ui(() -> {
            // The establishment list's listener comes from its static getInstance. addRecord on
            // its list data must open a FacilityEditor on a new facility, which is then the active
            // editor.
            Object listener = stat("ca.ralvivio.fmedx.listeners.selectList.SelectListEtablMouseListener", "getInstance");
            call(call(listener, "getSelectListData"), "addRecord");
            return activeEditor();
        });
        assertEquals("ca.ralvivio.dossier.facility.ui.FacilityEditor", editor.getClass().getName());
        ui(() -> {
            // The new facility starts with a default name, which the test replaces before giving
            // it a code.
            assertEquals("NOUVEL \u00c9TABLISSEMENT", call(field(editor, "txtNom"), "getText"));
            call(field(editor, "txtNom"), "setText", "CLSC du Plateau");
            call(field(editor, "txtCode"), "setText", "06999");
            call(editor, "doSave", (Object) null);
            // Checked right after doSave, in the same UI run: a finished save leaves the editor
            // clean.
            assertFalse((Boolean) call(editor, "isDirty"));
            return null;
        });
        // The facility is looked up by its code as a billing department, and getCompleteName must
        // give back the typed name.
        Object etabl = dao("ca.ralvivio.dossier.hibernate.base.BaseDepartmentFacturationDAO", "findByCode", "06999");
        assertEquals("CLSC du Plateau", call(etabl, "getCompleteName"));
    }

    @Test
    void theNotesEditButtonOpensTheProposalsWithTheSelectionAndTheNotesGetTheNewList() throws Exception {
        Object notes = ui(() -> make("ca.ralvivio.fmedx.control.dpacte.NotesControl", shell, 0));
        Object editor = ui(() -> {
            Object assist = field(notes, "txtRenseignement");
            call(assist, "setText", "Suivi post-operatoire");
            // Selects characters 6 to 21 of "Suivi post-operatoire". "Suivi " takes indices 0–5,
            // so the selection is the 15 characters of "post-operatoire", the text the proposals
            // editor must receive.
            call(call(assist, "getStyledText"), "setSelection", 6, 21);
            // The edit button has no field of its own, so it is found by its "..." label among the
            // control's buttons and sent a selection event.
            for (Object button : widgets(notes, "org.eclipse.swt.widgets.Button"))
                if ("...".equals(call(button, "getText")))
                    call(button, "notifyListeners", SELECTION, make("org.eclipse.swt.widgets.Event"));
            return activeEditor();
        });
        assertEquals("ca.ralvivio.preferences.ui.contentassist.ContentAssistPreferencesEditor", editor.getClass().getName());
        ui(() -> {
            assertEquals("post-operatoire", call(field(editor, "txtNew"), "getText"));
            // Pressing add in the proposals editor must also refresh the notes control, whose
            // proposals field is read straight after.
            call(field(editor, "btnAdd"), "notifyListeners", SELECTION, make("org.eclipse.swt.widgets.Event"));
            List<?> offered = (List<?>) field(field(notes, "txtRenseignement"), "proposals");
            // Exactly one entry, so the assist text held no proposal before this add.
            assertEquals(1, offered.size());
            assertEquals("post-operatoire", call(offered.get(0), "getText"));
            return null;
        });
    }

    @Test
    void theSearchViewsOpenInTheWindowFromTheirFields() throws Exception {
        ui(() -> {
            for (String name : new String[] { "Tremblay", "Trempe" }) {
                Object person = make("ca.ralvivio.dossier.hibernate.Person");
                call(person, "setLastName", name);
                Object patient = make("ca.ralvivio.dossier.hibernate.Patient");
                call(patient, "setPerson", person);
                // Each number is TREM, the name's length and a fixed tail: TREM80010112 for
                // Tremblay and TREM60010112 for Trempe, so the two differ while sharing the prefix
                // typed below.
                call(patient, "setHealthInsuranceNumber", "TREM" + name.length() + "0010112");
                call(patient, "save");
            }
            Object nam = make("ca.ralvivio.fmedx.control.patient.NamPatientText", shell, BORDER, null, false);
            call(nam, "setText", "TREM");
            // several patients of that start: the field opens the patients' search
            call(nam, "getPatient", false, null);
            Object view = call(page(), "findView", "ca.ralvivio.dossier.person.ui.search.PatientSearchView");
            // The view is found on the active page by its id, and its table must list both TREM
            // patients.
            assertEquals(2, call(field(view, "tblSearch"), "getItemCount"));

            String[][] fields = { { "SearchTextMdRef", "ca.ralvivio.dossier.person.ui.search.ProfessionnalSearchView" },
                    { "SearchTextEtabl", "ca.ralvivio.dossier.facility.ui.search.DepartmentFacturationSearchView" },
                    { "SearchTextDx", "ca.ralvivio.dossier.diagnostic.ui.search.DiagnosticSearchView" } };
            for (String[] f : fields) {
                // Each field is made with true as its last argument; a double click in its text
                // must then open the field's search view.
                Object field = make("ca.ralvivio.fmedx.control.search." + f[0], shell, 0, BORDER, 7, 3, 1, 1, 1, true);
                call(call(field, "getCText"), "notifyListeners", MOUSE_DOUBLE_CLICK, make("org.eclipse.swt.widgets.Event"));
                // The view id is the failure message, so a failure names the view that did not
                // open.
                assertNotNull(call(page(), "findView", f[1]), f[1]);
            }
            return null;
        });
    }

    @Test
    void actionsForfaitOpensTheForfaitWindowOfTheFeeForServiceScreen() throws Exception {
        // The menu entry is looked up with StartTest.menuItem, and selecting it opens the
        // fee-for-service editor.
        select(ui(() -> StartTest.menuItem(window, "Facturation", "Demandes de paiement \u00e0 l'acte")));
        Object editor = null;
        // The same 30 s poll as above, this time until FmedxDpacteEditor is active.
        for (int i = 0; i < 60 && (editor == null || !editor.getClass().getName().endsWith("FmedxDpacteEditor")); i++) {
            Thread.sleep(500);
            editor = ui(() -> activeEditor());
        }
        Object claims = editor;
        call(display, "asyncExec", (Runnable) () -> {
            try {
                // lotNouveau opens the "Création de DP" box, which blocks, so the call is posted
                // and the box is answered "Non" from this thread.
                call(claims, "lotNouveau");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        press(waitForShell("Cr\u00e9ation de DP"), "Non");
        // a click on a toggle checks it before its action runs
        Object forfait = ui(() -> StartTest.menuItem(window, "Actions", "Forfait"));
        ui(() -> call(forfait, "setSelection", true));
        // select runs the action with the item already checked, which opens the Forfait window
        // that "Annuler" then closes.
        select(forfait);
        press(waitForShell("Forfait"), "Annuler");
    }

    // ------------------------------------------------------------------ reflection on the program

    static Object page() throws Exception {
        // getActiveWorkbenchWindow gives null off the UI thread, so callers run this inside ui().
        return call(call(stat("org.eclipse.ui.PlatformUI", "getWorkbench"), "getActiveWorkbenchWindow"), "getActivePage");
    }

    static Object activeEditor() throws Exception {
        // Null when no editor is open; the polling loops count that as not opened yet.
        return call(page(), "getActiveEditor");
    }

    /** The result of a method of the DAO's getInstance(). */
    static Object dao(String daoClass, String method, Object arg) throws Exception {
        // Runs on the UI thread like the widget work, passing arg as the method's only argument.
        return ui(() -> call(stat(daoClass, "getInstance"), method, arg));
    }

    static Object stat(String className, String name) throws Exception {
        // getMethods lists public methods only, inherited ones included. The first static,
        // no-argument method with that name is invoked.
        for (Method m : cls(className).getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == 0 && Modifier.isStatic(m.getModifiers()))
                return m.invoke(null);
        throw new NoSuchMethodException(name);
    }

    /** The value of a field, whatever its access, of the object's class or of a superclass. */
    static Object field(Object target, String name) throws Exception {
        // Walks up from the runtime class, so a private field of a superclass is found too; the
        // first class that declares the name wins.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getName().equals(name)) {
                    // Needed to read the program's private fields.
                    f.setAccessible(true);
                    return f.get(target);
                }
        throw new NoSuchFieldException(name);
    }
}
