/*
 * Asks the user how to output a report and hands the choice back through getters. The constructor
 * offers print, PDF and cancel buttons when pdf is true, and only print and cancel otherwise;
 * btnPressed relies on that button index order. createPersonnalArea builds a checkbox for sending
 * by email, and showButtonCourriel sets its visibility only at that moment. On any button press,
 * btnPressed stores the checkbox state and the report action and then writes a settings file;
 * callers then read getJasperAction and isToCourriel.
 */
package ca.ralvivio.fmedx.impression;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.FmedxLayout;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SmallPrintWindow extends MsgBox {

	private static final String TITRE = Messages.getString("SmallPrintWindow.IMPRESSION"); //$NON-NLS-1$
	private static final String PRINT = Messages.getString("SmallPrintWindow.IMPRIMER"); //$NON-NLS-1$
	private static final String PDF = Messages.getString("SmallPrintWindow.ENREGISTRER_EN_PDF"); //$NON-NLS-1$
	private static final String COURRIEL = Messages.getString("SmallPrintWindow.TRANSMETTRE_PAR_COURRIEL_AU_MEDECIN"); //$NON-NLS-1$
	private static final String CANCEL = Messages.getString("SmallPrintWindow.ANNULER"); //$NON-NLS-1$
	/**
	 * Starts as the print action and changes only in btnPressed or through setJasperAction.
	 */
	private String jasperAction = ReportJasper.ACTION_PRINT;
	private final boolean toPdf;
	private Button chkCourriel;
	private boolean toCourriel = false;
	private boolean showButtonCourriel = false;

	public SmallPrintWindow(Shell parent, boolean pdf) {
		super(parent, TITRE,null,null,SWT.NONE, pdf?(new String[] {PRINT,PDF, CANCEL}): (new String[] {PRINT, CANCEL}),0,null);
		toPdf = pdf;
	}
	@Override
	protected void btnPressed(int btnId) {
		// Reads the checkbox on every button, cancel included, so chkCourriel must already exist
		// from createPersonnalArea or this throws a NullPointerException.
		toCourriel = getChkCourriel().getSelection();
		// Index 1 is the PDF button only when toPdf is true; without PDF, index 1 is cancel and
		// the action stays as it was.
		if (btnId==1 && toPdf) {
			jasperAction = ReportJasper.ACTION_PDF;
		}
		setPrinterChoice(); // save printer choice
	}

	@Override
	protected Control createPersonnalArea(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new FormLayout());
		chkCourriel = new Button(main, SWT.CHECK);
		chkCourriel.setText(COURRIEL);
		// Read only here, so setShowButtonCourriel must be called before the area is built to have
		// any effect.
		chkCourriel.setVisible(showButtonCourriel);
		FormData data;
		data = FmedxLayout.createFormData(new FormAttachment(0,0), null, new FormAttachment(0,0), null, 350);
		chkCourriel.setLayoutData(data);
		return main;
	}
	private void setPrinterChoice() {
		try {
			// The path is MEDOFFICE_HOME followed by ".", the class's full name and ".xml".
			String infoFile = LibPlugin.MEDOFFICE_HOME + "." + this.getClass().getName() + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
			// A new section named after the class and holding no values, so the file written holds
			// only that section.
			DialogSettings infoSettings = new DialogSettings( this.getClass().getName() );
			infoSettings.save(infoFile);
		} catch (Exception e) {
			// Any failure while writing is logged and swallowed, so the button press still
			// completes.
			LibPlugin.log("Exception Catch\ufffd",e); //$NON-NLS-1$
		}
	}

	public String getJasperAction() {
		return jasperAction;
	}
	final public Button getChkCourriel() {
		return chkCourriel;
	}
	final public boolean isToCourriel() {
		return toCourriel;
	}
	final public void setJasperAction(String jasperAction) {
		this.jasperAction = jasperAction;
	}
	final public boolean isShowButtonCourriel() {
		return showButtonCourriel;
	}
	final public void setShowButtonCourriel(boolean showButtonCourriel) {
		this.showButtonCourriel = showButtonCourriel;
	}


}
