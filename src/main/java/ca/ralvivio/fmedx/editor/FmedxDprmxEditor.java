/*
 * Edits Ent_mix records and their Qt_mix activity lines: a form on top, a fifteen-column line
 * table in a single tab, and lots lists with a filter on the left. createPartControl loads or
 * creates a per-editor XML file of column widths, builds the lots, the form and the line table,
 * then selects the last record; every column resize writes its width back into the same settings.
 * Each cell edit goes through one ICellModifier that pads codes and sectors, updates the line's
 * changed state, flags the form dirty and calls calculeHeureEtPerDiemTotal, which sums the
 * displayed hours and per diem into the form footer. The model button copies a chosen record's
 * header fields and lines onto the current record, shifting each line's date by its offset from
 * the model start.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.SerializationUtils;
import ca.ralvivio.commonsLang.MyNumberUtils;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.fmedx.ChildTableView;
import ca.ralvivio.dossier.hibernate.fmedx.Code_auto_non_acte;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_mix;
import ca.ralvivio.dossier.hibernate.fmedx.IQtLines;
import ca.ralvivio.dossier.hibernate.fmedx.Qt_mix;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseCode_auto_non_acteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEnt_mixDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseQt_mixDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.control.dpautre.MainDpControl;
import ca.ralvivio.fmedx.control.dpautre.celleditor.CheckTextBox;
import ca.ralvivio.fmedx.control.dpautre.celleditor.CodeTextCellEditor;
import ca.ralvivio.fmedx.control.dpautre.celleditor.DateTextCellEditor;
import ca.ralvivio.fmedx.control.dpautre.celleditor.HeureTextCellEditorRmx;
import ca.ralvivio.fmedx.control.dpautre.celleditor.PerDiemTextCellEditor;
import ca.ralvivio.fmedx.control.dpautre.celleditor.SecteurTextCellEditor;
import ca.ralvivio.fmedx.control.dprmx.MainDpRmxControl;
import ca.ralvivio.fmedx.control.dprmx.PerdiemControl;
import ca.ralvivio.fmedx.control.search.DpSearchView;
import ca.ralvivio.fmedx.editor.editorInput.DpRmxEi;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.regiecom.EnvoieDprmxRegie;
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
 * The column positions must agree in four places: the TableColumns, the column property names, the
 * cell editor array and the label provider switch. Column 0 is the line number, 1 the date, 2 and
 * 3 AM and PM, 4 to 6 code, sector and hours of the first slot, 7 to 9 the second slot, 10 to 12
 * the third, 13 per diem and 14 the state icon.
 */
public class FmedxDprmxEditor extends FmedxDpEditor {
	
	/**
	 * Message texts are read once from the Messages bundle, under keys prefixed with the class
	 * name, when the class is initialised; VALIDATION_2 and SAISIR_DATE_PER have package access
	 * and the rest are private.
	 */
	static final String VALIDATION_2 = Messages.getString("FmedxDprmxEditor.VALIDATION_2"); //$NON-NLS-1$
	private static final String CODE_NON_TROUVE = Messages.getString("FmedxDprmxEditor.CODE_NON_TROUVE"); //$NON-NLS-1$
	private static final String CODE_2 = Messages.getString("FmedxDprmxEditor.CODE_2"); //$NON-NLS-1$
	private static final String SECTEUR_NON_TROUVE = Messages.getString("FmedxDprmxEditor.SECTEUR_NON_TROUVE"); //$NON-NLS-1$
	private static final String SECTEUR_2 = Messages.getString("FmedxDprmxEditor.SECTEUR_2"); //$NON-NLS-1$
	private static final String DATE = Messages.getString("FmedxDprmxEditor.DATE"); //$NON-NLS-1$
	private static final String L = Messages.getString("FmedxDprmxEditor.L"); //$NON-NLS-1$
	private static final String AM = Messages.getString("FmedxDprmxEditor.AM"); //$NON-NLS-1$
	private static final String PM = Messages.getString("FmedxDprmxEditor.PM"); //$NON-NLS-1$
	private static final String CODE = Messages.getString("FmedxDprmxEditor.CODE"); //$NON-NLS-1$
	private static final String HEURE = Messages.getString("FmedxDprmxEditor.HEURE"); //$NON-NLS-1$
	private static final String ETAT = Messages.getString("FmedxDprmxEditor.ETAT"); //$NON-NLS-1$
	
	/**
	 * Editors of columns 2 and 3; getValue and modify treat the text "X" as checked (1), and any
	 * other text as 0.
	 */
	public CheckTextBox chkAm;
	public CheckTextBox chkPm;
	
	/**
	 * Each code, sector and hours triple edits one of the three activity slots of a line; all nine
	 * are created in createKidsControl and referenced again by the letter lookups and the per diem
	 * check.
	 */
	public CodeTextCellEditor code1;
	public SecteurTextCellEditor s1;
	public HeureTextCellEditorRmx heure1;
	
	public CodeTextCellEditor code2;
	public SecteurTextCellEditor s2;
	public HeureTextCellEditorRmx heure2;
	
	public CodeTextCellEditor code3;
	public SecteurTextCellEditor s3;
	public HeureTextCellEditorRmx heure3;
	
	/**
	 * txtLigne edits column 0, which canModify never lets the viewer edit; perdiem edits column 13
	 * and receives the value suggested by validPerdiem.
	 */
	public TextCellEditor txtLigne;
	public PerDiemTextCellEditor perdiem;
	
	/**
	 * Icons for column 14, chosen by getColumnImage from the line's changed value.
	 */
	protected Image deleted = FmedxPlugin.image.get(FmedxPlugin.GIF_CLOSEVIEW);
	protected Image unChanged = FmedxPlugin.image.get(FmedxPlugin.GIF_NOCHANGE);
	protected Image changed = FmedxPlugin.image.get(FmedxPlugin.GIF_CHECKED);
	private static final String LIGNE_ACTIVITE = Messages.getString("FmedxDprmxEditor.LIGNE_ACTIVITE"); //$NON-NLS-1$
	static final String SAISIR_DATE_PER = Messages.getString("FmedxDprmxEditor.SAISIR_DATE_PER"); //$NON-NLS-1$
	private static final String VALIDATION = Messages.getString("FmedxDprmxEditor.VALIDATION"); //$NON-NLS-1$
	private static final String TOTAL_HRE_P10 = Messages.getString("FmedxDprmxEditor.TOTAL_HRE_P10"); //$NON-NLS-1$
	/**
	 * Scale factor for the default column widths; for example the date column defaults to (int)(65
	 * * 1.2) = 78 pixels, or (int)(65 * 1.25) = 81 on Mac.
	 */
	private final double ratio = LibPlugin.ON_MAC ? 1.25 : 1.2;
	/**
	 * Defaults that are used only when no settings file exists; otherwise createPartControl
	 * replaces them with the saved values before the columns are built. AM and PM share PERWIDTH,
	 * and the three code, sector and hours columns share CODEWIDTH, SECTWIDTH and HREWIDTH.
	 */
	private int LINEWIDTH = (int) (20 * ratio);
	private int DATEWIDTH = (int) (65 * ratio);
	private int PERDWIDTH = (int) (44 * ratio);
	private int PERWIDTH = (int) (21 * ratio);
	private int CODEWIDTH = (int) (48 * ratio);
	private int SECTWIDTH = (int) (22 * ratio);
	private int HREWIDTH = (int) (36 * ratio);
	private int STATWIDTH = (int) (36 * ratio);

	/**
	 * XML validation runs only while doXmlValid is true; the model button clears it around its own
	 * save so that save skips validation. The base post-save runs in both cases.
	 */
	@Override
	public void onPostSave() {
		if (doXmlValid) {
			// vérification de la validation XML uniquement
			// acitve que en cas sur sauvegarde OK
			Ent_mix ent = (Ent_mix) ((DpRmxEi) getEditorInput()).getGetSetFields().getO();
			// Re-keying the data editor on the saved primary key and calling onRecordChange
			// reloads the form and lines on the saved record before the XML check.
			getDataEditor().getGetSet().setKey(ent.getPkidc());
			onRecordChange(((EditorInput) getEditorInput()).getGetSetFields().getO());
			DoValid valid = ((EditorInput) getEditorInput()).doValid;
			valid.validateXml (ent);
		}
		super.onPostSave();
	}
	
	/**
	 * Column index of the first code cell, with the first slot at 4 to 6, the second at 7 to 9 and
	 * the third at 10 to 12. It has to stay a final field set from a constant, because the label
	 * provider uses posFirstCode + n as switch case labels.
	 */
	protected final int posFirstCode = 4;

	/**
	 * The steps run in a fixed order: settings, kids arrays, compPart (which can abort), lots and
	 * filter, data form, data list, line table, sash, lot refresh and record selection, popup
	 * menus, font and the model button. A RuntimeException is only logged as a warning, leaving
	 * the part built up to the failing step.
	 */
	@Override
	public void createPartControl(Composite parent) {
		compMain = parent;

		try {
			// The lot type names must be set before createGestionLots and refreshLotTable below,
			// which receive LOTNOUVEAUTYPE and LOTNEW.
			this.LOTNOUVEAUTYPE = "nouveaulotmixactif";
			this.LOTNOUVEAUTYPED = "0000000";
			this.LOTANCIENTYPE = "ancienlotmixactif";
			this.LOTANCIENTYPED = "ancienlotmixactif";
			this.LOTNEW = "Lotsmixnew";
			this.LOTOLD = "Lotsmixold";
			// The settings name is the last space-separated word of the input name, capitalised;
			// an input named "abc def" gives "Def" and the file FMEDX_HOME + ".Def.xml".
			xmlSettingsName = getEditorInput().getName();
			if (xmlSettingsName.indexOf(" ") != -1) {
				xmlSettingsName = StringUtils.substringAfterLast(xmlSettingsName, " ");
			}
			xmlSettingsName = StringUtils.capitalize(xmlSettingsName);

			settings = new DialogSettings(xmlSettingsName);
			settingFile = LibPlugin.getFMEDX_HOME() + "." + xmlSettingsName + ".xml";
			boolean errLoadingSetting = false;
			// With no file yet, the default widths and leftSash are written to a new file,
			// creating the home directory first if it is absent; a save failure is logged and the
			// defaults remain in use.
			if (!(Vfp.file(settingFile))) {
				settings.put("LINEWIDTH", LINEWIDTH);
				settings.put("DATEWIDTH", DATEWIDTH);
				settings.put("PERDWIDTH", PERDWIDTH);
				settings.put("PERWIDTH", PERWIDTH);
				settings.put("CODEWIDTH", CODEWIDTH);
				settings.put("SECTWIDTH", SECTWIDTH);
				settings.put("HREWIDTH", HREWIDTH);
				settings.put("STATWIDTH", STATWIDTH);
				settings.put("leftSash", leftSash);
				try {
					if (!Vfp.file(LibPlugin.getFMEDX_HOME())) {
						(new File(LibPlugin.getFMEDX_HOME())).mkdirs();
					}
					settings.save(settingFile);
				} catch (IOException e2) {
					FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e2);
					errLoadingSetting = true;
				}
			} else {
				// With an existing file, the saved widths replace the defaults. leftSash falls
				// back to 350 when its key is absent, and if a key fails to read, the values read
				// before it are kept while the rest keep their defaults.
				try {
					settings.load(settingFile);
				} catch (IOException e2) {
					FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e2);
					errLoadingSetting = true;
				}
				if (!errLoadingSetting) {
					try {
						LINEWIDTH = settings.getInt("LINEWIDTH");
						DATEWIDTH = settings.getInt("DATEWIDTH");
						PERDWIDTH = settings.getInt("PERDWIDTH");
						PERWIDTH = settings.getInt("PERWIDTH");
						CODEWIDTH = settings.getInt("CODEWIDTH");
						SECTWIDTH = settings.getInt("SECTWIDTH");
						HREWIDTH = settings.getInt("HREWIDTH");
						STATWIDTH = settings.getInt("STATWIDTH");
						leftSash = settings.get("leftSash") != null ? settings.getInt("leftSash") : 350;
					} catch (Exception e1) {
						FmedxPlugin.getPlugin().logWarning("createPartControl, this.settings.get...", e1);
					}
				}
			}

			// The kids data and viewer arrays come from the input's doValid; createKidsControl
			// fills slot 0 of the viewer array and registers it back through setTableViewers.
			setKidsDatas (((EditorInput) getEditorInput()).doValid.getKidsDatas());
			setKidsViewers (((EditorInput) getEditorInput()).doValid.getTableViewers());

			// When addCompPart returns false, the method stops before any lots, data table or line
			// table exist.
			if (!this.addCompPart(parent))
				return;

			setTableName("Ent_mix");
			createGestionLots(leftForm, getTableName(), this.LOTNOUVEAUTYPE);
			createCompFilter(leftForm, getLotActifLabel());
			addLotsListeners();

			addFilterListeners();
			addToolTipToDataTable();

			// The data form must exist before createKidsControl, which reaches
			// getMainDpControl().periodes through it.
			setDataEditor(new DataFormEditor(upArea, this));
			try {
				((EditorInput) getEditorInput()).addDataList(getDataTable(), this);
			} catch (Exception e1) {
				FmedxPlugin.logError("createPartControl(Composite parent = " + parent + ")", e1);
			}

			addListenersToDataTable();

			createKidsControl();

			final Sash rightHSash = new Sash(rightSash, SWT.HORIZONTAL | SWT.BORDER);
			rightHSash.setBounds(20, 20, 32, 100);

			// Dragging the sash moves it to the bounds reported by the selection event.
			rightHSash.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event e) {
					rightHSash.setBounds(e.x, e.y, e.width, e.height);
				}
			});
			// After the new lots are loaded, the last record is selected when the data table has
			// rows; otherwise the form shows its no-record state.
			refreshLotTable(this.LOTNEW);
			if (this.getDataTable().getItemCount() > 0)
				selectLastRecord(this.getDataTable());
			else
				((EditorInput) getEditorInput()).getGetSetFields().ShowNoRecord();

			createPopupMenuLotsActif();
			createPopupMenuLotsOld();

			refreshFont();

			FmedxPlugin.setRecursivelyBackgroundWhite(parent);

			// The form's base control is cast to MainDpRmxControl, which holds the model button
			// and the period start date used when copying lines.
			final MainDpRmxControl p = (MainDpRmxControl) getDataEditor().baseControl;
			// left click opens the model search, right click applies the chosen model to the current record
			p.btnSelectModele.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					Ent_mix model = null;

					// A pending form change is saved first with doXmlValid off, so onPostSave
					// skips XML validation. Only when save returns true is an empty Ent_mix stored
					// under "modele" on the button and the search view opened on the button; model
					// stays null here, so nothing is copied on a left click.
					if (e.button == 1) {
						boolean lok = true;
						if (((EditorInput) getEditorInput()).getFormStatus() != SWT.NONE) {
							doXmlValid = false;
							lok = save();
							doXmlValid = true;
						}
						if (lok) {
							p.btnSelectModele.setData("modele", new Ent_mix());
							BaseSearchView.openView(DpSearchView.class, p.btnSelectModele);
						}
					} else if (e.button == 3) {
						// The Ent_mix currently stored under "modele" is used; if nothing is
						// stored, model stays null and the click does nothing.
						if (p.btnSelectModele.getData("modele") != null)
							model = (Ent_mix) p.btnSelectModele.getData("modele");
					}

					if (model != null) {
						// The header fields are copied and the entity is saved or updated before
						// any line is added, so its primary key can be given to each new line as
						// its foreign key.
						Ent_mix ent = (Ent_mix) ((DpRmxEi) getEditorInput()).getGetSetFields().getO();
						ent.setCs(model.getCs());
						ent.setEtabl(model.getEtabl());
						ent.setRens_compl(model.getRens_compl());
						ent.setDepart(model.getDepart());
						ent.setTotal_hres(model.getTotal_hres());
						ent.setTotal_pd(model.getTotal_pd());
						BaseEnt_mixDAO.getInstance().saveOrUpdate(ent);

						// Each model line keeps its day offset from the model start but is
						// re-anchored on the period start date typed in the form.
						Calendar debut = p.periodes.txtDateDebut.getDateCalendar();
						Date debutModele = model.getDebut().getTime();

						Iterator iter = model.getQt_mixs().iterator();
						while (iter.hasNext()) {
							Qt_mix qt = (Qt_mix) iter.next();
							// Each line is deep copied by serialization, so the model's own line
							// object is not changed; the copy's key is cleared and its foreign key
							// pointed at the current entity before it is saved.
							Qt_mix qtNew = (Qt_mix) SerializationUtils.clone(qt);

							Date qtDate = qtNew.getDate_().getTime();
							long day_diff = Math.round((qtDate.getTime() - debutModele.getTime()) / 86400000.0);

							// The line's own Calendar is cloned so its type and zone are kept;
							// only its time is replaced with the period start before the offset is
							// added, so a start of the 10th with offset 3 gives the 13th.
							Calendar newQtDate = (Calendar) qtNew.getDate_().clone();
							newQtDate.setTime(debut.getTime());
							newQtDate.add(Calendar.DAY_OF_MONTH, (int) day_diff);
							qtNew.setPkidc(null);
							qtNew.setDate_(newQtDate);
							qtNew.setFkidc(ent.getPkidc());

							BaseQt_mixDAO.getInstance().save(qtNew);
						}
						
						// Re-keying on the entity and calling onRecordChange reloads the form, so
						// the copied lines show in the table.
						getDataEditor().getGetSet().setKey(ent.getPkidc());
						onRecordChange(((EditorInput) getEditorInput()).getGetSetFields().getO());
					}
				}
			});
		} catch (RuntimeException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
		}

	}

	/**
	 * The loop runs once, for i = 0, and several listeners refer to viewer 0 and kids data 0
	 * directly, so the single tab holds the only line table.
	 */
	@SuppressWarnings("serial")
	@Override
	public void createKidsControl() {
		setTabFolder(new CTabFolder(rightSash, SWT.BORDER));

		CTabItem item;
		for (int i = 0; i < 1; i++) {
			item = new CTabItem(getTabFolder(), SWT.NONE);

			if (i == 0) {
				item.setText(LIGNE_ACTIVITE);
				Composite compForTabFolder = new Composite(getTabFolder(), SWT.BORDER);
				compForTabFolder.setLayout(FmedxLayout.createFormLayout());
				item.setControl(compForTabFolder);

				// The message label is attached to the bottom of the tab, and the table composite
				// fills the space from the top down to the label.
				lblMessage = new Label(compForTabFolder, SWT.NONE);

				FormData fd = FmedxLayout.createFormData(null, new FormAttachment(100), new FormAttachment(0),
						new FormAttachment(100), -1);
				lblMessage.setLayoutData(fd);

				Composite compForTable = new Composite(compForTabFolder, SWT.NONE);
				fd = FmedxLayout.createFormData(new FormAttachment(0), new FormAttachment(lblMessage), new FormAttachment(0),
						new FormAttachment(100), -1);
				compForTable.setLayoutData(fd);
				compForTable.setLayout(FmedxLayout.gridLayoutAuto(4));

				// First selectable cell 1 skips the line-number column.
				getKidsViewers()[i] = new MyKidsTableViewer(compForTable, SWT.FULL_SELECTION | SWT.BORDER);
				getKidsViewers()[i].getTable().addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent arg0) {
						// The active item follows the row selected in the table.
						setActiveItem(getKidsViewers()[0].getTable().getSelectionIndex());
					}

				});
				getKidsViewers()[i].setFirstSelectableCell(1);

				((EditorInput) getEditorInput()).doValid.setTableViewers(i, getKidsViewers()[i]);

				GridData gd = new GridData(GridData.FILL_BOTH);
				gd.horizontalSpan = 4;
				gd.grabExcessVerticalSpace = true;
				getKidsViewers()[i].getTable().setLayoutData(gd);

				getKidsViewers()[i].getTable().setHeaderVisible(true);
				getKidsViewers()[i].getTable().setLinesVisible(true);
				getKidsViewers()[i].getTable().addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent filter_ke) {
						// Enter or F9 on the table makes row 0 active and selects column 1, the
						// date.
						if (filter_ke.keyCode == SWT.CR || filter_ke.keyCode == SWT.F9) {
							setActiveItem(0);
							selectCell(0, 1, 0, FmedxDprmxEditor.this.posFirstCode, -1);
						}
					}
				});

				getKidsViewers()[i].getTable().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent focus_e) {
						// When the table gains focus with column 0 active, the active column is
						// moved to 1, so editing does not begin on the line number, which
						// canModify refuses.
						if (getActiveCol() == 0) {
							setActiveCol(1);
							selectCell(0, getActiveCol(), 0, FmedxDprmxEditor.this.posFirstCode, -1);
						}
					}
				});

				getKidsViewers()[i].setContentProvider(new IStructuredContentProvider() {
					@Override
					public Object[] getElements(Object inputElement) {
						// The viewer input is ignored; the rows always come from kids data slot 0,
						// and an empty array is returned when that slot is null.
						Object[] kids = null;
						if (getKidsDatas()[0] != null)
							kids = getKidsDatas()[0];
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
						// Lines whose changed value is 100 or more are hidden; a line at 20
						// (deleted icon) still shows, while 200 and 400 do not.
						if (((ChildTableView) element).getChanged() < 100)
							return true;
						return false;
					}
				});

				getKidsViewers()[i].setSorter(new ViewerSorter() {
					@Override
					public int compare(Viewer viewer, Object o1, Object o2) {
						// Lines are shown in ascending line-number order, whatever order the data
						// array holds.
						int m1 = ((IQtLines) o1).getNoligne();
						int m2 = ((IQtLines) o2).getNoligne();
						return (m1 == m2) ? 0 : m1 - m2;
					}
				});

				// Each column's width comes from its settings field, and each resize puts the new
				// width back under the same key. Columns sharing a key overwrite each other's
				// entry, so the last one resized sets the width all of them get at the next load.
				TableColumn tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(LINEWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("LINEWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(L);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(DATEWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("DATEWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(DATE);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(PERWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("PERWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(AM);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(PERWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("PERWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(PM);

				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(CODEWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("CODEWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(CODE + "1");
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(SECTWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("SECTWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText("S");
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(HREWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("HREWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(HEURE);

				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(CODEWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("CODEWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(CODE + "2");
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(SECTWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("SECTWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText("S");
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(HREWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("HREWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(HEURE);

				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(CODEWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("CODEWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(CODE + "3");
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(SECTWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("SECTWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText("S");
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(HREWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("HREWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(HEURE);
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(PERDWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("PERDWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText("Per Diem");
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(STATWIDTH);
				tc.addControlListener(new ControlAdapter() {
					@Override
					public void controlResized(ControlEvent e) {
						settings.put("STATWIDTH", ((TableColumn) e.getSource()).getWidth());
					}
				});
				tc.setText(ETAT);
				// Only the state column cannot be resized.
				tc.setResizable(false);
				// These names are what getValue, canModify and modify test against; their order
				// must match the columns and the cell editor array.
				getKidsViewers()[i].setColumnProperties(new String[] { "ligne", "date", "am", "pm", "code1", "s1", "heure1",
						"code2", "s2", "heure2", "code3", "s3", "heure3", "perdiem", "modifie" });

				this.txtLigne = new TextCellEditor(getKidsViewers()[i].getTable());

				this.date = new DateTextCellEditor(getKidsViewers()[i].getTable());
				// The date editor's control carries the form's periodes control as its data.
				this.date.getControl().setData(getMainDpControl().periodes);

				this.chkAm = new CheckTextBox(getKidsViewers()[i].getTable());
				this.chkPm = new CheckTextBox(getKidsViewers()[i].getTable());

				this.code1 = new CodeTextCellEditor(getKidsViewers()[i].getTable());
				this.s1 = new SecteurTextCellEditor(getKidsViewers()[i].getTable());
				this.heure1 = new HeureTextCellEditorRmx(getKidsViewers()[i].getTable());

				this.code2 = new CodeTextCellEditor(getKidsViewers()[i].getTable());
				this.s2 = new SecteurTextCellEditor(getKidsViewers()[i].getTable());
				this.heure2 = new HeureTextCellEditorRmx(getKidsViewers()[i].getTable());

				this.code3 = new CodeTextCellEditor(getKidsViewers()[i].getTable());
				this.s3 = new SecteurTextCellEditor(getKidsViewers()[i].getTable());
				this.heure3 = new HeureTextCellEditorRmx(getKidsViewers()[i].getTable());

				this.perdiem = new PerDiemTextCellEditor(getKidsViewers()[i].getTable());

				// Each TableTraverseListener receives the column of its editor, and these numbers
				// must match the editor's position in setCellEditors. The hours and per diem
				// listeners have traversal on up and down turned off.
				this.date.getControl().addTraverseListener(new TableTraverseListener(i, 1, this));
				this.chkAm.getControl().addTraverseListener(new TableTraverseListener(i, 2, this));
				this.chkPm.getControl().addTraverseListener(new TableTraverseListener(i, 3, this));

				this.code1.getControl().addTraverseListener(new TableTraverseListener(i, 4, this));
				this.s1.getControl().addTraverseListener(new TableTraverseListener(i, 5, this));
				TableTraverseListener heure1listener = new TableTraverseListener(i, 6, this);
				heure1listener.setTraverseOnUpDown(false);
				this.heure1.getControl().addTraverseListener(heure1listener);
				this.code2.getControl().addTraverseListener(new TableTraverseListener(i, 7, this));
				this.s2.getControl().addTraverseListener(new TableTraverseListener(i, 8, this));
				TableTraverseListener heure2listener = new TableTraverseListener(i, 9, this);
				heure2listener.setTraverseOnUpDown(false);
				this.heure2.getControl().addTraverseListener(heure2listener);
				this.code3.getControl().addTraverseListener(new TableTraverseListener(i, 10, this));
				this.s3.getControl().addTraverseListener(new TableTraverseListener(i, 11, this));
				TableTraverseListener heure3listener = new TableTraverseListener(i, 12, this);
				heure3listener.setTraverseOnUpDown(false);
				this.heure3.getControl().addTraverseListener(heure3listener);
				TableTraverseListener perdiemListener = new TableTraverseListener(i, 13, this);
				perdiemListener.setTraverseOnUpDown(false);
				this.perdiem.getControl().addTraverseListener(perdiemListener);
				this.date.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						// Every editor reports its column to setFocusCodeValid on focus: 1 to 3
						// for date, AM and PM, posFirstCode to posFirstCode + 8 for the three
						// slots, and 13 for per diem.
						setFocusCodeValid(1);
					}
				});
				this.chkAm.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(2);
					}
				});
				this.chkPm.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(3);
					}
				});

				this.code1.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(FmedxDprmxEditor.this.posFirstCode);
					}
				});
				// On key release, a letter is uppercased and the first Code_auto_non_acte for that
				// letter is looked up. If one is found, its code, sector and hours fill the slot's
				// three cells in turn while the active column moves to sector and then hours,
				// leaving the hours text selected so typing replaces it. Typing "b" looks up "B";
				// digits and letters without entries change nothing.
				this.code1.getControl().addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						char car = String.valueOf(e.character).toUpperCase().charAt(0);
						if (car >= 'A' && car <= 'Z') {
							Iterator i = BaseCode_auto_non_acteDAO.getInstance().getListFromLettre(car).iterator();
							if (i.hasNext()) {
								Code_auto_non_acte code = (Code_auto_non_acte) i.next();
								((Text) FmedxDprmxEditor.this.code1.getControl()).setText(code.getCode());
								setActiveCol(FmedxDprmxEditor.this.posFirstCode+1);
								selectCell(0, FmedxDprmxEditor.this.posFirstCode+1, 0, FmedxDprmxEditor.this.posFirstCode+3, -1);
								((Text) FmedxDprmxEditor.this.s1.getControl()).setText(code.getSecteur());
								setActiveCol(FmedxDprmxEditor.this.posFirstCode+2);
								selectCell(0, FmedxDprmxEditor.this.posFirstCode+2, 0, FmedxDprmxEditor.this.posFirstCode+3, -1);
								((Text) FmedxDprmxEditor.this.heure1.getControl()).setText(String.valueOf(code.getHeure()));
								((Text) FmedxDprmxEditor.this.heure1.getControl()).selectAll();
							}
						}
					}
				});
				this.code1.getControl().addTraverseListener(new TraverseListener() {
					@Override
					public void keyTraversed(TraverseEvent e) {
						// Tab out of an empty first code cancels the normal move to the sector
						// column and selects column 1 instead.
						if (e.detail == SWT.TRAVERSE_TAB_NEXT
								&& ((Text) FmedxDprmxEditor.this.code1.getControl()).getText().trim().equals("")) {
							setActiveCol(1);
							selectCell(0, getActiveCol(), FmedxDprmxEditor.this.posFirstCode, FmedxDprmxEditor.this.posFirstCode+3, -1);
							e.doit = false;
						}
					}
				});

				this.s1.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(FmedxDprmxEditor.this.posFirstCode+1);
					}
				});

				this.heure1.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(FmedxDprmxEditor.this.posFirstCode+2);
					}
				});
				this.code2.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(FmedxDprmxEditor.this.posFirstCode+3);
					}
				});
				// The same letter lookup as the first slot, filling columns posFirstCode + 3 to
				// posFirstCode + 5 (7 to 9).
				this.code2.getControl().addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						char car = String.valueOf(e.character).toUpperCase().charAt(0);
						if (car >= 'A' && car <= 'Z') {
							Iterator i = BaseCode_auto_non_acteDAO.getInstance().getListFromLettre(car).iterator();
							if (i.hasNext()) {
								Code_auto_non_acte code = (Code_auto_non_acte) i.next();
								((Text) FmedxDprmxEditor.this.code2.getControl()).setText(code.getCode());
								setActiveCol(FmedxDprmxEditor.this.posFirstCode+4);
								selectCell(0, FmedxDprmxEditor.this.posFirstCode+4, 0, FmedxDprmxEditor.this.posFirstCode, -1);
								((Text) FmedxDprmxEditor.this.s2.getControl()).setText(code.getSecteur());
								setActiveCol(FmedxDprmxEditor.this.posFirstCode+5);
								selectCell(0, FmedxDprmxEditor.this.posFirstCode+5, 0, FmedxDprmxEditor.this.posFirstCode, -1);
								((Text) FmedxDprmxEditor.this.heure2.getControl()).setText(String.valueOf(code.getHeure()));
								((Text) FmedxDprmxEditor.this.heure2.getControl()).selectAll();
							}
						}
					}
				});
				this.code2.getControl().addTraverseListener(new TraverseListener() {
					@Override
					public void keyTraversed(TraverseEvent e) {
						// Tab out of an empty second code skips the rest of the row: it selects
						// the per diem column 13 and then column 1, and cancels the default
						// traversal.
						if (e.detail == SWT.TRAVERSE_TAB_NEXT
								&& ((Text) FmedxDprmxEditor.this.code2.getControl()).getText().trim().equals("")) {
							setActiveCol(13);
							selectCell(0, getActiveCol(), 0, FmedxDprmxEditor.this.posFirstCode, -1);
							setActiveCol(1);
							selectCell(0, getActiveCol(), FmedxDprmxEditor.this.posFirstCode, 4, -1);
							e.doit = false;
						}
					}
				});
				this.s2.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(FmedxDprmxEditor.this.posFirstCode+4);
					}
				});
				this.heure2.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(FmedxDprmxEditor.this.posFirstCode+5);
					}
				});
				this.code3.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(FmedxDprmxEditor.this.posFirstCode+6);
					}
				});
				this.code3.getControl().addKeyListener(new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						// The same letter lookup again, for the third slot in columns 10 to 12.
						char car = String.valueOf(e.character).toUpperCase().charAt(0);
						if (car >= 'A' && car <= 'Z') {
							Iterator i = BaseCode_auto_non_acteDAO.getInstance().getListFromLettre(car).iterator();
							if (i.hasNext()) {
								Code_auto_non_acte code = (Code_auto_non_acte) i.next();
								((Text) FmedxDprmxEditor.this.code3.getControl()).setText(code.getCode());
								setActiveCol(FmedxDprmxEditor.this.posFirstCode+7);
								selectCell(0, FmedxDprmxEditor.this.posFirstCode+7, 0, FmedxDprmxEditor.this.posFirstCode, -1);
								((Text) FmedxDprmxEditor.this.s3.getControl()).setText(code.getSecteur());
								setActiveCol(FmedxDprmxEditor.this.posFirstCode+8);
								selectCell(0, FmedxDprmxEditor.this.posFirstCode+8, 0, FmedxDprmxEditor.this.posFirstCode, -1);
								((Text) FmedxDprmxEditor.this.heure3.getControl()).setText(String.valueOf(code.getHeure()));
								((Text) FmedxDprmxEditor.this.heure3.getControl()).selectAll();
							}
						}
					}
				});
				this.code3.getControl().addTraverseListener(new TraverseListener() {
					@Override
					public void keyTraversed(TraverseEvent e) {
						// Tab out of an empty third code follows the same path as the second:
						// column 13 and then column 1.
						if (e.detail == SWT.TRAVERSE_TAB_NEXT
								&& ((Text) FmedxDprmxEditor.this.code3.getControl()).getText().trim().equals("")) {
							setActiveCol(13);
							selectCell(0, getActiveCol(), 0, FmedxDprmxEditor.this.posFirstCode, -1);
							setActiveCol(1);
							selectCell(0, getActiveCol(), FmedxDprmxEditor.this.posFirstCode, FmedxDprmxEditor.this.posFirstCode, -1);
							e.doit = false;
						}
					}
				});
				this.s3.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(FmedxDprmxEditor.this.posFirstCode+7);
					}
				});
				this.heure3.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						setFocusCodeValid(FmedxDprmxEditor.this.posFirstCode+8);
					}
				});
				this.perdiem.getControl().addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent arg0) {
						// Entering per diem suggests a value from the selected row's hours through
						// validPerdiem.
						setFocusCodeValid(13);
						validPerdiem();
					}
				});
				this.perdiem.getControl().addTraverseListener(new TraverseListener() {
					@Override
					public void keyTraversed(TraverseEvent e) {
						// Tab out of per diem selects column 1 rather than the state column 14;
						// doit is cleared so the default traversal does not run.
						if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
							selectCell(0, getActiveCol(), 0, FmedxDprmxEditor.this.posFirstCode, -1);
							setActiveCol(1);
							selectCell(0, getActiveCol(), FmedxDprmxEditor.this.posFirstCode, FmedxDprmxEditor.this.posFirstCode, -1);
							e.doit = false;
						}
					}
				});

				// The editors are listed in column order; column 14 gets a plain TextCellEditor,
				// but canModify never allows editing "modifie".
				getKidsViewers()[i].setCellEditors(new CellEditor[] { this.txtLigne, this.date, this.chkAm, this.chkPm,
						this.code1, this.s1, this.heure1, this.code2, this.s2, this.heure2, this.code3, this.s3, this.heure3,
						this.perdiem, new TextCellEditor(getKidsViewers()[i].getTable()) });

				// Editing starts from the keyboard, and Tab moves between cells horizontally and
				// vertically.
				TableViewerEditor.create(getKidsViewers()[i], new ColumnViewerEditorActivationStrategy(getKidsViewers()[i]),
						ColumnViewerEditor.KEYBOARD_ACTIVATION | ColumnViewerEditor.TABBING_HORIZONTAL
								| ColumnViewerEditor.TABBING_VERTICAL);

				ITableLabelProvider tableLableProvider = new ITableLabelProvider() {
					@Override
					public String getColumnText(Object element, int columnIndex) {
						// Only Qt_mix rows have text; any other element shows "" in every column.
						// AM and PM stored as 1 show "X", and null codes and sectors show a single
						// space.
						if (element instanceof Qt_mix) {
							String result = "";
							Qt_mix q = (Qt_mix) element;
							switch (columnIndex) {
								case 0 :
									result = String.valueOf(q.getNoligne());
									break;
								case 1 :
									result = Vfp.dtoc(q.getDate_());
									break;
								case 2 :
									result = (q.getAm().intValue() == 1) ? "X" : " ";
									break;
								case 3 :
									result = (q.getPm().intValue() == 1) ? "X" : " ";
									break;
								case posFirstCode :
									result = q.getCode1() == null ? " " : q.getCode1();
									break;
								case posFirstCode+1 :
									result = q.getS1() == null ? " " : q.getS1();
									break;
								case posFirstCode+2 :
									// Rendering any hours or per-diem cell recomputes the totals
									// of the whole table, the cell being drawn still with its old
									// text: modify() sums again once the row is redrawn.
									calculeHeureEtPerDiemTotal();
									result = StrUtil.decFormat(q.getHre1(), 2, 2);
									break;
								case posFirstCode+3 :
									result = q.getCode2() == null ? " " : q.getCode2();
									break;
								case posFirstCode+4 :
									result = q.getS2() == null ? " " : q.getS2();
									break;
								case posFirstCode+5 :
									calculeHeureEtPerDiemTotal();
									result = StrUtil.decFormat(q.getHre2(), 2, 2);
									break;
								case posFirstCode+6 :
									result = q.getCode3() == null ? " " : q.getCode3();
									break;
								case posFirstCode+7 :
									result = q.getS3() == null ? " " : q.getS3();
									break;
								case posFirstCode+8 :
									calculeHeureEtPerDiemTotal();
									result = StrUtil.decFormat(q.getHre3(), 2, 2);
									break;
								case 13 :
									calculeHeureEtPerDiemTotal();
									// A per diem of zero is shown as "0.0"; any other value goes
									// through decFormat with one digit.
									result = (q.getPerdiem().doubleValue() == 0.0) ? "0.0" : StrUtil.decFormat(q.getPerdiem(), 1, 1);
									break;
								case 14 :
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
							case 14 :
								switch (((Qt_mix) element).getChanged()) {
								case 0:
									image = FmedxDprmxEditor.this.unChanged;
									break;
								case 1:
									image = FmedxDprmxEditor.this.changed;
									break;
								case 2:
									image = FmedxDprmxEditor.this.changed;
									break;
								case 20:
									image = FmedxDprmxEditor.this.deleted;
									break;
								}
								break;
						}
						return image;
					}

					@Override
					public void addListener(ILabelProviderListener listener) {
					}

					@Override
					public void dispose() {
					}

					@Override
					public boolean isLabelProperty(Object element, String property) {
						return false;
					}

					@Override
					public void removeListener(ILabelProviderListener listener) {
					}
				};

				// getValue hands each editor the same text the label provider shows, so modify can
				// detect a change by comparing that text with the edited text.
				ICellModifier cellModifier = new ICellModifier() {

					@Override
					public Object getValue(Object element, String property) {
						Qt_mix e = (Qt_mix) element;
						if (property.equals("ligne")) {
							return e.getNoligne();
						} else if (property.equals("date")) {
							return Vfp.dtoc(e.getDate_());
						} else if (property.equals("am")) {
							return (e.getAm().intValue() == 0) ? " " : "X";
						} else if (property.equals("pm")) {
							return (e.getPm().intValue() == 0) ? " " : "X";
						} else if (property.equals("code1")) {
							return (e.getCode1() == null) ? " " : e.getCode1();
						} else if (property.equals("s1")) {
							return (e.getS1() == null) ? " " : e.getS1();
						} else if (property.equals("heure1")) {
							return StrUtil.decFormat(e.getHre1(), 2, 2);
						} else if (property.equals("code2")) {
							return (e.getCode2() == null) ? " " : e.getCode2();
						} else if (property.equals("s2")) {
							return (e.getS2() == null) ? " " : e.getS2();
						} else if (property.equals("heure2")) {
							return StrUtil.decFormat(e.getHre2(), 2, 2);
						} else if (property.equals("code3")) {
							return (e.getCode3() == null) ? " " : e.getCode3();
						} else if (property.equals("s3")) {
							return (e.getS3() == null) ? " " : e.getS3();
						} else if (property.equals("heure3")) {
							return StrUtil.decFormat(e.getHre3(), 2, 2);
						} else if (property.equals("perdiem")) {
							return (e.getPerdiem().doubleValue() == 0) ? "0.0" : StrUtil.decFormat(e.getPerdiem(), 1, 1);
						} else if (property.equals("modifie")) {
							return StringConverter.asString(new Integer(e.getChanged()));
						}
						return null;
					}

					@Override
					public boolean canModify(Object element, String property) {
						// Every column except the line number and the state can be edited.
						return (!property.equals("modifie") && !property.equals("ligne"));
					}

					// The element passed in is the TableItem, and the Qt_mix is its data. Each
					// branch normalises the new text and compares it with the current value, and
					// only a real difference sets modified.
					@Override
					public void modify(Object element, String property, Object value) {
						Item item = (Item) element;
						boolean modified = false;
						Qt_mix e = (Qt_mix) item.getData();
						if (property.equals("ligne")) {
							int v = ((Integer) value).intValue();
							if (v > -1) {
								int oldVal = e.getNoligne();
								int newVal = v;
								if (oldVal != newVal) {
									e.setNoligne(new Integer(newVal));
									modified = true;
								}
							}

						} else if (property.equals("date")) {
							// A null value shows the date editor's error message in a warning; a
							// non-null text that differs but fails Vfp.isDate is dropped, leaving
							// the date unchanged.
							if (value != null) {
								String oldVal = Vfp.dtoc(e.getDate_()).trim();
								String newVal = ((String) value).trim();
								if (!oldVal.equals(newVal) && Vfp.isDate((String) newVal, true)) {
									e.setDate_(Vfp.ctod((String) value));
									modified = true;
								}
							} else {
								Dialog.warningAlert(VALIDATION_2, FmedxDprmxEditor.this.date.getErrorMessage());
							}
						} else if (property.equals("am")) {
							// "X" becomes 1 and any other text 0.
							int v = ((String) value).equals("X") ? 1 : 0;
							if (v > -1) {
								int oldVal = e.getAm().intValue();
								int newVal = v;
								if (oldVal != newVal) {
									e.setAm(new Integer(newVal));
									modified = true;
								}
							}
						} else if (property.equals("pm")) {
							int v = ((String) value).equals("X") ? 1 : 0;
							if (v > -1) {
								int oldVal = e.getPm().intValue();
								int newVal = v;
								if (oldVal != newVal) {
									e.setPm(new Integer(newVal));
									modified = true;
								}
							}
						} else if (property.equals("code1")) {
							// A non-empty code is left-padded with zeros to six characters, so
							// "123" becomes "000123", while an empty code stays empty. validCode
							// runs whether or not the code changed, with true only when it did.
							String v = (String) value;

							String oldVal = (e.getCode1() == null) ? "" : e.getCode1().trim();
							String newVal = v.trim();
							if (newVal.length() > 0)
								while (newVal.length() < 6) {
									newVal = "0" + newVal;
								}
							if (!oldVal.equals(newVal)) {
								validCode(newVal, true);
								e.setCode1(newVal);
								modified = true;
							} else {
								validCode(newVal, false);

							}
						} else if (property.equals("s1")) {
							// A non-empty sector is padded to two characters, so "5" becomes "05";
							// validSecteur runs with true only when the value changed.
							String oldVal = (e.getS1() == null) ? "" : e.getS1().trim();
							String newVal = ((String) value).trim();
							if (newVal.length() > 0)
								while (newVal.length() < 2) {
									newVal = "0" + newVal;
								}
							if (!oldVal.equals(newVal)) {
								validSecteur(newVal, true);
								e.setS1(newVal);
								modified = true;
							} else
								validSecteur(newVal, false);
						} else if (property.equals("heure1")) {
							// Text that MyNumberUtils does not accept as a number is stored as 0
							// hours, so typing "abc" sets Hre1 to 0.0.
							String oldVal = StrUtil.decFormat(e.getHre1(), 2, 2).trim();
							String newVal = ((String) value).trim();
							if (!oldVal.equals(newVal)) {
								e.setHre1(new Double(MyNumberUtils.isNumber(newVal) ? Double.parseDouble(newVal) : 0));
								modified = true;
							}
						} else if (property.equals("code2")) {
							// Code two follows the same padding and validation as code one.
							String v = (String) value;
							String oldVal = (e.getCode2() == null) ? "" : e.getCode2().trim();
							String newVal = v.trim();
							if (newVal.length() > 0)
								while (newVal.length() < 6) {
									newVal = "0" + newVal;
								}
							if (!oldVal.equals(newVal)) {
								validCode(newVal, true);
								e.setCode2(newVal);
								modified = true;
							} else
								validCode(newVal, false);
						} else if (property.equals("s2")) {
							String oldVal = (e.getS2() == null) ? "" : e.getS2().trim();
							String newVal = ((String) value).trim();
							if (newVal.length() > 0)
								while (newVal.length() < 2) {
									newVal = "0" + newVal;
								}
							if (!oldVal.equals(newVal)) {
								validSecteur(newVal, true);
								e.setS2(newVal);
								modified = true;
							} else
								validSecteur(newVal, false);
						} else if (property.equals("heure2")) {
							String oldVal = StrUtil.decFormat(e.getHre2(), 2, 2).trim();
							String newVal = ((String) value).trim();
							if (!oldVal.equals(newVal)) {
								e.setHre2(new Double(MyNumberUtils.isNumber(newVal) ? Double.parseDouble(newVal) : 0));
								modified = true;
							}
						} else if (property.equals("code3")) {
							// Code three follows the same padding and validation as code one.
							String v = (String) value;
							String oldVal = (e.getCode3() == null) ? "" : e.getCode3().trim();
							String newVal = v.trim();
							if (newVal.length() > 0)
								while (newVal.length() < 6) {
									newVal = "0" + newVal;
								}
							if (!oldVal.equals(newVal)) {
								validCode(newVal, true);
								e.setCode3(newVal);
								modified = true;
							} else
								validCode(newVal, false);
						} else if (property.equals("s3")) {
							String oldVal = (e.getS3() == null) ? "" : e.getS3().trim();
							String newVal = ((String) value).trim();
							if (newVal.length() > 0)
								while (newVal.length() < 2) {
									newVal = "0" + newVal;
								}
							if (!oldVal.equals(newVal)) {
								validSecteur(newVal, true);
								e.setS3(newVal);
								modified = true;
							} else
								validSecteur(newVal, false);
						} else if (property.equals("heure3")) {
							String oldVal = StrUtil.decFormat(e.getHre3(), 2, 2).trim();
							String newVal = ((String) value).trim();
							if (!oldVal.equals(newVal)) {
								e.setHre3(new Double(MyNumberUtils.isNumber(newVal) ? Double.parseDouble(newVal) : 0));
								modified = true;
							}
						} else if (property.equals("perdiem")) {
							// Non-numeric per diem text is stored as 0, as with hours.
							String oldVal = StrUtil.decFormat(e.getPerdiem(), 1, 1);
							String newVal = ((String) value).trim();
							if (!oldVal.equals(newVal)) {
								e.setPerdiem(new Double(MyNumberUtils.isNumber(newVal) ? Double.parseDouble(newVal) : 0));
								modified = true;
							}
						} else if (property.equals("modifie")) {
							e.setChanged(Integer.valueOf((String) value));
						}

						// update the line state: unchanged becomes changed, deleted or inserted becomes rechanged
						if (modified) {
							switch (e.getChanged()) {
								case 0 :
									e.setChanged(1);
									break;
								case 20 :
									e.setChanged(2);
									break;
								case 200 :
									e.setChanged(2);
									break;
								case 400 :
									e.setChanged(2);
									break;
							}
						}

						// Any line whose state is not 0 marks the form dirty (status 1) if it was
						// clean, redraws the row and recomputes the totals. A line already at 1
						// therefore refreshes even when this edit changed nothing.
						if (e.getChanged() != 0) {
							if (((EditorInput) getEditorInput()).getFormStatus() == SWT.NONE)
								((EditorInput) getEditorInput()).setFormStatus(1, true);
							getKidsViewers()[0].update(e, null);
							calculeHeureEtPerDiemTotal();
						}
					}
				};
				// The right sash splits its two children 40 to 60.
				rightSash.setWeights(new int[] { 40, 60 });

				getKidsViewers()[i].setLabelProvider(tableLableProvider);
				getKidsViewers()[i].setCellModifier(cellModifier);

			}
		}

		getTabFolder().setSelection(0);

	}

	@Override
	public String[][] getArrDp(String recKey) {
		// The DP array is fetched for the given record key from the "Ent_mix" table.
		return FmedxBaseDAO.getInstance().getArrDpFeuilleTemps(recKey, "Ent_mix");
	}

	/**
	 * The totals are summed from the text shown in the table, not from the entities. Columns 6, 9
	 * and 12 give hours and column 13 gives per diem, and any cell that does not parse counts as
	 * 0. For example, two rows with hours 7.5, 2, 0 and 3, 0, 0 and per diem 1.0 and 0.5 give 12.5
	 * hours and 1.5 per diem. The record-refresh flag is raised while the footer texts are set and
	 * lowered afterward.
	 */
	public void calculeHeureEtPerDiemTotal() {

		getDataEditor().getGetSet().setRecordRefresh(true);

		TableItem[] items = getKidsViewers()[0].getTable().getItems();
		double total = 0, totalPerdiem = 0;
		double toAdd;
		for (TableItem element : items) {
			toAdd = 0;
			try {
				toAdd = Double.parseDouble(element.getText(6));
			} catch (NumberFormatException e) {
			}
			total += toAdd;
			toAdd = 0;
			try {
				toAdd = Double.parseDouble(element.getText(9));
			} catch (NumberFormatException e) {
			}
			total += toAdd;
			toAdd = 0;
			try {
				toAdd = Double.parseDouble(element.getText(12));
			} catch (NumberFormatException e) {
			}
			total += toAdd;
			toAdd = 0;
			try {
				toAdd = Double.parseDouble(element.getText(13));
			} catch (NumberFormatException e) {
			}
			totalPerdiem += toAdd;
		}
		getMainDpControl().txtHeureTotal.setText(StrUtil.decFormat(total, 3, 2));
		((PerdiemControl) getMainDpControl().getBasDePage()).txtPerdiem.setText(StrUtil.decFormat(totalPerdiem, 2, 1));

		getDataEditor().getGetSet().setRecordRefresh(false);
	}

	/**
	 * The form's base control is cast to MainDpControl; calculeHeureEtPerDiemTotal reaches the per
	 * diem footer through getBasDePage cast to PerdiemControl.
	 */
	protected MainDpControl getMainDpControl() {
		return (MainDpControl) getDataEditor().baseControl;
	}

	/**
	 * A row must be selected, since the first selected item is read directly. The selected row's
	 * three hours cells are summed from their displayed text, with unparseable cells counting 0.
	 * More than 10 hours shows a warning and leaves per diem alone, 7 to 10 sets "1.0", above 0
	 * sets "0.5", and 0 sets nothing. For example, 4 + 3.5 = 7.5 gives "1.0", 3 + 2 = 5 gives
	 * "0.5", and 6 + 5 = 11 gives the warning.
	 */
	public void validPerdiem() {
		TableItem selection = getKidsViewers()[0].getTable().getSelection()[0];
		double total = 0;
		double toAdd = 0;
		try {
			toAdd = Double.parseDouble(selection.getText(6));
		} catch (NumberFormatException e) {
		}
		total += toAdd;
		toAdd = 0;
		try {
			toAdd = Double.parseDouble(selection.getText(9));
		} catch (NumberFormatException e2) {
		}
		total += toAdd;
		toAdd = 0;
		try {
			toAdd = Double.parseDouble(selection.getText(12));
		} catch (NumberFormatException e2) {
		}
		total += toAdd;
		if (total > 10) {
			// The warning box is parented to the shell of the date editor's control.
			MsgBox msg = new MsgBox(this.date.getControl().getShell(), VALIDATION, TOTAL_HRE_P10, null);
			msg.open();
		} else if (total >= 7) {
			((Text) this.perdiem.getControl()).setText("1.0");
		} else if (total > 0) {
			((Text) this.perdiem.getControl()).setText("0.5");
		}
	}

	@Override
	public EnvoieRegie getEnvoieRegie(String[] lots) {
		// Sending the given lots goes through an EnvoieDprmxRegie built on them.
		return new EnvoieDprmxRegie(lots);

	}
}
