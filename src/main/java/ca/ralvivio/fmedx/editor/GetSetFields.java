/*
 * Moves data between a record object and a list of editor controls by reflection, in both
 * directions. refreshData walks the fields list, reads each matching property through
 * getFields(String) and writes it into the control; setFields() walks the same list and pushes
 * each control's text or selection back through setFields(String, Object). Each control's property
 * name and type code come from its IWidgetObject data, or from columns 2 and 3 of the objArr row
 * at the same position when objArr is set. setKey changes the record: the subclass loads o in
 * setO(), then the controls are either cleared or refreshed. dataArr keeps display text and key
 * pairs for the record list, and getFilterArr narrows them by search words.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.control.IText;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.ofys.ui.controls.IRawText;
import ca.ralvivio.ofys.ui.controls.MyMaskedText;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Subclasses supply record lookup (setO, getList, getFilteredList) and record creation; this base
 * class holds the shared control list, current record and list arrays.
 */
public abstract class GetSetFields {

	/**
	 * The current record; every reflective read and write targets it, and while it is null
	 * getFields returns null and setFields(String, Object) does nothing.
	 */
	private Object o;
	private String key;
	/**
	 * Optional positional description of the fields list: row j holds the property name at index 2
	 * and the type code at index 3 for the j-th control; when null the same data is read from each
	 * widget's IWidgetObject.
	 */
	private Object[][] objArr;
	private List listArr;
	private String[] columnHeaderTitle;
	/**
	 * Rows of two strings, the record's toString() at index 0 and its key at index 1, as built by
	 * addToArray; removeFromArray matches on index 1 and getFilterArr on index 0.
	 */
	public String[][] dataArr;
	public String[][] dataFilterArr;
	/**
	 * Controls in display order; entries may be SWT widgets, the project's text wrappers or
	 * TableViewers, and the order must match objArr when that array is used.
	 */
	private List fields;
	private EditorInput editorInput;
	/**
	 * Raised at the start of refreshData, ShowNoRecord and setEditorInput, and lowered only when
	 * refreshData or ShowNoRecord finishes.
	 */
	private boolean recordRefresh = true;
	private boolean useValueOfAsKey = false;
	/**
	 * When true, setEnabledControls(true) runs again even if the form is already enabled.
	 */
	private boolean hasAKeyfield = false;
	private String filterString = "qwerty_poiu";
	private String stringFieldsForSelect = "";
	private boolean filterOn = false;

	/**
	 * Last state applied through setEnabledControls, compared there to skip a repeated request for
	 * the same state.
	 */
	private boolean enabled = true;
	private Table activeTable;

	public final List getFields() {
		return this.fields;
	}

	public final void setFields(List fields) {
		this.fields = fields;
	}

	public final List getListArr() {
		return this.listArr;
	}

	public final void setListArr(List listArr) {
		this.listArr = listArr;
	}

	/** getter for activeTable */
	public Table getActiveTable() {
		return activeTable;
	}

	/** setter for activeTable */
	public void setActiveTable(Table activeTable) {
		this.activeTable = activeTable;
	}

	public String getKey() {
		return this.key;
	}

	/**
	 * The fields list starts empty; controls are registered afterwards through addToFields or
	 * setFields(List).
	 */
	public GetSetFields(Object o) {
		this.o = o;
		this.fields = new ArrayList();
	}

	public abstract String toString();

	/**
	 * getFields
	 * 
	 * @param nomField
	 *            String
	 * @return Object
	 */
	public Object getFields(String nomField) {
		Object value = null;
		try {
			// The getter name is built by upper-casing only the first letter, so "amount" becomes
			// getAmount; an empty name throws here and the method returns null.
			String methodeName = "get" + nomField.substring(0, 1).toUpperCase() + nomField.substring(1);
			if (this.getO() != null) {
				// Passing null as the parameter types looks up a public getter with no parameters.
				Method method = getO().getClass().getMethod(methodeName, null);
				value = method.invoke(getO(), null);
				// A null property becomes 0, "" or 0.0 for Integer, String and Double, so callers
				// can cast and unbox without a null check; Calendar and any other type stay null.
				if (value == null) {
					if (method.getReturnType().equals(java.lang.Integer.class)) {
						value = new Integer(0);
					}else if (method.getReturnType().equals(java.lang.String.class)) {
						value = "";
					} else if (method.getReturnType().equals(java.lang.Double.class)) {
						value = new Double(0);
					} else if (method.getReturnType().equals(Calendar.class)) {
						value = null;
					} else {
						System.out.println("TYPE DE VARIABLE NON G\ufffdR\ufffd : " + method.getReturnType());
					}
				}
			}
		} catch (Exception e) {
			// Any reflective failure, including a missing getter, is logged and null is returned.
			LibPlugin.log("Erreur Setter Fmedx", e);
		}
		return value;
	}

	/**
	 * setFields
	 * 
	 * @param nomField
	 *            String
	 * @param value
	 *            Object
	 */
	public void setFields(String nomField, Object value) {
		try {
			if (this.getO() != null) {
				String className = null, classNameValue;
				Object[] oArr = null;
				System.out.println("IN " + nomField);
				// The setter is looked up by the value's exact runtime class, so a null value is
				// treated as a Calendar and a GregorianCalendar is mapped to Calendar; an Integer
				// value needs a setter taking Integer, not int.
				if (value == null) {
					System.out.println("NULL FIELD : " + nomField);
					classNameValue = "java.util.Calendar";
				} else {
					System.out.println(
							"NOT null : " + nomField + ",  value=" + value.getClass().getName() + ", " + value);
					classNameValue = value.getClass().getName();
					if (classNameValue.equals("java.util.GregorianCalendar")) {
						classNameValue = "java.util.Calendar";
					}
				}
				oArr = new Object[] { value };
				className = classNameValue;
				String methodeName = "set" + nomField.substring(0, 1).toUpperCase() + nomField.substring(1);
				// A setter whose parameter type differs from that class is not found, and the
				// failure is only logged, leaving the record unchanged.
				Method method = getO().getClass().getMethod(methodeName, Class.forName(className));
				value = method.invoke(getO(), oArr);
			}
		} catch (Exception e) {
			LibPlugin.log("Erreur Setter Fmedx", e);
		}
	}

	/**
	 * getList
	 * 
	 * @return List
	 */
	public abstract List getList();

	/**
	 * getFilteredList
	 * 
	 * @return List
	 */
	public abstract List getFilteredList(String filterString);

	/**
	 * refreshKids
	 */
	public void refreshKids() {
	}

	/**
	 * getWidgetFromFieldName
	 * 
	 * @param hibName
	 *            String
	 * @return Widget
	 */
	public final Widget getWidgetFromFieldName(String hibName) {
		// Returns the first registered Widget whose IWidgetObject names hibName, or null when none
		// does; entries that are not Widgets never match.
		Iterator i = fields.iterator();
		while (i.hasNext()) {
			Object c = (Object) i.next();
			System.out.print("getWidgetFromFieldName: for fields " + c.toString());
			// Entries that are not Widgets or have no data are skipped; a Widget whose data is not an
			// IWidgetObject throws ClassCastException.
			if (c instanceof Widget && ((Widget) c).getData() != null
					&& ((IWidgetObject) ((Widget) c).getData()).getHibName().equals(hibName)) {
				System.out.println("is an instance of Widget");
				return (Widget) c;
			}

			System.out.println("c instanceof " + c.getClass().getName());
		}
		return null;
	}

	/**
	 * setFields retourne "true" s'il n'y a eu aucun problème et "false" dans le
	 * cas contraire
	 * 
	 * @return boolean
	 */
	public boolean setFields() {
		// Copies every control's content into the record and returns false if an exception stops
		// the loop; properties written before the failure keep their new values.
		int j;
		Object c;
		String type;
		String field;
		Iterator i;
		boolean lok = true;

		try {
			// j indexes objArr in step with the fields list, so both must have the same order and
			// length.
			j = 0;
			i = fields.iterator();
			while (i.hasNext()) {
				c = (Object) i.next();

				if (objArr == null) {
					// In widget mode every entry must be a Widget; any other type raises
					// ClassCastException, which ends the loop and makes the method return false.
					if (((IWidgetObject) ((Widget) c).getData()) == null)
						continue;
					type = ((IWidgetObject) ((Widget) c).getData()).getHibType();
					field = ((IWidgetObject) ((Widget) c).getData()).getHibName();
				} else {
					type = (String) objArr[j][3];
					field = (String) objArr[j][2];
				}

				// Only names longer than seven characters are tested, so a name of exactly
				// "nofield" is still assigned. A skipped field still uses up its objArr row.
				if (field.length() > 7 && field.substring(0, 7).equals("nofield")) {
					j++;
					continue;
				}

				assignValueToFields(c, type, field);
				j++;
			}
		} catch (Exception ex) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", ex);
			lok = false;
		}
		return lok;
	}

	/**
	 * assignValueToFields
	 * 
	 * @param c
	 *            Object
	 * @param type
	 *            String
	 * @param field
	 *            String
	 */
	public final void assignValueToFields(Object c, String type, String field) {
		// Dispatches on the control class first, then on the type code: s String, i Integer, d
		// Double, f Float, dt and tt dates through Vfp.getDate, b Boolean; an unmatched type code
		// writes nothing.
		if (c instanceof Combo) {
			if (type.equals("s")) {
				// The stored value is LibPlugin.word(text, 2, "-"), the same extraction
				// setComboSelect compares against when loading, so both directions depend on one
				// item format.
				setFields(field, LibPlugin.word(((Combo) c).getText(), 2, "-"));
			} else if (type.equals("i")) {
				String value = LibPlugin.word(((Combo) c).getText(), 2, "-").trim();
				System.out.println("field = " + field);
				// Falls back to the Combo's selection index when the extracted word is not an
				// integer; with nothing selected SWT returns -1.
				Integer selectionIndex = GenericValidator.isInt(value) ? Integer.valueOf(value) : new Integer(((Combo) c).getSelectionIndex());
				setFields(field, selectionIndex);
			}
		} else if (c instanceof IRawText) {
			if (type.equals("dt")) {
				System.out.println("Date = " + ((IRawText) c).getText());
				setFields(field, Vfp.getDate(((IRawText) c).getText()));
			} else if (type.equals("tt")) {
				setFields(field, Vfp.getDate(((IRawText) c).getText()));
			} else if (type.equals("s")) {
				setFields(field, ((IRawText) c).getText());
			} else if (type.equals("i")) {
				// Blank text becomes 0; otherwise Vfp.val converts it, while d and f use
				// Double.valueOf and Float.valueOf, which throw NumberFormatException on
				// non-numeric text, ending setFields() with false.
				setFields(field, (((IRawText) c).getText().trim().length() == 0 ? new Integer(0)
						: new Integer(Vfp.val(((IRawText) c).getText()))));
			} else if (type.equals("d")) {
				setFields(field, (((IRawText) c).getText().trim().length() == 0 ? new Double(0)
						: Double.valueOf(((IRawText) c).getText())));
			} else if (type.equals("f")) {
				setFields(field, (((IRawText) c).getText().trim().length() == 0 ? new Float(0)
						: Float.valueOf(((IRawText) c).getText())));
			}
		} else if (c instanceof IText) {
			if (type.equals("dt")) {
				setFields(field, Vfp.getDate(((IText) c).getText()));
			} else if (type.equals("tt")) {
				setFields(field, Vfp.getDate(((IText) c).getText()));
			} else if (type.equals("s")) {
				setFields(field, ((IText) c).getText());
			} else if (type.equals("i")) {
				setFields(field, (((IText) c).getText().trim().length() == 0 ? new Integer(0)
						: new Integer(Vfp.val(((IText) c).getText()))));
			} else if (type.equals("d")) {
				setFields(field, (((IText) c).getText().trim().length() == 0 ? new Double(0)
						: Double.valueOf(((IText) c).getText())));
			} else if (type.equals("f")) {
				setFields(field, (((IText) c).getText().trim().length() == 0 ? new Float(0)
						: Float.valueOf(((IText) c).getText())));
			}
		} else if (c instanceof Text) {
			if (type.equals("dt")) {
				System.out.println("Date = " + ((Text) c).getText());
				setFields(field, Vfp.getDate(((Text) c).getText()));
			} else if (type.equals("tt")) {
				setFields(field, Vfp.getDate(((Text) c).getText()));
			} else if (type.equals("s")) {
				setFields(field, ((Text) c).getText());
			} else if (type.equals("i")) {
				setFields(field, (((Text) c).getText().trim().length() == 0 ? new Integer(0)
						: new Integer(Vfp.val(((Text) c).getText()))));
			} else if (type.equals("d")) {
				setFields(field, (((Text) c).getText().trim().length() == 0 ? new Double(0)
						: Double.valueOf(((Text) c).getText())));
			} else if (type.equals("f")) {
				setFields(field, (((Text) c).getText().trim().length() == 0 ? new Float(0)
						: Float.valueOf(((Text) c).getText())));
			}

		} else if (c instanceof StyledText) {
			// StyledText ignores the type code and always stores its text in upper case.
			setFields(field, ((StyledText) c).getText().toUpperCase());

		} else if (c instanceof Button) {
			// A Button stores 1 or 0 for type i and a Boolean for type b, following its selection
			// state.
			if (type.equals("i"))
				setFields(field, ((Button) c).getSelection() ? new Integer(1) : new Integer(0));
			else if (type.equals("b"))
				setFields(field, ((Button) c).getSelection() ? new Boolean(true) : new Boolean(false));
		} else {
			System.out.println(
					"***ERROR : LA VALEUR D'UN FIELD N'A PAS \ufffdT\ufffd ASSIGN\ufffdE***(field = " + field + ", " + c.getClass().getName());
		}
	}

	/**
	 * refresh
	 */
	public void refresh() {
		// Loads the record into the controls, re-enables them, then lets the owning editor refresh
		// when one is attached.
		refreshData();
		setEnabledControls(true);
		if (getEditorInput() != null && getEditorInput().getFmedxEditor() != null)
			getEditorInput().getFmedxEditor().refresh();
	}

	/**
	 * setEnabledControls
	 * 
	 * @param enable
	 *            boolean
	 */
	public void setEnabledControls(boolean enable) {
		// Runs only when the requested state differs from the stored one, when enabling a form
		// that has a key field, or when the form status is 2; otherwise it returns before touching
		// any control, and editorInput is read whenever the first two tests fail.
		if (enable != isEnabled() || (enable && isHasAKeyfield()) || (editorInput.getFormStatus() == 2))
			setEnabled(enable);
		else
			return;
		int j;
		Object c;
		IWidgetObject wo = null;
		String field;
		Iterator i;
		j = 0;
		i = fields.iterator();
		while (i.hasNext()) {
			c = (Object) i.next();

			if (objArr == null) {
				// un TableViewer n'est pas un Widget : on active sa table et on passe
				if (c instanceof TableViewer) {
					((TableViewer) c).getTable().setEnabled(enable);
					continue;
				}
				// Read-only controls and controls without IWidgetObject data keep their current
				// enabled state.
				wo = (IWidgetObject) ((Widget) c).getData();
				if (wo == null || wo.isReadOnly())
					continue;

				field = wo.getHibName();
			} else {
				field = (String) objArr[j][2];
			}

			// j advances for every control, so objArr rows line up with the fields one for one.
			j++;
			// ne rien faire si c'est un champ faux
			if (field.startsWith("nofield"))
				continue;

			setEnabledControl(c, enable);
		}
	}

	/**
	 * setEnabledControl
	 * 
	 * @param c
	 *            Object
	 * @param enable
	 *            boolean
	 */
	private void setEnabledControl(Object c, boolean enable) {
		// Key-field Text and IText controls are kept disabled unless the form status is 2;
		// controls of other classes are left as they are.
		IWidgetObject wo = null;
		wo = (IWidgetObject) ((Widget) c).getData();
		if (c instanceof Text) {
			if (editorInput.getFormStatus() != 2 && wo.isKeyField()) {
				((Text) c).setEnabled(false);
			} else {
				((Text) c).setEnabled(enable);
			}
		} else if (c instanceof IText) {
			if (editorInput.getFormStatus() != 2 && wo.isKeyField()) {
				((IText) c).setEnabled(false);
			} else {
				((IText) c).setEnabled(enable);
			}
		} else if (c instanceof Text) {
			if (editorInput.getFormStatus() != 2 && wo.isKeyField()) {
				((Text) c).setEnabled(false);
			} else {
				((Text) c).setEnabled(enable);
			}
		}
	}

	/**
	 * refreshData
	 */
	public void refreshData() {
		int j;
		Object c;
		String type;
		String field;
		Iterator i;
		IWidgetObject wo = null;
		// recordRefresh stays raised for the whole load and is lowered only on success, so a
		// RuntimeException leaves it true.
		setRecordRefresh(true);
		try {

			j = 0;
			i = fields.iterator();
			while (i.hasNext()) {
				c = (Object) i.next();

				if (objArr == null) {
					// A null entry or TableViewer is skipped; the other fields are still filled.
					if (c == null || c instanceof TableViewer) {
						continue;
					}
					wo = ((IWidgetObject) ((Widget) c).getData());
					if (wo == null)
						continue;
					type = wo.getHibType();
					field = wo.getHibName();
				} else {
					type = (String) objArr[j][3];
					field = (String) objArr[j][2];
				}

				// Unlike setFields(), any name starting with "nofield" is skipped here, whatever
				// its length.
				j++;
				if (!field.startsWith("nofield")) {
					assignValueToWidget(c, type, field, wo);
				}

				// Colours are refreshed in widget mode only, since wo is never assigned and stays
				// null when objArr is set.
				if (wo != null)
					wo.refreshColor();
			}

			// On donne le même objet au validateur
			// afin de pouvoir obtenir la même reference.
			editorInput.doValid.setO(o);
			setRecordRefresh(false);
		} catch (RuntimeException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
		}
	}

	/**
	 * assignValueToWidget
	 * 
	 * @param c
	 *            Object
	 * @param type
	 *            String
	 * @param field
	 *            String
	 * @param wo
	 *            IWidgetObject
	 */
	public final void assignValueToWidget(Object c, String type, String field, IWidgetObject wo) {
		// Formats the property named field by its type code and puts it into control c; wo
		// supplies width and decimals for d and f, and the wrapped object for Text controls.
		try {
			// Si c'est un champ texte
			if (c instanceof IText || c instanceof Text || c instanceof IRawText || c instanceof StyledText) {
				String valOfText = "";

				if (c instanceof Combo) {
					if (type.equals("s")) {
						setComboSelect(c, field);
					} else if (type.equals("i")) {
						setComboSelectInt(c, field);
					}

				} else if (c instanceof Button) {
					if (type.equals("i")) {
						int z = 0;
						Object oField = getFields(field);
						if (oField != null)
							z = ((Integer) oField).intValue();
						((Button) c).setSelection(z == 1 ? true : false);
					} else if (type.equals("b")) {
						((Button) c).setSelection(((Boolean) getFields(field)).booleanValue());
					}

				} else {

					// s is shown as is and i through toString; d and f go through
					// StrUtil.decFormat with width charLimit minus (decimals + 1), so a limit of
					// 10 with 2 decimals passes 7 and 2.
					if (type.equals("s")) {
						String val = (String) getFields(field);
						val = (val == null || val.length() == 0) ? "" : val;
						valOfText = val;
					} else if (type.equals("i")) {
						Integer val = (Integer) getFields(field);
						val = (val == null) ? new Integer(0) : val;
						valOfText = val.toString();
					} else if (type.equals("d")) {
						Double val = (Double) getFields(field);
						val = (val == null) ? new Double(0) : val;
						valOfText = StrUtil.decFormat(val, wo.getCharLimit() - (wo.getNombreDec() + 1),
								wo.getNombreDec());
					} else if (type.equals("f")) {
						Float val = (Float) getFields(field);
						val = (val == null) ? new Float(0) : val;
						valOfText = StrUtil.decFormat(val, wo.getCharLimit() - (wo.getNombreDec() + 1),
								wo.getNombreDec());
					} else if (type.equals("dt")) {
						Object val = getFields(field);
						if (val == null) {
							valOfText = "";
						} else {
							// A date value that is not a Calendar is shown through String.valueOf.
							if (val instanceof Calendar) {
								valOfText = Vfp.dtos((Calendar) val);
							} else
								valOfText = String.valueOf(val);
						}
					} else if (type.equals("tt")) {
						Object val = getFields(field);
						if (val == null) {
							valOfText = "";
						} else {
							if (val instanceof Calendar) {
								valOfText = Vfp.ttoc((Calendar) val, 0);
							} else
								valOfText = String.valueOf(val);
						}
					}

					// For a Text whose IWidgetObject wraps an IRawText, the value goes to that
					// wrapped object, cast to MyMaskedText, instead of the Text itself; every
					// value is trimmed before display.
					if (c instanceof Text) {
						if (wo.getWObject() instanceof IRawText)
							((MyMaskedText) wo.getWObject()).setRawText(valOfText.trim());
						else
							((Text) c).setText(valOfText.trim());
					} else if (c instanceof IRawText) {
						((IRawText) c).setRawText(valOfText.trim());
					} else if (c instanceof IText) {
						((IText) c).setText(valOfText.trim());
					} else if (c instanceof StyledText) {
						((StyledText) c).setText(valOfText.trim());
					} else {
						System.out.println("Impossible");
					}

				}
			} else {
				// A type i Button is checked only when the value is exactly 1; type b needs a
				// non-null Boolean, since getFields leaves Boolean nulls as null, and the
				// resulting NullPointerException is logged below.
				if (c instanceof Button) {
					if (type.equals("i")) {
						int z = 0;
						Object oField = getFields(field);
						if (oField != null)
							z = ((Integer) oField).intValue();
						((Button) c).setSelection(z == 1 ? true : false);
					} else if (type.equals("b")) {
						((Button) c).setSelection(((Boolean) getFields(field)).booleanValue());
					}
				} else if (c instanceof Combo) {
					if (type.equals("s")) {
						setComboSelect(c, field);
					} else if (type.equals("i")) {
						setComboSelectInt(c, field);
					}

				} else {
					System.out.println("***ERROR : LA VALEUR D'UN WIDGET N'A PAS \ufffdT\ufffd ASSIGN\ufffdE*** (field = " + field);
				}
			}
		} catch (RuntimeException e) {
			// A runtime failure on one control is logged with its arguments and does not stop
			// refreshData from filling the others.
			FmedxPlugin.getPlugin().logWarning("assignValueToWidget(Object c = " + c + ", String type = " + type
					+ ", String field = " + field + ", IWidgetObject wo = " + wo + ")", e);
		}
	}

	/**
	 * ShowNoRecord
	 */
	public void ShowNoRecord() {
		// Il n'y a pas de record : on efface les champs de la page.
		setRecordRefresh(true);
		// With o null, later reflective reads and writes in this class do nothing until setKey
		// loads a record.
		setO(null);
		Iterator i = fields.iterator();
		while (i.hasNext()) {
			Object c = (Object) i.next();
			if (c instanceof IText)
				((IText) c).setText(" ");
		}

		refreshKids();

		// Forcing enabled to true first makes setEnabledControls(false) see a change and actually
		// disable the controls.
		setEnabled(true);
		setEnabledControls(false);
		setRecordRefresh(false);
	}

	/**
	 * addRecord
	 */
	public abstract void addRecord();

	/**
	 * copyRecord
	 * 
	 * @param oldrecno
	 *            : int position de l'objet
	 */
	public abstract void copyRecord(int oldrecno);

	/**
	 * addToArray : Ajoute l'enregistrement courant à la dataArr
	 */
	public void addToArray() {
		// Appends one [toString, key] row by copying dataArr into an array one row longer, e.g. 3
		// rows become 4 with the new row at index 3; a null dataArr starts a one-row array, and
		// getO() must be non-null.
		String[] s = { getO().toString(), getKey() };
		String[][] toArray = null;
		if (getDataArr() == null) {
			toArray = new String[1][2];
			toArray[0][0] = s[0];
			toArray[0][1] = s[1];
		} else {
			// Ajustement de la grosseur du tableau d'un élement
			int aLen = getDataArr().length;
			toArray = new String[aLen + 1][2];
			// Toutes les données précédentes sont reprises
			// le dernier élément du tableau est ajouté.
			System.arraycopy(getDataArr(), 0, toArray, 0, aLen);
			System.out.println(s[0] + ", " + s[1]);
			toArray[aLen][0] = s[0];
			toArray[aLen][1] = s[1];
		}
		setDataArr(toArray);
	}

	/**
	 * removeFromArray
	 */
	public void removeFromArray() {
		// Finds the row whose column 1 equals the current key; when none matches (-1) dataArr is
		// left unchanged.
		int i = StrUtil.getElement(getDataArr(), 1, getKey());
		if (i > -1) {
			int sizeToPut = 0;
			if (getDataArr() != null) {
				sizeToPut = getDataArr().length - 1;
			}

			String[][] toArray = null;

			toArray = new String[sizeToPut][2];

			// Toutes les données sont reprises sauf l'élément retiré
			if (getDataArr() != null) {
				// With 5 rows and a match at index 2, rows 0–1 are copied, then rows 3–4 move to
				// positions 2–3, leaving 4 rows.
				System.arraycopy(getDataArr(), 0, toArray, 0, i);
				System.arraycopy(getDataArr(), i + 1, toArray, i, toArray.length - i);
			}
			setDataArr(toArray);
		}
	} // removeFromArray

	/**
	 * getFilterArr
	 * 
	 * @param filterText
	 *            String
	 * @return String[][]
	 */
	public String[][] getFilterArr(String filterText) {
		// Empty filter text or no data returns null without updating filterString or
		// dataFilterArr.
		if (filterText.equals("") || dataArr == null || dataArr.length == 0)
			return null;
		setFilterString(filterText);
		dataFilterArr = new String[dataArr.length][2];

		String[] element, searchStrs;
		// The filter text is split on whitespace, and a row is kept when StrUtil.indexOfAll
		// accepts its upper-cased column 0 against those words.
		searchStrs = StringUtils.split(filterText);
		int z = 0;
		for (String[] element2 : dataArr) {
			element = element2;
			if (StrUtil.indexOfAll(element[0].toUpperCase(), searchStrs)) {
				dataFilterArr[z][0] = element[0];
				dataFilterArr[z][1] = element[1];
				z += 1;
			}
		}
		// Matches are packed from index 0 and the array keeps dataArr's length, so 2 matches out
		// of 4 rows leave rows 2–3 null; with no match null is returned while dataFilterArr still
		// holds the empty array.
		return z > 0 ? dataFilterArr : null;

	}

	/**
	 * setO
	 */
	public abstract void setO();

	/**
	 * getO
	 * 
	 * @return Object
	 */
	public Object getO() {
		return o;
	}

	/**
	 * addToFields
	 * 
	 * @param field
	 *            Object
	 */
	public void addToFields(Object field) {
		fields.add(field);
	}

	/**
	 * setComboSelect
	 * 
	 * @param o
	 *            Object
	 * @param field
	 *            String
	 */
	public void setComboSelect(Object o, String field) {
		// Selects the first item whose second dash-separated word equals the trimmed property
		// value, or clears the selection when none matches; a null value, which getFields gives
		// only on failure or with no record, leaves the Combo unchanged.
		String valStr, valStrItem;

		valStr = (String) getFields(field);

		if (valStr == null)
			return;

		String[] itemsCombo;

		boolean foundIt = false;
		itemsCombo = ((Combo) o).getItems();
		for (int k = 0; k < itemsCombo.length; k++) {
			valStrItem = LibPlugin.word(itemsCombo[k], 2, "-");
			if (valStr.trim().equals(valStrItem.trim())) {
				((Combo) o).select(k);
				foundIt = true;
				break;
			}
		}

		if (!foundIt) {
			((Combo) o).select(-1);
		}
	}

	/**
	 * setComboSelectInt
	 * 
	 * @param o
	 *            Object
	 * @param field
	 *            String
	 */
	public void setComboSelectInt(Object o, String field) {
		Integer valInteger;
		int valInt;
		int valIntItem;

		valInteger = (Integer) getFields(field);

		if (valInteger == null)
			return;

		valInt = valInteger.intValue();

		String[] itemsCombo;

		boolean foundIt = false;
		itemsCombo = ((Combo) o).getItems();
		for (int k = 0; k < itemsCombo.length; k++) {
			// Each item's code is the text after its last dash, so "Active - 3" gives 3; an item
			// without a dash is parsed whole, and non-numeric text throws NumberFormatException to
			// the caller.
			valIntItem = Integer.valueOf(itemsCombo[k].substring(itemsCombo[k].lastIndexOf("-") + 1).trim())
					.intValue();
			if (valInt == valIntItem) {
				((Combo) o).select(k);
				foundIt = true;
				break;
			}
		}

		if (!foundIt) {
			((Combo) o).select(-1);
		}

	}

	/**
	 * setO
	 * 
	 * @param object
	 *            Object
	 */
	public void setO(Object object) {
		this.o = object;
	}

	/**
	 * getObjArr
	 * 
	 * @return Object[][]
	 */
	public Object[][] getObjArr() {
		return objArr;
	}

	/**
	 * setObjArr
	 * 
	 * @param o
	 *            Object[][]
	 */
	public void setObjArr(Object[][] o) {
		this.objArr = o;
	}

	/**
	 * setKey
	 * 
	 * @param newKey
	 *            String
	 */
	public void setKey(String newKey) {
		// Stores the key, then lets the subclass's setO() load the matching record; a null result
		// clears the form through ShowNoRecord, otherwise refresh fills and enables it.
		this.key = newKey;
		setO();
		if (getO() == null) {
			ShowNoRecord();
		} else {
			refresh();
		}
	}

	/**
	 * Change la clé sans déclencher le traitement normal de setKey
	 * 
	 * @param newKey
	 *            String
	 */
	public void justSetKey(String newKey) {
		this.key = newKey;
	}

	/**
	 * getEditorInput
	 * 
	 * @return EditorInput
	 */
	public EditorInput getEditorInput() {
		return editorInput;
	}

	/**
	 * setEditorInput
	 * 
	 * @param input
	 *            EditorInput
	 */
	public void setEditorInput(EditorInput input) {
		// Raises recordRefresh; only a later refreshData or ShowNoRecord lowers it again.
		setRecordRefresh(true);
		this.editorInput = input;
	}

	/**
	 * isRecordRefresh
	 * 
	 * @return boolean
	 */
	public boolean isRecordRefresh() {
		return recordRefresh;
	}

	/**
	 * setRecordRefresh
	 * 
	 * @param refresh
	 *            boolean
	 */
	public void setRecordRefresh(boolean refresh) {
		this.recordRefresh = refresh;
	}

	/**
	 * getDataArr
	 * 
	 * @return String[][]
	 */
	public String[][] getDataArr() {
		return dataArr;
	}

	/**
	 * setDataArr
	 * 
	 * @param data
	 *            String[][]
	 */
	public void setDataArr(String[][] data) {
		this.dataArr = data;
	}

	/**
	 * getColumnHeaderTitle
	 * 
	 * @return String[]
	 */
	public String[] getColumnHeaderTitle() {
		return columnHeaderTitle;
	}

	/**
	 * setColumnHeaderTitle
	 * 
	 * @param titles
	 *            String[]
	 */
	public void setColumnHeaderTitle(String[] titles) {
		this.columnHeaderTitle = titles;
	}

	/**
	 * getDataFilterArr
	 * 
	 * @return String[][]
	 */
	public String[][] getDataFilterArr() {
		return dataFilterArr;
	}

	/**
	 * setDataFilterArr
	 * 
	 * @param filterArr
	 *            String[][]
	 */
	public void setDataFilterArr(String[][] filterArr) {
		this.dataFilterArr = filterArr;
	}

	/**
	 * isFilterOn
	 * 
	 * @return boolean
	 */
	public boolean isFilterOn() {
		return filterOn;
	}

	/**
	 * setFilterOn
	 * 
	 * @param filtering
	 *            boolean
	 */
	public void setFilterOn(boolean filtering) {
		this.filterOn = filtering;
	}

	/**
	 * setFilter
	 * 
	 * @param dataTable
	 *            Table
	 * @param dataFilterTable
	 *            Table
	 * @param filtre
	 *            boolean
	 */
	public void setFilter(Table dataTable, Table dataFilterTable, boolean filtre) {
		// Shows exactly one of the two tables and records the visible one as the active table.
		setFilterOn(filtre);
		dataTable.setVisible(!filtre);
		dataFilterTable.setVisible(filtre);
		setActiveTable(filtre ? dataFilterTable : dataTable);
	}

	/**
	 * getFilterString
	 * 
	 * @return String
	 */
	public String getFilterString() {
		return filterString;
	}

	/**
	 * setFilterString
	 * 
	 * @param filter
	 *            String
	 */
	public void setFilterString(String filter) {
		this.filterString = filter;
	}

	/**
	 * isUseValueOfAsKey
	 * 
	 * @return boolean
	 */
	public boolean isUseValueOfAsKey() {
		return useValueOfAsKey;
	}

	/**
	 * setUseValueOfAsKey
	 * 
	 * @param use
	 *            boolean
	 */
	public void setUseValueOfAsKey(boolean use) {
		this.useValueOfAsKey = use;
	}

	/** getter for enabled */
	public final boolean isEnabled() {
		return this.enabled;
	}

	/** setter for enabled */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** getter for stringFieldsForSelect */
	public final String getStringFieldsForSelect() {
		return this.stringFieldsForSelect;
	}

	/** setter for stringFieldsForSelect */
	public final void setStringFieldsForSelect(String stringFieldsForSelect) {
		this.stringFieldsForSelect = stringFieldsForSelect;
	}

	/** getter for hasAKeyfield */
	public final boolean isHasAKeyfield() {
		return this.hasAKeyfield;
	}

	/** setter for hasAKeyfield */
	public final void setHasAKeyfield(boolean hasAKeyfield) {
		this.hasAKeyfield = hasAKeyfield;
	}
}
