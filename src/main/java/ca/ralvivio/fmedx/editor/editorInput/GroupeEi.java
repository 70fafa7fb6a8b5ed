/*
 * Supplies the editable editor input for Groupe records in a form-layout editor that always loads
 * the whole table. getInput creates and configures one shared instance, getGetSetFields builds the
 * record adapter and widget list, and addDataList hands both to the editor's data area. The
 * validator requires a five-character numero and removes group references through
 * BaseProfessionnalFacturationDAO before deleting. After a successful insert it records the new
 * pkidc key, adds the row to the list and passes the numero back to the calling editor. The number
 * field accepts digits only, up to five, so a valid numero is exactly five digits.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalFacturationDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Groupe;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.listeners.NumberVerifyListener;
import ca.ralvivio.fmedx.listeners.UcaseListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

public class GroupeEi extends EditorInput {

    private static final String GROUP = Messages.getString ("GroupeEi.GROUP");
    private static final String GROUP_TT = Messages.getString ("GroupeEi.GROUP_TT");
    private static final String RAPPORT = Messages.getString ("GroupeEi.RAPPORT");
    /**
     * Message text and dialog title used by the validator's warning when the numero check fails.
     */
    static final String ERREUR_NO = Messages.getString ("GroupeEi.ERREUR_NO");
    static final String ERREUR_TITRE = Messages.getString ("GroupeEi.ERREUR_TITRE");
    //	Masque groups
    private static final String NOM = Messages.getString ("GroupeEi.NOM");
    private static final String NOM_TT = Messages.getString ("GroupeEi.NOM_TT");
    private static final String NO = Messages.getString ("GroupeEi.NO");
    private static final String NO_TT = Messages.getString ("GroupeEi.NO_TT"); //$NON-NLS-1$

    /**
     * Shared instance. setInputData configures the object through this field, so the field is
     * assigned first.
     */
    private static GroupeEi ObjInput = null;
    private Groupe hibObj;

    /**
     * Returns the cached instance, or null without caching when the connection check fails.
     * Load-all is forced on after setInputData, so this input always loads the full table.
     */
    public static IEditorInput getInput() {

        if (ObjInput != null) {
            return ObjInput;
        }
        if (!EditorInput.getConnexionOk()) {
            return null;
        }
        ObjInput = new GroupeEi();
        ObjInput.setInputData();
        ObjInput.setLoadAll (true);
        return ObjInput;
    }

    public void setInputData() {
        ObjInput.setTableName ("groupe");
        ObjInput.setEditorId ("ca.ralvivio.fmedx.editor.FmedxFormLayoutEditor");
        ObjInput.setToolTipText (GROUP_TT);
        ObjInput.setName (GROUP);
        ObjInput.setReadOnly (false);
        ObjInput.setSetWeights (new int[] {30, 70});
        ObjInput.setJReports (new String[1]);
        // The single report entry is the report message followed by listeGroupe.
        ObjInput.setJReports (0, RAPPORT + "listeGroupe");
        ObjInput.setTypeEditor (0);
        ObjInput.setNombreColonne (1);

        ObjInput.doValid = new DoValid() {
                @Override
                public boolean run() {
                    String msg = "";
                    boolean lok = true;
                    Groupe d = (Groupe) getO();
                    // Trims before counting, so "1234 " becomes "1234", has length 4 and fails,
                    // while "01234" passes. On failure the warning shows the collected message and
                    // false is returned.
                    if (d.getNumero().trim().length() != 5) {
                        lok = false;
                        msg = msg + ERREUR_NO;
                    }
                    if (lok) {
                        return lok;
                    }
                    Dialog.warningAlert (ERREUR_TITRE, msg);
                    return lok;
                }

                //supprime les references au groupe avant de l'effacer
                @Override
                public boolean delete (Object o) {

                    // References are removed first; super.delete then removes the group itself.
                    BaseProfessionnalFacturationDAO.getInstance().deleteGroupRef ((Groupe) o);

                    return super.delete (o);
                }

                //enregistre le groupe dans la DB puis l'ajoute a la liste
                @Override
                public boolean save (Object o) {

                    // The key is set, the row is added to the list and the numero is passed back
                    // only when the insert succeeds. A failed insert leaves the list as it was and
                    // returns false.
                    boolean lok =  FmedxBaseDAO.getInstance().addRecord (o);
                    if (lok) {
                        GroupeEi.this.getGetSetFields().justSetKey (((Groupe) o).getPkidc());
                        GroupeEi.this.getGetSetFields().addToArray();
                        returnToCallingEditor ( ( (Groupe) o).getNumero());
                    }
                    return lok;
                }

                @Override
                public String[] getArr() {
                    Groupe d = (Groupe) o;
                    String[] arrGroupe = new String[2];
                    arrGroupe[0] = GroupeEi.this.getGetSetFields().toString();
                    // Slot 1 holds the string key pkidc, taken as is with no conversion.
                    arrGroupe[1] = d.getPkidc();
                    return arrGroupe;
                }
            };
    }

    public List createWidgetList (FmedxEditor fe) {
        List wl = new ArrayList();

        WidgetObject wo = new WidgetObject();

        wo.setLabel (NOM);
        wo.setToolTip (NOM_TT);
        wo.setWidgetType ("Text");
        wo.setControlHeight (18);
        wo.setControlWidth (360);
        // Name limited to 25 characters and passed through UcaseListener, registered with the
        // value 25.
        wo.setCharLimit (25);
        wo.setUniqueInWidget (true);
        wo.setHibName ("descrip");
        wo.setHibType ("s");
        wo.setListeners (new Object[][]{
                {new Integer (25), UcaseListener.getInstance()}
        });
        wo.setGroupe ("1groupe");
        wo.setReadOnly (false);
        wo.setFirstFocus (true);
        wo.setFmedxEditor (fe);
        wl.add (wo);

        wo = new WidgetObject();

        wo.setLabel (NO);
        wo.setToolTip (NO_TT);
        wo.setWidgetType ("Text");
        wo.setControlHeight (18);
        wo.setControlWidth (85);
        // At most five characters here, and run rejects any other trimmed length, so five are
        // required.
        wo.setCharLimit (5);
        wo.setHibName ("numero");
        wo.setHibType ("s");
        wo.setVerifyListeners (new VerifyListener[] {NumberVerifyListener.getInstance()});
        wo.setGroupe ("1NumGroupe");
        wo.setReadOnly (false);
        wo.setFmedxEditor (fe);
        wl.add (wo);

        setWidgetList (wl);
        return wl;
    }

    public GetSetFields getGetSetFields (FmedxEditor fmedxEditor) {
        hibObj = new Groupe();
        setGetSetFields (new GetSetFields (hibObj) {

                @Override
                public void copyRecord (int copyWhat) {
                    // Replaces the record with a copy made by Groupe.copyAll for copyWhat and
                    // passes the copy to the validator's setNoValue. It then refreshes the fields
                    // and the editor.
                    setO (Groupe.copyAll ( (Groupe) getO(), copyWhat));
                    GroupeEi.this.doValid.setNoValue (getO());
                    refreshData();
                    fmedxEditor.refresh();
                }

                @Override
                public void addRecord() {
                    // A new record starts blank except for the agence taken from the plugin.
                    setO (new Groupe());
                    ( (Groupe) getO()).setAgence (FmedxPlugin.getAgence());
                    refresh();
                }

                @Override
                public void setO() {
                    if (getKey() != null) {
                        Groupe g = new Groupe();
                        // Looks the record up by matching the string key against the pkidc column.
                        g = (Groupe) FmedxBaseDAO.getInstance().getRecord (g, getKey(), "pkidc");
                        setO (g);
                    } else {
                        setO (new Groupe());
                        ShowNoRecord();
                    }
                }

                @Override
                public String toString() {
                    // List text pairs numero and descrip with widths 5 and 25, the same as their
                    // input limits.
                    return FmedxBaseDAO.getInstance().getDataToStringForList (
                                                                              ( (Groupe) getO()).getNumero(),
                                                                              ( (Groupe) getO()).getDescrip(), 5, 25);
                }

                @Override
                public List getList() {
                    return null;
                }

                @Override
                public List getFilteredList (String o) {
                    return null;
                }

            });
        getGetSetFields().setEditorInput (this);
        String[] columnHeader = {NOM};
        getGetSetFields().setColumnHeaderTitle (columnHeader);

        getGetSetFields().setListArr (createWidgetList (fmedxEditor));

        // List items are loaded before the table choice below. Since getInput forces load-all, the
        // full table is the branch taken for instances it creates.
        fmedxEditor.setArrayItems (FmedxBaseDAO.getInstance().getArrGroupe());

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
            // getGetSetFields replaces hibObj again, so createData receives the record wrapped by
            // the new adapter.
            hibObj = new Groupe();
            getGetSetFields (fe);
            fe.getDataEditor().createData (fe.getDataEditor().getCompInstance(),
                                           getGetSetFields().getListArr(),
                                           hibObj,
                                           getGetSetFields());
            fe.synchronizeDataArea (0);
        } catch (Exception ex) {
            // Logged as an error rather than a warning, then rethrown.
            FmedxPlugin.logError (new StringBuilder ("addDataList(")
                                  .append ("Table table = ").append (table)
                                  .append (", FmedxEditor fe = ").append (fe)
                                  .append (")").toString(), ex);
            throw ex;
        }
    }
}
