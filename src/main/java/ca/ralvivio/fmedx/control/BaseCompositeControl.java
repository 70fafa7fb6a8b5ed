/*
 * Abstract `Composite` base for form sections. It keeps the data editor and, taken from it, the
 * `FmedxEditor`, along with the plugin preference store shared by every instance. Record lifecycle
 * hooks default to doing nothing, while `onPostRecordChange` from `IBaseControl` is left for
 * subclasses to supply.
 */
package ca.ralvivio.fmedx.control;

import ca.ralvivio.control.tableviewer.selectforger.SelectForgerControl;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.DataFormEditor;
import ca.ralvivio.fmedx.editor.FmedxEditor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class BaseCompositeControl
                                          extends Composite
                                          implements IBaseControl {
  /**
   * Filled by subclasses; the getter returns it as is and may return null.
   */
  protected Control [] controlsArray;
  protected SelectForgerControl myViewer;
  protected Control firstFocusControl;

  
  public DataFormEditor editor;
  protected FmedxEditor fe;

  @Override
  public void setDataEditor(DataFormEditor editor) {
    this.editor = editor;
    // Caches the editor's `FmedxEditor` at the time of the call, so `editor` must not be null.
    this.fe = editor.getFmedxEditor();
  }
  @Override
  public DataFormEditor getDataEditor() {
    return this.editor; 
  }
  
  
  /** The delay before giving the focus to the first control. */
  public static int focusTimerDelay = 100;
  /** A shorter delay before giving the focus to the first control. */
  public static int focusTimerDelayShort = 30;

  
  
  public BaseCompositeControl(Composite parent, int style) {
    super(parent, style);
  }
 
  public Control[] getControlsArray() {
    return this.controlsArray;
  }
  
  public void setFirstFocus() {
    // Does nothing while no subclass has set a first focus control.
    if (this.firstFocusControl!=null) {
      this.firstFocusControl.setFocus();
    }
  }

  /**
   * Fetched once when the class loads, so the plugin default must already exist then. All
   * instances share this same store.
   */
  public static IPreferenceStore store = FmedxPlugin.getDefault().getPreferenceStore();

  @Override
  public final IPreferenceStore getStore(){
    return store;
  }
  
  public SelectForgerControl getRecordList() {
    return myViewer;
  }
  
  @Override
  public void onRecordChange(Object record) {}
  @Override
  public void onSave(Object record) {}
  @Override
  public void onUpdate(Object record) {}
  @Override
  public void onCancel(Object record) {}
  @Override
  public void onDelete(Object record) {}
  @Override
  public void onNouveau(Object record) {}
}
