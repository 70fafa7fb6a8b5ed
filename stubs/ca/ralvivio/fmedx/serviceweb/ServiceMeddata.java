// STAND-IN for the client of the maker's look-up web service (diagnoses, establishments, physicians) (the real one cannot be had here).
package ca.ralvivio.fmedx.serviceweb;

import java.util.List;

import ca.ralvivio.web.standin.WebCall;

/**
 * STAND-IN for the client of the maker's look-up web service (diagnoses, establishments,
 * physicians), asked of MakerWebServer at ClientPlugin.urlServer. Rows are ";"-separated:
 * diagnosis "code;descFr;mod003;mod135;lselected", establishment "no;nom;adresse;ville;type;telephone",
 * physician "no;nom;prenom;ville;specialite".
 */
public class ServiceMeddata {

    private final String clientCode;
    private final String user;

    public ServiceMeddata(String clientCode, String user) {
        this.clientCode = clientCode;
        this.user = user;
    }

    public String[] getDiagnostic(String text) {
        return find("meddata/diagnostic", text);
    }

    public String[] getEtablissement(String text) {
        return find("meddata/etablissement", text);
    }

    public String[] getMedecin(String text) {
        return find("meddata/medecin", text);
    }

    /** The rows found; null when none is found or the server does not answer. */
    private String[] find(String service, String text) {
        try {
            List<String[]> rows = WebCall.get(null, service, "client", clientCode, "user", user, "text", text);
            if (rows == null || rows.isEmpty())
                return null;
            String[] out = new String[rows.size()];
            for (int i = 0; i < out.length; i++)
                out[i] = rows.get(i)[0];
            return out;
        } catch (Exception e) {
            System.err.println(service + ": " + e);
            return null;
        }
    }
}
