/*
 * Editor input for the signer list (the "signataires" table), kept as one cached instance that is
 * created only after getConnexionOk succeeds. getInput builds it, and setInputData fills in the
 * table name, editor id and report, plus a DoValid that requires a space in the name. When the
 * editor asks for data, addDataList calls getGetSetFields, which wraps a fresh Signataires record
 * in a GetSetFields and builds the single name widget and the list table. createData then draws
 * the form from that widget list and record.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.fmedx.Signataires;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.listeners.UcaseVerifyListener;
import ca.ralvivio.util.Vfp;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

public class SignatairesEi extends EditorInput {

  final static String ATTENTION = Messages.getString("SignatairesEi.ATTENTION");
  final static String VOUS_DEVEZ_ENTRER_UN_NOM_DE_SIGNATAIRE_SEPARANT_PAR_UN_ESPACE_LE_NOM_ET_LE_PRENOM = Messages
      .getString("SignatairesEi.VOUS_DEVEZ_ENTRER_UN_NOM_DE_SIGNATAIRE_SEPARANT_PAR_UN_ESPACE_LE_NOM_ET_LE_PRENOM"); //$NON-NLS-1$
  final static String OK = Messages.getString("SignatairesEi.OK");
  private final static String SIGN = Messages.getString("SignatairesEi.SIGN");
  private final static String SIGN_TT = Messages.getString("SignatairesEi.SIGN_TT");
  private final static String RAPPORTR = Messages.getString("SignatairesEi.RAPPORTR");
  private final static String NOM = Messages.getString("SignatairesEi.NOM");
  private final static String NOM_TT = Messages.getString("SignatairesEi.NOM_TT");
  private final static String TABLE_TITRE = Messages.getString("SignatairesEi.TABLE_TITRE");

  /**
   * Shared across calls to getInput; once set it is returned as is, so setInputData runs only on
   * the first successful creation.
   */
  private static SignatairesEi ObjInput = null;
  private Signataires hibObj;

  /**
   * Returns the cached input if there is one; when getConnexionOk fails it returns null and caches
   * nothing, so a later call tries again.
   */
  public static IEditorInput getInput() {
    if ( ObjInput != null ) {
      return ObjInput;
    }
    if ( !getConnexionOk() ) {
      return null;
    }
    ObjInput = new SignatairesEi();
    ObjInput.setInputData();
    return ObjInput;
  }

  /**
   * Configures the static ObjInput rather than this, so it must run after ObjInput is assigned, as
   * getInput does. Load-all is turned on here, which makes getGetSetFields take the full-table
   * branch.
   */
  public void setInputData() {
    ObjInput.setTableName("signataires"); //$NON-NLS-1$
    ObjInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxFormLayoutEditor"); //$NON-NLS-1$
    ObjInput.setToolTipText(SIGN_TT);
    ObjInput.setName(SIGN);
    ObjInput.setReadOnly(false);
    ObjInput.setSetWeights(new int[] { 30, 70 });
    ObjInput.setJReports(new String[1]);
    ObjInput.setJReports(0, RAPPORTR + "listeSignataires");
    ObjInput.setTypeEditor(0);
    ObjInput.setNombreColonne(1);
    ObjInput.setLoadAll(true);
    ObjInput.doValid = new DoValid() {

      @Override
      public boolean run() {
        // Starts false, so a null current record fails validation silently, without a message.
        boolean valid = false;
        if ( getO() != null ) {
          // A name passes only if it holds at least one space: "ROY ANNE" is accepted, while "ROY"
          // opens the warning box with a single OK button and returns false.
          if ( ( (Signataires)getO() ).getNom().indexOf(" ") > -1 ) {
            valid = true;
          } else {
            MsgBox msgBx = new MsgBox(LibPlugin.getDefault().getShell(), ATTENTION, VOUS_DEVEZ_ENTRER_UN_NOM_DE_SIGNATAIRE_SEPARANT_PAR_UN_ESPACE_LE_NOM_ET_LE_PRENOM, "");
            msgBx.setButtonLabels(new String[] { OK });
            msgBx.open();
          }
        }
        return valid;
      }

      @Override
      public String[] getArr() {
        Signataires d = (Signataires)o;
        // Slot 0 holds the display text from GetSetFields.toString, which is the name passed
        // through Vfp.padR with width 45; slot 1 holds the record's pkidc key.
        String[] arr = new String[2];
        // mandatory
        arr[0] = getGetSetFields().toString();
        arr[1] = d.getPkidc();
        return arr;
      }

    };
  }

  //	Customs widget over here
  public List createWidgetList(FmedxEditor fe) {
    List wl = new ArrayList();
    WidgetObject wo = new WidgetObject();
    wo.setLabel(NOM);
    wo.setToolTip(NOM_TT);
    wo.setWidgetType("Text");
    wo.setControlHeight(18);
    wo.setControlWidth(360);
    // Entry is capped at 25 characters, with the shared UcaseVerifyListener instance checking each
    // edit.
    wo.setCharLimit(25);
    wo.setUniqueInWidget(true);
    wo.setHibName("nom");
    wo.setHibType("s");
    wo.setVerifyListeners(new VerifyListener[] { UcaseVerifyListener.getInstance() });
    wo.setGroupe("1sign");
    wo.setReadOnly(false);
    wo.setFirstFocus(true);
    wo.setFmedxEditor(fe);
    wl.add(wo);
    //		End customs widgets

    setWidgetList(wl);
    return wl;
  }

  public GetSetFields getGetSetFields(final FmedxEditor fmedxEditor) {
    // A new record is created on every call, so the hibObj that addDataList hands to createData is
    // the one wrapped just below.
    hibObj = new Signataires();
    setGetSetFields(new GetSetFields(hibObj) {

      @Override
      public void copyRecord(int copyWhat) {
        // After the copy, setNoValue is applied to the new current record before the data and the
        // editor are redrawn.
        setO(Signataires.copyAll(getO(), copyWhat));
        doValid.setNoValue(getO());
        refreshData();
        fmedxEditor.refresh();
      }

      @Override
      public void addRecord() {
        setO(new Signataires());
        ( (Signataires)getO() ).setAgence(FmedxPlugin.getAgence());
        refresh();
      }

      @Override
      public void setO() {
        if ( getKey() != null ) {
          Signataires s = new Signataires();
          // Loads the record whose pkidc column matches the selected key and makes it current.
          s = (Signataires)FmedxBaseDAO.getInstance().getRecord(s, getKey(), "pkidc"); //$NON-NLS-1$
          setO(s);
        } else {
          setO(new Signataires());
          // With no key, the form gets an empty record and ShowNoRecord is called.
          ShowNoRecord();
        }
      }

      @Override
      public String toString() {
        return Vfp.padR(((Signataires)getO()).getNom(), 45);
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
    // creation des tables
    String[] columnHeader = { TABLE_TITRE };
    getGetSetFields().setColumnHeaderTitle(columnHeader);
    getGetSetFields().setListArr(createWidgetList(fmedxEditor));
    // List rows come from getArrSignataires and are set on the editor before the table is
    // attached.
    fmedxEditor.setArrayItems(FmedxBaseDAO.getInstance().getArrSignataires());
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
      hibObj = new Signataires();
      // Must run before createData: it replaces hibObj and rebuilds the widget list that
      // createData reads.
      getGetSetFields(fe);
      fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(), getGetSetFields().getListArr(), hibObj, getGetSetFields());
      fe.synchronizeDataArea(0); // data
    } catch ( Exception ex ) {
      // The failure is logged with both arguments and then rethrown, so the caller still sees it.
      FmedxPlugin.logError("addDataList(Table table = " + table + ", FmedxEditor fe = " + fe + ")", ex);
      throw ex;
    }
  }

}
