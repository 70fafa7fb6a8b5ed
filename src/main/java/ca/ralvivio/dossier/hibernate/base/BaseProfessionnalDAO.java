/*
 * Looks up professionals through the shared _RootDAO query helpers, using the single instance
 * returned by getInstance; findByCode treats a typed code as a prefix.
 */
package ca.ralvivio.dossier.hibernate.base;

import ca.ralvivio.dossier.hibernate.Professionnal;

public class BaseProfessionnalDAO extends _RootDAO {

    /**
     * Built once when the class loads; it holds no state of its own, so every caller can share it.
     */
    private static final BaseProfessionnalDAO instance = new BaseProfessionnalDAO();

    public static BaseProfessionnalDAO getInstance() {
        return instance;
    }

    /**
     * The professional of this code; for a code begun only (quick fill), the first whose code starts with it.
     * Null for a blank code or when none matches.
     */
    public Professionnal findByCode(String code) {
        if (code == null || code.trim().length() == 0)
            return null;
        // The trimmed code plus % gives a prefix match, and ordering by code puts an exact hit
        // first: for 12, the pattern 12% finds 12, 120 and 123 and returns 12.
        return (Professionnal) findFirst("from Professionnal p where p.code like ?1 order by p.code", code.trim() + "%");
    }
}
