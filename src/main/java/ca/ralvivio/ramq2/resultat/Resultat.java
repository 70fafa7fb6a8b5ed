/*
 * Gathers exchange outcomes in the order they are added and writes them as one XML document
 * through XmlFiles. Each ResultatItem's Detail becomes a detail element under a root without
 * attributes. Like LogComm, the list only grows, and write may be called again to rewrite the file
 * with everything added so far.
 */
package ca.ralvivio.ramq2.resultat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ca.ralvivio.ramq2.XmlFiles;

/**
 * The result of an exchange, written as resultat.xml:
 * &lt;resultat&gt;&lt;detail type=".." resultat=".." date=".."&gt;message&lt;/detail&gt;&lt;/resultat&gt;.
 */
public class Resultat {

    private final List<ResultatItem> items = new ArrayList<ResultatItem>();

    public int getResultatItemCount() {
        return items.size();
    }

    public ResultatItem getResultatItem(int index) {
        // An index outside 0 to count minus 1 throws IndexOutOfBoundsException from the list.
        return items.get(index);
    }

    public void addResultatItem(ResultatItem item) {
        items.add(item);
    }

    /**
     * The file is created or overwritten; its parent folder must already exist.
     */
    public void write(File file) throws IOException {
        Document doc = XmlFiles.newDocument();
        Element root = doc.createElement("resultat");
        doc.appendChild(root);
        for (ResultatItem item : items) {
            Detail d = item.getDetail();
            Element e = doc.createElement("detail");
            e.setAttribute("type", d.getType());
            e.setAttribute("resultat", d.getResultat());
            e.setAttribute("date", d.getDate());
            e.setTextContent(d.getMessage());
            root.appendChild(e);
        }
        XmlFiles.write(doc, file);
    }
}
