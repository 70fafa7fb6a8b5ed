/*
 * Stores a news message from the web service as a Hibernate entity with its own generated UUID
 * key. The service's key is kept apart in pk. save and delete go through the shared DAO singleton,
 * so a message is written or removed on its own.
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

import ca.ralvivio.dossier.hibernate.fmedx.base.BaseTableMessageDAO;
import org.hibernate.annotations.GenericGenerator;

/**
 * A news message received from the web service (pk is its key there; etat 0 unread, 1 read).
 */
@Entity
public class TableMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's uuid2 generator fills the key on the first save; it is separate from the
     * service's pk.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    /**
     * The message's key at the web service, kept as plain text with no uniqueness constraint here;
     * matching a received message to a stored one must compare this value.
     */
    private String pk;
    private String titre;
    /**
     * Widens the column to 10000 characters so long message bodies fit.
     */
    @Column(length = 10000)
    private String msgNew;
    /**
     * typeMsg, priorite and attachment are nullable Integer codes, stored as given without checks.
     */
    private Integer typeMsg;
    private Integer priorite;
    private Integer attachment;
    private Integer etat;
    /**
     * TIMESTAMP keeps the time of day as well as the date, unlike the DATE columns of the other
     * entities.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Calendar dateModif;

    /**
     * With a generated key, saveOrUpdate inserts while pkidc is null and updates the stored row
     * afterwards, for example after etat changes from 0 to 1.
     */
    public void save() {
        BaseTableMessageDAO.getInstance().saveOrUpdate(this);
    }

    /**
     * Removes the row identified by pkidc through the DAO.
     */
    public void delete() {
        BaseTableMessageDAO.getInstance().delete(this);
    }

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getMsgNew() {
        return msgNew;
    }

    public void setMsgNew(String msgNew) {
        this.msgNew = msgNew;
    }

    public Integer getTypeMsg() {
        return typeMsg;
    }

    public void setTypeMsg(Integer typeMsg) {
        this.typeMsg = typeMsg;
    }

    public Integer getPriorite() {
        return priorite;
    }

    public void setPriorite(Integer priorite) {
        this.priorite = priorite;
    }

    public Integer getAttachment() {
        return attachment;
    }

    public void setAttachment(Integer attachment) {
        this.attachment = attachment;
    }

    public Integer getEtat() {
        return etat;
    }

    public void setEtat(Integer etat) {
        this.etat = etat;
    }

    public Calendar getDateModif() {
        return dateModif;
    }

    public void setDateModif(Calendar dateModif) {
        this.dateModif = dateModif;
    }
}
