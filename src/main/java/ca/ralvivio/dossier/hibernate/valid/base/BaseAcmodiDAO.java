/*
 * Checks, in the validdata store, which modifiers an act may take under an agreement. The second
 * check also resolves a multiple modifier through Modif_multipl into its 3-character single
 * modifiers.
 */
package ca.ralvivio.dossier.hibernate.valid.base;

import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.valid.Modif_multipl;

/**
 * The modifiers allowed with the acts (validdata).
 */
public class BaseAcmodiDAO extends _RootDAO {

    private static final BaseAcmodiDAO instance = new BaseAcmodiDAO();

    public static BaseAcmodiDAO getInstance() {
        return instance;
    }

    @Override
    protected boolean isValiddata() {
        return true;
    }

    /** Whether an act takes any modifier under an agreement. */
    public boolean isModPossible(String code, String noEnten) {
        if (code == null || code.trim().length() == 0)
            return false;
        return findFirst("select a.pkid from Acmodi a where a.cod_acte = ?1 and a.no_enten = ?2", code.trim(), noEnten) != null;
    }

    /**
     * Whether an act takes a modifier under an agreement: a modifier allowed with it, or a multiple modifier
     * whose single modifiers all are. False for a blank modifier.
     */
    public boolean isThisModPossible(String code, String mod, String noEnten) {
        if (code == null || mod == null || mod.trim().length() == 0)
            return false;
        // Loads every allowed modifier once, so the direct test and the test of each single
        // modifier below share one query.
        List<String> allowed = find("select a.cod_modif from Acmodi a where a.cod_acte = ?1 and a.no_enten = ?2",
                code.trim(), noEnten);
        if (allowed.contains(mod.trim()))
            return true;
        Modif_multipl multiple = (Modif_multipl) get(Modif_multipl.class, mod.trim());
        // Whitespace is stripped so a lesmod like "015 050" reads as "015050"; a missing row or a
        // null lesmod becomes empty.
        String lesmod = multiple == null || multiple.getLesmod() == null ? "" : multiple.getLesmod().replaceAll("\\s", "");
        // Fewer than 3 characters hold no single modifier, so a modifier that is neither allowed
        // nor multiple is refused.
        if (lesmod.length() < 3)
            return false;
        // Reads lesmod in 3-character steps: "015050" checks 015, then 050. A trailing group
        // shorter than 3 is ignored, and any single modifier not allowed fails the whole modifier.
        for (int i = 0; i + 3 <= lesmod.length(); i += 3)
            if (!allowed.contains(lesmod.substring(i, i + 3)))
                return false;
        return true;
    }
}
