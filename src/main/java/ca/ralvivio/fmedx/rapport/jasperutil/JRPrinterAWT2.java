/*
 * Sends a filled JasperReports print to a printer through java.awt.print, or draws one of its
 * pages into an in-memory image. The static printPages entry opens an HTML log file in the user's
 * report folder and takes the log level from app.properties there. It then builds an instance and
 * hands off to the private printPages, which fits a PrinterJob with the given PrintService, a copy
 * count and paper sized to the report page, and gives the job a Book of this Printable. The job
 * then calls print once per page. pageOffset, set before the job runs, turns the job's zero-based
 * page index into the report's page index.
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

public class JRPrinterAWT2 implements Printable
{

	/**
	 * Shared by every instance and both static entries, so the level set by printPages stays in
	 * force for later calls after it returns.
	 */
	private static final Logger logger = Logger
			.getLogger(JRPrinterAWT2.class);
	
	
	/**
	 * Folder built from the user.home property, ending in a separator; both the HTML log file and
	 * app.properties are looked up in it.
	 */
	private static String report_home=System.getProperty("user.home")+"/.fmedx/report/";

	//记录JasperPrint对象
	private JasperPrint jasperPrint = null;
	/**
	 * Initializes the JasperReports graphics environment before the print is stored, so every
	 * later export from this instance runs after that setup.
	 */
	protected JRPrinterAWT2(JasperPrint jrPrint) throws JRException
	{
		JRGraphEnvInitializer.initializeGraphEnv();

		this.jasperPrint = jrPrint;
	}
	/**
	 * Page indexes are zero-based and inclusive, and nb is the copy count. The result is false
	 * only when a print dialog was shown and cancelled. The log appender is attached just for this
	 * call.
	 */
	public static boolean printPages(JasperPrint jrPrint, int firstPageIndex, int lastPageIndex, boolean withPrintDialog, PrintService job,int nb)
			throws JRException
	{
		HTMLLayout layout1=new HTMLLayout();
		WriterAppender appender=null;
		try{
			// If the log file cannot be opened, for instance when the folder does not exist, the
			// exception is swallowed and appender stays null.
			appender=new WriterAppender(layout1,new FileOutputStream(report_home+"Jasperutil_log.html"));
						
		}catch(Exception ex){ 
		}

		logger.addAppender(appender);
		File f = new File(report_home+"app.properties");
		Level log_level=Level.DEBUG;
		// Only the exact lowercase values debug, info, warn and error are recognised, because
		// compareTo must return 0. A missing file, an unreadable file or any other value such as
		// "Info" leaves the level at DEBUG.
		if (f.exists()) {
			Properties p = new Properties();
			try {
				p.load(new FileInputStream(f));
			} catch (Exception ex1) {
			}

			if (p.getProperty("log.level", "").compareTo("debug") == 0) {
				log_level = Level.DEBUG;
			} else if (p.getProperty("log.level", "").compareTo("info") == 0) {
				log_level = Level.INFO;
			} else if (p.getProperty("log.level", "").compareTo("warn") == 0) {
				log_level = Level.WARN;
			} else if (p.getProperty("log.level", "").compareTo("error") == 0) {
				log_level = Level.ERROR;
			}// end of if ((String)p.get("log.level")).compareTo("debug")
		}// end of if f.exists()
		logger.setLevel(log_level);

		if (logger.isDebugEnabled())
		{
			logger.debug("printPages(JasperPrint jrPrint = " + ca.ralvivio.util.ToStringHelper.toString(jrPrint) +", int firstPageIndex = " + firstPageIndex +", int lastPageIndex = " + lastPageIndex +", boolean withPrintDialog = " + withPrintDialog +", PrintService job = " + ca.ralvivio.util.ToStringHelper.toString(job) +", int nb = " + nb +") - start");
		}

		boolean returnboolean;
		try
		{
			// A fresh instance per call keeps pageOffset from leaking between print jobs.
			JRPrinterAWT2 printer = new JRPrinterAWT2(jrPrint);

			returnboolean = printer.printPages(firstPageIndex,lastPageIndex, withPrintDialog, job,nb);
			if (logger.isDebugEnabled())
			{
				logger.debug("printPages(JasperPrint, int, int, boolean, PrintService, int) - end - return value = " + returnboolean);
				logger.debug("Object = " + ca.ralvivio.util.ToStringHelper.toString(printer));
			}
		}
		finally
		{
			// Runs even when printing throws, so the appender is detached and its file closed on
			// every exit.
			logger.removeAppender(appender);
			if (appender != null)
			{
				appender.close();
			}
		}

		return returnboolean;
	}

	/**
	 * Builds a throwaway instance and renders a single page through it; nothing is sent to a
	 * printer.
	 */
	public static Image printPageToImage(JasperPrint jrPrint, int pageIndex, float zoom)
			throws JRException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("printPageToImage(JasperPrint jrPrint = " + jrPrint +", int pageIndex = " + pageIndex +", float zoom = " + zoom +") - start");
		}

		JRPrinterAWT2 printer = new JRPrinterAWT2(jrPrint);

		Image returnImage = printer.printPageToImage(pageIndex, zoom);
		if (logger.isDebugEnabled())
		{
			logger.debug("printPageToImage(JasperPrint, int, float) - end - return value = " + returnImage);
		}

		return returnImage;
	}


	/**
	 *打印指定范围的页面。
	 *本方法首先初始化PrinterJob，进而转换其他参数
	 *进行打印
	 *用户取消打印对话框时返回假，否则为真。
	 */
	private boolean printPages(int firstPageIndex, int lastPageIndex,
							   boolean withPrintDialog, PrintService service,int nbCopie) throws JRException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("printPages(int firstPageIndex = " + firstPageIndex +", int lastPageIndex = " + lastPageIndex +", boolean withPrintDialog = " + withPrintDialog +", PrintService service = " + service +", int nbCopie = " + nbCopie +") - start");
		}

		boolean isOK = true;

		// Must be set before the job starts calling print, which adds it to each page index. For
		// example, with firstPageIndex 3 the job's page 0 draws report page 3.
		this.pageOffset = firstPageIndex;

		if (logger.isDebugEnabled())
		{
			logger.debug("service = " + ca.ralvivio.util.ToStringHelper.toString(service) );
		}
		PrinterJob printJob = PrinterJob.getPrinterJob();
		if (logger.isDebugEnabled())
		{
			logger.debug("PrintJob = " + ToStringHelper.toString(printJob));
		}

		// Done before defaultPage, so the page format is taken from the job with the requested
		// service already in place.
		initPrinterJobFields(printJob, service);

		if (logger.isDebugEnabled())
		{
			logger.debug("PrintJob = " + ToStringHelper.toString(printJob));
		}
		printJob.setCopies(nbCopie);
		PageFormat pageFormat = printJob.defaultPage();
		Paper paper = pageFormat.getPaper();

		printJob.setJobName("JasperReports - " + jasperPrint.getName());
		if (logger.isDebugEnabled())
		{
			logger.debug("PrintJob = " + ToStringHelper.toString(printJob));
		}
		// Java Paper is always described upright and the orientation rotates it. A landscape
		// report of 842 by 595 therefore gets paper 595 wide and 842 tall. The imageable area
		// covers the whole sheet, so no margins are added.
		switch (jasperPrint.getOrientationValue())
		{
		case LANDSCAPE:
		{
			pageFormat.setOrientation(PageFormat.LANDSCAPE);
			paper.setSize(jasperPrint.getPageHeight(), jasperPrint.getPageWidth());
			paper.setImageableArea(0, 0, jasperPrint.getPageHeight(), jasperPrint.getPageWidth());
			break;
		}
		// Portrait and any other orientation value share this branch, with paper matching the
		// report's width and height.
		case PORTRAIT:
		default:
		{
			pageFormat.setOrientation(PageFormat.PORTRAIT);
			paper.setSize(jasperPrint.getPageWidth(), jasperPrint.getPageHeight());
			paper.setImageableArea(0, 0, jasperPrint.getPageWidth(), jasperPrint.getPageHeight());
		}
		}

		pageFormat.setPaper(paper);
		if (logger.isDebugEnabled())
		{
			logger.debug("pageFormat = " + ToStringHelper.toString(pageFormat));
		}
		Book book = new Book();
		// The Book holds the inclusive count of pages. For first 2 and last 4 that is 3 pages,
		// which the job numbers 0 to 2 and print shifts to 2 to 4.
		book.append(this, pageFormat,  lastPageIndex - firstPageIndex + 1);
		printJob.setPageable(book);
		if (logger.isDebugEnabled())
		{
			logger.debug("PrintJob = " + ToStringHelper.toString(printJob));
		}
		PrintRequestAttributeSet printAttribute  = new HashPrintRequestAttributeSet();
		Attribute copies = new Copies(nbCopie);
		printAttribute.add(copies);
		if (logger.isDebugEnabled())
		{
			logger.debug("printAttribute = " + ToStringHelper.toString(printAttribute));
		}
		try
		{
			// With the dialog, a cancel makes printDialog return false, so nothing is printed and
			// false is returned. Without it the job prints at once on the service set above.
			if (withPrintDialog)
			{
				if (printJob.printDialog())
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("printPages(int firstPageIndex = " + firstPageIndex +", int lastPageIndex = " + lastPageIndex +", boolean withPrintDialog = " + withPrintDialog +", PrintService service = " + service +", int nbCopie = " + nbCopie +")");
					}
					printJob.print();
				}
				else
				{
					isOK = false;
				}
			}
			else
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("PrintJob = " + ToStringHelper.toString(printJob));
				}
				printJob.print();
				
			}
		}
		catch (Exception ex)
		{
			logger.error("printPages(int firstPageIndex = " + firstPageIndex +", int lastPageIndex = " + lastPageIndex +", boolean withPrintDialog = " + withPrintDialog +", PrintService service = " + service +", int nbCopie = " + nbCopie +")", ex);
			throw new JRException("Error printing report.", ex);
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("printPages(int, int, boolean, PrintService, int) - end - return value = " + isOK);
		}
		return isOK;
	}

	
	/**
	 * Added to every page index the job passes to print; set by printPages before the job starts.
	 */
	private int pageOffset = 0;
	/**
	 * Callback from the PrinterJob for each page of the Book. It returns PAGE_EXISTS after
	 * exporting the shifted page onto the job's graphics, and NO_SUCH_PAGE when the shifted index
	 * falls outside the report's pages.
	 */
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
		throws PrinterException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("print(Graphics graphics = " + graphics +", PageFormat pageFormat = " + pageFormat +", int pageIndex = " + pageIndex +") - start");
		}

		// Lets an interrupted printing thread stop the job with a PrinterException instead of
		// rendering further pages.
		if (Thread.currentThread().isInterrupted())
		{
			throw new PrinterException("Current thread interrupted.");
		}

		pageIndex += pageOffset;

		// For example, with 5 report pages and offset 3, job index 2 becomes 5, which fails this
		// test and yields NO_SUCH_PAGE.
		if ((pageIndex >= 0) && (pageIndex < jasperPrint.getPages().size()))
		{
			try
			{
				JRGraphics2DExporter exporter = new JRGraphics2DExporter();

				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, graphics);
				exporter.setParameter(JRExporterParameter.PAGE_INDEX, new Integer(pageIndex));
				exporter.exportReport();
			}
			catch (JRException e)
			{
				logger.error("print(Graphics graphics = " + graphics +", PageFormat pageFormat = " + pageFormat +", int pageIndex = " + pageIndex +")", e);

				e.printStackTrace();

				// Printable.print may only throw PrinterException, so the JRException is
				// converted, keeping its message but not the exception as cause.
				throw new PrinterException(e.getMessage());
			}

			if (logger.isDebugEnabled())
			{
				logger.debug("print(Graphics, PageFormat, int) - end - return value = 0");
			}
			return(PAGE_EXISTS);
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("print(Graphics, PageFormat, int) - end - return value = " + Printable.NO_SUCH_PAGE);
		}
		return(NO_SUCH_PAGE);
	}

	private Image printPageToImage(int pageIndex, float zoom)
		throws JRException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("printPageToImage(int pageIndex = " + pageIndex +", float zoom = " + zoom +") - start");
		}

		// The extra pixel keeps a fractional size from cutting off the edge. For example, width
		// 595 at zoom 1.5 gives 892.5, truncated to 892, plus 1 makes 893. The same zoom goes to
		// the exporter so the drawing fills the image.
		Image pageImage =
			new BufferedImage((int)(jasperPrint.getPageWidth() * zoom) + 1, (int)(jasperPrint.getPageHeight() * zoom) + 1, BufferedImage.TYPE_INT_RGB);

		JRGraphics2DExporter exporter = new JRGraphics2DExporter();

		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, pageImage.getGraphics());
		exporter.setParameter(JRExporterParameter.PAGE_INDEX, new Integer(pageIndex));
		exporter.setParameter(JRGraphics2DExporterParameter.ZOOM_RATIO, new Float(zoom));
		exporter.exportReport();

		if (logger.isDebugEnabled())
		{
			logger.debug("printPageToImage(int, float) - end - return value = " + pageImage);
		}
		return(pageImage);
	}
	
	/**
	 * 通过反射将打印服务设置到PrinterJob。
	 */
	public static void initPrinterJobFields(PrinterJob job, PrintService service)
	{
		// Uses reflection to find getPrintService and setPrintService on the job's runtime class.
		// It logs the current service, then installs the given one. Any reflective failure,
		// including an exception thrown by setPrintService and wrapped in
		// InvocationTargetException, is swallowed and leaves the job's service as it was.
		Class jobClass = job.getClass();
		Method method = null;

		try {
			Class printServiceClass = Class.forName("javax.print.PrintService");
			method = jobClass.getMethod("getPrintService", null);
			Object printService = method.invoke(job, null);
			logger.debug("initPrinterJobFields(PrinterJob job, PrintService service) printService = " + printService);
			method = jobClass.getMethod("setPrintService", printServiceClass);
			method.invoke(job, service);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) { }
	}

}
