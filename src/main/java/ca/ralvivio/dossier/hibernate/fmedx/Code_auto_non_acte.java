/*
 * Maps one row of the letter table. Each field is a plain string column under a generated key, and
 * nothing here links a letter to claims or to rows of other tables.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.annotations.GenericGenerator;

/**
 * A letter typed in a day line of a fixed, hourly or mixed claim and the code, sector and hours it stands for.
 */
@Entity
public class Code_auto_non_acte implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * uuid2 assigns a new 36-character UUID string when a new object is persisted.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    /**
     * lettre has no unique constraint here, so two rows can carry the same letter.
     */
    private String lettre;
    private String code;
    private String secteur;
    /**
     * heure is stored as text, and nothing here checks that it holds a number.
     */
    private String heure;

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getLettre() {
        return lettre;
    }

    public void setLettre(String lettre) {
        this.lettre = lettre;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSecteur() {
        return secteur;
    }

    public void setSecteur(String secteur) {
        this.secteur = secteur;
    }

    public String getHeure() {
        return heure;
    }

    public void setHeure(String heure) {
        this.heure = heure;
    }
}
