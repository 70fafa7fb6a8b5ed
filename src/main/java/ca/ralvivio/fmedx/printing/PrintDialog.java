/*
 * Modal SWT dialog, built on BasePrintDialog, that lets the user pick reports from a tree and
 * print them or save them as PDF. The first constructor takes prepared report tools, a type code
 * and one map per record; the second builds a report-choice dialog for a table and shows an error
 * box instead of opening when no record is selected. createControlsSpecial fills the tree and
 * optional date fields, createControlsSpecialLayout places those fields, and onOk dispatches on
 * the type: RAMQ error reports built from HTML, account statements with optional per-doctor
 * encrypted email, or plain generation of every checked report.
 */
package ca.ralvivio.fmedx.printing;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.control.tableviewer.selectforger.SelectForgerControl;
import ca.ralvivio.controls.BasePrintDialog;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.report.HtmlToPdf;
import ca.ralvivio.dossier.report.Report;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.mail.FmedxMail;
import ca.ralvivio.lib.axis.Mail;
import ca.ralvivio.ofys.ui.library.UI;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Printing dialog for Fmedx. Extends BasePrintDialog.
 * 
 */

public class PrintDialog extends BasePrintDialog
{
	private static final String _NE_PAS_REPONDRE_A_CE_COURRIEL = Messages.getString("PrintDialog._NE_PAS_REPONDRE_A_CE_COURRIEL"); //$NON-NLS-1$

	private static final String IMPRESSION = Messages.getString("PrintDialog.IMPRESSION");
	private static final String COURRIEL = Messages.getString("PrintDialog.TRANSMETTRE_PAR_COURRIEL_AU_MEDECIN");

	private static final String TITRE = Messages.getString("PrintWindow.IMPRESSION"); //$NON-NLS-1$
	private static final String ERREUR = Messages.getString("PrintWindow.VOUS_DEVEZ_SELECTIONNER_UN_ENREGISTREMENT"); //$NON-NLS-1$
	private static final String ERREUR_DETAILS = Messages.getString("PrintWindow.FAITES_UNE_RECHERCHE_DUNE_FICHE")+ //$NON-NLS-1$
								Messages.getString("PrintWindow.SOIT_PAR_LA_PAGE_LISTE")
								; //$NON-NLS-1$

	private static final String DEBUT = Messages.getString("DpActePage1Control.DEBUT");
	private static final String FIN = Messages.getString("DpActePage1Control.FIN");

	//NOI18N
	private static String sep = System.getProperty("file.separator");

	/**
	 * Report tools shown as tree items; when any of them needs dates, the date fields keep their
	 * start and end dates in step.
	 */
	protected List<PrintDialogTools> printDialogToolsLst;

	private int type;
	/**
	 * One map per record, read through the get-Report helpers by the keys pk, report_name,
	 * no_prof, unique_name and html; only the RAMQ-error and account-statement branches of onOk
	 * use it.
	 */
	private List<Map<String,String>> itemsToPrint;
	private String table;
	private String pkfiche;
	
	/**
	 * Set only by the second constructor, which reads the record key from its pk entry.
	 */
	Map<String, String> typeReport;
	
	/**
	 * Type codes compared in createControlsSpecial and onOk; any other value, including the 0 left
	 * by the second constructor, takes the generic branch of onOk.
	 */
	public static final int TYPE_ETAT_COMPTE = 3;
	public static final int TYPE_ERREUR_RAMQ = 4;
	public static final int TYPE_VIEWER = 7;
	
	/**
	 * Becomes true when any tool needs dates, and gates the date layout in
	 * createControlsSpecialLayout.
	 */
	boolean needsDate = false;
	
	protected FmedxDateText txtDateDebut;
	protected FmedxDateText txtDateFin;
	protected Label lblDebut;
	protected Label lblFin;
	
	public PrintDialog(Shell parent, String printFile, List<PrintDialogTools> printDialogToolsLst, int type, List<Map<String,String>> itemsToPrint)
	{
		
		this.printDialogToolsLst=printDialogToolsLst;
		
		this.type = type;
		this.itemsToPrint = itemsToPrint;
		
		// Set ahead of control creation because createControlsSpecial builds the email checkbox
		// only when this flag is already true.
		if (this.type == TYPE_ETAT_COMPTE) sendProfessionnalEmail = true;
		
		size = new int[] { 450, 240 };

		specificPrintFile = LibPlugin.MEDOFFICE_HOME + printFile; //NOI18N
		defaultPrintFile = LibPlugin.MEDOFFICE_HOME + ".print.xml"; //NOI18N

		shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		shell.setText(IMPRESSION);
		// Allocated here and released by the dispose listener below, since an SWT color must be
		// disposed by the code that created it.
		white = new Color(shell.getDisplay(), 255, 255, 255);

		createControls(shell);

		// Landscape is hidden and forced off for dialogs built by this constructor.
		chkLandscape.setVisible(false);
		chkLandscape.setSelection(false);
		
		getThenSetInTreeItems();
		shell.pack();
		// Packing may leave the shell narrow; a packed width of 250 becomes 300 while the packed
		// height is kept.
		if (shell.getSize().x < 300)
			shell.setSize(300, shell.getSize().y);
		UI.centerComposite(shell, parent);
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event)
			{
				white.dispose();
			}
		});

		shell.open();
	}
	
	/**
	 * Alternate contruction used for choices of reports
	 */
	public PrintDialog(Shell parent, HashMap<String, String> typeReport, String table, SelectForgerControl viewer)
	{
		this.table = table;
		pkfiche=(String)typeReport.get("pk");
		this.typeReport = typeReport;
		// Starts empty, so createControlsSpecial adds no tool items from it and needsDate stays
		// false.
		printDialogToolsLst = new ArrayList<PrintDialogTools>();

		size = new int[] { 450, 200 };

		specificPrintFile = LibPlugin.MEDOFFICE_HOME + ".fmedxPrint.xml"; //NOI18N
		defaultPrintFile = LibPlugin.MEDOFFICE_HOME + ".print.xml"; //NOI18N

		shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		shell.setText(IMPRESSION);
		white = new Color(shell.getDisplay(), 255, 255, 255);

		createControls(shell);

		getThenSetInTreeItems();
		shell.pack();
		if (shell.getSize().x < 300)
			shell.setSize(300, shell.getSize().y);
		UI.centerComposite(shell, parent);
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event)
			{
				white.dispose();
			}
		});

		// With no pk and fewer than two rows in the viewer's table, an error box is shown; the
		// shell is built but never opened.
		if (pkfiche == null && viewer.viewer.getTable().getItemCount() < 2)
		{
			MsgBox msg = new MsgBox(viewer.viewer.getTable().getShell(), TITRE, null, ERREUR, 4, new String[] { "Ok" }, 0,
					ERREUR_DETAILS); //$NON-NLS-1$ 
			msg.open();
		}
		else
			shell.open();
	}

	protected void createControlsSpecial(Composite parent)
	{
		compositeOptionnel.setBackground(white);
		// The date widgets are always created, but they are only laid out when some tool needs
		// dates.
		lblDebut = new Label(compositeOptionnel,SWT.NONE);
		lblDebut.setBackground(white);
		lblDebut.setText(DEBUT);
		txtDateDebut = new FmedxDateText(compositeOptionnel,SWT.BORDER,null);
		lblFin = new Label(compositeOptionnel,SWT.NONE);
		lblFin.setBackground(white);
		lblFin.setText(FIN);
		txtDateFin = new FmedxDateText(compositeOptionnel,SWT.BORDER,null);
		
		// A tool flagged as forced is checked and turns automatic checking off; a tool needing
		// dates copies its dates into the fields, so with several such tools the last one's dates
		// are shown.
		for(PrintDialogTools pdt:printDialogToolsLst)
		{	
			TreeItem tree = addTreeItem(new String[] { pdt.getReportNameLabel(), pdt.getName() }, pdt, treeChoice);
			if(pdt.forceCheckedItem)
			{
				tree.setChecked(true);
				doAutomaticCheckItem=false;
			}
			if(pdt.isNeedsDate())
			{
				needsDate=true;
				txtDateDebut.setDate(pdt.getDateDebut());
				txtDateFin.setDate(pdt.getDateFin());
			}
		}
		
		// Each edit pushes the field's calendar into every date-dependent tool, so they all share
		// one range.
		txtDateDebut.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent event) {
				for(PrintDialogTools pdt:printDialogToolsLst)
				{
					if(pdt.isNeedsDate())
						pdt.setDateDebut(txtDateDebut.getDateCalendar());
				}
			}
		});
		txtDateFin.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent event) {
				for(PrintDialogTools pdt:printDialogToolsLst)
				{
					if(pdt.isNeedsDate())
						pdt.setDateFin(txtDateFin.getDateCalendar());
				}
			}
		});
		
		// RAMQ-error and account-statement dialogs turn automatic checking back on, even after a
		// forced item turned it off; the viewer type leaves it as it is.
		if (type == TYPE_ERREUR_RAMQ)
			doAutomaticCheckItem = true;
		else if (type == TYPE_VIEWER)
		{
		}
		else if (type == TYPE_ETAT_COMPTE)
			doAutomaticCheckItem = true;
			
		// The account-statement branch of onOk reads chkCourriel, which exists only when this flag
		// was set, as the first constructor does for that type.
		if(sendProfessionnalEmail)
		{
			chkCourriel = new Button(parent, SWT.CHECK);
			chkCourriel.setBackground(white);
			chkCourriel.setText(COURRIEL);
		}
	}
	
	
	
	protected void createControlsSpecialLayout()
	{
		// The optional composite sits 10 pixels below lastControl with a height of 50; the start
		// label and field fill the left half and the end label and field the right half, each
		// field under its label.
		if(needsDate)
		{
			FormData data = new FormData();
			data.top = new FormAttachment(lastControl, 10);
			data.left = new FormAttachment(0, 5);
			data.right = new FormAttachment(100, -5);
			data.height=50;
			compositeOptionnel.setLayoutData(data);
	
			compositeOptionnel.setVisible(true);
	
			data = new FormData();
			data.top = new FormAttachment(0);
			data.left = new FormAttachment(0,5);
			data.right = new FormAttachment(50);
			lblDebut.setLayoutData(data);
			data = new FormData();
			data.top = new FormAttachment(lblDebut);
			data.left = new FormAttachment(0,5);
			data.right = new FormAttachment(50,-10);
			txtDateDebut.setLayoutData(data);
			
			data = new FormData();
			data.top = new FormAttachment(0);
			data.left = new FormAttachment(50);
			data.right = new FormAttachment(100);
			lblFin.setLayoutData(data);
			data = new FormData();
			data.top = new FormAttachment(lblDebut);
			data.left = new FormAttachment(50);
			data.right = new FormAttachment(100,-10);
			txtDateFin.setLayoutData(data);
		}
		

	}
	
	/**
	 * These helpers return null when the map lacks the key.
	 */
	private String getReportUniquePdfName(Map<String,String> hash) { return hash.get("unique_name"); }
	private String getReportPk(Map<String,String> hash)		   	   { return hash.get("pk"); 		}
	private String getReportName(Map<String,String> hash) 		   { return hash.get("report_name");}
	private String getReportNoProf(Map<String,String> hash)        { return hash.get("no_prof"); 	}
	private String getReportHtml(Map<String,String> hash)		   { return hash.get("html"); 		}

	protected void onOk()
	{
		boolean courrielSucces = true;
		
		List<String> courrielErreur = new ArrayList<String>();
		
		// The tree choices are saved before any report is generated.
		setItemsChoicesInDialogSetting();

		// Every record is paired with every checked tool item: 3 records and 2 checked items give
		// 6 reports, each built from the record's HTML.
		if (type == TYPE_ERREUR_RAMQ)
		{
			List<TreeItem> checkedItems = new ArrayList<TreeItem>();
			for(TreeItem treeItem: lstTreeItem)
			{
				if(treeItem.getChecked())
					checkedItems.add(treeItem);
			}

			for(Map<String,String> hash: itemsToPrint)
			{
				for(TreeItem treeItem2: checkedItems)
				{
					if(treeItem2.getData() instanceof PrintDialogTools)
					{
						PrintDialogTools pdt=(PrintDialogTools)treeItem2.getData();
						Report reportGenerator = new Report(getReportHtml(hash));
						reportGenerator.setReportName(pdt.getName());
						reportGenerator.setReportUniquePdfName(getReportUniquePdfName(hash));
						// Format 1 is chosen when PDF is checked and 0 otherwise; PDF output
						// always uses a single copy.
						reportGenerator.setFormat(chkPdf.getSelection() ? 1 : 0);
						reportGenerator.setShowPdfFile(chkPdf.getSelection());
						reportGenerator.setNombreDeCopies(chkPdf.getSelection() ? 1 : getNombreDeCopies());
						reportGenerator.setUseInternalPdfViewer(useInternalPdfViewer);
						reportGenerator.setUseDefaultPrinter(chkUseDefaultPrinter.getSelection());
						reportGenerator.startGeneration();
					}
				}
			}
		}
		else if (type == TYPE_ETAT_COMPTE)
		{
			List<TreeItem> checkedItems = new ArrayList<TreeItem>();
			for(TreeItem treeItem: lstTreeItem)
			{
				if(treeItem.getChecked())
					checkedItems.add(treeItem);
			}
			
			Map<String, List<String>> mapSendCourriel = new HashMap<String, List<String>>();
			
			for (Map<String,String> itemToPrint : itemsToPrint)  
			{
				String nomDuRapport = getReportName(itemToPrint);
				for(TreeItem treeItem2: checkedItems)
				{
					if(treeItem2.getData() instanceof PrintDialogTools)
					{
						PrintDialogTools pdt=(PrintDialogTools)treeItem2.getData();
						if (pdt.getName().equals(nomDuRapport))
						{
							// The tool's pk is set per record before the Report is built, because
							// the report reads its data from the tool.
							pdt.setPk(getReportPk(itemToPrint));
							
							Report reportGenerator = new Report(pdt.getReportFile(), pdt
									.getColumnsTable(), pdt.getData());
							reportGenerator.setReportUniquePdfName(getReportUniquePdfName(itemToPrint));
							reportGenerator.setFormat(chkPdf.getSelection() ? 1 : 0);
							reportGenerator.setShowPdfFile(chkPdf.getSelection());
							reportGenerator.setNombreDeCopies(chkPdf.getSelection() ? 1 : getNombreDeCopies());
							reportGenerator.setUseInternalPdfViewer(useInternalPdfViewer);
							reportGenerator.setUseDefaultPrinter(chkUseDefaultPrinter.getSelection());
							// Only the VacationEtat report is passed true for orientation.
							reportGenerator.setOrientationOfReport(pdt.getReportFile(),
									nomDuRapport.equals("VacationEtat"));

							String itemFile = reportGenerator.startGeneration();

							// Mail is prepared only for a professional found by number who has a
							// non-blank address; the trimmed address is used as the grouping key.
							if (chkCourriel.getSelection())
							{
								Professionnal md = FmedxBaseDAO.getInstance().getMdTx(getReportNoProf(itemToPrint));

								if (md != null)
								{
									if (StringUtils.isNotBlank(md.getCourrielmd()))
									{
										String mdCourriel = md.getCourrielmd().trim();
									
										// When PDF output was not chosen, the report is generated
										// a second time as a single unshown PDF for the
										// attachment, named by ABSOLUTE: plus the report file's
										// absolute path.
										if (! chkPdf.getSelection())
										{
											reportGenerator.setFormat(1);
											
											reportGenerator.setReportName("ABSOLUTE:" + pdt.getReportFile().getAbsolutePath()); //$NON-NLS-1$
											
											reportGenerator.setShowPdfFile(false);
											reportGenerator.setNombreDeCopies(1);
											reportGenerator.setUseInternalPdfViewer(useInternalPdfViewer);

											itemFile = reportGenerator.startGeneration();
										}

										String protectedFile = itemFile;
										// With a non-blank protection password, an encrypted copy
										// is written beside the file: the first .pdf in a/x.pdf
										// becomes a/x_PROTECTED.pdf, and that copy is attached
										// instead.
										if (md.getPerson().getPswdForProtectedDoc().trim().length() > 0)
										{
											protectedFile = StringUtils.replaceOnce(itemFile, ".pdf", "_PROTECTED.pdf");
											HtmlToPdf.encryptPdf("Etat de compte", itemFile, protectedFile, md.getPerson()
													.getPswdForProtectedDoc());
										}
										
										// Files are grouped by address so each professional gets
										// one message carrying all of their statements.
										if (! mapSendCourriel.containsKey(mdCourriel)) 
											mapSendCourriel.put(mdCourriel, new ArrayList<String>());

										mapSendCourriel.get(mdCourriel).add(protectedFile);

									}
									
								}

							}

						}
					}
				}
			}
				

			Set<Map.Entry<String,List<String>>> entrySet = mapSendCourriel.entrySet();

			// One message is sent per address; each address whose send fails is collected.
			for (Map.Entry<String, List<String>> messages : entrySet)
			{
				courrielSucces = sendMail(messages.getKey(), messages.getValue().toArray(new String[]{}));
				
				if (! courrielSucces)
				{
					courrielErreur.add(messages.getKey());
				}
				
			}
			
			// All failed addresses are listed, one per line, in a single error box.
			if (! courrielErreur.isEmpty())
			{
				MsgBox msgCourriel = new MsgBox(shell, TITRE, null, "Echec de l'envoi du courriel", 4, new String[] { "Ok" }, 0,
						StringUtils.join(courrielErreur.toArray(), "\n")); //$NON-NLS-1$
				msgCourriel.open();
			}
			
			//Etat résumé
			for(TreeItem treeItem2: checkedItems)
			{
				if(treeItem2.getData() instanceof PrintDialogTools)
				{
					PrintDialogTools pdt=(PrintDialogTools)treeItem2.getData();
					if (pdt.getName().equals("SommaireEtatDate"))
					{
						pdt.setPk("SommaireEtatDate" + Calendar.getInstance().getTimeInMillis());
					
						Report reportGenerator = new Report(pdt.getReportFile(), pdt
								.getColumnsTable(), pdt.getData());
						reportGenerator.setReportUniquePdfName(LibPlugin.MEDOFFICE_HOME + "Regie/" + pdt.getPk());
						reportGenerator.setFormat(chkPdf.getSelection() ? 1 : 0);
						reportGenerator.setShowPdfFile(chkPdf.getSelection());
						reportGenerator.setNombreDeCopies(chkPdf.getSelection() ? 1 : getNombreDeCopies());
						reportGenerator.setUseInternalPdfViewer(useInternalPdfViewer);
						reportGenerator.setUseDefaultPrinter(chkUseDefaultPrinter.getSelection());
						reportGenerator.setOrientationOfReport(pdt.getReportFile(),	false);
	
						String itemFile = reportGenerator.startGeneration(null);
						System.out.println ("itemFile = " + itemFile);
	
					}
				}
			}

		}
	else
	{
		// Creation de la directory si elle n'existe pas
		if(!(new File(LibPlugin.getFMEDX_HOME()+table+"/").exists()))
			new File(LibPlugin.getFMEDX_HOME()+table+"/").mkdirs();
		
		// Generic branch: after making sure a folder named after the table exists under
		// FMEDX_HOME, each checked tool report is generated with the base dialog's landscape
		// choice.
		for(TreeItem currentTreeItem:lstTreeItem)
		{
			if(currentTreeItem.getChecked() && currentTreeItem.getData() instanceof PrintDialogTools)
			{
				PrintDialogTools pdt=(PrintDialogTools)currentTreeItem.getData();
				Report reportGenerator = new Report(pdt.getReportFile(), pdt
						.getColumnsTable(), pdt.getData());
				reportGenerator.setFormat(chkPdf.getSelection() ? 1 : 0);
				reportGenerator.setShowPdfFile(chkPdf.getSelection());
				reportGenerator.setNombreDeCopies(chkPdf.getSelection() ? 1 : getNombreDeCopies());
				reportGenerator.setUseInternalPdfViewer(useInternalPdfViewer);
				reportGenerator.setUseDefaultPrinter(chkUseDefaultPrinter.getSelection());
				reportGenerator.setOrientationOfReport(pdt.getReportFile(),
						isLandscape);
				reportGenerator.startGeneration(null);
			}
		}

	}
		// The dialog closes after all generation and mail, whether or not sends failed.
		shell.close();
	}

	/**
	 * Callers pass at least one file, which the debug print of the first entry relies on; the
	 * result is postMail's, false when no SMTP host is set.
	 */
	private boolean sendMail(String to, String[] file)
	{
		boolean success = false;
		
		System.out.println (to + ", file: " + file[0]);
		
		// Log attaching is turned off before the mail object is built, because its constructor
		// zips and attaches the log when attaching is on; it is turned back on after posting.
		Mail.setAttachLog(false);

		FmedxMail mail = new FmedxMail();
		
		

		mail.setRecipients(to);
		mail.setFrom("Facturation <noreply@mailer.example>");
		mail.setSubject("Etats de compte " + _NE_PAS_REPONDRE_A_CE_COURRIEL);
		mail.setMessage("Voir le(s) fichier(s) pdf.\n");
		for (String element : file)
		{
			mail.addAttachment(element);
		}

		success = mail.postMail();
		
		Mail.setAttachLog(true);

		return success;
	}
	
	protected void getPrintChoiceSpecial(TreeItem currentTreeItem, boolean isExpanded){
		// The item data is cast to Long without a check; only the item whose data equals 110 has
		// its expansion set.
		if(((Long)currentTreeItem.getData()).longValue()==110l){
			currentTreeItem.setExpanded(isExpanded);
		}
	}
	protected void setPrintChoiceSpecial(TreeItem tree, DialogSettings ds){
		// For the item with data 110 that has children, the expanded state is stored under the key
		// 110STATUS.
		if(tree.getData() instanceof Long && tree.getItemCount()>0 && ((Long)tree.getData()).longValue()==110l)
			ds.put(String.valueOf(((Long)tree.getData()).longValue())+"STATUS",tree.getExpanded());
	}


}
