package ca.ralvivio.dossier.hibernate.valid;

import javax.persistence.Entity;

/**
 * A visit code under an agreement.
 */
@Entity
public class Acvisi extends BaseActeEntente {
}
