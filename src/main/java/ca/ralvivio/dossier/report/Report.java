/*
 * Report holds one document's source (an HTML string, or a Jasper template with rows of strings)
 * plus output settings, all set before startGeneration is called. startGeneration sends HTML to
 * generateFromHtml, which prints through a Swing HTML renderer or converts with HtmlToPdf;
 * otherwise it fills the template with a ListOfArrayDataSource, rotates the pages when landscape
 * is asked, and prints or exports by format. getReportName and getPdfFile derive names and paths,
 * and showPdf opens each PDF written. Every failure is logged and turned into a null result.
 */
package ca.ralvivio.dossier.report;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.rapport.jasperutil.DocumentRenderer;
import ca.ralvivio.fmedx.rapport.jasperutil.JRPrinterAWT2;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.ListOfArrayDataSource;
import net.sf.jasperreports.engine.type.OrientationEnum;
import net.sf.jasperreports.engine.util.JRLoader;

import org.eclipse.swt.program.Program;

/**
 * One document to produce: a Jasper report filled with rows of strings (one field per column name),
 * or an HTML page. Format 0 prints it, 1 writes a PDF, 2 writes an HTML page (Jasper reports only).
 * <p>
 * The files go to the reports' folder (LibPlugin.MEDOFFICE_HOME) under the report's name, or, for
 * the PDF, to the unique name when one is set ("x.pdf", or "x" which gets ".pdf").
 */
public class Report {

	/**
	 * Any value other than FORMAT_PRINTER and FORMAT_HTML takes the default branch and gives a
	 * PDF.
	 */
	public static final int FORMAT_PRINTER = 0;
	public static final int FORMAT_PDF = 1;
	public static final int FORMAT_HTML = 2;

	/**
	 * Prefix recognised by setReportName to take a template path instead of a name.
	 */
	private static final String ABSOLUTE = "ABSOLUTE:"; //$NON-NLS-1$

	private File reportFile;
	private String[] fieldNames;
	private List<String[]> rows;
	private String html;

	private String reportName;
	private String reportUniquePdfName;
	private int format = FORMAT_PDF;
	private boolean showPdfFile = true;
	/**
	 * Copies asked of the printer; with the HTML renderer they count only when the default printer
	 * is used.
	 */
	private int nombreDeCopies = 1;
	private int useInternalPdfViewer = 0;
	private boolean useDefaultPrinter = false;
	private boolean landscape = false;

	/**
	 * An HTML page (printed as is, or turned into a PDF).
	 */
	public Report(String html) {
		this.html = html;
	}

	/**
	 * A compiled report (its design, the .jrxml of the same name, is compiled into it when the
	 * .jasper is missing or older), filled with rows whose values go to the fields named in
	 * fieldNames, in that order.
	 */
	public Report(File reportFile, String[] fieldNames, List<String[]> rows) {
		this.reportFile = reportFile;
		this.fieldNames = fieldNames;
		this.rows = rows;
	}

	/**
	 * Produces the document, without report parameters.
	 * 
	 * @return the file written (PDF or HTML), null when printed or on failure (logged)
	 */
	public String startGeneration() {
		return startGeneration(null);
	}

	/**
	 * Produces the document.
	 * 
	 * @param parameters
	 *            the report's parameters, or null
	 * @return the file written (PDF or HTML), null when printed or on failure (logged)
	 */
	public String startGeneration(Map<String, Object> parameters) {
		try {
			// HTML wins whenever it was given, so a template set later through
			// setOrientationOfReport is then ignored.
			if (html != null) {
				return generateFromHtml();
			}
			// Null rows become an empty list, so the report still fills, with no detail rows; the
			// raw List cast fits String[] rows to the data source's Object[] rows.
			JasperPrint print = JasperFillManager.fillReport(loadReport(reportFile), parameters,
					new ListOfArrayDataSource((List) (rows == null ? new ArrayList<String[]>() : rows), fieldNames));
			// Rotation swaps the page sizes: a 612 x 792 portrait page becomes 792 x 612. A report
			// already in landscape is left alone.
			if (landscape && print.getOrientationValue() != OrientationEnum.LANDSCAPE) {
				int width = print.getPageWidth();
				print.setPageWidth(print.getPageHeight());
				print.setPageHeight(width);
				print.setOrientation(OrientationEnum.LANDSCAPE);
			}
			switch (format) {
			case FORMAT_PRINTER:
				// Pages 0 to size - 1 inclusive; with no pages nothing is printed, and the result
				// is null either way.
				if (print.getPages().size() > 0) {
					JRPrinterAWT2.printPages(print, 0, print.getPages().size() - 1, !useDefaultPrinter,
							useDefaultPrinter ? PrintServiceLookup.lookupDefaultPrintService() : null, nombreDeCopies);
				}
				return null;
			case FORMAT_HTML:
				// The name is appended to MEDOFFICE_HOME with no separator, so that path must end
				// with one.
				String htmlFile = LibPlugin.MEDOFFICE_HOME + getReportName() + ".html"; //$NON-NLS-1$
				JasperExportManager.exportReportToHtmlFile(print, htmlFile);
				// without its XHTML doctype, which makes WebKit's browser (the Regie screens) show the
				// page as an XML tree
				Path html = Paths.get(htmlFile);
				Files.writeString(html, Files.readString(html).replaceFirst("<!DOCTYPE[^>]*>\\s*", "")); //$NON-NLS-1$ //$NON-NLS-2$
				return htmlFile;
			default:
				String pdfFile = getPdfFile();
				JasperExportManager.exportReportToPdfFile(print, pdfFile);
				showPdf(pdfFile);
				return pdfFile;
			}
		} catch (Exception e) {
			// The log names the template when there is one, else the report's name.
			LibPlugin.log("Report " + (reportFile != null ? reportFile : getReportName()), e); //$NON-NLS-1$
			return null;
		}
	}

	private String generateFromHtml() throws Exception {
		// Only FORMAT_PRINTER prints; every other format, HTML included, gives a PDF for an HTML
		// report.
		if (format == FORMAT_PRINTER) {
			HTMLDocument doc = new HTMLDocument();
			// The page is inserted at offset 0 of a new, empty document.
			new HTMLEditorKit().insertHTML(doc, 0, html, 0, 0, null);
			DocumentRenderer renderer = new DocumentRenderer();
			renderer.setScaleWidthToFit(true);
			PrintService service = useDefaultPrinter ? PrintServiceLookup.lookupDefaultPrintService() : null;
			// with the print dialog, the copies are chosen there
			for (int i = 0; i < (useDefaultPrinter ? nombreDeCopies : 1); i++) {
				// An empty name is passed when no default printer is used or none is found.
				renderer.print(doc, service == null ? "" : service.getName(), !useDefaultPrinter); //$NON-NLS-1$
			}
			return null;
		}
		String pdfFile = getPdfFile();
		HtmlToPdf.convert(html, getReportName(), pdfFile);
		showPdf(pdfFile);
		return pdfFile;
	}

	/**
	 * The compiled report of jasper; its design (same name, .jrxml) is compiled first when the
	 * .jasper is missing or older than it.
	 */
	public static JasperReport loadReport(File jasper) throws JRException {
		String path = jasper.getPath();
		// "r/facture.jasper" gives the design "r/facture.jrxml".
		File design = new File(path.substring(0, path.length() - ".jasper".length()) + ".jrxml"); //$NON-NLS-1$ //$NON-NLS-2$
		// Without a design the .jasper is loaded as is; with one it is compiled only when the
		// .jasper is missing or older.
		if (path.endsWith(".jasper") && design.isFile() //$NON-NLS-1$
				&& (!jasper.isFile() || jasper.lastModified() < design.lastModified())) {
			JasperCompileManager.compileReportToFile(design.getPath(), path);
		}
		return (JasperReport) JRLoader.loadObject(jasper);
	}

	private String getPdfFile() {
		// A unique name is used as the whole path, not under MEDOFFICE_HOME; "out/abc" becomes
		// "out/abc.pdf", while "X.PDF" is kept because the test is lower-cased.
		String pdfFile = reportUniquePdfName != null ? reportUniquePdfName : LibPlugin.MEDOFFICE_HOME + getReportName();
		if (!pdfFile.toLowerCase().endsWith(".pdf")) //$NON-NLS-1$
			pdfFile += ".pdf"; //$NON-NLS-1$
		// getAbsoluteFile gives even a bare file name a parent, so the folders can be created
		// before the export writes.
		File parent = new File(pdfFile).getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		return pdfFile;
	}

	private void showPdf(String pdfFile) {
		// Program.launch opens the file with the system's application for its type.
		if (showPdfFile)
			Program.launch(pdfFile);
	}

	/**
	 * The report's name: the one set, else the template's file name without its extension.
	 */
	private String getReportName() {
		if (reportName != null)
			return reportName;
		if (reportFile != null) {
			String name = reportFile.getName();
			// Only the last extension is cut: "facture.jasper" gives "facture" and "a.b.jasper"
			// gives "a.b"; "report" is used when there is neither a name nor a template.
			return name.indexOf('.') == -1 ? name : name.substring(0, name.lastIndexOf('.'));
		}
		return "report"; //$NON-NLS-1$
	}

	/**
	 * The name of the document (its title, and its file name when no unique name is set), or
	 * "ABSOLUTE:" followed by the path of the template to use.
	 */
	public void setReportName(String reportName) {
		// The prefix sets the template and leaves reportName as it was: "ABSOLUTE:/x/y.jasper"
		// gives the template /x/y.jasper and, with no name set, the name "y".
		if (reportName != null && reportName.startsWith(ABSOLUTE))
			reportFile = new File(reportName.substring(ABSOLUTE.length()));
		else
			this.reportName = reportName;
	}

	/**
	 * Used as the full PDF path; ".pdf" is added when missing.
	 */
	public void setReportUniquePdfName(String reportUniquePdfName) {
		this.reportUniquePdfName = reportUniquePdfName;
	}

	/** 0 printer, 1 PDF, 2 HTML. */
	public void setFormat(int format) {
		this.format = format;
	}

	/** The PDF written is opened in the system's viewer. */
	public void setShowPdfFile(boolean showPdfFile) {
		this.showPdfFile = showPdfFile;
	}

	public void setNombreDeCopies(int nombreDeCopies) {
		this.nombreDeCopies = nombreDeCopies;
	}

	/** 0: the system's PDF viewer (the only one). */
	public void setUseInternalPdfViewer(int useInternalPdfViewer) {
		this.useInternalPdfViewer = useInternalPdfViewer;
	}

	/** Prints on the system's default printer, else after the print dialog. */
	public void setUseDefaultPrinter(boolean useDefaultPrinter) {
		this.useDefaultPrinter = useDefaultPrinter;
	}

	/**
	 * The template to use and whether its pages are turned to landscape (a report designed in
	 * landscape stays so).
	 */
	public void setOrientationOfReport(File reportFile, boolean landscape) {
		// Replaces the template given to the constructor.
		this.reportFile = reportFile;
		this.landscape = landscape;
	}
}
