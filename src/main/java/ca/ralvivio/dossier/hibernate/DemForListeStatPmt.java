/*
 * Enum of RAMQ payment statuses, each with the Integer stored for it, 1 to 5 in declaration order.
 */
package ca.ralvivio.dossier.hibernate;

/**
 * The payment status of an invoice (DemForListe.statPmt, Archive_dpacte) read from RAMQ's statement.
 */
public enum DemForListeStatPmt {

    CONFIRME_MEME_MONTANT(1), CONFIRME_DIFF(2), FACTURE_MODIF(3), FACTURE_REVISION(4), FACTURE_RETENUE(5);

    /**
     * Boxed once in the constructor, so getValue returns the same Integer object each time.
     */
    private final Integer value;

    DemForListeStatPmt(int value) {
        this.value = Integer.valueOf(value);
    }

    /** The stored value of this status. */
    public Integer getValue() {
        return value;
    }
}
