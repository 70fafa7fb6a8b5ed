package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A modifier allowed with an act under an agreement (no_enten 1 general practitioners, 2 specialists).
 */
@Entity
public class Acmodi implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pkid;

    private String cod_acte;

    private String no_enten;

    private String cod_modif;

    public Long getPkid() {
        return pkid;
    }

    public void setPkid(Long pkid) {
        this.pkid = pkid;
    }

    public String getCod_acte() {
        return cod_acte;
    }

    public void setCod_acte(String cod_acte) {
        this.cod_acte = cod_acte;
    }

    public String getNo_enten() {
        return no_enten;
    }

    public void setNo_enten(String no_enten) {
        this.no_enten = no_enten;
    }

    public String getCod_modif() {
        return cod_modif;
    }

    public void setCod_modif(String cod_modif) {
        this.cod_modif = cod_modif;
    }

    /** The modifier, as listed under an act. */
    @Override
    public String toString() {
        return cod_modif;
    }
}
