/*
 * Reads the c_md keys of the Sommaires view through one shared DAO. A key begins with the date as
 * yyyymmdd, so sorting the strings sorts by date: findFirst keeps the greatest key, in a list of
 * zero or one element.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The statements of account received (view Sommaires over Et_som), by key "yyyymmdd noprof group".
 */
public class BaseSommairesDAO extends _RootDAO {

    private static final BaseSommairesDAO instance = new BaseSommairesDAO();

    public static BaseSommairesDAO getInstance() {
        return instance;
    }

    /** The key of the latest statement (a list of at most one). */
    public List<String> findFirst() {
        List<String> keys = new ArrayList<String>();
        Object key = findFirst("select s.c_md from Sommaires s order by s.c_md desc");
        if (key != null)
            keys.add((String) key);
        return keys;
    }

    /** The keys of the statements of a date begun (yyyy, yyyymm or yyyymmdd), in order. */
    public Iterator<String> getListFromDate(String date) {
        // The date becomes a prefix pattern: yyyymm becomes yyyymm% and matches every statement of
        // that month.
        List<String> keys = find("select s.c_md from Sommaires s where s.c_md like ?1 order by s.c_md", date + "%");
        return keys.iterator();
    }
}
