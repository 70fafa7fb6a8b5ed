/*
 * Adds the hourly fields (hre3, code3, s3 and mod_rem) to a day line, and copy clones a line for
 * reuse on another claim.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import javax.persistence.Entity;

/**
 * A day line of Ent_hor (fkidc = its pkidc), numbered by noligne.
 */
@Entity
public class Qt_hor extends BaseQtLigne {

    private static final long serialVersionUID = 1L;

    /**
     * hre3 and code3 start at 0 and an empty string, while s3 and mod_rem start null; code that
     * reads a new line must allow for that difference.
     */
    private Double hre3 = Double.valueOf(0);
    private String code3 = "";
    private String s3;
    private String mod_rem;

    /** A copy of l, unsaved (pkidc null, not changed). */
    public static Qt_hor copy(Qt_hor l) {
        Qt_hor c = new Qt_hor();
        // Only the four fields declared here are set after copyCommon. Their values are immutable,
        // so copy and original can share them without affecting each other.
        c.copyCommon(l);
        c.hre3 = l.hre3;
        c.code3 = l.code3;
        c.s3 = l.s3;
        c.mod_rem = l.mod_rem;
        return c;
    }

    public Double getHre3() {
        return hre3;
    }

    public void setHre3(Double hre3) {
        this.hre3 = hre3;
    }

    public String getCode3() {
        return code3;
    }

    public void setCode3(String code3) {
        this.code3 = code3;
    }

    public String getS3() {
        return s3;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    public String getMod_rem() {
        return mod_rem;
    }

    public void setMod_rem(String mod_rem) {
        this.mod_rem = mod_rem;
    }
}
