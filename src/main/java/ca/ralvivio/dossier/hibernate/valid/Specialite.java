/*
 * Maps a speciality, keyed by its assigned code, to a description, three weekend-and-holiday
 * modifier columns, a base amount and a quote-part code. The code is the same String that Actari
 * and Cod_plaf carry in cod_spec, though no relation is mapped. toString pairs the code and the
 * description for lists.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A medical speciality: the modifiers it takes on weekends and holidays (modfins, modfinsa, and
 * modfins_rmx in mixed pay), its base amount and its quote-part code.
 */
@Entity
public class Specialite implements Serializable {

    @Id
    private String cod_spec;

    private String descrip;

    private String modfins;

    private String modfinsa;

    private String modfins_rmx;

    /**
     * A nullable Double, so an unset base amount reads as null rather than 0.
     */
    private Double mont_base;

    private String code_qp;

    public String getCod_spec() {
        return cod_spec;
    }

    public void setCod_spec(String cod_spec) {
        this.cod_spec = cod_spec;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public String getModfins() {
        return modfins;
    }

    public void setModfins(String modfins) {
        this.modfins = modfins;
    }

    public String getModfinsa() {
        return modfinsa;
    }

    public void setModfinsa(String modfinsa) {
        this.modfinsa = modfinsa;
    }

    public String getModfins_rmx() {
        return modfins_rmx;
    }

    public void setModfins_rmx(String modfins_rmx) {
        this.modfins_rmx = modfins_rmx;
    }

    public Double getMont_base() {
        return mont_base;
    }

    public void setMont_base(Double mont_base) {
        this.mont_base = mont_base;
    }

    public String getCode_qp() {
        return code_qp;
    }

    public void setCode_qp(String code_qp) {
        this.code_qp = code_qp;
    }

    /** "code description", as listed. */
    @Override
    public String toString() {
        // Concatenation gives "S1 Desc" for code S1 and description Desc, and "S1 null" when the
        // description is unset.
        return cod_spec + " " + descrip;
    }
}
