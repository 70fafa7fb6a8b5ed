/*
 * An editor over one CompletionProposalType that lists its proposals and lets the user add or
 * remove them. init takes the type from the editor input. createPartControl builds a form with a
 * text and an Ajouter button above the list and a Retirer button beside it, then fills the list.
 * Each add or remove goes straight to the database through BaseCompletionProposalDAO, after which
 * listChanged reloads the list and passes it to every registered ICompletionProposalListener. The
 * proposals field and the list widget are rebuilt together, so an index in one names the same
 * entry in the other.
 */
package ca.ralvivio.preferences.ui.contentassist;

import ca.ralvivio.controls.ICompletionProposalHibernate;
import ca.ralvivio.controls.ICompletionProposalListener;
import ca.ralvivio.dossier.hibernate.CompletionProposal;
import ca.ralvivio.dossier.hibernate.CompletionProposalType;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base.BaseCompletionProposalDAO;
import ca.ralvivio.dossier.hibernate.login.User;
import ca.ralvivio.dossier.lib.BaseEditor;
import ca.ralvivio.dossier.lib.ICompletionEditor;
import ca.ralvivio.dossier.lib.LibPlugin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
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
 * The completion proposals of a list (CompletionProposalType), those of the current user's person
 * when the user has one, else the shared ones, as the text with content assist loads them. A
 * proposal is added (the text handed with the list, the selection of the calling text, comes
 * prefilled) or removed at once; the listeners are then given the new list.
 */
public class ContentAssistPreferencesEditor extends BaseEditor implements ICompletionEditor {

	public static final String ID = "ca.ralvivio.preferences.ui.contentassist.ContentAssistPreferencesEditor"; //$NON-NLS-1$

	private static final String PROPOSITIONS = "Propositions de texte"; //$NON-NLS-1$
	private static final String NOUVELLE = "Nouvelle proposition"; //$NON-NLS-1$
	private static final String AJOUTER = "Ajouter"; //$NON-NLS-1$
	private static final String RETIRER = "Retirer"; //$NON-NLS-1$

	private CompletionProposalType type;

	/**
	 * Each listener is registered once and is told of every change made here.
	 */
	private final List<ICompletionProposalListener> listeners = new ArrayList<ICompletionProposalListener>();

	/** The proposals shown, in the order of the list widget. */
	private List<CompletionProposal> proposals = new ArrayList<CompletionProposal>();

	private FormToolkit toolkit;
	private ScrolledForm form;
	protected Text txtNew;
	protected Button btnAdd;
	protected org.eclipse.swt.widgets.List lstProposals;
	protected Button btnRemove;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		// The input must adapt to a CompletionProposalType; otherwise the editor refuses to open.
		type = input.getAdapter(CompletionProposalType.class);
		if (type == null) {
			throw new PartInitException("Pas de liste de propositions \u00e0 ouvrir : " + input.getName()); //$NON-NLS-1$
		}
		setPartName(getRecordTitle());
	}

	private String getRecordTitle() {
		// A blank or null name gives the bare title; otherwise the trimmed name follows " : ".
		return PROPOSITIONS + (StringUtils.isBlank(type.getName()) ? "" : " : " + type.getName().trim()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void createPartControl(Composite parent) {
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);
		form.setText(getRecordTitle());
		Composite body = form.getBody();
		// Three columns: the label, the text and Ajouter on the first row, then the list over two
		// columns with Retirer in the third.
		body.setLayout(new GridLayout(3, false));
		toolkit.createLabel(body, NOUVELLE);
		// The text is prefilled with the type's text, trimmed, and a null gives "".
		txtNew = toolkit.createText(body, StringUtils.trimToEmpty(type.getText()), SWT.BORDER);
		txtNew.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		btnAdd = toolkit.createButton(body, AJOUTER, SWT.PUSH);
		btnAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addProposal(txtNew.getText());
			}
		});
		lstProposals = new org.eclipse.swt.widgets.List(body, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		lstProposals.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		btnRemove = toolkit.createButton(body, RETIRER, SWT.PUSH);
		btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeProposal(lstProposals.getSelectionIndex());
			}
		});
		showProposals();
	}

	/** The current user's person, or null (shared proposals) without a user or a person. */
	private static Integer getIdPerson() {
		User user = DossierHibernatePlugin.getCurrentUser();
		return user == null ? null : user.getIdPerson();
	}

	@SuppressWarnings("unchecked")
	private void showProposals() {
		Integer idPerson = getIdPerson();
		// With a person the query is by type and person id; without one it is by type alone.
		proposals = idPerson != null ? BaseCompletionProposalDAO.getInstance().findByTypeAndPersonId(type, idPerson)
				: BaseCompletionProposalDAO.getInstance().findByType(type);
		// The list is cleared and refilled from proposals in the same order, which removeProposal
		// relies on to match a selection index to its entity; a null text shows as "".
		lstProposals.removeAll();
		for (CompletionProposal proposal : proposals) {
			lstProposals.add(StringUtils.defaultString(proposal.getText()));
		}
	}

	/** Adds a proposal of that text (not a blank one, nor one already in the list). */
	protected void addProposal(String text) {
		String t = StringUtils.trimToEmpty(text);
		// The duplicate check compares the trimmed text with the shown entries exactly, case
		// included.
		if (t.length() == 0 || lstProposals.indexOf(t) >= 0) {
			return;
		}
		try {
			CompletionProposal proposal = new CompletionProposal();
			proposal.setType(type);
			// A null person id is saved as it is, for a user without a person.
			proposal.setIdPerson(getIdPerson());
			proposal.setText(t);
			BaseCompletionProposalDAO.getInstance().save(proposal);
			// The text is cleared only once the save has succeeded; on an error it stays for
			// another try, and the error is logged.
			txtNew.setText(""); //$NON-NLS-1$
			listChanged();
		} catch (RuntimeException e) {
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		}
	}

	/** Removes the proposal at that index of the list (none for -1). */
	protected void removeProposal(int index) {
		// getSelectionIndex gives -1 when nothing is selected, so nothing happens then.
		if (index < 0 || index >= proposals.size()) {
			return;
		}
		try {
			BaseCompletionProposalDAO.getInstance().delete(proposals.get(index));
			listChanged();
		} catch (RuntimeException e) {
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		}
	}

	private void listChanged() {
		showProposals();
		// The listeners get a copy typed as ICompletionProposalHibernate. The listener list is
		// copied too, so a listener that registers another during the call does not disturb the
		// loop.
		List<ICompletionProposalHibernate> list = new ArrayList<ICompletionProposalHibernate>(proposals);
		for (ICompletionProposalListener listener : new ArrayList<ICompletionProposalListener>(listeners)) {
			listener.proposalListChanged(list);
		}
	}

	public void addCompletionProposalListener(ICompletionProposalListener listener) {
		// contains uses equals, so the same listener is added only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Each change is saved at once: nothing to save. */
	@Override
	public void doSave(IProgressMonitor monitor) {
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
		return false;
	}

	/** Shows the list as it is now in the database. */
	public void setElementToRefresh(Object element) {
		// Calls made before createPartControl or after dispose do nothing.
		if (lstProposals != null && !lstProposals.isDisposed()) {
			showProposals();
		}
	}

	@Override
	public void setFocus() {
		txtNew.setFocus();
	}

	@Override
	public void dispose() {
		// toolkit is null when createPartControl never ran.
		if (toolkit != null) {
			toolkit.dispose();
		}
		super.dispose();
	}
}
