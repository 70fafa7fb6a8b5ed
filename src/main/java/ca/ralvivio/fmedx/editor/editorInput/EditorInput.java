package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.fmedx.FmedxApp;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.GetHibernate;
import ca.ralvivio.fmedx.editor.DoValid;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.GetSetFields;
import ca.ralvivio.util.Vfp;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Base class for the object which accompanies the editor. 
 */
public class EditorInput  implements IEditorInput {

	/* space around widgets */
	public final int CHECK_ENABLED_W = 20; // la taille du carre contenu dans le objet enabledButton, seluement sur les boutons
	public final int SEARCH_HEIGHT = 27;
	public final int TEXT_HEIGHT = 18;
	public final int COLUMN_WIDTH = 360;
	
	/* fields */
	private static IPreferenceStore store = FmedxPlugin.getDefault().getPreferenceStore();
	private static FmedxApp fmedxApp = FmedxApp.getInstance();
	/**
	 * Cached once it is non-null. getConnexionOk keeps asking for it while it stays null.
	 */
	private static GetHibernate getHib;

	private FmedxEditor fmedEditor;
	
	private String editorId; // id of the editor
	private String toolTipText; //to be used in the file
	private String name; //the name that will appear on the Tab of the editor
	private List listData;

	private String tableName;
	private boolean readOnly;
	private int[] setWeights;
	private String typeDataArea;  // type Details is the right Part and Data is the left part. If the other is readonly, the WidgetGroup of the unused part is hidden. 
	private int formStatus = 0;
	private boolean isAddingRecord = false; 
	private boolean isSavingOrCancelling = false; 
	private int prevRecord;
	private GetSetFields getSetFields;
	private int recNo;
	private Table table;
	private Table filterTable;
	private boolean loadAll;  // charger tous les records existants dans la table ; sinon seulement un sous-ensemble
	private String lastErrMsg = ""; //$NON-NLS-1$
	/**
	 * setNombreColonne stores 0 as 1, so a value of zero is never kept.
	 */
	private int typeEditor = 0; // 0 - for Editors that can't be duplicated as Dossier (DpEditor). 1 - for editors that can be duplicated (FixeEditor).
	private int nombreColonne = 1;
	private boolean doubleCopy = false; // can make copy of source record and make a copy of one of the kids.
	private String[] oneDimArrayEtabl; // array has two columns Code établissement and Nom établissement;
	private List widgetList;
	private String[] jReports;
	public EditorInput inputToReturn = null;
	private boolean canGetFromInternet = false;
	public DoValid doValid;
	

	
	
	public final boolean isDoubleCopy() {
		return doubleCopy;
	}

	public final void setDoubleCopy(boolean doubleCopy) {
		this.doubleCopy = doubleCopy;
	}

	public final String[] getOneDimArrayEtabl() {
		return oneDimArrayEtabl;
	}

	public final void setOneDimArrayEtabl(String[] oneDimArrayEtabl) {
		this.oneDimArrayEtabl = oneDimArrayEtabl;
	}

	public EditorInput getActiveObject() {
		return this;
	}

	public int getTypeEditor() {
		return typeEditor;
	}

	public void setTypeEditor(int i) {
		typeEditor = i;
	}

	public String getLastErrMsg() {
		return lastErrMsg;
	}

	public void setLastErrMsg(String string) {
		lastErrMsg = string;
	}

	public boolean isLoadAll() {
		return loadAll;
	}

	public void setLoadAll(boolean b) {
		loadAll = b;
	}

	/**
	 * The location check comes first, and if it fails GetHibernate is never fetched. isNbMdOk
	 * currently always returns true.
	 */
	public static boolean getConnexionOk() {
		if (!Vfp.validLocation())
			return false;
		
		if (getHib == null) {
			getHib = FmedxApp.getInstance().getGetHib();
			if (getHib == null)
				return false;
		}

		return isNbMdOk();
	}

	public static boolean isNbMdOk() {
		return true;
	}

	/**
	 * Static methods are hidden, not overridden. A call written as EditorInput.getInput() always
	 * resolves here and returns null, whatever subclass exists.
	 */
	public static IEditorInput getInput() {
		return null;
	}

	public static IEditorInput getInput(String inputTable) {
		return null;
	}

	/**
	 * Returns whether the editor input exists. This method is primarily used to
	 * determine if an editor input should appear in the "File > Open Recent"
	 * menu.
	 * 
	 * @return <code>true</code> if the editor input exists;
	 *         <code>false</code> otherwise
	 */
	public boolean exists() {
		// Always false, and getPersistable returns null, so these inputs are neither listed for
		// reopening nor restored with the workbench.
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * Returns the name of this editor input for display purposes. For instance,
	 * when the input is from a file, the return value is likely to be the file
	 * name.
	 * 
	 * @return the name string
	 */
	public String getName() {
		return name;

	}

	public IPersistableElement getPersistable() {
		return null;

	}

	public String getToolTipText() {
		return toolTipText;
	}

	public Object getAdapter(Class adapter) {
		return null;

	}

	public String getEditorId() {
		return editorId;
	}

	public void setEditorId(String string) {
		editorId = string;
	}

	public List getListData() {
		return listData;
	}

	public void setListData(List list) {
		listData = list;
	}

	public void setName(String string) {
		name = string;
	}
	public void setToolTipText(String string) {
			toolTipText = string;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String s) {
		tableName = s;
	}

	public int getFormStatus() {
		return formStatus;
	}

	/**
	 * Refreshes only when the status actually changes, doRefresh is true, and an editor is
	 * attached. Setting the same status twice does nothing.
	 */
	public void setFormStatus(int i, boolean doRefresh) {
		if (formStatus != i) {
			formStatus = i;
			if (doRefresh && getFmedxEditor() != null)
				getFmedxEditor().refresh();
		}

	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean b) {
		readOnly = b;
	}

	public int[] getSetWeights() {
		return setWeights;
	}

	public void setSetWeights(int[] is) {
		setWeights = is;
	}
	
	public String getTypeDataArea() {
		return typeDataArea;
	}

	public void setTypeDataArea(String s) {
		typeDataArea = s;
	}

	public int getRecNo() {
		return recNo;
	}

	public void setRecNo(int i) {
		recNo = i;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}


	public GetSetFields getGetSetFields() {
		return getSetFields;
	}

	public void setGetSetFields(GetSetFields set) {
		getSetFields = set;
	}

	public int getPrevRecord() {
		return prevRecord;
	}

	public void setPrevRecord(int i) {
		prevRecord = i;
	}

	public Table getFilterTable() {
		return filterTable;
	}

	public void setFilterTable(Table table) {
		filterTable = table;
	}

	public String[] getJReports() {
		return jReports;
	}

	public void setJReports(String[] strings) {
		jReports = strings;
	}
	
	
	/**
	 * setJReports(String[]) must have allocated the array first, and i must be within its length.
	 */
	public void setJReports(int i, String strings) {
		jReports[i] = strings;
	}

	public static final IPreferenceStore getStore() {
		return store;
	}

	public final List getWidgetList() {
		return widgetList;
	}

	public final void setWidgetList(List widgetList) {
		this.widgetList = widgetList;
	}

	public static final FmedxApp getFmedxApp() {
		return fmedxApp;
	}

	public static final GetHibernate getGetHib() {
		return getHib;
	}

	public final FmedxEditor getFmedxEditor() {
		return fmedEditor;
	}

	public final void setFmedEditor(FmedxEditor fmedEditor) {
		this.fmedEditor = fmedEditor;
	}
	
    public void addDataList(Table table, FmedxEditor fe) throws Exception {
		
	}

	public final int getNombreColonne() {
		return nombreColonne;
	}

	public final void setNombreColonne(int nombreColonne) {
		// Zero becomes 1, while negative values are stored as given.
		this.nombreColonne = (nombreColonne == 0 ? 1 : nombreColonne);
	}

	public final boolean isAddingRecord() {
		return isAddingRecord;
	}

	public final void setAddingRecord(boolean isAddingRecord) {
		this.isAddingRecord = isAddingRecord;
	}

	public final boolean isSavingOrCancelling() {
		return isSavingOrCancelling;
	}

	public final void setSavingOrCancelling(boolean isSavingOrCancelling) {
		this.isSavingOrCancelling = isSavingOrCancelling;
	}
	public void getDataFromInternet() {
	}

	
	public final boolean isCanGetFromInternet() {
		return canGetFromInternet;
	}

	public final void setCanGetFromInternet(boolean canGetFromInternet) {
		this.canGetFromInternet = canGetFromInternet;
	}

	

	

}
