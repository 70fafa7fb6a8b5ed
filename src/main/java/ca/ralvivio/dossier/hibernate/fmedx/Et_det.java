/*
 * Holds one detail line of a RAMQ statement of account as a flat JPA entity. The key is generated
 * by Hibernate, and the remaining columns are stored as received, mostly as text. Lines of one
 * statement share dt_mddte, and noLigne and noSeq place a line within it. The one piece of logic
 * is the array overload of setCodeExpl, which folds several explanation codes into one
 * comma-joined column.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * A detail line of RAMQ's statement of account; dt_mddte is the statement key ("yyyymmdd noprof group"),
 * dtType the detail kind (20 to 25, null for the act details).
 */
@Entity
public class Et_det implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate fills the key with a random UUID when the row is first persisted, written as 36
     * characters: 32 hex digits and 4 hyphens.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    private String dt_mddte;
    private String noprof;
    /**
     * DATE drops the time of day, so only the calendar date survives a round trip through the
     * database.
     */
    @Temporal(TemporalType.DATE)
    private Calendar dt_dtetat;
    private String dt_dtecou;
    private Integer dtType;
    private Long noRfp;
    private Integer noLigne;
    private Integer noSeq;
    private String dt_datrec;
    private String dt_pt;
    private String dt_tra;
    private String dt_acte;
    /**
     * The amounts are kept as text, exactly as read, so nothing here parses or totals them.
     */
    private String mntAnt;
    private String mntNv;
    private String mntPrel;
    private String dt_mont;
    private String dt_expl;
    private String dt_ind;
    private String dt_nce;
    private String dt_noatte;
    private String codeExpl;

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getDt_mddte() {
        return dt_mddte;
    }

    public void setDt_mddte(String dt_mddte) {
        this.dt_mddte = dt_mddte;
    }

    public String getNoprof() {
        return noprof;
    }

    public void setNoprof(String noprof) {
        this.noprof = noprof;
    }

    public Calendar getDt_dtetat() {
        return dt_dtetat;
    }

    public void setDt_dtetat(Calendar dt_dtetat) {
        this.dt_dtetat = dt_dtetat;
    }

    public String getDt_dtecou() {
        return dt_dtecou;
    }

    public void setDt_dtecou(String dt_dtecou) {
        this.dt_dtecou = dt_dtecou;
    }

    public Integer getDtType() {
        return dtType;
    }

    public void setDtType(Integer dtType) {
        this.dtType = dtType;
    }

    public Long getNoRfp() {
        return noRfp;
    }

    public void setNoRfp(Long noRfp) {
        this.noRfp = noRfp;
    }

    public Integer getNoLigne() {
        return noLigne;
    }

    public void setNoLigne(Integer noLigne) {
        this.noLigne = noLigne;
    }

    public Integer getNoSeq() {
        return noSeq;
    }

    public void setNoSeq(Integer noSeq) {
        this.noSeq = noSeq;
    }

    public String getDt_datrec() {
        return dt_datrec;
    }

    public void setDt_datrec(String dt_datrec) {
        this.dt_datrec = dt_datrec;
    }

    public String getDt_pt() {
        return dt_pt;
    }

    public void setDt_pt(String dt_pt) {
        this.dt_pt = dt_pt;
    }

    public String getDt_tra() {
        return dt_tra;
    }

    public void setDt_tra(String dt_tra) {
        this.dt_tra = dt_tra;
    }

    public String getDt_acte() {
        return dt_acte;
    }

    public void setDt_acte(String dt_acte) {
        this.dt_acte = dt_acte;
    }

    public String getMntAnt() {
        return mntAnt;
    }

    public void setMntAnt(String mntAnt) {
        this.mntAnt = mntAnt;
    }

    public String getMntNv() {
        return mntNv;
    }

    public void setMntNv(String mntNv) {
        this.mntNv = mntNv;
    }

    public String getMntPrel() {
        return mntPrel;
    }

    public void setMntPrel(String mntPrel) {
        this.mntPrel = mntPrel;
    }

    public String getDt_mont() {
        return dt_mont;
    }

    public void setDt_mont(String dt_mont) {
        this.dt_mont = dt_mont;
    }

    public String getDt_expl() {
        return dt_expl;
    }

    public void setDt_expl(String dt_expl) {
        this.dt_expl = dt_expl;
    }

    public String getDt_ind() {
        return dt_ind;
    }

    public void setDt_ind(String dt_ind) {
        this.dt_ind = dt_ind;
    }

    public String getDt_nce() {
        return dt_nce;
    }

    public void setDt_nce(String dt_nce) {
        this.dt_nce = dt_nce;
    }

    public String getDt_noatte() {
        return dt_noatte;
    }

    public void setDt_noatte(String dt_noatte) {
        this.dt_noatte = dt_noatte;
    }

    public String getCodeExpl() {
        return codeExpl;
    }

    /**
     * Stores the value unchanged, with no splitting. A bare null argument matches both setCodeExpl
     * overloads and does not compile without a cast.
     */
    public void setCodeExpl(String codeExpl) {
        this.codeExpl = codeExpl;
    }

    /** The explanation codes, kept joined with commas. */
    public void setCodeExpl(String[] codes) {
        // The separator is written only before the second and later codes. For example,
        // {"A","B","C"} gives "A,B,C", and an empty array gives "".
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            if (sb.length() > 0)
                sb.append(',');
            // A null element is appended by StringBuilder as the text "null".
            sb.append(code);
        }
        this.codeExpl = sb.toString();
    }
}
