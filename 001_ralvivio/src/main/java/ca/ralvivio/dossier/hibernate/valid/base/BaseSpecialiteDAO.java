package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.valid.Specialite;

/**
 * The medical specialities (validdata).
 */
public class BaseSpecialiteDAO extends _RootDAO {

    private static final BaseSpecialiteDAO instance = new BaseSpecialiteDAO();

    public static BaseSpecialiteDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /** The speciality of this code (a professional's Speciality.code); null when unknown. */
    public Specialite getMdSpecialite(String codeSpecialite) {
        if (codeSpecialite == null)
            return null;
        return (Specialite) get(Specialite.class, codeSpecialite.trim());
    }
}
