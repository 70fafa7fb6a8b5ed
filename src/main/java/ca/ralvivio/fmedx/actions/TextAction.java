/*
 * An abstract action delegate that supplies the empty window callback required by
 * IWorkbenchWindowActionDelegate, so subclasses need not write one.
 */
package ca.ralvivio.fmedx.actions;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Base of the cut, copy and paste delegates, which act on FmedxPlugin.activeText: the subclass
 * keeps its action in init(IAction) and does the work in run(IAction).
 */
public abstract class TextAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
	/**
	 * The window is not kept, so subclasses cannot reach it through this class.
	 */
	public void init(IWorkbenchWindow window)
	{
	}
}
