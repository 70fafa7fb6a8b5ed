/*
 * Stacks two panes in the same area and shows one at a time: a condition editor (SelectForgerTable
 * over SelectForgerContentList) and a result grid (SimpleTableViewer). The bottom button toggles
 * them; in condition mode it builds a query from the conditions, warns when the query has no where
 * clause, fills the grid and swaps panes, and otherwise it swaps back. Condition states are saved
 * and loaded as DialogSettings XML files in the setting folder under FMEDX_HOME, named from
 * setting alone or setting plus "_" and a user name listed in the combo. Condition rows are
 * supplied by callers through addLine after construction.
 */
package ca.ralvivio.control.tableviewer.selectforger;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.control.tableviewer.SimpleTableViewer;
import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

public class SelectForgerControl extends Composite {

	protected static final String SAUVGARDER = Messages.getString("SelectForgerControl.SAUVGARDER"); //$NON-NLS-1$

	protected static final String SAUVEGARDER_LA_REQUETE = Messages.getString("SelectForgerControl.SAUVEGARDER_LA_REQUETE"); //$NON-NLS-1$

	/**
	 * Result model, rebuilt on each query run and null until the first one.
	 */
	public TableContentList list;

	public SimpleTableViewer viewer;

	public SelectForgerContentList selectList;

	public SelectForgerTable selectViewer;

	protected Composite compBouton;

	protected Composite compSelect;

	protected Composite compTable;

	protected Button btnOk;

	protected Button btnSaveRequest;

	protected Combo cmbSavedRequest;

	protected String table;

	protected String pk;

	/**
	 * Base name for settings files; when null, saving and loading do nothing and the combo looks
	 * for names beginning with "null_".
	 */
	protected String setting;

	/**
	 * True while the condition pane is shown; ButtonQuerySelection reads it to choose between
	 * running the query and going back.
	 */
	protected boolean request = true;

	/**
	 * Set from the warning dialog's button, or to true when the query has a where clause; decides
	 * whether results are shown.
	 */
	protected boolean doRequest;

	protected static final String VOIR_RESULTAT = Messages.getString("SelectForgerControl.AFFICHER_LES_RESULTATS"); //$NON-NLS-1$

	protected static final String NEW_REQUETE = Messages.getString("SelectForgerControl.NOUVELLE_REQUETE"); //$NON-NLS-1$

	protected static final String SAVE_REQUETE = Messages.getString("SelectForgerControl.SAUVEGARDER_LA_REQUETE"); //$NON-NLS-1$

	protected static final String AVERTISSEMENT = Messages.getString("SelectForgerControl.AVERTISSEMENT"); //$NON-NLS-1$

	protected static final String MSG_PAS_CONDITION = Messages.getString("SelectForgerControl.PAS_MIS_DE_CONDITIONS"); //$NON-NLS-1$

	protected static final String MSG_L1 = Messages.getString("SelectForgerControl.UNE_REQUETE_SANS_CONDITION"); //$NON-NLS-1$

	protected static final String MSG_L2 = Messages.getString("SelectForgerControl.PEUT_PRENDRE"); //$NON-NLS-1$

	protected static final String MSG_L3 = Messages.getString("SelectForgerControl.RELATIONS"); //$NON-NLS-1$

	protected static final String MSG_B1 = Messages.getString("SelectForgerControl.JE_SUIS_DISPOSE_A_ATTENDRE"); //$NON-NLS-1$

	protected static final String MSG_B2 = Messages.getString("SelectForgerControl.OUPS"); //$NON-NLS-1$

	public SelectForgerControl(Composite parent, int style, String table, String pk) {
		this(parent, style, table, pk, null);
	}

	public SelectForgerControl(Composite parent, int style, String table, String pk, String setting) {
		super(parent, style);
		this.table = table;
		this.pk = pk;
		this.setting = setting;
		createChildControl();
	}

	protected void createChildControl() {
		// compBouton is laid out first because both panes attach to it; the panes get identical
		// layout data, so visibility and moveAbove decide which one appears.
		this.setLayout(new FormLayout());

		compBouton = new Composite(this, SWT.NONE);
		compBouton.setLayout(new FillLayout());
		FormData data = FmedxLayout.createFormData(null, new FormAttachment(100, 0), new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		compBouton.setLayoutData(data);

		compSelect = new Composite(this, SWT.NONE);
		compSelect.setLayout(new FillLayout());
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(compBouton, 0), new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		data.height = 487;
		compSelect.setLayoutData(data);

		compTable = new Composite(this, SWT.NONE);
		compTable.setLayout(new FillLayout());
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(compBouton, 0), new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		data.height = 487;
		compTable.setLayoutData(data);
		compTable.setVisible(false);

		compSelect.moveAbove(compTable);

		cmbSavedRequest = new Combo(compBouton, SWT.BORDER | SWT.READ_ONLY);

		// For each file with an extension, the extension is stripped and names beginning with
		// setting + "_" add the text after the last underscore, e.g. "patient_urgent.xml" gives
		// "urgent" and "patient_a_b.xml" gives "b"; the base file written before each query has no
		// suffix and is skipped. File.list returns null when the folder is missing, hence the
		// check.
		File directory = new File(LibPlugin.getFMEDX_HOME() + "setting/");
		String[] files = directory.list();
		if (files != null) {
			for (String path : files) {
				if (path.indexOf(".") != -1) {
					path = path.substring(0, path.lastIndexOf("."));
					if (path.startsWith(setting + "_")) {
						path = path.substring(path.lastIndexOf("_") + 1);
						cmbSavedRequest.add(path);
					}
				}
			}
		}
		cmbSavedRequest.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				loadSettings(cmbSavedRequest.getText());
			}
		});

		btnSaveRequest = new Button(compBouton, SWT.PUSH);
		btnSaveRequest.setText(SelectForgerControl.SAVE_REQUETE);
		btnSaveRequest.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				MsgBox msg = new MsgBox(btnSaveRequest.getShell(), SAUVGARDER, SAUVEGARDER_LA_REQUETE,
						null) {
					FmedxMaskedText text;
					@Override
					protected Control createPersonnalArea(Composite parent) {
						text = new FmedxMaskedText(parent, SWT.BORDER, "##############################", 16, 8);
						return text.getControl();
					}

					@Override
					protected void btnPressed(int buttonId) {
						// Only the first button with non-empty text saves; the name is added to
						// the combo only if absent, so overwriting a saved request keeps a single
						// entry.
						String txt = text.getBdText();
						if (txt.compareTo("") != 0 && buttonId == 0) {
							saveSettings(txt);
							String[] items = cmbSavedRequest.getItems();
							boolean haveRequest = false;
							for (String element : items) {
								if (element.compareTo(txt) == 0) {
									haveRequest = true;
								}
							}
							if (!haveRequest) {
								cmbSavedRequest.add(txt);
							}
						}
					}

				};
				msg.open();
			}
		});

		btnOk = new Button(compBouton, SWT.PUSH);
		btnOk.setText(SelectForgerControl.VOIR_RESULTAT);
		btnOk.addSelectionListener(new ButtonQuerySelection());

		selectList = new SelectForgerContentList();
		selectViewer = new SelectForgerTable(compSelect, table, selectList);

		// Return in the condition table acts as a click on btnOk.
		selectViewer.getTable().addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					btnOk.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		viewer = new SimpleTableViewer(compTable, SWT.FULL_SELECTION | SWT.BORDER);
	}

	/**
	 * A null settingName loads the base file that fillTableWithQuery writes before each run. Each
	 * stored array is keyed by a row's label and holds relation, condition and checked state; rows
	 * without an entry and a missing file leave the table unchanged.
	 */
	public void loadSettings(String settingName) {
		if (setting != null) {
			String settingToLoad = setting;
			if (settingName != null) {
				settingToLoad += "_" + settingName;
			}
			try {

				if (Vfp.file(LibPlugin.getFMEDX_HOME() + "setting/" + settingToLoad + ".xml")) {
					DialogSettings settings = new DialogSettings(setting);
					settings.load(LibPlugin.getFMEDX_HOME() + "setting/" + settingToLoad + ".xml");
					List<String[]> content = selectList.getContent();
					for (int i = 0; i < content.size(); i++) {
						String[] next = content.get(i);
						String[] info = settings.getArray(next[0]);
						if (info != null) {
							next[1] = info[0];
							next[2] = info[1];
							selectList.changeLine(i, next);
							// new Boolean(String) is true only for "true" in any case; otherwise
							// every item whose field column equals this row's field is unchecked.
							if (new Boolean(info[2])) {
								check(next[3]);
							} else {
								for (TableItem item : selectViewer.getTable().getItems()) {
									if (item.getText(3).compareTo(next[3]) == 0) {
										item.setChecked(false);
									}
								}
							}
						}
					}
				}
			} catch (NumberFormatException e) {
				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: " + "loadSettings(String settingName = " + settingName + ")", e);
			} catch (IOException e) {
				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: " + "loadSettings(String settingName = " + settingName + ")", e);
			}
		}
	}

	/**
	 * Checks every item whose field column matches bdName and, once a first match is seen,
	 * unchecks each later non-matching item; items before the first match keep their state.
	 */
	protected void check(String bdName) {
		TableItem[] items = selectViewer.getTable().getItems();
		boolean check = false;
		for (TableItem item : items) {
			if (item.getText(3).compareTo(bdName) == 0) {
				item.setChecked(true);
				check = true;
			} else if (check) {
				item.setChecked(false);
			}

		}
	}

	/**
	 * One array per table item keyed by the label text, so two items with the same label keep only
	 * the later one; a save failure is logged, not thrown.
	 */
	protected void saveSettings(String settingName) {
		if (setting != null) {
			String settingToSave = setting;
			if (settingName != null) {
				settingToSave += "_" + settingName;
			}
			DialogSettings settings = new DialogSettings(setting);
			TableItem[] items = selectViewer.getTable().getItems();
			for (TableItem item : items) {
				// Order must match loadSettings: relation, condition, then checked state.
				settings.put(item.getText(0), new String[] {item.getText(1), item.getText(2), String.valueOf(item.getChecked())});
			}
			try {
				settings.save(LibPlugin.getFMEDX_HOME() + "setting/" + settingToSave + ".xml");
			} catch (IOException e) {
				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
			}
		}
	}

	public boolean addLine(String description, String champBd, String type, boolean editable, int size) {
		return selectList.addLine(description, champBd, type, editable, size);
	}

	public boolean addLine(String description, String champBd, String type, boolean editable, int size, String format) {
		return selectList.addLine(description, champBd, type, editable, size, format);
	}

	/**
	 * In condition mode runs the query; in result mode restores the condition pane, the button
	 * label, the combo and the save button, and selects the first condition. Runtime exceptions
	 * are logged rather than thrown.
	 */
	protected class ButtonQuerySelection extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent event) {
			try {
				btnOk.forceFocus();
				if (request) {
					fillTableWithQuery();
				} else {
					compSelect.setVisible(true);
					compTable.setVisible(false);
					compSelect.moveAbove(compTable);
					btnOk.setText(SelectForgerControl.VOIR_RESULTAT);
					selectViewer.selectFirstCondition();
					request = true;
					cmbSavedRequest.setVisible(true);
					btnSaveRequest.setVisible(true);
				}
			} catch (RuntimeException e) {
				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
			}
		}
	}

	protected List<String[]> generateQuery(String pk) {
		return selectViewer.generateQuery(pk);
	}

	protected String generateQueryString() {
		return selectViewer.generateQueryString(selectViewer.generateSelect(pk), "");
	}

	/**
	 * The model comes from the condition table's current state and is then filled; a record whose
	 * length differs from its column count stops the filling there.
	 */
	protected TableContentList generateTableContentList(Iterator<?> records) {
		TableContentList lst = selectViewer.generateTableContentList(false);
		lst.setContent(records);
		return lst;
	}

	/**
	 * Empty hook called after results are shown, for subclasses to override.
	 */
	public void setDataFilteredArray() {
	}

	public String getTable() {
		return table;
	}

	public String getPk() {
		return pk;
	}

	/**
	 * Updates only the first row whose field column equals champBD and notifies listeners; no
	 * match does nothing.
	 */
	public void setParam(String champBD, String comparator, String value) {
		for (int i = 0; i < selectList.getLineCount(); i++) {
			String[] line = selectList.getLine(i);
			if (line[3].equals(champBD)) {
				line[1] = comparator;
				line[2] = value;
				selectList.changeLine(i, line);
				break;
			}
		}
	}

	public void fillTableWithQuery() {
		// The current conditions are saved under the base name first, so loadSettings(null) can
		// restore them later.
		saveSettings(null);
		try {
			List<String[]> query = generateQuery(pk);
			String queryString = generateQueryString();
			if (query != null) {
				System.out.println(queryString);
				// The check is for lowercase "where" only; without it the user must pick the first
				// button for the query to proceed.
				if (queryString.indexOf("where") < 0) {
					MsgBox msg = new MsgBox(btnOk.getShell(), AVERTISSEMENT, MSG_PAS_CONDITION,
							MSG_L1 + MSG_L2 + MSG_L3) {

						@Override
						protected void btnPressed(int buttonId) {
							if (buttonId == 0) {
								doRequest = true;
							} else {
								doRequest = false;
							}
						}
					};
					msg.setButtonLabels(new String[] {SelectForgerControl.MSG_B1, SelectForgerControl.MSG_B2});
					msg.open();
				} else {
					doRequest = true;
				}
				if (doRequest) {
					Iterator<?> records = query.iterator();
					// Swapping panes and hiding the save controls puts the control in result mode;
					// request false makes the next button click go back.
					list = generateTableContentList(records);
					viewer.setInput(list);
					viewer.clearAllFilter();
					compSelect.setVisible(false);
					compTable.setVisible(true);
					compTable.moveAbove(compSelect);
					btnOk.setText(SelectForgerControl.NEW_REQUETE);
					viewer.selectCell(0, 0, 131072);
					request = false;
					cmbSavedRequest.setVisible(false);
					btnSaveRequest.setVisible(false);
					setDataFilteredArray();
				}
			}
		} catch (Exception e) {
			// Any failure while building or running the query is logged and leaves the panes as
			// they were.
			LibPlugin.log("SQL Erreur", e);
		}
	}

	public void refreshSelection() {
		// Reruns the query only while results are shown, so the grid reflects current data.
		if (request == false) {
			fillTableWithQuery();
		}
	}

	/**
	 * Resets each row to REL_EQUALS with an empty condition; check marks are left as they are.
	 */
	public void clearAllValue() {
		for (int i = 0; i < selectList.getLineCount(); i++) {
			String[] line = selectList.getLine(i);
			line[1] = SelectForgerTable.REL_EQUALS;
			line[2] = "";
			selectList.changeLine(i, line);
		}
	}
}
