/*
 * Group box for travel details: usual place, arrival place, arrival date and time, hours, distance
 * and amount. createControls builds the labels and inputs, binds each input through a
 * WidgetObjectSimple to a named value with a type code, then lays everything out in two rows with
 * FormLayout. Callers reach the inputs through the public fields and use isCorrectlyFull to
 * enforce an all-or-nothing rule across the six inputs.
 */
package ca.ralvivio.fmedx.control.dpvacat;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.control.MoneyText;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.fmedx.control.search.SearchTextEtabl;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.fmedx.listeners.NumberListener;
import ca.ralvivio.util.FmedxLayout;

import org.apache.commons.validator.GenericValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DeplacementControl extends BaseGroupControl {
	private static final String TITLE = Messages.getString("DeplacementControl.DEPLACEMENT"); //$NON-NLS-1$
	private static final String LIEUHAB = Messages.getString("DeplacementControl.LIEU_HABITUEL"); //$NON-NLS-1$
	private static final String LIEUARR = Messages.getString("DeplacementControl.LIEU_ARRIVEE"); //$NON-NLS-1$
	private static final String DATEHRE = Messages.getString("DeplacementControl.DATE_ET_HEURE_ARRIVEE"); //$NON-NLS-1$
	private static final String NBHRE = Messages.getString("DeplacementControl.NB_HEURES"); //$NON-NLS-1$
	private static final String DIST = Messages.getString("DeplacementControl.DISTANCE"); //$NON-NLS-1$
	private static final String MONT = Messages.getString("DeplacementControl.MONTANT"); //$NON-NLS-1$
	/**
	 * Public so MainDpVacatControl can collect these widgets into its control array; they stay
	 * null until the constructor's createControls call finishes.
	 */
	public SearchTextEtabl			txtLieuHabituel;
	public SearchTextEtabl			txtLieuArrive;
	public FmedxMaskedText			txtDateArrive;
	public MoneyText		txtNbHeures;
	public FmedxMaskedText			txtDistance;
	public MoneyText		txtMontant;
	public DeplacementControl(Composite parent, int style) {
		super(parent, style);
		setText(TITLE);
		createControls();
	}
	/**
	 * All widgets are created before any layout data is set, because several FormAttachments
	 * reference sibling widgets that must already exist.
	 */
	private void createControls(){
		FormData data;
		
		setLayout(new FormLayout());
		
		Label lblLieuHabituel = new Label(this,SWT.NONE);
		lblLieuHabituel.setText(LIEUHAB);
		Label lblLieuArrive = new Label(this,SWT.NONE);
		lblLieuArrive.setText(LIEUARR);
		Label lblDateArrive = new Label(this,SWT.NONE);
		lblDateArrive.setText(DATEHRE);
		Label lblNbHeures = new Label(this,SWT.NONE);
		lblNbHeures.setText(NBHRE);
		Label lblDistance = new Label(this,SWT.NONE);
		lblDistance.setText(DIST);
		Label lblMontant = new Label(this,SWT.NONE);
		lblMontant.setText(MONT);
		
		txtLieuHabituel = new SearchTextEtabl(this,SWT.NONE,SWT.BORDER,6,10,4,2,4,true);
		// NumberListener vets each edit through the SWT.Verify event, and it is applied to both
		// place codes.
		txtLieuHabituel.addListener(SWT.Verify,NumberListener.getInstance());
		// Binds the usual-place field under the name "etabl_hab" with type code "s"; the arrival
		// place below uses "etabl_vis" in the same way.
		WidgetObjectSimple wos = new WidgetObjectSimple();
		wos.setHibName("etabl_hab");
		wos.setHibType("s");
		wos.setWObject(txtLieuHabituel);
		txtLieuArrive = new SearchTextEtabl(this,SWT.NONE,SWT.BORDER,6,10,4,2,4,true);
		txtLieuArrive.addListener(SWT.Verify,NumberListener.getInstance());
		wos = new WidgetObjectSimple();
		wos.setHibName("etabl_vis");
		wos.setHibType("s");
		wos.setWObject(txtLieuArrive);
		// The mask lays out year, month, day, hour and minute; the value is bound as "dat_h_arr"
		// with type code "tt".
		txtDateArrive = new FmedxMaskedText(this,SWT.BORDER,"9999/99/99 99:99");
		wos = new WidgetObjectSimple();
		wos.setHibName("dat_h_arr");
		wos.setHibType("tt");
		wos.setWObject(txtDateArrive);

		txtDateArrive.getMyText().addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Strict check against yyyyMMddHHmm, so a month of 13 or a time of 25:00 fails and
				// turns the text red; a valid date leaves the colour as it is.
				if (!GenericValidator.isDate(txtDateArrive.getText(),"yyyyMMddHHmm",true)){
					txtDateArrive.getMyText().setForeground(LibPlugin.red);
				}
			}
		});

		// Hours, distance and amount are all bound with type code "d", under "h_deplac",
		// "dist_tot" and "mont_recl".
		txtNbHeures = new MoneyText(this,SWT.BORDER);
		wos = new WidgetObjectSimple();
		wos.setHibName("h_deplac");
		wos.setHibType("d");
		wos.setWObject(txtNbHeures);
		txtDistance = new FmedxMaskedText(this,SWT.BORDER,"9999",16,16);
		wos = new WidgetObjectSimple();
		wos.setHibName("dist_tot");
		wos.setHibType("d");
		wos.setWObject(txtDistance);

		txtDistance.getMyText().addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
			}
		});

		txtMontant = new MoneyText(this,SWT.BORDER,7,2);
		wos = new WidgetObjectSimple();
		wos.setHibName("mont_recl");
		wos.setHibType("d");
		wos.setWObject(txtMontant);

		// Mise en place des contraintes
		data = FmedxLayout.createFormData(new FormAttachment(0), null, new FormAttachment(0), null , -1 );
		lblLieuHabituel.setLayoutData(data);
		// Row one: the usual place sits 3 pixels below its label and spans the left half, from 0
		// to 50 percent.
		data = FmedxLayout.createFormData(new FormAttachment(lblLieuHabituel,3), null, new FormAttachment(0) , new FormAttachment(50) , -1 );
		txtLieuHabituel.setLayoutData(data);
		data = FmedxLayout.createFormData(new FormAttachment(0), null, new FormAttachment(txtLieuHabituel,3) , null , -1 );
		lblLieuArrive.setLayoutData(data);
		// The arrival place starts 3 pixels right of the usual place and stretches to the right
		// edge.
		data = FmedxLayout.createFormData(new FormAttachment(lblLieuArrive,3), null, new FormAttachment(txtLieuHabituel,3) , new FormAttachment(100) , -1 );
		txtLieuArrive.setLayoutData(data);
		// Row two: each label hangs 3 pixels below the arrival-place field and each input sits
		// below the date label, with right edges at 30, 50, 75 and 100 percent.
		data = FmedxLayout.createFormData(new FormAttachment(txtLieuArrive,3), null, new FormAttachment(0) , new FormAttachment(30) , -1 );
		lblDateArrive.setLayoutData(data);
		data = FmedxLayout.createFormData(new FormAttachment(lblDateArrive,3), null, new FormAttachment(0) , new FormAttachment(30) , -1 );
		txtDateArrive.setLayoutData(data);
		// Attachments to the masked date and distance fields go through getControl(), while
		// MoneyText fields are attached directly.
		data = FmedxLayout.createFormData(new FormAttachment(txtLieuArrive,3), null, new FormAttachment(txtDateArrive.getControl(),6) , new FormAttachment(50) , -1 );
		lblNbHeures.setLayoutData(data);
		data = FmedxLayout.createFormData(new FormAttachment(lblDateArrive,3), null, new FormAttachment(txtDateArrive.getControl(),6) , new FormAttachment(50) , -1 );
		txtNbHeures.setLayoutData(data);
		data = FmedxLayout.createFormData(new FormAttachment(txtLieuArrive,3), null, new FormAttachment(txtNbHeures,3) , new FormAttachment(75) , -1 );
		lblDistance.setLayoutData(data);
		data = FmedxLayout.createFormData(new FormAttachment(lblDateArrive,3), null, new FormAttachment(txtNbHeures,3) , new FormAttachment(75) , -1 );
		txtDistance.setLayoutData(data);
		data = FmedxLayout.createFormData(new FormAttachment(txtLieuArrive,3), null, new FormAttachment(txtDistance.getControl(),6) , new FormAttachment(100) , -1 );
		lblMontant.setLayoutData(data);
		data = FmedxLayout.createFormData(new FormAttachment(lblDateArrive,3), null, new FormAttachment(txtDistance.getControl(),6) , new FormAttachment(100) , -1 );
		txtMontant.setLayoutData(data);
	}
	/**
	 * Returns true when the six inputs are either all blank or all filled, and false for any mix.
	 * Text fields count as blank when empty after trimming; numeric fields also count as blank
	 * when they hold only dots and zeros, since both become '~' and are stripped. Example: an
	 * amount of "15.00" with every other field empty passes the first test ("15.00" becomes "15")
	 * and fails the second (usual place empty), so ok is false. An amount of "0.00" alone strips
	 * to "" and the result stays true.
	 */
	public boolean isCorrectlyFull(){
		boolean ok = true;
		if ((txtLieuHabituel.getText().trim().length() != 0) || 
			(txtLieuArrive.getText().trim().length() != 0) || 
			(txtDateArrive.getText().trim().length() != 0) || 
			(txtNbHeures.getText().trim().replace('.','~').replace('0','~').replaceAll("~","").length() != 0) || 
			(txtDistance.getText().trim().replace('.','~').replace('0','~').replaceAll("~","").length() != 0) || 
			(txtMontant.getText().trim().replace('.','~').replace('0','~').replaceAll("~","").length() != 0)) {
			// Reached only when at least one field is filled; any blank field here makes the group
			// incomplete.
			if ((txtLieuHabituel.getText().trim().length() == 0) || 
				(txtLieuArrive.getText().trim().length() == 0) || 
				(txtDateArrive.getText().trim().length() == 0) || 
				(txtNbHeures.getText().trim().replace('.','~').replace('0','~').replaceAll("~","").length() == 0) || 
				(txtDistance.getText().trim().replace('.','~').replace('0','~').replaceAll("~","").length() == 0) || 
				(txtMontant.getText().trim().replace('.','~').replace('0','~').replaceAll("~","").length() == 0)){
				ok = false;
			} 
		} 
		return ok;
	}
	public void onPostRecordChange(){}
}
