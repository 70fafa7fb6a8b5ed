/*
 * Drives the editor for the hours-worked sheet: an Ent_hor record sits in the upper form, and its
 * Qt_hor activity lines sit in a single editable table below it. createPartControl loads or
 * creates a per-editor column-width file and builds the lot, filter and data areas. It then calls
 * createKidsControl, which wires the table's content, label, sorter, filter, cell editors and cell
 * modifier. Cell edits go through the cell modifier, which pads codes, keeps the four period flags
 * exclusive, steps each line's change state, marks the form dirty and recomputes the hours total
 * through calculeHeureTotal. A button handler can copy a model record and its lines onto the
 * current record, shifting their dates onto the current period.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.SerializationUtils;
import ca.ralvivio.commonsLang.MyNumberUtils;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.fmedx.ChildTableView;
import ca.ralvivio.dossier.hibernate.fmedx.Code_auto_non_acte;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_hor;
import ca.ralvivio.dossier.hibernate.fmedx.IQtLines;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_hor;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseCode_auto_non_acteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEnt_horDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseQt_horDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.control.dpautre.celleditor.CheckTextBox;
import ca.ralvivio.fmedx.control.dpautre.celleditor.CodeTextCellEditor;
import ca.ralvivio.fmedx.control.dpautre.celleditor.DateTextCellEditor;
import ca.ralvivio.fmedx.control.dpautre.celleditor.HeureTextCellEditor;
import ca.ralvivio.fmedx.control.dpautre.celleditor.ModeRemComboBoxCellEditor;
import ca.ralvivio.fmedx.control.dpautre.celleditor.SecteurTextCellEditor;
import ca.ralvivio.fmedx.control.dpvacat.MainDpVacatControl;
import ca.ralvivio.fmedx.control.search.DpSearchView;
import ca.ralvivio.fmedx.editor.editorInput.DpVacEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.regiecom.EnvoieDpvacRegie;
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
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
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

/**
 * Sheet editor built on FmedxDpEditor; the column-width fields, TYPE_REM and the shared settings
 * object tie createPartControl's loading step to the resize and mode-change listeners that later
 * write back into settings.
 */
public class FmedxDpvacatEditor extends FmedxDpEditor {
	/**
	 * Column headers and message texts, each resolved once through Messages when the class loads.
	 */
	private static final String MODE=Messages.getString("FmedxDpvacatEditor.MODE");
	protected static final String VEUILLEZ_SAISIR_UNE_DATE_COMPRISE_DANS_FACTURATION = Messages.getString("FmedxDpvacatEditor.SAISIR_DATE_COMPRISE_DANS_LA_PERIODE_DE_FACTURATION");
	private static final String DATE=Messages.getString("FmedxDpvacatEditor.DATE");
	protected static final String VALIDATION=Messages.getString("FmedxDpvacatEditor.VALIDATION");
	private static final String LIGNE_ACTIVITE=Messages.getString("FmedxDpvacatEditor.LIGNE_ACTIVITE");
	private static final String L=Messages.getString("FmedxDpvacatEditor.L");
	private static final String NUIT=Messages.getString("FmedxDpvacatEditor.NUIT");
	private static final String AM=Messages.getString("FmedxDpvacatEditor.AM");
	private static final String PM=Messages.getString("FmedxDpvacatEditor.PM");
	private static final String SOIR=Messages.getString("FmedxDpvacatEditor.SOIR");
	private static final String CODE=Messages.getString("FmedxDpvacatEditor.CODE");
	private static final String HEURE=Messages.getString("FmedxDpvacatEditor.HEURE");
	private static final String ETAT=Messages.getString("FmedxDpvacatEditor.ETAT");
	/**
	 * Cell editors are kept as fields because the period and code handlers reach across columns,
	 * for example clearing chkAm when nuit is set, or filling s1 and heure1 after a code1 letter
	 * lookup.
	 */
	public ModeRemComboBoxCellEditor cboModeRem;
	public CheckTextBox chkNuit;
	public CheckTextBox chkAm;
	public CheckTextBox chkPm;
	public CheckTextBox chkSoir;
	public CodeTextCellEditor code1;
	public SecteurTextCellEditor s1;
	public HeureTextCellEditor heure1;
	public CodeTextCellEditor code2;
	public SecteurTextCellEditor s2;
	public HeureTextCellEditor heure2;
	public CodeTextCellEditor code3;
	public SecteurTextCellEditor s3;
	public HeureTextCellEditor heure3;
	public TextCellEditor txtLigne;
	/**
	 * Icons shown in the status column 16 by getColumnImage, chosen from the line's getChanged()
	 * value.
	 */
	protected Image deleted = FmedxPlugin.image.get(FmedxPlugin.GIF_CLOSEVIEW);
	protected Image unChanged = FmedxPlugin.image.get(FmedxPlugin.GIF_NOCHANGE);
	protected Image changed = FmedxPlugin.image.get(FmedxPlugin.GIF_CHECKED);
	
	//Dimensions pour script heures travaillees
	private final double ratio = LibPlugin.ON_MAC ? 1.25 : 1.2;
	/**
	 * Default column widths in pixels, scaled by ratio and truncated to int; on Mac the ratio is
	 * 1.25, so DATEWIDTH is 81 (65 * 1.25 = 81.25) and CODEWIDTH is 60. createPartControl replaces
	 * these with the stored values when the settings file loads.
	 */
	private int LINEWIDTH=(int)(20 * ratio);
	private int DATEWIDTH=(int)(65 * ratio);
	private int MODEWIDTH=(int)(29 * ratio);
	private int PERWIDTH=(int)(21 * ratio);
	private int CODEWIDTH=(int)(48 * ratio);
	private int SECTWIDTH=(int)(22 * ratio);
	private int HREWIDTH=(int)(36 * ratio);
	private int STATWIDTH=(int)( (36) * ratio);
	/**
	 * Last remuneration mode chosen in the mode column; it starts as "TH", is reloaded from
	 * settings and is updated whenever a line's mode changes.
	 */
	public String TYPE_REM="TH";

	/**
	 * Position between the first table column and the first "code"
	 */
	protected final int posFirstCode = 7;

	/**
	 * Creer un objet de type FmedxDpvacatEditor
	 */
	public FmedxDpvacatEditor() {
		super();
	}

	/**
	 * Validation is skipped while doXmlValid is false, which the model button handler sets around
	 * its own save() call.
	 */
	@Override
	public void onPostSave() {
		if (this.doXmlValid) {
			// The record just saved is read from the editor input, and its key is pushed to the
			// data editor before onRecordChange so the form reloads that same record.
			Ent_hor ent = (Ent_hor) ((DpVacEi) this.getEditorInput()).getGetSetFields().getO(); 
			this.getDataEditor().getGetSet().setKey(ent.getPkidc());
			onRecordChange(((EditorInput) getEditorInput()).getGetSetFields().getO());
			DoValid valid = ((EditorInput) getEditorInput()).doValid;
			valid.validateXml(ent);
		}
		// The superclass hook runs last, after the key refresh and XML validation, whether or not
		// validation ran.
		super.onPostSave();
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	@Override
	public void createPartControl(Composite parent) 
	{
		System.out.println("STATWIDTH = " + STATWIDTH );
		
		 compMain = parent;
		try {
			// Lot keys and table names are set before createGestionLots, which receives
			// LOTNOUVEAUTYPE, and before refreshLotTable(LOTNEW) further down.
			LOTNOUVEAUTYPE = "nouveaulotvacactif";
			LOTNOUVEAUTYPED = "0000000";
			LOTANCIENTYPE = "ancienlotvacactif";
			LOTANCIENTYPED = "0000000";
			LOTNEW = "Lotshornew";
			LOTOLD = "Lotshorold";
			// The settings name is the editor input name after its last space, capitalized; an
			// input named "feuille vacation" gives "Vacation" and a file ".Vacation.xml" appended
			// to the FMEDX home path.
			xmlSettingsName = this.getEditorInput().getName();
			if (xmlSettingsName.indexOf(" ") != -1 )
				xmlSettingsName = StringUtils.substringAfterLast(xmlSettingsName, " ");
			xmlSettingsName = StringUtils.capitalize(xmlSettingsName);
			settings = new DialogSettings(xmlSettingsName);
			settingFile = LibPlugin.getFMEDX_HOME()+"."+xmlSettingsName+".xml";
			boolean errLoadingSetting = false;
			// With no settings file yet, the current defaults are written into settings and saved
			// at once, creating the home folder first if it does not exist; a failed save is only
			// logged.
			if (!Vfp.file(settingFile)) {
				this.settings.put("LINEWIDTH", this.LINEWIDTH);
				this.settings.put("DATEWIDTH", this.DATEWIDTH);
				this.settings.put("MODEWIDTH", this.MODEWIDTH);
				this.settings.put("PERWIDTH", this.PERWIDTH);
				this.settings.put("CODEWIDTH", this.CODEWIDTH);
				this.settings.put("SECTWIDTH", this.SECTWIDTH);
				this.settings.put("HREWIDTH", this.HREWIDTH);
				this.settings.put("STATWIDTH", this.STATWIDTH);
				this.settings.put("TYPE_REM", this.TYPE_REM);
				this.settings.put("leftSash", this.leftSash);
				try {
					if (!Vfp.file(LibPlugin.getFMEDX_HOME()))
						new File(LibPlugin.getFMEDX_HOME()).mkdirs();
					settings.save(settingFile);
				} catch (IOException e2) {
					FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e2);
					errLoadingSetting = true;
				}
			} else {
				try {
					// A failed load is logged and flagged, and the computed defaults then stay in
					// place.
					this.settings.load(settingFile);
				} catch (IOException e2) {
					FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e2);
					errLoadingSetting = true;
				}
				if (!errLoadingSetting) {
					try {
						// The assignments run in order inside one try, so if a key is missing or
						// not numeric, getInt throws and every width after it keeps its default
						// while the ones before it keep their loaded values.
						this.LINEWIDTH = this.settings.getInt("LINEWIDTH");
						this.DATEWIDTH = this.settings.getInt("DATEWIDTH");
						this.MODEWIDTH = this.settings.getInt("MODEWIDTH");
						this.PERWIDTH = this.settings.getInt("PERWIDTH");
						this.CODEWIDTH = this.settings.getInt("CODEWIDTH");
						this.SECTWIDTH = this.settings.getInt("SECTWIDTH");
						this.HREWIDTH = this.settings.getInt("HREWIDTH");
						this.STATWIDTH = this.settings.getInt("STATWIDTH");
						// TYPE_REM and leftSash are null-checked first, so older settings files
						// without them fall back to "TH" and 350 instead of throwing.
						this.TYPE_REM = this.settings.get("TYPE_REM") != null ? this.settings.get("TYPE_REM") : "TH" ;

						this.leftSash = this.settings.get("leftSash") != null ? this.settings.getInt("leftSash") : 350 ;

						
					} catch (Exception e1) {
						FmedxPlugin.getPlugin().logWarning("createPartControl, this.settings.get...", e1);
					}
				}
			}

			// Child data arrays and viewer slots come from the editor input's doValid object;
			// createKidsControl later fills slot 0 and registers the viewer back with doValid.
			setKidsDatas(((EditorInput) getEditorInput()).doValid.getKidsDatas());
			setKidsViewers(((EditorInput) getEditorInput()).doValid.getTableViewers());
			 // Building stops here when addCompPart reports failure, and none of the lot, data or
			 // child controls are created.
			 if (!addCompPart(parent))
				 return;
			 setTableName("Ent_hor"); 
			 createGestionLots(leftForm, getTableName(), LOTNOUVEAUTYPE);
			 createCompFilter(leftForm, getLotActifLabel()); 
			addLotsListeners();
			addFilterListeners();
			addToolTipToDataTable();
			// The data form editor must exist before addDataList and createKidsControl, since the
			// child table reads getMainDpVacatControl() from its baseControl.
			setDataEditor(new DataFormEditor(upArea,this));
			try {
				((EditorInput) getEditorInput()).addDataList(getDataTable(),this);
			} catch (Exception e1) {
				FmedxPlugin.getPlugin().logWarning("createPartControl(Composite parent = " + parent + ")", e1);
			}
			addListenersToDataTable();
			this.createKidsControl();		
			// Adds a horizontal sash to the right area; its selection listener moves it to
			// wherever the drag event reports.
			Sash rightHSash = new Sash(rightSash, SWT.BORDER | SWT.HORIZONTAL);
			rightHSash.setBounds(20, 20, 32, 100);
			rightHSash.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					rightHSash.setBounds(e.x, e.y, e.width, e.height);
				}
			});
			// The active lot list is loaded, and then the last row is selected so the form opens
			// on a record; with an empty list the form shows its no-record state instead.
			refreshLotTable(LOTNEW);
			
			if (this.getDataTable().getItemCount() > 0 )
				this.selectLastRecord(this.getDataTable());
			else
				((EditorInput) getEditorInput()).getGetSetFields().ShowNoRecord();
			
			this.createPopupMenuLotsActif();
			this.createPopupMenuLotsOld();
			refreshFont();
			FmedxPlugin
			.setRecursivelyBackgroundWhite(parent);
			//Listener Copier Activite
			final MainDpVacatControl p = (MainDpVacatControl)this.getDataEditor().baseControl;
			p.btnSelectModele.addMouseListener(new MouseAdapter(){

					public void mouseDown(final MouseEvent e) {
						Ent_hor model = null;
						if (e.button == 1) {
							boolean lok = true;
							// A nonzero form status means unsaved changes, so they are saved
							// before the search view opens; if save() returns false the view does
							// not open.
							if (((EditorInput) getEditorInput()).getFormStatus() != 0) {
								doXmlValid = false;
								lok = save();
								doXmlValid = true;
							}
							if (lok) {
								p.btnSelectModele.setData("modele", new Ent_hor());
								BaseSearchView.openView(DpSearchView.class, p.btnSelectModele);
							}
						} else if	(e.button == 3) {
							if (p.btnSelectModele.getData("modele") != null) {
								model = (Ent_hor)p.btnSelectModele.getData("modele");
							}
						}
						// The copy overwrites the current record's header fields with the model's
						// values, including Total_hres, which is set twice.
						if (model != null) {
							 Ent_hor ent = (Ent_hor) ((DpVacEi) FmedxDpvacatEditor.this.getEditorInput()).getGetSetFields().getO();
							 ent.setCs(model.getCs());
							 ent.setEtabl(model.getEtabl());
							 ent.setRens_compl(model.getRens_compl());
							 ent.setTotal_hres(model.getTotal_hres());
							 Calendar debut = p.periodes.txtDateDebut.getDateCalendar();
							 Date debutModele = model.getDebut().getTime();
							 ent.setEtabl_hab(model.getEtabl_hab());
							 ent.setEtabl_vis(model.getEtabl_vis());
							 // The arrival date moves with the period: day_diff is the whole
							 // number of days from the model start to the model arrival, truncated
							 // by long division. For example, a model starting March 1 with
							 // arrival March 3 at 14:30, copied to a period starting April 10,
							 // gives April 12 at 14:30.
							 long day_diff = 0;
							 if (model.getDat_h_arr() != null ) {
								 Date date_h_arr = model.getDat_h_arr().getTime();
								 day_diff = (date_h_arr.getTime() - debutModele.getTime())/(1000*60*60*24);
								 Calendar newDate_h_arr = (Calendar)model.getDat_h_arr().clone();
								 // The date starts from the current period start and then takes
								 // the model's hour and minute, so only the day offset and clock
								 // time are carried over.
								 newDate_h_arr.setTime(debut.getTime());
								 newDate_h_arr.set(Calendar.HOUR_OF_DAY, model.getDat_h_arr().get(Calendar.HOUR_OF_DAY));
								 newDate_h_arr.set(Calendar.MINUTE, model.getDat_h_arr().get(Calendar.MINUTE));
								 newDate_h_arr.add(Calendar.DAY_OF_MONTH, (int)day_diff);
								 ent.setDat_h_arr(newDate_h_arr);
							 }
							 ent.setDist_tot(model.getDist_tot());
							 ent.setMont_recl(model.getMont_recl());
							 ent.setH_deplac(model.getH_deplac());
							 ent.setTotal_hres(model.getTotal_hres());
							 // The header is written before its lines are copied, and each copied
							 // line then takes ent.getPkidc() as its fkidc.
							 BaseEnt_horDAO.getInstance().saveOrUpdate(ent);
							 Iterator iter = model.getQt_hors().iterator();
							 while (iter.hasNext()) {
								 Qt_hor qt = (Qt_hor)iter.next();
								 // Each model line is cloned through SerializationUtils, so the
								 // model's own Qt_hor objects are not changed when the copy gets a
								 // new date and key.
								 Qt_hor qtNew = (Qt_hor)SerializationUtils.clone(qt);
								 Date qtDate = qtNew.getDate_().getTime();
								 day_diff = Math.round((qtDate.getTime() - debutModele.getTime()) / (1000.0 * 60 * 60 * 24));
								 Calendar newQtDate = (Calendar)qtNew.getDate_().clone();
								 // The copied line's date takes the current period start, time of
								 // day included, plus the line's whole-day offset from the model
								 // start, rounded so a daylight saving hour is absorbed. For example, a line 4 days after the model start lands 4
								 // days after the current start.
								 newQtDate.setTime(debut.getTime());
								 newQtDate.add(Calendar.DAY_OF_MONTH, (int)day_diff);
								 // Clearing pkidc and setting fkidc to the current record's key
								 // ties the saved copy to this record rather than to the model
								 // line.
								 qtNew.setPkidc(null);
								 qtNew.setDate_(newQtDate);
								 qtNew.setFkidc(ent.getPkidc());
								 BaseQt_horDAO.getInstance().save(qtNew);
							 }
							 // The data editor key is reset and the record reloaded so the form
							 // and child table show the copied header and lines.
							 FmedxDpvacatEditor.this.getDataEditor().getGetSet().setKey(ent.getPkidc());
							 FmedxDpvacatEditor.this.onRecordChange(((EditorInput) FmedxDpvacatEditor.this.getEditorInput()).getGetSetFields().getO());
							 
								
						}
					}
				});
		} catch (RuntimeException e) {
			// Any runtime failure during setup is logged and the method returns, leaving the part
			// built only as far as it got.
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
		}
	}

	@Override
	public void createKidsControl() {
		setTabFolder(new CTabFolder(this.rightSash, SWT.BORDER));
		// Mode codes offered by the mode combo, in order; the cell modifier converts between a
		// line's mode string and its index in this array.
		final String[] aMod_rem = new String[]{ "TH", "VA", "DJ", "PD" };

		// The loop runs once (i = 0), so there is a single tab, and the handlers below refer to
		// viewer slot 0 directly.
		for (int i = 0; i < 1; i++) {
			final CTabItem item = new CTabItem(getTabFolder(), SWT.NONE);
			if (i == 0) {
				item.setText(LIGNE_ACTIVITE);

				Composite compForTabFolder = new Composite(getTabFolder(), SWT.BORDER);
				compForTabFolder.setLayout(FmedxLayout.createFormLayout());
				item.setControl(compForTabFolder);

				this.lblMessage = new Label(compForTabFolder, SWT.NONE);
				// The message label is attached to the bottom of the tab, and the table composite
				// fills the space above it.
				FormData fd = FmedxLayout.createFormData(null, new FormAttachment(100), new FormAttachment(0), new FormAttachment(100), -1);
				this.lblMessage.setLayoutData(fd);
				Composite compForTable = new Composite(compForTabFolder, SWT.NONE);
				fd = FmedxLayout.createFormData(new FormAttachment(0), new FormAttachment(this.lblMessage), new FormAttachment(0), new FormAttachment(100), -1);
				compForTable.setLayoutData(fd);
				compForTable.setLayout(FmedxLayout.gridLayoutAuto(4));
				this.getKidsViewers()[i] = new MyKidsTableViewer(compForTable, SWT.FULL_SELECTION | SWT.BORDER);
				this.getKidsViewers()[i].getTable().addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent arg0) {
						// Selecting a row makes it the active item used by the cell navigation
						// helpers.
						setActiveItem(getKidsViewers()[0].getTable().getSelectionIndex());
					}
				});
				// Column 0 (line number) cannot be edited, so navigation starts at column 1.
				this.getKidsViewers()[i].setFirstSelectableCell(1);
				((EditorInput) getEditorInput()).doValid.setTableViewers(i, this.getKidsViewers()[i]);
				GridData gd = new GridData(GridData.FILL_BOTH);
				gd.horizontalSpan = 4;
				gd.grabExcessVerticalSpace = true;
				this.getKidsViewers()[i].getTable().setLayoutData(gd);
				this.getKidsViewers()[i].getTable().setHeaderVisible(true);
				this.getKidsViewers()[i].getTable().setLinesVisible(true);
				this.getKidsViewers()[i].getTable().addKeyListener(new KeyAdapter() { 
					public void keyPressed(KeyEvent filter_ke) { 
						// Key code 13 (carriage return) or the other listed code sends editing to
						// the first row's date column.
						if (filter_ke.keyCode == 13 || filter_ke.keyCode == 16777234) {
							setActiveItem(0);
							selectCell(0, 1, 0, FmedxDpvacatEditor.this.posFirstCode, -1);
						}
					} 
				});
				this.getKidsViewers()[i].getTable().addFocusListener(new FocusAdapter() { 
					public void focusGained(FocusEvent focus_e) {
						// Focus arriving with column 0 active is moved to the date column, because
						// the line-number column never accepts edits (canModify returns false for
						// "ligne").
						if (getActiveCol() == 0) {
							setActiveCol( 1);
							selectCell(0, getActiveCol(), 0, FmedxDpvacatEditor.this.posFirstCode, -1);
						}
					} 
				});
				this.getKidsViewers()[i].setContentProvider(new IStructuredContentProvider() {
					public Object[] getElements(final Object inputElement) {
						Object[] kids = null;
						// The viewer input is ignored; rows always come from the shared child-data
						// slot 0, and an empty array is returned while that slot is null.
						if (getKidsDatas()[0] != null) {
							kids = getKidsDatas()[0];
							}
						return ((kids == null) ? new Object[0] : kids);
					}
					public void dispose() {}
					public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {}
				});
				this.getKidsViewers()[i].addFilter(new ViewerFilter() {
					public boolean select(final Viewer viewer, final Object parentElement, final Object element) {
						// Lines whose change state is 100 or more (such as 200 or 400) are hidden;
						// state 20 stays visible and shows the deleted icon in column 16.
						if (((ChildTableView) element).getChanged() < 100)
							return true;
						else
							return false;
					}
				});
				this.getKidsViewers()[i].setSorter(new ViewerSorter() {
					
					public int compare(Viewer viewer, Object o1, Object o2) {
						// Rows are ordered by line number ascending, independent of the order in
						// the data array.
						int m1 = ((IQtLines) o1).getNoligne();
						int m2 = ((IQtLines) o2).getNoligne();
						return (m1 == m2 ? 0 : m1 - m2);
					}					
				});
				//ligne
				TableColumn tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				// Each column starts at its loaded width, and its resize listener writes the new
				// width into settings under that column's key.
				tc.setWidth(this.LINEWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put("LINEWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(L);

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.DATEWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put("DATEWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(DATE);

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.MODEWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put(	"MODEWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(MODE);

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.PERWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put(	"PERWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				// The four period columns share the PERWIDTH key, so whichever one is resized last
				// sets the width all four start with next time.
				tc.setText(NUIT);

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.PERWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put(	"PERWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(AM);

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.PERWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put("PERWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(PM);

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.PERWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put("PERWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(SOIR);

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.CODEWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put("CODEWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(CODE + "1"); 

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.SECTWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put("SECTWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText("S"); 

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.HREWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put("HREWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(HEURE);

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.CODEWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put(	"CODEWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(CODE + "2"); 

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.SECTWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put("SECTWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText("S"); 

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.HREWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put(	"HREWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(HEURE);

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.CODEWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put(	"CODEWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(CODE + "3");  

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.SECTWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put("SECTWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText("S"); 

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.HREWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put(	"HREWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(HEURE);

				tc = new TableColumn(this.getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(this.STATWIDTH);
				tc.addControlListener(new ControlAdapter() {
					public void controlResized(final ControlEvent e) {
						settings.put(	"STATWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(ETAT); 

				// Property names are matched by position to the columns above and to the cell
				// editors set below; the getValue and modify methods branch on these exact
				// strings.
				this.getKidsViewers()[i].setColumnProperties(new String[] { "ligne", "date", "mod_rem", "nuit", "am", "pm", "soir", "code1", "s1", "heure1", "code2", "s2", "heure2", "code3", "s3", "heure3", "modifie"	});

				this.txtLigne = new TextCellEditor(this.getKidsViewers()[i].getTable());
				this.date = new DateTextCellEditor(this.getKidsViewers()[i].getTable());
				
				// The date editor's control carries the periods control as its data, and
				// DateTextCellEditor can read the billing period from it.
				this.date.getControl().setData(
						this.getMainDpVacatControl().periodes);				
				// The read-only combo lists aMod_rem, and its value is an index into that array.
				this.cboModeRem = new ModeRemComboBoxCellEditor(this.getKidsViewers()[i].getTable(), aMod_rem, SWT.READ_ONLY);
				this.chkNuit = new CheckTextBox(this.getKidsViewers()[i].getTable());
				this.chkAm = new CheckTextBox(this.getKidsViewers()[i].getTable());
				this.chkPm = new CheckTextBox(this.getKidsViewers()[i].getTable());
				this.chkSoir = new CheckTextBox(this.getKidsViewers()[i].getTable());
				this.code1 = new CodeTextCellEditor(this.getKidsViewers()[i].getTable());
				this.s1 = new SecteurTextCellEditor(this.getKidsViewers()[i].getTable());
				this.heure1 = new HeureTextCellEditor(this.getKidsViewers()[i].getTable());
				this.code2 = new CodeTextCellEditor(this.getKidsViewers()[i].getTable());
				this.s2 = new SecteurTextCellEditor(this.getKidsViewers()[i].getTable());
				this.heure2 = new HeureTextCellEditor(this.getKidsViewers()[i].getTable());
				this.code3 = new CodeTextCellEditor(this.getKidsViewers()[i].getTable());
				this.s3 = new SecteurTextCellEditor(this.getKidsViewers()[i].getTable());
				this.heure3 = new HeureTextCellEditor(this.getKidsViewers()[i].getTable());

				// Each traverse listener gets the column index of its editor, which matches its
				// position in the cell editor array (date 1 through heure3 15).
				this.date.getControl().addTraverseListener(new TableTraverseListener(i, 1, this));
				this.cboModeRem.getControl().addTraverseListener(new TableTraverseListener(i, 2, this));
				this.chkNuit.getControl().addTraverseListener(new TableTraverseListener(i, 3, this));
				this.chkAm.getControl().addTraverseListener(new TableTraverseListener(i, 4, this));
				this.chkPm.getControl().addTraverseListener(new TableTraverseListener(i, 5, this));
				this.chkSoir.getControl().addTraverseListener(new TableTraverseListener(i, 6, this));
				this.code1.getControl().addTraverseListener(new TableTraverseListener(i, 7, this));
				this.s1.getControl().addTraverseListener(new TableTraverseListener(i, 8, this));
				TableTraverseListener heure1listener = new TableTraverseListener(i, 9, this);
				// The three hour editors get traverse listeners with setTraverseOnUpDown(false),
				// while the other editors keep the default.
				heure1listener.setTraverseOnUpDown(false);
				this.heure1.getControl().addTraverseListener(heure1listener);
				this.code2.getControl().addTraverseListener(new TableTraverseListener(i, 10, this));
				this.s2.getControl().addTraverseListener(new TableTraverseListener(i, 11, this));
				
				TableTraverseListener heure2listener = new TableTraverseListener(i, 12, this);
				heure2listener.setTraverseOnUpDown(false);
				this.heure2.getControl().addTraverseListener(heure2listener);
				
				
				this.code3.getControl().addTraverseListener(new TableTraverseListener(i, 13, this));
				this.s3.getControl().addTraverseListener(new TableTraverseListener(i, 14, this));
				TableTraverseListener heure3listener = new TableTraverseListener(i, 15, this);
				heure3listener.setTraverseOnUpDown(false);
				this.heure3.getControl().addTraverseListener(heure3listener);
				
				// Each focus listener reports its own column index to setFocusCodeValid, using the
				// same numbering as the traverse listeners.
				this.date.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(1);
							}
						});

				this.cboModeRem.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(2);
							}
						});

				this.chkNuit.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(3);
							}
						});

				this.chkAm.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(4);
							}
						});

				this.chkPm.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(5);
							}
						});
				this.chkSoir.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(6);
							}
						});
				this.code1.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(7);
							}
						});
				// Letter shortcut: typing a letter in code1 fetches the codes for that letter and
				// fills the first match's code, sector and hours across columns 7 to 9. The hours
				// text is then selected so it can be typed over.
				this.code1.getControl().addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent e) {
						// For keys with no character, e.character is 0, which falls outside 'A' to
						// 'Z' and is ignored; lower-case letters are matched after being
						// upper-cased, so 'b' looks up 'B'.
						char car = String.valueOf(e.character).toUpperCase().charAt(
								0);
						if (car >= 'A' && car <= 'Z') {
							Iterator<Code_auto_non_acte> i = BaseCode_auto_non_acteDAO.getInstance()
									.getListFromLettre(car).iterator();
							if (i.hasNext()) {
								Code_auto_non_acte code = (Code_auto_non_acte) i.next();
								((Text) code1.getControl()).setText(code.getCode());
								// Each text is set before editing moves to the next column, so the
								// value is in the editor when that cell is left; the sector and
								// hours follow the same step for columns 8 and 9.
								setActiveCol(8);
								selectCell(0, 8, 0, posFirstCode, -1);
								((Text) s1.getControl()).setText(code.getSecteur());
								setActiveCol(9);
								selectCell(0, 9, 0, posFirstCode, -1);
								((Text) heure1.getControl()).setText(String
										.valueOf(code.getHeure()));
								((Text) heure1.getControl()).selectAll();
							}
						}
					}
				});
				// Tab on an empty code1 cancels normal traversal and sends editing back to the
				// date column instead of on to the sector cell.
				this.code1.getControl().addTraverseListener(new TraverseListener() {
					public void keyTraversed(TraverseEvent e) {
						if (e.detail == SWT.TRAVERSE_TAB_NEXT
								&& ((Text) code1.getControl()).getText().trim().equals(
										"")) {
							setActiveCol(1);
							selectCell(0, getActiveCol(), 4, posFirstCode, -1);
							e.doit = false;
						}
					}
				});
				
				
				
				
				this.s1.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(8);
							}
						});
				this.heure1.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(9);
							}
						});
				this.code2.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(10);
							}
						});
				// Same letter lookup as for code1, filling code2, s2 and heure2 in columns 10 to
				// 12.
				this.code2.getControl().addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent e) {
						char car = String.valueOf(e.character).toUpperCase().charAt(
								0);
						if (car >= 'A' && car <= 'Z') {
							Iterator<Code_auto_non_acte> i = BaseCode_auto_non_acteDAO.getInstance()
									.getListFromLettre(car).iterator();
							if (i.hasNext()) {
								final Code_auto_non_acte code = (Code_auto_non_acte) i.next();
								((Text) code2.getControl()).setText(code.getCode());
								
								setActiveCol( 11);
								selectCell(0, 11, 0, posFirstCode, -1);
								((Text) s2.getControl()).setText(code.getSecteur());
								setActiveCol(12);
								selectCell(0, 12, 0, posFirstCode, -1);
								((Text) heure2.getControl()).setText(String
										.valueOf(code.getHeure()));
								((Text) heure2.getControl()).selectAll();
							}
						}
					}
				});
				// An empty code2 on Tab also returns editing to the date column.
				this.code2.getControl().addTraverseListener(new TraverseListener() {
					public void keyTraversed(TraverseEvent e) {
						if (e.detail == SWT.TRAVERSE_TAB_NEXT
								&& ((Text) code2.getControl()).getText().trim().equals(
										"")) {
							setActiveCol(1);
							selectCell(0, getActiveCol(), 4, posFirstCode, -1);
							e.doit = false;
						}
					}
				});this.s2.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(11);
							}
						});
				this.heure2.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(12);
							}
						});
				this.code3.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(13);
							}
						});
				// Same letter lookup again for code3, s3 and heure3 in columns 13 to 15.
				this.code3.getControl().addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent e) {
						char car = String.valueOf(e.character).toUpperCase().charAt(
								0);
						if (car >= 'A' && car <= 'Z') {
							Iterator<Code_auto_non_acte> i = BaseCode_auto_non_acteDAO.getInstance()
									.getListFromLettre(car).iterator();
							if (i.hasNext()) {
								Code_auto_non_acte code = (Code_auto_non_acte) i.next();
								((Text) code3.getControl()).setText(code.getCode());
								setActiveCol( 14);
								selectCell(0, 14, 0, posFirstCode, -1);
								((Text) s3.getControl()).setText(code.getSecteur());
								setActiveCol( 15);
								selectCell(0, 15, 0, posFirstCode, -1);
								((Text) heure3.getControl()).setText(String
										.valueOf(code.getHeure()));
								((Text) heure3.getControl()).selectAll();
							}
						}
					}
				});
				// An empty code3 on Tab likewise returns editing to the date column.
				this.code3.getControl().addTraverseListener(new TraverseListener() {
					public void keyTraversed(TraverseEvent e) {
						if (e.detail == SWT.TRAVERSE_TAB_NEXT
								&& ((Text) code3.getControl()).getText().trim().equals(
										"")) {
							setActiveCol(1);
							selectCell(0, getActiveCol(), 4, posFirstCode, -1);
							e.doit = false;
						}
					}
				});
				this.s3.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(14);
							}
						});
				this.heure3.getControl().addFocusListener(
						new FocusAdapter() {
							public void focusGained(final FocusEvent arg0) {
								setFocusCodeValid(15);
							}
						});

				// Tab from the last hour cell returns editing to the date column instead of
				// leaving the table.
				this.heure3.getControl().addTraverseListener(new TraverseListener(){
					public void keyTraversed(TraverseEvent e) {
						if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
							setActiveCol(1);
							selectCell(0, getActiveCol(), 4, posFirstCode, -1);
							e.doit = false;
						}
					}});
				
				// Seventeen editors, one per column in property order; the last plain text editor
				// serves "modifie", which canModify never lets open.
				this.getKidsViewers()[i].setCellEditors(new CellEditor[] { 
						this.txtLigne, 
						this.date, 
						this.cboModeRem,
						this.chkNuit, 
						this.chkAm, 
						this.chkPm,
						this.chkSoir,
						this.code1, 
						this.s1,
						this.heure1,
						this.code2, 
						this.s2,
						this.heure2,
						this.code3, 
						this.s3,
						this.heure3,
						new TextCellEditor(this.getKidsViewers()[i].getTable()) });
				
				TableViewerEditor.create(this.getKidsViewers()[i], new ColumnViewerEditorActivationStrategy(this.getKidsViewers()[i]), 26);
				// Builds each cell's text from the Qt_hor fields; any other element type shows an
				// empty string in every column.
				ITableLabelProvider tableLableProvider = new ITableLabelProvider() {
					public String getColumnText(final Object element, final int columnIndex) {
						if (element instanceof Qt_hor) {
							String result = "";
							Qt_hor q = (Qt_hor) element;
							switch (columnIndex) {
								//ligne
								case 0:
									result = String.valueOf(q.getNoligne());
									break;
								//date
								case 1:
									result = Vfp.dtoc(q.getDate_());
									break;
								//mod_rem
								case 2:
									result = q.getMod_rem();
									break;
								//nuit
								case 3:
									// Period flags are stored as 0 or 1 and shown as "X" for 1 and
									// a blank otherwise.
									result = q.getNuit().intValue() == 1 ? "X" : " ";
									break;
								//am
								case 4:
									result = q.getAm().intValue() == 1 ? "X" : " ";
									break;
								//pm
								case 5:
									result = q.getPm().intValue() == 1 ? "X" : " ";
									break;
								//soir
								case 6:
									result = q.getSoir().intValue() == 1 ? "X" : " ";
									break;
								//code1
								case 7:
									result = q.getCode1() == null ? " " : q.getCode1();
									break;
								//s1
								case 8:
									result = q.getS1() == null ? " " : q.getS1();
									break;
								//heure1
								case 9:
									// Drawing any hours cell also recomputes the total, so the
									// total field tracks whatever the table currently shows.
									calculeHeureTotal();
									result = StrUtil.decFormat(q.getHre1(),
											1, 2);
									break;
								//code2
								case 10:
									result = q.getCode2() == null ? " " : q.getCode2();
									break;
								//s2
								case 11:
									result = q.getS2() == null ? " " : q.getS2();
									break;
								//heure2
								case 12:
									calculeHeureTotal();
									result = StrUtil.decFormat(q.getHre2(),
											1, 2);
									break;
								//code3
								case 13:
									result = q.getCode3() == null ? " " : q.getCode3();
									break;
								//s3
								case 14:
									result = q.getS3() == null ? " " : q.getS3();
									break;
								//heure3
								case 15:
									calculeHeureTotal();
									result = StrUtil.decFormat(q.getHre3(),
											1, 2);
									break;
								//modifie
								case 16:
									result = "";
									break;
								default:
									break;
							}
							return result;
						}
						return ""; //$NON-NLS-1$
					}
					public Image getColumnImage(
						final Object element,
						final int columnIndex) {
						Image image = null;
						switch (columnIndex) {
							case 16:
								// Status icons: state 0 is unchanged, 1 and 2 both show the
								// changed icon, 20 shows the deleted icon, and any other state
								// shows none.
								switch (((Qt_hor) element).getChanged()) {
									case 0:
										image = unChanged;
										break;
									case 1:
										image = changed;
										break;
									case 2:
										image = changed;
										break;
									case 20:
										image = deleted;
										break;
									default:
										break;	
								}
								break;
						}
						return image;
					}
					public void addListener(ILabelProviderListener listener) {
					}
					public void dispose() {
					}
					public boolean isLabelProperty(Object element, String property) {
						return false;
					}
					public void removeListener(ILabelProviderListener listener) {
					}
				};
				// Converts between Qt_hor fields and editor values: text for most columns, an
				// Integer index for the mode combo and "X" or a blank for the period boxes.
				ICellModifier cellModifier = new ICellModifier() {
					public Object getValue(final Object element, final String property) {
						Qt_hor e = (Qt_hor) element;
						if (property.equals("ligne")) //$NON-NLS-1$
							return new Integer(e.getNoligne()); //$NON-NLS-1$
						if (property.equals("date")) //$NON-NLS-1$
							return Vfp.dtoc(e.getDate_());
						// The combo needs a position, so the stored mode is looked up in aMod_rem;
						// "VA", for example, gives 1.
						if (property.equals("mod_rem")) //$NON-NLS-1$
							return new Integer(StrUtil.findIndexInArray(aMod_rem, e.getMod_rem()));
						if (property.equals("nuit")) //$NON-NLS-1$
							return e.getNuit().intValue() == 0 ? " " : "X";
						if (property.equals("am")) //$NON-NLS-1$
							return e.getAm().intValue() == 0 ? " " : "X";
						if (property.equals("pm")) //$NON-NLS-1$
							return e.getPm().intValue() == 0 ? " " : "X";
						if (property.equals("soir")) //$NON-NLS-1$
							return e.getSoir().intValue() == 0 ? " " : "X";
						if (property.equals("code1")) { // $NON-NLS-1$
							return (e.getCode1() == null) ? " " : e.getCode1();
						}
						if (property.equals("s1")) { // $NON-NLS-1$
							return (e.getS1() == null) ? " " : e.getS1();
						}
						if (property.equals("heure1")) { // $NON-NLS-1$
							return StrUtil.decFormat(e.getHre1(), 1, 2);
						}
						if (property.equals("code2")) { // $NON-NLS-1$
							return (e.getCode2() == null) ? " " : e.getCode2();
						}
						if (property.equals("s2")) { // $NON-NLS-1$
							return (e.getS2() == null) ? " " : e.getS2();
						}
						if (property.equals("heure2")) { // $NON-NLS-1$
							return StrUtil.decFormat(e.getHre2(), 1, 2);
						}
						if (property.equals("code3")) { // $NON-NLS-1$
							return (e.getCode3() == null) ? " " : e.getCode3();
						}
						if (property.equals("s3")) { // $NON-NLS-1$
							return (e.getS3() == null) ? " " : e.getS3();
						}
						if (property.equals("heure3")) { // $NON-NLS-1$
							return StrUtil.decFormat(e.getHre3(), 1, 2);
						}
						// The change state is handed over as text for the status column's editor.
						if (property.equals("modifie")) //$NON-NLS-1$
							return StringConverter.asString( new Integer( e.getChanged()));
						return null;
					}
					public boolean canModify(
						final Object element,
						final String property) {
						// Line number and status are the only read-only columns.
						if ( property.equals("modifie") || property.equals("ligne")) //$NON-NLS-1$
							return false;
						return true;
					}
					
					public void modify(final Object element,
						final String property,
						final Object value) 
					{
						// The viewer passes the table item here rather than the row object, so the
						// Qt_hor is taken from the item's data.
						Item item = (Item) element;
						boolean modified = false;
						Qt_hor e = (Qt_hor) item.getData();
						if (property.equals("ligne")) {
							int v = ((Integer) value).intValue(); 
							if (v > -1){
								int oldVal = e.getNoligne();
								int newVal = v;
								if ( oldVal != newVal){
									e.setNoligne(new Integer(newVal));
									modified = true;
								}
							}
						}
						else if (property.equals("date")) {
							if (value != null) {
								final String oldVal = Vfp.dtoc(e.getDate_()).trim();
								final String newVal = ((String) value).trim();
								// A date is stored only when its trimmed text differs from the
								// current one and passes Vfp.isDate; invalid text is dropped
								// without a message.
								if ( !oldVal.equals(newVal) && Vfp.isDate(newVal, true)){
									e.setDate_(Vfp.ctod(((String) value)));
									modified = true;
								}
							}
							else {
								// A null value leaves the date unchanged and shows the date
								// editor's error message.
								Dialog.warningAlert(VALIDATION, date.getErrorMessage());
							}
						}
						else if (property.equals("mod_rem")) {
							int v = ((Integer) value).intValue(); 
							if (v > -1){
								final String oldVal = e.getMod_rem();
								final String newVal = aMod_rem[v];
								// Changing the mode also records it as TYPE_REM, in the field and
								// in settings, so the last mode chosen is remembered; combo index
								// 3, for example, stores "PD".
								if ( !oldVal.equals(newVal)){
									e.setMod_rem(newVal);
									modified = true;
									settings.put("TYPE_REM", newVal);
									TYPE_REM = newVal;
								}
							}
						}
						else if (property.equals("nuit")) {
							int v = ((String) value).equals("X")?1:0; 
							if (v > -1){
								int oldVal = e.getNuit();
								int newVal = v;
								if ( oldVal != newVal){
									e.setNuit(new Integer(newVal));
									// The four period flags are mutually exclusive: checking one
									// clears the other three on the line and in their check
									// editors, while unchecking one leaves the others as they are.
									if ( v == 1) {
										e.setPm( new Integer( 0));
										e.setSoir( new Integer( 0));
										e.setAm( new Integer( 0));
										chkPm.setValue(" ");
										chkSoir.setValue(" ");
										chkAm.setValue(" ");
									}
									modified = true;
								}
							}
						}
						else if (property.equals("am")){
							int v = ((String) value).equals("X")?1:0; 
							if (v > -1){
								int oldVal = e.getAm();
								int newVal = v;
								if ( oldVal != newVal){
									e.setAm(new Integer(newVal));
									if ( v == 1) {
										e.setPm( new Integer( 0));
										e.setSoir( new Integer( 0));
										e.setNuit( new Integer( 0));
										chkPm.setValue(" ");
										chkSoir.setValue(" ");
										chkNuit.setValue(" ");
									}
									modified = true;
								}
							}
						}
						else if (property.equals("pm")){
							int v = ((String) value).equals("X")?1:0; 
							if (v > -1){
								int oldVal = e.getPm();
								int newVal = v;
								if ( oldVal != newVal){
									e.setPm(new Integer(newVal));
									if ( v == 1) {
										e.setAm( new Integer( 0));
										e.setSoir( new Integer( 0));
										e.setNuit( new Integer( 0));
										chkAm.setValue(" ");
										chkSoir.setValue(" ");
										chkNuit.setValue(" ");
									}
									modified = true;
								}
							}
						}
						else if (property.equals("soir")){
							int v = ((String) value).equals("X")?1:0; 
							if (v > -1){
								int oldVal = e.getSoir();
								int newVal = v;
								if ( oldVal != newVal){
									e.setSoir(new Integer(newVal));
									if ( v == 1) {
										e.setPm( new Integer( 0));
										e.setAm( new Integer( 0));
										e.setNuit( new Integer( 0));
										chkPm.setValue(" ");
										chkAm.setValue(" ");
										chkNuit.setValue(" ");
									}
									modified = true;
								}
							}
						}
						else if (property.equals("code1")) { // $NON-NLS-1$ 
							String v = ((String) value); 
							String oldVal = e.getCode1() == null ? "" : e.getCode1().trim();
							String newVal = v.trim();
							if (newVal.length() > 0) {
								// A non-empty code is left-padded with zeros to six characters, so
								// "123" becomes "000123"; an empty entry stays empty.
								while (newVal.length() < 6) {
									newVal = "0" + newVal;
								}
							}
							if ( !oldVal.equals(newVal)){
								// validCode is called on every edit, with true when the padded
								// code differs from the stored one and false when it is the same.
								validCode(newVal, true);
								e.setCode1(newVal);
								modified = true;
							} else
								validCode(newVal, false);
						}
						else if (property.equals("s1")) { // $NON-NLS-1$
							String oldVal = e.getS1() == null ? "" : e.getS1().trim();
							String newVal = ((String) value).trim();
							// Sectors are padded to two characters, so "5" becomes "05".
							if (newVal.length() > 0) {
								while (newVal.length() < 2) {
									newVal = "0" + newVal;
								}
							}
							if ( !oldVal.equals(newVal)){
								validSecteur(newVal, true);
								e.setS1((String) newVal);
								modified = true;
							} else
								validSecteur(newVal, false);
						}
						else if (property.equals("heure1")) { // $NON-NLS-1$
							String oldVal = StrUtil.decFormat(e.getHre1(), 1, 2).trim();
							String newVal = ((String) value);
							if ( !oldVal.equals(newVal)){
								// The entry is compared with the formatted old value, so retyping
								// the displayed text changes nothing; text that is not a number is
								// stored as 0.
								e.setHre1(new Double( MyNumberUtils.isNumber(newVal)?Double.parseDouble(newVal):0));
								modified = true;
							}
						}
						else if (property.equals("code2")) { // $NON-NLS-1$
							String v = ((String) value); 
							String oldVal = e.getCode2() == null ? "" : e.getCode2().trim();
							String newVal = v.trim();
							if (newVal.length() > 0) {
								while (newVal.length() < 6) {
									newVal = "0" + newVal;
								}
							}
							if ( !oldVal.equals(newVal)){
								validCode(newVal, true);
								e.setCode2(newVal);
								modified = true;
							} else
								validCode(newVal, false);
						}
						else if (property.equals("s2")) { // $NON-NLS-1$
							String oldVal = e.getS2() == null ? "" : e.getS2().trim();
							String newVal = ((String) value).trim();
							if (newVal.length() > 0) {
								while (newVal.length() < 2) {
									newVal = "0" + newVal;
								}
							}
							if ( !oldVal.equals(newVal)){
								validSecteur(newVal, true);
								e.setS2((String) newVal);
								modified = true;
							} else
								validSecteur(newVal, false);
						}
						else if (property.equals("heure2")) { // $NON-NLS-1$
							String oldVal = StrUtil.decFormat(e.getHre2(), 1, 2).trim();
							String newVal = ((String) value).trim();
							if ( !oldVal.equals(newVal)){
								e.setHre2(new Double( MyNumberUtils.isNumber(newVal)?Double.parseDouble(newVal):0));
								modified = true;
							}
						}
						else if (property.equals("code3")) { // $NON-NLS-1$
							String v = ((String) value); 
							String oldVal = e.getCode3() == null ? "" : e.getCode3().trim();
							String newVal = v.trim();
							if (newVal.length() > 0) {
								while (newVal.length() < 6) {
									newVal = "0" + newVal;
								}
							}
							if ( !oldVal.equals(newVal) ){
								validCode(newVal, true);
								e.setCode3(newVal);
								modified = true;
							} else
								validCode(newVal, false);
						}
						else if (property.equals("s3")) { // $NON-NLS-1$
							String oldVal = e.getS3() == null ? "" : e.getS3().trim();
							String newVal = ((String) value).trim();
							if (newVal.length() > 0) {
								while (newVal.length() < 2) {
									newVal = "0" + newVal;
								}
							}
							if ( !oldVal.equals(newVal)){
								validSecteur(newVal, true);
								e.setS3((String) newVal);
								modified = true;
							} else
								validSecteur(newVal, false);
						}
						else if (property.equals("heure3")) { // $NON-NLS-1$
							String oldVal = StrUtil.decFormat(e.getHre3(), 1, 2).trim();
							String newVal = ((String) value).trim();
							if ( !oldVal.equals(newVal)){
								e.setHre3(new Double( MyNumberUtils.isNumber(newVal)?Double.parseDouble(newVal):0));
								modified = true;
							}
						}
						else if (property.equals("modifie")) { // $NON-NLS-1$
							e.setChanged(Integer.valueOf((String) value)); 
						}
							
						// An edit moves the line's state forward: 0 becomes 1, and 20, 200 or 400
						// become 2. States 1 and 2 are left as they are.
						if (modified) {
							switch (e.getChanged()) {
								case 0:
									e.setChanged(1);
									break;
								case 20:
									e.setChanged(2);
									break;
								case 200:
									e.setChanged(2);
									break;
								case 400:
									e.setChanged(2);
									break;
								default:
									break;
							}
						}
						// Any line not in state 0 marks a clean form as modified, even when this
						// edit changed nothing. The row is then redrawn and the total recomputed.
						if (e.getChanged() != 0) {
							if (((EditorInput) getEditorInput()).getFormStatus() == 0)
								((EditorInput) getEditorInput()).setFormStatus(
									1,
									true);
							getKidsViewers()[0].update(e, null);
							calculeHeureTotal();
						}
					}
				};
				// The right sash gives 40 percent to its first area and 60 percent to its second.
				this.rightSash.setWeights(new int[] { 40, 60 });
				this.getKidsViewers()[i].setLabelProvider(tableLableProvider);
				this.getKidsViewers()[i].setCellModifier(cellModifier);

			}
		}
		this.getTabFolder().setSelection(0);
	}
	

	@Override
	public String [][] getArrDp(final String recKey)
	{
		// Rows are fetched through the shared DAO with the header table name "Ent_hor".
		return  FmedxBaseDAO.getInstance().getArrDpFeuilleTemps(recKey, "Ent_hor");
	}

	// Forcer le calcule du total heures
	protected void calculeHeureTotal() {
		// Sums the three hour columns (9, 12 and 15) of every displayed row into the total field.
		// Because it reads the table's text, rows hidden by the filter are not counted and blank
		// or unparsable cells count as 0. For example, rows showing 1.5, blank, 2 and 3, blank,
		// blank give 6.5.
		this.getDataEditor().getGetSet().setRecordRefresh(true);
		TableItem[] items = this.getKidsViewers()[0].getTable().getItems();
		double total = 0;
		for (TableItem element : items) {
			double toAdd = 0;
			try {
				// Each column is parsed on its own, so one bad cell adds 0 without skipping the
				// row's other hour columns.
				toAdd = Double.parseDouble(element.getText(9));
			} catch (NumberFormatException e) {}
			total += toAdd; 
			
			toAdd = 0;
			try {
				toAdd = Double.parseDouble(element.getText(12));
			} catch (NumberFormatException e) {}
			total += toAdd;
			
			toAdd = 0;
			
			try {
				toAdd = Double.parseDouble(element.getText(15));
			} catch (NumberFormatException e) {}
			total += toAdd;
			
		}
		// The total is written while the get/set layer's record-refresh flag is on; the flag is
		// turned off again right after.
		this.getMainDpVacatControl().txtHeureTotal.setText(StrUtil.decFormat(
				total, 3, 2));
		this.getDataEditor().getGetSet().setRecordRefresh(false);
	}
	protected MainDpVacatControl getMainDpVacatControl() {
		// The data editor's base control is cast to the sheet's main control, which holds the
		// periods and the total field.
		return (MainDpVacatControl)this.getDataEditor().baseControl ;
	}


	@Override
	public EnvoieRegie getEnvoieRegie(String[] lots)
	{
		// Sending the given lots goes through EnvoieDpvacRegie.
		return new EnvoieDpvacRegie(lots);
	}
	


}
