/*
 * Provides an IWidgetObject with no SWT wiring: its value is whatever setValue last stored, not
 * text read from a control. setWObject attaches this descriptor to any object that has a public
 * setData(Object), found by reflection. The listener arrays are only held for callers to read.
 * Combo choices, search ratio, description flag, widget style and widget class return fixed
 * results, and their setters discard their input.
 */
package ca.ralvivio.fmedx.editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Label;

public class WidgetObjectSimple implements IWidgetObject
{
	 private String label = null;
	 private Label widgetLabel = null;
	 private String widgetType = null;
	 private String toolTip = null;
	 /**
	  * Starts at 9 and 4, where WidgetObject starts charLimit at 0 and nombreDec at 2.
	  */
	 private int charLimit = 9;
	 private int nombreDec = 4;
	 private int controlHeight = 0;
	 private int controlWidth = 0;
	 private boolean lastInGroupe = false;
	 /**
	  * hibName and hibType start non-null here, so readers get values before any setter runs.
	  */
	 private String hibName = "nofield";

	 private String hibType = "s";
	 private String storeNameValue = null;
	 /**
	  * Returned by getValue; nothing in this class derives it from the bound object.
	  */
	 private Object value = null;

	 private Object[][] listeners;

	 private FocusListener[] focusListeners;

	 private MouseListener[] mouseListeners;

	 private KeyListener[] keyListeners;
	 private Object wObject = null;

	 private String groupe = null;
	 private boolean uniqueInWidget = false;
	 private boolean firstFocus = false;
	 private DataEditor dataEditor = null;
	 private FmedxEditor fmedxEditor = null;
	 private boolean readOnly = false;
	   private boolean keyField = false;
	   private int style = -1;
   
	 public DataEditor getDataEditor()
	 {
	   return this.dataEditor;
	 }

	 public void setDataEditor(DataEditor dataEditor)
	 {
	   this.dataEditor = dataEditor;
	 }

	 public FmedxEditor getFmedxEditor()
	 {
	   return this.fmedxEditor;
	 }

	 public void setFmedxEditor(FmedxEditor fmedxEditor)
	 {
	   this.fmedxEditor = fmedxEditor;
	 }

	 public String getStoreNameValue() {
	   return this.storeNameValue;
	 }

	 public void setStoreNameValue(String storeValue)
	 {
	   this.storeNameValue = storeValue;
	 }

	 public boolean isLastInGroupe()
	 {
	   return this.lastInGroupe;
	 }

	 public void setLastInGroupe(boolean lastInGroupe)
	 {
	   this.lastInGroupe = lastInGroupe;
	 }

	 public boolean isUniqueInWidget()
	 {
	   return this.uniqueInWidget;
	 }

	 public void setUniqueInWidget(boolean uniqueInWidget)
	 {
	   this.uniqueInWidget = uniqueInWidget;
	 }

	 public boolean isReadOnly()
	 {
	   return this.readOnly;
	 }

	 public void setReadOnly(boolean readOnly)
	 {
	   this.readOnly = readOnly;
	 }

	 /**
	  * Returns the same flag as isReadOnly.
	  */
	 public boolean getReadOnly()
	 {
	   return this.readOnly;
	 }

	 public boolean isFirstFocus()
	 {
	   return this.firstFocus;
	 }

	 public void setFirstFocus(boolean firstFocus)
	 {
	   this.firstFocus = firstFocus;
	 }

	 public String getGroupe()
	 {
	   return this.groupe;
	 }

	 public void setGroupe(String groupe)
	 {
	   this.groupe = groupe;
	 }

	 public String getHibName()
	 {
	   return this.hibName;
	 }

	 public void setHibName(String hibName)
	 {
	   this.hibName = hibName;
	 }

	 public String getHibType()
	 {
	   return this.hibType;
	 }

	 public void setHibType(String hibType) {
	   this.hibType = hibType;
	 }

	 public String getLabel()
	 {
	   return this.label;
	 }

	 public void setLabel(String label) {
	   this.label = label;
	 }

	 public String getWidgetType()
	 {
	   return this.widgetType;
	 }

	 public void setWidgetType(String widgetType) {
	   this.widgetType = widgetType;
	 }

	 public Object getWObject()
	 {
	   return this.wObject;
	 }

	 /**
	  * The DataEditor argument is ignored. getMethod finds public methods, inherited ones
	  * included, so any object with a public setData(Object), such as an SWT Widget, gets this
	  * descriptor attached. wObject is assigned before the lookup and stays set if the lookup or
	  * call fails. Those failures are printed to stderr and not rethrown, while a null object
	  * raises NullPointerException at getClass, which none of the catches handle.
	  */
	 public void setWObject(Object object, DataEditor de) {
	   this.wObject = object;
	   // attach this descriptor through the object's setData(Object), looked up reflectively
	   Class[] parameterTypes = { java.lang.Object.class };
	   try {
	     Method method = object.getClass().getMethod("setData", parameterTypes);
	     method.invoke(object, new Object[] { this });
	   } catch (SecurityException e) {
	     e.printStackTrace();
	   } catch (IllegalArgumentException e) {
	     e.printStackTrace();
	   } catch (NoSuchMethodException e) {
	     e.printStackTrace();
	   } catch (IllegalAccessException e) {
	     e.printStackTrace();
	   } catch (InvocationTargetException e) {
	     // InvocationTargetException wraps whatever setData itself threw.
	     e.printStackTrace();
	   }
	 }

	 /**
	  * Same reflective binding as the two-argument form, for callers that have no DataEditor.
	  */
	 public void setWObject(Object object) {
	   this.wObject = object;
	   Class[] parameterTypes = { java.lang.Object.class };
	   try {
	     Method method = object.getClass().getMethod("setData", parameterTypes);
	     method.invoke(object, new Object[] { this });
	   } catch (SecurityException e) {
	     e.printStackTrace();
	   } catch (IllegalArgumentException e) {
	     e.printStackTrace();
	   } catch (NoSuchMethodException e) {
	     e.printStackTrace();
	   } catch (IllegalAccessException e) {
	     e.printStackTrace();
	   } catch (InvocationTargetException e) {
	     e.printStackTrace();
	   }
	 }

	 public void refreshColor()
	 {
	 }

	 public final Object[][] getListeners()
	 {
	   return this.listeners;
	 }

	 public final void setListeners(Object[][] listeners) {
	   this.listeners = listeners;
	 }

	 public KeyListener[] getKeyListeners()
	 {
	   return this.keyListeners;
	 }

	 public void setKeyListeners(KeyListener[] keyListeners) {
	   this.keyListeners = keyListeners;
	 }

	 public MouseListener[] getMouseListeners()
	 {
	   return this.mouseListeners;
	 }

	 public void setMouseListeners(MouseListener[] mouseListeners) {
	   this.mouseListeners = mouseListeners;
	 }

	 public final FocusListener[] getFocusListeners() {
	   return this.focusListeners;
	 }

	 public final void setFocusListeners(FocusListener[] focusListeners) {
	   this.focusListeners = focusListeners;
	 }

	 public String getToolTip()
	 {
	   return this.toolTip;
	 }

	 public void setToolTip(String toolTip) {
	   this.toolTip = toolTip;
	 }

	 public int getControlWidth() {
	   return this.controlWidth;
	 }

	 public void setControlWidth(int controlWidth) {
	   this.controlWidth = controlWidth;
	 }

	 public int getControlHeight() {
	   return this.controlHeight;
	 }

	 public void setControlHeight(int controlHeight) {
	   this.controlHeight = controlHeight;
	 }

	 public int getCharLimit()
	 {
	   return this.charLimit;
	 }

	 public void setCharLimit(int charLimit) {
	   this.charLimit = charLimit;
	 }

	 /**
	  * Always null, since setComboChoix discards its input, so callers must cope with null
	  * choices.
	  */
	 public String[] getComboChoix()
	 {
	   return null;
	 }

	 public void setComboChoix(String[] comboChoix)
	 {
	 }

	 /**
	  * Always null, since setRatioSearch discards its argument.
	  */
	 public int[] getRatioSearch() {
	   return null;
	 }

	 public void setRatioSearch(int[] ratioSearch)
	 {
	 }

	 public boolean isShowDescr() {
	   return false;
	 }

	 public void setShowDescr(boolean showDescr)
	 {
	 }

	 /**
	  * Always 0 whatever setWidgetStyle received, whereas WidgetObject starts at SWT.BORDER.
	  */
	 public int getWidgetStyle()
	 {
	   return 0;
	 }

	 public void setWidgetStyle(int widgetStyle)
	 {
	 }

	 public Label getWidgetLabel()
	 {
	   return this.widgetLabel;
	 }

	 public void setWidgetLabel(Label widgetLabel)
	 {
	   this.widgetLabel = widgetLabel;
	 }

	 /**
	  * Always null, since setWidgetClass discards its argument.
	  */
	 public Class getWidgetClass()
	 {
	   return null;
	 }

	 public void setWidgetClass(Class className)
	 {
	 }

	 public Object getValue()
	 {
	   return this.value;
	 }

	 public void setValue(Object value)
	 {
	   this.value = value;
	 }

	public final int getNombreDec() {
		return nombreDec;
	}

	public final void setNombreDec(int nombreDec) {
		this.nombreDec = nombreDec;
	}

	public final boolean isKeyField() {
		return this.keyField;
	}

	public final void setKeyField(boolean keyField) {
		this.keyField = keyField;
	}

	public void setStyle(int style)
	{
	  this.style = style;
	}

	/**
	 * Stays -1 until setStyle is called.
	 */
	public int getStyle()
	{
	  return this.style;
	}   
}
