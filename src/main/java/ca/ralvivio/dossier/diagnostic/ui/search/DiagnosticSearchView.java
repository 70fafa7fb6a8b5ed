/*
 * Search view over the CIM-9 diagnostics, built on RecordSearchView, which supplies the search
 * field txtSearch, the find and getLabel hooks and setCode. selectionDone writes the chosen
 * diagnostic into the control that opened the view, in one of two ways depending on that control's
 * type.
 */
package ca.ralvivio.dossier.diagnostic.ui.search;

import ca.ralvivio.controls.AssistText;
import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.base.BaseDiagnosticCIM9DAO;
import ca.ralvivio.dossier.lib.ISearchText;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.lib.RecordSearchView;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.custom.StyledText;

/**
 * Searches the diagnostics (CIM-9) by a part of their description or the start of their code, for
 * the control that opened the view: a diagnostic search field (ISearchText) gets the chosen code;
 * a text with content assist (AssistText, the claim's complementary information) gets "code
 * description" in place of its selection.
 */
public class DiagnosticSearchView extends RecordSearchView {

	private static final String MOTS_OU_CODE = "Mots ou code du diagnostic"; //$NON-NLS-1$

	@Override
	protected String getSearchLabel() {
		return MOTS_OU_CODE;
	}

	@Override
	protected int getSearchLength() {
		return 95;
	}

	/**
	 * The search starts from the field's code (blanks and "0000" count as none) or from the text
	 * selected in the AssistText.
	 */
	@Override
	public void setReferencedControl(Object referencedControl) {
		super.setReferencedControl(referencedControl);
		if (referencedControl instanceof AssistText) {
			// The trimmed selected text of the AssistText becomes the search text.
			txtSearch.setText(((AssistText) referencedControl).getStyledText().getSelectionText().trim());
		}
	}

	@Override
	protected List<?> find(String text, int max) {
		return BaseDiagnosticCIM9DAO.getInstance().findDiagnosticByNameForSearch(text, false, true, max);
	}

	@Override
	protected String getLabel(Object record) {
		// The row label is the diagnostic's toString, the same text that is inserted into an
		// AssistText.
		return record.toString();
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
					// The start of the selection is taken before insert, which replaces the
					// selection.
					int start = text.getSelection().x;
					text.insert(inserted);
					// The view closes before the text takes the focus, and the caret ends after
					// the insertion: a selection starting at 10 and an inserted text of 7
					// characters leave the caret at 17.
					close();
					text.setFocus();
					text.setSelection(start + inserted.length());
				}
			} else {
				// Any other control is cast to ISearchText; a control of another type fails the
				// cast, which the catch logs.
				setCode((ISearchText) control, StringUtils.trimToEmpty(diagnostic.getCode()));
			}
		} catch (final Exception e) {
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		}
	}
}
