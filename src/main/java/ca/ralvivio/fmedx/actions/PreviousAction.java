/*
 * Workbench-window action delegate that moves the active editor on the window's first page to its
 * previous record. init(IAction) stores the action in FmedxPlugin.actionPrevious. run needs
 * init(IWorkbenchWindow) to have stored the window first.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.IFmedxActions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class PreviousAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{

    public final static String ID = "ca.ralvivio.fmedx.PreviousAction";
    private IWorkbenchWindow window;

    public PreviousAction()
    {
    }

    public void init(final IAction action)
    {
        FmedxPlugin.actionPrevious = action;
    }

    public void run(IAction action)
    {
        // The editor is looked up on every run, so the action follows whichever editor is active;
        // that editor must implement IFmedxActions.
        IFmedxActions fmedxEditor = (IFmedxActions) window.getPages()[0].getActiveEditor();
        fmedxEditor.selectPrevRecord();
    }

    public void selectionChanged(IAction action, ISelection selection)
    {
    }

    public void dispose()
    {
    }

    public void init(IWorkbenchWindow window)
    {
        this.window = window;
    }

}
