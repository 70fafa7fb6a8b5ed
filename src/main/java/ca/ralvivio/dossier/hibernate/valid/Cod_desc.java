/*
 * Maps one description row, made up of an act code, an agreement number and up to 500 characters
 * of text. The act and agreement pair is not the key, so several rows may describe the same act.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * The description of an act under an agreement, searched by words.
 */
@Entity
public class Cod_desc implements Serializable {

    /**
     * An Integer, unlike the Long used by the other generated ids here.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer idCode;

    private String cod_acte;

    private String no_enten;

    /**
     * The column length is 500, wider than the JPA default of 255 that the other String columns
     * get.
     */
    @Column(length = 500)
    private String cod_desc;

    public Integer getIdCode() {
        return idCode;
    }

    public void setIdCode(Integer idCode) {
        this.idCode = idCode;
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

    public String getCod_desc() {
        return cod_desc;
    }

    public void setCod_desc(String cod_desc) {
        this.cod_desc = cod_desc;
    }
}
