/*
 * Lets the user search a remote physician directory by text and return a chosen row to the calling
 * editor. createPersonnalArea builds the search field, search button, add-all checkbox and a
 * five-column result table, and search() refills the table model lstChoix from
 * ServiceMeddata.getMedecin. btnPressed handles OK: it records the search text and sends the
 * first-column text of the first selected row to the editor through
 * ei.doValid.returnToCallingEditor.
 */
package ca.ralvivio.fmedx.serviceweb;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.control.tableviewer.SimpleTableViewer;
import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.util.FmedxLayout;

import org.eclipse.jface.dialogs.IDialogConstants;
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

public class InternetListemdWindow extends MsgBox {

	private static final String PRENOM = Messages.getString("InternetListemdWindow.PRENOM"); //$NON-NLS-1$

	private static final String VILLE = Messages.getString("InternetListemdWindow.VILLE"); //$NON-NLS-1$

	private static final String SPECIALITE = Messages.getString("InternetListemdWindow.SPECIALITE"); //$NON-NLS-1$

	private static final String TITRE = Messages.getString("InternetListemdWindow.TITRE"); //$NON-NLS-1$

	private static final String SEARCH = Messages.getString("InternetListemdWindow.SEARCH"); //$NON-NLS-1$

	private static final String ADD_ALL = Messages.getString("InternetListemdWindow.ADD_ALL"); //$NON-NLS-1$

	private static final String NO = Messages.getString("InternetListemdWindow.NO"); //$NON-NLS-1$

	private static final String NOM = Messages.getString("InternetListemdWindow.NOM"); //$NON-NLS-1$

	private static final String SEARCH_MDREF = Messages.getString("InternetListemdWindow.SEARCH_MDREF"); //$NON-NLS-1$

	private static final String AUCUN_FOUND = Messages.getString("InternetListemdWindow.AUCUN_FOUND"); //$NON-NLS-1$

	/**
	 * Row model displayed by listChoix; search() empties and refills it.
	 */
	private TableContentList lstChoix;

	SimpleTableViewer listChoix;

	FmedxMaskedText txtSearch;

	Button btnSearch;

	/**
	 * Read by btnPressed to choose between all rows and only the selected rows.
	 */
	private Button chkAddBD;

	/**
	 * Search text recorded when OK succeeds; null before that.
	 */
	private String searchText;

	private final EditorInput ei;
	
	private String selection;

	public InternetListemdWindow(final Shell parentShell, final EditorInput ei) {
		super(parentShell, TITRE, null, null);
		this.setImageType(0);
		this.setDefaultIndex(-1);
		// Editor input through which OK hands the chosen row back to the calling editor.
		this.ei = ei;
	}

	@Override
	protected Control createPersonnalArea(final Composite parent) {
		final Composite main = new Composite(parent, SWT.NONE);
		final FormLayout layout = new FormLayout();
		main.setLayout(layout);

		this.btnSearch = new Button(main, SWT.PUSH);
		this.btnSearch.setText(SEARCH);
		FormData data = FmedxLayout.createFormData(new FormAttachment(0), null, null, new FormAttachment(100), -1);
		this.btnSearch.setLayoutData(data);
		this.btnSearch.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				InternetListemdWindow.this.search();

			}
		});
		// Disabled until the modify listener sees more than three characters after trimming;
		// "smith" enables it and "  li " does not.
		this.btnSearch.setEnabled(false);

		this.txtSearch = new FmedxMaskedText(main, SWT.BORDER, FmedxMaskedText.toLength('!', 50), 16, 16);
		data = FmedxLayout.createFormData(new FormAttachment(0), null, new FormAttachment(0), new FormAttachment(
				this.btnSearch), -1);
		this.txtSearch.setLayoutData(data);
		this.txtSearch.getMyText().addModifyListener(new ModifyListener() {

			public void modifyText(final ModifyEvent event) {
				InternetListemdWindow.this.btnSearch.setEnabled(InternetListemdWindow.this.txtSearch.getMyText().getText()
						.trim().length() > 3);

			}
		});
		
		// Enter searches only while the button is enabled, which keeps the same minimum length for
		// keyboard use.
		this.txtSearch.getMyText().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.character == SWT.CR && InternetListemdWindow.this.btnSearch.getEnabled()){
					InternetListemdWindow.this.search();
				}
			}
		});

		
		final Button chkAddBD = new Button(main, SWT.CHECK);
		chkAddBD.setText(ADD_ALL);
		data = FmedxLayout.createFormData(null, new FormAttachment(100), new FormAttachment(0), null, -1);
		chkAddBD.setLayoutData(data);
		chkAddBD.setSelection(false);

		
		this.chkAddBD = chkAddBD;
		

		// Each entry gives a label, a width and a flag for one column. The column order must match
		// the ';'-separated fields of each service line, which are added unchanged.
		final Object[][] columns = {

		{ NO, new Integer(70), new Boolean(false) },

		{ NOM, new Integer(100), new Boolean(false) },

		{ PRENOM, new Integer(100), new Boolean(false) },

		{ VILLE, new Integer(100), new Boolean(false) },

		{ SPECIALITE, new Integer(100), new Boolean(false) }

		};

		this.lstChoix = new TableContentList(columns, false);
		this.listChoix = new SimpleTableViewer(main, SWT.FULL_SELECTION | SWT.BORDER,
				this.lstChoix);
		// The table sits between the search button and the checkbox across the full width, with a
		// height of 500.
		data = FmedxLayout.createFormData(new FormAttachment(this.btnSearch), new FormAttachment(chkAddBD),
				new FormAttachment(0), new FormAttachment(100), 500);
		data.height = 500;
		this.listChoix.setLayoutData(data);

		this.listChoix.getTable().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click on a selected row applies OK and then closes the shell, so no
				// separate OK click is needed.
				if (InternetListemdWindow.this.listChoix.getTable().getSelectionCount() > 0) {
					InternetListemdWindow.this.btnPressed(IDialogConstants.OK_ID);
					InternetListemdWindow.this.btnSearch.getShell().close();
				}
			}

		});

		return main;
	}

	void search() {
		// Clears the table before anything else, so a search with no connection leaves it empty
		// with no message.
		this.lstChoix.clearList();
		if (LibPlugin.checkInternetConnection()) {

			// A new service client is built for each search, using the client code from the global
			// preferences.
			final ServiceMeddata service = new ServiceMeddata(DossierHibernatePlugin.getGlobalPreference()
					.getClientCode(), "U999Z"); //$NON-NLS-1$
			// Queries with getBdText(), the masked field's stored value, rather than the widget
			// text that gates the button.
			final String[] result = service.getMedecin(this.txtSearch.getBdText());
			if (result != null) {
				for (final String element : result) {
					this.lstChoix.addLine(element.split(";")); //$NON-NLS-1$
				}
			} else {
				// Shown only when the service returns null; an empty array leaves the table empty
				// without a message.
				Dialog.infoAlert(SEARCH_MDREF, AUCUN_FOUND);
			}
		}

	}

	@Override
	protected void btnPressed(final int buttonId) {

		if (buttonId == IDialogConstants.OK_ID) {
			// OK acts only when at least one row is selected; otherwise buttonSelected is left
			// unchanged here.
			if (this.listChoix.getTable().getSelectionCount() > 0) {
				this.buttonSelected = IDialogConstants.OK_ID;

				TableItem[] sommeTable;
				int i = 0;

				if (this.chkAddBD.getSelection()) {
					sommeTable = this.listChoix.getTable().getItems();
					i = i + 1;
				} else {
					sommeTable = this.listChoix.getTable().getSelection();
				}

				for (; i < sommeTable.length; i++) {
				}
			
				if (this.listChoix.getTable().getSelection() == null) {
					this.selection = null;
				}
				// Captured here so getSearchText can report what was searched after the dialog
				// closes.
				this.searchText = this.txtSearch.getBdText();
				// TableItem.getText() returns the first column, so the editor receives the
				// column-0 text of the first selected row.
				this.ei.doValid
						.returnToCallingEditor((this.listChoix.getTable().getSelection() != null) ? this.listChoix.getTable()
								.getSelection()[0].getText()
								: ""); //$NON-NLS-1$
			}
		}

	}

	public String getSelection() {
		return selection;
	}

	/**
	 * Read by callers after the dialog closes; null if OK never succeeded.
	 */
	public String getSearchText() {
		return searchText;
	}

}
