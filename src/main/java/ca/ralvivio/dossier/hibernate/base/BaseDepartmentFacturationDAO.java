/*
 * Looks up a billing establishment by code or code prefix.
 */
package ca.ralvivio.dossier.hibernate.base;

import ca.ralvivio.dossier.hibernate.DepartmentFacturation;

public class BaseDepartmentFacturationDAO extends _RootDAO {

    private static final BaseDepartmentFacturationDAO instance = new BaseDepartmentFacturationDAO();

    public static BaseDepartmentFacturationDAO getInstance() {
        return instance;
    }

    /**
     * The establishment of this code (a pattern with % allowed); for a code begun only (quick fill), the
     * first whose code starts with it. Null for a blank code or when none matches.
     */
    public DepartmentFacturation findByCode(String code) {
        // A blank code returns null before any query.
        if (code == null || code.trim().length() == 0)
            return null;
        // "%" is always appended, so "12" matches "12", "120" and "12A". Ordering by code puts
        // "12" itself first when it exists.
        return (DepartmentFacturation) findFirst("from DepartmentFacturation d where d.code like ?1 order by d.code",
                code.trim() + "%");
    }
}
