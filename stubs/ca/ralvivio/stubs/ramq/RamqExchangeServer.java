/*
 * STAND-IN for RAMQ's exchange server (the billing telecommunication service of the Régie de
 * l'assurance maladie du Québec), which cannot be reached here. It answers the project's own
 * client, ca.ralvivio.ramq2.ClientRamq, over HTTP on this machine's loopback address; the client
 * finds it through the system property fmedx.ramq.url (e.g. http://localhost:8717/ramq).
 *
 * It keeps the lots it receives (one XML file per send under <data>/<agency>/) and computes its
 * answers from them, nothing canned:
 *  - the error file (GET erreurs): for each lot not yet reported, a batch in the layout
 *    RegieAnalyseLog reads (x1 header, x5 one line per refused claim, 26 summary per physician for
 *    acts, x8 trailer; family 2 acts, 4 hourly fees, 5 fixed fees, 8 mixed remuneration). A claim
 *    for acts is refused when one of its act codes is not in the tariff (the Actari rows of the
 *    program's validdata seed) or when its NAM does not hold the patient's birth date and sex; a
 *    claim of the other kinds when its total of hours is not the sum of its lines' hours;
 *  - the statement of account (GET etats): one block per physician and group (15, 17/00 date,
 *    17/01 physician, 17/04 gross amount, 17/13 one line per paid claim, 17/12 net amount) for the
 *    accepted claims for acts not yet paid, each paid the amount of its acts, visits and mileage.
 * Requests carry ?agence=<agency number> and basic authentication whose user ends with that
 * number; a password is required. Run alone:
 *   java -cp target/classes ca.ralvivio.stubs.ramq.RamqExchangeServer [port] [data folder]
 */
package ca.ralvivio.stubs.ramq;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RamqExchangeServer {

    private static final String SEED = "/ca/ralvivio/dossier/database/seed-validdata.sql";
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final HttpServer server;
    private final File data;
    private final Set<String> tariff;

    private RamqExchangeServer(int port, File data) throws IOException {
        this.data = data;
        this.tariff = readTariff();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ramq/", this::handle);
        server.start();
    }

    /** Starts the server on the loopback address (port 0: any free port), keeping its lots in data. */
    public static RamqExchangeServer start(int port, File data) throws IOException {
        return new RamqExchangeServer(port, data);
    }

    /** The address to give the client (fmedx.ramq.url). */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/ramq";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8717;
        File dir = new File(args.length > 1 ? args[1] : System.getProperty("user.home") + "/.fmedx/ramq-stub");
        RamqExchangeServer s = start(port, dir);
        System.out.println("RAMQ stand-in at " + s.getUrl() + " (lots kept in " + dir + ")");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String what = ex.getRequestURI().getPath().substring("/ramq/".length());
            String agence = query(ex, "agence");
            if (!authorized(ex, agence)) {
                answer(ex, 401, "Utilisateur ou mot de passe refuse");
                return;
            }
            File dir = new File(data, agence);
            dir.mkdirs();
            if (what.equals("ping"))
                answer(ex, 200, "");
            else if (what.equals("lots") && ex.getRequestMethod().equals("POST"))
                answer(ex, 200, receive(dir, ex.getRequestBody()));
            else if (what.equals("erreurs"))
                answer(ex, 200, errors(dir));
            else if (what.equals("etats"))
                answer(ex, 200, statement(dir));
            else
                answer(ex, 404, "Service inconnu : " + what);
        } catch (Exception e) {
            answer(ex, 400, String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null)
            for (String p : q.split("&"))
                if (p.startsWith(name + "="))
                    return URLDecoder.decode(p.substring(name.length() + 1), StandardCharsets.UTF_8);
        return "";
    }

    private static boolean authorized(HttpExchange ex, String agence) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Basic ") || !agence.matches("[0-9A-Za-z]+"))
            return false;
        String[] up = new String(Base64.getDecoder().decode(h.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        return up.length == 2 && up[0].endsWith(agence) && !up[1].isEmpty();
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0)
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
    }

    // ------------------------------------------------------------------ reception of lots

    private String receive(File dir, InputStream body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = f.newDocumentBuilder().parse(body);
        Element root = doc.getDocumentElement();
        if (!root.getTagName().equals("envoi"))
            throw new IOException("Envoi invalide");
        root.setAttribute("recu", LocalDate.now().format(YMD));
        String numero = String.format("%06d", files(dir, "envoi-", ".xml").size() + 1);
        TransformerFactory.newInstance().newTransformer()
                .transform(new DOMSource(doc), new StreamResult(new File(dir, "envoi-" + numero + ".xml")));
        return "<accuse numero=\"" + numero + "\" lots=\"" + root.getElementsByTagName("lot").getLength()
                + "\" dp=\"" + root.getElementsByTagName("dp").getLength() + "\"/>";
    }

    private static List<File> files(File dir, String prefix, String suffix) {
        List<File> list = new ArrayList<File>();
        File[] all = dir.listFiles();
        if (all != null)
            for (File f : all)
                if (f.getName().startsWith(prefix) && f.getName().endsWith(suffix))
                    list.add(f);
        list.sort(null);
        return list;
    }

    /** The sends not yet answered by this kind of reply (marker file envoi-n.&lt;marker&gt;), marked now. */
    private static List<Element> unanswered(File dir, String marker) throws Exception {
        List<Element> sends = new ArrayList<Element>();
        for (File f : files(dir, "envoi-", ".xml")) {
            File done = new File(dir, f.getName().replace(".xml", "." + marker));
            if (done.exists())
                continue;
            sends.add(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement());
            Files.createFile(done.toPath());
        }
        return sends;
    }

    // ------------------------------------------------------------------ the claims

    /** A claim: its fields and its lines (acte, visite, ligne), each line its fields. */
    private static final class Claim {
        final Map<String, String> f = new LinkedHashMap<String, String>();
        final Map<String, List<Map<String, String>>> lines = new TreeMap<String, List<Map<String, String>>>();

        Claim(Element dp) {
            for (Node n = dp.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element))
                    continue;
                Element e = (Element) n;
                if (e.getElementsByTagName("*").getLength() == 0) {
                    f.put(e.getTagName(), e.getTextContent().trim());
                } else {
                    Map<String, String> line = new LinkedHashMap<String, String>();
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
                        if (c instanceof Element)
                            line.put(((Element) c).getTagName(), c.getTextContent().trim());
                    lines.computeIfAbsent(e.getTagName(), k -> new ArrayList<Map<String, String>>()).add(line);
                }
            }
        }

        String get(String name) {
            return f.getOrDefault(name, "");
        }

        List<Map<String, String>> lines(String name) {
            return lines.getOrDefault(name, new ArrayList<Map<String, String>>());
        }
    }

    private static List<Claim> claims(Element lot) {
        List<Claim> list = new ArrayList<Claim>();
        for (Node n = lot.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals("dp"))
                list.add(new Claim((Element) n));
        return list;
    }

    private static List<Element> lots(Element send) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = send.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals("lot"))
                list.add((Element) n);
        return list;
    }

    /** Why the claim is refused: {error code, message}; none when it is accepted. */
    private List<String[]> refusals(String type, Claim dp) {
        List<String[]> r = new ArrayList<String[]>();
        if (type.equals("act")) {
            for (String kind : new String[] { "acte", "visite" })
                for (Map<String, String> line : dp.lines(kind))
                    if (!tariff.contains(line.get("acte")))
                        r.add(new String[] { "101", "CODE D'ACTE " + line.get("acte") + " INCONNU" });
            String nam = dp.get("nam");
            if (!nam.isEmpty() && !namMatches(nam, dp.get("naiss"), dp.get("sexe")))
                r.add(new String[] { "102", "NAM " + nam + " INCONNU POUR CE PATIENT" });
        } else if (hours(dp.get("tot_hre")) != linesHours(dp))
            r.add(new String[] { "201", "TOTAL DES HEURES DIFFERENT DE LA SOMME DES LIGNES" });
        return r;
    }

    /** The NAM's birth date (yyMMdd, month + 50 for a woman) agrees with the claim's birth date and sex. */
    private static boolean namMatches(String nam, String naiss, String sexe) {
        if (!nam.matches("[A-Z]{4}[0-9]{8}"))
            return false;
        int month = Integer.parseInt(nam.substring(6, 8));
        boolean woman = month > 50;
        String ymd = nam.substring(4, 6) + String.format("%02d", woman ? month - 50 : month) + nam.substring(8, 10);
        return (naiss.length() != 8 || naiss.substring(2).equals(ymd))
                && (sexe.isEmpty() || sexe.equals(woman ? "F" : "M"));
    }

    private static long hours(String s) {
        return s == null || !s.matches("[0-9]+") ? 0 : Long.parseLong(s);
    }

    private static long linesHours(Claim dp) {
        long sum = 0;
        for (Map<String, String> line : dp.lines("ligne"))
            for (String h : new String[] { "nbr_hre1", "nbr_hre2", "nbr_hre3" })
                sum += hours(line.get(h));
        return sum;
    }

    /** What RAMQ pays for an accepted claim for acts, in cents: its acts, its visits and its mileage. */
    private static long paid(Claim dp) {
        long cents = hours(dp.get("mnt_km"));
        for (String kind : new String[] { "acte", "visite" })
            for (Map<String, String> line : dp.lines(kind))
                cents += hours(line.get("mnt"));
        return cents;
    }

    // ------------------------------------------------------------------ the answers

    private String errors(File dir) throws Exception {
        StringBuilder out = new StringBuilder();
        for (Element send : unanswered(dir, "err")) {
            String type = send.getAttribute("type");
            String fam = type.equals("act") ? "2" : type.equals("vac") ? "4" : type.equals("sal") ? "5" : "8";
            LocalDate recu = LocalDate.parse(send.getAttribute("recu"), YMD);
            for (Element lot : lots(send)) {
                String attes = zeros(lot.getAttribute("attes"), 7);
                List<Claim> claims = claims(lot);
                line(out, fam + "1" + attes + jul(recu) + jul(LocalDate.now()) + jul(recu));
                int errorCount = 0;
                Map<String, long[]> byMd = new TreeMap<String, long[]>(); // submitted, valid, refused, amount
                long total = 0;
                int refused = 0;
                for (int i = 0; i < claims.size(); i++) {
                    Claim dp = claims.get(i);
                    String md = right(dp.get("disp"), 6);
                    List<String[]> r = refusals(type, dp);
                    int seq = 0;
                    for (String[] e : r)
                        line(out, fam + "5" + attes + md + " " + zeros(dp.get("nce"), 4) + zeros(String.valueOf(i + 1), 6)
                                + zeros(String.valueOf(++seq), 2) + pad(e[1], 62) + e[0] + "2");
                    errorCount += r.size();
                    long amount = r.isEmpty() ? (type.equals("act") ? paid(dp) : hours(dp.get("tot_hre"))) : 0;
                    long[] m = byMd.computeIfAbsent(md, k -> new long[4]);
                    m[0]++;
                    m[r.isEmpty() ? 1 : 2]++;
                    m[3] += amount;
                    total += amount;
                    refused += r.isEmpty() ? 0 : 1;
                }
                if (fam.equals("2"))
                    for (Map.Entry<String, long[]> m : byMd.entrySet())
                        line(out, "26" + attes + m.getKey() + " " + n6(m.getValue()[0]) + n6(m.getValue()[1])
                                + n6(m.getValue()[2]) + n6(0) + zeros(String.valueOf(m.getValue()[3]), 9));
                line(out, fam + "8" + attes + n6(errorCount) + n6(claims.size()) + n6(claims.size() - refused) + n6(refused)
                        + n6(0) + zeros(String.valueOf(total), 9));
            }
        }
        keep(dir, "erreurs-", out);
        return out.toString();
    }

    private String statement(File dir) throws Exception {
        Map<String, List<String>> blocks = new TreeMap<String, List<String>>();
        Map<String, Long> gross = new TreeMap<String, Long>();
        for (Element send : unanswered(dir, "etat")) {
            if (!send.getAttribute("type").equals("act"))
                continue;
            LocalDate recu = LocalDate.parse(send.getAttribute("recu"), YMD);
            for (Element lot : lots(send))
                for (Claim dp : claims(lot)) {
                    if (!refusals("act", dp).isEmpty())
                        continue;
                    String key = zeros(dp.get("disp"), 7) + " " + zeros(dp.get("cpte_admn"), 5);
                    long amount = paid(dp);
                    List<Map<String, String>> acts = dp.lines("acte");
                    String act = acts.isEmpty() ? dp.lines("visite").get(0).get("acte") : acts.get(0).get("acte");
                    blocks.computeIfAbsent(key, k -> new ArrayList<String>()).add("1713" + pad("", 7) + " "
                            + zeros(dp.get("nce"), 4) + jul(recu) + zeros(act, 5) + "0000" + "01" + "000"
                            + zeros(String.valueOf(amount), 9) + zeros(lot.getAttribute("attes"), 7));
                    gross.merge(key, amount, Long::sum);
                }
        }
        StringBuilder out = new StringBuilder();
        int cheque = 1000000 + files(dir, "etat-", ".txt").size() * 100;
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"));
        for (Map.Entry<String, List<String>> b : blocks.entrySet()) {
            String md = b.getKey().substring(0, 7);
            String group = b.getKey().substring(8);
            String amount = zeros(String.valueOf(gross.get(b.getKey())), 9);
            line(out, "15" + md);
            line(out, "1700" + pad("", 14) + today + pad("", 6) + today);
            line(out, "1701" + pad("", 7) + md + " " + group);
            line(out, "1704" + pad("", 7) + "001" + "0" + amount + pad("HONORAIRES A L'ACTE", 35));
            for (String l : b.getValue())
                line(out, l);
            line(out, "1712" + pad("", 7) + amount + zeros(String.valueOf(++cheque), 8) + "D");
        }
        keep(dir, "etat-", out);
        return out.toString();
    }

    /** Keeps a copy of what was sent back (its number also numbers the cheques). */
    private static void keep(File dir, String prefix, StringBuilder out) throws IOException {
        if (out.length() > 0)
            Files.writeString(new File(dir, prefix + String.format("%06d", files(dir, prefix, ".txt").size() + 1)
                    + ".txt").toPath(), out, StandardCharsets.ISO_8859_1);
    }

    // ------------------------------------------------------------------ record fields

    /** A record: column 1 blank, then the record type and its fields. */
    private static void line(StringBuilder out, String record) {
        out.append(' ').append(record).append("\r\n");
    }

    /** yy and the day of the year (3 digits). */
    private static String jul(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("yy")) + String.format("%03d", d.getDayOfYear());
    }

    private static String n6(long n) {
        return zeros(String.valueOf(n), 6);
    }

    private static String zeros(String s, int len) {
        String t = s == null ? "" : s.trim();
        while (t.length() < len)
            t = "0" + t;
        return t;
    }

    private static String right(String s, int len) {
        String t = zeros(s, len);
        return t.substring(t.length() - len);
    }

    /** Text without accents, cut or padded with blanks to len. */
    private static String pad(String s, int len) {
        String t = java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7E]", "");
        char[] c = new char[Math.max(0, len - t.length())];
        Arrays.fill(c, ' ');
        return (t + new String(c)).substring(0, len);
    }

    /** The act codes of the tariff: the Actari rows of the validdata seed. */
    private static Set<String> readTariff() throws IOException {
        Set<String> codes = new HashSet<String>();
        try (InputStream in = RamqExchangeServer.class.getResourceAsStream(SEED)) {
            if (in == null)
                throw new IOException("Tarif introuvable : " + SEED);
            Matcher m = Pattern.compile("(?i)insert into Actari\\s*\\([^)]*\\)\\s*values\\s*\\('[^']*',\\s*'([0-9A-Z]+)'")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find())
                codes.add(m.group(1));
        }
        return codes;
    }
}
