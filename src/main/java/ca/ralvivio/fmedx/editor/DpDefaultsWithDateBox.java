/*
 * Builds the body of a dialog for the start of a lot, with a default date, an auto-insert checkbox
 * and the same professional, group and establishment fields as DpDefaultsBox. createPersonnalArea
 * stacks these rows in a FormLayout and seeds them from the editor's preference store, using today
 * for the date. btnPressed persists the checkbox and the three field texts to the store. It also
 * hands the checkbox state back as the dialog's returned value and publishes the chosen date as
 * the global default date.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.hibernate.fmedx.base.BaseGroupeDAO;
import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.fmedx.control.dpacte.DpActePage1Control;
import ca.ralvivio.fmedx.control.dpacte.InfoGeneralControl;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

final class DpDefaultsWithDateBox extends MsgBox {
	Button autoInsert; 
    private InfoGeneralControl infoGen;
    FmedxDateText txtDateDefaut;
    final FmedxDpEditor editor;

    DpDefaultsWithDateBox(FmedxDpEditor editor,Shell parent, String title, String message, String buttons) {
        super(parent, title, message, buttons);
        this.editor = editor;
       
    }

    protected Control createPersonnalArea(Composite parent) {
    	Composite main = new Composite(parent,SWT.NONE);
    	main.setLayout(new FormLayout());

    	Label lblDateDefaut = new Label(main,SWT.NONE);
    	lblDateDefaut.setText(DpActePage1Control.DATE_DEFAUT);
    	FormData data = FmedxLayout.createFormData(new FormAttachment(0,15),null,new FormAttachment(0,20), null,-1);
    	lblDateDefaut.setLayoutData(data);

    	txtDateDefaut = new FmedxDateText(main, SWT.BORDER);
    	txtDateDefaut.setToolTipText(DpActePage1Control.DATE_DEFAUT_TT);
    	// The date field starts on today's date, formatted by Vfp.dtos, not on any stored value,
    	// so each opening proposes today.
    	txtDateDefaut.setBdText(Vfp.dtos(Calendar.getInstance()));
    	// The date field is attached to the label's edge and is 10 px wider than
    	// FmedxDateText.DEFAULT_WIDTH.
    	data = FmedxLayout.createFormData(new FormAttachment(lblDateDefaut,0),null,new FormAttachment(0,20), null,FmedxDateText.DEFAULT_WIDTH+10);
    	txtDateDefaut.setLayoutData(data);

        autoInsert = new Button(main, SWT.CHECK); 
        // The checkbox restores its last state from "debutLotAutoInsert", which btnPressed writes
        // back, so the choice carries over between openings.
        autoInsert.setSelection(editor.getStore().getBoolean("debutLotAutoInsert"));
        autoInsert.setText(FmedxDpEditor.AJOUTER_INFORMATIONS_PREMIERE_DP);
        data = FmedxLayout.createFormData(new FormAttachment(txtDateDefaut,10,-1),null,new FormAttachment(0,20),new FormAttachment(100, -10),-1);
        autoInsert.setLayoutData(data);

    	// The InfoGeneralControl is laid out relative to the checkbox with a 10 px offset and a
    	// fixed height of 60 px. The control is created here, so getInfoGen is null until this
    	// method has run.
    	setInfoGen(new InfoGeneralControl(main, SWT.NONE, false));
        data = FmedxLayout.createFormData(new FormAttachment(autoInsert,10,-1),new FormAttachment(100),new FormAttachment(0,20),new FormAttachment(100, -10),-1);
        data.height=60;
        getInfoGen().setLayoutData(data);
        getInfoGen().btnMore.setVisible(false);
        getInfoGen().txtProf.getCText().setText(editor.getStore().getString("noprofdef"));
        getInfoGen().txtGroupe.getCText().setText(editor.getStore().getString("groupedef"));
        getInfoGen().txtEtablissement.getCText().setText(editor.getStore().getString("etabldef"));
 		getInfoGen().txtProf.getCText().addFocusListener(new FocusAdapter(){
 			public void focusLost(FocusEvent event) {
             	// The group field is overwritten only when a professional is resolved and its
             	// billing record has alwaysUseGroup equal to 1. The group number is looked up from
             	// the professional's group id.
             	if (getInfoGen().txtProf.getMdtx() != null && getInfoGen().txtProf.getMdtx().getProfessionnalFacturation().getAlwaysUseGroup().intValue() == 1 )
             	{
 					getInfoGen().txtGroupe.getCText().setText(BaseGroupeDAO.getInstance().get(getInfoGen().txtProf.getMdtx().getProfessionnalFacturation().getNoGroup()).getNumero());
             	}
             }
         });
        return main;
    }

    /**
     * buttonId is ignored, so every button press saves the checkbox, the three fields and the
     * date.
     */
    protected void btnPressed(int buttonId) {
        editor.getStore().setValue("debutLotAutoInsert", autoInsert.getSelection());
        // The caller receives the checkbox state as a Boolean, so it can decide whether to add the
        // information to the first DP.
        setReturnedValue(new Boolean(autoInsert.getSelection()));
        editor.getStore().setValue("noprofdef",getInfoGen().txtProf.getCText().getText());
        editor.getStore().setValue("groupedef",getInfoGen().txtGroupe.getCText().getText());
        editor.getStore().setValue("etabldef",getInfoGen().txtEtablissement.getCText().getText());
        // The date goes into a static field of ca.ralvivio.controls.DateText, a different class
        // from the imported ca.ralvivio.control.FmedxDateText, so it is shared by every user of that
        // class.
        ca.ralvivio.controls.DateText.defaultDate = txtDateDefaut.getBdText();
    }

	public void setInfoGen(InfoGeneralControl infoGen) {
		this.infoGen = infoGen;
	}

	public InfoGeneralControl getInfoGen() {
		return infoGen;
	}
}
