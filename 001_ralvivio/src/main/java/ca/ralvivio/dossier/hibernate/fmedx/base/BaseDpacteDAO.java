package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.Collection;
import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;

/**
 * The claims for acts (table Dpacte) and the look-ups of claims of any kind by lot.
 */
public class BaseDpacteDAO extends _RootDAO {

    private static final BaseDpacteDAO instance = new BaseDpacteDAO();

    public static BaseDpacteDAO getInstance() {
        return instance;
    }

    /** The claim of that lot and number, or null. */
    public IDemandePaiement findDPfromAttestNCE(String noattest, String nce) {
        return (IDemandePaiement) findFirst("from Dpacte d where d.noattest = ?1 and d.nce = ?2", noattest, nce);
    }

    /** The claim of that key, or null. */
    public Dpacte findDPfromPk(String pkidc) {
        return pkidc == null ? null : (Dpacte) get(Dpacte.class, pkidc.trim());
    }

    /**
     * The model claims (modele 1) of one kind (entity Dpacte, Ent_fix, Ent_hor or Ent_mix) whose note
     * contains the given words, by note.
     */
    public Collection<IDemandePaiement> findDpModele(String table, String desc) {
        return find("from " + table + " d where d.modele = 1 and upper(d.dp_note) like ?1 order by d.dp_note",
                "%" + (desc == null ? "" : desc.trim().toUpperCase()) + "%");
    }

    /** The claims of a lot that carry the evening forfait (dp_typeff "S"). */
    public List<Dpacte> findDpacteFinForfaitSoir(String noattest) {
        return find("from Dpacte d where d.noattest = ?1 and d.dp_typeff = ?2", noattest, "S");
    }

    /** The referring physician of the patient's last claim that has one; "" when none. */
    public String findLastMdRefByNam(String nam) {
        Object noprofr = findFirst("select d.noprofr from Dpacte d where d.nam = ?1 and d.noprofr is not null"
                + " and trim(d.noprofr) <> '' order by d.ts_col desc", nam);
        return noprofr == null ? "" : (String) noprofr;
    }

    /**
     * Completes a NAM (4 letters and 8 digits) begun with text from the notes (rc) of the claims: the
     * NAM of the latest note that holds one starting so, or null.
     */
    public String findNamInRc(String text) {
        if (text == null || text.length() == 0)
            return null;
        String start = text.toUpperCase();
        List<String> notes = find("select d.rc from Dpacte d where upper(d.rc) like ?1 order by d.ts_col desc",
                "%" + start + "%");
        for (String rc : notes) {
            String up = rc.toUpperCase();
            for (int i = up.indexOf(start); i >= 0; i = up.indexOf(start, i + 1)) {
                if (i + 12 <= up.length() && up.substring(i, i + 12).matches("[A-Z]{4}[0-9]{8}"))
                    return up.substring(i, i + 12);
            }
        }
        return null;
    }

    /** The claims of one kind (entity Dpacte, Ent_fix, Ent_hor or Ent_mix) of a lot, by number. */
    public List getListDpFromTableNoAttest(String table, String noattest) {
        return find("from " + table + " d where d.noattest = ?1 order by d.nce", noattest);
    }
}
