package ca.ralvivio.dossier.hibernate.valid.base;

import ca.ralvivio.dossier.hibernate.Professionnal;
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

    /**
     * The base amount of a quote-part code for a professional: his speciality's mont_base when the code is
     * its quote-part code; 0 otherwise.
     */
    public double getPBaseQuotePart(String code, Professionnal medecin) {
        if (code == null || medecin == null || medecin.getSpeciality() == null)
            return 0;
        Specialite specialite = getMdSpecialite(medecin.getSpeciality().getCode());
        if (specialite == null || specialite.getCode_qp() == null || !specialite.getCode_qp().trim().equals(code.trim())
                || specialite.getMont_base() == null)
            return 0;
        return specialite.getMont_base().doubleValue();
    }
}
