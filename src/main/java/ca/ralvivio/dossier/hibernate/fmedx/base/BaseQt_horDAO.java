/*
 * Holds one shared _RootDAO for the table Qt_hor, created when the class loads and returned by
 * getInstance.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The day lines of table Qt_hor.
 */
public class BaseQt_horDAO extends _RootDAO {

    private static final BaseQt_horDAO instance = new BaseQt_horDAO();

    public static BaseQt_horDAO getInstance() {
        return instance;
    }
}
