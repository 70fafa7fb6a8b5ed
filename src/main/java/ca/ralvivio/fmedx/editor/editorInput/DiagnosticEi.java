/*
 * Supplies the editor input for the diagnostic code list and drives how its records are edited.
 * getInput lazily builds one shared instance, and setInputData configures it with a table name,
 * editor id, weights and a validation hook. addDataList calls getGetSetFields, which wraps a
 * DiagnosticCIM9 record, loads records by code through FmedxBaseDAO, builds the four-field widget
 * list and picks the full table or the filter table. It then has the data editor create controls
 * from that widget list. getDataFromInternet opens a search window and, on the first button,
 * filters the list and selects the chosen code.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.serviceweb.InternetDiagnosticWindow;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;

public class DiagnosticEi extends EditorInput
{
    private static final String ATTENTION = Messages.getString("DiagnosticEi.ATTENTION"); //$NON-NLS-1$
    private static final String VOUS_DEVEZ_SPECIFIER_UN_CODE_QUI_NEXISTE_PAS_DEJA = Messages.getString("DiagnosticEi.VOUS_DEVEZ_SPECIFIER_UN_CODE_QUI_NEXISTE_PAS_DEJA"); //$NON-NLS-1$
    private static final String OK = Messages.getString("DiagnosticEi.OK"); //$NON-NLS-1$
    private static final String DESCRIPTION = Messages.getString("DiagnosticEi.DESCRIPTION"); //$NON-NLS-1$
    private static final String DIAG = Messages.getString("DiagnosticEi.DIAG"); //$NON-NLS-1$
    private static final String CODE = Messages.getString("DiagnosticEi.CODE"); //$NON-NLS-1$
    private static final String CODETT = Messages.getString("DiagnosticEi.CODETT"); //$NON-NLS-1$
    private static final String CAS = Messages.getString("DiagnosticEi.CAS"); //$NON-NLS-1$
    private static final String CAS2 = Messages.getString("DiagnosticEi.CAS2"); //$NON-NLS-1$
    private static final String CAS2TT = Messages.getString("DiagnosticEi.CAS2TT"); //$NON-NLS-1$

    /**
     * Shared instance handed out by getInput; it stays null until a call finds the connection
     * check passing.
     */
    private static DiagnosticEi objInput = null;
    private static final String DIAG_TT = Messages.getString("DiagnosticEi.DIAG_TT"); //$NON-NLS-1$
    private DiagnosticCIM9 hibObj;

    public DiagnosticEi()
    {
        super();
    }

    /**
     * Returns the cached instance if it exists; otherwise returns null when getConnexionOk()
     * fails, so each later call retries the check until one succeeds.
     */
    public static IEditorInput getInput()
    {
        if (objInput != null)
            return objInput;
        if (!getConnexionOk())
            return null;

        objInput = new DiagnosticEi();
        // objInput is assigned before setInputData runs because setInputData writes through
        // objInput, not through this.
        objInput.setCanGetFromInternet(true);
        objInput.setInputData();
        return objInput;
    }

    public void setInputData()
    {
        objInput.setTableName(DIAG);
        objInput.setEditorId("ca.ralvivio.fmedx.editor.DiagnosticEditor"); //$NON-NLS-1$
        objInput.setName(DIAG);
        objInput.setToolTipText(DIAG_TT);
        objInput.setReadOnly(false);
        objInput.setCanGetFromInternet(true);
        objInput.setSetWeights(new int[] { 60, 40 });
        // The report array is allocated with one slot before slot 0 is filled on the next line.
        objInput.setJReports(new String[1]);
        objInput.setJReports(0, "Aucun rapport pour cette liste: nil"); //$NON-NLS-1$
        objInput.setTypeEditor(1);
        // The load-all flag comes from the library plugin's "alldx" boolean preference;
        // getGetSetFields later uses it to choose the full table or the filter table.
        objInput.setLoadAll(LibPlugin.getDefault().getPreferenceStore().getBoolean("alldx")); //$NON-NLS-1$
        objInput.doValid = new DoValid()
        {
            @Override
            public boolean run()
            {
                // Any form status other than 2 passes validation.
                boolean lok = true;
                // status 2 is refused here
                if (DiagnosticEi.this.getFormStatus() == 2)
                {
                    return false;
                }
                return lok;
            }

            @Override
            public String[] getArr()
            {
                // Casts the o field to DiagnosticCIM9 and returns the record's text from the
                // current GetSetFields followed by its code.
                DiagnosticCIM9 d = (DiagnosticCIM9) o;
                String[] arr = new String[2];
                arr[0] = DiagnosticEi.this.getGetSetFields().toString();
                arr[1] = d.getCode();
                return arr;
            }

        };

    }

    /**
     * Builds four widget descriptors in display order, each bound by hibName to a DiagnosticCIM9
     * property, with hibType "s" for text and "i" for integer. It stores the list through
     * setWidgetList and also returns it.
     */
    @SuppressWarnings("unchecked")
    public
    List createWidgetList(FmedxEditor fe)
    {
        List wl = new ArrayList();
        WidgetObject wo = new WidgetObject();

        // DIAG: CIM9
        wo.setLabel(CODE);
        wo.setToolTip(CODETT);
        wo.setWidgetType("Text"); //$NON-NLS-1$
        wo.setControlHeight(18);
        wo.setControlWidth(80);
        // The code is limited to 4 characters and is the key field, matching the "code" column
        // that setO searches.
        wo.setCharLimit(4);
        wo.setHibName("code"); //$NON-NLS-1$
        wo.setHibType("s"); //$NON-NLS-1$
        wo.setGroupe("1line1"); //$NON-NLS-1$
        wo.setReadOnly(false);
        wo.setKeyField(true);
        wo.setFmedxEditor(fe);
        wl.add(wo);

        // DIAG : desc
        wo = new WidgetObject();
        wo.setLabel(DESCRIPTION);
        wo.setWidgetType("Text"); //$NON-NLS-1$
        // Multi-line wrapping text box for the description, capped at 95 characters.
        wo.setWidgetStyle(SWT.MULTI | SWT.WRAP);
        wo.setControlHeight(80);
        wo.setControlWidth(380);
        wo.setCharLimit(95);
        wo.setHibName("descFr"); //$NON-NLS-1$
        wo.setHibType("s"); //$NON-NLS-1$
        wo.setGroupe("1line1"); //$NON-NLS-1$
        wo.setReadOnly(false);
        wo.setFmedxEditor(fe);
        wl.add(wo);

        wo = new WidgetObject();
        wo.setLabel(CAS);
        wo.setWidgetType("Check"); //$NON-NLS-1$
        wo.setControlHeight(18);
        // The two check boxes bind to the integer properties mod003 and mod135, each on its own
        // group line.
        wo.setHibName("mod003"); //$NON-NLS-1$
        wo.setHibType("i"); //$NON-NLS-1$
        wo.setGroupe("1line2"); //$NON-NLS-1$
        wo.setReadOnly(false);
        wo.setFmedxEditor(fe);
        wl.add(wo);

        wo = new WidgetObject();
        wo.setLabel(CAS2);
        wo.setToolTip(CAS2TT);
        wo.setWidgetType("Check"); //$NON-NLS-1$
        wo.setControlHeight(18);
        wo.setHibName("mod135"); //$NON-NLS-1$
        wo.setHibType("i"); //$NON-NLS-1$
        wo.setGroupe("1line3"); //$NON-NLS-1$
        wo.setReadOnly(false);
        wo.setFmedxEditor(fe);
        wl.add(wo);

        setWidgetList(wl);
        return wl;
    }

    /**
     * Each call creates a new hibObj and a new GetSetFields that replaces the previous one. Copy,
     * add and refresh do nothing here, and both list methods return null.
     */
    @SuppressWarnings({ "unchecked", "synthetic-access" })
    public
    GetSetFields getGetSetFields(FmedxEditor fmedxEditor)
    {
        hibObj = new DiagnosticCIM9();
        setGetSetFields(new GetSetFields(hibObj)
        {
            @Override
            public
            void copyRecord(int copyWhat)
            {}

            @Override
            public
            void addRecord()
            {
            }

            @SuppressWarnings("synthetic-access")
            @Override
            public
            void setO()
            {
                // With a key, the record is fetched by matching it against the "code" column.
                // Without one, an empty record is installed and ShowNoRecord is called.
                if (getKey() != null)
                {
                    DiagnosticCIM9 g = new DiagnosticCIM9();
                    g = (DiagnosticCIM9) FmedxBaseDAO
                    .getInstance().getRecord(g, getKey(), "code"); //$NON-NLS-1$
                    setO(g);
                } else
                {
                    setO(new DiagnosticCIM9());
                    ShowNoRecord();
                }
            }

            @Override
            public
            String toString()
            {
                // Delegates to the current record's toString; getArr uses this as its first
                // element.
                return ((DiagnosticCIM9) getO()).toString();
            }

            @Override
            public
            List getList()
            {
                return null;
            }

            @Override
            public void refreshKids()
            {
            }

            @Override
            public List getFilteredList(String s)
            {
                return null;
            }

        });
        // The editor input, single column header and widget list are attached before the editor
        // receives the DAO's diagnostic array.
        getGetSetFields().setEditorInput(this);
        String[] columnHeader = {DIAG
        };
        getGetSetFields().setColumnHeaderTitle(columnHeader);
        getGetSetFields().setListArr(createWidgetList(fmedxEditor));
        fmedxEditor.setArrayItems(FmedxBaseDAO.getInstance().getArrDiagnostic());

        // When load-all is true, the full table is made active and added to the editor under the
        // DIAG header. Otherwise only the filter table is set, and nothing is added here.
        if (isLoadAll())
        {
            getGetSetFields().setActiveTable(getTable());
            fmedxEditor.addDataTable(getGetSetFields().getActiveTable(), getGetSetFields().getColumnHeaderTitle());
        } else
        {
            getGetSetFields().setActiveTable(getFilterTable());
        }
        return getGetSetFields();
    }

    @SuppressWarnings("unchecked")
    @Override
    public
    void addDataList(Table table, FmedxEditor fe) throws Exception
    {
        try
        {
            // getGetSetFields reassigns hibObj again, so the object passed to createData is the
            // one wrapped by the new GetSetFields.
            hibObj = new DiagnosticCIM9();
            getGetSetFields(fe);
            fe.getDataEditor().
            createData(fe.getDataEditor().getCompInstance(),
                    getGetSetFields().getListArr(), hibObj, getGetSetFields());
            fe.synchronizeDataArea(0);
        } catch (Exception ex)
        {
            // Logs the table and editor arguments with the exception, then rethrows so the caller
            // still sees the failure.
            FmedxPlugin.getDefault().
            logWarning("addDataList(Table table = " + table + ", FmedxEditor fe = " + fe + ")", ex); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            throw ex;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public
    void getDataFromInternet()
    {
        // Needs getGetSetFields to have run first, so that an active table exists to supply the
        // parent shell.
        InternetDiagnosticWindow win =
                new InternetDiagnosticWindow(getGetSetFields().getActiveTable().getShell(), objInput);
        win.open();
        // Only button index 0 acts. The search text goes into the filter, the filter button's
        // selection listeners rerun the filter, and the selected code is then shown in the table
        // and set as the key.
        if (win.getButtonSelected() == 0)
        {
            getFmedxEditor().getFilter().setText(win.getSearchText());
            getFmedxEditor().getBFilter().notifyListeners(SWT.Selection, new Event());
            getFmedxEditor().showRecordInTable(win.getSelection());
            getGetSetFields().setKey(win.getSelection());
        }
    }

}
