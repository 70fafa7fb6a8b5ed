/*
 * Maps a speciality row (code, name, surgical flag). Through the shared RecordDAO, it answers
 * whether a speciality code is surgical without loading the entity.
 */
package ca.ralvivio.dossier.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A professional's speciality, by its RAMQ code.
 */
@Entity
public class Speciality implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String code;

    private String name;

    /** 1 for a surgical speciality. */
    private Integer chirurgicale;

    /** Whether the speciality of this code is marked surgical; false for an unknown code. */
    public static boolean isSpecialiteChirurgicale(String code) {
        // A null code is not looked up and counts as not surgical.
        if (code == null)
            return false;
        // The code is trimmed before the exact match, and only the flag column is read; if codes
        // repeat, the first row returned decides.
        Object chirurgicale = RecordDAO.instance.findFirst(
                "select s.chirurgicale from Speciality s where s.code = ?1", code.trim());
        // No row or a null flag gives false. Only the value 1 counts, so 0, 2 or any other number
        // is non-surgical.
        return chirurgicale != null && ((Integer) chirurgicale).intValue() == 1;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getChirurgicale() {
        return chirurgicale;
    }

    public void setChirurgicale(Integer chirurgicale) {
        this.chirurgicale = chirurgicale;
    }
}
