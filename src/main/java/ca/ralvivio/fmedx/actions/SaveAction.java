/*
 * Workbench-window action delegate that saves the active editor on the window's first page.
 * init(IAction) stores the action in FmedxPlugin.actionSave, and run needs the window stored by
 * init(IWorkbenchWindow).
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.FmedxEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class SaveAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{

	public final static String ID = "ca.ralvivio.fmedx.SaveAction";

	private FmedxEditor fmedxEditor;
	private IWorkbenchWindow window;

	public SaveAction()
	{
	}

	public void init(final IAction action)
	{
		FmedxPlugin.actionSave = action;
	}

	public void run(IAction action)
	{
		// The active editor on page 0 must be an FmedxEditor; the field only keeps the editor
		// saved most recently.
		this.fmedxEditor = (FmedxEditor) this.window.getPages()[0].getActiveEditor();
		fmedxEditor.save();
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
