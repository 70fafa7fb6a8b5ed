/*
 * Workbench action that opens the forfait window on dpActePage1. It reaches that page through the
 * active FmedxEditor, its data editor, and the data editor's base control. The window is stored by
 * init(IWorkbenchWindow) before run.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.control.dpacte.MainDpActeControl;
import ca.ralvivio.fmedx.editor.FmedxEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class ForfaitAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
	public final static String ID = "ca.ralvivio.fmedx.ForfaitAction";

	private IWorkbenchWindow window;

	private FmedxEditor fmedxEditor;

	public void init(IAction action)
	{
		// Publishes the action object through FmedxPlugin.actionForfait.
		FmedxPlugin.actionForfait = action;
	}

	public void run(IAction action)
	{
		// Two casts are preconditions here: the active editor must be a FmedxEditor, and its data
		// editor's baseControl a MainDpActeControl. Otherwise ClassCastException is thrown before
		// any window opens.
		fmedxEditor = (FmedxEditor) window.getPages()[0].getActiveEditor();
		((MainDpActeControl)fmedxEditor.getDataEditor().baseControl).dpActePage1.showForfaitWindow();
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
