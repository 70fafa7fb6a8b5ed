/*
 * Maps one holiday row as plain columns under a generated key, and copyAll builds an unsaved
 * duplicate of one. The flags and codes are stored as given, and nothing here checks them.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * A holiday: its date, whether it is official (officiel 1) or not (rcnonoff is then the service code),
 * the agreement (no_enten, "3" for all), rmx 1 when it counts in mixed remuneration, and the
 * establishment (num_etabl, blank or 0 for all).
 */
@Entity
public class Conge_date implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    /**
     * DATE keeps the day only, so a time set on the Calendar is lost on save.
     */
    @Temporal(TemporalType.DATE)
    private Calendar datefer;
    private String descrip;
    /**
     * officiel and rmx are nullable Integers with no default, so a new holiday saves null for both
     * until they are set.
     */
    private Integer officiel;
    private Integer rmx;
    private String no_enten;
    private String num_etabl;
    private String rc;
    private String rcnonoff;

    /** A new unsaved Conge_date (pkidc null) with the fields of o; every copy kind copies them all. */
    public static Conge_date copyAll(Object o, int copyWhat) {
        // Throws ClassCastException when o isn't a Conge_date and NullPointerException when it is
        // null. copyWhat is never read, so every value gives the same copy.
        Conge_date d = (Conge_date) o;
        Conge_date c = new Conge_date();
        // datefer is assigned, not cloned, so both objects share one Calendar until one of them is
        // given a new one.
        c.datefer = d.datefer;
        c.descrip = d.descrip;
        c.officiel = d.officiel;
        c.rmx = d.rmx;
        c.no_enten = d.no_enten;
        c.num_etabl = d.num_etabl;
        c.rc = d.rc;
        c.rcnonoff = d.rcnonoff;
        // pkidc stays null, so persisting the copy inserts a new row with a generated key and
        // leaves d untouched.
        return c;
    }

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public Calendar getDatefer() {
        return datefer;
    }

    public void setDatefer(Calendar datefer) {
        this.datefer = datefer;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public Integer getOfficiel() {
        return officiel;
    }

    public void setOfficiel(Integer officiel) {
        this.officiel = officiel;
    }

    public Integer getRmx() {
        return rmx;
    }

    public void setRmx(Integer rmx) {
        this.rmx = rmx;
    }

    public String getNo_enten() {
        return no_enten;
    }

    public void setNo_enten(String no_enten) {
        this.no_enten = no_enten;
    }

    public String getNum_etabl() {
        return num_etabl;
    }

    public void setNum_etabl(String num_etabl) {
        this.num_etabl = num_etabl;
    }

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getRcnonoff() {
        return rcnonoff;
    }

    public void setRcnonoff(String rcnonoff) {
        this.rcnonoff = rcnonoff;
    }
}
