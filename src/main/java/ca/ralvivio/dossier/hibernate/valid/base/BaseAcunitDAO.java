/*
 * Tests, in the validdata store, whether an act is billed with units, with or without a given
 * role, across every agreement.
 */
package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The acts billed with units (validdata).
 */
public class BaseAcunitDAO extends _RootDAO {

    private static final BaseAcunitDAO instance = new BaseAcunitDAO();

    public static BaseAcunitDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /** Whether an act is billed with units in some role, under any agreement. */
    public boolean isUnitPossible(String code) {
        // A null or blank code returns false without a query.
        if (code == null || code.trim().length() == 0)
            return false;
        return findFirst("select a.pkid from Acunit a where a.cod_acte = ?1", code.trim()) != null;
    }

    /** Whether an act is billed with units in this role, under any agreement. */
    public boolean isUnitPossible(String code, String role) {
        if (code == null || code.trim().length() == 0 || role == null)
            return false;
        // The code and the role are both trimmed; a null role returns false without a query, while
        // a blank role is still looked up.
        return findFirst("select a.pkid from Acunit a where a.cod_acte = ?1 and a.cod_role = ?2", code.trim(), role.trim()) != null;
    }
}
