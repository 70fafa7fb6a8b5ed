// STAND-IN for the client of the maker's billing-import web service (the real one cannot be had here).
package ca.ralvivio.factramq;

import java.util.ArrayList;
import java.util.List;

import ca.ralvivio.web.standin.WebCall;

/**
 * STAND-IN for the maker's billing-import web-service client: the invoices waiting on the maker's
 * server (ca.ralvivio.web.standin.MakerWebServer, at ClientPlugin.urlServer) for a client and a
 * physician. Each invoice is handed out once.
 */
public class WSFactRamqClient {

    /** The invoices waiting; an empty list when there are none, null when the server does not answer. */
    public List<FacturationP> getFacturationRamq(String clientCode, String noProf) {
        try {
            List<String[]> rows = WebCall.get(null, "factramq", "client", clientCode, "noprof", noProf);
            if (rows == null)
                return null;
            List<FacturationP> lst = new ArrayList<FacturationP>();
            for (String[] r : rows) {
                // id, dateFact, nam, lastName, firstName, gender, birthDay, adresse1, adresse2, cp, dxCode, dxDescr, noteFact, toComplete, codes
                FacturationP p = new FacturationP();
                p.setDateFact(Integer.valueOf(r[1]));
                p.setNam(r[2]);
                p.setLastName(r[3]);
                p.setFirstName(r[4]);
                p.setGender(r[5]);
                p.setBirthDay(Long.valueOf(r[6]));
                p.setAdresse1(r[7]);
                p.setAdresse2(r[8]);
                p.setCp(r[9]);
                p.setDxCode(r[10]);
                p.setDxDescr(r[11]);
                p.setNoteFact(r[12]);
                p.setToComplete(Integer.valueOf(r[13].trim().length() == 0 ? "0" : r[13].trim()));
                for (String act : r[14].split(",")) {
                    if (act.trim().length() == 0)
                        continue;
                    String[] cm = act.split("/", 2);
                    FacturationE e = new FacturationE();
                    e.setCodeFact(cm[0].trim());
                    e.setModFact(cm.length > 1 ? cm[1].trim() : "");
                    p.getLstFacturationE().add(e);
                }
                lst.add(p);
            }
            return lst;
        } catch (Exception e) {
            System.err.println("getFacturationRamq: " + e);
            return null;
        }
    }
}
