package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.FmedxPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Text;

public class TextPasteAction extends TextAction {

	public final static String ID = "ca.ralvivio.fmedx.TextPasteAction";
	public static Text activeText = null;
	
	public void init(final IAction action)
    {
        FmedxPlugin.actionTextPaste = action;
 
		
    }
    public void run(IAction action)
    {
        if (action.isEnabled() && FmedxPlugin.activeText != null && !FmedxPlugin.activeText.isDisposed()) {
            
        	// The selection start is read before pasting and the caret is moved past the pasted
        	// text afterwards. For example, caret 5 plus "abc" gives 8.
        	int caretPos = FmedxPlugin.activeText.getSelection().x;
        	final String toPaste = (String) FmedxPlugin.cb.getContents(TextTransfer.getInstance());
    		// Nothing is pasted when the clipboard holds no text.
    		if(toPaste != null) {
    			FmedxPlugin.activeText.paste();
    			FmedxPlugin.activeText.setSelection(caretPos+toPaste.length());
    		}
        }
    }

}
