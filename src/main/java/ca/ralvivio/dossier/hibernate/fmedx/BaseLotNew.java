/*
 * Holds the per-lot columns that three unsent-lot views share. Hibernate maps these fields into
 * every subclass as if they were declared there, and this class is never queried by itself.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * The columns of the three views of lots of a period's claims not sent yet (Lotsfixnew, Lotshornew,
 * Lotsmixnew).
 */
@MappedSuperclass
public abstract class BaseLotNew implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String noattest;
    /**
     * nb and hre_total are nullable wrappers, so unboxing a null value read from the view throws
     * NullPointerException.
     */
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
