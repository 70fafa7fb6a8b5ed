/*
 * Maps a claim of hourly fees as a JPA entity. The common claim fields come from
 * BaseDemandePaiement, and the fields kept here describe the trip and the amounts claimed. The day
 * lines load eagerly with the claim, sorted by noligne. save hands only the claim itself to its
 * DAO. copyAll builds an unsaved duplicate of the claim and its lines, so a caller that copies a
 * claim must save the new claim before the copied lines can be saved against its key.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEnt_horDAO;

/**
 * A claim of hourly fees (vacation) for a period, with its day lines (Qt_hor).
 */
@Entity
public class Ent_hor extends BaseDemandePaiement {

    private static final long serialVersionUID = 1L;

    private String etabl_hab;
    private String etabl_vis;
    @Temporal(TemporalType.TIMESTAMP)
    private Calendar dat_h_arr;
    private Double h_deplac;
    private Double dist_tot;
    private Double mont_recl;
    private Double hrepaye;
    /** The day lines, by line number; written through Qt_* (their fkidc), never through this list; deleted with the claim. */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.REMOVE)
    @JoinColumn(name = "fkidc", insertable = false, updatable = false)
    @OrderBy("noligne")
    private List<Qt_hor> qt_hors = new ArrayList<Qt_hor>();

    /** Inserts or updates this claim (its lines are saved on their own). */
    public void save() {
        // Hibernate's saveOrUpdate chooses insert or update from the state of the identifier. The
        // list's lines are not written here, because the mapping above only cascades REMOVE and
        // marks the join column read-only.
        BaseEnt_horDAO.getInstance().saveOrUpdate(this);
    }

    /**
     * A new unsaved claim (pkidc null) with every field of d, and copies of its lines (pkidc null) to
     * be saved under the new claim's key.
     */
    public static Ent_hor copyAll(Ent_hor d) {
        Ent_hor c = new Ent_hor();
        // copyCommon comes from BaseDemandePaiement and carries the shared claim fields before the
        // fields of this class are set one by one.
        c.copyCommon(d);
        c.etabl_hab = d.etabl_hab;
        c.etabl_vis = d.etabl_vis;
        // Only the Calendar reference is copied, so changing the copy's date in place also changes
        // d's date.
        c.dat_h_arr = d.dat_h_arr;
        c.h_deplac = d.h_deplac;
        c.dist_tot = d.dist_tot;
        c.mont_recl = d.mont_recl;
        c.hrepaye = d.hrepaye;
        // setQt_hors accepts null, so the source list may be missing. In that case the copy keeps
        // the empty list it was created with.
        if (d.qt_hors != null) {
            for (Qt_hor l : d.qt_hors) {
                Qt_hor k = Qt_hor.copy(l);
                // Copies are appended in d's order, which is noligne order when d was loaded from
                // the database.
                c.qt_hors.add(k);
            }
        }
        return c;
    }

    public String getEtabl_hab() {
        return etabl_hab;
    }

    public void setEtabl_hab(String etabl_hab) {
        this.etabl_hab = etabl_hab;
    }

    public String getEtabl_vis() {
        return etabl_vis;
    }

    public void setEtabl_vis(String etabl_vis) {
        this.etabl_vis = etabl_vis;
    }

    public Calendar getDat_h_arr() {
        return dat_h_arr;
    }

    public void setDat_h_arr(Calendar dat_h_arr) {
        this.dat_h_arr = dat_h_arr;
    }

    public Double getH_deplac() {
        return h_deplac;
    }

    public void setH_deplac(Double h_deplac) {
        this.h_deplac = h_deplac;
    }

    public Double getDist_tot() {
        return dist_tot;
    }

    public void setDist_tot(Double dist_tot) {
        this.dist_tot = dist_tot;
    }

    public Double getMont_recl() {
        return mont_recl;
    }

    public void setMont_recl(Double mont_recl) {
        this.mont_recl = mont_recl;
    }

    public Double getHrepaye() {
        return hrepaye;
    }

    public void setHrepaye(Double hrepaye) {
        this.hrepaye = hrepaye;
    }

    public List getQt_hors() {
        return qt_hors;
    }

    public void setQt_hors(List<Qt_hor> qt_hors) {
        this.qt_hors = qt_hors;
    }
}
