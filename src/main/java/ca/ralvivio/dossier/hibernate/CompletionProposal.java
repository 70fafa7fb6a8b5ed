/*
 * JPA entity for one suggestion text in a completion list, implementing
 * ICompletionProposalHibernate from the controls package; its eagerly loaded
 * CompletionProposalType names the list, and idPerson tells whether the entry is shared or belongs
 * to one person.
 */
package ca.ralvivio.dossier.hibernate;

import ca.ralvivio.controls.ICompletionProposalHibernate;
import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * A completion proposal (a text) of a list, shared (idPerson null) or of one person.
 */
@Entity
public class CompletionProposal implements Serializable, ICompletionProposalHibernate {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @ManyToOne(fetch = FetchType.EAGER)
    private CompletionProposalType type;

    /**
     * A bare Integer rather than a mapped Person, so loading a proposal never loads a person; null
     * marks an entry shared by everyone.
     */
    private Integer idPerson;

    private String text;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public CompletionProposalType getType() {
        return type;
    }

    public void setType(CompletionProposalType type) {
        this.type = type;
    }

    public Integer getIdPerson() {
        return idPerson;
    }

    public void setIdPerson(Integer idPerson) {
        this.idPerson = idPerson;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
