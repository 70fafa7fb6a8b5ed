package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * The ages (in years) between which a patient may receive an act under an agreement.
 */
@Entity
public class Actage implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pkid;

    private String cod_acte;

    private String no_enten;

    private Integer age_min;

    private Integer age_max;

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

    public Integer getAge_min() {
        return age_min;
    }

    public void setAge_min(Integer age_min) {
        this.age_min = age_min;
    }

    public Integer getAge_max() {
        return age_max;
    }

    public void setAge_max(Integer age_max) {
        this.age_max = age_max;
    }

    /** The ages, as listed under an act: "min - max". */
    @Override
    public String toString() {
        return age_min + " - " + age_max;
    }
}
