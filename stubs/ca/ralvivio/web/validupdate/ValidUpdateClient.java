// STAND-IN for the client of the maker's validation-data update service (the real one cannot be had here).
package ca.ralvivio.web.validupdate;

import java.util.List;

import ca.ralvivio.web.standin.WebCall;

/**
 * STAND-IN for the client of the maker's validation-data update service: the latest version of
 * RAMQ's reference data and its content (an SQL script for the validdata database), asked of
 * MakerWebServer at ClientPlugin.urlServer. Versions are dates yyyy/MM/dd.
 */
public class ValidUpdateClient {

    /** {dateRamq, dateLidi} of the latest version; null when there is none or the server does not answer. */
    public String[] getLastVersion(String clientCode) {
        try {
            List<String[]> rows = WebCall.get(null, "valid/last", "client", clientCode);
            return rows == null || rows.isEmpty() ? null : rows.get(0);
        } catch (Exception e) {
            System.err.println("valid/last: " + e);
            return null;
        }
    }

    /** The script of that version; null when the server does not have it or does not answer. */
    public String getValidData(String clientCode, String dateRamq) {
        try {
            List<String[]> rows = WebCall.get(null, "valid/data", "client", clientCode, "dateRamq", dateRamq);
            return rows == null || rows.isEmpty() ? null : rows.get(0)[0];
        } catch (Exception e) {
            System.err.println("valid/data: " + e);
            return null;
        }
    }
}
