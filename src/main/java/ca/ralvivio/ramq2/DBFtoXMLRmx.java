/*
 * Describes to the shared DBFtoXML reader the two DBF tables of type X claims, their fields and
 * the check each claim must pass, then runs it. doit builds a fresh instance for every call and
 * hands the log to the inherited run, so no state carries from one send to the next.
 */
package ca.ralvivio.ramq2;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

import ca.ralvivio.ramq2.logcomm.LogComm;

/**
 * Claims for mixed remuneration (type X): dp_EntRmx (the claims) and dp_QtRmx (their days,
 * element "ligne"), as EnvoieDprmxRegie writes them.
 */
public class DBFtoXMLRmx extends DBFtoXML {

    /**
     * The only way in is doit. The field groups follow the table array in order: the first group
     * is for dp_EntRmx and the second for dp_QtRmx, the one table with an element name.
     */
    private DBFtoXMLRmx() {
        super("rmx", 'X', new String[] { "dp_EntRmx", "dp_QtRmx" }, new String[] { "ligne" },
                new String[][][] {
                        { { "chn", "=10" }, { "enrg", "=2" }, { "trnsm", "x" }, { "attes", "97" }, { "nce", "94" },
                                { "disp", "97" }, { "cpte_admn", "95" }, { "etab", "95" }, { "dd_fact", "d8" },
                                { "df_fact", "d8" }, { "tot_hre", "95" }, { "tot_pdiem", "93" },
                                { "ind_signa", "in:O,N" }, { "pre_chef", "x" }, { "nom_chef", "x" },
                                { "dat_signa", "d8" } },
                        { { "dat", "d8" }, { "mode_remu", "=MX" }, { "nbr_hre1", "94" }, { "nbr_hre2", "94" },
                                { "nbr_hre3", "94" } } });
    }

    /** Reads, builds and checks the claims of the current send; null when its files cannot be read. */
    public static Document doit(LogComm logComm) {
        return new DBFtoXMLRmx().run(logComm);
    }

    /**
     * Called for each claim with its dp_EntRmx record and its lines. Both shared checks receive
     * the same errors list.
     */
    @Override
    protected void checkClaim(Map<String, String> dp, List<List<Map<String, String>>> lines, List<String> errors) {
        period(dp, "dd_fact", "df_fact", errors);
        needLines(lines, "ligne", errors);
    }
}
