/*
 * Holds the id, act and agreement columns shared by the act-under-agreement entities. As a mapped
 * superclass it has no table of its own, so each subclass's table repeats these three columns.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * The columns of the tables of acts under an agreement (Accsst, Acmodi, Acrole, Acunit, Acvisi, Actage, Cod_plaf,
 * Cod_added_data).
 */
@MappedSuperclass
public abstract class BaseActeEntente implements Serializable {

    /**
     * Identity generation runs separately in each subclass table, so rows of two subclasses can
     * have the same pkid.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pkid;

    private String cod_acte;

    private String no_enten;

    public Long getPkid() {
        return pkid;
    }

    public void setPkid(Long pkid) {
        this.pkid = pkid;
    }

    public String getCod_acte() {
        return cod_acte;
    }

    public void setCod_acte(String cod_acte) {
        this.cod_acte = cod_acte;
    }

    public String getNo_enten() {
        return no_enten;
    }

    public void setNo_enten(String no_enten) {
        this.no_enten = no_enten;
    }
}
