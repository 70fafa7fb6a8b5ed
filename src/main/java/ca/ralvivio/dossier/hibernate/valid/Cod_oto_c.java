/*
 * Holds one line of an automatic-code group: a letter, the act code to bill in each kind of place,
 * a description, and a transient editing flag that starts at 0 on every load and is never stored.
 * The line has no field for its group; its fkidc foreign key is written through Cod_oto_p's list
 * mapping. Lines sort by letter both in that list and in compareTo.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_oto_pDAO;

/**
 * The letter (cle) of a group of automatic codes (Cod_oto_p) and the act it stands for: by default, in the
 * office, in an outpatient clinic, in hospital, in the emergency room.
 */
@Entity
public class Cod_oto_c implements Serializable, Comparable<Cod_oto_c> {

    /**
     * Identity-generated, so a new line's pkid stays null until the line is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pkid;

    private String cle;

    private String codedef;

    private String codecab;

    private String codeext;

    private String codehos;

    private String codeurg;

    private String descr;

    /** The editing state of the line in the editors' tables (not stored). */
    @Transient
    private int changed;

    /** Stores this line (an update of a line of its group). */
    public void save() {
        // Passes this line itself, not its Cod_oto_p group, to the shared DAO instance.
        BaseCod_oto_pDAO.getInstance().saveOrUpdate(this);
    }

    /** By letter. */
    public int compareTo(Cod_oto_c o) {
        // Letters are compared with String.compareTo, which is case-sensitive, so "B" sorts before
        // "a". A null letter on either side throws NullPointerException.
        return cle.compareTo(o.getCle());
    }

    public Long getPkid() {
        return pkid;
    }

    public void setPkid(Long pkid) {
        this.pkid = pkid;
    }

    public String getCle() {
        return cle;
    }

    public void setCle(String cle) {
        this.cle = cle;
    }

    public String getCodedef() {
        return codedef;
    }

    public void setCodedef(String codedef) {
        this.codedef = codedef;
    }

    public String getCodecab() {
        return codecab;
    }

    public void setCodecab(String codecab) {
        this.codecab = codecab;
    }

    public String getCodeext() {
        return codeext;
    }

    public void setCodeext(String codeext) {
        this.codeext = codeext;
    }

    public String getCodehos() {
        return codehos;
    }

    public void setCodehos(String codehos) {
        this.codehos = codehos;
    }

    public String getCodeurg() {
        return codeurg;
    }

    public void setCodeurg(String codeurg) {
        this.codeurg = codeurg;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public int getChanged() {
        return changed;
    }

    public void setChanged(int changed) {
        this.changed = changed;
    }
}
