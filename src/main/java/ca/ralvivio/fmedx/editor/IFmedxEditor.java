/*
 * Declares the contract for a data editor that combines SWT and JFace widgets with a GetHibernate
 * object and a preference store. The widgets are a data table, a filter table, filter text and
 * button, a tab folder, and child table viewers with their cell editors and modifiers. Besides
 * paired getters and setters, it covers record operations (create, copy, delete, save, cancel,
 * print), navigation over a Table, filter setup and refresh. The active viewer, column and item
 * are exposed as settable state next to the selection methods that work on records and cells.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.fmedx.GetHibernate;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public interface IFmedxEditor {

	public boolean isCanAdd();
	public void setCanAdd(boolean canAdd);
	public Button getBFilter();
	public void setBFilter(Button filter) ;
	public Table getDataFilterTable() ;
	public void setDataFilterTable(Table dataFilterTable);
	public Table getDataTable();
	public void setDataTable(Table dataTable);
	public ICellModifier[] getCellModifier() ;
	public void setCellModifier(ICellModifier[] cellModifier) ;
	public Text getFilter();
	public void setFilter(Text filter) ;
	public GetHibernate getGetHib();
	public void setGetHib(GetHibernate getHib);
	public Object[][] getKidsDatas();
	public void setKidsDatas(Object[][] kidsDatas);
	public MyKidsTableViewer[] getKidsViewers();
	public void setKidsViewers(MyKidsTableViewer[] kidsViewers);
	public IPreferenceStore getStore() ;
	public void setStore(IPreferenceStore store);
	public CTabFolder getTabFolder() ;
	public void setTabFolder(CTabFolder tabFolder);
	public String getTableName();
	public void setTableName(String tableName);
	public TextCellEditor[][] getTxtFieldEditor() ;
	public void setTxtFieldEditor(TextCellEditor[][] txtFieldEditor);
	public abstract int getActiveCol();
	public abstract void setActiveCol(int activeCol);
	public abstract int getActiveItem();
	public abstract void setActiveItem(int activeItem);
	public abstract MyKidsTableViewer getActiveViewer();
	public abstract void setActiveViewer(MyKidsTableViewer activeViewer);

	public abstract DataEditor getDataEditor();

	public abstract void setDataEditor(DataEditor dEdit);


	/**
	 * The record operations that return boolean give the caller an outcome. onPostSave is declared
	 * apart from save, so follow-up work after a save is a separate call.
	 */
	public boolean nouveau();

	public abstract boolean onPrint();

	public abstract boolean copyRecord(int iTab);

	public abstract boolean delete();

	public boolean save();

	public abstract void onPostSave();

	public abstract void cancel();

	public abstract void searchCodeActe();

	public abstract void createCompFilter(Composite comp, Control firstControl);

	public abstract void addFilterListeners();

	public boolean isMultiplValid(Object value);

	/**
	 * Declares a checked Exception, so every caller must catch it or declare it in turn.
	 */
	public abstract void synchronizeDataArea(int iTab) throws Exception;

	/**
	 * Takes a raw List, so element types are not checked at compile time.
	 */
	public abstract String[][] getDoubleArrayFromList(List liste);

	/**
	 * The three addDataTable overloads differ only in the titles argument: a one-dimensional
	 * array, a two-dimensional array, or no titles at all.
	 */
	public abstract void addDataTable(Table table, String[] strFields,
			String[] strTitles);

	public abstract void addDataTable(Table table, String[] strFields,
			String[][] strTitres);

	public abstract void addDataTable(Table table, String[] strFields);

	public abstract void setArrayItems(String[][] strArrays);

	public abstract void whenNoActiveRecord();

	public abstract void onRecordChange(Object objRecord);

	public abstract void selectRecord(Table table, int iItem);

	/**
	 * Each navigation move comes in two forms: one acting on a given Table, and one with no
	 * argument that leaves the target table to the implementation.
	 */
	public abstract void selectFirstRecord(Table dataTable);

	public abstract void selectPrevRecord(Table dataTable);

	public abstract void selectNextRecord(Table dataTable);

	public abstract void selectLastRecord(Table dataTable);

	public abstract void selectFirstRecord();

	public abstract void selectPrevRecord();

	public abstract void selectNextRecord();

	public abstract void selectLastRecord();

	public abstract void showSelectedRecord(Table table, int iItem);

	/**
	 * Identifies a cell by column, tab and index, plus a row span from rowStart to rowEnd; the
	 * interface does not say whether rowEnd is included.
	 */
	public abstract void selectCell(int col, int tab, int index, int rowStart,
			int rowEnd);

	public abstract void refresh();

	public abstract void dataFromInternet();


}
