/*
 * Holds one shared _RootDAO for the table Qt_fix, created when the class loads and returned by
 * getInstance.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The day lines of table Qt_fix.
 */
public class BaseQt_fixDAO extends _RootDAO {

    private static final BaseQt_fixDAO instance = new BaseQt_fixDAO();

    public static BaseQt_fixDAO getInstance() {
        return instance;
    }
}
