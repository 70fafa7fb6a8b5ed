/*
 * Workbench action that clears entries in whichever of three editors is active. RegieErreurEditor
 * and RegieEtatEditor receive delete, and RegieLogEditor receives epurer. run chooses the call
 * from the runtime type of the active editor of the window's first page, which
 * init(IWorkbenchWindow) must have supplied.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.RegieErreurEditor;
import ca.ralvivio.fmedx.editor.RegieEtatEditor;
import ca.ralvivio.fmedx.editor.RegieLogEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class DelLogAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
	public final static String ID = "ca.ralvivio.fmedx.DelLogAction";

	private IWorkbenchWindow window;

	public void init(IAction action)
	{
		// Publishes the action object through FmedxPlugin.actionDelLog.
		FmedxPlugin.actionDelLog = action;
	}

	public void run(IAction action)
	{
		// The active editor is fetched again for each test and cast. The first matching type wins.
		// Any other editor type, or no active editor at all (instanceof is false for null), makes
		// run do nothing.
		if (window.getPages()[0].getActiveEditor() instanceof RegieErreurEditor)
			((RegieErreurEditor) window.getPages()[0].getActiveEditor()).delete();
		else if (window.getPages()[0].getActiveEditor() instanceof RegieLogEditor)
			((RegieLogEditor) window.getPages()[0].getActiveEditor()).epurer();
		else if (window.getPages()[0].getActiveEditor() instanceof RegieEtatEditor)
			((RegieEtatEditor) window.getPages()[0].getActiveEditor()).delete();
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
