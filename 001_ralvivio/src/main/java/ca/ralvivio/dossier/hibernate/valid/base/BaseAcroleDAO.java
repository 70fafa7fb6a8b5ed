package ca.ralvivio.dossier.hibernate.valid.base;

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
        List<String> roles = find("select distinct r.cod_role from Acrole r where r.cod_acte = ?1 and r.no_enten = ?2"
                + " order by r.cod_role", code == null ? null : code.trim(), noEnten);
        return roles.toArray(new String[roles.size()]);
    }
}
