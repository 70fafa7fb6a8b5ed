/*
 * Maps a special consideration code, the assigned primary key, to its description. Cod_added_data
 * carries such a code in cons_spec as a plain String, with no mapped relation between the two.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A special consideration code of the claims.
 */
@Entity
public class Consid_spec implements Serializable {

    @Id
    private String cons_spec;

    private String descr;

    public String getCons_spec() {
        return cons_spec;
    }

    public void setCons_spec(String cons_spec) {
        this.cons_spec = cons_spec;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
