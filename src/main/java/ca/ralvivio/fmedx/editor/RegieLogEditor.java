/*
 * Lists the communication log files saved in a folder under the application home for one chosen
 * year, and shows each selected log as two HTML pages made with XSLT. The year spinner drives
 * fillRepportList, which scans the folder and fills the table. Picking a row runs
 * repportSelectionChanged: it rebuilds the file stamp from the row's date, calls generatesHtml,
 * and loads the resulting files into the two browsers. Printing and mail use the print stylesheet
 * variants instead, strip the XML declaration, and either merge the two pages or attach one. The
 * generated HTML files have fixed names and are overwritten on every call.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.control.tableviewer.SimpleTableViewer;
import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.report.SaySWTMessage;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.impression.ReportJasper;
import ca.ralvivio.fmedx.listeners.ShowSelectedColor;
import ca.ralvivio.fmedx.mail.FmedxMail;
import ca.ralvivio.util.FmedxLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Table selection, previews and the plugin's shared toolbar actions stay in step through
 * refreshNav and refreshEdit; the public methods below are the entry points called from outside
 * the editor.
 */
public class RegieLogEditor extends EditorPart implements IFmedxActions 
{
	/**
	 * Text of the label beside the year spinner; DATE below is the header of the table's timestamp
	 * column.
	 */
	private static final String  DATE2  	= Messages.getString("RegieLogEditor.DATE2"); //$NON-NLS-1$
	
	private static final String  DATE  	= Messages.getString("RegieLogEditor.DATE"); //$NON-NLS-1$
	private static final String  RESULT 	= Messages.getString("RegieLogEditor.RESULT"); //$NON-NLS-1$
	private static final String  DETAIL 	= Messages.getString("RegieLogEditor.DETAIL"); //$NON-NLS-1$
	/**
	 * Title and texts of the message box that print shows when no page was sent to a printer.
	 */
	private static final String  IMPRESSION 	= Messages.getString("RegieLogEditor.IMPRESSION"); //$NON-NLS-1$
	private static final String  AUCUN_IMPRIM 	= Messages.getString("RegieLogEditor.AUCUN_IMPRIM"); //$NON-NLS-1$
	private static final String  AUCUN_IMPRIM_DETAIL 	= Messages.getString("RegieLogEditor.AUCUN_IMPRIM_DETAIL"); //$NON-NLS-1$
	/**
	 * Prefixes for the subject and body of the mail built by sendMail.
	 */
	private static final String LOG_ECHANGE = Messages.getString("RegieLogEditor.LOG_ECHANGE");
	private static final String LOG_DU = Messages.getString("RegieLogEditor.LOG_DU");

	/**
	 * Viewer over listRepport; fillRepportList rebuilds the model and the viewer reads from it.
	 */
	private SimpleTableViewer lstRepport;
	private TableContentList listRepport;
	private Browser txtRapportSommaire;
	private Browser txtRapportDetail;
	
	/**
	 * The selected year is matched as a text prefix against the stamp in each log file name.
	 */
	Spinner 		spiDate;
	/**
	 * Picks MacRoman instead of ISO-8859-1 for print and mail output, and a narrower table.
	 */
	private final boolean macOS = (System.getProperty("os.name").indexOf("Mac") > -1); //$NON-NLS-1$
	/**
	 * Joined to clientRamq with no separator, so the home path must end with one.
	 */
	private final String location = LibPlugin.getFMEDX_HOME();
	private final String clientRamq = "clientramq/";
	/**
	 * Taken from the browser's shell once the controls exist; print uses it as the parent of its
	 * message box.
	 */
	private Shell shell;

	
	/**
	 * Part overrides
	 */
	public void doSave(IProgressMonitor monitor) { }
	/**
	 * The editor is read-only, so it never reports changes and its save operations do nothing.
	 */
	public void doSaveAs() { }
	public boolean isDirty() { return false; }
	public boolean isSaveAsAllowed() { return false; }
	
	
	@Override
	public void dispose()
	{
		super.dispose();
	}
	/**
	 * createPartControl casts the input to EditorInput, so any other input type fails there, not
	 * here.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException 
	{
		setSite(site);
		setInput(input);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() 
	{
		// Rebuilding the list each time focus returns picks up log files written in the meantime.
		// The rebuild selects the first row without firing the selection listener, so the previews
		// are regenerated by the explicit call that follows.
		this.fillRepportList();
		this.repportSelectionChanged();
	}
	
	public void createPartControl(Composite parent) 
	{
		// Widens the checkbox column on Mac, for example 20 × 1.3 = 26 pixels.
		double iRatio = (FmedxPlugin.onMac ? 1.3 : 1);

		this.setPartName(((EditorInput)this.getEditorInput()).getName());
		this.setContentDescription(((EditorInput)this.getEditorInput()).getToolTipText());

		FormLayout parentLayout = new FormLayout();
		parentLayout.marginHeight = 5;
		parentLayout.marginWidth = 5;
		parent.setLayout(parentLayout);

		FocusListener showSelectedColor =  new ShowSelectedColor();

		// Annee
		Label lblDate = new Label(parent, SWT.NULL);
		lblDate.setText(DATE2);
		FormData data = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(0, 0), null, -1);
		lblDate.setLayoutData(data);
		
		spiDate = new Spinner(parent, SWT.BORDER);
		// The spinner allows years from 2004 up to the current year and starts at the current
		// year.
		spiDate.setMaximum(Calendar.getInstance().get(Calendar.YEAR));
		spiDate.setMinimum(2004);
		spiDate.setSelection(Calendar.getInstance().get(Calendar.YEAR));
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(lblDate, 5), null, 50);
		spiDate.setLayoutData(data);
		spiDate.addFocusListener(showSelectedColor);
		// Every change of year rebuilds the list and moves the selection back to the first row.
		spiDate.addModifyListener(new ModifyListener() { public void modifyText(ModifyEvent arg0) { fillRepportList(); } } );
		
		// Composite du tableau
		Composite compRepport = new Composite(parent, SWT.NULL);
		data = FmedxLayout.createFormData(new FormAttachment(spiDate, 5), new FormAttachment(100, 0),
				new FormAttachment(0, 0), null, (this.macOS ? 250 : 275));
		compRepport.setLayoutData(data);
		compRepport.setLayout(new FillLayout());
		
		// Column 0 holds "true"/"false" text, which print tests to find checked rows. Column 1
		// holds the timestamp as yyyy/MM/dd HH:mm:ss.
		this.listRepport = new TableContentList(new Object[][]
		                                { 	{ "P", new Integer((int) (20 * iRatio)), new Boolean(true) }, //$NON-NLS-1$
											{ DATE, new Integer(150), new Boolean(false) }
		                                }
		                                , false);
		// Tableau des fichiers log
		this.lstRepport = new SimpleTableViewer(compRepport, SWT.FULL_SELECTION | SWT.BORDER, listRepport)
		{
			// Column 1 gets a text editor and every other column a checkbox editor.
			protected void setCellEditor(CellEditor[] editors, int i)
			{
				if ( i == 1 )
					editors[i] = new TextCellEditor(this.getTable());    
				else
					editors[i] = new CheckboxCellEditor(this.getTable());
			}
		};
				
		// Because the timestamp is zero-padded and ordered from year to second, sorting its text
		// gives chronological order.
		this.lstRepport.setColumnToSort(1, true);
		this.lstRepport.setAllColumnResizable(false);
		this.lstRepport.getTable().setLinesVisible(false);

		// Evenement changement de selection
		this.lstRepport.getTable().addSelectionListener( new SelectionAdapter() { public void widgetSelected(SelectionEvent e) { repportSelectionChanged(); } });

		// Parent des composants associes
		Composite compSommaire = new Composite(parent, SWT.NULL);
		FormLayout sommaireLayout = new FormLayout();
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0),
				new FormAttachment(compRepport, 5), new FormAttachment(100, 0), -1);
		sommaireLayout.marginHeight = 10;
		sommaireLayout.marginWidth = 10;
		compSommaire.setLayout(sommaireLayout);
		compSommaire.setLayoutData(data);

		// Titre du sommaire
		Label lblSommaire = new Label(compSommaire, SWT.NULL);
		lblSommaire.setText(RESULT);
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), null,
				new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		lblSommaire.setLayoutData(data);

		// Contenu texte du sommaire
		this.txtRapportSommaire = new Browser(compSommaire, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(lblSommaire, 0), null,
				new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		// The summary keeps a height of 110 pixels, so the detail browser below it takes all the
		// remaining height.
		data.height = 110; // Une hauteur fixe
		this.txtRapportSommaire.setLayoutData(data);

		// Titre du detail
		Label lblDetail = new Label(compSommaire, SWT.NULL);
		lblDetail.setText(DETAIL);
		data = FmedxLayout.createFormData(new FormAttachment(this.txtRapportSommaire, 0), null,
				new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		lblDetail.setLayoutData(data);

		// Contenu texte du detail
		this.txtRapportDetail = new Browser(compSommaire, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(lblDetail, 0), new FormAttachment(100, 0),
				new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		this.txtRapportDetail.setLayoutData(data);
		
		this.shell = this.txtRapportSommaire.getShell();
		
		// Relancer quelques fois le rafraichissement de la liste apres l'ouverture
		Thread refreshThread = new Thread()
		{
			// Set on the UI thread once the spinner is disposed, so the loop stops early after the
			// editor closes.
			private boolean stop = false;
			public void run()
			{
				try
				{
					// At most four passes, 500 ms apart, about two seconds in total. Each pass
					// posts work to the UI thread, because only that thread may touch the spinner.
					for( int i= 0; i < 4 && !this.isStop(); i++ )
					{
						Display.getDefault().asyncExec(new Runnable() {
							public void run()
							{
								// The editor may close before a posted runnable runs, so the
								// widget is checked before it is used.
								if ( spiDate.isDisposed() )
									setStop(true);
								else
									spiDate.setSelection(spiDate.getSelection());
							}
						}); 
						Thread.sleep(500);
					}
				}
				catch (InterruptedException e) 
				{
					// An interrupt during the sleep ends the loop; it is only logged.
					LibPlugin.log("erreur", e);
				}
			}
			public void setStop(boolean stop) { this.stop = stop; }
			public boolean isStop() { return this.stop; }
		};
		refreshThread.start();
		FmedxPlugin.setRecursivelyBackgroundWhite(parent);
		this.fillRepportList();
		
	}
	
	protected void fillRepportList()
	{
		// If the folder is missing or cannot be read, list() returns null and the table stays
		// empty.
		this.listRepport.clearList();
		// Lecture du repertoire temporaire
		File directory = new File(this.location + this.clientRamq);
		String[] files = directory.list();
		if (files != null)
		{
			String name = "";  //$NON-NLS-1$
			for (String path: files) 
			{
				// Matching names need a 14-character stamp after "logcomm" and an extension. For
				// example, "logcomm20240315143005.xml" gives "20240315143005", shown as
				// "2024/03/15 14:30:05". Generated files such as "logcomm.html" give an empty
				// stamp (7 to 7), or "p" for the print variants, so the year test below skips
				// them.
				if ( path.startsWith("logcomm")) //$NON-NLS-1$
				{
					name = path.substring(path.lastIndexOf("logcomm") + 7, path.lastIndexOf(".")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					if ( name.startsWith(String.valueOf(this.spiDate.getSelection())) )
					{
						this.listRepport.addLine(new String[] { "false",  name.substring(0,4) + "/" + name.substring(4,6)+ "/" + name.substring(6,8) + " " + name.substring(8,10) + ":" + name.substring(10,12) + ":" + name.substring(12,14) });  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$ //$NON-NLS-4$
					}
				}
			}
		}

		// Selecting programmatically does not send a selection event, so callers must refresh the
		// previews themselves.
		if ( this.listRepport.getLineCount()> 0 )
			this.lstRepport.getTable().setSelection(0);
	}
	
	protected void repportSelectionChanged()
	{
		// Even with no row selected, the previews keep their last pages and refreshNav still runs.
		if ( this.lstRepport.getTable().getSelectionCount()> 0 )
		{
			try 
			{
				// Strips "/", ":" and spaces to get back the file stamp, for example "2024/03/15
				// 14:30:05" becomes "20240315143005".
				String selection = this.lstRepport.getTable().getSelection()[0].getText(1).replaceAll("/", "").replaceAll(":", "").replaceAll(" ", "");
				// Screen output uses UTF-16 and keeps the XML declaration.
				generatesHtml(selection, false, "UTF-16", false); //$NON-NLS-1$
				txtRapportDetail.setUrl("file://" + this.location + this.clientRamq  + "logcomm.html"); //$NON-NLS-1$
				txtRapportSommaire.setUrl("file://" + this.location + this.clientRamq  + "resultat.html"); //$NON-NLS-1$
			} 
			catch (Exception e) 
			{
				// A missing XML file or a failed transform is only logged, and the browsers keep
				// their previous pages.
				LibPlugin.log("Exception Catch\ufffd", e); //$NON-NLS-1$
			}
		}
		this.refreshNav();
	}
	
	
	// Efface la premiere ligne d'un fichier
	private void deleteFirstLine(File file) 
	{
		// Keeps only the text after the first "?>" on the first line and joins the rest with no
		// line separators. If the first line has no "?>", substringAfter yields an empty string
		// and the whole line is dropped.
		try
		{
			FileReader barLues = new FileReader(file);
			BufferedReader barLecture = new BufferedReader(barLues);
			String ret = "";
			String nextLine = barLecture.readLine();
			// For example, a first line `<?xml version="1.0"?><html>` keeps `<html>`.
			ret = StringUtils.substringAfter(nextLine, "?>");
			while ((nextLine = barLecture.readLine()) != null) 
				ret += nextLine;

			// Fermer les fichiers
			barLecture.close();
			barLues.close();
			
			// The file is fully read and closed before this writer truncates it, because opening a
			// FileWriter empties the file.
			FileWriter barEcriture = new FileWriter(file);
			barEcriture.write(ret);
			barEcriture.close();
		} 

		catch (FileNotFoundException e)  { LibPlugin.log("deleteFirstLine(File file = " + file + ")", e); } //$NON-NLS-1$ //$NON-NLS-2$
		catch (IOException e)  { LibPlugin.log("deleteFirstLine(File file = " + file + ")", e); } //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	
	private void print()
	{		
		// Prints every row whose checkbox column is "true", not just the selected row.
		TableItem[] items = this.lstRepport.getTable().getItems();
		boolean first = true;
		String printer = null;
		int j = 0;
		for ( TableItem item : items)
		{
			if ( item.getText(0).startsWith("true")) //$NON-NLS-1$
			{
				try
				{
					// Generation des HTML
					String selection = item.getText(1).replaceAll("/", "").replaceAll(":", "").replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
					String encoding = "ISO-8859-1";
					if ( macOS )
						encoding = "MacRoman";
					// Print output uses the print stylesheets and drops the XML declaration so the
					// two pages can be joined as plain markup.
					generatesHtml(selection, true, encoding, true);

					// Fusion les deux HTML
					String html = deleteFromBodyEnd(this.readHtmlFile(this.location + this.clientRamq  + "resultatp.html")) + //$NON-NLS-1$
					deleteToBody(this.readHtmlFile(this.location + this.clientRamq  + "logcommp.html")); //$NON-NLS-1$
					
					// Imprimer le html
					if(first)
					{
						// The default printer for "LOG" is looked up once, at the first checked
						// row, and reused for all the others.
						printer = SaySWTMessage.getDefaultPrinter("LOG");
						first = false;
					}
					
					// A null or blank printer name skips printing for every row but still leaves j
					// at zero.
					if(printer != null && printer.trim().length() > 0)
					{
						ReportJasper.printHtmlString(html, printer, true);
						j++;
					}
				}
				catch (Exception e) 
				{
					// A failure on one row is logged and the loop goes on with the next checked
					// row.
					LibPlugin.log("Exception Catch\ufffd", e); //$NON-NLS-1$	
				}
			}
		}
		// Counts only pages actually sent, so the message also appears when no row was checked.
		if(j == 0)
		{
			MsgBox msg = new MsgBox(shell, IMPRESSION, null, AUCUN_IMPRIM, SWT.ICON_QUESTION, new String[] {"Ok"}, 0, AUCUN_IMPRIM_DETAIL);
			msg.open();
		}

	}
	
	/*
	 * Read and HTML file and return the content as a String
	 */
	private String readHtmlFile(String path) throws Exception
	{
		// Lines are joined without separators.
		FileReader reader = new FileReader(path);
		BufferedReader barLecture = new BufferedReader(reader);
		String ret = "";
		String nextLine;
		while ((nextLine = barLecture.readLine()) != null) 
			ret += nextLine;
		
		barLecture.close();
		reader.close();		
		
		return ret;
	}

	private String deleteToBody(String str) throws Exception
	{
		// Drops everything before the first "<p>"; with no "<p>" the substring call throws, and
		// print logs this and skips the row.
		str = str.substring(str.indexOf("<p>"));
		return str;
	}
	private String deleteFromBodyEnd(String str) throws Exception
	{		
		// Keeps everything before the last "</body>"; it throws in the same way when the tag is
		// absent.
		str = str.substring(0, str.lastIndexOf("</body>"));
		return str;
	}

	/**
	 * Runs two transforms in turn, stamp logcomm<selection>.xml into the log page and
	 * resultat<selection>.xml into the summary page. toPrint switches to the "p" stylesheets and
	 * outputs. For example, selection "20240315143005" with toPrint reads clientramq/logcommp.xsl
	 * and writes clientramq/logcommp.html. If the first transform fails, the second is not
	 * attempted and the exception goes to the caller.
	 */
	private void generatesHtml(String selection, boolean deleteXmlHeader, String encoding, boolean toPrint) throws Exception
	{
		// Fichiers XSL et HTML pour la sortie html
		String logXsl = this.clientRamq + "logcomm.xsl"; //$NON-NLS-1$
		String logHtml = this.clientRamq + "logcomm.html"; //$NON-NLS-1$
		if ( toPrint )
		{
			logXsl = this.clientRamq + "logcommp.xsl"; //$NON-NLS-1$
			logHtml = this.clientRamq + "logcommp.html"; //$NON-NLS-1$
		}

		// Creation de la source et de la cible
		OutputStream os = new FileOutputStream(this.location + logHtml);
		TransformerFactory tFactory = TransformerFactory.newInstance();

		// Creation d'un tranformer pour les log.xml
		Transformer transformer = tFactory.newTransformer( new StreamSource(new File(this.location + logXsl)));
		// Sets the declared and written encoding of the output to the caller's choice.
		transformer.setOutputProperty("encoding", encoding); //$NON-NLS-1$
		transformer.transform(new StreamSource(new File(this.location + this.clientRamq + "logcomm" + selection + ".xml")), new StreamResult(os)); //$NON-NLS-1$ //$NON-NLS-2$
		// Closing the stream before deleteFirstLine reopens the file makes sure all output is on
		// disk first.
		os.close();
		if ( deleteXmlHeader )
			this.deleteFirstLine(new File(this.location + logHtml));


		// Fichiers XSL et HTML pour la sortie html
		String resultXsl = this.clientRamq + "resultat.xsl"; //$NON-NLS-1$
		String resultHtml = this.clientRamq + "resultat.html"; //$NON-NLS-1$
		if ( toPrint )
		{
			resultXsl = this.clientRamq + "resultatp.xsl"; //$NON-NLS-1$
			resultHtml = this.clientRamq + "resultatp.html"; //$NON-NLS-1$
		}

		// Creation de la source et de la cible
		os = new FileOutputStream(this.location + resultHtml);
		tFactory = TransformerFactory.newInstance();

		// Creation d'un tranformer pour les resultat.xml
		transformer = tFactory.newTransformer(new StreamSource(new File(this.location + resultXsl)));
		transformer.setOutputProperty("encoding", encoding); //$NON-NLS-1$
		transformer.transform(new StreamSource(new File(this.location + this.clientRamq + "resultat" + selection  + ".xml")), new StreamResult(os)); //$NON-NLS-1$ //$NON-NLS-2$
		os.close();
		if ( deleteXmlHeader )
			this.deleteFirstLine(new File(this.location + resultHtml));
	}

	/**
	 * Deletes the stamped logcomm and resultat XML files and every .txt file older than one month.
	 * Generated HTML and XSL files never match this filter.
	 */
	public void epurer()
	{
			// Prendre le fichier dans le repertoire
			File directory = new File(this.location + this.clientRamq);
			String[] files = directory.list();
			if (files != null)
			{
				// Date du jour - 1 mois
				Calendar lastMonth = Calendar.getInstance();
				lastMonth.add(Calendar.MONTH, -1);

				for (String fileName : files) 
				{
					// Effacer les logcomm*.xml, resultat*.xml et *.txt de plus de 1 mois
					if ( ((fileName.endsWith(".xml") && (fileName.startsWith("logcomm") || fileName.startsWith("resultat")) || fileName.endsWith(".txt") ))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					{
						// Asign le fichier courant
						File currentfile = new File(directory.getAbsolutePath() + "/" + fileName); //$NON-NLS-1$

						// Date du fichier
						Calendar date = Calendar.getInstance();
						// Starts from 1 January 1970, keeping today's time of day, and adds the
						// whole days since the epoch of the file's last change. For example, a
						// file changed 45 days ago lands 45 days back, which is before lastMonth,
						// so it is deleted.
						date.set(Calendar.YEAR, 1970);
						date.set(Calendar.MONTH, 0);
						date.set(Calendar.DATE, 1);
						// Integer division truncates to whole days, so the file's own time of day
						// is lost.
						int day = (int) (currentfile.lastModified()/1000/60/60/24);
						date.add(Calendar.DATE, day);

						// Suppression des fichiers de plus de 1 mois
						if ( date.before(lastMonth) )
							currentfile.delete();
					}
				}
			}
			// Rafraichir liste de log
			this.fillRepportList();
	}
	
	
	/**
	 * Printing is always offered, even when the table is empty.
	 */
	public void refreshEdit() 	{ if ( FmedxPlugin.actionPrint != null ) FmedxPlugin.actionPrint.setEnabled(true); }
	public boolean onPrint() 	{ this.print(); return true; }
	
	/**
	 * Delete-log is always enabled. With no selection, the four move actions keep their previous
	 * state. For example, with 5 rows, index 0 disables first and previous and enables next and
	 * last; index 4 does the reverse.
	 */
	public void refreshNav() 	
	{ 
		if ( FmedxPlugin.actionDelLog != null ) FmedxPlugin.actionDelLog.setEnabled(true);
		if ( FmedxPlugin.actionFirst != null )
			if ( this.lstRepport.getTable().getSelectionIndex() != -1 )
			{
				FmedxPlugin.actionFirst.setEnabled(this.lstRepport.getTable().getSelectionIndex() > 0 && this.lstRepport.getTable().getSelectionIndex() != -1);
				FmedxPlugin.actionPrevious.setEnabled(this.lstRepport.getTable().getSelectionIndex() > 0 && this.lstRepport.getTable().getSelectionIndex() != -1);
				FmedxPlugin.actionNext.setEnabled(this.lstRepport.getTable().getSelectionIndex() < this.lstRepport.getTable().getItemCount() - 1  && this.lstRepport.getTable().getSelectionIndex() != -1);
				FmedxPlugin.actionLast.setEnabled(this.lstRepport.getTable().getSelectionIndex() < this.lstRepport.getTable().getItemCount() - 1  && this.lstRepport.getTable().getSelectionIndex() != -1);
			}		
	}
	
	/**
	 * Programmatic selection sends no event, so each move fires SWT.Selection by hand to
	 * regenerate the previews and refresh the actions. Moving past either end is normally
	 * prevented because refreshNav disables those actions at the ends.
	 */
	public void selectNextRecord() { this.lstRepport.getTable().setSelection(this.lstRepport.getTable().getSelectionIndex() + 1); this.lstRepport.getTable().notifyListeners(SWT.Selection, new Event()); }
	public void selectPrevRecord() { this.lstRepport.getTable().setSelection(this.lstRepport.getTable().getSelectionIndex() - 1); this.lstRepport.getTable().notifyListeners(SWT.Selection, new Event()); }
	public void selectLastRecord() { this.lstRepport.getTable().setSelection(this.lstRepport.getTable().getItemCount() - 1); this.lstRepport.getTable().notifyListeners(SWT.Selection, new Event()); }
	public void selectFirstRecord() { this.lstRepport.getTable().setSelection(0); this.lstRepport.getTable().notifyListeners(SWT.Selection, new Event()); }
	
	
	/**
	 * Brings all shared toolbar actions in line with the current selection.
	 */
	public void refreshActions() 
	{
		this.refreshNav();
		this.refreshEdit();
	}
	
	/**
	 * Has nothing to do in this editor.
	 */
	@Override
	public void openStatActe(String[][] param) 	{}
	
	/**
	 * A row must be selected; otherwise the index is -1 and getItem rejects it. Only the
	 * print-style log page is attached; the summary is not.
	 */
	public boolean sendMail(String message)
	{
		boolean success = false;
		TableItem item = lstRepport.getTable().getItem(lstRepport.getTable().getSelectionIndex());
		String strItem = item.getText(1);
		// Generation des HTML
		String selection = strItem.replaceAll("/", "").replaceAll(":", "").replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
		
		FmedxMail mail = new FmedxMail(); 
		mail.setFrom(FmedxPlugin.getAgence());
		mail.setRecipients("logs@support.example");
		mail.setSubject(LOG_ECHANGE + FmedxPlugin.getAgence());		
		// The body is LOG_DU, then the displayed timestamp, a period and a newline, then the
		// caller's text.
		mail.setMessage( LOG_DU + strItem + ".\n" + message);

		String encoding = "ISO-8859-1";
		if ( macOS )
			encoding = "MacRoman";
		try 
		{
			// A generation failure is only logged, and the mail is still built with whatever
			// logcommp.html holds at that moment.
			generatesHtml(selection, true, encoding, true);
		} catch (Exception e) 		{
			LibPlugin.log("sendMail()", e);
		}
		mail.addAttachment(this.location + this.clientRamq + "logcommp.html");
		// Returns the result of postMail.
		success = mail.postMail();
		
		
		return success;
	}
}
