/*
 * Deletes, through one shared DAO, every Vacat line whose vc_mddte equals a statement key, with
 * one HQL delete rather than loading the lines.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The lines of RAMQ's statements about hourly and mixed claims (table Vacat).
 */
public class BaseVacatDAO extends _RootDAO {

    private static final BaseVacatDAO instance = new BaseVacatDAO();

    public static BaseVacatDAO getInstance() {
        return instance;
    }

    /** Deletes the lines of a statement (key "yyyymmdd noprof group"). */
    public void deleteFromMddte(String mddte) {
        execute("delete from Vacat where vc_mddte = ?1", mddte);
    }
}
