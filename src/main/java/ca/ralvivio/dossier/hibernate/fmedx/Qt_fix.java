/*
 * Adds the fixed-fee fields (cong_reg and jrs_congr) to a day line, and copy clones a line so it
 * can be attached to another claim.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import javax.persistence.Entity;

/**
 * A day line of Ent_fix (fkidc = its pkidc), numbered by noligne.
 */
@Entity
public class Qt_fix extends BaseQtLigne {

    private static final long serialVersionUID = 1L;

    private String cong_reg;
    /**
     * Starts at 0 rather than null, so a new line can be added into a total without a null check.
     */
    private Double jrs_congr = Double.valueOf(0);

    /** A copy of l, unsaved (pkidc null, not changed). */
    public static Qt_fix copy(Qt_fix l) {
        Qt_fix c = new Qt_fix();
        // Only cong_reg and jrs_congr are set after copyCommon. Strings and Doubles are immutable,
        // so sharing their values between copy and original cannot link the two.
        c.copyCommon(l);
        c.cong_reg = l.cong_reg;
        c.jrs_congr = l.jrs_congr;
        return c;
    }

    public String getCong_reg() {
        return cong_reg;
    }

    public void setCong_reg(String cong_reg) {
        this.cong_reg = cong_reg;
    }

    public Double getJrs_congr() {
        return jrs_congr;
    }

    public void setJrs_congr(Double jrs_congr) {
        this.jrs_congr = jrs_congr;
    }
}
