/*
 * Maps one error row as plain columns under a generated key. The claim it concerns is named only
 * by the string attnceold, the physician by noprof, and its position by seq, rang and ligne. No
 * relation is mapped, so nothing loads or cascades between an error and its claim.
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
 * An error of RAMQ's error file about a claim (attnceold = noattest + nce).
 */
@Entity
public class Cur_ert implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Calendar moment;
    /**
     * Following the class comment, lot "12345" with claim "678" gives "12345678". The join has no
     * separator, so splitting the value back needs the length of one part.
     */
    private String attnceold;
    private String noprof;
    /**
     * seq, rang and ligne are nullable Integers with no default, so unboxing a null one throws
     * NullPointerException.
     */
    private Integer seq;
    private String coderr;
    /**
     * act is a nullable Double and stays null when the row has no value.
     */
    private Double act;
    private Integer rang;
    private String acte;
    private Integer ligne;

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    /**
     * Returns the stored Calendar itself, not a copy.
     */
    public Calendar getMoment() {
        return moment;
    }

    public void setMoment(Calendar moment) {
        this.moment = moment;
    }

    public String getAttnceold() {
        return attnceold;
    }

    public void setAttnceold(String attnceold) {
        this.attnceold = attnceold;
    }

    public String getNoprof() {
        return noprof;
    }

    public void setNoprof(String noprof) {
        this.noprof = noprof;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public String getCoderr() {
        return coderr;
    }

    public void setCoderr(String coderr) {
        this.coderr = coderr;
    }

    public Double getAct() {
        return act;
    }

    public void setAct(Double act) {
        this.act = act;
    }

    public Integer getRang() {
        return rang;
    }

    public void setRang(Integer rang) {
        this.rang = rang;
    }

    public String getActe() {
        return acte;
    }

    public void setActe(String acte) {
        this.acte = acte;
    }

    public Integer getLigne() {
        return ligne;
    }

    public void setLigne(Integer ligne) {
        this.ligne = ligne;
    }
}
