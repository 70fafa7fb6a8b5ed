package ca.ralvivio.dossier.hibernate.valid;

import javax.persistence.Entity;

/**
 * An act that is billed to the CSST (work accidents) under an agreement.
 */
@Entity
public class Accsst extends BaseActeEntente {
}
