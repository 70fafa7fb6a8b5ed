/*
 * Tells whether an act code is a visit code under an agreement, by looking for any matching Acvisi
 * row in the validdata store.
 */
package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The visit codes (validdata).
 */
public class BaseAcvisiDAO extends _RootDAO {

    private static final BaseAcvisiDAO instance = new BaseAcvisiDAO();

    public static BaseAcvisiDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /** Whether a code is a visit code under an agreement. */
    public boolean isCodeVisite(String code, String noEnten) {
        // A null or blank code returns false without a query; only the code is trimmed.
        if (code == null || code.trim().length() == 0)
            return false;
        return findFirst("select a.pkid from Acvisi a where a.cod_acte = ?1 and a.no_enten = ?2", code.trim(), noEnten) != null;
    }
}
