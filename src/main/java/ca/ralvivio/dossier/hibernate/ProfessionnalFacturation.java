/*
 * Maps a professional's billing settings: the keys of the automatic code and modifier groups, the
 * weekend-modifier flag and the default group. Professionnal reads them through null-safe getters,
 * and save() hands the row to the shared RecordDAO.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A professional's billing settings: the automatic code and modifier groups (pkidc of Cod_oto_p and
 * Modif_oto_p in validdata) and the group (pkidc of Groupe) used by default.
 */
@Entity
public class ProfessionnalFacturation implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Starts as "", which Professionnal.getStringCodeAuto trims to null, so fresh settings mean no
     * automatic code group.
     */
    private String automaticCode = "";

    /**
     * Same "" default and meaning, for the modifier group.
     */
    private String automaticModifier = "";

    /** 1: the weekend modifier is entered automatically. */
    private Integer automaticInputWeekendModifier = 0;

    /**
     * Null until set, unlike the other fields, which start as "" or 0.
     */
    private String noGroup;

    /** 1: the group noGroup is always put on a new claim. */
    private Integer alwaysUseGroup = 0;

    /** Inserts or updates these settings. */
    public void save() {
        // Needed when the settings are saved alone; saving the owning Professionnal already
        // cascades to them.
        RecordDAO.instance.saveOrUpdate(this);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAutomaticCode() {
        return automaticCode;
    }

    public void setAutomaticCode(String automaticCode) {
        this.automaticCode = automaticCode;
    }

    public String getAutomaticModifier() {
        return automaticModifier;
    }

    public void setAutomaticModifier(String automaticModifier) {
        this.automaticModifier = automaticModifier;
    }

    public Integer getAutomaticInputWeekendModifier() {
        return automaticInputWeekendModifier;
    }

    public void setAutomaticInputWeekendModifier(Integer automaticInputWeekendModifier) {
        this.automaticInputWeekendModifier = automaticInputWeekendModifier;
    }

    public String getNoGroup() {
        return noGroup;
    }

    public void setNoGroup(String noGroup) {
        this.noGroup = noGroup;
    }

    public Integer getAlwaysUseGroup() {
        return alwaysUseGroup;
    }

    public void setAlwaysUseGroup(Integer alwaysUseGroup) {
        this.alwaysUseGroup = alwaysUseGroup;
    }
}
