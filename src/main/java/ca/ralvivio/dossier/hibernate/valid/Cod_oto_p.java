/*
 * Maps an automatic-code group whose lines (Cod_oto_c) live in their own table and point back to
 * it through the fkidc column. Saving or deleting a group cascades to its lines, which are loaded
 * along with it and ordered by letter.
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
 * A group of automatic codes (a professional's ProfessionnalFacturation.automaticCode is its pkidc): per letter
 * (Cod_oto_c), the act to bill by kind of place.
 */
@Entity
public class Cod_oto_p implements Serializable {

    /**
     * The uuid2 generator yields a 36-character text UUID, which is why the column length is 36.
     */
    @Id
    @GeneratedValue(generator = "uuid2")
    @GenericGenerator(name = "uuid2", strategy = "uuid2")
    @Column(length = 36)
    private String pkidc;

    private String descrip;

    /**
     * No orphanRemoval is set, so taking a line out of this list does not delete its row.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "fkidc")
    @OrderBy("cle")
    private List<Cod_oto_c> cod_oto_cs = new ArrayList<Cod_oto_c>();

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

    public List<Cod_oto_c> getCod_oto_cs() {
        return cod_oto_cs;
    }

    public void setCod_oto_cs(List<Cod_oto_c> cod_oto_cs) {
        this.cod_oto_cs = cod_oto_cs;
    }
}
