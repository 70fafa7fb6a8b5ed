// STAND-IN for the maker's web services host (billing import, look-ups, news, usage statistics, validation-data updates), on loopback (the real one cannot be had here).
package ca.ralvivio.web.standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the maker's web services host (the real one cannot be had here): billing records
 * waiting for a physician, the look-ups of diagnoses, establishments and physicians, the news
 * messages, the usage statistics and the validation-data update service. It listens on loopback
 * only and computes every answer from the data files of a folder and from the request:
 * <ul>
 * <li>factramq.txt: invoices "id;client;noprof;dateFact;nam;lastName;firstName;gender;birthDay;
 * adresse1;adresse2;cp;dxCode;dxDescr;noteFact;toComplete;code/mod,code/mod" (dates yyyy-MM-dd);
 * each is handed out once (its id is then written to delivered.txt of the state folder);</li>
 * <li>meddata/diagnostic.txt "code;descFr;mod003;mod135;lselected", meddata/etablissement.txt
 * "no;nom;adresse;ville;type;telephone", meddata/medecin.txt "no;nom;prenom;ville;specialite":
 * the rows whose number starts with the text searched or whose names contain it (case and accents
 * ignored);</li>
 * <li>messages.txt "pk;dateModif (yyyy-MM-dd HH:mm);typeMsg;priorite;attachment;titre;msg": the
 * messages newer than the client's last one, for everyone (typeMsg 0) or for that client (typeMsg =
 * client code);</li>
 * <li>valid/versions.txt "dateRamq;dateLidi;script": the validation-data versions, each an SQL
 * script of that folder;</li>
 * <li>the statistics received are added to stats-facturation.txt of the state folder.</li>
 * </ul>
 * Lines starting with "#" are comments. Answers: one record a line, fields separated by tabs, each
 * URL-encoded (UTF-8).
 * <p>
 * Start: {@code java -cp <classes> ca.ralvivio.web.standin.MakerWebServer [-port 8089] [-data dir]
 * [-state dir]} (data: stubs/maker-web of the repository; state: the system's temporary folder).
 */
public class MakerWebServer {

    private final File data;
    private final File state;
    private final HttpServer server;

    public MakerWebServer(int port, File data, File state) throws IOException {
        this.data = data;
        this.state = state;
        state.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The port listened to (useful when started on port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> opt = new HashMap<String, String>();
        for (int i = 0; i + 1 < args.length; i += 2)
            opt.put(args[i], args[i + 1]);
        int port = Integer.parseInt(opt.getOrDefault("-port", "8089"));
        File data = new File(opt.getOrDefault("-data", "stubs/maker-web"));
        File state = new File(opt.getOrDefault("-state", System.getProperty("java.io.tmpdir") + "/fmedx-maker-web"));
        MakerWebServer s = new MakerWebServer(port, data, state);
        System.out.println("maker's web services stand-in on http://127.0.0.1:" + s.getPort() + "/ data " + data.getAbsolutePath()
                + " state " + state.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        List<String[]> rows;
        int status = 200;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            rows = answer(ex.getRequestURI().getPath(), q);
            if (rows == null) {
                status = 404;
                rows = Collections.emptyList();
            }
        } catch (RuntimeException e) {
            status = 500;
            rows = Collections.singletonList(new String[] { String.valueOf(e) });
        }
        StringBuilder sb = new StringBuilder();
        for (String[] row : rows) {
            for (int i = 0; i < row.length; i++)
                sb.append(i == 0 ? "" : "\t").append(URLEncoder.encode(row[i] == null ? "" : row[i], StandardCharsets.UTF_8));
            sb.append('\n');
        }
        byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized List<String[]> answer(String path, Map<String, String> q) {
        String client = q.getOrDefault("client", "").trim();
        switch (path) {
        case "/factramq":
            return invoices(client, q.getOrDefault("noprof", "").trim());
        case "/meddata/diagnostic":
            return search("meddata/diagnostic.txt", q.get("text"), 1, 1);
        case "/meddata/etablissement":
            return search("meddata/etablissement.txt", q.get("text"), 1, 1);
        case "/meddata/medecin":
            return search("meddata/medecin.txt", q.get("text"), 1, 2);
        case "/password/msg":
            return messages(client, q.get("since"));
        case "/stats/facturation":
            append("stats-facturation.txt", String.join(";", client, q.get("factDate"), q.get("factNbDp"), q.get("factNbLot"),
                    q.get("factNbMd"), q.get("factTotFact")));
            return Collections.singletonList(new String[] { "OK" });
        case "/valid/last":
            List<String[]> versions = read("valid/versions.txt");
            String[] last = null;
            for (String[] v : versions)
                if (last == null || v[0].compareTo(last[0]) > 0)
                    last = v;
            return last == null ? Collections.<String[]> emptyList() : Collections.singletonList(new String[] { last[0], last[1] });
        case "/valid/data":
            for (String[] v : read("valid/versions.txt"))
                if (v[0].equals(q.get("dateRamq")))
                    return Collections.singletonList(new String[] { text(new File(data, "valid/" + v[2])) });
            return null;
        default:
            return null;
        }
    }

    private List<String[]> invoices(String client, String noprof) {
        Set<String> delivered = new HashSet<String>();
        File f = new File(state, "delivered.txt");
        if (f.isFile())
            delivered.addAll(lines(f));
        List<String[]> out = new ArrayList<String[]>();
        for (String[] r : read("factramq.txt")) {
            if (!r[1].trim().equals(client) || !r[2].trim().equals(noprof) || delivered.contains(r[0]))
                continue;
            String birth = r[8].trim().length() == 0 ? "0"
                    : String.valueOf(LocalDate.parse(r[8].trim()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            out.add(new String[] { r[0], String.valueOf(LocalDate.parse(r[3].trim()).toEpochDay()), r[4], r[5], r[6], r[7], birth,
                    r[9], r[10], r[11], r[12], r[13], r[14], r[15], r[16] });
            append("delivered.txt", r[0]);
        }
        return out;
    }

    /** The rows whose first column starts with the text, or one of the columns 1..lastName contains it. */
    private List<String[]> search(String file, String text, int firstName, int lastName) {
        String t = plain(text);
        List<String[]> out = new ArrayList<String[]>();
        if (t.length() == 0)
            return out;
        for (String[] r : read(file)) {
            boolean hit = plain(r[0]).startsWith(t);
            for (int i = firstName; i <= lastName && i < r.length && !hit; i++)
                hit = plain(r[i]).contains(t);
            if (hit)
                out.add(new String[] { String.join(";", r) });
        }
        return out;
    }

    private List<String[]> messages(String client, String since) {
        long after = since == null || since.length() == 0 ? Long.MIN_VALUE : Long.parseLong(since);
        List<String[]> out = new ArrayList<String[]>();
        for (String[] r : read("messages.txt")) {
            long date = LocalDateTime.parse(r[1].trim().replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            String type = r[2].trim();
            if (date > after && (type.equals("0") || type.equals(client)))
                out.add(new String[] { r[0], String.valueOf(date), type, r[3].trim(), r[4].trim(), r[5], r[6] });
        }
        return out;
    }

    private static String plain(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }

    /** The records of a data file: its lines other than comments, split on ";" (the last field keeps the rest). */
    private List<String[]> read(String name) {
        File f = new File(data, name);
        List<String[]> rows = new ArrayList<String[]>();
        if (!f.isFile())
            return rows;
        int width = -1;
        for (String line : lines(f)) {
            if (line.trim().length() == 0 || line.startsWith("#"))
                continue;
            if (width < 0)
                width = line.split(";", -1).length;
            rows.add(line.split(";", width));
        }
        return rows;
    }

    private static List<String> lines(File f) {
        try {
            return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void append(String name, String line) {
        try {
            Files.write(new File(state, name).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null)
            for (String p : raw.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0)
                    q.put(URLDecoder.decode(p.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return q;
    }
}
