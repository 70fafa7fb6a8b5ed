/*
 * Holds the header columns shared by several claim entities as a @MappedSuperclass. It is not an
 * entity itself, so the _RootDAO scan skips it, and each subclass maps these fields into its own
 * table. copyCommon lets one claim take over another's header while keeping its own key. The
 * fields are plain wrappers, Strings and Calendars behind getters and setters, so every unset
 * column reads back as null.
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
 * The header that the fixed-fee, sessional and mixed claims (Ent_fix, Ent_hor, Ent_mix) share: each
 * maps these columns in its own table.
 */
@MappedSuperclass
public abstract class BaseDemandePaiement implements IDemandePaiement {

    /**
     * Inherited by the subclasses; it covers this class's own serialized fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every subclass gets a uuid2 string key of 36 characters, generated on the first save and
     * null before it.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    private String agence;
    private String noattest;
    private String nce;
    private String noprof;
    private String nogroup;
    private String etabl;
    private String cs;
    private String rens_compl;
    /**
     * A Double, so fractional hours can be stored; null when not given.
     */
    private Double total_hres;
    private Integer modele;
    private String dp_note;
    private Double dp_mtmultp;
    /**
     * debut, fin and date_sign keep only the date, while date_sent below is a timestamp and keeps
     * the time too.
     */
    @Temporal(TemporalType.DATE)
    private Calendar debut;
    @Temporal(TemporalType.DATE)
    private Calendar fin;
    private String signataire;
    @Temporal(TemporalType.DATE)
    private Calendar date_sign;
    private String pres_signp;
    private Integer status_fact;
    private Double montpaye;
    /**
     * Keeps the date and the time of day.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Calendar date_sent;
    private Integer archive;

    /** Every field of d but its key. */
    protected void copyCommon(BaseDemandePaiement d) {
        // d must not be null; the first field read throws otherwise.
        agence = d.agence;
        noattest = d.noattest;
        nce = d.nce;
        noprof = d.noprof;
        nogroup = d.nogroup;
        etabl = d.etabl;
        cs = d.cs;
        rens_compl = d.rens_compl;
        total_hres = d.total_hres;
        modele = d.modele;
        dp_note = d.dp_note;
        dp_mtmultp = d.dp_mtmultp;
        debut = d.debut;
        fin = d.fin;
        signataire = d.signataire;
        date_sign = d.date_sign;
        pres_signp = d.pres_signp;
        status_fact = d.status_fact;
        montpaye = d.montpaye;
        date_sent = d.date_sent;
        archive = d.archive;
    }

    public String getPkidc() {
        // Null until Hibernate saves the row.
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        // Setting a key makes saveOrUpdate treat the object as an existing row.
        this.pkidc = pkidc;
    }

    public String getAgence() {
        return agence;
    }

    public void setAgence(String agence) {
        this.agence = agence;
    }

    public String getNoattest() {
        return noattest;
    }

    public void setNoattest(String noattest) {
        this.noattest = noattest;
    }

    public String getNce() {
        return nce;
    }

    public void setNce(String nce) {
        this.nce = nce;
    }

    public String getNoprof() {
        return noprof;
    }

    public void setNoprof(String noprof) {
        this.noprof = noprof;
    }

    public String getNogroup() {
        return nogroup;
    }

    public void setNogroup(String nogroup) {
        this.nogroup = nogroup;
    }

    public String getEtabl() {
        return etabl;
    }

    public void setEtabl(String etabl) {
        this.etabl = etabl;
    }

    public String getCs() {
        return cs;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    public String getRens_compl() {
        return rens_compl;
    }

    public void setRens_compl(String rens_compl) {
        this.rens_compl = rens_compl;
    }

    public Double getTotal_hres() {
        return total_hres;
    }

    public void setTotal_hres(Double total_hres) {
        this.total_hres = total_hres;
    }

    public Integer getModele() {
        return modele;
    }

    public void setModele(Integer modele) {
        this.modele = modele;
    }

    public String getDp_note() {
        return dp_note;
    }

    public void setDp_note(String dp_note) {
        this.dp_note = dp_note;
    }

    public Double getDp_mtmultp() {
        return dp_mtmultp;
    }

    public void setDp_mtmultp(Double dp_mtmultp) {
        this.dp_mtmultp = dp_mtmultp;
    }

    public Calendar getDebut() {
        // Returns the stored Calendar, which copyCommon may share with another claim.
        return debut;
    }

    public void setDebut(Calendar debut) {
        this.debut = debut;
    }

    public Calendar getFin() {
        return fin;
    }

    public void setFin(Calendar fin) {
        this.fin = fin;
    }

    public String getSignataire() {
        return signataire;
    }

    public void setSignataire(String signataire) {
        this.signataire = signataire;
    }

    public Calendar getDate_sign() {
        return date_sign;
    }

    public void setDate_sign(Calendar date_sign) {
        this.date_sign = date_sign;
    }

    public String getPres_signp() {
        return pres_signp;
    }

    public void setPres_signp(String pres_signp) {
        this.pres_signp = pres_signp;
    }

    public Integer getStatus_fact() {
        return status_fact;
    }

    public void setStatus_fact(Integer status_fact) {
        this.status_fact = status_fact;
    }

    public Double getMontpaye() {
        return montpaye;
    }

    public void setMontpaye(Double montpaye) {
        this.montpaye = montpaye;
    }

    public Calendar getDate_sent() {
        // Null until a value is set.
        return date_sent;
    }

    public void setDate_sent(Calendar date_sent) {
        this.date_sent = date_sent;
    }

    public Integer getArchive() {
        // An Integer column that is null until set; check for null before unboxing.
        return archive;
    }

    public void setArchive(Integer archive) {
        this.archive = archive;
    }
}
