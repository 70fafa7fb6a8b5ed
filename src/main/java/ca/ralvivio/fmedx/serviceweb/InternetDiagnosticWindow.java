/*
 * Dialog that searches diagnoses through an online service, lists them in a table and applies the
 * chosen rows to the calling editor. Typing more than three characters enables the search, which
 * fills the table from the service. Choosing rows, by double-click or by button 0, sends each row
 * to btnPressed. There a code already in the local diagnosis table updates that record and the
 * editor's data array, and an unknown code is saved as a new record and added to the editor's
 * table. It then keeps the first selected row's text and the search text for the caller.
 */
package ca.ralvivio.fmedx.serviceweb;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.control.tableviewer.SimpleTableViewer;
import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base.BaseDiagnosticCIM9DAO;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.StrUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public class InternetDiagnosticWindow  extends MsgBox {
	
	private static final String TITRE = Messages.getString("InternetDiagnosticWindow.TITRE");
	private static final String SEARCH = Messages.getString("InternetDiagnosticWindow.SEARCH");
	private static final String ADD_ALL = Messages.getString("InternetDiagnosticWindow.ADD_ALL");
	private static final String NO = Messages.getString("InternetDiagnosticWindow.NO");
	private static final String DESC = Messages.getString("InternetDiagnosticWindow.DESC");
	private static final String SEARCH_DAIG = Messages.getString("InternetDiagnosticWindow.SEARCH_DAIG");
	private static final String AUCUN_FOUND = Messages.getString("InternetDiagnosticWindow.AUCUN_FOUND");
	/**
	 * Row model behind listChoix; search fills it and btnPressed reads the rows back through the
	 * viewer's table.
	 */
	private TableContentList lstChoix;
	SimpleTableViewer listChoix;
	FmedxMaskedText txtSearch;
	Button btnSearch;
	private Button chkAddBD;

	/**
	 * Set only when button 0 is handled with at least one row selected; it stays null otherwise.
	 */
	private String searchText;
    /**
     * Editor that btnPressed writes into, through its doValid and getGetSetFields objects.
     */
    private final ca.ralvivio.fmedx.editor.editorInput.EditorInput ei;

	public InternetDiagnosticWindow(final Shell parentShell, final EditorInput ei) {
		super(parentShell, TITRE, null,null);
		this.setImageType(0);
		this.setDefaultIndex(-1);
		this.ei = ei;
	}
	
	protected Control createPersonnalArea(Composite parent) {
		Composite main  = new Composite(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		main.setLayout(layout);
		//bouton recherche
		btnSearch = new Button(main, SWT.PUSH);
		btnSearch.setText(SEARCH);
		FormData data = FmedxLayout.createFormData(new FormAttachment(0), null, null, new FormAttachment(100), -1);
		btnSearch.setLayoutData(data);
		btnSearch.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(final SelectionEvent e) {
				search();
			}
		});
		// Starts disabled; the modify listener turns it on only when the trimmed text is longer
		// than 3 characters, so "abc" leaves it off and "abcd" turns it on.
		btnSearch.setEnabled(false);
		//boite a texte
		txtSearch = new FmedxMaskedText(main, SWT.BORDER, FmedxMaskedText.toLength('!',50), 16,16);
		data = FmedxLayout.createFormData(new FormAttachment(0), null, new FormAttachment(0), new FormAttachment(btnSearch), -1);
		txtSearch.setLayoutData(data);
		txtSearch.getMyText().addModifyListener(new ModifyListener(){
			public void modifyText(final ModifyEvent e) {
				btnSearch.setEnabled(txtSearch.getMyText().getText().trim().length() > 3);
			}
		});
		txtSearch.getMyText().addKeyListener(new KeyAdapter(){
			public void keyPressed(final KeyEvent e) {
				// Enter searches only while the button is enabled, so the keyboard follows the
				// same length rule.
				if(e.character==SWT.CR){
					if(btnSearch.getEnabled())
						search();
				}
			}
		});
		chkAddBD = new Button(main, SWT.CHECK);
		chkAddBD.setText(ADD_ALL);
		data = FmedxLayout.createFormData(null, new FormAttachment(100), new FormAttachment(0), null, -1);
		chkAddBD.setLayoutData(data);
		chkAddBD.setSelection(false);
		// Each entry is a header, a width and a flag. The width-0 columns stay hidden, and
		// btnPressed reads columns 2 and 3 by position, so this order must match the fields of
		// each service result.
		final Object[][] columns = {{NO,       new Integer(70),  new Boolean(false)},
									{DESC,     new Integer(450), new Boolean(false)},
									{"mod003",    new Integer(0), new Boolean(false)},//mettre les champs cacher comme ceci
									{"mod135",    new Integer(0), new Boolean(false)},//mettre les champs cacher comme ceci
									{"lselected",new Integer(0), new Boolean(false)}//mettre les champs cacher comme ceci
									};
		lstChoix = new TableContentList(columns,false);
		listChoix = new SimpleTableViewer(main, SWT.FULL_SELECTION | SWT.BORDER, lstChoix);
		data = FmedxLayout.createFormData(new FormAttachment(btnSearch), new FormAttachment(chkAddBD), new FormAttachment(0), new FormAttachment(100), 500);
		data.height = 500;
		listChoix.setLayoutData(data);
		listChoix.getTable().addMouseListener(new MouseAdapter(){
			public void mouseDoubleClick(final MouseEvent e) {
				// Double-click runs the same path as button 0, then closes the shell.
				if (listChoix.getTable().getSelectionCount() > 0) {
					btnPressed(0);
	                btnSearch.getShell().close();
					}
			}
		});
		return main;
	}
	
	void search(){
		// Cleared first, so old results go away even when there is no connection or no result.
		this.lstChoix.clearList();
		if(LibPlugin.checkInternetConnection()){
			final ServiceMeddata service = new ServiceMeddata(DossierHibernatePlugin.getGlobalPreference().getClientCode(), "U999Z");
			final String[] result = service.getDiagnostic(txtSearch.getBdText());
			if(result!=null){
				for (final String element : result) {
					// Each result string becomes one row, its ';'-separated fields going to the
					// columns by position.
					this.lstChoix.addLine(element.split(";"));
				}
			}else {
				Dialog.infoAlert(SEARCH_DAIG, AUCUN_FOUND);
			}
		}
	}

	protected void btnPressed(final int buttonId) {
		TableItem items[];
		if(buttonId==0){
			// Nothing happens without a selected row, even when the checkbox asks for every row.
			if (listChoix.getTable().getSelectionCount() > 0) {
			 buttonSelected = 0;
			 int i=0;
			 // With the checkbox on, every row is processed. Otherwise only the selected rows are
			 // processed.
			 if(this.chkAddBD.getSelection()){
				 items = listChoix.getTable().getItems();
			 } else{
				 items = listChoix.getTable().getSelection();
			 }
			 for(;i<items.length;i++){
				//verifie si bon retourner
				 DiagnosticCIM9 diag = BaseDiagnosticCIM9DAO.getInstance().findDiagnosticListByCode(items[i].getText(0));
				 if(diag!=null){
				 	  diag.setCode(items[i].getText(0));
				 	  diag.setDescFr(items[i].getText(1));
				 	  // Columns 2 and 3 must hold integer text, or new Integer throws
				 	  // NumberFormatException.
				 	  diag.setMod003(new Integer(items[i].getText(2)));
				 	  diag.setMod135(new Integer(items[i].getText(3)));
				 	  ei.doValid.update(diag);
				 	  ei.getGetSetFields().setO(diag);
			      	  // Finds the data-array row whose column 1 equals the code and rewrites its
			      	  // column 0; -1 means no such row and nothing changes.
			      	  int itemInArrray = StrUtil.getElement(ei.getGetSetFields().getDataArr(),1,diag.getCode());
			      	  if(itemInArrray!=-1)
			 	        ei.getGetSetFields().getDataArr()[itemInArrray][0]=ei.getGetSetFields().toString();
			 	      System.out.println(itemInArrray==-1 ?"non trouv\ufffd": ei.getGetSetFields().getDataArr()[itemInArrray][0]+" "+ei.getGetSetFields().getDataArr()[itemInArrray][1]);
 				 } else if (items[i].getText(0).startsWith("0")){
					Dialog.infoAlert(SEARCH_DAIG, AUCUN_FOUND);
					buttonSelected = 1; 			
				 }else{
					 diag = new DiagnosticCIM9();
				     diag.setCode(items[i].getText(0));
				 	 diag.setDescFr(items[i].getText(1));
			 	     diag.setMod003(new Integer(items[i].getText(2)));
				 	 diag.setMod135(new Integer(items[i].getText(3)));                      
				     // The key is set before the save, then the record goes into the field array
				     // and the editor table in that order.
				     ei.getGetSetFields().setKey(diag.getCode());
					 ei.doValid.save(diag); 
					 ei.getGetSetFields().setO(diag);
					 ei.doValid.setO(diag);
					 ei.getGetSetFields().addToArray();
					 ei.doValid.addRecToTable(ei);
				 }
			 }
			if(listChoix.getTable().getSelection()!=null){
				// Only the first selected row is kept, even when several rows or all rows were
				// processed.
				selection = listChoix.getTable().getSelection()[0].getText();
			 } else {
				selection = null;
			 }
			searchText=txtSearch.getBdText();
			// Passes the same first-row text back to the calling editor.
			ei.doValid.returnToCallingEditor(listChoix.getTable().getSelection()!=null? listChoix.getTable().getSelection()[0].getText() : "");
			}
		}
	}

	private String selection;
	/**
	 * Read by the caller after the dialog closes; null unless button 0 was handled with a
	 * selection.
	 */
	public String getSelection() {
		return this.selection;
	}
	
	public String getSearchText() {
		return this.searchText;
	}
}
