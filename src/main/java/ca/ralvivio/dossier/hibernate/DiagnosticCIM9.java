/*
 * JPA entity for one CIM-9 diagnostic: code, French description and two Integer flags.
 * getDescFrCap gives a capitalised copy of the description, and toString builds the list line.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A diagnostic of the CIM-9 list, with the flags that call for modifier 003 or 135.
 */
@Entity
public class DiagnosticCIM9 implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String code;

    private String descFr;

    /**
     * Wrapper Integers, so each flag can be null as well as a set value.
     */
    private Integer mod003;

    private Integer mod135;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescFr() {
        return descFr;
    }

    public void setDescFr(String descFr) {
        this.descFr = descFr;
    }

    /** The French description in capitals ("" when there is none). */
    public String getDescFrCap() {
        // toUpperCase follows the default locale, so accented letters are raised too, e.g. é
        // becomes É.
        return descFr == null ? "" : descFr.toUpperCase();
    }

    public Integer getMod003() {
        return mod003;
    }

    public void setMod003(Integer mod003) {
        this.mod003 = mod003;
    }

    public Integer getMod135() {
        return mod135;
    }

    public void setMod135(Integer mod135) {
        this.mod135 = mod135;
    }

    /** "code description", the line shown in the lists. */
    @Override
    public String toString() {
        // Both parts are trimmed and null becomes empty, so code "401 " with no description gives
        // "401 " (the code plus a trailing space).
        return (code == null ? "" : code.trim()) + " " + (descFr == null ? "" : descFr.trim());
    }
}
