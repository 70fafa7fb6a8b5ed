/*
 * Gives the day-line tables of the three claim kinds one set of columns and accessors, and
 * inherits changed from ChildTableView, which stays out of the mapping. A line is tied to its
 * claim only by the string in fkidc. copyCommon lets a subclass copy one line's content into
 * another object while each keeps its own key.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * The columns that the day lines of the three claims of a period (Qt_fix, Qt_hor, Qt_mix) share:
 * each maps them in its own table.
 */
@MappedSuperclass
public abstract class BaseQtLigne extends ChildTableView implements IQtLines {

    private static final long serialVersionUID = 1L;

    /**
     * uuid2 makes Hibernate assign a random UUID string at persist. Its text form is 36
     * characters, which the column length fits.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    private Integer noligne;
    /**
     * fkidc is a plain string, not a mapped relation, so Hibernate neither loads the claim with a
     * line nor deletes lines along with it.
     */
    private String fkidc;
    /**
     * DATE stores the day only, so a time set on the Calendar is lost on save.
     */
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

    /** Every field of l but its key. */
    protected void copyCommon(BaseQtLigne l) {
        // Fields are assigned, not cloned: date_ ends up as the same Calendar object in both
        // lines, so changing one line's date in place changes the other's. pkidc and changed are
        // left untouched.
        noligne = l.noligne;
        fkidc = l.fkidc;
        date_ = l.date_;
        am = l.am;
        pm = l.pm;
        soir = l.soir;
        nuit = l.nuit;
        hre1 = l.hre1;
        hre2 = l.hre2;
        code1 = l.code1;
        code2 = l.code2;
        s1 = l.s1;
        s2 = l.s2;
    }

    /**
     * Null until the line is first persisted, unless it is set by hand.
     */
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

    /**
     * Returns the stored Calendar itself, not a copy.
     */
    public Calendar getDate_() {
        return date_;
    }

    public void setDate_(Calendar date_) {
        this.date_ = date_;
    }

    public Integer getAm() {
        return am;
    }

    /**
     * Accepts any Integer, including null, which replaces the 0 default; nothing here limits the
     * value to 0 or 1.
     */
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
}
