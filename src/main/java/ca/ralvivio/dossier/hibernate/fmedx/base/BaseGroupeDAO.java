/*
 * Fetches one billing group from table Groupe through the shared instance.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Groupe;

/**
 * The billing groups (table Groupe).
 */
public class BaseGroupeDAO extends _RootDAO {

    private static final BaseGroupeDAO instance = new BaseGroupeDAO();

    public static BaseGroupeDAO getInstance() {
        return instance;
    }

    /** The group of that key, or null. */
    public Groupe get(String pkidc) {
        // A null key returns null without a lookup; trimming lets a padded key match.
        return pkidc == null ? null : (Groupe) get(Groupe.class, pkidc.trim());
    }
}
