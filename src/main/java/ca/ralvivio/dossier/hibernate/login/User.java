/*
 * Maps one user row with a database-generated id. The Boolean flags may be null: isAdmin and
 * hasRightFacturation read null as false, while the plain getters return the stored value as is.
 */
package ca.ralvivio.dossier.hibernate.login;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A user of the program: the login name, the SHA-256 of the password (hex), the person it stands for
 * and its rights.
 */
@Entity
public class User implements Serializable {

    /**
     * Generated by the identity column on insert; null until the user is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    private String password;

    private Integer idPerson;

    private Boolean admin;

    private Boolean rightFacturation;

    /**
     * Null counts as not admin, the same as false.
     */
    public boolean isAdmin() {
        return Boolean.TRUE.equals(admin);
    }

    /** The user may bill. */
    public boolean hasRightFacturation() {
        return Boolean.TRUE.equals(rightFacturation);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getIdPerson() {
        return idPerson;
    }

    public void setIdPerson(Integer idPerson) {
        this.idPerson = idPerson;
    }

    public Boolean getAdmin() {
        return admin;
    }

    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    public Boolean getRightFacturation() {
        return rightFacturation;
    }

    public void setRightFacturation(Boolean rightFacturation) {
        this.rightFacturation = rightFacturation;
    }
}
