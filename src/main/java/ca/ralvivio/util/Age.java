/*
 * Computes an age in whole years from a birth date, given as a Calendar or as a fixed-position
 * date string; both constructors end in calculAn.
 */
package ca.ralvivio.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Age {

	private final int mille = 1000;
	private final int un = 1;
	private final int quatre = 4;
	private final int cinq = 5;
	private final int sept = 7;
	private final int huit = 8;

	private int an;

	public final int getAn() {
		return this.an;
	}

	public final void setAn(int an) {
		this.an = an;
	}

	public Age(String str_ddn) {

		if (!Vfp.isDate(str_ddn, true)) {
			// Input rejected by Vfp.isDate sets the age to mille rather than throwing.
			this.setAn(mille);
		} else {

			// La date de naissance au format gregorian
			final Calendar date_naissance = new GregorianCalendar(Integer.valueOf(str_ddn.substring(0, quatre)).intValue(),
					Integer.valueOf(str_ddn.substring(cinq, sept)).intValue() - un, Integer.valueOf(str_ddn.substring(huit)).intValue());

			// The year is read from chars 0-3, the month from chars 5-6 minus one (Calendar months
			// start at 0), and the day from char 8 on.
			this.calculAn(date_naissance);
		}
	}

	public Age(Calendar date_naissance) {
		// The date is cloned because calculAn moves it forward with add, which would otherwise
		// change the caller's Calendar.
		this.calculAn((Calendar) date_naissance.clone());
	}

	private void calculAn(Calendar date_naissance) {

		// La date du jour
		final Calendar now = Calendar.getInstance();

		// La difference entre les 2 annees (annee courante - annee de naissance)
		this.setAn(now.get(Calendar.YEAR) - date_naissance.get(Calendar.YEAR));

		// Avancer la date de naissance jusqu'a l'anniversaire de l'annee courante
		date_naissance.add(Calendar.YEAR, this.an);

		// Retirer un an si l'anniversaire n'est pas encore atteint
		if (now.before(date_naissance)) {
			// E.g. someone born in October of year Y and checked in June of Y+24: the difference
			// is 24, the advanced date is still ahead of now, so the age is 23.
			this.an--;
		}
	}
}
