/*
 * Holds one per-physician summary from a RAMQ error file: claim counts and total fees, linked to
 * its header through fkidc. stringCmp orders summaries by physician number and then by type. Two
 * static fields hold the physician currently being written, and they are set and read by report
 * code outside this class.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;
import java.util.Comparator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import ca.ralvivio.dossier.hibernate.Professionnal;
import org.hibernate.annotations.GenericGenerator;

/**
 * A physician's summary in RAMQ's error file: claims submitted, valid, refused, cancelled and fees.
 */
@Entity
public class Fich_err_somm_fin implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    private String type_;
    private String noprof;
    private Integer dp_soum;
    private Integer dp_vali;
    private Integer dp_refu;
    private Integer dp_annu;
    /**
     * The counts and total are nullable, so a summary may lack any of them.
     */
    private Double tot_hon;
    /** The error file this line belongs to (fkidc = its pkidc). */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidc")
    private Fich_err_ent fich_err_ent;

    /** The physician of the lines being written in a report, and his number. */
    public static Professionnal mdTx;

    /**
     * Starts as an empty string rather than null, so it can be compared to a noprof without a null
     * check.
     */
    public static String noprofActif = "";

    /** Orders the lines by noprof, type_. */
    public static final Comparator<Fich_err_somm_fin> stringCmp = new Comparator<Fich_err_somm_fin>() {
        public int compare(Fich_err_somm_fin a, Fich_err_somm_fin b) {
            // compareStrings treats a null noprof or type_ as "", which puts such lines first.
            return Fich_err_ent.compareStrings(a.getNoprof(), b.getNoprof(), a.getType_(), b.getType_());
        }
    };

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getType_() {
        return type_;
    }

    public void setType_(String type_) {
        this.type_ = type_;
    }

    public String getNoprof() {
        return noprof;
    }

    public void setNoprof(String noprof) {
        this.noprof = noprof;
    }

    public Integer getDp_soum() {
        return dp_soum;
    }

    public void setDp_soum(Integer dp_soum) {
        this.dp_soum = dp_soum;
    }

    public Integer getDp_vali() {
        return dp_vali;
    }

    public void setDp_vali(Integer dp_vali) {
        this.dp_vali = dp_vali;
    }

    public Integer getDp_refu() {
        return dp_refu;
    }

    public void setDp_refu(Integer dp_refu) {
        this.dp_refu = dp_refu;
    }

    public Integer getDp_annu() {
        return dp_annu;
    }

    public void setDp_annu(Integer dp_annu) {
        this.dp_annu = dp_annu;
    }

    public Double getTot_hon() {
        return tot_hon;
    }

    public void setTot_hon(Double tot_hon) {
        this.tot_hon = tot_hon;
    }

    public Fich_err_ent getFich_err_ent() {
        return fich_err_ent;
    }

    public void setFich_err_ent(Fich_err_ent fich_err_ent) {
        this.fich_err_ent = fich_err_ent;
    }
}
