/*
 * Maps an automatic-modifier group and its lines, built the same way as Cod_oto_p. The lines sit
 * in their own table, joined through fkidc. They are loaded with the group, ordered by letter, and
 * follow it through every cascaded save or delete.
 */
package ca.ralvivio.dossier.hibernate.valid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.hibernate.annotations.GenericGenerator;

/**
 * A group of automatic modifiers (a professional's ProfessionnalFacturation.automaticModifier is its pkidc):
 * per letter (Modif_oto_c), the modifier to bill.
 */
@Entity
public class Modif_oto_p implements Serializable {

    /**
     * uuid2 produces a 36-character text UUID, which matches the column length.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;

    private String descrip;

    /**
     * Without orphanRemoval, a line taken out of this list keeps its row.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidc")
    @OrderBy("cle")
    private List<Modif_oto_c> modif_oto_cs = new ArrayList<Modif_oto_c>();

    public String getPkidc() {
        return pkidc;
    }

    public void setPkidc(String pkidc) {
        this.pkidc = pkidc;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public List<Modif_oto_c> getModif_oto_cs() {
        return modif_oto_cs;
    }

    public void setModif_oto_cs(List<Modif_oto_c> modif_oto_cs) {
        this.modif_oto_cs = modif_oto_cs;
    }

    /** The description, as listed. */
    @Override
    public String toString() {
        // Returns null when descrip is unset.
        return descrip;
    }
}
