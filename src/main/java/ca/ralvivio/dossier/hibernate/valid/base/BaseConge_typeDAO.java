package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.valid.Conge_type;

/**
 * The kinds of leave and holidays of the time sheets (validdata).
 */
public class BaseConge_typeDAO extends _RootDAO {

    private static final BaseConge_typeDAO instance = new BaseConge_typeDAO();

    public static BaseConge_typeDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /** The kind of leave of this code (a list of one, or empty). */
    public List<Conge_type> getListCongeFromCongeCod(String conge) {
        return find("from Conge_type c where c.conge_cod = ?1", conge);
    }
}
