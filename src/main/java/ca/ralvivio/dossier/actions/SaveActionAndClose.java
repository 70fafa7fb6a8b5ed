/*
 * Delegate that saves the active editor and closes it when the save went through. As in the other
 * actions, the static setEnabled records the state for init(IAction) to apply once the workbench
 * creates the delegate.
 */
package ca.ralvivio.dossier.actions;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Delegate that saves the active editor, then closes it unless the save was refused. The editors
 * enable it (setEnabled) while a record is being edited.
 */
public class SaveActionAndClose extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
	public final static String ID = "ca.ralvivio.dossier.actions.SaveActionAndClose"; //$NON-NLS-1$

	private static IAction action;
	/** The state asked for before the workbench made the delegate; null until then. */
	private static Boolean enabled;

	private IWorkbenchWindow window;

	public static void setEnabled(boolean isEnabled)
	{
		enabled = Boolean.valueOf(isEnabled);
		if (action != null)
			action.setEnabled(isEnabled);
	}

	public void init(IAction action)
	{
		SaveActionAndClose.action = action;
		if (enabled != null)
			action.setEnabled(enabled.booleanValue());
	}

	public void init(IWorkbenchWindow window)
	{
		this.window = window;
	}

	public void run(IAction action)
	{
		IWorkbenchPage page = window.getActivePage();
		IEditorPart editor = page == null ? null : page.getActiveEditor();
		if (editor != null)
		{
			// The monitor is kept so that an editor refusing the save can cancel it; that is the
			// only signal read here.
			NullProgressMonitor monitor = new NullProgressMonitor();
			editor.doSave(monitor);
			// The editor was just saved, so it is closed with save false and no second prompt.
			if (!monitor.isCanceled())
				page.closeEditor(editor, false);
		}
	}
}
