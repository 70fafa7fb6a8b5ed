package ca.ralvivio.dossier.hibernate.valid;

import javax.persistence.Entity;

/**
 * A role allowed with an act under an agreement.
 */
@Entity
public class Acrole extends BaseActeRole {
}
