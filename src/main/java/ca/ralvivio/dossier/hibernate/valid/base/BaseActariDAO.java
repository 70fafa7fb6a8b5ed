/*
 * Reads act fees from the validdata store for a professional. Every public method goes through
 * findFees, which builds one HQL query filtered by act, by the professional's type as agreement,
 * by his speciality and, when given, by fee type, kind of place and date. getPBase then picks one
 * fee among the matches, preferring a fee for the specific kind of place over one for every place.
 * findActari reads the evening flat fee code from the settings before calling getPBase.
 */
package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.IConfig_data;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.Actari;
import ca.ralvivio.util.Vfp;

/**
 * The fees of the acts (validdata). A professional's fees are those of his agreement (his type) and
 * speciality; the program's kinds of place (an establishment's typeDepartment) are C an office and any other
 * an establishment, and a fee of typ_lieu T holds for every place.
 */
public class BaseActariDAO extends _RootDAO {

    private static final BaseActariDAO instance = new BaseActariDAO();

    public static BaseActariDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /**
     * The base fee (BA) of the evening flat fee act (the setting CODFORFSOIR) for a professional at a place
     * on a day (yyyymmdd); 0 when none is set or in force.
     */
    public double findActari(String typeLieu, Professionnal medecin, String date) {
        // The act code comes from the CODFORFSOIR setting, so a missing or blank setting yields 0
        // without any fee query.
        IConfig_data code = FmedxBaseDAO.getInstance().getConfigValue("CODFORFSOIR");
        if (code == null || code.getVar_value() == null || code.getVar_value().trim().length() == 0)
            return 0;
        // The date text is converted by Vfp.stod into the Calendar that getPBase expects for its
        // date filter.
        return getPBase(code.getVar_value().trim(), "BA", medecin, typeLieu, Vfp.stod(date));
    }

    /** Whether an act has a fee for the professional in force at a date (at any date when none). */
    public boolean getCodeValidForDate(String code, Professionnal medecin, Calendar date) {
        // Passes no fee type and no place, so any fee of the act for the professional counts.
        return !findFees(code, null, medecin, null, date).isEmpty();
    }

    /**
     * The fee of a type (typ_val: BA base, UA anaesthesia units, B7/U7/B8 ...) of an act for the professional
     * at a place, in force at a date (at any date when none): a fee for this kind of place before one for
     * every place; 0 when none.
     */
    public double getPBase(String code, String typeVal, Professionnal medecin, String typeLieu, Calendar date) {
        List<Actari> fees = findFees(code, typeVal, medecin, typeLieu, date);
        Actari best = null;
        // Keeps the first non-T fee in the latest-first order, or else the first T fee; for
        // example, rows T, E, C give E, and rows T, T give the first T.
        for (Actari a : fees)
            if (best == null || "T".equals(best.getTyp_lieu()) && !"T".equals(a.getTyp_lieu()))
                best = a;
        // A null fee value counts as 0, the same as no fee.
        return best == null || best.getVal_acte() == null ? 0 : best.getVal_acte().doubleValue();
    }

    /** Whether an act has a fee, at any date, for the professional at this kind of place. */
    public boolean isCodeExistVsMedLieu(String code, Professionnal medecin, String typeLieu) {
        // A null kind of place is passed as blank, which findFees treats as no place filter; the
        // null date lets fees of any period count.
        return !findFees(code, null, medecin, typeLieu == null ? "" : typeLieu, null).isEmpty();
    }

    /**
     * The fees of an act for the professional's agreement and speciality, of a type (any when null), at a
     * kind of place (any when null or blank), in force at a date (any when null), the latest first.
     */
    private List<Actari> findFees(String code, String typeVal, Professionnal medecin, String typeLieu, Calendar date) {
        // Without a code or a professional type there is nothing to match, so an empty list is
        // returned, which the public methods read as no fee.
        if (code == null || code.trim().length() == 0 || medecin == null || medecin.getType() == null)
            return new ArrayList<Actari>();
        // Parameters are numbered by their position in params, so each clause uses params.size()
        // right after adding its value; appends and clauses must stay in step.
        List<Object> params = new ArrayList<Object>();
        params.add(code.trim());
        params.add(medecin.getType().toString());
        StringBuilder hql = new StringBuilder("from Actari a where a.cod_acte = ?1 and a.no_enten = ?2");
        // The speciality filter applies only when the professional has a speciality code;
        // otherwise fees of every speciality match.
        if (medecin.getSpeciality() != null && medecin.getSpeciality().getCode() != null) {
            params.add(medecin.getSpeciality().getCode().trim());
            hql.append(" and a.cod_spec = ?").append(params.size());
        }
        if (typeVal != null) {
            params.add(typeVal);
            hql.append(" and a.typ_val = ?").append(params.size());
        }
        if (typeLieu != null && typeLieu.trim().length() > 0) {
            // Any kind other than C is treated as an establishment, E, and fees for every place
            // (T) always pass this filter.
            params.add("C".equals(typeLieu.trim()) ? "C" : "E");
            hql.append(" and (a.typ_lieu = 'T' or a.typ_lieu = ?").append(params.size()).append(")");
        }
        if (date != null) {
            params.add(Vfp.dtos(date));
            // One day parameter, from Vfp.dtos, serves both bounds and keeps the fees with dat_deb
            // <= day <= dat_fin.
            hql.append(" and a.dat_deb <= ?").append(params.size()).append(" and a.dat_fin >= ?").append(params.size());
        }
        // Latest start first, which getPBase relies on when it keeps the first suitable match.
        hql.append(" order by a.dat_deb desc");
        return find(hql.toString(), params.toArray());
    }
}
