/*
 * Maps one row of unit values as a JPA entity: a kind of unit, an agreement, a validity window and
 * the value, all read and written only through plain getters and setters.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * The value of a unit of a kind (typ_val: VALU anaesthesia unit, DIST kilometre) for an agreement,
 * between two dates (yyyymmdd; dat_fin 99991231 while in force).
 */
@Entity
public class Val_unite implements Serializable {

    /**
     * Assigned by the database's identity column on insert, so it stays null on a new instance
     * until the instance is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pkid;

    private String typ_val;

    private String no_enten;

    /**
     * Both dates are fixed-width yyyymmdd text, so comparing them as strings orders them as dates;
     * a day is in force when dat_deb <= day <= dat_fin.
     */
    private String dat_deb;

    private String dat_fin;

    private Float val_unite;

    public Long getPkid() {
        return pkid;
    }

    public void setPkid(Long pkid) {
        this.pkid = pkid;
    }

    public String getTyp_val() {
        return typ_val;
    }

    public void setTyp_val(String typ_val) {
        this.typ_val = typ_val;
    }

    public String getNo_enten() {
        return no_enten;
    }

    public void setNo_enten(String no_enten) {
        this.no_enten = no_enten;
    }

    public String getDat_deb() {
        return dat_deb;
    }

    public void setDat_deb(String dat_deb) {
        this.dat_deb = dat_deb;
    }

    public String getDat_fin() {
        return dat_fin;
    }

    public void setDat_fin(String dat_fin) {
        this.dat_fin = dat_fin;
    }

    public Float getVal_unite() {
        return val_unite;
    }

    public void setVal_unite(Float val_unite) {
        this.val_unite = val_unite;
    }
}
