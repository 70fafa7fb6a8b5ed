package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The values of the units (validdata).
 */
public class BaseVal_uniteDAO extends _RootDAO {

    private static final BaseVal_uniteDAO instance = new BaseVal_uniteDAO();

    public static BaseVal_uniteDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }
}
