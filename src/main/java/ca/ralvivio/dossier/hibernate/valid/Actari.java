/*
 * Maps one fee row of the Actari table, standalone rather than built on BaseActeEntente. It adds a
 * speciality, a kind of place, a value type, a validity span and an amount to the act and
 * agreement codes. Nothing here selects a row, so a caller looking for an act's fee must filter on
 * agreement, act, speciality, kind of place, value type and date together.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A RAMQ fee of an act: its value of a type (typ_val: BA base fee, UA anaesthesia units, B7/U7/B8/U8
 * for roles 7 and 8) for an agreement, a speciality and a kind of place (typ_lieu: T every place, C office,
 * E establishment), between two dates (yyyymmdd; dat_fin 99991231 while in force).
 */
@Entity
public class Actari implements Serializable {

    /**
     * Generated by the database identity column, so it stays null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pkid;

    private String no_enten;

    private String cod_acte;

    private String cod_spec;

    private String typ_lieu;

    private String typ_val;

    /**
     * Both bounds are yyyymmdd strings, so plain string comparison orders them as calendar dates,
     * as long as every value has all eight digits.
     */
    private String dat_deb;

    private String dat_fin;

    /**
     * A boxed Float, so an absent amount stays null rather than becoming 0.
     */
    private Float val_acte;

    public Long getPkid() {
        return pkid;
    }

    public void setPkid(Long pkid) {
        this.pkid = pkid;
    }

    public String getNo_enten() {
        return no_enten;
    }

    public void setNo_enten(String no_enten) {
        this.no_enten = no_enten;
    }

    public String getCod_acte() {
        return cod_acte;
    }

    public void setCod_acte(String cod_acte) {
        this.cod_acte = cod_acte;
    }

    public String getCod_spec() {
        return cod_spec;
    }

    public void setCod_spec(String cod_spec) {
        this.cod_spec = cod_spec;
    }

    public String getTyp_lieu() {
        return typ_lieu;
    }

    public void setTyp_lieu(String typ_lieu) {
        this.typ_lieu = typ_lieu;
    }

    public String getTyp_val() {
        return typ_val;
    }

    public void setTyp_val(String typ_val) {
        this.typ_val = typ_val;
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

    public Float getVal_acte() {
        return val_acte;
    }

    public void setVal_acte(Float val_acte) {
        this.val_acte = val_acte;
    }
}
