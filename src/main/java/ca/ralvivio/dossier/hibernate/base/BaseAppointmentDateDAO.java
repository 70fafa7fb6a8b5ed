/*
 * Finds a professional's appointment day for a date, through the single instance from getInstance.
 */
package ca.ralvivio.dossier.hibernate.base;

import ca.ralvivio.dossier.hibernate.AppointmentDate;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.util1.date.LocalDate;

public class BaseAppointmentDateDAO extends _RootDAO {

    private static final BaseAppointmentDateDAO instance = new BaseAppointmentDateDAO();

    public static BaseAppointmentDateDAO getInstance() {
        return instance;
    }

    /** The professional's day of appointments on this day, or null. */
    public AppointmentDate findByDateProfessionnal(LocalDate date, Professionnal professionnal) {
        // A null date or professional, or a professional not yet saved, returns null without a
        // query.
        if (date == null || professionnal == null || professionnal.getId() == null)
            return null;
        // The day is matched as its count of days since 1970, boxed as a Long. If several rows
        // match, ordering by id takes the oldest.
        return (AppointmentDate) findFirst(
                "from AppointmentDate a where a.date = ?1 and a.professionnal.id = ?2 order by a.id",
                Long.valueOf(date.dayFrom1970), professionnal.getId());
    }
}
