/*
 * Hosts the act editor as a tab folder with three pages: data entry, a record list and the
 * patient's history. The editor's record lifecycle calls (change, save, update, cancel, delete,
 * new) are forwarded to the data page alone, and only that page's controls make up controlsArray.
 * Selecting the history tab feeds it the patient's NAM and the professional from the data page.
 * Pressing Enter or double-clicking a row on the list page loads that row's key into the editor
 * and jumps back to the data page.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseCompositeControl;
import ca.ralvivio.fmedx.editor.DataFormEditor;
import ca.ralvivio.fmedx.editor.FmedxDpEditor;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

public class MainDpActeControl extends BaseCompositeControl {


	public DpActePage1Control dpActePage1;
	public DpActePage2Control dpActePage2;
	public DpActePage3Control dpActePage3;

	final static String DPACTE_P1= Messages.getString("MainDpActeControl.DONNEES"); //$NON-NLS-1$
	final static String DPACTE_P2= Messages.getString("MainDpActeControl.LISTE"); //$NON-NLS-1$
	final static String DPACTE_P3= Messages.getString("MainDpActeControl.HISTORIQUE_PATIENT"); //$NON-NLS-1$
	public CTabFolder folder;

	/**
	 * @wbp.parser.constructor
	 */
	public MainDpActeControl(final Composite parent, final int style) {
		super(parent, style);
		setLayout(new GridLayout());
		folder= new CTabFolder(this, SWT.NONE);
		folder.setBackground(LibPlugin.white);
		// The folder fills both directions but grabs only extra horizontal space.
		folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		final CTabItem page1= new CTabItem(folder, 0);
		page1.setText(DPACTE_P1);
		dpActePage1= new DpActePage1Control(folder, 0);
		dpActePage1.setBackground(LibPlugin.white);
		page1.setControl(dpActePage1);

		//--------------------------------------
		final CTabItem page2= new CTabItem(folder, 0);
		page2.setText(DPACTE_P2);
		dpActePage2= new DpActePage2Control(folder, 0);
		dpActePage2.setBackground(LibPlugin.white);
		page2.setControl(dpActePage2);

		//--------------------------------------
		final CTabItem page3= new CTabItem(folder, 0);
		page3.setText(DPACTE_P3);
		dpActePage3= new DpActePage3Control(folder, 0);
		dpActePage3.setBackground(LibPlugin.white);
		page3.setControl(dpActePage3);
		folder.setSelection(0);

		folder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only the history page triggers work. It reads the value stored under the data
				// key NAM on the patient field, not its visible text, together with the
				// professional field's text. It then refreshes the history selection each time
				// that tab is chosen.
				if (((CTabFolder)e.getSource()).getSelection() == page3) {
					String str= (String) dpActePage1.patientActe.txtNam.getData("NAM"); //$NON-NLS-1$
					dpActePage3.setNamMd(str, dpActePage1.infoGeneral.txtProf.getText());
					dpActePage3.selectForger.refreshSelection();
				}
			}
		});

		// One listener instance handles the list table's selection, mouse and key events, so the
		// row remembered on selection is the one that Enter and double-click act on.
		MyTableItemListener list= new MyTableItemListener();
		dpActePage2.viewer.getTable().addSelectionListener(list);
		dpActePage2.viewer.getTable().addMouseListener(list);
		dpActePage2.viewer.getTable().addKeyListener(list);
		// Registers the list page as this control's viewer.
		myViewer= dpActePage2;
		// Must follow the creation of dpActePage1, since it copies that page's controls.
		setControlsArray();
	}

	public static MainDpActeControl getInstance(final Composite parent, final Integer style) {

		return new MainDpActeControl(parent, style);
	}

	@Override
	public void setFirstFocus() {
		dpActePage1.patientActe.txtNam.setFocus();
	}

	public void setControlsArray() {
		// Copies page 1's controls in order; pages 2 and 3 contribute nothing, so the result has
		// the same length and order as dpActePage1.getControlsArray().
		ArrayList tempList= new ArrayList();
		Control[] temparray= dpActePage1.getControlsArray();
		for (Control element : temparray) {
			tempList.add(element);
		}
		controlsArray= new Control[tempList.size()];
		int i= 0;
		for (Iterator iter= tempList.iterator(); iter.hasNext();) {
			controlsArray[i]= (Control) iter.next();
			i++;
		}
	}


	@Override
	public void onRecordChange(Object record) {
		// The refresh flag is raised only while page 1 applies the new record and is then lowered.
		// If page 1 throws, the flag stays raised until something such as onPostRecordChange
		// lowers it.
		getDataEditor().getGetSet().setRecordRefresh(true);

		dpActePage1.onRecordChange(record);

		getDataEditor().getGetSet().setRecordRefresh(false);
	}

	@Override
	public void onSave(Object record) {
		dpActePage1.onSave(record);
	}

	@Override
	public void onUpdate(Object record) {
		dpActePage1.onUpdate(record);
	}

	@Override
	public void onCancel(Object record) {
		dpActePage1.onCancel(record);
	}

	@Override
	public void onDelete(Object record) {
		dpActePage1.onDelete(record);
	}

	@Override
	public void onNouveau(Object record) {
		dpActePage1.onNouveau(record);
	}

	/**
	 * Remembers the last selected table row and opens it on Enter or double-click, using the row's
	 * first-column text from item.getText() as the record key.
	 */
	protected class MyTableItemListener extends MouseAdapter
		implements SelectionListener, KeyListener
	{
		/**
		 * Null until the first selection event that carries an item; later events without an item
		 * keep the previous row.
		 */
		private TableItem item;

		@Override
		public void widgetSelected(SelectionEvent e) {
			if (e.item != null) {
				item= (TableItem) e.item;
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

	@Override
	public void keyPressed(KeyEvent e) {
		// Acts only on Enter with a remembered row whose text is non-empty. The key is pushed to
		// the editor, then the folder switches to page 1 and the editor is asked to show that
		// record.
		if (e.keyCode == SWT.CR && item != null && item.getText().compareTo("") != 0) { //$NON-NLS-1$
			editor.getGetSet().setKey(item.getText());
			folder.setSelection(0);
			FmedxDpEditor fe=(FmedxDpEditor) editor.getFmedxEditor();
			fe.showRecordInTable(item.getText());
			boolean found = fe.showRecordInTable(item.getText());

			// record not shown in the list: refresh the list and retry
			if (!found) {
				// Page 2's filtered data is rebuilt before a single retry; a second miss is left
				// as is.
				dpActePage2.setDataFilteredArray();
				fe.showRecordInTable(item.getText());
			}

		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// Same path as Enter, applied to the last remembered row with non-empty text.
		if (item != null && item.getText().compareTo("") != 0) { //$NON-NLS-1$
			editor.getGetSet().setKey(item.getText());
			folder.setSelection(0);
			FmedxDpEditor fe=(FmedxDpEditor) editor.getFmedxEditor();
			boolean found = fe.showRecordInTable(item.getText());

			// record not shown in the list: refresh the list and retry
			if (!found) {
				dpActePage2.setDataFilteredArray();
				fe.showRecordInTable(item.getText());
			}
		}
	}
	}

	@Override
	public void setDataEditor(DataFormEditor value) {
		// Pages 1 and 2 receive the editor; page 3 does not. The table listener reads the
		// inherited editor field, so this must be called before a row is opened.
		super.setDataEditor(value);
		dpActePage1.setDataEditor(value);
		dpActePage2.setDataEditor(value);
	}

	@Override
	public DataFormEditor getDataEditor() {
		return editor;
	}

	@Override
	public void onPostRecordChange() {
		// Lowers the refresh flag again after page 1's post-change work, pairing with the raise in
		// onRecordChange.
		dpActePage1.onPostRecordChange();
		getDataEditor().getGetSet().setRecordRefresh(false);
	}
}
