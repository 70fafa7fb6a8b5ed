package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The modifiers allowed with the acts (validdata).
 */
public class BaseAcmodiDAO extends _RootDAO {

    private static final BaseAcmodiDAO instance = new BaseAcmodiDAO();

    public static BaseAcmodiDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }
}
