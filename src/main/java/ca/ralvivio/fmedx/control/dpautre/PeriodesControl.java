/*
 * Edits a pay period as a start date and a computed end date. When a full start date is typed, it
 * is snapped to a Sunday. In weekly mode that is the Sunday starting its week; in two-week mode it
 * is a Sunday on the cycle anchored to the DEBUTFACTRMX configuration date. The snapping then
 * writes the end date 6 or 13 days later, and writes the parent MainDpControl's default date as
 * the day after the start. The end field is disabled and is filled only by this snapping.
 */
package ca.ralvivio.fmedx.control.dpautre;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.controls.DateUtil;
import ca.ralvivio.dossier.hibernate.fmedx.IConfig_data;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.util.FmedxLayout;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PeriodesControl extends BaseGroupControl
{
	private static final String TITLE = Messages.getString("PeriodesControl.PERIODE"); //$NON-NLS-1$
	private static final String DEB = Messages.getString("PeriodesControl.DATE_DE_DEBUT"); //$NON-NLS-1$
	private static final String FIN = Messages.getString("PeriodesControl.DATE_DE_FIN"); //$NON-NLS-1$
	public FmedxDateText txtDateDebut;
	public FmedxDateText txtDateFin;
	private boolean fromMe = false;
	private boolean eachToWeek = false;
	private MainDpControl mainDpControl = null;
	protected static IConfig_data configDataDebutFactRmx;

	public PeriodesControl( Composite parent, int style )
	{
		super( parent, style );
		// The parent must be a MainDpControl or this cast throws; the snapping later writes that
		// parent's txtDateDefaut field.
		mainDpControl = (MainDpControl)parent;
		createControl();
		setText( TITLE );
	}

	private void createControl()
	{
		// Read before any date can be typed, since the two-week snapping needs it; the field is
		// static, so each construction overwrites the value every instance uses.
		configDataDebutFactRmx = FmedxBaseDAO.getInstance().getConfigValue( "DEBUTFACTRMX" ); //$NON-NLS-1$
		setLayout( new FormLayout() );
		Label lblDateDebut = new Label( this, SWT.NONE );
		lblDateDebut.setText( DEB );
		Label lblDateFin = new Label( this, SWT.NONE );
		lblDateFin.setText( FIN );
		txtDateDebut = new FmedxDateText( this, SWT.BORDER, null );
		WidgetObjectSimple wos = new WidgetObjectSimple();
		wos.setHibName( "debut" ); //$NON-NLS-1$
		wos.setHibType( "dt" ); //$NON-NLS-1$
		wos.setWObject( txtDateDebut );
		txtDateFin = new FmedxDateText( this, SWT.BORDER, null );
		wos = new WidgetObjectSimple();
		wos.setHibName( "fin" ); //$NON-NLS-1$
		wos.setHibType( "dt" ); //$NON-NLS-1$
		wos.setWObject( txtDateFin );
		FormData data;
		data = FmedxLayout.createFormData( new FormAttachment( 0, 0 ), null, new FormAttachment( 0 ), new FormAttachment( 49 ), -1 );
		lblDateDebut.setLayoutData( data );
		data = FmedxLayout.createFormData( new FormAttachment( lblDateDebut, 3 ), new FormAttachment( 100, -4 ), new FormAttachment( 0 ),
				new FormAttachment( 49 ), -1 );
		txtDateDebut.setLayoutData( data );
		txtDateDebut.addModifyListener( new ModifyListener()
		{
			public void modifyText( ModifyEvent event )
			{
				// Only a 10-character text triggers snapping, so partly typed dates are ignored.
				if ( txtDateDebut.getText().length() == 10 )
				{
					syncroniseDateDebut();
				}
			}
		} );
		data = FmedxLayout.createFormData( new FormAttachment( 0, 0 ), null, new FormAttachment( txtDateDebut.getControl(), 6 ),
				new FormAttachment( 100 ), -1 );
		lblDateFin.setLayoutData( data );
		data = FmedxLayout.createFormData( new FormAttachment( lblDateFin, 3 ), new FormAttachment( 100, -4 ),
				new FormAttachment( txtDateDebut.getControl(), 6 ), new FormAttachment( 100 ), -1 );
		txtDateFin.setLayoutData( data );
		txtDateFin.setEnabled( false );
	}// createControl

	/**
	 * No per-record work here; the dates change only through the start field's listener.
	 */
	public void onPostRecordChange()
	{
	}// onPostRecordChange

	protected void syncroniseDateDebut()
	{
		// Guard against re-entry: setDate on the start field fires its modify listener again,
		// which would otherwise call this method recursively.
		if ( !fromMe )
		{
			fromMe = true;
			Calendar debut = txtDateDebut.getDateCalendar();
			// Whole days since the epoch, truncated from milliseconds; only the difference of two
			// such counts is used.
			int jourDebut = new Long( debut.getTimeInMillis() / 1000 / 60 / 60 / 24 ).intValue();
			if ( isEachTwoWeek() )
			{
				String dateDebut = configDataDebutFactRmx.getVar_value();
				// The configured date may use slashes; they are turned into dashes before
				// DateUtil.ctod parses it.
				Calendar dateFactRMXDebut = DateUtil.ctod( dateDebut
						.replaceAll( "/", "-" ) //$NON-NLS-1$ //$NON-NLS-2$
						.replaceAll( "-", "-" ) ); //$NON-NLS-1$ //$NON-NLS-2$
				int jourRmx = new Long( dateFactRMXDebut.getTimeInMillis() / 1000 / 60 / 60 / 24 ).intValue();
				// Moves the start back by its day distance from the reference date modulo 14, so
				// it falls on the two-week cycle that starts at DEBUTFACTRMX. Example: 20 days
				// after the reference gives 20 mod 14 = 6, back 6 days.
				debut.add( Calendar.DAY_OF_MONTH, -((((jourDebut-jourRmx) % 14) + 14) % 14) );
				// Calendar.SUNDAY is 1, so this is 0 on Sunday and -1 to -6 from Monday to
				// Saturday. Monday to Wednesday move back to the previous Sunday. Thursday to
				// Saturday, below -3, get 7 added and move forward instead: Thursday gives 1-5 =
				// -4, then 3, so three days ahead.
				int difference = 1 - debut.get( Calendar.DAY_OF_WEEK );
				if (difference != 0)
				{
					difference = (difference < -3) ? 7 + difference : difference;
					debut.add( Calendar.DAY_OF_MONTH, difference );
				}
			}
			else
				debut.add( Calendar.DAY_OF_MONTH, 1 - debut.get( Calendar.DAY_OF_WEEK ) );
			// A copy, so adding a day leaves debut alone; since both branches end on a Sunday, the
			// parent's default date is the following Monday.
			Calendar dateDefaut = (Calendar)debut.clone();
			dateDefaut.add( Calendar.DAY_OF_MONTH, 1 );
			mainDpControl.txtDateDefaut.setDate( dateDefaut );
			txtDateDebut.setDate( debut );
			Calendar fin = (Calendar)debut.clone();
			// The span is inclusive: Sunday plus 6 is Saturday, and Sunday plus 13 is the second
			// Saturday.
			fin.add( Calendar.DAY_OF_MONTH, isEachTwoWeek() ? 13 : 6 );
			txtDateFin.getTextControl().clear();
			txtDateFin.setDate( fin );
			fromMe = false;
		}
	}// syncroniseDateDebut

	public boolean isEachTwoWeek()
	{
		return eachToWeek;
	}

	/**
	 * Only true touches the date fields, setting 14 on both through setNombreJourS_A; false just
	 * clears the flag and leaves the fields as they were.
	 */
	public void setEachToWeek( boolean eachToWeek )
	{
		this.eachToWeek = eachToWeek;
		if ( eachToWeek == true )
		{
			txtDateDebut.setNombreJourS_A( 14 );
			txtDateFin.setNombreJourS_A( 14 );
		}
	}
}// PeriodesControl
