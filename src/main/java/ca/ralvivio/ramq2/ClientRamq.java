/*
 * Drives one exchange from its arguments to its written log and result. getInstance resets the
 * shared statics, then doit parses the arguments, checks them and the server address, pings unless
 * told not to, and hands off to envoiLot or reception; both go through exchange for their single
 * HTTP call. Every failure on that path is an ExchangeException whose message becomes the log's
 * error and the result's message. The statics are shared by the whole process: DBFtoXML reads path
 * and the current timestamp, so getnewTimeStamp must be called before the DBF files are written,
 * and app must be cleared before another run.
 */
package ca.ralvivio.ramq2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ca.ralvivio.ramq2.logcomm.Log;
import ca.ralvivio.ramq2.logcomm.LogComm;
import ca.ralvivio.ramq2.resultat.Detail;
import ca.ralvivio.ramq2.resultat.Resultat;
import ca.ralvivio.ramq2.resultat.ResultatItem;

/**
 * The client of RAMQ's exchange server. One run (getInstance) does one exchange, named by its
 * arguments: -a agency number, -u user, -p password, -t envoilot | receptionerreur |
 * receptionetat, -l act | sal | rmx | vac (the kind of lot sent), -verbose, -debug, -noCheckConn
 * (no connection check before the exchange). It works in the client folder (FMEDX_HOME/clientramq/):
 * <ul>
 * <li>envoilot: the lot's DBF files are read, built into claims and checked (DBFtoXML*), and the
 * lots without error are sent;</li>
 * <li>receptionerreur / receptionetat: RAMQ's new error records / statement records are added to
 * the file ERREURNR / ETATNR, which RegieAnalyseLog reads;</li>
 * </ul>
 * and writes the log of the run (logcomm.xml) and its result (resultat.xml: SUCCES, PARTIEL when
 * the log holds errors, ERREUR when the exchange failed).
 * <p>
 * The server's address is the system property fmedx.ramq.url (e.g. http://localhost:8717/ramq);
 * the exchange is HTTP: POST lots (the claims' XML), GET erreurs, GET etats, GET ping, each with
 * the agency number as parameter and the user and password in basic authentication.
 */
public class ClientRamq {

    /** The system property holding the address of RAMQ's exchange server. */
    public static final String URL_PROPERTY = "fmedx.ramq.url";

    /** The instance of the last run; set to null to have getInstance run again. */
    public static ClientRamq app;
    /** The log of the last run or check. */
    public static LogComm logComm = new LogComm();
    /** Set when the DBF files are only checked (a claim's check before its save), not sent. */
    public static boolean toValidateDpOnly;
    public static String lineSep = System.getProperty("line.separator");

    /**
     * The client folder set by initStaticMembers; DBFtoXML.read builds the DBF file names on it.
     */
    private static String path = "";
    private static String timeStamp = "";
    /**
     * The last millisecond handed out by getnewTimeStamp, so that the next one is always later.
     */
    private static long lastStamp;

    /** True when the server was reached and answered. */
    public boolean succesCommunication;
    /** True when the user cancelled the run (this client asks nothing, so it stays false). */
    public boolean cancelDoit;

    private final boolean standalone;
    /**
     * Option values keyed by the letter without its dash, e.g. "-a 123" gives a → 123.
     */
    private final Map<String, String> options = new HashMap<String, String>();
    private final List<String> flags = new ArrayList<String>();
    /**
     * Null until doit has finished.
     */
    private Resultat resultat;

    private ClientRamq(boolean standalone) {
        this.standalone = standalone;
    }

    /**
     * A new timestamp, which names the DBF files of the next send; each call gives a later one
     * (yyyyMMddHHmmssSSS).
     */
    public static synchronized String getnewTimeStamp() {
        // Two calls in the same millisecond 1000 get 1000 and 1001, so consecutive sends never
        // share a file name.
        long now = Math.max(System.currentTimeMillis(), lastStamp + 1);
        lastStamp = now;
        timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(now));
        return timeStamp;
    }

    public static synchronized String getTimeStamp() {
        return timeStamp;
    }

    /** Sets the client folder and starts a new log; toValidateDpOnly is cleared. */
    public static void initStaticMembers(String ramqPath) {
        // "/" is added so that file names can be appended directly: "clientramq" gives
        // "clientramq/".
        path = ramqPath.endsWith("/") ? ramqPath : ramqPath + "/";
        // mkdirs also creates missing parent folders and does nothing when the folder exists.
        new File(path).mkdirs();
        // A fresh log per run, so PARTIEL only counts this run's errors.
        logComm = new LogComm();
        toValidateDpOnly = false;
    }

    /** The client folder, ending with "/". */
    public static String getPath() {
        return path;
    }

    /**
     * Runs the exchange the arguments name, unless a run is kept in app (callers set app to null
     * first), and gives its instance.
     *
     * @param standalone true when the client runs as its own program: the log is also printed
     * @param ramqPath the client folder
     */
    public static ClientRamq getInstance(String[] args, boolean standalone, String ramqPath) {
        // A kept instance is returned as is, and the new arguments are ignored.
        if (app == null) {
            initStaticMembers(ramqPath);
            app = new ClientRamq(standalone);
            app.doit(args);
        }
        return app;
    }

    /** The result of the run. */
    public Resultat getResultat() {
        return resultat;
    }

    private void doit(String[] args) {
        parse(args);
        // String.valueOf turns a missing -t into "null", which matches no type and so ends as the
        // unknown-type error rather than a NullPointerException.
        String type = String.valueOf(options.get("t"));
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        String result;
        String message;
        try {
            // These three are checked before anything is sent, because exchange builds the query
            // and the authorization from them.
            if (isBlank(options.get("a")) || isBlank(options.get("u")) || isBlank(options.get("p")))
                throw new ExchangeException("Le code d'agence, l'utilisateur ou le mot de passe manque");
            String url = System.getProperty(URL_PROPERTY);
            if (isBlank(url))
                throw new ExchangeException("L'adresse du serveur de la RAMQ n'est pas d\u00e9finie (propri\u00e9t\u00e9 "
                        + URL_PROPERTY + ")");
            url = url.trim().replaceAll("/+$", "");
            if (!flags.contains("-noCheckConn"))
                exchange("GET", url, "ping", null);
            if (type.equals("envoilot"))
                message = envoiLot(url);
            else if (type.equals("receptionerreur"))
                message = reception(url, "erreurs", "ERREURNR", "d'erreurs");
            else if (type.equals("receptionetat"))
                message = reception(url, "etats", "ETATNR", "d'\u00e9tat de compte");
            else
                throw new ExchangeException("Type d'\u00e9change inconnu : " + type);
            succesCommunication = true;
            // Errors logged while the exchange still succeeded, such as claims rejected by the DBF
            // checks, give PARTIEL instead of SUCCES.
            result = logComm.countErrors() > 0 ? "PARTIEL" : "SUCCES";
        } catch (ExchangeException e) {
            logComm.add(Log.ERREUR, e.getMessage());
            result = "ERREUR";
            message = e.getMessage();
        } catch (RuntimeException e) {
            // The caller then still gets an instance, its log and its result.
            message = "Erreur interne du client : " + e;
            logComm.add(Log.ERREUR, message);
            result = "ERREUR";
        }
        // Built after either catch as well, so resultat.xml always holds one item.
        resultat = new Resultat();
        resultat.addResultatItem(new ResultatItem(new Detail(type, result, date, message)));
        try {
            logComm.write(new File(path + "logcomm.xml"), type + " - agence " + options.get("a"));
            resultat.write(new File(path + "resultat.xml"));
        } catch (IOException e) {
            // The write error reaches only the in-memory log, which the standalone printing below
            // still shows.
            logComm.add(Log.ERREUR, "\u00c9criture de logcomm.xml ou resultat.xml : " + e.getMessage());
        }
        if (standalone)
            for (int i = 0; i < logComm.getLogCommItemCount(); i++)
                System.out.println(logComm.getLogCommItem(i).getLog().getAction() + " "
                        + logComm.getLogCommItem(i).getLog().getMessage());
    }

    /** Options with a value (-a x) and flags; a token may hold several words, an empty one is skipped. */
    private void parse(String[] args) {
        // Each argument is split on whitespace, so "-a 123" passed as one argument gives the same
        // result as two.
        List<String> tokens = new ArrayList<String>();
        for (String arg : args)
            if (arg != null)
                for (String t : arg.trim().split("\\s+"))
                    if (!t.isEmpty())
                        tokens.add(t);
        for (int i = 0; i < tokens.size(); i++) {
            String t = tokens.get(i);
            // A two-character dash token takes the next token as its value only when that one does
            // not start with a dash: "-a -u x" puts -a among the flags and u → x in the options;
            // longer tokens such as -verbose are always flags.
            if (t.length() == 2 && t.startsWith("-") && i + 1 < tokens.size() && !tokens.get(i + 1).startsWith("-"))
                options.put(t.substring(1), tokens.get(++i));
            else
                flags.add(t);
        }
    }

    private String envoiLot(String url) throws ExchangeException {
        // As with -t, a missing -l becomes "null" and is reported as an unknown kind.
        String kind = String.valueOf(options.get("l"));
        Document doc;
        if (kind.equals("act"))
            doc = DBFtoXMLActes.doit(logComm);
        else if (kind.equals("sal"))
            doc = DBFtoXMLSal.doit(logComm);
        else if (kind.equals("rmx"))
            doc = DBFtoXMLRmx.doit(logComm);
        else if (kind.equals("vac"))
            doc = DBFtoXMLVac.doit(logComm);
        else
            throw new ExchangeException("Type de lot inconnu : " + kind);
        // Null means a DBF file was missing or unreadable; the reason is already in the log.
        if (doc == null)
            throw new ExchangeException("Les fichiers du lot n'ont pu \u00eatre lus");
        // Only lots without error are in the document, so zero means nothing may go out.
        int lots = doc.getDocumentElement().getElementsByTagName("lot").getLength();
        if (lots == 0)
            throw new ExchangeException("Aucun lot sans erreur \u00e0 envoyer");
        byte[] answer;
        try {
            answer = exchange("POST", url, "lots", XmlFiles.toBytes(doc));
        } catch (IOException e) {
            throw new ExchangeException("Le lot n'a pu \u00eatre pr\u00e9par\u00e9 : " + e.getMessage());
        }
        String message;
        try {
            // The receipt's attributes numero, lots and dp fill the message; an absent attribute
            // reads as an empty string.
            Element receipt = XmlFiles.parse(new ByteArrayInputStream(answer)).getDocumentElement();
            message = "Envoi re\u00e7u par la RAMQ (no " + receipt.getAttribute("numero") + ") : "
                    + receipt.getAttribute("lots") + " lot(s), " + receipt.getAttribute("dp") + " DP";
        } catch (IOException e) {
            throw new ExchangeException("R\u00e9ponse de la RAMQ illisible : " + e.getMessage());
        }
        logComm.add(Log.INFO, message);
        return message;
    }

    /** Adds the new records the server gives to the file; nothing new leaves it as it is. */
    private String reception(String url, String what, String fileName, String label) throws ExchangeException {
        byte[] records = exchange("GET", url, what, null);
        String message;
        // An empty body means no new records; the file is then neither created nor touched.
        if (records.length == 0) {
            message = "Aucun nouveau fichier " + label;
        } else {
            try {
                // Appending keeps the records of earlier receptions; CREATE makes the file on the
                // first one.
                Files.write(new File(path + fileName).toPath(), records, StandardOpenOption.CREATE,
                        StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new ExchangeException("\u00c9criture de " + fileName + " : " + e.getMessage());
            }
            message = "Fichier " + label + " re\u00e7u (" + fileName + ", "
                    + new String(records, StandardCharsets.ISO_8859_1).split("\r?\n").length + " lignes)";
        }
        logComm.add(Log.INFO, message);
        return message;
    }

    /** One HTTP request to the server; its answer's body. */
    private byte[] exchange(String method, String url, String what, byte[] body) throws ExchangeException {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url + "/" + what + "?agence="
                    + URLEncoder.encode(options.get("a"), "UTF-8")).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(15000);
            c.setReadTimeout(60000);
            // Basic authentication: "user:password" encoded in UTF-8, then in Base64.
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                    .encodeToString((options.get("u") + ":" + options.get("p")).getBytes(StandardCharsets.UTF_8)));
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            // getResponseCode sends the request and waits for the answer, within the 60-second
            // read timeout.
            int status = c.getResponseCode();
            // A 401 is reported as a refused user before any body is read.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
                throw new ExchangeException("La RAMQ refuse l'utilisateur " + options.get("u") + " ou son mot de passe");
            // Below 400 the body is in the input stream, otherwise in the error stream, which may
            // be null when the server sent none.
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                byte[] answer = in == null ? new byte[0] : in.readAllBytes();
                // Any status other than 200, other 2xx ones included, ends the exchange with the
                // server's text as detail.
                if (status != HttpURLConnection.HTTP_OK)
                    throw new ExchangeException("La RAMQ a r\u00e9pondu " + status + " : "
                            + new String(answer, StandardCharsets.UTF_8).trim());
                return answer;
            }
        } catch (IOException e) {
            // Connection, timeout and I/O failures all end here; the ExchangeExceptions thrown
            // above are not IOExceptions and pass through unchanged.
            throw new ExchangeException("Pas de communication avec le serveur de la RAMQ (" + url + ") : " + e);
        } finally {
            // The connection is released on every path, the thrown ones included.
            if (c != null)
                c.disconnect();
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** An exchange that cannot go on; its message goes to the log. */
    private static class ExchangeException extends Exception {
        private static final long serialVersionUID = 1L;

        ExchangeException(String message) {
            super(message);
        }
    }
}
