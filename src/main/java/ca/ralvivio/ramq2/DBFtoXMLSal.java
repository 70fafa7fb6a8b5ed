/*
 * Sets up the shared DBFtoXML reader for type S claims: two DBF tables, their field codes and the
 * check each claim must pass. doit creates a new instance each time, so nothing is kept between
 * sends.
 */
package ca.ralvivio.ramq2;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

import ca.ralvivio.ramq2.logcomm.LogComm;

/**
 * Claims for fixed fees / salaried work (type S): dp_EntSal (the claims) and dp_QtSal (their
 * days, element "ligne"), as EnvoieDpfixRegie writes them.
 */
public class DBFtoXMLSal extends DBFtoXML {

    /**
     * Private, reached only through doit. Compared with type X, the first group has no cpte_admn
     * or tot_pdiem, and each day line has two hour fields, with codes ending in "?", and no
     * mode_remu.
     */
    private DBFtoXMLSal() {
        super("sal", 'S', new String[] { "dp_EntSal", "dp_QtSal" }, new String[] { "ligne" },
                new String[][][] {
                        { { "chn", "=08" }, { "enrg", "=2" }, { "trnsm", "x" }, { "attes", "97" }, { "nce", "94" },
                                { "disp", "97" }, { "etab", "95" }, { "dd_fact", "d8" }, { "df_fact", "d8" },
                                { "tot_hre", "95" }, { "ind_signa", "in:O,N" }, { "pre_chef", "x" },
                                { "nom_chef", "x" }, { "dat_signa", "d8" } },
                        { { "dat", "d8" }, { "nbr_hre1", "94?" }, { "nbr_hre2", "94?" } } });
    }

    /** Reads, builds and checks the claims of the current send; null when its files cannot be read. */
    public static Document doit(LogComm logComm) {
        return new DBFtoXMLSal().run(logComm);
    }

    /**
     * Applies the same two shared checks as the other claim types, all adding to one errors list.
     */
    @Override
    protected void checkClaim(Map<String, String> dp, List<List<Map<String, String>>> lines, List<String> errors) {
        period(dp, "dd_fact", "df_fact", errors);
        needLines(lines, "ligne", errors);
    }
}
