/*
 * The workbench calls init, which lets the subclass take its record from the input and refuses to
 * open when there is none, then createPartControl, which builds the names, the subclass's fields
 * and the save button and fills them. The loading flag is set while fill writes the record into
 * the widgets, so those writes do not mark the editor dirty. The dirty state is held here, and
 * each change of it fires PROP_DIRTY. doSave puts the names on the person, hands the rest to
 * saveRecord and clears dirty only when both succeed. setElementToRefresh reloads and refills an
 * editor only when its form exists and it has no unsaved changes.
 */
package ca.ralvivio.dossier.person.ui;

import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.lib.BaseEditor;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.LibPlugin;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Base of the editors of a person's record (patient, professional), opened with the record as
 * input (ControlsPlugin.openEditor): a form with the person's names, the subclass's fields and a
 * save button. A change of a field makes the editor dirty; saving (the button or the workbench's
 * save) writes the record.
 */
public abstract class BasePersonEditor extends BaseEditor {

	public static final String INSCRIPTION_CLIENTELE = "Inscription de la client\u00e8le"; //$NON-NLS-1$

	public static final String MODULE_ACTIVE = "module actif"; //$NON-NLS-1$

	public static final String MODULE_NON_ACTIVE = "module non actif"; //$NON-NLS-1$

	private static final String PRENOM = "Pr\u00e9nom"; //$NON-NLS-1$
	private static final String NOM = "Nom"; //$NON-NLS-1$
	private static final String ENREGISTRER = "Enregistrer"; //$NON-NLS-1$
	private static final String ENREGISTREMENT_IMPOSSIBLE = "L'enregistrement n'a pas pu se faire : "; //$NON-NLS-1$

	protected FormToolkit toolkit;

	protected ScrolledForm form;

	protected Text txtPrenom;

	protected Text txtNom;

	/**
	 * Changed only through setDirty, so the workbench hears of every change.
	 */
	private boolean dirty = false;

	/** True while the fields are filled from the record: their changes do not make the editor dirty. */
	protected boolean loading = false;

	/** Makes the editor dirty; for the subclass's fields. */
	protected final ModifyListener dirtyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			// Writes made by fill run while loading is true, so they leave the editor clean.
			if (!loading) {
				setDirty(true);
			}
		}
	};

	/**
	 * Takes the record from the input; false when the input holds none.
	 */
	protected abstract boolean setRecord(IEditorInput input);

	/** The person of the record (made when the record has none). */
	protected abstract Person getPerson();

	/** The editor's title, from the record. */
	protected abstract String getRecordTitle();

	/** Builds the subclass's fields under the names, in a grid of two columns (label, field). */
	protected abstract void createFields(Composite body);

	/** Shows the record in the subclass's fields. */
	protected abstract void showRecord();

	/**
	 * Puts the subclass's fields on the record and saves it (the names are already on the person).
	 * Throws IllegalArgumentException with the message to show when a field is not right.
	 */
	protected abstract void saveRecord();

	/** Reads the record again from the database, when it is there. */
	protected abstract void reloadRecord();

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		if (!setRecord(input)) {
			// When init throws PartInitException, the workbench does not open the editor.
			throw new PartInitException("Pas de dossier \u00e0 ouvrir : " + input.getName()); //$NON-NLS-1$
		}
		// The title comes from the record, so it can only be set after setRecord.
		setPartName(getRecordTitle());
	}

	@Override
	public void createPartControl(Composite parent) {
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);
		Composite body = form.getBody();
		// Two columns: each createText adds a label and then its field, so they pair up row by
		// row.
		body.setLayout(new GridLayout(2, false));
		txtPrenom = createText(body, PRENOM, 50);
		txtNom = createText(body, NOM, 50);
		createFields(body);
		Button btnSave = toolkit.createButton(body, ENREGISTRER, SWT.PUSH);
		// The save button spans both columns, below the subclass's fields.
		btnSave.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		btnSave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The null progress monitor is never read by doSave.
				doSave(null);
			}
		});
		// Filling comes last, because it needs every widget to exist.
		fill();
	}

	/** A label and a bordered Text of that limit, which makes the editor dirty. */
	protected Text createText(Composite body, String label, int limit) {
		toolkit.createLabel(body, label);
		Text text = toolkit.createText(body, "", SWT.BORDER); //$NON-NLS-1$
		text.setTextLimit(limit);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addModifyListener(dirtyListener);
		return text;
	}

	/** A check box over the two columns, which makes the editor dirty. */
	protected Button createCheck(Composite body, String label) {
		Button check = toolkit.createButton(body, label, SWT.CHECK);
		check.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// There is no loading check here: SWT's setSelection does not fire selection events, so
		// only a user click makes the editor dirty.
		check.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setDirty(true);
			}
		});
		return check;
	}

	/** Shows the record; the editor is then not dirty. */
	protected void fill() {
		loading = true;
		// The try and finally clear loading even when showRecord fails; otherwise later edits
		// would never mark the editor dirty.
		try {
			txtPrenom.setText(StringUtils.defaultString(getPerson().getFirstName()));
			txtNom.setText(StringUtils.defaultString(getPerson().getLastName()));
			showRecord();
		} finally {
			loading = false;
		}
		form.setText(getRecordTitle());
		setPartName(getRecordTitle());
		// What is shown now matches the record, so the editor is clean.
		setDirty(false);
	}

	/**
	 * Saves the record. A field that is not right, or a failure, is told to the user and the
	 * editor stays dirty.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			// The names go on the person before saveRecord, so the subclass saves them with the
			// rest of the record. They stay on the person even when saveRecord rejects a field.
			getPerson().setFirstName(txtPrenom.getText().trim());
			getPerson().setLastName(txtNom.getText().trim());
			saveRecord();
			form.setText(getRecordTitle());
			setPartName(getRecordTitle());
			setDirty(false);
		} catch (IllegalArgumentException e) {
			Dialog.warningAlert(ENREGISTREMENT_IMPOSSIBLE + e.getMessage());
		} catch (RuntimeException e) {
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
			Dialog.warningAlert(ENREGISTREMENT_IMPOSSIBLE + e);
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		// Save As is not offered, so doSaveAs stays empty.
		return false;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	protected void setDirty(boolean dirty) {
		// The property change fires only when the value actually changes, so repeated calls with
		// the same value are silent.
		if (this.dirty != dirty) {
			this.dirty = dirty;
			firePropertyChange(PROP_DIRTY);
		}
	}

	/**
	 * The callers open the editor and then call this (with null) so that an editor already open
	 * shows the record as it is now in the database; unsaved changes are kept.
	 */
	public void setElementToRefresh(Object element) {
		// The form is null before createPartControl and disposed after the editor closes. A dirty
		// editor keeps the user's edits instead of the stored record.
		if (!dirty && form != null && !form.isDisposed()) {
			reloadRecord();
			fill();
		}
	}

	@Override
	public void setFocus() {
		txtPrenom.setFocus();
	}

	@Override
	public void dispose() {
		// The toolkit is null when createPartControl never ran.
		if (toolkit != null) {
			toolkit.dispose();
		}
		super.dispose();
	}
}
