package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.valid.Forf_oblig;

/**
 * The mandatory flat fees of the emergency room (validdata).
 */
public class BaseForf_obligDAO extends _RootDAO {

    private static final BaseForf_obligDAO instance = new BaseForf_obligDAO();

    public static BaseForf_obligDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /**
     * The flat fees of an establishment, by description: for an emergency room (typeDepartment U) all of
     * them, for another those of no billing group (blank groupe). Without an establishment, the latter.
     */
    public List<Forf_oblig> getListForf_obligFromEtabl(DepartmentFacturation etabl) {
        String kind = etabl == null || etabl.getTypeDepartment() == null ? "" : etabl.getTypeDepartment().trim();
        return find("from Forf_oblig f where f.groupe is null or trim(f.groupe) = ?1 or ?2 = 'U'"
                + " order by f.descript", "", kind);
    }

    /** The flat fee of this description (as listed, trimmed); null when none. */
    public Forf_oblig getForfOblFromDesc(String descript) {
        if (descript == null)
            return null;
        return (Forf_oblig) findFirst("from Forf_oblig f where trim(f.descript) = ?1 order by f.pkid",
                descript.trim());
    }
}
