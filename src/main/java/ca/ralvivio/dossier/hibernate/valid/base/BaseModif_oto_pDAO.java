package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_p;

/**
 * The groups of automatic modifiers with their letters (validdata).
 */
public class BaseModif_oto_pDAO extends _RootDAO {

    private static final BaseModif_oto_pDAO instance = new BaseModif_oto_pDAO();

    public static BaseModif_oto_pDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /** Every group, by description. */
    public List<Modif_oto_p> findAll() {
        return find("from Modif_oto_p m order by m.descrip");
    }
}
