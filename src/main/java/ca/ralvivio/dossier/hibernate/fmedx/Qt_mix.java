/*
 * Adds the mixed-pay fields (hre3, code3, s3 and perdiem) to a day line, and copy clones a line
 * for reuse on another claim.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import javax.persistence.Entity;

/**
 * A day line of Ent_mix (fkidc = its pkidc), numbered by noligne.
 */
@Entity
public class Qt_mix extends BaseQtLigne {

    private static final long serialVersionUID = 1L;

    /**
     * hre3, code3 and perdiem have non-null defaults (0, an empty string, 0), while s3 starts
     * null.
     */
    private Double hre3 = Double.valueOf(0);
    private String code3 = "";
    private String s3;
    private Double perdiem = Double.valueOf(0);

    /** A copy of l, unsaved (pkidc null, not changed). */
    public static Qt_mix copy(Qt_mix l) {
        Qt_mix c = new Qt_mix();
        // Only the four fields declared here are set after copyCommon. Sharing their immutable
        // values keeps copy and original independent.
        c.copyCommon(l);
        c.hre3 = l.hre3;
        c.code3 = l.code3;
        c.s3 = l.s3;
        c.perdiem = l.perdiem;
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

    public Double getPerdiem() {
        return perdiem;
    }

    public void setPerdiem(Double perdiem) {
        this.perdiem = perdiem;
    }
}
