/*
 * Prints a JasperReports JasperPrint through the AWT PrinterJob API, or paints one of its pages
 * into an image. The static printPages entry point first replaces the class logger's HTML file
 * appender and sets its level from a properties file in the user's home. It then builds an
 * instance that sizes a Book to the report pages and registers itself as the Printable. The
 * printing system calls print with indexes relative to that Book, and pageOffset shifts them onto
 * the report's page list. Each requested page is drawn by a Graphics2D exporter, which
 * printPageToImage also uses to paint onto a BufferedImage.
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

import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.WriterAppender;

public class JRPrinterAWT implements Printable
{
    private static final Logger logger = Logger.getLogger(JRPrinterAWT.class);
    
   /**
    * Directory under the user's home that holds both the HTML log file and app.properties; the
    * trailing slash lets file names be appended directly.
    */
   private static String report_home=System.getProperty("user.home")+"/.fmedx/report/";
    /**
     * Static, so it is shared across calls; it remembers the appender attached to the class logger
     * so the next printPages call can detach and close it.
     */
    private static WriterAppender fileAppender = null;
    private JasperPrint jasperPrint = null;
   /**
    * Report index of the first page being printed; print adds it to the Book-relative index it
    * receives.
    */
   private int pageOffset = 0;

    /**
     * The graphics environment is initialized here, before any exporter is created on this
     * instance.
     */
    protected JRPrinterAWT(JasperPrint jrPrint) throws JRException
    {
        JRGraphEnvInitializer.initializeGraphEnv();
        jasperPrint = jrPrint;
    }
    
    /**
     * nb is the number of copies. Returns false when the user cancels the print dialog and true
     * otherwise; printing errors surface as JRException.
     */
    public static boolean printPages(JasperPrint jrPrint, int firstPageIndex, int lastPageIndex, boolean withPrintDialog, PrintService job, int nb) throws JRException
    {
        // Detaching and closing the old appender first keeps appenders from piling up on the
        // logger and releases the previous file stream.
        if (fileAppender != null) {
            logger.removeAppender(fileAppender);
            fileAppender.close();
            fileAppender = null;
        }
        HTMLLayout layout = new HTMLLayout();
        WriterAppender appender = null;
        try {
            // A new HTML appender over Jasperutil_log.html replaces the previous one on the shared
            // class logger on every call.
            appender = new WriterAppender(layout,new FileOutputStream(report_home+"Jasperutil_log.html"));
        } catch (Exception e) {
        }
        logger.addAppender(appender);
        fileAppender = appender;
        File propFile=new File(report_home+"app.properties");
        // DEBUG is the default. It is kept when app.properties is missing, when loading fails (the
        // Properties stay empty), or when log.level is not one of debug, info, warn or error.
        Level level=Level.DEBUG;
        //load property file
        if(propFile.exists()){
        Properties pro=new Properties();
        try {pro.load(new FileInputStream(propFile));}catch(Exception e){}
        if("debug".equals(pro.get("log.level"))) level=Level.DEBUG;
        else if("info".equals(pro.get("log.level")))level=Level.INFO;
        else if("warn".equals(pro.get("log.level")))level=Level.WARN;
        else if("error".equals(pro.get("log.level")))level=Level.ERROR;
        }
        // The level is set on the class logger, so it also governs later logging from
        // printPageToImage and print.
        logger.setLevel(level);
        
        if (logger.isDebugEnabled()) {
            logger.debug("printPages(JasperPrint jrPrint = " + jrPrint + ", int firstPageIndex = " + firstPageIndex + ", int lastPageIndex = " + lastPageIndex + ", boolean withPrintDialog = " + withPrintDialog + ", PrintService job = " + job + ", int nb = " + nb + ") - start");
        }
        
        // A fresh instance per call keeps pageOffset from being shared between print requests.
        JRPrinterAWT printer = new JRPrinterAWT(jrPrint);
        boolean returnboolean = printer.printPages(firstPageIndex, lastPageIndex, withPrintDialog, job, nb);
        if (logger.isDebugEnabled()) {
            logger.debug("printPages(JasperPrint, int, int, boolean, PrintService, int) - end - return value = " + returnboolean);
            logger.debug("Object = " + ToStringHelper.toString(printer));

        }
        return returnboolean;
    }

    /**
     * Unlike printPages, this entry point leaves the logging setup as it is.
     */
    public static Image printPageToImage(JasperPrint jrPrint, int pageIndex, float zoom) throws JRException
    {
        if (logger.isDebugEnabled()) {
            logger.debug("printPageToImage(JasperPrint jrPrint = " + jrPrint + ", int pageIndex = " + pageIndex + ", float zoom = " + zoom + ") - start");
        }
        
        JRPrinterAWT printer = new JRPrinterAWT(jrPrint);
        Image returnImage = printer.printPageToImage(pageIndex, zoom);
        if (logger.isDebugEnabled()) {
            logger.debug("printPageToImage(JasperPrint, int, float) - end - return value = " + returnImage);
        }
        return returnImage;
    }
    
    private boolean printPages(
        int firstPageIndex, 
        int lastPageIndex, 
        boolean withPrintDialog, 
        PrintService service, 
        int nbCopie
        ) throws JRException
     {
        if (logger.isDebugEnabled()) {
            logger.debug("printPages(int firstPageIndex = " + firstPageIndex + ", int lastPageIndex = " + lastPageIndex + ", boolean withPrintDialog = " + withPrintDialog + ", PrintService service = " + service + ", int nbCopie = " + nbCopie + ") - start");
        }
        
        boolean isOK = true;
        // The job's current service is reapplied through reflection before the requested service
        // and copy count are set. A PrinterException from either setter is logged, and printing
        // continues with whatever the job already holds.
        PrinterJob printJob = PrinterJob.getPrinterJob();
        initPrinterJobFields(printJob);
        try{
        	printJob.setPrintService(service);
        	printJob.setCopies(nbCopie);
        }catch(PrinterException e){
        	logger.error("printPages(int firstPageIndex = " + firstPageIndex + ", int lastPageIndex = " + lastPageIndex + ", boolean withPrintDialog = " + withPrintDialog + ", PrintService service = " + service + ", int nbCopie = " + nbCopie + ")", e);

        	e.printStackTrace();
        
        }

        // A negative start, or a start after the end, is rejected with JRException before any page
        // format or Book is built.
        if (firstPageIndex < 0 || firstPageIndex > lastPageIndex || lastPageIndex > jasperPrint.getPages().size())
         {
            throw new JRException("Invalid page index range : " + firstPageIndex + " - "  + lastPageIndex + " of " + jasperPrint.getPages().size());
        }

         // For example, printing pages 2 to 4 gives a Book of three pages, and Book index 1 maps
         // to report page 3 in print.
         pageOffset = firstPageIndex;


        // The paper is resized to the report page and its imageable area covers the whole sheet.
        // Without this, the exporter would draw at the default paper's margins and size.
        PageFormat pageFormat = printJob.defaultPage();
        Paper paper = pageFormat.getPaper();
        switch (jasperPrint.getOrientationValue())
         {
            case LANDSCAPE:
                // For landscape, the paper is given portrait dimensions, which the LANDSCAPE
                // orientation rotates back. For example, an 842x595 report yields 595x842 paper.
                pageFormat.setOrientation(PageFormat.LANDSCAPE);
                // swap page dimensions
                paper.setSize(jasperPrint.getPageHeight(), jasperPrint.getPageWidth());
                paper.setImageableArea(
                    0, 0,
                    jasperPrint.getPageHeight(), jasperPrint.getPageWidth()
                    );
                break;
            case PORTRAIT:
            default:
                pageFormat.setOrientation(PageFormat.PORTRAIT);
                paper.setSize(jasperPrint.getPageWidth(), jasperPrint.getPageHeight());
                paper.setImageableArea(
                    0, 0,
                    jasperPrint.getPageWidth(), jasperPrint.getPageHeight()
                    );
                break;
        }
        pageFormat.setPaper(paper);
        Book book = new Book();
        // Every page in the Book shares one format, and this instance is the Printable for each of
        // them; the count for pages 2 to 4 is 4 - 2 + 1 = 3.
        book.append(this, pageFormat, lastPageIndex - firstPageIndex + 1);
        printJob.setPageable(book);
        
        PrintRequestAttributeSet printAttribute = new HashPrintRequestAttributeSet();
        Attribute copies = new Copies(nbCopie);
        printAttribute.add(copies);
        
        logger.info("PrintJob = " + ToStringHelper.toString(printJob));
        
        try
         {
            // With the dialog, cancelling leaves the job unprinted and makes the method return
            // false; without it, the job prints at once. Any exception from printing is logged and
            // rethrown as JRException.
            if (withPrintDialog) {
            	boolean printdialog=printJob.printDialog();
            	if(printdialog){
                	if (logger.isDebugEnabled()) {
                		logger.debug("printPages(int firstPageIndex = " + firstPageIndex + ", int lastPageIndex = " + lastPageIndex + ", boolean withPrintDialog = " + withPrintDialog + ", PrintService service = " + service + ", int nbCopie = " + nbCopie + ")");
                	}
                    
                    printJob.print();
            	}else isOK = false;
            } else {
                printJob.print();
            }
        } catch (Exception ex)
         {
            logger.error("printPages(int firstPageIndex = " + firstPageIndex + ", int lastPageIndex = " + lastPageIndex + ", boolean withPrintDialog = " + withPrintDialog + ", PrintService service = " + service + ", int nbCopie = " + nbCopie + ")", ex);

        	throw new JRException("Error printing report.", ex);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("printPages(int, int, boolean, PrintService, int) - end - return value = " + isOK);
        }
        
        return isOK;
    }
    
    /**
     * Printable callback invoked by the printing system with a page index relative to the Book; it
     * may be called more than once for the same page.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
     {
        if (logger.isDebugEnabled()) {
            logger.debug("print(Graphics graphics = " + graphics + ", PageFormat pageFormat = " + pageFormat + ", int pageIndex = " + pageIndex + ") - start");
        }

    	// Interrupting the printing thread aborts the job through this PrinterException.
    	if (Thread.currentThread().isInterrupted()) {
            throw new PrinterException("Current thread interrupted.");
        }

        	// After the offset is applied, an index outside the report's pages returns
        	// NO_SUCH_PAGE, which tells the printing system there is nothing to draw.
        	pageIndex += pageOffset;
        	if (pageIndex >= 0 && pageIndex < jasperPrint.getPages().size())
         {
            try
             {
                // A new exporter draws exactly one report page onto the printer's Graphics. A
                // JRException is logged and passed on as a PrinterException carrying the same
                // message.
                JRGraphics2DExporter exporter = new JRGraphics2DExporter();
                exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
                exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, graphics);
                exporter.setParameter(JRExporterParameter.PAGE_INDEX, new Integer (pageIndex));
                exporter.exportReport();
            } catch (JRException e)
             {
            	 logger.error("print(Graphics graphics = " + graphics + ", PageFormat pageFormat = " + pageFormat + ", int pageIndex = " + pageIndex + ")", e);

            	 e.printStackTrace();
            	 throw new PrinterException(e.getMessage());
             }
            if (logger.isDebugEnabled()) {
                logger.debug("print(Graphics, PageFormat, int) - end - return value = " + Printable.PAGE_EXISTS);
            }
            
            return Printable.PAGE_EXISTS;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("print(Graphics, PageFormat, int) - end - return value = " + Printable.NO_SUCH_PAGE);
        }
        
        return Printable.NO_SUCH_PAGE;
    }

    private Image printPageToImage(int pageIndex, float zoom) throws JRException
    {
        if (logger.isDebugEnabled()) {
            logger.debug("printPageToImage(int pageIndex = " + pageIndex + ", float zoom = " + zoom + ") - start");
        }
        
        // Each scaled dimension is truncated and one pixel is added. For example, a width of 595
        // at zoom 1.5 gives 892.5, so the image is 893 pixels wide.
        Image pageImage =
                new BufferedImage(
                    (int) (jasperPrint.getPageWidth() * zoom) + 1,
                    (int) (jasperPrint.getPageHeight() * zoom) + 1,
                    BufferedImage.TYPE_INT_RGB
                    );

        JRGraphics2DExporter exporter = new JRGraphics2DExporter();
        exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, pageImage.getGraphics());
        exporter.setParameter(JRExporterParameter.PAGE_INDEX, new Integer (pageIndex));
        // ZOOM_RATIO makes the exporter scale the drawing to match the enlarged image. pageIndex
        // is passed through unchecked, so the exporter deals with any out-of-range value.
        exporter.setParameter(JRGraphics2DExporterParameter.ZOOM_RATIO, new Float (zoom));
        exporter.exportReport();
        if (logger.isDebugEnabled()) {
            logger.debug("printPageToImage(int, float) - end - return value = " + pageImage);
        }
        
        return pageImage;
    }

	/**
	 * Reads the job's current print service by reflection and sets it straight back on the same
	 * job. Any missing method, access failure, exception thrown by the invoked method, or missing
	 * class is ignored, leaving the job as it was.
	 */
	public static void initPrinterJobFields(PrinterJob job) {
		Class klass = job.getClass();
		try {
			Class printServiceClass = Class.forName("javax.print.PrintService");
			Method method = klass.getMethod("getPrintService", null);
			Object printService = method.invoke(job, null);
			
			method = klass.getMethod("setPrintService", printServiceClass);
			method.invoke(job, printService);
		} catch (NoSuchMethodException e) {
			// noop
		} catch (IllegalAccessException e) {
			// noop
		} catch (InvocationTargetException e) {
			// noop
		} catch (ClassNotFoundException e) {
			// noop
		}
	}
}
