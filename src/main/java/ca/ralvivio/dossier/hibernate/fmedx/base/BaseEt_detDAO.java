/*
 * Removes detail lines of table Et_det, either all lines of one statement or those with no
 * physician, through execute on the shared instance.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The detail lines of RAMQ's statements of account (table Et_det).
 */
public class BaseEt_detDAO extends _RootDAO {

    private static final BaseEt_detDAO instance = new BaseEt_detDAO();

    public static BaseEt_detDAO getInstance() {
        return instance;
    }

    /** Deletes the lines of a statement (key "yyyymmdd noprof group"). */
    public void deleteFromMddte(String mddte) {
        execute("delete from Et_det where dt_mddte = ?1", mddte);
    }

    /** Deletes the lines without physician. */
    public void deleteWhereMdMissing() {
        // Trim makes a noprof made only of spaces count as missing, alongside null.
        execute("delete from Et_det where noprof is null or trim(noprof) = ''");
    }
}
