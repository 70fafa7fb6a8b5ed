package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * A sent lot of Ent_hor claims: its number, sending date, number of claims, billed total (total_hres) and paid
 * total (hrepaye) (read only).
 */
@Immutable
@Subselect("select d.noattest as noattest, max(d.date_sent) as date_envoi, count(*) as total, coalesce(sum(d.total_hres), 0) as hon_hre_total, coalesce(sum(d.hrepaye), 0) as mont_hre_paye from Ent_hor d where d.date_sent is not null group by d.noattest")
@Synchronize({ "Ent_hor" })
@Entity
public class Lotshorold implements ILotOld, Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String noattest;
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
