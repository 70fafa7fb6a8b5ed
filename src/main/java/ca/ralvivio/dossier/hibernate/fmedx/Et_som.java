/*
 * Holds one summary line of a RAMQ statement of account as a flat JPA entity with a generated UUID
 * key. Each line carries the physician number, the statement date, a type and a code with its
 * message. It also carries the gross and net amounts and the payment details.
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
 * A summary line of RAMQ's statement of account; c_md is the statement key ("yyyymmdd noprof group"),
 * c_type the kind of amount.
 */
@Entity
public class Et_som implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate generates a uuid2 key on first persist, 36 characters long in its text form.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    private String c_md;
    private String noprof;
    /**
     * Only the date is kept, with no time of day.
     */
    @Temporal(TemporalType.DATE)
    private Calendar d_date;
    private String c_type;
    private Integer mt_code;
    /**
     * The message column is widened to 1000 characters, so longer text will not fit the column.
     */
    @Column(length = 1000)
    private String mt_msg;
    /**
     * The amounts are nullable Doubles, so a line may carry no amount at all.
     */
    private Double mt_mont;
    private Double mt_net;
    private Long numchq;
    private String modpmt;

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getC_md() {
        return c_md;
    }

    public void setC_md(String c_md) {
        this.c_md = c_md;
    }

    public String getNoprof() {
        return noprof;
    }

    public void setNoprof(String noprof) {
        this.noprof = noprof;
    }

    public Calendar getD_date() {
        return d_date;
    }

    public void setD_date(Calendar d_date) {
        this.d_date = d_date;
    }

    public String getC_type() {
        return c_type;
    }

    public void setC_type(String c_type) {
        this.c_type = c_type;
    }

    public Integer getMt_code() {
        return mt_code;
    }

    public void setMt_code(Integer mt_code) {
        this.mt_code = mt_code;
    }

    public String getMt_msg() {
        return mt_msg;
    }

    public void setMt_msg(String mt_msg) {
        this.mt_msg = mt_msg;
    }

    public Double getMt_mont() {
        return mt_mont;
    }

    public void setMt_mont(Double mt_mont) {
        this.mt_mont = mt_mont;
    }

    public Double getMt_net() {
        return mt_net;
    }

    public void setMt_net(Double mt_net) {
        this.mt_net = mt_net;
    }

    public Long getNumchq() {
        return numchq;
    }

    public void setNumchq(Long numchq) {
        this.numchq = numchq;
    }

    public String getModpmt() {
        return modpmt;
    }

    public void setModpmt(String modpmt) {
        this.modpmt = modpmt;
    }
}
