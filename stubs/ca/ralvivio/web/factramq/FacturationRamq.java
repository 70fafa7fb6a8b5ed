// STAND-IN for the locator of the maker's billing-import web service (the real one cannot be had here).
package ca.ralvivio.web.factramq;

import ca.ralvivio.factramq.WSFactRamqClient;

/**
 * STAND-IN for the maker's billing-import web-service locator: gives the client of that service.
 */
public class FacturationRamq {

    public static WSFactRamqClient getInstanceWsc() {
        return new WSFactRamqClient();
    }
}
