/*
 * Maps an activity code to its description. The code is the primary key and has no generator, so
 * it must be set before the row is saved and cannot repeat.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * An activity code of the time sheets (fixed-fee and mixed pay).
 */
@Entity
public class Cod_activite implements Serializable {

    @Id
    private String codeact;

    private String descrip;

    public String getCodeact() {
        return codeact;
    }

    public void setCodeact(String codeact) {
        this.codeact = codeact;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }
}
