package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * A lot of Ent_fix claims not sent yet: its number, number of claims and total hours (read only).
 */
@Immutable
@Subselect("select d.noattest as noattest, count(*) as nb, sum(d.total_hres) as hre_total from Ent_fix d where d.date_sent is null group by d.noattest")
@Synchronize({ "Ent_fix" })
@Entity
public class Lotsfixnew implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String noattest;
    private Integer nb;
    private Double hre_total;

    public String getNoattest() {
        return noattest;
    }

    public void setNoattest(String noattest) {
        this.noattest = noattest;
    }

    public Integer getNb() {
        return nb;
    }

    public void setNb(Integer nb) {
        this.nb = nb;
    }

    public Double getHre_total() {
        return hre_total;
    }

    public void setHre_total(Double hre_total) {
        this.hre_total = hre_total;
    }
}
