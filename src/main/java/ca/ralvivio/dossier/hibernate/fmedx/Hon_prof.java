/*
 * Records one net payment to a physician, read from a statement of account, as a Hibernate entity
 * with a generated UUID key. save hands the object to the shared DAO singleton, which inserts or
 * updates it; the statement key, physician number, date and net amount are plain columns set
 * through the accessors.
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

import ca.ralvivio.dossier.hibernate.fmedx.base.BaseHon_profDAO;
import org.hibernate.annotations.GenericGenerator;

/**
 * The net amount paid to a physician by one statement of account (hn_mddte, its key).
 */
@Entity
public class Hon_prof implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's uuid2 generator fills the key on the first save; 36 characters fit the textual
     * UUID.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    private String hn_mddte;
    private String noprof;
    /**
     * DATE storage keeps only the day, so any time of day set on the Calendar is lost once the row
     * is saved and read back.
     */
    @Temporal(TemporalType.DATE)
    private Calendar hn_date;
    /**
     * A Double wrapper, so the amount may be null, which is not the same as 0.
     */
    private Double hn_mtnet;

    /**
     * With a generated key, saveOrUpdate inserts while pkidc is null and updates the existing row
     * once pkidc is set.
     */
    public void save() {
        BaseHon_profDAO.getInstance().saveOrUpdate(this);
    }

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getHn_mddte() {
        return hn_mddte;
    }

    public void setHn_mddte(String hn_mddte) {
        this.hn_mddte = hn_mddte;
    }

    public String getNoprof() {
        return noprof;
    }

    public void setNoprof(String noprof) {
        this.noprof = noprof;
    }

    public Calendar getHn_date() {
        return hn_date;
    }

    public void setHn_date(Calendar hn_date) {
        this.hn_date = hn_date;
    }

    public Double getHn_mtnet() {
        return hn_mtnet;
    }

    public void setHn_mtnet(Double hn_mtnet) {
        this.hn_mtnet = hn_mtnet;
    }
}
