/*
 * Models a fixed-fee claim built on BaseDemandePaiement, with five numbered dates and hour
 * amounts, totals, two amounts and a leave period, plus its Qt_fix day lines. The lines are tied
 * to the claim by their own fkidc column: the list mapping loads them eagerly in noligne order and
 * cascades only deletion, so saving the claim never writes them. copyAll builds an unsaved
 * duplicate with copied lines. The copied lines only reach the database once they are saved with
 * the new claim's key in their fkidc, which this class never sets. save hands the claim to the DAO
 * singleton.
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

import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEnt_fixDAO;

/**
 * A claim of fixed fees (salaried hours) for a period, with its day lines (Qt_fix).
 */
@Entity
public class Ent_fix extends BaseDemandePaiement {

    private static final long serialVersionUID = 1L;

    @Temporal(TemporalType.DATE)
    private Calendar dat_rem_t1;
    @Temporal(TemporalType.DATE)
    private Calendar dat_rem_t2;
    @Temporal(TemporalType.DATE)
    private Calendar dat_rem_t3;
    @Temporal(TemporalType.DATE)
    private Calendar dat_rem_t4;
    @Temporal(TemporalType.DATE)
    private Calendar dat_rem_t5;
    private Double h_rem_t1;
    private Double h_rem_t2;
    private Double h_rem_t3;
    private Double h_rem_t4;
    private Double h_rem_t5;
    /**
     * Stored exactly as set: nothing in this class derives it from h_rem_t1 to h_rem_t5.
     */
    private Double tot_h_remt;
    private Double h_supp_acc;
    private Double total_cong;
    private Double mont_jure;
    private Double mont_inval;
    @Temporal(TemporalType.DATE)
    private Calendar deb_congp;
    @Temporal(TemporalType.DATE)
    private Calendar fin_congp;
    private String code_congp;
    private Integer jrs_congp;
    /** The day lines, by line number; written through Qt_* (their fkidc), never through this list; deleted with the claim. */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.REMOVE)
    @JoinColumn(name = "fkidc", insertable = false, updatable = false)
    @OrderBy("noligne")
    private List<Qt_fix> qt_fixs = new ArrayList<Qt_fix>();

    /** Inserts or updates this claim (its lines are saved on their own). */
    public void save() {
        // All session and transaction handling is done by the DAO instance, not by this entity.
        BaseEnt_fixDAO.getInstance().saveOrUpdate(this);
    }

    /**
     * A new unsaved claim (pkidc null) with every field of d, and copies of its lines (pkidc null) to
     * be saved under the new claim's key.
     */
    public static Ent_fix copyAll(Ent_fix d) {
        Ent_fix c = new Ent_fix();
        // Inherited fields come from copyCommon, and only this subclass's own fields are copied
        // below. A field added to this class must also be added to this list, or copies will
        // silently drop it.
        c.copyCommon(d);
        // Only the Calendar reference is copied, so the original and the copy share the same
        // object, and changing a date on one changes it on the other.
        c.dat_rem_t1 = d.dat_rem_t1;
        c.dat_rem_t2 = d.dat_rem_t2;
        c.dat_rem_t3 = d.dat_rem_t3;
        c.dat_rem_t4 = d.dat_rem_t4;
        c.dat_rem_t5 = d.dat_rem_t5;
        c.h_rem_t1 = d.h_rem_t1;
        c.h_rem_t2 = d.h_rem_t2;
        c.h_rem_t3 = d.h_rem_t3;
        c.h_rem_t4 = d.h_rem_t4;
        c.h_rem_t5 = d.h_rem_t5;
        c.tot_h_remt = d.tot_h_remt;
        c.h_supp_acc = d.h_supp_acc;
        c.total_cong = d.total_cong;
        c.mont_jure = d.mont_jure;
        c.mont_inval = d.mont_inval;
        c.deb_congp = d.deb_congp;
        c.fin_congp = d.fin_congp;
        c.code_congp = d.code_congp;
        c.jrs_congp = d.jrs_congp;
        // The list can be null after setQt_fixs(null); the copy then keeps its empty list. A claim
        // with three lines gives three copies, added in the original list's order.
        if (d.qt_fixs != null) {
            for (Qt_fix l : d.qt_fixs) {
                Qt_fix k = Qt_fix.copy(l);
                c.qt_fixs.add(k);
            }
        }
        return c;
    }

    public Calendar getDat_rem_t1() {
        return dat_rem_t1;
    }

    public void setDat_rem_t1(Calendar dat_rem_t1) {
        this.dat_rem_t1 = dat_rem_t1;
    }

    public Calendar getDat_rem_t2() {
        return dat_rem_t2;
    }

    public void setDat_rem_t2(Calendar dat_rem_t2) {
        this.dat_rem_t2 = dat_rem_t2;
    }

    public Calendar getDat_rem_t3() {
        return dat_rem_t3;
    }

    public void setDat_rem_t3(Calendar dat_rem_t3) {
        this.dat_rem_t3 = dat_rem_t3;
    }

    public Calendar getDat_rem_t4() {
        return dat_rem_t4;
    }

    public void setDat_rem_t4(Calendar dat_rem_t4) {
        this.dat_rem_t4 = dat_rem_t4;
    }

    public Calendar getDat_rem_t5() {
        return dat_rem_t5;
    }

    public void setDat_rem_t5(Calendar dat_rem_t5) {
        this.dat_rem_t5 = dat_rem_t5;
    }

    public Double getH_rem_t1() {
        return h_rem_t1;
    }

    public void setH_rem_t1(Double h_rem_t1) {
        this.h_rem_t1 = h_rem_t1;
    }

    public Double getH_rem_t2() {
        return h_rem_t2;
    }

    public void setH_rem_t2(Double h_rem_t2) {
        this.h_rem_t2 = h_rem_t2;
    }

    public Double getH_rem_t3() {
        return h_rem_t3;
    }

    public void setH_rem_t3(Double h_rem_t3) {
        this.h_rem_t3 = h_rem_t3;
    }

    public Double getH_rem_t4() {
        return h_rem_t4;
    }

    public void setH_rem_t4(Double h_rem_t4) {
        this.h_rem_t4 = h_rem_t4;
    }

    public Double getH_rem_t5() {
        return h_rem_t5;
    }

    public void setH_rem_t5(Double h_rem_t5) {
        this.h_rem_t5 = h_rem_t5;
    }

    public Double getTot_h_remt() {
        return tot_h_remt;
    }

    public void setTot_h_remt(Double tot_h_remt) {
        this.tot_h_remt = tot_h_remt;
    }

    public Double getH_supp_acc() {
        return h_supp_acc;
    }

    public void setH_supp_acc(Double h_supp_acc) {
        this.h_supp_acc = h_supp_acc;
    }

    public Double getTotal_cong() {
        return total_cong;
    }

    public void setTotal_cong(Double total_cong) {
        this.total_cong = total_cong;
    }

    public Double getMont_jure() {
        return mont_jure;
    }

    public void setMont_jure(Double mont_jure) {
        this.mont_jure = mont_jure;
    }

    public Double getMont_inval() {
        return mont_inval;
    }

    public void setMont_inval(Double mont_inval) {
        this.mont_inval = mont_inval;
    }

    public Calendar getDeb_congp() {
        return deb_congp;
    }

    public void setDeb_congp(Calendar deb_congp) {
        this.deb_congp = deb_congp;
    }

    public Calendar getFin_congp() {
        return fin_congp;
    }

    public void setFin_congp(Calendar fin_congp) {
        this.fin_congp = fin_congp;
    }

    public String getCode_congp() {
        return code_congp;
    }

    public void setCode_congp(String code_congp) {
        this.code_congp = code_congp;
    }

    public Integer getJrs_congp() {
        return jrs_congp;
    }

    public void setJrs_congp(Integer jrs_congp) {
        this.jrs_congp = jrs_congp;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this entity's in-memory lines.
     */
    public List getQt_fixs() {
        return qt_fixs;
    }

    public void setQt_fixs(List<Qt_fix> qt_fixs) {
        this.qt_fixs = qt_fixs;
    }
}
