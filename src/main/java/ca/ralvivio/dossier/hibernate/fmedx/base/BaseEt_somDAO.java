/*
 * Reads and deletes summary lines of table Et_som by their statement key c_md, and clears lines
 * whose noprof is null or blank; every call runs through the one shared instance.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Et_som;

/**
 * The summary lines of RAMQ's statements of account (table Et_som).
 */
public class BaseEt_somDAO extends _RootDAO {

    private static final BaseEt_somDAO instance = new BaseEt_somDAO();

    public static BaseEt_somDAO getInstance() {
        return instance;
    }

    /** The lines of a statement (key "yyyymmdd noprof group"), by kind. */
    public List<Et_som> getListFromMd(String cMd) {
        // Ordering by c_type keeps lines of the same kind next to each other in the list.
        return find("from Et_som e where e.c_md = ?1 order by e.c_type", cMd);
    }

    /** Deletes the lines of a statement. */
    public void deleteFromMd(String cMd) {
        execute("delete from Et_som where c_md = ?1", cMd);
    }

    /** Deletes the lines without physician. */
    public void deleteWhereMdMissing() {
        execute("delete from Et_som where noprof is null or trim(noprof) = ''");
    }
}
