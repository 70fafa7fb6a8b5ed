/*
 * Lists the statements of account found in Et_som, one read-only row per statement key with its
 * date, read from a database query rather than a table.
 */
package ca.ralvivio.dossier.hibernate.fmedx;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Synchronize;

/**
 * A statement of account received from RAMQ: its key c_md ("yyyymmdd noprof group") and date (read only).
 */
@Immutable
@Subselect("select s.c_md as c_md, min(s.d_date) as d_date from Et_som s where s.c_md is not null group by s.c_md")
@Synchronize({ "Et_som" })
@Entity
public class Sommaires implements Serializable {

    private static final long serialVersionUID = 1L;

    // The group by makes c_md unique across the rows, so it can be the identifier.
    @Id
    private String c_md;
    @Temporal(TemporalType.DATE)
    private Calendar d_date;

    public String getC_md() {
        return c_md;
    }

    public void setC_md(String c_md) {
        this.c_md = c_md;
    }

    public Calendar getD_date() {
        return d_date;
    }

    public void setD_date(Calendar d_date) {
        this.d_date = d_date;
    }
}
