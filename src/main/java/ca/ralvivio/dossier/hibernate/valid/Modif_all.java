/*
 * A read-only entity over a SQL subselect that stacks the single modifiers of Modif and the
 * multiple ones of Modif_multipl into one list. @Synchronize makes Hibernate flush pending changes
 * to those two tables before querying it, and @Immutable means changes to its fields are never
 * written back.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * Every modifier, single (Modif: multiple 0, lesmod = the modifier, with the speciality it is for and its
 * increase or reduction in percent) or multiple (Modif_multipl: multiple 1, lesmod = its single modifiers).
 */
@Entity
@Immutable
@Subselect("select m.mo_mod || '-' || coalesce(m.mo_spec, '') as cle, m.mo_mod as modif, m.mo_mod as lesmod,"
        + " m.mo_spec as mo_spec, m.mo_maj as mo_maj, m.mo_red as mo_red, 0 as multiple from Modif m"
        + " union all select mm.modmult || '-', mm.modmult, mm.lesmod, null, null, null, 1 from Modif_multipl mm")
@Synchronize({ "Modif", "Modif_multipl" })
public class Modif_all implements Serializable {

    // Built as code, hyphen, speciality: code M1 with speciality S2 gives "M1-S2", and without a
    // speciality "M1-"; a multiple modifier M3 gives "M3-". The key stays unique only while no
    // single modifier without a speciality shares its code with a multiple one.
    @Id
    private String cle;

    private String modif;

    // For a single modifier this repeats modif; for a multiple one it holds Modif_multipl.lesmod.
    private String lesmod;

    private String mo_spec;

    private Double mo_maj;

    private Double mo_red;

    private Integer multiple;

    public String getCle() {
        return cle;
    }

    public void setCle(String cle) {
        this.cle = cle;
    }

    public String getModif() {
        return modif;
    }

    public void setModif(String modif) {
        this.modif = modif;
    }

    public String getLesmod() {
        return lesmod;
    }

    public void setLesmod(String lesmod) {
        this.lesmod = lesmod;
    }

    public String getMo_spec() {
        return mo_spec;
    }

    public void setMo_spec(String mo_spec) {
        this.mo_spec = mo_spec;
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

    public Integer getMultiple() {
        return multiple;
    }

    public void setMultiple(Integer multiple) {
        this.multiple = multiple;
    }
}
