/*
 * Summarizes the Dpacte claims that are not sent yet, one read-only row per lot. The entity reads
 * from a database query rather than a table: Hibernate runs the subselect and maps its columns to
 * these fields by alias, and the setters exist only so Hibernate can fill them.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * A lot of Dpacte claims not sent yet: its number, number of claims and total fees (read only).
 */
@Immutable
@Subselect("select d.noattest as noattest, count(*) as nb, sum(d.dp_hontot) as hon_total from Dpacte d where d.date_sent is null group by d.noattest")
@Synchronize({ "Dpacte" })
@Entity
public class Lotsactnew implements Serializable {

    private static final long serialVersionUID = 1L;

    // The group by returns each lot number once, which makes it usable as the identifier.
    @Id
    private String noattest;
    private Integer nb;
    private Double hon_total;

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

    public Double getHon_total() {
        return hon_total;
    }

    public void setHon_total(Double hon_total) {
        this.hon_total = hon_total;
    }
}
