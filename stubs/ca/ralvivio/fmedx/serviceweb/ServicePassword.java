// STAND-IN for the client of the maker's news web service (the real one cannot be had here).
package ca.ralvivio.fmedx.serviceweb;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;

import ca.ralvivio.web.ejb.password.StructMsg;
import ca.ralvivio.web.standin.WebCall;

/**
 * STAND-IN for the client of the maker's news web service: the messages newer than the last one
 * received, for everyone or for this client, asked of MakerWebServer at ClientPlugin.urlServer.
 */
public class ServicePassword {

    private final String clientCode;
    private final String user;
    private final Calendar lastDateMsg;

    /** lastDateMsg: the date of the newest message already received, null for none. */
    public ServicePassword(String clientCode, String user, Calendar lastDateMsg) {
        this.clientCode = clientCode;
        this.user = user;
        this.lastDateMsg = lastDateMsg;
    }

    /** The new messages (a StructMsg[], empty when there are none); an exception when the server does not answer. */
    public Object[] getMsg(String userName) {
        try {
            List<String[]> rows = WebCall.get(null, "password/msg", "client", clientCode, "user", user, "name", userName, "since",
                    lastDateMsg == null ? "" : String.valueOf(lastDateMsg.getTimeInMillis()));
            if (rows == null)
                throw new IOException("password/msg");
            StructMsg[] msg = new StructMsg[rows.size()];
            for (int i = 0; i < msg.length; i++) {
                // pk, dateModif (ms), typeMsg, priorite, attachment, titre, msg
                String[] r = rows.get(i);
                GregorianCalendar date = new GregorianCalendar();
                date.setTimeInMillis(Long.parseLong(r[1]));
                msg[i] = new StructMsg();
                msg[i].setPk(r[0]);
                msg[i].setDateModif(DatatypeFactory.newInstance().newXMLGregorianCalendar(date));
                msg[i].setTypeMsg(Integer.parseInt(r[2]));
                msg[i].setPriorite(Integer.parseInt(r[3]));
                msg[i].setAttachment(Integer.parseInt(r[4]));
                msg[i].setTitre(r[5]);
                msg[i].setMsg(r[6]);
            }
            return msg;
        } catch (Exception e) {
            throw new IllegalStateException("Le serveur n'a pas retourné de réponse (" + e.getMessage() + ")", e);
        }
    }
}
