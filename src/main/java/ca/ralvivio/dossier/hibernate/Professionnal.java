/*
 * Maps a billing professional: practitioner code and type, a Person for the name, a Speciality and
 * ProfessionnalFacturation settings. The settings hold keys of the automatic code and modifier
 * groups. getStringCodeAuto and getStringModAuto look those groups up in validdata through their
 * DAOs, build a help text of lettered lines, and keep {letter, label, child} triples in transient
 * lists. getLstCodeAutoChild and getLstModAutoChild fill those lists on first use. The settings
 * getters return null or 0 when no settings are attached, so callers need no null check on
 * professionnalFacturation.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

import org.hibernate.annotations.Cascade;

import ca.ralvivio.dossier.hibernate.valid.Cod_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_p;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_p;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_oto_pDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseModif_oto_pDAO;

/**
 * A professional: code is the RAMQ practitioner number (Dpacte.noprof, Archive_dpacte.ar_md), type the kind
 * of practitioner (1 general practitioner, 2 specialist ...).
 */
@Entity
public class Professionnal implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String code;

    private Integer type;

    /**
     * SAVE_UPDATE cascade: saving the professional also saves a new or changed Person, while
     * Speciality has no cascade and must already exist.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private Person person;

    @ManyToOne(fetch = FetchType.EAGER)
    private Speciality speciality;

    /**
     * Cascaded like person, so new billing settings are stored along with the professional.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private ProfessionnalFacturation professionnalFacturation;

    private String specialTreatment;

    /** 1: a diagnostic is required on this professional's claims. */
    private Integer dxobl;

    private String courrielmd;

    /** {letter, label, Cod_oto_c} of the automatic code group, read by getStringCodeAuto. */
    @Transient
    private List<Object[]> lstCodeAutoChild;

    /** {letter, label, Modif_oto_c} of the automatic modifier group, read by getStringModAuto. */
    @Transient
    private List<Object[]> lstModAutoChild;

    /** The name shown for the professional: "first name last name" of the person. */
    public String getName() {
        // No person gives "" rather than null; each part is trimmed and a null part counts as "".
        // Example: first name null and last name "L" give " L", which is trimmed to "L".
        if (person == null)
            return "";
        String first = person.getFirstName() == null ? "" : person.getFirstName().trim();
        String last = person.getLastName() == null ? "" : person.getLastName().trim();
        return (first + " " + last).trim();
    }

    /** pkidc of the automatic code group (Cod_oto_p) of the billing settings, null without settings. */
    public String getAutomaticCode() {
        // The raw stored key, untrimmed and possibly "" (the settings default); getStringCodeAuto
        // trims it to null before the lookup.
        return professionnalFacturation == null ? null : professionnalFacturation.getAutomaticCode();
    }

    /** pkidc of the automatic modifier group (Modif_oto_p) of the billing settings, null without settings. */
    public String getAutomaticModifier() {
        return professionnalFacturation == null ? null : professionnalFacturation.getAutomaticModifier();
    }

    /** 1 when the weekend modifier is entered automatically (0 without settings). */
    public Integer getAutomaticInputWeekendModifier() {
        // A null flag in the settings also counts as 0, so callers can unbox the result safely.
        return professionnalFacturation == null || professionnalFacturation.getAutomaticInputWeekendModifier() == null
                ? Integer.valueOf(0) : professionnalFacturation.getAutomaticInputWeekendModifier();
    }

    /**
     * Reads the automatic code group of the billing settings from validdata again and gives its help text,
     * one "[letter] code description" line per letter ("" without a group). The letters are kept for
     * getLstCodeAutoChild.
     */
    public String getStringCodeAuto() {
        // Cleared first so that, when no group is found, the list stays null and no triple of an
        // earlier group survives.
        lstCodeAutoChild = null;
        String key = StringUtils.trimToNull(getAutomaticCode());
        // A blank or "" key skips the lookup; a key with no Cod_oto_p row also gives null, and so
        // an empty help text.
        Cod_oto_p group = key == null ? null : (Cod_oto_p) BaseCod_oto_pDAO.getInstance().get(Cod_oto_p.class, key);
        if (group == null)
            return "";
        lstCodeAutoChild = new ArrayList<Object[]>();
        StringBuilder text = new StringBuilder();
        // Lines follow the order of group.getCod_oto_cs(), and each child gives one triple and one
        // line.
        for (Cod_oto_c c : group.getCod_oto_cs()) {
            String label = line(c.getCle(), c.getCodedef(), c.getDescr());
            // The letter is trimmed to "" when null, so callers can match letters without a null
            // check.
            lstCodeAutoChild.add(new Object[] { StringUtils.trimToEmpty(c.getCle()), label, c });
            // A newline goes only between lines, none at the end; a single child gives a single
            // line.
            text.append(text.length() > 0 ? "\n" : "").append(label);
        }
        return text.toString();
    }

    /**
     * Reads the automatic modifier group of the billing settings from validdata again and gives its help
     * text, one "[letter] modifier description" line per letter ("" without a group). The letters are kept
     * for getLstModAutoChild.
     */
    public String getStringModAuto() {
        // Same steps as getStringCodeAuto, on Modif_oto_p and its Modif_oto_c children, with
        // moddef as the code.
        lstModAutoChild = null;
        String key = StringUtils.trimToNull(getAutomaticModifier());
        Modif_oto_p group = key == null ? null
                : (Modif_oto_p) BaseModif_oto_pDAO.getInstance().get(Modif_oto_p.class, key);
        if (group == null)
            return "";
        lstModAutoChild = new ArrayList<Object[]>();
        StringBuilder text = new StringBuilder();
        for (Modif_oto_c c : group.getModif_oto_cs()) {
            String label = line(c.getCle(), c.getModdef(), c.getDescr());
            lstModAutoChild.add(new Object[] { StringUtils.trimToEmpty(c.getCle()), label, c });
            text.append(text.length() > 0 ? "\n" : "").append(label);
        }
        return text.toString();
    }

    /**
     * Missing parts become "" and the final trim drops the spaces left at the end. For example,
     * letter "A", code "15" and description null give "[A] 15 ", then "[A] 15". A null letter
     * still leaves "[]".
     */
    private static String line(String letter, String code, String description) {
        return ("[" + StringUtils.trimToEmpty(letter) + "] " + StringUtils.trimToEmpty(code) + " "
                + StringUtils.trimToEmpty(description)).trim();
    }

    /** {letter, label, Cod_oto_c} of the automatic code group (read once), or null without a group. */
    public List<Object[]> getLstCodeAutoChild() {
        // The help-text builder fills the list as a side effect; with no group the list stays
        // null, so each call reads validdata again.
        if (lstCodeAutoChild == null)
            getStringCodeAuto();
        return lstCodeAutoChild;
    }

    /** {letter, label, Modif_oto_c} of the automatic modifier group (read once), or null without a group. */
    public List<Object[]> getLstModAutoChild() {
        // Same as getLstCodeAutoChild, for the modifier group.
        if (lstModAutoChild == null)
            getStringModAuto();
        return lstModAutoChild;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Speciality getSpeciality() {
        return speciality;
    }

    public void setSpeciality(Speciality speciality) {
        this.speciality = speciality;
    }

    public ProfessionnalFacturation getProfessionnalFacturation() {
        return professionnalFacturation;
    }

    public void setProfessionnalFacturation(ProfessionnalFacturation professionnalFacturation) {
        this.professionnalFacturation = professionnalFacturation;
    }

    public String getSpecialTreatment() {
        return specialTreatment;
    }

    public void setSpecialTreatment(String specialTreatment) {
        this.specialTreatment = specialTreatment;
    }

    public Integer getDxobl() {
        return dxobl;
    }

    public void setDxobl(Integer dxobl) {
        this.dxobl = dxobl;
    }

    public String getCourrielmd() {
        return courrielmd;
    }

    public void setCourrielmd(String courrielmd) {
        this.courrielmd = courrielmd;
    }
}
