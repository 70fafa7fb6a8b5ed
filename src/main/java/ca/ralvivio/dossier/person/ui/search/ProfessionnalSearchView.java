/*
 * A search view over professionals, queried through one string query on the professional DAO. find
 * builds that query, adding a billing filter when the static flag isTreatingProfessionnal is on;
 * getLabel formats each row as code and name; selectionDone hands the chosen code to setCode with
 * the referenced ISearchText. The flag is static, so it is shared by every instance and keeps its
 * last value until changed.
 */
package ca.ralvivio.dossier.person.ui.search;

import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO;
import ca.ralvivio.dossier.lib.ISearchText;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.lib.RecordSearchView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Searches the professionals by the start of their number or by a part of their name, for the
 * search field that opened the view (an ISearchText): the chosen professional's number goes into
 * the field. Set before each opening, isTreatingProfessionnal keeps to the billing professionals
 * (those with billing settings), for the treating physician's field; otherwise every professional
 * is listed (referring physician).
 */
public class ProfessionnalSearchView extends RecordSearchView {

	private static final String NUMERO_OU_NOM = "Num\u00e9ro ou nom du professionnel"; //$NON-NLS-1$

	/**
	 * Static, so one setting applies to every view of this class until it is set again.
	 */
	private static boolean isTreatingProfessionnal = false;

	public static void setIsTreatingProfessionnal(boolean isTreating) {
		isTreatingProfessionnal = isTreating;
	}

	@Override
	protected String getSearchLabel() {
		return NUMERO_OU_NOM;
	}

	@Override
	protected List<?> find(String text, int max) {
		// Upper-cased once because the names are compared through upper(); " roy" becomes "ROY",
		// giving ?1 = "ROY%" (code starts with it) and ?2 = "%ROY%" (last or first name contains
		// it).
		text = text.trim().toUpperCase();
		// The left join keeps professionals without a Person; their names are null, so they can
		// match only by code.
		return BaseProfessionnalDAO.getInstance().find(
				"select p from Professionnal p left join p.person ps where (p.code like ?1" //$NON-NLS-1$
						+ " or upper(ps.lastName) like ?2 or upper(ps.firstName) like ?2)" //$NON-NLS-1$
						+ (isTreatingProfessionnal ? " and p.professionnalFacturation is not null" : "") //$NON-NLS-1$ //$NON-NLS-2$
						+ " order by ps.lastName, ps.firstName, p.code", //$NON-NLS-1$
				text + "%", "%" + text + "%"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	protected String getLabel(Object record) {
		Professionnal professionnal = (Professionnal) record;
		// A null code shows as an empty string before " : ".
		return StringUtils.trimToEmpty(professionnal.getCode()) + " : " + professionnal.getName(); //$NON-NLS-1$
	}

	/** The field shows the chosen number (and the professional's name). */
	@Override
	protected void selectionDone(SearchItem item) {
		try {
			// The code is trimmed, so the field gets "12345" rather than "12345 "; a control that
			// is not an ISearchText is caught and logged.
			setCode((ISearchText) getReferencedControl(), StringUtils.trimToEmpty(((Professionnal) item.getData()).getCode()));
		} catch (final Exception e) {
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		}
	}
}
