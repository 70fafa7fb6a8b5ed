package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The acts billed with units (validdata).
 */
public class BaseAcunitDAO extends _RootDAO {

    private static final BaseAcunitDAO instance = new BaseAcunitDAO();

    public static BaseAcunitDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }
}
