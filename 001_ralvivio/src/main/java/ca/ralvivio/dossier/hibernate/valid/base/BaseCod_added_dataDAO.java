package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The further data on the acts (validdata).
 */
public class BaseCod_added_dataDAO extends _RootDAO {

    private static final BaseCod_added_dataDAO instance = new BaseCod_added_dataDAO();

    public static BaseCod_added_dataDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }
}
