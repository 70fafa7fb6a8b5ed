/*
 * Holds one line of an automatic-modifier group: a letter, the modifier it stands for, a
 * description, and a transient editing flag that starts at 0 on each load and is never stored. The
 * link to the group lives in Modif_oto_p's fkidc join column. Unlike Cod_oto_c, this class has no
 * compareTo, so lines are ordered only by the group's @OrderBy.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import ca.ralvivio.dossier.hibernate.valid.base.BaseModif_oto_pDAO;

/**
 * The letter (cle) of a group of automatic modifiers (Modif_oto_p) and the modifier it stands for.
 */
@Entity
public class Modif_oto_c implements Serializable {

    /**
     * Identity-generated, so a new line's pkid stays null until the line is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long pkid;

    private String cle;

    private String moddef;

    private String descr;

    /** The editing state of the line in the editors' tables (not stored). */
    @Transient
    private int changed;

    /** Stores this line (an update of a line of its group). */
    public void save() {
        // Passes this line itself, not its Modif_oto_p group, to the shared DAO instance.
        BaseModif_oto_pDAO.getInstance().saveOrUpdate(this);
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

    public String getModdef() {
        return moddef;
    }

    public void setModdef(String moddef) {
        this.moddef = moddef;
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
