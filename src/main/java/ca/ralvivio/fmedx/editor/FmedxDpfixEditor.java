/*
 * Edits an Ent_fix record and its Qt_fix activity lines: a header form built by DataFormEditor, a
 * lot list and filter on the left, and a single tab holding an editable table of lines.
 * createPartControl loads or creates this editor's column widths in a DialogSettings XML file,
 * builds the base parts, then calls createKidsControl, which wires fifteen table columns to cell
 * editors, a label provider and a cell modifier. Each cell edit goes through the modifier into the
 * row's Qt_fix, advances its changed state and the editor input's form status, and recomputes the
 * hour and day totals from the table's displayed text. The line data and the viewer array are
 * shared with the editor input's doValid object.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.SerializationUtils;
import ca.ralvivio.commonsLang.MyNumberUtils;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.fmedx.ChildTableView;
import ca.ralvivio.dossier.hibernate.fmedx.Code_auto_non_acte;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_fix;
import ca.ralvivio.dossier.hibernate.fmedx.IQtLines;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_fix;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseCode_auto_non_acteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEnt_fixDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseQt_fixDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.Conge_type;
import ca.ralvivio.dossier.hibernate.valid.base.BaseConge_typeDAO;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.control.dpautre.celleditor.CheckTextBox;
import ca.ralvivio.fmedx.control.dpautre.celleditor.CodeTextCellEditor;
import ca.ralvivio.fmedx.control.dpautre.celleditor.CongeTextCellEditor;
import ca.ralvivio.fmedx.control.dpautre.celleditor.DateTextCellEditor;
import ca.ralvivio.fmedx.control.dpautre.celleditor.HeureTextCellEditor;
import ca.ralvivio.fmedx.control.dpautre.celleditor.JourTextCellEditor;
import ca.ralvivio.fmedx.control.dpautre.celleditor.SecteurTextCellEditor;
import ca.ralvivio.fmedx.control.dpfix.CongeRemiseControl;
import ca.ralvivio.fmedx.control.dpfix.MainDpFixControl;
import ca.ralvivio.fmedx.control.search.DpSearchView;
import ca.ralvivio.fmedx.editor.editorInput.DpfixEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.regiecom.EnvoieDpfixRegie;
import ca.ralvivio.fmedx.regiecom.EnvoieRegie;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("deprecation")
public class FmedxDpfixEditor extends FmedxDpEditor {
	private static final String VALIDATION_2 = Messages.getString("FmedxDpfixEditor.VALIDATION_2"); //$NON-NLS-1$
	private static final String CODE_NON_TROUVE = Messages.getString("FmedxDpfixEditor.CODE_NON_TROUVE"); //$NON-NLS-1$
	private static final String CODE_2 = Messages.getString("FmedxDpfixEditor.CODE_2"); //$NON-NLS-1$
	private static final String SECTEUR_NON_TROUVE = Messages.getString("FmedxDpfixEditor.SECTEUR_NON_TROUVE"); //$NON-NLS-1$
	private static final String SECTEUR_2 = Messages.getString("FmedxDpfixEditor.SECTEUR_2"); //$NON-NLS-1$
	private static final String CONGE_NON_TROUVE = Messages.getString("FmedxDpfixEditor.CONGE_NON_TROUVE"); //$NON-NLS-1$
	private static final String CONGE_2 = Messages.getString("FmedxDpfixEditor.CONGE_2"); //$NON-NLS-1$
	private static final String LIGNE_ACTIVITE = Messages.getString("FmedxDpfixEditor.LIGNE_ACTIVITE"); //$NON-NLS-1$
	private static final String DATE = Messages.getString("FmedxDpfixEditor.DATE"); //$NON-NLS-1$
	private static final String L = Messages.getString("FmedxDpfixEditor.L"); //$NON-NLS-1$
	private static final String NUIT = Messages.getString("FmedxDpfixEditor.NUIT"); //$NON-NLS-1$
	private static final String AM = Messages.getString("FmedxDpfixEditor.AM"); //$NON-NLS-1$
	private static final String PM = Messages.getString("FmedxDpfixEditor.PM"); //$NON-NLS-1$
	private static final String SOIR = Messages.getString("FmedxDpfixEditor.SOIR"); //$NON-NLS-1$
	private static final String CODE = Messages.getString("FmedxDpfixEditor.CODE"); //$NON-NLS-1$
	private static final String HEURE = Messages.getString("FmedxDpfixEditor.HEURE"); //$NON-NLS-1$
	private static final String CONGE = Messages.getString("FmedxDpfixEditor.CONGE"); //$NON-NLS-1$
	private static final String JOURS = Messages.getString("FmedxDpfixEditor.JOURS"); //$NON-NLS-1$
	private static final String ETAT = Messages.getString("FmedxDpfixEditor.ETAT"); //$NON-NLS-1$
	static final String MSG_DATE = Messages.getString("FmedxDpfixEditor.MSG_DATE"); //$NON-NLS-1$
	
	/**
	 * Cell editors for the line table, one per editable column; they stay null until
	 * createKidsControl runs, and the modifier and key listeners reach them through these fields.
	 */
	public CheckTextBox chkNuit = null;
	public CheckTextBox chkAm  = null;
	public CheckTextBox chkPm = null;
	public CheckTextBox chkSoir = null;
	public CodeTextCellEditor code1 = null;
	public SecteurTextCellEditor s1 = null;
	public HeureTextCellEditor heure1 = null;
	public CodeTextCellEditor code2 = null;
	public SecteurTextCellEditor s2 = null;
	public HeureTextCellEditor heure2 = null;
	public TextCellEditor txtLigne = null;
	public CongeTextCellEditor conge = null;
	public JourTextCellEditor jour = null;

	/**
	 * Icons for the last column, chosen by the row's changed state in getColumnImage.
	 */
	protected Image deleted = FmedxPlugin.image.get(FmedxPlugin.GIF_CLOSEVIEW);
	protected Image unChanged = FmedxPlugin.image.get(FmedxPlugin.GIF_NOCHANGE);
	protected Image changed = FmedxPlugin.image.get(FmedxPlugin.GIF_CHECKED);
	/**
	 * Scale for the default column widths; for example DATEWIDTH is (int)(65 * 1.2) = 78, or
	 * (int)(65 * 1.25) = 81 on a Mac. The settings file can override these widths.
	 */
	private final double ratio = (LibPlugin.ON_MAC ? 1.25 : 1.2);
	private int LINEWIDTH = (int) (20 * ratio);
	private int DATEWIDTH = (int) (65 * ratio);
	private int MODEWIDTH = (int) (29 * ratio);
	private int PERWIDTH = (int) (21 * ratio);
	private int CODEWIDTH = (int) (48 * ratio);
	private int SECTWIDTH = (int) (22 * ratio);
	private int HREWIDTH = (int) (36 * ratio);
	private int STATWIDTH = (int) (36 * ratio);
	/**
	 * Starts as "TH" and is replaced by the settings file's TYPE_REM when that key is present.
	 */
	public String TYPE_REM="TH";   //$NON-NLS-1$
	/**
	 * Column indices in the line table: 6 is the first code column and 12 is the leave column.
	 * selectCell and setFocusCodeValid receive them, and the focus listeners offset from them
	 * (posFirstCode+3 = 9 is the second code).
	 */
	protected final int posFirstCode=6;
	protected final int posCodeConge=12;

	@Override
	public void onPostSave() {
		// doXmlValid is switched off only while the model button saves a dirty record, so that
		// save skips the XML check. Otherwise the saved Ent_fix's key is made current, the record
		// is reloaded, and validateXml runs on it before the base post-save logic.
		if (doXmlValid) {
				Ent_fix ent = (Ent_fix) ((DpfixEi)getEditorInput()).getGetSetFields().getO();
				getDataEditor().getGetSet().setKey(ent.getPkidc());
				this.onRecordChange(((EditorInput)getEditorInput()).getGetSetFields().getO());
				final DoValid valid = ((EditorInput)getEditorInput()).doValid; 
			valid.validateXml(ent);
		}
		super.onPostSave();
	}
	
	/**
	 * This is a callback that will allow us to create the viewer and initialize it. 
	 */
	@Override
	public void createPartControl(Composite parent) {
		// Build order matters here: the DataFormEditor must exist before createKidsControl,
		// because the kids table reads the MainDpFixControl periods and the totals write into that
		// control.
		compMain  = parent;
		try {
			// Names of the lot lists and the active-lot types this subclass passes to the base
			// lot-management code.
			LOTNOUVEAUTYPE = "nouveaulotfixactif"; //$NON-NLS-1$
			LOTNOUVEAUTYPED = "0000000"; //$NON-NLS-1$
			LOTANCIENTYPE = "ancienlotfixactif"; //$NON-NLS-1$
			LOTANCIENTYPED = "0000000"; //$NON-NLS-1$
			LOTNEW = "Lotsfixnew"; //$NON-NLS-1$
			LOTOLD = "Lotsfixold"; //$NON-NLS-1$

			// The settings name is the last word of the editor input's name, capitalized. For
			// example, a name "Dp fixe" gives "Fixe" and the file FMEDX_HOME + ".Fixe.xml".
			xmlSettingsName = getEditorInput().getName();
			if (xmlSettingsName.indexOf(" ") != -1) xmlSettingsName = StringUtils.substringAfterLast(xmlSettingsName, " ");
			xmlSettingsName = StringUtils.capitalize(xmlSettingsName); 
			settings = new DialogSettings(xmlSettingsName);
			settingFile = LibPlugin.getFMEDX_HOME() + "." + xmlSettingsName + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
			
			boolean errLoadingSetting = false;
			// No settings file yet: the defaults are stored and written out, creating the
			// FMEDX_HOME folder first if needed. A write failure is only logged.
			if (!Vfp.file(settingFile) ) {

				settings.put("LINEWIDTH", LINEWIDTH); //$NON-NLS-1$
				settings.put("DATEWIDTH", DATEWIDTH); //$NON-NLS-1$
				settings.put("MODEWIDTH", MODEWIDTH); //$NON-NLS-1$
				settings.put("PERWIDTH", PERWIDTH); //$NON-NLS-1$
				settings.put("CODEWIDTH", CODEWIDTH); //$NON-NLS-1$
				settings.put("SECTWIDTH", SECTWIDTH); //$NON-NLS-1$
				settings.put("HREWIDTH", HREWIDTH); //$NON-NLS-1$
				settings.put("STATWIDTH", STATWIDTH); //$NON-NLS-1$
				
				settings.put("TYPE_REM", TYPE_REM); //$NON-NLS-1$
				settings.put("leftSash", leftSash); //$NON-NLS-1$

				try {
					if (!Vfp.file(LibPlugin.getFMEDX_HOME())) (new File(LibPlugin.getFMEDX_HOME())).mkdirs();
					settings.save(settingFile);
				} catch (IOException e2) {
					FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e2);
					errLoadingSetting = true;
				}
			} else {

				try {
					settings.load(settingFile);
				} catch (IOException e2) {
					FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e2);
					errLoadingSetting = true;
				}
				// DialogSettings.getInt throws when a key is absent or not numeric. In that case
				// the catch below leaves that width and every later one at their defaults, while
				// the widths read before it keep their file values.
				if (!errLoadingSetting) {
					try {
						LINEWIDTH = settings.getInt("LINEWIDTH"); //$NON-NLS-1$
						DATEWIDTH = settings.getInt("DATEWIDTH"); //$NON-NLS-1$
						MODEWIDTH = settings.getInt("MODEWIDTH"); //$NON-NLS-1$
						PERWIDTH = settings.getInt("PERWIDTH"); //$NON-NLS-1$
						CODEWIDTH = settings.getInt("CODEWIDTH"); //$NON-NLS-1$
						SECTWIDTH = settings.getInt("SECTWIDTH"); //$NON-NLS-1$
						HREWIDTH = settings.getInt("HREWIDTH"); //$NON-NLS-1$
						STATWIDTH = settings.getInt("STATWIDTH"); //$NON-NLS-1$

						TYPE_REM = (settings.get("TYPE_REM")!=null?settings.get("TYPE_REM"):"TH"); //$NON-NLS-1$
						// leftSash falls back to 350 when the file has no such key.
						leftSash = (settings.get("leftSash")!=null?settings.getInt("leftSash"):350); //$NON-NLS-1$

					} catch (Exception e1) {
						FmedxPlugin.getPlugin().logWarning("createPartControl, this.settings.get...", e1);
					}
				}
			}
			// The kids data and viewer arrays belong to the editor input's doValid, so this editor
			// and the validator work on the same arrays.
			setKidsDatas(((EditorInput)getEditorInput()).doValid.getKidsDatas());
			setKidsViewers(((EditorInput)getEditorInput()).doValid.getTableViewers());
			// Stops building when the base part could not be created; no lots, filter or table are
			// set up in that case.
			if (!addCompPart(parent)) return;
			setTableName("Ent_fix"); //$NON-NLS-1$
			createGestionLots(leftForm, getTableName(), LOTNOUVEAUTYPE);
			createCompFilter(leftForm, this.getLotActifLabel());

			addLotsListeners();
			addFilterListeners();
			addToolTipToDataTable();
			setDataEditor(new DataFormEditor(upArea, this));

			try {
				((EditorInput)getEditorInput()).addDataList(this.getDataTable(), this);
			} catch (Exception e1) {
				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			}

			addListenersToDataTable();
			createKidsControl();

			final Sash rightHSash = new Sash(rightSash, SWT.BORDER | SWT.HORIZONTAL);
			// The listener moves the sash to wherever it is dragged, as reported by each selection
			// event.
			rightHSash.setBounds(20, 20, 32, 100);
			rightHSash.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event e) {
					rightHSash.setBounds(e.x, e.y, e.width, e.height);
				}
			});
			// Loads the new-lot list. The last record is selected when there is one; otherwise the
			// form is put into its no-record display.
			refreshLotTable(LOTNEW);
			if (this.getDataTable().getItemCount() > 0) {
				this.selectLastRecord(getDataTable());
			} else {
				((EditorInput)getEditorInput()).getGetSetFields().ShowNoRecord();
			}
			
			createPopupMenuLotsActif();
			createPopupMenuLotsOld();			
			refreshFont();
			FmedxPlugin.setRecursivelyBackgroundWhite(parent);
			MainDpFixControl p = ((MainDpFixControl)getDataEditor().baseControl); 
			// Model copy. A left click saves any pending change and opens the search view with
			// this button attached. A right click copies the Ent_fix stored as the button's
			// "modele" data into the current record.
			p.btnSelectModele.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseDown(MouseEvent e) {
					Ent_fix model=null;
					if (e.button==1) {
						boolean lok  = true;
						// A non-zero form status means unsaved edits. They are saved first, with
						// XML validation off, and the search opens only if that save succeeds.
						if (((EditorInput)getEditorInput()).getFormStatus() != 0) {
							doXmlValid=false;
							lok = save();
							doXmlValid=true;
						}
						if (lok) {
							// A fresh Ent_fix is stored as "modele" before the search view opens.
							// The view receives the button itself, so its "modele" data is where a
							// right click later reads the model from.
							p.btnSelectModele.setData("modele", new Ent_fix());
							BaseSearchView.openView(DpSearchView.class, p.btnSelectModele);
						}
					} else if (e.button==3) {
						if (p.btnSelectModele.getData("modele")!=null) {
							model = (Ent_fix) p.btnSelectModele.getData("modele");
						}
					}
					// After a left click, model stays null, so this copy runs only on a right
					// click with a stored model.
					if (model!=null) {
						Ent_fix ent = (Ent_fix) ((DpfixEi)getEditorInput()).getGetSetFields().getO();
						// Only cs, etabl, rens_compl and total_hres are taken from the model
						// header; the rest of the current record is kept.
						ent.setCs(model.getCs());
						ent.setEtabl(model.getEtabl());
						ent.setRens_compl(model.getRens_compl());
						ent.setTotal_hres(model.getTotal_hres());
						BaseEnt_fixDAO.getInstance().saveOrUpdate(ent);
						
						Calendar debut = p.periodes.txtDateDebut.getDateCalendar();
						final Date debutModele = model.getDebut().getTime();
						for (Object element : model.getQt_fixs()) {
							Qt_fix qt = (Qt_fix)element;
							// Each model line is deep-copied through serialization, so editing the
							// copy cannot change the model's own Qt_fix or its Calendar.
							Qt_fix qtNew = (Qt_fix) SerializationUtils.clone(qt);
							
							Date qtDate=qtNew.getDate_().getTime();
							// Whole days between the model line and the model start, at 86,400,000
							// ms per day, rounded to the nearest day so a daylight saving hour is
							// absorbed. A line 3 days
							// after the model start lands 3 days after the new period start taken
							// from txtDateDebut.
							long day_diff = Math.round((qtDate.getTime()-debutModele.getTime())/(1000.0 * 60 * 60 * 24));
							// Cloning the line's Calendar keeps its calendar settings, and only
							// its instant is moved to the new period start before the day offset
							// is added.
							Calendar newQtDate = (Calendar) qtNew.getDate_().clone();
							newQtDate.setTime(debut.getTime());
							newQtDate.add(Calendar.DATE, (int)day_diff);
							
							// Clearing the key and pointing fkidc at the current record makes each
							// copy a separate line of this record rather than the model's line.
							qtNew.setPkidc(null);
							qtNew.setDate_(newQtDate);
							qtNew.setFkidc(ent.getPkidc());
							
							BaseQt_fixDAO.getInstance().save(qtNew);
						}
						// Makes the current record active again and reloads it, so the table shows
						// the copied lines.
						getDataEditor().getGetSet().setKey(ent.getPkidc());
						onRecordChange(((EditorInput)getEditorInput()).getGetSetFields().getO());
						return;
					}
				}});

		} catch (RuntimeException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
		}
	}

	@Override
	public void createKidsControl() {
		// Builds one tab holding the line table. Column order, the property names, the cell editor
		// array, the label provider indices and the totals' text columns (8, 11, 13) must all stay
		// aligned.
		setTabFolder(new CTabFolder(rightSash, SWT.BORDER));
		for (int i = 0 ; i < 1; i++) {
			CTabItem item = new CTabItem(getTabFolder(), SWT.NONE);
			if (i == 0) {
				item.setText(LIGNE_ACTIVITE);
				Composite compForTabFolder = new Composite(getTabFolder(), SWT.BORDER);
				compForTabFolder.setLayout(FmedxLayout.createFormLayout());
				item.setControl(compForTabFolder);
				lblMessage = new Label(compForTabFolder, SWT.NONE);
				FormData fd = FmedxLayout.createFormData(null, new FormAttachment(100), new FormAttachment(0), new FormAttachment(100), -1);
				lblMessage.setLayoutData(fd);
				Composite compForTable = new Composite(compForTabFolder, SWT.NONE);
				fd = FmedxLayout.createFormData(new FormAttachment(0), new FormAttachment(lblMessage), new FormAttachment(0), new FormAttachment(100), -1);
				compForTable.setLayoutData(fd);
				compForTable.setLayout(FmedxLayout.gridLayoutAuto(4));
				// The viewer is stored in the shared array and also handed back to doValid, so the
				// validator can reach the same table.
				getKidsViewers()[i] = new MyKidsTableViewer(compForTable, SWT.FULL_SELECTION | SWT.BORDER);
				getKidsViewers()[i].getTable().addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent arg0) {
						// Tracks the selected row as the active item for the cell navigation
						// helpers.
						setActiveItem(getKidsViewers()[0].getTable().getSelectionIndex());
					}});
				// Column 0 shows the line number, which the modifier never edits, so navigation
				// starts at column 1.
				getKidsViewers()[i].setFirstSelectableCell(1);
				((EditorInput)getEditorInput()).doValid.setTableViewers(i, getKidsViewers()[i]);
				GridData gd = new GridData(GridData.FILL_BOTH);
				gd.horizontalSpan = 4;
				gd.grabExcessVerticalSpace = true;
				getKidsViewers()[i].getTable().setLayoutData(gd);
				
				getKidsViewers()[i].getTable().setHeaderVisible(true);
				getKidsViewers()[i].getTable().setLinesVisible(true);

				getKidsViewers()[i].getTable().addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent filter_ke) {
						// Enter (key code 13) or the other listed key code activates the first row
						// and opens editing at column 1.
						if(filter_ke.keyCode == 13 || filter_ke.keyCode == 16777234)  {
							setActiveItem(0);
							selectCell(0, 1, 0, posFirstCode, posCodeConge);
						}
					}
				});
				getKidsViewers()[i].getTable().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent focus_e) {
						// When the table gains focus with no active column, editing starts at
						// column 1 instead of the read-only line number.
						if (getActiveCol()==0){		
							setActiveCol(1);							
							selectCell(0, getActiveCol(), 0, posFirstCode, posCodeConge);
						}
					}
				});
				getKidsViewers()[i].setContentProvider(new IStructuredContentProvider() {
					@Override
					public Object[] getElements(Object inputElement) {
						// Ignores the viewer input and always serves the first shared kids array,
						// or an empty array when it is null.
						Object [] kids = null;
						if (getKidsDatas()[0] != null) {
							kids = getKidsDatas()[0];
						}						
						return (kids == null) ? new Object[0] : kids;
					}
					@Override
					public void dispose() {
					}
					@Override
					public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
					}					
				});
				getKidsViewers()[i].addFilter(new ViewerFilter() {
					@Override
					public boolean select(Viewer viewer, Object parentElement, Object element) {
						// Rows whose changed state is 100 or more (for example 200 or 400) are
						// hidden. State 20 stays visible and gets the deleted icon.
						if (((ChildTableView)element).getChanged() < 100) return true;
						return false;
					}
				});
				getKidsViewers()[i].setSorter(new ViewerSorter() {
					@Override
					public int compare(Viewer viewer, Object o1, Object o2) {
						// Orders rows by line number ascending; equal numbers compare as 0.
						final int m1 = ((IQtLines)o1).getNoligne();
						final int m2 = ((IQtLines)o2).getNoligne();
						return m1 == m2 ? 0 : (m1 - m2);
					}
				});
				TableColumn tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				// Each resize listener writes the new width back into settings under its column's
				// key.
				tc.setWidth(LINEWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("LINEWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(L);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(DATEWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("DATEWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(DATE);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(PERWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("PERWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(NUIT);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				// The four period columns (night, am, pm, evening) share PERWIDTH, so each of them
				// saves to the same key when resized.
				tc.setWidth(PERWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("PERWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(AM);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(PERWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("PERWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(PM);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(PERWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("PERWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(SOIR);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(CODEWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("CODEWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(CODE+"1"); //$NON-NLS-1$
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(SECTWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("SECTWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText("S"); //$NON-NLS-1$
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(HREWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("HREWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(HEURE);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(CODEWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("CODEWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(CODE+"2"); //$NON-NLS-1$
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(SECTWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("SECTWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText("S"); //$NON-NLS-1$
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(HREWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("HREWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(HEURE);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				// The leave and days columns start at HREWIDTH, and their resize listeners save
				// under CONGEWIDTH and JOURSWIDTH.
				tc.setWidth(HREWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("CONGEWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(CONGE);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(HREWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("JOURSWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(JOURS);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(STATWIDTH);
				tc.addControlListener(new ControlListener() {
					@Override
					public void controlMoved(ControlEvent arg0) {}
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("STATWIDTH", ((TableColumn)e.getSource()).getWidth()); //$NON-NLS-1$
					}
				});
				tc.setText(ETAT);

				// The property names are what getValue, canModify and modify switch on. Their
				// order must match the columns and the editor array.
				getKidsViewers()[i].setColumnProperties(new String[] {"ligne", "date", "nuit", "am", "pm", "soir", "code1", "s1", "heure1", "code2", "s2", "heure2", "conge", "jours", "modifie"}); //$NON-NLS-1$
				txtLigne = new TextCellEditor(getKidsViewers()[i].getTable());
				date =  new DateTextCellEditor(getKidsViewers()[i].getTable());
				// The date editor's control carries the header's period control as its data.
				date.getControl().setData(getMainDpFixControl().periodes);
				chkNuit =  new CheckTextBox(getKidsViewers()[i].getTable());
				chkAm =  new CheckTextBox(getKidsViewers()[i].getTable());
				chkPm =  new CheckTextBox(getKidsViewers()[i].getTable());
				chkSoir =  new CheckTextBox(getKidsViewers()[i].getTable());
				code1 = new CodeTextCellEditor(getKidsViewers()[i].getTable());
				s1 = new SecteurTextCellEditor(getKidsViewers()[i].getTable());
				heure1 = new HeureTextCellEditor(getKidsViewers()[i].getTable());
				code2 = new CodeTextCellEditor(getKidsViewers()[i].getTable());
				s2 = new SecteurTextCellEditor(getKidsViewers()[i].getTable());
				heure2 = new HeureTextCellEditor(getKidsViewers()[i].getTable());
				conge = new CongeTextCellEditor(getKidsViewers()[i].getTable());
				jour = new JourTextCellEditor(getKidsViewers()[i].getTable());

				// Each traverse listener gets the column index of its editor: date 1, periods 2 to
				// 5, code1 6, s1 7, heure1 8, code2 9, s2 10, heure2 11, conge 12, jour 13.
				date.getControl().addTraverseListener(new TableTraverseListener(i, 1, this));
				chkNuit.getControl().addTraverseListener(new TableTraverseListener(i, 2, this));
				chkAm.getControl().addTraverseListener(new TableTraverseListener(i, 3, this));
				chkPm.getControl().addTraverseListener(new TableTraverseListener(i, 4, this));
				chkSoir.getControl().addTraverseListener(new TableTraverseListener(i, 5, this));
				
				code1.getControl().addTraverseListener(new TableTraverseListener(i, 6, this));
				s1.getControl().addTraverseListener(new TableTraverseListener(i, 7, this));
				TableTraverseListener heure1listener = new TableTraverseListener(i, 8, this);
				// setTraverseOnUpDown is turned off for both hours editors and the days editor.
				heure1listener.setTraverseOnUpDown(false);
				heure1.getControl().addTraverseListener(heure1listener);

				code2.getControl().addTraverseListener(new TableTraverseListener(i, 9, this));
				s2.getControl().addTraverseListener(new TableTraverseListener(i, 10, this));
				TableTraverseListener heure2listener = new TableTraverseListener(i, 11, this);
				heure2listener.setTraverseOnUpDown(false);
				heure2.getControl().addTraverseListener(heure2listener);

				conge.getControl().addTraverseListener(new TableTraverseListener(i, 12, this));
				TableTraverseListener jourlistener = new TableTraverseListener(i, 13, this);
				jourlistener.setTraverseOnUpDown(false);
				jour.getControl().addTraverseListener(jourlistener);
				
				date.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
							// Each focus listener passes its own column index to
							// setFocusCodeValid, using the same numbering as the traverse
							// listeners.
							setFocusCodeValid(1);
					}});				
				chkNuit.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
							setFocusCodeValid(2);
					}});
				chkAm.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
							setFocusCodeValid(3);
					}});
				chkPm.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
							setFocusCodeValid(4);
					}});
				chkSoir.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
							setFocusCodeValid(5);
					}});
				code1.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(posFirstCode);
					}});
				// A letter typed in the code cell fills in code, sector and hours from the matching automatic code
				code1.getControl().addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						// Upper-cases the released key's character. Only A to Z triggers the
						// lookup, and only the first Code_auto_non_acte for that letter is used; a
						// letter with no match changes nothing.
						char car = String.valueOf(e.character).toUpperCase().charAt(0);
						if (car >= 'A' && car <= 'Z') {
							for (Iterator i = BaseCode_auto_non_acteDAO.getInstance().getListFromLettre(car).iterator(); i.hasNext();) {
								Code_auto_non_acte code = (Code_auto_non_acte)i.next();
								((Text) code1.getControl()).setText(code.getCode());
								setActiveCol(7);
								selectCell(0, 7, 0, posFirstCode, posCodeConge);
								((Text) s1.getControl()).setText(code.getSecteur());
								setActiveCol(8);
								selectCell(0, 8, 0, posFirstCode, posCodeConge);
								((Text) heure1.getControl()).setText(String.valueOf(code.getHeure()));
								((Text) heure1.getControl()).selectAll();
								break;								
							}
						}
					}});
				
				s1.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(posFirstCode+1);
					}});
				heure1.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(posFirstCode+2);
					}});
				
				code2.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(posFirstCode+3);
					}});
				// Same letter lookup as code1, filling code2, then moving to sector column 10 and
				// hours column 11.
				code2.getControl().addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						char car = String.valueOf(e.character).toUpperCase().charAt(0);
						if (car >= 'A' && car <= 'Z') {
							for (Iterator i = BaseCode_auto_non_acteDAO.getInstance().getListFromLettre(car).iterator(); i.hasNext();) {
								Code_auto_non_acte code = (Code_auto_non_acte)i.next();
								((Text) code2.getControl()).setText(code.getCode());
								setActiveCol(10);
								selectCell(0, 10, 0, posFirstCode, posCodeConge);
								((Text) s2.getControl()).setText(code.getSecteur());		
								setActiveCol(11);
								selectCell(0, 11, 0, posFirstCode, posCodeConge);
								((Text) heure2.getControl()).setText(String.valueOf(code.getHeure()));
								((Text) heure2.getControl()).selectAll();
								break;								
							}
						}
					}});
				code2.getControl().addTraverseListener(new TraverseListener() {
					@Override
					public void keyTraversed(TraverseEvent e) {
						// A traverse with detail 16 out of an empty second code jumps back to
						// column 1. Setting doit false cancels the default move, so a line with no
						// second code skips s2 and heure2.
						if (e.detail == 16 && ((Text)code2.getControl()).getText().trim().equals("")) {
							setActiveCol(1);
							selectCell(0, getActiveCol(), 4, posFirstCode, posCodeConge);
							e.doit = false;
						}
					}});

				s2.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(1+posFirstCode+3);
					}});
				
				heure2.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(2+posFirstCode+3);
					}});
				
				conge.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(posCodeConge);
					}});
				
				jour.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(posCodeConge+1);
					}});

				jour.getControl().addTraverseListener(new TraverseListener() {
					@Override
					public void keyTraversed(TraverseEvent e) {
						// A traverse with detail 16 out of the days cell, the last editable
						// column, always wraps back to column 1 with the default move cancelled.
						if (e.detail == 16) {
							setActiveCol(1);
							selectCell(0, getActiveCol(), 4, posFirstCode, posCodeConge);
							e.doit = false;
						}
					}});
				
				// Fifteen editors in column order. The last plain TextCellEditor sits on the state
				// column, which canModify refuses.
				getKidsViewers()[i].setCellEditors(new CellEditor[] {txtLigne, date, chkNuit, chkAm, chkPm, chkSoir, code1, s1, heure1, code2, s2, heure2, conge, jour, new TextCellEditor(getKidsViewers()[i].getTable())});
				// Enables tab and arrow movement between cells and keyboard activation of the cell
				// editors.
				TableViewerEditor.create(getKidsViewers()[i], new ColumnViewerEditorActivationStrategy(getKidsViewers()[i]), ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);
				ITableLabelProvider tableLableProvider = new ITableLabelProvider() {
					@Override
					public String getColumnText(Object element, int columnIndex) {
						// Only Qt_fix rows are rendered; any other element shows empty text in
						// every column.
						if (element instanceof Qt_fix) {
							String result="";
							Qt_fix q = (Qt_fix)element;
							switch (columnIndex) {
								case 0:
									result = String.valueOf(q.getNoligne());
									break;
								case 1:									
									result = Vfp.dtoc(q.getDate_());
									break;
								case 2:
									// A period flag shows "X" only when it equals 1.
									result = q.getNuit().intValue() == 1 ? "X" : " ";
									break;
								case 3:
									result = q.getAm().intValue() == 1 ? "X" : " ";
									break;
								case 4:
									result = q.getPm().intValue() == 1 ? "X" : " ";
									break;
								case 5:
									result = q.getSoir().intValue() == 1 ? "X" : " ";
									break;
								case 6:
									result = q.getCode1() == null ? " " : q.getCode1();
									break;
								case 7:
									result = q.getS1() == null ? " " : q.getS1();
									break;
								case 8:
									// Every render of an hours cell recomputes the header total
									// from all items, the cell being drawn still with its old
									// text: modify() sums again once the row is redrawn.
									calculeHeureTotal();
									result = StrUtil.decFormat(q.getHre1(), 1, 2);
									break;
								case 9:
									result = q.getCode2() == null ? " " : q.getCode2();
									break;
								case 10:
									result = q.getS2() == null ? " " : q.getS2();
									break;
								case 11:
									// The second hours column and the days column trigger the same
									// header total recomputation as the first hours column.
									calculeHeureTotal();
									result = StrUtil.decFormat(q.getHre2(), 1, 2);
									break;
								case 12:
									result = q.getCong_reg() == null ? " " : q.getCong_reg();
									break;
								case 13:
									calculeJourTotal();
									result = StrUtil.decFormat(q.getJrs_congr(), 1, 2);
									break;
								case 14:
									result = "";
									break;
							}
							return result;
						}
						return "";
					}
					@Override
					public Image getColumnImage(Object element, int columnIndex) {
						Image image = null;
						switch (columnIndex) {
						case 14:
							// State 0 shows unchanged, 1 or 2 shows changed, 20 shows deleted, and
							// any other state shows no icon.
							switch (((Qt_fix)element).getChanged()) {
								case 0: image = unChanged; break;
								case 1: image = changed; break;
								case 2: image = changed; break;
								case 20: image = deleted; break;
							}
							break;
						}
						return image;
					}
					@Override
					public void addListener(ILabelProviderListener listener) {}
					@Override
					public void dispose() {}
					@Override
					public boolean isLabelProperty(Object element, String property) { return false; }
					@Override
					public void removeListener(ILabelProviderListener listener) {}
				};
				ICellModifier cellModifier = new ICellModifier() {
					@Override
					public Object getValue(Object element, String property) {
						Qt_fix e = (Qt_fix)element;
						if (property.equals("ligne")) {
							return e.getNoligne();
						} else if (property.equals("date")) {
							return Vfp.dtoc(e.getDate_());
						} else if (property.equals("nuit")) {
							// The checkbox editors receive " " for 0 and "X" for any other value.
							return e.getNuit().intValue() == 0 ? " " : "X";
						} else if (property.equals("am")) {
							return e.getAm().intValue() == 0 ? " " : "X";
						} else if (property.equals("pm")) {
							return e.getPm().intValue() == 0 ? " " : "X";
						} else if (property.equals("soir")) {
							return e.getSoir().intValue() == 0 ? " " : "X";
						} else if (property.equals("code1")) {
							return e.getCode1() == null ? " " : e.getCode1();
						} else if (property.equals("s1")) {
							return e.getS1() == null ? " " : e.getS1();
						} else if (property.equals("heure1")) {
							return StrUtil.decFormat(e.getHre1(), 1, 2);
						} else if (property.equals("code2")) {
							return e.getCode2() == null ? " " : e.getCode2();
						} else if (property.equals("s2")) {
							return e.getS2() == null ? " " : e.getS2();
						} else if (property.equals("heure2")) {
							return StrUtil.decFormat(e.getHre2(), 1, 2);
						} else if (property.equals("conge")) {
							return e.getCong_reg() == null ? " " : e.getCong_reg();
						} else if (property.equals("jours")) {
							return StrUtil.decFormat(e.getJrs_congr(), 1, 2);
						} else if (property.equals("modifie")) {
							// Exposes the changed state as text.
							return StringConverter.asString(new Integer(e.getChanged()));
						}
						return null;
					}
					@Override
					public boolean canModify(Object element, String property) {
						// Every property except the line number and the state column can be
						// edited.
						if (!property.equals("modifie") && !property.equals("ligne")) {	
							return true;
						}
						return false;
					}
					@Override
					public void modify(Object element, String property, Object value) {
						
						Item item = (Item)element;
						boolean modified = false;
						// JFace passes the table Item, not the model object, so the Qt_fix is read
						// from its data.
						Qt_fix e = (Qt_fix)item.getData();						
						
						if (property.equals("ligne")) {
							int v=(Integer)value;
							if (v > -1) {
								int oldVal = e.getNoligne();			
								int newVal = v;
								if (oldVal != newVal) {
									e.setNoligne(new Integer(newVal));
									modified = true;
								}
							}
						} else if (property.equals("date")) {
							// A date edit is stored only when the trimmed text differs and
							// Vfp.isDate accepts it. Rejected text leaves the old date with
							// modified false. A null value means the date editor refused the
							// input, and its error message is shown.
							if (value!=null) {
								String oldVal = Vfp.dtoc(e.getDate_()).trim();
								String newVal = ((String) value).trim();
								if (!oldVal.equals(newVal)) {
									if (Vfp.isDate(newVal,true)) {
										e.setDate_(Vfp.ctod((String) value));
										modified = true;
									}
								}
							} else {
								Dialog.warningAlert("Validation",date.getErrorMessage());
							}
						} else if (property.equals("nuit")) {
							// A checkbox value of "X" becomes 1 and anything else becomes 0.
							int v=((String)value).equals("X") ? 1 : 0;
							if (v > -1) {
								int oldVal = e.getNuit();			
								int newVal = v;
								if (oldVal != newVal) {
									e.setNuit(new Integer(newVal));
									// Night, am, pm and evening exclude each other: ticking one
									// clears the other three in both the Qt_fix and their editors.
									// Unticking clears only this one.
									if (v ==1) {
										e.setPm(new Integer(0));
										e.setSoir(new Integer(0));
										e.setAm(new Integer(0)); 
										chkPm.setValue(" ");
										chkSoir.setValue(" ");
										chkAm.setValue(" ");
									}
									modified = true;
								}
							}
						} else if (property.equals("am")) {
							int v=((String)value).equals("X") ? 1 : 0;
							if (v > -1) {
								int oldVal = e.getAm();			
								int newVal = v;
								if (oldVal != newVal) {
									e.setAm(new Integer(newVal));
									if (v ==1 ) {
										e.setPm(new Integer(0));
										e.setSoir(new Integer(0)); 
										e.setNuit(new Integer(0)); 
										chkPm.setValue(" ");
										chkSoir.setValue(" ");
										chkNuit.setValue(" ");
									}
									modified = true;
								}
							}						
						} else if (property.equals("pm")) {
							int v=((String)value).equals("X") ? 1 : 0;							
							if (v > -1) {
								int oldVal = e.getPm();			
								int newVal = v;
								if (oldVal != newVal) {
									e.setPm(new Integer(newVal));
									if (v ==1) {
										e.setAm(new Integer(0));
										e.setSoir(new Integer(0));
										e.setNuit(new Integer(0)); 
										chkAm.setValue(" ");
										chkSoir.setValue(" ");
										chkNuit.setValue(" ");
									}
									modified = true;
								}
							}
						} else if (property.equals("soir")) {
							int v=((String)value).equals("X") ? 1 : 0;							
							if (v > -1) {
								int oldVal = e.getSoir();			
								int newVal = v;
								if (oldVal != newVal) {
									e.setSoir(new Integer(newVal));
									if (v ==1) {
										e.setPm(new Integer(0));
										e.setAm(new Integer(0));
										e.setNuit(new Integer(0)); 
										chkPm.setValue(" ");
										chkAm.setValue(" ");
										chkNuit.setValue(" ");
									}
									modified = true;
								}
							}
						} else if (property.equals("code1")) {
							// A non-empty code is left-padded with zeros to six characters, so
							// "123" becomes "000123"; an empty code stays empty.
							String v = (String)value;
							String oldVal = e.getCode1() == null ? "" : e.getCode1().trim();
							String newVal = v.trim();
							if (newVal.length() > 0) {
								while (newVal.length() < 6) newVal = "0" + newVal;
							}
							if (!oldVal.equals(newVal)) {
								// The code is stored whatever validCode finds. The second argument
								// is true only for a changed value, while an unchanged value is
								// still re-checked with false.
								validCode(newVal,true);
								e.setCode1(newVal);
								modified = true;
							} else {
								validCode(newVal,false);
							}						
						} else if (property.equals("s1")) {
							String oldVal = e.getS1() == null ? "" : e.getS1().trim();
							String newVal = ((String)value).trim();
							// A non-empty sector is left-padded to two characters, so "5" becomes
							// "05". It is then checked and stored like the codes.
							if (newVal.length() > 0) {
								while (newVal.length() < 2) newVal = "0" + newVal;
							}
							if (!oldVal.equals(newVal)) {
								validSecteur(newVal,true);
								e.setS1(newVal);
								modified = true;
							} else {
								validSecteur(newVal,false);
							}
						} else if (property.equals("heure1")) {
							// Hours are compared as formatted text, so any textual difference
							// counts as a change. Text that MyNumberUtils.isNumber rejects is
							// stored as 0.
							String oldVal = StrUtil.decFormat(e.getHre1(), 1, 2).trim();
							String newVal = ((String)value);
							if (!oldVal.equals(newVal)) {
								e.setHre1(new Double(MyNumberUtils.isNumber(newVal) ? Double.parseDouble(newVal) : 0));
								modified = true;
							}
						} else if (property.equals("code2")) {
							String v = (String)value;
							String oldVal = e.getCode2() == null ? "" : e.getCode2().trim();
							String newVal = v.trim();
							if (newVal.length() > 0) {
								while (newVal.length() < 6) newVal = "0" + newVal;
							}
							if (!oldVal.equals(newVal)) {
								validCode(newVal,true);
								e.setCode2(newVal);
								modified = true;
							} else {
								validCode(newVal,false);
							}						
						} else if (property.equals("s2")) {
							String oldVal = e.getS2() == null ? "" : e.getS2().trim();
							String newVal = ((String)value).trim();
							if (newVal.length() > 0) {
								while (newVal.length() < 2) newVal = "0" + newVal;
							}
							if (!oldVal.equals(newVal)) {
								validSecteur(newVal,true);
								e.setS2(newVal);
								modified = true;
							} else {
								validSecteur(newVal,false);
							}						
						} else if (property.equals("heure2")) {
							String oldVal = StrUtil.decFormat(e.getHre2(), 1, 2).trim();
							String newVal = ((String)value).trim();
							if (!oldVal.equals(newVal)) {
								e.setHre2(new Double(MyNumberUtils.isNumber(newVal) ? Double.parseDouble(newVal) : 0));
								modified = true;
							}
						} else if (property.equals("conge")) {
							// The leave code is neither padded nor compared after trimming the old
							// value. It is validated the same way as the codes.
							String oldVal = e.getCong_reg() == null ? "" : e.getCong_reg();
							String newVal = ((String)value).trim();
							if (!oldVal.equals(newVal)) {
								validConge(newVal,true);
								e.setCong_reg(newVal);
								modified = true;
							} else {
								validConge(newVal,false);
							}						
						} else if (property.equals("jours")) {
							String oldVal = StrUtil.decFormat(e.getJrs_congr(),1,2).trim();
							String newVal = ((String)value).trim();
							if (!oldVal.equals(newVal)) {
								// Days follow the hours rule: text that is not a number is stored
								// as 0.
								e.setJrs_congr(new Double(MyNumberUtils.isNumber(newVal) ? Double.parseDouble(newVal) : 0));
								modified = true;
							}
						} else if (property.equals("modifie")) {
							e.setChanged(Integer.valueOf((String)value));
						}
		
						// The first edit moves state 0 to 1 and states 20, 200 or 400 to 2; states
						// 1 and 2 stay as they are.
						if (modified) {
							switch (e.getChanged()) {
								case 0: e.setChanged(1); break;
								case 20: e.setChanged(2); break;
								case 200: e.setChanged(2); break;
								case 400: e.setChanged(2); break;
								}
							}
							// This runs for any row whose state is non-zero, even when the current
							// edit changed nothing. It marks the form dirty if clean, redraws the
							// row, and recomputes both totals.
							if (e.getChanged() != 0) {
								if (((EditorInput)getEditorInput()).getFormStatus() == 0) {
									((EditorInput)getEditorInput()).setFormStatus(1, true);						
								}
								getKidsViewers()[0].update(e, null);
								calculeHeureTotal();
								calculeJourTotal();
							}
						}};
				rightSash.setWeights(new int[] { 40, 60 });
				getKidsViewers()[i].setLabelProvider(tableLableProvider);
				getKidsViewers()[i].setCellModifier(cellModifier);
			}
		}
		getTabFolder().setSelection(0);
	}
	
	@Override
	public String[][] getArrDp(String recKey) {
			// The header list rows come from the time-sheet query run on the Ent_fix table.
			return FmedxBaseDAO.getInstance().getArrDpFeuilleTemps(recKey, "Ent_fix"); //$NON-NLS-1$
	}
	
	/**
	 * An empty code leaves the message as it is. The first leave type found for the code puts its
	 * description in the message label. No match shows the not-found message, and also a dialog
	 * when msgbox is true.
	 */
	protected void validConge(String conge, boolean msgbox) {
		if (conge.trim().length() != 0) {
			for (Iterator i = BaseConge_typeDAO.getInstance().getListCongeFromCongeCod(conge).iterator(); i.hasNext();) {
				Conge_type code = (Conge_type) i.next();
				lblMessage.setText(CONGE_2 + code.getDescr());
				return;
			}
		    if (msgbox) {
		    	final MsgBox msg = new MsgBox(date.getControl().getShell(), VALIDATION_2, CONG_ABSENT, CONG_ABSENT_DETAILS);
		    	msg.open();
		    }
			lblMessage.setText(CONGE_NON_TROUVE);
		}
	}

	protected void calculeHeureTotal () {
		// The total field is written between setRecordRefresh(true) and setRecordRefresh(false) on
		// the data editor's get/set object.
		getDataEditor().getGetSet().setRecordRefresh(true);

		// Sums the displayed text of both hours columns (8 and 11) over every table item, so only
		// rows that pass the filter count.
		TableItem[] items = getKidsViewers()[0].getTable().getItems();
		double total=0, toAdd;
		for (TableItem element : items) {
			toAdd=0;
			try {
				// Text that does not parse as a double counts as 0. For example, rows showing 7.5
				// and 0.5, and 2 with a blank, give 10.
				toAdd = Double.parseDouble(element.getText(8));
			} catch (NumberFormatException ex) {
				;
			}
			total += toAdd;
			toAdd=0;
			try {
				toAdd = Double.parseDouble(element.getText(11));
			} catch (NumberFormatException ex) {
				;
			}
			total += toAdd;
		}
		// The result goes into the header's total hours field.
		getMainDpFixControl().txtHeureTotal.setText(StrUtil.decFormat(total, 3, 2));
		getDataEditor().getGetSet().setRecordRefresh(false);
	}

	protected void calculeJourTotal () {
		// Same pattern as calculeHeureTotal, but over the days column (13) only. The result goes
		// to the total days field of the footer, which is expected to be a CongeRemiseControl.
		getDataEditor().getGetSet().setRecordRefresh(true);

		TableItem[] items = getKidsViewers()[0].getTable().getItems();
		double total=0, toAdd;
		for (TableItem element : items) {
			toAdd=0;
			try {
				// Days text that does not parse counts as 0.
				toAdd = Double.parseDouble(element.getText(13));
			} catch (NumberFormatException ex) {
				;
			}
			total += toAdd;
		}
		((CongeRemiseControl) getMainDpFixControl().getBasDePage()).txtTotalJrs.setText(StrUtil.decFormat(total, 3, 2));
		getDataEditor().getGetSet().setRecordRefresh(false);
	}

	protected MainDpFixControl getMainDpFixControl() {
		// The header form's base control is cast to MainDpFixControl. It is only available after
		// setDataEditor has run.
		return ((MainDpFixControl) getDataEditor().baseControl);
	}
	
	@Override
	public EnvoieRegie getEnvoieRegie(String []lots){
		// Each call builds a new EnvoieDpfixRegie for the given lots.
		return new EnvoieDpfixRegie(lots);
	}
}
