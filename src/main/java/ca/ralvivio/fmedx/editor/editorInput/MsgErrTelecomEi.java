package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.valid.Msg_err_telecom;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.listeners.NumberVerifyListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

/**
 * Read-only editor input for the telecom error message table, shown in FmedxValidEditor. One
 * shared instance is cached in ObjInput.
 */
public class MsgErrTelecomEi extends EditorInput
{
	
	private static final String ERREUR_TELCOMM = Messages.getString("MsgErrTelecomEi.ERREUR_TELCOMM");
	private static final String ERREUR_TELCOMM_TT = Messages.getString("MsgErrTelecomEi.ERREUR_TELCOMM_TT");
	private static final String NO = Messages.getString("MsgErrTelecomEi.NO");
	private static final String NO_TT = Messages.getString("MsgErrTelecomEi.NO_TT");
	private static final String DESCRIPT = Messages.getString("MsgErrTelecomEi.DESCRIPT");
	private static final String ACTION = Messages.getString("MsgErrTelecomEi.ACTION");
	private static final String ACTION_TT = Messages.getString("MsgErrTelecomEi.ACTION_TT");
	private static final String TABLE_TITRE = Messages.getString("MsgErrTelecomEi.TABLE_TITRE");

    private static MsgErrTelecomEi ObjInput=null;
    
    /**
     * Ne pas modifier cet objet
     */
    private Msg_err_telecom hibObj;

	/**
	 * Retourne l'editor imput associé avec ce type de table (Ex.: clients, fournisseurs, ...)
	 */
    public static IEditorInput getInput() {

		// Once built, the cached input is returned as is, without another connection check.
		if (ObjInput!=null) return ObjInput;
		
		// On a failed connection nothing is cached, so the next call tries again.
		if (!getConnexionOk()) return null;		
		
		ObjInput = new MsgErrTelecomEi();
		// setInputData writes to the static ObjInput, not this, so it only works after the
		// assignment above.
		ObjInput.setInputData();	
		return ObjInput;
		
	}
    

    public void setInputData() {
        // The table name is given with a capital M here, unlike the manual-error input.
        ObjInput.setTableName("Msg_err_telecom");

        ObjInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxValidEditor");

        ObjInput.setName(ERREUR_TELCOMM);

        ObjInput.setToolTipText(ERREUR_TELCOMM_TT);

        ObjInput.setReadOnly(true);

        // listSashWeight is an integer array for the weight of the sashform
        // ex. int[] listSashWeight=new int[]{100,370}; for liste:work envi
        // viewers
        ObjInput.setSetWeights(new int[] { 60, 40 });


        // Liste des rapports s'il y lieu
        ObjInput.setJReports(new String[1]);
        // The report array has a single slot, so only index 0 can be filled.
        ObjInput.setJReports(0, "Aucun rapport pour cette liste: nil");

        ObjInput.setTypeEditor(1);

        ObjInput.setLoadAll(true); // Load la liste au complet en debut

        ObjInput.doValid = new DoValid() {
            // run() always returns false, so records of this table are never validated.
            public boolean run() {
                return false; // on ne valide pas cette table
            }

            public String[] getArr() {
                Msg_err_telecom msgErr = (Msg_err_telecom) o;
                // The array holds the GetSetFields toString override, which returns an empty
                // string, then the message number from getMsgt_no.
                return new String[] {
                        getGetSetFields().toString(),
                        msgErr.getMsgt_no() };
            }
        };

    }

	/**
	 * Ne pas modifier si personne ajoute 
	 */

	public List createWidgetList(FmedxEditor fe){
			
		List wl = new ArrayList();
		WidgetObject wo;
                               
		//****************************************************************************************
		// NO MESSAGE
		//****************************************************************************************

		wo=new WidgetObject();  

		wo.setLabel(NO);
		
		wo.setToolTip(NO_TT);

		wo.setWidgetType("Text");

		wo.setControlHeight(18);

		wo.setControlWidth(80);
		
		// The message number is at most 3 characters, restricted to digits by the listener, and
		// stored as a string.
		wo.setCharLimit(3);

		wo.setHibName("msgt_no");

		wo.setHibType("s");

		wo.setVerifyListeners(new VerifyListener[]{NumberVerifyListener.getInstance()});
		
		wo.setGroupe("1line1");
		
		wo.setReadOnly(true);
		
		wo.setFmedxEditor(fe);

		wl.add(wo);

		//****************************************************************************************
		// Description
		//****************************************************************************************

		wo=new WidgetObject();  

		wo.setLabel(DESCRIPT);

		wo.setWidgetType("Text");

		wo.setWidgetStyle(SWT.MULTI|SWT.WRAP);


		// Only the width is set for this multi-line, wrapping field. It is limited to 100
		// characters.
		wo.setControlWidth(380);

		wo.setCharLimit(100);

		wo.setHibName("msgt_desc");

		wo.setHibType("s");
		
		wo.setGroupe("1line1");
		
		wo.setReadOnly(true);
	
		wo.setFmedxEditor(fe);

		wl.add(wo);

		//****************************************************************************************
		// ACTION
		//****************************************************************************************

		wo=new WidgetObject();  

		wo.setLabel(ACTION);
		
		wo.setToolTip(ACTION_TT);

		wo.setWidgetType("Text");

		wo.setControlHeight(18);

		wo.setControlWidth(80);
		
		// The action is a single digit, kept as a string in msgt_act.
		wo.setCharLimit(1);

		wo.setHibName("msgt_act");

		wo.setHibType("s");

		wo.setVerifyListeners(new VerifyListener[]{NumberVerifyListener.getInstance()});
		
		wo.setGroupe("1line2");
		
		wo.setReadOnly(true);
		
		wo.setFmedxEditor(fe);

		wl.add(wo);

		//----------------------------------------------------------------------------------------
		
		setWidgetList(wl);
		
		return wl;

	}	
	
	

	/**
	 * Ne pas modifier si personne ajoute
	 */
	
	public GetSetFields getGetSetFields(FmedxEditor fmedxEditor){
		// Each call replaces hibObj and the GetSetFields instance, so earlier references go stale.
		hibObj=new Msg_err_telecom();
		
        setGetSetFields(new GetSetFields(hibObj){
	   public  void copyRecord(int copyWhat) {
	    }
	    public void addRecord(){
	    }
	    public void setO(){
	        if (getKey()!=null) {
	            Msg_err_telecom o=new Msg_err_telecom();
	            // The key is passed as the raw string, not converted to a number.
	            boolean found=ValidBaseDAO.getInstance().getRecordValid(o, getKey());
	            // When no record matches, the current object stays in place and ShowNoRecord is
	            // not called.
	            if (found){
		            setO(o);
		        	refreshKids();
	            }
	            
	        }else {
	            setO( new Msg_err_telecom() );
	        	// With no key, a blank record is set before showing the no-record state.
	        	ShowNoRecord();
	        }
	    }
	    
	    
	    public String toString(){
	        return "";
	    }
	    public List getList(){
	        return null;
	    }
	    public List getFilteredList(String toFind) {
	    	return null;
	    }
		public void refreshKids() {
		}
	    
	});

        // Je recupere dans GetSetFields(de la classe MsgErrTelecomEi) le IEditorInput (classe mere de MsgErrTelecomEi)
        // qui contient hibObj (mais aussi des informations qu'il ne faut pas utiliser ici)
        getGetSetFields().setEditorInput(this);
        
    	String[] columnHeader={TABLE_TITRE};
        getGetSetFields().setColumnHeaderTitle(columnHeader);        

    	// creation des details du Widget
    	getGetSetFields().setListArr(createWidgetList(fmedxEditor));
    	
        // Initialisation de la table qui contient TOUS les enregistrements
        fmedxEditor.setArrayItems(ValidBaseDAO.getInstance().getArrMsgErrTelecom());
        
    	// Ajout de la table des enregistrements (FmedxEditor) avec les colonnes.
        // est-ce que la liste sera presentee au complet ou par filtre
        if (isLoadAll()) {
            // loadAll is set to true in setInputData, so this branch is used for the cached input.
            getGetSetFields().setActiveTable(getTable());
        	fmedxEditor.addDataTable(getGetSetFields().getActiveTable(),getGetSetFields().getColumnHeaderTitle());
        }else {
            getGetSetFields().setActiveTable(getFilterTable());
        }
        
        return getGetSetFields();
	}    	
	
	
	
	
	/**
	 * Ne pas modifier cet objet si personne n'est ajoute
	 */
	
	public void addDataList(Table table,FmedxEditor fe) throws Exception{

		// getGetSetFields(fe) reassigns hibObj. createData receives that object, not the one
		// created just before the call.
		try{
	        	hibObj=new Msg_err_telecom();
					
		    	// creation des details du Widget
		    	// getListArr() qui contient les details du wiget retourne par createWidgetList() se retrouve dans getGetSetFields()
		    	getGetSetFields(fe);
		 
		        // creation des donnees pour chaque sous-listes actives
		        fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(),getGetSetFields().getListArr(),
		        		hibObj,
		        		getGetSetFields());
		    	    	
				// re-etablir la valeur du DataTable active
		        fe.synchronizeDataArea(0);

	       }catch (Exception e){
	    	   	// The exception is logged with its arguments and rethrown so the failure still
	    	   	// reaches the caller.
	    	   	FmedxPlugin.logError("addDataList(Table table = "+table+", FmedxEditor fe = "+fe+")",e);
	    	    throw e;
	       }


	}


}
