/*
 * Maps one setting row as two strings under a generated key. Any number kept in var_value, such as
 * a counter, is text, and the caller must parse it and write it back.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.annotations.GenericGenerator;

/**
 * A setting of the billing database: a name and its value (also the counters of getNewId).
 */
@Entity
public class Config_data implements IConfig_data, Serializable {

    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;

    /**
     * When Hibernate builds the schema this adds a unique constraint, so inserting a second row
     * with the same var_name fails.
     */
    @Column(unique = true)
    private String var_name;

    private String var_value;

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getVar_name() {
        return var_name;
    }

    public void setVar_name(String var_name) {
        this.var_name = var_name;
    }

    public String getVar_value() {
        return var_value;
    }

    public void setVar_value(String var_value) {
        this.var_value = var_value;
    }
}
