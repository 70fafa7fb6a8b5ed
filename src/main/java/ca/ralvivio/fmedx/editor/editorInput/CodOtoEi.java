/*
 * Sets up a singleton editor input for the cod_oto_p table, where each parent record owns a list
 * of Cod_oto_c children keyed by a single letter. getInput builds the instance once and calls
 * setInputData, which installs a DoValid that saves or updates the parent and then pushes every
 * child in the editor's first kids slot through ValidBaseDAO. getGetSetFields builds the record
 * accessor that loads a parent by key and mirrors its children into kids slot 0 and its viewer.
 * addDataList ties these together: it builds the accessor, creates the data widgets from the
 * widget list and synchronizes the data area.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.valid.Cod_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_p;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.listeners.UcaseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

public class CodOtoEi extends EditorInput {

  private static final String LISTE = Messages.getString("CodOtoEi.LISTE"); //$NON-NLS-1$

	private static final String LISTE2 = Messages.getString("CodOtoEi.LISTE2"); //$NON-NLS-1$

	private static final String DESC = Messages.getString("CodOtoEi.DESC"); //$NON-NLS-1$

	private static final String DESCTT = Messages.getString("CodOtoEi.DESCTT"); //$NON-NLS-1$

	private static final String NOM = Messages.getString("CodOtoEi.NOM"); //$NON-NLS-1$

  private static final String CODE_AUTO_NAME = Messages.getString("CodOtoEi.CODE_AUTO_NAME"); //$NON-NLS-1$

	/**
	 * Shared across every caller of getInput; once set it is returned as is, so setInputData runs
	 * only on first creation.
	 */
	private static CodOtoEi objInput = null;

  private Cod_oto_p hibObj;

	public static IEditorInput getInput() {
		if (objInput != null) return objInput;

		// S'assurer que le connection
		if (!EditorInput.getConnexionOk())
			return null;

		objInput = new CodOtoEi();
		// setInputData writes through the static objInput rather than this, so it must run after
		// objInput is assigned here.
		objInput.setInputData();
		objInput.setLoadAll(true);
		return objInput;
	}

  /**
   * Configures the singleton as a one-to-many editor whose kids storage has exactly one slot: one
   * viewer, one added-kids list and one data array.
   */
  public void setInputData(){
    objInput.setTableName("cod_oto_p"); //$NON-NLS-1$
    objInput.setEditorId("ca.ralvivio.fmedx.editor.CodOtoOne2Many");   //$NON-NLS-1$
    objInput.setToolTipText(LISTE); 
    objInput.setName(CODE_AUTO_NAME);
    objInput.setReadOnly(false);
    objInput.setSetWeights(new int[]  { 20, 80 });
    objInput.setJReports(new String[1]);
    objInput.setJReports(0, LISTE2); 
    objInput.setTypeEditor(1); 
    objInput.setNombreColonne(1);
    // save and update both persist the parent first and then every object in kids slot 0; cancel
    // reloads children from the current record, and addKid and deleteKid accept without doing
    // anything.
    objInput.doValid=new DoValid(){
			@Override public boolean run() { return true; }
			@Override public boolean save(Object data)  {
				// Sauver
				boolean lok = ValidBaseDAO.getInstance().addRecordValid(data);
				// Sauver les records des enfants 
        if (lok) for (int j=0;j<doValid.getKidsDatas().length;j++){
          for(Object element : doValid.getKidsDatas()[0]) {
            Cod_oto_c c = (Cod_oto_c)element;
            ValidBaseDAO.getInstance().update(c);
          }
				}
        // Essayer de positionner dans la liste
        if (lok){
          getGetSetFields().justSetKey(((Cod_oto_p)data).getPkidc());
          getGetSetFields().addToArray();
				}
				return lok;
			}
			@Override public boolean update(Object data) {
				// Sauver
				ValidBaseDAO.getInstance().update(data);
        // Sauver les records des enfants 
        for (int j=0;j<doValid.getKidsDatas().length;j++){
          for(Object element : doValid.getKidsDatas()[0]) {
            Cod_oto_c c = (Cod_oto_c)element;
            ValidBaseDAO.getInstance().update(c);
          }
				}
				return true;
			}
			@Override public boolean cancel(Object data, MyKidsTableViewer mktv) {
				// Retablir la table a l'enregistrement d'origine
				getGetSetFields().refreshKids();
				return true;
			}
			@SuppressWarnings("synthetic-access")
			@Override public boolean delete(Object data) {
				// Sauver
				boolean lok = ValidBaseDAO.getInstance().deleteRecordValid(data);
				// The list entry is removed only when the database delete reports success.
				if (lok) getGetSetFields().removeFromArray();
				return lok;
			}
			@Override public boolean addKid(Object data, MyKidsTableViewer mktv) {
				return true;
			}
			@Override public boolean deleteKid(Object data, MyKidsTableViewer mktv) {
				return true;
			}
			@Override public String[] getArr() {
				// Returns the accessor's description text and the record's pkidc as a two-element
				// row for the list.
				Cod_oto_p d = (Cod_oto_p)o;
				String[] arr=new String[2];
				arr[0]=getGetSetFields().toString();
				arr[1]=d.getPkidc();
				return arr;
			} };
      objInput.doValid.setTableViewers(new MyKidsTableViewer[1]);
      objInput.doValid.setKidsDatas(new Object[1][]);
			objInput.doValid.setAddedKids(new ArrayList[1]);
      objInput.doValid.setAddedKids(0, new ArrayList());
      // 26 slots, one per letter A to Z, so addKidAuto always has room even when the parent has no
      // children yet.
      objInput.doValid.getKidsDatas()[0]=new Object[26];
  }

  public List createWidgetList(final FmedxEditor fe){
    List wl = new ArrayList();
    //-----------------------------------
    WidgetObject wo=new WidgetObject();
    wo.setLabel(DESC);
    wo.setToolTip(DESCTT);
    wo.setWidgetType("Text");
    wo.setCharLimit(30);
    wo.setUniqueInWidget(true);
    wo.setHibName("descrip");
    wo.setHibType("s");
    // Pairs the number 25 with the shared UcaseListener instance for this field.
    wo.setListeners(new Object[][] { { new Integer(25) , UcaseListener.getInstance() }});
    wo.setGroupe("1groupe"); //$NON-NLS-1$
    wo.setReadOnly(true);
    wo.setFirstFocus(true);
    wo.setFmedxEditor(fe);
    wl.add(wo);
    //-----------------------------------
    setWidgetList(wl);
    return wl;
  }

  public GetSetFields getGetSetFields(final FmedxEditor fmedxEditor) {

    // A fresh record becomes the accessor's starting object each time the accessor is rebuilt.
    hibObj = new Cod_oto_p();
		setGetSetFields(new GetSetFields(hibObj){

      @Override
      public void copyRecord(int copyWhat) {
      }

      @Override
			public void addRecord() {
				setO(new Cod_oto_p());
				refresh();
        refreshKids();
			}

			@Override
      public void setO() {
        // With a null key nothing changes; a key that is not found keeps the previous object but
        // still refreshes the children from it.
        if (getKey() != null) {
          Cod_oto_p p = new Cod_oto_p();
          boolean foundIt = ValidBaseDAO.getInstance().getRecordValid(p, getKey());
          if (foundIt) setO(p);
          refreshKids();
        }
      }

      @Override
			public void refreshKids() {
        // Children are copied into kids slot 0 as an array, or the slot is cleared when no record
        // is loaded, and the viewer input follows that slot.
        if (getO() != null) fmedxEditor.getKidsDatas()[0] = ((Cod_oto_p) getO()).getCod_oto_cs().toArray();
				else fmedxEditor.getKidsDatas()[0] = null;
        if (fmedxEditor.getKidsDatas()[0] != null) {
          fmedxEditor.getKidsViewers()[0].setInput(fmedxEditor.getKidsDatas()[0]);
          // Scrolls to the first child only when there is at least one, since getElementAt(0)
          // needs an element.
          if (fmedxEditor.getKidsDatas()[0].length > 0) {
            fmedxEditor.getKidsViewers()[0].reveal(fmedxEditor
              .getKidsViewers()[0].getElementAt(0));
          }
				} else fmedxEditor.getKidsViewers()[0].setInput(null);
			}


      public void addKidAuto(){
        Cod_oto_p parent = (Cod_oto_p) getO();
        // Traiter les enfants deja presents
        List<Cod_oto_c> listKid = parent.getCod_oto_cs();
        // S'assurer qu'ils sont ranges correctement
        Collections.sort(listKid, new Comparator<Cod_oto_c>() {
          @Override
          public int compare(Cod_oto_c o1, Cod_oto_c o2) {
            return o1.getCle().compareTo(o2.getCle());
          }
        });
        String lettres = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; //$NON-NLS-1$
        for (char d:"ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()){ //$NON-NLS-1$
          Cod_oto_c child = new Cod_oto_c();
          child.setCle(String.valueOf(d));
          // Each letter already used as a child key is dropped from lettres; with children A and
          // C, lettres becomes the other 24 letters.
          if (Collections.binarySearch(listKid, child) > -1 ) {
            lettres = StringUtils.remove(lettres, String.valueOf(d));
          }
        }
        // Regenerer la liste
        // Creer tous les elements
        int i=0;
        // i starts at 1, so index i-1 runs from 0, one slot per letter not already used by a
        // child of the parent.
        for (char d:lettres.toCharArray()){
          i++;
          Cod_oto_c child = new Cod_oto_c();
          child.setCle(String.valueOf(d));
          child.setChanged(20);
          // Continuing that example, the 24 new children fill slots 0 to 23 and each is flagged
          // with changed value 20; slots past the last free letter keep whatever they held before.
          fmedxEditor.getKidsDatas()[0][i-1]=child;
        }

      }

			@Override
			public String toString() {
				// Fails with a NullPointerException if there is no current object or it has no
				// description.
				return ((Cod_oto_p)getO()).getDescrip().toString();
			}

			@Override
			public List getList() {
				return null;
			}

			@Override
			public List getFilteredList(String s) {
        return null;
			}
		});

		getGetSetFields().setEditorInput(this);
		String[] columnHeader = { NOM };
		getGetSetFields().setColumnHeaderTitle(columnHeader);
		getGetSetFields().setListArr(createWidgetList(fmedxEditor));
		//--------------------------------------------------------------
    fmedxEditor.setArrayItems(ValidBaseDAO.getInstance().getArrCodOto());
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
      hibObj = new Cod_oto_p();
      // getGetSetFields replaces hibObj again, so createData receives the same object the new
      // accessor was built around.
      getGetSetFields(fe);
      fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(), getGetSetFields().getListArr(), hibObj, getGetSetFields());
      fe.synchronizeDataArea(0);
    }catch (Exception ex) {
      FmedxPlugin.getDefault().logWarning("addDataList(Table table = " + table + ", FmedxEditor fe = " + fe + ")", ex); //$NON-NLS-1$
      throw ex;
    }
  }


}
