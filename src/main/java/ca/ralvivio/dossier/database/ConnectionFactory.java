/*
 * Builds the JDBC URLs of the two databases from system properties, read again on every call, and
 * tells which dialect each URL names by its prefix. The default URLs are H2 files under home(),
 * with H2_OPTIONS appended.
 */
package ca.ralvivio.dossier.database;

import java.io.File;

/**
 * The connection strings of the two databases: the patient record (with the billing tables) and
 * "validdata" (RAMQ's reference tables). Embedded H2 files under the Fmedx home by default; the system
 * properties fmedx.db.url and fmedx.validdata.url point them elsewhere (tests use in-memory ones).
 */
public class ConnectionFactory {

    /** H2 words that the schema uses as plain names. */
    public static final String H2_OPTIONS = ";NON_KEYWORDS=USER,VALUE,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,KEY,ROW,TOP,LIMIT,INTERVAL,MINUS,END";

    public static String getPatientRecordConnectionString() {
        // H2_OPTIONS is appended only to the default URL; a URL given by the property is used as
        // it stands.
        return System.getProperty("fmedx.db.url", "jdbc:h2:" + home() + "fmedx" + H2_OPTIONS);
    }

    public static String getValiddataConnectionString() {
        return System.getProperty("fmedx.validdata.url", "jdbc:h2:" + home() + "validdata" + H2_OPTIONS);
    }

    public static boolean isPatientRecordDialectH2() {
        // The dialect follows the URL prefix alone, so a property URL starting with
        // jdbc:postgresql: makes the Postgres check true and the H2 check false.
        return getPatientRecordConnectionString().startsWith("jdbc:h2:");
    }

    public static boolean isPatientRecordDialectPostgres() {
        return getPatientRecordConnectionString().startsWith("jdbc:postgresql:");
    }

    public static boolean isPatientRecordDialectDerby() {
        return getPatientRecordConnectionString().startsWith("jdbc:derby:");
    }

    public static boolean isValiddataDialectH2() {
        return getValiddataConnectionString().startsWith("jdbc:h2:");
    }

    /** The version of the installed validation data (system property fmedx.validdata.version); null when not known. */
    public static String getVersionValid() {
        return System.getProperty("fmedx.validdata.version");
    }

    static String home() {
        // fmedx.home wins over user.home/.fmedx/; a missing slash is added, so /data/fx yields
        // jdbc:h2:/data/fx/fmedx followed by the options.
        String home = System.getProperty("fmedx.home", System.getProperty("user.home") + "/.fmedx/");
        if (!home.endsWith("/"))
            home += "/";
        // The directory is created on every call; an existing one is left as it is.
        new File(home).mkdirs();
        return home;
    }
}
