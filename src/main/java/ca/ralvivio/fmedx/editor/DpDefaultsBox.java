/*
 * Builds the body of a dialog that edits three stored defaults: the professional, group and
 * establishment numbers kept under "noprofdef", "groupedef" and "etabldef" in the editor's
 * preference store. createPersonnalArea fills an InfoGeneralControl from those keys. btnPressed
 * writes the current texts back under the same keys. When the professional field loses focus, the
 * group field may be overwritten from the professional's billing setup.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.hibernate.fmedx.base.BaseGroupeDAO;
import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.fmedx.control.dpacte.InfoGeneralControl;
import ca.ralvivio.util.FmedxLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

final class DpDefaultsBox extends MsgBox {
    Button autoInsert; 
    private InfoGeneralControl infoGen;
    FmedxDateText txtDateDefaut;
    final FmedxDpEditor editor;

    DpDefaultsBox(FmedxDpEditor editor,Shell parent, String title, String message, String buttons) {
        super(parent, title, message, buttons);
        this.editor = editor;
    }

    /**
     * Creates a FormLayout composite whose only child is the InfoGeneralControl, fixed at 60 px
     * high. The control is stored through setInfoGen here, so getInfoGen returns null before this
     * runs and btnPressed depends on it having run.
     */
    protected Control createPersonnalArea(Composite parent) {
    	Composite main = new Composite(parent,SWT.NONE);
    	main.setLayout(new FormLayout());

    	setInfoGen(new InfoGeneralControl(main, SWT.NONE, false));
        FormData data = FmedxLayout.createFormData(new FormAttachment(0,10,-1),new FormAttachment(100),new FormAttachment(0,20),new FormAttachment(100, -10),-1);
        data.height=60;
        getInfoGen().setLayoutData(data);
        // The "more" button of the shared control is hidden because this dialog only edits the
        // three number fields.
        getInfoGen().btnMore.setVisible(false);
        getInfoGen().txtProf.getCText().setText(editor.getStore().getString("noprofdef"));
        getInfoGen().txtGroupe.getCText().setText(editor.getStore().getString("groupedef"));
        getInfoGen().txtEtablissement.getCText().setText(editor.getStore().getString("etabldef"));
 		getInfoGen().txtProf.getCText().addFocusListener(new FocusAdapter(){
 			public void focusLost(FocusEvent event) {
             	// The group is replaced only when a professional was resolved (getMdtx non-null)
             	// and its billing record has alwaysUseGroup equal to 1. Otherwise whatever group
             	// the user typed stays. The new group number comes from loading the group record
             	// by the professional's group id.
             	if (getInfoGen().txtProf.getMdtx() != null && getInfoGen().txtProf.getMdtx().getProfessionnalFacturation().getAlwaysUseGroup().intValue() == 1 )
             	{
 					getInfoGen().txtGroupe.getCText().setText(BaseGroupeDAO.getInstance().get(getInfoGen().txtProf.getMdtx().getProfessionnalFacturation().getNoGroup()).getNumero());
             	}
             }
         });
        return main;
    }

    /**
     * buttonId is not examined, so any button press stores all three field texts, including empty
     * ones.
     */
    protected void btnPressed(int buttonId) {
        editor.getStore().setValue("noprofdef",getInfoGen().txtProf.getCText().getText());
        editor.getStore().setValue("groupedef",getInfoGen().txtGroupe.getCText().getText());
        editor.getStore().setValue("etabldef",getInfoGen().txtEtablissement.getCText().getText());
    }

	public void setInfoGen(InfoGeneralControl infoGen) {
		this.infoGen = infoGen;
	}

	public InfoGeneralControl getInfoGen() {
		return infoGen;
	}
}
