/*
 * Supplies the shared mouse listener for the automatic-code selection list, whose SelectListData
 * is built once from ValidBaseDAO.getArrCodOto and then reused. Each row shows s[1] as its key and
 * s[0] as its description. Choosing a key looks up the Cod_oto_p record and stores its pkidc
 * through setKeyValue.
 */
package ca.ralvivio.fmedx.listeners.selectList;

import ca.ralvivio.dossier.hibernate.valid.Cod_oto_p;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.SelectListData;
import ca.ralvivio.util.Vfp;

import org.eclipse.swt.events.MouseListener;

public class SelectListCodeAutoMouseListener extends SelectListMouseListener {
    private final static String WINDOW_TITLE = Messages.getString("SelectListCodeAutoMouseListener.LISTE_DES_CODES_AUTOMATIQUES"); //$NON-NLS-1$

	private static SelectListMouseListener thisMouseListener = null;

    public SelectListData getSelectListData() {
        windowTitle = WINDOW_TITLE;
        // The data is rebuilt only when none exists or its array is null, so a list set through
        // setSelectListData is kept as long as it carries an array.
        if ((selectListData == null) || (selectListData.getDataArray() == null)) {
            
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
                        Cod_oto_p m = new Cod_oto_p();
                        // The key is padded through Vfp.padR to width 36 with spaces before the
                        // Cod_oto_p lookup; when nothing is found the key value is left unchanged.
                        boolean found = ValidBaseDAO.getInstance().getRecordValid(m, Vfp.padR(s, 36, " ")); //$NON-NLS-1$
                        if (found) {
                        	
                            setKeyValue(m.getPkidc());
                        }
                    }
                }
        	};
        	selectListData.setWindowsTitle(windowTitle);
        	selectListData.setFdHeight(400);
        	selectListData.setFdWidth(300);
        	selectListData.setFilterString(""); 
            selectListData.setShowDescrip(true);
            
            // The load-all flag is set unconditionally, unlike the diagnostic list, which reads it
            // from preferences.
            selectListData.setLoadAll(true);
        	
        	selectListData.setDataArray(ValidBaseDAO.getInstance().getArrCodOto());
        	                 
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
     * Lazily creates the single instance in this class's own static field, so each subclass keeps
     * a separate listener; getInstance and getListener only delegate here.
     */
    public static MouseListener getTheListener() {
		if (thisMouseListener == null)
			thisMouseListener = new SelectListCodeAutoMouseListener();
		return thisMouseListener;
	}
}
