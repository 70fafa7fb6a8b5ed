/*
 * Limits a text cell editor to letters, capped at a given length. A verify listener passes control
 * characters and cancels every other keystroke, and when the typed character is a letter that
 * fits, it puts the uppercase letter in place of the whole text. Auto-tab, key and
 * select-all-on-focus listeners are shared with the other cell editors.
 */
package ca.ralvivio.fmedx.control.dpautre.celleditor;

import ca.ralvivio.fmedx.control.MyTextCellEditor;
import ca.ralvivio.fmedx.listeners.AutoTabNextModifyListener;
import ca.ralvivio.fmedx.listeners.SelectAllText;
import ca.ralvivio.fmedx.listeners.TabNextAutoKeyListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class LetteTextCellEditor extends MyTextCellEditor {

    /**
     * Maximum text length. It is used both as the widget limit and in verifyCode's length check.
     */
    protected int textLimit;

    public LetteTextCellEditor(Composite parent, int textLimit) {

        super(parent);
        this.textLimit = textLimit;

        // Add listeners to the text

        ((Text) getControl()).addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                // The keystroke goes in only when verifyCode returns true.
                e.doit = verifyCode((Text) getControl(), e.character);
            }  

        });

        ((Text) getControl()).setTextLimit(textLimit);
        
        ((Text) getControl()).addModifyListener(AutoTabNextModifyListener.getInstance());
        ((Text) getControl()).addKeyListener(TabNextAutoKeyListener.getInstance());
        ((Text) getControl()).addFocusListener(new SelectAllText());

    }

    // Accepts control characters; a typed letter replaces the text in uppercase
    protected boolean verifyCode(Text code, char newChar) {
        boolean doit = false;
        
        // Character 0 marks text set by code, so the setText call below can pass its own verify
        // event.
        if ( newChar == '\0' || newChar == SWT.BS || newChar == SWT.DEL )
        {
            doit = true;
        }
        else if ( String.valueOf(newChar).toUpperCase().matches("[A-Z]")
                && ( code.getText().length() < textLimit || code.getSelection().x != code.getSelection().y ) ) 
        {
            // The typed insert is cancelled and the text is replaced instead. For example, with a
            // limit of 1 and "A" selected, typing 'b' gives "B"; with "A" unselected, the letter
            // is rejected.
            doit = false;
            code.setText(String.valueOf(newChar).toUpperCase());
        }

        return doit;
    }

}
