package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.Calendar;

import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.util.Vfp;

/**
 * The values of the units (validdata).
 */
public class BaseVal_uniteDAO extends _RootDAO {

    private static final BaseVal_uniteDAO instance = new BaseVal_uniteDAO();

    public static BaseVal_uniteDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /**
     * The value of a unit of a kind (VALU anaesthesia unit, DIST kilometre) for a professional's agreement
     * in force at a date (today when none); 0 when none.
     */
    public float getValUnite(String typeVal, Professionnal medecin, Calendar date) {
        if (medecin == null || medecin.getType() == null)
            return 0;
        String day = Vfp.dtos(date == null ? Calendar.getInstance() : date);
        Float value = (Float) findFirst("select v.val_unite from Val_unite v where v.typ_val = ?1 and v.no_enten = ?2"
                + " and v.dat_deb <= ?3 and v.dat_fin >= ?3 order by v.dat_deb desc", typeVal, medecin.getType().toString(), day);
        return value == null ? 0 : value.floatValue();
    }
}
