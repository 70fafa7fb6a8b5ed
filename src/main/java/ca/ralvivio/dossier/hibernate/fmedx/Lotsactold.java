/*
 * Summarizes finished Dpacte lots, one read-only row per lot number, from a database query; the
 * columns come in by alias as the ILotOld values.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import javax.persistence.Entity;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * A finished lot of Dpacte claims prepared for sending (archive bit) or sent: its number, sending date,
 * number of claims, billed total (dp_hontot) and paid total (montpaye) (read only).
 */
@Immutable
@Subselect("select d.noattest as noattest, max(d.date_sent) as date_envoi, count(*) as total, coalesce(sum(d.dp_hontot), 0) as hon_hre_total, coalesce(sum(d.montpaye), 0) as mont_hre_paye from Dpacte d where coalesce(d.dp_arch, 0) <> 0 or d.date_sent is not null group by d.noattest")
@Synchronize({ "Dpacte" })
@Entity
public class Lotsactold extends BaseLotOld {

    private static final long serialVersionUID = 1L;
}
