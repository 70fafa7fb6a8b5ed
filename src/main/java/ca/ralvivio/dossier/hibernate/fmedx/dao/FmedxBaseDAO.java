/*
 * Serves as the shared data-access object of the billing database, wrapping the inherited save,
 * update, delete and query calls so that a RuntimeException is logged through LibPlugin and
 * becomes false, null or an empty list. The getArr methods run HQL through the private query
 * helper and turn each row into a display text, often padded by getDataToStringForList, and a key.
 * saveKidsSub keeps a claim's lines and its in-memory collection in step through the reflective
 * helpers property and lines. getNewId and the parameterised queries open their own Session and
 * close it before returning.
 */
package ca.ralvivio.dossier.hibernate.fmedx.dao;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Config_data;
import ca.ralvivio.dossier.hibernate.fmedx.IConfig_data;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseConfig_dataDAO;
import ca.ralvivio.dossier.lib.LibPlugin;

/**
 * The generic DAO of the billing database: records of any entity added, updated, deleted and read,
 * queries (HQL, or SQL where said) run, and the rows {text, key} of the program's lists built. A
 * failure is logged and gives false, null or an empty list.
 */
public class FmedxBaseDAO extends _RootDAO {

    private static final FmedxBaseDAO instance = new FmedxBaseDAO();

    public static FmedxBaseDAO getInstance() {
        return instance;
    }

    /**
     * saveOrUpdate lets one call insert a new object or update a known one, so callers need not
     * tell which.
     */
    public boolean addRecord(Object o) {
        try {
            saveOrUpdate(o);
            return true;
        } catch (RuntimeException e) {
            LibPlugin.log("addRecord " + o, e);
            return false;
        }
    }

    /**
     * Unlike addRecord this calls update only; any RuntimeException is logged and turned into
     * false.
     */
    public boolean updateRecord(Object o) {
        try {
            update(o);
            return true;
        } catch (RuntimeException e) {
            LibPlugin.log("updateRecord " + o, e);
            return false;
        }
    }

    public boolean deleteRecord(Object o) {
        try {
            delete(o);
            return true;
        } catch (RuntimeException e) {
            LibPlugin.log("deleteRecord " + o, e);
            return false;
        }
    }

    /**
     * The first record of the prototype's class whose property prop equals value (converted to the
     * property's type), or null.
     */
    public Object getRecord(Object prototype, String value, String prop) {
        try {
            Class<?> c = prototype.getClass();
            // The entity is named by its class's full name, and the value is converted to the
            // getter's type first, so an Integer property is compared with an Integer; a value
            // that does not parse is caught below and gives null.
            return findFirst("from " + c.getName() + " where " + prop + " = ?1", toPropertyType(c, prop, value));
        } catch (RuntimeException e) {
            LibPlugin.log("getRecord " + prop + " = " + value, e);
            return null;
        }
    }

    /** The first row of an HQL query, or null. */
    public Object getFirstRecord(String hql) {
        try {
            return findFirst(hql);
        } catch (RuntimeException e) {
            LibPlugin.log(hql, e);
            return null;
        }
    }

    /** The rows of an HQL query (the flag is not used here: every query is HQL). */
    public List getAllRecords(String hql, boolean conciliation) {
        try {
            return find(hql);
        } catch (RuntimeException e) {
            LibPlugin.log(hql, e);
            return new ArrayList();
        }
    }

    /** The rows of a native SQL query. */
    public List<?> getAllRecordsSql(String sql) {
        try {
            return findSql(sql);
        } catch (RuntimeException e) {
            LibPlugin.log(sql, e);
            return new ArrayList();
        }
    }

    /** The rows of an HQL query whose named parameter name is bound to value. */
    public List<?> getAllRecordsWithStringParam(String hql, String name, String value) {
        // Wraps the single pair in a one-row array so both methods bind parameters the same way.
        return getAllRecordsWithMultipleStringParam(hql, new String[][] { { name, value } });
    }

    /** The rows of an HQL query with named parameters: each params[i] is {name, value}. */
    public List getAllRecordsWithMultipleStringParam(String hql, String[][] params) {
        // The session is opened here and closed by try-with-resources once list() has read every
        // row.
        try (Session s = openSession()) {
            Query q = s.createQuery(hql);
            // Only names the query declares are bound, so a pair the query lacks is skipped; a
            // declared name with no pair makes list() throw, and the catch returns an empty list.
            for (String[] p : params)
                if (q.getParameterMetadata().getNamedParameterNames().contains(p[0]))
                    q.setParameter(p[0], p[1]);
            return q.list();
        } catch (RuntimeException e) {
            LibPlugin.log(hql, e);
            return new ArrayList();
        }
    }

    /** Runs an HQL update or delete. */
    public void updateQueryRecords(String hql) {
        try {
            // A failure is only logged; the caller gets no sign that nothing changed.
            execute(hql);
        } catch (RuntimeException e) {
            LibPlugin.log(hql, e);
        }
    }

    /** The setting of that name (Config_data), or null. */
    public IConfig_data getConfigValue(String name) {
        return BaseConfig_dataDAO.getInstance().getConfig(name);
    }

    /**
     * The next value of the counter name (a Config_data row), zero-padded to width digits; after
     * the largest value of that width it starts again at 1.
     */
    public synchronized String getNewId(String name, int width) {
        // Read, increment and write happen in one transaction, and the method is synchronized, so
        // two calls on this shared instance never get the same number.
        try (Session s = openSession()) {
            Transaction t = s.beginTransaction();
            Config_data c = (Config_data) s.createQuery("from Config_data where var_name = ?1")
                    .setParameter(1, name).uniqueResult();
            // A counter with no row yet is created here and starts at 1.
            if (c == null) {
                c = new Config_data();
                c.setVar_name(name);
            }
            // A blank or non-numeric stored value restarts at 1; isNotBlank is needed because
            // isNumeric accepts an empty string. Example: stored "41" gives 42.
            long n = StringUtils.isNumeric(StringUtils.trimToEmpty(c.getVar_value()))
                    && StringUtils.isNotBlank(c.getVar_value()) ? Long.parseLong(c.getVar_value().trim()) + 1 : 1;
            // Wrap-around: at width 3, stored "999" gives 1000, four digits, so n falls back to 1.
            if (String.valueOf(n).length() > width)
                n = 1;
            c.setVar_value(String.valueOf(n));
            s.saveOrUpdate(c);
            t.commit();
            // Only the returned id is padded, the stored value is not: 42 at width 3 gives "042".
            return StringUtils.leftPad(String.valueOf(n), width, '0');
        }
    }

    /** A list text: key on w1 characters, ":", text on w2 characters. */
    public String getDataToStringForList(String key, String text, int w1, int w2) {
        // A null key or text counts as empty, and each part is cut or right-padded to its width:
        // key "12", text "Abc", widths 4 and 5 give "12  :Abc  ".
        return StringUtils.rightPad(StringUtils.left(StringUtils.defaultString(key), w1), w1) + ":"
                + StringUtils.rightPad(StringUtils.left(StringUtils.defaultString(text), w2), w2);
    }

    /**
     * Runs a query of the select forger: each element of fields is {field, type, condition,
     * selection, name}; the parameter :field is bound to the condition as the type says (s, i, d,
     * or c for a yyyy-MM-dd date), with "%" added to a string compared with like. The rows, or null
     * when a condition is not valid for its type or the query fails.
     */
    @SuppressWarnings("unchecked")
    public List<String[]> getQueryForSelectForger(String hql, Iterator<String[]> fields) {
        try (Session s = openSession()) {
            Query q = s.createQuery(hql);
            while (fields.hasNext()) {
                String[] f = fields.next();
                // f[0] is the parameter name, f[1] the type letter and f[2] the condition; the
                // other two elements are not read here.
                String cond = f[2].trim();
                Object value;
                if ("i".equals(f[1])) {
                    // A non-integer condition throws NumberFormatException, a RuntimeException, so
                    // the method returns null.
                    value = Integer.valueOf(cond);
                } else if ("d".equals(f[1])) {
                    // A comma is taken as the decimal mark: "12,5" becomes 12.5.
                    value = Double.valueOf(cond.replace(',', '.'));
                } else if ("c".equals(f[1])) {
                    // Non-lenient parsing rejects an impossible month or day instead of rolling it
                    // over, and slashes are turned into dashes first so either separator is
                    // accepted.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    format.setLenient(false);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(format.parse(cond.replace('/', '-')));
                    value = cal;
                } else {
                    // Any other type letter is a string, given a trailing % only when the HQL
                    // compares this very parameter with like: for "where p.nom like :nom" and
                    // condition "Tre" the value is "Tre%"; \b keeps :nom from matching :nomx, and
                    // (?s) lets the match cross line breaks.
                    value = hql.matches("(?s).*\\blike\\s+:" + f[0] + "\\b.*") ? cond + "%" : cond;
                }
                q.setParameter(f[0], value);
            }
            return q.list();
        } catch (RuntimeException | ParseException e) {
            LibPlugin.log(hql, e);
            return null;
        }
    }

    /** The claims of a lot (Dpacte) as list rows {text, pkidc}. */
    public String[][] getArrDpacte(String lot) {
        // The eight columns are read by position below, so the select order must stay as it is.
        List rows = query("select d.nce, d.nam, d.etabl, d.nom, d.prenom, d.noprof, d.codedx, d.pkidc "
                + "from Dpacte d where d.noattest = ?1 order by d.nce", lot);
        String[][] arr = new String[rows.size()][2];
        for (int i = 0; i < arr.length; i++) {
            Object[] r = (Object[]) rows.get(i);
            // nce fills the 4-character part; nam, etabl, nom, prenom, noprof and codedx form the
            // text, cut to 67 characters.
            arr[i][0] = getDataToStringForList(text(r[0]), text(r[1]) + " (" + text(r[2]) + ") " + text(r[3]) + " "
                    + text(r[4]) + " - " + text(r[5]) + " - " + text(r[6]) + " ...", 4, 67);
            arr[i][1] = text(r[7]);
        }
        return arr;
    }

    /** Query rows whose last column is the key, as list rows {text, key}. */
    public String[][] getArrDpacteFromList(List rows) {
        return rows == null ? new String[0][2] : toArr(rows);
    }

    /** The claims of a lot in table (Ent_fix, Ent_hor or Ent_mix) as list rows {text, pkidc}. */
    public String[][] getArrDpPerDiem(String table, String lot) {
        // The table name goes into the HQL as given, so each of the three tables must have these
        // columns.
        List rows = query("select d.nce, d.etabl, d.debut, d.noprof, d.total_hres, d.pkidc from " + table
                + " d where d.noattest = ?1 order by d.nce", lot);
        String[][] arr = new String[rows.size()][2];
        for (int i = 0; i < arr.length; i++) {
            Object[] r = (Object[]) rows.get(i);
            // Hours get two decimals in six characters with a dot whatever the locale: 7.5 becomes
            // "  7.50", and null gives an empty string.
            String hours = r[4] == null ? "" : String.format(Locale.ROOT, "%6.2f", (Double) r[4]);
            arr[i][0] = getDataToStringForList(text(r[0]), StringUtils.rightPad(text(r[1]), 5) + " - " + text(r[2])
                    + " - " + text(r[3]) + " - " + hours + " ...", 4, 47);
            arr[i][1] = text(r[5]);
        }
        return arr;
    }

    /**
     * The lots of a lot view (Lotsactnew, Lotsfixold ...) as rows {lot number, number of claims,
     * total fees or hours}; null when there is none. The new lots are those of a "new" view that are not
     * finished (in its "old" view: prepared for sending by the archive bit, or sent).
     */
    public String[][] getArrLotsDp(String view) {
        // Picks the count and total columns by view: a name ending in old reads total and
        // hon_hre_total, a Lotsact view reads nb and hon_total, any other reads nb and hre_total.
        String total = view.endsWith("old") ? "l.total, l.hon_hre_total" : view.startsWith("Lotsact") ? "l.nb, l.hon_total" : "l.nb, l.hre_total";
        // For a new view, lots already in the matching old view are left out: Lotsactnew is
        // filtered by the noattest values of Lotsactold. Other views are not filtered.
        String notFinished = view.endsWith("new") ? " where l.noattest not in (select o.noattest from " + view.replace("new", "old") + " o)" : "";
        List rows = query("select l.noattest, " + total + " from " + view + " l" + notFinished + " order by l.noattest");
        // No row gives null, not an empty array, so callers must test for null.
        if (rows.isEmpty())
            return null;
        String[][] arr = new String[rows.size()][3];
        for (int i = 0; i < arr.length; i++) {
            Object[] r = (Object[]) rows.get(i);
            arr[i][0] = text(r[0]);
            arr[i][1] = text(r[1]);
            // Any numeric type is accepted and shown with two decimals and a dot: 1234.5 becomes
            // "1234.50".
            arr[i][2] = r[2] == null ? "" : String.format(Locale.ROOT, "%.2f", ((Number) r[2]).doubleValue());
        }
        return arr;
    }

    /** The same rows as getArrDpPerDiem(table, lot). */
    public String[][] getArrDpFeuilleTemps(String lot, String table) {
        return getArrDpPerDiem(table, lot);
    }

    /**
     * Groupe rows as {numero and descrip, pkidc}, on 5 and 25 characters, in numero order.
     */
    public String[][] getArrGroupe() {
        List rows = query("select g.numero, g.descrip, g.pkidc from Groupe g order by g.numero");
        String[][] arr = new String[rows.size()][2];
        for (int i = 0; i < arr.length; i++) {
            Object[] r = (Object[]) rows.get(i);
            arr[i][0] = getDataToStringForList(text(r[0]), text(r[1]), 5, 25);
            arr[i][1] = text(r[2]);
        }
        return arr;
    }

    public String[][] getArrSignataires() {
        List rows = query("select s.nom, s.pkidc from Signataires s order by s.nom");
        String[][] arr = toArr(rows);
        // Names are padded to 45 characters so the list lines up; the key column is left as is.
        for (String[] row : arr)
            row[0] = StringUtils.rightPad(row[0], 45);
        return arr;
    }

    /**
     * Conge_date rows as {datefer and descrip, pkidc}, on 10 and 40 characters, in datefer order.
     */
    public String[][] getArrCongeDate() {
        List rows = query("select c.datefer, c.descrip, c.pkidc from Conge_date c order by c.datefer");
        String[][] arr = new String[rows.size()][2];
        for (int i = 0; i < arr.length; i++) {
            Object[] r = (Object[]) rows.get(i);
            arr[i][0] = getDataToStringForList(text(r[0]), text(r[1]), 10, 40);
            arr[i][1] = text(r[2]);
        }
        return arr;
    }

    /**
     * Ordered by lettre; the text "code : lettre" is padded to 45 characters and the key is pkidc.
     */
    public String[][] getArrCode_auto_non_acte() {
        List rows = query("select c.code, c.lettre, c.pkidc from Code_auto_non_acte c order by c.lettre");
        String[][] arr = new String[rows.size()][2];
        for (int i = 0; i < arr.length; i++) {
            Object[] r = (Object[]) rows.get(i);
            arr[i][0] = StringUtils.rightPad(text(r[0]) + " : " + text(r[1]), 45);
            arr[i][1] = text(r[2]);
        }
        return arr;
    }

    /** The letters of Code_auto_non_acte and their codes, one "[letter] code" a line. */
    public String getStringCodeAutoNonActe() {
        StringBuilder sb = new StringBuilder();
        for (Object o : query("select c.lettre, c.code from Code_auto_non_acte c order by c.lettre")) {
            Object[] r = (Object[]) o;
            // A newline goes only between entries, so there is none at the end, and no rows give
            // an empty string.
            sb.append(sb.length() == 0 ? "" : "\n").append('[').append(text(r[0])).append("] ").append(text(r[1]));
        }
        return sb.toString();
    }

    /** The diagnostics as rows {diagnostic text, code}. */
    public String[][] getArrDiagnostic() {
        List rows = query("from DiagnosticCIM9 d order by d.code");
        String[][] arr = new String[rows.size()][2];
        for (int i = 0; i < arr.length; i++) {
            // The shown text is the entity's own toString; the code is read through its getter.
            arr[i][0] = String.valueOf(rows.get(i));
            arr[i][1] = text(property(rows.get(i), "code"));
        }
        return arr;
    }

    /** The establishments as rows {"code:name", id}. */
    public String[][] getArrEtabl() {
        List rows = query("select d.code, d.completeName, d.id from DepartmentFacturation d order by d.code");
        String[][] arr = new String[rows.size()][2];
        for (int i = 0; i < arr.length; i++) {
            Object[] r = (Object[]) rows.get(i);
            arr[i][0] = text(r[0]) + ":" + text(r[1]);
            arr[i][1] = text(r[2]);
        }
        return arr;
    }

    /** The establishments as "code - name". */
    public String[] getOneDimArrEtabl() {
        List rows = query("select d.code, d.completeName from DepartmentFacturation d order by d.code");
        String[] arr = new String[rows.size()];
        for (int i = 0; i < arr.length; i++) {
            Object[] r = (Object[]) rows.get(i);
            arr[i] = text(r[0]) + " - " + text(r[1]);
        }
        return arr;
    }

    /** The billing professionals (those with billing settings) as rows {"code:name", code}. */
    public String[][] getArrMdTx() {
        // The key is the code, the same value getMdTx takes back.
        List rows = query("from Professionnal p where p.professionnalFacturation is not null order by p.code");
        String[][] arr = new String[rows.size()][2];
        for (int i = 0; i < arr.length; i++) {
            arr[i][0] = text(property(rows.get(i), "code")) + ":" + text(property(rows.get(i), "name"));
            arr[i][1] = text(property(rows.get(i), "code"));
        }
        return arr;
    }

    /** The professionals (referring ones) as rows {"code:name", id}. */
    public String[][] getArrListemd() {
        List rows = query("from Professionnal p order by p.code");
        String[][] arr = new String[rows.size()][2];
        for (int i = 0; i < arr.length; i++) {
            arr[i][0] = text(property(rows.get(i), "code")) + ":" + text(property(rows.get(i), "name"));
            // The key here is the id, not the code as in getArrMdTx.
            arr[i][1] = text(property(rows.get(i), "id"));
        }
        return arr;
    }

    /** The billing professional (with billing settings) of that number, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getMdTx(String code) {
        // The unchecked cast lets the caller choose the type; a failure and no match both give
        // null.
        return (T) first("from Professionnal p where p.code = ?1 and p.professionnalFacturation is not null", code);
    }

    /** The professional of that number, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getMdRefByNumber(String code) {
        return (T) first("from Professionnal p where p.code = ?1", code);
    }

    /** The group of that number, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getGroupeByNumber(String numero) {
        return (T) first("from Groupe g where g.numero = ?1", numero);
    }

    /**
     * Saves one line (Qt_fix, Qt_hor, Qt_mix) of a claim by its state (getChanged()): 0 nothing; 1
     * or 2 saved, a line not in the database being added to the claim (fkidc, and its lines in
     * memory, which the check after the save reads); 20 and 100 or more (empty or removed lines)
     * deleted when in the database, and from the claim's lines. A saved line is then unchanged (0).
     * Nothing is done when ok is already false. Returns ok and the success of this line.
     */
    public boolean saveKidsSub(Object line, boolean ok, Object claim) {
        // Returning false once ok is false lets a caller chain ok = saveKidsSub(line, ok, claim)
        // over all lines and stop after the first failure.
        if (!ok || line == null)
            return false;
        try {
            // The state is read through getChanged as a Number; a missing getter throws and ends
            // in the catch below as false.
            int changed = ((Number) property(line, "changed")).intValue();
            if (changed == 0)
                return true;
            String pkidc = (String) property(line, "pkidc");
            // Whether the line is stored is asked of the database, not guessed from pkidc: a line
            // with a key but no saved row counts as new.
            boolean stored = pkidc != null && get(line.getClass(), pkidc) != null;
            if (changed == 1 || changed == 2) {
                if (stored) {
                    update(line);
                } else {
                    // A new line's key is cleared before the save, and the line is tied to the
                    // claim through fkidc, the claim's pkidc.
                    line.getClass().getMethod("setPkidc", String.class).invoke(line, (Object) null);
                    line.getClass().getMethod("setFkidc", String.class).invoke(line, property(claim, "pkidc"));
                    save(line);
                    // The in-memory list gets the line too, so a later read of the claim's lines
                    // sees it without reloading.
                    lines(claim, line).add(line);
                }
                // Reset only after the save or update succeeded, so a failed line keeps its state
                // for another try.
                line.getClass().getMethod("setChanged", int.class).invoke(line, 0);
            } else if (stored) {
                // Every state other than 0, 1 and 2 deletes a stored line; an unstored line in
                // such a state is left alone.
                execute("delete from " + line.getClass().getName() + " where pkidc = ?1", pkidc);
                // The claim's list loses every line with that pkidc, so memory matches the table.
                lines(claim, line).removeIf(l -> pkidc.equals(property(l, "pkidc")));
            }
            return true;
        } catch (Exception e) {
            LibPlugin.log("saveKidsSub " + line, e);
            return false;
        }
    }

    /** The lines of the claim in memory (getQt_fixs of an Ent_fix for a Qt_fix line...). */
    @SuppressWarnings("unchecked")
    private static List<Object> lines(Object claim, Object line) {
        // The list getter is the line's simple class name plus s: a Qt_fix line reads getQt_fixs
        // of the claim.
        return (List<Object>) property(claim, line.getClass().getSimpleName() + "s");
    }

    /** The rows of an HQL query; empty on failure. */
    private List query(String hql, Object... params) {
        try {
            return find(hql, params);
        } catch (RuntimeException e) {
            LibPlugin.log(hql, e);
            return new ArrayList();
        }
    }

    /** The first row of an HQL query; null on failure. */
    private Object first(String hql, Object... params) {
        try {
            return findFirst(hql, params);
        } catch (RuntimeException e) {
            LibPlugin.log(hql, e);
            return null;
        }
    }

    /** The value of a bean property, read through its getter. */
    static Object property(Object o, String name) {
        try {
            // The getter is get plus the capitalised name: pkidc reads getPkidc().
            return o.getClass().getMethod("get" + StringUtils.capitalize(name)).invoke(o);
        } catch (ReflectiveOperationException e) {
            // Wrapped in an unchecked exception so property can be called inside the removeIf
            // lambda of saveKidsSub.
            throw new IllegalArgumentException(name, e);
        }
    }

    /** value converted to the type of the property prop of class c (String, Integer, Long or Double). */
    static Object toPropertyType(Class<?> c, String prop, String value) {
        if (value == null)
            return null;
        Class<?> type = String.class;
        // Looks for a public no-argument getter of the property; when there is none, the value
        // stays a String.
        for (Method m : c.getMethods())
            if (m.getName().equals("get" + StringUtils.capitalize(prop)) && m.getParameterCount() == 0)
                type = m.getReturnType();
        // Only Integer, Long and Double are converted, after trimming: " 42 " for an Integer
        // getter becomes 42, and a value that does not parse throws NumberFormatException.
        if (type == Integer.class)
            return Integer.valueOf(value.trim());
        if (type == Long.class)
            return Long.valueOf(value.trim());
        if (type == Double.class)
            return Double.valueOf(value.trim());
        return value;
    }
}
