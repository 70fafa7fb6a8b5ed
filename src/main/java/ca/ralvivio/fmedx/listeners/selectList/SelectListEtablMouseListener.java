/*
 * Supplies the shared mouse listener for the facility selection list, built once from
 * FmedxBaseDAO.getArrEtabl and reused until its array is null. In each row, s[0] is split on ':'
 * by LibPlugin.word, with its first field shown as the key and its second as the description,
 * while s[1] is the key itself. Rows with a blank s[1] yield null from all three getters. Picking
 * a key looks up the DepartmentFacturation by code, and adding a record opens the facility editor
 * on a new HealthCareFacility.
 */
package ca.ralvivio.fmedx.listeners.selectList;

import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.HealthCareFacility;
import ca.ralvivio.dossier.hibernate.base.BaseDepartmentFacturationDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.SelectListData;

import org.eclipse.swt.events.MouseListener;
import org.eclipse.ui.PartInitException;

public class SelectListEtablMouseListener extends SelectListMouseListener {
    /**
     * Name given to each new HealthCareFacility created through addRecord; like the title, it
     * comes from Messages.
     */
    final static String NOUVEL_ETABLISSEMENT = Messages.getString("SelectListEtablMouseListener.NOUVEL_ETABLISSEMENT");
	private final static String WINDOW_TITLE = Messages.getString("SelectListEtablMouseListener.LISTE_DES_ETABLISSEMENTS");

	private static SelectListMouseListener thisMouseListener = null;
    
    public SelectListData getSelectListData() {
        windowTitle = WINDOW_TITLE;
        if ((selectListData == null) || (selectListData.getDataArray() == null)) {
            
            FmedxPlugin.getDefault().getPreferenceStore();
        	selectListData = new SelectListData (){
                public String getKeyToShow(String[] s) {
                    String text = null;
                    if ((s != null) && (s.length > 0)&&(s[1].trim().length() > 0)) {
                        text = LibPlugin.word(s[0], 1, ":"); //$NON-NLS-1$
                    }
                    return text;
                }
                public String getDescr(String[] s) {
                    String text = null;
                    if ((s != null) && (s.length > 0) && (s[1].trim().length() > 0)) {
                        text = LibPlugin.word(s[0], 2, ":"); //$NON-NLS-1$
                    }
                    return text;
                }
                public String getKey(String[] s) {
                    String text = null;
                    if ((s != null) && (s.length > 0)&&(s[1].trim().length() > 0)) {
                        text = s[1];
                    }
                    return text;
                }
                public void setKey(String s) {
                    // Blank or null keys are ignored and the current key value stays; a code that
                    // findByCode does not find is ignored the same way.
                    if ((s!= null)&&(s.trim().length() > 0)) {
                        DepartmentFacturation etabl = BaseDepartmentFacturationDAO.getInstance().findByCode(s);
                        if (etabl != null) {
                        	
                            // The key value holds the record's id converted to text, not the code
                            // that was passed in.
                            setKeyValue(etabl.getId().toString());
                        }
                    }
                }
                public void addRecord() {
                	HealthCareFacility newHealthCareFacility = new HealthCareFacility();
                	newHealthCareFacility.setName(NOUVEL_ETABLISSEMENT);
                	try {
						// The new facility is only created in memory and handed to the editor with
						// this editor id; a PartInitException is logged, and the base addRecord
						// still runs.
						ControlsPlugin.getDefault().openEditor(newHealthCareFacility , "ca.ralvivio.dossier.facility.ui.FacilityEditor");
					} catch (PartInitException e) {
						FmedxPlugin.logError("error", e);
					}
                  	super.addRecord();
                }
        	};
        	selectListData.setWindowsTitle(windowTitle);
        	selectListData.setFdHeight(400);
        	selectListData.setFdWidth(300);
        	selectListData.setFilterString(""); 
            
            selectListData.setLoadAll(true);
            // Adding is enabled and loading everything is forced on, independent of preferences.
            selectListData.setCanAddRecord(true);
        	
        	selectListData.setDataArray(FmedxBaseDAO.getInstance().getArrEtabl());
                	                 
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
     * Lazily creates the single instance in this class's own static field; getInstance and
     * getListener both delegate here.
     */
    public static MouseListener getTheListener() {
		if (thisMouseListener == null)
			thisMouseListener = new SelectListEtablMouseListener();
		return thisMouseListener;
	}
}
