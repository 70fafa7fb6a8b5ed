package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.ArrayList;
import java.util.List;

import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Archive_dpacte;

/**
 * The billed acts kept after sending (table Archive_dpacte): the patients' billing history and the
 * payment status RAMQ's statements give them.
 */
public class BaseArchive_dpacteDAO extends _RootDAO {

    private static final BaseArchive_dpacteDAO instance = new BaseArchive_dpacteDAO();

    public static BaseArchive_dpacteDAO getInstance() {
        return instance;
    }

    /** Deletes the acts of one claim (lot and number). */
    public void deleteArchive(String noattest, String nce) {
        execute("delete from Archive_dpacte where attnce = ?1", noattest + nce);
    }

    /** Deletes the acts of a lot. */
    public void deleteArchive(String noattest) {
        execute("delete from Archive_dpacte where noattest = ?1", noattest);
    }

    /**
     * The billed acts of a patient, by NAM or else by record number, the latest first: rows {Archive_dpacte,
     * name of its physician (null when unknown)}.
     */
    public List<Object[]> findFacturation(String nam, String dossier) {
        List<Object[]> rows;
        if (nam != null && nam.trim().length() > 0)
            rows = find("select a, p from Archive_dpacte a left join Professionnal p on p.code = a.ar_md"
                    + " where a.ar_nam = ?1 order by a.ar_date desc, a.attnce", nam.trim());
        else
            rows = find("select a, p from Archive_dpacte a left join Professionnal p on p.code = a.ar_md"
                    + " where a.ar_nodos = ?1 order by a.ar_date desc, a.attnce", dossier == null ? "" : dossier.trim());
        List<Object[]> result = new ArrayList<Object[]>();
        for (Object[] row : rows)
            result.add(new Object[] { row[0], row[1] == null ? null : ((Professionnal) row[1]).getName() });
        return result;
    }

    /** The acts whose properties (names as in Archive_dpacte) equal the values. */
    public List<Archive_dpacte> findFiltered(String[] properties, Object[] values) {
        StringBuilder hql = new StringBuilder("from Archive_dpacte a");
        for (int i = 0; i < properties.length; i++)
            hql.append(i == 0 ? " where " : " and ").append("a.").append(properties[i]).append(" = ?").append(i + 1);
        return find(hql.toString(), values);
    }

    /** The diagnostic of the patient's last billed act that has one, or null. */
    public String getLastDiagnostic(String nam) {
        return (String) findFirst("select a.ar_codedx from Archive_dpacte a where a.ar_nam = ?1 and a.ar_codedx is not null"
                + " and trim(a.ar_codedx) <> '' order by a.ar_date desc", nam);
    }

    /** The amount paid for an invoice: the sum over its acts of the amount paid, or billed when none is known. */
    public Double getTotalMntPaye(long noRfp) {
        Number total = (Number) findFirst("select sum(coalesce(a.mnt_paye, a.ar_hon)) from Archive_dpacte a where a.noRfp = ?1",
                Long.valueOf(noRfp));
        return total == null ? Double.valueOf(0) : Double.valueOf(total.doubleValue());
    }

    /** Moves the acts of a lot to another lot number (attnce follows). */
    public void modNoAttestation(String oldNoattest, String newNoattest) {
        List<Archive_dpacte> acts = find("from Archive_dpacte a where a.noattest = ?1", oldNoattest);
        for (Archive_dpacte a : acts) {
            a.setNoattest(newNoattest);
            if (a.getAttnce() != null && a.getAttnce().startsWith(oldNoattest))
                a.setAttnce(newNoattest + a.getAttnce().substring(oldNoattest.length()));
            update(a);
        }
    }

    /** Sets the payment status (a DemForListeStatPmt value) of every act of an invoice. */
    public void updateFacture(Integer statPmt, Long noRfp) {
        execute("update Archive_dpacte set statut_pmt = ?1 where noRfp = ?2", statPmt, noRfp);
    }

    /** Sets the payment status, amount paid and explanation codes of one act of an invoice. */
    public void updateFacture(Integer statPmt, long noRfp, Integer noLigne, Double mntPaye, String codeExpl) {
        execute("update Archive_dpacte set statut_pmt = ?1, mnt_paye = ?2, code_expl = ?3 where noRfp = ?4 and noLigne = ?5",
                statPmt, mntPaye, codeExpl, Long.valueOf(noRfp), noLigne);
    }
}
