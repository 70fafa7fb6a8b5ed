/*
 * Holds one claim-level error from a RAMQ error file, identified by physician, claim number, rank
 * and error sequence, and linked to its header through fkidc. stringCmp gives a report order that
 * groups errors by physician and then by claim. The static fields hold the physician being written
 * and are shared by all callers. getActionDescr reuses the header's label table.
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
 * An error about one claim in RAMQ's error file (regulatory validation).
 */
@Entity
public class Fich_err_valreg implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    private String type_;
    private String noprof;
    private String nce;
    private String rang_dp;
    private String seq_err;
    private String err_msg;
    private String cod_err;
    /**
     * The action code is kept raw, and getActionDescr turns it into a label when the report is
     * printed.
     */
    private String cod_act;
    /** The error file this line belongs to (fkidc = its pkidc). */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidc")
    private Fich_err_ent fich_err_ent;

    /** The physician of the lines being written in a report, and his number. */
    public static Professionnal mdTx;

    /**
     * An empty string rather than null, so the first comparison against a line's noprof needs no
     * null check.
     */
    public static String noprofActif = "";

    /** Orders the lines by noprof, nce, rang_dp, seq_err. */
    public static final Comparator<Fich_err_valreg> stringCmp = new Comparator<Fich_err_valreg>() {
        public int compare(Fich_err_valreg a, Fich_err_valreg b) {
            // The four keys are compared as strings, so numbers of different widths sort by text:
            // "10" comes before "9". A null key counts as "".
            return Fich_err_ent.compareStrings(a.getNoprof(), b.getNoprof(), a.getNce(), b.getNce(), a.getRang_dp(), b.getRang_dp(), a.getSeq_err(), b.getSeq_err());
        }
    };

    /** The action RAMQ took, from its code: 0 agreement, 1 cancelled, 2 refused, 3 lot refused, 4 lot held. */
    public static String getActionDescr(String code) {
        // Delegates to the package-private helper in Fich_err_ent, and only the first character of
        // the code counts.
        return Fich_err_ent.getActionDescr(code);
    }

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

    public String getNce() {
        return nce;
    }

    public void setNce(String nce) {
        this.nce = nce;
    }

    public String getRang_dp() {
        return rang_dp;
    }

    public void setRang_dp(String rang_dp) {
        this.rang_dp = rang_dp;
    }

    public String getSeq_err() {
        return seq_err;
    }

    public void setSeq_err(String seq_err) {
        this.seq_err = seq_err;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public String getCod_err() {
        return cod_err;
    }

    public void setCod_err(String cod_err) {
        this.cod_err = cod_err;
    }

    public String getCod_act() {
        return cod_act;
    }

    public void setCod_act(String cod_act) {
        this.cod_act = cod_act;
    }

    public Fich_err_ent getFich_err_ent() {
        return fich_err_ent;
    }

    public void setFich_err_ent(Fich_err_ent fich_err_ent) {
        this.fich_err_ent = fich_err_ent;
    }
}
