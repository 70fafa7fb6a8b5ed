/*
 * Builds the kids area of a one-to-many editor for Cod_oto_c rows: one tab holding a read-only
 * table of keys and their codes. createKidsControl wires the table viewer to the inherited kids
 * data, label provider, filter, sorter and selection tracking. It also hands the viewer to the
 * editor input's doValid. Rows come from the first kids data array, are hidden when their changed
 * value is 100 or more, and are sorted by key. setFocusCodeValid starts an edit on a given column
 * of the selected row and guards against re-entry.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.dossier.hibernate.valid.Cod_oto_c;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.util.FmedxLayout;

import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

public class CodOtoOne2Many extends FmedxFLEditorOne2Many {
  private static final String LISTE_CLE = Messages.getString("CodOtoOne2Many.LISTE_CLE"); //$NON-NLS-1$
  private static final String CLE = Messages.getString("CodOtoOne2Many.CLE"); //$NON-NLS-1$
  private static final String DEFAUT = Messages.getString("CodOtoOne2Many.DEFAUT"); //$NON-NLS-1$
  private static final String CABINET = Messages.getString("CodOtoOne2Many.CABINET"); //$NON-NLS-1$
  private static final String CL_EXT = Messages.getString("CodOtoOne2Many.CL_EXT"); //$NON-NLS-1$
  private static final String HOSPIT = Messages.getString("CodOtoOne2Many.HOSPIT"); //$NON-NLS-1$
  private static final String URGENCE = Messages.getString("CodOtoOne2Many.URGENCE"); //$NON-NLS-1$
  private static final String DESCRIP = Messages.getString("CodOtoOne2Many.DESCRIP"); //$NON-NLS-1$

  private boolean focused = false;

  public CodOtoOne2Many() {
  }

  public void createKidsControl() {

    // The tab folder is created inside the inherited right sash, so that sash must already exist
    // when createKidsControl runs.
    setTabFolder(new CTabFolder(super.rightSash, SWT.BORDER));
    CTabItem item;
    Composite compForTabFolder;
    Composite compForTable;
    GridData gd;
    FormData fd;

    // The loop runs once with i equal to 0, so the viewer at index 0 is the only one built. That
    // is why later code can address it directly as index 0.
    for (int i = 0; i < 1; i++) {
      item = new CTabItem(this.getTabFolder(), SWT.NONE);

      if (i == 0) {
        item.setText(LISTE_CLE);
        compForTabFolder = new Composite(this.getTabFolder(), SWT.BORDER);
        compForTabFolder.setLayout(FmedxLayout.createFormLayout());
        item.setControl(compForTabFolder);

        compForTable = new Composite(compForTabFolder, SWT.NONE);
        fd = FmedxLayout.createFormData(new int[][] {{0, 0}, {100, 0}, {0, 0}, {100, 0}}, null);
        compForTable.setLayoutData(fd);
        compForTable.setLayout(FmedxLayout.gridLayoutAuto(4));

        super.getKidsViewers()[i] = new MyKidsTableViewer(compForTable, SWT.FULL_SELECTION | SWT.BORDER);
        ((EditorInput) this.getEditorInput()).doValid.setTableViewers(i, super.getKidsViewers()[i]);

        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 4;
        super.getKidsViewers()[i].getTable().setLayoutData(gd);
        super.getKidsViewers()[i].getTable().setHeaderVisible(true);
        super.getKidsViewers()[i].getTable().setLinesVisible(true);

        super.getKidsViewers()[i].getTable().addKeyListener(new KeyAdapter() {
          public void keyPressed(final KeyEvent keyEvent) {
            // Enter and F9 both hand off to the inherited selectCell with fixed arguments.
            if (keyEvent.keyCode == SWT.CR || keyEvent.keyCode == SWT.F9) {
              selectCell(0, 0, 0, 7, -1);
            }
          }
        });

        super.getKidsViewers()[i].setContentProvider(new IStructuredContentProvider() {
          public Object[] getElements(final Object inputElement) {
            Object[] kids = null;
            // Rows come from the first kids data array rather than the viewer input, which is set
            // to null below. An absent array yields an empty table instead of null.
            if (CodOtoOne2Many.super.getKidsDatas()[0] != null) {
              kids = CodOtoOne2Many.super.getKidsDatas()[0];
            }
            return (kids == null ? new Object[0] : kids);

          }

          public void dispose() {
          }

          public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
          }
        });

        super.getKidsViewers()[i].setLabelProvider(new ITableLabelProvider() {
          public Image getColumnImage(final Object element, final int columnIndex) {
            return null;
          }

          public String getColumnText(final Object o, final int columnIndex) {
            // Column indexes here must match the order of the TableColumns created below and of
            // the names in setColumnProperties. Index 7 is the changed value as text, for the
            // zero-width column.
            Cod_oto_c m = (Cod_oto_c) o;
            switch (columnIndex) {
              case 0:
                return m.getCle();
              case 1:
                return m.getCodedef();
              case 2:
                return m.getCodecab();
              case 3:
                return m.getCodeext();
              case 4:
                return m.getCodehos();
              case 5:
                return m.getCodeurg();
              case 6:
                // Only a null description is turned into empty text; the code getters are returned
                // as they are.
                return m.getDescr() == null ? "" : m.getDescr(); //$NON-NLS-1$
              case 7:
                return StringConverter.asString(m.getChanged());
              default:
                return "Unknown"; //$NON-NLS-1$
            }

          }

          public void addListener(final ILabelProviderListener listener) {
            //Ignore it
          }

          public void dispose() {
            //nothing
          }

          public boolean isLabelProperty(final Object element, final String property) {
            return false;
          }

          public void removeListener(final ILabelProviderListener listener) {
            //Ignore
          }
        });

        super.getKidsViewers()[i].addFilter(new ViewerFilter() {
          public boolean select(final Viewer viewer, final Object parentElement, final Object element) {
            // Rows whose changed value is 100 or more are hidden: values 0 and 99 show, 100 does
            // not.
            if (((Cod_oto_c) element).getChanged() < 100) {
              return true;
            }
            else {
              return false;
            }
          }
        });

        super.getKidsViewers()[i].setSorter(new ViewerSorter() {
          public int compare(final Viewer viewer, final Object o1, final Object o2) {
            Cod_oto_c m1 = (Cod_oto_c) o1;
            Cod_oto_c m2 = (Cod_oto_c) o2;
            // Keys are compared as text in natural String order, so "10" sorts before "9".
            return m1.getCle().compareTo(m2.getCle());
          }
        });

        // Widths are 40 for the key, 80 for each of the five code columns and 300 for the
        // description.
        TableColumn tc = new TableColumn(super.getKidsViewers()[0].getTable(), SWT.NONE);
        tc.setWidth(40);
        tc.setText(CLE);

        tc = new TableColumn(super.getKidsViewers()[0].getTable(), SWT.NONE);
        tc.setWidth(80);
        tc.setText(DEFAUT);

        tc = new TableColumn(super.getKidsViewers()[0].getTable(), SWT.NONE);
        tc.setWidth(80);
        tc.setText(CABINET);

        tc = new TableColumn(super.getKidsViewers()[0].getTable(), SWT.NONE);
        tc.setWidth(80);
        tc.setText(CL_EXT);

        tc = new TableColumn(super.getKidsViewers()[0].getTable(), SWT.NONE);
        tc.setWidth(80);
        tc.setText(HOSPIT);

        tc = new TableColumn(super.getKidsViewers()[0].getTable(), SWT.NONE);
        tc.setWidth(80);
        tc.setText(URGENCE);

        tc = new TableColumn(super.getKidsViewers()[0].getTable(), SWT.NONE);
        tc.setWidth(300);
        tc.setText(DESCRIP);

        // The eighth column has width 0 and cannot be resized, so the changed value sits in the
        // table without being visible.
        tc = new TableColumn(super.getKidsViewers()[0].getTable(), SWT.NONE);
        tc.setWidth(0);
        tc.setResizable(false);

        // A null input is enough because getElements ignores it and reads the kids data directly.
        super.getKidsViewers()[i].setInput(null);
        // These eight names, in column order, are the property keys getValue receives.
        super.getKidsViewers()[i].setColumnProperties(new String[] {"cle", "def", "cab", "ext", "hos", "urg", "descr", "modifie"}); //$NON-NLS-1$//$NON-NLS-2$
        super.getKidsViewers()[i].getTable().addSelectionListener(new SelectionAdapter() {
          public void widgetSelected(final SelectionEvent selectionEvent) {
            // Each selection change passes the selected row index to setActiveItem; SWT gives -1
            // when nothing is selected.
            CodOtoOne2Many.super.setActiveItem(CodOtoOne2Many.super.getKidsViewers()[0].getTable().getSelectionIndex());
          }
        });

        ICellModifier cellModifier = new ICellModifier() {
          // This modifier reports no property as editable. getValue still maps each property name
          // to its field, returns the changed value as text for "modifie", and returns null for
          // any unknown name.
          public boolean canModify(final Object element, final String property) {
            return false;
          }

          public Object getValue(final Object element, final String property) {
            Cod_oto_c e = (Cod_oto_c) element;
            if (property.equals("cle")) { //$NON-NLS-1$
              return e.getCle();
            }
            else if (property.equals("def")) { //$NON-NLS-1$
              return e.getCodedef();
            }
            else if (property.equals("cab")) { //$NON-NLS-1$
              return e.getCodecab();
            }
            else if (property.equals("ext")) { //$NON-NLS-1$
              return e.getCodeext();
            }
            else if (property.equals("hos")) { //$NON-NLS-1$
              return e.getCodehos();
            }
            else if (property.equals("urg")) { //$NON-NLS-1$
              return e.getCodeurg();
            }
            else if (property.equals("descr")) { //$NON-NLS-1$
              return e.getDescr() == null ? "" : e.getDescr(); //$NON-NLS-1$
            }
            else if (property.equals("modifie")) { //$NON-NLS-1$
              return StringConverter.asString(new Integer(e.getChanged()));
            }

            return null;
          }

          public void modify(final Object element, final String property, final Object value) {
          }
        };
        // The right sash is split 15 to 85 between its children.
        super.rightSash.setWeights(new int[] {15, 85});

        super.getKidsViewers()[i].setCellModifier(cellModifier);
      }

    }
    this.getTabFolder().setSelection(0);
  }

  protected void setFocusCodeValid(final int columnToEdit) {
    // The focused flag stops a nested call from starting a second edit while one is in progress.
    // It is cleared once editElement returns.
    if (!this.focused) {
      this.focused = true;
      // The current selection is selected again, and its element is passed to editElement with the
      // requested column. With no selection the index is -1.
      int selection = super.getKidsViewers()[0].getTable().getSelectionIndex();
      super.getKidsViewers()[0].getTable().select(selection);
      super.getKidsViewers()[0].editElement(super.getKidsViewers()[0].getElementAt(selection), columnToEdit);
      this.focused = false;
    }
  }

}
