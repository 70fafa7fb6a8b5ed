/*
 * Gives one read view over the four sent-lot summaries, so lot lists show every kind alike; for
 * act lots the two totals are fees.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.util.Calendar;

/**
 * A sent lot of claims (Lotsactold, Lotsfixold, Lotsmixold, Lotshorold): its number, sending date,
 * number of claims, billed fees or hours and paid amount or hours.
 */
public interface ILotOld {

    String getNoattest();

    Calendar getDate_envoi();

    Integer getTotal();

    Double getHon_hre_total();

    Double getMont_hre_paye();
}
