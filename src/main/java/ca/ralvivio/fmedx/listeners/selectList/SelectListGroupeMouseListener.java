/*
 * Supplies the shared mouse listener for the administrative-group selection list. Its
 * SelectListData is built once from FmedxBaseDAO.getArrGroupe and reused until its array is null.
 * Each row's s[0] is split on ':' by LibPlugin.word into a shown key and a description, while s[1]
 * is the key. Picking a key fetches the Groupe by number and stores its pkidc, and adding a record
 * opens a GroupeEi editor with this listener's search text.
 */
package ca.ralvivio.fmedx.listeners.selectList;

import ca.ralvivio.dossier.hibernate.fmedx.Groupe;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.actions.OpenEditorDoIt;
import ca.ralvivio.fmedx.editor.editorInput.GroupeEi;
import ca.ralvivio.util.SelectListData;

import org.eclipse.swt.events.MouseListener;

public class SelectListGroupeMouseListener extends SelectListMouseListener {
    private final static String WINDOW_TITLE = Messages.getString("SelectListGroupeMouseListener.LISTE_DES_GROUPES_ADMINISTRATIFS"); //$NON-NLS-1$

	private static SelectListMouseListener thisMouseListener = null;
    
    public SelectListData getSelectListData() {
        windowTitle = WINDOW_TITLE;
        // Rebuilding happens only when no data exists or its array is null, so a caller's
        // setSelectListData survives while it carries an array; the title is reassigned on every
        // call.
        if ((selectListData == null) || (selectListData.getDataArray() == null)) {
            
        	selectListData = new SelectListData (){
                public String getKeyToShow(String[] s) {
                    String text = null;
                    if (s != null) {
                        text = LibPlugin.word(s[0], 1, ":"); //$NON-NLS-1$
                    }
                    return text;
                }
                public String getDescr(String[] s) {
                    String text = null;
                    if (s != null) {
                        text = LibPlugin.word(s[0], 2, ":"); //$NON-NLS-1$
                    }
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
                	// The key goes straight to getGroupeByNumber; a null result leaves the key
                	// value as it was.
                	Groupe groupe = FmedxBaseDAO.getInstance().getGroupeByNumber(s);
                        if (groupe != null) {
                        	
                            // The stored value is the group's pkidc, not the number that was
                            // looked up.
                            setKeyValue(groupe.getPkidc());
                        }
                }
                public void addRecord() {
                  	new OpenEditorDoIt(GroupeEi.class, SelectListGroupeMouseListener.this.getSearchTextForSelectItem());
                  	super.addRecord();
                }
        	};
        	selectListData.setWindowsTitle(windowTitle);
        	selectListData.setFdHeight(400);
        	selectListData.setFdWidth(300);
        	selectListData.setFilterString(""); 
            
            selectListData.setLoadAll(true);
            selectListData.setCanAddRecord(true);
        	
        	selectListData.setDataArray(FmedxBaseDAO.getInstance().getArrGroupe());
                	                 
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
     * Lazily creates the single instance in this class's own static field, separate from the other
     * select-list listeners; getInstance and getListener delegate here.
     */
    public static MouseListener getTheListener() {
		if (thisMouseListener == null)
			thisMouseListener = new SelectListGroupeMouseListener();
		return thisMouseListener;
	}
}
