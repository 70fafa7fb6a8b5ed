/*
 * Maps a billing group of physicians (number, description, agency) to a Hibernate entity keyed by
 * a generated UUID string. copyAll clones the data fields into a new instance that has no key yet,
 * so saving the clone adds a second row instead of changing the source row.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.annotations.GenericGenerator;

/**
 * A billing group of physicians.
 */
@Entity
public class Groupe implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's uuid2 generator fills the key on the first save; the 36-character column fits
     * the hyphenated text form of a UUID.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    private String numero;
    private String descrip;
    private String agence;

    /** A new unsaved Groupe (pkidc null) with the fields of o; every copy kind copies them all. */
    public static Groupe copyAll(Groupe o, int copyWhat) {
        Groupe d = (Groupe) o;
        // The key is left out of the copy on purpose, so a save of c inserts a new row rather than
        // overwriting o.
        Groupe c = new Groupe();
        c.numero = d.numero;
        c.descrip = d.descrip;
        c.agence = d.agence;
        return c;
    }

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public String getAgence() {
        return agence;
    }

    public void setAgence(String agence) {
        this.agence = agence;
    }
}
