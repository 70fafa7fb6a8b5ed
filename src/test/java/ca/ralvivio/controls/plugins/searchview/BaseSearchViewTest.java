/*
 * Runs the d.p. model search view against in-memory H2 databases. It saves one model claim and one
 * claim that is not a model, then builds the view on a shell and ties it to a push button. It
 * checks that only the model is listed, that a default selection puts the model into the button's
 * "modele" data, and that the button receives a right-button MouseDown.
 */
package ca.ralvivio.controls.plugins.searchview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_fix;
import ca.ralvivio.fmedx.control.search.DpSearchView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A search view under a display (Xvfb when headless), on an in-memory database: the search of the
 * d.p. models fills the table, and choosing a row hands the model back to the button that opened
 * the view.
 */
class BaseSearchViewTest {

    /**
     * An empty anonymous subclass gives the test a _RootDAO instance whose save stores the claims.
     */
    private static final _RootDAO dao = new _RootDAO() {
    };

    @BeforeAll
    static void database() {
        // DB_CLOSE_DELAY=-1 keeps an H2 in-memory database alive while the JVM runs, even after
        // its last connection closes. The URLs must be set before any session factory opens.
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:searchview;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:searchviewvalid;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        // Closing the factories first means a later test class opens new ones on its own URLs
        // instead of reusing these.
        _RootDAO.closeSessionFactories();
        System.clearProperty("fmedx.db.url");
        System.clearProperty("fmedx.validdata.url");
    }

    /**
     * Only the modele value differs between the two claims, so the search can be seen to keep
     * modele 1 and drop modele 0.
     */
    private static Ent_fix claim(int modele, String note) {
        Ent_fix dp = new Ent_fix();
        dp.setModele(Integer.valueOf(modele));
        dp.setDp_note(note);
        dp.setNoattest("5123001");
        dp.setNce("1");
        dao.save(dp);
        return dp;
    }

    @Test
    void theChosenModelIsHandedBackToTheButtonThatOpenedTheSearch() {
        Ent_fix model = claim(1, "Garde urgence");
        claim(0, "Garde urgence (pas un mod\u00e8le)");

        Shell shell = new Shell(Display.getDefault());
        try {
            Button button = new Button(shell, SWT.PUSH);
            button.setData("modele", new Ent_fix());
            // A one-cell array lets the listener lambda increase a count, because the lambda can
            // only use effectively final locals.
            final int[] rightClicks = { 0 };
            button.addListener(SWT.MouseDown, e -> {
                if (e.button == 3)
                    rightClicks[0]++;
            });

            DpSearchView view = new DpSearchView();
            view.createPartControl(shell);
            view.setReferencedControl(button);
            view.searchButtonSelected(false);

            assertEquals(1, view.tblSearch.getItemCount());
            // The row text is the claim's note followed by its lot (noattest) and its nce.
            assertEquals("Garde urgence (lot: 5123001 no: 1)", view.tblSearch.getItem(0).getText());

            // Fires the table's default selection (double click or Enter) without choosing a row
            // first; the view is expected to hand back the single listed model.
            view.tblSearch.notifyListeners(SWT.DefaultSelection, new Event());

            assertEquals(model.getPkidc(), ((Ent_fix) button.getData("modele")).getPkidc());
            assertEquals(1, rightClicks[0]);
        } finally {
            // Disposing in finally frees the shell and its widgets even when an assertion fails.
            shell.dispose();
        }
    }
}
