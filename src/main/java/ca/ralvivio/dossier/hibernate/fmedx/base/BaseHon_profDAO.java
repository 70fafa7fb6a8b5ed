/*
 * Lists the net amounts of table Hon_prof recorded for one statement key, matched on hn_mddte,
 * through the shared instance.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Hon_prof;

/**
 * The net amounts paid to the physicians by the statements of account (table Hon_prof).
 */
public class BaseHon_profDAO extends _RootDAO {

    private static final BaseHon_profDAO instance = new BaseHon_profDAO();

    public static BaseHon_profDAO getInstance() {
        return instance;
    }

    /** The amounts of a statement (key "yyyymmdd noprof group"). */
    public List<Hon_prof> getListFromMd(String mddte) {
        // The key is matched exactly, so the spacing in the "yyyymmdd noprof group" string must
        // agree with the stored value.
        return find("from Hon_prof h where h.hn_mddte = ?1", mddte);
    }
}
