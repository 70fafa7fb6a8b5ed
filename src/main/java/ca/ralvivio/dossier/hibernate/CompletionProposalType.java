/*
 * JPA entity naming one list of completion proposals and the control it serves through controlId;
 * CompletionProposal rows point to it, and a transient text field travels with the stored name
 * without being saved.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

/**
 * A list of completion proposals, for the control of number controlId (-37: the claim's complementary
 * information). text is the text handed to the editor of the list (not stored).
 */
@Entity
public class CompletionProposalType implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private Integer controlId;

    private String name;

    @Transient
    private String text;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getControlId() {
        return controlId;
    }

    public void setControlId(Integer controlId) {
        this.controlId = controlId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
