/*
 * Restricts a text cell to a per diem: a verify listener vetoes keystrokes through verifyCode, the
 * length is capped at 3, and shared listeners add auto-advance, Tab handling and select-all on
 * focus. verifyCode builds the text the edit would produce and matches it against PER_DIEM.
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
 * Cell editor for a per diem: one digit, then a point and one decimal ("1.0", "0.5").
 */
public class PerDiemTextCellEditor extends MyTextCellEditor
{
	/**
	 * Accepts "", "1", "1.", ".5" and "0.5"; "10" and "1.55" fail.
	 */
	private static final String PER_DIEM = "\\d?(\\.\\d?)?"; //$NON-NLS-1$

	public PerDiemTextCellEditor( Composite parent )
	{
		super( parent );
		((Text)getControl()).addVerifyListener( new VerifyListener()
		{
			public void verifyText( VerifyEvent e )
			{
				e.doit = verifyCode( (Text)getControl(), e );
			}
		} );
		((Text)getControl()).setTextLimit( 3 );
		((Text)getControl()).addModifyListener(AutoTabNextModifyListener.getInstance());
		((Text)getControl()).addKeyListener(TabNextAutoKeyListener.getInstance());
		((Text)getControl()).addFocusListener(new SelectAllText());
	}// Constructeur

	/**
	 * Same pass-through as the other numeric editors; a typed digit or point must leave a per diem.
	 */
	protected boolean verifyCode( Text perDiem, VerifyEvent e )
	{
		boolean doit = false;
		if ( e.character == '\0' || e.character == '\t' || e.character == '\b' || e.character == 127 ) // NUL, Tab, BackSpace et Delete
			doit = true;
		else if ( "1234567890.".indexOf( e.character ) > -1 ) //$NON-NLS-1$
		{
			String text = perDiem.getText();
			// "1" with the caret at the end plus "2" gives "12", which fails; plus "." gives "1.",
			// which passes.
			String newText = text.substring( 0, e.start ) + e.text + text.substring( e.end );
			doit = newText.matches( PER_DIEM );
		}
		return doit;
	}// verifyCode
}// PerDiemTextCellEditor
