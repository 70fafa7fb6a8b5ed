/*
 * Maps a claim of mixed remuneration as a JPA entity, along the same lines as Ent_hor. It adds a
 * department, a per diem total and its own eagerly loaded day lines, sorted by noligne. save
 * writes only the claim. copyAll duplicates the claim and copies each line, and the copied lines
 * must be saved after the new claim.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEnt_mixDAO;

/**
 * A claim of mixed remuneration (per diem) for a period, with its day lines (Qt_mix).
 */
@Entity
public class Ent_mix extends BaseDemandePaiement {

    private static final long serialVersionUID = 1L;

    private String depart;
    private Double total_pd;
    private Double hrepaye;
    /** The day lines, by line number; written through Qt_* (their fkidc), never through this list; deleted with the claim. */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.REMOVE)
    @JoinColumn(name = "fkidc", insertable = false, updatable = false)
    @OrderBy("noligne")
    private List<Qt_mix> qt_mixs = new ArrayList<Qt_mix>();

    /** Inserts or updates this claim (its lines are saved on their own). */
    public void save() {
        // Hibernate's saveOrUpdate inserts or updates depending on the identifier. The lines stay
        // untouched, since only REMOVE cascades to them.
        BaseEnt_mixDAO.getInstance().saveOrUpdate(this);
    }

    /**
     * A new unsaved claim (pkidc null) with every field of d, and copies of its lines (pkidc null) to
     * be saved under the new claim's key.
     */
    public static Ent_mix copyAll(Ent_mix d) {
        Ent_mix c = new Ent_mix();
        // copyCommon, from BaseDemandePaiement, fills the fields shared by every claim type.
        c.copyCommon(d);
        c.depart = d.depart;
        c.total_pd = d.total_pd;
        c.hrepaye = d.hrepaye;
        // A list set to null through setQt_mixs is skipped, and the copy then keeps its own empty
        // list.
        if (d.qt_mixs != null) {
            for (Qt_mix l : d.qt_mixs) {
                Qt_mix k = Qt_mix.copy(l);
                c.qt_mixs.add(k);
            }
        }
        return c;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public Double getTotal_pd() {
        return total_pd;
    }

    public void setTotal_pd(Double total_pd) {
        this.total_pd = total_pd;
    }

    public Double getHrepaye() {
        return hrepaye;
    }

    public void setHrepaye(Double hrepaye) {
        this.hrepaye = hrepaye;
    }

    public List getQt_mixs() {
        return qt_mixs;
    }

    public void setQt_mixs(List<Qt_mix> qt_mixs) {
        this.qt_mixs = qt_mixs;
    }
}
