/*
 * Holds one lot-level error from a RAMQ error file, linked to its Fich_err_ent header through the
 * fkidc column. stringCmp gives a stable display order, and two static helpers turn the error and
 * action codes into French labels for the report.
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

import org.hibernate.annotations.GenericGenerator;

/**
 * An error about a whole lot in RAMQ's error file.
 */
@Entity
public class Fich_err_lot implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    /**
     * The join column is fkidc, loaded eagerly, and it is filled only once fich_err_ent is set,
     * normally by Fich_err_ent.addFich_err_lot.
     */
    private String type_;
    private String type_err;
    private String err_msg;
    private String cod_err;
    private String cod_act;
    /** The error file this line belongs to (fkidc = its pkidc). */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidc")
    private Fich_err_ent fich_err_ent;

    /** Orders the lines by type_, type_err, cod_err. */
    public static final Comparator<Fich_err_lot> stringCmp = new Comparator<Fich_err_lot>() {
        public int compare(Fich_err_lot a, Fich_err_lot b) {
            // The order relies on Fich_err_ent.compareStrings, so null fields sort as empty
            // strings. Lines whose three fields are all equal compare as 0.
            return Fich_err_ent.compareStrings(a.getType_(), b.getType_(), a.getType_err(), b.getType_err(), a.getCod_err(), b.getCod_err());
        }
    };

    /** The action RAMQ took, from its code: 0 agreement, 1 cancelled, 2 refused, 3 lot refused, 4 lot held. */
    public static String getActionDescr(String code) {
        // Only the first character of the code is used. Null, empty or unknown codes give "".
        return Fich_err_ent.getActionDescr(code);
    }

    /** The kind of error, from its code: "00" a transaction, otherwise the lot. */
    public static String getTypeErr(String code) {
        // A null code counts as a lot error. For example, "0012" gives a transaction error, while
        // "01" and "10" give a lot error.
        return code != null && code.startsWith("00") ? "Erreur de transaction" : "Erreur de lot";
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

    public String getType_err() {
        return type_err;
    }

    public void setType_err(String type_err) {
        this.type_err = type_err;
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
