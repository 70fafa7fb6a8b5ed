/*
 * Maps one archived act row in the patient-record database; it sits outside the valid package, so
 * the scan in _RootDAO registers it with that database. hbm2ddl update creates the table and its
 * columns from these fields under the default names. It has no behaviour beyond plain getters and
 * setters; every value is a wrapper or a String, so a column with no value reads back as null.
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
 * One billed act of a claim, kept for the patient's billing history and the statistics: attnce is the lot
 * and claim number (noattest + nce), ar_md the physician. RAMQ's statement sets the payment status
 * (statut_pmt, a DemForListeStatPmt value), the amount paid (mnt_paye) and the explanation codes.
 */
@Entity
public class Archive_dpacte implements Serializable {

    /**
     * Keeps the serialized form stable while the class's field list stays the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The key is generated by Hibernate's uuid2 strategy as a 36-character string, which fits the
     * column length. It is null until the row is first saved through _RootDAO.save or
     * saveOrUpdate.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    private String attnce;
    private String noattest;
    private String nogroup;
    private String noprof;
    private String ar_actvis;
    private String ar_cdetabl;
    private String ar_code;
    private String ar_codedx;
    /**
     * Only the date is stored; any time part of the Calendar is lost on save.
     */
    @Temporal(TemporalType.DATE)
    private Calendar ar_date;
    /**
     * Wrapper types let an unset amount stay null, so callers must check before unboxing.
     */
    private Double ar_hon;
    private String ar_md;
    private String ar_mod;
    private String ar_nam;
    private String ar_nodos;
    private Double ar_pbase;
    private String ar_ph;
    /**
     * A Long, unlike the Integer fields, so larger numbers fit.
     */
    private Long noRfp;
    private Integer noLigne;
    /**
     * Null until a value is set; read it as an Integer and check for null before comparing.
     */
    private Integer statut_pmt;
    /**
     * Stays null until a paid amount is set, which keeps "not paid yet" apart from zero.
     */
    private Double mnt_paye;
    /**
     * A single string column; any structure inside it is up to the code that writes it.
     */
    private String code_expl;

    public String getPkidc() {
        // Returns null for a row that has not been saved yet.
        return pkidc;
    }

    /**
     * Hibernate sets the key on save; a key set here makes saveOrUpdate treat the row as existing.
     */
    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getAttnce() {
        return attnce;
    }

    public void setAttnce(String attnce) {
        this.attnce = attnce;
    }

    public String getNoattest() {
        return noattest;
    }

    public void setNoattest(String noattest) {
        this.noattest = noattest;
    }

    public String getNogroup() {
        return nogroup;
    }

    public void setNogroup(String nogroup) {
        this.nogroup = nogroup;
    }

    public String getNoprof() {
        return noprof;
    }

    public void setNoprof(String noprof) {
        this.noprof = noprof;
    }

    public String getAr_actvis() {
        return ar_actvis;
    }

    public void setAr_actvis(String ar_actvis) {
        this.ar_actvis = ar_actvis;
    }

    public String getAr_cdetabl() {
        return ar_cdetabl;
    }

    public void setAr_cdetabl(String ar_cdetabl) {
        this.ar_cdetabl = ar_cdetabl;
    }

    public String getAr_code() {
        return ar_code;
    }

    public void setAr_code(String ar_code) {
        this.ar_code = ar_code;
    }

    public String getAr_codedx() {
        return ar_codedx;
    }

    public void setAr_codedx(String ar_codedx) {
        this.ar_codedx = ar_codedx;
    }

    public Calendar getAr_date() {
        // Returns the stored Calendar itself, so changing it changes this row.
        return ar_date;
    }

    public void setAr_date(Calendar ar_date) {
        this.ar_date = ar_date;
    }

    public Double getAr_hon() {
        return ar_hon;
    }

    public void setAr_hon(Double ar_hon) {
        this.ar_hon = ar_hon;
    }

    public String getAr_md() {
        return ar_md;
    }

    public void setAr_md(String ar_md) {
        this.ar_md = ar_md;
    }

    public String getAr_mod() {
        return ar_mod;
    }

    public void setAr_mod(String ar_mod) {
        this.ar_mod = ar_mod;
    }

    public String getAr_nam() {
        return ar_nam;
    }

    public void setAr_nam(String ar_nam) {
        this.ar_nam = ar_nam;
    }

    public String getAr_nodos() {
        return ar_nodos;
    }

    public void setAr_nodos(String ar_nodos) {
        this.ar_nodos = ar_nodos;
    }

    public Double getAr_pbase() {
        return ar_pbase;
    }

    public void setAr_pbase(Double ar_pbase) {
        this.ar_pbase = ar_pbase;
    }

    public String getAr_ph() {
        return ar_ph;
    }

    public void setAr_ph(String ar_ph) {
        this.ar_ph = ar_ph;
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

    public Integer getStatut_pmt() {
        return statut_pmt;
    }

    public void setStatut_pmt(Integer statut_pmt) {
        this.statut_pmt = statut_pmt;
    }

    public Double getMnt_paye() {
        // May be null, for example before any payment is recorded.
        return mnt_paye;
    }

    public void setMnt_paye(Double mnt_paye) {
        this.mnt_paye = mnt_paye;
    }

    public String getCode_expl() {
        return code_expl;
    }

    public void setCode_expl(String code_expl) {
        this.code_expl = code_expl;
    }
}
