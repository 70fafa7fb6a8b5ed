package ca.ralvivio.dossier.hibernate.fmedx;

import javax.persistence.Entity;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * A new lot of Ent_fix claims neither prepared for sending (archive bit) nor sent: its number, number of
 * claims and total hours (read only).
 */
@Immutable
@Subselect("select d.noattest as noattest, count(*) as nb, sum(d.total_hres) as hre_total from Ent_fix d where coalesce(d.archive, 0) = 0 and d.date_sent is null group by d.noattest")
@Synchronize({ "Ent_fix" })
@Entity
public class Lotsfixnew extends BaseLotNew {

    private static final long serialVersionUID = 1L;
}
