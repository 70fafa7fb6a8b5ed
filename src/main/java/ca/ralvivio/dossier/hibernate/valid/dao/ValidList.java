package ca.ralvivio.dossier.hibernate.valid.dao;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The validation lists, loaded once at start (FmedxPlugin, when billing is allowed): opens the validdata
 * database, which creates and seeds a new one, before the first claim form reads it.
 */
public class ValidList {

    private static ValidList instance;

    public static synchronized ValidList getInstance() {
        if (instance == null)
            instance = new ValidList();
        return instance;
    }

    private ValidList() {
        _RootDAO.getSessionFactory(true);
    }
}
