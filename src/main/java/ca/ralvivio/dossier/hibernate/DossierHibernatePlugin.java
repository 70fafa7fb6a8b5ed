/*
 * Keeps the data layer's session state in static fields shared by every caller. login resets that
 * state, looks the name up through an anonymous _RootDAO, compares the hash of the given password
 * with the stored one and sets currentUser; getGlobalPreference then loads the clinic settings on
 * first use and keeps them until the next login.
 */
package ca.ralvivio.dossier.hibernate;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.login.GlobalPreference;
import ca.ralvivio.dossier.hibernate.login.User;
import ca.ralvivio.dossier.hibernate.login.UserPreferences;
import ca.ralvivio.dossier.hibernate.login.base.BaseGlobalPreferenceDAO;

/**
 * The login state of the data layer: the current user, its preferences and the clinic's settings.
 */
public class DossierHibernatePlugin {

    private static final _RootDAO dao = new _RootDAO() {
    };

    private static User currentUser;

    private static GlobalPreference globalPreference;

    /** The logged-in user; null before login. */
    public static User getCurrentUser() {
        return currentUser;
    }

    public static UserPreferences getUserPreferences() {
        // A new UserPreferences is built on every call, so no instance is shared.
        return currentUser == null ? null : new UserPreferences(currentUser);
    }

    /** The clinic's settings, read once per login. */
    public static synchronized GlobalPreference getGlobalPreference() {
        if (globalPreference == null)
            globalPreference = BaseGlobalPreferenceDAO.getInstance().getGlobalPreference();
        return globalPreference;
    }

    /**
     * Logs in with a user name and a password checked against the User table, and makes that user
     * the current one. On an empty User table the first login creates its user, an administrator
     * who may bill. False, and no current user, when the name or the password is wrong.
     */
    public static synchronized boolean login(String name, String password) {
        // Clearing both fields first means a failed login also drops the previous user and makes
        // the settings reload.
        currentUser = null;
        globalPreference = null;
        if (name == null || name.trim().length() == 0 || password == null)
            return false;
        List users = dao.find("from User where name = ?1", name.trim());
        // A user is created only when the name is unknown and the table has no rows at all; an
        // unknown name on a filled table just returns false.
        if (users.isEmpty() && dao.find("select count(*) from User").get(0).equals(Long.valueOf(0))) {
            User first = new User();
            first.setName(name.trim());
            first.setPassword(hash(password));
            first.setAdmin(Boolean.TRUE);
            first.setRightFacturation(Boolean.TRUE);
            dao.save(first);
            users = dao.find("from User where name = ?1", name.trim());
        }
        // Several rows may share a name; the first whose stored hash matches is taken.
        for (Object o : users) {
            User user = (User) o;
            if (hash(password).equals(user.getPassword())) {
                currentUser = user;
                return true;
            }
        }
        return false;
    }

    /** The SHA-256 of a password, in hexadecimal. */
    static String hash(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lowercase hex digits, so the result is always 64 characters; a
            // byte of -1 gives "ff".
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
