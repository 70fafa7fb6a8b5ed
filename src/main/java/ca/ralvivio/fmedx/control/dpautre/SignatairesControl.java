/*
 * Groups a read-only signatory combo with a signature date. The constructor builds the widgets,
 * then fills the combo from every Signataires record the DAO returns. When there is none, a
 * message with a single acknowledging button asks the user to add one. Each entry reads as a
 * running index followed by the trimmed name.
 */
package ca.ralvivio.fmedx.control.dpautre;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.MyCombo;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.fmedx.Signataires;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseSignatairesDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.util.FmedxLayout;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SignatairesControl extends BaseGroupControl
{
	private static final String MESSAGE_IMPORTANT = Messages.getString("SignatairesControl.MESSAGE_IMPORTANT"); //$NON-NLS-1$
	private static final String AUCUN_SIGNATAIRE_ENREGISTRE_DANS_FMEDX = Messages.getString("SignatairesControl.AUCUN_SIGNATAIRE_ENREGISTRE_DANS_FMEDX"); //$NON-NLS-1$
	private static final String JAI_COMPRIS_JE_VAIS_AJOUTER_UN_SIGNATAIRE = Messages.getString("SignatairesControl.JAI_COMPRIS_JE_VAIS_AJOUTER_UN_SIGNATAIRE"); //$NON-NLS-1$
	private static final String TITLE = Messages.getString("SignatairesControl.SIGNATAIRE"); //$NON-NLS-1$
	private static final String DATE = Messages.getString("SignatairesControl.DATE"); //$NON-NLS-1$
	public MyCombo cmbSignataire;
	public FmedxDateText txtDate;

	public SignatairesControl( Composite parent, int style )
	{
		super( parent, style );
		createControl();
		// Must follow createControl: fillCombo adds items to cmbSignataire and uses its shell as
		// the message's parent.
		fillCombo();
		setText( TITLE );
	}

	private void createControl()
	{
		setLayout( new FormLayout() );
		Label lblSignataire = new Label( this, SWT.NONE );
		lblSignataire.setText( TITLE );
		Label lblDate = new Label( this, SWT.NONE );
		lblDate.setText( DATE );
		cmbSignataire = new MyCombo( this, SWT.READ_ONLY | SWT.BORDER );
		WidgetObjectSimple wos = new WidgetObjectSimple();
		wos.setHibName( "signataire" ); //$NON-NLS-1$
		wos.setHibType( "s" ); //$NON-NLS-1$
		wos.setWObject( cmbSignataire );
		txtDate = new FmedxDateText( this, SWT.BORDER, null );
		wos = new WidgetObjectSimple();
		wos.setHibName( "date_sign" ); //$NON-NLS-1$
		wos.setHibType( "dt" ); //$NON-NLS-1$
		wos.setWObject( txtDate );
		FormData data;
		// The label and combo take the left 60% of the width; the date pair sits to the right of
		// the combo.
		data = FmedxLayout.createFormData( new FormAttachment( 0, 0 ), null, new FormAttachment( 0 ), new FormAttachment( 60 ), -1 );
		lblSignataire.setLayoutData( data );
		data = FmedxLayout.createFormData( new FormAttachment( lblSignataire, 3 ), null, new FormAttachment( 0 ), new FormAttachment( 60 ),
				-1 );
		cmbSignataire.setLayoutData( data );
		data = FmedxLayout.createFormData( new FormAttachment( 0, 0 ), null, new FormAttachment( cmbSignataire, 3 ), new FormAttachment( 100 ),
				-1 );
		lblDate.setLayoutData( data );
		// The date field's bottom is tied to the combo's bottom so both inputs line up.
		data = FmedxLayout.createFormData( new FormAttachment( lblDate, 3 ), new FormAttachment( cmbSignataire, 0, SWT.BOTTOM ), new FormAttachment( cmbSignataire, 3 ),
				new FormAttachment( 100 ), -1 );
		txtDate.setLayoutData( data );
	}

	/**
	 * Nothing to refresh after a record change; the combo list is loaded once, at construction.
	 */
	public void onPostRecordChange()
	{
	}

	private void fillCombo()
	{
		Iterator i = BaseSignatairesDAO.getInstance().findAll().iterator();
		// on vérifie qu'il y a au moins
		// un signataire
		int j = 0;
		while ( i.hasNext() )
		{
			Signataires sign = (Signataires)i.next();
			// The number is the position in findAll order starting at 0, not a stored key; the
			// first record whose name has trailing spaces shows as "0 - " plus the trimmed name.
			cmbSignataire.add( j + " - " + sign.getNom().trim() ); //$NON-NLS-1$
			j++;
		}
		// j doubles as the record count, so zero means the DAO returned no signatory.
		if ( j == 0 )
		{
			MsgBox msg = new MsgBox( cmbSignataire.getShell(), SignatairesControl.MESSAGE_IMPORTANT, SignatairesControl.AUCUN_SIGNATAIRE_ENREGISTRE_DANS_FMEDX, null );
			msg.setButtonLabels( new String[] { SignatairesControl.JAI_COMPRIS_JE_VAIS_AJOUTER_UN_SIGNATAIRE } );
			msg.open();
		}
	}
}
