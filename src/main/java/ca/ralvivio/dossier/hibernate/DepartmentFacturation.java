/*
 * JPA entity for a billing establishment; DepartmentFacturationSearchView queries its code and
 * completeName with upper-case LIKE matching and writes the chosen code into the search field.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A billing establishment (department of a facility) by its RAMQ code.
 */
@Entity
public class DepartmentFacturation implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * The search matches this by prefix, ignoring case, and trims it before display.
     */
    private String code;

    /**
     * The search matches this anywhere inside it, ignoring case, and trims it before display.
     */
    private String completeName;

    private String typeDepartment;

    private String modificationWeekendNonWorking;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompleteName() {
        return completeName;
    }

    public void setCompleteName(String completeName) {
        this.completeName = completeName;
    }

    public String getTypeDepartment() {
        return typeDepartment;
    }

    public void setTypeDepartment(String typeDepartment) {
        this.typeDepartment = typeDepartment;
    }

    public String getModificationWeekendNonWorking() {
        return modificationWeekendNonWorking;
    }

    public void setModificationWeekendNonWorking(String modificationWeekendNonWorking) {
        this.modificationWeekendNonWorking = modificationWeekendNonWorking;
    }
}
