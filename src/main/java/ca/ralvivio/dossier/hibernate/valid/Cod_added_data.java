/*
 * Maps one row of further data on an act, in which cod_spec selects which of the many optional
 * columns mean something and leaves the rest null. Every kind shares this one table, so reading a
 * row means branching on cod_spec first and then reading only the columns of that kind.
 */
package ca.ralvivio.dossier.hibernate.valid;

import javax.persistence.Entity;

/**
 * A further datum on an act; cod_spec gives its kind: 0 a flag of type cod_type (0 not paid
 * separately, 1 consultation, 2 no modifier 050, 3 no second length, 4 weekend or holiday only, 5 first two
 * units as base), 1 the maximum of units, 2 the maximum fee, 3 a linked child act (code_e with its modifier,
 * role, units and kind of place), 4 a special consideration with its RC, 5 the only place (lieu) allowed.
 */
@Entity
public class Cod_added_data extends BaseActeEntente {

    /**
     * An Integer kind selector, unlike the String cod_spec of Actari and Cod_plaf, so comparing it
     * with those needs a conversion.
     */
    private Integer cod_spec;

    /**
     * Meaningful only when cod_spec is 0.
     */
    private Integer cod_type;

    private Integer maxunit;

    /**
     * A Double, unlike Actari's Float fee.
     */
    private Double maxhon;

    /**
     * The linked child act's fields run from code_e through typelieu, and all of them are Strings,
     * including the unit count in unite, unlike the Integer maxunit.
     */
    private String code_e;

    private String cod_modif;

    private String role_;

    private String unite;

    private String typelieu;

    /**
     * cons_spec and rc go together for a special consideration, while lieu stands alone for the
     * single allowed place.
     */
    private String cons_spec;

    private String rc;

    private String lieu;

    public Integer getCod_spec() {
        return cod_spec;
    }

    public void setCod_spec(Integer cod_spec) {
        this.cod_spec = cod_spec;
    }

    public Integer getCod_type() {
        return cod_type;
    }

    public void setCod_type(Integer cod_type) {
        this.cod_type = cod_type;
    }

    public Integer getMaxunit() {
        return maxunit;
    }

    public void setMaxunit(Integer maxunit) {
        this.maxunit = maxunit;
    }

    public Double getMaxhon() {
        return maxhon;
    }

    public void setMaxhon(Double maxhon) {
        this.maxhon = maxhon;
    }

    public String getCode_e() {
        return code_e;
    }

    public void setCode_e(String code_e) {
        this.code_e = code_e;
    }

    public String getCod_modif() {
        return cod_modif;
    }

    public void setCod_modif(String cod_modif) {
        this.cod_modif = cod_modif;
    }

    public String getRole_() {
        return role_;
    }

    public void setRole_(String role_) {
        this.role_ = role_;
    }

    public String getUnite() {
        return unite;
    }

    public void setUnite(String unite) {
        this.unite = unite;
    }

    public String getTypelieu() {
        return typelieu;
    }

    public void setTypelieu(String typelieu) {
        this.typelieu = typelieu;
    }

    public String getCons_spec() {
        return cons_spec;
    }

    public void setCons_spec(String cons_spec) {
        this.cons_spec = cons_spec;
    }

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getLieu() {
        return lieu;
    }

    public void setLieu(String lieu) {
        this.lieu = lieu;
    }
}
