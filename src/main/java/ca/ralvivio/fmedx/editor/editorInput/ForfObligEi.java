/*
 * Supplies the read-only editor input for Forf_oblig records. It has three parts: a lazily created
 * shared instance set up for the validation editor, a list of widget descriptors that binds each
 * record property to a control, and a GetSetFields adapter that loads one record by numeric key.
 * Control runs getInput, then setInputData, and later addDataList. addDataList rebuilds the
 * adapter through getGetSetFields and hands its widget list and blank record to the editor's data
 * area. The adapter's add and copy methods are empty and the validator's run always answers false.
 * Whether the whole table is loaded at once comes from the allforfoblig preference.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.valid.Forf_oblig;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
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

public class ForfObligEi extends EditorInput {

    private static final String FORFAIT = Messages.getString ("ForfObligEi.FORFAIT");
    private static final String FORFAIT_TT = Messages.getString ("ForfObligEi.FORFAIT_TT");
    private static final String DESCRIPTION = Messages.getString ("ForfObligEi.DESCRIPTION");
    private static final String CODE = Messages.getString ("ForfObligEi.CODE");
    private static final String CODE_TT = Messages.getString ("ForfObligEi.CODE_TT");
    private static final String GROUP = Messages.getString ("ForfObligEi.GROUP");
    private static final String GROUP_TT = Messages.getString ("ForfObligEi.GROUP_TT");
    private static final String MOD = Messages.getString ("ForfObligEi.MOD");
    private static final String MOD_TT = Messages.getString ("ForfObligEi.MOD_TT");
    private static final String MOD_FORF = Messages.getString ("ForfObligEi.MOD_FORF");
    private static final String MOD_FORF_TT = Messages.getString ("ForfObligEi.MOD_FORF_TT");
    private static final String DEBUT = Messages.getString ("ForfObligEi.DEBUT");
    private static final String DEBUT_TT = Messages.getString ("ForfObligEi.DEBUT_TT");
    private static final String FIN = Messages.getString ("ForfObligEi.FIN");
    private static final String FIN_TT = Messages.getString ("ForfObligEi.FIN_TT");
    //	Table titre
    private static final String TABLE_TITRE = Messages.getString ("ForfObligEi.TABLE_TITRE");

    private static final String PERIIODE = Messages.getString ("ForfObligEi.PERIIODE");

    private static final String JRS_SEM = Messages.getString ("ForfObligEi.JRS_SEM"); //$NON-NLS-1$
    private static final String FS_FERIE = Messages.getString ("ForfObligEi.FS_FERIE"); //$NON-NLS-1$
    private static final String NO_RESTRICT = Messages.getString ("ForfObligEi.NO_RESTRICT"); //$NON-NLS-1$

    /**
     * Shared instance, cached on the first successful getInput call. setInputData configures the
     * object through this field, so the field must be assigned before setInputData runs.
     */
    private static ForfObligEi ObjInput = null;
    /**
     * Record handed to the current GetSetFields adapter; every call to getGetSetFields replaces it
     * with a new blank Forf_oblig.
     */
    private Forf_oblig hibObj;

    /**
     * Returns the cached instance when one exists. When the connection check fails it returns null
     * and caches nothing, so a later call tries again.
     */
    public static IEditorInput getInput() {
        if (ObjInput != null) {
            return ObjInput;
        }
        if (!EditorInput.getConnexionOk()) {
            return null;
        }
        ObjInput = new ForfObligEi();
        ObjInput.setInputData();
        return ObjInput;
    }

    /**
     * Sets the table name, editor id, label and tooltip, pane weights 60/40, a one-entry report
     * array, editor type 1, and the load-all flag read from the library plugin's preference store.
     */
    public void setInputData() {
        ObjInput.setTableName ("Forf_oblig");
        ObjInput.setEditorId ("ca.ralvivio.fmedx.editor.FmedxValidEditor");
        ObjInput.setName (FORFAIT);
        ObjInput.setToolTipText (FORFAIT_TT);
        ObjInput.setReadOnly (true);
        ObjInput.setSetWeights (new int[] {60, 40});
        // The array is allocated with one slot first so that entry 0 can be filled on the next
        // line.
        ObjInput.setJReports (new String[1]);
        ObjInput.setJReports (0, "Aucun rapport pour cette liste: nil");
        ObjInput.setTypeEditor (1);
        ObjInput.setLoadAll (LibPlugin.getDefault().getPreferenceStore().getBoolean ("allforfoblig"));

        // Validator: run always answers false. getArr returns the adapter's list text in slot 0
        // and the record's pkid as a string in slot 1, so a pkid of 42 gives "42".
        ObjInput.doValid = new DoValid() {
                @Override
                public boolean run() {
                    return false;
                }

                @Override
                public String[] getArr() {
                    Forf_oblig d = (Forf_oblig) o;
                    String[] arr = new String[2];
                    arr[0] = ForfObligEi.this.getGetSetFields().toString();
                    arr[1] = String.valueOf (d.getPkid());
                    return arr;
                }
            };
    }

    /**
     * Builds one WidgetObject per shown field. hibName names the record property and hibType gives
     * its type code, "s" or "i". Widgets that share a groupe value, such as code and group on
     * 1line1, are placed under the same key. The list is stored with setWidgetList and also
     * returned.
     */
    public List createWidgetList (FmedxEditor fe) {
        List wl = new ArrayList();

        WidgetObject wo = new WidgetObject();

        wo.setLabel ("");
        wo.setToolTip ("");
        wo.setWidgetType ("Label");
        wo.setHibName ("nofield");
        wo.setHibType ("s");
        wo.setGroupe ("1entete");
        wo.setReadOnly (true);
        wo.setFirstFocus (true);
        wo.setUniqueInWidget (true);
        wo.setFmedxEditor (fe);

        wo = new WidgetObject();
        wo.setLabel (DESCRIPTION);
        wo.setToolTip ("");
        wo.setWidgetType ("Text");
        // Multi-line, wrapping text for a description of up to 90 characters.
        wo.setWidgetStyle (SWT.MULTI | SWT.WRAP);
        wo.setControlWidth (400);
        wo.setCharLimit (90);
        wo.setHibName ("descript");
        wo.setHibType ("s");
        wo.setGroupe ("1groupe");
        wo.setReadOnly (true);
        wo.setFirstFocus (false);
        wo.setUniqueInWidget (true);
        wo.setFmedxEditor (fe);
        wl.add (wo);

        wo = new WidgetObject();
        wo.setLabel (CODE);
        wo.setToolTip (CODE_TT);
        wo.setWidgetType ("Text");
        wo.setControlHeight (18);
        wo.setControlWidth (80);
        wo.setCharLimit (5);
        wo.setHibName ("cod_acte");
        wo.setHibType ("s");
        // Code accepts only what the shared NumberVerifyListener lets through, at most five
        // characters.
        wo.setVerifyListeners (new VerifyListener[] {NumberVerifyListener.getInstance()});
        wo.setGroupe ("1line1");
        wo.setReadOnly (true);
        wo.setFmedxEditor (fe);
        wl.add (wo);

        wo = new WidgetObject();
        wo.setLabel (GROUP);
        wo.setToolTip (GROUP_TT);
        wo.setWidgetType ("Text");
        wo.setControlHeight (18);
        wo.setControlWidth (80);
        wo.setCharLimit (1);
        wo.setHibName ("groupe");
        wo.setHibType ("s");
        wo.setVerifyListeners (new VerifyListener[] {NumberVerifyListener.getInstance()});
        wo.setGroupe ("1line1");
        wo.setReadOnly (true);
        wo.setFmedxEditor (fe);
        wl.add (wo);

        wo = new WidgetObject();
        wo.setLabel (MOD);
        wo.setToolTip (MOD_TT);
        wo.setWidgetType ("Text");
        wo.setControlHeight (18);
        wo.setControlWidth (80);
        wo.setCharLimit (3);
        wo.setHibName ("modif");
        wo.setHibType ("s");
        wo.setVerifyListeners (new VerifyListener[] {NumberVerifyListener.getInstance()});
        wo.setGroupe ("1line2");
        wo.setReadOnly (true);
        wo.setFmedxEditor (fe);
        wl.add (wo);

        wo = new WidgetObject();
        wo.setLabel (MOD_FORF);
        wo.setToolTip (MOD_FORF_TT);
        wo.setWidgetType ("Text");
        wo.setControlHeight (18);
        wo.setControlWidth (80);
        wo.setCharLimit (3);
        wo.setHibName ("mod_forf");
        wo.setHibType ("s");
        wo.setVerifyListeners (new VerifyListener[] {NumberVerifyListener.getInstance()});
        wo.setGroupe ("1line2");
        wo.setReadOnly (true);
        wo.setFmedxEditor (fe);
        wl.add (wo);

        wo = new WidgetObject();
        wo.setLabel (DEBUT);
        wo.setToolTip (DEBUT_TT);
        wo.setWidgetType ("Text");
        wo.setControlHeight (18);
        wo.setControlWidth (80);
        wo.setCharLimit (2);
        wo.setHibName ("hre_deb");
        // Start and end hours are integer-typed ("i") and limited to two characters each.
        wo.setHibType ("i");
        wo.setVerifyListeners (new VerifyListener[] {NumberVerifyListener.getInstance()});
        wo.setGroupe ("1line3");
        wo.setReadOnly (true);
        wo.setFmedxEditor (fe);
        wl.add (wo);

        wo = new WidgetObject();
        wo.setLabel (FIN);
        wo.setToolTip (FIN_TT);
        wo.setWidgetType ("Text");
        wo.setControlHeight (18);
        wo.setControlWidth (80);
        wo.setCharLimit (2);
        wo.setHibName ("hre_fin");
        wo.setHibType ("i");
        wo.setVerifyListeners (new VerifyListener[] {NumberVerifyListener.getInstance()});
        wo.setGroupe ("1line3");
        wo.setReadOnly (true);
        wo.setFmedxEditor (fe);
        wl.add (wo);

        // The combo offers three labels for the integer property fs_ferie. Unlike the text fields,
        // no read-only flag is set on it here.
        wo = new WidgetObject();
        wo.setLabel (PERIIODE);
        wo.setWidgetType ("Combo");
        wo.setControlWidth (140);
        wo.setComboChoix (new String[] {JRS_SEM, FS_FERIE, NO_RESTRICT});
        wo.setHibName ("fs_ferie");
        wo.setHibType ("i");
        wo.setGroupe ("1liine4");
        wo.setUniqueInWidget (true);
        wo.setFmedxEditor (fe);
        wl.add (wo);

        setWidgetList (wl);
        return wl;
    }

    /**
     * Creates a blank record and an adapter around it, then wires the adapter to this input and
     * sets its single column header. It attaches the widget list and gives the editor its list
     * items from ValidBaseDAO before the active table is chosen.
     */
    public GetSetFields getGetSetFields (FmedxEditor fmedxEditor) {
        hibObj = new Forf_oblig();
        setGetSetFields (new GetSetFields (hibObj) {

                @Override
                public void copyRecord (int copyWhat) {
                }

                @Override
                public void addRecord() {
                }

                @Override
                public void setO() {
                    // With a key, the record is filled through ValidBaseDAO; the key goes through
                    // Long.valueOf, so a non-numeric key throws NumberFormatException. Without a
                    // key, an empty record is set and the no-record state is shown.
                    if (getKey() != null) {
                        Forf_oblig g = new Forf_oblig();
                        ValidBaseDAO.getInstance().getRecordValid (g, Long.valueOf (getKey()));
                        setO (g);
                        refreshKids();
                    } else {
                        setO (new Forf_oblig());
                        ShowNoRecord();
                    }
                }

                @Override
                public String toString() {
                    return "";
                }

                @Override
                public List getList() {
                    return null;
                }

                @Override
                public List getFilteredList (String o) {
                    return null;
                }

                @Override
                public void refreshKids() {
                }

            });

        getGetSetFields().setEditorInput (this);
        String[] columnHeader = {TABLE_TITRE};
        getGetSetFields().setColumnHeaderTitle (columnHeader);

        getGetSetFields().setListArr (createWidgetList (fmedxEditor));
        fmedxEditor.setArrayItems (ValidBaseDAO.getInstance().getArrForf_oblig());

        // With load-all, the full table becomes active and is added to the editor with its header.
        // Otherwise only the filter table is set and nothing is added here.
        if (isLoadAll()) {
            getGetSetFields().setActiveTable (getTable());
            fmedxEditor.addDataTable (getGetSetFields().getActiveTable(), getGetSetFields().getColumnHeaderTitle());
        } else {
            getGetSetFields().setActiveTable (getFilterTable());
        }

        return getGetSetFields();
    }

    @Override
    public void addDataList (Table table, FmedxEditor fe) throws Exception {
        try {
            // getGetSetFields on the next line replaces hibObj again, so createData receives the
            // record that the new adapter wraps.
            hibObj = new Forf_oblig();
            getGetSetFields (fe);
            fe.getDataEditor().createData (
                                           fe.getDataEditor().getCompInstance(),
                                           getGetSetFields().getListArr(),
                                           hibObj,
                                           getGetSetFields());

            // Runs only after createData has built the data area from the widget list.
            fe.synchronizeDataArea (0);

        } catch (Exception ex) {
            // A failure is logged as a warning naming the table and editor, then rethrown to the
            // caller.
            FmedxPlugin.getDefault().logWarning (new StringBuilder ("addDataList(")
                                  .append ("Table table = ").append (table)
                                  .append (", FmedxEditor fe = ").append (fe)
                                  .append (")").toString(), ex);
            throw ex;
        }
    }
}
