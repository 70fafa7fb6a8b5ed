/*
 * Shows a read-only, per-year list of error records (Fich_err_ent) and renders the selected one as
 * HTML in a browser. Changing the year spinner calls fillRepportList, which loads rows from
 * BaseFich_err_entDAO into listRepport, the model behind lstRepport. Selecting a row fetches the
 * record by its key column and passes it to FichierErreurHtmlGenerator. delete and print act on
 * rows whose checkbox column holds "true"; print falls back to the highlighted row when none are
 * checked. activeYear is shared state that stops needless reloads, and delete resets it to force a
 * reload.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.control.tableviewer.SimpleTableViewer;
import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_ent;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseFich_err_entDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.listeners.ShowSelectedColor;
import ca.ralvivio.fmedx.printing.PrintDialog;
import ca.ralvivio.fmedx.printing.PrintDialogTools;
import ca.ralvivio.intro.MyClassJob;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Editeur des erreurs de la regie
 */
public class RegieErreurEditor extends EditorPart implements IFmedxActions {
	
	/**
	 * Labels and dialog texts are read from Messages once, when the class loads, and reused by the
	 * delete and print message boxes.
	 */
	private static final String FICHIER_DES_ERREURS = Messages.getString("RegieErreurEditor.FICHIER_DES_ERREURS"); //$NON-NLS-1$

	private static final String ERREURS_RECU_DE_LA_RAMQ = Messages.getString("RegieErreurEditor.ERREURS_RECU_DE_LA_RAMQ"); //$NON-NLS-1$

	private static final String OK = Messages.getString("RegieErreurEditor.OK"); //$NON-NLS-1$

	private static final String DATE = Messages.getString("RegieErreurEditor.DATE"); //$NON-NLS-1$

	private static final String DELETE_TITRE = Messages.getString("RegieErreurEditor.DELETE_TITRE"); //$NON-NLS-1$

	private static final String DELETE_TEXT = Messages.getString("RegieErreurEditor.DELETE_TEXT"); //$NON-NLS-1$

	private static final String DELETE_DETAILS = Messages.getString("RegieErreurEditor.DELETE_DETAILS"); //$NON-NLS-1$

	private static final String IMPRIME_TITRE = Messages.getString("RegieErreurEditor.IMPRIME_TITRE"); //$NON-NLS-1$

	private static final String IMPRIME_TEXT = Messages.getString("RegieErreurEditor.IMPRIME_TEXT"); //$NON-NLS-1$

	private static final String IMPRIME_DETAILS = Messages.getString("RegieErreurEditor.IMPRIME_DETAILS"); //$NON-NLS-1$
	/**
	 * the rapport selection list
	 */
	private SimpleTableViewer lstRepport;
	/**
	 * Model behind lstRepport: each line holds seven strings, with the checkbox state at index 0
	 * and the record key at index 6, the last column, which delete, print and getItemsToPrint read
	 * back.
	 */
	private TableContentList listRepport;
	/**
	 * The browser to view html literal
	 */
	private Browser txtRapportSommaire;
	/**
	 * The selector for the list
	 */
	Spinner spiDate;
	/**
	 * The main window shell
	 */
	private Shell shell;
	/**
	 * The browser job to hide progress dialog
	 */
	protected MyClassJob myBrowserJob;
	/**
	 * The creation job to hide the progress dialog
	 */
	private MyClassJob myCreationJob;
	/**
	 * the reception job to hide the progress dialog
	 */
	private MyClassJob myReceptionJob;
	/**
	 * Used for know if dialogs was OK or not
	 */
	protected int intResultat = 0;

	/**
	 * Used to know if we need to refresh the list or not.
	 */
	private int activeYear = 0;

	/**
	 * Output folder for generated PDFs; getItemsToPrint names each file here as "ERR" + key +
	 * ".pdf".
	 */
	protected String user_report = LibPlugin.getFMEDX_HOME()+"report/"; //$NON-NLS-1$

	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
		//Cannot save
	}

	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#doSaveAs()
	 */
	public void doSaveAs() {
		//Cannot save
	}

	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#isDirty()
	 */
	public boolean isDirty() {
		// We cannot make any changes
		return false;
	}

	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		//It's not allowed to save it
		return false;
	}

	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput input)
	throws PartInitException {
		// Both must be set here, because createPartControl reads getEditorInput() and casts it to
		// EditorInput.
		setSite(site);
		setInput(input);
	}

	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#setFocus()
	 */
	public void setFocus() {
		//It's not necessary
	}

	/**
	 * Disposes the editor and ends any job still running.
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() {
		// Each job that still exists is ended with OK status, so no progress dialog stays open
		// after the editor closes.
		super.dispose();
		//If they are not actualy finish(Status.OK_STATUS), he will be when we dispose
		if (myBrowserJob != null)
			myBrowserJob.done(Status.OK_STATUS);
		if (myCreationJob != null)
			myCreationJob.done(Status.OK_STATUS);
		if (myReceptionJob != null)
			myReceptionJob.done(Status.OK_STATUS);
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	@SuppressWarnings("boxing")
	public void createPartControl(Composite parent) {
		// On Mac some column widths are scaled: P becomes 20*1.3=26, S 40*1.2=48, E 30*1.2=36; the
		// other columns keep fixed widths.
		double iRatioP = (FmedxPlugin.onMac ? 1.3 : 1) ;
		double iRatio = (FmedxPlugin.onMac ? 1.2 : 1) ;
		// Any input that is not an EditorInput makes this cast throw ClassCastException.
		setPartName(((EditorInput) getEditorInput()).getName());
		setContentDescription(((EditorInput) getEditorInput()).getToolTipText());
		//Set the overall layout of the page
		FormLayout parentLayout = new FormLayout();
		parentLayout.marginHeight = 5;
		parentLayout.marginWidth = 5;
		parent.setLayout(parentLayout);
		FocusListener showSelectedColor = new ShowSelectedColor();

		//Creating the label
		Label lblDate = new Label(parent, SWT.NONE);
		lblDate.setText(DATE);
		FormData data = FmedxLayout.createFormData(new FormAttachment(0, 0),
				null,
				new FormAttachment(0, 0),
				null, -1);
		lblDate.setLayoutData(data);

		//Creating the selection input
		spiDate = new Spinner(parent, SWT.BORDER);
		// Allowed years run from 2004 to the current year, and the spinner starts on the current
		// year, so a future year can't be chosen.
		spiDate.setMaximum(Calendar.getInstance().get(Calendar.YEAR));
		spiDate.setMinimum(2004);
		spiDate.setSelection(Calendar.getInstance().get(Calendar.YEAR));
		data = FmedxLayout.createFormData(new FormAttachment(0, 0),
				null,
				new FormAttachment(lblDate, 5),
				null, -1);
		spiDate.setLayoutData(data);
		spiDate.addFocusListener(showSelectedColor);

		// Every modification goes through fillRepportList, which reloads only when the year
		// differs from activeYear.
		spiDate.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				fillRepportList();
			}
		});

		//Creating the left side, list
		Composite compRepport = new Composite(parent, SWT.NONE);
		// The list sits under the spinner, stretches to the bottom and is 350 pixels wide on Mac,
		// 275 elsewhere.
		data = FmedxLayout.createFormData(new FormAttachment(spiDate, 5),
				new FormAttachment(100, 0),
				new FormAttachment(0, 0),
				null, (FmedxPlugin.onMac ? 350 : 275));
		compRepport.setLayoutData(data);
		compRepport.setLayout(new FillLayout());
		// The PK column has width 0, so the key stays in every row while staying hidden on screen.
		// Only the first column spec carries true as its third value.
		this.listRepport =  new TableContentList(new Object[][] {
				{"P", new Integer((int) (20 * iRatioP)), new Boolean(true)}, //$NON-NLS-1$
				{"No Attest.", new Integer(80), new Boolean(false)}, //$NON-NLS-1$
				{"Date", new Integer(94), new Boolean(false)}, //$NON-NLS-1$
				{"S", new Integer((int) (40 * iRatio)), new Boolean(false)}, //$NON-NLS-1$
				{"E", new Integer((int) (30 * iRatio)), new Boolean(false)}, //$NON-NLS-1$
				{"Type", new Integer((int) (40 * iRatio)), new Boolean(false)}, //$NON-NLS-1$
				{"PK", new Integer(0), new Boolean(false)} //$NON-NLS-1$
		},false);
		// Column 0 gets a checkbox editor and every other column a text editor; the checkbox
		// column is the one delete and print test for "true".
		lstRepport = new SimpleTableViewer(compRepport, SWT.FULL_SELECTION | SWT.BORDER, this.listRepport) {
			/*
			 * @see ca.ralvivio.control.tableviewer.SimpleTableViewer#setCellEditor(org.eclipse.jface.viewers.CellEditor[], int)
			 */
			protected void setCellEditor(CellEditor[] editors, int i) {
				if (i != 0) {
					editors[i] = new TextCellEditor(this.getTable());
				} else {
					editors[i] = new CheckboxCellEditor(this.getTable());
				}
			}
		};
		// Rows are sorted on column 1, the attestation number.
		lstRepport.setColumnToSort(1, true);
		lstRepport.setAllColumnResizable(true);
		lstRepport.getTable().setLinesVisible(false);
		// A click on a row shows its HTML and updates the navigation buttons.
		lstRepport.getTable().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				repportSelectionChanged();
			}
		});
		//Creating the preview of the artefact
		Composite compSommaire = new Composite(parent, SWT.NONE);
		FormLayout sommaireLayout = new FormLayout();
		// The preview area fills the space right of the list, with a 5-pixel gap on the left and a
		// 5-pixel inset at the bottom.
		data = FmedxLayout.createFormData(new FormAttachment(0, 0),
				new FormAttachment(100, -5),
				new FormAttachment(compRepport, 5),
				new FormAttachment(100, 0), -1);
		sommaireLayout.marginHeight = 10;
		sommaireLayout.marginWidth = 10;
		compSommaire.setLayout(sommaireLayout);
		compSommaire.setLayoutData(data);
		txtRapportSommaire = new Browser(compSommaire, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(0, 0),
				new FormAttachment(100, 0),
				new FormAttachment(0, 0),
				new FormAttachment(100, 0), -1);
		txtRapportSommaire.setLayoutData(data);
		// Only completion matters: it ends myBrowserJob so its progress dialog closes once the
		// HTML has loaded.
		txtRapportSommaire.addProgressListener(new ProgressListener() {
			public void changed(ProgressEvent event) {}
			public void completed(ProgressEvent event) {
				//Completed means we can get out of the job
				if (myBrowserJob != null)
					myBrowserJob.done(Status.OK_STATUS);
			}
		});
		// Kept as the parent for the message boxes shown by delete and print.
		shell = this.txtRapportSommaire.getShell();

		// Worker thread posts at most four UI tasks, 500 ms apart (about two seconds in all), each
		// of which re-applies the spinner's current value. It stops early once the spinner is
		// disposed.
		new Thread() {
			private boolean stop = false;
			public void run() {
				try {
					int i = 0;
					while (i < 4 && !isStop()) {
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								// Touching a disposed spinner throws an SWT exception, so the flag
								// ends the loop when the editor closes during those two seconds.
								if (spiDate.isDisposed()) //We have to test before or we had an exception
									setStop(true);
								else 
									spiDate.setSelection(spiDate.getSelection());
							}
						});
						i += 1;
						sleep(500);
					}
				} catch (InterruptedException e) {
					// An interruption is logged and ends the loop.
					LibPlugin.log("erreur", e ); //$NON-NLS-1$
				}
			}
			public void setStop(boolean stop) {
				this.stop = stop;
			}
			public boolean isStop() {
				return this.stop;
			}
		}.start();

		// Runs after all widgets exist, so every child gets the white background.
		FmedxPlugin.setRecursivelyBackgroundWhite(parent);
		// activeYear starts at 0, so this first call always differs from the spinner year and
		// loads the list.
		fillRepportList();
	}

	/**
	 * Fill the tables with informations out of databases with the date prefix
	 * put on the spinner.
	 */
	protected void fillRepportList() {
		// Example: spinner on 2010 with activeYear 2010 does nothing; moving to 2011 clears the
		// model and queries again.
		if (this.activeYear != this.spiDate.getSelection()) {
			this.activeYear = this.spiDate.getSelection();
			listRepport.clearList();
			// The DAO is queried with the year as a string and returns Object[] rows: [0]
			// attestation string, [1] Calendar formatted by Vfp.dtoc, [2] to [5] turned to strings
			// with valueOf, with [5] landing in the hidden key column.
			Iterator list = BaseFich_err_entDAO.getInstance().getListFromDate(String.valueOf(this.spiDate.getSelection())).iterator();
			while (list.hasNext()) {
				Object[] items = (Object[]) list.next();
				// Each new line starts unchecked with "false" in column 0.
				listRepport.addLine(new String[] {"false", (String) items[0], Vfp.dtoc((Calendar) items[1]),  //$NON-NLS-1$ 
						String.valueOf(items[2]), String.valueOf(items[3]),
						String.valueOf(items[4]), String.valueOf(items[5])});
			}
		}
	}
	/**
	 * Call when the selection change for the List of artifact.
	 * It gets all the data for the artifact and gives it to the
	 * HTML generator.
	 */
	protected void repportSelectionChanged() {
		// With no selection the browser keeps its old page, but navigation is still refreshed.
		if (lstRepport.getTable().getSelectionCount() > 0) {
			// The hidden key (column 6) of the first selected item selects the record; only the
			// first match is rendered.
			Iterator i = BaseFich_err_entDAO.getInstance().getListFromPk(lstRepport.getTable().getSelection()[0].getText(6)).iterator();
			if (i.hasNext()) {
				this.txtRapportSommaire.setText(FichierErreurHtmlGenerator.getHtml((Fich_err_ent) i.next()));
			}
		}
		refreshNav();
	}
	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#delete()
	 */
	public void delete() {
		// j counts deleted rows, so the warning below appears only when no row was checked.
		int j = 0;
		for (int i = 0; i < listRepport.getLineCount(); i++) {
			// Each checked row is deleted by the key in its last column.
			if (listRepport.getLine(i)[0].startsWith("true")) {  //$NON-NLS-1$
				BaseFich_err_entDAO.getInstance().deleteFromPk(listRepport.getLine(i)[listRepport.getColumns().length - 1]);
				j += 1;
			}
		}
		if (j==0) {
			// One-button box telling the user nothing was checked.
			MsgBox msg = new MsgBox(shell, DELETE_TITRE, null, DELETE_TEXT, 4, new String [] {OK}, 0, DELETE_DETAILS);
			msg.open();
		}
		//Force the list to reload for the same year
		this.activeYear = 0;
		fillRepportList();
	}
	/**
	 * These helpers fill the three keys, "unique_name", "html" and "report_name", that each print
	 * entry carries to PrintDialog.
	 */
	private void setReportUniqueName(Map<String, String> itemsSelected, String s) {
		itemsSelected.put("unique_name", s); //$NON-NLS-1$
	}
	private void setReportHtml(Map<String, String> itemsSelected, String s) {
		itemsSelected.put("html",s);		 //$NON-NLS-1$
	}	
	private void setReportName(Map<String, String> itemsSelected, String s) {
		itemsSelected.put("report_name", s); //$NON-NLS-1$
	}	
	/**
	 * Looks up row i by its key; if the DAO finds nothing, no entry is added. Example: key 123
	 * produces the HTML of that record and the file user_report + "ERR123.pdf".
	 */
	private void getItemsToPrint(List<Map<String,String>> itemsToPrint,int i) {				 
		Iterator<Fich_err_ent> iter = BaseFich_err_entDAO.getInstance().getListFromPk(
				listRepport.getLine(i)[listRepport.getColumns().length - 1]).iterator();
		if (iter.hasNext()) {
			String id = listRepport.getLine(i)[listRepport.getColumns().length - 1];
			String htmlString = FichierErreurHtmlGenerator.getHtml(iter.next()); 			
			String pdfFileName = user_report + "ERR" + id + ".pdf"; //$NON-NLS-1$ //$NON-NLS-2$
			Map<String,String> itemsSelected = new HashMap<String,String>();
			setReportName(itemsSelected, "ErreurRamq"); //$NON-NLS-1$
			setReportHtml(itemsSelected, htmlString);
			setReportUniqueName(itemsSelected, pdfFileName);
			itemsToPrint.add(itemsSelected);
		}	
	}
	/**
	 * Gathers one map per checked row. If none are checked, it uses the highlighted table row,
	 * matched to the model by key rather than by index.
	 */
	private void print() {
		List<Map<String,String>> itemsToPrint = new ArrayList<Map<String,String>>();
		for (int i = 0; i < listRepport.getLineCount(); i++) {
			if (listRepport.getLine(i)[0].startsWith("true")) {  //$NON-NLS-1$
				// Console trace of the table's selection index.
				System.out.println("this.listRepport.getLine(i)[0].startsWith(true)="+lstRepport.getTable().getSelectionIndex()); //$NON-NLS-1$
				getItemsToPrint(itemsToPrint,i);
			}
		}
		if (itemsToPrint.size() == 0)
		{
			//--Get current selection
			int selectedItem = lstRepport.getTable().getSelectionIndex();
			if (selectedItem != -1) {
				TableItem item = lstRepport.getTable().getItem(selectedItem);
				String pk = item.getText(6);
				for(int i=0; i<listRepport.getLineCount(); i++) {
					// Every model line carrying the selected key is added, so duplicate keys give
					// duplicate print entries.
					if (listRepport.getLine(i)[6].equals(pk)) {
						getItemsToPrint(itemsToPrint,i);
					}
				}
			}
		}
		// A single report group is configured, with its item forced to be checked in the dialog.
		List<PrintDialogTools> printDialogToolsLst = new ArrayList<PrintDialogTools>();
		PrintDialogTools printDialogTools = new PrintDialogTools();
		
		printDialogTools.setReportFile(FICHIER_DES_ERREURS);  
		printDialogTools.setReportNameLabel(ERREURS_RECU_DE_LA_RAMQ);
		printDialogTools.setForceCheckedItem(true);
		printDialogToolsLst.add(printDialogTools);
		
		// With nothing gathered the user gets a message instead of the print dialog.
		if (itemsToPrint.size() == 0) {
			MsgBox msg = new MsgBox(shell, IMPRIME_TITRE, null, IMPRIME_TEXT, 4, new String [] {OK}, 0, IMPRIME_DETAILS);
			msg.open();
		} else {
			new PrintDialog(LibPlugin.getDefault().getShell(), ".printErrRamqEditor.xml", printDialogToolsLst, 4, itemsToPrint); //$NON-NLS-1$
		}
	}

	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#refreshEdit()
	 */
	public void refreshEdit() {
		// Printing is always offered while this editor is active.
		if (FmedxPlugin.actionPrint != null) {
			FmedxPlugin.actionPrint.setEnabled(true);
		}	
	}
	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#onPrint()
	 */
	public boolean onPrint() {
		print();
		return true;
	}
	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#refreshNav()
	 */
	public void refreshNav() {
		// Delete is always enabled. The four navigation actions are set only when actionFirst
		// exists.
		if (FmedxPlugin.actionDelLog != null) {
			FmedxPlugin.actionDelLog.setEnabled(true);
		}	
		if (FmedxPlugin.actionFirst != null) {
			// Example with 3 rows: index 0 disables first/previous and enables next/last; index 2
			// does the opposite; with no selection the index is -1 and the != -1 test disables all
			// four.
			FmedxPlugin.actionFirst.setEnabled((this.lstRepport.getTable().getSelectionIndex() > 0 && this.lstRepport.getTable().getSelectionIndex() != -1));
			FmedxPlugin.actionPrevious.setEnabled((this.lstRepport.getTable().getSelectionIndex() > 0 && this.lstRepport.getTable().getSelectionIndex() != -1));
			FmedxPlugin.actionNext.setEnabled((this.lstRepport.getTable().getSelectionIndex() < this.lstRepport.getTable().getItemCount() - 1 && this.lstRepport.getTable().getSelectionIndex() != -1));
			FmedxPlugin.actionLast.setEnabled((this.lstRepport.getTable().getSelectionIndex() < this.lstRepport.getTable().getItemCount() - 1  && this.lstRepport.getTable().getSelectionIndex() != -1));
		}
		
	}
	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#selectNextRecord()
	 */
	public void selectNextRecord() {
		// Calling setSelection does not send a Selection event in SWT, so the event is fired by
		// hand to run repportSelectionChanged.
		this.lstRepport.getTable().setSelection(this.lstRepport.getTable().getSelectionIndex() + 1);
		this.lstRepport.getTable().notifyListeners(SWT.Selection, new Event());
	}
	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#selectPrevRecord()
	 */
	public void selectPrevRecord() {
		// Same pattern one row up; the action is disabled at index 0 by refreshNav.
		this.lstRepport.getTable().setSelection(this.lstRepport.getTable().getSelectionIndex() - 1);
		this.lstRepport.getTable().notifyListeners(SWT.Selection, new Event());
	}
	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#selectLastRecord()
	 */
	public void selectLastRecord() {
		// Jumps to the last row and fires the selection listener.
		this.lstRepport.getTable().setSelection(this.lstRepport.getTable().getItemCount() - 1);
		this.lstRepport.getTable().notifyListeners(SWT.Selection, new Event());
	}
	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#selectFirstRecord()
	 */
	public void selectFirstRecord() {
		// Jumps to row 0 and fires the selection listener.
		this.lstRepport.getTable().setSelection(0);
		this.lstRepport.getTable().notifyListeners(SWT.Selection, new Event());
	}
	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#openStatActe(java.lang.String[][])
	 */
	public void openStatActe(String[][] param) {
		//It's not necessary
	}
	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#refreshActions()
	 */
	public void refreshActions() {
		// Navigation and edit actions are refreshed together, in that order.
		refreshNav();
		refreshEdit();
	}
	/* (non-Javadoc)
	 * @see ca.ralvivio.fmedx.editor.IFmedxActions#sendMail(java.lang.String)
	 */
	public boolean sendMail(String message) {
		// Mail is not supported here, so false is always returned.
		return false;
	}
}
