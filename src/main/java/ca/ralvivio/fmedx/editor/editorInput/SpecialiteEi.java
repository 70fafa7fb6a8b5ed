/*
 * Editor input for the specialty reference list, whose records are read and written through
 * ValidBaseDAO rather than the fmedx DAO. getInput builds a new instance on each call once
 * getConnexionOk succeeds. setInputData configures that instance with a DoValid that accepts every
 * record and sends save, update and delete to ValidBaseDAO. getGetSetFields wraps a fresh
 * Specialite in a GetSetFields and builds the input widgets and the list table. addDataList then
 * hands that widget list and record to createData to draw the form.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.valid.Specialite;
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

public class SpecialiteEi extends EditorInput {
  private final static String SPECIALITE = Messages.getString("SpecialiteEi.SPECIALITE");
  private final static String SPEC = Messages.getString("SpecialiteEi.SPEC");
  private final static String SPEC_TT = Messages.getString("SpecialiteEi.SPEC_TT");
  private final static String CODE = Messages.getString("SpecialiteEi.CODE");
  private final static String CODE_TT = Messages.getString("SpecialiteEi.CODE_TT");
  private final static String DESCRIPT = Messages.getString("SpecialiteEi.DESCRIPT");
  private final static String MOD_SH = Messages.getString("SpecialiteEi.MOD_SH");
  private final static String MOD_SH_TT = Messages.getString("SpecialiteEi.MOD_SH_TT");
  private final static String MOD_AUTRE = Messages.getString("SpecialiteEi.MOD_AUTRE");
  private final static String MOD_AUTRE_TT = Messages.getString("SpecialiteEi.MOD_AUTRE_TT");
  private final static String MONTANT = Messages.getString("SpecialiteEi.MONTANT");
  private final static String MONTANT_TT = Messages.getString("SpecialiteEi.MONTANT_TT");
  private final static String CODE_QP = Messages.getString("SpecialiteEi.CODE_QP");
  private final static String CODE_QP_TT = Messages.getString("SpecialiteEi.CODE_QP_TT");
  private final static String TABLE_TITRE = Messages.getString("SpecialiteEi.TABLE_TITRE");

  /**
   * Assigned anew on each getInput call; setInputData configures whatever instance this field
   * holds at that moment.
   */
  private static SpecialiteEi ObjInput = null;
  private Specialite hibObj;

  /**
   * Unlike the cached inputs, a connected call always returns a new SpecialiteEi and replaces the
   * previous one in ObjInput; a failed getConnexionOk returns null and leaves ObjInput as it was.
   */
  public static IEditorInput getInput() {
    if ( !getConnexionOk() ) {
      return null;
    }
    ObjInput = new SpecialiteEi();
    ObjInput.setInputData();
    return ObjInput;
  }

  public void setInputData() {
    // The table name comes from the message bundle rather than from a literal.
    ObjInput.setTableName(SPECIALITE);
    ObjInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxFormLayoutEditor"); //$NON-NLS-1$
    ObjInput.setToolTipText(SPEC_TT);
    ObjInput.setName(SPEC);
    ObjInput.setReadOnly(false);
    ObjInput.setSetWeights(new int[] { 60, 40 });
    ObjInput.setJReports(new String[1]);
    // The report array still gets one entry, a text that names no report.
    ObjInput.setJReports(0, "Aucun rapport pour cette liste: nil");
    ObjInput.setTypeEditor(0);
    ObjInput.setNombreColonne(1);
    ObjInput.setLoadAll(true);
    ObjInput.doValid = new DoValid() {

      @Override
      public boolean run() {
        // No field checks are made before saving, so every record is accepted.
        return true;
      }

      @Override
      public boolean save(Object o) {
        // Saving, updating and deleting each return the boolean result of the matching
        // ValidBaseDAO call on the given object.
        return ValidBaseDAO.getInstance().addRecordValid(o);
      }

      @Override
      public boolean update(Object o) {
        return ValidBaseDAO.getInstance().updateRecordValid(o);
      }

      @Override
      public boolean delete(Object o) {
        return ValidBaseDAO.getInstance().deleteRecordValid(o);
      }


      @Override
      public String[] getArr() {
        Specialite d = (Specialite)o;
        // Slot 0 is the list text from GetSetFields.toString, which delegates to
        // Specialite.toString; slot 1 is the cod_spec code.
        String[] arr = new String[2];
        // mandatory
        arr[0] = getGetSetFields().toString();
        arr[1] = d.getCod_spec();
        return arr;
      }

    };
  }

  //	Customs widget over here
  public List createWidgetList(FmedxEditor fe) {
    List wl = new ArrayList();
    WidgetObject wo = new WidgetObject();
    wo.setLabel("");
    wo.setToolTip("");
    wo.setWidgetType("Label");
    wo.setHibName("nofield");
    wo.setHibType("s");
    wo.setGroupe("1entete");
    wo.setReadOnly(true);
    wo.setFirstFocus(true);
    wo.setUniqueInWidget(true);
    wo.setFmedxEditor(fe);

    //		Follow at good pleasure.
    //		-------
    wo = new WidgetObject();
    wo.setLabel(CODE);
    wo.setToolTip(CODE_TT);
    wo.setWidgetType("Text");
    wo.setControlHeight(18);
    wo.setControlWidth(70);
    // A two-character code filtered by the shared NumberVerifyListener instance.
    wo.setCharLimit(2);
    wo.setHibName("cod_spec");
    wo.setHibType("s");
    wo.setVerifyListeners(new VerifyListener[] { NumberVerifyListener.getInstance() });
    wo.setGroupe("1line1");
    wo.setReadOnly(false);
    wo.setFmedxEditor(fe);
    wl.add(wo);

    wo = new WidgetObject();
    wo.setLabel(DESCRIPT);
    wo.setToolTip("");
    wo.setWidgetType("Text");
    // Multi-line wrapping text of up to 45 characters, placed in the same 1line1 group as the
    // code.
    wo.setWidgetStyle(SWT.MULTI | SWT.WRAP);
    wo.setControlWidth(300);
    wo.setCharLimit(45);
    wo.setHibName("descrip");
    wo.setHibType("s");
    wo.setGroupe("1line1");
    wo.setReadOnly(false);
    wo.setUniqueInWidget(false);
    wo.setFmedxEditor(fe);
    wl.add(wo);

    wo = new WidgetObject();
    wo.setLabel(MOD_SH);
    wo.setToolTip(MOD_SH_TT);
    wo.setWidgetType("Text");
    wo.setControlHeight(18);
    wo.setControlWidth(80);
    // Both modfins and modfinsa take three characters through the number listener and share the
    // 1line2 group.
    wo.setCharLimit(3);
    wo.setHibName("modfins");
    wo.setHibType("s");
    wo.setVerifyListeners(new VerifyListener[] { NumberVerifyListener.getInstance() });
    wo.setGroupe("1line2");
    wo.setReadOnly(false);
    wo.setFmedxEditor(fe);
    wl.add(wo);

    wo = new WidgetObject();
    wo.setLabel(MOD_AUTRE);
    wo.setToolTip(MOD_AUTRE_TT);
    wo.setWidgetType("Text");
    wo.setControlHeight(18);
    wo.setControlWidth(80);
    wo.setCharLimit(3);
    wo.setHibName("modfinsa");
    wo.setHibType("s");
    wo.setVerifyListeners(new VerifyListener[] { NumberVerifyListener.getInstance() });
    wo.setGroupe("1line2");
    wo.setReadOnly(false);
    wo.setFmedxEditor(fe);
    wl.add(wo);

    wo = new WidgetObject();
    wo.setLabel(MONTANT);
    wo.setToolTip(MONTANT_TT);
    wo.setWidgetType("Text");
    wo.setCharLimit(10);
    // Typed "d" with two decimals within a 10-character limit, and with no verify listener
    // attached.
    wo.setNombreDec(2);
    wo.setHibName("mont_base");
    wo.setHibType("d");
    wo.setGroupe("1line3");
    wo.setReadOnly(false);
    wo.setFmedxEditor(fe);
    wl.add(wo);

    wo = new WidgetObject();
    wo.setLabel(CODE_QP);
    wo.setToolTip(CODE_QP_TT);
    wo.setWidgetType("Text");
    wo.setControlHeight(18);
    wo.setControlWidth(100);
    // A five-character field checked by the number listener, sharing the 1line3 group with the
    // amount.
    wo.setCharLimit(5);
    wo.setHibName("code_qp");
    wo.setHibType("s");
    wo.setVerifyListeners(new VerifyListener[] { NumberVerifyListener.getInstance() });
    wo.setGroupe("1line3");
    wo.setReadOnly(false);
    wo.setFmedxEditor(fe);
    wl.add(wo);
    //		-------

    setWidgetList(wl);
    return wl;
  }

  public GetSetFields getGetSetFields(final FmedxEditor fmedxEditor) {
    // A new record is created on each call, so addDataList passes this same object to createData.
    hibObj = new Specialite();
    setGetSetFields(new GetSetFields(hibObj) {

      // Copy requests leave the current record unchanged.
      @Override
      public void copyRecord(int copyWhat) {
      }

      @Override
      public void addRecord() {
        // Unlike the signer input, a new specialty gets no agency before the refresh.
        setO(new Specialite());
        refresh();
      }

      @Override
      public void setO() {

        if ( getKey() != null ) {
          Specialite g = new Specialite();

          // getRecordValid fills g in place and reports whether the key was found. When it is not
          // found, the previous current record stays and no message is shown.
          boolean found = ValidBaseDAO.getInstance().getRecordValid(g, getKey());
          if ( found ) {
            setO(g);
          }
        } else {
          setO(new Specialite());
          // With no key, an empty record is shown and ShowNoRecord is called.
          ShowNoRecord();
        }
      }

      @Override
      public String toString() {
        return ( (Specialite)getO() ).toString();
      }

      @Override
      public List getList() {
        return null;
      }

      @Override
      public List getFilteredList(String s) {
        return null;
      }

			// No dependent data is refreshed.
			@Override
			public void refreshKids() {
			}

    });

    getGetSetFields().setEditorInput(this);
    // creation des tables
    String[] columnHeader = { TABLE_TITRE };
    getGetSetFields().setColumnHeaderTitle(columnHeader);
    getGetSetFields().setListArr(createWidgetList(fmedxEditor));
    // List rows come from getArrSpecialite and are set on the editor before the table is attached.
    fmedxEditor.setArrayItems(ValidBaseDAO.getInstance().getArrSpecialite());
    // setInputData turns load-all on, so this branch attaches the full table and passes it to
    // addDataTable with the single column header.
    if ( isLoadAll() ) {
      getGetSetFields().setActiveTable(getTable());
      fmedxEditor.addDataTable(getGetSetFields().getActiveTable(), getGetSetFields().getColumnHeaderTitle());
    } else {
      getGetSetFields().setActiveTable(getFilterTable());
    }

    return getGetSetFields();
  }

  @Override
  public void addDataList(Table table, FmedxEditor fe) throws Exception {
    try {
      hibObj = new Specialite();
      // Must come before createData, which reads the widget list and the hibObj that this call
      // replaces.
      getGetSetFields(fe);
      fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(), getGetSetFields().getListArr(), hibObj, getGetSetFields());
      fe.synchronizeDataArea(0); // data
    } catch ( Exception ex ) {
      // The failure is logged with both arguments and then rethrown.
      FmedxPlugin.logError("addDataList(Table table = " + table + ", FmedxEditor fe = " + fe + ")", ex);
      throw ex;
    }
  }

}
