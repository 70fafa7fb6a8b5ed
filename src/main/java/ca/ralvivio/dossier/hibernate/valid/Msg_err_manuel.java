/*
 * Maps the text of one error code under an agreement, up to 500 characters, under a generated id.
 * Neither no_enten nor cod_err is a key, so the mapping does not stop two rows from having the
 * same agreement and code, and a lookup must expect that.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * The text of a RAMQ error code for an agreement (cod_err prefixed A acts, X mixed pay, V
 * vacations).
 */
@Entity
public class Msg_err_manuel implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pkid;

    private String no_enten;

    private String cod_err;

    /**
     * Wider than the default length of 255 that the other String columns get.
     */
    @Column(length = 500)
    private String desc_err;

    public Long getPkid() {
        return pkid;
    }

    public void setPkid(Long pkid) {
        this.pkid = pkid;
    }

    public String getNo_enten() {
        return no_enten;
    }

    public void setNo_enten(String no_enten) {
        this.no_enten = no_enten;
    }

    public String getCod_err() {
        return cod_err;
    }

    public void setCod_err(String cod_err) {
        this.cod_err = cod_err;
    }

    public String getDesc_err() {
        return desc_err;
    }

    public void setDesc_err(String desc_err) {
        this.desc_err = desc_err;
    }
}
