/*
 * JPA entity recording that a user picked an item in a given kind of search, with the eagerly
 * loaded user and the moment of the pick as a timestamp.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import ca.ralvivio.dossier.hibernate.login.User;

/**
 * An item a user chose last in a search (kind: the search, e.g. 12 act codes, 6 diagnostics; idObject:
 * the item's id), with the time it was chosen.
 */
@Entity
public class LastUsed implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private Integer kind;

    /**
     * A String rather than a number, so items keyed by codes fit as well as numeric ids; a numeric
     * id is kept as its text.
     */
    private String idObject;

    @ManyToOne(fetch = FetchType.EAGER)
    private User user;

    /**
     * TIMESTAMP keeps the time of day as well as the date, so two picks on the same day can still
     * be ordered.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Calendar lastUse;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getKind() {
        return kind;
    }

    public void setKind(Integer kind) {
        this.kind = kind;
    }

    public String getIdObject() {
        return idObject;
    }

    public void setIdObject(String idObject) {
        this.idObject = idObject;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Calendar getLastUse() {
        return lastUse;
    }

    public void setLastUse(Calendar lastUse) {
        this.lastUse = lastUse;
    }
}
