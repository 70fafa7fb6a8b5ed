/*
 * Builds the right-hand child panel of a one-to-many editor as a single tab holding a table of
 * Modif_oto_c rows. The content provider reads the first child-data array kept by the base class.
 * A filter hides rows whose changed value is 100 or more, and a sorter orders the remaining rows
 * by key. Text cell editors and traverse listeners are attached, but the cell modifier refuses
 * every edit, so the table only displays data. The viewer is registered with the editor input's
 * validator before its providers and columns are set up.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.hibernate.valid.Modif_oto_c;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.util.FmedxLayout;

import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

public class ModifOtoOne2Many extends FmedxFLEditorOne2Many {

	/**
	 * CLE2 and MOD2 read the same message keys as CLE and MOD; these copies serve as column
	 * property names for the cell modifier, while the private ones are header texts.
	 */
	static final String CLE2 = Messages.getString("ModifOtoOne2Many.CLE");

	static final String MOD2 = Messages.getString("ModifOtoOne2Many.MOD");

	static final String MODIFIE = Messages.getString("ModifOtoOne2Many.MODIFIE");
	static final String DESCR = Messages.getString("ModifOtoOne2Many.DESCR");

	private static final String LISTE = Messages.getString("ModifOtoOne2Many.LISTE"); //$NON-NLS-1$

	private static final String CLE = Messages.getString("ModifOtoOne2Many.CLE"); //$NON-NLS-1$
	private static final String MOD = Messages.getString("ModifOtoOne2Many.MOD"); //$NON-NLS-1$
	private static final String DESCRIPTION = Messages.getString("ModifOtoOne2Many.DESCRIPTION"); //$NON-NLS-1$

	/**
	 * Creation des composants graphiques
	 */
	@Override
	public void createKidsControl() {
		setTabFolder(new CTabFolder(rightSash, SWT.BORDER));

		// The loop runs only once, so i is always 0 and matches the fixed index 0 used by the
		// content provider.
		for (int i = 0; i < 1; i++) {
			CTabItem item = new CTabItem(getTabFolder(), SWT.NULL);
			if (i == 0) {
				item.setText(LISTE);
				Composite compForTabFolder = new Composite(getTabFolder(), SWT.BORDER);
				compForTabFolder.setLayout(FmedxLayout.createFormLayout());
				item.setControl(compForTabFolder);

				Composite compForTable = new Composite(compForTabFolder, SWT.NONE);
				FormData fd = FmedxLayout.createFormData(new int[][] { { 0, 0 }, { 100, 0 }, { 0, 0 }, { 100, 0 } }, null);
				compForTable.setLayoutData(fd);
				compForTable.setLayout(FmedxLayout.gridLayoutAuto(4));
				// The viewer is stored in slot i of the base class array, and every later step
				// reads it back from there.
				getKidsViewers()[i] = new MyKidsTableViewer(compForTable, SWT.BORDER | SWT.FULL_SELECTION);
				((EditorInput) getEditorInput()).doValid.setTableViewers(i,getKidsViewers()[i]);

				GridData gd = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL
						| GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
				gd.horizontalSpan = 4;

				getKidsViewers()[i].getTable().setLayoutData(gd);

				getKidsViewers()[i].getTable().setHeaderVisible(true);
				getKidsViewers()[i].getTable().setLinesVisible(true);
				getKidsViewers()[i].getTable().addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent filter_ke) {
						// Enter or F9 pressed on the table calls the base class selectCell with
						// fixed arguments.
						if (filter_ke.keyCode == SWT.CR || filter_ke.keyCode == SWT.F9) {
							selectCell(0, 0, 0, 7, -1);
						}
					}
				});

				getKidsViewers()[i].setContentProvider(new IStructuredContentProvider() {
					public Object[] getElements(Object inputElement) {
						Object[] kids = null;
						// When no child data is loaded yet, an empty array is returned so the
						// table shows no rows instead of failing.
						if (getKidsDatas()[0] != null) {
							kids = getKidsDatas()[0];
						}
						return kids == null ? new Object[0] : kids;
					}

					public void dispose() {
					}

					public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
					}

				});

				getKidsViewers()[i].setLabelProvider(new ITableLabelProvider() {

					// Column 3 is the zero-width column, so the changed value is held in the table
					// but not seen; a null description prints as an empty string.
					public String getColumnText(Object o, int columnIndex) {
						Modif_oto_c m = (Modif_oto_c) o;
						switch (columnIndex) {

						case 0:
							return m.getCle();
						case 1:
							return m.getModdef();
						case 2:
							return (m.getDescr() == null ? "" : m.getDescr());
						case 3:
							return StringConverter.asString(m.getChanged());
						default:
							return "Unknown";
						}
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

					public Image getColumnImage(Object element, int columnIndex) {
						return null;
					}
				});
				getKidsViewers()[i].addFilter(new ViewerFilter() {
					public boolean select(Viewer viewer, Object parentElement, Object element) {
						// The limit is strict: a row with changed 99 is shown, one with 100 is
						// hidden.
						if (((Modif_oto_c) element).getChanged() < 100)
							return true;
						return false;
					}
				});
				getKidsViewers()[i].setSorter(new ViewerSorter() {
					public int compare(Viewer viewer, Object o1, Object o2) {
						Modif_oto_c m1 = (Modif_oto_c) o1;
						Modif_oto_c m2 = (Modif_oto_c) o2;
						// Keys compare as strings, so "10" sorts before "9".
						return m1.getCle().compareTo(m2.getCle());
					}

				});

				TableColumn tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(40);
				tc.setText(CLE);

				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(80);
				tc.setText(MOD);
				
				
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				tc.setWidth(300);
				tc.setText(DESCRIPTION);

				// Permettra de debrayer le premier TAB
				tc = new TableColumn(getKidsViewers()[i].getTable(), SWT.NONE);
				// A width of 0 together with a fixed size keeps the fourth column hidden from the
				// user.
				tc.setWidth(0);
				tc.setResizable(false);

				// A null input is enough because the content provider ignores its argument and
				// reads getKidsDatas directly.
				getKidsViewers()[i].setInput(null);
				getKidsViewers()[i].setColumnProperties(new String[] { CLE2, MOD2, MODIFIE, DESCR });
				TextCellEditor textCle = new TextCellEditor(getKidsViewers()[i].getTable());
				TextCellEditor textMod = new TextCellEditor(getKidsViewers()[i].getTable());
				TextCellEditor textDescr = new TextCellEditor(getKidsViewers()[i].getTable());
				// Each listener receives the tab index, its column index and this editor.
				textCle.getControl().addTraverseListener(new TableTraverseListener(i, 0,this));
				textMod.getControl().addTraverseListener(new TableTraverseListener(i, 1,this));
				textDescr.getControl().addTraverseListener(new TableTraverseListener(i, 2,this));
				getKidsViewers()[i].setCellEditors(new CellEditor[]{textCle,textMod,new TextCellEditor(getKidsViewers()[i].getTable())});
				

				ICellModifier cellModifier = new ICellModifier() {

					public boolean canModify(Object element, String property) {
						// Returning false for every property keeps the cell editors from opening,
						// so modify below is never reached through editing.
						return false;
					}

					public Object getValue(Object element, String property) {
						Modif_oto_c e = (Modif_oto_c) element;
						if (property.equals(CLE2)) {
							return e.getCle();
						}
						else if (property.equals(MOD2)) {
							return e.getModdef();
						}
						else if (property.equals(DESCR)) {
							return (e.getDescr() == null ? "" : e.getDescr());
						}
						else if (property.equals(MODIFIE)) {
							// The int changed value is boxed and converted to text for the editor.
							return StringConverter.asString(new Integer(e.getChanged()));
						}

						return null;

					}

					public void modify(Object element, String property, Object value) {
					}

				};
				// Sets a 15 to 85 split between the two panes of the right sash.
				rightSash.setWeights(new int[] { 15, 85 });

				getKidsViewers()[i].setCellModifier(cellModifier);
				
			}
		}
		// Selects the only tab so its table is visible when the editor opens.
		getTabFolder().setSelection(0);
		
	}

}
