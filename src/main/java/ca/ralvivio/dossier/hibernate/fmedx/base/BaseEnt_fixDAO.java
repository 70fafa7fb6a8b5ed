/*
 * Shared access point to table Ent_fix, whose one query adds up total_hres over all rows with a
 * given noattest.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The claims of table Ent_fix.
 */
public class BaseEnt_fixDAO extends _RootDAO {

    /**
     * Built once when the class loads; getInstance always hands back this same object.
     */
    private static final BaseEnt_fixDAO instance = new BaseEnt_fixDAO();

    public static BaseEnt_fixDAO getInstance() {
        return instance;
    }

    /** The total hours of a lot (one value, null for an empty lot). */
    public List<Double> getListFromTableNoAttest(String noattest) {
        return find("select sum(d.total_hres) from Ent_fix d where d.noattest = ?1", noattest);
    }
}
