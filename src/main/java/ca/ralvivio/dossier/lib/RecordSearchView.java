/*
 * Subclasses supply the search label, the finder and how each record is listed, and this view does
 * the rest. createMyControl builds a label over an upper-case masked search field in a FormLayout.
 * search turns the finder's list into SearchItems, capped at the global preference's length, and
 * sets a message for too many or no results. setReferencedControl seeds the field from the search
 * field that opened the view, and setCode writes the chosen code back into that field and closes
 * the view. createMyControl must run first, since setReferencedControl, search and setFocus all
 * use txtSearch.
 */
package ca.ralvivio.dossier.lib;

import ca.ralvivio.control.IText;
import ca.ralvivio.controls.form.FormMaskedText;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.ofys.ui.controls.MyMaskedText;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A search view of the patient record's tables (patients, professionals, establishments,
 * diagnostics): one search field, the records found for its text, and the chosen record handed to
 * the control that opened the view.
 */
public abstract class RecordSearchView extends BaseSearchView {

	protected Label lblSearch;

	protected FormMaskedText txtSearch;

	/** The label over the search field. */
	protected abstract String getSearchLabel();

	/** The records found for the search field's text, at most max. */
	protected abstract List<?> find(String text, int max);

	/** How a record found is listed. */
	protected abstract String getLabel(Object record);

	/** The search field's length. */
	protected int getSearchLength() {
		// Fifty characters unless a subclass overrides this; createMyControl uses the value as the
		// mask length of the search field.
		return 50;
	}

	@Override
	protected void createMyControl(Composite parent, FormToolkit toolkit) {
		setIsWithButtonNew(false);
		setBtnLastEnabled(false);
		parent.setLayout(new FormLayout());
		lblSearch = toolkit.createLabel(parent, getSearchLabel());
		// The mask is '!' repeated getSearchLength() times, and the field keeps its text in
		// capitals.
		txtSearch = new FormMaskedText(parent, toolkit, MyMaskedText.toLength('!', getSearchLength()), MyMaskedText.VALID_NOT,
				MyMaskedText.CASE_UPPER);
		txtSearch.addKeyListener(enterCtrlEnterListener);
		txtSearch.setToolTipText(ENTER_CTRL_ENTER_TOOLTIP);

		FormData data = new FormData();
		data.top = new FormAttachment(0, 5);
		data.left = new FormAttachment(0, 5);
		lblSearch.setLayoutData(data);

		data = new FormData();
		// The field sits 5 pixels under the label and stretches between 5-pixel margins on both
		// sides of the parent (offsets 0+5 and 100-5).
		data.top = new FormAttachment(lblSearch, 5);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -5);
		txtSearch.setLayoutData(data);
	}

	/**
	 * The code of a search field (an ISearchText) starts the search (blanks and zeros count as none).
	 */
	@Override
	public void setReferencedControl(Object referencedControl) {
		super.setReferencedControl(referencedControl);
		if (referencedControl instanceof ISearchText) {
			String code = ((ISearchText) referencedControl).getCText().getText().trim();
			// A code made only of zeros, such as "0000", opens the view with an empty field.
			// containsOnly is also true for "", so a blank code stays empty.
			txtSearch.setText(StringUtils.containsOnly(code, "0") ? "" : code); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	protected SearchItem[] search(boolean inLastUsed) {
		SearchItem[] search = {};
		try {
			int max = getReturnListLength();
			// The finder may return more than max records. The array is cut at max, so with max
			// 100 and 150 found, 100 items are listed.
			List<?> found = find(txtSearch.getText(), max);
			search = new SearchItem[Math.min(found.size(), max)];
			for (int i = 0; i < search.length; i++) {
				search[i] = new SearchItem(this, found.get(i), getLabel(found.get(i)));
			}
			// A result exactly max long counts as too many, even when the finder found exactly
			// max. With max 100 and 100 records, MSG_TROP_DONNEES shows.
			if (search.length == max) {
				setMessage(MSG_TROP_DONNEES);
			} else if (search.length == 0) {
				setMessage(MSG_AUCUNES_DONNEES);
			} else {
				setMessage(""); //$NON-NLS-1$
			}
		} catch (final Exception e) {
			// A failure is only logged, and the message keeps its earlier text.
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		}
		return search;
	}

	/** The most results a search shows (global preference), 100 when it is not set. */
	private static int getReturnListLength() {
		// A missing preference, a null value or a value of zero or less all give 100. For example,
		// 0 gives 100 and 25 gives 25.
		Integer max = DossierHibernatePlugin.getGlobalPreference() == null ? null
				: DossierHibernatePlugin.getGlobalPreference().getReturnListLength();
		return max == null || max.intValue() <= 0 ? 100 : max.intValue();
	}

	/**
	 * The search field that opened the view shows the chosen code, the view closes and the field
	 * takes the focus; ignored when the field was disposed while the view was open.
	 */
	protected void setCode(ISearchText searchText, String code) {
		// The field may have been disposed while the view was open; it is then left alone and the
		// view stays open.
		if (!searchText.getCText().isDisposed()) {
			// An IText field gets the code through its own setText; any other field gets it on its
			// SWT control.
			if (searchText instanceof IText) {
				((IText) searchText).setText(code);
			} else {
				searchText.getCText().setText(code);
			}
			// The view closes first so that the focus can go back to the field.
			close();
			searchText.getCText().setFocus();
		}
	}

	@Override
	public void setFocus() {
		txtSearch.setFocus();
	}

	@Override
	protected SearchItem[] searchWeb() {
		// There is no web search, so this returns null.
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
