/*
 * Finds holidays for a day and picks the one that applies to an establishment, an agreement and a
 * remuneration mode. The single-argument search loads the rows of the day; the filter returns the
 * first of them, in query order, that passes all three tests.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.Calendar;
import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Conge_date;

/**
 * The holidays (table Conge_date).
 */
public class BaseConge_dateDAO extends _RootDAO {

    private static final BaseConge_dateDAO instance = new BaseConge_dateDAO();

    public static BaseConge_dateDAO getInstance() {
        return instance;
    }

    /** The holidays on that day. */
    public List<Conge_date> getListFromDate(Calendar date) {
        // A cleared calendar holding only year, month and day is bound, so the query compares
        // against midnight of that day whatever time the caller's calendar holds.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return find("from Conge_date c where c.datefer = ?1", day);
    }

    /**
     * The holiday on that day that applies: to the agreement noEntente (or to all, "3"), in mixed
     * remuneration only when it counts there (rmx 1), and to the establishment (or to all: blank or 0).
     * Null when none.
     */
    public Conge_date getListFromDate(Calendar date, String etabl, boolean modeRmx, String noEntente) {
        for (Conge_date c : getListFromDate(date)) {
            boolean entente = "3".equals(c.getNo_enten()) || (c.getNo_enten() != null && c.getNo_enten().equals(noEntente));
            boolean rmx = !modeRmx || (c.getRmx() != null && c.getRmx().intValue() == 1);
            String num = c.getNum_etabl() == null ? "" : c.getNum_etabl().trim();
            // A blank or all-zero establishment ("000") applies to all; otherwise it must equal
            // etabl exactly, and a null etabl matches only the blank or zero rows.
            boolean etab = num.length() == 0 || num.matches("0+") || num.equals(etabl);
            if (entente && rmx && etab)
                return c;
        }
        return null;
    }
}
