package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_p;

/**
 * The groups of automatic codes with their letters (validdata).
 */
public class BaseCod_oto_pDAO extends _RootDAO {

    private static final BaseCod_oto_pDAO instance = new BaseCod_oto_pDAO();

    public static BaseCod_oto_pDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /** Every group, by description. */
    public List<Cod_oto_p> findAll() {
        return find("from Cod_oto_p c order by c.descrip");
    }
}
