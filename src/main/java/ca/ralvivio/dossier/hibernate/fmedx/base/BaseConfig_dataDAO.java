/*
 * Reads and writes named settings of Config_data through one shared instance. getConfig finds the
 * row, getValue turns a missing row or a null value into "", and setValue updates the row or
 * creates it. The typed getters below are built on getValue, so an absent setting falls back to
 * their default.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Config_data;

/**
 * The settings of the billing database (table Config_data), read and written by name.
 */
public class BaseConfig_dataDAO extends _RootDAO {

    private static final BaseConfig_dataDAO instance = new BaseConfig_dataDAO();

    public static BaseConfig_dataDAO getInstance() {
        return instance;
    }

    /** The setting of that name, or null. */
    public Config_data getConfig(String name) {
        return (Config_data) findFirst("from Config_data where var_name = ?1", name);
    }

    /** The value of a setting; "" when it is missing or null. */
    public String getValue(String name) {
        Config_data c = getConfig(name);
        // Returning "" lets callers trim and compare without null checks, as the getters below do.
        return c == null || c.getVar_value() == null ? "" : c.getVar_value();
    }

    /** Writes a setting, creating it when missing. */
    public void setValue(String name, String value) {
        // Reading first keeps one row per name; a new row gets only its name, and the value is set
        // in both cases before saveOrUpdate.
        Config_data c = getConfig(name);
        if (c == null) {
            c = new Config_data();
            c.setVar_name(name);
        }
        c.setVar_value(value);
        saveOrUpdate(c);
    }

    /** The RAMQ agency identifier ("AGP" + agency number). */
    public String getTipiid() {
        return getValue("tipiid");
    }

    public void setTipiid(String tipiid) {
        setValue("tipiid", tipiid);
    }

    /** The RAMQ agency password. */
    public String getTipimp() {
        return getValue("tipimp");
    }

    public void setTipimp(String tipimp) {
        setValue("tipimp", tipimp);
    }

    /** The number of act columns of the billing document: 2 or 3. */
    public int getDocfactacteNbCol() {
        // Any value other than "3" after trimming, a missing setting included, yields 2.
        return "3".equals(getValue("docfactactenbcol").trim()) ? 3 : 2;
    }

    /** Whether the diagnostic field opens the base search view. */
    public boolean getDxBaseSearchView() {
        // Only "1" turns it on; blank or any other text means off.
        return "1".equals(getValue("dxbasesearchview").trim());
    }
}
