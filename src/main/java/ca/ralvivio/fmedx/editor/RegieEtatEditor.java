/*
 * Lists the keys returned by BaseSommairesDAO as dated rows and shows, for the selected row and
 * tab, an HTML report generated from a Jasper template. Three spinners build a key prefix that
 * fillRepportList uses to load the rows. Each row holds a check mark, the date-and-key text and
 * one flag per report type. Selecting a row or a tab runs repportSelectionChanged, which
 * regenerates that tab's report and loads it into the tab's Browser, while myCreationJob and
 * myBrowserJob mark generation and page loading. print and delete act on the checked rows, and
 * init first purges month-old PDFs from the Regie folder.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.control.tableviewer.SimpleTableViewer;
import ca.ralvivio.control.tableviewer.TableContentList;
import ca.ralvivio.controls.DateUtil;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.fmedx.Details_acte;
import ca.ralvivio.dossier.hibernate.fmedx.Details_acte_attente_revision;
import ca.ralvivio.dossier.hibernate.fmedx.Details_acte_modifiees;
import ca.ralvivio.dossier.hibernate.fmedx.Details_acte_reglees;
import ca.ralvivio.dossier.hibernate.fmedx.Details_acte_reglees_autres;
import ca.ralvivio.dossier.hibernate.fmedx.Details_acte_remb_pers_ass;
import ca.ralvivio.dossier.hibernate.fmedx.Details_acte_retenues;
import ca.ralvivio.dossier.hibernate.fmedx.Details_vac;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEt_detDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEt_somDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseSommairesDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.dossier.report.Report;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.printing.PrintDialog;
import ca.ralvivio.fmedx.printing.PrintDialogTools;
import ca.ralvivio.fmedx.rapport.jasperutil.JasperUtilPlugin;
import ca.ralvivio.intro.MyClassJob;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.Vfp;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * The editor keeps no savable state: doSave and doSaveAs do nothing and isDirty returns false.
 * Table columns, tab indexes and report names are matched by position across createPartControl,
 * fillRepportList, repportSelectionChanged, getItemsToPrint and print, so adding a report type
 * means changing all of them together.
 */
public class RegieEtatEditor extends EditorPart implements IFmedxActions
{
	private static final String		ETATS_DE_COMPTE__SOMMAIRE		= Messages.getString("RegieEtatEditor.ETATS_DE_COMPTE__SOMMAIRE");
	private static final String		ETATS_DE_COMPTE__DU00E9TAILS	= Messages.getString("RegieEtatEditor.ETATS_DE_COMPTE__DU00E9TAILS");
	private static final String		FEUILLES_DACTIVITU00E9S			= Messages.getString("RegieEtatEditor.FEUILLES_DACTIVITU00E9S");
	private static final String		DATE							= Messages.getString("RegieEtatEditor.DATE");
	final static String				COCHER_TOUS						= Messages.getString("RegieEtatEditor.COCHER_TOUS");
	final static String				DECOCHER_TOUS					= Messages.getString("RegieEtatEditor.DECOCHER_TOUS");
	private static final String		DELETE_TITRE					= Messages.getString("RegieEtatEditor.DELETE_TITRE");
	private static final String		DELETE_TEXT						= Messages.getString("RegieEtatEditor.DELETE_TEXT");
	private static final String		DELETE_DETAILS					= Messages.getString("RegieEtatEditor.DELETE_DETAILS");
	private static final String		IMPRIME_TITRE					= Messages.getString("RegieEtatEditor.IMPRIME_TITRE");
	private static final String		IMPRIME_TEXT					= Messages.getString("RegieEtatEditor.IMPRIME_TEXT");
	private static final String		IMPRIME_DETAILS					= Messages.getString("RegieEtatEditor.IMPRIME_DETAILS");
	private static final String		DATE_MD_GROUPE					= Messages.getString("RegieEtatEditor.DATE_MD_GROUPE");
	private static final String		SOMMAIRE						= Messages.getString("RegieEtatEditor.SOMMAIRE");
	private static final String		DETAIL							= Messages.getString("RegieEtatEditor.DETAIL");
	private static final String		VACATION						= Messages.getString("RegieEtatEditor.VACATION");
	private static final String		CREATION						= Messages.getString("RegieEtatEditor.CREATION");
	private static final String		LECTURE							= Messages.getString("RegieEtatEditor.LECTURE");
	private static final String		PAS_RAPPORT						= Messages.getString("RegieEtatEditor.PAS_RAPPORT");
	private static final String		NOTEXT							= Messages.getString("RegieEtatEditor.NOTEXT");
	private static final String		ERREUR_ENVOIE					= Messages.getString("RegieEtatEditor.ERREUR_ENVOIE");
	private static final String		LE_CLIENT						= Messages.getString("RegieEtatEditor.LE_CLIENT");
	private static final String		LES_CLIENTS						= Messages.getString("RegieEtatEditor.LES_CLIENTS");
	private static final String		TOUS_LES_MOIS					= Messages.getString("RegieEtatEditor.TOUS_LES_MOIS");
	private static final String		TOUS_LES_JOURS					= Messages.getString("RegieEtatEditor.TOUS_LES_JOURS");
	private static final String		CONFIRMED						= Messages.getString("RegieEtatEditor.CONFIRMED");
	private static final String		DIFFERENT						= Messages.getString("RegieEtatEditor.DIFFERENT");
	private static final String		MODIFIE							= Messages.getString("RegieEtatEditor.MODIFIE");
	private static final String		ATTENTE							= Messages.getString("RegieEtatEditor.ATTENTE");
	private static final String		RETENUE							= Messages.getString("RegieEtatEditor.RETENUE");
	private static final String		REMBPERSASS						= Messages.getString("RegieEtatEditor.REMBPERSASS");
	/**
	 * print and the navigation methods read the SWT table items directly, while delete and the
	 * check-all button walk the listRepport lines by index.
	 */
	private SimpleTableViewer		lstRepport;
	/**
	 * Row model shared with the viewer. Each line has eleven string cells: column 0 is "true" or
	 * "false" for the check mark, column 1 is the date text with slashes, and columns 2 to 10 are
	 * "true" or "false" for whether each report type has data.
	 */
	protected TableContentList		listRepport;
	private TabFolder				folder;
	/**
	 * There is one Browser per tab. The tabs are created in this order: summary, details, the six
	 * numbered detail variants, then vacation. The switches in repportSelectionChanged depend on
	 * that index order.
	 */
	Browser							txtRapportVacation;
	Browser							txtRapportSommaire;
	Browser							txtRapportDetails;
	Browser							txtRapportDetailsReglees20;
	Browser							txtRapportDetailsRegleesAutres21;
	Browser							txtRapportDetailsModifiees22;
	Browser							txtRapportDetailsRetenues23;
	Browser							txtRapportDetailsAttente24;
	Browser							txtRapportDetailsRembPersAss25;
	/**
	 * Together with spiMonth and spiDay, this spinner forms the key prefix used by
	 * fillRepportList, and each change reloads the list.
	 */
	protected Spinner				spiDate;
	protected Spinner				spiDay;
	protected Spinner				spiMonth;
	protected Button				btnCocherTous;
	/**
	 * Base folder for the generated HTML reports and for the Regie folder. Paths are built by
	 * appending names straight onto it, with no separator added.
	 */
	private static String			user_report			= LibPlugin.MEDOFFICE_HOME;
	private Shell					shell;
	/**
	 * Job shown while a generated page loads. The Browser progress listeners end it, and
	 * repportSelectionChanged replaces it on each new selection.
	 */
	protected MyClassJob			myBrowserJob;
	/**
	 * Job shown while a report is generated. repportSelectionChanged opens it before building the
	 * report and ends it right after startGeneration returns.
	 */
	protected MyClassJob			myCreationJob;
	private MyClassJob				myReceptionJob;
	/**
	 * Platform file separator, used to build paths under JasperUtilPlugin.getLocation().
	 */
	protected static String			sep					= System.getProperty("file.separator");

	@Override
	public void doSave(IProgressMonitor monitor)
	{
	}

	@Override
	public void doSaveAs()
	{
	}

	/**
	 * Always false, so the workbench never treats this editor as having unsaved changes.
	 */
	@Override
	public boolean isDirty()
	{
		return false;
	}

	@Override
	public boolean isSaveAsAllowed()
	{
		return false;
	}

	/**
	 * Besides attaching the site and input, purges PDF files in the Regie folder under user_report
	 * whose modification day falls more than one month before now.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		setSite(site);
		setInput(input);
		// The folder is created first so that listFiles has a directory to read. If mkdirs fails,
		// listFiles returns null, which the check below handles.
		File directory = new File(user_report + "Regie/");
		if (!directory.exists())
			directory.mkdirs();
		File[] files = directory.listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				// Only names ending in ".pdf" are candidates; other files in the folder are never
				// removed here.
				return name.endsWith(".pdf");
			}
		});

		if (files != null)
		{
			// verifie la date de modification des fichiers pour les effacer si la date est trop vieille
			Calendar lastMonth = Calendar.getInstance();
			// The cutoff is this moment one month back: 15 March at 10:00 gives 15 February at
			// 10:00.
			lastMonth.add(Calendar.MONTH, -1);
			for (File currentfile : files)
			{
				// part du 1er janvier 1970 et ajoute le nombre de jours depuis la derniere modification
				Calendar date = Calendar.getInstance();
				// Only year, month and day are reset, so this date keeps the current time of day.
				// The comparison with the cutoff therefore compares whole days at the same clock
				// time.
				date.set(Calendar.YEAR, 1970);
				date.set(Calendar.MONTH, 0);
				date.set(Calendar.DAY_OF_MONTH, 1);

				// lastModified is milliseconds since the epoch, and dividing by 1000, 60, 60 and
				// 24 keeps whole days. A file modified on 10 February becomes 10 February at the
				// current time, which is before a 15 February cutoff, so it is deleted. A file
				// from 15 February lands on the same instant as the cutoff, is not before it, and
				// is kept.
				int day = (int) (currentfile.lastModified() / 1000 / 60 / 60 / 24);
				date.add(Calendar.DAY_OF_MONTH, day);

				// si la date est plus de 1 mois par rapport a aujourd'hui l'effacer 
				if (date.before(lastMonth))
				{
					// The result of delete is not checked; a file that cannot be removed is simply
					// tried again at the next init.
					currentfile.delete();
				}
			}
		}
	}

	@Override
	public void setFocus()
	{
	}

	/**
	 * Ends any job still open so that its progress entry does not outlive the editor.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		if (myBrowserJob != null)
			myBrowserJob.done(Status.OK_STATUS);
		if (myCreationJob != null)
			myCreationJob.done(Status.OK_STATUS);
		if (myReceptionJob != null)
			myReceptionJob.done(Status.OK_STATUS);
	}

	/**
	 * Builds the layout with FormLayout: the date label and three spinners, the check-all button
	 * below them, the report table below the button, and the tab folder beside the table. It
	 * finishes by filling the list from the first summary record and selecting the first tab.
	 */
	public void createPartControl(Composite parent)
	{
		// Widens the narrow flag columns on Mac: 18 × 1.3 = 23.4, truncated to 23 pixels.
		// Elsewhere they stay at 18.
		double iRatio = FmedxPlugin.onMac ? 1.3 : 1.0;
		// The editor input must be an EditorInput; any other input type fails here with a
		// ClassCastException.
		setPartName(((EditorInput) getEditorInput()).getName());
		setContentDescription(((EditorInput) getEditorInput()).getToolTipText());
		FormLayout parentLayout = new FormLayout();
		parentLayout.marginHeight = 5;
		parentLayout.marginWidth = 5;
		parent.setLayout(parentLayout);
		Label lblDate = new Label(parent, SWT.NONE);
		lblDate.setText(DATE);
		FormData data = FmedxLayout.createFormData(new FormAttachment(0, 10), null, new FormAttachment(0, 0), null, -1);
		lblDate.setLayoutData(data);
		spiDate = new Spinner(parent, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(lblDate, 0), null, new FormAttachment(0, 10), null, 60);
		spiDate.setLayoutData(data);
		// Years run from 2004 up to the current year at the moment the editor opens.
		spiDate.setMaximum(Calendar.getInstance().get(Calendar.YEAR));
		spiDate.setMinimum(2004);
		spiDate.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				// Every year change reloads the list from the database.
				fillRepportList();
			}
		});
		spiMonth = new Spinner(parent, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(lblDate, 0), null, new FormAttachment(spiDate, 5), null, 30);
		spiMonth.setLayoutData(data);
		// Month 0 stands for the whole year: fillRepportList appends no month or day when it is 0.
		spiMonth.setMaximum(12);
		spiMonth.setMinimum(0);
		spiMonth.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				// Resets the day to 0 (the whole month) whenever the month changes, so a day
				// picked for one month is not applied to another. The list is then reloaded.
				if (spiDay.getSelection() != 0)
					spiDay.setSelection(0);
				fillRepportList();
			}
		});
		spiMonth.setToolTipText(TOUS_LES_MOIS);
		spiDay = new Spinner(parent, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(lblDate, 0), null, new FormAttachment(spiMonth, 5), null, 30);
		spiDay.setLayoutData(data);
		// Day 0 stands for the whole month, and 1 to 31 narrows the list to one day. A page step
		// moves by two weeks.
		spiDay.setMaximum(31);
		spiDay.setMinimum(0);
		spiDay.setPageIncrement(14);
		spiDay.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent event)
			{
				fillRepportList();
			}
		});
		spiDay.setToolTipText(TOUS_LES_JOURS);
		// bouton pour cocher ou decocher toutes les lignes de la liste
		btnCocherTous = new Button(parent, SWT.PUSH);
		// The button's label doubles as its toggle state: COCHER_TOUS means the next press checks
		// every row.
		btnCocherTous.setText(COCHER_TOUS);
		btnCocherTous.setLayoutData(FmedxLayout.createFormData(new FormAttachment(spiDate, 5), null, new FormAttachment(0, 0), new FormAttachment(spiDay, 10, SWT.RIGHT), -1));
		btnCocherTous.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String cocher;
				// State is read by comparing the label with the constant, so any code that sets
				// this text must use COCHER_TOUS or DECOCHER_TOUS. fillRepportList resets it to
				// COCHER_TOUS because new rows start unchecked.
				if (btnCocherTous.getText().equals(COCHER_TOUS))
				{
					btnCocherTous.setText(DECOCHER_TOUS);
					cocher = "true";
				} else
				{
					btnCocherTous.setText(COCHER_TOUS);
					cocher = "false";
				}
				// Writes the string "true" or "false" into column 0 of every line; delete and
				// print test that cell with startsWith("true").
				for (int i = 0; i < listRepport.getLineCount(); i++)
				{
					String[] line = listRepport.getLine(i);
					line[0] = cocher;
					listRepport.changeLine(i, line);
				}
			}
		});
		Composite compRepport = new Composite(parent, SWT.NONE);
		data = FmedxLayout.createFormData(new FormAttachment(btnCocherTous, 5), new FormAttachment(100, 0), new FormAttachment(0, 0), new FormAttachment(btnCocherTous, 0, SWT.RIGHT), -1);
		compRepport.setLayoutData(data);
		compRepport.setLayout(new FillLayout());
		// la table qui liste les rapports
		listRepport = new TableContentList(new Object[][] 
		{
		 {"P", new Integer((int) (18.0 * iRatio)), new Boolean(true)}, 
		 {DATE_MD_GROUPE, new Integer(200), new Boolean(false)},
         {"S", new Integer((int) (18.0 * iRatio)), new Boolean(true)}, 
         {"D", new Integer((int) (18.0 * iRatio)), new Boolean(true)}, 
         {"SC", new Integer((int) (18.0 * iRatio)), new Boolean(true)}, 
         {"SD", new Integer((int) (18.0 * iRatio)), new Boolean(true)}, 
         {"SM", new Integer((int) (18.0 * iRatio)), new Boolean(true)}, 
         {"SR", new Integer((int) (18.0 * iRatio)), new Boolean(true)},
         {"SA", new Integer((int) (18.0 * iRatio)), new Boolean(true)},
         {"SP", new Integer((int) (18.0 * iRatio)), new Boolean(true)},
         {"V", new Integer((int) (18.0 * iRatio)), new Boolean(true)}}, false);
		// The model holds eleven columns, each given as header text, width and a flag. The flag
		// columns P, S, D, SC, SD, SM, SR, SA, SP and V are narrow (18 or 23 pixels) and flagged
		// true, while DATE_MD_GROUPE is 200 wide and flagged false. Column 1 gets a text editor
		// and every other column a checkbox editor, so the date must stay at index 1.
		lstRepport = new SimpleTableViewer(compRepport, SWT.BORDER | SWT.FULL_SELECTION, listRepport)
		{
			@Override
			protected void setCellEditor(CellEditor[] editors, int i)
			{
				if (i == 1)
					(editors)[i] = new TextCellEditor(getTable());
				else
					(editors)[i] = new CheckboxCellEditor(getTable());
			}
		};
		// Rows are sorted on the date column.
		lstRepport.setColumnToSort(1, true);
		lstRepport.setAllColumnResizable(true);
		lstRepport.getTable().setLinesVisible(false);
		lstRepport.getTable().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Each click on a row regenerates the report for the current tab.
				repportSelectionChanged();
			}
		});
		// Tab indexes follow the order of the TabItems created below: 0 summary, 1 details, 2 to 7
		// the numbered detail variants 20 to 25, and 8 vacation.
		folder = new TabFolder(parent, SWT.NONE);
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0), new FormAttachment(compRepport, 5), new FormAttachment(100, 5), 1000);
		folder.setLayoutData(data);
		folder.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Switching tabs regenerates the selected row's report for the new tab.
				repportSelectionChanged();
			}
		});
		// le rapport sommaire
		TabItem tabSommaire = new TabItem(folder, SWT.NONE);
		tabSommaire.setText(SOMMAIRE);
		txtRapportSommaire = new Browser(folder, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0), new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		// on termine le travail de lecture quand le chargement de la page est termine
		txtRapportSommaire.addProgressListener(new ProgressListener()
		{
			@Override
			public void changed(ProgressEvent event)
			{
			}

			@Override
			public void completed(ProgressEvent event)
			{
				// Any completed page load ends the current reading job. myBrowserJob is not
				// cleared afterwards, so later loads, including the placeholder page, call done on
				// the same job again.
				if (myBrowserJob != null)
					myBrowserJob.done(Status.OK_STATUS);
			}
		});
		tabSommaire.setControl(txtRapportSommaire);
		TabItem tabDetails = new TabItem(folder, SWT.NONE);
		tabDetails.setText(DETAIL);
		txtRapportDetails = new Browser(folder, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0), new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		txtRapportDetails.addProgressListener(new ProgressListener()
		{
			@Override
			public void changed(ProgressEvent event)
			{
			}

			@Override
			public void completed(ProgressEvent event)
			{
				// Unlike the summary tab, the other tabs also run the page's zoomin() script once
				// loaded, but only while a reading job exists.
				if (myBrowserJob != null)
				{
					myBrowserJob.done(Status.OK_STATUS);
					// execute runs zoomin() as JavaScript in the loaded page, so it has an effect
					// only when the generated HTML defines that function.
					txtRapportDetails.execute("zoomin();");
				}
			}
		});
		tabDetails.setControl(txtRapportDetails);

		//SYRA 20
		TabItem tabDetailsReglees20 = new TabItem(folder, SWT.NONE);
		// The labels of the six numbered tabs are literals rather than Messages entries.
		tabDetailsReglees20.setText("SYRA $ conf.");
		txtRapportDetailsReglees20 = new Browser(folder, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0), new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		txtRapportDetailsReglees20.addProgressListener(new ProgressListener()
		{
			@Override
			public void changed(ProgressEvent event)
			{
			}

			@Override
			public void completed(ProgressEvent event)
			{
				if (myBrowserJob != null)
				{
					myBrowserJob.done(Status.OK_STATUS);
					txtRapportDetailsReglees20.execute("zoomin();");
				}
			}
		});
		tabDetailsReglees20.setControl(txtRapportDetailsReglees20);

		//SYRA 21
		TabItem tabDetailsRegleesAutres21 = new TabItem(folder, SWT.NONE);
		tabDetailsRegleesAutres21.setText("SYRA $ diff.");
		txtRapportDetailsRegleesAutres21 = new Browser(folder, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0), new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		txtRapportDetailsRegleesAutres21.addProgressListener(new ProgressListener()
		{
			@Override
			public void changed(ProgressEvent event)
			{
			}

			@Override
			public void completed(ProgressEvent event)
			{
				if (myBrowserJob != null)
				{
					myBrowserJob.done(Status.OK_STATUS);
					txtRapportDetailsRegleesAutres21.execute("zoomin();");
				}
			}
		});
		tabDetailsRegleesAutres21.setControl(txtRapportDetailsRegleesAutres21);

		//SYRA 22
		TabItem tabDetailsModifiees22 = new TabItem(folder, SWT.NONE);
		tabDetailsModifiees22.setText("SYRA modif.");
		txtRapportDetailsModifiees22 = new Browser(folder, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0), new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		txtRapportDetailsModifiees22.addProgressListener(new ProgressListener()
		{
			@Override
			public void changed(ProgressEvent event)
			{
			}

			@Override
			public void completed(ProgressEvent event)
			{
				if (myBrowserJob != null)
				{
					myBrowserJob.done(Status.OK_STATUS);
					txtRapportDetailsModifiees22.execute("zoomin();");
				}
			}
		});
		tabDetailsModifiees22.setControl(txtRapportDetailsModifiees22);

		//SYRA 23
		TabItem tabDetailsRetenues23 = new TabItem(folder, SWT.NONE);
		tabDetailsRetenues23.setText("SYRA retenues");
		txtRapportDetailsRetenues23 = new Browser(folder, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0), new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		txtRapportDetailsRetenues23.addProgressListener(new ProgressListener()
		{
			@Override
			public void changed(ProgressEvent event)
			{
			}

			@Override
			public void completed(ProgressEvent event)
			{
				if (myBrowserJob != null)
				{
					myBrowserJob.done(Status.OK_STATUS);
					txtRapportDetailsRetenues23.execute("zoomin();");
				}
			}
		});
		tabDetailsRetenues23.setControl(txtRapportDetailsRetenues23);

		//SYRA 24
		TabItem tabDetailsAttente24 = new TabItem(folder, SWT.NONE);
		tabDetailsAttente24.setText("SYRA attente");
		txtRapportDetailsAttente24 = new Browser(folder, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0), new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		txtRapportDetailsAttente24.addProgressListener(new ProgressListener()
		{
			@Override
			public void changed(ProgressEvent event)
			{
			}

			@Override
			public void completed(ProgressEvent event)
			{
				if (myBrowserJob != null)
				{
					myBrowserJob.done(Status.OK_STATUS);
					txtRapportDetailsAttente24.execute("zoomin();");
				}
			}
		});
		tabDetailsAttente24.setControl(txtRapportDetailsAttente24);

		//SYRA 25
		TabItem tabDetailsRembPersAss25 = new TabItem(folder, SWT.NONE);
		tabDetailsRembPersAss25.setText("SYRA remb.Pt");
		txtRapportDetailsRembPersAss25 = new Browser(folder, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0), new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		txtRapportDetailsRembPersAss25.addProgressListener(new ProgressListener()
		{
			@Override
			public void changed(ProgressEvent event)
			{
			}

			@Override
			public void completed(ProgressEvent event)
			{
				if (myBrowserJob != null)
				{
					myBrowserJob.done(Status.OK_STATUS);
					txtRapportDetailsRembPersAss25.execute("zoomin();");
				}
			}
		});
		tabDetailsRembPersAss25.setControl(txtRapportDetailsRembPersAss25);
		// le rapport des vacations
		TabItem tabVacation = new TabItem(folder, SWT.NONE);
		tabVacation.setText(VACATION);
		txtRapportVacation = new Browser(folder, SWT.BORDER);
		data = FmedxLayout.createFormData(new FormAttachment(0, 0), new FormAttachment(100, 0), new FormAttachment(0, 0), new FormAttachment(100, 0), -1);
		txtRapportVacation.addProgressListener(new ProgressListener()
		{
			@Override
			public void changed(ProgressEvent event)
			{
			}

			@Override
			public void completed(ProgressEvent event)
			{
				if (myBrowserJob != null)
				{
					myBrowserJob.done(Status.OK_STATUS);
					txtRapportVacation.execute("zoomin();");
				}
			}
		});
		tabVacation.setControl(txtRapportVacation);
		// Shell used as the parent of the warning boxes in delete and print.
		shell = LibPlugin.getDefault().getShell();
		// reapplique la selection des spinners quelques fois apres l'ouverture de l'editeur
		new Thread()
		{
			// Set from the UI thread when the spinners are found disposed, so the loop ends early
			// once the editor is closed.
			private boolean	stop	= false;

			@Override
			public void run()
			{
				try
				{
					// 4 passages au maximum, arretes si les spinners n'existent plus
					for (int i = 0; i < 4 && !isStop(); i++)
					{
						// on passe par le thread de l'interface
						Display.getDefault().asyncExec(new Runnable()
						{
							@Override
							public void run()
							{
								// asyncExec can run after the editor has closed, so this disposed
								// check guards every widget access below.
								if (spiDate.isDisposed())
									setStop(true);
								else
								{
									// the day is kept, then set after the month, whose listener
									// clears it
									int day = spiDay.getSelection();
									// Re-applies the current year, then the month, then the saved
									// day, in that order. This happens up to four times.
									spiDate.setSelection(spiDate.getSelection());
									spiMonth.setSelection(spiMonth.getSelection());
									spiDay.setSelection(day);
								}
							}
						});
						// Sleeps on the background thread, so the four passes span about two
						// seconds after the editor opens.
						Thread.sleep(500);
					}
				} catch (InterruptedException e)
				{
					// An interrupt ends the passes early and is only logged.
					LibPlugin.log("erreur", e);
				}
			}

			public void setStop(boolean stop)
			{
				this.stop = stop;
			}

			public boolean isStop()
			{
				return stop;
			}
		}.start();
		// Runs after every control is created so that all of them get the white background.
		FmedxPlugin.setRecursivelyBackgroundWhite(parent);
		// Runs only after every widget exists, since fillRepportList uses btnCocherTous,
		// listRepport and all three spinners.
		firstfillRepportList();
		folder.setSelection(0);
		folder.pack();
	}

	/**
	 * Builds a key prefix from the spinners and loads one row per matching summary key. The prefix
	 * is the year, followed by the month passed through Vfp.addZero at width 2 when the month is
	 * above 0, followed by the day in the same way when the day is also above 0. With year 2023
	 * and month 0 the prefix is just "2023", whatever the day.
	 */
	protected void fillRepportList()
	{
		// New rows start unchecked, so the toggle button is reset to its check-all state.
		btnCocherTous.setText(COCHER_TOUS);
		listRepport.clearList();
		Iterator<String> list = BaseSommairesDAO.getInstance().getListFromDate(String.valueOf(spiDate.getSelection()) + ((spiMonth.getSelection() > 0 ? Vfp.addZero(String.valueOf(spiMonth.getSelection()), 2) + (spiDay.getSelection() > 0 ? Vfp.addZero(String.valueOf(spiDay.getSelection()), 2) : ""): "")));
		// For each key, column 2 is always "true". Columns 3 to 10 record whether
		// FmedxBaseDAO.getRecord finds a record in the matching table for that key, using
		// no_detail as the field, or no_vacat for the vacation table. That makes eight lookups per
		// row.
		while (list.hasNext())
		{
			// Each key must be at least six characters long. It is split after four characters and
			// again after six: "20230305XYZ" becomes "2023/03/05XYZ", and removing the slashes
			// gives back the original key.
			String item = list.next();
			item = item.substring(0, 4) + "/" + item.substring(4, 6) + "/" + item.substring(6);
			// indique pour chaque type de rapport s'il existe des donnees
			listRepport.addLine(new String[] { "false", item, "true",
			String.valueOf(FmedxBaseDAO.getInstance().getRecord(new Details_acte(), item.replaceAll("/", ""), "no_detail") != null),
			String.valueOf(FmedxBaseDAO.getInstance().getRecord(new Details_acte_reglees(), item.replaceAll("/", ""), "no_detail") != null),
			String.valueOf(FmedxBaseDAO.getInstance().getRecord(new Details_acte_reglees_autres(), item.replaceAll("/", ""), "no_detail") != null),
			String.valueOf(FmedxBaseDAO.getInstance().getRecord(new Details_acte_modifiees(), item.replaceAll("/", ""), "no_detail") != null),
			String.valueOf(FmedxBaseDAO.getInstance().getRecord(new Details_acte_retenues(), item.replaceAll("/", ""), "no_detail") != null),
			String.valueOf(FmedxBaseDAO.getInstance().getRecord(new Details_acte_attente_revision(), item.replaceAll("/", ""), "no_detail") != null),
			String.valueOf(FmedxBaseDAO.getInstance().getRecord(new Details_acte_remb_pers_ass(), item.replaceAll("/", ""), "no_detail") != null),
			String.valueOf(FmedxBaseDAO.getInstance().getRecord(new Details_vac(), item.replaceAll("/", ""), "no_vacat") != null), });
		}
	}

	/**
	 * Positions the spinners on the date of the first summary record, then loads the list once.
	 * The first eight characters of the key are read as year, month and day, so "20230305…" gives
	 * 2023, 3 and 5. With no record, the spinners keep their defaults. The day is set last, after
	 * the month whose listener resets it.
	 */
	private void firstfillRepportList()
	{
		Iterator<String> list = BaseSommairesDAO.getInstance().findFirst().iterator();
		if (list.hasNext())
		{
			String somm = list.next();
			// A key shorter than eight characters, or with non-digits in those positions, throws
			// here.
			int y = Integer.parseInt(somm.substring(0, 4));
			int m = Integer.parseInt(somm.substring(4, 6));
			int d = Integer.parseInt(somm.substring(6, 8));
			spiDate.setSelection(y);
			spiMonth.setSelection(m);
			spiDay.setSelection(d);
		}
		fillRepportList();
	}

	/**
	 * Shows the placeholder page in every tab. Then, if a row is selected, it regenerates the
	 * report for the current tab and displays it. Finally it updates the navigation actions.
	 * Report.startGeneration is called directly, and the length check below reads the output file
	 * as soon as that call returns.
	 */
	protected void repportSelectionChanged()
	{
		// Rewrites notext.html with NOTEXT on every call, so the placeholder always matches the
		// current message text.
		Vfp.strToFile(user_report + "notext.html", NOTEXT);
		// remet le texte par defaut dans tous les Browser
		if (txtRapportSommaire != null)
			txtRapportSommaire.setUrl(user_report + "notext.html");
		if (txtRapportDetails != null)
			txtRapportDetails.setUrl(user_report + "notext.html");
		if (txtRapportDetailsReglees20 != null)
			txtRapportDetailsReglees20.setUrl(user_report + "notext.html");
		if (txtRapportDetailsRegleesAutres21 != null)
			txtRapportDetailsRegleesAutres21.setUrl(user_report + "notext.html");
		if (txtRapportDetailsModifiees22 != null)
			txtRapportDetailsModifiees22.setUrl(user_report + "notext.html");
		if (txtRapportDetailsRetenues23 != null)
			txtRapportDetailsRetenues23.setUrl(user_report + "notext.html");
		if (txtRapportDetailsAttente24 != null)
			txtRapportDetailsAttente24.setUrl(user_report + "notext.html");
		if (txtRapportDetailsRembPersAss25 != null)
			txtRapportDetailsRembPersAss25.setUrl(user_report + "notext.html");
		if (txtRapportVacation != null)
			txtRapportVacation.setUrl(user_report + "notext.html");

		if (lstRepport.getTable().getSelectionCount() > 0)
		{
			// nom du rapport selon l'onglet choisi
			String reportName = "";
			// Maps the tab index to the report base name used for the .info file, the .jasper file
			// and the HTML output. An index outside 0 to 8 leaves the name empty.
			switch (folder.getSelectionIndex())
			{
				case 0:
				{
					reportName = "SommaireEtat";
				}
					break;
				case 1:
				{
					reportName = "DetailsEtat";
				}
					break;
				case 2:
				{
					reportName = "DetailsEtatReglees20";
				}
					break;
				case 3:
				{
					reportName = "DetailsEtatRegleesAutres21";
				}
					break;
				case 4:
				{
					reportName = "DetailsEtatModifiees22";
				}
					break;
				case 5:
				{
					reportName = "DetailsEtatRetenues23";
				}
					break;
				case 6:
				{
					reportName = "DetailsEtatAttente24";
				}
					break;
				case 7:
				{
					reportName = "DetailsEtatRembPersAss25";
				}
					break;
				case 8:
				{
					reportName = "VacationEtat";
				}
					break;
			}
			// Key of the first selected row with the slashes removed: "2023/03/05XYZ" gives
			// "20230305XYZ".
			String pk = lstRepport.getTable().getSelection()[0].getText(1).replaceAll("/", "");

			// The HTML output is user_report + name + ".html", so each report type reuses one file
			// and every selection overwrites it.
			File reportFile = new File(user_report + reportName + ".html");
			boolean reportExist = reportFile.exists();
			// conserve l'onglet choisi avant la generation
			int folderSelection = folder.getSelectionIndex();
			// termine les travaux qui pourraient tourner
			if (myCreationJob != null)
				myCreationJob.done(Status.OK_STATUS);
			if (myBrowserJob != null)
				myBrowserJob.done(Status.OK_STATUS);
			// Deleting the old output first means a generation that writes nothing leaves no file.
			// A missing file reads as length 0, so PAS_RAPPORT is shown instead of a stale report.
			if (reportExist)
				reportFile.delete();
			myCreationJob = new MyClassJob(CREATION);
			myCreationJob.schedule();
			// on initialise l'info 
			File infoFile = new File(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".info");
			// getData runs getQueryString with the parameter "param" bound to the key set by
			// setPk.
			PrintDialogTools pdt = new PrintDialogTools(infoFile)
			{
				@Override
				public List<String[]> getData()
				{
					List<String[]> objectInListAsString = getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecordsWithStringParam(getQueryString(), "param", getPk()));
					return objectInListAsString;
				}
			};
			// setting du nom du rapport
			pdt.setReportFile(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".jasper");
			// setting de la cle
			pdt.setPk(pk);
			// creation du rapport 
			Report reportGenerator = new Report(pdt.getReportFile(), pdt.getColumnsTable(), pdt.getData());
			// Output format 2 is passed unchanged to Report.
			reportGenerator.setFormat(2);
			// lance la generation
			reportGenerator.startGeneration();
			// The reading job opened next is closed by the Browser progress listener once the page
			// has loaded.
			myCreationJob.done(Status.OK_STATUS);
			myBrowserJob = new MyClassJob(LECTURE);
			myBrowserJob.schedule();
			// affiche le rapport genere, ou un message si le fichier est trop petit
			switch (folderSelection)
			{
				case 0:
				{
					// A file under 1200 bytes, including a missing one that reads as 0, is treated
					// as an empty report and replaced by PAS_RAPPORT. A 900-byte output shows the
					// message; a 5000-byte one is loaded by file URL.
					if (new File(user_report + "SommaireEtat" + ".html").length() < 1200)
						txtRapportSommaire.setText(PAS_RAPPORT);
					else
						txtRapportSommaire.setUrl("file://" + user_report + "SommaireEtat" + ".html");
				}
					break;
				case 1:
				{
					if (new File(user_report + "DetailsEtat" + ".html").length() < 1200)
						txtRapportDetails.setText(PAS_RAPPORT);
					else
						txtRapportDetails.setUrl("file://" + user_report + "DetailsEtat" + ".html");
				}
					break;
				case 2:
				{
					if (new File(user_report + "DetailsEtatReglees20" + ".html").length() < 1200)
						txtRapportDetailsReglees20.setText(PAS_RAPPORT);
					else
						txtRapportDetailsReglees20.setUrl("file://" + user_report + "DetailsEtatReglees20" + ".html");
				}
					break;
				case 3:
				{
					if (new File(user_report + "DetailsEtatRegleesAutres21" + ".html").length() < 1200)
						txtRapportDetailsRegleesAutres21.setText(PAS_RAPPORT);
					else
						txtRapportDetailsRegleesAutres21.setUrl("file://" + user_report + "DetailsEtatRegleesAutres21" + ".html");
				}
					break;
				case 4:
				{
					if (new File(user_report + "DetailsEtatModifiees22" + ".html").length() < 1200)
						txtRapportDetailsModifiees22.setText(PAS_RAPPORT);
					else
						txtRapportDetailsModifiees22.setUrl("file://" + user_report + "DetailsEtatModifiees22" + ".html");
				}
					break;
				case 5:
				{
					if (new File(user_report + "DetailsEtatRetenues23" + ".html").length() < 1200)
						txtRapportDetailsRetenues23.setText(PAS_RAPPORT);
					else
						txtRapportDetailsRetenues23.setUrl("file://" + user_report + "DetailsEtatRetenues23" + ".html");
				}
					break;
				case 6:
				{
					if (new File(user_report + "DetailsEtatAttente24" + ".html").length() < 1200)
						txtRapportDetailsAttente24.setText(PAS_RAPPORT);
					else
						txtRapportDetailsAttente24.setUrl("file://" + user_report + "DetailsEtatAttente24" + ".html");
				}
					break;
				case 7:
				{
					if (new File(user_report + "DetailsEtatRembPersAss25" + ".html").length() < 1200)
						txtRapportDetailsRembPersAss25.setText(PAS_RAPPORT);
					else
						txtRapportDetailsRembPersAss25.setUrl("file://" + user_report + "DetailsEtatRembPersAss25" + ".html");
				}
					break;
				case 8:
				{
					if (new File(user_report + "VacationEtat" + ".html").length() < 1200)
						txtRapportVacation.setText(PAS_RAPPORT);
					else
						txtRapportVacation.setUrl("file://" + user_report + "VacationEtat" + ".html");
				}
					break;
				default:
				{
					break;
				}
			}
		}
		// Runs even with no selection, in which case it turns off the first, previous, next and
		// last actions.
		refreshNav();
	}

	/**
	 * For every checked row, deletes the detail and summary records for that row's key; this
	 * method asks for no confirmation. When no row is checked, a warning is shown instead. The
	 * list is then reloaded, which also clears the check marks.
	 */
	public void delete()
	{
		int j = 0;
		// efface les lignes cochees
		for (int i = 0; i < listRepport.getLineCount(); i++)
			if (listRepport.getLine(i)[0].startsWith("true"))
			{
				//effacer les details
				BaseEt_detDAO.getInstance().deleteFromMddte(listRepport.getLine(i)[1].replaceAll("/", ""));
				//effacer sommaires
				BaseEt_somDAO.getInstance().deleteFromMd(listRepport.getLine(i)[1].replaceAll("/", ""));

				// Counts the rows acted on; a count of zero triggers the warning below.
				j++;
			}
		if (j == 0)
		{
			// Message d'avertissement
			MsgBox msg = new MsgBox(shell, DELETE_TITRE, null, DELETE_TEXT, 4, new String[] { "Ok" }, 0, DELETE_DETAILS);
			msg.open();
		}
		fillRepportList();
	}

	/**
	 * Together with the three setters below, fills one print item's map with the keys unique_name,
	 * pk, report_name and no_prof, which print passes to PrintDialog.
	 */
	private void setReportUniqueName(Map<String, String> itemsSelected, String unique_name)
	{
		itemsSelected.put("unique_name", unique_name);
	}

	private void setReportPk(Map<String, String> itemsSelected, String pk)
	{
		itemsSelected.put("pk", pk);
	}

	private void setReportName(Map<String, String> itemsSelected, String name)
	{
		itemsSelected.put("report_name", name);
	}

	private void setReportNoProf(Map<String, String> itemsSelected, String noprof)
	{
		itemsSelected.put("no_prof", noprof);
	}

	/**
	 * Adds one print item for each flagged report column of a row: column 2 gives SommaireEtat, 3
	 * gives DetailsEtat, 4 to 9 give the numbered variants 20 to 25, and 10 gives VacationEtat.
	 * All items from one row share its no_prof and key.
	 */
	private void getItemsToPrint(List<Map<String, String>> itemsToPrint, TableItem item)
	{
		// no_prof is characters 11 to 17 of the displayed text, which are key characters 9 to 15
		// once the two slashes are accounted for. The text must be at least 18 characters long or
		// this throws.
		String noprof = item.getText(1).substring(11, 18);
		// This is the same Regie folder that init purges of old PDF files.
		String pathOfReportFromJasper = user_report + "Regie/";
		String itemPk = item.getText(1).replaceAll("/", "");
		// un element a imprimer pour chaque colonne de rapport cochee
		if (item.getText(2).startsWith("true"))
		{
			// With report SommaireEtat and key "20230305XYZ", unique_name becomes user_report +
			// "Regie/SommaireEtat20230305XYZ_".
			Map<String, String> itemsSelected = new HashMap<String, String>();
			setReportNoProf(itemsSelected, noprof);
			setReportPk(itemsSelected, itemPk);
			setReportName(itemsSelected, "SommaireEtat");
			// cree avec le path du rapport couple avec le nom du rapport et la cle
			setReportUniqueName(itemsSelected, pathOfReportFromJasper + "SommaireEtat" + itemPk.trim() + "_");
			itemsToPrint.add(itemsSelected);
		}
		if (item.getText(3).startsWith("true"))
		{
			Map<String, String> itemsSelected = new HashMap<String, String>();
			setReportNoProf(itemsSelected, noprof);
			setReportPk(itemsSelected, itemPk);
			setReportName(itemsSelected, "DetailsEtat");
			setReportUniqueName(itemsSelected, pathOfReportFromJasper + "DetailsEtat" + itemPk.trim() + "_");
			itemsToPrint.add(itemsSelected);
		}
		if (item.getText(4).startsWith("true"))
		{
			Map<String, String> itemsSelected = new HashMap<String, String>();
			setReportNoProf(itemsSelected, noprof);
			setReportPk(itemsSelected, itemPk);
			setReportName(itemsSelected, "DetailsEtatReglees20");
			setReportUniqueName(itemsSelected, pathOfReportFromJasper + "DetailsEtatReglees20" + itemPk.trim() + "_");
			itemsToPrint.add(itemsSelected);
		}
		if (item.getText(5).startsWith("true"))
		{
			Map<String, String> itemsSelected = new HashMap<String, String>();
			setReportNoProf(itemsSelected, noprof);
			setReportPk(itemsSelected, itemPk);
			setReportName(itemsSelected, "DetailsEtatRegleesAutres21");
			setReportUniqueName(itemsSelected, pathOfReportFromJasper + "DetailsEtatRegleesAutres21" + itemPk.trim() + "_");
			itemsToPrint.add(itemsSelected);
		}
		if (item.getText(6).startsWith("true"))
		{
			Map<String, String> itemsSelected = new HashMap<String, String>();
			setReportNoProf(itemsSelected, noprof);
			setReportPk(itemsSelected, itemPk);
			setReportName(itemsSelected, "DetailsEtatModifiees22");
			setReportUniqueName(itemsSelected, pathOfReportFromJasper + "DetailsEtatModifiees22" + itemPk.trim() + "_");
			itemsToPrint.add(itemsSelected);
		}
		if (item.getText(7).startsWith("true"))
		{
			Map<String, String> itemsSelected = new HashMap<String, String>();
			setReportNoProf(itemsSelected, noprof);
			setReportPk(itemsSelected, itemPk);
			setReportName(itemsSelected, "DetailsEtatRetenues23");
			setReportUniqueName(itemsSelected, pathOfReportFromJasper + "DetailsEtatRetenues23" + itemPk.trim() + "_");
			itemsToPrint.add(itemsSelected);
		}
		if (item.getText(8).startsWith("true"))
		{
			Map<String, String> itemsSelected = new HashMap<String, String>();
			setReportNoProf(itemsSelected, noprof);
			setReportPk(itemsSelected, itemPk);
			setReportName(itemsSelected, "DetailsEtatAttente24");
			setReportUniqueName(itemsSelected, pathOfReportFromJasper + "DetailsEtatAttente24" + itemPk.trim() + "_");
			itemsToPrint.add(itemsSelected);
		}
		if (item.getText(9).startsWith("true"))
		{
			Map<String, String> itemsSelected = new HashMap<String, String>();
			setReportNoProf(itemsSelected, noprof);
			setReportPk(itemsSelected, itemPk);
			setReportName(itemsSelected, "DetailsEtatRembPersAss25");
			setReportUniqueName(itemsSelected, pathOfReportFromJasper + "DetailsEtatRembPersAss25" + itemPk.trim() + "_");
			itemsToPrint.add(itemsSelected);
		}
		if (item.getText(10).startsWith("true"))
		{
			Map<String, String> itemsSelected = new HashMap<String, String>();
			setReportNoProf(itemsSelected, noprof);
			setReportPk(itemsSelected, itemPk);
			setReportName(itemsSelected, "VacationEtat");
			setReportUniqueName(itemsSelected, pathOfReportFromJasper + "VacationEtat" + itemPk.trim() + "_");
			itemsToPrint.add(itemsSelected);
		}
	}

	/**
	 * Collects print items from the checked rows and builds one PrintDialogTools per report type,
	 * in tab order. On Postgres or H2 it adds a date-range summary. It then opens PrintDialog with
	 * both lists, or warns when there is nothing to print.
	 */
	private void print()
	{
		List<String> courrielErreur = new ArrayList<String>();
		List<Map<String, String>> itemsToPrint = new ArrayList<Map<String, String>>();
		// les lignes cochees
		for (TableItem item : lstRepport.getTable().getItems())
			if (item.getText(0).startsWith("true"))
				getItemsToPrint(itemsToPrint, item);
		// si rien n'est coche, on prend la premiere ligne
		if (itemsToPrint.size() == 0 && lstRepport.getTable().getItemCount() > 0)
			getItemsToPrint(itemsToPrint, (lstRepport.getTable().getItem(0)));
		// on initialise l'info 
		List<PrintDialogTools> printDialogToolsLst = new ArrayList<PrintDialogTools>();
		// This local sep shadows the static field of the same value.
		String sep = System.getProperty("file.separator");
		// Each report block below repeats the same steps: the .info file, a getData that binds the
		// key, the .jasper path, a label and the forced check. Only the name and the label change.
		String reportName = "SommaireEtat";
		File infoFile = new File(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".info");
		PrintDialogTools printDialogTools = new PrintDialogTools(infoFile)
		{
			@Override
			public List<String[]> getData()
			{
				List<String[]> objectInListAsString = getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecordsWithStringParam(getQueryString(), "param", getPk()));
				return objectInListAsString;
			}
		};
		// setting du nom du rapport
		printDialogTools.setReportFile(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".jasper");
		// on precise le libelle du rapport
		printDialogTools.setReportNameLabel(ETATS_DE_COMPTE__SOMMAIRE);
		// ajout a la liste 
		printDialogTools.setForceCheckedItem(true);
		printDialogToolsLst.add(printDialogTools);
		reportName = "DetailsEtat";
		infoFile = new File(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".info");
		printDialogTools = new PrintDialogTools(infoFile)
		{
			@Override
			public List<String[]> getData()
			{
				List<String[]> objectInListAsString = getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecordsWithStringParam(getQueryString(), "param", getPk()));
				return objectInListAsString;
			}
		};
		printDialogTools.setReportFile(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".jasper");
		printDialogTools.setReportNameLabel(ETATS_DE_COMPTE__DU00E9TAILS);
		printDialogTools.setForceCheckedItem(true);
		printDialogToolsLst.add(printDialogTools);
		//SYRA 20
		reportName = "DetailsEtatReglees20";
		infoFile = new File(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".info");
		printDialogTools = new PrintDialogTools(infoFile)
		{
			@Override
			public List<String[]> getData()
			{
				List<String[]> objectInListAsString = getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecordsWithStringParam(getQueryString(), "param", getPk()));
				return objectInListAsString;
			}
		};
		printDialogTools.setReportFile(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".jasper");
		// The labels of the numbered variants combine a fixed prefix with a Messages string.
		printDialogTools.setReportNameLabel("SYRA $ " + CONFIRMED);
		printDialogTools.setForceCheckedItem(true);
		printDialogToolsLst.add(printDialogTools);
		//SYRA 21
		reportName = "DetailsEtatRegleesAutres21";
		infoFile = new File(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".info");
		printDialogTools = new PrintDialogTools(infoFile)
		{
			@Override
			public List<String[]> getData()
			{
				List<String[]> objectInListAsString = getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecordsWithStringParam(getQueryString(), "param", getPk()));
				return objectInListAsString;
			}
		};
		printDialogTools.setReportFile(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".jasper");
		printDialogTools.setReportNameLabel("SYRA $ " + DIFFERENT);
		printDialogTools.setForceCheckedItem(true);
		printDialogToolsLst.add(printDialogTools);
		//SYRA 22
		reportName = "DetailsEtatModifiees22";
		infoFile = new File(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".info");
		printDialogTools = new PrintDialogTools(infoFile)
		{
			@Override
			public List<String[]> getData()
			{
				List<String[]> objectInListAsString = getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecordsWithStringParam(getQueryString(), "param", getPk()));
				return objectInListAsString;
			}
		};
		printDialogTools.setReportFile(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".jasper");
		printDialogTools.setReportNameLabel("SYRA " + MODIFIE);
		printDialogTools.setForceCheckedItem(true);
		printDialogToolsLst.add(printDialogTools);
		//SYRA 23
		reportName = "DetailsEtatRetenues23";
		infoFile = new File(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".info");
		printDialogTools = new PrintDialogTools(infoFile)
		{
			@Override
			public List<String[]> getData()
			{
				List<String[]> objectInListAsString = getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecordsWithStringParam(getQueryString(), "param", getPk()));
				return objectInListAsString;
			}
		};
		printDialogTools.setReportFile(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".jasper");
		printDialogTools.setReportNameLabel("SYRA " + RETENUE);
		printDialogTools.setForceCheckedItem(true);
		printDialogToolsLst.add(printDialogTools);
		//SYRA 24
		reportName = "DetailsEtatAttente24";
		infoFile = new File(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".info");
		printDialogTools = new PrintDialogTools(infoFile)
		{
			@Override
			public List<String[]> getData()
			{
				List<String[]> objectInListAsString = getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecordsWithStringParam(getQueryString(), "param", getPk()));
				return objectInListAsString;
			}
		};
		printDialogTools.setReportFile(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".jasper");
		printDialogTools.setReportNameLabel("SYRA " + ATTENTE);
		printDialogTools.setForceCheckedItem(true);
		printDialogToolsLst.add(printDialogTools);
		//SYRA 25
		reportName = "DetailsEtatRembPersAss25";
		infoFile = new File(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".info");
		printDialogTools = new PrintDialogTools(infoFile)
		{
			@Override
			public List<String[]> getData()
			{
				List<String[]> objectInListAsString = getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecordsWithStringParam(getQueryString(), "param", getPk()));
				return objectInListAsString;
			}
		};
		printDialogTools.setReportFile(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".jasper");
		printDialogTools.setReportNameLabel("SYRA " + REMBPERSASS);
		printDialogTools.setForceCheckedItem(true);
		printDialogToolsLst.add(printDialogTools);
		reportName = "VacationEtat";
		infoFile = new File(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".info");
		printDialogTools = new PrintDialogTools(infoFile)
		{
			@Override
			public List<String[]> getData()
			{
				List<String[]> objectInListAsString = getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecordsWithStringParam(getQueryString(), "param", getPk()));
				return objectInListAsString;
			}
		};
		printDialogTools.setReportFile(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".jasper");
		printDialogTools.setReportNameLabel(FEUILLES_DACTIVITU00E9S);
		printDialogTools.setForceCheckedItem(true);
		printDialogToolsLst.add(printDialogTools);
		// Only these two database dialects get the extra date-range summary, each with its own
		// select.
		if (ConnectionFactory.isPatientRecordDialectPostgres() || ConnectionFactory.isPatientRecordDialectH2())
		{
			reportName = "SommaireEtatDate";
			// This entry has no .info file. Its columns, select, where and order are set below,
			// and getData fills in the date placeholders itself.
			printDialogTools = new PrintDialogTools()
			{
				@Override
				public List<String[]> getData()
				{
					// The query text contains the placeholders <DEBUT> and <FIN> from the where
					// clause and the bare columns date_debut and date_fin from the select. Each
					// replaceFirst changes only the first match.
					String qry = this.getQueryString();
					String dateDebuts = DateUtil.dtos(this.getDateDebut());
					String dateFins = DateUtil.dtos(this.getDateFin());
					String dateDebut = DateUtil.dtoc(this.getDateDebut());
					String dateFin = DateUtil.dtoc(this.getDateFin());
					if (ConnectionFactory.isPatientRecordDialectPostgres())
					{
						// Postgres gets DateUtil.dtos strings in the between clause. The two date
						// columns are replaced by TEXT literals of the dtoc form, aliased back to
						// their own names so the column list still matches.
						qry = qry.replaceFirst("<DEBUT>", dateDebuts).replaceFirst("<FIN>", dateFins);
						qry = qry.replaceFirst("date_debut", "TEXT('" + dateDebut + "') as date_debut").replaceFirst("date_fin", "TEXT('" + dateFin + "') as date_fin");
					} else if (ConnectionFactory.isPatientRecordDialectH2())
					{
						// H2 uses the dtoc form in both places, with slashes turned into dashes; a
						// value such as "2023/01/01" becomes "2023-01-01".
						dateDebut = StringUtils.replace(dateDebut, "/", "-");
						dateFin = StringUtils.replace(dateFin, "/", "-");
						qry = qry.replaceFirst("<DEBUT>", dateDebut).replaceFirst("<FIN>", dateFin);
						qry = qry.replaceFirst("date_debut", "'" + dateDebut + "' as date_debut").replaceFirst("date_fin", "'" + dateFin + "' as date_fin");
					}
					// The final query is printed to standard output before it runs.
					System.out.println(qry);
					// Runs the assembled SQL text directly, not through the "param" call used by
					// the other reports.
					List<String[]> objectInListAsString = getObjectInListAsString(FmedxBaseDAO.getInstance().getAllRecordsSql(qry));
					return objectInListAsString;
				}
			};
			// Replaced at the end of this block by the full .jasper path.
			printDialogTools.setReportFile(reportName);
			// Twenty-five column names, in the same order as the select list below; the two must
			// change together.
			printDialogTools.setColumnsTable(new String[] { "c_md", "d_date", "first_name", "last_name", "mont_brute", "mont_brute_rect", "mont_net",  //
					"assurance_responsab", "coupure_plafond", "saisies", "cotisation_federation", "cotisation_clinicien", "deductions_diverses", "transfert_solde", "solde_reporte",  //
					"solde_a_reporter", "interets_sur_recouvrement", "interets_sur_avances", "avances_emises", "avances_recouvrees", "interets_sur_solde", "modification_de_solde", "paiement_recu", "date_debut",  //
					"date_fin" });
			// script Postgresql
			if (ConnectionFactory.isPatientRecordDialectPostgres())
			{
				// The Postgres select casts c_md to text; otherwise both selects are the same:
				// four plain columns, nineteen sums and the two date columns.
				printDialogTools.setSelect("select TEXT(c_md) as c_md" +
						", d_date, first_name, last_name, sum(mont_brute) as mont_brute, sum(mont_brute_rect) as mont_brute_rect, " +
						"sum(mont_net) as mont_net, sum(assurance_responsab) as assurance_responsab, sum(coupure_plafond) as coupure_plafond, " +
						"sum(saisies) as saisies, sum(cotisation_federation) as cotisation_federation, sum(cotisation_clinicien) as cotisation_clinicien, " +
						"sum(deductions_diverses) as deductions_diverses, sum(transfert_solde) as transfert_solde, sum(solde_reporte) as solde_reporte, " +
						"sum(solde_a_reporter) as solde_a_reporter, sum(interets_sur_recouvrement) as interets_sur_recouvrement, sum(interets_sur_avances) as interets_sur_avances, " +
						"sum(avances_emises) as avances_emises, sum(avances_recouvrees) as avances_recouvrees, " +
						"sum(interets_sur_solde) as interets_sur_solde, sum(modification_de_solde) as modification_de_solde, sum(paiement_recu) as paiement_recu, date_debut, date_fin " +
						"from v_sommaire_paiements_ramq ");
			} else if (ConnectionFactory.isPatientRecordDialectH2())
			{
				printDialogTools.setSelect("select c_md as c_md" +
						", d_date, first_name, last_name, sum(mont_brute) as mont_brute, sum(mont_brute_rect) as mont_brute_rect, " +
						"sum(mont_net) as mont_net, sum(assurance_responsab) as assurance_responsab, sum(coupure_plafond) as coupure_plafond, " +
						"sum(saisies) as saisies, sum(cotisation_federation) as cotisation_federation, sum(cotisation_clinicien) as cotisation_clinicien, " +
						"sum(deductions_diverses) as deductions_diverses, sum(transfert_solde) as transfert_solde, sum(solde_reporte) as solde_reporte, " +
						"sum(solde_a_reporter) as solde_a_reporter, sum(interets_sur_recouvrement) as interets_sur_recouvrement, sum(interets_sur_avances) as interets_sur_avances, " +
						"sum(avances_emises) as avances_emises, sum(avances_recouvrees) as avances_recouvrees, " +
						"sum(interets_sur_solde) as interets_sur_solde, sum(modification_de_solde) as modification_de_solde, sum(paiement_recu) as paiement_recu, date_debut, date_fin " +
						"from v_sommaire_paiements_ramq ");
			}
			// Groups by the four plain columns, so the amounts are summed for each c_md, date and
			// name combination within the chosen range.
			printDialogTools.setWhere("where d_date between '<DEBUT>' and '<FIN>' group by c_md, d_date, first_Name, last_Name ");
			printDialogTools.setOrder("order by substring(c_md,9), substring(c_md,0, 8) ");
			// The user is asked for a date range. The default runs from 1 January to 31 December
			// of the current year.
			printDialogTools.setNeedsDate(true);
			// par defaut, l'annee courante
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.MONTH, Calendar.JANUARY);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			printDialogTools.setDateDebut(cal);

			// Cloned so that the end date keeps the same year as the start.
			Calendar cal2 = (Calendar) cal.clone();
			cal2.set(Calendar.MONTH, Calendar.DECEMBER);
			cal2.set(Calendar.DAY_OF_MONTH, 31);
			printDialogTools.setDateFin(cal2);
			printDialogTools.setReportFile(JasperUtilPlugin.getLocation() + "Regie" + sep + reportName + ".jasper");
			printDialogTools.setReportNameLabel("Sommaire des paiements de la RAMQ - DATE");
			printDialogToolsLst.add(printDialogTools);
		}
		// si rien a imprimer
		if (itemsToPrint.size() == 0)
		{
			// Reached when the table is empty, or when none of the checked rows has a flagged
			// report column. With nothing checked, the fallback first row is used, so this is also
			// reached when that row has no flagged column.
			MsgBox msg = new MsgBox(shell, IMPRIME_TITRE, null, IMPRIME_TEXT, 4, new String[] { "Ok" }, 0, IMPRIME_DETAILS);
			msg.open();
		} else
		{
			// The settings file name and 3 are passed unchanged to PrintDialog, together with both
			// lists.
			new PrintDialog(LibPlugin.getDefault().getShell(), ".fmedxRegieEtatPrint.xml", printDialogToolsLst, 3, itemsToPrint);
			if (courrielErreur.size() > 0)
			{
				String tousCourriel = "";
				for (String element : courrielErreur)
					tousCourriel += "'" + element + "'";
				Dialog.warningAlert(ERREUR_ENVOIE + (courrielErreur.size() == 1 ? LE_CLIENT : LES_CLIENTS) + tousCourriel + ".");
			}
		}
	}

	@Override
	public void refreshEdit()
	{
		// Printing stays enabled because print handles the empty case itself.
		if (FmedxPlugin.actionPrint != null)
			FmedxPlugin.actionPrint.setEnabled(true);
	}

	@Override
	public void refreshActions()
	{
		refreshNav();
		refreshEdit();
	}

	@Override
	public boolean onPrint()
	{
		print();
		return true;
	}

	@Override
	public void refreshNav()
	{
		// Delete is always enabled. First and previous need a selection past row 0; next and last
		// need a selection before the last row. With 5 rows, index 0 enables only next and last,
		// index 4 only first and previous, and no selection (-1) disables all four. Only
		// actionFirst is checked for null, so the four actions are expected to exist together.
		if (FmedxPlugin.actionDelLog != null)
			FmedxPlugin.actionDelLog.setEnabled(true);
		if (FmedxPlugin.actionFirst != null)
		{
			FmedxPlugin.actionFirst.setEnabled(lstRepport.getTable().getSelectionIndex() > 0 && lstRepport.getTable().getSelectionIndex() != -1);
			FmedxPlugin.actionPrevious.setEnabled(lstRepport.getTable().getSelectionIndex() > 0 && lstRepport.getTable().getSelectionIndex() != -1);
			FmedxPlugin.actionNext.setEnabled(lstRepport.getTable().getSelectionIndex() < lstRepport.getTable().getItemCount() - 1 && lstRepport.getTable().getSelectionIndex() != -1);
			FmedxPlugin.actionLast.setEnabled(lstRepport.getTable().getSelectionIndex() < lstRepport.getTable().getItemCount() - 1 && lstRepport.getTable().getSelectionIndex() != -1);
		}
	}

	@Override
	public void selectNextRecord()
	{
		// Table.setSelection sends no event, so the Selection event is fired by hand to run
		// repportSelectionChanged as a click would. With no selection, -1 + 1 selects row 0.
		lstRepport.getTable().setSelection(lstRepport.getTable().getSelectionIndex()+1);
		lstRepport.getTable().notifyListeners(SWT.Selection, new Event());
	}

	@Override
	public void selectPrevRecord()
	{
		// Uses the same manual notification as selectNextRecord; refreshNav disables the previous
		// action on row 0.
		lstRepport.getTable().setSelection(lstRepport.getTable().getSelectionIndex()-1);
		lstRepport.getTable().notifyListeners(SWT.Selection, new Event());
	}

	@Override
	public void selectLastRecord()
	{
		// Jumps to the last row and regenerates its report.
		lstRepport.getTable().setSelection(lstRepport.getTable().getItemCount()-1);
		lstRepport.getTable().notifyListeners(SWT.Selection, new Event());
	}

	@Override
	public void selectFirstRecord()
	{
		// On an empty table nothing gets selected, so repportSelectionChanged only shows the
		// placeholder.
		lstRepport.getTable().setSelection(0);
		lstRepport.getTable().notifyListeners(SWT.Selection, new Event());
	}

	@Override
	public boolean sendMail(String message)
	{
		// Mail is not offered from this editor; false is always returned.
		return false;
	}

	@Override
	public void openStatActe(String[][] param)
	{
	}
}
