/*
 * Runs one ClientRamq exchange whose type comes from subclasses and reduces its outcome to an
 * integer code. verifParamCommunication must succeed first: it loads agence and password from the
 * "tipiid" and "tipimp" config entries, which runClientRamq later puts into the client's
 * arguments, and it shows a message box when either is blank. runClientRamq builds the arguments
 * and creates the client. It then renames logcomm.xml and resultat.xml with a timestamp, opens the
 * log editor, and finally reads the client's result and log. getClient exposes the client from the
 * last run.
 */
package ca.ralvivio.fmedx.regiecom;

import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.hibernate.fmedx.IConfig_data;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.editorInput.RegieLogEi;
import ca.ralvivio.ramq2.ClientRamq;
import ca.ralvivio.ramq2.logcomm.LogComm;
import ca.ralvivio.ramq2.logcomm.LogCommItem;
import ca.ralvivio.ramq2.resultat.Detail;
import ca.ralvivio.ramq2.resultat.Resultat;
import ca.ralvivio.ramq2.resultat.ResultatItem;
import ca.ralvivio.util.Vfp;

import java.io.File;
import java.util.Calendar;

import org.apache.commons.validator.GenericValidator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;

public abstract class CommunicateClientRamq {

	/**
	 * Dialog titles, texts and details, each looked up once from the message bundle when the class
	 * loads.
	 */
	public static final String ERREUR_TITRE   = Messages.getString("CommunicateClientRamq.ERREUR_TITRE");
	public static final String ERREUR_TEXT    = Messages.getString("CommunicateClientRamq.ERREUR_TEXT");  
	public static final String ERREUR_DETAILS = Messages.getString("CommunicateClientRamq.ERREUR_DETAILS");
	
	public static final String SUCCES_TITRE   = Messages.getString("CommunicateClientRamq.SUCCES_TITRE");
	public static final String SUCCES_TEXT    = Messages.getString("CommunicateClientRamq.SUCCES_TEXT");  
	public static final String SUCCES_DETAILS = Messages.getString("CommunicateClientRamq.SUCCES_DETAILS");
	
	public static final String PARTIEL_TITRE   = Messages.getString("CommunicateClientRamq.PARTIEL_TITRE");
	public static final String PARTIEL_TEXT    = Messages.getString("CommunicateClientRamq.PARTIEL_TEXT");  
	public static final String PARTIEL_DETAILS = Messages.getString("CommunicateClientRamq.PARTIEL_DETAILS");
	
	private static final String MSG_TITRE        = Messages.getString("CommunicateClientRamq.MSG_TITRE");
	private static final String MSG              = Messages.getString("CommunicateClientRamq.MSG");  
	private static final String MSG_DETAILS      = Messages.getString("CommunicateClientRamq.MSG_DETAILS");

	/**
	 * Cleared at the start of each run and left null when ClientRamq.getInstance throws, in which
	 * case the run returns 0.
	 */
	public  ClientRamq  client;	
	
	
	protected String DEVPR = "16147"; 
	protected String agence=null;
	protected String password=null;
	protected int  runRamqOk=0;

	
	
	protected abstract String typeDpClientRamq();
	protected abstract String typeEchange();
	
	public boolean verifParamCommunication() {
		boolean ok = false;
		agence = null;
		IConfig_data cfg = FmedxBaseDAO.getInstance()
				.getConfigValue("tipiid");
		if (cfg != null)
			agence = cfg.getVar_value();

		password = null;
		cfg = FmedxBaseDAO.getInstance().getConfigValue("tipimp");
		if (cfg != null)
			password = cfg.getVar_value();

		if (GenericValidator.isBlankOrNull(agence)
				|| GenericValidator.isBlankOrNull(password))
		{
		
			// MsgActe opens itself in its constructor, so creating it is enough to show the
			// message, and the reference is never read.
			@SuppressWarnings("unused")
			MsgActe msg = new MsgActe(LibPlugin.getDefault().getShell(),
					MSG_TITRE, MSG, MSG_DETAILS);
		}
		else
			ok = true;
		return ok;
	}
	
	public int doCommunication(){
		 return runClientRamq();
	 }
	
	protected int runClientRamq()
	{	
		int resultatComm    = 0;
		int resultatPartiel = 0;
		
		try {

			boolean noCheckConn = LibPlugin.getDefault().getPreferenceStore().getBoolean("autoConnectInternet");
			// When the "autoConnectInternet" preference is true this argument is an empty string;
			// otherwise it is "-noCheckConn".
			String checkConn = noCheckConn?"":"-noCheckConn";
			
			boolean ok = false;

			String[] arg;
		
			// Only "envoilot" adds "-l" with the subclass's type and passes "-verbose -debug" as
			// one argument. agence.substring(3) throws if agence is null or shorter than three
			// characters, and the outer catch then makes the run return 0.
			if(typeEchange().equals("envoilot")) 
				arg = new String[] { "-a",agence.substring(3), "-u",
						agence, "-p", password,	 "-t", "envoilot", "-l", typeDpClientRamq(), "-verbose -debug",checkConn};
			else 
				arg = new String[] { "-a",agence.substring(3), "-u",
					agence, "-p", password, "-t", typeEchange(), "-verbose",checkConn};
			
			
			String ramqPath = LibPlugin.getFMEDX_HOME() + "clientramq/";

			// client is reset before this call, so it stays null if getInstance throws.
			client = null;
			try {
				ClientRamq.app =null;
				client = ClientRamq.getInstance(arg, false, ramqPath);
			}
			catch (RuntimeException e1) {
				FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e1);
			}
			
			// horodatage servant à renommer les fichiers logcomm et resultat
			Calendar now = Calendar.getInstance();
			// Timestamp built from the date plus the hour, minute and second, used to give each
			// run's log and result files distinct names.
			String strNow = "" + (Vfp.dtos(now)) + (Vfp.padL(now.get(Calendar.HOUR_OF_DAY), 2))
					+ (Vfp.padL(now.get(Calendar.MINUTE), 2))
					+ (Vfp.padL(now.get(Calendar.SECOND), 2));

			System.out.println(Vfp.file(ramqPath + "logcomm.xml"));

			// resultat.xml is renamed only after logcomm.xml was renamed, and the log editor opens
			// only if those renames succeeded. If resultat.xml is absent, ok stays true from the
			// first rename.
			if (Vfp.file(ramqPath + "logcomm.xml")) {
				ok = new File(ramqPath + "logcomm.xml").renameTo(new File(
						ramqPath + "logcomm" + strNow + ".xml"));
				System.out.println(ok);
			}

			if (ok && Vfp.file(ramqPath + "resultat.xml")) {
				ok = new File(ramqPath + "resultat.xml").renameTo(new File(
						ramqPath + "resultat" + strNow + ".xml"));
				System.out.println(ok);
			}
			
			if (ok) {
				try {
					IEditorInput logInput = RegieLogEi.getInput();						
					ControlsPlugin.getDefault().openEditor(logInput, "ca.ralvivio.fmedx.editor.RegieLogEditor");
				} catch (PartInitException e) {
					FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
				}
			}
			
			if(client==null){
				return 0;
			}
			
			Resultat result = client.getResultat();
			// resultatComm is 0 when the first result item's detail contains "ERREUR", and 1
			// otherwise, including when there is no result at all.
			if (result != null && result.getResultatItemCount()>0) {
				ResultatItem item   = result.getResultatItem(0);
				Detail       detail = item.getDetail();
				resultatComm = ((detail.getResultat().indexOf("ERREUR") != -1) ? 0 : 1);
				resultatPartiel = 0;
			}
			else {
				resultatComm = 1;
			}

			int sizeLog = ClientRamq.logComm.getLogCommItemCount();
			LogComm logComm = ClientRamq.logComm;
			LogCommItem logItem = null;

			// Each log item whose action equals "ERREUR" adds one to resultatPartiel.
			for (int index = 0; index < sizeLog; index++) {
				logItem = logComm.getLogCommItem(index);
				if ((logItem != null) && (logItem.getLog() != null) &&
					(logItem.getLog().getAction().equals("ERREUR"))) {
					resultatPartiel++;
				}
			}
		}catch (RuntimeException e) {
			FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd", e);
		}
		// Returns 0 on failure, otherwise 1 plus the error count; for example, success with two
		// "ERREUR" log actions gives 3. An exception thrown after resultatComm is set still
		// returns the values counted so far.
		return ((resultatComm == 0) ? 0 : (resultatComm+resultatPartiel));
	}

	
	// boîte de message qui s'ouvre dès sa création
	protected class MsgActe extends MsgBox
	{
		/**
		 * Gives the box a single "Ok" button and opens it as part of construction.
		 */
		public MsgActe(Shell shell, String titre, String msg, String detail)
		{
			super(shell, titre, msg, detail);
			setButtonLabels(new String[] { "Ok" });
			
			open();
		}

		/**
		 * Open the dialog
		 * @return the dialog's return code
		 */
		public int open()
		{
			int ret = super.open();
			
			return ret;
		}		
	}
	
	/**
	 * @return le champs client
	 */
	public final ClientRamq getClient() {
		return client;
	}
}
