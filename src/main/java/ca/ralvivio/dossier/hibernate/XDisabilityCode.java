/*
 * Maps a patient vulnerability code keyed by its two-digit code, with a description and an
 * optional validity window. isValidAt combines both: "00" and null codes never count, and a
 * non-null date must fall inside the window, bounds included. C00 gives callers a ready "00"
 * instance without a database read.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A vulnerability code of a patient, by its two digits ("00": none). A code may apply only from or until a
 * date (validFrom, validTo; null: no limit).
 */
@Entity
public class XDisabilityCode implements Serializable {

    /** No vulnerability code (a row of the seed). */
    public static final XDisabilityCode C00 = new XDisabilityCode("00", "Aucun code de vuln\u00e9rabilit\u00e9");

    /**
     * The code itself is the key and is not generated, so it must be set before saving.
     */
    @Id
    private String code2chifres;

    private String description;

    @Temporal(TemporalType.DATE)
    private Calendar validFrom;

    @Temporal(TemporalType.DATE)
    private Calendar validTo;

    public XDisabilityCode() {
    }

    public XDisabilityCode(String code2chifres, String description) {
        this.code2chifres = code2chifres;
        this.description = description;
    }

    /** Whether this is a real code (not "00") that applies at the date. */
    public boolean isValidAt(Calendar date) {
        // The code is trimmed before comparing, so " 00" also counts as no code.
        if (code2chifres == null || "00".equals(code2chifres.trim()))
            return false;
        // A null date skips the window check, so any real code is valid.
        if (date == null)
            return true;
        // Bounds are inclusive: a date equal to validFrom or validTo passes. Calendar comparison
        // uses the full instant, time of day included.
        return (validFrom == null || !date.before(validFrom)) && (validTo == null || !date.after(validTo));
    }

    public String getCode2chifres() {
        return code2chifres;
    }

    public void setCode2chifres(String code2chifres) {
        this.code2chifres = code2chifres;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Calendar getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Calendar validFrom) {
        this.validFrom = validFrom;
    }

    public Calendar getValidTo() {
        return validTo;
    }

    public void setValidTo(Calendar validTo) {
        this.validTo = validTo;
    }
}
