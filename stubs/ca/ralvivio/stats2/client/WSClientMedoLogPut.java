// STAND-IN for the client of the maker's usage-statistics web service (the real one cannot be had here).
package ca.ralvivio.stats2.client;

import ca.ralvivio.stats2.Facturation;
import ca.ralvivio.web.standin.WebCall;

/**
 * STAND-IN for the client of the maker's usage-statistics web service: reports a send of claims
 * to MakerWebServer at the address given. Never throws: statistics must not disturb a send.
 */
public class WSClientMedoLogPut {

    private final String urlServer;

    private WSClientMedoLogPut(String urlServer) {
        this.urlServer = urlServer;
    }

    public static WSClientMedoLogPut getInstance(String urlServer) {
        return new WSClientMedoLogPut(urlServer);
    }

    public void addFacturation(String clientCode, Facturation f) {
        try {
            WebCall.get(urlServer, "stats/facturation", "client", clientCode, "factDate", String.valueOf(f.getFactDate()),
                    "factNbDp", String.valueOf(f.getFactNbDp()), "factNbLot", String.valueOf(f.getFactNbLot()),
                    "factNbMd", String.valueOf(f.getFactNbMd()), "factTotFact", String.valueOf(f.getFactTotFact()));
        } catch (Throwable e) {
            System.err.println("addFacturation: " + e);
        }
    }
}
