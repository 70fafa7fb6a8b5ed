/*
 * Lets the user search a remote establishment directory, pick rows from the results and turn each
 * picked row into a local DepartmentFacturation record that the calling editor receives.
 * createPersonnalArea builds the search field, search button, add-all checkbox and result table,
 * and search() refills the table model lstChoix from ServiceMeddata.getEtablissement. btnPressed
 * handles OK: it resolves rows against the database, creates missing records through the editor
 * input ei, and passes the first selected row's text back with returnToCallingEditor. After OK,
 * getSelection and getSearchText expose the last resolved record id and the text that was
 * searched.
 */
package ca.ralvivio.fmedx.serviceweb;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.control.tableviewer.SimpleTableViewer;
import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base.BaseDepartmentFacturationDAO;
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

public class InternetEtablWindow extends MsgBox {

	private static final String ADRESSE = Messages.getString("InternetEtablWindow.ADRESSE"); //$NON-NLS-1$

	private static final String VILLE = Messages.getString("InternetEtablWindow.VILLE"); //$NON-NLS-1$

	private static final String TYPE = Messages.getString("InternetEtablWindow.TYPE"); //$NON-NLS-1$

	private static final String TELEPHONE = Messages.getString("InternetEtablWindow.TELEPHONE"); //$NON-NLS-1$

	private static final String TITRE = Messages.getString("InternetEtablWindow.TITRE"); //$NON-NLS-1$

	private static final String SEARCH = Messages.getString("InternetEtablWindow.SEARCH"); //$NON-NLS-1$

	private static final String ADD_ALL = Messages.getString("InternetEtablWindow.ADD_ALL"); //$NON-NLS-1$

	private static final String NO = Messages.getString("InternetEtablWindow.NO"); //$NON-NLS-1$

	private static final String NOM = Messages.getString("InternetEtablWindow.NOM"); //$NON-NLS-1$

	private static final String SEARCH_ETABL = Messages.getString("InternetEtablWindow.SEARCH_ETABL"); //$NON-NLS-1$

	private static final String AUCUN_FOUND = Messages.getString("InternetEtablWindow.AUCUN_FOUND"); //$NON-NLS-1$

	/**
	 * Row model behind listChoix; search() clears and refills it, and the viewer shows whatever it
	 * holds.
	 */
	private TableContentList lstChoix;

	SimpleTableViewer listChoix;

	FmedxMaskedText txtSearch;

	Button btnSearch;

	/**
	 * When checked, OK processes every row in the table instead of only the selected ones.
	 */
	private Button chkAddBD;

	/**
	 * Search text captured when OK succeeds; stays null until then.
	 */
	private String searchText;

	private final EditorInput ei;
	
	/**
	 * Id of the last record resolved during OK; null until a row resolves to a record.
	 */
	private String selection;

	public InternetEtablWindow(final Shell parentShell, final EditorInput ei) {
		super(parentShell, TITRE, null, null);
		this.setImageType(0);
		this.setDefaultIndex(-1);
		// Editor input that receives newly created records and the returned row text.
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
				InternetEtablWindow.this.search();

			}
		});
		// Starts disabled; the modify listener below enables it only when the trimmed text is
		// longer than three characters, so "abcd" enables it and " abc " does not.
		this.btnSearch.setEnabled(false);

		this.txtSearch = new FmedxMaskedText(main, SWT.BORDER, FmedxMaskedText.toLength('!', 50), 16, 16);
		data = FmedxLayout.createFormData(new FormAttachment(0), null, new FormAttachment(0), new FormAttachment(
				this.btnSearch), -1);
		this.txtSearch.setLayoutData(data);
		this.txtSearch.getMyText().addModifyListener(new ModifyListener() {

			public void modifyText(final ModifyEvent event) {
				InternetEtablWindow.this.btnSearch.setEnabled(InternetEtablWindow.this.txtSearch.getMyText().getText()
						.trim().length() > 3);

			}
		});
		
		// Enter runs a search only while the button is enabled, so the keyboard path obeys the
		// same length rule.
		this.txtSearch.getMyText().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.character == SWT.CR && InternetEtablWindow.this.btnSearch.getEnabled()){
					InternetEtablWindow.this.search();
				}
			}
		});

		
		final Button chkAddBD = new Button(main, SWT.CHECK);
		chkAddBD.setText(ADD_ALL);
		data = FmedxLayout.createFormData(null, new FormAttachment(100), new FormAttachment(0), null, -1);
		chkAddBD.setLayoutData(data);
		chkAddBD.setSelection(false);

		
		// Kept in a field so btnPressed can read its state after the area is built.
		this.chkAddBD = chkAddBD;
		

		// Each entry is a header label, a column width and a flag passed to TableContentList. The
		// order must match the ';'-separated fields returned by the service, because search() adds
		// each split array unchanged.
		final Object[][] columns = {

		{ NO, new Integer(70), new Boolean(false) },

		{ NOM, new Integer(100), new Boolean(false) },

		{ ADRESSE, new Integer(100), new Boolean(false) },

		{ VILLE, new Integer(70), new Boolean(false) },

		{ TYPE, new Integer(70), new Boolean(false) },

		{ TELEPHONE, new Integer(100), new Boolean(false) }

		};

		this.lstChoix = new TableContentList(columns, false);
		this.listChoix = new SimpleTableViewer(main, SWT.FULL_SELECTION | SWT.BORDER,
				this.lstChoix);
		// The table fills the space between the search button above and the checkbox below, across
		// the full width.
		data = FmedxLayout.createFormData(new FormAttachment(this.btnSearch), new FormAttachment(chkAddBD),
				new FormAttachment(0), new FormAttachment(100), 500);
		data.height = 500;
		this.listChoix.setLayoutData(data);

		this.listChoix.getTable().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click with a selection runs the same OK path as the button, then closes
				// the dialog's shell.
				if (InternetEtablWindow.this.listChoix.getTable().getSelectionCount() > 0) {
					InternetEtablWindow.this.btnPressed(IDialogConstants.OK_ID);
					InternetEtablWindow.this.btnSearch.getShell().close();
				}
			}

		});

		return main;
	}

	void search() {
		// Results are cleared first, so old rows disappear even when there is no connection or no
		// match. With no connection the method returns with an empty table and no message.
		this.lstChoix.clearList();
		if (LibPlugin.checkInternetConnection()) {

			final ServiceMeddata service = new ServiceMeddata(DossierHibernatePlugin.getGlobalPreference()
					.getClientCode(), "U999Z"); //$NON-NLS-1$
			// Searches with getBdText(), the masked field's stored value, not the raw widget text
			// that enables the button.
			final String[] result = service.getEtablissement(this.txtSearch.getBdText());
			if (result != null) {
				for (final String element : result) {
					this.lstChoix.addLine(element.split(";")); //$NON-NLS-1$
				}
			} else {
				// Only a null result triggers this alert; an empty array just leaves the table
				// empty.
				Dialog.infoAlert(SEARCH_ETABL, AUCUN_FOUND);
			}
		}

	}

	@Override
	protected void btnPressed(final int buttonId) {

		// Only OK does anything, and only when at least one row is selected, even when add-all is
		// checked.
		if (buttonId == IDialogConstants.OK_ID) {
			if (this.listChoix.getTable().getSelectionCount() > 0) {
				this.buttonSelected = IDialogConstants.OK_ID;

				TableItem[] sommeTable;
				int i = 0;

				if (this.chkAddBD.getSelection()) {
					sommeTable = this.listChoix.getTable().getItems();
				} else {
					sommeTable = this.listChoix.getTable().getSelection();
				}

				for (; i < sommeTable.length; i++) {

					// The lookup code comes from column 0. If its sixth character is X or x, the
					// first four characters are used, otherwise the first five: "1234X9" gives
					// "1234" and "123456" gives "12345". Column 0 must hold at least six
					// characters or substring throws.
					String code = (sommeTable[i].getText(0).substring(5, 6).toUpperCase().equals("X")) ? sommeTable[i]
							.getText(0).substring(0, 4)
							: sommeTable[i].getText(0).substring(0, 5);

					// The code is passed to findByCode with a trailing '%' appended.
					DepartmentFacturation etabl = BaseDepartmentFacturationDAO.getInstance().findByCode(code + "%"); //$NON-NLS-1$

					if (etabl == null) {
						// Numbers starting with 0 are never created locally: an alert is shown and
						// buttonSelected is overwritten with 1.
						if (sommeTable[i].getText(0).startsWith("0")) { //$NON-NLS-1$
							Dialog.infoAlert(SEARCH_ETABL, AUCUN_FOUND);
							this.buttonSelected = 1;
						} else {
							// Other unmatched numbers become a new record holding only the code.
							// It is saved first so its id exists before it becomes the editor key;
							// it is then registered in the editor's field set and table.
							etabl = new DepartmentFacturation();
							etabl.setCode(code);

							this.ei.doValid.save(etabl);
							this.ei.getGetSetFields().setKey(etabl.getId().toString());
							this.ei.getGetSetFields().setO(etabl);
							this.ei.getGetSetFields().addToArray();
							this.ei.doValid.addRecToTable(this.ei);
						}
					}
					if (etabl != null) {
						// When several rows are processed, the id of the last one resolved wins.
						this.selection = etabl.getId().toString();
					}
					System.out.println(this.selection);
				}
								
				if (this.listChoix.getTable().getSelection() == null) {
					this.selection = null;
				}
				this.searchText = this.txtSearch.getBdText();
								
				// Passes the first-column text of the first selected row back to the editor; the
				// empty string is used only when getSelection() returns null.
				this.ei.doValid
						.returnToCallingEditor((this.listChoix.getTable().getSelection() != null) ? this.listChoix.getTable()
								.getSelection()[0].getText()
								: ""); //$NON-NLS-1$
			}
		}

	}

	/**
	 * Read after the dialog closes; null if OK never resolved a record.
	 */
	public String getSelection() {
		return selection;
	}

	public String getSearchText() {
		return searchText;
	}

}
