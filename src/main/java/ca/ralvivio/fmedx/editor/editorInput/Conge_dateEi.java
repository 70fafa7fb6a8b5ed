/*
 * Defines the editor input for Conge_date records. A lazily created shared instance sets up a
 * form-layout editor and describes seven form widgets, each bound to a record property. It also
 * wires a field accessor that loads, copies and lists records through FmedxBaseDAO. getInput
 * builds the instance once and setInputData fills in its settings. addDataList calls
 * getGetSetFields, which calls createWidgetList before the data area is built from that widget
 * list. A focus listener on the establishment field looks up the typed code and stores the
 * matching establishment on the editor.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.base.BaseDepartmentFacturationDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Conge_date;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.search.SearchText;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxDpEditor;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.fmedx.editor.IWidgetObject;
import ca.ralvivio.fmedx.editor.WidgetObject;
import ca.ralvivio.fmedx.listeners.ModifyDefaultListener;
import ca.ralvivio.fmedx.listeners.NoReturnListener;
import ca.ralvivio.fmedx.listeners.NumberListener;
import ca.ralvivio.fmedx.listeners.TraverseTabListener;
import ca.ralvivio.fmedx.listeners.UcaseListener;
import ca.ralvivio.fmedx.listeners.UcaseVerifyListener;
import ca.ralvivio.util.Vfp;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;

public class Conge_dateEi extends EditorInput  {
    /**
     * Labels, tooltips and messages are read from the Messages bundle once, when the class is
     * initialised, and every form built from this input shares them.
     */
    static final String ATTENTION = Messages.getString("Conge_dateEi.ATTENTION"); //$NON-NLS-1$
    static final String VOUS_DEVEZ_ENTRER_UNE_DATE_DE_CONGE = Messages.getString("Conge_dateEi.VOUS_DEVEZ_ENTRER_UNE_DATE_DE_CONGE"); //$NON-NLS-1$
    static final String OK = Messages.getString("Conge_dateEi.OK"); //$NON-NLS-1$
    private final static String CONGE_EN_MODE_RMX = Messages.getString("Conge_dateEi.CONGE_EN_MODE_RMX"); //$NON-NLS-1$
    private final static String CONGETT = Messages.getString("Conge_dateEi.CONGETT"); //$NON-NLS-1$
    private final static String CONGE = Messages.getString("Conge_dateEi.CONGE"); //$NON-NLS-1$
    private final static String DATE = Messages.getString("Conge_dateEi.DATE"); //$NON-NLS-1$
    private final static String DATETT = Messages.getString("Conge_dateEi.DATETT"); //$NON-NLS-1$
    private final static String DESC = Messages.getString("Conge_dateEi.DESC"); //$NON-NLS-1$
    private final static String DESCTT = Messages.getString("Conge_dateEi.DESCTT"); //$NON-NLS-1$
    private final static String CONGEOFF = Messages.getString("Conge_dateEi.CONGEOFF"); //$NON-NLS-1$
    private final static String ENTENTE = Messages.getString("Conge_dateEi.ENTENTE"); //$NON-NLS-1$
    /**
     * The three choices offered by the ENTENTE combo; the chosen text is stored as a string in
     * no_enten.
     */
    private final static String[] TYPEENTENTE = {Messages.getString("Conge_dateEi.TYPEENTENTE1"), //$NON-NLS-1$
    				Messages.getString("Conge_dateEi.TYPEENTENTE2"), //$NON-NLS-1$
    				Messages.getString("Conge_dateEi.TYPEENTENTE3")}; //$NON-NLS-1$
    private final static String CONGEETABL = Messages.getString("Conge_dateEi.CONGEETABL"); //$NON-NLS-1$
    private final static String RAISON = Messages.getString("Conge_dateEi.RAISON"); //$NON-NLS-1$
    private final static String NOM = Messages.getString("Conge_dateEi.NOM"); //$NON-NLS-1$

    /**
     * Shared instance returned by getInput; it stays null until a call passes the connection
     * check.
     */
    private static Conge_dateEi ObjInput = null;
    //The hibernate class link to this input
    private Conge_date hibObj;

    /**
     * Returns the cached instance if one exists, and otherwise builds it only when
     * getConnexionOk() is true. When the check fails nothing is cached and null is returned, so a
     * later call tries again.
     */
    public static IEditorInput getInput(){
        if (ObjInput != null){
            return ObjInput;
        }
        if (getConnexionOk()){
        	ObjInput = new Conge_dateEi();
        	// ObjInput must be assigned on the line above first, because setInputData configures
        	// the static field rather than this.
        	ObjInput.setInputData();
        	ObjInput.setLoadAll(true);
            return ObjInput;
        } else {
        	return null;
        }
    }

    /** Sets the table, editor, reports and validation settings of this input.
     */
    public void setInputData() {
    	ObjInput.setTableName("conge_date"); //$NON-NLS-1$
    	ObjInput.setEditorId("ca.ralvivio.fmedx.editor.FmedxFormLayoutEditor"); //$NON-NLS-1$
    	ObjInput.setToolTipText(CONGETT);
    	ObjInput.setName(CONGE);
    	ObjInput.setReadOnly(false);
    	ObjInput.setSetWeights(new int[] {35, 65});
        ObjInput.setJReports(new String[1]);
        ObjInput.setJReports(0,Messages.getString("Conge_dateEi.JREPORT")); //$NON-NLS-1$
    	ObjInput.setTypeEditor(0);
    	ObjInput.setNombreColonne(1);

    	// A record passes only when one is present and its datefer is set. With no record, run
    	// returns false without a message. With a record but no date, it shows a warning box with
    	// a single OK button and returns false.
    	ObjInput.doValid =new DoValid() {
    		public boolean run(){
    			boolean valid = false;
    			if (getO() != null){
    				if (((Conge_date)getO()).getDatefer() != null){
    					valid = true;
    				} else {
    					MsgBox msgBx = new MsgBox(LibPlugin.getDefault().getShell()
    							,ATTENTION,VOUS_DEVEZ_ENTRER_UNE_DATE_DE_CONGE,""); //$NON-NLS-2$
    					msgBx.setButtonLabels(new String[]{OK});
    					msgBx.open();
    				}
    			}
    			return  valid;
    		}
    	
    		// Returns the pair that identifies the current row: index 0 is the text from the field
    		// accessor's toString and index 1 is the record's pkidc key.
    		public String[] getArr(){
    			Conge_date d = (Conge_date)getO();
    			String[] arr = new String[2];
    			arr[0] = getGetSetFields().toString();
    			arr[1] = d.getPkidc();
    			return arr;
    		}
    	
    	};

    }

    /** Creates the widget descriptions of the form and returns them.
     *  @return 	List of WidgetObject.
     */

    public List createWidgetList(final FmedxEditor fe) {
    	List wl = new ArrayList();
    	WidgetObject wo = new WidgetObject();
    	wo.setLabel(DATE);
    	wo.setToolTip(DATETT);
    	// The date entry gets first focus. Its 10-character limit matches the date width used when
    	// toString builds the row text.
    	wo.setWidgetClass(FmedxDateText.class);
        wo.setControlWidth(110);
        wo.setCharLimit(10);
        wo.setHibName("datefer"); //$NON-NLS-1$
        wo.setHibType("dt"); //$NON-NLS-1$
        wo.setGroupe("1DateConge"); //$NON-NLS-1$
        wo.setReadOnly(false);
        wo.setFirstFocus(true);
        wo.setFmedxEditor(fe);
        wl.add(wo);


    	wo = new WidgetObject();
    	wo.setLabel(DESC);
    	wo.setToolTip(DESCTT);
    	wo.setWidgetType("Text"); //$NON-NLS-1$
        wo.setControlHeight(18);
        wo.setUniqueInWidget(true);
        wo.setCharLimit(40);
        wo.setHibName("descrip"); //$NON-NLS-1$
        wo.setHibType("s"); //$NON-NLS-1$
        // The description is limited to 40 characters, the same width toString uses for the
        // description column, and input passes through the upper-case verify listener.
        wo.setVerifyListeners(new VerifyListener[]{UcaseVerifyListener.getInstance()});
        wo.setGroupe("1DescDate"); //$NON-NLS-1$
        wo.setReadOnly(false);
        wo.setFmedxEditor(fe);
        wl.add(wo);

    	// Both check boxes store their state as integers (type i), in officiel and rmx, and they
    	// share the 1Officiel group.
    	wo = new WidgetObject();
    	wo.setLabel(CONGEOFF);
    	wo.setWidgetType("Check"); //$NON-NLS-1$
        wo.setControlHeight(18);
        wo.setHibName("officiel"); //$NON-NLS-1$
        wo.setHibType("i"); //$NON-NLS-1$
        wo.setGroupe("1Officiel"); //$NON-NLS-1$
        wo.setReadOnly(false);
        wo.setFmedxEditor(fe);
        wl.add(wo);

    	wo = new WidgetObject();
    	wo.setLabel(CONGE_EN_MODE_RMX);
    	wo.setWidgetType("Check"); //$NON-NLS-1$
        wo.setControlHeight(18);
        wo.setHibName("rmx"); //$NON-NLS-1$
        wo.setHibType("i"); //$NON-NLS-1$
        wo.setGroupe("1Officiel"); //$NON-NLS-1$
        wo.setReadOnly(false);
        wo.setFmedxEditor(fe);
        wl.add(wo);

    	wo = new WidgetObject();
    	wo.setLabel(ENTENTE);
    	wo.setWidgetType("Combo"); //$NON-NLS-1$
        wo.setControlWidth(140);
        wo.setComboChoix(TYPEENTENTE);
        wo.setHibName("no_enten"); //$NON-NLS-1$
        wo.setHibType("s"); //$NON-NLS-1$
        wo.setGroupe("1Entente"); //$NON-NLS-1$
        wo.setFmedxEditor(fe);
        wl.add(wo);

    	// The establishment code is a search field limited to five characters. It has a numeric
    	// Verify listener and an EtablFocusListener that resolves the code when focus leaves.
    	wo = new WidgetObject();
    	wo.setLabel(CONGEETABL);
    	wo.setWidgetType("ca.ralvivio.fmedx.control.search.SearchTextEtabl"); //$NON-NLS-1$
        wo.setCharLimit(5);
        wo.setControlHeight(27);
        wo.setHibName("num_etabl"); //$NON-NLS-1$
        wo.setHibType("s"); //$NON-NLS-1$
        wo.setListeners(new Object[][] {
           {new Integer(SWT.Verify) ,NumberListener.getInstance()},
        } );
        wo.setFocusListeners(new FocusListener[] {ModifyDefaultListener.getInstance(),new EtablFocusListener()});
        wo.setGroupe("1Etabl"); //$NON-NLS-1$
        wo.setShowDescr(true);
        wo.setFmedxEditor(fe);
        wl.add(wo);

    	wo = new WidgetObject();
    	wo.setLabel(RAISON);
    	wo.setWidgetType("Text"); //$NON-NLS-1$
        // Multi-line reason text of up to 100 characters, with wrapping and a vertical scroll bar.
        // Two Verify listeners and one Traverse listener are attached to the control.
        wo.setWidgetStyle(SWT.BORDER | SWT.WRAP| SWT.V_SCROLL | SWT.MULTI);
        wo.setCharLimit(100);
        wo.setControlHeight(50);
        wo.setUniqueInWidget(true);
        wo.setHibName("rc"); //$NON-NLS-1$
        wo.setHibType("s"); //$NON-NLS-1$
        wo.setListeners(new Object[][] {
           {new Integer(SWT.Verify) ,UcaseListener.getInstance()},
           {new Integer(SWT.Verify) ,NoReturnListener.getInstance()},
           {new Integer(SWT.Traverse) ,TraverseTabListener.getInstance()},
        } );
        wo.setHibName("rcnonoff"); //$NON-NLS-1$
        wo.setHibType("s"); //$NON-NLS-1$
        wo.setGroupe("1Raison"); //$NON-NLS-1$
        wo.setReadOnly(false);
        wo.setFmedxEditor(fe);
        wl.add(wo);
    	setWidgetList(wl);

    	return wl;
    }

    /** Creates the field accessor bound to a Conge_date record and fills the list table.
     *  @return 	GetSetfields.
     */

    public GetSetFields getGetSetFields(final FmedxEditor fmedxEditor) {
        hibObj = new Conge_date();
        setGetSetFields(new GetSetFields(hibObj){
            public void copyRecord(int copyWhat) {
                // Copies the current record according to copyWhat and resets the validator's
                // no-value state with the copy. It then refreshes the data area before the whole
                // editor.
                setO(Conge_date.copyAll(getO(), copyWhat));
                doValid.setNoValue(getO());
                refreshData();
                fmedxEditor.refresh();
            }
        	
            // Adding a record only swaps in an empty Conge_date and refreshes; nothing is saved
            // here.
            public void addRecord() {
                setO(new Conge_date());
                refresh();
            }

            public void setO() {
                // Loads the record whose pkidc equals the key; with a null key the current record
                // is left as is.
                if (this.getKey() != null){
                    Conge_date o = new Conge_date();
                    o = (Conge_date)FmedxBaseDAO.getInstance().getRecord(o,this.getKey(),"pkidc"); //$NON-NLS-1$
                    setO(o);
                }
            }

            public String toString() {
                // The row text is the date formatted by Vfp.dtoc followed by the description,
                // passed to getDataToStringForList with widths 10 and 40.
                return FmedxBaseDAO.getInstance().getDataToStringForList(Vfp.dtoc(((Conge_date)getO()).getDatefer()),((Conge_date)getO()).getDescrip(),10,40);
            }

            // Both list methods return null, so callers get no list from this accessor.
            public List getList() {
                return null;
            }

            public List getFilteredList(String s) {
                return null;
            }

        });
        getGetSetFields().setEditorInput(this);
        String columnHeader[] = {NOM};
        getGetSetFields().setColumnHeaderTitle(columnHeader);
        // createWidgetList runs here, so the widget list exists before addDataList builds the data
        // area from getListArr.
        getGetSetFields().setListArr(createWidgetList(fmedxEditor));

        fmedxEditor.setArrayItems(FmedxBaseDAO.getInstance().getArrCongeDate());
        
        
        // The active table always comes from getTable, with no isLoadAll check, and is then added
        // to the editor with the single column header.
        getGetSetFields().setActiveTable(getTable());
        fmedxEditor.addDataTable(getGetSetFields().getActiveTable(),getGetSetFields().getColumnHeaderTitle());
        return getGetSetFields();
    }

    /** Builds the data area of the editor from the widget list and the hibernate record.
     */
    public void addDataList(Table table,FmedxEditor fe) throws Exception {
    	try {
            hibObj = new Conge_date();
            getGetSetFields(fe);
        	
            fe.getDataEditor().createData(fe.getDataEditor().getCompInstance(),getGetSetFields().getListArr(),hibObj,getGetSetFields());
            fe.synchronizeDataArea(0);
    	} catch (Exception ex) {
    		FmedxPlugin.getDefault().logWarning("addDataList(Table table = " + table + ", FmedxEditor fe = " + fe + ")", ex); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    		throw ex;
    	}
    }

    /** When the establishment field loses focus, looks up the establishment by its code
     *  and sets it on the editor.
     */

    class EtablFocusListener implements FocusListener {
        /**
         * t holds the last padded code seen when focus was lost.
         */
        String ttt, t;

        public void focusGained(FocusEvent e) {
        }

        /**
         * Pads the trimmed text on the right with zeros to five characters, so 123 becomes 12300.
         * An empty field becomes 00000 and is skipped. A code that is not exactly five characters
         * long after padding is ignored.
         */
        public void focusLost(FocusEvent e) {
            Text txt = (Text) e.widget;
            t = Vfp.padR(txt.getText().trim(),5,"0"); //$NON-NLS-1$
            if (t.length() == 5){
                if (!t.equals("00000")) { //$NON-NLS-1$
                    IWidgetObject wo = null;
                    // Inside a SearchText the widget description is stored on the composite
                    // parent; otherwise it is stored on the Text itself.
                    if (txt.getParent() instanceof SearchText) {
                        wo = (IWidgetObject) txt.getParent().getData();
                    } else {
                        wo = (IWidgetObject) txt.getData();
                    }
                    FmedxDpEditor fe = (FmedxDpEditor)wo.getFmedxEditor();
                    // A found establishment is set on the editor, and no match leaves the current
                    // one unchanged. Lookup errors are only logged, so the focus change still
                    // completes.
                    try {
                        DepartmentFacturation etabl = BaseDepartmentFacturationDAO.getInstance().findByCode(t);
                        if (etabl != null){
                            fe.setEtabl(etabl);
                            System.out.println(fe.getEtabl().getCompleteName());
                        }
                    } catch (Exception ex) {
                        FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", ex); //$NON-NLS-1$
                    }
                }
            }
        }
    }

}
