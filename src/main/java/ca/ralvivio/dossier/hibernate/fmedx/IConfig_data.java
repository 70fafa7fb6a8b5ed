/*
 * Lets callers read a setting's value as text without knowing which class holds it.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

/**
 * A named setting of the billing database.
 */
public interface IConfig_data {

    String getVar_value();
}
