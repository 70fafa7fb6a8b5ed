/*
 * Workbench action that moves the active editor to its first record. It casts to the IFmedxActions
 * interface, so any editor implementing that interface works, not only FmedxEditor.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.IFmedxActions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class FirstAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
	public final static String ID = "ca.ralvivio.fmedx.FirstAction";
	private IWorkbenchWindow window;

	public void init(IAction action)
	{
		// Publishes the action object through FmedxPlugin.actionFirst.
		FmedxPlugin.actionFirst = action;
	}

	public void run(IAction action)
	{
		// The active editor of the first page must implement IFmedxActions, or the cast throws.
		IFmedxActions fmedxEditor = (IFmedxActions) window.getPages()[0].getActiveEditor();
		fmedxEditor.selectFirstRecord();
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
