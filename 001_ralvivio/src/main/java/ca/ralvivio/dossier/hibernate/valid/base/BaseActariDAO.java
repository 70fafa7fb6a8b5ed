package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The fees of the acts (validdata).
 */
public class BaseActariDAO extends _RootDAO {

    private static final BaseActariDAO instance = new BaseActariDAO();

    public static BaseActariDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }
}
