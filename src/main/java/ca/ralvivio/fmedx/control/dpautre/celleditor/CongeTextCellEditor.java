package ca.ralvivio.fmedx.control.dpautre.celleditor;

import ca.ralvivio.fmedx.control.MyTextCellEditor;
import ca.ralvivio.fmedx.listeners.AutoTabNextModifyListener;
import ca.ralvivio.fmedx.listeners.SelectAllText;
import ca.ralvivio.fmedx.listeners.TabNextAutoKeyListener;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Cell editor for a value of at most two digits.
 */
public class CongeTextCellEditor extends MyTextCellEditor
{ 
	public CongeTextCellEditor( Composite parent )
	{
		super( parent );
		((Text)getControl()).addVerifyListener( new VerifyListener()
		{
			public void verifyText( VerifyEvent e )
			{
				e.doit = verifyCode( (Text)getControl(), e.character );
			}
		} );
		((Text)getControl()).setTextLimit( 2 );
		((Text)getControl()).addModifyListener(AutoTabNextModifyListener.getInstance());
		((Text)getControl()).addKeyListener(TabNextAutoKeyListener.getInstance());
		((Text)getControl()).addFocusListener(new SelectAllText());
	}

	boolean verifyCode( Text conge, char newChar )
	{
		boolean doit = false;
		// Tab too: under GTK the value set while a Tab moves into the cell carries its '\t'
		if ( newChar == '\0' || newChar == '\t' || newChar == '\b' || newChar == 127 ) // NUL,
			// BackSpace
			// et Delete
			doit = true;
		// ON RESTREINT LA SAISIE AUX NUMERIQUES
		else if ("1234567890".indexOf(newChar) > -1) //$NON-NLS-1$
		{
			// A third digit is refused unless it replaces a selection. Example: "12" fully
			// selected lets "5" replace it.
			if ( conge.getText().length() < 2
					|| conge.getSelection().x != conge.getSelection().y )
				doit = true;
		}
		return doit;
	}// verifyCode
}// CongeTextCellEditor
