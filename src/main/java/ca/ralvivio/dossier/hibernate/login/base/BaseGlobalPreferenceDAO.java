/*
 * Reads the clinic's settings through one shared DAO; ordering by id makes the lowest-id row win
 * when there are several, and an empty table gives null.
 */
package ca.ralvivio.dossier.hibernate.login.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.login.GlobalPreference;

/**
 * The DAO of the clinic's settings row.
 */
public class BaseGlobalPreferenceDAO extends _RootDAO {

    private static final BaseGlobalPreferenceDAO instance = new BaseGlobalPreferenceDAO();

    public static BaseGlobalPreferenceDAO getInstance() {
        return instance;
    }

    /** The settings row (the first one), or null when there is none. */
    public GlobalPreference getGlobalPreference() {
        return (GlobalPreference) findFirst("from GlobalPreference order by id");
    }
}
