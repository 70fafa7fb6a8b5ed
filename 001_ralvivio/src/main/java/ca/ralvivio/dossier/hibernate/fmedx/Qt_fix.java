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
 * A day line of Ent_fix (fkidc = its pkidc), numbered by noligne.
 */
@Entity
public class Qt_fix extends ChildTableView implements IQtLines {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    private Integer noligne;
    private String fkidc;
    @Temporal(TemporalType.DATE)
    private Calendar date_;
    /** The four periods of the day, 1 when worked; a new line has none (0), as its grid shows. */
    private Integer am = Integer.valueOf(0);
    private Integer pm = Integer.valueOf(0);
    private Integer soir = Integer.valueOf(0);
    private Integer nuit = Integer.valueOf(0);
    /** Hours and codes of a new line: none (0, ""), as the claim's sending (Envoie*Regie) reads them. */
    private Double hre1 = Double.valueOf(0);
    private Double hre2 = Double.valueOf(0);
    private String code1 = "";
    private String code2 = "";
    private String s1;
    private String s2;
    private String cong_reg;
    private Double jrs_congr = Double.valueOf(0);

    /** A copy of l, unsaved (pkidc null, not changed). */
    public static Qt_fix copy(Qt_fix l) {
        Qt_fix c = new Qt_fix();
        c.noligne = l.noligne;
        c.fkidc = l.fkidc;
        c.date_ = l.date_;
        c.am = l.am;
        c.pm = l.pm;
        c.soir = l.soir;
        c.nuit = l.nuit;
        c.hre1 = l.hre1;
        c.hre2 = l.hre2;
        c.code1 = l.code1;
        c.code2 = l.code2;
        c.s1 = l.s1;
        c.s2 = l.s2;
        c.cong_reg = l.cong_reg;
        c.jrs_congr = l.jrs_congr;
        return c;
    }

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public Integer getNoligne() {
        return noligne;
    }

    public void setNoligne(Integer noligne) {
        this.noligne = noligne;
    }

    public String getFkidc() {
        return fkidc;
    }

    public void setFkidc(String fkidc) {
        this.fkidc = fkidc;
    }

    public Calendar getDate_() {
        return date_;
    }

    public void setDate_(Calendar date_) {
        this.date_ = date_;
    }

    public Integer getAm() {
        return am;
    }

    public void setAm(Integer am) {
        this.am = am;
    }

    public Integer getPm() {
        return pm;
    }

    public void setPm(Integer pm) {
        this.pm = pm;
    }

    public Integer getSoir() {
        return soir;
    }

    public void setSoir(Integer soir) {
        this.soir = soir;
    }

    public Integer getNuit() {
        return nuit;
    }

    public void setNuit(Integer nuit) {
        this.nuit = nuit;
    }

    public Double getHre1() {
        return hre1;
    }

    public void setHre1(Double hre1) {
        this.hre1 = hre1;
    }

    public Double getHre2() {
        return hre2;
    }

    public void setHre2(Double hre2) {
        this.hre2 = hre2;
    }

    public String getCode1() {
        return code1;
    }

    public void setCode1(String code1) {
        this.code1 = code1;
    }

    public String getCode2() {
        return code2;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }

    public String getS1() {
        return s1;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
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
