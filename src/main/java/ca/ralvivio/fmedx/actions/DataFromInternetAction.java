/*
 * Workbench action that calls dataFromInternet on the active FmedxEditor. It is enabled only while
 * that editor reports unsaved changes. Both run and setActiveEditor look up the active editor of
 * the first page again rather than relying on the stored field.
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

public class DataFromInternetAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
	public final static String ID = "ca.ralvivio.fmedx.DataFromInternetAction";
	
	private IWorkbenchWindow window;
	private FmedxEditor fmedxEditor;

	public void init(IAction action)
	{
		// Publishes the action object through FmedxPlugin.actionDataFromInternet.
		FmedxPlugin.actionDataFromInternet = action;
	}

	public void run(IAction action)
	{
		// The cast requires a FmedxEditor as the active editor of the window's first page.
		fmedxEditor = (FmedxEditor) window.getPages()[0].getActiveEditor();
		fmedxEditor.dataFromInternet();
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
		fmedxEditor = (FmedxEditor) FmedxPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getPages()[0].getActiveEditor();
		// The enabled state mirrors isDirty: true enables the action, false disables it.
		action.setEnabled(fmedxEditor.isDirty());
	}

}
