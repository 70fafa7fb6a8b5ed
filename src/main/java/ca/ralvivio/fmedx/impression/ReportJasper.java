/*
 * Builds and fills Jasper report requests and collects their outcome. Static factories either copy
 * an SWT table's visible columns and rows (generateFromTable) or load a report's ".info" settings,
 * run its query through the DAOs and pass the rows to openAndFillWithList. That method flattens
 * every value into the "~"-separated lignes buffer and derives dataColumn from the query's select
 * list, while column headers go into colonnes the same way. readResult and getResultString poll a
 * done.temp file under report_home plus reportDir for an outcome, then open the produced file or
 * show an error on the SWT display thread. printHtmlString is a separate path that prints an HTML
 * string directly through Swing.
 */
package ca.ralvivio.fmedx.impression;

import ca.ralvivio.control.tableviewer.selectforger.SelectForgerControl;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.rapport.jasperutil.DocumentRenderer;
import ca.ralvivio.fmedx.rapport.jasperutil.JasperUtilPlugin;
import ca.ralvivio.util.Vfp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ReportJasper {

	static final String ERREUR = Messages.getString("ReportJasper.ERREUR");
	static final String IL_Y_A_EU_UNE_ERREUR_PENDANT_LA_GENERATION_DU_RAPPORT = Messages.getString("ReportJasper.IL_Y_A_EU_UNE_ERREUR_PENDANT_LA_GENERATION_DU_RAPPORT");
    /**
     * Stored as the third field of each column triple written by the private addColone.
     */
    public static final int CALCUL_SUM = 1;
    public static final int CALCUL_NONE = 0;
    /**
     * ITEM_LINE_END is added as its own item after each row and ITEM_LINES_END once after the last
     * row, so both end up followed by "~".
     */
    public static final String ITEM_LINE_END = "\n";
    public static final String ITEM_LINES_END = ";";

    public static final String ACTION_PRINT = Messages.getString("ReportJasper.ACTION_PRINT"); 
    public static final String ACTION_HTML = Messages.getString("ReportJasper.ACTION_HTML");
    public static final String ACTION_PDF = Messages.getString("ReportJasper.ACTION_PDF");
    
    /**
     * .info files are read under RapportPluginLocation and done.temp is looked for under
     * report_home; reportDir is appended to both and is static, so all instances share it.
     */
    private static String RapportPluginLocation = JasperUtilPlugin.getLocation();
    protected String report_home = LibPlugin.getFMEDX_HOME() + "report/";
    static String reportDir = "";
    /**
     * "open" for reports filled from a .info query, "new" for ones built from a table.
     */
    private String typeReport = "open";
    private String action = "print";
    private String report = "";
    /**
     * Holds every cell followed by "~"; two rows of two cells give "a~b~\n~c~d~\n~;~".
     */
    private StringBuffer lignes = new StringBuffer();
    private StringBuffer colonnes = new StringBuffer();
    private String identificateur = "";
    private int nbCopies = 1;
	private String printer;
	private String fileBeingPrinted;
	/**
	 * Filled only by openAndFillWithList, with one entry per selected column and dots turned into
	 * underscores.
	 */
	private final List<String> dataColumn = new ArrayList<String>();
    public String getIdentificateur() {
        return identificateur;
    }

    public void setIdentificateur(String identificateur) {
        this.identificateur = identificateur;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getNbCopies() {
        return nbCopies;
    }

    public void setNbCopies(int nbCopies) {
        this.nbCopies = nbCopies;
    }

    public String getPrinter() {
        return printer;
    }

    public void setPrinter(String printer) {
        this.printer = printer;
    }

    public void addLineItem(String ligneItem) {
        // Each call appends the item and a "~" separator, so an empty item still leaves a "~";
        // callers put " " in place of empty cells.
        lignes = lignes.append(ligneItem + "~");
    }

    public void addColone(String coloneName) {
        colonnes = colonnes.append(coloneName + "~");
    }

    /**
     * Each column is stored as three "~"-ended fields (name, width and calcul), e.g. "Nom~138~0~";
     * the public addColone stores only the name.
     */
    private void addColone(String coloneName, int coloneWidth, int calcul) {
        colonnes = colonnes.append(coloneName + "~"). // le ~ est utiliser pour splitter
                append(coloneWidth + "~").
                append(calcul + "~");

    }

    public void generates(boolean waitGenerationEnd) {
        
        
    }

    /**
     * Parses the HTML into a Swing HTMLDocument and hands it to DocumentRenderer, scaled to page
     * width, for the named printer; any failure is only printed to standard error, so the caller
     * gets no signal.
     */
    public static void printHtmlString(String htmlString,String printer, boolean waitGeneration) {
    	try {
    		HTMLDocument doc = new HTMLDocument();
    	    HTMLEditorKit editor = new HTMLEditorKit();
    	    editor.insertHTML(doc, 0,htmlString , 0, 0, null);    	    
    	    DocumentRenderer renderer = new DocumentRenderer();
    	    renderer.setScaleWidthToFit(true);
    	    renderer.print(doc, printer, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    public static ReportJasper generateFromTable(SelectForgerControl viewer) {
        ReportJasper report = new ReportJasper();
        report.typeReport = "new";
        // Only columns with nonzero width are exported; their indexes are kept in columnToPut so
        // that row cells are read from the same columns in the same order.
        TableColumn[] columns = viewer.viewer.getTable().getColumns();
        ArrayList columnToPut = new ArrayList();
        int totalWidth = 0;

        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getWidth() != 0) {
                columnToPut.add(new Integer(i));
                totalWidth += columns[i].getWidth();
            }
        }
        String text;
        int width;
        for (TableColumn column : columns) {
            if (column.getWidth() != 0) {
                // Widths are rescaled proportionally so the exported columns share 555 units:
                // widths 100, 300 and a hidden 0 give a total of 400, then 100/400*555 = 138 and
                // 300/400*555 = 416 after truncation.
                width = (int)(((double)column.getWidth() / (double)totalWidth) * 555);
                text = column.getText();
                // A leading "*" in a header is dropped from the report title.
                if (text.startsWith("*")) {
                    text = text.substring(1);
                }
                report.addColone(text, width, ReportJasper.CALCUL_NONE);
            }
        }
        TableItem[] tableItems = viewer.viewer.getTable().getItems();
        String lineItem;
        int x = 0;
        // When the filter line is shown, the first table row holds filter input rather than data,
        // so it is skipped.
        if (viewer.viewer.getContent().isShowFilterLine()) {
                x++;
            }
        for (; x < tableItems.length; x++) {
            Iterator colnb = columnToPut.iterator();
            while (colnb.hasNext()) {
                int currentCol = ((Integer)colnb.next()).intValue();
                // Empty cells become a single space so every row keeps one "~" field per column.
                lineItem = " "; //si rien on met un espace
                if (tableItems[x].getText(currentCol).compareTo("") != 0) {
                    lineItem = tableItems[x].getText(currentCol);

                }
                report.addLineItem(lineItem);
            }
            report.addLineItem(ReportJasper.ITEM_LINE_END);
        }
        report.addLineItem(ReportJasper.ITEM_LINES_END);

        return report;
    }

    /**
     * Loads the report's .info settings, runs select + where + order and returns the filled
     * report; it returns null after logging if loading, the query or filling fails, including when
     * where is null.
     */
    public static ReportJasper openAndFillWithWhere(String location, String reportName, String where) {
        ReportJasper report = null;

        DialogSettings info = new DialogSettings("info");
        try {
            String file = RapportPluginLocation + reportDir + location + "/" + reportName + ".info";
            info.load(file);

            String select = info.get("select");
            String selectColonne = info.get("selectColonne");
            String order = info.get("order");
            // When the caller supplies a where clause, the first "where" in the stored order
            // fragment becomes "and", so it extends the caller's condition instead of starting a
            // second one.
            if (where.length() > 0 ) {
            	order = order.replaceFirst("where","and");
            }
            String sousSelect = "";
            // Text between the first and last "VALID" markers is run as a query through
            // ValidBaseDAO; each returned code is quoted and the codes are comma-joined, so
            // results A and B replace the whole marked span with 'A','B', and no results leave an
            // empty string there.
            if (select.indexOf("VALID") != -1) {
				int deb = select.indexOf("VALID");
				int fin = select.lastIndexOf("VALID");
				String sSelect = select.substring(deb + 5, fin);
				List lst = ValidBaseDAO.getInstance()
						.getAllRecordsValid(sSelect);
				
				boolean isFirst = true;
				
				for (Iterator iter = lst.iterator(); iter.hasNext();) {
					String accsstCode = (String) iter.next();
					String virgule;
					if (isFirst ) {
						virgule = "";
						isFirst = false;
					}
					else
						virgule = ",";
					sousSelect += virgule + "'" + accsstCode + "'";
					
				}
				select = select.replaceAll("VALID.+VALID",sousSelect);
			}
            String queryString = select + " " + where + " " + order ;
            
			List lst = FmedxBaseDAO.getInstance().getAllRecords(queryString, false);
			// selectColonne, when present, only replaces the text used to derive column names; the
			// executed query is unchanged.
			if (selectColonne != null)
				queryString = selectColonne;
            report = openAndFillWithList(location, reportName,  lst,queryString);


        } catch (Exception e) {
            FmedxPlugin.getPlugin().logWarning("openAndFillWithWhere(String location = " 
            		+ location + ", String reportName = " 
            		+ reportName + ", String where = " 
            		+ where +")", e);        }

        return report;
    }

    /**
     * Same flow as openAndFillWithWhere, but the where clause comes from the .info file and the
     * query's named parameter "param" is bound to the given value.
     */
    public static ReportJasper openAndFillWithParam(String location, String reportName, String param) {
        ReportJasper report = null;

        DialogSettings info = new DialogSettings("info");
        try {
            info.load(RapportPluginLocation + reportDir + location + "/" + reportName + ".info");

            String select = info.get("select");
            String where = info.get("where");
            String order = info.get("order");
            if (where.length() > 0 ) {
            	order = order.replaceFirst("where","and");
            }
            String queryString = select + " " + where + " " + order ;
	        List lst = FmedxBaseDAO.getInstance().getAllRecordsWithStringParam(queryString, "param", param);

            report = openAndFillWithList(location, reportName, lst,queryString);

        } catch (Exception e) {
            FmedxPlugin.getPlugin().logWarning("openAndFillWithParam(String location = " 
            		+ location + ", String reportName = " 
            		+ reportName + ", String param = " 
            		+ param +")", e);
        }

        return report;
    }


    /**
     * Chooses between the selector's own generated query and a query limited to the rows currently
     * shown, depending on whether the filter line holds any text; returns null when the user
     * declines the oversized warning or when anything fails.
     */
    public static ReportJasper openAndFillWithTable(String location, String reportName, SelectForgerControl viewer) {
        ReportJasper report = null;

        DialogSettings info = new DialogSettings("info");
        List query = null;
        String queryString = null;
        try {
            info.load(RapportPluginLocation + reportDir + location + "/" + reportName + ".info");

            TableItem[] items = viewer.viewer.getTable().getItems();

            int x = 0;

            boolean hasFilter = false;

            if (viewer.viewer.getContent().isShowFilterLine()) {
                x++;
                // Any nonempty cell in row 0, the filter line, means the displayed rows are a
                // filtered subset of the query result.
                for (int j = 0; j < viewer.viewer.getTable().getColumnCount(); j++) {
                    if (viewer.viewer.getTable().getItem(0).getText(j).compareTo("") != 0) {
                        hasFilter = true;
                    }
                }
            }

            boolean doQuery = true;
            

            if (!hasFilter) {
            	query = viewer.selectViewer.generateWhere(info.get("select"),info.get("order"));
            	queryString = viewer.selectViewer.generateQueryString(info.get("select"),info.get("order"));

            }
            else {
                // Beyond 850 rows the rows are not passed as parameters; instead the user is asked
                // whether to print the unfiltered query.
                if (items.length > 850) {
                    ReportJasper util = new ReportJasper();
                    OverSizedMsgBox msg = util.new OverSizedMsgBox(viewer.getShell());
                    msg.open();
                    doQuery = msg.printIt;
                    if (doQuery) {
                        query = viewer.selectViewer.generateWhere(info.get("select"),info.get("order"));
                        queryString = viewer.selectViewer.generateQueryString(info.get("select"),info.get("order"));
                    }

                }
                else {
                    // Builds one named parameter per displayed row, starting after the filter
                    // line; with a filter line and three items the list is ":param1, :param2",
                    // which replaceAll puts in place of every ":param" in the stored query.
                    String where = "";
                    String fullQuery = info.get("select") + " " + info.get("where") + info.get("order");
                    for (; x < items.length; x++) {
                        if (where.length() != 0) {
                            where += ", ";
                        }
                        where += ":param" + x;
                    }
                    fullQuery = fullQuery.replaceAll(":param", where);
                    queryString = fullQuery;
                    x = 0;
                    int j = 0;
                    String[][] params;
                    // x and the array size are reset to skip the filter line again, while j
                    // indexes the array from 0, so entry 0 is named "param1" and holds the first
                    // data row's first-column text.
                    if (viewer.viewer.getContent().isShowFilterLine()) {
                        x++;
                        params = new String[items.length - 1][2];
                    }
                    else {
                        params = new String[items.length][2];
                    }

                    for (; x < items.length; x++, j++) {
                        params[j][0] = "param" + x;
                        params[j][1] = items[x].getText();
                    }

                   
					query = FmedxBaseDAO.getInstance().getAllRecordsWithMultipleStringParam(fullQuery, params);
                }
            }

            if (doQuery) {
                report = openAndFillWithList(location, reportName, query,queryString);
            }

        } catch (Exception e) {
            FmedxPlugin.getPlugin().logWarning("openAndFillWithTable(String location = " 
            		+ location + ", String reportName = " 
            		+ reportName + ", SelectForgerControl viewer = " 
            		+ viewer +")", e);
        }
        return report;
    }

    /**
     * Warning shown before printing an oversized filtered table; printIt is true only when button
     * 0 was pressed.
     */
    private class OverSizedMsgBox extends MsgBox {

        public boolean printIt;

        public OverSizedMsgBox(Shell shell) {
            super(shell, "Avertissement", "Le filtre appliqu\ufffd aux colonnes ne peut pas \ufffdtre ajout\ufffd \ufffd la requ\ufffdte",
                "Si vous d\ufffdsirez vraiment appliquer ce filtre, retournez dans la fen\ufffdtre de requ\ufffdtes et ajoutez les conditions du filtre au tableau.");
        }

        protected void btnPressed(int btnIndex) {
            if (btnIndex == 0) {
                printIt = true;
            }
            else {
                printIt = false;
            }
        }
    }

    /**
     * Returns null, after logging, if the list, the query text or any conversion fails.
     */
    public static ReportJasper openAndFillWithList(String location, String reportName,List<Object[]> lstQuery,String query) {
        ReportJasper report = new ReportJasper();
        try {
            report.typeReport = "open";
            report.report = location + "/" + reportName;

            for (Iterator iter = lstQuery.iterator(); iter.hasNext();) {
				Object[] next = (Object[]) iter.next();
				String lineItem;
				for (Object element : next) {
                        lineItem = " "; //si rien on met un espace
                        
                        if (element != null) {
                            // Calendars are formatted through Vfp.dtoc, and blank values become a
                            // single space.
                            if (element instanceof Calendar){
                                lineItem = Vfp.dtoc((Calendar)element);
                            }
                            else if (String.valueOf(element).trim().compareTo("") != 0) {
                                lineItem = String.valueOf(element).trim();
                                // Doubles are padded to at least two decimals: "12.5" has length 4
                                // and its dot at index 2, and 4-2 = 2 < 3, so it becomes "12.50",
                                // while "12.25" stays as it is.
                                if (element instanceof Double && lineItem.length() - lineItem.indexOf(".") < 3) {
                                    lineItem += "0";
                                }
                            }
                        }
                        report.addLineItem(lineItem);

                    }
                    report.addLineItem(ReportJasper.ITEM_LINE_END);
                }
            report.addLineItem(ReportJasper.ITEM_LINES_END);
                
            String queryString = query;
            System.out.println(queryString);
            // Column names come from the text after the first seven characters up to the first
            // "from" in any case: "select a.nom, b.age from t" gives "a.nom, b.age ", and removing
            // commas and splitting on spaces gives a_nom and b_age; empty pieces and "distinct"
            // are skipped.
            String []columnsTable = queryString.substring(7,queryString.toLowerCase().indexOf("from")).replaceAll(",","").split(" ");
            for(int i=0;i<columnsTable.length;i++)
            	if(columnsTable[i].trim().length()>0 && !columnsTable[i].equals("distinct"))  
            		report.dataColumn.add(columnsTable[i].replace('.','_'));
        } catch (Exception e) {
        	FmedxPlugin.getPlugin().logWarning("openAndFillWithQuery(String location = " 
            		+ location + ", String reportName = " 
            		+ reportName + ", Query query = " 
            		+ query, e);
            report = null;
        }
        return report;
    }

    /**
     * Polls done.temp up to 120 times, every 500 ms, until it exists, then as long again until it
     * is readable. Text starting with "erreur" opens an error box on the display thread and
     * "printed" does nothing else. Anything else is taken as a file path, stored and opened with
     * the system's associated program.
     */
    public String readResult(boolean waitDone) {
        try {

            // Cleared first so that a path from an earlier call is not returned.
            setFileBeingPrinted("");

            Thread open = new Thread() {
                public void run() {
                    String ret = "";

                    try {

                        int count = 0;
                        File done = new File(report_home + reportDir + "done.temp");
                        while (!done.exists() && count++ < 120) {
                            Thread.sleep(500);

                        }
                        count = 0;
                        while (!done.canRead() && count++ < 120) {
                            Thread.sleep(500);

                        }
                        Reader reader = new FileReader(report_home + reportDir + "done.temp");
                        BufferedReader bufferedReader = new BufferedReader(reader);

                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            ret += line + "\n";
                        }
                        if (ret.startsWith("erreur")) {
                            Display.getDefault().asyncExec(new RunError(ret));
                        }
                        else if (ret.startsWith("printed")) {

                        }
                        else {
                            // Drops the trailing "\n" added after the last line read.
                            setFileBeingPrinted(ret.substring(0, ret.length() - 1));
                            Program.launch(getFileBeingPrinted());
                        }
                        reader.close();
                        bufferedReader.close();
                    } catch (Exception e1) {
                    	FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
                    }
                }
            };

            // With waitDone the body runs on the calling thread and can block it for up to about
            // two minutes; otherwise it runs in a new thread, and the returned value is whatever
            // fileBeingPrinted holds on return, usually the empty string.
            if (waitDone) {

                open.run();
            }
            else {

                open.start();
            }
        } catch (Exception e) {
        	FmedxPlugin.getPlugin().logWarning("readResult(boolean waitDone = " 
            		+ waitDone +")", e);
        }
        return getFileBeingPrinted();
    }

    /**
     * Waits for done.temp to appear, checking up to 3000 times 20 ms apart (about 60 s), pauses
     * 250 ms more before reading, and returns all lines joined without separators; on failure it
     * logs and returns what was read so far.
     */
    public String getResultString() {
        String ret = "";
        try {

            int count = 0;
            while (!new File(report_home + reportDir + "done.temp").exists() && count++ < 3000) {
                Thread.sleep(20);

            }
            Thread.sleep(250);

            Reader reader = new FileReader(report_home + reportDir + "done.temp");
            BufferedReader bufferedReader = new BufferedReader(reader);

            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                ret += line;
            }
            reader.close();
            bufferedReader.close();

        } catch (Exception e1) {
        	FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
        }

        return ret;
    }

    /**
     * Shows the done.temp error text in a box on a new shell; readResult posts it with asyncExec
     * because its body may run off the display thread.
     */
    private class RunError implements Runnable {

        String details;

        public RunError(String details) {
            this.details = details;
        }

        public void run() {
            MsgBox box = new MsgBox(new Shell(Display.getDefault()), ERREUR,
            		IL_Y_A_EU_UNE_ERREUR_PENDANT_LA_GENERATION_DU_RAPPORT, details);
            box.open();
        }
    }

	public final String getFileBeingPrinted() {
		return fileBeingPrinted;
	}

	public final void setFileBeingPrinted(String fileBeingPrinted) {
		this.fileBeingPrinted = fileBeingPrinted;
	}
}
