/*
 * Keeps one LastUsed row per kind, item id and user, and stamps it with the time of each new
 * choice.
 */
package ca.ralvivio.dossier.hibernate.base;

import java.util.Calendar;

import ca.ralvivio.dossier.hibernate.LastUsed;
import ca.ralvivio.dossier.hibernate.login.User;

public class BaseLastUsedDAO extends _RootDAO {

    private static final BaseLastUsedDAO instance = new BaseLastUsedDAO();

    public static BaseLastUsedDAO getInstance() {
        return instance;
    }

    /** Records that the user chose the item of this id in the search of this kind now. */
    public void saveOrUpdateLastUsed(Object id, int kind, User user) {
        if (id == null)
            return;
        // Any id type is stored as its trimmed string, so 42 and "42" share a row.
        String idObject = String.valueOf(id).trim();
        LastUsed lastUsed;
        // A missing or unsaved user needs "is null", because comparing a user id with null would
        // never match.
        if (user == null || user.getId() == null)
            lastUsed = (LastUsed) findFirst("from LastUsed l where l.kind = ?1 and l.idObject = ?2 and l.user is null",
                    Integer.valueOf(kind), idObject);
        else
            lastUsed = (LastUsed) findFirst("from LastUsed l where l.kind = ?1 and l.idObject = ?2 and l.user.id = ?3",
                    Integer.valueOf(kind), idObject, user.getId());
        // The first choice of an item creates its row; later choices only refresh lastUse.
        if (lastUsed == null) {
            lastUsed = new LastUsed();
            lastUsed.setKind(Integer.valueOf(kind));
            lastUsed.setIdObject(idObject);
            // An unsaved user is stored as null, the same key the lookup used.
            lastUsed.setUser(user != null && user.getId() != null ? user : null);
        }
        lastUsed.setLastUse(Calendar.getInstance());
        saveOrUpdate(lastUsed);
    }
}
