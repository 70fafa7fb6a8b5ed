package ca.ralvivio.fmedx.control;

import ca.ralvivio.control.tableviewer.selectforger.SelectForgerControl;
import ca.ralvivio.fmedx.editor.DataFormEditor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Control;

/**
 * Contract between a data form editor and the controls it drives. The on* hooks let each control
 * react to record navigation and database actions.
 */
public interface IBaseControl {

  public Control [] getControlsArray();
  public void setFirstFocus();
  public IPreferenceStore getStore();
  public void setDataEditor(DataFormEditor editor);
  public DataFormEditor getDataEditor();
  public SelectForgerControl getRecordList();
  /**
   * Called when another record in the list associated is selected 
   */
  public void onRecordChange(Object record);

  /**
   * Called after the record change on all the control that have registered themselves so.
   */
  public void onPostRecordChange();

  /**
   * Called before start a save action on the database 
   */
  public void onSave(Object record);

  /**
   * Called with the record being updated.
   */
  public void onUpdate(Object record);

  /**
   * Called before start a cancel action on the database 
   */
  public void onCancel(Object record);

  /**
   * Called before start a delete action on the database 
   */
  public void onDelete(Object record);

  /**
   * Called before start a action to prepare a new entry.
   */
  public void onNouveau(Object record);


}
