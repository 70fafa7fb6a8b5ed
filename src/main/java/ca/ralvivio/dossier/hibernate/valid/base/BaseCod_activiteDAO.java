/*
 * Looks up time sheet activity rows in the validdata store by their codeact, through one shared
 * instance.
 */
package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.valid.Cod_activite;

/**
 * The activity codes of the time sheets (validdata).
 */
public class BaseCod_activiteDAO extends _RootDAO {

    private static final BaseCod_activiteDAO instance = new BaseCod_activiteDAO();

    public static BaseCod_activiteDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /** The activity of this code (a list of one, or empty). */
    public List<Cod_activite> getListFromCode(String code) {
        // The code is bound as given, untrimmed and possibly null, so it must equal the stored
        // value; no match gives an empty list.
        return find("from Cod_activite c where c.codeact = ?1", code);
    }
}
