package ca.ralvivio.fmedx.regiecom;

/**
 * <p>Cette  classe permet d'aller chercherles demandes de paiement  deja transmises a la RAMQ qui ont ete refusees
 * </p>
 *
 */
public class ReceptionErreur extends CommunicateClientRamq{
	
  public ReceptionErreur(){
    super();
  }

	/**
	 * No table control pour ce type de fichier.
	 * 
	 */
	protected String typeDpClientRamq() {
		// This exchange has no control table, so no DP type is returned.
		return null;
	}

	/**
	 * typeEchange
	 * 
	 */
	protected String typeEchange() {
		// Identifies this exchange as the retrieval of refused payment requests.
		return "receptionerreur";
	}

}
