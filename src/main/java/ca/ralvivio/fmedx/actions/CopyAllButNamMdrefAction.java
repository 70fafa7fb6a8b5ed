/*
 * Workbench action that calls copyRecord(3) on the active FmedxEditor, one of four copy actions
 * that differ only in the integer they pass (0, 1, 2 and 3). The window is stored by
 * init(IWorkbenchWindow) before run reads the active editor of its first page. The boolean
 * returned by copyRecord is discarded, so no dialog is shown.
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

public class CopyAllButNamMdrefAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
	public final static String ID = "ca.ralvivio.fmedx.CopyOfCopyAllButNamMdrefAction";
	
	public final static String ERREUR_TITRE = Messages.getString("CopyGaucheAction.COPIER");
	public final static String ERREUR_MSG = Messages.getString("CopyGaucheAction.ERREUR__ENREGISTREMENT_NON_CREE");

	private IWorkbenchWindow window;
	private FmedxEditor fmedxEditor;

	public void init(IAction action)
	{
		// Writes to FmedxPlugin.actionCopyGauche, the same static slot CopyGaucheAction fills, so
		// the slot holds whichever action ran init last.
		FmedxPlugin.actionCopyGauche = action;
	}

	public void run(IAction action)
	{
		fmedxEditor = (FmedxEditor) window.getPages()[0].getActiveEditor();
		// The argument 3 is the only thing that sets this action apart from the other copy
		// actions; the cast requires a FmedxEditor.
		fmedxEditor.copyRecord(3);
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
		// Looks the editor up again instead of using the argument; the enabled state is left as it
		// is.
		fmedxEditor = (FmedxEditor) FmedxPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getPages()[0].getActiveEditor();
	}

}
