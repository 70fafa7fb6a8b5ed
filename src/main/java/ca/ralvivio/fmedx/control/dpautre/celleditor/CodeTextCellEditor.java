/*
 * Cell editor for codes of up to six digits. A verify listener lets through digits and editing
 * characters, and the Text limit of 6 caps the length. When the help widget is available, focus
 * gain fetches a text from FmedxBaseDAO.getStringCodeAutoNonActe and shows it both as a tooltip
 * and in stAideDyn. Focus loss clears the help area but leaves the tooltip.
 */
package ca.ralvivio.fmedx.control.dpautre.celleditor;

import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.control.MyControls;
import ca.ralvivio.fmedx.control.MyTextCellEditor;
import ca.ralvivio.fmedx.listeners.AutoTabNextModifyListener;
import ca.ralvivio.fmedx.listeners.SelectAllText;
import ca.ralvivio.fmedx.listeners.TabNextAutoKeyListener;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class CodeTextCellEditor extends MyTextCellEditor
{

	public CodeTextCellEditor( Composite parent )
	{
		super( parent );

		((Text)getControl()).addVerifyListener( new VerifyListener()
		{
			public void verifyText( VerifyEvent e )
			{
				e.doit = verifyCode( (Text)getControl(), e.character );
			}
		} );
		((Text)getControl()).setTextLimit( 6 );
		((Text)getControl()).addModifyListener(AutoTabNextModifyListener.getInstance());
		((Text)getControl()).addKeyListener(TabNextAutoKeyListener.getInstance());
		((Text)getControl()).addFocusListener(new SelectAllText());
		((Text)getControl()).addFocusListener(new FocusListener() 
		{
			public void focusGained(FocusEvent e)
			{
				if (FmedxPlugin.stAideDyn != null && !FmedxPlugin.stAideDyn.isDisposed())
				{
					
					// Fetched from the DAO again on every focus gain, and only when the help
					// widget exists; otherwise the tooltip is not set either.
					String s = FmedxBaseDAO.getInstance().getStringCodeAutoNonActe();
					((Text) e.getSource()).setToolTipText(s);
					FmedxPlugin.stAideDyn.setText(s);
					FmedxPlugin.stAideDyn.setStyleRanges(MyControls.getStyleRanges(s));
				}
			}
			public void focusLost(FocusEvent e)
			{
				if (FmedxPlugin.stAideDyn != null && !FmedxPlugin.stAideDyn.isDisposed())
				{
					FmedxPlugin.stAideDyn.setText(""); //$NON-NLS-1$
				}
			}
			
		});

	}// Constructeur

	boolean verifyCode( Text code, char newChar )
	{
		boolean doit = false;
		// Tab too: under GTK the value set while a Tab moves into the cell carries its '\t'
		if ( newChar == '\0' || newChar == '\t' || newChar == '\b' || newChar == 127 ) // NUL,
			// BackSpace
			// et Delete
			doit = true;
		// ON RESTREINT LA SAISIE AUX NUMERIQUES
		
		else if (("1234567890").indexOf(newChar) > -1)
		{
			// A digit beyond six is refused unless some text is selected, since typing then
			// replaces the selection. With 123456 and nothing selected, '7' is rejected; with 34
			// selected, it is accepted.
			if ( code.getText().length() < 6
					|| code.getSelection().x != code.getSelection().y )
				doit = true;
		}
		return doit;
	}// verifyCode
}// CodeTextCellEditor
