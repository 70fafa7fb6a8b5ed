/*
 * Cuts the selection of the text widget held in FmedxPlugin.activeText to the clipboard;
 * init(IAction) stores the action in FmedxPlugin.actionTextCut.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.FmedxPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Text;

public class TextCutAction extends TextAction {
	public final static String ID = "ca.ralvivio.fmedx.TextCutAction";
	public static Text activeText = null;
	
	public void init(final IAction action)
    {
        FmedxPlugin.actionTextCut = action;
    }

    /**
     * The no-argument run does nothing; cutting happens only through run(IAction).
     */
    public void run() { ; }

    public void run(IAction action)
    {
        // Cuts only when the action is enabled and the shared widget exists and is not disposed.
        if (action.isEnabled() && FmedxPlugin.activeText != null && !FmedxPlugin.activeText.isDisposed()) {
            FmedxPlugin.activeText.cut();
        }
    }

}
