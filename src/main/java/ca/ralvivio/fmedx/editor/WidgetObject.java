/*
 * Describes one editor field: its label, size, data mapping, preference key and listener arrays.
 * setWObject binds the field to its control once the control exists. It stores the control, tags
 * it with this descriptor through setData, attaches every configured listener array, and records
 * each listener in the DataEditor's listener list. setWObject reads the arrays when it is called,
 * so their setters must run first. After binding, getValue and refreshColor work through the same
 * stored control, and only act when it is a SearchText or a Text.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.control.search.SearchText;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public final class  WidgetObject implements IWidgetObject
{
   private String label;
   private Label widgetLabel;
   private Class widgetClass = null;
   private String widgetType;
   /**
    * Defaults to SWT.BORDER and is only handed back by getWidgetStyle; nothing in this class
    * applies it to a control.
    */
   private int widgetStyle = SWT.BORDER;
   private String toolTip = null;
   private int charLimit;
   private int nombreDec = 2;
   private int controlHeight = 0;
   private int controlWidth = 0;
   private boolean lastInGroupe = false;
   private boolean showDescr = false;
   private String[] comboChoix;
   private String hibName;

   private String hibType;
   /**
    * Preference key read by refreshColor; while it is null, refreshColor does nothing.
    */
   private String storeNameValue = null;
   /**
    * Rows of generic listeners: setWObject reads element 0 as an Integer SWT event type and
    * element 1 as a Listener, so a row of any other shape raises a ClassCastException there.
    */
   private Object[][] listeners;

   private VerifyListener[] verifyListeners;

   private FocusListener[] focusListeners;

   private MouseListener[] mouseListeners;

   private KeyListener[] keyListeners;
   /**
    * The bound control set by setWObject; getValue and refreshColor only act on it when it is a
    * SearchText or a Text.
    */
   private Object wObject;

   private String groupe;
   private boolean uniqueInWidget = false;
   private int[] ratioSearch = new int[] { 5, 1, 1, 3 };
   private boolean firstFocus = false;
   private String tabList = "T";
   private Composite parent;
   private DataEditor dataEditor;
   private FmedxEditor fmedxEditor;
   private boolean readOnly = false;
   private boolean keyField = false;
   private int typeAttachement;
   
   /**
    * Stays -1 until setStyle is called and is kept separate from widgetStyle.
    */
   private int style = -1;

	public final VerifyListener[] getVerifyListeners()
   {
     return this.verifyListeners;
   }

  public final void setVerifyListeners(VerifyListener[] verifyListeners) {
    this.verifyListeners = verifyListeners;
  }

  public final FmedxEditor getFmedxEditor()  {
    return this.fmedxEditor;
  }

  public final void setFmedxEditor(FmedxEditor fmedxEditor)  {
    this.fmedxEditor = fmedxEditor;
  }

  public final String getStoreNameValue()
  {
    return this.storeNameValue;
  }

  public final void setStoreNameValue(String storeValue)
  {
    this.storeNameValue = storeValue;
  }

  public final FocusListener[] getFocusListeners() {
    return this.focusListeners;
  }

  public final void setFocusListeners(FocusListener[] focusListeners) {
    this.focusListeners = focusListeners;
  }

  public final DataEditor getDataEditor()
  {
    return this.dataEditor;
  }

  public final void setDataEditor(DataEditor dataEditor)
  {
    this.dataEditor = dataEditor;
  }

  public final Composite getParent() {
    return this.parent;
  }

  public final void setParent(Composite parent) {
    this.parent = parent;
  }

  public final String getTabList() {
    return this.tabList;
  }

  public final void setTabList(String tabList) {
    this.tabList = tabList;
  }

  public final boolean isLastInGroupe()
  {
    return this.lastInGroupe;
  }

  public final void setLastInGroupe(boolean lastInGroupe) {
    this.lastInGroupe = lastInGroupe;
  }

  /**
   * Reads the current text of the bound control, testing SearchText before Text; any other object,
   * or no object yet, gives null rather than an exception.
   */
  public final Object getValue()
  {
    Object object = getWObject();
    Object value = null;

    if ((object instanceof SearchText)) {
      value = ((SearchText)object).getText();
    } else if ((object instanceof Text)) {
      value = ((Text)object).getText();
    }
    return value;
  }

  public final KeyListener[] getKeyListeners() {
    return this.keyListeners;
  }

  public final void setKeyListeners(KeyListener[] keyListeners) {
    this.keyListeners = keyListeners;
  }

  public final MouseListener[] getMouseListeners() {
    return this.mouseListeners;
  }

  public final void setMouseListeners(MouseListener[] mouseListeners) {
    this.mouseListeners = mouseListeners;
  }

  public final String getToolTip() {
    return this.toolTip;
  }

  public final void setToolTip(String toolTip) {
    this.toolTip = toolTip;
  }

  public final int getControlWidth() {
    return this.controlWidth;
  }

  public final void setControlWidth(int controlWidth) {
    this.controlWidth = controlWidth;
  }

  public final int getControlHeight() {
    return this.controlHeight;
  }

  public final void setControlHeight(int controlHeight) {
    this.controlHeight = controlHeight;
  }

  public final int[] getRatioSearch() {
    return this.ratioSearch;
  }

  public final void setRatioSearch(int[] ratioSearch) {
    this.ratioSearch = ratioSearch;
  }

  public final boolean isShowDescr() {
    return this.showDescr;
  }

  public final void setShowDescr(boolean showDescr) {
    this.showDescr = showDescr;
  }

  public final boolean isUniqueInWidget() {
    return this.uniqueInWidget;
  }

  public final void setUniqueInWidget(boolean uniqueInWidget) {
    this.uniqueInWidget = uniqueInWidget;
  }

  public final boolean isReadOnly() {
    return this.readOnly;
  }

  public final void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public final boolean isFirstFocus() {
    return this.firstFocus;
  }

  public final void setFirstFocus(boolean firstFocus) {
    this.firstFocus = firstFocus;
  }

  public final String[] getComboChoix() {
    return this.comboChoix;
  }

  public final void setComboChoix(String[] comboChoix) {
    this.comboChoix = comboChoix;
  }

  public final int getWidgetStyle() {
    return this.widgetStyle;
  }

  public final void setWidgetStyle(int widgetStyle) {
    this.widgetStyle = widgetStyle;
  }

  public final Label getWidgetLabel() {
    return this.widgetLabel;
  }

  public final void setWidgetLabel(Label widgetLabel) {
    this.widgetLabel = widgetLabel;
  }

  public final int getCharLimit() {
    return this.charLimit;
  }

  public final void setCharLimit(int charLimit) {
    this.charLimit = charLimit;
  }

  public final String getGroupe() {
    return this.groupe;
  }

  public final void setGroupe(String groupe) {
    this.groupe = groupe;
  }

  public final String getHibName() {
    return this.hibName;
  }

  public final void setHibName(String hibName)
  {
    this.hibName = hibName;
  }

  public final String getHibType() {
    return this.hibType;
  }

  public final void setHibType(String hibType) {
    this.hibType = hibType;
  }

  public final String getLabel()  {
    return this.label;
  }

  public final void setLabel(String label) {
    this.label = label;
  }

  public final Object[][] getListeners() {
    return this.listeners;
  }

  public final void setListeners(Object[][] listeners) {
    this.listeners = listeners;
  }

  public final int getTypeAttachement() {
    return this.typeAttachement;
  }

  public final void setTypeAttachement(int typeAttachement) {
    this.typeAttachement = typeAttachement;
  }

  public final String getWidgetType() {
    return this.widgetType;
  }

  public final void setWidgetType(String widgetType) {
    this.widgetType = widgetType;
  }

  public final Object getWObject()   {
    return this.wObject;
  }

  /**
   * The control is stored before the try, so getWObject returns it even when listener registration
   * fails. Listener arrays set after this call are never attached, because they are read only
   * here.
   */
  public final void setWObject(Object object, DataEditor de)
  {
    this.wObject = object;
    try
    {
      // Only SWT widgets are tagged and wired; setData(this) lets event handlers get back to this
      // descriptor through the widget's getData().
      if ((object instanceof Widget)) {
        ((Widget)object).setData(this);

        // Each row is attached and also appended to the DataEditor's listener list, so de is only
        // dereferenced when some array is non-empty; a null de then throws, the catch below logs
        // it, and the remaining attachments are skipped.
        if ((getListeners() != null) && (getListeners().length > 0))
        {
          for (int i = 0; i < getListeners().length; i++) {
            Object[] lst = getListeners()[i];

            // SearchText has its own addListener, so it is tested before the generic Widget path.
            if ((object instanceof SearchText))
              ((SearchText)object).addListener(((Integer)lst[0]).intValue(), (Listener)lst[1]);
            else {
              ((Widget)this.wObject).addListener(((Integer)lst[0]).intValue(), (Listener)lst[1]);
            }
            de.getListenerList().add(lst[1]);
          }
        }

        // Verify listeners are attached only to SearchText or Text controls, but each one is added
        // to the DataEditor list whatever the widget type.
        if ((getVerifyListeners() != null) && (getVerifyListeners().length > 0)) {
          for (int i = 0; i < getVerifyListeners().length; i++) {
            if ((object instanceof SearchText))
              ((SearchText)object).addVerifyListener(getVerifyListeners()[i]);
            else if ((object instanceof Text)) {
              ((Text)this.wObject).addVerifyListener(getVerifyListeners()[i]);
            }
            de.getListenerList().add(getVerifyListeners()[i]);
          }

        }

        // Focus listeners go to a SearchText directly or to the widget cast as a Control; a Widget
        // that is not a Control throws ClassCastException here, which the catch logs.
        if ((getFocusListeners() != null) && (getFocusListeners().length > 0))
        {
          for (int i = 0; i < getFocusListeners().length; i++) {
            if ((object instanceof SearchText))
              ((SearchText)object).addFocusListener(getFocusListeners()[i]);
            else {
              ((Control)this.wObject).addFocusListener(getFocusListeners()[i]);
            }
            de.getListenerList().add(getFocusListeners()[i]);
          }

        }

        // Mouse and key listeners cast the bound object to Control, with no separate SearchText
        // branch.
        if ((getMouseListeners() != null) && (getMouseListeners().length > 0))
        {
          for (int i = 0; i < getMouseListeners().length; i++) {
            ((Control)this.wObject).addMouseListener(getMouseListeners()[i]);
            de.getListenerList().add(getMouseListeners()[i]);
          }
        }

        if ((getKeyListeners() != null) && (getKeyListeners().length > 0))
        {
          for (int i = 0; i < getKeyListeners().length; i++) {
            ((Control)this.wObject).addKeyListener(getKeyListeners()[i]);
            de.getListenerList().add(getKeyListeners()[i]);
          }
        }
      } else {
        if ((object instanceof TableViewer)) {
        }
      }
    } catch (RuntimeException ex) {
      // Any runtime failure is logged as a warning with both arguments and not rethrown, so
      // listeners attached before the failure stay in place and the rest are skipped.
      FmedxPlugin.getPlugin().logWarning("setWObject(Object object = " + object + ", DataEditor de = " + de + ")", ex);
    }
  }

  /**
   * Marks a text control whose content equals the preference value stored under storeNameValue,
   * with a red background on a match and white otherwise. For example, with the preference holding
   * "0", text "0" turns red and "12" turns white. A SearchText is resolved to its inner Text
   * through getCText first.
   */
  public final void refreshColor()
  {
    if (getStoreNameValue() != null)
    {
      IPreferenceStore store = FmedxPlugin.getDefault().getPreferenceStore();
      String valDefaut = store.getString(getStoreNameValue());

      Text text = null;
      if ((this.wObject instanceof SearchText))
        text = ((SearchText)this.wObject).getCText();
      else if ((this.wObject instanceof Text))
        text = (Text)this.wObject;
      else {
        // Any other control, or none, leaves the background unchanged.
        return;
      }

      if (text.getText().equals(valDefaut))
        text.setBackground(LibPlugin.red);
      else
        text.setBackground(LibPlugin.white);
    }
  }

  public Class getWidgetClass()
  {
    return this.widgetClass;
  }

  public void setWidgetClass(Class className)
  {
    this.widgetClass = className;
  }

  public int getStyle() {
    return this.style; 
  }

  public void setStyle(int style)
  {   this.style = style; 
  }

	public final int getNombreDec() {
		return this.nombreDec;
	}

	public final void setNombreDec(int nombreDec) {
		this.nombreDec = nombreDec;
	}

	public final boolean isKeyField() {
		return keyField;
	}

	public final void setKeyField(boolean keyField) {
		this.keyField = keyField;
	}
  
}
