/*
 * Base for data editors. Subclasses build the page in createComposite and createData and handle
 * first focus and read-only state, while this class holds shared state and small widget factories.
 * The state covers the parent composite, the GetSetFields for records, several listeners and the
 * tab lists, all stored and returned as given through final accessors. The factory methods create
 * labels, text fields, check boxes, tables and read-only combos sized for a GridLayout parent.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.control.MyCombo;
import ca.ralvivio.fmedx.control.IBaseControl;
import ca.ralvivio.fmedx.listeners.SelectAllText;
import ca.ralvivio.fmedx.listeners.SexeListener;

import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public abstract class DataEditor {
  private Composite compInstance;
  private GetSetFields getSet;
  private ModifyListener modifyListener;
  private MouseListener mouseListener;
  private FmedxEditor fmedxEditor;
  public GridLayout gl;
  public GridData gd;
  public IBaseControl baseControl;
  /**
   * Liste des listeners qui doivent savoir si on change de sexe
   */
  private ListenerList listenerList = new ListenerList();
  /**
   * getExcludeTabList(i) indexes the stored array directly. It throws if the array was never set
   * or i is out of range.
   */
  private List allTabList;
  private List activeTabList;
  private List[] excludeTabList;

  public final List getAllTabList() {
    return this.allTabList;
  }

  public final void setAllTabList(final List allTabList) {
    this.allTabList = allTabList;
  }

  public final List getActiveTabList() {
    return this.activeTabList;
  }

  public final void setActiveTabList(final List activeTabList) {
    this.activeTabList = activeTabList;
  }

  public final List[] getExcludeTabList() {
    return this.excludeTabList;
  }

  public final List getExcludeTabList(final int i) {
    return this.excludeTabList[i];
  }

  public final void setExcludeTabList(final List[] excludeTabList) {
    this.excludeTabList = excludeTabList;
  }

  public final ListenerList getListenerList() {
    return this.listenerList;
  }

  public final void setListenerList(final ListenerList listenerList) {
    this.listenerList = listenerList;
  }

  public final Composite getCompInstance() {
    return this.compInstance;
  }

  public final void setCompInstance(final Composite compInstance) {
    this.compInstance = compInstance;
  }

  public final FocusAdapter getFocusAdapterSelectAll() {
    return this.focusAdapterSelectAll;
  }

  public final void setFocusAdapterSelectAll(final FocusAdapter focusAdapterSelectAll) {
    this.focusAdapterSelectAll = focusAdapterSelectAll;
  }

  public final GetSetFields getGetSet() {
    return this.getSet;
  }

  public final void setGetSet(final GetSetFields getSet) {
    this.getSet = getSet;
  }

  public final ModifyListener getModifyListener() {
    return this.modifyListener;
  }

  public final void setModifyListener(final ModifyListener modifyListener) {
    this.modifyListener = modifyListener;
  }

  public final MouseListener getMouseListener() {
    return this.mouseListener;
  }

  public final void setMouseListener(final MouseListener mouseListener) {
    this.mouseListener = mouseListener;
  }

  /**
   * Notify the listeners;
   * N'implémentera jamais l'interface SexeListener ...
   *
   */
  public final void notifySexeListeners() {
    // Works on the array of listeners currently registered and checks each one for SexeListener.
    Object[] listeners = this.getListenerList().getListeners();
    for (int i = 0; i < listeners.length; i++) {
      if (listeners[i] instanceof SexeListener) {
      }
    }
  }
  /**
   * Creates the basic content of the editor
   * @param pagePanel The parent composite
   */
  public abstract void createComposite(Composite pagePanel);

  /**
   * We create GUI for a given record
   * @param pagePanel The parent composite
   * @param recContainer The parent Container Object
   * @param recContained The Object Contained like an Ordoinace or a Sx_jobb obect
   * @param records The paremeters to set
   * @throws Exception
   */
  public abstract void createData(Composite pagePanel, Object recContainer, Object recContained, GetSetFields records) throws Exception;

  public abstract void setFirstFocus();

  public abstract void setReadOnly(boolean editable);

  /**
   * Each instance starts with its own SelectAllText adapter, which can be replaced through
   * setFocusAdapterSelectAll.
   */
  public FocusAdapter focusAdapterSelectAll = new SelectAllText();

  /**
   * <b>Method Name:</b> createTable<br>
   * <b>Description:</b> Create a table and put nombreCol
   * column to the table
   */
  public Table createTable(final Composite c, final int nombreCol) {
    // SWT.SINGLE allows one selected row. The columns are created with no text or width, so the
    // caller has to set both.
    Table table = new Table(c, SWT.SINGLE);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    for (int i = 0; i < nombreCol; i++) {
      new TableColumn(table, SWT.NONE);
    }
    return table;
  }

  /**
   * <b>Method Name:</b> createLabel<br>
   * <b>Description:</b> Create label ....
   */
  public Label createLabel(final Composite c, final String text) {
    Label label = new Label(c, SWT.NONE);
    label.setText(text);
    // Labels, text fields and check boxes fill their cell horizontally, while combos only grab
    // extra space.
    label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    return label;
  }

  public Text createText(final Composite c, final int textLimit, final int swtStyle) {
    Text text = new Text(c, swtStyle);
    // textLimit caps how many characters can be entered.
    text.setTextLimit(textLimit);
    text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    return text;
  }

  public Button createCheck(final Composite c) {
    Button ck = new Button(c, SWT.CHECK);
    ck.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    return ck;
  }

  public Combo createCombo(final Composite c) {
    // READ_ONLY restricts the combo to picking from its items.
    MyCombo cb = new MyCombo(c, SWT.READ_ONLY);
    GridData gridData = new GridData();
    // Grabbing extra space without FILL alignment widens the column but keeps the combo at its
    // preferred width.
    gridData.grabExcessHorizontalSpace = true;
    gridData.horizontalSpan = 1;
    cb.setLayoutData(gridData);
    return cb;
  }

  public Combo createCombo(final Composite c, final String items[]) {
    Combo cb = this.createCombo(c);
    cb.setItems(items);
    return cb;
  }

  public Combo createCombo(final Composite c, final String itemsText) {
    // Items come from a colon-separated string, so "A:B:C" gives three items. split drops trailing
    // empty items, so "A:B:" gives two, and a null string throws NullPointerException.
    return this.createCombo(c, itemsText.split(":"));
  }

  public final FmedxEditor getFmedxEditor() {
    return this.fmedxEditor;
  }

  public final void setFmedxEditor(final FmedxEditor editorPart) {
    this.fmedxEditor = editorPart;
  }

}
