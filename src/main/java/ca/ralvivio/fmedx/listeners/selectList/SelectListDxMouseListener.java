/*
 * Supplies the shared mouse listener for the diagnostic selection list. Its SelectListData is
 * built once from FmedxBaseDAO.getArrDiagnostic, with s[1] as key and s[0] as description, and
 * reused until its array is null. Picking a key reloads the DiagnosticCIM9 by its code column and
 * stores that code. Adding a record requests a DiagnosticEi editor with this listener's search
 * text before the base addRecord runs.
 */
package ca.ralvivio.fmedx.listeners.selectList;

import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.actions.OpenEditorDoIt;
import ca.ralvivio.fmedx.editor.editorInput.DiagnosticEi;
import ca.ralvivio.util.SelectListData;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.events.MouseListener;

public class SelectListDxMouseListener extends SelectListMouseListener {
    private  final static String WINDOW_TITLE = Messages.getString("SelectListDxMouseListener.LISTE_DES_DIAGNOSTICS"); //$NON-NLS-1$

	private static SelectListMouseListener thisMouseListener = null;
    
    public SelectListData getSelectListData() {
        windowTitle = WINDOW_TITLE;
        if ((selectListData == null) || (selectListData.getDataArray() == null)) {
            
            // The preference store is read once per build, so a change to the alldx preference
            // takes effect only when the data is rebuilt.
            IPreferenceStore store = FmedxPlugin.getDefault().getPreferenceStore();
        	selectListData = new SelectListData (){
                public String getKeyToShow(String[] s) {
                    String text = null;
                    if (s != null) {
                        text = s[1];
                    }
                    return text;
                }
                public String getDescr(String[] s) {
                    String text = null;
                    text = s[0];
                    return text;
                }
                public String getKey(String[] s) {
                    String text = null;
                    if (s != null) {
                        text = s[1];
                    }
                    return text;
                }
                public void setKey(String s) {
                    if (s!= null) {
                    	DiagnosticCIM9 m = new DiagnosticCIM9();
                    	// getRecord looks the diagnostic up by the code column; a null result
                    	// leaves the key value as it was.
                    	m = (DiagnosticCIM9)FmedxBaseDAO.getInstance().getRecord(m, s, "code");
                        if (m != null) {
                        	
                            setKeyValue(m.getCode());
                        }
                    }
                }
                public void addRecord() {
                  	new OpenEditorDoIt(DiagnosticEi.class, SelectListDxMouseListener.this.getSearchTextForSelectItem());
                  	super.addRecord();
                }
        	};
        	selectListData.setWindowsTitle(windowTitle);
        	selectListData.setFdHeight(400);
        	// The dialog is 700 wide, versus 300 for the other selection lists.
        	selectListData.setFdWidth(700);
        	selectListData.setFilterString(""); 
            
            // Whether everything loads at once follows the boolean alldx preference, which JFace
            // reports as false when no value is stored.
            selectListData.setLoadAll(store.getBoolean("alldx"));
            selectListData.setCanAddRecord(false);
        	
        	selectListData.setDataArray(FmedxBaseDAO.getInstance().getArrDiagnostic());
        }
        return selectListData;
    }

    public void setSelectListData(SelectListData selectListData) {
        this.selectListData = selectListData;
    }
    
    public static MouseListener getInstance() {
        return getTheListener();
    }
    
    public static MouseListener getListener() {
        return getTheListener();
    }
    
    /**
     * Lazily creates the one instance held in this class's static field; both getInstance and
     * getListener return it.
     */
    public static MouseListener getTheListener() {
		if (thisMouseListener == null)
			thisMouseListener = new SelectListDxMouseListener();
		return thisMouseListener;
	}
}
