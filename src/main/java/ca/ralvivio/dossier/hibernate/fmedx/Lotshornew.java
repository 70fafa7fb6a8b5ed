/*
 * Summarizes the Ent_hor claims that are not sent yet: one read-only row per lot, with its claim
 * count and total hours.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import javax.persistence.Entity;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * A lot of Ent_hor claims not sent yet: its number, number of claims and total hours (read only).
 */
@Immutable
@Subselect("select d.noattest as noattest, count(*) as nb, sum(d.total_hres) as hre_total from Ent_hor d where d.date_sent is null group by d.noattest")
@Synchronize({ "Ent_hor" })
@Entity
public class Lotshornew extends BaseLotNew {

    private static final long serialVersionUID = 1L;
}
