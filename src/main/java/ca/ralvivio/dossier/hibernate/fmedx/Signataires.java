/*
 * Maps a claim signer (name, agency) to a Hibernate entity keyed by a generated UUID string.
 * copyAll clones the data fields into a new keyless instance, so a save adds a new row.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.annotations.GenericGenerator;

/**
 * A person who signs the fixed, hourly and mixed claims.
 */
@Entity
public class Signataires implements Serializable {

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
    private String nom;
    private String agence;

    /** A new unsaved Signataires (pkidc null) with the fields of o; every copy kind copies them all. */
    public static Signataires copyAll(Object o, int copyWhat) {
        Signataires d = (Signataires) o;
        // No key is copied, so a save of c inserts a new row rather than overwriting o.
        Signataires c = new Signataires();
        c.nom = d.nom;
        c.agence = d.agence;
        return c;
    }

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getAgence() {
        return agence;
    }

    public void setAgence(String agence) {
        this.agence = agence;
    }
}
