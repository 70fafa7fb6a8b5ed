/*
 * On focus loss, reads the trimmed text of a professional-number field. For seven characters other
 * than "0000000", it looks up the professional through FmedxBaseDAO and sets it on the
 * FmedxDpEditor reached from the field or its SearchText parent. getInstance returns one shared
 * listener unless setInstance replaced it, so the static mdTx and the field t hold the last value
 * seen across all fields.
 */
package ca.ralvivio.fmedx.listeners.mdTx;

import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.SpecialFacility;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.control.search.SearchText;
import ca.ralvivio.fmedx.editor.FmedxDpEditor;
import ca.ralvivio.fmedx.editor.IWidgetObject;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

public class MdTxFocusListener implements FocusListener  {
    static FocusListener instance = new MdTxFocusListener();
    static Professionnal mdTx;
    static DepartmentFacturation etabl;
    static SpecialFacility EtablMdSpec;
    
    String ttt = null;
    String t = null;

    /* (non-Javadoc)
	 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		Text txt = (Text) e.widget;
        t = txt.getText().trim();
        // On verifie si le traitant existe
  	    // si oui on va le chercher et on l'assigne a l'editeur
        System.out.println("No prof = " + t);
        if (t.length() == 7){
        	// numero nul : rien a chercher
        	  if (t.equals("0000000")) return;
        	
        	IWidgetObject wo= null;
        	if (txt.getParent() instanceof SearchText)
        		wo = (IWidgetObject)txt.getParent().getData() ;
	        	else
        		wo = (IWidgetObject)txt.getData() ;
        	FmedxDpEditor fe = (FmedxDpEditor)wo.getFmedxEditor();
        	// Any exception, from the lookup or from reading back the name, is logged as a warning
        	// instead of reaching SWT.
        	try {
				mdTx = FmedxBaseDAO.getInstance().getMdTx(t);
                fe.setMdTx(mdTx);
                System.out.println(fe.getMdTx().getName());
			} catch (Exception ex) {
				FmedxPlugin.getPlugin().logWarning("focusLost(FocusEvent e = " + e + ")", ex);
			}
    	}

	}

    public static final FocusListener getInstance() {
		return instance;
	}

	/**
	 * Replaces what getInstance returns from then on; fields that already registered the old
	 * listener keep it.
	 */
	public static final void setInstance(FocusListener instance) {
		MdTxFocusListener.instance = instance;
	}

}
