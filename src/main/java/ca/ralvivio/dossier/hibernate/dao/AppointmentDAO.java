/*
 * Reads one day's appointments within a window of minutes after midnight, through the HQL find
 * helper inherited via BaseAppointmentDAO.
 */
package ca.ralvivio.dossier.hibernate.dao;

import java.util.List;

import ca.ralvivio.dossier.hibernate.Appointment;
import ca.ralvivio.dossier.hibernate.AppointmentDate;
import ca.ralvivio.dossier.hibernate.base.BaseAppointmentDAO;

public class AppointmentDAO extends BaseAppointmentDAO {

    /**
     * The appointments of the day that start from minutes[0] (included) to minutes[1] (excluded) after
     * midnight, by start time.
     */
    @SuppressWarnings("unchecked")
    public List<Appointment> findAppointmentsByDate(AppointmentDate appointmentDate, int[] minutes) {
        // The window is half-open: for {480, 720}, starts from 8:00 up to 11:59 are returned and
        // one at 720 belongs to the next window. Ordering by id breaks ties between equal start
        // times. minutes needs at least two entries, and appointmentDate must not be null.
        return find("from Appointment a where a.date.id = ?1 and a.startTime >= ?2 and a.startTime < ?3"
                + " order by a.startTime, a.id", appointmentDate.getId(), Integer.valueOf(minutes[0]),
                Integer.valueOf(minutes[1]));
    }
}
