/*
 * Holds one shared _RootDAO for the table Qt_mix, created when the class loads and returned by
 * getInstance.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The day lines of table Qt_mix.
 */
public class BaseQt_mixDAO extends _RootDAO {

    private static final BaseQt_mixDAO instance = new BaseQt_mixDAO();

    public static BaseQt_mixDAO getInstance() {
        return instance;
    }
}
