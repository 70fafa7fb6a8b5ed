/*
 * Maps the header of a RAMQ error file, with its counts of claims submitted, valid, refused and
 * cancelled, and three kinds of child lines. The children link back through their fich_err_ent
 * field, so they must be added through the add methods before save for the link to be written.
 * Saving cascades to every child. The static helpers turn record and action codes into French
 * labels and give the child comparators one shared rule for null-tolerant ordering.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import ca.ralvivio.dossier.hibernate.fmedx.base.BaseFich_err_entDAO;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

/**
 * The header of an error file received from RAMQ for a lot, with its claim errors (valreg), physician
 * summaries (somm_fin) and lot errors.
 */
@Entity
public class Fich_err_ent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate generates the uuid2 key, and the children's fkidc column stores this value.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;
    private String noattest;
    private String type_;
    @Temporal(TemporalType.DATE)
    private Calendar date_creat;
    @Temporal(TemporalType.DATE)
    private Calendar date_envoi;
    @Temporal(TemporalType.DATE)
    private Calendar date_rec;
    private Integer dp_soum;
    private Integer dp_vali;
    private Integer dp_refu;
    private Integer dp_annu;
    private Integer nb_err_lot;
    private Double tot_hon;
    /**
     * mappedBy means the child's fkidc column, not this list, records the link. SUBSELECT loads
     * the lines of all headers fetched by one query in a single extra query.
     */
    @OneToMany(mappedBy = "fich_err_ent", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    private List<Fich_err_valreg> fich_err_valregs = new ArrayList<Fich_err_valreg>();
    /**
     * Same mapping as the claim errors, for the per-physician summaries.
     */
    @OneToMany(mappedBy = "fich_err_ent", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    private List<Fich_err_somm_fin> fich_err_somm_fins = new ArrayList<Fich_err_somm_fin>();
    /**
     * Same mapping again, for the errors that concern the whole lot.
     */
    @OneToMany(mappedBy = "fich_err_ent", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    private List<Fich_err_lot> fich_err_lots = new ArrayList<Fich_err_lot>();

    /**
     * The back reference must be set because the child side owns the join column. A line added
     * straight to the list would be saved with a null fkidc.
     */
    public void addFich_err_valreg(Fich_err_valreg line) {
        line.setFich_err_ent(this);
        fich_err_valregs.add(line);
    }

    public void addFich_err_somm_fin(Fich_err_somm_fin line) {
        line.setFich_err_ent(this);
        fich_err_somm_fins.add(line);
    }

    public void addFich_err_lot(Fich_err_lot line) {
        line.setFich_err_ent(this);
        fich_err_lots.add(line);
    }

    /** Inserts or updates the header and its lines. */
    public void save() {
        // With cascade ALL, the child lines reached through the three lists are saved together
        // with the header.
        BaseFich_err_entDAO.getInstance().saveOrUpdate(this);
    }

    /** The kind of file, from the first digit of the record type. */
    public static String getTypeDescr(String type) {
        // Only the first character matters, and null or empty input switches on a space, which
        // falls to the default. For example, "31" gives the settlement label, and "9" or null give
        // "".
        switch (type == null || type.length() == 0 ? ' ' : type.charAt(0)) {
        case '2':
            return "Pr\u00e9validation";
        case '3':
            return "R\u00e8glements";
        case '4':
            return "Honoraires forfaitaires / tarif horaire";
        case '5':
            return "Honoraires fixes / salariat";
        case '6':
            return "Feuille d'activit\u00e9";
        case '8':
            return "R\u00e9mun\u00e9ration mixte";
        default:
            return "";
        }
    }

    /**
     * This is package-private and is exposed through the public wrappers in Fich_err_lot and
     * Fich_err_valreg. An unknown, null or empty code yields "".
     */
    static String getActionDescr(String code) {
        switch (code == null || code.length() == 0 ? ' ' : code.charAt(0)) {
        case '0':
            return "Erreur d'entente";
        case '1':
            return "Demande annul\u00e9e";
        case '2':
            return "Demande refus\u00e9e";
        case '3':
            return "Lot refus\u00e9";
        case '4':
            return "Lot retenu";
        default:
            return "";
        }
    }

    /** Compares pairs of strings in turn, nulls first. */
    static int compareStrings(String... pairs) {
        // The arguments are read two at a time, as (a1, b1, a2, b2, ...), and an odd last argument
        // is ignored. For example, ("x","x","a","b") returns "a".compareTo("b"), a negative value.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // A null is treated as "", so it ties with an empty string and sorts before any
            // non-empty one.
            String a = pairs[i] == null ? "" : pairs[i];
            String b = pairs[i + 1] == null ? "" : pairs[i + 1];
            int c = a.compareTo(b);
            if (c != 0)
                return c;
        }
        return 0;
    }

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getNoattest() {
        return noattest;
    }

    public void setNoattest(String noattest) {
        this.noattest = noattest;
    }

    public String getType_() {
        return type_;
    }

    public void setType_(String type_) {
        this.type_ = type_;
    }

    public Calendar getDate_creat() {
        return date_creat;
    }

    public void setDate_creat(Calendar date_creat) {
        this.date_creat = date_creat;
    }

    public Calendar getDate_envoi() {
        return date_envoi;
    }

    public void setDate_envoi(Calendar date_envoi) {
        this.date_envoi = date_envoi;
    }

    public Calendar getDate_rec() {
        return date_rec;
    }

    public void setDate_rec(Calendar date_rec) {
        this.date_rec = date_rec;
    }

    public Integer getDp_soum() {
        return dp_soum;
    }

    public void setDp_soum(Integer dp_soum) {
        this.dp_soum = dp_soum;
    }

    public Integer getDp_vali() {
        return dp_vali;
    }

    public void setDp_vali(Integer dp_vali) {
        this.dp_vali = dp_vali;
    }

    public Integer getDp_refu() {
        return dp_refu;
    }

    public void setDp_refu(Integer dp_refu) {
        this.dp_refu = dp_refu;
    }

    public Integer getDp_annu() {
        return dp_annu;
    }

    public void setDp_annu(Integer dp_annu) {
        this.dp_annu = dp_annu;
    }

    public Integer getNb_err_lot() {
        return nb_err_lot;
    }

    public void setNb_err_lot(Integer nb_err_lot) {
        this.nb_err_lot = nb_err_lot;
    }

    public Double getTot_hon() {
        return tot_hon;
    }

    public void setTot_hon(Double tot_hon) {
        this.tot_hon = tot_hon;
    }

    public List<Fich_err_valreg> getFich_err_valregs() {
        return fich_err_valregs;
    }

    public void setFich_err_valregs(List<Fich_err_valreg> fich_err_valregs) {
        this.fich_err_valregs = fich_err_valregs;
    }

    public List<Fich_err_somm_fin> getFich_err_somm_fins() {
        return fich_err_somm_fins;
    }

    public void setFich_err_somm_fins(List<Fich_err_somm_fin> fich_err_somm_fins) {
        this.fich_err_somm_fins = fich_err_somm_fins;
    }

    public List<Fich_err_lot> getFich_err_lots() {
        return fich_err_lots;
    }

    public void setFich_err_lots(List<Fich_err_lot> fich_err_lots) {
        this.fich_err_lots = fich_err_lots;
    }
}
