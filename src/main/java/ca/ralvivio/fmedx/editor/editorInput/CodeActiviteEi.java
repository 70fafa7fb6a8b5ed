/*
 * Provides a read-only singleton editor input for the Cod_activite table, showing a numeric
 * activity code and a description. getInput creates the instance once and configures it with a
 * DoValid whose run returns false and whose getArr builds list rows from codeact. getGetSetFields
 * builds a record accessor that loads by key and has no child records, and addDataList uses it to
 * create the data widgets and synchronize the data area.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.valid.Cod_activite;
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

public class CodeActiviteEi extends EditorInput {

  private static final String CODE_ACTIV = Messages.getString("CodeActiviteEi.CODE_ACTIV"); //$NON-NLS-1$
	private static final String CODE_ACTIV_TT = Messages.getString("CodeActiviteEi.CODE_ACTIV_TT"); //$NON-NLS-1$
  private static final String CODE = Messages.getString("CodeActiviteEi.CODE"); //$NON-NLS-1$
	private static final String CODE_TT = Messages.getString("CodeActiviteEi.CODE_TT"); //$NON-NLS-1$
	private static final String COLUMN = Messages.getString("CodeActiviteEi.COLUMN"); //$NON-NLS-1$

	/**
	 * Shared by all callers; getInput returns it unchanged once created.
	 */
	private static CodeActiviteEi ObjInput = null;

  private Cod_activite hibObj;

  public static IEditorInput getInput() {
    if (ObjInput != null) return ObjInput;

		// S'assurer que le connection
		if (!EditorInput.getConnexionOk()) return null;

		// Sinon, creer et retourner
		ObjInput = new CodeActiviteEi();
		// setInputData writes through the static ObjInput, so it must run after that field is
		// assigned.
		ObjInput.setInputData();

		return ObjInput;
	}

  public void setInputData(){
    ObjInput.setTableName("Cod_activite"); //$NON-NLS-1$
    ObjInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxValidEditor");  //$NON-NLS-1$
    ObjInput.setName(CODE_ACTIV);
    ObjInput.setToolTipText(CODE_ACTIV_TT);
    ObjInput.setReadOnly(true);
    ObjInput.setSetWeights(new int[] { 50, 50 });
    ObjInput.setJReports(new String[1]);
    ObjInput.setJReports(0, "Aucun rapport pour cette liste: nil"); 
    ObjInput.setTypeEditor(1); 
    ObjInput.setLoadAll(true);
    // run returns false here, unlike the editable inputs, and only getArr is overridden.
    ObjInput.doValid=new DoValid(){
			@Override public boolean run() { return false; }
			@Override public String[] getArr() {
				Cod_activite d = (Cod_activite) o;
				String[] arr = new String[2];
				// toString returns an empty string, so the first entry carries no description; the
				// code value fills the second.
				arr[0] = getGetSetFields().toString();
				arr[1] = String.valueOf(d.getCodeact());
				return arr;
			} };
  }

  public List createWidgetList(final FmedxEditor fe){
    List wl = new ArrayList();
    WidgetObject wo=new WidgetObject();
    wo.setLabel(CODE); 
    wo.setToolTip(CODE_TT); 
    wo.setWidgetType("Text"); 
    wo.setControlHeight(18);
    wo.setControlWidth(80);
    // Six characters at most, and NumberVerifyListener checks each edit of the code field.
    wo.setCharLimit(6);
    wo.setHibName("codeact"); 
    wo.setHibType("s"); 
    wo.setVerifyListeners(new VerifyListener[]{NumberVerifyListener.getInstance()});
    wo.setGroupe("1line2"); 
    wo.setReadOnly(true);
    wo.setFmedxEditor(fe);
    wl.add(wo);
    //-----------------------------------
    wo=new WidgetObject();
    wo.setLabel("Description"); 
    wo.setWidgetType("Text");
    // Wraps over several lines inside a 380 by 100 control, holding up to 70 characters.
    wo.setWidgetStyle(SWT.WRAP | SWT.MULTI);
    wo.setControlHeight(100);
    wo.setControlWidth(380);
    wo.setCharLimit(70);
    wo.setHibName("descrip");
    wo.setHibType("s");
    wo.setGroupe("1line3"); 
    wo.setReadOnly(true);
    wo.setUniqueInWidget(true);
    wo.setFmedxEditor(fe);
    wl.add(wo);
    //-----------------------------------
    setWidgetList(wl);
    return wl;
  }

  public GetSetFields getGetSetFields(final FmedxEditor fmedxEditor) {
    hibObj = new Cod_activite();
		// Adding and copying records do nothing, which fits an input that is read-only throughout.
		setGetSetFields(new GetSetFields(hibObj){
      @Override
      public void copyRecord(int copyWhat) {
      }

      @Override
			public void addRecord() {
      }

      @Override
			public void setO() {
				// A key that is not found changes nothing; a null key loads an empty record and
				// calls ShowNoRecord.
				if (getKey() != null) {
					Cod_activite g = new Cod_activite();
					boolean foundIt = ValidBaseDAO.getInstance().getRecordValid(g,getKey());
					if (foundIt) {
						setO(g);
					  refreshKids();
					}
				} else {
					setO(new Cod_activite());
					ShowNoRecord();
				}
			}

			@Override
			public String toString() {
				return ""; //$NON-NLS-1$
			}

			@Override
			public List getList() {
				return null;
			}

			@Override
			public List getFilteredList(String s) {
        return null;
			}

      @Override
			public void refreshKids() {
      }
		});

		getGetSetFields().setEditorInput(this);
		String[] columnHeader = { COLUMN };
		getGetSetFields().setColumnHeaderTitle(columnHeader);
		getGetSetFields().setListArr(createWidgetList(fmedxEditor));
		//--------------------------------------------------------------------
    fmedxEditor.setArrayItems(ValidBaseDAO.getInstance().getArrCodActivite());
		// S'il a tout, charger le tout sinon ajouter le minimum
		if (isLoadAll()) {
			getGetSetFields().setActiveTable(getTable());
			fmedxEditor.addDataTable( getGetSetFields().getActiveTable(), getGetSetFields().getColumnHeaderTitle());
		} else {
			getGetSetFields().setActiveTable(getFilterTable());
		}

    return getGetSetFields();
	}

  @Override
  public void addDataList(Table table, FmedxEditor fe) throws Exception {
    try {
      hibObj = new Cod_activite();
      // This replaces hibObj with the object the accessor was built around, which createData then
      // fills.
      getGetSetFields(fe);
      fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(), getGetSetFields().getListArr(), hibObj, getGetSetFields());
      fe.synchronizeDataArea(0);
    }catch (Exception ex) {
      // Logs the table and editor involved, then rethrows so the failure still reaches the caller.
      FmedxPlugin.getDefault().logWarning("addDataList(Table table = " + table + ", FmedxEditor fe = " + fe + ")", ex); //$NON-NLS-1$
      throw ex;
    }
  }
  
}
