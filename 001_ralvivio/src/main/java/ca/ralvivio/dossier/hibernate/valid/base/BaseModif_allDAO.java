package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * Every modifier, single or multiple (validdata).
 */
public class BaseModif_allDAO extends _RootDAO {

    private static final BaseModif_allDAO instance = new BaseModif_allDAO();

    public static BaseModif_allDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }
}
