/*
 * Builds an Eclipse editor that shows a record table with a filter and a data form, and, when the
 * editor input's type is 3, a tab folder of eight one-column tables listing Acmodi, Acrole,
 * Actage, Acunit, Cod_plaf, Cod_chg_age, Cod_added_data and Cod_desc rows. Everything happens in
 * createPartControl. It restores the leftSash position from an XML settings file named after the
 * input, builds the shared layout, and fills the data table through EditorInput. In type 3 it then
 * creates each tab's viewer, registers it back into doValid, and hooks it to one slot of the
 * shared getKidsDatas() array. Selecting a row in the main or filter table passes that row's index
 * and key to the input and the data form.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.hibernate.valid.Acmodi;
import ca.ralvivio.dossier.hibernate.valid.Acrole;
import ca.ralvivio.dossier.hibernate.valid.Actage;
import ca.ralvivio.dossier.hibernate.valid.Acunit;
import ca.ralvivio.dossier.hibernate.valid.Cod_added_data;
import ca.ralvivio.dossier.hibernate.valid.Cod_chg_age;
import ca.ralvivio.dossier.hibernate.valid.Cod_desc;
import ca.ralvivio.dossier.hibernate.valid.Cod_plaf;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class FmedxValidEditor extends FmedxFLEditorOne2Many {
	/**
	 * Each label text is read from Messages once, when the class loads; a locale change after that
	 * does not reach these fields.
	 */
	static final String SPEC = Messages
			.getString("FmedxValidEditor.SPEC"); //$NON-NLS-1$

	/**
	 * Reads the same message key as LIEU below, so the two fields hold equal text. This one goes
	 * into Cod_plaf labels and LIEU into Cod_added_data labels.
	 */
	static final String LIEU2 = Messages
			.getString("FmedxValidEditor.LIEU"); //$NON-NLS-1$

	/**
	 * SPEC, LIEU2, MOIS_MAX003 and RECHANGE are the fixed pieces placed between the Cod_plaf
	 * values when that tab builds a row label.
	 */
	static final String MOIS_MAX003 = Messages
			.getString("FmedxValidEditor.MOIS_MAX003"); //$NON-NLS-1$

	static final String RECHANGE = Messages
			.getString("FmedxValidEditor.RECHANGE"); //$NON-NLS-1$

	/**
	 * These three texts go between the four Cod_chg_age values, after the literal lead-in shown
	 * before the first value.
	 */
	static final String SOIXANTE_SOIXANTE_DIX = Messages
			.getString("FmedxValidEditor.6070"); //$NON-NLS-1$

	static final String SOIXANTE_DIX_QUATRE_VING = Messages
			.getString("FmedxValidEditor.7080"); //$NON-NLS-1$

	static final String PLUS_DE_80 = Messages
			.getString("FmedxValidEditor.PLUS_DE_80"); //$NON-NLS-1$

	/**
	 * SPEC_DATA_r_c fills row r, cell c of the specData table built in createPartControl. Cell 0
	 * is the tab title, cell 1 the column title and cell 2 the column property.
	 */
	private static final String SPEC_DATA_0_0 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_0_0"); //$NON-NLS-1$

	private static final String SPEC_DATA_0_1 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_0_1"); //$NON-NLS-1$

	private static final String SPEC_DATA_0_2 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_0_2"); //$NON-NLS-1$

	private static final String SPEC_DATA_1_0 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_1_0"); //$NON-NLS-1$

	private static final String SPEC_DATA_1_1 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_1_1"); //$NON-NLS-1$

	private static final String SPEC_DATA_1_2 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_1_2"); //$NON-NLS-1$

	private static final String SPEC_DATA_2_0 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_2_0"); //$NON-NLS-1$

	private static final String SPEC_DATA_2_1 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_2_1"); //$NON-NLS-1$

	private static final String SPEC_DATA_2_2 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_2_2"); //$NON-NLS-1$

	private static final String SPEC_DATA_3_0 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_3_0"); //$NON-NLS-1$

	private static final String SPEC_DATA_3_1 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_3_1"); //$NON-NLS-1$

	private static final String SPEC_DATA_4_0 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_4_0"); //$NON-NLS-1$

	private static final String SPEC_DATA_4_1 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_4_1"); //$NON-NLS-1$

	private static final String SPEC_DATA_5_1 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_5_1"); //$NON-NLS-1$

	private static final String SPEC_DATA_5_0 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_5_0"); //$NON-NLS-1$

	private static final String SPEC_DATA_6_0 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_6_0"); //$NON-NLS-1$

	private static final String SPEC_DATA_6_1 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_6_1"); //$NON-NLS-1$

	private static final String SPEC_DATA_7_0 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_7_0"); //$NON-NLS-1$

	private static final String SPEC_DATA_7_1 = Messages
			.getString("FmedxValidEditor.SPEC_DATA_7_1"); //$NON-NLS-1$

	/**
	 * Texts for Cod_added_data rows whose cod_spec is 0. One is chosen per cod_type, in
	 * declaration order: NON_REM_DIFF for 0 through CODE_2_UNIT_BASE for 5.
	 */
	static final String NON_REM_DIFF = Messages
			.getString("FmedxValidEditor.NON_REM_DIFF"); //$NON-NLS-1$

	static final String CODE_CONSULT = Messages
			.getString("FmedxValidEditor.CODE_CONSULT"); //$NON-NLS-1$

	static final String CODE_PAS_050 = Messages
			.getString("FmedxValidEditor.CODE_PAS_050"); //$NON-NLS-1$

	static final String CODE_PAS_DUREE_2 = Messages
			.getString("FmedxValidEditor.CODE_PAS_DUREE_2"); //$NON-NLS-1$

	static final String CODE_FIN_FERIE = Messages
			.getString("FmedxValidEditor.CODE_FIN_FERIE"); //$NON-NLS-1$

	static final String CODE_2_UNIT_BASE = Messages
			.getString("FmedxValidEditor.CODE_2_UNIT_BASE"); //$NON-NLS-1$

	/**
	 * NB_MAX prefixes the maxunit value of a cod_spec 1 row, and HONOR_MAX prefixes the maxhon
	 * value of a cod_spec 2 row.
	 */
	static final String NB_MAX = Messages
			.getString("FmedxValidEditor.NB_MAX"); //$NON-NLS-1$

	static final String HONOR_MAX = Messages
			.getString("FmedxValidEditor.HONOR_MAX"); //$NON-NLS-1$

	/**
	 * CODE_LIE, MOD, ROLE, UNITE and LIEU each come before one of the five values of a cod_spec 3
	 * row, in that order.
	 */
	static final String CODE_LIE = Messages
			.getString("FmedxValidEditor.CODE_LIE"); //$NON-NLS-1$

	static final String MOD = Messages
			.getString("FmedxValidEditor.MOD"); //$NON-NLS-1$

	static final String ROLE = Messages
			.getString("FmedxValidEditor.ROLE"); //$NON-NLS-1$

	static final String UNITE = Messages
			.getString("FmedxValidEditor.UNITE"); //$NON-NLS-1$

	static final String LIEU = Messages.getString("FmedxValidEditor.LIEU"); //$NON-NLS-1$

	/**
	 * CS and RC come before the two values of a cod_spec 4 row.
	 */
	static final String CS = Messages.getString("FmedxValidEditor.CS"); //$NON-NLS-1$

	static final String RC = Messages.getString("FmedxValidEditor.RC"); //$NON-NLS-1$

	/**
	 * Prefix for a cod_spec 5 row, followed by the lieu value and its description.
	 */
	static final String LIEU_SPEC = Messages
			.getString("FmedxValidEditor.LIEU_SPEC"); //$NON-NLS-1$

	/**
	 * Creates nothing. Settings, widgets and data are set up in createPartControl once the
	 * workbench supplies a parent.
	 */
	public FmedxValidEditor()
	{
	}

	/**.
	 * @return boolean
	 * @see ca.ralvivio.fmedx.editor.FmedxFLEditorOne2Many#nouveau()
	 */
	@Override
	public boolean nouveau()
	{
		// Returns true without creating a record or touching any widget or data.
		return true;
	}

	/**
	 * @see ca.ralvivio.fmedx.editor.FmedxFLEditorOne2Many#copyRecord(int)
	 */
	@Override
	public boolean copyRecord(int copyWhat)
	{
		// Ignores copyWhat and returns true; no record is copied.
		return true;
	}

	/**.
	 * @return boolean
	 * @see ca.ralvivio.fmedx.editor.FmedxFLEditorOne2Many#delete()
	 */
	@Override
	public boolean delete()
	{
		// Returns true; no record or row is removed.
		return true;
	}

	/**.
	 * @return boolean
	 * @see ca.ralvivio.fmedx.editor.FmedxFLEditorOne2Many#save()
	 */
	@Override
	public boolean save()
	{
		// Returns true; nothing is written to the input or to the settings file.
		return true;
	}

	/**.
	 * @see ca.ralvivio.fmedx.editor.FmedxFLEditorOne2Many#cancel()
	 */
	@Override
	public void cancel()
	{
	}

	/**
	 *@param monitor
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSave(IProgressMonitor)
	 */
	@Override
	public void doSave(IProgressMonitor monitor)
	{
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 * 
	 * @param parent
	 * @see ca.ralvivio.fmedx.editor.FmedxFLEditorOne2Many#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		// Kept so that the background pass at the end reaches every widget built below, tabs
		// included.
		compMain = parent;

		// Initialiser les settings
		settings = new DialogSettings(getEditorInput().getName());
		// The path is FMEDX home followed directly by the input name and .xml, with no separator
		// added. A home of H and a name of N give HN.xml.
		settingFile = new StringBuilder(String
				.valueOf(LibPlugin.getFMEDX_HOME())).append(
				getEditorInput().getName()).append(".xml").toString(); //$NON-NLS-1$
		// Set when saving or loading the settings file throws. A failed load then keeps leftSash
		// at its current value instead of reading from settings that hold no entries.
		boolean errLoadingSetting = false;
		if (!Vfp.file(settingFile))
		{
			// First run for this input: the current leftSash is stored and written out, so later
			// runs find a file to load.
			settings.put("leftSash", leftSash); //$NON-NLS-1$
			try
			{
				// A save failure is logged, not rethrown, and the editor is built anyway.
				settings.save(settingFile);
			}
			catch (IOException e2)
			{
				FmedxPlugin.getPlugin().logWarning(
						"Exception Catch\ufffd", //$NON-NLS-1$
						e2);
				errLoadingSetting = true;
			}
		}
		else
		{
			try
			{
				// Loads the stored sash position. A failure is logged, and the editor carries on
				// with the value leftSash already had.
				settings.load(settingFile);
			}
			catch (IOException e2)
			{
				FmedxPlugin.getPlugin().logWarning(
						"Exception Catch\ufffd", //$NON-NLS-1$
						e2);
				errLoadingSetting = true;
			}

			if (!errLoadingSetting)
			{
				// DialogSettings.getInt parses the stored string, so a file whose leftSash entry
				// is missing or not a number throws here.
				leftSash = settings.getInt("leftSash"); //$NON-NLS-1$
			}
		}
		// If the base layout cannot be built, the method stops at once: no filter, listeners,
		// viewers, tabs or first-row selection.
		if (!addCompPart(parent))
		{
			return;
		}

		// The filter area is placed in leftForm. Its listeners, then the data table's tooltip and
		// listeners, are added only after addCompPart has succeeded.
		createCompFilter(leftForm, null);
		addFilterListeners();

		addToolTipToDataTable();

		addListenersToDataTable();

		// Configurer le modele
		setKidsDatas(((EditorInput) getEditorInput()).doValid.getKidsDatas());

		// Configurer le viewer
		setKidsViewers(((EditorInput) getEditorInput()).doValid
				.getTableViewers());

		// Creer le formulaire d'editeur de donn\' ee.
		setDataEditor(new DataFormEditor(upArea, this));

		// A failure to fill the data table is logged, not rethrown. The tabs and listeners below
		// are still built, and the item count check at the end then skips selecting a row.
		try
		{
			((EditorInput) getEditorInput()).addDataList(getDataTable(), this);
		}
		catch (Exception e1)
		{
			FmedxPlugin.getPlugin().logWarning(
					"Exception Catch\ufffd", //$NON-NLS-1$
					e1);
		}
		// Only typeEditor 3 builds the tab folder. Any other value, zero included, goes straight
		// to the common finishing steps.
		EditorInput ei = (EditorInput) getEditorInput();
		if (ei.getTypeEditor() != 0)
		{
			if (ei.getTypeEditor() == 3)
			{
				// ///////////////////////////////////////////////
				// Tab folder des consultations spec.
				// ///////////////////////////////////////////////
				setTabFolder(new CTabFolder(rightSash, SWT.BORDER));
				// Replaces the arrays just taken from doValid. Every slot of the new data array
				// starts null, so each tab shows no rows until its slot is filled. Each new viewer
				// is handed back to doValid as it is created, so doValid and the editor refer to
				// the same eight viewers.
				setKidsDatas(new Object[8][]);
				setKidsViewers(new MyKidsTableViewer[8]);
				// ///////////////////////////////////////////////////
				// Composant des consultations spec.
				// Colonnes: titre de l'onglet, titre de colonne, propriete
				// ///////////////////////////////////////////////////
				final String[][] specData = {
						// Acmodi
						{ SPEC_DATA_0_0, SPEC_DATA_0_1, SPEC_DATA_0_2 },
						// Acrole
						{ SPEC_DATA_1_0, SPEC_DATA_1_1, SPEC_DATA_1_2 },
						// Actage
						{ SPEC_DATA_2_0, SPEC_DATA_2_1, SPEC_DATA_2_2 },
						// Acunit
						{ SPEC_DATA_3_0, SPEC_DATA_3_1, SPEC_DATA_2_2 },
						// Cod_plaf
						{ SPEC_DATA_4_0, SPEC_DATA_4_1, SPEC_DATA_2_2 },
						// Cod_chg_age
						{ SPEC_DATA_5_0, SPEC_DATA_5_1, SPEC_DATA_2_2 },
						// Cod_added_data
						{ SPEC_DATA_6_0, SPEC_DATA_6_1, SPEC_DATA_2_2 },
						// Cod_desc
						{ SPEC_DATA_7_0, SPEC_DATA_7_1, SPEC_DATA_2_2 }
				};
				// One pass per tab. The index i selects the specData row, the viewer slot, the
				// data slot and the doValid viewer slot together, so all of them must hold at
				// least eight entries.
				for (int i = 0; i < 8; i++)
				{
					// Holds the current i in a one-element array; the specData lookups in this
					// pass read i through it.
					final int iFinal[] =
					{ i };
					// The tab's title comes from cell 0 of this tab's specData row.
					CTabItem item = new CTabItem(getTabFolder(), SWT.NONE);
					item.setText(specData[iFinal[0]][0]);
					// ///////////////////////////////////////////
					// Composant tab folder
					// ///////////////////////////////////////////
					Composite compForTabFolder = new Composite(getTabFolder(),
							SWT.BORDER);
					compForTabFolder.setLayout(FmedxLayout.createFormLayout());
					// On met ce composant decore dans l'onglet.
					item.setControl(compForTabFolder);
					// ///////////////////////////////////////////
					// Composant pour la table
					// ///////////////////////////////////////////
					Composite compForTable = new Composite(compForTabFolder,
							SWT.NONE);
					// ///////////////////////////////////////////
					// Layout pour le comp table
					// ///////////////////////////////////////////
					FormData fd = FmedxLayout.createFormData(new int[][]
					{ { 0, 0 }, { 100, 0 }, { 0, 0 }, { 100, 0 } }, null);
					compForTable.setLayoutData(fd);
					// The table's area gets a four-column grid; the table's horizontalSpan below
					// uses the same count.
					compForTable.setLayout(FmedxLayout.gridLayoutAuto(4));
					// ////////////////////////////////////////////
					getKidsViewers()[i] = new MyKidsTableViewer(compForTable,
							SWT.FULL_SELECTION | SWT.BORDER);
					((EditorInput) getEditorInput()).doValid.setTableViewers(
							i, getKidsViewers()[i]);
					// /////////////////////////////////////////
					// layout pour la table data
					// /////////////////////////////////////////
					GridData gd = new GridData(GridData.FILL_BOTH);
					// Four, the count passed to gridLayoutAuto above, so the table spans the whole
					// row and fills the remaining space.
					gd.horizontalSpan = 4;
					getKidsViewers()[i].getTable().setLayoutData(gd);
					// //////////////////////////////////////////
					getKidsViewers()[i].getTable().setHeaderVisible(true);
					getKidsViewers()[i].getTable().setLinesVisible(true);
					// //////////////////////////////////////////////
					// configuration des viewers
					// //////////////////////////////////////////////
					if (i == 0)
					{
						// Each tab's content provider reads its own slot of getKidsDatas() each
						// time the viewer asks, not once here. Replacing that slot and refreshing
						// the viewer therefore shows new rows. The input element is ignored, and
						// tabs 1 to 7 repeat this with their own index.
						getKidsViewers()[i]
								.setContentProvider(new IStructuredContentProvider()
								{

									public Object[] getElements(Object inputElement)
									{
										Object[] kids = null;
										if (getKidsDatas()[0] != null)
										{
											kids = getKidsDatas()[0];

										}
										// A null slot yields an empty array, so the table shows no
										// rows rather than failing.
										return kids == null ? new Object[0]
												: kids;
									}

									public void dispose()
									{
										// Do nothing

									}

									public void inputChanged(Viewer viewer,
											Object oldInput, Object newInput)
									{
										// Do nothing

									}

								});
						getKidsViewers()[i]
								.setLabelProvider(new ITableLabelProvider()
								{
									public String getColumnText(Object o,
											int columnIndex)
									{
										// The cast requires slot 0 to hold Acmodi objects; any
										// other type throws ClassCastException when the row is
										// drawn.
										Acmodi m = (Acmodi) o;
										switch (columnIndex)
										{
										case 0:
											return m.toString();
										default:
											break;
										}
										// Returned for any column other than 0. The single column
										// created below only ever asks for index 0.
										return "Inconnu"; //$NON-NLS-1$
									}

									public void addListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public void dispose()
									{
										// Do nothing

									}

									public boolean isLabelProperty(
											Object element, String property)
									{
										// Returning false means no property change relabels a row
										// by itself; labels change only when the viewer is
										// refreshed.
										return false;
									}

									public void removeListener(
											ILabelProviderListener listener)
									{
										// Do nothing

									}

									public Image getColumnImage(Object element,
											int columnIndex)
									{
										// No column shows an image, in this tab or any other.
										return null;
									}

								});
					}
					else if (i == 1)
					{
						// Acrole
						getKidsViewers()[i]
								.setContentProvider(new IStructuredContentProvider()
								{

									public Object[] getElements(Object inputElement)
									{
										Object[] kids = null;
										if (getKidsDatas()[1] != null)
										{
											kids = getKidsDatas()[1];
										}
										return kids == null ? new Object[0]
												: kids;
									}

									public void dispose()
									{
										// Do nothing
									}

									public void inputChanged(Viewer viewer,
											Object oldInput, Object newInput)
									{
										// Do nothing
									}

								});
						// ////////////////////////////////////
						getKidsViewers()[i]
								.setLabelProvider(new ITableLabelProvider()
								{
									public String getColumnText(Object o,
											int columnIndex)
									{
										// Same pattern as tab 0, with slot 1 holding Acrole rows
										// shown through toString().
										Acrole m = (Acrole) o;
										switch (columnIndex)
										{
										case 0:
											return m.toString();
										default:
											break;
										}
										return "Inconnu"; //$NON-NLS-1$
									}

									public void addListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public void dispose()
									{
										// Do nothing
									}

									public boolean isLabelProperty(
											Object element, String property)
									{
										return false;
									}

									public void removeListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public Image getColumnImage(Object element,
											int columnIndex)
									{
										return null;
									}

								});
					}
					else if (i == 2)
					{
						// Actage
						getKidsViewers()[i]
								.setContentProvider(new IStructuredContentProvider()
								{

									public Object[] getElements(Object inputElement)
									{
										Object[] kids = null;
										if (getKidsDatas()[2] != null)
										{
											kids = getKidsDatas()[2];
										}
										return kids == null ? new Object[0]
												: kids;
									}

									public void dispose()
									{
										// Do nothing
									}

									public void inputChanged(Viewer viewer,
											Object oldInput, Object newInput)
									{
										// Do nothing
									}

								});
						// ////////////////////////////////
						getKidsViewers()[i]
								.setLabelProvider(new ITableLabelProvider()
								{
									public String getColumnText(Object o,
											int columnIndex)
									{
										// Slot 2 must hold Actage rows; column 0 shows toString().
										Actage m = (Actage) o;
										switch (columnIndex)
										{
										case 0:
											return m.toString();
										default:
											break;
										}
										return "Inconnu"; //$NON-NLS-1$
									}

									public void addListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public void dispose()
									{
										// Do nothing
									}

									public boolean isLabelProperty(
											Object element, String property)
									{
										return false;
									}

									public void removeListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public Image getColumnImage(Object element,
											int columnIndex)
									{
										return null;
									}

								});
					}
					else if (i == 3)
					{
						// Acunit
						getKidsViewers()[i]
								.setContentProvider(new IStructuredContentProvider()
								{

									public Object[] getElements(Object inputElement)
									{
										Object[] kids = null;
										if (getKidsDatas()[3] != null)
										{
											kids = getKidsDatas()[3];
										}
										return kids == null ? new Object[0]
												: kids;
									}

									public void dispose()
									{
										// Do nothing
									}

									public void inputChanged(Viewer viewer,
											Object oldInput, Object newInput)
									{
										// Do nothing
									}

								});
						// //////////////////////////////
						getKidsViewers()[i]
								.setLabelProvider(new ITableLabelProvider()
								{
									public String getColumnText(Object o,
											int columnIndex)
									{
										// Slot 3 must hold Acunit rows; column 0 shows toString().
										Acunit m = (Acunit) o;
										switch (columnIndex)
										{
										case 0:
											return m.toString();
										default:
											break;
										}
										return "Inconnu"; //$NON-NLS-1$
									}

									public void addListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public void dispose()
									{
										// Do nothing
									}

									public boolean isLabelProperty(
											Object element, String property)
									{
										return false;
									}

									public void removeListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public Image getColumnImage(Object element,
											int columnIndex)
									{
										return null;
									}

								});
					}
					else if (i == 4)
					{
						// Cod_plaf
						getKidsViewers()[i]
								.setContentProvider(new IStructuredContentProvider()
								{

									public Object[] getElements(Object inputElement)
									{
										Object[] kids = null;
										if (getKidsDatas()[4] != null)
										{
											kids = getKidsDatas()[4];
										}
										return kids == null ? new Object[0]
												: kids;
									}

									public void dispose()
									{
										// Do nothing
									}

									public void inputChanged(Viewer viewer,
											Object oldInput, Object newInput)
									{
										// Do nothing
									}

								});
						// ///////////////////////////////////////////
						getKidsViewers()[i]
								.setLabelProvider(new ITableLabelProvider()
								{
									public String getColumnText(Object o,
											int columnIndex)
									{
										// The label joins five values in a fixed order. For
										// cod_spec 12 and lieu 3 it starts SPEC, 12, LIEU2, 3,
										// then MOIS_MAX003 and the mois value, a literal opening
										// parenthesis and mois003, and finally RECHANGE followed
										// by coderech.
										Cod_plaf m = (Cod_plaf) o;
										switch (columnIndex)
										{
										case 0:
											// 60 is only the starting capacity; a longer label
											// grows the buffer.
											StringBuffer sb = new StringBuffer(
													60);
											sb.append(SPEC).append(
													m.getCod_spec()).append(
													LIEU2).append(m.getLieu())
													.append(MOIS_MAX003)
													.append(m.getMois())
													.append("(") //$NON-NLS-1$
													.append(m.getMois003())
													.append(RECHANGE).append(
															m.getCoderech());
											return sb.toString();
										default:
											break;
										}
										return "Inconnu"; //$NON-NLS-1$
									}

									public void addListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public void dispose()
									{
										// Do nothing

									}

									public boolean isLabelProperty(
											Object element, String property)
									{
										return false;
									}

									public void removeListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public Image getColumnImage(Object element,
											int columnIndex)
									{
										return null;
									}

								});
					}
					else if (i == 5)
					{
						// Cod_chg_age
						getKidsViewers()[i]
								.setContentProvider(new IStructuredContentProvider()
								{

									public Object[] getElements(Object inputElement)
									{
										Object[] kids = null;
										if (getKidsDatas()[5] != null)
										{
											kids = getKidsDatas()[5];
										}
										return kids == null ? new Object[0]
												: kids;
									}

									public void dispose()
									{
										// Do nothing
									}

									public void inputChanged(Viewer viewer,
											Object oldInput, Object newInput)
									{
										// Do nothing
									}

								});

						// //////////////////////////////////////////////
						getKidsViewers()[i]
								.setLabelProvider(new ITableLabelProvider()
								{
									public String getColumnText(Object o,
											int columnIndex)
									{
										// Example: m60 10, e60_70 20, e70_80 30 and p80 40 give
										// Moins 60: 10, then SOIXANTE_SOIXANTE_DIX and 20,
										// SOIXANTE_DIX_QUATRE_VING and 30, and PLUS_DE_80 and 40.
										Cod_chg_age m = (Cod_chg_age) o;
										switch (columnIndex)
										{
										case 0:
											// The lead-in before the first value is a literal, not
											// a Messages text.
											return new StringBuilder(
													"Moins 60: ").append( //$NON-NLS-1$
													m.getM60()).append(
													SOIXANTE_SOIXANTE_DIX)
													.append(m.getE60_70())
													.append(
															SOIXANTE_DIX_QUATRE_VING)
													.append(m.getE70_80())
													.append(PLUS_DE_80).append(
															m.getP80()).toString();
										default:
											break;
										}
										return "Inconnu"; //$NON-NLS-1$
									}

									public void addListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public void dispose()
									{
										// Do nothing
									}

									public boolean isLabelProperty(
											Object element, String property)
									{
										return false;
									}

									public void removeListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public Image getColumnImage(Object element,
											int columnIndex)
									{
										return null;
									}

								});

					}
					else if (i == 6)
					{
						// Cod_added_data
						getKidsViewers()[i]
								.setContentProvider(new IStructuredContentProvider()
								{

									public Object[] getElements(Object inputElement)
									{
										Object[] kids = null;
										if (getKidsDatas()[6] != null)
										{
											kids = getKidsDatas()[6];
										}
										return kids == null ? new Object[0]
												: kids;
									}

									public void dispose()
									{
										// Do nothing
									}

									public void inputChanged(Viewer viewer,
											Object oldInput, Object newInput)
									{
										// Do nothing
									}

								});
						// ///////////////////////////////////////////
						getKidsViewers()[i]
								.setLabelProvider(new ITableLabelProvider()
								{
									public String getColumnText(Object o,
											int columnIndex)
									{
										// cod_spec picks the shape of the label, and for cod_spec
										// 0 cod_type picks one fixed text. Both are read through
										// intValue(), so a null value throws NullPointerException
										// when the row is drawn.
										Cod_added_data m = (Cod_added_data) o;
										StringBuilder sb;
										switch (columnIndex)
										{
										case 0:
											// Starts empty, and stays empty when cod_spec is
											// outside 0 to 5, or when cod_spec is 0 and cod_type
											// is outside 0 to 5.
											String msg = "";
											// The tests run in order and at most one branch
											// matches, so each row gets a single message.
											if (m.getCod_spec().intValue() == 0)
											{
												if (m.getCod_type().intValue() == 0)
												{
													msg = NON_REM_DIFF;
												}
												else if (m.getCod_type()
														.intValue() == 1)
												{
													msg = CODE_CONSULT;
												}
												else if (m.getCod_type()
														.intValue() == 2)
												{
													msg = CODE_PAS_050;
												}
												else if (m.getCod_type()
														.intValue() == 3)
												{
													msg = CODE_PAS_DUREE_2;
												}
												else if (m.getCod_type()
														.intValue() == 4)
												{
													msg = CODE_FIN_FERIE;
												}
												else if (m.getCod_type()
														.intValue() == 5)
												{
													msg = CODE_2_UNIT_BASE;
												}
											}
											else if (m.getCod_spec()
													.intValue() == 1)
											{
												// Example: cod_spec 1 with maxunit 4 gives NB_MAX
												// followed by 4.
												msg = new StringBuilder(NB_MAX)
														.append(
																m
																		.getMaxunit())
														.toString();
											}
											else if (m.getCod_spec()
													.intValue() == 2)
											{
												// cod_spec 2 works the same way with HONOR_MAX and
												// the maxhon value.
												msg = new StringBuilder(
														HONOR_MAX).append(
														m.getMaxhon()).toString();
											}
											else if (m.getCod_spec()
													.intValue() == 3)
											{
												// Five values, each after its own fixed text:
												// code_e, cod_modif, role_, unite and typelieu.
												sb = new StringBuilder(CODE_LIE);
												sb.append(m.getCode_e()).append(
														MOD).append(
														m.getCod_modif()).append(
														ROLE)
														.append(m.getRole_())
														.append(UNITE).append(
																m.getUnite())
														.append(LIEU).append(
																m
																		.getTypelieu());
												msg = sb.toString();
											}
											else if (m.getCod_spec()
													.intValue() == 4)
											{
												// CS is followed by cons_spec, then RC by rc.
												sb = new StringBuilder(CS);
												sb.append(m.getCons_spec())
														.append(RC).append(
																m.getRc());
												msg = sb.toString();
											}
											else  if (m.getCod_spec()
													.intValue() == 5)
											{
												// The lieu value appears twice: first as is, then
												// after a colon as the text StrUtil.getDescripLieu
												// returns for it.
												sb = new StringBuilder(LIEU_SPEC);
												sb.append(m.getLieu())
														.append(": ").append(StrUtil.getDescripLieu(m.getLieu()));
												msg = sb.toString();
											}
											// Returned for every cod_spec, matched or not, so
											// column 0 of this tab never falls through to Inconnu.
											return msg;
										default:
											break;
										}
										return "Inconnu"; //$NON-NLS-1$
									}

									public void addListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public void dispose()
									{
										// Do nothing
									}

									public boolean isLabelProperty(
											Object element, String property)
									{
										return false;
									}

									public void removeListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public Image getColumnImage(Object element,
											int columnIndex)
									{
										return null;
									}

								});

					}
					else if (i == 7)
					{
						// Cod_desc
						getKidsViewers()[i]
								.setContentProvider(new IStructuredContentProvider()
								{

									public Object[] getElements(Object inputElement)
									{
										Object[] kids = null;
										if (getKidsDatas()[7] != null)
										{
											kids = getKidsDatas()[7];
										}
										return kids == null ? new Object[0]
												: kids;
									}

									public void dispose()
									{
										// Do nothing

									}

									public void inputChanged(Viewer viewer,
											Object oldInput, Object newInput)
									{
										// Do nothing
									}

								});
						// ///////////////////////////////
						getKidsViewers()[i]
								.setLabelProvider(new ITableLabelProvider()
								{
									public String getColumnText(Object o,
											int columnIndex)
									{
										Cod_desc m = (Cod_desc) o;
										switch (columnIndex)
										{
										case 0:
											// Shows the row's cod_desc text as stored, with no
											// prefix or formatting.
											return m.getCod_desc();
										default:
											break;
										}
										return "Inconnu"; //$NON-NLS-1$
									}

									public void addListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public void dispose()
									{
										// Do nothing
									}

									public boolean isLabelProperty(
											Object element, String property)
									{
										return false;
									}

									public void removeListener(
											ILabelProviderListener listener)
									{
										// Do nothing
									}

									public Image getColumnImage(Object element,
											int columnIndex)
									{
										return null;
									}

								});
					}
					// Applied after the providers are set, and the same for each of the eight
					// tables.
					getKidsViewers()[i].getTable().setFont(
							FmedxPlugin.FONT_COURRIER);
					// Only one column is created, so the label providers above are asked for index
					// 0 only.
					TableColumn tc = new TableColumn(getKidsViewers()[i]
							.getTable(), SWT.NONE);
					// Fixed width of 600 pixels; the table does not resize this column when the
					// tab changes size.
					tc.setWidth(600);
					tc.setText(specData[iFinal[0]][1]);
					// A null input; the content providers ignore it and read their slot of
					// getKidsDatas() instead.
					getKidsViewers()[i].setInput(null);
					// Cell 2 of the specData row names the one column's property, paired by
					// position with the single cell editor set below.
					getKidsViewers()[i]
							.setColumnProperties(new String[]
							{ specData[iFinal[0]][2] });
					// One text editor per tab, owned by that tab's table, so the editor array has
					// one entry to match the one column.
					TextCellEditor txtFieldEditor = new TextCellEditor(
							getKidsViewers()[i].getTable());
					// Keyboard traversal out of the cell editor goes to a TableTraverseListener
					// given this tab's index and column 0.
					txtFieldEditor.getControl().addTraverseListener(
							new TableTraverseListener(i, 0, this));
					getKidsViewers()[i]
							.setCellEditors(new CellEditor[]
							{ txtFieldEditor });
				}
				// ///////////////////////////////////////////////////
				// Rajouter le listener
				// ///////////////////////////////////////////////////
				getDataTable().addListener(SWT.Selection, new Listener()
				{

					// Selecting a main-table row stores its index as the input's record number and
					// passes the text in the row's second column, index 1, to the data editor as
					// the key.
					public void handleEvent(Event e)
					{
						((EditorInput) getEditorInput())
								.setRecNo(((TableItem) e.item).getParent()
										.getSelectionIndex());
						String recKey = ((TableItem) e.item).getText(1);
						getDataEditor().getGetSet().setKey(recKey);
					}
				});
				getDataFilterTable().addListener(SWT.Selection, new Listener()
				{

					// Same handling for the filter table; the stored index is the row's position
					// in the filter table, not in the main table.
					public void handleEvent(Event e)
					{
						((EditorInput) getEditorInput())
								.setRecNo(((TableItem) e.item).getParent()
										.getSelectionIndex());
						String recKey = ((TableItem) e.item).getText(1);
						getDataEditor().getGetSet().setKey(recKey);
					}
				});
				// A separate horizontal sash inside rightSash, placed at 20,20 with a width of 32
				// and a height of 100.
				final Sash rightHSash = new Sash(rightSash, SWT.HORIZONTAL
						| SWT.BORDER);
				rightHSash.setBounds(20, 20, 32, 100);
				// The bounds are applied only after a drag is reported, so the sash follows the
				// mouse.
				rightHSash.addListener(SWT.Selection, new Listener()
				{
					public void handleEvent(Event e)
					{
						// Copies the position and size carried by the selection event onto the
						// sash.
						rightHSash.setBounds(e.x, e.y, e.width, e.height);
					}
				});
				// Gives rightSash's panes equal weights of 50 each, splitting the space in half.
				rightSash.setWeights(new int[]
				{ 50, 50 });

			}
		}
		// Runs for every editor type and after any tabs exist, so the new widgets also get the
		// white background.
		FmedxPlugin.setRecursivelyBackgroundWhite(compMain);
		// A populated table gets its first row selected; an empty one, for instance after a failed
		// fill, is left with no selection.
		if (getDataTable().getItemCount() > 0)
		{
			selectFirstRecord(getDataTable());
		}

		// Activer le premier onglet
		if (getTabFolder() != null)
		{
			// Opens on the first tab. When getTabFolder() returns null, this step is skipped.
			getTabFolder().setSelection(0);
		}
	}
}
