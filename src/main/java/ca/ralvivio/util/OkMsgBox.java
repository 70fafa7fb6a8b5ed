/*
 * A message box that shows a single OK button and opens as soon as it is constructed. It also
 * carries shared date and number listeners as public fields.
 */
package ca.ralvivio.util;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.listeners.NumberVerifyListener;
import ca.ralvivio.fmedx.listeners.date.DateMouseListener;
import ca.ralvivio.fmedx.listeners.date.DateVerifyListener;

import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Shell;

public class OkMsgBox extends MsgBox {
    /**
     * Resolved once, when the class loads, so every box uses the same label.
     */
    private static final String  OK   = Messages.getString("OkMsgBox.OK");
    
    public OkMsgBox(Shell shell, String titre, String msg, String detail) {
        super(shell, titre, msg, detail);
        // The labels must be set before open, or the box would appear without its OK button.
        this.setButtonLabels(new String[] {OK});
        this.open();
	}

    @Override
    public int open() {
    	// Only delegates, returning whatever the superclass open reports.
    	int ret = super.open();
    	return ret;
    }

    /**
     * Field initializers run right after the superclass constructor, so these are already set when
     * the constructor body calls open.
     */
    public VerifyListener dateVerifyListener = DateVerifyListener.getListener();
    public VerifyListener numberVerifyListener = NumberVerifyListener.getInstance();
    public MouseListener dateMouseListener = DateMouseListener.getInstance();

}
