/*
 * Stores one line of an answer about a claim, keyed by a generated UUID, holding the claim's key
 * fkidc plus the codes, error message, amount paid, line number and the date and type of the file
 * the line came from. The claim itself is loaded eagerly through the same fkidc column, but that
 * association is read-only, so the stored link is always whatever fkidc holds. setDpacte keeps the
 * two in step, while setFkidc alone leaves an already loaded dpacte pointing at the old claim
 * until the row is reloaded. If no claim row matches fkidc, loading still succeeds and dpacte is
 * null.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * A line of RAMQ's answer (error file or statement) about a Dpacte (fkidc = its pkidc).
 */
@Entity
public class DpacteConcil implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Filled by Hibernate's uuid2 strategy as a hyphenated 36-character UUID string, which is
     * exactly the declared column length.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    /**
     * The only field that writes the join column, because the dpacte mapping below has insertable
     * and updatable set to false.
     */
    private String fkidc;
    private String agence;
    private String noattest;
    private String nce;
    private Integer no_ligne;
    private String code_acte;
    private String code_action;
    private String code_err;
    private String code_msg;
    private String code_tra;
    private String msg_err;
    private Double montpaye;
    /**
     * Stored as a DATE, so any time of day set on the Calendar is lost on save.
     */
    @Temporal(TemporalType.DATE)
    private Calendar date_fichier;
    private Integer type_fichier;
    /** The claim; read through fkidc, which setDpacte sets. */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidc", insertable = false, updatable = false)
    @NotFound(action = NotFoundAction.IGNORE)
    private Dpacte dpacte;

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getFkidc() {
        return fkidc;
    }

    public void setFkidc(String fkidc) {
        this.fkidc = fkidc;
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

    public Integer getNo_ligne() {
        return no_ligne;
    }

    public void setNo_ligne(Integer no_ligne) {
        this.no_ligne = no_ligne;
    }

    public String getCode_acte() {
        return code_acte;
    }

    public void setCode_acte(String code_acte) {
        this.code_acte = code_acte;
    }

    public String getCode_action() {
        return code_action;
    }

    public void setCode_action(String code_action) {
        this.code_action = code_action;
    }

    public String getCode_err() {
        return code_err;
    }

    public void setCode_err(String code_err) {
        this.code_err = code_err;
    }

    public String getCode_msg() {
        return code_msg;
    }

    public void setCode_msg(String code_msg) {
        this.code_msg = code_msg;
    }

    public String getCode_tra() {
        return code_tra;
    }

    public void setCode_tra(String code_tra) {
        this.code_tra = code_tra;
    }

    public String getMsg_err() {
        return msg_err;
    }

    public void setMsg_err(String msg_err) {
        this.msg_err = msg_err;
    }

    public Double getMontpaye() {
        return montpaye;
    }

    public void setMontpaye(Double montpaye) {
        this.montpaye = montpaye;
    }

    public Calendar getDate_fichier() {
        return date_fichier;
    }

    public void setDate_fichier(Calendar date_fichier) {
        this.date_fichier = date_fichier;
    }

    public Integer getType_fichier() {
        return type_fichier;
    }

    public void setType_fichier(Integer type_fichier) {
        this.type_fichier = type_fichier;
    }

    public Dpacte getDpacte() {
        return dpacte;
    }

    public void setDpacte(Dpacte dpacte) {
        this.dpacte = dpacte;
        // Copies the claim's key so the row persists the new link, and null clears it. The claim
        // must already have its key: an unsaved Dpacte whose getPkidc() is null leaves fkidc null,
        // and the line is stored without a claim.
        this.fkidc = dpacte == null ? null : dpacte.getPkidc();
    }
}
