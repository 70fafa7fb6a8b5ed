/*
 * Searches DiagnosticCIM9 rows by exact code or by description text. The text search builds its
 * own HQL query on a session it opens and closes.
 */
package ca.ralvivio.dossier.hibernate.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;

public class BaseDiagnosticCIM9DAO extends _RootDAO {

    private static final BaseDiagnosticCIM9DAO instance = new BaseDiagnosticCIM9DAO();

    public static BaseDiagnosticCIM9DAO getInstance() {
        return instance;
    }

    /** The diagnostic of this code (spaces around it ignored), or null. */
    public DiagnosticCIM9 findDiagnosticListByCode(String code) {
        if (code == null || code.trim().length() == 0)
            return null;
        // Both sides are trimmed, so stored codes padded with spaces still match; case is not
        // ignored.
        return (DiagnosticCIM9) findFirst("from DiagnosticCIM9 d where trim(d.code) = ?1 order by d.id", code.trim());
    }

    /**
     * Diagnostics by their description, case ignored, at most max of them (all for max <= 0), by code:
     * descriptions that start with the text (startsWith) or contain it; with alsoCode, codes that start with
     * the text too.
     */
    public List<DiagnosticCIM9> findDiagnosticByNameForSearch(String text, boolean startsWith, boolean alsoCode, int max) {
        // Null text becomes "", so the pattern "%" lists every diagnostic that has a description.
        String t = text == null ? "" : text.trim().toUpperCase();
        // For example, "grip" gives "GRIP%" with startsWith and "%GRIP%" without it.
        String pattern = (startsWith ? "" : "%") + t + "%";
        // The code test is OR'ed with the description test. It takes the upper-cased text as a
        // prefix, with no "%" in front even when startsWith is false.
        String hql = "from DiagnosticCIM9 d where upper(d.descFr) like ?1"
                + (alsoCode ? " or trim(d.code) like ?2" : "") + " order by d.code";
        // try-with-resources closes the session, and list() reads all rows before that.
        try (org.hibernate.Session s = openSession()) {
            org.hibernate.query.Query<DiagnosticCIM9> q = s.createQuery(hql, DiagnosticCIM9.class);
            q.setParameter(1, pattern);
            if (alsoCode)
                q.setParameter(2, t + "%");
            // A max of zero or below sets no limit, so every match is returned.
            if (max > 0)
                q.setMaxResults(max);
            return q.list();
        }
    }
}
