/*
 * Maps a kind of leave or holiday to its description. conge_cod is an assigned key with no
 * generator, so it must be set before saving and cannot repeat.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A kind of leave or holiday of the time sheets.
 */
@Entity
public class Conge_type implements Serializable {

    @Id
    private String conge_cod;

    private String descr;

    public String getConge_cod() {
        return conge_cod;
    }

    public void setConge_cod(String conge_cod) {
        this.conge_cod = conge_cod;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
