/*
 * Gives one view over the four claim kinds, so shared code can read a claim's key, lot, number,
 * note and sending date, change its billing status and model flag, and save it.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A claim of any kind: Dpacte (acts), Ent_fix (fixed fees), Ent_hor (hourly fees), Ent_mix (mixed
 * remuneration).
 */
public interface IDemandePaiement extends Serializable {

    String getPkidc();

    String getNoattest();

    String getNce();

    String getDp_note();

    Integer getStatus_fact();

    void setStatus_fact(Integer status_fact);

    Calendar getDate_sent();

    void setModele(Integer modele);

    /** Inserts or updates the claim. */
    void save();
}
