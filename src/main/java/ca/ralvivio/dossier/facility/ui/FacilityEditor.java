/*
 * Editor of a HealthCareFacility and of the DepartmentFacturation that goes with it. fill looks up
 * the establishment whose trimmed completeName equals the facility's name, then loads both into
 * the four texts with loading set so the modify listener leaves dirty alone. doSave writes the
 * facility, then finds or creates the establishment by code and copies the fields into it, giving
 * it the facility's name so that fill finds it next time. setElementToRefresh rereads the facility
 * only when there are no unsaved edits.
 */
package ca.ralvivio.dossier.facility.ui;

import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.HealthCareFacility;
import ca.ralvivio.dossier.hibernate.base.BaseDepartmentFacturationDAO;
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
 * A health-care facility, opened with a HealthCareFacility: its name and the establishment under
 * which the claims bill it (DepartmentFacturation: RAMQ code, type of place, weekend and holiday
 * modifier; its complete name is the facility's name). Saving writes the facility and, when a code
 * is given, the establishment of that code (added when there is none).
 */
public class FacilityEditor extends BaseEditor {

	public static final String ID = "ca.ralvivio.dossier.facility.ui.FacilityEditor"; //$NON-NLS-1$

	private static final String ETABLISSEMENT = "\u00c9tablissement"; //$NON-NLS-1$
	private static final String NOM = "Nom"; //$NON-NLS-1$
	private static final String CODE = "Code de l'\u00e9tablissement (RAMQ)"; //$NON-NLS-1$
	private static final String TYPE = "Type de lieu"; //$NON-NLS-1$
	private static final String MOD_FIN_SEMAINE = "Modificateur de fin de semaine et jour f\u00e9ri\u00e9"; //$NON-NLS-1$
	private static final String ENREGISTRER = "Enregistrer"; //$NON-NLS-1$
	private static final String ENREGISTREMENT_IMPOSSIBLE = "L'enregistrement n'a pas pu se faire : "; //$NON-NLS-1$

	private HealthCareFacility facility;

	/** The establishment saved with the facility, once there is one. */
	private DepartmentFacturation department;

	private FormToolkit toolkit;
	private ScrolledForm form;
	protected Text txtNom;
	protected Text txtCode;
	protected Text txtType;
	protected Text txtModFinSemaine;

	private boolean dirty = false;

	/**
	 * True only while fill writes the texts, so those changes do not make the editor dirty.
	 */
	private boolean loading = false;

	private final ModifyListener dirtyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			if (!loading) {
				setDirty(true);
			}
		}
	};

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// The input must adapt to a HealthCareFacility, or the editor does not open.
		setSite(site);
		setInput(input);
		facility = input.getAdapter(HealthCareFacility.class);
		if (facility == null) {
			throw new PartInitException("Pas d'\u00e9tablissement \u00e0 ouvrir : " + input.getName()); //$NON-NLS-1$
		}
		setPartName(getRecordTitle());
	}

	private String getRecordTitle() {
		return ETABLISSEMENT + " : " + StringUtils.trimToEmpty(facility.getName()); //$NON-NLS-1$
	}

	@Override
	public void createPartControl(Composite parent) {
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);
		Composite body = form.getBody();
		body.setLayout(new GridLayout(2, false));
		// Typing stops at 100 characters for the name, 5 for the code and the modifier, and 1 for
		// the type.
		txtNom = createText(body, NOM, 100);
		txtCode = createText(body, CODE, 5);
		txtType = createText(body, TYPE, 1);
		txtModFinSemaine = createText(body, MOD_FIN_SEMAINE, 5);
		Button btnSave = toolkit.createButton(body, ENREGISTRER, SWT.PUSH);
		btnSave.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
		btnSave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doSave(null);
			}
		});
		// fill needs the texts and the form, so it runs last.
		fill();
	}

	private Text createText(Composite body, String label, int limit) {
		toolkit.createLabel(body, label);
		Text text = toolkit.createText(body, "", SWT.BORDER); //$NON-NLS-1$
		text.setTextLimit(limit);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addModifyListener(dirtyListener);
		return text;
	}

	private void fill() {
		String name = StringUtils.trimToNull(facility.getName());
		if (name != null) {
			// The lowest id wins when several establishments carry the name; a blank name leaves
			// department as it was, which on a refresh is the one found before.
			department = (DepartmentFacturation) BaseDepartmentFacturationDAO.getInstance().findFirst(
					"from DepartmentFacturation d where trim(d.completeName) = ?1 order by d.id", name); //$NON-NLS-1$
		}
		loading = true;
		try {
			txtNom.setText(StringUtils.defaultString(facility.getName()));
			txtCode.setText(department == null ? "" : StringUtils.trimToEmpty(department.getCode())); //$NON-NLS-1$
			txtType.setText(department == null ? "" : StringUtils.trimToEmpty(department.getTypeDepartment())); //$NON-NLS-1$
			txtModFinSemaine.setText(department == null ? "" //$NON-NLS-1$
					: StringUtils.trimToEmpty(department.getModificationWeekendNonWorking()));
		} finally {
			// finally resets loading even if a setText throws, so later edits are still tracked.
			loading = false;
		}
		form.setText(getRecordTitle());
		setDirty(false);
	}

	/**
	 * The code and the type are kept in capitals. A failure is told to the user and the editor
	 * stays dirty.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			facility.setName(txtNom.getText().trim());
			// The facility goes through the department DAO's saveOrUpdate, and it is written even
			// when no code is given.
			BaseDepartmentFacturationDAO.getInstance().saveOrUpdate(facility);
			String code = txtCode.getText().trim().toUpperCase();
			// With an empty code nothing is written for the establishment, and department keeps
			// its earlier value.
			if (code.length() > 0) {
				// The lookup runs only when the code changed: a department coded "H1234 " and a
				// typed " h1234" both give H1234, so it is reused; a typed H5678 looks up that
				// code instead, and the old establishment is left untouched under its old code.
				if (department == null || !code.equals(StringUtils.trimToEmpty(department.getCode()))) {
					department = (DepartmentFacturation) BaseDepartmentFacturationDAO.getInstance().findFirst(
							"from DepartmentFacturation d where trim(d.code) = ?1 order by d.id", code); //$NON-NLS-1$
				}
				if (department == null) {
					// No establishment has that code, so a new one is made and saved below.
					department = new DepartmentFacturation();
				}
				department.setCode(code);
				department.setCompleteName(facility.getName());
				// The type is uppercased like the code; the weekend modifier is only trimmed.
				department.setTypeDepartment(txtType.getText().trim().toUpperCase());
				department.setModificationWeekendNonWorking(txtModFinSemaine.getText().trim());
				BaseDepartmentFacturationDAO.getInstance().saveOrUpdate(department);
			}
			form.setText(getRecordTitle());
			setPartName(getRecordTitle());
			setDirty(false);
		} catch (RuntimeException e) {
			// setDirty(false) is not reached on failure, so the edits stay marked as unsaved.
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
			Dialog.warningAlert(ENREGISTREMENT_IMPOSSIBLE + e);
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * PROP_DIRTY fires only when the flag actually changes.
	 */
	private void setDirty(boolean dirty) {
		if (this.dirty != dirty) {
			this.dirty = dirty;
			firePropertyChange(PROP_DIRTY);
		}
	}

	/**
	 * Shows the facility as it is now in the database, unless it has unsaved changes.
	 */
	public void setElementToRefresh(Object element) {
		// The refresh is skipped with unsaved edits, a form not built or already disposed, or a
		// facility never saved (no id).
		if (!dirty && form != null && !form.isDisposed() && facility.getId() != null) {
			HealthCareFacility read = (HealthCareFacility) BaseDepartmentFacturationDAO.getInstance()
					.get(HealthCareFacility.class, facility.getId());
			if (read != null) {
				// When the record is no longer found, the copy in memory stays, but fill still
				// runs and looks up the establishment again.
				facility = read;
			}
			fill();
		}
	}

	@Override
	public void setFocus() {
		txtNom.setFocus();
	}

	@Override
	public void dispose() {
		// The toolkit was made in createPartControl and is disposed with the editor.
		if (toolkit != null) {
			toolkit.dispose();
		}
		super.dispose();
	}
}
