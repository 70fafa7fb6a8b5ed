/*
 * Reads one stored total for a lot from whichever of the unsent-lot views the caller names.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The lots not sent yet (views Lotsactnew, Lotsfixnew, Lotsmixnew, Lotshornew).
 */
public class BaseLotsactnewDAO extends _RootDAO {

    private static final BaseLotsactnewDAO instance = new BaseLotsactnewDAO();

    public static BaseLotsactnewDAO getInstance() {
        return instance;
    }

    /** One total (column hon_total or hre_total) of a lot of a view (a list of at most one). */
    public List<Double> getListFromTableNoAttest(String column, String view, String noattest) {
        // Column and view go into the query text, so they must be exact mapped names; only
        // noattest is bound as a parameter.
        return find("select l." + column + " from " + view + " l where l.noattest = ?1", noattest);
    }
}
