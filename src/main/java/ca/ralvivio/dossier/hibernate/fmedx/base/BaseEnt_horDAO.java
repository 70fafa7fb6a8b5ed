/*
 * Same pattern as for Ent_fix, but over Ent_hor: one shared instance and a sum of total_hres for
 * the rows of one noattest.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The claims of table Ent_hor.
 */
public class BaseEnt_horDAO extends _RootDAO {

    private static final BaseEnt_horDAO instance = new BaseEnt_horDAO();

    public static BaseEnt_horDAO getInstance() {
        return instance;
    }

    /** The total hours of a lot (one value, null for an empty lot). */
    public List<Double> getListFromTableNoAttest(String noattest) {
        // Unboxing the single element without a null check throws when no row carries that
        // noattest.
        return find("select sum(d.total_hres) from Ent_hor d where d.noattest = ?1", noattest);
    }
}
