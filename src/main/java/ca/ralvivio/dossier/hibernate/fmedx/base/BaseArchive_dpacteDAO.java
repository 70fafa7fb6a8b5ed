/*
 * Reads and writes the archive of billed acts: one row per act, keyed for a claim by attnce, the
 * lot number followed by the claim number. addEditArchive rebuilds the rows of one claim from a
 * Dpacte in a single transaction, and keeps the payment data RAMQ already gave each line. The
 * other methods search the billing history of a patient, count or test earlier billings for limit
 * checks, and write RAMQ's payment results by invoice (noRfp) or by invoice and line. All of them
 * go through the find, findFirst, execute and update helpers of _RootDAO.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Archive_dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.util1.date.LocalDate;

/**
 * The billed acts kept after sending (table Archive_dpacte): the patients' billing history and the
 * payment status RAMQ's statements give them.
 */
public class BaseArchive_dpacteDAO extends _RootDAO {

    /**
     * The single instance is created when the class loads; callers share it through getInstance.
     */
    private static final BaseArchive_dpacteDAO instance = new BaseArchive_dpacteDAO();

    public static BaseArchive_dpacteDAO getInstance() {
        return instance;
    }

    /** Deletes the acts of one claim (lot and number). */
    public void deleteArchive(String noattest, String nce) {
        // The key is built by plain concatenation, as in addEditArchive; for example, lot "123"
        // and number "4" give attnce "1234".
        execute("delete from Archive_dpacte where attnce = ?1", noattest + nce);
    }

    /** Deletes the acts of a lot. */
    public void deleteArchive(String noattest) {
        // Removes every act of the lot, whatever its claim number or payment status.
        execute("delete from Archive_dpacte where noattest = ?1", noattest);
    }

    /**
     * The billed acts of a patient, by NAM or else by record number, the latest first: rows {Archive_dpacte,
     * name of its physician (null when unknown)}.
     */
    public List<Object[]> findFacturation(String nam, String dossier) {
        List<Object[]> rows;
        // A NAM that is blank after trimming counts as missing, and the search falls back to the
        // record number.
        if (nam != null && nam.trim().length() > 0)
            rows = find("select a, p from Archive_dpacte a left join Professionnal p on p.code = a.ar_md"
                    + " where a.ar_nam = ?1 order by a.ar_date desc, a.attnce", nam.trim());
        else
            rows = find("select a, p from Archive_dpacte a left join Professionnal p on p.code = a.ar_md"
                    + " where a.ar_nodos = ?1 order by a.ar_date desc, a.attnce", dossier == null ? "" : dossier.trim());
        List<Object[]> result = new ArrayList<Object[]>();
        // Each Professionnal entity is replaced by its name, so callers receive only an act and a
        // string.
        for (Object[] row : rows)
            result.add(new Object[] { row[0], row[1] == null ? null : ((Professionnal) row[1]).getName() });
        return result;
    }

    /** The acts whose properties (names as in Archive_dpacte) equal the values. */
    public List<Archive_dpacte> findFiltered(String[] properties, Object[] values) {
        // Property names become part of the query text, so they must be Archive_dpacte properties;
        // values are bound as ?1, ?2 and so on in the same order. For example, {"noattest",
        // "ar_nam"} gives "where a.noattest = ?1 and a.ar_nam = ?2". Empty arrays return every
        // act.
        StringBuilder hql = new StringBuilder("from Archive_dpacte a");
        for (int i = 0; i < properties.length; i++)
            hql.append(i == 0 ? " where " : " and ").append("a.").append(properties[i]).append(" = ?").append(i + 1);
        return find(hql.toString(), values);
    }

    /** The diagnostic of the patient's last billed act that has one, or null. */
    public String getLastDiagnostic(String nam) {
        // Blank codes are skipped, and the order is newest first, so the first row is the most
        // recent act that has a diagnostic.
        return (String) findFirst("select a.ar_codedx from Archive_dpacte a where a.ar_nam = ?1 and a.ar_codedx is not null"
                + " and trim(a.ar_codedx) <> '' order by a.ar_date desc", nam);
    }

    /** The amount paid for an invoice: the sum over its acts of the amount paid, or billed when none is known. */
    public Double getTotalMntPaye(long noRfp) {
        // coalesce works per act; for example, one act paid 40 and one with no amount paid but
        // billed 25 give 65. An invoice with no acts makes sum null, which becomes 0.
        Number total = (Number) findFirst("select sum(coalesce(a.mnt_paye, a.ar_hon)) from Archive_dpacte a where a.noRfp = ?1",
                Long.valueOf(noRfp));
        return total == null ? Double.valueOf(0) : Double.valueOf(total.doubleValue());
    }

    /** Moves the acts of a lot to another lot number (attnce follows). */
    public void modNoAttestation(String oldNoattest, String newNoattest) {
        // Each act is loaded and updated one at a time, not with a bulk statement, so attnce can
        // be rewritten from its old value.
        List<Archive_dpacte> acts = find("from Archive_dpacte a where a.noattest = ?1", oldNoattest);
        for (Archive_dpacte a : acts) {
            a.setNoattest(newNoattest);
            // Only the lot prefix is replaced: with old lot "123", new lot "456" and attnce
            // "12307", attnce becomes "45607". An attnce that does not start with the old lot
            // keeps its value.
            if (a.getAttnce() != null && a.getAttnce().startsWith(oldNoattest))
                a.setAttnce(newNoattest + a.getAttnce().substring(oldNoattest.length()));
            update(a);
        }
    }

    /** Sets the payment status (a DemForListeStatPmt value) of every act of an invoice. */
    public void updateFacture(Integer statPmt, Long noRfp) {
        // Every act that carries the invoice number gets the same status.
        execute("update Archive_dpacte set statut_pmt = ?1 where noRfp = ?2", statPmt, noRfp);
    }

    /** Sets the payment status, amount paid and explanation codes of one act of an invoice. */
    public void updateFacture(Integer statPmt, long noRfp, Integer noLigne, Double mntPaye, String codeExpl) {
        // An act is identified by invoice and line. Every day of a visit line shares one noLigne,
        // so all those days receive the same status, amount and codes.
        execute("update Archive_dpacte set statut_pmt = ?1, mnt_paye = ?2, code_expl = ?3 where noRfp = ?4 and noLigne = ?5",
                statPmt, mntPaye, codeExpl, Long.valueOf(noRfp), noLigne);
    }

    /**
     * Writes the billed acts of a claim again (a model claim has none): one per act line (ar_actvis "A",
     * noLigne 1 to 3) and one per day of a visit line (ar_actvis "V", noLigne 4 to 6, the line's fee shared
     * among its days). The RFP number and payment status RAMQ gave an act of a line are kept.
     */
    public void addEditArchive(Dpacte dp) {
        // A null claim returns without opening a session, so nothing is deleted.
        if (dp == null)
            return;
        // Null parts count as empty strings; a claim with lot "123" and number null gives attnce
        // "123".
        String attnce = (dp.getNoattest() == null ? "" : dp.getNoattest()) + (dp.getNce() == null ? "" : dp.getNce());
        // The deletes and the new rows share one transaction, and only commit makes them
        // permanent. If an exception escapes, the session closes before the commit.
        try (Session s = openSession()) {
            Transaction t = s.beginTransaction();
            List<Archive_dpacte> old = s.createQuery("from Archive_dpacte a where a.attnce = ?1", Archive_dpacte.class)
                    .setParameter(1, attnce).list();
            // Only the first old act returned for each line number is kept as the source of RAMQ's
            // payment data. For a visit line with several days, that one row's data is given to
            // every new day row.
            Map<Integer, Archive_dpacte> paid = new HashMap<Integer, Archive_dpacte>();
            for (Archive_dpacte a : old) {
                if (a.getNoLigne() != null && !paid.containsKey(a.getNoLigne()))
                    paid.put(a.getNoLigne(), a);
                // The old rows are deleted in the same session, before the new rows are saved.
                s.delete(a);
            }
            // A model claim (modele 1) stops after the deletes, so its archive is left empty.
            if (dp.getModele() == null || dp.getModele().intValue() != 1) {
                String[] codes = { dp.getDp_codeA1(), dp.getDp_codeA2(), dp.getDp_codeA3() };
                Calendar[] dates = { dp.getDp_dateA1(), dp.getDp_dateA2(), dp.getDp_dateA3() };
                String[] mods = { dp.getDp_modA1(), dp.getDp_modA2(), dp.getDp_modA3() };
                Double[] hons = { dp.getDp_honA1(), dp.getDp_honA2(), dp.getDp_honA3() };
                Double[] pbases = { dp.getDp_pbaseA1(), dp.getDp_pbaseA2(), dp.getDp_pbaseA3() };
                String[] phs = { dp.getDp_ph1(), dp.getDp_ph2(), dp.getDp_ph3() };
                for (int i = 0; i < 3; i++)
                    if (text(codes[i]).length() > 0)
                        s.save(newArchive(dp, attnce, "A", i + 1, codes[i], dates[i], mods[i], hons[i], pbases[i], phs[i],
                                paid.get(Integer.valueOf(i + 1))));
                String[] codesV = { dp.getDp_codeV1(), dp.getDp_codeV2(), dp.getDp_codeV3() };
                String[] months = { dp.getDp_dateV1(), dp.getDp_dateV2(), dp.getDp_dateV3() };
                String[] days = { dp.getDp_jrsV1(), dp.getDp_jrsV2(), dp.getDp_jrsV3() };
                Double[] honsV = { dp.getDp_honV1(), dp.getDp_honV2(), dp.getDp_honV3() };
                Double[] pbasesV = { dp.getDp_pbaseV1(), dp.getDp_pbaseV2(), dp.getDp_pbaseV3() };
                for (int i = 0; i < 3; i++) {
                    String month = text(months[i]);
                    String jrs = text(days[i]);
                    // A visit line needs a code, a month as four digits (YYMM) and days as pairs
                    // of digits; otherwise it writes no row. For example, month "2403" with days
                    // "0512" gives two days.
                    if (text(codesV[i]).length() == 0 || !month.matches("[0-9]{4}") || !jrs.matches("([0-9]{2})+"))
                        continue;
                    int nb = jrs.length() / 2;
                    // The line's fee is divided evenly among its days: fee 90 with days "051219"
                    // gives three rows of 30 each. A null fee stays null.
                    Double hon = honsV[i] == null ? null : Double.valueOf(honsV[i].doubleValue() / nb);
                    for (int j = 0; j < nb; j++) {
                        // The year is 2000 plus YY, and the month is MM minus 1 because Calendar
                        // months start at 0. "2403" with "05" gives 5 March 2024.
                        // GregorianCalendar is lenient by default, so day "32" rolls over into the
                        // next month instead of failing.
                        Calendar date = new GregorianCalendar(2000 + Integer.parseInt(month.substring(0, 2)),
                                Integer.parseInt(month.substring(2, 4)) - 1, Integer.parseInt(jrs.substring(j * 2, j * 2 + 2)));
                        // Visit rows take line numbers 4 to 6, have empty modifier and ph values,
                        // and each inherits the old payment data of that line number.
                        s.save(newArchive(dp, attnce, "V", i + 4, codesV[i], date, "", hon, pbasesV[i], "",
                                paid.get(Integer.valueOf(i + 4))));
                    }
                }
            }
            // The deletes and inserts are sent to the database only at this commit.
            t.commit();
        }
    }

    /**
     * Builds one unsaved act. Claim-level fields come from dp, and the physician number fills both
     * noprof and ar_md. When paid is given, its invoice number, status, amount paid and
     * explanation codes are copied, so rebuilding the claim keeps RAMQ's answer.
     */
    private static Archive_dpacte newArchive(Dpacte dp, String attnce, String actvis, int noLigne, String code,
            Calendar date, String mod, Double hon, Double pbase, String ph, Archive_dpacte paid) {
        Archive_dpacte a = new Archive_dpacte();
        a.setAttnce(attnce);
        a.setNoattest(dp.getNoattest());
        a.setNogroup(dp.getNogroup());
        a.setNoprof(dp.getNoprof());
        a.setAr_md(dp.getNoprof());
        a.setAr_cdetabl(dp.getEtabl());
        a.setAr_nam(dp.getNam());
        a.setAr_nodos(dp.getDossier());
        a.setAr_codedx(dp.getCodedx());
        a.setAr_actvis(actvis);
        a.setNoLigne(Integer.valueOf(noLigne));
        a.setAr_code(text(code));
        a.setAr_date(date);
        a.setAr_mod(text(mod));
        a.setAr_hon(hon);
        a.setAr_pbase(pbase);
        a.setAr_ph(ph);
        if (paid != null) {
            a.setNoRfp(paid.getNoRfp());
            a.setStatut_pmt(paid.getStatut_pmt());
            a.setMnt_paye(paid.getMnt_paye());
            a.setCode_expl(paid.getCode_expl());
        }
        return a;
    }

    /**
     * How many acts of a code a patient was billed (by this physician when one is given) in the nbMonth
     * months up to a date, the claim attestNce (lot and number) left out.
     */
    public int getNbCodeInLastXMonth(String code, Calendar dateDp, int nbMonth, String nam, String noprof, String attestNce) {
        // A missing code, NAM or date returns 0 without running a query.
        if (code == null || nam == null || dateDp == null)
            return 0;
        // day drops the time of day, so the window compares whole days.
        Calendar to = day(dateDp);
        Calendar from = (Calendar) to.clone();
        // The window excludes its start and includes its end: 15 May 2024 with nbMonth 3 counts
        // acts after 15 Feb 2024 up to 15 May 2024. From 31 May, Calendar.add gives 29 Feb as the
        // start.
        from.add(Calendar.MONTH, -nbMonth);
        List<Object> params = new ArrayList<Object>();
        params.add(code.trim());
        params.add(nam.trim());
        params.add(from);
        params.add(to);
        // A null claim key becomes an empty string. Acts with a null attnce are never counted,
        // because a comparison with null is not true in SQL.
        params.add(attestNce == null ? "" : attestNce.trim());
        StringBuilder hql = new StringBuilder("select count(a) from Archive_dpacte a where a.ar_code = ?1 and a.ar_nam = ?2"
                + " and a.ar_date > ?3 and a.ar_date <= ?4 and a.attnce <> ?5");
        // ?6 is added only together with its value, which keeps the parameters numbered without
        // gaps.
        if (noprof != null && noprof.trim().length() > 0) {
            params.add(noprof.trim());
            hql.append(" and a.ar_md = ?6");
        }
        // count always returns one row, so the Number is never null here.
        return ((Number) findFirst(hql.toString(), params.toArray())).intValue();
    }

    /** Whether a patient was billed one of these (ceiling) codes before a date (at any date when none). */
    public boolean hasOldDpPlafonne(String nam, List<String> codes, LocalDate date) {
        // A blank NAM or an empty code list returns false without a query; this also avoids
        // running an empty in () list.
        if (nam == null || nam.trim().length() == 0 || codes == null || codes.isEmpty())
            return false;
        // With no date, a billing of any of the codes at any date counts.
        if (date == null)
            return findFirst("select a.pkidc from Archive_dpacte a where a.ar_nam = ?1 and a.ar_code in (?2)",
                    nam.trim(), codes) != null;
        // The date bound is strict, so an act on the given date itself does not count.
        return findFirst("select a.pkidc from Archive_dpacte a where a.ar_nam = ?1 and a.ar_code in (?2) and a.ar_date < ?3",
                nam.trim(), codes, date.toCalendar()) != null;
    }

    /**
     * Rebuilds the date at midnight in the default time zone, dropping the time fields and c's own
     * time zone.
     */
    private static Calendar day(Calendar c) {
        return new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Turns null into an empty string and trims, so blank checks and stored codes never hold null
     * or surrounding spaces.
     */
    private static String text(String s) {
        return s == null ? "" : s.trim();
    }
}
