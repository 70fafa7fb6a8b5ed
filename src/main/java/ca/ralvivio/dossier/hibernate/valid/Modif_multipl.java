/*
 * Maps a multiple modifier code, the assigned key, to the single modifiers it stands for, joined
 * in one string. Modif_all lists these rows with multiple set to 1.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A multiple modifier and the single modifiers it stands for (lesmod, 3 characters each).
 */
@Entity
public class Modif_multipl implements Serializable {

    @Id
    private String modmult;

    /**
     * Not split into modifiers here.
     */
    private String lesmod;

    public String getModmult() {
        return modmult;
    }

    public void setModmult(String modmult) {
        this.modmult = modmult;
    }

    public String getLesmod() {
        return lesmod;
    }

    public void setLesmod(String lesmod) {
        this.lesmod = lesmod;
    }
}
