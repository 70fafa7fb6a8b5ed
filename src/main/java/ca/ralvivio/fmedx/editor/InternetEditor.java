/*
 * Builds an editor page with two button groups: one fetches state or error files from a remote
 * service and then analyses them, the other opens web pages in the desktop browser. A fetch runs
 * on the UI thread while a status job is open and ends with a result box; a background thread then
 * analyses the received file and opens the result and log editors through Display.asyncExec. The
 * static logAnalyse field and the shared LibPlugin.analyseErrEtat thread serve as a busy check, so
 * a new fetch or analysis is refused while the previous analysis thread is alive. The editor never
 * becomes dirty and saves nothing, and its record and navigation hooks either do nothing or
 * disable the shared actions.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.fmedx.editor.editorInput.RegieErreurEi;
import ca.ralvivio.fmedx.editor.editorInput.RegieEtatEi;
import ca.ralvivio.fmedx.editor.editorInput.RegieLogEi;
import ca.ralvivio.fmedx.regiecom.CommunicateClientRamq;
import ca.ralvivio.fmedx.regiecom.ReceptionErreur;
import ca.ralvivio.fmedx.regiecom.ReceptionEtat;
import ca.ralvivio.fmedx.regiecom.RegieAnalyseLog;
import ca.ralvivio.intro.StatusLineMessageTimer;
import ca.ralvivio.util.FmedxLayout;
import ca.ralvivio.util.OkMsgBox;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

/**
 * Implements IFmedxActions so the workbench's shared toolbar actions can query this page; most of
 * those hooks return false or do nothing here.
 */
public class InternetEditor extends EditorPart implements IFmedxActions {

	private static final String INFODATA = Messages.getString("InternetEditor.INFODATA");
	private static final String NON_ANALY = Messages.getString("InternetEditor.NON_ANALY");
	private static final String THE_NEW = Messages.getString("InternetEditor.THE_NEW");
	private static final String ERREURS = Messages.getString("InternetEditor.ERREURS");
	private static final String ETATS = Messages.getString("InternetEditor.ETATS");
	private static final String ETATDS = Messages.getString("InternetEditor.ETATDS");
	private static final String ETATDSTT = Messages.getString("InternetEditor.ETATDSTT");
	private static final String LIENS = Messages.getString("InternetEditor.LIENS");
	private static final String ECHANGES = Messages.getString("InternetEditor.ECHANGES");
	private static final String OMNI = Messages.getString("InternetEditor.OMNI");
	private static final String SPEC = Messages.getString("InternetEditor.SPEC");
	private static final String RECEPTION = Messages.getString("InternetEditor.RECEPTION");
	private static final String CONCIIATION_COURS = Messages.getString("InternetEditor.CONCIIATION_COURS");
	private static final String ANNULATION = Messages.getString("InternetEditor.ANNULATION");
	private static final String ANNULATION_TEXT = Messages.getString("InternetEditor.ANNULATION_TEXT");
	private static final String ATTENTION = Messages.getString("InternetEditor.ATTENTION");
	private static final String ATTENDRE = Messages.getString("InternetEditor.ATTENDRE");
	private static final String ANALYSE_TITRE = Messages.getString("InternetEditor.ANALYSE_TITRE");
	private static final String ANALYSE_MSG = Messages.getString("InternetEditor.ANALYSE_MSG");

	/**
	 * Directory under the application home where received files are looked up by name, for example
	 * ramqPath + "ETATD"; the trailing slash lets a file name be appended directly.
	 */
	protected String		ramqPath = LibPlugin.getFMEDX_HOME() + "clientramq/";
	/**
	 * Status jobs, each ended through MyClassJob.isDone; dispose ends any that are non-null.
	 */
	protected MyClassJob	myBrowserJob, myCreationJob, myReceptionJob;
	/**
	 * Static, so it is shared by every open instance of this editor and by the analysis threads
	 * they start.
	 */
	protected static RegieAnalyseLog logAnalyse = null;

	protected Shell		shell;

	private static final String RECEPT_ETAT = Messages.getString("RECEPT_ETAT");
	private static final String RECEPT_ERREUR = Messages.getString("RECEPT_ERREUR");
	private static final String ERREUR = Messages.getString("ERREUR");
	private static final String SUCCES = Messages.getString("SUCCES");
	private static final String SUCCES_PARTIEL = Messages.getString("SUCCES_PARTIEL");

	public void doSave(final IProgressMonitor monitor) {
		// nothing
	}

	public void doSaveAs() {
		// nothing
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Stores site and input without checking them, so createPartControl's cast to EditorInput
	 * fails with ClassCastException if another input type is passed.
	 */
	public void init(final IEditorSite site, final IEditorInput input)
			throws PartInitException {
		setSite(site);
		setInput(input);
	}

	public void setFocus() {
		// nothing
	}

	@Override
	public void dispose() {
		// Each job's run returns ASYNC_FINISH, so it stays running until done is called; ending
		// them here keeps a job from outliving the editor.
		super.dispose();
		if (myBrowserJob != null)
			myBrowserJob.isDone(Status.OK_STATUS);
		if (myCreationJob != null)
			myCreationJob.isDone(Status.OK_STATUS);
		if (myReceptionJob != null)
			myReceptionJob.isDone(Status.OK_STATUS);
	}

	public void createPartControl(final Composite parent) {
		setPartName(((EditorInput)getEditorInput()).getName());
		setContentDescription(((EditorInput)getEditorInput()).getToolTipText());
		// Kept for the message boxes and for the analysis thread, which hands it to
		// RegieAnalyseLog.
		shell = parent.getShell();

		FormLayout parentLayout = new FormLayout();
		parentLayout.marginHeight = 5;
		parentLayout.marginWidth = 5;
		parent.setLayout(parentLayout);

		Group grpReception = new Group(parent, SWT.NONE);
		grpReception.setText(RECEPTION);

		FillLayout recepLayout = new FillLayout();
		recepLayout.spacing = 1;
		recepLayout.marginHeight = 5;
		recepLayout.marginWidth = 3;
		recepLayout.type = SWT.HORIZONTAL;
		grpReception.setLayout(recepLayout);

		// Places the group with percentage attachments of the parent (20, 25 and 75), so it moves
		// and scales with the editor size.
		FormData data = FmedxLayout.createFormData(new FormAttachment(20, 0), null,
				new FormAttachment(25, 0), new FormAttachment(75, 0), -1);
		grpReception.setLayoutData(data);

		Button btnErreurs = new Button(grpReception, SWT.PUSH);
		btnErreurs.setText(ERREURS);
		btnErreurs.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent arg0) {
				getErreurRegie();
			}
		});

		Button btnEtats = new Button(grpReception, SWT.PUSH);
		btnEtats.setText(ETATS);
		btnEtats.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent arg0) {
				// The string is both the file name under ramqPath and the name handed to the
				// analysis.
				getEtatRegie("ETATNR");
			}
		});

		Button btnEtatds = new Button(grpReception, SWT.PUSH);
		btnEtatds.setText(ETATDS);
		btnEtatds.setToolTipText(ETATDSTT);
		btnEtatds.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent arg0) {
				getEtatRegie("ETATD");
			}
		});
		// The file's presence is checked once, when the part is built; it is not checked again
		// after a later fetch.
		btnEtatds.setEnabled((new File(ramqPath + "ETATD")).exists());

		Group grpInternet = new Group(parent, SWT.NONE);
		grpInternet.setText(LIENS);

		FillLayout internetLayout = new FillLayout();
		internetLayout.spacing = 1;
		internetLayout.marginHeight = 5;
		internetLayout.marginWidth = 3;
		internetLayout.type = SWT.HORIZONTAL;
		grpInternet.setLayout(internetLayout);

		data = FmedxLayout.createFormData(new FormAttachment(50, 0), null,
				new FormAttachment(5, 3), new FormAttachment(95, 0), -1);
		grpInternet.setLayoutData(data);

		Button btnInfoData = new Button(grpInternet, SWT.PUSH);
		btnInfoData.setText(INFODATA);
		btnInfoData.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent arg0) {
				// Program.launch hands the address to the desktop's default handler; its boolean
				// result is ignored, so a failed launch shows nothing.
				Program.launch("http://www.vendor.example/"); //$NON-NLS-1$
			}
		});

		Button btnEchange = new Button(grpInternet, SWT.PUSH);
		btnEchange.setText(ECHANGES);
		btnEchange.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent arg0) {
				Program.launch(
					"https://www4.prod.ramq.gouv.qc.ca/AGS/YR/YRM_GestAuthn/YRM1_V4Authn_iut/IntrfAuth.aspx"); //$NON-NLS-1$
			}
		});

		Button btnOmni = new Button(grpInternet, SWT.PUSH);
		btnOmni.setText(OMNI);
		btnOmni.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent arg0) {
				Program.launch(
					"http://www.ramq.gouv.qc.ca/fr/professionnels/medecins-omnipraticiens/Pages/medecins-omnipraticiens.aspx"); //$NON-NLS-1$
			}
		});

		Button btnSpec = new Button(grpInternet, SWT.PUSH);
		btnSpec.setText(SPEC);
		btnSpec.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent arg0) {
				Program.launch(
					"http://www.ramq.gouv.qc.ca/fr/professionnels/medecins-specialistes/Pages/medecins-specialistes.aspx"); //$NON-NLS-1$
			}
		});
		// Called after every child is created so the white background reaches all of them.
		FmedxPlugin.setRecursivelyBackgroundWhite(parent);
	}

	/**
	 * Receives a state file named by etat, or reuses the one on disk, then analyses it. If the
	 * file exists, "ETATD" goes straight to analysis; any other name asks the user, and button 0
	 * means analyse the existing file. If there is no file, a fetch always runs. For example, a
	 * fetch with succesCommunication true that returns 2 shows the partial-success box, then
	 * starts the analysis thread, and the status job stays open until that thread ends.
	 */
	protected void getEtatRegie(final String etat) {
		// Busy check: refuses to start while another analysis thread from any instance is alive.
		if(logAnalyse == null && (LibPlugin.analyseErrEtat == null || !LibPlugin.analyseErrEtat.isAlive()))
		{
			boolean justAnalyse = false;
			if ((new File(ramqPath + etat)).exists()) {
				if("ETATD".equals(etat))
					justAnalyse = true;
				else
				{
					MsgBox analyse = new MsgBox(shell, ANALYSE_TITRE, ANALYSE_MSG, null);
					analyse.setButtonLabels(new String[] {NON_ANALY, THE_NEW});
					analyse.open();
					// Index 0 is the first label set above, NON_ANALY.
					if (analyse.getButtonSelected() == 0)
						justAnalyse = true;
				}
			}
			if (!justAnalyse) {
				// Created before the communication so the status line shows the reconciliation
				// message while the fetch blocks the UI thread.
				myReceptionJob = new MyClassJob(CONCIIATION_COURS);
				myReceptionJob.schedule();
				int intResultat = 0;
				boolean cancelledByUser=false,erreurVerifyParComm=false;
				ReceptionEtat reception = new ReceptionEtat();
				if (reception.verifParamCommunication()) {
					intResultat = reception.doCommunication(); // doit avoir intResultat <> 0 sinon pas de fichier de retour
					// A failed communication forces the count to 0 whatever doCommunication
					// returned, which sends the flow to the early-exit branch.
					intResultat = reception.client.succesCommunication ? intResultat : 0;
					cancelledByUser = reception.client.cancelDoit;
				}
				else
					erreurVerifyParComm = true;
				// Cancellation, a zero count or a parameter check failure all end the job here;
				// only cancellation shows a box.
				if(cancelledByUser || intResultat == 0 || erreurVerifyParComm)
				{
					if (myReceptionJob != null)
						myReceptionJob.isDone(Status.OK_STATUS);
					if(cancelledByUser)
						new OkMsgBox(shell, ERREUR+ANNULATION, ANNULATION_TEXT, null);
				}
				else
				{
					switch (intResultat) {
					case 0:
						new OkMsgBox(shell, ERREUR+RECEPT_ETAT, CommunicateClientRamq.ERREUR_TEXT, CommunicateClientRamq.ERREUR_DETAILS);
						break;
					case 1:
						new OkMsgBox(shell, SUCCES+RECEPT_ETAT, CommunicateClientRamq.SUCCES_TEXT, CommunicateClientRamq.SUCCES_DETAILS);
						break;
					default:
						new OkMsgBox(shell, SUCCES_PARTIEL+RECEPT_ETAT, CommunicateClientRamq.PARTIEL_TEXT, CommunicateClientRamq.PARTIEL_DETAILS);
					}
				}
				// Repeats the condition above so that on any failure no analysis thread starts; on
				// success control falls through to the analysis.
				if(cancelledByUser || intResultat == 0 || erreurVerifyParComm)
					return;
			}
				
			// Stored in LibPlugin rather than in this editor so the busy check sees it from every
			// instance.
			LibPlugin.analyseErrEtat = new Thread()
			{
				public void run()
				{
					// The analysis runs inside the RegieAnalyseLog constructor on this thread; the
					// field is assigned only after it returns and is cleared at once, so the busy
					// check relies mainly on the thread being alive.
					logAnalyse = new RegieAnalyseLog(shell, etat, false);	
					logAnalyse = null;
					// When only analysis was chosen, the field may still hold an earlier job or be
					// null; the null check covers the case where no fetch has happened.
					if (myReceptionJob != null)
						myReceptionJob.isDone(Status.OK_STATUS);
					// Opening editors is workbench UI work and must run on the display thread, not
					// on this background thread.
					Display.getDefault().asyncExec(new Runnable()
					{
						public void run()
						{
							try 
							{
								IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
								IEditorInput input = RegieLogEi.getInput();
								IEditorInput input2 = RegieEtatEi.getInput();
								// The state editor is opened first and the log editor last, then
								// ACTIVATE_EDITOR runs only if the action is enabled for the
								// active window.
								ControlsPlugin.getDefault().openEditor(input2, "ca.ralvivio.fmedx.editor.RegieEtatEditor"); //$NON-NLS-1$
								ControlsPlugin.getDefault().openEditor(input, "ca.ralvivio.fmedx.editor.RegieLogEditor"); //$NON-NLS-1$
								ActionFactory.IWorkbenchAction action = ActionFactory.ACTIVATE_EDITOR.create(window);
								if(action.isEnabled())
									action.run();
							}
							catch (PartInitException e) 
							{
								// A failure to open either editor is only logged as a warning; the
								// user gets no message.
								FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
							}
						}

					});
				}
			};
			LibPlugin.analyseErrEtat.start();
		}
		else
			new OkMsgBox(shell, ATTENTION, ATTENDRE, null);
						
	}
	
	/**
	 * Same flow as getEtatRegie with the fixed file "ERREURNR": an existing file always prompts,
	 * ReceptionErreur does the fetch, and the error editor is opened instead of the state editor.
	 */
	protected void getErreurRegie() {
		if(logAnalyse == null && (LibPlugin.analyseErrEtat == null || !LibPlugin.analyseErrEtat.isAlive()))
		{
			boolean justAnalyse = false;
			if ((new File(ramqPath + "ERREURNR")).exists()) {
				MsgBox analyse = new MsgBox(shell, ANALYSE_TITRE, ANALYSE_MSG, null);
				analyse.setButtonLabels(new String[] {NON_ANALY, THE_NEW});
				analyse.open();
				if (analyse.getButtonSelected() == 0)
					justAnalyse = true;
			}
			if (!justAnalyse) {
				myReceptionJob = new MyClassJob(CONCIIATION_COURS);
				myReceptionJob.schedule();
				int intResultat = 0;
				boolean cancelledByUser = false,erreurVerifyParComm=false;
				ReceptionErreur reception = new ReceptionErreur();
				if (reception.verifParamCommunication()) {
					intResultat = reception.doCommunication();
					intResultat = reception.client.succesCommunication ? intResultat : 0;
					cancelledByUser = reception.client.cancelDoit;
				}
				else
					erreurVerifyParComm = true;
	
				if(cancelledByUser || intResultat == 0 || erreurVerifyParComm)
				{
					if (myReceptionJob != null)
						myReceptionJob.isDone(Status.OK_STATUS);
					if(cancelledByUser)
						new OkMsgBox(shell, ERREUR+ANNULATION, ANNULATION_TEXT, null);
				}
				else{
					switch (intResultat) {
					case 0:
						new OkMsgBox(shell, ERREUR+RECEPT_ERREUR, CommunicateClientRamq.ERREUR_TEXT, CommunicateClientRamq.ERREUR_DETAILS);
						break;
					case 1:
						new OkMsgBox(shell, SUCCES+RECEPT_ERREUR, CommunicateClientRamq.SUCCES_TEXT, CommunicateClientRamq.SUCCES_DETAILS);
						break;
					default:
						new OkMsgBox(shell, SUCCES_PARTIEL+RECEPT_ERREUR, CommunicateClientRamq.PARTIEL_TEXT, CommunicateClientRamq.PARTIEL_DETAILS);
					}
				}
				if(cancelledByUser || intResultat == 0 || erreurVerifyParComm)
					return;
			}
				
			LibPlugin.analyseErrEtat = new Thread()
			{
				public void run()
				{
					logAnalyse = new RegieAnalyseLog(shell, "ERREURNR", false);	
					logAnalyse = null;
					if (myReceptionJob != null)
						myReceptionJob.isDone(Status.OK_STATUS);
					Display.getDefault().asyncExec(new Runnable()
					{
						public void run()
						{
							try 
							{
								IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
								IEditorInput input = RegieLogEi.getInput();
								IEditorInput input2 = RegieErreurEi.getInput();
								ControlsPlugin.getDefault().openEditor(input2, "ca.ralvivio.fmedx.editor.RegieErreurEditor"); //$NON-NLS-1$
								ControlsPlugin.getDefault().openEditor(input, "ca.ralvivio.fmedx.editor.RegieLogEditor"); //$NON-NLS-1$
								// Here activation depends on a non-null window rather than on the
								// action being enabled.
								if (window != null)
									ActionFactory.ACTIVATE_EDITOR.create(window).run();
							}
							catch (PartInitException e) 
							{
								FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
							}
						}
	
					});
				}
			};
			LibPlugin.analyseErrEtat.start();
		}
		else
			new OkMsgBox(shell, ATTENTION, ATTENDRE, null);
	}

	/**
	 * A Job used only as a progress marker: the constructor writes its title to the status line,
	 * and run returns ASYNC_FINISH so the job stays running until isDone calls done.
	 */
	private class MyClassJob extends Job {

		public MyClassJob(final String jobTitle) {
			super(jobTitle);
			LibPlugin.getStatusLineManager().setMessage(jobTitle);
		}
/**
 * Affiche le message de fin d'analyse dans la barre d'état et termine le job
 * avec le status reçu.
 *
 * @param result  Le status de fin du job.
 */
		public void isDone(final IStatus result) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					new StatusLineMessageTimer("Analyse termin\ufffde",5000);
				}
			});
			// done is called directly, so isDone may be used from the analysis thread; only the
			// status-line message is posted to the UI thread.
			done(result);
		}

		@Override
		protected IStatus run(final IProgressMonitor arg0) {
			return ASYNC_FINISH;
		}

	}

	public void refreshEdit() {
		// nothing
	}

	/**
	 * Only actionFirst is checked for null, so the other three actions are expected to exist
	 * whenever it does.
	 */
	public void refreshNav() {
		if (FmedxPlugin.actionFirst != null) {
			FmedxPlugin.actionFirst.setEnabled(false);
			FmedxPlugin.actionPrevious.setEnabled(false);
			FmedxPlugin.actionNext.setEnabled(false);
			FmedxPlugin.actionLast.setEnabled(false);
		}
	}

	/**
	 * This page has no records, so refreshing actions only disables navigation.
	 */
	public void refreshActions() {
		refreshNav();
	}

	/**
	 * Returns false, which reports that printing is not handled here.
	 */
	public boolean onPrint() {
		return false;
	}

	public void selectNextRecord() {
		// Nothing

	}

	public void selectPrevRecord() {
		// Nothing

	}

	public void selectLastRecord() {
		// Nothing

	}

	public void selectFirstRecord() {
		// Nothing

	}

	/**
	 * Returns false; this page sends no mail and ignores the message.
	 */
	public boolean sendMail(final String message) {
		return false;
	}

	/**
	 * Does nothing with param; this page has no statistics view.
	 */
	public void openStatActe(String[][] param) {
	}
}
