/*
 * Reads the Et_det rows with dtType 21 through a subselect. Synchronize flushes pending Et_det
 * changes first, and Immutable makes Hibernate skip any change to loaded instances.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import javax.persistence.Entity;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * The statement detail lines of the claims paid with a difference (Et_det), by statement key no_detail (read only).
 */
@Immutable
@Subselect("select e.pkidc as pkidc, e.dt_mddte as no_detail from Et_det e where e.dtType = 21")
@Synchronize({ "Et_det" })
@Entity
public class Details_acte_reglees_autres extends BaseDetails_acte {

    private static final long serialVersionUID = 1L;
}
