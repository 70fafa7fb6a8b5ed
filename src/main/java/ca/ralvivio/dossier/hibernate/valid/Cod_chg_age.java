/*
 * Maps one row of age-dependent act codes: four alternative codes, one per age bracket, under a
 * generated id. No age is stored and nothing here picks a bracket, so the caller decides which
 * column applies to a patient's age.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * The codes an act takes by the patient's age: under 60, 60 to 70, 70 to 80, over 80.
 */
@Entity
public class Cod_chg_age implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pkid;

    /**
     * Any of the four codes may be null, because nothing here requires every bracket to be filled.
     */
    private String m60;

    private String e60_70;

    private String e70_80;

    private String p80;

    public Long getPkid() {
        return pkid;
    }

    public void setPkid(Long pkid) {
        this.pkid = pkid;
    }

    public String getM60() {
        return m60;
    }

    public void setM60(String m60) {
        this.m60 = m60;
    }

    public String getE60_70() {
        return e60_70;
    }

    public void setE60_70(String e60_70) {
        this.e60_70 = e60_70;
    }

    public String getE70_80() {
        return e70_80;
    }

    public void setE70_80(String e70_80) {
        this.e70_80 = e70_80;
    }

    public String getP80() {
        return p80;
    }

    public void setP80(String p80) {
        this.p80 = p80;
    }
}
