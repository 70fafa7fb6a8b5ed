package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The acts billed to the CSST (validdata).
 */
public class BaseAccsstDAO extends _RootDAO {

    private static final BaseAccsstDAO instance = new BaseAccsstDAO();

    public static BaseAccsstDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }
}
