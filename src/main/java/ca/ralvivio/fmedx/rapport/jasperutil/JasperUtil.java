/*
 * Runs as a command-line bridge: main reads a request file whose first line names an action,
 * carries it out, writes a one-line reply to a file, echoes it on standard output and exits.
 * getPrinter lists the printer names. html prints HTML text through DocumentRenderer. Any other
 * action builds a report, either by designing and compiling one from column specs or by loading a
 * compiled .jasper file. It fills that report with "~"-separated rows, then exports it to PDF or
 * HTML or prints it through JRPrinterAWT2. newDesign lays the columns side by side with optional
 * sums, and compileReport compiles that design.
 */
package ca.ralvivio.fmedx.rapport.jasperutil;

import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import ca.ralvivio.dossier.report.Report;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.ListOfArrayDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.CalculationEnum;
import net.sf.jasperreports.engine.type.HorizontalTextAlignEnum;

public class JasperUtil {

	/**
	 * Set only by the four-argument constructor; compileReport prefixes it to the jar path, giving
	 * "./jasperreports.jar" when empty.
	 */
	private String FOLDER="";

		/**
	 * Lit la demande dans reportinfo.temp, l'execute et ecrit le resultat.
	 * @param args non utilise
	 */
	public static void main(String[] args) {
		// The reply goes to done.temp unless getPrinter switches it to printers.temp; error
		// replies use whichever name is current.
		String action = "";
		String fileName = "done.temp";
		String ret = "";
		JasperUtil util=null;

		try {
			Reader reader = null;
			BufferedReader r = null;
			String htmlpage="";
			String path=System.getProperty("java.class.path");
			path=path.substring(0,path.lastIndexOf("/")+1);

			reader = new FileReader("report_home" + "reportinfo.temp");

			r = new BufferedReader(reader);

			action = r.readLine();
			// Printer names are joined with "~", each followed by one, so two printers A and B
			// give "A~B~" and no printers give an empty reply.
			if (action.compareTo("getPrinter") == 0) {
				PrintService[] services = PrinterJob.lookupPrintServices();
				
				fileName = "printers.temp";
				for (PrintService service : services) {
					ret += service.getName() + "~";
				}

			} else if (action.compareTo("html") == 0) {
				// The part of the second line before "/" is passed to the renderer along with the
				// document. All remaining lines are joined without line breaks, which HTML parsing
				// tolerates.
				String printit = r.readLine().split("/")[0];
				String s;
				while ((s = r.readLine()) != null) {
					htmlpage += s;
				}

				try {
					//1. 装载HTML文档
					HTMLDocument doc = new   HTMLDocument();
					HTMLEditorKit   editor   =   new   HTMLEditorKit();  
					editor.insertHTML(doc,   0,  htmlpage,   0,   0,  null);   

					//2. 渲染打印
					DocumentRenderer renderer = new DocumentRenderer();
					renderer.setScaleWidthToFit(true);
					renderer.print(doc,printit,true);

				} catch (Exception e) {
					throw e;
				}

			} else {
				// For report actions, the second line holds the output mode (pdf, html or print,
				// optionally followed by "/" and a printer name), and the third holds the report
				// name.
				String printit = r.readLine();
				String name = r.readLine();
				util = new JasperUtil(
						name
						);

				List<Object[]> lignes = new ArrayList<Object[]>();
				String nextLine;
				// Rows are read until a line ending in ";~", which is itself not kept. A leading
				// "~" is dropped so the split yields no empty first cell: "~a~b" gives [a, b]. If
				// the file ends first, readLine returns null, the resulting exception lands in the
				// outer catch, and an error reply is written.
				while (true) {
					nextLine = r.readLine();
					if (nextLine.endsWith(";~")) {
						break;
					} else {
						if (nextLine.startsWith("~")) {
							nextLine = nextLine.substring(1);
						}
						lignes.add(nextLine.split("~"));
					}
				}
								
				JasperReport report = null;
				String[] fields = null;
				// An action ending in "new" expects a line of name~width~sumFlag triples. For
				// example, "Nom~200~0~Total~100~1" gives two columns with only the second summed.
				// The fields are named field0 onward, matching the names newDesign gives them.
				if (action.endsWith("new")) {					
					String[] columnstemp = r.readLine().split("~");
					Object[][] columns = new Object[columnstemp.length / 3][];
					for (int i = 0; i < columnstemp.length; i += 3) {
						columns[i / 3] = new Object[] {columnstemp[i],new Integer(columnstemp[i + 1]),new Integer(columnstemp[i + 2])};
					}
					JasperDesign design = util.newDesign(name, columns);
					report = util.compileReport(design);	
					fields = new String[columns.length];
					for (int i = 0; i < fields.length; i++) {
						fields[i] = "field" + i;
					}
				}else if (action.endsWith("open")) {					
					String[] entetes = r.readLine().split("~");
					// the report of that name (its design compiled first when needed), its fields named by the column line
					report = Report.loadReport(new File("report_home" + name + ".jasper"));
					fields = entetes;

				}

				// For a mode of "print/Office", printName is "Office". Whenever the mode contains
				// "print", the next line is read as the copy count and the line after it is read
				// and ignored; a non-numeric count produces an error reply.
				int nbCopie=1;
				String printName = null;
				if (printit.split("/").length > 1) {
					printName = printit.split("/")[1];
				}
				if (printit.indexOf("print") > -1) {
					 nbCopie = Integer.parseInt(r.readLine());
					 r.readLine();
				}
				

				// Each row's cells are matched to fields by position, so a row's first cell fills
				// fields[0].
				JasperPrint print = JasperFillManager.fillReport(report, new HashMap<String, Object>(), new ListOfArrayDataSource(lignes, fields));
				// The reply is the file written, or "printed".
				if (printit.indexOf("pdf")>-1){
					ret = new File("report_home" + name + ".pdf").getAbsolutePath();
					// Creates the parent folders so the export can write the file.
					new File(ret).getParentFile().mkdirs();
					JasperExportManager.exportReportToPdfFile(print, ret);
				}else if(printit.indexOf("html")>-1){
					ret = new File("report_home" + name + ".html").getAbsolutePath();
					new File(ret).getParentFile().mkdirs();
					JasperExportManager.exportReportToHtmlFile(print, ret);
				}else if(printit.indexOf("print")>-1){
					// on the printer named after "/", else the default one
					PrintService service = PrintServiceLookup.lookupDefaultPrintService();
					// The last service whose name matches wins. With no printer name, nothing
					// matches and the default service is kept.
					for (PrintService s : PrinterJob.lookupPrintServices()) {
						if (s.getName().equals(printName)) {
							service = s;
						}
					}
					// A report with no pages sends nothing to the printer, yet the reply is still
					// "printed".
					if (print.getPages().size() > 0) {
						JRPrinterAWT2.printPages(print, 0, print.getPages().size() - 1, false, service, nbCopie);
					}
					ret = "printed";
				}
			}//fin du else de tous confondu
			
			r.close();
			reader.close();

			// The reply file is replaced, not appended to, on every run.
			Writer wb = new FileWriter("report_home" + fileName);
			BufferedWriter tt = new BufferedWriter(wb);
			tt.write(ret);
			tt.flush();
			wb.close();

		} catch (Exception ex) {
			// The error reply is "erreur : " and the message, followed by one stack frame per
			// line, each ending in CRLF. If even this write fails, the trace only goes to standard
			// error.
			try {
				Writer w = new FileWriter("report_home" + fileName);
				BufferedWriter buf = new BufferedWriter(w);
				StackTraceElement[] element = ex.getStackTrace();
				
				buf.write("erreur : "+ex.getMessage()+ "\r\n");
				for (StackTraceElement el : element) {
					buf.write(el.toString() + "\r\n");
				}
				buf.flush();
				w.flush();
				buf.close();
				w.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			ex.printStackTrace();

		}
		// The process exits with status 0 even after an error, so callers must read the reply
		// file. On failure, ret may be empty or hold a path already chosen before the export
		// failed.
		System.out.println(ret);
		System.exit(0);
	}

	/**
	 *编译报表设计
	 */
	public JasperReport compileReport(JasperDesign design) throws JRException {
		// Sets a JVM-wide system property before compiling. For example, FOLDER "/opt/r/" gives
		// "/opt/r/./jasperreports.jar".
		System.setProperty("jasper.reports.compile.class.path",FOLDER+"./"+"jasperreports.jar");
		return JasperCompileManager.compileReport(design);	
	}

	/**
	 * 根据列定义生成列表报表设计
	 */
	public JasperDesign newDesign(String titre, Object[][] columns)throws JRException {
		// Each column is {String header, Integer width, Integer sumFlag}; other types fail with
		// ClassCastException. The design is always named "Liste", and titre only becomes the title
		// text.
		JasperDesign design = new JasperDesign();
		design.setName("Liste");
		//titre du document
		JRDesignBand titleBand = new JRDesignBand();
		titleBand.setHeight(30);
		JRDesignStaticText titreElement = new JRDesignStaticText();
		titreElement.setBold(Boolean.TRUE);
		titreElement.setFontSize(20f);
		titreElement.setWidth(555);
		titreElement.setHeight(30);
		titreElement.setHorizontalTextAlign(HorizontalTextAlignEnum.CENTER);
		titreElement.setText(titre);
		titleBand.addElement(titreElement);
		design.setTitle(titleBand);
		//entete page
		JRDesignBand pageHeaderBand = new JRDesignBand();
		// The page header band has no elements.
		design.setPageHeader(pageHeaderBand);
		//entete
		JRDesignBand columnHeaderBand = new JRDesignBand();
		columnHeaderBand.setHeight(20);
		// Columns are placed one after another by their widths: widths 200 and 100 give x 0 and x
		// 200.
		int nextPosition = 0;
		for (Object[] element : columns) {
			JRDesignStaticText columnHeaderElement = new JRDesignStaticText();
			columnHeaderElement.setX(nextPosition);
			columnHeaderElement.setFontSize(12f);
			columnHeaderElement.setUnderline(Boolean.TRUE);
			columnHeaderElement.setWidth((Integer) element[1]);
			columnHeaderElement.setHeight(20);
			columnHeaderElement.setText((String)element[0]);
			columnHeaderBand.addElement(columnHeaderElement);
			nextPosition+=(Integer) element[1];
		}//fin du pour
		
		design.setColumnHeader(columnHeaderBand);
		//details
		JRDesignBand detailBand = new JRDesignBand();
		detailBand.setHeight(13);
		//colonnes
		nextPosition = 0;
		// Each detail cell reuses its header's x and width, so values line up under their
		// headings; all fields are Strings named by position.
		for (int i = 0; i < columns.length; i++) {
			//field
			JRDesignField field = new JRDesignField();
			field.setName("field"+i);
			field.setValueClass(String.class);			
			design.addField(field);
			//detail
			JRDesignTextField detailElement = new JRDesignTextField();
			detailElement.setX(nextPosition);
			detailElement.setWidth((Integer)columns[i][1]);
			detailElement.setHeight(13);
			JRDesignExpression expression = new JRDesignExpression();
			expression.setText("$F{field"+i+"}");
			detailElement.setExpression(expression);
			detailBand.addElement(detailElement);			
			nextPosition+=(Integer)columns[i][1];
		}
		((JRDesignSection) design.getDetailSection()).addBand(detailBand);
		//resume
		JRDesignBand totalBand = new JRDesignBand();
		totalBand.setHeight(13);
		//calculer sum soit 1 soit ""
		nextPosition = 0;
		for (int i = 0; i < columns.length; i++) {
			// Only a flag of exactly 1 creates a total. Other columns leave a gap, but
			// nextPosition still advances so later totals stay under their own columns. The sum
			// parses each cell with new Double, so a non-numeric cell in a summed column makes
			// filling fail.
			if (((Integer)columns[i][2]).intValue()==1){
				//expression
				JRDesignExpression expression = new JRDesignExpression();
				expression.setText("new Double($F{field"+i+"})");
				//sum
				JRDesignVariable var = new JRDesignVariable();
				var.setCalculation(CalculationEnum.SUM);
				var.setName("total"+i);
				var.setValueClass(Double.class);
				var.setExpression(expression);
				design.addVariable(var);
				//$V{var}
				JRDesignExpression expression2 = new JRDesignExpression();
				expression2.setValueClass(Double.class);	
				expression2.setText("$V{total"+i+"}");				
				//detail
				JRDesignTextField detailElement = new JRDesignTextField();
				detailElement.setX(nextPosition);
				// The width is the column's own width, so the total fits under its column.
				detailElement.setWidth((Integer)columns[i][1]);
				detailElement.setHeight(13);
				detailElement.setExpression(expression2);
				totalBand.addElement(detailElement);
			}//selon somme (1)
			nextPosition+=(Integer) columns[i][1];
		}//colonnes	
		// The summary band is printed once, after all detail rows, so it shows the totals over the
		// whole data set.
		design.setSummary(totalBand);
		return design;
		
	}//fin methode	
		/**
	 *Constructeur sans initialisation
	 *@param reportName Le nom du rapport
	 */
		public JasperUtil(String reportName){
		
	}
		
	/**
	 * Constructeur qui conserve le dossier des fichiers du rapport
	 * @param reportName Le nom du rapport
	 * @param location Le dossier des fichiers
	 * @param columns Les colonnes de la liste
	 * @param data Les donnees de la liste
     */
	public JasperUtil(String reportName,String location, List<Object[]> columns, List<Object[]> data){
		 // Only location is kept, as the folder prefix for compileReport.
		 FOLDER=location;
	}

	/**
	 *Constructeur qui imprime un document HTML
	 *@param location Le dossier des fichiers
	 *@param htmlString Le contenu HTML a imprimer
	 *@param waitGeneration non utilise
	 */
		public JasperUtil(String location,String htmlString,boolean waitGeneration){
			
			// Printing happens during construction. Any failure is printed to standard error and
			// not thrown, so the caller cannot tell whether it printed.
			try {
				
				//1. 装载HTML文档
				HTMLDocument doc = new   HTMLDocument();
				HTMLEditorKit   editor   =   new   HTMLEditorKit();  
				// Inserts the HTML at offset 0 of an empty document. Unlike the html action in
				// main, no printer name is passed to the renderer here.
				editor.insertHTML(doc,   0,  htmlString,   0,   0,  null);   
					
				//2. 渲染打印
				DocumentRenderer renderer = new DocumentRenderer();
				renderer.setScaleWidthToFit(true);
				renderer.print(doc);

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} 	
}
