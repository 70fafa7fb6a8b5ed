/*
 * Resolves modifiers from the Modif_all rows of the validdata store. split cuts a chain into
 * 3-character codes, and getSingles expands each multiple modifier into its lesmod, giving the
 * unique single modifiers in order; every public method starts from that list.
 * findModMultipleFromLesMod then searches the multiple modifiers for the one to bill, while
 * findMultiplDuMod combines each single modifier's increase and reduction into one fee multiplier.
 */
package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.valid.Modif_all;

/**
 * Every modifier, single or multiple (validdata). Modifiers are 3 characters; a chain of modifiers is
 * their codes back to back ("015050"). A multiple modifier stands for the single ones of its lesmod: it is
 * billed for exactly these, or, when no multiple modifier has exactly them, the smallest one whose
 * lesmod holds them all (such a modifier, as 099 or 062, needs the single modifiers in the claim's
 * notes, which the callers write).
 */
public class BaseModif_allDAO extends _RootDAO {

    private static final BaseModif_allDAO instance = new BaseModif_allDAO();

    public static BaseModif_allDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /**
     * The single modifiers of a modifier: those a multiple modifier stands for, or the modifier itself;
     * none for a blank one.
     */
    public String[] finModUniqueFromMod(String mod, Professionnal medecin) {
        // A null modifier is read as an empty chain and gives an empty array.
        List<String> singles = getSingles(mod == null ? "" : mod);
        return singles.toArray(new String[singles.size()]);
    }

    /**
     * The modifier to bill for a chain of modifiers (each may be multiple): {modifier, its single
     * modifiers back to back}. One single modifier is billed as is; several by the multiple modifier that
     * stands for them ("" when none does); none gives {"", ""}.
     */
    public String[] findModMultipleFromLesMod(String lesMod, Professionnal medecin) {
        List<String> singles = getSingles(lesMod == null ? "" : lesMod);
        String joined = String.join("", singles);
        // Zero or one single modifier needs no multiple one: for example, "015" gives {"015",
        // "015"}.
        if (singles.size() < 2)
            return new String[] { joined, joined };
        String best = "";
        int bestSize = Integer.MAX_VALUE;
        // Every multiple modifier is scanned in code order; since only a strictly smaller set
        // replaces the best, a tie in size keeps the lower code.
        List<Object[]> multiples = find("select m.modif, m.lesmod from Modif_all m where m.multiple = 1 order by m.modif");
        for (Object[] row : multiples) {
            Set<String> of = new LinkedHashSet<String>(split((String) row[1]));
            // A candidate must hold all the singles, and the smallest such set wins, so an exact
            // match beats a larger one; for singles 015 and 050, candidates {015, 050} and {015,
            // 050, 060} give the first.
            if (of.containsAll(singles) && of.size() < bestSize) {
                best = ((String) row[0]).trim();
                bestSize = of.size();
            }
        }
        return new String[] { best, joined };
    }

    /** As findModMultipleFromLesMod for the modifiers (chains or not) of an array, in its order. */
    public String[] findModMultipleFromLesMod(String[] mods, Professionnal medecin) {
        StringBuilder chain = new StringBuilder();
        // Each entry is trimmed, and the entries are concatenated so the array is resolved as one
        // chain; null entries add nothing.
        for (String mod : mods)
            chain.append(mod == null ? "" : mod.trim());
        return findModMultipleFromLesMod(chain.toString(), medecin);
    }

    /**
     * The multiplier of the fee for a chain of modifiers (each may be multiple) for a professional's
     * speciality: the product of the single modifiers' (1 + increase %) x (1 - reduction %); 1 for none.
     */
    public double finMultiplDesMods(Professionnal medecin, String lesMods, Calendar date) {
        // Only the multiplier is kept; the percent is dropped.
        return findMultiplDuMod(medecin, lesMods, date)[0];
    }

    /**
     * The multiplier of a modifier (single, multiple or a chain) for a professional's speciality, and the
     * change it makes in percent: {multiplier, (multiplier - 1) x 100}; {1, 0} for none or an unknown one.
     * A modifier of the professional's speciality is used before one for every speciality (blank mo_spec).
     */
    public double[] findMultiplDuMod(Professionnal medecin, String mod, Calendar date) {
        // Without a speciality, spec is blank, so only rows with a blank or null mo_spec can match
        // it.
        String spec = medecin == null || medecin.getSpeciality() == null ? "" : medecin.getSpeciality().getCode();
        double multiplier = 1;
        for (String single : getSingles(mod == null ? "" : mod)) {
            // Rows for the speciality and for every speciality are both fetched; only the first
            // row after ordering by mo_spec descending is used.
            List<Modif_all> rows = find("from Modif_all m where m.multiple = 0 and m.modif = ?1"
                    + " and (m.mo_spec = ?2 or m.mo_spec is null or trim(m.mo_spec) = '') order by m.mo_spec desc",
                    single, spec);
            // An unknown single modifier leaves the multiplier unchanged.
            if (rows.isEmpty())
                continue;
            Modif_all m = rows.get(0);
            double maj = m.getMo_maj() == null ? 0 : m.getMo_maj().doubleValue();
            double red = m.getMo_red() == null ? 0 : m.getMo_red().doubleValue();
            // Increases and reductions are percentages: +10 % and −20 % give 1.1 × 0.8 = 0.88, and
            // a further +50 % gives 1.32, reported as 32 %.
            multiplier *= (1 + maj / 100) * (1 - red / 100);
        }
        return new double[] { multiplier, (multiplier - 1) * 100 };
    }

    /** The single modifiers of a chain, each once, in order: a multiple modifier gives its own. */
    private List<String> getSingles(String chain) {
        // A LinkedHashSet keeps the first-seen order and drops repeats; for example, 015 followed
        // by a multiple modifier standing for 015 and 050 gives 015, 050.
        Set<String> singles = new LinkedHashSet<String>();
        for (String mod : split(chain)) {
            String lesmod = (String) findFirst("select m.lesmod from Modif_all m where m.multiple = 1 and m.modif = ?1", mod);
            // A code that is not a multiple modifier, or a multiple one whose lesmod holds no full
            // code, is kept as itself.
            if (lesmod != null && split(lesmod).size() > 0)
                singles.addAll(split(lesmod));
            else
                singles.add(mod);
        }
        return new ArrayList<String>(singles);
    }

    /** The 3-character modifiers of a chain (blanks ignored). */
    private static List<String> split(String chain) {
        List<String> mods = new ArrayList<String>();
        // Whitespace is removed before cutting, and a trailing group shorter than 3 characters is
        // dropped; for example, "015 05" gives only 015.
        String s = chain == null ? "" : chain.replaceAll("\\s", "");
        for (int i = 0; i + 3 <= s.length(); i += 3)
            mods.add(s.substring(i, i + 3));
        return mods;
    }
}
