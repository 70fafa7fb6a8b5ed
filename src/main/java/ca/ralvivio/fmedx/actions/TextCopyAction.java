/*
 * Copies the selection of the text widget held in FmedxPlugin.activeText to the clipboard;
 * init(IAction) stores the action in FmedxPlugin.actionTextCopy.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.FmedxPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Text;

public class TextCopyAction extends TextAction {
	
	public final static String ID = "ca.ralvivio.fmedx.TextCopyAction";
	public static Text activeText = null;
	
	public void init(final IAction action)
    {
        FmedxPlugin.actionTextCopy = action;
    }

    public void run(IAction action)
    {
        // Acts only when the action is enabled and the shared widget exists and is not disposed,
        // because SWT throws when a disposed widget is used.
        if (action.isEnabled() && FmedxPlugin.activeText != null && !FmedxPlugin.activeText.isDisposed()) {
            FmedxPlugin.activeText.copy();
        }
    }
}
