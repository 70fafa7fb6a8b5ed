package ca.ralvivio.fmedx.control.dpacte.actes;

import java.util.Calendar;

/**
 * <b> HeuresAnesthesieWindow2Data <b>
 * <p>
 * A data object to send and receive information while calculating anesthesia units. 
 * This object make possible to communicate between the parent and the child into the product mechanism.
 * 
 * </p>
 */
public class HeuresAnesthesieWindow2Data {

	/**
	 * Value handed back between the parent and child windows; held as Object, so the reader must
	 * cast it.
	 */
	private Object returnedValue;
	
	/**
	 * Hours and minutes are kept as separate ints and the setters accept any value; no range or
	 * start-before-end order is enforced here.
	 */
	private int debutMin;
	private int finMin;
	private int debutHre;
	private int finHre;
	private int rempHre;
	private int rempMin;
	private Calendar dateDebut;
	private Calendar dateFin;
	private int nbJours;
	/**
	 * @return the returnedValue
	 */
	public Object getReturnedValue() {
		return returnedValue;
	}

	/**
	 * @param returnedValue the returnedValue to set
	 */
	public void setReturnedValue(Object returnedValue) {
		this.returnedValue = returnedValue;
	}

	public int getDebutMin() {
		return debutMin;
	}

	public void setDebutMin(int debutMin) {
		this.debutMin = debutMin;
	}

	public int getFinMin() {
		return finMin;
	}

	public void setFinMin(int finMin) {
		this.finMin = finMin;
	}

	public int getDebutHre() {
		return debutHre;
	}

	public void setDebutHre(int debutHre) {
		this.debutHre = debutHre;
	}

	public int getFinHre() {
		return finHre;
	}

	public void setFinHre(int finHre) {
		this.finHre = finHre;
	}

	public int getRempHre() {
		return rempHre;
	}

	public void setRempHre(int rempHre) {
		this.rempHre = rempHre;
	}

	public int getRempMin() {
		return rempMin;
	}

	public void setRempMin(int rempMin) {
		this.rempMin = rempMin;
	}

	public Calendar getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(Calendar dateDebut) {
		this.dateDebut = dateDebut;
	}

	public Calendar getDateFin() {
		return dateFin;
	}

	public void setDateFin(Calendar dateFin) {
		this.dateFin = dateFin;
	}

	/**
	 * @return the nbJours
	 */
	public int getNbJours() {
		return nbJours;
	}

	/**
	 * @param nbJours the nbJours to set
	 */
	public void setNbJours(int nbJours) {
		this.nbJours = nbJours;
	}
	/**
	 * <b>calculNbUnites</b>
	 * <p>
	 * Calcule le nombre d'unités anesthésiques (<i>période de 1/4 d'heure</i>)
	 * pour la journée.
	 * </p>
	 * @return
	 */
	public int calculNbUnites(int nbPeriodes) {
		// -----------------------------------------------------
		// Nbre d'unités pour cette journée
		int nbUnites = 0;
		// Au-delà de 19 périodes : 3 unités par période, de 9 à 19 : 2 unités
		if (nbPeriodes > 19) {
			// Periods are counted from the top tier down so each one is counted once: 1 unit each
			// up to 8, 2 each for 9 to 19, 3 each beyond 19. Example: 25 periods gives 6*3 + 11*2
			// + 8 = 48.
			nbUnites = (nbPeriodes - 19) * 3;
			nbPeriodes = 19;
		}
		// Eight periods or fewer, including 0 or a negative count, are returned unchanged.
		if (nbPeriodes > 8) {
			nbUnites += (nbPeriodes - 8) * 2;
			nbPeriodes = 8;
		}
		System.out.println("Unit\ufffdes = " + (nbUnites + nbPeriodes));
		// --------------------------------------------------
		// Ajoute la valeur des périodes de cette journée
		return nbUnites + nbPeriodes;
		
	}
}
