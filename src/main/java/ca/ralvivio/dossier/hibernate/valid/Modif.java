/*
 * Maps one single-modifier row under a generated id. mo_mod is not the key, so one modifier code
 * may appear in several rows, one per speciality. Modif_all reads these rows and builds its key
 * from mo_mod and mo_spec.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A modifier: its description, the speciality it is for (mo_spec), a reference and its increase or
 * reduction in percent.
 */
@Entity
public class Modif implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pkid;

    private String mo_mod;

    private String mo_desc;

    /**
     * In Modif_all's key, coalesce turns a null speciality into an empty suffix.
     */
    private String mo_spec;

    private String mo_ref;

    /**
     * Both percentages are nullable Doubles. Modif_all copies them as they are and gives null for
     * every multiple modifier.
     */
    private Double mo_maj;

    private Double mo_red;

    public Long getPkid() {
        return pkid;
    }

    public void setPkid(Long pkid) {
        this.pkid = pkid;
    }

    public String getMo_mod() {
        return mo_mod;
    }

    public void setMo_mod(String mo_mod) {
        this.mo_mod = mo_mod;
    }

    public String getMo_desc() {
        return mo_desc;
    }

    public void setMo_desc(String mo_desc) {
        this.mo_desc = mo_desc;
    }

    public String getMo_spec() {
        return mo_spec;
    }

    public void setMo_spec(String mo_spec) {
        this.mo_spec = mo_spec;
    }

    public String getMo_ref() {
        return mo_ref;
    }

    public void setMo_ref(String mo_ref) {
        this.mo_ref = mo_ref;
    }

    public Double getMo_maj() {
        return mo_maj;
    }

    public void setMo_maj(Double mo_maj) {
        this.mo_maj = mo_maj;
    }

    public Double getMo_red() {
        return mo_red;
    }

    public void setMo_red(Double mo_red) {
        this.mo_red = mo_red;
    }
}
