/*
 * Starts the program in this JVM and drives it as a user. It checks that a wrong password brings
 * the refusal box and that the right one opens the main window. It then waits for the plugin's
 * start to end and selects every entry listed in SCREENS, comparing the class of the editor each
 * entry makes active with the expected one. Mismatches are collected, so one run reports every
 * wrong screen, and the framework is shut down in finally whatever fails. menuItem is shared with
 * RecordScreensStartTest.
 */
package ca.ralvivio.intro;

import static ca.ralvivio.intro.ProgramHarness.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.Test;

/**
 * Starts the assembled program in this JVM (ProgramHarness) and drives it as a user: a wrong
 * password is refused, the right one opens the main window, FmedxPlugin starts to its end and each
 * entry of the screen menus opens its editor.
 */
class StartTest {

    @Test
    void logsInAndOpensEveryScreen() throws Exception {
        try {
            startProgram();
            Object login = waitForShell("Fmedx - Connexion");
            // After the refusal the same login box stays open, and the right password is typed
            // into it.
            typeLogin(login, "admin", "wrong");
            Object refused = waitForShell("Connexion refusée");
            press(refused, "OK");
            typeLogin(login, "admin", "secret");

            Object window = waitForShell("Fmedx");
            Class<?> plugin = cls("ca.ralvivio.fmedx.FmedxPlugin");
            Class<?> getHibernate = cls("ca.ralvivio.fmedx.GetHibernate");
            // Polls every 500 ms, at most 120 times (60 s), while isStarting is true or
            // GetHibernate's mapping is not done. Both are public static members read by
            // reflection.
            for (int i = 0; i < 120 && (plugin.getField("isStarting").getBoolean(null)
                    || !(Boolean) getHibernate.getMethod("isMappingDone").invoke(null)); i++)
                Thread.sleep(500);
            // Only isStarting is asserted once the wait ends.
            assertFalse(plugin.getField("isStarting").getBoolean(null), "FmedxPlugin.start() did not end");

            // every entry of the screen menus opens its editor
            Class<?> platformUI = cls("org.eclipse.ui.PlatformUI");
            // Each mismatch is recorded as "entry opened class" instead of failing at once, so the
            // loop reaches every entry.
            List<String> wrong = new ArrayList<String>();
            for (String[] entry : SCREENS) {
                Object item = ui(() -> menuItem(window, entry[0], entry[1]));
                assertNotNull(item, "no menu entry " + entry[0] + " > " + entry[1]);
                select(item);
                // Entries of five strings name a box the screen opens before its editor; it is
                // answered with its button before waiting for the editor.
                if (entry.length > 3) // the box the screen opens first
                    press(waitForShell(entry[3]), entry[4]);
                String opened = null;
                // Polls every 250 ms, at most 240 times (60 s), until the active editor's class
                // name equals entry[2]. opened stays null while no page or no editor is active.
                for (int i = 0; i < 240 && !entry[2].equals(opened); i++) {
                    Thread.sleep(250);
                    opened = ui(() -> {
                        Object page = call(call(platformUI.getMethod("getWorkbench").invoke(null), "getActiveWorkbenchWindow"), "getActivePage");
                        Object editor = page == null ? null : call(page, "getActiveEditor");
                        return editor == null ? null : editor.getClass().getName();
                    });
                }
                if (!entry[2].equals(opened))
                    wrong.add(entry[1] + " opened " + opened);
            }
            // Fails once, listing every wrong screen.
            assertTrue(wrong.isEmpty(), String.valueOf(wrong));
        } finally {
            EclipseStarter.shutdown();
        }
    }

    /**
     * Package prefix of the editor classes named in SCREENS.
     */
    static final String E = "ca.ralvivio.fmedx.editor.";

    /** The box of a claim screen opened with no signatory yet, and its button. */
    static final String[] NO_SIGNATORY = { "Message important", "J'ai compris, je vais ajouter un signataire" };

    /** menu, entry, editor class, and where the screen first opens a box: its title and button */
    static final String[][] SCREENS = {
            { "Facturation", "Demandes de paiement à l'acte", E + "FmedxDpacteEditor" },
            { "Facturation", "Demandes de paiement à tarif fixe", E + "FmedxDpfixEditor", NO_SIGNATORY[0], NO_SIGNATORY[1] },
            { "Facturation", "Demandes de paiement de rémunération mixte", E + "FmedxDprmxEditor", NO_SIGNATORY[0], NO_SIGNATORY[1] },
            { "Facturation", "Demandes de paiement de vacation", E + "FmedxDpvacatEditor", NO_SIGNATORY[0], NO_SIGNATORY[1] },
            { "Facturation", "Conciliation", E + "ConciliationEditor" },
            { "Facturation", "Statistiques", E + "StatistiqueEditor" },
            { "RAMQ", "Communication avec la RAMQ", E + "InternetEditor" },
            { "RAMQ", "Fichiers d'erreurs", E + "RegieErreurEditor" },
            { "RAMQ", "États de compte", E + "RegieEtatEditor" },
            { "RAMQ", "Journal des communications", E + "RegieLogEditor" },
            { "Tables", "Actes (RAMQ)", E + "FmedxValidEditor" },
            { "Tables", "Codes d'activité", E + "FmedxValidEditor" },
            { "Tables", "Considérations spéciales", E + "FmedxValidEditor" },
            { "Tables", "Forfaits obligatoires", E + "FmedxValidEditor" },
            { "Tables", "Modificateurs", E + "FmedxValidEditor" },
            { "Tables", "Modificateurs multiples", E + "FmedxValidEditor" },
            { "Tables", "Messages d'erreur (manuel)", E + "FmedxValidEditor" },
            { "Tables", "Messages d'erreur (télécommunication)", E + "FmedxValidEditor" },
            { "Tables", "Codes automatiques hors acte", E + "FmedxFormLayoutEditor" },
            { "Tables", "Congés", E + "FmedxFormLayoutEditor" },
            { "Tables", "Groupes", E + "FmedxFormLayoutEditor" },
            { "Tables", "Signataires", E + "FmedxFormLayoutEditor" },
            { "Tables", "Spécialités", E + "FmedxFormLayoutEditor" },
            { "Tables", "Codes automatiques", E + "CodOtoOne2Many" },
            { "Tables", "Modificateurs automatiques", E + "ModifOtoOne2Many" },
            { "Tables", "Diagnostics", E + "DiagnosticEditor" },
            { "Aide", "Nouvelles", E + "NouvelleEditor" } };

    /** The item of a menu of the window's menu bar (labels without their mnemonic). */
    static Object menuItem(Object shell, String menu, String entry) throws Exception {
        // Labels are compared with every "&" removed, so "Facturation" matches "&Facturation".
        for (Object top : (Object[]) call(call(shell, "getMenuBar"), "getItems"))
            if (String.valueOf(call(top, "getText")).replace("&", "").equals(menu)) {
                Object submenu = call(top, "getMenu");
                // JFace fills a menu when it is shown
                call(submenu, "notifyListeners", 22, make("org.eclipse.swt.widgets.Event"));
                // The items exist only once the menu has been filled. If a menu's label matches
                // but it lacks the entry, the search goes on through the following menus.
                for (Object item : (Object[]) call(submenu, "getItems"))
                    if (String.valueOf(call(item, "getText")).replace("&", "").equals(entry))
                        return item;
            }
        // Null when no menu and entry match; callers assert or select on the result.
        return null;
    }
}
