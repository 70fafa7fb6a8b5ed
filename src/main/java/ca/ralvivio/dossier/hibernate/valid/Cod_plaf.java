/*
 * Maps one ceiling row on top of the shared act and agreement columns: a speciality, a place, two
 * month counts and a replacement code. Nothing here applies the ceiling, and mois and mois003 are
 * nullable Integers, so whoever reads a row must handle a missing count.
 */
package ca.ralvivio.dossier.hibernate.valid;

import javax.persistence.Entity;

/**
 * A ceiling on an act for an agreement and a speciality: at most once in mois months (mois003 with
 * modifier 003), at a place; coderech is the code to bill instead; plafdiff marks a kind of ceiling (A an
 * annual examination).
 */
@Entity
public class Cod_plaf extends BaseActeEntente {

    /**
     * A String speciality code, as in Actari, unlike the Integer cod_spec of Cod_added_data.
     */
    private String cod_spec;

    private String lieu;

    private Integer mois;

    /**
     * Counted in place of mois when modifier 003 is billed.
     */
    private Integer mois003;

    private String coderech;

    private String plafdiff;

    public String getCod_spec() {
        return cod_spec;
    }

    public void setCod_spec(String cod_spec) {
        this.cod_spec = cod_spec;
    }

    public String getLieu() {
        return lieu;
    }

    public void setLieu(String lieu) {
        this.lieu = lieu;
    }

    public Integer getMois() {
        return mois;
    }

    public void setMois(Integer mois) {
        this.mois = mois;
    }

    public Integer getMois003() {
        return mois003;
    }

    public void setMois003(Integer mois003) {
        this.mois003 = mois003;
    }

    public String getCoderech() {
        return coderech;
    }

    public void setCoderech(String coderech) {
        this.coderech = coderech;
    }

    public String getPlafdiff() {
        return plafdiff;
    }

    public void setPlafdiff(String plafdiff) {
        this.plafdiff = plafdiff;
    }
}
