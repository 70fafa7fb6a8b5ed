/*
 * Text cell editor that accepts only digits, up to a length given at construction. It uses the
 * shared auto-tab listeners and selects all the text on focus.
 */
package ca.ralvivio.fmedx.control.dpautre.celleditor;

import ca.ralvivio.fmedx.control.MyTextCellEditor;
import ca.ralvivio.fmedx.listeners.AutoTabNextModifyListener;
import ca.ralvivio.fmedx.listeners.SelectAllText;
import ca.ralvivio.fmedx.listeners.TabNextAutoKeyListener;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ChiffreTextCellEditor extends MyTextCellEditor
{
	protected int textLimit;
	
	public ChiffreTextCellEditor( Composite parent, final int textLimit) // Ne permet que des caractères numériques et les touches d'effacement
	{
		super( parent );
		((Text)getControl()).addVerifyListener( new VerifyListener()
		{
			public void verifyText( VerifyEvent e )
			{
				// Only the typed character is checked, not the event's text.
				e.doit = verifyCode( (Text)getControl(), e.character );
			}
		} );
		((Text)getControl()).setTextLimit( textLimit );
		((Text)getControl()).addModifyListener(AutoTabNextModifyListener.getInstance());
		((Text)getControl()).addKeyListener(TabNextAutoKeyListener.getInstance());
		((Text)getControl()).addFocusListener(new SelectAllText());		
	}// Constructeur

	protected boolean verifyCode( Text code, char newChar )
	{
		boolean doit = false;
		// NUL is the character SWT reports for changes not made by a keystroke, such as a
		// programmatic setText, so those pass.
		if ( (newChar == '\0' ) || (newChar == '\b') || newChar == 127 ) // NUL,
			// BackSpace
			// et Delete
			doit = true;
		else if ( "1234567890".indexOf( newChar ) > -1 ) //$NON-NLS-1$
			doit = true;
		return doit;
	}// verifyCode
}// ChiffreTextCellEditor
