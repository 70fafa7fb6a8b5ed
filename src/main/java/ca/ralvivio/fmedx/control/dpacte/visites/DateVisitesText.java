package ca.ralvivio.fmedx.control.dpacte.visites;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;
import ca.ralvivio.util.Vfp;

import java.util.Calendar;

import org.eclipse.swt.widgets.Composite;

/**
 * Couvre la date pour la table VISITES (ACVISI02)
 */
public class DateVisitesText extends FmedxMaskedText {

	/**
	 * Largeur par défaut
	 */
	
	public static final int DEFAULT_WIDTH = 50;
	private boolean notFutur = false;

	/**
	 * Retourne une instance de la classe
	 * @param parent
	 * @param style
	 * @return
	 */
	public static DateVisitesText getInstance(Composite parent, Integer style) {
		
		DateVisitesText c = new DateVisitesText(parent, style);
		return c;
	}
	/***************************************************************************
	 * Constructeur de la classe
	 */
	public DateVisitesText(Composite parent, int style) {
		super(parent, style, "9999");
		
	}

	/**
	 * Retourne la validité de la date
	 */
	@Override
	public boolean isDataValid() {

		// The text is read as YYMM, so it must hold at least four characters or substring throws.
		if (this.getText() == null || this.getText().length() < 4) {
			return false;
		}
		String an = this.getText().substring(0, 2);
		String mois = this.getText().substring(2, 4);

		// With notFutur set, only the future check applies and the year and month range checks
		// below are skipped.
		if (this.isNotFutur()) {
			StringBuffer sb = new StringBuffer(8);
			// The date is the first day of the month, e.g. "2403" gives "20240301".
			Calendar cal = Vfp.stod(sb.append("20").append(an).append(mois).append("01").toString());
			// An unparsable date is pushed a year ahead so that it is rejected as future.
			if (cal == null) {
				cal = Calendar.getInstance();
				cal.add(Calendar.YEAR, 1);
			}
			if (cal.after(Calendar.getInstance())) {
				return false;
			}
			else {
				return true;
			}
		}
		// Year and month are checked as strings against "02" to "99" and "01" to "12".
		if (!Vfp.between(an, "02", "99")) {
			return false;
		}

		if (!Vfp.between(mois, "01", "12")) {
			return false;
		}

		return true;
	}
	public final boolean isNotFutur() {
		return notFutur;
	}
	public final void setNotFutur(boolean notFutur) {
		this.notFutur = notFutur;
	}
	
	@Override
	public void setEnabled(boolean value) {
		if (this.getData() instanceof WidgetObjectSimple) {
			if (!((WidgetObjectSimple)this.getData()).getReadOnly()) {
				super.setEnabled(value);
			}
			else {
				super.setEnabled(false);
			}
		}
	}
}
