/*
 * Detaches a group from the billing settings with one bulk HQL update, run by _RootDAO.execute in
 * its own committed transaction.
 */
package ca.ralvivio.dossier.hibernate.base;

import ca.ralvivio.dossier.hibernate.fmedx.Groupe;

public class BaseProfessionnalFacturationDAO extends _RootDAO {

    private static final BaseProfessionnalFacturationDAO instance = new BaseProfessionnalFacturationDAO();

    public static BaseProfessionnalFacturationDAO getInstance() {
        return instance;
    }

    /** Takes the group off the billing settings that use it (before the group is deleted). */
    public void deleteGroupRef(Groupe groupe) {
        // A group without a key cannot be referenced by any setting, so nothing is updated.
        if (groupe == null || groupe.getPkidc() == null)
            return;
        // noGroup holds the group key. alwaysUseGroup is reset as well, so no setting keeps asking
        // for the removed group. The returned row count is not used.
        execute("update ProfessionnalFacturation set noGroup = null, alwaysUseGroup = 0 where noGroup = ?1",
                groupe.getPkidc());
    }
}
