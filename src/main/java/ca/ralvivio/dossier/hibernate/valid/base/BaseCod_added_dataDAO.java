/*
 * Answers validation questions about acts from the Cod_added_data rows of the validdata store,
 * reading each kind (cod_spec) with its own query: places (5), unit maxima (1), fee maxima (2), a
 * linked act (3) and flags (0, by cod_type through hasFlag). getCountCode also reads the
 * professional's claim lines from the fmedx store and sets the units already billed on a day
 * against the maximum from getMaxUnit. Every code goes through trim, so null and blank codes take
 * the same path.
 */
package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.Cod_added_data;
import ca.ralvivio.dossier.hibernate.valid.dao.CodeCountMax;

/**
 * The further data on the acts (validdata); see Cod_added_data for the kinds (cod_spec) and the flags
 * (cod_type). A code with no row of a kind has none of it.
 */
public class BaseCod_added_dataDAO extends _RootDAO {

    private static final BaseCod_added_dataDAO instance = new BaseCod_added_dataDAO();

    public static BaseCod_added_dataDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /**
     * Whether an act may be billed at this kind of place (an establishment's typeDepartment): true unless
     * the act has only places (kind 5) and this is none of them. The data have no dates.
     */
    public boolean isValidForThisLieu(String code, String typeLieu, Calendar date) {
        // The place rows are read for the code under every agreement, and one matching place,
        // compared trimmed, is enough.
        List<String> lieux = find("select c.lieu from Cod_added_data c where c.cod_acte = ?1 and c.cod_spec = 5", trim(code));
        // No place row means no restriction on the kind of place.
        if (lieux.isEmpty())
            return true;
        for (String lieu : lieux)
            if (lieu != null && lieu.trim().equals(trim(typeLieu)))
                return true;
        return false;
    }

    /**
     * For an act with a maximum of units (kind 1) for the professional's agreement: the units he billed of
     * it on that day (a claim line counts its units, or 1 without units; models left out) and that maximum.
     * The maximum is 0 when the act has none.
     */
    public CodeCountMax getCountCode(String code, Professionnal medecin, Calendar date) {
        // Without a professional type or a date, the count and the maximum are both 0.
        if (medecin == null || medecin.getType() == null || date == null)
            return new CodeCountMax(0, 0);
        // The professional's type serves as the agreement for the maximum.
        float permis = getMaxUnit(code, medecin.getType().toString());
        // Keeps only the year, month and day, so a time of day in the given Calendar does not
        // enter the equality test on dp_dateA.
        Calendar day = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        float fact = 0;
        // A claim line holds up to three acts in numbered columns (code, date and units for each
        // slot 1 to 3), so the same query runs once per slot, with the slot number spliced into
        // the column names.
        for (int i = 1; i <= 3; i++) {
            List<Integer> units = FmedxBaseDAO.getInstance().find("select d.dp_unitA" + i + " from Dpacte d where d.noprof = ?1"
                    + " and d.dp_codeA" + i + " = ?2 and d.dp_dateA" + i + " = ?3 and (d.modele is null or d.modele <> 1)",
                    medecin.getCode(), trim(code), day);
            // A null or non-positive unit counts as 1; for example, matching lines with units 3
            // and null add up to 4.
            for (Integer unit : units)
                fact += unit == null || unit.intValue() <= 0 ? 1 : unit.intValue();
        }
        return new CodeCountMax(fact, permis);
    }

    /** Whether a code is the quote-part code of a speciality. */
    public boolean isCodeQuotePart(String code) {
        // A blank code returns false without a query.
        if (trim(code).length() == 0)
            return false;
        return findFirst("select s.cod_spec from Specialite s where s.code_qp = ?1", trim(code)) != null;
    }

    /** Whether an act is not subject to the multipliers (flag 0, "non rémunéré en différé"). */
    public boolean isCodeNonSousmis(String code) {
        return hasFlag(code, 0);
    }

    /** Whether an act may be billed only on weekends and holidays (flag 4). */
    public boolean isCodeFinDeSemaine(String code) {
        return hasFlag(code, 4);
    }

    /** Whether an act may not be billed for a second length (flag 3). */
    public boolean isCodeABSD(String code) {
        return hasFlag(code, 3);
    }

    /** Whether the first two units of an act are in its base fee (flag 5). */
    public boolean is2FirstUnitIsBase(String code) {
        return hasFlag(code, 5);
    }

    /** The maximum of units of an act under an agreement (kind 1); 0 when none. */
    public int getMaxUnit(String code, String noEnten) {
        // Several rows may qualify; ordering by pkid makes the lowest pkid win, and null maxima
        // are skipped so they cannot hide a later value.
        Integer max = (Integer) findFirst("select c.maxunit from Cod_added_data c where c.cod_acte = ?1 and c.no_enten = ?2"
                + " and c.cod_spec = 1 and c.maxunit is not null order by c.pkid", trim(code), noEnten);
        return max == null ? 0 : max.intValue();
    }

    /** The maximum fee of an act under an agreement (kind 2); 0 when none. */
    public double getHonoraireMax(String code, String noEnten) {
        // Uses the same selection as getMaxUnit: the first non-null maxhon by pkid.
        Double max = (Double) findFirst("select c.maxhon from Cod_added_data c where c.cod_acte = ?1 and c.no_enten = ?2"
                + " and c.cod_spec = 2 and c.maxhon is not null order by c.pkid", trim(code), noEnten);
        return max == null ? 0 : max.doubleValue();
    }

    /**
     * The act billed with an act under an agreement (kind 3): {code, modifier, role, units, kind of place};
     * null when none.
     */
    public String[] getCodeEnfant(String code, String noEnten) {
        // The first kind-3 row by pkid is used; a row with a blank child code gives null, the same
        // as no row.
        Cod_added_data c = (Cod_added_data) findFirst("from Cod_added_data c where c.cod_acte = ?1 and c.no_enten = ?2"
                + " and c.cod_spec = 3 order by c.pkid", trim(code), noEnten);
        if (c == null || trim(c.getCode_e()).length() == 0)
            return null;
        // Each part is trimmed, and a null part becomes blank, so callers get five non-null
        // strings in this fixed order.
        return new String[] { trim(c.getCode_e()), trim(c.getCod_modif()), trim(c.getRole_()), trim(c.getUnite()),
                trim(c.getTypelieu()) };
    }

    /** 1 when a code is a consultation (flag 1), which needs a referring physician; 0 otherwise. */
    public int getCodeConsultation(String code) {
        return hasFlag(code, 1) ? 1 : 0;
    }

    /** Whether an act has a flag (kind 0) of this type under any agreement. */
    private boolean hasFlag(String code, int codType) {
        // A blank code returns false without a query; the flags are not filtered by agreement.
        if (trim(code).length() == 0)
            return false;
        return findFirst("select c.pkid from Cod_added_data c where c.cod_acte = ?1 and c.cod_spec = 0 and c.cod_type = ?2",
                trim(code), Integer.valueOf(codType)) != null;
    }

    /**
     * Null becomes "", so every lookup above can trim without its own null check.
     */
    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
