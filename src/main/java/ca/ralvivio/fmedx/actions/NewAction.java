/*
 * Workbench action that calls nouveau on the active FmedxEditor of the window's first page. The
 * window is stored by init(IWorkbenchWindow) and must be set before run.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.FmedxEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class NewAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
	public final static String ID = "ca.ralvivio.fmedx.NewAction";
	private IWorkbenchWindow window;

	private FmedxEditor fmedxEditor;

	public void init(IAction action)
	{
		// Publishes the action object through FmedxPlugin.actionNew.
		FmedxPlugin.actionNew = action;
	}

	public void run(IAction action)
	{
		// The cast requires the active editor to be a FmedxEditor, not just an IFmedxActions like
		// the navigation actions.
		fmedxEditor = (FmedxEditor) window.getPages()[0].getActiveEditor();
		fmedxEditor.nouveau();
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
