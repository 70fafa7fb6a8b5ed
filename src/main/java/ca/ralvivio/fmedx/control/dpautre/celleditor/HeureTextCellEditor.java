/*
 * Restricts a text cell to an hours value: a verify listener vetoes keystrokes through verifyCode,
 * the length is capped at 5, and shared listeners add auto-advance, Tab handling and select-all on
 * focus. verifyCode builds the text the edit would produce and matches it against HEURE.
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
 * Cell editor for a number of hours: at most two digits, then a point and at most two decimals
 * ("7.50", "12.25").
 */
public class HeureTextCellEditor extends MyTextCellEditor
{
	/** The whole text once the key is typed; a partial value such as "7." is allowed while typing. */
	private static final String HEURE = "\\d{0,2}(\\.\\d{0,2})?"; //$NON-NLS-1$

	public HeureTextCellEditor( Composite parent )
	{
		super( parent );
		((Text)getControl()).addVerifyListener( new VerifyListener()
		{
			public void verifyText( VerifyEvent e )
			{
				// A false result cancels the keystroke, so the text never changes.
				e.doit = verifyCode( (Text)getControl(), e );
			}
		} );
		((Text)getControl()).setTextLimit( 5 );
		((Text)getControl()).addModifyListener(AutoTabNextModifyListener.getInstance());
		((Text)getControl()).addKeyListener(TabNextAutoKeyListener.getInstance());
		((Text)getControl()).addFocusListener(new SelectAllText());
	}// Constructeur

	/**
	 * Text set from code or pasted (character 0, or '\t' under GTK during a Tab), backspace and
	 * delete pass unchecked, as in the other numeric editors. A typed digit or point is refused
	 * when the text would no longer be hours: "123", "1.234" or a second point.
	 */
	protected boolean verifyCode( Text heure, VerifyEvent e )
	{
		boolean doit = false;
		if ( e.character == '\0' || e.character == '\t' || e.character == '\b' || e.character == 127 ) // NUL, Tab, BackSpace et Delete
			doit = true;
		else if ( "1234567890.".indexOf( e.character ) > -1 ) //$NON-NLS-1$
		{
			String text = heure.getText();
			// The edit's range is replaced by its text: "7." with the caret at the end plus "5"
			// gives "7.5"; with "12" all selected, "9" gives "9".
			String newText = text.substring( 0, e.start ) + e.text + text.substring( e.end );
			// The whole text must match, and an empty text matches too, so a cell can be cleared.
			doit = newText.matches( HEURE );
		}
		return doit;
	}// verifyCode
}// HeureTextCellEditor
