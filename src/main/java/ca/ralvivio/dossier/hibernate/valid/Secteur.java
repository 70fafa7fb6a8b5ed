/*
 * Maps a sector code, the assigned primary key with no generator, to its description. The code
 * must be set before saving and cannot repeat.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A sector of activity of the time sheets.
 */
@Entity
public class Secteur implements Serializable {

    @Id
    private String secteur;

    private String descrip;

    public String getSecteur() {
        return secteur;
    }

    public void setSecteur(String secteur) {
        this.secteur = secteur;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }
}
