/*
 * Filters keystrokes in a professional-number field. Once the trimmed text is seven characters and
 * not all zeros, it loads that professional through FmedxBaseDAO and hands it to the editor that
 * owns the field. getInstance returns one shared instance, so the static mdTx and the field t are
 * shared by every field it is registered on, and each event overwrites them.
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

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class MdTxFactListener implements Listener  {
    static MdTxFactListener instance = new MdTxFactListener();
    static Professionnal mdTx;
    static String noprof;
    static DepartmentFacturation etabl;
    static SpecialFacility EtablMdSpec;
    
    static List subList;
    static Iterator iter;
    String ttt = null;
    String t = null;

    public final static Listener getInstance() {
        return instance;
    }

    static Pattern patNUMBER = Pattern.compile("[0-9]");

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event e) {
        // Backspace and Delete always pass. Any other event passes only if its text is exactly one
        // digit, because matches() needs the whole string to fit [0-9]: "5" passes, while "12" or
        // "" is blocked and ends the handler.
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
        t = txt.getText().trim();
        // On verifie si le traitant existe
  	    // si oui on va le chercher et on l'assigne a l'editeur
        System.out.println("No prof = " + t);
        if (t.length() == 7){
        	// numero nul : rien a chercher
        	if (t.equals("0000000")) return;
        	
        	IWidgetObject wo= null;
        	// The editor is reached through the data of the SearchText parent when the field sits
        	// inside one, otherwise through the field's own data; either must hold an
        	// IWidgetObject.
        	if (txt.getParent() instanceof SearchText)
        		wo = (IWidgetObject)txt.getParent().getData() ;
	        	else
        		wo = (IWidgetObject)txt.getData() ;
        	FmedxDpEditor fe = (FmedxDpEditor)wo.getFmedxEditor();
        	try {
				mdTx = FmedxBaseDAO.getInstance().getMdTx(t);
                fe.setMdTx(mdTx);
			} catch (Exception ex) {
				FmedxPlugin.getPlugin().logWarning("handleEvent(Event e = " + e + ")", ex);
			}
    	}
	}

}
