/*
 * Reads every Vacat row, unfiltered, through a subselect that renames vc_mddte to no_vacat.
 * Synchronize flushes pending Vacat changes before each query, and Immutable makes Hibernate skip
 * updates to loaded instances.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * The statement lines about hourly and mixed claims (Vacat), by statement key no_vacat (read only).
 */
@Immutable
@Subselect("select v.pkidc as pkidc, v.vc_mddte as no_vacat from Vacat v")
@Synchronize({ "Vacat" })
@Entity
public class Details_vac implements Serializable {

    private static final long serialVersionUID = 1L;

    // There is no generator: the key is the Vacat row's pkidc as selected.
    @Id
    private String pkidc;
    private String no_vacat;

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getNo_vacat() {
        return no_vacat;
    }

    public void setNo_vacat(String no_vacat) {
        this.no_vacat = no_vacat;
    }
}
