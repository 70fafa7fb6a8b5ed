/*
 * Saves one professional with two appointment days, then bills the first day by calling
 * nextAppointmentBilling repeatedly on one instance. Each call must return the next billable
 * patient of that day. A cancelled or otherwise non-billable status is skipped. An appointment
 * whose NAM cannot be used is skipped and flagged in the database with NO_BILLING_QC. Appointments
 * on the other day never come up.
 */
package ca.ralvivio.fmedx.control.dpacte;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.Appointment;
import ca.ralvivio.dossier.hibernate.AppointmentDate;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Person;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.util1.date.LocalDate;

/**
 * Billing a professional's day of appointments one patient after the other.
 */
class NextBillingAppointmentTest {

    /**
     * An empty anonymous subclass gives a plain _RootDAO instance for saving the professional and
     * the days.
     */
    private static final _RootDAO dao = new _RootDAO() {
    };

    @BeforeAll
    static void database() {
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:appointments;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
    }

    @AfterAll
    static void close() {
        _RootDAO.closeSessionFactories();
        System.clearProperty("fmedx.db.url");
    }

    /**
     * Saves a patient whose NAM is also used as the last name, then saves an appointment on the
     * given day, at the given start time, with the given status.
     */
    private static Appointment appointment(AppointmentDate day, int startTime, String nam, int status) {
        Person person = new Person();
        person.setLastName(nam);
        Patient patient = new Patient();
        patient.setPerson(person);
        patient.setHealthInsuranceNumber(nam);
        patient.save();
        Appointment a = new Appointment();
        a.setDate(day);
        a.setStartTime(startTime);
        a.setPatient(patient);
        a.setStatus(status);
        a.save();
        return a;
    }

    @Test
    void theDayIsBilledPatientAfterPatientSkippingAnUnusableNam() {
        Professionnal prof = new Professionnal();
        prof.setCode("1111111");
        dao.save(prof);
        Calendar day = new GregorianCalendar(2025, Calendar.MARCH, 10);
        AppointmentDate appointmentDate = new AppointmentDate();
        appointmentDate.setProfessionnal(prof);
        // The day is stored as a count of days from 1970, so the next day is that count plus one.
        appointmentDate.setDate(Long.valueOf(LocalDate.fromCalendar(day).dayFrom1970));
        dao.save(appointmentDate);
        AppointmentDate otherDay = new AppointmentDate();
        otherDay.setProfessionnal(prof);
        otherDay.setDate(appointmentDate.getDate() + 1);
        dao.save(otherDay);
        // The appointments are saved out of time order, with an "other day" one in between, so the
        // expected order cannot come from insertion alone.
        appointment(appointmentDate, 540, "AAAA50010101", 0);
        appointment(appointmentDate, 600, "BBBB50010101", 2);
        // "CCC123" is too short to be a full NAM, and this appointment is kept so its flag can be
        // checked after the run.
        Appointment badNam = appointment(appointmentDate, 660, "CCC123", 0);
        appointment(otherDay, 600, "DDDD50010101", 0);
        appointment(appointmentDate, 720, "EEEE50010101", 0);

        NextBillingAppointment next = new NextBillingAppointment();
        assertEquals("AAAA50010101", next.nextAppointmentBilling(day, prof).p.getHealthInsuranceNumber());
        // The second call on the same instance must get past "AAAA…", the status 2 appointment and
        // the bad NAM to reach the 720 appointment of the same day.
        assertEquals("EEEE50010101", next.nextAppointmentBilling(day, prof).p.getHealthInsuranceNumber());
        // The appointment is read again from the database, so the check sees the flag that was
        // written rather than the object held in memory.
        Appointment flagged = (Appointment) dao.get(Appointment.class, badNam.getId());
        assertEquals(NextBillingAppointment.NO_BILLING_QC, flagged.getDoBilling().intValue());
    }
}
