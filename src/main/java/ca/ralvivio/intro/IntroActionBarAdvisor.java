/*
 * Builds the main window's menu bar. The workbench calls makeActions first, which creates the quit
 * action. It then calls fillMenuBar, which puts quit in the File menu and fills the other menus
 * with entries. Most entries are anonymous actions that pass an editor input class to
 * OpenEditorDoIt; a few reuse existing action classes and only get a label.
 */
package ca.ralvivio.intro;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

import ca.ralvivio.fmedx.actions.OpenDpacte;
import ca.ralvivio.fmedx.actions.OpenDprmx;
import ca.ralvivio.fmedx.actions.OpenDpvac;
import ca.ralvivio.fmedx.actions.OpenEditorDoIt;
import ca.ralvivio.fmedx.editor.editorInput.ActariEi;
import ca.ralvivio.fmedx.editor.editorInput.CodOtoEi;
import ca.ralvivio.fmedx.editor.editorInput.CodeActiviteEi;
import ca.ralvivio.fmedx.editor.editorInput.CodeAutoEi;
import ca.ralvivio.fmedx.editor.editorInput.ConciliationEi;
import ca.ralvivio.fmedx.editor.editorInput.Conge_dateEi;
import ca.ralvivio.fmedx.editor.editorInput.ConsidSpecEi;
import ca.ralvivio.fmedx.editor.editorInput.DiagnosticEi;
import ca.ralvivio.fmedx.editor.editorInput.DpfixEi;
import ca.ralvivio.fmedx.editor.editorInput.ForfObligEi;
import ca.ralvivio.fmedx.editor.editorInput.GroupeEi;
import ca.ralvivio.fmedx.editor.editorInput.InternetEi;
import ca.ralvivio.fmedx.editor.editorInput.ModifEi;
import ca.ralvivio.fmedx.editor.editorInput.ModifMultiplEi;
import ca.ralvivio.fmedx.editor.editorInput.ModifOtoEi;
import ca.ralvivio.fmedx.editor.editorInput.MsgErrManuelEi;
import ca.ralvivio.fmedx.editor.editorInput.MsgErrTelecomEi;
import ca.ralvivio.fmedx.editor.editorInput.NouvelleEi;
import ca.ralvivio.fmedx.editor.editorInput.RegieErreurEi;
import ca.ralvivio.fmedx.editor.editorInput.RegieEtatEi;
import ca.ralvivio.fmedx.editor.editorInput.RegieLogEi;
import ca.ralvivio.fmedx.editor.editorInput.SignatairesEi;
import ca.ralvivio.fmedx.editor.editorInput.SpecialiteEi;
import ca.ralvivio.fmedx.editor.editorInput.StatistiqueEi;

/**
 * The menu bar: an entry for every screen; the action set of the billing plug-in adds its
 * "Actions" menu and tool bar (plugin.xml). The labels are plain text: the billing plug-in's
 * messages must not be read before it starts, after the login.
 */
public class IntroActionBarAdvisor extends ActionBarAdvisor {

    /**
     * Set in makeActions, which the workbench runs before fillMenuBar, so it exists when the File
     * menu is filled.
     */
    private IAction quit;

    public IntroActionBarAdvisor(IActionBarConfigurer configurer) {
        super(configurer);
    }

    protected void makeActions(IWorkbenchWindow window) {
        quit = ActionFactory.QUIT.create(window);
        // Registering hands the action to the action bar, which tracks it for key bindings and
        // disposes of it with the window.
        register(quit);
    }

    protected void fillMenuBar(IMenuManager menuBar) {
        // The second argument is the menu's id, by which contributions can refer to it. The &
        // marks the mnemonic letter.
        MenuManager file = new MenuManager("&Fichier", "file");
        file.add(quit);

        MenuManager billing = new MenuManager("F&acturation", "facturation");
        // These action classes bring their own behavior; named only replaces their label.
        billing.add(named(new OpenDpacte(), "Demandes de paiement à l'acte"));
        billing.add(screen("Demandes de paiement à tarif fixe", DpfixEi.class));
        billing.add(named(new OpenDprmx(), "Demandes de paiement de rémunération mixte"));
        billing.add(named(new OpenDpvac(), "Demandes de paiement de vacation"));
        // Separators only split the entries into visual groups.
        billing.add(new Separator());
        billing.add(screen("Conciliation", ConciliationEi.class));
        billing.add(screen("Statistiques", StatistiqueEi.class));

        MenuManager ramq = new MenuManager("&RAMQ", "ramq");
        ramq.add(screen("Communication avec la RAMQ", InternetEi.class));
        ramq.add(screen("Fichiers d'erreurs", RegieErreurEi.class));
        ramq.add(screen("États de compte", RegieEtatEi.class));
        ramq.add(screen("Journal des communications", RegieLogEi.class));

        // The longest menu. Entries keep the order in which they are added, and the separator
        // marks off a second group.
        MenuManager tables = new MenuManager("&Tables", "tables");
        tables.add(screen("Actes (RAMQ)", ActariEi.class));
        tables.add(screen("Codes d'activité", CodeActiviteEi.class));
        tables.add(screen("Considérations spéciales", ConsidSpecEi.class));
        tables.add(screen("Forfaits obligatoires", ForfObligEi.class));
        tables.add(screen("Modificateurs", ModifEi.class));
        tables.add(screen("Modificateurs multiples", ModifMultiplEi.class));
        tables.add(screen("Messages d'erreur (manuel)", MsgErrManuelEi.class));
        tables.add(screen("Messages d'erreur (télécommunication)", MsgErrTelecomEi.class));
        tables.add(new Separator());
        tables.add(screen("Codes automatiques hors acte", CodeAutoEi.class));
        tables.add(screen("Congés", Conge_dateEi.class));
        tables.add(screen("Groupes", GroupeEi.class));
        tables.add(screen("Signataires", SignatairesEi.class));
        tables.add(screen("Spécialités", SpecialiteEi.class));
        tables.add(screen("Codes automatiques", CodOtoEi.class));
        tables.add(screen("Modificateurs automatiques", ModifOtoEi.class));
        tables.add(screen("Diagnostics", DiagnosticEi.class));

        MenuManager help = new MenuManager("A&ide", "aide");
        help.add(screen("Nouvelles", NouvelleEi.class));

        menuBar.add(file);
        menuBar.add(billing);
        menuBar.add(ramq);
        menuBar.add(tables);
        // Contributed menus, such as the action set's, are placed at this marker, so they appear
        // between Tables and Help.
        menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        menuBar.add(help);
    }

    /**
     * Sets the label on the given action and returns it, so it can be added inline.
     */
    private static IAction named(Action action, String label) {
        action.setText(label);
        return action;
    }

    /** An entry that opens the screen of an editor input through OpenEditorDoIt. */
    private static IAction screen(String label, final Class<?> editorInput) {
        // Only the class is kept. Each time the entry is chosen, the class is passed again to
        // OpenEditorDoIt.
        return new Action(label) {
            public void run() {
                OpenEditorDoIt.doIt(editorInput);
            }
        };
    }
}
