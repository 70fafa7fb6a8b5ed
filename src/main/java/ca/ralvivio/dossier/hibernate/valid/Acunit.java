package ca.ralvivio.dossier.hibernate.valid;

import javax.persistence.Entity;

/**
 * An act, under an agreement, billed with units in this role.
 */
@Entity
public class Acunit extends BaseActeRole {
}
