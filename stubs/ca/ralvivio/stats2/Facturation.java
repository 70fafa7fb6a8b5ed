// STAND-IN for a type of the maker's usage-statistics web service (the real one cannot be had here).
package ca.ralvivio.stats2;

/**
 * STAND-IN for the maker's usage-statistics web-service type: one send of claims to RAMQ (claims,
 * lots, physicians, total billed, date in milliseconds).
 */
public class Facturation {

    private Integer factNbDp;
    private Integer factNbLot;
    private Integer factNbMd;
    private Double factTotFact;
    private Long factDate;

    public Integer getFactNbDp() {
        return factNbDp;
    }

    public void setFactNbDp(Integer factNbDp) {
        this.factNbDp = factNbDp;
    }

    public Integer getFactNbLot() {
        return factNbLot;
    }

    public void setFactNbLot(Integer factNbLot) {
        this.factNbLot = factNbLot;
    }

    public Integer getFactNbMd() {
        return factNbMd;
    }

    public void setFactNbMd(Integer factNbMd) {
        this.factNbMd = factNbMd;
    }

    public Double getFactTotFact() {
        return factTotFact;
    }

    public void setFactTotFact(Double factTotFact) {
        this.factTotFact = factTotFact;
    }

    public Long getFactDate() {
        return factDate;
    }

    public void setFactDate(Long factDate) {
        this.factDate = factDate;
    }
}
