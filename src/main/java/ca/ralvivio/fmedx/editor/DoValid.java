package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.fmedx.actions.OpenEditorDoIt;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.control.search.SearchText;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Base for an editor's validation and persistence logic. It holds the edited object `o`, the kid
 * table viewers and one list of added kids per index. Save, update and delete go to the
 * FmedxBaseDAO singleton, and the hook methods succeed without acting unless overridden.
 */
public abstract class DoValid {

	private String msgErrValidation = "";

	public Object o;
	private MyKidsTableViewer[] tableViewers;
	public Object[][] kidsDatas;

	private List[] addedKids;

	/**
	 * when an editor open an other editor for editing, need to save the fonction open editor give the editor to
	 * return to and which persstent object **
	 */
	private Class calledFromEditor = null;

	private SearchText searchText = null;

	/**
	 * @return Returns the kidsDatas.
	 */
	public final Object[][] getKidsDatas() {
		return kidsDatas;
	}

	public final void setKidsDatas(Object[][] kidsDatas) {
		this.kidsDatas = kidsDatas;
	}

	/**
	 * @return Returns the addedKids.
	 */
	public final List[] getAddedKids() {
		return addedKids;
	}

	/**
	 * @param i
	 * @return Returns the addedKids(i).
	 */
	public List getAddedKids(int i) {
		return addedKids[i];
	}

	/**
	 * @param addedKids
	 *            The addedKids to set.
	 */
	public final void setAddedKids(List[] addedKids) {
		this.addedKids = addedKids;
	}

	/**
	 * @param al
	 *            The list to set to kidArray number i.
	 */
	public final void setAddedKids(int i, ArrayList al) {
		// The addedKids array must already be set and i must be in range. Otherwise this throws
		// NullPointerException or ArrayIndexOutOfBoundsException.
		this.addedKids[i] = al;
	}

	/**
	 * @param i
	 *            number of the kid list
	 * @param object
	 *            object to add to list number i
	 */
	public void addToKids(int i, Object object) {
		// The list at index i must already exist; a null slot throws NullPointerException here.
		addedKids[i].add(object);
	}

	/**
	 * @return Returns the tableViewers.
	 */
	public final MyKidsTableViewer[] getTableViewers() {
		return tableViewers;
	}

	/**
	 * @param tableViewers
	 *            The tableViewers to set.
	 */
	public final void setTableViewers(MyKidsTableViewer[] tableViewers) {
		this.tableViewers = tableViewers;
	}

	/**
	 * @return Returns the tableViewer number i.
	 */
	public final MyKidsTableViewer getTableViewers(int i) {
		return tableViewers[i];
	}

	/**
	 * @param myKidsTableViewer
	 *            The tableViewer to set at number i.
	 */
	public final void setTableViewers(int i, MyKidsTableViewer myKidsTableViewer) {
		// setTableViewers(MyKidsTableViewer[]) must be called first, since this writes into the
		// existing array.
		tableViewers[i] = myKidsTableViewer;
	}

	public abstract boolean run();

	public abstract String[] getArr();

	public boolean save(Object object) {
		return FmedxBaseDAO.getInstance().addRecord(object);
	}

	public boolean update(Object object) {
		return FmedxBaseDAO.getInstance().updateRecord(object);
	}

	public boolean delete(Object object) {
		return FmedxBaseDAO.getInstance().deleteRecord(object);
	}

	/**
	 * Default accepts with no action; subclasses override it to add a child record.
	 */
	public boolean addKid(Object myParentFrom, MyKidsTableViewer getTableViewer) {
		return true;
	}

	public boolean deleteKid(Object object, MyKidsTableViewer viewerFromActivePart) {
		return true;
	}

	public boolean cancel(Object object, MyKidsTableViewer viewerFromActivePart) {
		return true;
	}

	/**
	 * Default has nothing to copy and returns null.
	 */
	public Object copyTable(Object object) {
		return null;
	};

	public void setDefaultValue(Object object) {
		
	};

	public void setNoValue(Object object) {
	};

	/**
	 * Appends a row built from getArr() to the active table and selects it. A TableItem created
	 * without an index goes at the end, so getItemCount() - 1 is the new row.
	 */
	public void addRecToTable(EditorInput editorInput) {
		Table table=  editorInput.getGetSetFields().getActiveTable();
		TableItem item = new TableItem( table, SWT.NONE );
		String[] arr = getArr();
		item.setText( arr );
		// The new row is the selected record: its key (column 1) becomes the current key.
		editorInput.getGetSetFields().justSetKey( arr[1] );
		table.select( table.getItemCount() -1 );
		// Forces an immediate repaint so the new row shows before control returns.
		table.redraw();
		table.update();
		
	}

	public Object getO() {
		return o;
	}

	public void setO(Object o) {
		this.o = o;
	}
	public final String getMsgErrValidation() {
		return msgErrValidation;
	}

	public final void setMsgErrValidation(String string) {
		msgErrValidation = string;
	}

	/**
	 * @return Returns the calledFromEditor.
	 */
	public final Class getCalledFromEditor() {
		return calledFromEditor;
	}

	/**
	 * @param calledFromEditor The calledFromEditor to set.
	 */
	public final void setCalledFromEditor( Class calledFromEditor ) {
		this.calledFromEditor = calledFromEditor;
	}
	/**
	 * @return Returns the searchText.
	 */
	public final SearchText getSearchText() {
		return searchText;
	}

	/**
	 * @param searchText The searchText to set.
	 */
	public final void setSearchText( SearchText searchText ) {
		this.searchText = searchText;
	}

	// Reopens the calling editor and sends the key back to its search field
	public void returnToCallingEditor( String strToSend ) {
		// Acts only when both a calling editor and a live search field are known. Touching a
		// disposed SWT widget throws.
		if ( getCalledFromEditor() != null  && getSearchText() != null && !getSearchText().isDisposed() ) {
			OpenEditorDoIt.doIt( getCalledFromEditor() );
			getSearchText().getCText().setText( strToSend );
			getSearchText().refresh();
			getSearchText().getCText().setFocus();
			// Clearing the field makes a repeated call do nothing until a new search field is set.
			setSearchText( null );
		}
	
	}

	/**
	 * Default accepts every object.
	 */
	public boolean validateXml( Object object ) {
		return true;
	}

}
