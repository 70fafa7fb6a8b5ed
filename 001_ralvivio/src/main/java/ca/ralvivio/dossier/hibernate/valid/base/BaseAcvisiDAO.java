package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The visit codes (validdata).
 */
public class BaseAcvisiDAO extends _RootDAO {

    private static final BaseAcvisiDAO instance = new BaseAcvisiDAO();

    public static BaseAcvisiDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }
}
