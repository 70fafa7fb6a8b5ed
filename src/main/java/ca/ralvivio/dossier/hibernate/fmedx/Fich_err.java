/*
 * Stores one line of the error report built from a RAMQ error file, holding a timestamp, the
 * attestation number it concerns and the message text.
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
 * A line of the error report built from RAMQ's error file.
 */
@Entity
public class Fich_err implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The key is a Hibernate-generated uuid2 string of 36 characters.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    /**
     * TIMESTAMP keeps the time of day, so lines written on the same day can still be ordered.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Calendar err_date;
    private String noattest;
    /**
     * The message column holds at most 1000 characters.
     */
    @Column(length = 1000)
    private String errmsg;

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public Calendar getErr_date() {
        return err_date;
    }

    public void setErr_date(Calendar err_date) {
        this.err_date = err_date;
    }

    public String getNoattest() {
        return noattest;
    }

    public void setNoattest(String noattest) {
        this.noattest = noattest;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
