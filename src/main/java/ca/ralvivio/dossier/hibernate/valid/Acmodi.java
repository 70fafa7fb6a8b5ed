/*
 * Maps one Acmodi row: the inherited id, act and agreement columns plus a modifier code, which
 * toString shows bare.
 */
package ca.ralvivio.dossier.hibernate.valid;

import javax.persistence.Entity;

/**
 * A modifier allowed with an act under an agreement (no_enten 1 general practitioners, 2 specialists).
 */
@Entity
public class Acmodi extends BaseActeEntente {

    private String cod_modif;

    public String getCod_modif() {
        return cod_modif;
    }

    public void setCod_modif(String cod_modif) {
        this.cod_modif = cod_modif;
    }

    /** The modifier, as listed under an act. */
    @Override
    public String toString() {
        // Returns null when no modifier is set.
        return cod_modif;
    }
}
