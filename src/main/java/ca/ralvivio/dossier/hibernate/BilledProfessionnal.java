/*
 * JPA entity that marks a Professionnal as one whose claims are billed, holding only a generated
 * id and an eagerly loaded link to that professional.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A professional for whom claims are billed.
 */
@Entity
public class BilledProfessionnal implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Many-to-one, so nothing here stops two rows from naming the same professional.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    private Professionnal professionnal;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Professionnal getProfessionnal() {
        return professionnal;
    }

    public void setProfessionnal(Professionnal professionnal) {
        this.professionnal = professionnal;
    }
}
