/*
 * Holds one line of a RAMQ statement about hourly and mixed claims as a Hibernate entity with a
 * generated UUID key. Every field is a plain column filled and read through its accessors, with no
 * checks or conversions. The statement key and physician number are plain strings rather than
 * relations, so lines are grouped by matching values in queries. Date fields are stored as days
 * only; numeric fields are nullable Double wrappers.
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
 * A line of RAMQ's statement about hourly and mixed claims; vc_mddte is the statement key.
 */
@Entity
public class Vacat implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's uuid2 generator fills the key on the first save; 36 characters fit the textual
     * UUID.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    /**
     * A plain string column, not a foreign key; lines belong to a statement only through equal
     * values.
     */
    private String vc_mddte;
    /**
     * The physician number, stored as text, so leading zeros are kept.
     */
    private String noprof;
    /**
     * DATE storage keeps only the day; a time of day set here is lost after a save and reload.
     */
    @Temporal(TemporalType.DATE)
    private Calendar vc_dtetat;
    /**
     * Kept as a String rather than a Calendar, so no date parsing or check is done on it.
     */
    private String vc_dtecou;
    private String vc_typerec;
    private String vc_regle;
    private String vc_typedet;
    private String vc_expl;
    private String vc_nodp;
    /**
     * vc_deb with vc_fin and vc_deb_p with vc_fin_p form two periods of day-only dates; nothing
     * checks that a start comes before its end.
     */
    @Temporal(TemporalType.DATE)
    private Calendar vc_deb;
    @Temporal(TemporalType.DATE)
    private Calendar vc_fin;
    @Temporal(TemporalType.DATE)
    private Calendar vc_deb_p;
    @Temporal(TemporalType.DATE)
    private Calendar vc_fin_p;
    /**
     * Another day-only date, stored without its time.
     */
    @Temporal(TemporalType.DATE)
    private Calendar vc_datrec;
    private String vc_tra;
    private String vc_cdmsg1;
    private String vc_cdmsg2;
    private String vc_cdmsg3;
    /**
     * A nullable Double, so a missing value stays null rather than 0.
     */
    private Double vc_int;
    private String vc_ref;
    private String vc_ref1;
    private String vc_ref2;
    private String vc_refdepl;
    private String vc_txt1;
    private String vc_txt2;
    private String vc_txtmsg;
    private String vc_nomsg;
    private String vc_code1;
    private String vc_code2;
    private String vc_typunit;
    /**
     * The unit and amount triples are nullable Doubles with no relation enforced between them;
     * sums over them must skip or replace null.
     */
    private Double vc_unitp;
    private Double vc_unitc;
    private Double vc_unitca;
    private Double vc_montp;
    private Double vc_montc;
    private Double vc_montca;

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getVc_mddte() {
        return vc_mddte;
    }

    public void setVc_mddte(String vc_mddte) {
        this.vc_mddte = vc_mddte;
    }

    public String getNoprof() {
        return noprof;
    }

    public void setNoprof(String noprof) {
        this.noprof = noprof;
    }

    /**
     * Returns the Calendar held by the entity itself, so changing it in place changes this
     * entity's date.
     */
    public Calendar getVc_dtetat() {
        return vc_dtetat;
    }

    /**
     * Stores the caller's Calendar reference, not a copy; later changes the caller makes to that
     * object reach this entity.
     */
    public void setVc_dtetat(Calendar vc_dtetat) {
        this.vc_dtetat = vc_dtetat;
    }

    public String getVc_dtecou() {
        return vc_dtecou;
    }

    public void setVc_dtecou(String vc_dtecou) {
        this.vc_dtecou = vc_dtecou;
    }

    public String getVc_typerec() {
        return vc_typerec;
    }

    public void setVc_typerec(String vc_typerec) {
        this.vc_typerec = vc_typerec;
    }

    public String getVc_regle() {
        return vc_regle;
    }

    public void setVc_regle(String vc_regle) {
        this.vc_regle = vc_regle;
    }

    public String getVc_typedet() {
        return vc_typedet;
    }

    public void setVc_typedet(String vc_typedet) {
        this.vc_typedet = vc_typedet;
    }

    public String getVc_expl() {
        return vc_expl;
    }

    public void setVc_expl(String vc_expl) {
        this.vc_expl = vc_expl;
    }

    public String getVc_nodp() {
        return vc_nodp;
    }

    public void setVc_nodp(String vc_nodp) {
        this.vc_nodp = vc_nodp;
    }

    /**
     * The getters and setters of the other Calendar fields share the same reference semantics: no
     * defensive copy is made.
     */
    public Calendar getVc_deb() {
        return vc_deb;
    }

    public void setVc_deb(Calendar vc_deb) {
        this.vc_deb = vc_deb;
    }

    public Calendar getVc_fin() {
        return vc_fin;
    }

    public void setVc_fin(Calendar vc_fin) {
        this.vc_fin = vc_fin;
    }

    public Calendar getVc_deb_p() {
        return vc_deb_p;
    }

    public void setVc_deb_p(Calendar vc_deb_p) {
        this.vc_deb_p = vc_deb_p;
    }

    public Calendar getVc_fin_p() {
        return vc_fin_p;
    }

    public void setVc_fin_p(Calendar vc_fin_p) {
        this.vc_fin_p = vc_fin_p;
    }

    public Calendar getVc_datrec() {
        return vc_datrec;
    }

    public void setVc_datrec(Calendar vc_datrec) {
        this.vc_datrec = vc_datrec;
    }

    public String getVc_tra() {
        return vc_tra;
    }

    public void setVc_tra(String vc_tra) {
        this.vc_tra = vc_tra;
    }

    public String getVc_cdmsg1() {
        return vc_cdmsg1;
    }

    public void setVc_cdmsg1(String vc_cdmsg1) {
        this.vc_cdmsg1 = vc_cdmsg1;
    }

    public String getVc_cdmsg2() {
        return vc_cdmsg2;
    }

    public void setVc_cdmsg2(String vc_cdmsg2) {
        this.vc_cdmsg2 = vc_cdmsg2;
    }

    public String getVc_cdmsg3() {
        return vc_cdmsg3;
    }

    public void setVc_cdmsg3(String vc_cdmsg3) {
        this.vc_cdmsg3 = vc_cdmsg3;
    }

    /**
     * Returns null when the statement gave no value; unboxing the result directly to double would
     * then throw a NullPointerException.
     */
    public Double getVc_int() {
        return vc_int;
    }

    public void setVc_int(Double vc_int) {
        this.vc_int = vc_int;
    }

    public String getVc_ref() {
        return vc_ref;
    }

    public void setVc_ref(String vc_ref) {
        this.vc_ref = vc_ref;
    }

    public String getVc_ref1() {
        return vc_ref1;
    }

    public void setVc_ref1(String vc_ref1) {
        this.vc_ref1 = vc_ref1;
    }

    public String getVc_ref2() {
        return vc_ref2;
    }

    public void setVc_ref2(String vc_ref2) {
        this.vc_ref2 = vc_ref2;
    }

    public String getVc_refdepl() {
        return vc_refdepl;
    }

    public void setVc_refdepl(String vc_refdepl) {
        this.vc_refdepl = vc_refdepl;
    }

    public String getVc_txt1() {
        return vc_txt1;
    }

    public void setVc_txt1(String vc_txt1) {
        this.vc_txt1 = vc_txt1;
    }

    public String getVc_txt2() {
        return vc_txt2;
    }

    public void setVc_txt2(String vc_txt2) {
        this.vc_txt2 = vc_txt2;
    }

    public String getVc_txtmsg() {
        return vc_txtmsg;
    }

    public void setVc_txtmsg(String vc_txtmsg) {
        this.vc_txtmsg = vc_txtmsg;
    }

    public String getVc_nomsg() {
        return vc_nomsg;
    }

    public void setVc_nomsg(String vc_nomsg) {
        this.vc_nomsg = vc_nomsg;
    }

    public String getVc_code1() {
        return vc_code1;
    }

    public void setVc_code1(String vc_code1) {
        this.vc_code1 = vc_code1;
    }

    public String getVc_code2() {
        return vc_code2;
    }

    public void setVc_code2(String vc_code2) {
        this.vc_code2 = vc_code2;
    }

    public String getVc_typunit() {
        return vc_typunit;
    }

    public void setVc_typunit(String vc_typunit) {
        this.vc_typunit = vc_typunit;
    }

    /**
     * vc_unitp, vc_unitc and vc_unitca, like the three amounts below them, may each be null
     * independently of the others.
     */
    public Double getVc_unitp() {
        return vc_unitp;
    }

    public void setVc_unitp(Double vc_unitp) {
        this.vc_unitp = vc_unitp;
    }

    public Double getVc_unitc() {
        return vc_unitc;
    }

    public void setVc_unitc(Double vc_unitc) {
        this.vc_unitc = vc_unitc;
    }

    public Double getVc_unitca() {
        return vc_unitca;
    }

    public void setVc_unitca(Double vc_unitca) {
        this.vc_unitca = vc_unitca;
    }

    /**
     * The amount getters return the stored wrapper as is; a caller that adds them must handle
     * null, since unboxing null throws.
     */
    public Double getVc_montp() {
        return vc_montp;
    }

    public void setVc_montp(Double vc_montp) {
        this.vc_montp = vc_montp;
    }

    public Double getVc_montc() {
        return vc_montc;
    }

    public void setVc_montc(Double vc_montc) {
        this.vc_montc = vc_montc;
    }

    public Double getVc_montca() {
        return vc_montca;
    }

    public void setVc_montca(Double vc_montca) {
        this.vc_montca = vc_montca;
    }
}
