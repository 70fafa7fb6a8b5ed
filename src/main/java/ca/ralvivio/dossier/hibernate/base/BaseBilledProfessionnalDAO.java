/*
 * Checks licence seats: a professional may be billed only when a BilledProfessionnal row points at
 * a professional with the same code.
 */
package ca.ralvivio.dossier.hibernate.base;

import ca.ralvivio.dossier.hibernate.Professionnal;

/**
 * The professionals the clinic may bill for (the seats of its licence, written outside this program).
 */
public class BaseBilledProfessionnalDAO extends _RootDAO {

    private static final BaseBilledProfessionnalDAO instance = new BaseBilledProfessionnalDAO();

    public static BaseBilledProfessionnalDAO getInstance() {
        return instance;
    }

    /**
     * Whether claims may be billed for a professional: he holds one of the licence's seats (a
     * BilledProfessionnal row). With no seat left for him, the maximum is reached: false.
     */
    public boolean canBill(Professionnal professionnal) {
        // A null or blank code is never billable.
        if (professionnal == null || professionnal.getCode() == null || professionnal.getCode().trim().length() == 0)
            return false;
        // Matching is by trimmed code, not by id, so any professional sharing the code shares the
        // seat; only the id column is read.
        return findFirst("select b.id from BilledProfessionnal b where b.professionnal.code = ?1",
                professionnal.getCode().trim()) != null;
    }
}
