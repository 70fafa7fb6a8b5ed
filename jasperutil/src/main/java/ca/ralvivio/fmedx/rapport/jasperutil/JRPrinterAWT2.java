/*
 * Prints a filled JasperReports report through java.awt.print, or renders one page of it into an
 * in-memory image. The static printPages entry points the shared log4j logger at an HTML file and
 * sets its level from files under report_home. It then builds an instance that sizes a PageFormat
 * to the report page, wraps itself in a Book covering the requested range and starts a PrinterJob.
 * The job calls print back once per book page. print adds pageOffset, which printPages sets before
 * the job starts, to turn book indexes into report pages, and draws each one with
 * JRGraphics2DExporter. printPageToImage draws with the same exporter onto a BufferedImage's
 * graphics, scaled by a zoom ratio.
 */
package ca.ralvivio.fmedx.rapport.jasperutil;

import ca.ralvivio.util.ToStringHelper;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.engine.export.JRGraphics2DExporterParameter;
import net.sf.jasperreports.engine.util.JRGraphEnvInitializer;

import org.apache.log4j.Appender;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.WriterAppender;

public class JRPrinterAWT2 implements Printable {

    /**
     * The logger is static and shared, so the appender and level that printPages sets also govern
     * logging from print callbacks and later printPageToImage calls.
     */
    private static final Logger logger = Logger.getLogger(JRPrinterAWT2.class);

    /**
     * The directory under the user's home that holds the HTML log and the optional app.properties;
     * its trailing slash lets file names be appended directly.
     */
    private static String report_home = System.getProperty("user.home") + "/.fmedx/report/";
    private JasperPrint jasperPrint = null;
    /**
     * The report page index of the first page to print; print adds it to the job's zero-based book
     * index, so with firstPageIndex 3 the book page 0 draws report page 3.
     */
    private int pageOffset = 0;

    /**
     * The graphics environment is initialized before any export runs; both static entry points
     * build their instance here.
     */
    protected JRPrinterAWT2(JasperPrint jrPrint) throws JRException {
        JRGraphEnvInitializer.initializeGraphEnv(); // INITIALIZES GRAPHIC ENVIRONMENT
        jasperPrint = jrPrint;
    }

    /**
     * Prints the report objects from a JasperPrint object in a certain page range, optionally displaying the print dialog.
     * <p/>
     *
     * @param jrPrint         the JasperPrint object holding the pages of report objects to be printed
     * @param firstPageIndex  the index of the first page to be printed, zero based
     * @param lastPageIndex   the index of the last page to be printed, inclusive and zero based
     * @param withPrintDialog whether to display the print dialog before printing the report
     * @param job             the print service to print on
     * @param nb              the number of copies
     * @return false if the print dialog was cancelled, true otherwise
     * @throws JRException any exception encountered while printing the report
     */
    public static boolean printPages(
        JasperPrint jrPrint, int firstPageIndex, int lastPageIndex,
        boolean withPrintDialog, PrintService job,
        int nb) throws JRException {
        HTMLLayout layout = new HTMLLayout();
        WriterAppender appender = null;
        // Removing and closing an earlier appender with the same name keeps repeated calls from
        // stacking appenders on the static logger and writing each message more than once.
        Appender previous = logger.getAppender("Jasperutil_log");
        if (previous != null) {
            logger.removeAppender(previous);
            previous.close();
        }
        try {
            // The FileOutputStream truncates the log file, so after each call it holds only that
            // call's output; any failure opening it is swallowed.
            appender = new WriterAppender(layout, new FileOutputStream(report_home + "Jasperutil_log.html"));
            appender.setName("Jasperutil_log");
        } catch (Exception ex) {
        }
        logger.addAppender(appender);
        File propFile = new File(report_home + "app.properties");
        // DEBUG is kept when app.properties is absent or log.level is anything other than the
        // exact lower-case words tested below, so "Info" leaves the level at DEBUG.
        Level level = Level.DEBUG;
        if (propFile.exists()) {
            Properties props = new Properties();
            try {
                // A failed load leaves props empty, getProperty then returns "", and the level
                // stays DEBUG.
                props.load(new FileInputStream(propFile));
            } catch (Exception ex) {
            }
            String logLevel = props.getProperty("log.level", "");
            if (logLevel.compareTo("debug") == 0) {
                level = Level.DEBUG;
            } else if (logLevel.compareTo("info") == 0) {
                level = Level.INFO;
            } else if (logLevel.compareTo("warn") == 0) {
                level = Level.WARN;
            } else if (logLevel.compareTo("error") == 0) {
                level = Level.ERROR;
            }
        }
        logger.setLevel(level);
        if (logger.isDebugEnabled()) {
            logger.debug("printPages(JasperPrint jrPrint = " + ToStringHelper.toString(jrPrint) +
                ", int firstPageIndex = " + firstPageIndex +
                ", int lastPageIndex = " + lastPageIndex +
                ", boolean withPrintDialog = " + withPrintDialog +
                ", PrintService job = " + ToStringHelper.toString(job) +
                ", int nb = " + nb +
                ") - start");
        }
        JRPrinterAWT2 printer = new JRPrinterAWT2(jrPrint);
        // The result is false only when the user cancels the print dialog; printing errors arrive
        // as a JRException instead.
        boolean returnboolean = printer.printPages(firstPageIndex, lastPageIndex, withPrintDialog, job, nb);
        if (logger.isDebugEnabled()) {
            logger.debug("printPages(JasperPrint, int, int, boolean, PrintService, int) - end - return value = " + returnboolean);
            logger.debug("Object = " + ToStringHelper.toString(printer));
        }
        return returnboolean;
    }

    /**
     * Renders a single report page into an image at the given zoom; unlike printPages it does not
     * reconfigure logging, so it logs with whatever appender and level are already in place.
     */
    public static Image printPageToImage(JasperPrint jrPrint, int pageIndex, float zoom) throws JRException {
        if (logger.isDebugEnabled()) {
            logger.debug("printPageToImage(JasperPrint jrPrint = " + jrPrint + ", int pageIndex = " + pageIndex + ", float zoom = " + zoom + ") - start");
        }
        JRPrinterAWT2 printer = new JRPrinterAWT2(jrPrint);
        Image returnImage = printer.printPageToImage(pageIndex, zoom);
        if (logger.isDebugEnabled()) {
            logger.debug("printPageToImage(JasperPrint, int, float) - end - return value = " + returnImage);
        }
        return returnImage;
    }

    /**
     * Calls printing the jasper Report passed to the constructor of this
     * instance.
     *
     * @param firstPageIndex  the index of the first page to be printed, zero based
     * @param lastPageIndex   the index of the last page to be printed, inclusive and zero based
     * @param withPrintDialog whether to display the print dialog before printing
     * @param service         the print service to print on
     * @param nbCopie         the number of copies
     * @return false if the print dialog was cancelled, true otherwise
     * @throws JRException
     */
    private boolean printPages(int firstPageIndex, int lastPageIndex, boolean withPrintDialog, PrintService service, int nbCopie) throws JRException {
        if (logger.isDebugEnabled()) {
            logger.debug("printPages(int firstPageIndex = " + firstPageIndex + ", int lastPageIndex = " + lastPageIndex + ", boolean withPrintDialog = " + withPrintDialog
                + ", PrintService service = " + service + ", int nbCopie = " + nbCopie + ") - start");
        }
        boolean isOK = true;
        // The offset has to be stored before the job starts, because the job's calls to print read
        // it to map each book page to a report page.
        pageOffset = firstPageIndex;

        if (logger.isDebugEnabled()) {
            logger.debug("service = " + ToStringHelper.toString(service));
        }
        PrinterJob printJob = PrinterJob.getPrinterJob();
        if (logger.isDebugEnabled()) {
            logger.debug("PrintJob = " + ToStringHelper.toString(printJob));
        }
        // Hands the chosen service to the job by reflection; if that fails, the job keeps the
        // printer it already had.
        initPrinterJobFields(printJob, service);
        if (logger.isDebugEnabled()) {
            logger.debug("PrintJob = " + ToStringHelper.toString(printJob));
        }
        printJob.setCopies(nbCopie);
        // The default PageFormat only supplies a starting object; its paper is replaced below by
        // the report's own page size.
        PageFormat pageFormat = printJob.defaultPage();
        Paper paper = pageFormat.getPaper();

        printJob.setJobName("JasperReports - " + jasperPrint.getName());
        if (logger.isDebugEnabled()) {
            logger.debug("PrintJob = " + ToStringHelper.toString(printJob));
        }

        /* Prepare the default page format to fit the JasperPrint object */

        switch (jasperPrint.getOrientation()) {
            // Orientation value 2 is treated as landscape. The Paper takes the height first and
            // the width second, and the LANDSCAPE PageFormat then reports the paper height as its
            // width. For an 842 x 595 report the paper is 595 x 842 and the format is 842 wide,
            // with an imageable area covering the whole page and no margins.
            case 2: // landscape
                pageFormat.setOrientation(PageFormat.LANDSCAPE);
                paper.setSize(
                    jasperPrint.getPageHeight(),
                    jasperPrint.getPageWidth());
                paper.setImageableArea(
                    0,
                    0,
                    jasperPrint.getPageHeight(),
                    jasperPrint.getPageWidth());
                break;
            // Any other orientation value is printed portrait, with the paper taking the report's
            // width and height directly and no margins.
            default:
                pageFormat.setOrientation(PageFormat.PORTRAIT);
                paper.setSize(
                    jasperPrint.getPageWidth(),
                    jasperPrint.getPageHeight());
                paper.setImageableArea(
                    0,
                    0,
                    jasperPrint.getPageWidth(),
                    jasperPrint.getPageHeight());
                break;
        }
        // PageFormat.getPaper hands back a copy, so the size changes only take effect once the
        // paper is set back on the format.
        pageFormat.setPaper(paper);
        if (logger.isDebugEnabled()) {
            logger.debug("pageFormat = " + ToStringHelper.toString(pageFormat));
        }

        Book book = new Book();
        // Adds lastPageIndex - firstPageIndex + 1 pages that all use this Printable and format;
        // for pages 2 to 4 the book holds 3 pages, indexed 0 to 2, which print maps to report
        // pages 2 to 4.
        book.append(this, pageFormat, lastPageIndex - firstPageIndex + 1);

        printJob.setPageable(book);
        if (logger.isDebugEnabled()) {
            logger.debug("PrintJob = " + ToStringHelper.toString(printJob));
        }
        PrintRequestAttributeSet printAttribute = new HashPrintRequestAttributeSet();
        Attribute copies = new Copies(nbCopie);
        printAttribute.add(copies);
        if (logger.isDebugEnabled()) {
            logger.debug("printAttribute = " + ToStringHelper.toString(printAttribute));
        }

        try {
            if (withPrintDialog) {
                // printDialog returns false when the user cancels; nothing is printed then and the
                // method returns false.
                if (printJob.printDialog()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(
                            "printPages(int firstPageIndex = " + firstPageIndex +
                                ", int lastPageIndex = " + lastPageIndex +
                                ", boolean withPrintDialog = " + withPrintDialog +
                                ", PrintService service = " + service +
                                ", int nbCopie = " + nbCopie + ")");
                    }
                    printJob.print();
                } else {
                    isOK = false;
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("PrintJob = " + ToStringHelper.toString(printJob));
                }
                printJob.print();
            }
        } catch (Exception ex) {
            logger.error("printPages(int firstPageIndex = " + firstPageIndex + ", int lastPageIndex = " + lastPageIndex + ", boolean withPrintDialog = " + withPrintDialog
                + ", PrintService service = " + service + ", int nbCopie = " + nbCopie + ")", ex);
            // Any exception from the dialog or the job is logged and wrapped in a JRException,
            // including a PrinterException thrown from print.
            throw new JRException("Error printing report.", ex);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("printPages(int, int, boolean, PrintService, int) - end - return value = " + isOK);
        }
        return isOK;
    }

    /**
     * Renders one page of the report, shifted by the first page to print, on the given graphics.
     *
     * @param graphics
     * @param pageFormat
     * @param pageIndex
     * @return PAGE_EXISTS if the page was rendered, NO_SUCH_PAGE otherwise
     * @throws PrinterException
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        if (logger.isDebugEnabled()) {
            logger.debug("print(Graphics graphics = " + graphics + ", PageFormat pageFormat = " + pageFormat + ", int pageIndex = " + pageIndex + ") - start");
        }
        // A thread interrupted during printing aborts the job by throwing, rather than drawing
        // further pages.
        if (Thread.currentThread().isInterrupted()) {
            throw new PrinterException("Current thread interrupted.");
        }
        // Turns the job's zero-based book index into a report page index.
        pageIndex += pageOffset;
        // Indexes outside the report's pages return NO_SUCH_PAGE, which tells the job there is
        // nothing more to print, so a range running past the last page just prints the pages that
        // exist.
        if ((pageIndex >= 0) && (pageIndex < jasperPrint.getPages().size())) {
            try {
                // A fresh exporter is built for each call, since the print system may call print
                // more than once for the same page.
                JRGraphics2DExporter exporter = new JRGraphics2DExporter();
                exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
                exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, graphics);
                exporter.setParameter(JRExporterParameter.PAGE_INDEX, new Integer(pageIndex));

                exporter.exportReport();
            } catch (JRException e) {
                logger.error("print(Graphics graphics = " + graphics + ", PageFormat pageFormat = " + pageFormat + ", int pageIndex = " + pageIndex + ")", e);
                e.printStackTrace();
                // The Printable signature only allows PrinterException, so the JRException is
                // rethrown as one, keeping only its message.
                throw new PrinterException(e.getMessage());
            }
            if (logger.isDebugEnabled()) {
                logger.debug("print(Graphics, PageFormat, int) - end - return value = " + Printable.PAGE_EXISTS + "");
            }
            return Printable.PAGE_EXISTS;
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("print(Graphics, PageFormat, int) - end - return value = " + Printable.NO_SUCH_PAGE + "");
            }
            return Printable.NO_SUCH_PAGE;
        }
    }

    private Image printPageToImage(int pageIndex, float zoom) throws JRException {
        if (logger.isDebugEnabled()) {
            logger.debug("printPageToImage(int pageIndex = " + pageIndex + ", float zoom = " + zoom + ") - start");
        }
        // The cast truncates, so one pixel is added in each direction to hold the whole scaled
        // page; a width of 595 at zoom 1.5 gives 892.5, which becomes 892 + 1 = 893.
        Image pageImage =
            new BufferedImage(
                (int) (jasperPrint.getPageWidth() * zoom) + 1,
                (int) (jasperPrint.getPageHeight() * zoom) + 1,
                BufferedImage.TYPE_INT_RGB);
        JRGraphics2DExporter exporter = new JRGraphics2DExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, pageImage.getGraphics());
        exporter.setParameter(JRExporterParameter.PAGE_INDEX, new Integer(pageIndex));
        // The zoom ratio scales the drawing to the same factor used to size the image.
        exporter.setParameter(JRGraphics2DExporterParameter.ZOOM_RATIO, new Float(zoom));
        exporter.exportReport();
        if (logger.isDebugEnabled()) {
            logger.debug("printPageToImage(int, float) - end - return value = " + pageImage);
        }
        return pageImage;
    }

    /**
     * Method initPrinterJobFields.
     * Sets the print service on the job through reflection; failures are ignored.
     *
     * @param job
     * @param service
     */
    public static void initPrinterJobFields(PrinterJob job, PrintService service) {
        // The job's current service is read only so it can be logged, then setPrintService is
        // looked up by name with a PrintService parameter and called with the given service.
        Class klass = job.getClass();

        // Any failure to find or call either method, including setPrintService rejecting the
        // service (wrapped as InvocationTargetException), is ignored, so the job keeps its current
        // service.
        try {
            Class printServiceClass = Class.forName("javax.print.PrintService");
            Method method = klass.getMethod("getPrintService", null);
            Object printService = method.invoke(job, null);
            logger.debug("initPrinterJobFields(PrinterJob job, PrintService service) printService = " + printService);

            method = klass.getMethod("setPrintService", printServiceClass);
            method.invoke(job, service);

        } catch (NoSuchMethodException ex) {
        } catch (IllegalAccessException ex) {
        } catch (InvocationTargetException ex) {
        } catch (ClassNotFoundException e) {
        }
    }

}
