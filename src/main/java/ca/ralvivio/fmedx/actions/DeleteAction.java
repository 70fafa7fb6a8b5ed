/*
 * Workbench action that calls delete on the active FmedxEditor of the window's first page. It
 * opens a localized warning dialog when that call returns false. The window must be stored by
 * init(IWorkbenchWindow) before run.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.FmedxEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class DeleteAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
	public final static String ID = "ca.ralvivio.fmedx.DeleteAction";
	/**
	 * Fetched from Messages once at class initialization and used only for the failure dialog.
	 */
	public final static String ERREUR_TITRE = Messages.getString("DeleteAction.EFFACEMENT_DUN_ENREGISTREMENT");
	public final static String ERREUR_MSG = Messages.getString("DeleteAction.ERREUR__ENREGISTREMENT_NON_EFFACE");
	private IWorkbenchWindow window;

	private FmedxEditor fmedxEditor;

	public void init(IAction action)
	{
		// Publishes the action object through FmedxPlugin.actionDelete.
		FmedxPlugin.actionDelete = action;
	}

	public void run(IAction action)
	{
		// The active editor is read on every run; the cast fails with ClassCastException unless it
		// is a FmedxEditor.
		fmedxEditor = (FmedxEditor) window.getPages()[0].getActiveEditor();
		// A false result opens the warning dialog; true shows nothing.
		boolean newOk = fmedxEditor.delete();
		if (!newOk) Dialog.warningAlert(ERREUR_TITRE, ERREUR_MSG);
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
