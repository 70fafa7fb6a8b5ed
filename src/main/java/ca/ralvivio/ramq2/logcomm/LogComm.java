/*
 * Collects log entries in the order they are added and writes them through XmlFiles as one
 * document. add stamps each message with the local time, countErrors counts the ERREUR entries,
 * and write emits a root carrying titre plus one log element per entry, in list order. No method
 * removes entries, so an instance grows for as long as it is used.
 */
package ca.ralvivio.ramq2.logcomm;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ca.ralvivio.ramq2.XmlFiles;

/**
 * The log of one exchange with RAMQ or of one check of claims, written as logcomm.xml:
 * &lt;logcomm&gt;&lt;log action=".." date=".."&gt;message&lt;/log&gt;...&lt;/logcomm&gt;.
 */
public class LogComm {

    private final List<LogCommItem> items = new ArrayList<LogCommItem>();

    public int getLogCommItemCount() {
        return items.size();
    }

    public LogCommItem getLogCommItem(int index) {
        // An index outside 0 to count minus 1 throws IndexOutOfBoundsException from the list.
        return items.get(index);
    }

    public void addLogCommItem(LogCommItem item) {
        items.add(item);
    }

    /** Adds a message stamped with the current time. */
    public void add(String action, String message) {
        // The time is text, four-digit year first and on a 24-hour clock. A new SimpleDateFormat
        // is made on each call, so no formatter is shared between threads.
        addLogCommItem(new LogCommItem(new Log(action, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()),
                message)));
    }

    /** The number of entries whose action is ERREUR. */
    public int countErrors() {
        int n = 0;
        for (LogCommItem item : items)
            if (Log.ERREUR.equals(item.getLog().getAction()))
                n++;
        return n;
    }

    public void write(File file, String title) throws IOException {
        Document doc = XmlFiles.newDocument();
        Element root = doc.createElement("logcomm");
        root.setAttribute("titre", title);
        doc.appendChild(root);
        for (LogCommItem item : items) {
            Element e = doc.createElement("log");
            e.setAttribute("action", item.getLog().getAction());
            e.setAttribute("date", item.getLog().getDate());
            // The message goes in as a text node, so characters such as < and & are escaped on
            // output rather than read as markup.
            e.setTextContent(item.getLog().getMessage());
            root.appendChild(e);
        }
        XmlFiles.write(doc, file);
    }
}
