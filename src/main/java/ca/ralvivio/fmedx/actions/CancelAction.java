/*
 * Workbench action that discards the pending edits of the active FmedxEditor by calling its cancel
 * method. Its enabled state follows that editor's dirty flag. The workbench supplies the window
 * through init(IWorkbenchWindow) and the action through init(IAction). The window must be stored
 * before run, because run reads the active editor of the window's first page.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.FmedxEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class CancelAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
	public final static String ID = "ca.ralvivio.fmedx.CancelAction";
	private IWorkbenchWindow window;

	private FmedxEditor fmedxEditor;

	public void init(IAction action)
	{
		// Publishes the action object through a static field of FmedxPlugin.
		FmedxPlugin.actionCancel = action;
	}

	public void run(IAction action)
	{
		// The active editor is read again on every run, and the cast requires it to be a
		// FmedxEditor; a null active editor fails at the cancel call.
		fmedxEditor = (FmedxEditor) window.getPages()[0].getActiveEditor();
		fmedxEditor.cancel();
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

	public void setActiveEditor(IAction action, IEditorPart editor)
	{
		// The editor argument is ignored and the active window's first page is queried instead;
		// for example, a dirty editor gives setEnabled(true) and a saved one gives
		// setEnabled(false).
		fmedxEditor = (FmedxEditor) FmedxPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getPages()[0]
				.getActiveEditor();
		action.setEnabled(fmedxEditor.isDirty());
	}
}
