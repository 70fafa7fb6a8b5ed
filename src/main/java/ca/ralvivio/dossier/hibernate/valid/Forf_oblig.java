/*
 * Maps one mandatory flat-fee rule: an act code, two modifier columns, an hour span, a day-type
 * flag and a billing group, under a generated id. No logic lives here, so code that matches a
 * visit to a rule must read hre_deb, hre_fin and fs_ferie together.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A mandatory flat fee (forfait) of the emergency room: its act and modifiers, its hours (hre_deb to
 * hre_fin), fs_ferie 0 on weekdays, 1 on weekends and holidays, 2 without restriction; groupe is the billing
 * group (a digit) of an emergency room's flat fee, blank for a flat fee of any establishment.
 */
@Entity
public class Forf_oblig implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pkid;

    private String descript;

    private String cod_acte;

    /**
     * Kept as a String, so a blank value differs from any digit, and a null value differs from
     * both.
     */
    private String groupe;

    private String modif;

    private String mod_forf;

    /**
     * Both bounds are nullable Integers, and unboxing an unset one to int throws
     * NullPointerException.
     */
    private Integer hre_deb;

    private Integer hre_fin;

    /**
     * Holds 0, 1 or 2, but as an Integer it may also be null.
     */
    private Integer fs_ferie;

    public Long getPkid() {
        return pkid;
    }

    public void setPkid(Long pkid) {
        this.pkid = pkid;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getCod_acte() {
        return cod_acte;
    }

    public void setCod_acte(String cod_acte) {
        this.cod_acte = cod_acte;
    }

    public String getGroupe() {
        return groupe;
    }

    public void setGroupe(String groupe) {
        this.groupe = groupe;
    }

    public String getModif() {
        return modif;
    }

    public void setModif(String modif) {
        this.modif = modif;
    }

    public String getMod_forf() {
        return mod_forf;
    }

    public void setMod_forf(String mod_forf) {
        this.mod_forf = mod_forf;
    }

    public Integer getHre_deb() {
        return hre_deb;
    }

    public void setHre_deb(Integer hre_deb) {
        this.hre_deb = hre_deb;
    }

    public Integer getHre_fin() {
        return hre_fin;
    }

    public void setHre_fin(Integer hre_fin) {
        this.hre_fin = hre_fin;
    }

    public Integer getFs_ferie() {
        return fs_ferie;
    }

    public void setFs_ferie(Integer fs_ferie) {
        this.fs_ferie = fs_ferie;
    }
}
