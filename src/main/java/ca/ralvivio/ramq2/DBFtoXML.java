/*
 * Turns one send's DBF files into the document that ClientRamq.envoiLot posts. run reads every
 * file first. Then, for each control record, it gathers the claims with the same attes, and for
 * each claim the lines with the same attes and nce. The field rules (check, problem) and the
 * subclass's checkClaim fill an error list that is logged per claim. Subclasses only supply the
 * file names, line element names, rules and checkClaim. The timestamp and folder come from
 * ClientRamq's statics, so both must be set before run.
 */
package ca.ralvivio.ramq2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFReader;

import ca.ralvivio.ramq2.logcomm.Log;
import ca.ralvivio.ramq2.logcomm.LogComm;

/**
 * Reads the DBF files of one send (fich_ctrl&lt;ts&gt;.dbf and the claim files of one kind, named
 * with ClientRamq.getTimeStamp()), builds the claims as XML and checks their fields. What is
 * wrong is reported through the LogComm as ERREUR entries ("Lot .., DP .. - field .. : ..");
 * a lot goes into the document only when its control record and all its claims are right.
 * <p>
 * The document: &lt;envoi type=".." remu=".." horodatage=".."&gt;&lt;lot attes=".." ..&gt;&lt;dp&gt;
 * one element per DBF field, then one element per line (lineNames) with its fields
 * &lt;/dp&gt;&lt;/lot&gt;&lt;/envoi&gt;.
 * <p>
 * Field rules: "=V" the value V; "9n" n digits; "n7" 1 to 7 digits; "d6"/"d8" a date yyMMdd /
 * yyyyMMdd; "x" not blank; "in:A,B" one of the values; "nam" 4 letters and 8 digits holding a
 * birth date; "cp" a postal code; "an" letters and digits. A rule ending with "?" also accepts a
 * blank value.
 */
abstract class DBFtoXML {

    /**
     * Applied to every control record; "99" means exactly 9 digits and "95" exactly 5.
     */
    private static final String[][] CONTROL_RULES = { { "trnsm", "x" }, { "logcl", "x" }, { "noversi", "x" },
            { "attes", "n7" }, { "nbrtotdp", "n5" }, { "totenvoi", "99" }, { "devpr", "95" }, { "nomfichdp", "x" } };

    private final String type;
    private final char remu;
    private final String[] files;
    private final String[] lineNames;
    /**
     * rules[0] applies to files[0]; rules[i] and lineNames[i - 1] go with the line file files[i].
     */
    private final String[][][] rules;

    /**
     * @param files the claim file then the line files, without timestamp nor extension
     * @param lineNames the element name of the lines of files[1..]
     * @param rules the field rules of each file, in the order of files
     */
    DBFtoXML(String type, char remu, String[] files, String[] lineNames, String[][][] rules) {
        this.type = type;
        this.remu = remu;
        this.files = files;
        this.lineNames = lineNames;
        this.rules = rules;
    }

    /**
     * Checks that concern the whole claim (its fields and its lines); adds the problems as
     * "field name : text".
     */
    protected abstract void checkClaim(Map<String, String> dp, List<List<Map<String, String>>> lines,
            List<String> errors);

    /** The document of the lots without error, or null when the files cannot be read. */
    Document run(LogComm log) {
        String ts = ClientRamq.getTimeStamp();
        List<Map<String, String>> control = read("fich_ctrl", ts, log);
        List<Map<String, String>> claims = read(files[0], ts, log);
        List<List<Map<String, String>>> lineFiles = new ArrayList<List<Map<String, String>>>();
        for (int i = 1; i < files.length; i++)
            lineFiles.add(read(files[i], ts, log));
        // Every file is read before this test, so each missing or unreadable one is logged, not
        // only the first.
        if (control == null || claims == null || lineFiles.contains(null))
            return null;

        Document doc = XmlFiles.newDocument();
        Element root = doc.createElement("envoi");
        root.setAttribute("type", type);
        root.setAttribute("remu", String.valueOf(remu));
        root.setAttribute("horodatage", ts);
        doc.appendChild(root);
        // Identity, not equality: two claim records with the same fields are distinct maps that
        // equal each other, and each must be marked on its own.
        Map<Map<String, String>, Boolean> used = new IdentityHashMap<Map<String, String>, Boolean>();
        for (Map<String, String> ctrl : control) {
            // Padding makes "123" and "0000123" the same lot; claims and lines are matched the
            // same way.
            String attes = pad(ctrl.get("attes"), 7);
            Element lot = doc.createElement("lot");
            // The control record's fields go onto the lot as attributes.
            for (Map.Entry<String, String> f : ctrl.entrySet())
                lot.setAttribute(f.getKey(), f.getValue());
            List<String> lotErrors = new ArrayList<String>();
            check(CONTROL_RULES, ctrl, "", lotErrors);
            // The control record's remu must be this kind's letter, e.g. M for acts.
            if (!String.valueOf(remu).equals(ctrl.get("remu")))
                lotErrors.add("field remu : \u00ab " + ctrl.get("remu") + " \u00bb au lieu de " + remu);
            int read = 0;
            int ready = 0;
            for (Map<String, String> dp : claims) {
                // Every claim is scanned for every control record, so a lot collects all claims
                // with its attes wherever they sit in the file.
                if (!attes.equals(pad(dp.get("attes"), 7)))
                    continue;
                used.put(dp, Boolean.TRUE);
                read++;
                String nce = pad(dp.get("nce"), 4);
                Element dpElement = element(doc, "dp", dp);
                List<String> errors = new ArrayList<String>();
                check(rules[0], dp, "", errors);
                List<List<Map<String, String>>> lines = new ArrayList<List<Map<String, String>>>();
                for (int i = 0; i < lineFiles.size(); i++) {
                    List<Map<String, String>> its = new ArrayList<Map<String, String>>();
                    for (Map<String, String> line : lineFiles.get(i))
                        if (attes.equals(pad(line.get("attes"), 7)) && nce.equals(pad(line.get("nce"), 4)))
                            its.add(line);
                    for (int k = 0; k < its.size(); k++) {
                        // The prefix names the line, e.g. "acte 2, field dat : ..." for the
                        // claim's second act.
                        check(rules[i + 1], its.get(k), lineNames[i] + " " + (k + 1) + ", ", errors);
                        // Lines with errors are still added; the whole lot is dropped below
                        // instead.
                        dpElement.appendChild(element(doc, lineNames[i], its.get(k)));
                    }
                    lines.add(its);
                }
                // Runs after the field rules, so one claim's error list holds both kinds.
                checkClaim(dp, lines, errors);
                for (String error : errors)
                    log.add(Log.ERREUR, "Lot " + attes + ", DP " + nce + " - " + error);
                // The claim stays in the lot even in error.
                lot.appendChild(dpElement);
                if (errors.isEmpty())
                    ready++;
            }
            // val gives -1 for a blank or non-numeric count, which never matches; e.g. 3 announced
            // and 2 found is an error.
            if (read != val(ctrl.get("nbrtotdp")))
                lotErrors.add("field nbrtotdp : " + ctrl.get("nbrtotdp") + " DP annonc\u00e9es, " + read + " trouv\u00e9es");
            for (String error : lotErrors)
                log.add(Log.ERREUR, "Lot " + attes + " - " + error);
            // A lot goes out whole or not at all.
            boolean ok = lotErrors.isEmpty() && ready == read;
            if (ok)
                root.appendChild(lot);
            log.add(ok ? Log.INFO : Log.ERREUR, "Lot " + attes + " : " + read + " DP lue(s), " + (read - ready)
                    + " en erreur" + (ok ? "" : ", lot non envoy\u00e9"));
        }
        // Claims whose attes matches no control record are logged but hold back no lot.
        for (Map<String, String> dp : claims)
            if (!used.containsKey(dp))
                log.add(Log.ERREUR, "DP " + dp.get("nce") + " - field attes : le lot " + dp.get("attes")
                        + " n'est pas dans le fichier de contr\u00f4le");
        // Returned even with no lot in it; envoiLot then reports that nothing can be sent.
        return doc;
    }

    /** The records of clientramq/&lt;name&gt;&lt;ts&gt;.dbf, each a map field name (lower case) to value. */
    private static List<Map<String, String>> read(String name, String ts, LogComm log) {
        // The path is the client folder, the base name, the timestamp and ".dbf".
        File file = new File(ClientRamq.getPath() + name + ts + ".dbf");
        if (!file.isFile()) {
            log.add(Log.ERREUR, "Fichier " + file.getName() + " absent");
            return null;
        }
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        try (InputStream in = new FileInputStream(file)) {
            DBFReader reader = new DBFReader(in);
            Object[] values;
            while ((values = reader.nextRecord()) != null) {
                // LinkedHashMap keeps the DBF field order, which the lot attributes and the
                // claim's child elements follow.
                Map<String, String> record = new LinkedHashMap<String, String>();
                // Names are lower-cased so the rules can use lower-case names; a null value
                // becomes "" and others are trimmed, so a record never holds null for its own
                // fields.
                for (int i = 0; i < values.length; i++)
                    record.put(reader.getField(i).getName().toLowerCase(),
                            values[i] == null ? "" : values[i].toString().trim());
                records.add(record);
            }
        } catch (IOException | DBFException e) {
            log.add(Log.ERREUR, "Fichier " + file.getName() + " illisible : " + e.getMessage());
            return null;
        }
        return records;
    }

    private static Element element(Document doc, String name, Map<String, String> record) {
        Element e = doc.createElement(name);
        for (Map.Entry<String, String> f : record.entrySet()) {
            // Each field becomes a child element named after it, with the value as text.
            Element field = doc.createElement(f.getKey());
            field.setTextContent(f.getValue());
            e.appendChild(field);
        }
        return e;
    }

    /** Applies the rules to the record; each problem is added as prefix + "field name : text". */
    static void check(String[][] rules, Map<String, String> record, String prefix, List<String> errors) {
        for (String[] rule : rules) {
            String value = record.get(rule[0]);
            // A field the record does not have is checked as an empty value.
            String problem = problem(rule[1], value == null ? "" : value);
            if (problem != null)
                errors.add(prefix + "field " + rule[0] + " : \u00ab " + (value == null ? "" : value) + " \u00bb " + problem);
        }
    }

    /** Null when the value follows the rule, else what is wrong. */
    static String problem(String rule, String value) {
        boolean optional = rule.endsWith("?");
        String r = optional ? rule.substring(0, rule.length() - 1) : rule;
        // An "=" rule is checked even on an empty value: "" against "=04" gives "au lieu de 04".
        if (value.isEmpty() && !r.startsWith("="))
            return optional ? null : "est obligatoire";
        if (r.startsWith("="))
            return value.equals(r.substring(1)) ? null : "au lieu de " + r.substring(1);
        // "in:M,F?" arrives here as "in:M,F", so M or F pass, and a blank passed above.
        if (r.startsWith("in:"))
            return List.of(r.substring(3).split(",")).contains(value) ? null : "n'est pas une valeur permise (" + r.substring(3) + ")";
        if (r.equals("d6") || r.equals("d8"))
            return date(value, r.equals("d6") ? "uuMMdd" : "uuuuMMdd") != null ? null : "n'est pas une date valide";
        // "nam" must be tested before the "n" prefix below, which it would otherwise match.
        if (r.equals("nam"))
            return nam(value) ? null : "n'est pas un NAM valide (4 lettres, 8 chiffres et une date de naissance)";
        if (r.equals("cp"))
            return value.matches("[A-Z][0-9][A-Z][0-9][A-Z][0-9]") ? null : "n'est pas un code postal valide";
        if (r.equals("an"))
            return value.matches("[0-9A-Z]+") ? null : "ne doit avoir que des lettres et des chiffres";
        // "97" requires exactly 7 digits.
        if (r.startsWith("9"))
            return value.matches("[0-9]{" + r.substring(1) + "}") ? null : "doit avoir " + r.substring(1) + " chiffres";
        // "n3" accepts 1 to 3 digits, e.g. "7" or "042".
        if (r.startsWith("n"))
            return value.matches("[0-9]{1," + r.substring(1) + "}") ? null : "doit \u00eatre un nombre de " + r.substring(1) + " chiffres au plus";
        // Any other rule, such as "x", only requires a non-blank value, which was checked above.
        return null;
    }

    static LocalDate date(String value, String pattern) {
        try {
            // STRICT rejects dates such as 20230230; it needs the year as "u", since "y" would
            // also need an era, and two-digit "uu" is read within 2000 to 2099.
            return LocalDate.parse(value, DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 4 letters and 8 digits yyMMdd + 2, the month plus 50 for a woman. */
    static boolean nam(String nam) {
        if (!nam.matches("[A-Z]{4}[0-9]{8}"))
            return false;
        // E.g. "ABCD85561234": digits 85, 56, 12; month 56 − 50 = 06, and 20000612 is a valid
        // date, so this NAM passes.
        int month = Integer.parseInt(nam.substring(6, 8));
        String mm = String.format("%02d", month > 50 ? month - 50 : month);
        // 2000 is a leap year, so February 29 is accepted whatever the birth year; only month and
        // day are checked.
        return date("2000" + mm + nam.substring(8, 10), "uuuuMMdd") != null;
    }

    static String pad(String s, int len) {
        String t = s == null ? "" : s.trim();
        // pad("123", 7) gives "0000123"; null gives all zeros; a longer value is kept as is.
        while (t.length() < len)
            t = "0" + t;
        return t;
    }

    static int val(String s) {
        try {
            // Gives -1 for null, blank or non-numeric text.
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Adds "field name : text" when the line files all are empty. */
    static void needLines(List<List<Map<String, String>>> lines, String field, List<String> errors) {
        for (List<Map<String, String>> its : lines)
            if (!its.isEmpty())
                return;
        // Reached only when no line file had a line for the claim; one line in any of them is
        // enough.
        errors.add("field " + field + " : la demande n'a aucune ligne");
    }

    /** Adds "field name : text" when the period start comes after its end. */
    static void period(Map<String, String> dp, String start, String end, List<String> errors) {
        LocalDate d1 = date(dp.get(start), "uuuuMMdd");
        LocalDate d2 = date(dp.get(end), "uuuuMMdd");
        // Only when both dates parse as yyyyMMdd; a start equal to the end is accepted.
        if (d1 != null && d2 != null && d1.isAfter(d2))
            errors.add("field " + end + " : \u00ab " + dp.get(end) + " \u00bb est avant " + start + " (" + dp.get(start) + ")");
    }
}
