/*
 * Looks up Code_auto_non_acte rows of one letter through a single shared instance, ordered by
 * code.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Code_auto_non_acte;

/**
 * The letters of the day lines of fixed, hourly and mixed claims (table Code_auto_non_acte).
 */
public class BaseCode_auto_non_acteDAO extends _RootDAO {

    private static final BaseCode_auto_non_acteDAO instance = new BaseCode_auto_non_acteDAO();

    public static BaseCode_auto_non_acteDAO getInstance() {
        return instance;
    }

    /** The codes of a letter (either case). */
    public List<Code_auto_non_acte> getListFromLettre(char lettre) {
        // The letter and the column are both upper-cased, so 'a' and 'A' return the same rows.
        return find("from Code_auto_non_acte c where upper(c.lettre) = ?1 order by c.code",
                String.valueOf(Character.toUpperCase(lettre)));
    }
}
