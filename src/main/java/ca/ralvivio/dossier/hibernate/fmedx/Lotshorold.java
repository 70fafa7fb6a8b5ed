/*
 * Summarizes finished Ent_hor lots, one read-only row per lot number; the paid total sums hrepaye,
 * not montpaye.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import javax.persistence.Entity;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * A finished lot of Ent_hor claims prepared for sending (archive bit) or sent: its number, sending date,
 * number of claims, billed total (total_hres) and paid total (hrepaye) (read only).
 */
@Immutable
@Subselect("select d.noattest as noattest, max(d.date_sent) as date_envoi, count(*) as total, coalesce(sum(d.total_hres), 0) as hon_hre_total, coalesce(sum(d.hrepaye), 0) as mont_hre_paye from Ent_hor d where coalesce(d.archive, 0) <> 0 or d.date_sent is not null group by d.noattest")
@Synchronize({ "Ent_hor" })
@Entity
public class Lotshorold extends BaseLotOld {

    private static final long serialVersionUID = 1L;
}
