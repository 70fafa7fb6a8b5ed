/*
 * Logs in against an empty in-memory database, then checks which later logins succeed. A different
 * password, even one differing only in case, or an unknown name is refused and leaves no current
 * user. The right password logs in again and sets the current user, and the global preference
 * gives no billing right.
 */
package ca.ralvivio.dossier.hibernate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.base._RootDAO;

class DossierHibernatePluginTest {

    @BeforeAll
    static void memoryDatabases() {
        // Only the main database URL is set here; the login runs without a validdata URL.
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:login;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        _RootDAO.closeSessionFactories();
    }

    /** The first login of an empty database makes its user; then only the right password logs in. */
    @Test
    void loginIsRefusedWithAWrongPassword() {
        assertTrue(DossierHibernatePlugin.login("marie", "secret"));
        assertTrue(DossierHibernatePlugin.getUserPreferences().getUser().isAdmin());

        // Only the case of one letter differs, and the login is still refused.
        assertFalse(DossierHibernatePlugin.login("marie", "Secret"));
        // A refused login leaves no current user, even though "marie" was logged in before it.
        assertNull(DossierHibernatePlugin.getCurrentUser());
        assertFalse(DossierHibernatePlugin.login("paul", "secret"));

        assertTrue(DossierHibernatePlugin.login("marie", "secret"));
        assertEquals("marie", DossierHibernatePlugin.getCurrentUser().getName());
        // The stored user is an administrator, yet the global preference still grants no billing
        // right.
        assertFalse(DossierHibernatePlugin.getGlobalPreference().hasRightFacturation());
    }
}
