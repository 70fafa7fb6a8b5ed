/*
 * Holds the data rules of act claims (Dpacte), the look-ups and bulk updates of all claim kinds by
 * lot, and the checks the act-line screens call as fields are left. validCodeActe runs a code
 * through validationCommune, the weekend and holiday tests of finSemaineOrFerie and the ceiling of
 * validForPlafond, then prices the line; modFocusOut, unitFocusIn and unitFocusOut settle
 * modifier, role and units, and calculeHonoraires turns them into a fee. Results go back as Object
 * arrays whose slots each javadoc lists, so a slot must keep its index and type. Other tables are
 * reached through their own DAO singletons and ValidBaseDAO.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.XDisabilityCode;
import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Conge_date;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;
import ca.ralvivio.dossier.hibernate.valid.Actage;
import ca.ralvivio.dossier.hibernate.valid.Cod_chg_age;
import ca.ralvivio.dossier.hibernate.valid.Cod_plaf;
import ca.ralvivio.dossier.hibernate.valid.Specialite;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAccsstDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcmodiDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcroleDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseActariDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcunitDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_added_dataDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_plafDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseModif_allDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseSpecialiteDAO;
import ca.ralvivio.dossier.hibernate.valid.dao.CodeCountMax;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util1.date.LocalDate;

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
        // A null key gives null without a query; otherwise the key is trimmed before the look-up
        // by id.
        return pkidc == null ? null : (Dpacte) get(Dpacte.class, pkidc.trim());
    }

    /**
     * The model claims (modele 1) of one kind (entity Dpacte, Ent_fix, Ent_hor or Ent_mix) whose note
     * contains the given words, by note.
     */
    public Collection<IDemandePaiement> findDpModele(String table, String desc) {
        // A null or blank desc gives the pattern "%%", which returns every model claim of the
        // kind; the words are upper-cased to match the upper-cased note.
        return find("from " + table + " d where d.modele = 1 and upper(d.dp_note) like ?1 order by d.dp_note",
                "%" + (desc == null ? "" : desc.trim().toUpperCase()) + "%");
    }

    /** The claims of a lot that carry the evening forfait (dp_typeff "S"). */
    public List<Dpacte> findDpacteFinForfaitSoir(String noattest) {
        return find("from Dpacte d where d.noattest = ?1 and d.dp_typeff = ?2", noattest, "S");
    }

    /** The referring physician of the patient's last claim that has one; "" when none. */
    public String findLastMdRefByNam(String nam) {
        // Blank referring numbers are excluded in the query, and ts_col descending puts the newest
        // claim first, so findFirst returns the latest filled one.
        Object noprofr = findFirst("select d.noprofr from Dpacte d where d.nam = ?1 and d.noprofr is not null"
                + " and trim(d.noprofr) <> '' order by d.ts_col desc", nam);
        return noprofr == null ? "" : (String) noprofr;
    }

    /**
     * Completes a NAM (4 letters and 8 digits) begun with text from the notes (rc) of the claims: the
     * NAM of the latest note that holds one starting so, or null.
     */
    public String findNamInRc(String text) {
        // An empty text would match every note, so it is rejected before any query.
        if (text == null || text.length() == 0)
            return null;
        String start = text.toUpperCase();
        // The text is matched anywhere in a note, newest claims first; the loop below checks
        // whether a NAM actually starts at a match.
        List<String> notes = find("select d.rc from Dpacte d where upper(d.rc) like ?1 order by d.ts_col desc",
                "%" + start + "%");
        for (String rc : notes) {
            String up = rc.toUpperCase();
            // Every occurrence in a note is tried, not just the first: with text "ABCD", the note
            // "ABCDE ABCD12345678" fails at 0, succeeds at 6 and returns "ABCD12345678".
            for (int i = up.indexOf(start); i >= 0; i = up.indexOf(start, i + 1)) {
                // The bound i + 12 keeps substring inside the note; the 12 characters must be four
                // letters then eight digits, so a shorter tail at the end of a note is skipped.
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

    /** The kinds of claims of a lot and the table of their lines (none for Dpacte). */
    private static final String[][] TABLES = { { "Dpacte", null }, { "Ent_fix", "Qt_fix" }, { "Ent_hor", "Qt_hor" },
            { "Ent_mix", "Qt_mix" } };

    /** Whether a claim of this lot has been sent (date_sent set): nothing more may be saved into it. */
    public boolean isLotSent(String noattest) {
        // A null or blank lot always counts as not sent; only Dpacte rows are counted.
        if (noattest == null || noattest.trim().length() == 0)
            return false;
        Number n = (Number) findFirst("select count(*) from Dpacte d where d.noattest = ?1 and d.date_sent is not null",
                noattest.trim());
        // count(*) comes back as a Number whose concrete type depends on the query engine, hence
        // the cast to Number and longValue.
        return n != null && n.longValue() > 0;
    }

    /** Sets the archive flag (dp_arch of Dpacte, archive of the time sheets) of the claims of these lots. */
    public void setArchiveBit(List<String> lots, int bit) {
        for (String lot : lots) {
            // The second column of TABLES is null only for Dpacte, which picks dp_arch; the
            // time-sheet kinds use archive. One update runs per lot and kind, so 3 lots give 12
            // statements.
            for (String[] t : TABLES)
                execute("update " + t[0] + " set " + (t[1] == null ? "dp_arch" : "archive") + " = ?1 where noattest = ?2",
                        Integer.valueOf(bit), lot.trim());
        }
    }

    /**
     * Deletes the claims of one kind (entity Dpacte, Ent_fix, Ent_hor or Ent_mix) of a lot, with their lines;
     * for Dpacte also the lot's acts kept in Archive_dpacte.
     */
    public void deleteSQLforLot(String table, String noattest) {
        // The table name is matched against TABLES, so a name outside the four kinds deletes
        // nothing.
        for (String[] t : TABLES) {
            if (!t[0].equals(table))
                continue;
            // Dpacte has no line table; the lot's acts kept in Archive_dpacte are removed through
            // BaseArchive_dpacteDAO instead.
            if (t[1] == null)
                BaseArchive_dpacteDAO.getInstance().deleteArchive(noattest);
            else
                execute("delete from " + t[1] + " q where q.fkidc in (select e.pkidc from " + t[0]
                        + " e where e.noattest = ?1)", noattest);
            // Headers go last, because the line delete above finds its rows through the headers of
            // the lot and would find none once they are gone.
            execute("delete from " + t[0] + " d where d.noattest = ?1", noattest);
        }
    }

    /**
     * For a CS holding S (work accident, CSST) while no accident date is entered: the accident date of the
     * patient's latest CSST claim. Null when there is nothing to propose.
     */
    public Calendar csCSST(String cs, String dateAccident, String nam) {
        // Nothing is proposed when the CS has no S, an accident date is already typed, or there is
        // no NAM: CS "AS" qualifies while "A" does not.
        if (cs == null || cs.indexOf('S') < 0 || (dateAccident != null && dateAccident.trim().length() > 0)
                || nam == null || nam.trim().length() == 0)
            return null;
        // The patient's claims whose CS holds S are ordered by accident date descending, so
        // findFirst yields the latest one.
        return (Calendar) findFirst("select d.dp_dateacc from Dpacte d where d.nam = ?1 and d.dp_dateacc is not null"
                + " and d.dp_cs like ?2 order by d.dp_dateacc desc", nam.trim(), "%S%");
    }

    /** The units of an anaesthesia assistant (role 3): half the units, rounded up, at most 4. */
    public int getUnitForRole3(int unit) {
        // Adding one before the integer division rounds up: 5 units give 3, 7 give 4, 9 give 5 and
        // are cut to 4, and 0 gives 0.
        return Math.min((unit + 1) / 2, 4);
    }

    /**
     * The code of the non-official holiday (Conge_date.rcnonoff) that falls on that weekday for the
     * establishment, the agreement and the mode; null on a weekend, a working day or an official holiday.
     */
    public String getFinSemaineOrFerieCS(Calendar date, String etabl, boolean modeRmx, String noEntente) {
        // Weekends are ruled out first, so only a weekday holiday can yield a code.
        if (date == null || isWeekend(date))
            return null;
        Conge_date conge = BaseConge_dateDAO.getInstance().getListFromDate(date, etabl, modeRmx, noEntente);
        // Only a row with officiel exactly 0 and a rcnonoff gives a code; a null officiel returns
        // null, as an official holiday does.
        if (conge == null || conge.getOfficiel() == null || conge.getOfficiel().intValue() != 0
                || conge.getRcnonoff() == null)
            return null;
        return conge.getRcnonoff().trim();
    }

    /** 0 a working day, 1 a weekend or an official holiday, 2 a non-official holiday (as FmedxDateText). */
    static int finSemaineOrFerie(Calendar date, String etabl, boolean modeRmx, String noEntente) {
        // A missing date counts as a working day, so callers get 0 rather than an error.
        if (date == null)
            return 0;
        if (isWeekend(date))
            return 1;
        Conge_date conge = BaseConge_dateDAO.getInstance().getListFromDate(date, etabl, modeRmx, noEntente);
        if (conge == null)
            return 0;
        // Officiel 0 marks a non-official holiday; any other value, null included, counts as
        // official and gives 1, like a weekend.
        return conge.getOfficiel() != null && conge.getOfficiel().intValue() == 0 ? 2 : 1;
    }

    private static boolean isWeekend(Calendar date) {
        // DAY_OF_WEEK uses fixed constants, so the test does not depend on the calendar's
        // first-day-of-week setting.
        int day = date.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    /**
     * Whether another claim (another number than noDp) of the patient with this professional has an act on
     * that day, or a visit on that day (visit month yymm and day dd among its days).
     */
    public boolean isAnotherDpOnThisDate(String noDp, String nam, String noprof, LocalDate date, String yymm, String dd) {
        // Without a date or a NAM nothing can be compared, so no other claim is reported.
        if (date == null || nam == null || nam.trim().length() == 0)
            return false;
        // Act dates are compared on the half-open range from the day to the next day, which also
        // catches acts stored with a time of day.
        Calendar from = date.toCalendar();
        Calendar to = date.plusDay(1).toCalendar();
        // The query only narrows the candidates: a visit line matches on month yymm alone there. A
        // null noDp becomes "", so every claim whose number is not "" counts as another.
        List<Dpacte> dps = find("from Dpacte d where d.nam = ?1 and d.noprof = ?2 and (d.nce is null or d.nce <> ?3)"
                + " and ((d.dp_dateA1 >= ?4 and d.dp_dateA1 < ?5) or (d.dp_dateA2 >= ?4 and d.dp_dateA2 < ?5)"
                + " or (d.dp_dateA3 >= ?4 and d.dp_dateA3 < ?5) or d.dp_dateV1 = ?6 or d.dp_dateV2 = ?6 or d.dp_dateV3 = ?6)",
                nam.trim(), noprof, noDp == null ? "" : noDp, from, to, yymm);
        for (Dpacte d : dps) {
            // Each candidate is rechecked field by field: an act date on the very day, or a visit
            // line of month yymm whose day list holds dd.
            if (sameDay(d.getDp_dateA1(), date) || sameDay(d.getDp_dateA2(), date) || sameDay(d.getDp_dateA3(), date)
                    || visitOn(d.getDp_dateV1(), d.getDp_jrsV1(), yymm, dd)
                    || visitOn(d.getDp_dateV2(), d.getDp_jrsV2(), yymm, dd)
                    || visitOn(d.getDp_dateV3(), d.getDp_jrsV3(), yymm, dd))
                return true;
        }
        return false;
    }

    private static boolean sameDay(Calendar c, LocalDate date) {
        return c != null && LocalDate.fromCalendar(c).equals(date);
    }

    /** Whether a visit line of month yymm holds the day dd among its days (two digits each). */
    private static boolean visitOn(String month, String days, String yymm, String dd) {
        if (month == null || days == null || !month.trim().equals(yymm))
            return false;
        String d = days.trim();
        // Days are read as two-character slots from the start: "030415" holds 03, 04 and 15, so dd
        // "15" matches while "41" does not, and an odd trailing character is never compared.
        for (int i = 0; i + 2 <= d.length(); i += 2) {
            if (d.substring(i, i + 2).equals(dd))
                return true;
        }
        return false;
    }

    /**
     * The fees of the acts of the lot's claims that wait for the evening flat fee (dp_typeff "S"), but for
     * the CSST acts: the amount the flat fee's modifier would apply to.
     */
    public double getHonorSansForf(String noattest) {
        double total = 0;
        // The agreement of each professional is looked up once per call and kept by noprof, since
        // several claims of the lot may share a professional.
        Map<String, String> ententes = new HashMap<String, String>();
        for (Dpacte dp : findDpacteFinForfaitSoir(noattest)) {
            String entente = ententes.get(dp.getNoprof());
            if (entente == null) {
                Professionnal prof = BaseProfessionnalDAO.getInstance().findByCode(dp.getNoprof());
                // A missing professional or type stores "", which is then passed to the CSST test
                // as the agreement.
                entente = prof == null || prof.getType() == null ? "" : prof.getType().toString();
                ententes.put(dp.getNoprof(), entente);
            }
            // Each of the three act slots adds its fee unless its code is blank, it has no fee or
            // it is a CSST code: fees 40 and 25 with the second code CSST add 40.
            total += feeUnlessCsst(dp.getDp_codeA1(), dp.getDp_honA1(), entente)
                    + feeUnlessCsst(dp.getDp_codeA2(), dp.getDp_honA2(), entente)
                    + feeUnlessCsst(dp.getDp_codeA3(), dp.getDp_honA3(), entente);
        }
        return total;
    }

    private static double feeUnlessCsst(String code, Double fee, String entente) {
        if (code == null || code.trim().length() == 0 || fee == null
                || BaseAccsstDAO.getInstance().isCodeCsst(code.trim(), entente))
            return 0;
        return fee.doubleValue();
    }

    /**
     * Takes off the patient's vulnerability codes that do not apply at the date (replaced by "00", the
     * remaining ones moved first) and stores the patient when they change.
     */
    public void validCodeVulnerabilite(Patient patient, Calendar date) {
        if (patient == null || date == null)
            return;
        XDisabilityCode[] codes = { patient.getDisabilityCode1(), patient.getDisabilityCode2(),
                patient.getDisabilityCode3() };
        // "00" stands for no vulnerability code; it fills the slots freed by dropped codes.
        XDisabilityCode none = (XDisabilityCode) get(XDisabilityCode.class, "00");
        XDisabilityCode[] kept = { none, none, none };
        int n = 0;
        boolean changed = false;
        // Valid codes are packed to the front in their order: with the first code expired and the
        // other two valid, the patient gets the second, the third, then "00".
        for (XDisabilityCode c : codes) {
            if (c != null && c.isValidAt(date))
                kept[n++] = c;
            else if (c != null && !"00".equals(c.getCode2chifres()))
                changed = true;
        }
        // Only a dropped code other than "00" marks a change; null slots leave changed false, and
        // the patient is not saved then.
        if (!changed)
            return;
        patient.setDisabilityCode1(kept[0]);
        patient.setDisabilityCode2(kept[1]);
        patient.setDisabilityCode3(kept[2]);
        saveOrUpdate(patient);
    }

    /**
     * The multiplier and the mode of the professional's claims at an establishment on a day: {Integer
     * showMessage (1 when the mixed-pay claims covering the day give different multipliers), Integer kind of
     * particular establishment, String its text, Integer RMX mode (0 none; 11 a general practitioner, 21 a
     * specialist, paid in mixed remuneration there: a mixed-pay claim Ent_mix covers the day), Double
     * multiplier (of those claims, 1 otherwise)}.
     */
    public Object[] loadMultiplicateurTotal(Professionnal prof, DepartmentFacturation etabl, Calendar date) {
        int showMessage = 0;
        int modeRmx = 0;
        double mult = 1;
        if (prof != null && etabl != null && date != null) {
            Calendar day = LocalDate.fromCalendar(date).toCalendar();
            // Every mixed-pay claim of the professional at the establishment whose debut-to-fin
            // period holds the day is considered; bounds are inclusive.
            List<Double> mults = find("select e.dp_mtmultp from Ent_mix e where e.noprof = ?1 and e.etabl = ?2"
                    + " and e.debut <= ?3 and e.fin >= ?3", prof.getCode(), etabl.getCode(), day);
            if (!mults.isEmpty()) {
                // The mode is the professional's type times ten plus one: type 1 gives 11, type 2
                // gives 21, and a null type counts as 1.
                modeRmx = (prof.getType() == null ? 1 : prof.getType().intValue()) * 10 + 1;
                Double first = null;
                // Null and non-positive multipliers are skipped; the first positive one is used
                // and any later different one raises the message: 1.5, 0, 1.5 gives 1.5 without
                // message, 1.5 then 1.2 gives 1.5 with it.
                for (Double m : mults) {
                    if (m == null || m.doubleValue() <= 0)
                        continue;
                    if (first == null)
                        first = m;
                    else if (first.doubleValue() != m.doubleValue())
                        showMessage = 1;
                }
                if (first != null)
                    mult = first.doubleValue();
            }
        }
        // Slots 1 and 2 always hold 0 and "" here; with no claim covering the day the result is 0,
        // 0, "", 0, 1.0.
        return new Object[] { Integer.valueOf(showMessage), Integer.valueOf(0), "", Integer.valueOf(modeRmx),
                Double.valueOf(mult) };
    }

    // ------------------------------------------------------------------ rules of an act line

    /** The agreement of a professional (no_enten: his type, 1 general practitioner, 2 specialist). */
    private static String entente(Professionnal prof) {
        return prof == null || prof.getType() == null ? "" : prof.getType().toString();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /** Blank or made of zeros only. */
    private static boolean isZero(String s) {
        // Dots are removed as well as zeros, so "0.00", "000" and blank all count as zero, while
        // "-0" does not.
        return trim(s).replaceAll("0", "").replaceAll("\\.", "").length() == 0;
    }

    private static double toDouble(String s) {
        try {
            // Blank or unparsable text gives 0 instead of an exception.
            return trim(s).length() == 0 ? 0 : Double.parseDouble(trim(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A day of the screens ("yyyy-MM-dd", or "yyyyMMdd") as a date; null when it is none. */
    private static Calendar toDate(String text) {
        // The second form is only tried when the first parse returns null.
        Calendar c = Vfp.ctod(trim(text));
        return c != null ? c : Vfp.stod(trim(text));
    }

    /** The letters of a CS with others added, each once, in order ("B" + "SA" gives "ABS"). */
    private static String addCs(String cs, String added) {
        StringBuilder sb = new StringBuilder();
        // Spaces are dropped and each letter kept once before sorting: CS "B A" plus "SA" collects
        // "BAS", returned as "ABS".
        for (char c : (trim(cs) + trim(added)).toCharArray()) {
            if (c != ' ' && sb.indexOf(String.valueOf(c)) < 0)
                sb.append(c);
        }
        char[] letters = sb.toString().toCharArray();
        java.util.Arrays.sort(letters);
        return new String(letters);
    }

    /** Notes with a text added at the end (once). */
    private static String addRc(String rc, String added) {
        // The text is not added when blank or already contained in the notes, so repeated
        // validations do not pile it up; the notes come back untrimmed in that case.
        if (trim(added).length() == 0 || trim(rc).indexOf(trim(added)) >= 0)
            return rc == null ? "" : rc;
        // A single space separates old and new text: "X1" plus "R2" gives "X1 R2".
        return trim(rc).length() == 0 ? trim(added) : trim(rc) + " " + trim(added);
    }

    /**
     * The code of an act by the patient's age (Cod_chg_age: under 60, 60 to 69, 70 to 79, 80 and more), the
     * code itself when it has none or the birth date is unknown.
     */
    private static String codeForAge(String code, Calendar dateNais, Calendar date) {
        if (dateNais == null || date == null)
            return code;
        // The row is found by any of its four age columns, so a code of any age band finds its
        // row; the band of the actual age is then chosen.
        Cod_chg_age row = (Cod_chg_age) ValidBaseDAO.getInstance().findFirst(
                "from Cod_chg_age c where c.m60 = ?1 or c.e60_70 = ?1 or c.e70_80 = ?1 or c.p80 = ?1", code);
        if (row == null)
            return code;
        int age = new Patient.Age(dateNais, date).getAn();
        // Age 59 takes m60, 60 to 69 e60_70, 70 to 79 e70_80, 80 and over p80; a blank band keeps
        // the code as given.
        String byAge = age < 60 ? row.getM60() : age < 70 ? row.getE60_70() : age < 80 ? row.getE70_80() : row.getP80();
        return trim(byAge).length() == 0 ? code : trim(byAge);
    }

    /**
     * The checks every code goes through (acts and visits), for CodeBaseText.validationCommune: {Integer
     * message (11 not valid for this physician at the date, 12 the birth date is needed, 13 the date of the
     * act is needed, 14 not valid for the patient's age, 15 not valid at this kind of place, 16 a
     * consultation without referring physician), Boolean valid, Boolean flash red (the units billed of it
     * that day reach its maximum), Integer tooltip of those counts (0 none, 1 whole, 2 decimal), Boolean
     * keep the focus on the code, String notes to add, String CS letters to add (S for a CSST act), String
     * the code to show (the code by the patient's age), -, -, CodeCountMax}.
     */
    public Object[] validationCommune(String code, Professionnal medecin, Calendar dateActe, Calendar dateNais,
            String cs, String typeLieu, String rensComp, String nam, boolean withMsg, String mdRef, Calendar dateEntre,
            boolean checkPlafActivite) {
        // Every early return sets only the message on these defaults, plus the shown code once the
        // age step has run.
        Object[] r = { Integer.valueOf(0), Boolean.FALSE, Boolean.FALSE, Integer.valueOf(0), Boolean.FALSE, "", "",
                trim(code), null, null, null };
        String entente = entente(medecin);
        // The act date is needed by every later check, so it is tested first with message 13.
        if (dateActe == null) {
            r[0] = Integer.valueOf(13);
            return r;
        }
        // The age substitution runs before the other checks, so they judge the code actually
        // billed.
        String c = codeForAge(trim(code), dateNais, dateActe);
        r[7] = c;
        if (!BaseActariDAO.getInstance().getCodeValidForDate(c, medecin, dateActe)) {
            r[0] = Integer.valueOf(11);
            return r;
        }
        if (!BaseCod_added_dataDAO.getInstance().isValidForThisLieu(c, typeLieu, dateActe)) {
            r[0] = Integer.valueOf(15);
            return r;
        }
        Actage ages = (Actage) ValidBaseDAO.getInstance().findFirst(
                "from Actage a where a.cod_acte = ?1 and a.no_enten = ?2 order by a.pkid", c, entente);
        // Only codes with an Actage row for the agreement need a birth date; the first row by pkid
        // sets the bounds, either of which may be null.
        if (ages != null) {
            if (dateNais == null) {
                r[0] = Integer.valueOf(12);
                return r;
            }
            int age = new Patient.Age(dateNais, dateActe).getAn();
            // Bounds are inclusive: with min 18 and max 65, ages 18 and 65 pass, 17 and 66 give
            // message 14.
            if ((ages.getAge_min() != null && age < ages.getAge_min().intValue())
                    || (ages.getAge_max() != null && age > ages.getAge_max().intValue())) {
                r[0] = Integer.valueOf(14);
                return r;
            }
        }
        // A consultation code needs a referring physician; a blank one or one of zeros only gives
        // 16.
        if (BaseCod_added_dataDAO.getInstance().getCodeConsultation(c) != 0 && isZero(mdRef)) {
            r[0] = Integer.valueOf(16);
            return r;
        }
        r[1] = Boolean.TRUE;
        // S is proposed only when the CS lacks it, so slot 6 stays "" for a CSST act already
        // marked.
        if (BaseAccsstDAO.getInstance().isCodeCsst(c, entente) && trim(cs).indexOf('S') < 0)
            r[6] = "S";
        List<String> rcs = ValidBaseDAO.getInstance().find("select c.rc from Cod_added_data c where c.cod_acte = ?1"
                + " and c.no_enten = ?2 and c.cod_spec = 4 and c.rc is not null order by c.pkid", c, entente);
        // Only the first note by pkid is proposed, and only when the given notes do not already
        // contain it.
        if (!rcs.isEmpty() && trim(rensComp).indexOf(trim(rcs.get(0))) < 0)
            r[5] = trim(rcs.get(0));
        CodeCountMax count = BaseCod_added_dataDAO.getInstance().getCountCode(c, medecin, dateActe);
        // Counts are reported only when a positive maximum exists; slot 3 is 1 when both counts
        // are whole, as 2 of 3, and 2 when either has decimals, as 1.5 of 3.
        if (count != null && count.getNombrePermis() > 0) {
            r[10] = count;
            boolean whole = count.getNombreFact() == Math.rint(count.getNombreFact())
                    && count.getNombrePermis() == Math.rint(count.getNombrePermis());
            r[3] = Integer.valueOf(whole ? 1 : 2);
            // Reaching the maximum flashes red; the focus is kept only when messages are asked
            // for.
            boolean reached = count.getNombreFact() >= count.getNombrePermis();
            r[2] = Boolean.valueOf(reached);
            r[4] = Boolean.valueOf(reached && withMsg);
        }
        return r;
    }

    /** As validCodeActe for an act date of the screens. */
    public Object[] validCodeActe(String code, String mod, Professionnal prof, DepartmentFacturation etabl,
            LocalDate dateActe, int modeRmx, Calendar dateNais, String cs, String typeLieu, String rensComp, String ph,
            boolean isModeForfait, String modDpEnForf, String nam, DiagnosticCIM9 diagnostic, String noAttestNce,
            double multiplicateurTotal, String dateAccident, boolean withMsg, String mdRef, LocalDate dateEntre,
            boolean checkPlafActivite) {
        // A null date stays null, which the other overload passes on to validationCommune, where
        // it gives 13.
        return validCodeActe(code, mod, prof, etabl, dateActe == null ? null : dateActe.toCalendar(), modeRmx, dateNais,
                cs, typeLieu, rensComp, ph, isModeForfait, modDpEnForf, nam, diagnostic, noAttestNce, multiplicateurTotal,
                dateAccident, withMsg, mdRef, dateEntre, checkPlafActivite);
    }

    /**
     * The validation of the code of an act line: {Boolean valid, Integer message (see
     * ActesLineControl.getTextForShowMessage: 1 not valid for this physician at this date, 2 weekends and
     * holidays only, 3 ceiling reached, 5 a quote-part code on a holiday, 6 unknown code, 11 to 16 those of
     * validationCommune), -, String base price, String[] the act billed with it {code, modifier, role,
     * units, kind of place} or null, String RMX multiplier of the modifier, Boolean recompute the modifier,
     * String the notes, String the modifier (with the flat fee's in flat fee mode), String the CS, String the
     * code (by age, or the code billed instead at a ceiling), Boolean flash red, Integer tooltip kind,
     * Boolean keep the focus, CodeCountMax}.
     */
    public Object[] validCodeActe(String code, String mod, Professionnal prof, DepartmentFacturation etabl,
            Calendar dateActe, int modeRmx, Calendar dateNais, String cs, String typeLieu, String rensComp, String ph,
            boolean isModeForfait, String modDpEnForf, String nam, DiagnosticCIM9 diagnostic, String noAttestNce,
            double multiplicateurTotal, String dateAccident, boolean withMsg, String mdRef, LocalDate dateEntre,
            boolean checkPlafActivite) {
        // The defaults hand the inputs back with multiplier "1.00", so an invalid result still
        // holds what the screen shows.
        Object[] r = { Boolean.FALSE, Integer.valueOf(0), null, "", null, "1.00", Boolean.FALSE, rensComp == null ? ""
                : rensComp, trim(mod), trim(cs), trim(code), Boolean.FALSE, Integer.valueOf(0), Boolean.FALSE, null };
        String c = trim(code);
        String entente = entente(prof);
        // A blank or unknown code stops here with 6, before any date rule.
        Number known = (Number) ValidBaseDAO.getInstance().findFirst("select count(*) from Actari a where a.cod_acte = ?1", c);
        if (c.length() == 0 || known == null || known.longValue() == 0) {
            r[1] = Integer.valueOf(6);
            return r;
        }
        // Message 1 needs the check to fail at the act date yet pass with no date given; when both
        // fail, validationCommune reports the code as 11.
        if (dateActe != null && !BaseActariDAO.getInstance().getCodeValidForDate(c, prof, dateActe)
                && BaseActariDAO.getInstance().getCodeValidForDate(c, prof, null)) {
            r[1] = Integer.valueOf(1);
            return r;
        }
        // The common checks may swap in the code for the patient's age (slot 7), which the rest of
        // the method uses.
        Object[] common = validationCommune(c, prof, dateActe, dateNais, cs, typeLieu, rensComp, nam, withMsg, mdRef,
                dateEntre == null ? null : dateEntre.toCalendar(), checkPlafActivite);
        if (!((Boolean) common[1]).booleanValue()) {
            r[1] = common[0];
            return r;
        }
        c = (String) common[7];
        String noEtabl = etabl == null ? "" : etabl.getCode();
        // The holiday state is computed once, with the professional's agreement and the RMX flag,
        // and serves both tests below.
        int ferie = finSemaineOrFerie(dateActe, noEtabl, modeRmx != 0, entente);
        // A weekend-only code on a working day (0) is refused with 2.
        if (BaseCod_added_dataDAO.getInstance().isCodeFinDeSemaine(c) && ferie == 0) {
            r[1] = Integer.valueOf(2);
            return r;
        }
        // A quote-part code is refused on a weekday holiday but allowed on a weekend: a Saturday
        // gives ferie 1 yet passes because isWeekend is true.
        if (BaseCod_added_dataDAO.getInstance().isCodeQuotePart(c) && ferie != 0 && !isWeekend(dateActe)) {
            r[1] = Integer.valueOf(5);
            return r;
        }
        Object[] plafond = validForPlafond(nam, prof, dateNais, diagnostic, noAttestNce, dateActe, c, mod);
        CodeCountMax count = (CodeCountMax) common[10];
        // The line is refused with 3 when the ceiling is reached without a substitute, or when
        // checkPlafActivite is set and the billed count reaches the allowed one.
        if ((plafond[0] != null && ((Integer) plafond[0]).intValue() == 3)
                || (checkPlafActivite && count != null && count.getNombreFact() >= count.getNombrePermis())) {
            r[1] = Integer.valueOf(3);
            return r;
        }
        // With a substitute code the line is priced and returned under that code.
        if (plafond[1] != null)
            c = (String) plafond[1];

        String m = trim(mod);
        // In flat fee mode an empty modifier takes the flat fee's when the act accepts it; a typed
        // modifier is never replaced.
        if (isModeForfait && m.length() == 0 && trim(modDpEnForf).length() > 0
                && BaseAcmodiDAO.getInstance().isThisModPossible(c, trim(modDpEnForf), entente))
            m = trim(modDpEnForf);
        // Quote-part codes take the speciality's base amount; other codes the BA price of Actari
        // for the place and date.
        double pBase = BaseCod_added_dataDAO.getInstance().isCodeQuotePart(c)
                ? BaseSpecialiteDAO.getInstance().getPBaseQuotePart(c, prof)
                : BaseActariDAO.getInstance().getPBase(c, "BA", prof, typeLieu, dateActe);
        String rc = addRc(rensComp, (String) common[5]);
        String newCs = addCs(cs, (String) common[6]);
        // On a weekday non-official holiday, A is added to the CS and the holiday's code to the
        // notes.
        String conge = getFinSemaineOrFerieCS(dateActe, noEtabl, modeRmx != 0, entente);
        if (conge != null) {
            newCs = addCs(newCs, "A");
            rc = addRc(rc, conge);
        }
        r[0] = Boolean.TRUE;
        r[3] = StrUtil.decFormat(pBase, 4, 2);
        r[4] = BaseCod_added_dataDAO.getInstance().getCodeEnfant(c, entente);
        // Outside mixed remuneration the multiplier is 1; otherwise it is the product of the
        // modifiers that match the speciality's modfins_rmx.
        r[5] = StrUtil.decFormat(modeRmx == 0 ? 1 : multipliers(prof, m, dateActe, noEtabl)[1], 1, 2);
        r[6] = Boolean.valueOf(m.length() > 0);
        r[7] = rc;
        r[8] = m;
        r[9] = newCs;
        r[10] = c;
        r[11] = common[2];
        r[12] = common[3];
        r[13] = common[4];
        r[14] = count;
        return r;
    }

    /**
     * The ceiling on an act (Cod_plaf for the physician's agreement and speciality): billed already to the
     * patient by the physician within its months (mois003 with modifier 003 or a diagnostic that calls for
     * it), outside this claim (attestNce). {Integer 3 when reached with no code to bill instead, or null;
     * String the code to bill instead (coderech) when reached, or null}.
     */
    public Object[] validForPlafond(String nam, Professionnal medecin, Calendar ddn, DiagnosticCIM9 diagnostic,
            String attestNce, Calendar dateLine, String code, String mod) {
        Object[] r = { null, null };
        if (dateLine == null || trim(nam).length() == 0)
            return r;
        Cod_plaf plaf = BaseCod_plafDAO.getInstance().getCodePlafonne(code, medecin);
        if (plaf == null)
            return r;
        // Modifier 003 is looked for among the single modifiers the typed one splits into; a
        // diagnostic with mod003 1 counts the same.
        boolean with003 = java.util.Arrays.asList(BaseModif_allDAO.getInstance().finModUniqueFromMod(mod, medecin))
                .contains("003") || (diagnostic != null && diagnostic.getMod003() != null && diagnostic.getMod003().intValue() == 1);
        // The 003 window is used only when set: with mois 12 and mois003 24, a line with 003 looks
        // back 24 months and the others 12.
        Integer months = with003 && plaf.getMois003() != null ? plaf.getMois003() : plaf.getMois();
        // A missing or non-positive window means no ceiling applies.
        if (months == null || months.intValue() <= 0)
            return r;
        int n = BaseArchive_dpacteDAO.getInstance().getNbCodeInLastXMonth(trim(code), dateLine, months.intValue(), nam,
                medecin.getCode(), attestNce);
        // A single earlier billing in the window is enough to reach the ceiling.
        if (n == 0)
            return r;
        // A substitute code is preferred to a refusal: slot 1 is set and slot 0 stays null.
        if (trim(plaf.getCoderech()).length() > 0)
            r[1] = trim(plaf.getCoderech());
        else
            r[0] = Integer.valueOf(3);
        return r;
    }

    /**
     * The fee of an act line: {String the fee "0000.00", Double the base price used}. With a blank base
     * price, the act's fee for the role (BA, or B7 then U7, B8; the speciality's base amount for a quote-part
     * code). Roles 2 and 3 (anaesthesia) bill their units at the unit value; the others the base price and,
     * for units past the first (the first two when they are in the base), the unit amount una. Then the
     * modifiers' multiplier, the RMX multiplier and the total multiplier (not for an act outside the
     * multipliers), within the fee's maximum and minimum.
     */
    public Object[] calculeHonoraires(Professionnal prof, DepartmentFacturation etabl, String typeLieu, String code,
            String mod, Calendar date, double multiplicateurTotal, int unit, double mult, double pbase, double multmx,
            double una, double honmax, double honmin, int role, double valeurUnite) {
        String c = trim(code);
        double base = pbase;
        double fee;
        // Anaesthesia roles 2 and 3 price units only: 6 units at 10.00 give 60.00, and pbase and
        // una are not used.
        if (role == 2 || role == 3) {
            fee = unit * valeurUnite;
        } else {
            // A base of 0 means none was given, so it is looked up; role 7 tries B7, then U7 when
            // B7 is 0.
            if (base == 0) {
                if (BaseCod_added_dataDAO.getInstance().isCodeQuotePart(c))
                    base = BaseSpecialiteDAO.getInstance().getPBaseQuotePart(c, prof);
                else if (role == 7) {
                    base = BaseActariDAO.getInstance().getPBase(c, "B7", prof, typeLieu, date);
                    if (base == 0)
                        base = BaseActariDAO.getInstance().getPBase(c, "U7", prof, typeLieu, date);
                } else
                    base = BaseActariDAO.getInstance().getPBase(c, role == 8 ? "B8" : "BA", prof, typeLieu, date);
            }
            // Units within the base are not charged again: with base 50, una 10 and 4 units, a
            // one-unit base gives 80 and a two-unit base 70; una 0 adds nothing.
            int inBase = BaseCod_added_dataDAO.getInstance().is2FirstUnitIsBase(c) ? 2 : 1;
            fee = base + (una > 0 && unit > inBase ? (unit - inBase) * una : 0);
        }
        // A multiplier of 0 or less counts as 1, so unset multipliers leave the fee unchanged.
        fee = fee * (mult > 0 ? mult : 1) * (multmx > 0 ? multmx : 1);
        // Codes for which isCodeNonSousmis holds skip the total multiplier but still take mult and
        // multmx.
        if (!BaseCod_added_dataDAO.getInstance().isCodeNonSousmis(c))
            fee = fee * (multiplicateurTotal > 0 ? multiplicateurTotal : 1);
        // The maximum applies only when positive; the minimum is applied last, so honmin 0 never
        // raises a fee and a minimum above the maximum wins.
        if (honmax > 0 && fee > honmax)
            fee = honmax;
        if (fee < honmin)
            fee = honmin;
        // Slot 1 returns the base actually used, looked up when pbase was 0.
        return new Object[] { StrUtil.decFormat(fee, 4, 2), Double.valueOf(base) };
    }

    /**
     * The modifiers of a line for a physician: {multiplier of the modifiers, multiplier of those of mixed
     * remuneration (the speciality's modfins_rmx)}.
     */
    private static double[] multipliers(Professionnal prof, String mod, Calendar date, String noEtabl) {
        String rmxMod = "";
        // Without a speciality, rmxMod stays "" and every modifier goes to the first multiplier.
        Specialite spec = prof == null || prof.getSpeciality() == null ? null
                : BaseSpecialiteDAO.getInstance().getMdSpecialite(prof.getSpeciality().getCode());
        if (spec != null)
            rmxMod = trim(spec.getModfins_rmx());
        double[] r = { 1, 1 };
        // Each single modifier's multiplier is multiplied in, 1.25 and 1.1 giving 1.375; only the
        // speciality's modfins_rmx goes to the RMX slot.
        for (String single : BaseModif_allDAO.getInstance().finModUniqueFromMod(mod, prof)) {
            double m = BaseModif_allDAO.getInstance().findMultiplDuMod(prof, single, date)[0];
            if (single.equals(rmxMod))
                r[1] *= m;
            else
                r[0] *= m;
        }
        return r;
    }

    /** Whether an act is billed with units in a role (Acunit) or has a maximum of units. */
    private static boolean takesUnits(String code, String role, String entente) {
        return BaseAcunitDAO.getInstance().isUnitPossible(code, role)
                || BaseCod_added_dataDAO.getInstance().getMaxUnit(code, entente) > 0;
    }

    /** The amount of a unit of an act in a role (Actari U1, U7 ...), "0000.00". */
    private static String unitAmount(String code, String role, Professionnal prof, String typeLieu, Calendar date) {
        // The role picks the Actari column: role 7 reads U7, and a blank role reads U.
        return StrUtil.decFormat(BaseActariDAO.getInstance().getPBase(code, "U" + trim(role), prof, typeLieu, date), 4, 2);
    }

    /** As modFocusOut for a birth date of the screens. */
    public Object[] modFocusOut(String nam, LocalDate dateNais, String mod, String code, String dateLine,
            String dateDefaut, Professionnal prof, String typeLieu, String unit, String invUna, String role,
            String invBase, boolean cancelAnesthesie, String invHonmax, String invPBase, DepartmentFacturation etabl,
            String cs, String rensComp, int modeRmx, String invHonmin, int noLine, String invMult,
            boolean isModeForfait, String modForfait, int typeForfait, String ph) {
        return modFocusOut(nam, dateNais == null ? null : dateNais.toCalendar(), mod, code, dateLine, dateDefaut, prof,
                typeLieu, unit, invUna, role, invBase, cancelAnesthesie, invHonmax, invPBase, etabl, cs, rensComp, modeRmx,
                invHonmin, noLine, invMult, isModeForfait, modForfait, typeForfait, ph);
    }

    /**
     * The modifier of an act line when it is left: {Boolean valid, Integer message (21 a modifier the act
     * does not take, 22 a weekend or holiday modifier on a working day), String multiplier of the modifiers,
     * String unit amount, String minimum fee, String maximum fee, String CS (A added for a weekend modifier
     * on a non-official holiday), String notes (with that holiday's code), String units, String role, Boolean
     * go to the next field (the act takes no units), Boolean select the units, Integer open the anaesthesia
     * hours (0 no, 1 with the periods, 2 start only in flat fee mode), Boolean unmark the units, String the
     * modifier, Double RMX multiplier (-1 outside mixed remuneration)}.
     */
    public Object[] modFocusOut(String nam, Calendar dateNais, String mod, String code, String dateLine,
            String dateDefaut, Professionnal prof, String typeLieu, String unit, String invUna, String role,
            String invBase, boolean cancelAnesthesie, String invHonmax, String invPBase, DepartmentFacturation etabl,
            String cs, String rensComp, int modeRmx, String invHonmin, int noLine, String invMult,
            boolean isModeForfait, String modForfait, int typeForfait, String ph) {
        String m = trim(mod);
        String c = trim(code);
        // The defaults return the incoming values with the line valid; -1 in slot 15 tells the
        // caller no RMX multiplier was computed.
        Object[] r = { Boolean.TRUE, Integer.valueOf(0), trim(invMult), trim(invUna), trim(invHonmin), trim(invHonmax),
                trim(cs), rensComp == null ? "" : rensComp, trim(unit), trim(role), Boolean.FALSE, Boolean.FALSE,
                Integer.valueOf(0), Boolean.TRUE, m, Double.valueOf(-1) };
        // The line's own date is preferred; the default date is used when the line has none or it
        // cannot be read.
        Calendar date = toDate(dateLine);
        if (date == null)
            date = toDate(dateDefaut);
        // Without any date the modifier rules cannot be applied, so the line is refused with
        // message 0.
        if (date == null) {
            r[0] = Boolean.FALSE;
            return r;
        }
        String entente = entente(prof);
        String noEtabl = etabl == null ? "" : etabl.getCode();
        // As in validCodeActe, an empty modifier takes the flat fee's when the act accepts it.
        if (isModeForfait && m.length() == 0 && trim(modForfait).length() > 0
                && BaseAcmodiDAO.getInstance().isThisModPossible(c, trim(modForfait), entente))
            m = trim(modForfait);
        String[] singles = BaseModif_allDAO.getInstance().finModUniqueFromMod(m, prof);
        // Every single modifier must be accepted by the act; the first refused one gives 21.
        for (String single : singles) {
            if (!BaseAcmodiDAO.getInstance().isThisModPossible(c, single, entente)) {
                r[0] = Boolean.FALSE;
                r[1] = Integer.valueOf(21);
                return r;
            }
        }
        // The weekend modifiers are the speciality's three and the establishment's non-working
        // one; blank entries can sit in the list, but only non-blank singles are compared against
        // it.
        List<String> weekendMods = new java.util.ArrayList<String>();
        Specialite spec = prof == null || prof.getSpeciality() == null ? null
                : BaseSpecialiteDAO.getInstance().getMdSpecialite(prof.getSpeciality().getCode());
        if (spec != null) {
            weekendMods.add(trim(spec.getModfins()));
            weekendMods.add(trim(spec.getModfinsa()));
            weekendMods.add(trim(spec.getModfins_rmx()));
        }
        if (etabl != null)
            weekendMods.add(trim(etabl.getModificationWeekendNonWorking()));
        boolean weekendMod = false;
        for (String single : singles)
            weekendMod |= single.length() > 0 && weekendMods.contains(single);
        if (weekendMod) {
            // A weekend modifier is refused on a working day; on a weekend or official holiday it
            // passes as is, and on a non-official holiday A and the holiday's code are added.
            if (finSemaineOrFerie(date, noEtabl, modeRmx != 0, entente) == 0) {
                r[0] = Boolean.FALSE;
                r[1] = Integer.valueOf(22);
                return r;
            }
            String conge = getFinSemaineOrFerieCS(date, noEtabl, modeRmx != 0, entente);
            if (conge != null) {
                r[6] = addCs(cs, "A");
                r[7] = addRc(rensComp, conge);
            }
        }
        // The RMX multiplier is returned only in mixed remuneration; the modifiers' multiplier is
        // always returned.
        double[] mults = multipliers(prof, m, date, noEtabl);
        r[2] = StrUtil.decFormat(mults[0], 1, 4);
        if (modeRmx != 0)
            r[15] = Double.valueOf(mults[1]);

        String ro = trim(role);
        // With no role typed, role 1 is chosen when the act allows it or lists no roles; otherwise
        // the first allowed role.
        if (ro.length() == 0) {
            String[] roles = BaseAcroleDAO.getInstance().getRolesPossibles(c, entente);
            ro = roles.length == 0 || java.util.Arrays.asList(roles).contains("1") ? "1" : roles[0];
        }
        r[9] = ro;
        String u = trim(unit).length() == 0 ? "0" : trim(unit);
        boolean anaesthesia = ("2".equals(ro) || "3".equals(ro)) && BaseAcunitDAO.getInstance().isUnitPossible(c, ro);
        // Anaesthesia units are filled from the act's UA value only when no units and no base are
        // typed and anaesthesia is not cancelled: UA 7 gives 7 in role 2 and 4 in role 3.
        if (anaesthesia && isZero(u) && isZero(invBase) && !cancelAnesthesie) {
            // The cast truncates a fractional UA: 7.5 becomes 7.
            int ua = (int) BaseActariDAO.getInstance().getPBase(c, "UA", prof, typeLieu, date);
            u = String.valueOf("3".equals(ro) ? getUnitForRole3(ua) : ua);
        }
        r[8] = u;
        boolean units = takesUnits(c, ro, entente);
        // The unit amount is looked up only when none was typed and the act is not anaesthesia,
        // whose units calculeHonoraires prices at the unit value.
        if (units && !anaesthesia && isZero(invUna))
            r[3] = unitAmount(c, ro, prof, typeLieu, date);
        // A positive maximum of the act replaces the typed one; otherwise the typed one stays.
        double max = BaseCod_added_dataDAO.getInstance().getHonoraireMax(c, entente);
        if (max > 0)
            r[5] = StrUtil.decFormat(max, 4, 2);
        // Anaesthesia that is not cancelled opens the hours, with the start only in flat fee mode;
        // an act without units jumps to the next field, and units outside anaesthesia get
        // selected.
        r[12] = Integer.valueOf(anaesthesia && !cancelAnesthesie ? (isModeForfait ? 2 : 1) : 0);
        r[10] = Boolean.valueOf(!units);
        r[11] = Boolean.valueOf(units && !anaesthesia);
        r[13] = Boolean.valueOf(!units || anaesthesia);
        r[14] = m;
        return r;
    }

    /**
     * The units of an act line when they are entered: {Boolean go to the next field (the act takes no units
     * in the role), Boolean select and mark them, -, String units (for anaesthesia its base units, halved
     * for role 3; 1 otherwise, when none are entered), String unit amount}.
     */
    public Object[] unitFocusIn(Professionnal prof, String typeLieu, LocalDate date, String code, String mod,
            String unit, String invUna, String role, String invBase, boolean cancelAnesthesie) {
        String c = trim(code);
        // A blank role counts as role 1.
        String ro = trim(role).length() == 0 ? "1" : trim(role);
        Calendar day = date == null ? null : date.toCalendar();
        Object[] r = { Boolean.TRUE, Boolean.FALSE, null, "0", "0" };
        // An act without units in that role keeps the defaults: move on, with units and amount
        // "0".
        if (!takesUnits(c, ro, entente(prof)))
            return r;
        boolean anaesthesia = ("2".equals(ro) || "3".equals(ro)) && BaseAcunitDAO.getInstance().isUnitPossible(c, ro);
        String u = trim(unit);
        // Units are proposed only when no units and no base are typed: anaesthesia from UA, halved
        // for role 3, other acts 1; cancelled anaesthesia keeps what was typed.
        if (isZero(u) && isZero(invBase)) {
            if (anaesthesia && !cancelAnesthesie) {
                int ua = (int) BaseActariDAO.getInstance().getPBase(c, "UA", prof, typeLieu, day);
                u = String.valueOf("3".equals(ro) ? getUnitForRole3(ua) : ua);
            } else if (!anaesthesia) {
                u = "1";
            }
        }
        r[0] = Boolean.FALSE;
        r[1] = Boolean.TRUE;
        r[3] = u.length() == 0 ? "0" : u;
        // Anaesthesia or a typed amount keeps the typed one, blank becoming "0"; otherwise the
        // role's Actari unit amount is returned.
        r[4] = anaesthesia || !isZero(invUna) ? (trim(invUna).length() == 0 ? "0" : trim(invUna))
                : unitAmount(c, ro, prof, typeLieu, day);
        return r;
    }

    /**
     * The units of an act line when they are left: {String units of role 1 (at most the act's maximum, at
     * least 1), String unit amount, String maximum fee, Boolean unmark the units (not when cut to the
     * maximum), String unit amount of role 1, String unit amount of role 7}.
     */
    public Object[] unitFocusOut(Professionnal prof, String typeLieu, LocalDate date, String code, String unit,
            String invUna, String invHonmax) {
        String c = trim(code);
        String entente = entente(prof);
        Calendar day = date == null ? null : date.toCalendar();
        // Units are read as a number and truncated: "3.7" gives 3, text gives 0.
        int u = (int) toDouble(unit);
        int max = BaseCod_added_dataDAO.getInstance().getMaxUnit(c, entente);
        // With max 4, 6 units become 4 and the units stay marked; 0 units of an act that takes
        // units in role 1 become 1.
        boolean cut = max > 0 && u > max;
        if (cut)
            u = max;
        if (u <= 0 && takesUnits(c, "1", entente))
            u = 1;
        double honmax = BaseCod_added_dataDAO.getInstance().getHonoraireMax(c, entente);
        // Math.max keeps a negative entry out of the result: "-2" for an act without units gives
        // "0".
        return new Object[] { String.valueOf(Math.max(u, 0)), StrUtil.decFormat(toDouble(invUna), 4, 2),
                honmax > 0 ? StrUtil.decFormat(honmax, 4, 2) : trim(invHonmax), Boolean.valueOf(!cut),
                unitAmount(c, "1", prof, typeLieu, day), unitAmount(c, "7", prof, typeLieu, day) };
    }
}
