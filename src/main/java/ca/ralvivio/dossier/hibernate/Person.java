/*
 * Maps a person row holding name, gender, birth date, citizenship and the password of mailed PDF
 * documents, shared by patients and professionals. save() hands the instance to the package's
 * shared RecordDAO, which inserts or updates it, and the database's identity column fills the id
 * on insert.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A person: a patient's or a professional's identity.
 */
@Entity
public class Person implements Serializable {

    /**
     * Null until the first save; the identity column assigns it, so new rows need no setId call.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String firstName;

    private String lastName;

    /** "M" or "F". */
    private String gender;

    /**
     * Only the date part is mapped; any time of day on the Calendar is not kept.
     */
    @Temporal(TemporalType.DATE)
    private Calendar birthDate;

    /**
     * Eager: the citizenship is read together with the person, not as a lazy proxy.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    private Citizenship citizenship;

    /** The password of the PDF documents sent to this person by mail ("": not protected). */
    private String pswdForProtectedDoc = "";

    /** Inserts or updates this person. */
    public void save() {
        // No validation or transaction handling here; the DAO chooses between insert and update.
        RecordDAO.instance.saveOrUpdate(this);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Calendar getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Calendar birthDate) {
        this.birthDate = birthDate;
    }

    public String getPswdForProtectedDoc() {
        return pswdForProtectedDoc;
    }

    public void setPswdForProtectedDoc(String pswdForProtectedDoc) {
        this.pswdForProtectedDoc = pswdForProtectedDoc;
    }

    public Citizenship getCitizenship() {
        return citizenship;
    }

    public void setCitizenship(Citizenship citizenship) {
        this.citizenship = citizenship;
    }
}
