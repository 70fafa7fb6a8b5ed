/*
 * Adds a role code to the shared act and agreement columns; Acrole and Acunit add nothing more and
 * differ only by entity and table.
 */
package ca.ralvivio.dossier.hibernate.valid;

import javax.persistence.MappedSuperclass;

/**
 * The columns of the roles of an act under an agreement (Acrole, Acunit).
 */
@MappedSuperclass
public abstract class BaseActeRole extends BaseActeEntente {

    private String cod_role;

    public String getCod_role() {
        return cod_role;
    }

    public void setCod_role(String cod_role) {
        this.cod_role = cod_role;
    }

    /** The role, as listed under an act. */
    @Override
    public String toString() {
        // Returns null when no role is set.
        return cod_role;
    }
}
