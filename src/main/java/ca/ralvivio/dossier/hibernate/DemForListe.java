/*
 * JPA entity recording RAMQ's payment outcome for one invoice: the request number it was sent
 * under, a status matching a DemForListeStatPmt value, the day of that status and the amount paid.
 * All fields are wrapper types, so any of them may be null.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * An invoice of the patient record sent to RAMQ under a payment request number (noRfp), with the payment
 * status (a DemForListeStatPmt value), the day of that status (days from 1970-01-01) and the amount paid.
 */
@Entity
public class DemForListe implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private Long noRfp;

    /**
     * Holds the Integer from DemForListeStatPmt.getValue(), not the enum itself, e.g. 2 for
     * CONFIRME_DIFF.
     */
    private Integer statPmt;

    /**
     * Same day count as the other dates here: 0 is 1970-01-01.
     */
    private Long dateStatPmt;

    private Double mntPaye;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getNoRfp() {
        return noRfp;
    }

    public void setNoRfp(Long noRfp) {
        this.noRfp = noRfp;
    }

    public Integer getStatPmt() {
        return statPmt;
    }

    public void setStatPmt(Integer statPmt) {
        this.statPmt = statPmt;
    }

    public Long getDateStatPmt() {
        return dateStatPmt;
    }

    public void setDateStatPmt(Long dateStatPmt) {
        this.dateStatPmt = dateStatPmt;
    }

    public Double getMntPaye() {
        return mntPaye;
    }

    public void setMntPaye(Double mntPaye) {
        this.mntPaye = mntPaye;
    }
}
