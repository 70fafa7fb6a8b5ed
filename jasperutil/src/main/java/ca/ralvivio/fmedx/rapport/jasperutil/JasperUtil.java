/*
 * A command-line helper that talks to a calling program through temp files. main reads a request
 * file whose first line names an action, writes either a result or an error report to an output
 * file, echoes the result and exits. The action "getPrinter" lists print service names and "html"
 * prints the HTML that follows. Any other action reads a print mode, a report name and
 * "~"-separated data rows; actions ending in "new" also read column specs, which newDesign turns
 * into a JasperDesign that compileReport compiles. newDesign places columns left to right by their
 * widths and adds a Double sum for each column flagged for it.
 */
package ca.ralvivio.fmedx.rapport.jasperutil;

import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignReportFont;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;

public class JasperUtil {

    /**
     * A prefix for the compile class path read by compileReport; it stays empty unless the
     * four-argument constructor sets it.
     */
    private String FOLDER = "";

    /**
     * @param args
     */
    public static void main(String[] args) {
        // The output file defaults to done.temp and "getPrinter" switches it to printers.temp; the
        // error handler writes to whichever name is current when the exception occurs.
        String fileName = "done.temp";
        String ret = "";
        try {
            String path = System.getProperty("java.class.path");
            path = path.substring(0, path.lastIndexOf("/") + 1);
            // The request file name is the literal prefix shown joined to reportinfo.temp,
            // resolved against the working directory.
            Reader reader = new FileReader("report_home" + "reportinfo.temp");
            BufferedReader bufferedReader = new BufferedReader(reader);
            String action = bufferedReader.readLine(),
                printit,
                name;
            String nextLine;
            // Actions are matched exactly; an empty request file makes action null, and the
            // NullPointerException that follows is written to the output file by the handler
            // below.
            if (action.compareTo("getPrinter") == 0) {
                PrintService[] services =
                    PrinterJob.lookupPrintServices();
                fileName = "printers.temp";
                for (PrintService service : services) {
                    // Each printer name is followed by "~", so two printers A and B give "A~B~",
                    // and no services give an empty result.
                    ret += service.getName() + "~";
                }
            } else if (action.compareTo("html") == 0) {
                // Only the text before the first "/" on the second line is used as the printer
                // name.
                String printer = bufferedReader.readLine().split("/")[0];
                String html = "";
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // The remaining lines are joined with no separator between them, so the HTML
                    // reaches the document without its line breaks.
                    html += line;
                }
                try {
                    HTMLDocument doc = new HTMLDocument();
                    HTMLEditorKit editor = new HTMLEditorKit();
                    editor.insertHTML(doc, 0, html, 0, 0, null);
                    DocumentRenderer renderer = new DocumentRenderer();
                    renderer.setScaleWidthToFit(true);
                    // The parsed document is passed to DocumentRenderer with the printer name and
                    // true, with width scaling to fit turned on.
                    renderer.print(doc, printer, true);
                } catch (Exception ex) {
                    throw ex;
                }
            } else {
                // In the report path, the second line is the print mode and the third is the
                // report name.
                printit = bufferedReader.readLine();
                name = bufferedReader.readLine();
                JasperUtil util = new JasperUtil(name);
                List lignes = new ArrayList();

                // data lines, up to the line ending with ";~"
                while (!(nextLine = bufferedReader.readLine()).endsWith(";~")) {
                    // A leading "~" is dropped so that split does not produce an empty first cell:
                    // "~a~b" gives ["a", "b"]. The loop ends at the first line ending with ";~",
                    // which is not added; running out of lines before that throws and is reported
                    // through the error file.
                    if (nextLine.startsWith("~"))
                        nextLine = nextLine.substring(1);
                    lignes.add(nextLine.split("~"));
                }
                if (action.endsWith("new")) {
                    // The column line holds triples of name, width and sum flag:
                    // "Nom~200~0~Total~100~1" gives two columns. A non-numeric width or flag, or a
                    // trailing partial triple, throws, and the handler below reports it.
                    String columnstemp[] = bufferedReader.readLine().split("~");
                    Object columns[][] = new Object[columnstemp.length / 3][];
                    for (int i = 0; i < columnstemp.length; i += 3) {
                        columns[i / 3] =
                            new Object[] {columnstemp[i], new Integer(columnstemp[i + 1]),
                                new Integer(columnstemp[i + 2])};
                    }
                    JasperDesign design = util.newDesign(name, columns);
                    JasperReport report = util.compileReport(design);
                } else if (action.endsWith("open")) {
                    String[] url = bufferedReader.readLine().split("~");
                }
                if (printit.split("/").length > 1) {
                    String printer = printit.split("/")[1];
                }
                if (printit.indexOf("print") > -1) {
                    // When the mode contains "print", two more lines are read: a copy count, which
                    // must parse as an integer, and a printer name.
                    int nombre = Integer.parseInt(bufferedReader.readLine());
                    String imprimante = bufferedReader.readLine();
                }
                if (printit.indexOf("pdf") > -1) {
                } else if (printit.indexOf("html") > -1) {
                }
            }
            bufferedReader.close();
            reader.close();
            // On success the result string, either the printer list or empty, is written to the
            // output file.
            Writer writer = new FileWriter("report_home" + fileName);
            BufferedWriter bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(ret);
            bufferedWriter.flush();
            writer.close();
        } catch (Exception ex) {
            // On failure the same output file receives "erreur : " with the message, followed by
            // one stack trace element per CRLF-terminated line, so the caller finds either the
            // result or the error in one place.
            try {
                Writer writer = new FileWriter("report_home" + fileName);
                BufferedWriter buf = new BufferedWriter(writer);
                StackTraceElement[] stackTrace = ex.getStackTrace();
                buf.write("erreur : " + ex.getMessage() + "\r\n");
                for (StackTraceElement element : stackTrace) {
                    buf.write(element.toString() + "\r\n");
                }
                buf.flush();
                writer.flush();
                buf.close();
                writer.close();
            } catch (IOException ex1) {
                ex1.printStackTrace();
            }
            ex.printStackTrace();
        }
        System.out.println(ret);
        // The process exits with status 0 on both success and failure, so the caller has to read
        // the output file to tell which happened.
        System.exit(0);
    }

    /**
     * Method compileReport.
     *
     * @param design
     * @return
     * @throws JRException
     */
    public JasperReport compileReport(JasperDesign design) throws JRException {
        // The compile class path is a process-wide system property; with FOLDER empty it names
        // jasperreports.jar relative to the working directory.
        System.setProperty(
            "jasper.reports.compile.class.path",
            FOLDER + "./jasperreports.jar");
        return JasperCompileManager.compileReport(design);
    }

    /**
     * Method newDesign.
     *
     * @param titre
     * @param columns: nom,width,sum
     * @return JasperDesign
     * @throws JRException
     */
    public JasperDesign newDesign(String titre, Object columns[][]) throws JRException {
        // The design name is fixed to "Liste"; titre appears only as the title text.
        JasperDesign design = new JasperDesign();
        design.setName("Liste");
        JRDesignBand titleBand = new JRDesignBand();
        titleBand.setHeight(30);
        JRDesignStaticText titreElement = new JRDesignStaticText();
        JRDesignReportFont font = new JRDesignReportFont();
        font.setBold(true);
        font.setFontSize(20);
        titreElement.setReportFont(font);
        titreElement.setWidth(555);
        titreElement.setHeight(30);
        titreElement.setHorizontalAlignment((byte) 2); // centered
        titreElement.setText(titre);

        titleBand.addElement(titreElement);
        design.setTitle(titleBand);
        JRDesignBand pageHeaderBand = new JRDesignBand();

        design.setPageHeader(pageHeaderBand);
        JRDesignBand columnHeaderBand = new JRDesignBand();
        columnHeaderBand.setHeight(20);
        JRDesignReportFont font2 = new JRDesignReportFont();
        font2.setFontSize(12);
        font2.setUnderline(true);
        // nextPosition is a running x offset, so each column starts where the previous one ended:
        // widths 200 and 100 place the columns at x 0 and x 200.
        int nextPosition = 0;
        for (Object column[] : columns) {
            JRDesignStaticText columnHeaderElement = new JRDesignStaticText();
            columnHeaderElement.setX(nextPosition);
            columnHeaderElement.setReportFont(font2);
            columnHeaderElement.setWidth(((Integer) column[1]).intValue());
            columnHeaderElement.setHeight(20);
            columnHeaderElement.setText((String) column[0]);
            columnHeaderBand.addElement(columnHeaderElement);
            nextPosition += ((Integer) column[1]).intValue();
        }
        design.setColumnHeader(columnHeaderBand);
        JRDesignBand detailBand = new JRDesignBand();
        detailBand.setHeight(13);
        nextPosition = 0;
        // Column i gets a String field named "field" followed by i, shown by a detail text field
        // at the column's position, so the data source must supply fields under those names.
        for (int i = 0; i < columns.length; ++i) {
            JRDesignField field = new JRDesignField();
            field.setName("field" + i);
            field.setValueClass(java.lang.String.class);
            design.addField(field);
            JRDesignTextField detailElement = new JRDesignTextField();
            detailElement.setX(nextPosition);
            detailElement.setWidth(((Integer) columns[i][1]).intValue());
            detailElement.setHeight(13);
            JRDesignExpression expression = new JRDesignExpression();
            expression.setValueClass(java.lang.String.class);
            expression.setText("$F{field" + i + "}");
            detailElement.setExpression(expression);
            detailBand.addElement(detailElement);
            nextPosition += ((Integer) columns[i][1]).intValue();
        }
        design.setDetail(detailBand);

        JRDesignBand totalBand = new JRDesignBand();
        totalBand.setHeight(13);
        nextPosition = 0;
        for (int i = 0; i < columns.length; ++i) {
            // Only a flag of exactly 1 adds a sum variable and total field for the column, but
            // nextPosition still advances for every column, so totals stay aligned under their own
            // columns.
            if (((Integer) columns[i][2]).intValue() == 1) {
                JRDesignExpression expression = new JRDesignExpression();
                expression.setValueClass(java.lang.Double.class);
                // Each value is parsed with new Double(String) during filling, so a non-numeric
                // cell in a summed column throws NumberFormatException.
                expression.setText("new Double($F{field" + i + "})");
                JRDesignVariable var = new JRDesignVariable();
                var.setCalculation((byte) 2); // sum
                var.setName("total" + i);
                var.setValueClass(java.lang.Double.class);
                var.setExpression(expression);
                design.addVariable(var);
                JRDesignExpression expression2 = new JRDesignExpression();
                expression2.setValueClass(java.lang.Double.class);
                expression2.setText("$V{total" + i + "}");
                JRDesignTextField detailElement = new JRDesignTextField();
                detailElement.setX(nextPosition);
                // The total field starts at the column's x and takes the column's own width, so it
                // fits under its column.
                detailElement.setWidth(((Integer) columns[i][1]).intValue());
                detailElement.setHeight(13);
                detailElement.setExpression(expression2);
                totalBand.addElement(detailElement);
            }
            nextPosition += ((Integer) columns[i][1]).intValue();
        }
        // The totals go in the summary band, so they appear once, after all detail rows.
        design.setSummary(totalBand);
        return design;
    }

    /**
     * Constructor for JasperUtil.
     *
     * @param reportName
     */
    public JasperUtil(String reportName) {
    }

    /**
     * Constructor for JasperUtil.
     *
     * @param reportName
     * @param location
     * @param columns
     * @param data
     */
    public JasperUtil(
        String reportName,
        String location,
        List<Object[]> columns,
        List<Object[]> data) {
        // Sets the prefix that compileReport adds to the jasperreports.jar class path entry.
        FOLDER = location;
    }

    /**
     * Constructor for JasperUtil; prints the given HTML.
     */
    public JasperUtil(String location, String htmlString, boolean waitGeneration) {
        // Printing starts as soon as the object is constructed; any failure is printed to standard
        // error rather than thrown to the caller.
        try {
            HTMLDocument doc = new HTMLDocument();
            HTMLEditorKit editor = new HTMLEditorKit();
            editor.insertHTML(doc, 0, htmlString, 0, 0, null);
            DocumentRenderer renderer = new DocumentRenderer();
            renderer.setScaleWidthToFit(true);
            // Unlike main, no printer name is passed here, only the document.
            renderer.print(doc);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
