package ca.ralvivio.fmedx.regiecom;

/**
 * <p>Cette  classe permet d'aller chercher les demandes de paiement  deja transmise a la RAMQ et obtenir leur etat.
 * </p>
 *
 */
public class ReceptionEtat extends CommunicateClientRamq{

  public ReceptionEtat() {
    super();
  }
	  
	/**
	 * typeEchange
	 * 
	 */
	protected String typeEchange() {
		// Identifies this exchange as the retrieval of payment request states.
		return "receptionetat";
	}
	
	/**
	 * No table control pour ce type de fichier.
	 * 
	 */
	protected String typeDpClientRamq() {
		// No control table for this exchange, so no DP type is returned.
		return null;
	}

}
