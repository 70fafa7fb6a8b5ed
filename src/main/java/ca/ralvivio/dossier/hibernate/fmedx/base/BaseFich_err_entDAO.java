/*
 * Serves error files of table Fich_err_ent: a yearly listing as raw column rows, a lookup by
 * trimmed key, and a delete done in its own session and transaction.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.Calendar;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_ent;

/**
 * The error files received from RAMQ (table Fich_err_ent and its lines).
 */
public class BaseFich_err_entDAO extends _RootDAO {

    private static final BaseFich_err_entDAO instance = new BaseFich_err_entDAO();

    public static BaseFich_err_entDAO getInstance() {
        return instance;
    }

    /**
     * The error files created in a year, oldest first: rows {noattest, date_creat, dp_soum, nb_err_lot,
     * type_, pkidc}.
     */
    public List<Object[]> getListFromDate(String year) {
        // Spaces around year are allowed; a null or non-numeric year throws before querying.
        int y = Integer.parseInt(year.trim());
        Calendar from = Calendar.getInstance();
        // Clearing zeroes the time fields, so year y covers January 1 of y at midnight up to, but
        // excluding, January 1 of y+1.
        from.clear();
        from.set(y, Calendar.JANUARY, 1);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.YEAR, 1);
        return find("select f.noattest, f.date_creat, f.dp_soum, f.nb_err_lot, f.type_, f.pkidc from Fich_err_ent f"
                + " where f.date_creat >= ?1 and f.date_creat < ?2 order by f.date_creat, f.noattest", from, to);
    }

    /** The error file of that key (a list of at most one). */
    public List<Fich_err_ent> getListFromPk(String pkidc) {
        return find("from Fich_err_ent f where f.pkidc = ?1", pkidc == null ? null : pkidc.trim());
    }

    /** Deletes the error file of that key with its lines. */
    public void deleteFromPk(String pkidc) {
        try (Session s = openSession()) {
            Transaction t = s.beginTransaction();
            Object f = s.get(Fich_err_ent.class, pkidc == null ? null : pkidc.trim());
            // A missing key commits an empty transaction without error; if anything throws, the
            // session closes uncommitted.
            if (f != null)
                s.delete(f);
            t.commit();
        }
    }
}
