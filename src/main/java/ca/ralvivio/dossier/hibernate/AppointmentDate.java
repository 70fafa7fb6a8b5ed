/*
 * JPA entity grouping appointments under one professional and one day, so Appointment rows share
 * the day and the professional instead of each storing them.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A professional's day of appointments; date is the day as a count of days from 1970-01-01.
 */
@Entity
public class AppointmentDate implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * A Long that is null until set; day 0 is 1970-01-01 and day 1 is 1970-01-02.
     */
    private Long date;

    @ManyToOne(fetch = FetchType.EAGER)
    private Professionnal professionnal;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Professionnal getProfessionnal() {
        return professionnal;
    }

    public void setProfessionnal(Professionnal professionnal) {
        this.professionnal = professionnal;
    }
}
