/*
 * Counts and reads news messages through one shared DAO. Every state filter reads a null etat as 0
 * through coalesce, so messages that never got a state are counted and listed with the explicit
 * 0s. The value ALL drops the filter. Lists come newest first by dateModif.
 */
package ca.ralvivio.dossier.hibernate.fmedx.base;

import java.util.Calendar;
import java.util.List;

import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.dossier.hibernate.fmedx.TableMessage;

/**
 * The news messages received (table TableMessage). A message without etat counts as unread (0);
 * the state 2 asked for (the news screen's "Tous") is every message.
 */
public class BaseTableMessageDAO extends _RootDAO {

    private static final int ALL = 2;

    private static final BaseTableMessageDAO instance = new BaseTableMessageDAO();

    public static BaseTableMessageDAO getInstance() {
        return instance;
    }

    /** The number of messages in that state (2: all). */
    public int countMsg(int etat) {
        Number n = (Number) (etat == ALL ? findFirst("select count(*) from TableMessage m")
                : findFirst("select count(*) from TableMessage m where coalesce(m.etat, 0) = ?1", Integer.valueOf(etat)));
        // count(*) comes back as a Number, and a null result is read as 0.
        return n == null ? 0 : n.intValue();
    }

    /** The messages in that state (2: all), the latest first. */
    public List<TableMessage> getListMessage(int etat) {
        if (etat == ALL)
            return find("from TableMessage m order by m.dateModif desc");
        return find("from TableMessage m where coalesce(m.etat, 0) = ?1 order by m.dateModif desc", Integer.valueOf(etat));
    }

    /** The date of the latest message, or null when there is none. */
    public Calendar getLastDateMsg() {
        // max over no rows is null, so an empty table gives null.
        return (Calendar) findFirst("select max(m.dateModif) from TableMessage m");
    }

    /** The messages older than that date. */
    public List<TableMessage> getMessageFromDate(Calendar date) {
        // Strictly older: a message dated exactly at date is left out.
        return find("from TableMessage m where m.dateModif < ?1", date);
    }

    /** The message of that key (of the web service), or null. */
    public TableMessage getMessageFromPk(String pk) {
        return (TableMessage) findFirst("from TableMessage m where m.pk = ?1", pk);
    }
}
