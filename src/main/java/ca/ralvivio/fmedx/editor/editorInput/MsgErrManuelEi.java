package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.valid.Msg_err_manuel;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

/**
 * Read-only editor input for the msg_err_manuel table, shown in FmedxValidEditor. One shared
 * instance is cached in ObjInput.
 */
public class MsgErrManuelEi extends EditorInput
{
	
	private static final String ERREUR_MAN = Messages.getString("MsgErrManuelEi.ERREUR_MAN");
	private static final String ERREUR_MAN_TT = Messages.getString("MsgErrManuelEi.ERREUR_MAN_TT");
	private static final String ENTENTE = Messages.getString("MsgErrManuelEi.ENTENTE");
	private static final String OMNI = Messages.getString("MsgErrManuelEi.OMNI");
	private static final String SPEC = Messages.getString("MsgErrManuelEi.SPEC");
	private static final String CODE = Messages.getString("MsgErrManuelEi.CODE");
	private static final String CODE_TT = Messages.getString("MsgErrManuelEi.CODE_TT");
	private static final String DESCRIP = Messages.getString("MsgErrManuelEi.DESCRIP");
	private static final String TABLE_TITRE = Messages.getString("MsgErrManuelEi.TABLE_TITRE");

    private static MsgErrManuelEi ObjInput=null;
    
    /**
     * Ne pas modifier cet objet
     */
    private Msg_err_manuel hibObj;

	/**
	 * Retourne l'editor imput associé avec ce type de table (Ex.: clients, fournisseurs, ...)
	 */
	public static IEditorInput getInput() {

		// Once built, the cached input is returned without checking the connection again, so
		// setInputData runs only once.
		if (ObjInput!=null) return ObjInput;
		
		// Nothing is cached on failure, so a later call retries once the connection is back.
		if (!getConnexionOk()) return null;		
		
		ObjInput = new MsgErrManuelEi();
		// setInputData configures the static ObjInput rather than this, so ObjInput must be
		// assigned first.
		ObjInput.setInputData();	
		return ObjInput;
	}
	
	public void setInputData(){

        ObjInput.setTableName("msg_err_manuel");

        ObjInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxValidEditor");

        ObjInput.setName(ERREUR_MAN);

        ObjInput.setToolTipText(ERREUR_MAN_TT);

        ObjInput.setReadOnly(true);

        // listSashWeight is an integer array for the weight of the sashform
        //  ex. int[] listSashWeight=new int[]{100,370}; for liste:work envi viewers
        ObjInput.setSetWeights(new int[]{60,40});

        // Liste des rapports s'il y lieu
        ObjInput.setJReports(new String[1]);
        // The report array has length 1, so only index 0 may be set here.
        ObjInput.setJReports(0,"Aucun rapport pour cette liste: nil");

        ObjInput.setTypeEditor(1);

        ObjInput.setLoadAll(true);  // Load la liste au complet en debut
        
        // run() always returns false, so no validation is done for this table.
        ObjInput.doValid = new DoValid(){
            public boolean run(){
            		return false;		// on ne valide pas cette table
            }

            public String[] getArr(){
                    Msg_err_manuel msgErr=(Msg_err_manuel)o;
                    // The first element is the GetSetFields toString override, which returns an
                    // empty string. The second is the record's pkid as text.
                    return new String[] {getGetSetFields().toString(),String.valueOf( msgErr.getPkid())};
            }
        };
	}    
	
	/**
	 * Ne pas modifier si personne ajoute 
	 */

	public List createWidgetList(FmedxEditor fe){
			
		// Widgets are added in display order: agreement combo on group 1line1, then code and
		// description sharing group 1line2.
		List wl = new ArrayList();
		WidgetObject wo;
                               
		//****************************************************************************************
		// ENTENTE COMBO
		//****************************************************************************************

		wo = new WidgetObject();

		wo.setLabel(ENTENTE);

		wo.setWidgetType("Combo");

		wo.setControlWidth(220);

		// Only these two choices are offered. The selection is bound to no_enten as a string.
		wo.setComboChoix(new String[]{OMNI,SPEC});

                wo.setHibName("no_enten");

                wo.setHibType("s");
		
		wo.setGroupe("1line1");

		wo.setFmedxEditor(fe);

		wl.add(wo);
		
		//****************************************************************************************
		// CODE ERREUR
		//****************************************************************************************

		wo=new WidgetObject();  

		wo.setLabel(CODE);
		
		wo.setToolTip(CODE_TT);

		wo.setWidgetType("Text");

		wo.setControlHeight(18);

		wo.setControlWidth(80);
		
		// The code allows at most 4 characters: the letter of the claim (A, X or V) and RAMQ's code, as
		// the error files' look-ups build it. It is stored as a string ("s").
		wo.setCharLimit(4);

		wo.setHibName("cod_err");

		wo.setHibType("s");

		wo.setGroupe("1line2");
		
		wo.setReadOnly(true);
		
		wo.setFmedxEditor(fe);

		wl.add(wo);


		//****************************************************************************************
		// DESCRIPTION
		//****************************************************************************************

		wo=new WidgetObject();  

		wo.setLabel(DESCRIP);

		wo.setWidgetType("Text");

		wo.setWidgetStyle(SWT.MULTI|SWT.WRAP);


		wo.setControlHeight(100);

		wo.setControlWidth(380);

		// The description is multi-line and wraps, limited to 500 characters.
		wo.setCharLimit(500);

		wo.setHibName("desc_err");

		wo.setHibType("s");
		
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
		// Each call replaces hibObj and builds a new GetSetFields around it, dropping the previous
		// one.
		hibObj=new Msg_err_manuel();
		
        setGetSetFields(new GetSetFields(hibObj){
	   public  void copyRecord(int copyWhat) {
	    }
	    public void addRecord(){
	    }
	    public void setO(){
	        // The key must parse as a long, or Long.valueOf throws NumberFormatException. The
	        // lookup result is not checked before setO.
	        if (getKey()!=null) {
	            Msg_err_manuel o=new Msg_err_manuel();
	            ValidBaseDAO.getInstance().getRecordValid(o, Long.valueOf(getKey()));
	            setO(o);
	        	refreshKids();
	        	
	        }else {
	            setO( new Msg_err_manuel() );
	        	// With no key, an empty record is set so the widgets have an object to bind to.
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

        // Je recupere dans GetSetFields(de la classe MsgErrManuelEi) le IEditorInput (classe mere de MsgErrManuelEi)
        // qui contient hibObj (mais aussi des informations qu'il ne faut pas utiliser ici)
        getGetSetFields().setEditorInput(this);
        
    	String[] columnHeader={TABLE_TITRE};
        getGetSetFields().setColumnHeaderTitle(columnHeader);        

    	// creation des details du Widget
    	getGetSetFields().setListArr(createWidgetList(fmedxEditor));

        // Initialisation de la table qui contient TOUS les enregistrements
        fmedxEditor.setArrayItems(ValidBaseDAO.getInstance().getArrMsgErrManuel());
        
    	// Ajout de la table des enregistrements (FmedxEditor) avec les colonnes.
        // est-ce que la liste sera presentee au complet ou par filtre
        if (isLoadAll()) {
            // loadAll is set to true in setInputData, so for an input from getInput this branch is
            // the one taken.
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

		// Line 274 is overwritten by getGetSetFields(fe). createData therefore gets the hibObj
		// created there, the same object the new GetSetFields wraps.
		try{
	        	hibObj=new Msg_err_manuel();
					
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
	    	   	// The table and editor are logged for context, then the exception is rethrown so
	    	   	// the caller still sees the failure.
	    	   	FmedxPlugin.logError("addDataList(Table table = "+table+", FmedxEditor fe = "+fe+")",e);
	    	    throw e;
	       }


	}





}
