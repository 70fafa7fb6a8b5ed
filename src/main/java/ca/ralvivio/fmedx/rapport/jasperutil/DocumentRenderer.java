/*
 * Prints a Swing HTML document over as many pages as its height needs. The public print methods
 * put the document in a new editor pane held in a field, choose the printer and start a
 * PrinterJob. The job then calls the Printable method once per page index, until that method
 * reports there is no such page. So the public methods must run before any page is asked for.
 */
package ca.ralvivio.fmedx.rapport.jasperutil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Prints an HTML document, page after page of the printer's page height.
 */
public class DocumentRenderer implements Printable {

	/**
	 * Read at every page. With false the scale stays 1, so content wider than the page is cut at
	 * the right edge by the clip.
	 */
	private boolean scaleWidthToFit = true;
	private JEditorPane pane;

	/**
	 * With true, a document wider than the page (fixed-width tables) is scaled down to the page's
	 * width.
	 */
	public void setScaleWidthToFit(boolean scaleWidthToFit) {
		this.scaleWidthToFit = scaleWidthToFit;
	}

	/**
	 * Prints on the default printer, after the print dialog.
	 */
	public void print(HTMLDocument doc) throws PrinterException {
		print(doc, null, true);
	}

	/**
	 * Prints on the printer of that name (the default printer when it is blank or unknown).
	 * 
	 * @param withPrintDialog
	 *            the print dialog is shown first (cancel prints nothing)
	 * @throws PrinterException
	 *             when there is no printer or the print fails
	 */
	public void print(HTMLDocument doc, String printerName, boolean withPrintDialog) throws PrinterException {
		pane = new JEditorPane();
		pane.setEditorKit(new HTMLEditorKit());
		pane.setDocument(doc);
		PrinterJob job = PrinterJob.getPrinterJob();
		// A null or blank name leaves the job on its default service. A service is chosen only on
		// an exact name match after trimming. When none matches, the default stays; when several
		// match, the last one found wins.
		if (printerName != null && printerName.trim().length() > 0) {
			for (PrintService service : PrinterJob.lookupPrintServices()) {
				if (service.getName().equals(printerName.trim())) {
					job.setPrintService(service);
				}
			}
		}
		job.setPrintable(this);
		// Without the dialog the job prints at once. With the dialog, the job prints only if the
		// user confirms it.
		if (!withPrintDialog || job.printDialog()) {
			job.print();
		}
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		double width = pageFormat.getImageableWidth();
		double height = pageFormat.getImageableHeight();
		// the document is laid out at the page's width; what cannot be narrower scales down
		pane.setSize((int) width, Integer.MAX_VALUE / 2);
		// Example: an imageable width of 468 and content that cannot shrink below 624 give
		// contentWidth 624 and scale 0.75. Content that fits the page gives scale 1.
		double contentWidth = Math.max(width, pane.getMinimumSize().getWidth());
		double scale = scaleWidthToFit ? width / contentWidth : 1;
		pane.setSize((int) contentWidth, Integer.MAX_VALUE / 2);
		// The pane is laid out again at its own preferred height, so getHeight below is the full
		// document height.
		pane.setSize((int) contentWidth, pane.getPreferredSize().height);
		// One page covers height/scale document units. With height 648 and scale 0.75 that is 864
		// units, so page 2 starts at 1728 and is refused when the document is no taller than that.
		double pageHeight = height / scale;
		if (pageIndex * pageHeight >= pane.getHeight()) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) graphics;
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		// The clip is set before scaling, so it stays in page units. The translate after scaling
		// is in document units and moves this page's slice to the top.
		g2.clip(new Rectangle2D.Double(0, 0, width, height));
		g2.scale(scale, scale);
		g2.translate(0, -pageIndex * pageHeight);
		pane.paint(g2);
		return PAGE_EXISTS;
	}
}
