/*
 * Maps an Actage row: the inherited act and agreement columns plus two age bounds that toString
 * joins.
 */
package ca.ralvivio.dossier.hibernate.valid;

import javax.persistence.Entity;

/**
 * The ages (in years) between which a patient may receive an act under an agreement.
 */
@Entity
public class Actage extends BaseActeEntente {

    private Integer age_min;

    private Integer age_max;

    public Integer getAge_min() {
        return age_min;
    }

    public void setAge_min(Integer age_min) {
        this.age_min = age_min;
    }

    public Integer getAge_max() {
        return age_max;
    }

    public void setAge_max(Integer age_max) {
        this.age_max = age_max;
    }

    /** The ages, as listed under an act: "min - max". */
    @Override
    public String toString() {
        // Concatenation shows an unset bound as null: 0 and 17 give "0 - 17", and an unset maximum
        // gives "0 - null".
        return age_min + " - " + age_max;
    }
}
