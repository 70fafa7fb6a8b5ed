package ca.ralvivio.dossier.person.ui.search;

import ca.ralvivio.control.IText;
import ca.ralvivio.controls.form.FormMaskedText;
import ca.ralvivio.controls.plugins.searchview.BaseSearchView;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO;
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
 * Searches the professionals by the start of their number or by a part of their name, for the
 * search field that opened the view (an ISearchText): the chosen professional's number goes into
 * the field. Set before each opening, isTreatingProfessionnal keeps to the billing professionals
 * (those with billing settings), for the treating physician's field; otherwise every professional
 * is listed (referring physician).
 */
public class ProfessionnalSearchView extends BaseSearchView {

	private static final String NUMERO_OU_NOM = "Num\u00e9ro ou nom du professionnel"; //$NON-NLS-1$

	private static boolean isTreatingProfessionnal = false;

	protected Label lblSearch;

	protected FormMaskedText txtSearch;

	public static void setIsTreatingProfessionnal(boolean isTreating) {
		isTreatingProfessionnal = isTreating;
	}

	@Override
	protected void createMyControl(Composite parent, FormToolkit toolkit) {
		setIsWithButtonNew(false);
		setBtnLastEnabled(false);
		parent.setLayout(new FormLayout());
		lblSearch = toolkit.createLabel(parent, NUMERO_OU_NOM);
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
	 * A number in the field starts the search ("0000000" and blanks count as none).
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
			List<Professionnal> professionnals = BaseProfessionnalDAO.getInstance().find(
					"select p from Professionnal p left join p.person ps where (p.code like ?1" //$NON-NLS-1$
							+ " or upper(ps.lastName) like ?2 or upper(ps.firstName) like ?2)" //$NON-NLS-1$
							+ (isTreatingProfessionnal ? " and p.professionnalFacturation is not null" : "") //$NON-NLS-1$ //$NON-NLS-2$
							+ " order by ps.lastName, ps.firstName, p.code", //$NON-NLS-1$
					text + "%", "%" + text + "%"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			int max = getReturnListLength();
			search = new SearchItem[Math.min(professionnals.size(), max)];
			for (int i = 0; i < search.length; i++) {
				Professionnal professionnal = professionnals.get(i);
				search[i] = new SearchItem(this, professionnal,
						StringUtils.trimToEmpty(professionnal.getCode()) + " : " + professionnal.getName()); //$NON-NLS-1$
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
	 * Ignored when the field was disposed while the view was open. The field shows the chosen
	 * number (and the professional's name), the view closes and the field takes the focus.
	 */
	@Override
	protected void selectionDone(SearchItem item) {
		try {
			final ISearchText searchText = (ISearchText) getReferencedControl();
			if (!searchText.getCText().isDisposed()) {
				String code = StringUtils.trimToEmpty(((Professionnal) item.getData()).getCode());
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
