package ca.ralvivio.fmedx.listeners.mdTx;

import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.SpecialFacility;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.control.search.SearchText;
import ca.ralvivio.fmedx.editor.FmedxDpEditor;
import ca.ralvivio.fmedx.editor.IWidgetObject;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * This is the VerifyListener form of the fact listener. It uses one shared instance and a static
 * field for the looked-up professional.
 */
public class MdTxFactVerifyListener implements VerifyListener  {
    static MdTxFactVerifyListener instance = new MdTxFactVerifyListener();
    static Professionnal mdTx;
    static String noprof;
    static DepartmentFacturation etabl;
    static SpecialFacility EtablMdSpec;
    
    static List subList;
    static Iterator iter;
    String ttt = null;
    String t = null;

    public final static VerifyListener getInstance() {
        return instance;
    }

    static Pattern patNUMBER = Pattern.compile("[0-9]");

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.VerifyListener#verifyText(org.eclipse.swt.events.VerifyEvent)
	 */
	public void verifyText(VerifyEvent e) {
        // Backspace and delete always pass. Otherwise the inserted text must be exactly one digit.
        // Multi-character pastes and empty replacements are refused, and the method stops.
        if ((e.keyCode == SWT.BS) || (e.keyCode == SWT.DEL)){
            e.doit = true;
        }else{
            if (patNUMBER.matcher(e.text).matches())
                e.doit = true;
            else{
                e.doit = false;
                return;
            }
        }
        
		Text txt = (Text) e.widget;
        String s = txt.getText();
        t = (s.substring(0, e.start) + e.text + s.substring(e.end)).trim();
        // On verifie si le traitant existe
  	    // si oui on va le chercher et on l'assigne a l'editeur
        System.out.println("No prof = " + t);
        // The lookup uses the field text as it will be once this edit is applied. It needs exactly seven characters
        // after trimming, and all zeros is skipped.
        if (t.length() == 7){
        	// numero nul : rien a chercher
        	if (t.equals("0000000")) return;
        	
        	IWidgetObject wo= null;
        	// The owning widget object is on the SearchText parent when there is one, and on the
        	// Text otherwise.
        	if (txt.getParent() instanceof SearchText)
        		wo = (IWidgetObject)txt.getParent().getData() ;
	        	else
        		wo = (IWidgetObject)txt.getData() ;
        	FmedxDpEditor fe = (FmedxDpEditor)wo.getFmedxEditor();
        	// An exception from the lookup, the editor update or the printed name is logged as a
        	// warning and not rethrown.
        	try {
				mdTx = FmedxBaseDAO.getInstance().getMdTx(t);
                fe.setMdTx(mdTx);
                System.out.println(fe.getMdTx().getName());
			} catch (Exception ex) {
				FmedxPlugin.getPlugin().logWarning("verifyText(VerifyEvent e = " + e + ")", ex);
			}
    	}
	}

}
