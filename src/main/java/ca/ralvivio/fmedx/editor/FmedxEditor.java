package ca.ralvivio.fmedx.editor;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.actions.CancelAction;
import ca.ralvivio.dossier.actions.CloseEditor;
import ca.ralvivio.dossier.actions.SaveAction;
import ca.ralvivio.dossier.actions.SaveActionAndClose;
import ca.ralvivio.dossier.hibernate.dao.AppointmentLists;
import ca.ralvivio.dossier.hibernate.valid.Cod_activite;
import ca.ralvivio.dossier.hibernate.valid.Secteur;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_activiteDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseSecteurDAO;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.IFmedxAction;
import ca.ralvivio.dossier.lib.IRefreshFont;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxApp;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.GetHibernate;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.actions.OpenEditorDoIt;
import ca.ralvivio.fmedx.control.IBaseControl;
import ca.ralvivio.fmedx.control.MyKidsTableViewer;
import ca.ralvivio.fmedx.control.dpacte.DpActePage1Control;
import ca.ralvivio.fmedx.control.dpacte.MainDpActeControl;
import ca.ralvivio.fmedx.control.dpautre.celleditor.DateTextCellEditor;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.editor.editorInput.StatistiqueEi;
import ca.ralvivio.fmedx.impression.PrintWindow;
import ca.ralvivio.fmedx.listeners.LabelListener;
import ca.ralvivio.fmedx.listeners.TableListener;
import ca.ralvivio.fmedx.listeners.UcaseVerifyListener;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.FormObjectPosition;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.EditorPart;

/**
 * Base editor with a filter bar and record table on the left and the data area on the right. The
 * form status on the EditorInput drives everything: 0 is browse, 1 is updating an existing record,
 * 2 is a new record. Column 1 of every record table holds the record key. Every method casts
 * getEditorInput() to EditorInput.
 */
public class FmedxEditor extends EditorPart implements IFmedxEditor, IFmedxActions, IFmedxAction, IRefreshFont {

	private final static String BD                  = Messages.getString("FmedxEditor.BD"),                     //$NON-NLS-1$
                                IMPRESSION          = Messages.getString("FmedxEditor.IMPRESSION"),             //$NON-NLS-1$
        						IMPRESSION_MSG      = Messages.getString("FmedxEditor.IMPRESSION_MSG"),     //$NON-NLS-1$
        						SAVE                = Messages.getString("FmedxEditor.SAVE"),                   //$NON-NLS-1$
        						CANCEL              = Messages.getString("FmedxEditor.CANCEL"),                 //$NON-NLS-1$
        						BD_DELETE           = Messages.getString("FmedxEditor.BD_DELETE"),           //$NON-NLS-1$
        						BD_SAVE             = Messages.getString("FmedxEditor.BD_SAVE"),               //$NON-NLS-1$
        						FILTRE              = Messages.getString("FmedxEditor.FILTRE"),                 //$NON-NLS-1$
                                FILTRE_TOOLTIP      = Messages.getString("FmedxEditor.FILTRE_TOOLTIP"),   //$NON-NLS-1$

        						MAPPING_NOT_DONE    = Messages.getString("FmedxEditor.MAPPING_NOT_DONE"),
        						BD_PAS_CONNECT      = Messages.getString("FmedxEditor.BD_PAS_CONNECT"),
        								MODIF       = Messages.getString("FmedxEditor.MODIF"),
        								MODIF_TEXT  = Messages.getString("FmedxEditor.MODIF_TEXT"),
        								DEL_TITRE   = Messages.getString("FmedxEditor.DEL_TITRE"),
        								DEL_TEXT    = Messages.getString("FmedxEditor.DEL_TEXT"),
        								DEL_DEMANDER= Messages.getString("FmedxEditor.DEL_DEMANDER");

    private final static String CODE_NON_TROUVE               = Messages.getString("FmedxDpvacatEditor.CODE_NON_TROUVE"),
                                  CODE2                         = Messages.getString("FmedxDpvacatEditor.CODE"),
                                  SECTEUR_NON_TROUVE            = Messages.getString("FmedxDpvacatEditor.SECTEUR_NON_TROUVE"),
                                  SECTEUR                       = Messages.getString("FmedxDpvacatEditor.SECTEUR");

	protected static final String CODE_ACTIVITE_ABSENT          = Messages.getString("FmedxDpEditor.CODE_ACTIVITE_ABSENT"),
	                              CODE_ACTIVITE_ABSENT_DETAILS  = Messages.getString("FmedxDpEditor.CODE_ACTIVITE_ABSENT_DETAILS"),
	                              SECT_ABSENT                   = Messages.getString("FmedxDpEditor.SECT_ABSENT"),
	                              SECT_ABSENT_DETAILS           = Messages.getString("FmedxDpEditor.SECT_ABSENT_DETAILS");
    
	protected static double macWidthFactor = 0.7;
	
	private IPreferenceStore store = FmedxPlugin.getDefault().getPreferenceStore();

	protected boolean askBeforeDelete = true;
                                                              
	protected String settingFile = null;
	public DialogSettings settings=null;
	
	public boolean dirty = false;
	
	private GetHibernate getHib = FmedxApp.getInstance().getGetHib();
	
	public  Composite 		compFilter; 
    public  Composite 		leftForm;  //First of the two sash, use for table display
    public  SashForm 		rightSash;
    public  Composite 		rightArea; // Second part of the two sash, use for data editing/display
    public  Composite 		upArea;    // Up part of the right area
    public  Composite 		dataArea;  // use for kidsControl and datas control 
    public  SashForm 		sashVForm; // total display

	//                                      here 300 represent the first panel, and below, the second panel will have  700                                                               
    public  int 			leftSash = 300;   //Size affected by a manual move of the sash
    
    private Object[][] kidsDatas;
    private MyKidsTableViewer[] kidsViewers;

    private TextCellEditor[][] txtFieldEditor;
    private ICellModifier[] cellModifier;
    
    private Text    filter;   // Used to put in filter condition
    private Button  bFilter;  //Use to execute filter condition
    protected Button  btnResize;  //Use to collapse the left form or to restore it to its previous width
    private MyKidsTableViewer activeViewer = null;
    //This table display the data from which the condition was applied or not.
    //Note if the filter is not empty, this will be use instead of datatable
    private Table    dataTable;
    private Table    dataFilterTable;
    
    private int     activeItem = 0;
    private int     activeCol  = 0;
    
    
	protected boolean show;

	private String tableName;
	  private boolean canAdd = true;
	public final boolean isCanAdd() {
		return canAdd;
	}

	public final void setCanAdd(boolean canAdd) {
		this.canAdd = canAdd;
	}

	protected boolean canEdit = true;

    private CTabFolder tabFolder;

    private DataEditor dataEditor;

    private Class editorAppelant = null;
    
    private Widget controlAppelant = null;

    private String statusMessage = "";

    private final int LEFTFORM_OPEN_WIDTH=210;

	protected Composite compMain;

    public  FormToolkit toolkit;

    public  DateTextCellEditor date;
public Label lblMessage;
    
	public final Button getBFilter() {
		return bFilter;
	}

	public final void setBFilter(Button filter) {
		bFilter = filter;
	}

	public final Table getDataFilterTable() {
		return dataFilterTable;
	}

	public final void setDataFilterTable(Table dataFilterTable) {
		this.dataFilterTable = dataFilterTable;
	}

	public final Table getDataTable() {
		return dataTable;
	}

	public final void setDataTable(Table dataTable) {
		this.dataTable = dataTable;
	}

	public final ICellModifier[] getCellModifier() {
		return cellModifier;
	}

	public final void setCellModifier(ICellModifier[] cellModifier) {
		this.cellModifier = cellModifier;
	}

	public final Text getFilter() {
		return filter;
	}

	public final void setFilter(Text filter) {
		this.filter = filter;
	}

	public final GetHibernate getGetHib() {
		return getHib;
	}

	public final void setGetHib(GetHibernate getHib) {
		this.getHib = getHib;
	}

	public final Object[][] getKidsDatas() {
		return kidsDatas;
	}

	public final void setKidsDatas(Object[][] kidsDatas) {
		this.kidsDatas = kidsDatas;
	}

	public final MyKidsTableViewer[] getKidsViewers() {
		return kidsViewers;
	}

	public final void setKidsViewers(MyKidsTableViewer[] kidsViewers) {
		this.kidsViewers = kidsViewers;
	}

	public final IPreferenceStore getStore() {
		return store;
	}

	public final void setStore(IPreferenceStore store) {
		this.store = store;
	}

	public final CTabFolder getTabFolder() {
		return tabFolder;
	}

	public final void setTabFolder(CTabFolder tabFolder) {
		this.tabFolder = tabFolder;
	}

	public final String getTableName() {
		return tableName;
	}

	public final void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public final TextCellEditor[][] getTxtFieldEditor() {
		return txtFieldEditor;
	}

	public final void setTxtFieldEditor(TextCellEditor[][] txtFieldEditor) {
		this.txtFieldEditor = txtFieldEditor;
	}

	public final int getActiveCol() {
		return activeCol;
	}

	public final void setActiveCol(int activeCol) {
		this.activeCol = activeCol;
	}

	public final int getActiveItem() {
		return activeItem;
	}

	public final void setActiveItem(int activeItem) {
		this.activeItem = activeItem;
	}

	public final MyKidsTableViewer getActiveViewer() {
		return activeViewer;
	}

	public final void setActiveViewer(MyKidsTableViewer activeViewer) {
		this.activeViewer = activeViewer;
	}

	public final DataEditor getDataEditor() {
		return dataEditor;
	}

	public final void setDataEditor(DataEditor dataEditor) {
		this.dataEditor = dataEditor;
	}
	   public void onPreNouveau() {}

	    /**
		 * make a new blank form and set cursor to first
		 * control in it. Record it as not stored yet.
		 * @return true if previous is saved okay--we can safely leave.
		 */

	@Override
		public boolean nouveau(){
	    	onPreNouveau();
			/* new form + first control */
			setFilterFocus();
			boolean lok=true;
			EditorInput ei=(EditorInput)this.getEditorInput();
			// A pending edit is saved first; if that fails no new record is started and the
			// current edit keeps focus.
			if (ei.getFormStatus() != 0)
				if (!save()){ //If not able to save, we stop here because it will keep focus...
					lok=false;
				}
                 if (lok){ //On ne fait nouveau que si il n'y a pas d'erreur
					//We store the current selection index so that Cancel can restore it.
					ei.setPrevRecord(ei.getGetSetFields().getActiveTable().getSelectionIndex());
					//Needed because cancel normally acts on a selected table object.
					//We are creating a new record, so we need to deselect anything prior.
					ei.getGetSetFields().getActiveTable().deselectAll();
					// Status 2 makes save() insert the record and lets cancel() return to
					// prevRecord.
					ei.setFormStatus(2,false);
					
		            ei.getGetSetFields().setRecordRefresh(true);  //We don't want page to be initialized at blank
					ei.getGetSetFields().addRecord();
		            ei.getGetSetFields().setRecordRefresh(false); //We (the programer) format the page....
					// Marked dirty at once, otherwise save() would return early and never insert
					// the blank record.
					setDirty(true);
					getDataEditor().setFirstFocus();
				    onRecordChange(ei.getGetSetFields().getO());
				    if (getDataEditor().baseControl != null) {
				    	getDataEditor().baseControl.onNouveau(ei.getGetSetFields().getO());
				    }
				    
				}
			return lok;
		}
	    
		/**
		 * Similar to nouveau function, differs where data acquired.
		 *
		 *@return true if previous data saved okay or not needed
		 */
		@Override
		public boolean copyRecord(final int copyWhat) {
			/* new form + all controls */
			setFilterFocus();
			boolean lok=true;
			if (((EditorInput)this.getEditorInput()).getFormStatus() != 0)
				if (!save()){ //If not able to save, we stop here because it will keep focus...
					lok=false;
				}
		    
	        if (lok){ //On ne fait nouveau que si il n'y a pas d'erreur
	        	// Only in FmedxDpacteEditor the patient is cleared before the copy, so the new
	        	// record starts without one.
	        	if (this instanceof FmedxDpacteEditor) {
		        	//The copy must not keep the patient of the copied record
		        	FmedxDpacteEditor fe=(FmedxDpacteEditor)this;
		        	DpActePage1Control page=((MainDpActeControl)fe.getDataEditor().baseControl).dpActePage1;
		        	if (page.patientActe.txtNam.oValid!=null){
		        		page.patientActe.txtNam.oValid.setPatientListText(null);
		        	}
		        	page.patientActe.setPatient((AppointmentLists.PatientListText)null);
				}
				final EditorInput ei=(EditorInput)this.getEditorInput();
				
				//We store the current selection index so that Cancel can restore it.
				ei.setPrevRecord(((EditorInput)this.getEditorInput()).getGetSetFields().getActiveTable().getSelectionIndex());
				//Needed because cancel normally acts on a selected table object.
				//We are creating a new record, so we need to deselect anything prior.
				((EditorInput)this.getEditorInput()).getGetSetFields().getActiveTable().deselectAll();
				ei.setFormStatus(2,false);
				
		        ei.getGetSetFields().setRecordRefresh(true);  //We don't want page to be initialized at blank
						ei.getGetSetFields().copyRecord(copyWhat);
		            ei.getGetSetFields().setRecordRefresh(false); //We (the programer) format the page....
					setDirty(true);			
				    getDataEditor().setFirstFocus();
			    
				    onRecordChange(ei.getGetSetFields().getO());

				    if (getDataEditor().baseControl != null) {
				    	getDataEditor().baseControl.onNouveau(ei.getGetSetFields().getO());
				    }
	        } 
			return lok;
		}
	    
	    

		/**
		 * Deletes the current record and selects the previous one.
		 */
		@Override
		public boolean delete() {
			setFilterFocus();
			// With askBeforeDelete off, the delete proceeds without a dialog.
			boolean lok=!askBeforeDelete;
			if (askBeforeDelete) {
				// The toggle is kept in the preference store under "ASK_BEFORE_DELETE". Ticking it
				// and answering Yes stops further confirmations in this editor.
				MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(new Shell(filter.getDisplay()), 
												  DEL_TITRE,
												  DEL_TEXT, 
												  DEL_DEMANDER,
												  !askBeforeDelete,store,"ASK_BEFORE_DELETE");
				if (dialog.getReturnCode() == IDialogConstants.YES_ID){
					lok=true; // On demande (or not) Yes Delete
					askBeforeDelete = !dialog.getToggleState();	
				}else{
					lok=false;
				}
			}

			if (!lok){
				// Declining is not an error, so true is returned and nothing changes.
				return true;  //No error with save...
			}
		
			final DoValid valid = ((EditorInput)this.getEditorInput()).doValid;
			final Object oo = ((EditorInput)this.getEditorInput()).getGetSetFields().getO();
			valid.setO(oo);
			// Deleting is refused while the form is new or modified; only status 0 reaches
			// valid.delete.
			if (((EditorInput)this.getEditorInput()).getFormStatus() != 0){
				lok=false;
			}else{
				lok = valid.delete(oo);
			}	
			if (lok){
				((EditorInput)this.getEditorInput()).getGetSetFields().removeFromArray();
				Table activeTable = ((EditorInput)this.getEditorInput()).getGetSetFields().getActiveTable();
				int selectedIndex = activeTable.getSelectionIndex();
				// The key is read before the row is removed so the same record can be found in the
				// unfiltered table.
				String itemPk = activeTable.getItem(selectedIndex).getText(1);
				activeTable.remove(selectedIndex);
	
				// We select the item preceding the deleted one.
					final int selectedPrevRecord = selectedIndex - 1;
					// Deleting row 0 gives -1, which selectRecord clamps to 0, so the new first
					// row is shown.
					this.selectRecord(activeTable, selectedPrevRecord);
					// When no rows remain, the form is refreshed and the blank page is shown.
					if (activeTable.getItemCount() <= 0) {
						refresh();
						((EditorInput)this.getEditorInput()).getGetSetFields().ShowNoRecord();
					}
					// With a filter on and all data loaded, the record also sits in the unfiltered
					// table and is removed there by key.
					if (((EditorInput)this.getEditorInput()).getGetSetFields().isFilterOn() && ((EditorInput)this.getEditorInput()).isLoadAll()){
						// Also remove the item from the unfiltered table
						TableItem[] ti = ((EditorInput)this.getEditorInput()).getTable().getItems();
						int i;
						for (i = 0; i < ti.length; i++) {
							final TableItem item = ti[i];
							if (item.getText(1).equals(itemPk))
								break;
						}
						if (i>-1 && i<ti.length)
							((EditorInput)this.getEditorInput()).getTable().remove(i);
						else
							System.out.println("item non trouv\ufffd dans l'array non filtr\ufffd..."); //$NON-NLS-1$
					}
				setDirty(false);
			}else{
				Dialog.warningAlert(BD, BD_DELETE+((EditorInput)this.getEditorInput()).getLastErrMsg());
			}
			setFilterFocus();
			onRecordChange(((EditorInput)this.getEditorInput()).getGetSetFields().getO());
			return lok;
		}
		

	public void onPreSave() {}

		/**
		 * Creates or updates the current record depending on the form status.
		 * On error, the form stays in edit mode.
		 *
		 *@return true if the record was saved or there was nothing to save.
		 */
		@Override
		public synchronized boolean save() {
			// Nothing changed means nothing to write, so callers such as nouveau and record
			// navigation can go on.
			if (!isDirty()) {
				return true;
			}
			
			boolean lok=true;

			//If we have actions like lookup, who have placed dialog open on store
			if (FmedxPlugin.stAideDyn!=null && !FmedxPlugin.stAideDyn.isDisposed()){
				FmedxPlugin.stAideDyn.setFocus();
			}
			// A null current object means nothing to save; the else branch cancels and still
			// returns true.
			if (((EditorInput)this.getEditorInput()).getGetSetFields().getO()!=null){//validate data fields and display any warnings
			    ((EditorInput)this.getEditorInput()).setSavingOrCancelling(true);
				onPreSave();
				try{
				// setFields copies the screen values into the current object. It must run before
				// valid.setO and valid.run so validation sees the edited values.
				final DoValid valid = ((EditorInput)this.getEditorInput()).doValid;
				((EditorInput)this.getEditorInput()).getGetSetFields().setFields();  //We save the data to the current object
				final Object oo = ((EditorInput)this.getEditorInput()).getGetSetFields().getO();
				valid.setO(oo);
				// A validation failure returns at once and keeps the form in edit mode; onPostSave
				// is not reached.
				if (!valid.run()){  //If run return false, we stay in edit mode
					((EditorInput)this.getEditorInput()).setSavingOrCancelling(false);
					return false;
				}
				// Status 2 inserts and appends a row to the table, status 1 updates; status 0
				// writes nothing and lok stays true.
				if (((EditorInput)this.getEditorInput()).getFormStatus() == 2) // NEW
				{ 
					lok = (valid.save(oo));
					if (lok) { // We add a record to the current array
						valid.addRecToTable((EditorInput)this.getEditorInput());
					}
				}else if (((EditorInput)this.getEditorInput()).getFormStatus() == 1){// UPDATE
						lok = valid.update(oo);
				}
				// On success the form returns to status 0 and the selected row's text is rebuilt
				// from the saved fields.
				if (lok){//If there is an error on save, we don't leave edition mode
					((EditorInput)this.getEditorInput()).setFormStatus(0,true);
					setDirty(false);
					Table activeTable = ((EditorInput)this.getEditorInput()).getGetSetFields().getActiveTable();
					if (activeTable.getSelectionIndex() != -1){
						activeTable.getItem(activeTable.getSelectionIndex()).setText(((EditorInput)this.getEditorInput()).getGetSetFields().toString());
						//Scroll to specified item
						activeTable.showItem(activeTable.getItem(activeTable.getSelectionIndex()));
					}
				}else{//Save failed, keep focus+editor (edit mode), display message 
					Dialog.warningAlert(BD, BD_SAVE+((EditorInput)this.getEditorInput()).getLastErrMsg());
				}
				setFilterFocus();
	            onRecordChange(((EditorInput)this.getEditorInput()).getGetSetFields().getO());
				} catch (RuntimeException e) {
					// Runtime errors are logged and the save reports failure; onPostSave still
					// runs.
					FmedxPlugin.getDefault().logWarning("Erreur lors de la sauvegarde", e);
					lok=false;
				}
				onPostSave();
				((EditorInput)this.getEditorInput()).setSavingOrCancelling(false);
				
				return lok;
			}else{
				this.cancel();
				return lok;
			}
		}

		public void onPostSave() {
			// After a save from a called editor, the link is cleared and the active editor, which
			// must be an FmedxEditor, refreshes its actions.
			if (((EditorInput)this.getEditorInput()).doValid.getCalledFromEditor() != null) {
				//If the save was done from an editor that was calledFromEditor,
				//the calling editor must refresh its actions
				((EditorInput)this.getEditorInput()).doValid.setCalledFromEditor(null);
				((FmedxEditor)FmedxPlugin.getActiveEditor()).refreshEdit();
			}
		}

		/**
		 * If new record, aborts back to prevailing record. Otherwise, it resets
		 * current record to it's table value.
		 * Doesn't check for isDirty since even when not dirty, we must reset
		 * the form status
		 */
	
		@Override
		public void cancel() {
			((EditorInput)this.getEditorInput()).setSavingOrCancelling(true);
			setFilterFocus();
			// The old status is kept here and the form is set back to 0 right after, before the
			// previous record is reselected. Otherwise onBeforeSelectingRecord would call save()
			// and showSelectedRecord would refuse to change record in edit mode.
			final int formStatus = ((EditorInput)this.getEditorInput()).getFormStatus();	
			((EditorInput)this.getEditorInput()).setFormStatus(0,true);
			// Only an aborted new record goes back to the stored selection; nouveau and copyRecord
			// record prevRecord before deselecting.
			if (formStatus == 2 && ((EditorInput)this.getEditorInput()).getPrevRecord() != -1){
				 selectRecord(((EditorInput)this.getEditorInput()).getPrevRecord());
			}
			if (kidsViewers != null && kidsViewers.length > 0){
				((EditorInput)this.getEditorInput()).doValid.cancel(((EditorInput)this.getEditorInput()).getGetSetFields().getO(), kidsViewers[0]);
			}else{
				((EditorInput)this.getEditorInput()).doValid.cancel(((EditorInput)this.getEditorInput()).getGetSetFields().getO(), null);
			}
			// A prevRecord of -1 means nothing was selected when the new record began, so the
			// blank page is shown instead of reloading a record.
			if (((EditorInput)this.getEditorInput()).getPrevRecord() == -1) {
				getDataEditor().getGetSet().ShowNoRecord();
			}else{
				getDataEditor().getGetSet().setO();
				getDataEditor().getGetSet().refresh();
			}
	        onRecordChange(getDataEditor().getGetSet().getO());
			setFilterFocus();
			refreshNav();
			((EditorInput)this.getEditorInput()).setSavingOrCancelling(false);
		}

		@Override
		public boolean onPrint() {
			if (getDataEditor().baseControl != null) {
				final IBaseControl baseControl = getDataEditor().baseControl;
				// Without a record list nothing is printed, and true is still returned.
				if (baseControl != null && baseControl.getRecordList() != null) {
					show = true;
					// While editing, the user either saves first or skips printing. Button 0
					// saves; any other answer sets show to false.
					if (((EditorInput)this.getEditorInput()).getFormStatus() != 0) { // On est en edition
						// Enregistrer ou abandonner?
						final MsgBox msg = new MsgBox(getBFilter().getShell(), IMPRESSION,null, IMPRESSION_MSG , 4, new String[] {SAVE,CANCEL}, 0,null) {
							protected void btnPressed(final int buttonId) {
				                if(buttonId == 0) {
									FmedxEditor.this.save();
				                }else
									FmedxEditor.this.show = false;
							}
						};
						msg.open();
					}
					if (show) {
						final PrintWindow window = new PrintWindow(getBFilter().getShell(),baseControl.getRecordList().getTable(),getDataEditor().getGetSet().getKey(),baseControl.getRecordList());
						window.open();
					}
				}
			}
			return true;
		}
		/* (non-Javadoc)
		 * Method declared on IEditorPart.
		 */
		@Override
		public void doSave(final IProgressMonitor monitor) {
	        if (((EditorInput)this.getEditorInput()).getGetSetFields().getO() != null)
				if (!save()) {
					monitor.setCanceled(true);
	            }
		}
		
		public void setFilterFocus() {
			 filter.setFocus();
			 // SetFocusTimer is pointed at the filter only when FmedxPlugin.nextFocus is set.
			 if (FmedxPlugin.nextFocus != null){
									 SetFocusTimer.control = filter;
			 }
		}
	
		/**
		 * Refreshes the actions, and enables the record table and the filter
		 * only when the form is not in edit mode.
		 */
		@Override
		public void refresh(){
			try{
			EditorInput ei=(EditorInput)this.getEditorInput();
			Table at=ei.getGetSetFields().getActiveTable();
			final boolean notEditMode = ei.getFormStatus()==0;
			refreshActions();
			// Dirty mirrors edit mode: any status other than 0 counts as unsaved.
			setDirty(false == notEditMode);
			// While editing, the record table and filter are disabled, so the record cannot change
			// before save or cancel.
			at.setEnabled(notEditMode);
			getFilter().setEnabled(notEditMode);
			getBFilter().setEnabled(notEditMode);
			} catch (RuntimeException e) {
				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
			}
		}
	
		
		/**
		 * Enables or disables the edit actions according to the form status
		 * and the number of records.
		 */
		@Override
		public void refreshEdit(){
				EditorInput ei=(EditorInput)this.getEditorInput();
				// Returns quietly while the input, its fields or the table are not ready or are
				// disposed.
				if (ei==null || ei.getGetSetFields()==null)
					return;
				final Table at=ei.getGetSetFields().getActiveTable();
				if (at==null || at.isDisposed()){
					return;
				}
				final int nStatus = ei.getFormStatus(); 
				final int itemCount = at.getItemCount();
				if (FmedxPlugin.actionPrint!=null){
					// Print and Delete need browse mode and at least one row.
					FmedxPlugin.actionPrint.setEnabled((nStatus == 0) && (itemCount > 0));
				}
				//Various New Methods will have own rules.
					if (FmedxPlugin.actionNew != null){
						FmedxPlugin.actionNew.setEnabled(isCanAdd());
				}
				if (FmedxPlugin.actionDelete != null){
					FmedxPlugin.actionDelete.setEnabled(nStatus== 0 && itemCount > 0);
				}
				// Save, Save and Close and Cancel apply only in edit mode; Close only outside it.
				SaveAction.setEnabled(nStatus != 0);
				SaveActionAndClose.setEnabled(nStatus != 0);
				CancelAction.setEnabled(nStatus != 0);
				CloseEditor.setEnabled(nStatus == 0);
				if (FmedxPlugin.actionCopy != null){
					// Copy also needs isDoubleCopy on the input.
					FmedxPlugin.actionCopy.setEnabled(isCanAdd() && itemCount > 0 && ei.isDoubleCopy());
				}
				if (FmedxPlugin.actionTextCut != null){
					FmedxPlugin.actionTextCut.setEnabled(!ei.isReadOnly() && itemCount > 0);
				}
				if (FmedxPlugin.actionTextCopy != null){
					FmedxPlugin.actionTextCopy.setEnabled(!ei.isReadOnly() && itemCount > 0);
				}
				if (FmedxPlugin.actionTextPaste != null){
					FmedxPlugin.actionTextPaste.setEnabled(!ei.isReadOnly() && itemCount > 0);
				}
				LibPlugin.getStatusLineManager().setMessage(statusMessage);
		}
			
	
	
		public void refreshNav(){
			EditorInput ei=(EditorInput) this.getEditorInput();
			// The other navigation actions are used without a null check, so they must exist
			// whenever actionFirst does.
			if (FmedxPlugin.actionFirst==null|| ei==null || ei.getGetSetFields()==null)
				return;
			Table at=ei.getGetSetFields().getActiveTable();
			if (at==null || at.isDisposed())
				return;
			final int itemCount = at.getItemCount();
			final int itemSelected = at.getSelectionIndex();
			// With 3 rows and row 0 selected, First and Previous are off and Next and Last on.
			// With one row all four are off. With no selection (-1) only Next and Last can be on.
			FmedxPlugin.actionFirst.setEnabled(itemCount > 1 && itemSelected > 0);
			FmedxPlugin.actionPrevious.setEnabled(itemCount > 1 && itemSelected > 0);
			FmedxPlugin.actionNext.setEnabled(itemCount > 1 && itemSelected < (itemCount -1));
			FmedxPlugin.actionLast.setEnabled(itemCount > 1 && itemSelected < (itemCount -1));
			
			if (getDataEditor().baseControl != null) {
				getDataEditor().baseControl.onPostRecordChange();
			}
		}
	
	
	public void refreshActions() {
		refreshNav();
		refreshEdit();
	}

	/* (non-Javadoc)
		 * Save as is not supported.
		 */
	
		@Override
		public void doSaveAs() {}
	
		/* (non-Javadoc)
		 * Method declared on IEditorPart.
		 * This editor does not support save as.
		 */
		@Override
		public boolean isSaveAsAllowed() {
			return false;
		}
		/**
		 * We want it saved on closing.
		 */
		public boolean isSaveOnCloseNeeded() {
			return true;
		}
		
		@Override
		public IEditorInput getEditorInput() {
			return super.getEditorInput();
		}
		@Override
		public String getTitleToolTip() {
			return super.getTitleToolTip();
		}
	
		/**
	 	 * Associates this editor with its input
		 */
	
		@Override
		public void init(IEditorSite site, IEditorInput input) throws PartInitException {
			// Registers this editor on the input, which must be an EditorInput.
			this.setSite(site);
			this.setInput(input);
			((EditorInput)input).setFmedEditor(this);
		}
		public boolean isDirty() {
			return dirty;
		}
	
		public void setDirty(boolean b) {
			this.dirty=b;
			// Firing PROP_DIRTY updates the workbench's dirty marker for this editor.
			firePropertyChange( IEditorPart.PROP_DIRTY);
		}
	
	
		@Override
		protected void setInput(IEditorInput input) {
			super.setInput(input);
		}
		@Override
		public void addPropertyListener(IPropertyListener l) {
			super.addPropertyListener(l);
		}
	
		public void createCompFilter(final Composite leftForm,final Control objectToAdttachTo){
				
			FormData formData;
			// This toolkit is disposed in dispose().
			toolkit = new FormToolkit(Display.getDefault());
		
			
			compFilter = new Composite(leftForm, SWT.NONE);

			if (objectToAdttachTo!=null){

				formData = FmedxLayout.createFormData(new int[][]{null,null,new int[]{0,0},new int[]{100,0}},new FormObjectPosition(objectToAdttachTo,0,3));
			}else{
				formData = FmedxLayout.createFormData(new int[][]{new int[]{0,0},null,new int[]{0,0},new int[]{100,0}},null);
			}
			compFilter.setLayoutData(formData);
			final FormLayout formLayout = FmedxLayout.createFormLayout();
			compFilter.setLayout(formLayout);
			
			//filter + bFilter
	
			setFilter(new Text(compFilter, SWT.LEFT | SWT.BORDER));
			getFilter().setToolTipText(FILTRE);
	
			formData = FmedxLayout.createFormData(new int[][]{new int[]{0,0},null,new int[]{0,0},new int[]{100,-50}},null);
			getFilter().setLayoutData(formData);
			getFilter().setFocus();
			
			
			setBFilter(new Button(compFilter, SWT.PUSH|SWT.CENTER));
			getBFilter().setText("...");
			getBFilter().setToolTipText(FILTRE_TOOLTIP);
	
			formData = FmedxLayout.createFormData(new int[][]{new int[]{0,0},new int[]{100,0},null,new int[]{100,-10}},new FormObjectPosition(getFilter(),2,0));
			getBFilter().setLayoutData(formData);
	
			//Table for datas
			setDataTable(FmedxLayout.createTable(leftForm,SWT.MULTI));
			getDataTable().setFont(FmedxPlugin.FONT_COURRIER);
			// Both tables take the same place under the filter bar; isLoadAll decides which one is
			// visible.
			getDataTable().setVisible(((EditorInput)this.getEditorInput()).isLoadAll());
			formData = FmedxLayout.createFormData(new int[][]{null,new int[]{100,0},new int[]{0,0},new int[]{100,0}},new FormObjectPosition(compFilter,0,-1));
			getDataTable().setLayoutData(formData);
			((EditorInput)this.getEditorInput()).setTable(getDataTable());
	
			
			//Table contenant les données filtrées, visible seulement si pas tout les données sont chargées
			setDataFilterTable(FmedxLayout.createTable(leftForm,SWT.MULTI));
			getDataFilterTable().setFont(FmedxPlugin.FONT_COURRIER);
			getDataFilterTable().setVisible(!((EditorInput)this.getEditorInput()).isLoadAll());
			formData = FmedxLayout.createFormData(new int[][]{null,new int[]{100,0},new int[]{0,0},new int[]{100,0}},new FormObjectPosition(compFilter,0,-1));
			getDataFilterTable().setLayoutData(formData);
			((EditorInput)this.getEditorInput()).setFilterTable(getDataFilterTable());
	
			btnResize = new Button(leftForm,SWT.ARROW);
			
			Control[] children = leftForm.getChildren();
			// children[0] is compFilter, created first, so the arrow is placed above it in drawing
			// order and stays visible over the filter bar.
			btnResize.moveAbove(children[0]);
			btnResize.setAlignment(SWT.LEFT);
			
			formData = FmedxLayout.createFormData(new FormAttachment(leftForm,0,SWT.TOP),null,null,new FormAttachment(compFilter,0,SWT.RIGHT),-1);
			btnResize.setLayoutData(formData);
			
			btnResize.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					final boolean visible;
					// The arrow's alignment holds the state: RIGHT means collapsed, LEFT means
					// open.
					if (((Button)e.widget).getAlignment()==SWT.RIGHT)
					{
						// On veut réouvrir le cadre de gauche
						visible=true;
						// Weights are on a 1000 scale, so leftSash 300 reopens at 300 and 700.
						sashVForm.setWeights(new int [] {leftSash,1000-leftSash}); //Reouvre à la position respectée
						((Button)e.widget).setAlignment(SWT.LEFT);
						setChildVisible(leftForm, visible);
					}
					else
					{
						// On veut fermer le cadre de gauche
						visible=false;
						setChildVisible(leftForm, visible);
						((Button)e.widget).setAlignment(SWT.RIGHT);
						// The width is read before collapsing; read afterwards it would be the
						// collapsed 10 and reopening would restore nothing.
						leftSash=sashVForm.getWeights()[0];
						sashVForm.setWeights(new int [] {10,990}); // Ferme le cadre de gauche
					}
				}
			});

		}
	    
		public void addToolTipToDataTable(){
		    /*On ajouter une fenêtre de tooltip qui montre le contenu de la cellule sans largeur */
		    getDataTable().setToolTipText("");
			getDataFilterTable().setToolTipText("");
		    final Listener labelListenerData = new LabelListener(getDataTable());
		    final Listener labelListenerFilter = new LabelListener(getDataFilterTable());
		    /* assign label listener for showing tooltips */
		    final TableListener tableListenerData = new TableListener(getDataTable(), labelListenerData);
		    final TableListener tableListenerFilter = new TableListener(getDataFilterTable(), labelListenerFilter);
		    getDataTable().addListener(SWT.Dispose, tableListenerData);
		    getDataTable().addListener(SWT.KeyDown, tableListenerData);
		    getDataTable().addListener(SWT.MouseMove, tableListenerData);
		    getDataTable().addListener(SWT.MouseHover, tableListenerData);

		    getDataFilterTable().addListener(SWT.Dispose, tableListenerFilter);
		    getDataFilterTable().addListener(SWT.KeyDown, tableListenerFilter);
		    getDataFilterTable().addListener(SWT.MouseMove, tableListenerFilter);
		    getDataFilterTable().addListener(SWT.MouseHover, tableListenerFilter);
		}
		
		@Override
		public void addFilterListeners(){
			// Ajouter les listeners servant au filtrage des données
			getFilter().addKeyListener(new KeyAdapter() {
				public void keyPressed(final KeyEvent filter_ke) {
					// Enter or F9 in the filter runs the filter as if the button were pressed.
					if ((filter_ke.keyCode == SWT.CR) || (filter_ke.keyCode == SWT.F9))
						getBFilter().notifyListeners(SWT.Selection, new Event());
				}
			});
			getFilter().addVerifyListener(UcaseVerifyListener.getInstance());
			getFilter().addTraverseListener(new TraverseListener() {
				public void keyTraversed(final TraverseEvent te) {
					if (te.keyCode == SWT.ARROW_UP) {
						// doit false cancels normal traversal, so Up and Down move between records
						// while focus stays in the filter.
						te.doit = false;
						FmedxEditor.this.selectPrevRecord(((EditorInput)FmedxEditor.this.getEditorInput()).getGetSetFields().getActiveTable());
					}
					else if (te.keyCode == SWT.ARROW_DOWN) {
						te.doit = false;
						FmedxEditor.this.selectNextRecord(((EditorInput)FmedxEditor.this.getEditorInput()).getGetSetFields().getActiveTable());
					}
					else if (te.keyCode == SWT.TAB) {
						// Tab jumps straight to the active record table.
						te.doit = false;
						((EditorInput)FmedxEditor.this.getEditorInput()).getGetSetFields().getActiveTable().setFocus();
					}
				}
			});
			
			getBFilter().addListener (SWT.Selection, new Listener () {
				@Override
				public void handleEvent (final Event e) {
					// Filtrer dans les listes en recherchant la valeur du Text (filter)
					// Remettre à zéro le filtre si effacement du champ de saisie.
					      boolean modeRecherche=false;
					      String filterText = getFilter().getText();
					      String[][] newArray = null;
					      // With all data loaded, an empty text or the same text as the last
					      // filter clears the filter and shows the full table. Without isLoadAll
					      // every press searches, even with empty text.
					      if (((EditorInput)FmedxEditor.this.getEditorInput()).isLoadAll() && (((EditorInput)FmedxEditor.this.getEditorInput()).getGetSetFields().getFilterString().equals(filterText) || filterText.equals(""))){
					    	  //Remove the previous filter and take the full array of data
					        getFilter().setText("");  //Si aucun texte de filtre, alors toutes les données sont affichées
					        ((EditorInput)FmedxEditor.this.getEditorInput()).getGetSetFields().setFilterString("qw#e$rty_%poiu");
					      }else{
					    	  newArray = ((EditorInput)FmedxEditor.this.getEditorInput()).getGetSetFields().getFilterArr(filterText);
					    	  modeRecherche=true;
					      }
					      if (newArray==null && !modeRecherche &&  ((EditorInput)FmedxEditor.this.getEditorInput()).isLoadAll()){
					        ((EditorInput)FmedxEditor.this.getEditorInput()).getGetSetFields().setFilter(getDataTable(),getDataFilterTable(),false);		
					        FmedxEditor.this.selectLastRecord(getDataTable()); // On selectionne le dernier pour prévenir les erreurs				      
					      }else{
					    	((EditorInput)FmedxEditor.this.getEditorInput()).getGetSetFields().setFilter(getDataTable(),getDataFilterTable(),true);
							addDataTable(getDataFilterTable(), ((EditorInput)FmedxEditor.this.getEditorInput()).getGetSetFields().getColumnHeaderTitle());
					        FmedxEditor.this.selectLastRecord(getDataFilterTable()); // On selectionne le dernier pour prévenir les erreurs
					      }
					  }
					});
	    }
	
	
		public void addListenersToDataTable(){
			//This listener is used to select a record from the filter
			dataTable.addListener (SWT.Selection, new Listener () {
				@Override
				public void handleEvent (Event e) {
					//Save the position of the item
					getDataEditor().getGetSet().setRecordRefresh(true);  //We don't want page to be initialized at blank
					((EditorInput)FmedxEditor.this.getEditorInput()).setRecNo(((TableItem)e.item).getParent().getSelectionIndex());
					//Save the pk of the item
					String recKey = ((TableItem)e.item).getText(1); // get pk
					// setKey loads the record whose key is in column 1 of the clicked row.
					getDataEditor().getGetSet().setKey(recKey);
				}	
			});
			
			dataFilterTable.addListener (SWT.Selection, new Listener () {
				@Override
				public void handleEvent (Event e) {
					//Save the position of the item
					getDataEditor().getGetSet().setRecordRefresh(true);  //We don't want page to be initialized at blank
					((EditorInput)FmedxEditor.this.getEditorInput()).setRecNo(((TableItem)e.item).getParent().getSelectionIndex());
					//Save the pk of the item
					String recKey = ((TableItem)e.item).getText(1); // get pk	
					getDataEditor().getGetSet().setKey(recKey);
					// Only the filtered table refreshes the actions after a selection.
					refreshActions();
				}	
		    });	
		}
		
		public boolean addCompPart(final Composite parent){
			// Without a database session or finished mapping, a warning is shown and false is
			// returned before any widget is created.
			if (getHib==null){
			        Dialog.warningAlert(BD_PAS_CONNECT);
					return false;
			}else{
				if (!GetHibernate.isMappingDone()){
					Dialog.warningAlert(MAPPING_NOT_DONE);
					return false;
				}
			}
			
		    parent.setLayout(new FillLayout());
		    parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		    //All display
		    sashVForm = new SashForm(parent, SWT.BORDER | SWT.HORIZONTAL);
		    sashVForm.setSashWidth(2);
		    //End SashVForm
		    
		    setPartName(((EditorInput)this.getEditorInput()).getName()); 
		    setContentDescription(((EditorInput)this.getEditorInput()).getToolTipText());

		    //Here begin first sash left Composite
		    
		    leftForm = new Composite(sashVForm, SWT.NONE);
			FormLayout formLayout = FmedxLayout.createFormLayout();
		    leftForm.setLayout(formLayout);
		    FormData formData = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0), new FormAttachment(0, 0), new FormAttachment(0,LEFTFORM_OPEN_WIDTH), LEFTFORM_OPEN_WIDTH);
		    leftForm.setLayoutData(formData);

		    			
		    //Here begin first area right SWT.NONE
			rightArea = new Composite(sashVForm, SWT.NONE);
		    formData = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0), new FormAttachment(leftForm, 0), new FormAttachment(100, 0), -1);
		    rightArea.setLayoutData(formData);

		    
		    // Weights use a 1000 scale: leftSash 300 gives 300 and 700.
		    sashVForm.setWeights(new int [] { leftSash ,1000-leftSash}); 

		    // Editor types 1 and 3 get a vertical SashForm in the right area holding upArea. All
		    // others place upArea straight in rightArea, filling it.
		    if ( ((EditorInput)this.getEditorInput()).getTypeEditor()!=1 && ((EditorInput)this.getEditorInput()).getTypeEditor()!=3 ){	
	              
                /*	NO SASH  	    */

			    formLayout = FmedxLayout.createFormLayout();
				rightArea.setLayout(formLayout);
				
				upArea = new Composite(rightArea, SWT.NONE);
				//Set layoutData (formData)
				formData = FmedxLayout.createFormData(new int[][]{new int[]{0,0},new int[]{100,0},new int[]{0,0},new int[]{100,0}},null);
			    upArea.setLayoutData(formData);
			    //NO SASH
		    }else{
			    /*	2 SASHS 	    */

			    formLayout = FmedxLayout.createFormLayout();
				rightArea.setLayout(formLayout);
			    //Lets create the two sashes
				rightSash=new SashForm(rightArea,SWT.VERTICAL);
				rightSash.setLayoutData(FmedxLayout.createFormData(new int[][]{new int[]{0,0},new int[]{100,0},new int[]{0,0},new int[]{100,0}},null));
				rightSash.setLayout(FmedxLayout.gridLayoutAuto(1));
				upArea = new Composite(rightSash, SWT.BORDER);
				upArea.setLayoutData(FmedxLayout.newGridDataSCFill(1));
		    }
		    formLayout = FmedxLayout.createFormLayout();
			upArea.setLayout(formLayout);

		    leftForm.addListener(SWT.Resize, new Listener() {
		    	public void handleEvent(Event e) {
		    		int[] weights=sashVForm.getWeights();
		    		// Converts the sash weights to the 1000 scale that leftSash uses; weights 250
		    		// and 750 give 250. Values of 10 or less are skipped so the collapsed 10/990
		    		// state never overwrites the width to restore.
		    		int tempSash=(1000*weights[0])/(weights[0]+weights[1]);
		    		if (tempSash>10)
		    		{
		    			leftSash=tempSash;
		    		}
		    	}
		    }); 

		    sashVForm.addListener(SWT.Resize, new Listener() {
		    	public void handleEvent(Event e) {
		    	}
		    }); 

		    return true;

		}

		public void createPartControl(Composite parent) {
		    this.compMain = parent;
		    setPartName(((EditorInput)this.getEditorInput()).getName());
		    setContentDescription(((EditorInput)this.getEditorInput()).getToolTipText());
		    parent.setLayout(new FillLayout());

		    //All display
		    SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
		    //End SashVForm
		    sashForm.setLayout(new FillLayout());

		    //Here begin first sash left Composite
		    Composite leftForm = new Composite(sashForm, SWT.NONE);

			FormLayout formLayout = FmedxLayout.createFormLayout();
			leftForm.setLayout(formLayout);
			
			FormData formData = FmedxLayout.createFormData(new int[][]{new int[]{0,0},new int[]{100,0},new int[]{0,0},new int[]{100,0}},null);
			leftForm.setLayoutData(formData);
			//End leftForm
			    
			//Call what need to be filled
			this.createCompFilter(leftForm,null);
			this.addFilterListeners();
			this.addToolTipToDataTable();
			sashForm.setWeights(((EditorInput)this.getEditorInput()).getSetWeights());
			// A record is selected at startup only when the table has rows.
			if (dataTable.getItemCount() > 0) {
				selectFirstRecord(dataTable);
			}
			refreshFont();
			FmedxPlugin.setRecursivelyBackgroundWhite(compMain);
		}
	
		protected void setChildVisible(Composite parent,boolean visible){
			// Recurses into composites and hides only leaf controls. btnResize is skipped so a
			// collapsed panel can still be reopened.
			for (final Control element : parent.getChildren())
				if (element instanceof Composite)
					setChildVisible((Composite)element,visible);
				else
					if (element != this.btnResize) 
						element.setVisible(visible);
		}

		public boolean isMultiplValid(Object o) {
			return (Vfp.between((String)o,0,2));
		}
		public void synchronizeDataArea(int i) throws Exception           {
			try{
				// 0 sets the scrolled minimum size to the content's preferred size; 1 resizes the
				// content itself; other values do nothing. Case 0 needs a ScrolledComposite
				// parent. Failures are logged and rethrown.
				switch (i) {
				case 0: // Synchronize the ScrolledComposite with compInstance
					((ScrolledComposite)this.getDataEditor().getCompInstance().getParent()).setMinSize(this.getDataEditor().getCompInstance().computeSize(-1,-1));
					this.getDataEditor().getCompInstance().layout();
					break;
				case 1:// Resize compInstance to its preferred size
					this.getDataEditor().getCompInstance().setSize(this.getDataEditor().getCompInstance().computeSize(-1,-1));
					break;					
				}
			}catch (Exception ex) {
				FmedxPlugin.getPlugin().logWarning("synchronizeDataArea(int i = "+i+")", ex);
				throw ex;
			}
		}
		
		
		public String[][] getDoubleArrayFromList(final List items){
			// Each row holds the element's text and its position as a string: ["A","B"] gives
			// {{"A","0"},{"B","1"}}. A null element throws.
			final Object[] itemsList = items.toArray();
			final String[][] itemsDouble = new String[itemsList.length][2];
			for (int i = 0; i < itemsList.length; i++) {
				itemsDouble[i][0]=itemsList[i].toString();
				itemsDouble[i][1]=String.valueOf(i);
				
			}
			return itemsDouble;
		}
	
	
		/* (non-Javadoc)
		 * fill dataTable
		 *
		 * dataTable is an instance variable of FmedxEditor that is used by most of the derived
		 * classes... 
		 * @see IFmedxEditor#addDataTable(Table, String[])
		 */
		@Override
		public void addDataTable(Table table, String[] titles, String[] items) {
			// Each label becomes a one-column row. The table itself is refilled only when all data
			// is in memory.
			final String[][] itemsDouble=new String[items.length][1];
			// Fit the array of Items into a 2 dimension array arr[line].column
			for (int i = 0; i < items.length; i++) {
				itemsDouble[i][0]=items[i];
			}
			setArrayItems(itemsDouble);
			
			if (((EditorInput)this.getEditorInput()).isLoadAll()) // On est avec toutes les données en mémoire (auto filtre)
				addDataTable(table, titles);			
		}
	
		public void addDataTable(Table table, String[] titles, String[][] items) {
			table.removeAll();
			TableColumn[] arrCol = table.getColumns();
			if (items != null) {
			for (final String[] element : items) {
				final TableItem tableItem = new TableItem(table, SWT.NONE);
				tableItem.setText(element);
			}
			}
			table.update();

			// Titles beyond the column count are ignored; columns without a title are blanked.
			for (int i = 0; i < arrCol.length; i++) {
				if (i < titles.length){
					arrCol[i].setText(titles[i]);
				}else{
					arrCol[i].setText("");
				}
				// Every column except the last is packed to its content.
				if (i < (arrCol.length - 1))
				table.getColumn(i).pack();
			}
		}

		public void addDataTable(final Table table, final String[] titles) {
			table.removeAll();
			String[][] items=null;
			// The full array is shown when no filter is on and all data is loaded; otherwise the
			// filtered array.
			if (!((EditorInput)this.getEditorInput()).getGetSetFields().isFilterOn() && ((EditorInput)this.getEditorInput()).isLoadAll()){
			    items = ((EditorInput)this.getEditorInput()).getGetSetFields().getDataArr();
			} else {
			    items = ((EditorInput)this.getEditorInput()).getGetSetFields().getDataFilterArr();
			}

			final TableColumn[] arrCol = table.getColumns();
			for (int i = 0; i < arrCol.length; i++) {
				if (i < titles.length){
					arrCol[i].setText(titles[i]);
				}else{
					arrCol[i].setText("");
				}
			}
			// The table must have at least one column.
			arrCol[0].setWidth(300); 
			
			if (items != null) {
				int max = items.length;
				int step = 1;
				// With more than 50 rows the table repaints every 50 rows (rows 0, 50, 100 and so
				// on) rather than after each row.
				if (max > 50) {
					max = max/50;
					step = 50;
				}
				String[] z = new String[2];
				for (int i = 0; i < items.length; i++) {
					// The first row with a null label ends the list; rows after it are not shown.
					if (items[i][0] == null)
						break;
					final TableItem item = new TableItem(table, SWT.NULL);
					for (int j = 0; j < items[0].length; j++) {
						// Only the first two entries of each row are shown; a row with one entry
						// gets an empty second column.
						z[0] = items[i][0]; 
						z[1] = items[i].length > 1 ? items[i][1] : "";
						item.setText(z);
						// A label containing " .-." after its first character is painted red; all
						// others white.
						if (items[i][0].indexOf(" .-.") > 0) { //$NON-NLS-1$
							item.setBackground(LibPlugin.red);
						}else{
							item.setBackground(LibPlugin.white);
						}
					}
					if ((i % step) == 0) {
						table.redraw();
						table.update();
					}
				}
				table.redraw();
				table.update();
				table.getColumn(0).pack();
			}
		}

	
	
		/**
		 * A null array also clears the filtered array; a non-null one leaves it as is.
		 */
		@Override
		public void setArrayItems(String[][] items) { //This function is used for dataArr variable used at top.
			((EditorInput)this.getEditorInput()).getGetSetFields().setDataArr(items);
			// Also reset the filtered Array when there is no data
			if (items==null)
				((EditorInput)this.getEditorInput()).getGetSetFields().setDataFilterArr(items);
		};
		/**
		 * Dispose store the preferences (actually the size of form)
		 */
		@Override
		public void dispose() {
		    super.dispose();
		    FmedxPlugin.getDefault().savePluginPreferences();
		     ((EditorInput)this.getEditorInput()).setFormStatus(0,false);
			// leftSash is stored only above 20, so a collapsed panel is not persisted. The file is
			// written only if it is absent or writable.
			if (settings!=null && settingFile!=null){
				try {
					//We write the width of the left form
					if (leftSash > 20) {
						settings.put("leftSash",leftSash); //$NON-NLS-1$
					}
					File f=new File(settingFile);
					if (!f.exists() || f.canWrite()){
						settings.save(settingFile);
					}
				} catch (IOException e) {
					FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
				}
			}
			if (toolkit!=null){
				toolkit.dispose();
			}
		}


		@Override
		public void removePropertyListener(IPropertyListener l) {
			super.removePropertyListener(l);
		}
	
		@Override
		public void setFocus() {
			// Same action rules as refreshEdit.
			final boolean saveOk=((EditorInput)this.getEditorInput()).getFormStatus()!=0;
			SaveAction.setEnabled(saveOk);
			SaveActionAndClose.setEnabled(saveOk);
			CancelAction.setEnabled(saveOk);
			CloseEditor.setEnabled(!saveOk);
		}
		@Override
		public void setInitializationData(IConfigurationElement cfig,
				String propertyName, Object data) {
			super.setInitializationData(cfig, propertyName, data);
		}
		@Override
		protected void setTitleToolTip(String text) {
			super.setTitleToolTip(text);
		}

	    /**
	     * Event that occur before a record is changed.
	     * @return can we safely select or should we cancel? 
	     */
	    
	    private boolean onBeforeSelectingRecord(){
	        boolean lok=true;
			// Leaving a record in edit mode saves it first; a failed save cancels the move.
			if (((EditorInput)this.getEditorInput()).getFormStatus() != 0)
				lok=save();
	        return lok;
	    }
	    private void onAfterSelectingRecord(){
	    	refreshActions();
	    }
	    public void selectFirstRecord(){
			selectFirstRecord(((EditorInput)this.getEditorInput()).getGetSetFields().getActiveTable());
	    }
	    public void selectFirstRecord(final Table activeTable){
	        if(onBeforeSelectingRecord()){
				showSelectedRecord(activeTable,0);
	        }
	    }

	    public void selectRecord(final int ItemSelected){
			selectRecord(((EditorInput)this.getEditorInput()).getGetSetFields().getActiveTable(),ItemSelected);
	    }
	    
	    public void selectRecord(final Table activeTable,int ItemSelected){
	        if(onBeforeSelectingRecord()){
	            // A negative index is clamped to 0, such as -1 after deleting row 0. On an empty
	            // table nothing is shown.
	            ItemSelected = ItemSelected < 0 ? 0 : ItemSelected;
		        if (activeTable.getItemCount() > 0) {
					showSelectedRecord(activeTable,ItemSelected);
		        }
	        }
	    }
	    
	    
	    public void selectPrevRecord(){
			selectPrevRecord(((EditorInput)this.getEditorInput()).getGetSetFields().getActiveTable());
	    }

	    public void selectPrevRecord(final Table activeTable){
	        if(onBeforeSelectingRecord()){
				final int recNo = activeTable.getSelectionIndex();
				// Row 0 stays on row 0.
				final int newRecNo = recNo == 0 ? 0: recNo - 1;
				showSelectedRecord(activeTable,newRecNo);
	        }
	    }
	    public void selectNextRecord(){
			selectNextRecord(((EditorInput)this.getEditorInput()).getGetSetFields().getActiveTable());
	    }
	    public void selectNextRecord(final Table activeTable){
	        if(onBeforeSelectingRecord()){
				final int recNo = activeTable.getSelectionIndex();
				final int totalRecNo = activeTable.getItemCount() - 1;
				// The last row stays put. With no selection (-1) on a non-empty table, row 0 is
				// chosen.
				final int newRecNo = recNo == totalRecNo ? totalRecNo : recNo + 1;
				showSelectedRecord(activeTable,newRecNo);
	        }
	    }
	    public void selectLastRecord(){
			selectLastRecord(((EditorInput)this.getEditorInput()).getGetSetFields().getActiveTable());
	    }
	    public void selectLastRecord(final Table activeTable){
	        if(onBeforeSelectingRecord()){
				final int newRecNo = activeTable.getItemCount() - 1;
				// On an empty table the blank page is shown and the actions are refreshed.
				if (newRecNo > -1) {
					showSelectedRecord(activeTable,newRecNo);
				}
				else // We don't have record anymore
				{
					getDataEditor().getGetSet().ShowNoRecord();
					onAfterSelectingRecord();
				}
	        }
	    }
		
	    public void showSelectedRecord(final Table activeTable, final int recNo) {
	        ((EditorInput)this.getEditorInput()).getGetSetFields().setRecordRefresh(true);  //We don't want page to be initialized at blank
			// recordRefresh stays true for the whole change and is reset afterwards, even when a
			// runtime exception was caught.
			try {
				// Records change only in browse mode; in edit mode a warning is shown instead.
				if (((EditorInput)this.getEditorInput()).getFormStatus() == 0) {
					setFilterFocus();
					((EditorInput)this.getEditorInput()).setRecNo(recNo);
					activeTable.select(recNo);
					activeTable.showSelection();
					// An out-of-range index clears the key and shows the blank page.
					if (recNo > -1 && activeTable.getItemCount() > recNo) {
			        	String recKey = activeTable.getItem(recNo).getText(1); // get pk
			        	getDataEditor().getGetSet().setKey(recKey);
						getDataEditor().setReadOnly(false); // Have record, fields are NOT readOnly!
			            onRecordChange(((EditorInput)this.getEditorInput()).getGetSetFields().getO());
					}
					else // We don't have record anymore
					{
						String recKey=null;
			        	getDataEditor().getGetSet().setKey(recKey);
						getDataEditor().getGetSet().ShowNoRecord();
						System.out.println("devrait etre readonly - firstRecord");
					}
					onAfterSelectingRecord();
				}
				else
					Dialog.warningAlert(MODIF, MODIF_TEXT);
			} catch  (RuntimeException e) {
				FmedxPlugin.getPlugin().logWarning("showSelectedRecord(Table activeTable = "+activeTable+", int recNo = "+recNo+")", e);
			}
			((EditorInput)this.getEditorInput()).getGetSetFields().setRecordRefresh(false);
		}

		public boolean showRecordInTable(final Object o) {
			// Pour afficher un enregistrement en le sélectionnant de façon externe
			boolean foundIt=false;
			// Only a String is searched. It is trimmed and matched as a prefix of the key column
			// of the filtered array, and the first match wins. Its index is used directly on the
			// active table, so both must list rows in the same order. Table.select fires no
			// Selection event, so the row is highlighted but its record is not loaded here.
			if (o instanceof String) {
			    final String s=((String)o).trim();
				final String[][] arr = getDataEditor().getGetSet().getDataFilterArr();
				for (int i=0;i<arr.length;i++){
					final String pk=arr[i][1];
					if (pk.startsWith(s)){
						getDataEditor().getGetSet().getActiveTable().select(i);
						foundIt=true;
						break;
					}
				}
			}
			return foundIt;
		}
		
		protected static final String  VALIDATION          = Messages.getString("FmedxDpvacatEditor.VALIDATION");
		
	    protected void setFocusCodeValid(int columnToEdit) {	    	
	    }

	    protected void validCode(String code,boolean msgbox) {
			// Blank codes are ignored.
			if (code.trim().length() != 0) {
				final Iterator<Cod_activite> i = BaseCod_activiteDAO.getInstance().getListFromCode(code).iterator();
				if (!i.hasNext()){
					lblMessage.setText(CODE_NON_TROUVE);
					if (msgbox){
						boolean rep=MessageDialog.openConfirm(date.getControl().getShell(),VALIDATION, CODE_ACTIVITE_ABSENT);
						// Confirming creates the missing activity code with the description " -".
						if (rep){
							final Cod_activite act=new Cod_activite();
							act.setCodeact(code);
							act.setDescrip(" -");
							BaseCod_activiteDAO.getInstance().save(act);
						}
					}
				}else{
					lblMessage.setText(CODE2 + i.next().getDescrip());
				}
			}
	    }

	    protected void validSecteur(String secteur,boolean msgbox) {
			if (secteur.trim().length() != 0) {
				final Iterator<Secteur> i = BaseSecteurDAO.getInstance().getListFromSecteur(secteur).iterator();
				if (!i.hasNext()){
					// A missing sector is only reported, never created.
					if (msgbox){
						final MsgBox msg =new MsgBox(date.getControl().getShell(), VALIDATION, SECT_ABSENT, SECT_ABSENT_DETAILS );
						msg.open();
					}
					lblMessage.setText(SECTEUR_NON_TROUVE);
				}else{
					final Secteur code = i.next();
					lblMessage.setText(SECTEUR + code.getDescrip());
				}
			}
	    }
		
		

		/** 
		 *Used by CellModifier to select the next cell to edit according to the direction
		 */
		public void selectCell(int iViewer/*pos dans kid*/,int selectedCol/*Col selected*/,int direction/*0:same,1:back1,2:next1,3:CtrlUp/Up1,4:CtrlDown/Down1*/, int posFirstCode,int posCodeConge) {
			// colCount is the column count minus 2; with 6 columns the last column reached is 4.
			// itemCount counts rows with text in posFirstCode, or in posCodeConge when it is not
			// -1. With rows 0 to 2 filled, itemCount is 3, which is also the index of the first
			// empty row, so navigation can reach one blank row past the filled ones.
			MyKidsTableViewer viewer=kidsViewers[iViewer];
			int colCount = viewer.getTable().getColumnCount()-2;
			int itemCount = 0;
			for (TableItem item:  viewer.getTable().getItems()){
				if (item.getText(posFirstCode).trim().length() > 0 || 
					((posCodeConge != -1) && item.getText(posCodeConge).trim().length() > 0)){
					itemCount ++;
				}
			}
			
			int selectedItem = this.getActiveItem();
			// An active item of -1 is treated as row 0.
			selectedItem = selectedItem == -1 ? 0 : selectedItem;
			
			Object oSelected = viewer.getElementAt(selectedItem);
			// With no element to edit, the active item and column stay unchanged.
			if (oSelected==null){
				return;// if no item, nothing to edit
			}
								
			switch (direction){
				case 0: // FOCUS when click
					try{	//we may get an IllegalArgument exception if we click on a row with "end slots"						
						viewer.editElement(oSelected, selectedCol);
					}catch (Exception e){
						e.printStackTrace();	
					    return;	
					}
					break;				
				case 1: // BACK 
					// Going back from the first selectable cell moves to the previous row's last
					// column. From row 0 it moves to row 0 of the previous viewer at its first
					// selectable cell; in the first viewer it wraps to row itemCount.
					if (selectedCol==viewer.getFirstSelectableCell()){
						selectedCol=colCount;
						if (selectedItem==0){
							 if (iViewer>0){
                                viewer=kidsViewers[--iViewer];
								oSelected = viewer.getElementAt(0);	
								selectedCol=viewer.getFirstSelectableCell();
							 }else{
								oSelected = viewer.getElementAt(itemCount);			 	 
						       }
						}else{
							selectedItem--;
							oSelected = viewer.getElementAt(selectedItem);
						}
						if (oSelected != null)
							viewer.editElement(oSelected, selectedCol);
						break;
					}else{
						selectedCol--;
						viewer.editElement(oSelected, selectedCol);
						break;
					}		
				case 2: // NEXT
					if (selectedCol >= colCount){
						// Going forward from the last column of row itemCount or beyond moves to
						// row 0 of the next viewer. After the last viewer, focus leaves the kids
						// tables for the data fields.
						if (selectedItem  >= itemCount)/*Next col from last*/{
							if (iViewer  == kidsViewers.length-1)/*Next col from last line of the last viewer*/{
								getDataEditor().setFirstFocus();
								return;// we pass to data fields end of kids table => DataEditor() 
							}else{
								viewer=kidsViewers[++iViewer];
					    		selectedItem=0;
								oSelected = viewer.getElementAt(selectedItem);								
							}
						}else{
					    	selectedItem++;
							oSelected = viewer.getElementAt(selectedItem);						
						}
						if (oSelected != null)
							viewer.editElement(oSelected, viewer.getFirstSelectableCell());
						break;
					}else{
						selectedCol++;
						viewer.editElement(oSelected, selectedCol);
						break;
					}
				case 3: // UP
		    		// Up from row 0 wraps to row itemCount; Down from row itemCount wraps to row
		    		// 0.
		    		if (selectedItem == 0) {
		    			selectedItem=itemCount;
						oSelected = viewer.getElementAt(selectedItem);
						if (oSelected!=null)
							viewer.editElement(oSelected,selectedCol);
					}else{
						selectedItem--;
						oSelected = viewer.getElementAt(selectedItem);
						if (oSelected!=null)
							viewer.editElement(oSelected,selectedCol);
					}		
					break;
			
				case 4:  //DOWN
					if (selectedItem  >= itemCount){
		    			selectedItem=0;
						oSelected = viewer.getElementAt(selectedItem);
						if (oSelected!=null)
							viewer.editElement(oSelected,selectedCol);
					}else{
						selectedItem++;
						oSelected = viewer.getElementAt(selectedItem);
						if (oSelected!=null)
							viewer.editElement(oSelected,selectedCol);
					}		
					break;
			
			}
			
			this.setActiveItem(selectedItem);
			this.setActiveCol(selectedCol);
		}
		
	    /**
	     * create the editor and initialize.
	     */
		public void createKidsControl(){};
	    /**
	     * If there are no active record, the derived class want to disable some control....
	     */
	   public void whenNoActiveRecord() {
	   };  
	   
		/***********************
		 * Envoyer dans les composants de l'éditeur l'information en cours de refresh
		 */
		public void onRecordChange(final Object record) {
			
		}

		public final Widget getControlAppelant() {
			return this.controlAppelant;
		}

		public final Class getEditorAppelant() {
			return this.editorAppelant;
		}

		public final void setControlAppelant(Widget controlAppelant) {
			this.controlAppelant = controlAppelant;
		}

		public final void setEditorAppelant(Class editorAppelant) {
			this.editorAppelant = editorAppelant;
		}
		protected int getCalculatedWidth(int w){
			int ret=w;
			// On onMac the width is scaled and truncated: 200 gives 140 with the factor 0.7.
			if (FmedxPlugin.onMac){
				ret=(int) (w * macWidthFactor);
			};
			return ret;
		}

		public final String getStatusMessage() {
			return statusMessage;
		}

		public final void setStatusMessage(String statusMessage) {
			this.statusMessage = statusMessage;
		}

	    /**
	     * This method is overrided in the derived class to send a mail to the user...
	     */
		public boolean sendMail(String message){
			return false;
		};

    	public void dataFromInternet() {
		  ((EditorInput)this.getEditorInput()).getDataFromInternet(); // cette méthode  est commune à tous les EditorInput...
		}
		public void searchCodeActe() {
		  Program.launch("http://www.codes-search.example/searchblox/");
		}
		public void openStatActe(String[][] param){
			OpenEditorDoIt.doIt(StatistiqueEi.class);
			StatistiqueEditor statActe=(StatistiqueEditor)OpenEditorDoIt.editorInput.getFmedxEditor(); //Startup editor
			Calendar calDebut=Calendar.getInstance();
			// Calendar months are zero-based, so 1-1 is the first month. The end date is one day
			// after now.
			calDebut.set(2000, 1-1, 1); //Janvier 2000
			statActe.getTxtDebut().setDate(calDebut);
			Calendar callFin=Calendar.getInstance();
			callFin.add(Calendar.DATE,1)  ;
			statActe.getTxtFin().setDate(callFin);
			statActe.clearAllValue();
			// The query runs only when parameters are given; each row needs three entries: column,
			// relation, value.
			if (param!=null && param.length > 0){
				for (String[] element: param){ // Col,Rel,Val
					String col=element[0];
					String rel=element[1];
					String val=element[2];
					statActe.setParam(col,rel,val);
				}	
				statActe.fillTableWithQuery();
			}
		}
		public static String getStringValue(Double val, int charLimit, int dec) {
			// Null is formatted as 0. charLimit 8 with dec 2 passes 5 and 2 to decFormat.
			val=(val==null)?new Double(0.0):val; //If null, use 0
			String valOfText=StrUtil.decFormat(val,charLimit-(dec+1),dec);
			return valOfText;
		}
		
		
		public boolean isCanEdit() {
			return canEdit;
		}

		public void setCanEdit(boolean canEdit) {
			this.canEdit = canEdit;
		}

		public void refreshFont() {
			LibPlugin.refreshFontRecursively(compMain);
			// The size is kept and restored around pack so a font change does not resize the
			// editor.
			Point p=compMain.getSize();
			compMain.pack();
	        compMain.setSize(p);
		}
}
