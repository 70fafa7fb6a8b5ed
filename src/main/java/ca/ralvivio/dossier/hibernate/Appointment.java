/*
 * JPA entity for one booked appointment. It hangs off an AppointmentDate that carries the day and
 * the professional, so only the time of day is kept here. Patient and type load eagerly with it,
 * and save hands the object to the appointment DAO's saveOrUpdate, which inserts when id is null
 * and updates otherwise.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import ca.ralvivio.dossier.hibernate.base.BaseAppointmentDAO;

/**
 * An appointment of a patient on a day (date), at startTime minutes from midnight. status 2 and 8 and
 * doBilling 2 keep it from billing.
 */
@Entity
public class Appointment implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @ManyToOne(fetch = FetchType.EAGER)
    private AppointmentDate date;

    /**
     * Minutes from midnight, e.g. 9:30 is 9 * 60 + 30 = 570.
     */
    private Integer startTime;

    @ManyToOne(fetch = FetchType.EAGER)
    private Patient patient;

    @ManyToOne(fetch = FetchType.EAGER)
    private TypeAppointment typeAppointment;

    /**
     * New appointments start at 0, which is not one of the statuses that keep them from billing;
     * Hibernate overwrites the initial value when it loads a row.
     */
    private Integer status = 0;

    /**
     * Starts at 0, so a new appointment bills until it is set to 2.
     */
    private Integer doBilling = 0;

    private String note = "";

    /** Inserts or updates this appointment. */
    public void save() {
        // No cascade is set on the references, so the date, patient and type must already be
        // saved.
        BaseAppointmentDAO.getInstance().saveOrUpdate(this);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public AppointmentDate getDate() {
        return date;
    }

    public void setDate(AppointmentDate date) {
        this.date = date;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public TypeAppointment getTypeAppointment() {
        return typeAppointment;
    }

    public void setTypeAppointment(TypeAppointment typeAppointment) {
        this.typeAppointment = typeAppointment;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getDoBilling() {
        return doBilling;
    }

    public void setDoBilling(Integer doBilling) {
        this.doBilling = doBilling;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
