package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEnt_mixDAO;
import org.hibernate.annotations.GenericGenerator;

/**
 * A claim of mixed remuneration (per diem) for a period, with its day lines (Qt_mix).
 */
@Entity
public class Ent_mix implements IDemandePaiement {

    private static final long serialVersionUID = 1L;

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
    private Double total_hres;
    private Integer modele;
    private String dp_note;
    private Double dp_mtmultp;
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
    @Temporal(TemporalType.TIMESTAMP)
    private Calendar date_sent;
    private Integer archive;
    private String depart;
    private Double total_pd;
    private Double hrepaye;
    /** The day lines, by line number; written through Qt_* (their fkidc), never through this list. */
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidc", insertable = false, updatable = false)
    @OrderBy("noligne")
    private List<Qt_mix> qt_mixs = new ArrayList<Qt_mix>();

    /** Inserts or updates this claim (its lines are saved on their own). */
    public void save() {
        BaseEnt_mixDAO.getInstance().saveOrUpdate(this);
    }

    /**
     * A new unsaved claim (pkidc null) with every field of d, and copies of its lines (pkidc null) to
     * be saved under the new claim's key.
     */
    public static Ent_mix copyAll(Ent_mix d) {
        Ent_mix c = new Ent_mix();
        c.agence = d.agence;
        c.noattest = d.noattest;
        c.nce = d.nce;
        c.noprof = d.noprof;
        c.nogroup = d.nogroup;
        c.etabl = d.etabl;
        c.cs = d.cs;
        c.rens_compl = d.rens_compl;
        c.total_hres = d.total_hres;
        c.modele = d.modele;
        c.dp_note = d.dp_note;
        c.dp_mtmultp = d.dp_mtmultp;
        c.debut = d.debut;
        c.fin = d.fin;
        c.signataire = d.signataire;
        c.date_sign = d.date_sign;
        c.pres_signp = d.pres_signp;
        c.status_fact = d.status_fact;
        c.montpaye = d.montpaye;
        c.date_sent = d.date_sent;
        c.archive = d.archive;
        c.depart = d.depart;
        c.total_pd = d.total_pd;
        c.hrepaye = d.hrepaye;
        if (d.qt_mixs != null) {
            for (Qt_mix l : d.qt_mixs) {
                Qt_mix k = Qt_mix.copy(l);
                c.qt_mixs.add(k);
            }
        }
        return c;
    }

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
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
        return date_sent;
    }

    public void setDate_sent(Calendar date_sent) {
        this.date_sent = date_sent;
    }

    public Integer getArchive() {
        return archive;
    }

    public void setArchive(Integer archive) {
        this.archive = archive;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public Double getTotal_pd() {
        return total_pd;
    }

    public void setTotal_pd(Double total_pd) {
        this.total_pd = total_pd;
    }

    public Double getHrepaye() {
        return hrepaye;
    }

    public void setHrepaye(Double hrepaye) {
        this.hrepaye = hrepaye;
    }

    public List getQt_mixs() {
        return qt_mixs;
    }

    public void setQt_mixs(List<Qt_mix> qt_mixs) {
        this.qt_mixs = qt_mixs;
    }
}
