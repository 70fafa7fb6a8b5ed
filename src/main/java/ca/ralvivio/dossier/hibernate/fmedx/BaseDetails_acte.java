/*
 * Declares the two columns that the read-only statement detail views share. Each subclass supplies
 * a subselect whose column aliases must be pkidc and no_detail, or loading fails.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * The columns of the views of statement detail lines (Details_acte and the Details_acte_* of each kind).
 */
@MappedSuperclass
public abstract class BaseDetails_acte implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * There is no generator: the key is whatever pkidc each view's subselect returns.
     */
    @Id
    private String pkidc;
    private String no_detail;

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getNo_detail() {
        return no_detail;
    }

    public void setNo_detail(String no_detail) {
        this.no_detail = no_detail;
    }
}
