/*
 * Two static helpers over the com.lowagie PDF classes, sharing no state. convert parses an HTML
 * string with the simple HTMLWorker parser and adds each element to a Letter-size document written
 * to a file. encryptPdf reads an existing PDF and stamps it into a new file with a title and
 * AES-128 encryption, logging failures instead of throwing them.
 */
package ca.ralvivio.dossier.report;

import ca.ralvivio.dossier.lib.LibPlugin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

/**
 * PDF documents made from HTML pages, and password-protected copies of PDF documents (OpenPDF).
 */
public class HtmlToPdf {

	/**
	 * Writes the HTML page as a PDF document of the given title.
	 */
	public static void convert(String html, String title, String pdfFile) throws IOException, DocumentException {
		Document document = new Document(PageSize.LETTER);
		try (OutputStream out = new FileOutputStream(pdfFile)) {
			// The writer must be attached before open(), which starts writing the document to out.
			PdfWriter.getInstance(document, out);
			document.addTitle(title);
			document.open();
			// An empty StyleSheet, so the parsed elements keep the parser's default styles.
			List<Element> elements = HTMLWorker.parseToList(new StringReader(html), new StyleSheet());
			for (Element element : elements) {
				document.add(element);
			}
			// close() finishes the PDF while the stream is still open; the try then closes the
			// stream.
			document.close();
		}
	}

	/**
	 * Writes to out a copy of the PDF in, of the given title, that opens only with the password
	 * (printing allowed). A failure is logged.
	 */
	public static void encryptPdf(String title, String in, String out, String password) {
		try (OutputStream os = new FileOutputStream(out)) {
			PdfReader reader = new PdfReader(in);
			PdfStamper stamper = new PdfStamper(reader, os);
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("Title", title); //$NON-NLS-1$
			stamper.setMoreInfo(info);
			// UTF-8 is fixed so a password with accents gives the same bytes on every platform.
			byte[] pwd = password.getBytes("UTF-8"); //$NON-NLS-1$
			// The same bytes serve as user and owner password, and printing is the only permission
			// granted.
			stamper.setEncryption(pwd, pwd, PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
			// Closing the stamper writes the encrypted copy to os; the reader is closed
			// afterwards.
			stamper.close();
			reader.close();
		} catch (IOException | DocumentException e) {
			LibPlugin.log("HtmlToPdf.encryptPdf " + in, e); //$NON-NLS-1$
		}
	}
}
