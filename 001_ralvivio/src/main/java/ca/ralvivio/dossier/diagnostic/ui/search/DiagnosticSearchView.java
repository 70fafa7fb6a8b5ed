package ca.ralvivio.dossier.diagnostic.ui.search;

import ca.ralvivio.control.IText;
import ca.ralvivio.controls.AssistText;
import ca.ralvivio.controls.form.FormMaskedText;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base.BaseDiagnosticCIM9DAO;
import ca.ralvivio.dossier.lib.ISearchText;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.ofys.ui.controls.MyMaskedText;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Searches the diagnostics (CIM-9) by a part of their description or the start of their code, for
 * the control that opened the view: a diagnostic search field (ISearchText) gets the chosen code;
 * a text with content assist (AssistText, the claim's complementary information) gets "code
 * description" in place of its selection.
 */
public class DiagnosticSearchView extends BaseSearchView {

	private static final String MOTS_OU_CODE = "Mots ou code du diagnostic"; //$NON-NLS-1$

	protected Label lblSearch;

	protected FormMaskedText txtSearch;

	@Override
	protected void createMyControl(Composite parent, FormToolkit toolkit) {
		setIsWithButtonNew(false);
		setBtnLastEnabled(false);
		parent.setLayout(new FormLayout());
		lblSearch = toolkit.createLabel(parent, MOTS_OU_CODE);
		txtSearch = new FormMaskedText(parent, toolkit, MyMaskedText.toLength('!', 95), MyMaskedText.VALID_NOT,
				MyMaskedText.CASE_UPPER);
		txtSearch.addKeyListener(enterCtrlEnterListener);
		txtSearch.setToolTipText(ENTER_CTRL_ENTER_TOOLTIP);

		FormData data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(0, 5);
		lblSearch.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(lblSearch, 5);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		txtSearch.setLayoutData(data);
	}

	/**
	 * The search starts from the field's code (blanks and "0000" count as none) or from the text
	 * selected in the AssistText.
	 */
	@Override
	public void setReferencedControl(Object referencedControl) {
		super.setReferencedControl(referencedControl);
		if (referencedControl instanceof ISearchText) {
			String code = ((ISearchText) referencedControl).getCText().getText().trim();
			txtSearch.setText(StringUtils.containsOnly(code, "0") ? "" : code); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (referencedControl instanceof AssistText) {
			txtSearch.setText(((AssistText) referencedControl).getStyledText().getSelectionText().trim());
		}
	}

	@Override
	protected SearchItem[] search(boolean inLastUsed) {
		SearchItem[] search = {};
		try {
			int max = getReturnListLength();
			List<DiagnosticCIM9> diagnostics = BaseDiagnosticCIM9DAO.getInstance()
					.findDiagnosticByNameForSearch(txtSearch.getText(), false, true, max);
			search = new SearchItem[diagnostics.size()];
			for (int i = 0; i < search.length; i++) {
				DiagnosticCIM9 diagnostic = diagnostics.get(i);
				search[i] = new SearchItem(this, diagnostic, diagnostic.toString());
			}
			if (search.length == max) {
				setMessage(MSG_TROP_DONNEES);
			} else if (search.length == 0) {
				setMessage(MSG_AUCUNES_DONNEES);
			} else {
				setMessage(""); //$NON-NLS-1$
			}
		} catch (final Exception e) {
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		}
		return search;
	}

	/** The most results a search shows (global preference), 100 when it is not set. */
	private static int getReturnListLength() {
		Integer max = DossierHibernatePlugin.getGlobalPreference() == null ? null
				: DossierHibernatePlugin.getGlobalPreference().getReturnListLength();
		return max == null || max.intValue() <= 0 ? 100 : max.intValue();
	}

	/**
	 * Ignored when the control was disposed while the view was open. The control gets the
	 * diagnostic, the view closes and the control takes the focus.
	 */
	@Override
	protected void selectionDone(SearchItem item) {
		try {
			final DiagnosticCIM9 diagnostic = (DiagnosticCIM9) item.getData();
			final Object control = getReferencedControl();
			if (control instanceof AssistText) {
				final StyledText text = ((AssistText) control).getStyledText();
				if (!text.isDisposed()) {
					String inserted = diagnostic.toString();
					int start = text.getSelection().x;
					text.insert(inserted);
					close();
					text.setFocus();
					text.setSelection(start + inserted.length());
				}
			} else {
				final ISearchText searchText = (ISearchText) control;
				if (!searchText.getCText().isDisposed()) {
					String code = StringUtils.trimToEmpty(diagnostic.getCode());
					if (searchText instanceof IText) {
						((IText) searchText).setText(code);
					} else {
						searchText.getCText().setText(code);
					}
					close();
					searchText.getCText().setFocus();
				}
			}
		} catch (final Exception e) {
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		}
	}

	@Override
	public void setFocus() {
		txtSearch.setFocus();
	}

	@Override
	protected SearchItem[] searchWeb() {
		return null;
	}

	@Override
	protected void createNew(Integer newType) {
	}

	@Override
	protected int getSearchId() {
		return 0;
	}

	@Override
	protected void setMoreInitialControlValue() {
	}
}
