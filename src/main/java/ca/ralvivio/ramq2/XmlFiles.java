/*
 * Creates empty DOM documents, parses them from a stream with DOCTYPE declarations refused, and
 * serialises them as indented UTF-8 text. The File and byte-array writers both go through
 * write(Document, OutputStream), so the output settings live in one place. Parser and transformer
 * failures reach callers as IOException, except in newDocument, which throws
 * IllegalStateException.
 */
package ca.ralvivio.ramq2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Creating, reading and writing the client's XML documents (UTF-8, indented).
 */
public final class XmlFiles {

    private XmlFiles() {
    }

    public static Document newDocument() {
        try {
            // Uses the factory's default settings; a configuration failure is rethrown unchecked
            // so callers need no try block.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Document parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Any input holding a DOCTYPE is rejected with a SAXException, reported below as
            // IOException. A factory that does not know this feature name throws
            // ParserConfigurationException here, also reported as IOException.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return f.newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("XML illisible: " + e.getMessage(), e);
        }
    }

    public static void write(Document doc, OutputStream out) throws IOException {
        try {
            // A new identity Transformer is made on each call; it copies the DOM to the stream
            // unchanged apart from the two output properties.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public static void write(Document doc, File file) throws IOException {
        // newOutputStream creates the file or truncates an existing one, and try-with-resources
        // closes it even when the transform fails.
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            write(doc, out);
        }
    }

    public static byte[] toBytes(Document doc) throws IOException {
        // The whole serialised document is held in memory.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(doc, out);
        return out.toByteArray();
    }
}
