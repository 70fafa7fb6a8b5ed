/*
 * Holds the columns that the sent-lot views share and implements ILotOld through its getters, so
 * code typed on ILotOld reads any of the four views the same way. The fields map to columns in
 * each subclass, and this class is never queried by itself.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The columns of the four views of sent lots (Lotsactold, Lotsfixold, Lotshorold, Lotsmixold).
 */
@MappedSuperclass
public abstract class BaseLotOld implements ILotOld, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate keeps one instance per noattest in a session, so two rows with the same noattest
     * load as one object.
     */
    @Id
    private String noattest;
    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Calendar date_envoi;
    private Integer total;
    private Double hon_hre_total;
    private Double mont_hre_paye;

    public String getNoattest() {
        return noattest;
    }

    public void setNoattest(String noattest) {
        this.noattest = noattest;
    }

    public Calendar getDate_envoi() {
        return date_envoi;
    }

    public void setDate_envoi(Calendar date_envoi) {
        this.date_envoi = date_envoi;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Double getHon_hre_total() {
        return hon_hre_total;
    }

    public void setHon_hre_total(Double hon_hre_total) {
        this.hon_hre_total = hon_hre_total;
    }

    public Double getMont_hre_paye() {
        return mont_hre_paye;
    }

    public void setMont_hre_paye(Double mont_hre_paye) {
        this.mont_hre_paye = mont_hre_paye;
    }
}
