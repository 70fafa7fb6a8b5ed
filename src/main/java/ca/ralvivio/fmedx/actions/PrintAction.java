/*
 * Workbench-window action delegate that asks the active editor on the window's first page to
 * print. It warns the user when the editor reports that printing did not start. init(IAction)
 * stores the action in FmedxPlugin.actionPrint, and run needs the window stored by
 * init(IWorkbenchWindow).
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.IFmedxActions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class PrintAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{

	public final static String ID = "ca.ralvivio.fmedx.PrintAction";

	public final static String ERREUR_TITRE = Messages.getString("PrintAction.IMPRESSION");
	public final static String ERREUR_MSG = Messages
			.getString("PrintAction.ERREUR__IMPRESSION_NON_LANCEE");

	private IWorkbenchWindow window;

	public PrintAction()
	{
	}

	public void init(final IAction action)
	{
		FmedxPlugin.actionPrint = action;
	}

	public void run(IAction action)
	{
		final IFmedxActions fmedxEditor = (IFmedxActions) window.getPages()[0].getActiveEditor();
		// onPrint returning false shows the PrintAction warning dialog; true shows nothing, and
		// the active editor must implement IFmedxActions.
		final boolean newOk = fmedxEditor.onPrint();
		if (!newOk) {
			Dialog.warningAlert(ERREUR_TITRE, ERREUR_MSG);
		}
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
