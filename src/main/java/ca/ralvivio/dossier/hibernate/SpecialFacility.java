/*
 * Maps a special facility by its generated identity id only; it holds no other column and no
 * behaviour.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A special facility of a professional.
 */
@Entity
public class SpecialFacility implements Serializable {

    /**
     * Assigned by the database on insert and null before that.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
