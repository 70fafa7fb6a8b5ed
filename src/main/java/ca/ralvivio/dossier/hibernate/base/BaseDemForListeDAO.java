/*
 * Writes payment results onto DemForListe rows as one bulk update per payment request number.
 */
package ca.ralvivio.dossier.hibernate.base;

public class BaseDemForListeDAO extends _RootDAO {

    private static final BaseDemForListeDAO instance = new BaseDemForListeDAO();

    public static BaseDemForListeDAO getInstance() {
        return instance;
    }

    /**
     * Puts a payment status (a DemForListeStatPmt value) and its day (days from 1970-01-01) on the invoices
     * of a payment request number, and the amount paid when one is given.
     */
    public void updateFacture(Integer statPmt, long noRfp, long dayFrom1970, Double mntPaye) {
        // Two statements are used so that a null amount leaves mntPaye as stored instead of
        // clearing it. Every row of noRfp is changed, and dates are stored as day counts.
        if (mntPaye == null)
            execute("update DemForListe set statPmt = ?1, dateStatPmt = ?2 where noRfp = ?3", statPmt,
                    Long.valueOf(dayFrom1970), Long.valueOf(noRfp));
        else
            execute("update DemForListe set statPmt = ?1, dateStatPmt = ?2, mntPaye = ?3 where noRfp = ?4", statPmt,
                    Long.valueOf(dayFrom1970), mntPaye, Long.valueOf(noRfp));
    }
}
