/*
 * Carries an on-screen state for each line. JPA ignores the fields of a superclass that is neither
 * an entity nor a mapped superclass, which keeps changed out of every table.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;

/**
 * Base of the day lines shown in an editor's table. changed is the line's state on screen, never
 * stored: 0 as loaded, 1 modified, 2 new with data, 20 empty filler, 100 and more hidden.
 */
public abstract class ChildTableView implements Serializable {

    private static final long serialVersionUID = 1L;

    private int changed;

    public int getChanged() {
        return changed;
    }

    public void setChanged(int changed) {
        this.changed = changed;
    }
}
