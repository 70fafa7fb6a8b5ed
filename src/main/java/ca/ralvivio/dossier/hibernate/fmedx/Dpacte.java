/*
 * Holds one act claim as a single flat row: a header (agence, noprof, etabl, nogroup), patient
 * data, and three act and three visit lines, each line spread over the fields that share its
 * suffix. The static copy methods build unsaved claims in layers. copyHeader creates the object;
 * copyActesVisites and copyPatient each add their own fields; copyAllButNamMdref adds the patient
 * and claim data on top of copyActesVisites; and copyAll adds the last two fields. stamp runs as a
 * JPA callback on every insert and update to set ts_col, and save hands the object to the DAO.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import org.hibernate.annotations.GenericGenerator;

/**
 * A claim for acts ("demande de paiement" of the RAMQ): the patient, up to three act lines (A1..A3)
 * and three visit lines (V1..V3). The lot is noattest, the claim number in the lot nce.
 */
@Entity
public class Dpacte implements IDemandePaiement {

    private static final long serialVersionUID = 1L;

    /**
     * uuid2 makes Hibernate assign a random 36-character UUID string at persist. Every copy method
     * leaves pkidc null, so persisting a copy gives it a new key instead of reusing the source's.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    /**
     * agence, noprof, etabl and nogroup make up the header that copyHeader copies, so every copy
     * method keeps them.
     */
    private String agence;
    /**
     * Kept by copyAll and copyAllButNamMdref but not by copyPatient or copyActesVisites, so only
     * the first two give a copy that already carries a lot and a claim number.
     */
    private String noattest;
    private String nce;
    private String noprof;
    /**
     * noprofr is dropped by copyAllButNamMdref and put back by copyAll along with nam. copyPatient
     * and copyActesVisites leave it null.
     */
    private String noprofr;
    private String nogroup;
    private String etabl;
    private String codedx;
    private String dp_cs;
    /**
     * The DATE columns keep the day only, so a time set on the Calendar is lost on save.
     */
    @Temporal(TemporalType.DATE)
    private Calendar dp_dateacc;
    private Integer dp_dist;
    private Double dp_hondt;
    @Temporal(TemporalType.DATE)
    private Calendar dp_datent;
    @Temporal(TemporalType.DATE)
    private Calendar dp_datsor;
    /**
     * Copied only by copyAll and copyAllButNamMdref, like the other claim-level values from codedx
     * down to dp_mtmultp.
     */
    private Double dp_mtmultp;
    /**
     * nam is copied only by copyAll and copyPatient.
     */
    private String nam;
    private String dossier;
    /**
     * nom and prenom are copied by copyPatient and copyAllButNamMdref but not by copyActesVisites.
     */
    private String nom;
    private String prenom;
    /**
     * Copies receive this Calendar itself, not a clone, so changing naissance in place on a copy
     * also changes the source's.
     */
    @Temporal(TemporalType.DATE)
    private Calendar naissance;
    private String sexe;
    private String adresse1;
    private String adresse2;
    private String cp;
    private String expcam;
    /**
     * nocam starts at 0, so a new claim saves 0 rather than null. Copies take the source's value,
     * which may be null if it was set that way.
     */
    private Integer nocam = Integer.valueOf(0);
    /**
     * Act line k (1 to 3) is made of dp_dateAk, dp_phk, dp_codeAk, dp_roleAk, dp_modAk, dp_unitAk,
     * dp_honAk, dp_multAk, dp_pbaseAk, basek, dp_unAk, honmaxk, honmink, multmxk and dp_csstk.
     * copyActesVisites copies all three lines together, so a field added to a line must also be
     * added there, or copies lose it.
     */
    @Temporal(TemporalType.DATE)
    private Calendar dp_dateA1;
    @Temporal(TemporalType.DATE)
    private Calendar dp_dateA2;
    @Temporal(TemporalType.DATE)
    private Calendar dp_dateA3;
    /**
     * dp_ph1..3 are copied with the act lines by copyActesVisites.
     */
    private String dp_ph1;
    private String dp_ph2;
    private String dp_ph3;
    private String dp_codeA1;
    private String dp_codeA2;
    private String dp_codeA3;
    private String dp_roleA1;
    private String dp_roleA2;
    private String dp_roleA3;
    private String dp_modA1;
    private String dp_modA2;
    private String dp_modA3;
    private Integer dp_unitA1;
    private Integer dp_unitA2;
    private Integer dp_unitA3;
    /**
     * The six fees dp_honA1..3 and dp_honV1..3 start at 0, while every other amount starts null.
     * So copyPatient, which copies no line, returns dp_honA1 = 0 but dp_multA1 = null.
     */
    private Double dp_honA1 = Double.valueOf(0);
    private Double dp_honA2 = Double.valueOf(0);
    private Double dp_honA3 = Double.valueOf(0);
    private Double dp_multA1;
    private Double dp_multA2;
    private Double dp_multA3;
    private Double dp_pbaseA1;
    private Double dp_pbaseA2;
    private Double dp_pbaseA3;
    /**
     * base1..3 belong to the act lines by their digit and are copied with them.
     */
    private Integer base1;
    private Integer base2;
    private Integer base3;
    private Double dp_unA1;
    private Double dp_unA2;
    private Double dp_unA3;
    private Double honmax1;
    private Double honmax2;
    private Double honmax3;
    private Double honmin1;
    private Double honmin2;
    private Double honmin3;
    private Double multmx1;
    private Double multmx2;
    private Double multmx3;
    /**
     * Integers with no default, null on a new claim and on a copyPatient result.
     */
    private Integer dp_csst1;
    private Integer dp_csst2;
    private Integer dp_csst3;
    /**
     * Visit dates are plain strings, unlike the Calendar act dates, so no date type or format is
     * applied when they are stored or copied.
     */
    private String dp_dateV1;
    private String dp_dateV2;
    private String dp_dateV3;
    private String dp_jrsV1;
    private String dp_jrsV2;
    private String dp_jrsV3;
    private String dp_codeV1;
    private String dp_codeV2;
    private String dp_codeV3;
    /**
     * dp_noV1..3 are Integers with no default, unlike dp_honV1..3, which start at 0.
     */
    private Integer dp_noV1;
    private Integer dp_noV2;
    private Integer dp_noV3;
    /**
     * These start at 0 like the act fees, so an empty visit line saves 0 rather than null.
     */
    private Double dp_honV1 = Double.valueOf(0);
    private Double dp_honV2 = Double.valueOf(0);
    private Double dp_honV3 = Double.valueOf(0);
    private Double dp_pbaseV1;
    private Double dp_pbaseV2;
    private Double dp_pbaseV3;
    /**
     * attnceold is copied by copyAll and copyAllButNamMdref, so a copy carries the same value as
     * its source.
     */
    private String attnceold;
    private String coden50;
    private Double honon50;
    /**
     * dp_hontot is only stored: no method here adds dp_honA* and dp_honV* into it.
     * copyActesVisites copies it with the lines, so a copy whose fees are changed afterwards keeps
     * the source's total until dp_hontot is set.
     */
    private Double dp_hontot;
    /**
     * montpaye is copied by copyAllButNamMdref, so a copy starts with the source's montpaye.
     */
    private Double montpaye;
    /**
     * status_fact, tovalid, manuel, modele and dp_arch are nullable Integers with no default, so
     * unboxing a null one throws NullPointerException.
     */
    private Integer status_fact;
    private Integer tovalid;
    private Integer manuel;
    private Integer modele;
    /**
     * Free text, copied as it is by copyAll and copyAllButNamMdref.
     */
    private String dp_note;
    private String rc;
    private String dp_typeff;
    private Integer dp_arch;
    /**
     * date_fact keeps the day only, while date_sent and ts_col keep the time as well. Both dates
     * are copied by copyAllButNamMdref, so a copy of a sent claim carries the source's send time.
     */
    @Temporal(TemporalType.DATE)
    private Calendar date_fact;
    @Temporal(TemporalType.TIMESTAMP)
    private Calendar date_sent;
    /**
     * Null on a new object until stamp sets it during the first write.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Calendar ts_col;

    /** Stamps ts_col, the time of the last write, that lists show and sort on. */
    @PrePersist
    @PreUpdate
    void stamp() {
        // Calendar.getInstance() returns the current time in the default time zone. Because this
        // runs before each insert and update, a value given through setTs_col is replaced at the
        // next write.
        ts_col = Calendar.getInstance();
    }

    /** Inserts or updates this DP. */
    public void save() {
        // Delegates to the DAO that BaseDpacteDAO.getInstance() returns. save sets nothing itself,
        // so ts_col changes only when that write triggers stamp.
        BaseDpacteDAO.getInstance().saveOrUpdate(this);
    }

    /** A new unsaved DP (pkidc null) with every field of o. */
    public static Dpacte copyAll(Object o) {
        // The cast throws ClassCastException when o isn't a Dpacte, and a null o fails with
        // NullPointerException at the first field read.
        Dpacte d = (Dpacte) o;
        // Builds on copyAllButNamMdref, whose result already holds every field except pkidc,
        // ts_col, nam and noprofr.
        Dpacte c = copyAllButNamMdref(d);
        c.nam = d.nam;
        c.noprofr = d.noprofr;
        // The result differs from o only in pkidc and ts_col, both of which stay null until it is
        // persisted.
        return c;
    }

    /** A new unsaved DP with every field of o but the NAM and the referring physician. */
    public static Dpacte copyAllButNamMdref(Object o) {
        Dpacte d = (Dpacte) o;
        // copyActesVisites supplies the header and the six lines, and the rest of the patient and
        // claim data is added below.
        Dpacte c = copyActesVisites(d);
        c.dossier = d.dossier;
        c.nom = d.nom;
        c.prenom = d.prenom;
        c.naissance = d.naissance;
        c.sexe = d.sexe;
        c.adresse1 = d.adresse1;
        c.adresse2 = d.adresse2;
        c.cp = d.cp;
        c.expcam = d.expcam;
        c.nocam = d.nocam;
        // noattest and nce are copied, so the source and the copy carry the same lot and claim
        // number until one of them is changed.
        c.noattest = d.noattest;
        c.nce = d.nce;
        c.codedx = d.codedx;
        c.dp_cs = d.dp_cs;
        c.dp_dateacc = d.dp_dateacc;
        c.dp_dist = d.dp_dist;
        c.dp_hondt = d.dp_hondt;
        c.dp_datent = d.dp_datent;
        c.dp_datsor = d.dp_datsor;
        c.dp_mtmultp = d.dp_mtmultp;
        c.attnceold = d.attnceold;
        c.coden50 = d.coden50;
        c.honon50 = d.honon50;
        c.montpaye = d.montpaye;
        // Status values and flags are copied as they are, not reset, so the copy starts in the
        // source's state.
        c.status_fact = d.status_fact;
        c.tovalid = d.tovalid;
        c.manuel = d.manuel;
        c.modele = d.modele;
        c.dp_note = d.dp_note;
        c.rc = d.rc;
        c.dp_typeff = d.dp_typeff;
        c.dp_arch = d.dp_arch;
        c.date_fact = d.date_fact;
        c.date_sent = d.date_sent;
        return c;
    }

    /** A new unsaved DP with the patient of o (and its physician, establishment and group). */
    public static Dpacte copyPatient(Object o) {
        Dpacte d = (Dpacte) o;
        // Starts from copyHeader and adds only the patient fields, so the result's lines, lot,
        // claim number, dates and status keep their defaults: null, or 0 for the six fees.
        Dpacte c = copyHeader(d);
        // copyPatient copies nam, unlike copyAllButNamMdref.
        c.nam = d.nam;
        c.dossier = d.dossier;
        c.nom = d.nom;
        c.prenom = d.prenom;
        c.naissance = d.naissance;
        c.sexe = d.sexe;
        c.adresse1 = d.adresse1;
        c.adresse2 = d.adresse2;
        c.cp = d.cp;
        c.expcam = d.expcam;
        // nocam is overwritten with the source's value, which may be null.
        c.nocam = d.nocam;
        return c;
    }

    /** A new unsaved DP with the act and visit lines of o (and its physician, establishment and group). */
    public static Dpacte copyActesVisites(Object o) {
        Dpacte d = (Dpacte) o;
        // Starts from copyHeader and copies no patient or lot field, so the result's nam, noattest
        // and nce are null.
        Dpacte c = copyHeader(d);
        // The act dates are Calendars assigned by reference, so the source and the copy share each
        // date object.
        c.dp_dateA1 = d.dp_dateA1;
        c.dp_dateA2 = d.dp_dateA2;
        c.dp_dateA3 = d.dp_dateA3;
        c.dp_ph1 = d.dp_ph1;
        c.dp_ph2 = d.dp_ph2;
        c.dp_ph3 = d.dp_ph3;
        c.dp_codeA1 = d.dp_codeA1;
        c.dp_codeA2 = d.dp_codeA2;
        c.dp_codeA3 = d.dp_codeA3;
        c.dp_roleA1 = d.dp_roleA1;
        c.dp_roleA2 = d.dp_roleA2;
        c.dp_roleA3 = d.dp_roleA3;
        c.dp_modA1 = d.dp_modA1;
        c.dp_modA2 = d.dp_modA2;
        c.dp_modA3 = d.dp_modA3;
        c.dp_unitA1 = d.dp_unitA1;
        c.dp_unitA2 = d.dp_unitA2;
        c.dp_unitA3 = d.dp_unitA3;
        // The fees are copied as they are, including null if the source held null.
        c.dp_honA1 = d.dp_honA1;
        c.dp_honA2 = d.dp_honA2;
        c.dp_honA3 = d.dp_honA3;
        c.dp_multA1 = d.dp_multA1;
        c.dp_multA2 = d.dp_multA2;
        c.dp_multA3 = d.dp_multA3;
        c.dp_pbaseA1 = d.dp_pbaseA1;
        c.dp_pbaseA2 = d.dp_pbaseA2;
        c.dp_pbaseA3 = d.dp_pbaseA3;
        c.base1 = d.base1;
        c.base2 = d.base2;
        c.base3 = d.base3;
        c.dp_unA1 = d.dp_unA1;
        c.dp_unA2 = d.dp_unA2;
        c.dp_unA3 = d.dp_unA3;
        c.honmax1 = d.honmax1;
        c.honmax2 = d.honmax2;
        c.honmax3 = d.honmax3;
        c.honmin1 = d.honmin1;
        c.honmin2 = d.honmin2;
        c.honmin3 = d.honmin3;
        c.multmx1 = d.multmx1;
        c.multmx2 = d.multmx2;
        c.multmx3 = d.multmx3;
        c.dp_csst1 = d.dp_csst1;
        c.dp_csst2 = d.dp_csst2;
        c.dp_csst3 = d.dp_csst3;
        c.dp_dateV1 = d.dp_dateV1;
        c.dp_dateV2 = d.dp_dateV2;
        c.dp_dateV3 = d.dp_dateV3;
        c.dp_jrsV1 = d.dp_jrsV1;
        c.dp_jrsV2 = d.dp_jrsV2;
        c.dp_jrsV3 = d.dp_jrsV3;
        c.dp_codeV1 = d.dp_codeV1;
        c.dp_codeV2 = d.dp_codeV2;
        c.dp_codeV3 = d.dp_codeV3;
        c.dp_noV1 = d.dp_noV1;
        c.dp_noV2 = d.dp_noV2;
        c.dp_noV3 = d.dp_noV3;
        c.dp_honV1 = d.dp_honV1;
        c.dp_honV2 = d.dp_honV2;
        c.dp_honV3 = d.dp_honV3;
        c.dp_pbaseV1 = d.dp_pbaseV1;
        c.dp_pbaseV2 = d.dp_pbaseV2;
        c.dp_pbaseV3 = d.dp_pbaseV3;
        // dp_hontot travels with the lines here, so every copy method that copies lines also
        // copies the total.
        c.dp_hontot = d.dp_hontot;
        return c;
    }

    /**
     * Called by copyPatient and copyActesVisites, and through the latter by copyAllButNamMdref and
     * copyAll, so every copy starts from this one new object and its defaults.
     */
    private static Dpacte copyHeader(Dpacte d) {
        Dpacte c = new Dpacte();
        c.agence = d.agence;
        c.noprof = d.noprof;
        c.etabl = d.etabl;
        c.nogroup = d.nogroup;
        return c;
    }

    /**
     * Null on a new or copied claim until it is persisted.
     */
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

    /**
     * Changing nce on a copy leaves the source's value untouched, since a String can't be changed
     * in place.
     */
    public void setNce(String nce) {
        this.nce = nce;
    }

    public String getNoprof() {
        return noprof;
    }

    public void setNoprof(String noprof) {
        this.noprof = noprof;
    }

    public String getNoprofr() {
        return noprofr;
    }

    public void setNoprofr(String noprofr) {
        this.noprofr = noprofr;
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

    public String getCodedx() {
        return codedx;
    }

    public void setCodedx(String codedx) {
        this.codedx = codedx;
    }

    public String getDp_cs() {
        return dp_cs;
    }

    public void setDp_cs(String dp_cs) {
        this.dp_cs = dp_cs;
    }

    public Calendar getDp_dateacc() {
        return dp_dateacc;
    }

    public void setDp_dateacc(Calendar dp_dateacc) {
        this.dp_dateacc = dp_dateacc;
    }

    public Integer getDp_dist() {
        return dp_dist;
    }

    public void setDp_dist(Integer dp_dist) {
        this.dp_dist = dp_dist;
    }

    public Double getDp_hondt() {
        return dp_hondt;
    }

    public void setDp_hondt(Double dp_hondt) {
        this.dp_hondt = dp_hondt;
    }

    public Calendar getDp_datent() {
        return dp_datent;
    }

    public void setDp_datent(Calendar dp_datent) {
        this.dp_datent = dp_datent;
    }

    public Calendar getDp_datsor() {
        return dp_datsor;
    }

    public void setDp_datsor(Calendar dp_datsor) {
        this.dp_datsor = dp_datsor;
    }

    public Double getDp_mtmultp() {
        return dp_mtmultp;
    }

    public void setDp_mtmultp(Double dp_mtmultp) {
        this.dp_mtmultp = dp_mtmultp;
    }

    public String getNam() {
        return nam;
    }

    /**
     * Stored as given; nothing here checks its format.
     */
    public void setNam(String nam) {
        this.nam = nam;
    }

    public String getDossier() {
        return dossier;
    }

    public void setDossier(String dossier) {
        this.dossier = dossier;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public Calendar getNaissance() {
        return naissance;
    }

    public void setNaissance(Calendar naissance) {
        this.naissance = naissance;
    }

    public String getSexe() {
        return sexe;
    }

    public void setSexe(String sexe) {
        this.sexe = sexe;
    }

    public String getAdresse1() {
        return adresse1;
    }

    public void setAdresse1(String adresse1) {
        this.adresse1 = adresse1;
    }

    public String getAdresse2() {
        return adresse2;
    }

    public void setAdresse2(String adresse2) {
        this.adresse2 = adresse2;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getExpcam() {
        return expcam;
    }

    public void setExpcam(String expcam) {
        this.expcam = expcam;
    }

    /**
     * May be null on a loaded claim, even though new objects start at 0.
     */
    public Integer getNocam() {
        return nocam;
    }

    /**
     * A null value here replaces the 0 default and is saved as null.
     */
    public void setNocam(Integer nocam) {
        this.nocam = nocam;
    }

    public Calendar getDp_dateA1() {
        return dp_dateA1;
    }

    public void setDp_dateA1(Calendar dp_dateA1) {
        this.dp_dateA1 = dp_dateA1;
    }

    public Calendar getDp_dateA2() {
        return dp_dateA2;
    }

    public void setDp_dateA2(Calendar dp_dateA2) {
        this.dp_dateA2 = dp_dateA2;
    }

    public Calendar getDp_dateA3() {
        return dp_dateA3;
    }

    public void setDp_dateA3(Calendar dp_dateA3) {
        this.dp_dateA3 = dp_dateA3;
    }

    public String getDp_ph1() {
        return dp_ph1;
    }

    public void setDp_ph1(String dp_ph1) {
        this.dp_ph1 = dp_ph1;
    }

    public String getDp_ph2() {
        return dp_ph2;
    }

    public void setDp_ph2(String dp_ph2) {
        this.dp_ph2 = dp_ph2;
    }

    public String getDp_ph3() {
        return dp_ph3;
    }

    public void setDp_ph3(String dp_ph3) {
        this.dp_ph3 = dp_ph3;
    }

    public String getDp_codeA1() {
        return dp_codeA1;
    }

    public void setDp_codeA1(String dp_codeA1) {
        this.dp_codeA1 = dp_codeA1;
    }

    public String getDp_codeA2() {
        return dp_codeA2;
    }

    public void setDp_codeA2(String dp_codeA2) {
        this.dp_codeA2 = dp_codeA2;
    }

    public String getDp_codeA3() {
        return dp_codeA3;
    }

    public void setDp_codeA3(String dp_codeA3) {
        this.dp_codeA3 = dp_codeA3;
    }

    public String getDp_roleA1() {
        return dp_roleA1;
    }

    public void setDp_roleA1(String dp_roleA1) {
        this.dp_roleA1 = dp_roleA1;
    }

    public String getDp_roleA2() {
        return dp_roleA2;
    }

    public void setDp_roleA2(String dp_roleA2) {
        this.dp_roleA2 = dp_roleA2;
    }

    public String getDp_roleA3() {
        return dp_roleA3;
    }

    public void setDp_roleA3(String dp_roleA3) {
        this.dp_roleA3 = dp_roleA3;
    }

    public String getDp_modA1() {
        return dp_modA1;
    }

    public void setDp_modA1(String dp_modA1) {
        this.dp_modA1 = dp_modA1;
    }

    public String getDp_modA2() {
        return dp_modA2;
    }

    public void setDp_modA2(String dp_modA2) {
        this.dp_modA2 = dp_modA2;
    }

    public String getDp_modA3() {
        return dp_modA3;
    }

    public void setDp_modA3(String dp_modA3) {
        this.dp_modA3 = dp_modA3;
    }

    public Integer getDp_unitA1() {
        return dp_unitA1;
    }

    public void setDp_unitA1(Integer dp_unitA1) {
        this.dp_unitA1 = dp_unitA1;
    }

    public Integer getDp_unitA2() {
        return dp_unitA2;
    }

    public void setDp_unitA2(Integer dp_unitA2) {
        this.dp_unitA2 = dp_unitA2;
    }

    public Integer getDp_unitA3() {
        return dp_unitA3;
    }

    public void setDp_unitA3(Integer dp_unitA3) {
        this.dp_unitA3 = dp_unitA3;
    }

    /**
     * Returns the Double as stored; it is null only if it was set that way or read as null from
     * the table.
     */
    public Double getDp_honA1() {
        return dp_honA1;
    }

    /**
     * A null value replaces the 0 default and is then saved as null.
     */
    public void setDp_honA1(Double dp_honA1) {
        this.dp_honA1 = dp_honA1;
    }

    public Double getDp_honA2() {
        return dp_honA2;
    }

    public void setDp_honA2(Double dp_honA2) {
        this.dp_honA2 = dp_honA2;
    }

    public Double getDp_honA3() {
        return dp_honA3;
    }

    public void setDp_honA3(Double dp_honA3) {
        this.dp_honA3 = dp_honA3;
    }

    public Double getDp_multA1() {
        return dp_multA1;
    }

    public void setDp_multA1(Double dp_multA1) {
        this.dp_multA1 = dp_multA1;
    }

    public Double getDp_multA2() {
        return dp_multA2;
    }

    public void setDp_multA2(Double dp_multA2) {
        this.dp_multA2 = dp_multA2;
    }

    public Double getDp_multA3() {
        return dp_multA3;
    }

    public void setDp_multA3(Double dp_multA3) {
        this.dp_multA3 = dp_multA3;
    }

    public Double getDp_pbaseA1() {
        return dp_pbaseA1;
    }

    public void setDp_pbaseA1(Double dp_pbaseA1) {
        this.dp_pbaseA1 = dp_pbaseA1;
    }

    public Double getDp_pbaseA2() {
        return dp_pbaseA2;
    }

    public void setDp_pbaseA2(Double dp_pbaseA2) {
        this.dp_pbaseA2 = dp_pbaseA2;
    }

    public Double getDp_pbaseA3() {
        return dp_pbaseA3;
    }

    public void setDp_pbaseA3(Double dp_pbaseA3) {
        this.dp_pbaseA3 = dp_pbaseA3;
    }

    public Integer getBase1() {
        return base1;
    }

    public void setBase1(Integer base1) {
        this.base1 = base1;
    }

    public Integer getBase2() {
        return base2;
    }

    public void setBase2(Integer base2) {
        this.base2 = base2;
    }

    public Integer getBase3() {
        return base3;
    }

    public void setBase3(Integer base3) {
        this.base3 = base3;
    }

    public Double getDp_unA1() {
        return dp_unA1;
    }

    public void setDp_unA1(Double dp_unA1) {
        this.dp_unA1 = dp_unA1;
    }

    public Double getDp_unA2() {
        return dp_unA2;
    }

    public void setDp_unA2(Double dp_unA2) {
        this.dp_unA2 = dp_unA2;
    }

    public Double getDp_unA3() {
        return dp_unA3;
    }

    public void setDp_unA3(Double dp_unA3) {
        this.dp_unA3 = dp_unA3;
    }

    public Double getHonmax1() {
        return honmax1;
    }

    public void setHonmax1(Double honmax1) {
        this.honmax1 = honmax1;
    }

    public Double getHonmax2() {
        return honmax2;
    }

    public void setHonmax2(Double honmax2) {
        this.honmax2 = honmax2;
    }

    public Double getHonmax3() {
        return honmax3;
    }

    public void setHonmax3(Double honmax3) {
        this.honmax3 = honmax3;
    }

    public Double getHonmin1() {
        return honmin1;
    }

    public void setHonmin1(Double honmin1) {
        this.honmin1 = honmin1;
    }

    public Double getHonmin2() {
        return honmin2;
    }

    public void setHonmin2(Double honmin2) {
        this.honmin2 = honmin2;
    }

    public Double getHonmin3() {
        return honmin3;
    }

    public void setHonmin3(Double honmin3) {
        this.honmin3 = honmin3;
    }

    public Double getMultmx1() {
        return multmx1;
    }

    public void setMultmx1(Double multmx1) {
        this.multmx1 = multmx1;
    }

    public Double getMultmx2() {
        return multmx2;
    }

    public void setMultmx2(Double multmx2) {
        this.multmx2 = multmx2;
    }

    public Double getMultmx3() {
        return multmx3;
    }

    public void setMultmx3(Double multmx3) {
        this.multmx3 = multmx3;
    }

    public Integer getDp_csst1() {
        return dp_csst1;
    }

    public void setDp_csst1(Integer dp_csst1) {
        this.dp_csst1 = dp_csst1;
    }

    public Integer getDp_csst2() {
        return dp_csst2;
    }

    public void setDp_csst2(Integer dp_csst2) {
        this.dp_csst2 = dp_csst2;
    }

    public Integer getDp_csst3() {
        return dp_csst3;
    }

    public void setDp_csst3(Integer dp_csst3) {
        this.dp_csst3 = dp_csst3;
    }

    public String getDp_dateV1() {
        return dp_dateV1;
    }

    /**
     * Stored as given; nothing checks that the text is a date.
     */
    public void setDp_dateV1(String dp_dateV1) {
        this.dp_dateV1 = dp_dateV1;
    }

    public String getDp_dateV2() {
        return dp_dateV2;
    }

    public void setDp_dateV2(String dp_dateV2) {
        this.dp_dateV2 = dp_dateV2;
    }

    public String getDp_dateV3() {
        return dp_dateV3;
    }

    public void setDp_dateV3(String dp_dateV3) {
        this.dp_dateV3 = dp_dateV3;
    }

    public String getDp_jrsV1() {
        return dp_jrsV1;
    }

    public void setDp_jrsV1(String dp_jrsV1) {
        this.dp_jrsV1 = dp_jrsV1;
    }

    public String getDp_jrsV2() {
        return dp_jrsV2;
    }

    public void setDp_jrsV2(String dp_jrsV2) {
        this.dp_jrsV2 = dp_jrsV2;
    }

    public String getDp_jrsV3() {
        return dp_jrsV3;
    }

    public void setDp_jrsV3(String dp_jrsV3) {
        this.dp_jrsV3 = dp_jrsV3;
    }

    public String getDp_codeV1() {
        return dp_codeV1;
    }

    public void setDp_codeV1(String dp_codeV1) {
        this.dp_codeV1 = dp_codeV1;
    }

    public String getDp_codeV2() {
        return dp_codeV2;
    }

    public void setDp_codeV2(String dp_codeV2) {
        this.dp_codeV2 = dp_codeV2;
    }

    public String getDp_codeV3() {
        return dp_codeV3;
    }

    public void setDp_codeV3(String dp_codeV3) {
        this.dp_codeV3 = dp_codeV3;
    }

    /**
     * May be null, and unboxing it to int then throws NullPointerException.
     */
    public Integer getDp_noV1() {
        return dp_noV1;
    }

    public void setDp_noV1(Integer dp_noV1) {
        this.dp_noV1 = dp_noV1;
    }

    public Integer getDp_noV2() {
        return dp_noV2;
    }

    public void setDp_noV2(Integer dp_noV2) {
        this.dp_noV2 = dp_noV2;
    }

    public Integer getDp_noV3() {
        return dp_noV3;
    }

    public void setDp_noV3(Integer dp_noV3) {
        this.dp_noV3 = dp_noV3;
    }

    public Double getDp_honV1() {
        return dp_honV1;
    }

    public void setDp_honV1(Double dp_honV1) {
        this.dp_honV1 = dp_honV1;
    }

    public Double getDp_honV2() {
        return dp_honV2;
    }

    public void setDp_honV2(Double dp_honV2) {
        this.dp_honV2 = dp_honV2;
    }

    public Double getDp_honV3() {
        return dp_honV3;
    }

    public void setDp_honV3(Double dp_honV3) {
        this.dp_honV3 = dp_honV3;
    }

    public Double getDp_pbaseV1() {
        return dp_pbaseV1;
    }

    public void setDp_pbaseV1(Double dp_pbaseV1) {
        this.dp_pbaseV1 = dp_pbaseV1;
    }

    public Double getDp_pbaseV2() {
        return dp_pbaseV2;
    }

    public void setDp_pbaseV2(Double dp_pbaseV2) {
        this.dp_pbaseV2 = dp_pbaseV2;
    }

    public Double getDp_pbaseV3() {
        return dp_pbaseV3;
    }

    public void setDp_pbaseV3(Double dp_pbaseV3) {
        this.dp_pbaseV3 = dp_pbaseV3;
    }

    public String getAttnceold() {
        return attnceold;
    }

    public void setAttnceold(String attnceold) {
        this.attnceold = attnceold;
    }

    public String getCoden50() {
        return coden50;
    }

    public void setCoden50(String coden50) {
        this.coden50 = coden50;
    }

    /**
     * May be null, and nothing here derives it.
     */
    public Double getHonon50() {
        return honon50;
    }

    public void setHonon50(Double honon50) {
        this.honon50 = honon50;
    }

    /**
     * Returns the stored total as it is; it is not derived from the fees.
     */
    public Double getDp_hontot() {
        return dp_hontot;
    }

    public void setDp_hontot(Double dp_hontot) {
        this.dp_hontot = dp_hontot;
    }

    public Double getMontpaye() {
        return montpaye;
    }

    public void setMontpaye(Double montpaye) {
        this.montpaye = montpaye;
    }

    public Integer getStatus_fact() {
        return status_fact;
    }

    /**
     * Accepts any Integer, including null, and nothing here limits the values.
     */
    public void setStatus_fact(Integer status_fact) {
        this.status_fact = status_fact;
    }

    public Integer getTovalid() {
        return tovalid;
    }

    public void setTovalid(Integer tovalid) {
        this.tovalid = tovalid;
    }

    public Integer getManuel() {
        return manuel;
    }

    public void setManuel(Integer manuel) {
        this.manuel = manuel;
    }

    public Integer getModele() {
        return modele;
    }

    public void setModele(Integer modele) {
        this.modele = modele;
    }

    /**
     * Stored as given, null included.
     */
    public String getDp_note() {
        return dp_note;
    }

    public void setDp_note(String dp_note) {
        this.dp_note = dp_note;
    }

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    /**
     * Stored as given; nothing here checks it against a list.
     */
    public String getDp_typeff() {
        return dp_typeff;
    }

    public void setDp_typeff(String dp_typeff) {
        this.dp_typeff = dp_typeff;
    }

    public Integer getDp_arch() {
        return dp_arch;
    }

    /**
     * Accepts any Integer, including null.
     */
    public void setDp_arch(Integer dp_arch) {
        this.dp_arch = dp_arch;
    }

    /**
     * Returns the stored Calendar itself, so changing it in place changes this claim.
     */
    public Calendar getDate_fact() {
        return date_fact;
    }

    public void setDate_fact(Calendar date_fact) {
        this.date_fact = date_fact;
    }

    public Calendar getDate_sent() {
        return date_sent;
    }

    /**
     * Stored as given; unlike ts_col, no callback sets it.
     */
    public void setDate_sent(Calendar date_sent) {
        this.date_sent = date_sent;
    }

    public Calendar getTs_col() {
        return ts_col;
    }

    /**
     * Any value set here lasts only until the next insert or update, when stamp replaces it.
     */
    public void setTs_col(Calendar ts_col) {
        this.ts_col = ts_col;
    }
}
