/*
 * Restricts a text cell to a number of days: a verify listener vetoes keystrokes through
 * verifyCode, the length is capped at 5, and shared listeners add auto-advance, Tab handling and
 * select-all on focus. verifyCode builds the text the edit would produce and matches it against
 * JOUR.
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

/**
 * Cell editor for a number of days of leave: at most two digits, then a point and at most two
 * decimals ("1.00", "0.50").
 */
public class JourTextCellEditor extends MyTextCellEditor
{
	/**
	 * Accepts "", "5", "05", "1.", ".5" and "1.25" while typing; "125" and "1.255" fail.
	 */
	private static final String JOUR = "\\d{0,2}(\\.\\d{0,2})?"; //$NON-NLS-1$

	public JourTextCellEditor( Composite parent )
	{
		super( parent );
		((Text)getControl()).addVerifyListener( new VerifyListener()
		{
			public void verifyText( VerifyEvent e )
			{
				e.doit = verifyCode( (Text)getControl(), e );
			}
		} );
		((Text)getControl()).setTextLimit( 5 );
		((Text)getControl()).addModifyListener(AutoTabNextModifyListener.getInstance());
		((Text)getControl()).addKeyListener(TabNextAutoKeyListener.getInstance());
		((Text)getControl()).addFocusListener(new SelectAllText());
	}// Constructeur

	/**
	 * Same pass-through as the other numeric editors; a typed digit or point must leave a number of
	 * days.
	 */
	protected boolean verifyCode( Text jour, VerifyEvent e )
	{
		boolean doit = false;
		if ( e.character == '\0' || e.character == '\t' || e.character == '\b' || e.character == 127 ) // NUL, Tab, BackSpace et Delete
			doit = true;
		else if ( "1234567890.".indexOf( e.character ) > -1 ) //$NON-NLS-1$
		{
			String text = jour.getText();
			// "1." with the caret at the end plus "5" gives "1.5", which matches; "12" plus "3"
			// gives "123", which does not.
			String newText = text.substring( 0, e.start ) + e.text + text.substring( e.end );
			doit = newText.matches( JOUR );
		}
		return doit;
	}// verifyCode
}// JourTextCellEditor
