/*
 * Answers, from the validdata store, whether an act code is billed to the CSST under an agreement,
 * through one shared instance.
 */
package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The acts billed to the CSST (validdata).
 */
public class BaseAccsstDAO extends _RootDAO {

    private static final BaseAccsstDAO instance = new BaseAccsstDAO();

    public static BaseAccsstDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /** Whether an act is billed to the CSST under an agreement. */
    public boolean isCodeCsst(String code, String noEnten) {
        // A null or blank code never matches; only the code is trimmed before the lookup, and the
        // agreement is passed as given.
        if (code == null || code.trim().length() == 0)
            return false;
        return findFirst("select a.pkid from Accsst a where a.cod_acte = ?1 and a.no_enten = ?2", code.trim(), noEnten) != null;
    }
}
