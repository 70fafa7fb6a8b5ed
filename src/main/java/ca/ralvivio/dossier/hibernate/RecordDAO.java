/*
 * One shared _RootDAO instance, used by Person, ProfessionnalFacturation and Speciality for saves
 * and lookups.
 */
package ca.ralvivio.dossier.hibernate;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The DAO behind the instance save() of the patient-record entities that have no DAO of their own.
 */
class RecordDAO extends _RootDAO {

    static final RecordDAO instance = new RecordDAO();
}
