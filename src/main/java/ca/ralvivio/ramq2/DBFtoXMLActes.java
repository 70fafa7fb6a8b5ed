/*
 * Supplies the act claims' file names, line element names and field rules to DBFtoXML and adds the
 * checks on the whole claim. doit builds a new instance for each send and runs it on the given
 * log, so the files must carry ClientRamq's current timestamp.
 */
package ca.ralvivio.ramq2;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

import ca.ralvivio.ramq2.logcomm.LogComm;

/**
 * Claims for acts (type M): dp_med (the claims), dp_meda (their acts, element "acte") and dp_medv
 * (their per-month visits, element "visite"), as EnvoieDpacteRegie writes them.
 */
public class DBFtoXMLActes extends DBFtoXML {

    /**
     * Each rule set follows the order of the files: the claim's fields, then each act's, then each
     * visit's.
     */
    private DBFtoXMLActes() {
        super("act", 'M', new String[] { "dp_med", "dp_meda", "dp_medv" }, new String[] { "acte", "visite" },
                new String[][][] {
                        { { "chn", "=04" }, { "enrg", "=2" }, { "trnsm", "x" }, { "attes", "97" }, { "nce", "94" },
                                { "disp", "96" }, { "cpte_admn", "95" }, { "disp_refnt", "96" }, { "diagn", "an?" },
                                { "etab", "95" }, { "admis", "d6?" }, { "sorti", "d6?" }, { "km", "93" },
                                { "mnt_km", "95" }, { "tot_dem", "96" }, { "accid", "d6?" }, { "nam", "nam?" },
                                { "cam", "92?" }, { "expir_cam", "94?" }, { "naiss", "d8?" }, { "sexe", "in:M,F?" },
                                { "cp", "cp?" } },
                        { { "dat", "d6" }, { "acte", "95" }, { "role", "n1" }, { "unit", "93" }, { "modif", "n3?" },
                                { "mnt", "96" } },
                        { { "an_mois", "94" }, { "jr", "x" }, { "acte", "95" }, { "nbr", "92" }, { "mnt", "95" } } });
    }

    /** Reads, builds and checks the claims of the current send; null when its files cannot be read. */
    public static Document doit(LogComm logComm) {
        return new DBFtoXMLActes().run(logComm);
    }

    /**
     * Called by run once per claim after the field rules; nom and pre have no field rule, and
     * naiss and sexe may be blank by theirs, so only here are they required, when nam is blank.
     */
    @Override
    protected void checkClaim(Map<String, String> dp, List<List<Map<String, String>>> lines, List<String> errors) {
        // Without a NAM the patient is known by name, birth date and sex.
        if (dp.get("nam").isEmpty())
            for (String field : new String[] { "nom", "pre", "naiss", "sexe" })
                if (dp.get(field).isEmpty())
                    errors.add("field " + field + " : obligatoire quand le NAM est absent");
        // Reported on field acte: a claim needs at least one act or one visit.
        needLines(lines, "acte", errors);
    }
}
