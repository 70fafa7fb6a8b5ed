/*
 * Workbench action that calls copyRecord(0) on the active FmedxEditor of the window's first page.
 * When that call returns false, it opens a warning dialog built from two localized strings. The
 * window is stored by init(IWorkbenchWindow) and must be present before run.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.FmedxEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class CopyAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
	public final static String ID = "ca.ralvivio.fmedx.CopyAction";
	/**
	 * Both dialog strings are fetched from Messages once, when the class is initialized, not on
	 * each run.
	 */
	public final static String ERREUR_TITRE = Messages.getString("CopyAction.CREATION_DUN_ENREGISTREMENT");
	public final static String ERREUR_MSG = Messages.getString("CopyAction.ERREUR__ENREGISTREMENT_NON_COPIE");
	private IWorkbenchWindow window;

	private FmedxEditor fmedxEditor;

	public void init(IAction action)
	{
		// Publishes the action object through FmedxPlugin.actionCopy.
		FmedxPlugin.actionCopy = action;
	}

	public void run(IAction action)
	{
		fmedxEditor = (FmedxEditor) window.getPages()[0].getActiveEditor();
		// Only the boolean result decides the feedback: true shows nothing, false opens the
		// warning on the next line.
		boolean newOk = fmedxEditor.copyRecord(0);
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

	public void setActiveEditor(IAction action, IEditorPart editor)
	{
		// Refreshes the stored editor reference from the active window's first page and ignores
		// the editor argument; unlike CancelAction, it does not change the enabled state.
		fmedxEditor = (FmedxEditor) FmedxPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getPages()[0].getActiveEditor();
	}

}
