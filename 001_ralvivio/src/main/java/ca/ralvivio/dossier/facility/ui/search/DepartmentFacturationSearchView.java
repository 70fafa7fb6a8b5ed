package ca.ralvivio.dossier.facility.ui.search;

import ca.ralvivio.control.IText;
import ca.ralvivio.controls.form.FormMaskedText;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base.BaseDepartmentFacturationDAO;
import ca.ralvivio.dossier.lib.ISearchText;
import ca.ralvivio.dossier.lib.LibPlugin;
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
 * Searches the billing establishments by the start of their code or by a part of their name, for
 * the search field that opened the view (an ISearchText): the chosen establishment's code goes
 * into the field.
 */
public class DepartmentFacturationSearchView extends BaseSearchView {

	private static final String CODE_OU_NOM = "Code ou nom de l'\u00e9tablissement"; //$NON-NLS-1$

	protected Label lblSearch;

	protected FormMaskedText txtSearch;

	@Override
	protected void createMyControl(Composite parent, FormToolkit toolkit) {
		setIsWithButtonNew(false);
		setBtnLastEnabled(false);
		parent.setLayout(new FormLayout());
		lblSearch = toolkit.createLabel(parent, CODE_OU_NOM);
		txtSearch = new FormMaskedText(parent, toolkit, MyMaskedText.toLength('!', 50), MyMaskedText.VALID_NOT,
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
	 * A code in the field starts the search (blanks and zeros count as none).
	 */
	@Override
	public void setReferencedControl(Object referencedControl) {
		super.setReferencedControl(referencedControl);
		if (referencedControl instanceof ISearchText) {
			String code = ((ISearchText) referencedControl).getCText().getText().trim();
			txtSearch.setText(StringUtils.containsOnly(code, "0") ? "" : code); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	protected SearchItem[] search(boolean inLastUsed) {
		SearchItem[] search = {};
		try {
			String text = txtSearch.getText().trim().toUpperCase();
			List<DepartmentFacturation> etabls = BaseDepartmentFacturationDAO.getInstance().find(
					"from DepartmentFacturation d where upper(d.code) like ?1 or upper(d.completeName) like ?2" //$NON-NLS-1$
							+ " order by d.code", //$NON-NLS-1$
					text + "%", "%" + text + "%"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			int max = getReturnListLength();
			search = new SearchItem[Math.min(etabls.size(), max)];
			for (int i = 0; i < search.length; i++) {
				DepartmentFacturation etabl = etabls.get(i);
				search[i] = new SearchItem(this, etabl, StringUtils.trimToEmpty(etabl.getCode()) + " : " //$NON-NLS-1$
						+ StringUtils.trimToEmpty(etabl.getCompleteName()));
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
	 * Ignored when the field was disposed while the view was open. The field shows the chosen code
	 * (and the establishment's name), the view closes and the field takes the focus.
	 */
	@Override
	protected void selectionDone(SearchItem item) {
		try {
			final ISearchText searchText = (ISearchText) getReferencedControl();
			if (!searchText.getCText().isDisposed()) {
				String code = ((DepartmentFacturation) item.getData()).getCode();
				if (searchText instanceof IText) {
					((IText) searchText).setText(code);
				} else {
					searchText.getCText().setText(code);
				}
				close();
				searchText.getCText().setFocus();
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
