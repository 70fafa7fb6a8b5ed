/*
 * Configures the shared DBFtoXML reader for type H claims, listing the two DBF tables, the field
 * codes of each and the per-claim check. Each doit call makes its own instance before running, so
 * one send never sees the settings or results of another.
 */
package ca.ralvivio.ramq2;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

import ca.ralvivio.ramq2.logcomm.LogComm;

/**
 * Claims for sessional / hourly fees (type H): dp_EntVac (the claims) and dp_QtVac (their days,
 * element "ligne"), as EnvoieDpvacRegie writes them.
 */
public class DBFtoXMLVac extends DBFtoXML {

    /**
     * Private, so doit is the only entry point. The header group ends with four fields that the
     * other types lack, from dat_arriv to hre_depla. Unlike type X, where mode_remu is fixed, here
     * each day line gives it with code "x".
     */
    private DBFtoXMLVac() {
        super("vac", 'H', new String[] { "dp_EntVac", "dp_QtVac" }, new String[] { "ligne" },
                new String[][][] {
                        { { "chn", "=07" }, { "enrg", "=2" }, { "trnsm", "x" }, { "attes", "97" }, { "nce", "94" },
                                { "disp", "97" }, { "cpte_admn", "95" }, { "etab", "95" }, { "dd_fact", "d8" },
                                { "df_fact", "d8" }, { "tot_hre", "95" }, { "ind_signa", "in:O,N" },
                                { "pre_chef", "x" }, { "nom_chef", "x" }, { "dat_signa", "d8" },
                                { "dat_arriv", "d8?" }, { "km", "n4" }, { "mnt_depla", "97" }, { "hre_depla", "94" } },
                        { { "dat", "d8" }, { "mode_remu", "x" }, { "nbr_hre1", "94" }, { "nbr_hre2", "94" },
                                { "nbr_hre3", "94" } } });
    }

    /** Reads, builds and checks the claims of the current send; null when its files cannot be read. */
    public static Document doit(LogComm logComm) {
        return new DBFtoXMLVac().run(logComm);
    }

    /**
     * The same period and line checks as types X and S, sharing the errors list.
     */
    @Override
    protected void checkClaim(Map<String, String> dp, List<List<Map<String, String>>> lines, List<String> errors) {
        period(dp, "dd_fact", "df_fact", errors);
        needLines(lines, "ligne", errors);
    }
}
