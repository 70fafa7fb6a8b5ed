/*
 * Searches billing establishments for a search view: find runs one HQL query over code and
 * completeName, getLabel turns each hit into its list line, and selectionDone passes the picked
 * code to the ISearchText control that opened the view.
 */
package ca.ralvivio.dossier.facility.ui.search;

import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.base.BaseDepartmentFacturationDAO;
import ca.ralvivio.dossier.lib.ISearchText;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.lib.RecordSearchView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Searches the billing establishments by the start of their code or by a part of their name, for
 * the search field that opened the view (an ISearchText): the chosen establishment's code goes
 * into the field.
 */
public class DepartmentFacturationSearchView extends RecordSearchView {

	private static final String CODE_OU_NOM = "Code ou nom de l'\u00e9tablissement"; //$NON-NLS-1$

	@Override
	protected String getSearchLabel() {
		return CODE_OU_NOM;
	}

	@Override
	protected List<?> find(String text, int max) {
		// Trimming and upper-casing make the match ignore case against the upper() columns: " ab "
		// becomes "AB", which matches codes starting with AB or names containing AB, ordered by
		// code.
		text = text.trim().toUpperCase();
		return BaseDepartmentFacturationDAO.getInstance().find(
				"from DepartmentFacturation d where upper(d.code) like ?1 or upper(d.completeName) like ?2" //$NON-NLS-1$
						+ " order by d.code", //$NON-NLS-1$
				text + "%", "%" + text + "%"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	protected String getLabel(Object record) {
		DepartmentFacturation etabl = (DepartmentFacturation) record;
		// trimToEmpty turns a missing code or name into an empty part instead of "null".
		return StringUtils.trimToEmpty(etabl.getCode()) + " : " + StringUtils.trimToEmpty(etabl.getCompleteName()); //$NON-NLS-1$
	}

	/** The field shows the chosen code (and the establishment's name). */
	@Override
	protected void selectionDone(SearchItem item) {
		// Errors, such as a referenced control that is not an ISearchText, are logged rather than
		// passed on.
		try {
			setCode((ISearchText) getReferencedControl(), ((DepartmentFacturation) item.getData()).getCode());
		} catch (final Exception e) {
			LibPlugin.log("Erreur", e); //$NON-NLS-1$
		}
	}
}
