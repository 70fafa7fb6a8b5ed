/*
 * Holds only the shared instance for table Ent_mix; any query goes through methods inherited from
 * _RootDAO.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * The claims of table Ent_mix.
 */
public class BaseEnt_mixDAO extends _RootDAO {

    private static final BaseEnt_mixDAO instance = new BaseEnt_mixDAO();

    public static BaseEnt_mixDAO getInstance() {
        return instance;
    }
}
