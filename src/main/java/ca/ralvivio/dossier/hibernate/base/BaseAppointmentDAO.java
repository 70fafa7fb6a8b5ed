/*
 * getInstance hands out a single AppointmentDAO, created when this class is loaded.
 */
package ca.ralvivio.dossier.hibernate.base;

import ca.ralvivio.dossier.hibernate.dao.AppointmentDAO;

public class BaseAppointmentDAO extends _RootDAO {

    private static final AppointmentDAO instance = new AppointmentDAO();

    public static AppointmentDAO getInstance() {
        return instance;
    }
}
