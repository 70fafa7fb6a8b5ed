/*
 * Looks up, in the validdata store, the roles an act may be billed in under an agreement, either
 * listing them or testing a given list of roles against them.
 */
package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.ArrayList;
import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The roles allowed with the acts (validdata).
 */
public class BaseAcroleDAO extends _RootDAO {

    private static final BaseAcroleDAO instance = new BaseAcroleDAO();

    public static BaseAcroleDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /** The roles allowed with an act under an agreement, sorted (empty when none). */
    public String[] getRolesPossibles(String code, String noEnten) {
        // distinct drops roles listed on several rows; a null code is bound as null, so no row
        // matches and the array is empty.
        List<String> roles = find("select distinct r.cod_role from Acrole r where r.cod_acte = ?1 and r.no_enten = ?2"
                + " order by r.cod_role", code == null ? null : code.trim(), noEnten);
        return roles.toArray(new String[roles.size()]);
    }

    /**
     * Whether an act is billed in a role under an agreement; role may be a list of roles ("2', '3', '4"),
     * any of which will do.
     */
    public boolean isThisRolePossible(String code, String role, String noEnten) {
        if (code == null || role == null)
            return false;
        List<String> roles = new ArrayList<String>();
        // Splits on quotes, commas and whitespace, so "2', '3', '4" gives 2, 3 and 4; empty
        // pieces, such as one produced by a leading quote, are dropped.
        for (String r : role.split("[',\\s]+"))
            if (r.length() > 0)
                roles.add(r);
        if (roles.isEmpty())
            return false;
        // The roles are bound as a collection parameter that fills the in list; a single matching
        // row is enough.
        return findFirst("select r.pkid from Acrole r where r.cod_acte = ?1 and r.no_enten = ?2 and r.cod_role in (?3)",
                code.trim(), noEnten, roles) != null;
    }
}
