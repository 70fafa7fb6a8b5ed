/*
 * Abstract SWT `Group` base for framed form sections, with a white background. It keeps the data
 * editor, a first focus control and the plugin preference store shared by all instances. Record
 * lifecycle hooks do nothing by default, and `onPostRecordChange` is left to subclasses.
 */
package ca.ralvivio.fmedx.control;

import ca.ralvivio.control.tableviewer.selectforger.SelectForgerControl;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.DataFormEditor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public abstract class BaseGroupControl
                                      extends Group
                                      implements IBaseControl {

  protected DataFormEditor editor;
  protected Control [] controlsArray;
  protected SelectForgerControl myViewer;
  protected Control firstFocusControl;
  
  @Override
  public void setDataEditor(DataFormEditor editor) {
    this.editor = editor;
  }
  @Override
  public DataFormEditor getDataEditor() {
    return this.editor; 
  }
  
  
  /** The delay before giving the focus to the first control. */
  public static int focusTimerDelay = 100;
  /** A shorter delay before giving the focus to the first control. */
  public static int focusTimerDelayShort = 30;

  /**
   * Read once at class load, so the plugin default must already be started. Unlike the composite
   * base, this field is private and reached only through `getStore`.
   */
  private static IPreferenceStore store = FmedxPlugin.getDefault().getPreferenceStore();

  
  /**
   * The empty override lets SWT accept a subclass of `Group`; the default check rejects widget
   * subclasses from other packages.
   */
  protected void checkSubclass () {}

  public BaseGroupControl(Composite parent, int style) {
    super(parent, style);
    this.setBackground(LibPlugin.white);
  }
  
  
  public Control[] getControlsArray() {
    return this.controlsArray;
  }
  
  
  /**
   * Focus goes to the first focus control when one is set, and its result is returned. Otherwise
   * the group takes focus the usual way.
   */
  @Override
  public boolean setFocus() {
    if (this.firstFocusControl!=null) {
      return this.firstFocusControl.setFocus();
    }
    return super.setFocus();
  }
  
  @Override
  public void setFirstFocus() {
    // Unlike `setFocus`, this returns nothing and falls back to nothing when no control is set.
    if (this.firstFocusControl!=null) {
      this.firstFocusControl.setFocus();
    }
  }
  
  @Override
  public final IPreferenceStore getStore(){
    return store;
  }
  
  @Override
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
