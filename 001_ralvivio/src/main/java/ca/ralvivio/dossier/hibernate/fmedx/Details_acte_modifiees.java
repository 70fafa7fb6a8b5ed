package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * The statement detail lines of the claims modified (Et_det), by statement key no_detail (read only).
 */
@Immutable
@Subselect("select e.pkidc as pkidc, e.dt_mddte as no_detail from Et_det e where e.dtType = 22")
@Synchronize({ "Et_det" })
@Entity
public class Details_acte_modifiees implements Serializable {

    private static final long serialVersionUID = 1L;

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
