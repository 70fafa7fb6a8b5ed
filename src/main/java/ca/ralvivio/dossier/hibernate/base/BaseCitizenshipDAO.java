/*
 * Loads citizenships by primary key, for callers such as BasePatientDAO.addSimplePatient.
 */
package ca.ralvivio.dossier.hibernate.base;

import ca.ralvivio.dossier.hibernate.Citizenship;

public class BaseCitizenshipDAO extends _RootDAO {

    private static final BaseCitizenshipDAO instance = new BaseCitizenshipDAO();

    public static BaseCitizenshipDAO getInstance() {
        return instance;
    }

    /** The citizenship of this id, or null. */
    public Citizenship get(Integer id) {
        // Delegates to the generic get of _RootDAO with the entity class.
        return (Citizenship) get(Citizenship.class, id);
    }
}
