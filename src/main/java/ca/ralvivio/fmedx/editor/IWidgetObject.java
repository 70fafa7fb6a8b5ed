/*
 * Describes one form field as a set of settings that tie a widget object to the hibName and
 * hibType property, covering widget class and type, style, label, groupe, key and read-only flags,
 * size, character limit, decimal count and combo choices. It keeps references to a DataEditor and
 * an FmedxEditor and holds arrays of key, mouse and focus listeners. getValue, refreshColor and
 * the two-argument setWObject are the only members that are not plain property pairs.
 */
package ca.ralvivio.fmedx.editor;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Label;

public interface IWidgetObject {
	public DataEditor getDataEditor();
	public void setDataEditor(DataEditor dataEditor) ;
	public FmedxEditor getFmedxEditor();
	public void setFmedxEditor(FmedxEditor fmedxEditor) ;
	public String getStoreNameValue() ;
	public void setStoreNameValue(String storeNameValue) ;
	public void setStyle(int style);
	public int getStyle();
	/**
	 * Placement flags within a groupe: last in the groupe, unique in its widget, and first to take
	 * focus.
	 */
	public boolean isLastInGroupe() ;
	public void setLastInGroupe(boolean lastInGroup);
	public boolean isUniqueInWidget() ;
	public void setUniqueInWidget(boolean uniqueInWidget);
	public boolean isReadOnly() ;
	public void setKeyField(boolean keyField) ;
	public boolean isKeyField() ;
	public void setReadOnly(boolean readOnly);
	public boolean isFirstFocus() ;
	public void setFirstFocus(boolean firstFocus) ;
	public String getGroupe();
	public void setGroupe(String groupe) ;
	public String getHibName();
	public void setHibName(String hibName) ;
	public String getHibType();
	public void setHibType(String hibType) ;
	public String getLabel();
	public void setLabel(String label);
	public Label getWidgetLabel();
	public void setWidgetLabel(Label widgetLabel) ;
	public Class getWidgetClass();
	public void setWidgetClass(Class widgetClass);
	public String getWidgetType();
	public void setWidgetType(String widgetType) ;
	public String[] getComboChoix() ;
	public void setComboChoix(String[] comboChoix);
	public int getWidgetStyle();
	public void setWidgetStyle(int widgetStyle);
	public int[] getRatioSearch();
	public void setRatioSearch(int[] ratioSearch) ;
	public boolean isShowDescr();
	public void setShowDescr(boolean showDescr);
	/**
	 * setWObject takes the DataEditor along with the object, so the widget and its owning editor
	 * are supplied in the same call; getValue has no matching setter.
	 */
	public Object getWObject();
	public void setWObject(Object object, DataEditor dEdit);
	public void refreshColor();
	public Object getValue();
	/**
	 * Listeners are held both as a generic Object[][] and as typed arrays for key, mouse and focus
	 * events; the interface does not link the two forms.
	 */
	public Object[][] getListeners();
	public void setListeners(Object[][] listeners);
	public KeyListener[] getKeyListeners() ;
	public void setKeyListeners(KeyListener[] keyListeners);
	public MouseListener[] getMouseListeners();
	public void setMouseListeners(MouseListener[] mouseListeners);
	public FocusListener[] getFocusListeners();
	public void setFocusListeners(FocusListener[] focusListeners) ;
	public String getToolTip() ;
	public void setToolTip(String toolTip) ;
	public int getControlWidth();
	public void setControlWidth(int controlWidth);
	public int getControlHeight();
	public void setControlHeight(int controlHeight);
	public int getCharLimit();
	public void setCharLimit(int charLimit);
	public int getNombreDec() ;
	public void setNombreDec(int nombreDec);
	
	
}
