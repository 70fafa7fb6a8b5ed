/*
 * Workbench-window action delegate that asks the active editor on the window's first page to
 * search for an act code. init(IAction) stores the action in FmedxPlugin.actionSearchCodeActe. run
 * needs init(IWorkbenchWindow) to have stored the window first.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.FmedxEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class SearchCodeActeAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{

    public final static String ID = "ca.ralvivio.fmedx.SearchCodeActeAction";

    public final static String ERREUR_TITRE = Messages.getString("SearchCodeActeAction.RECHERCHER_UN_CODE_SUR_INTERNET");
    public final static String ERREUR_MSG = Messages.getString("SearchCodeActeAction.ERREUR__RECHERCHE_DU_CODE_PAR_INTERNET");

    private FmedxEditor fmedxEditor;

    public SearchCodeActeAction()
    {
    }

    public void init(final IAction action)
    {
        FmedxPlugin.actionSearchCodeActe = action;
    }

    public void run(IAction action)
    {
        // The editor is read again on every run from the stored window, replacing whatever
        // setActiveEditor stored; it must be an FmedxEditor for the cast to succeed.
        this.fmedxEditor = (FmedxEditor) this.window.getPages()[0].getActiveEditor();
        fmedxEditor.searchCodeActe();
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
    }

    public void dispose()
    {
    }

    private IWorkbenchWindow window;

    public void init(IWorkbenchWindow window)
    {
        this.window = window;
    }

    public void setActiveEditor(final IAction action, final IEditorPart targetEditor)
    {
        // targetEditor is ignored; the active editor of the plugin's active window is stored
        // instead, and it must also be an FmedxEditor.
        this.fmedxEditor = (FmedxEditor) FmedxPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getPages()[0].getActiveEditor();
    }

}
