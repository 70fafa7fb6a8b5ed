/*
 * Imports a fixed-width reception file into the database and turns its records into error logs,
 * statement summaries and payment conciliations. The constructor picks the parser from the file
 * name. Names starting with "ERRE" go through loterr, which writes readable Fich_err and Cur_ert
 * rows, and then through loterr_V2 on a freshly opened reader, which builds Fich_err_ent trees and
 * marks failed Dpacte rows. Names starting with "ETAT" go through lotetat, which walks each
 * statement and hands each run of same-subtype lines to a handler such as mtbrut, details or
 * vacincit. All parsers share the line field as a cursor: a handler reads while the current line
 * has its subtype and returns with line already on the first line it did not consume. On success a
 * name ending in "NR" is renamed to its "D" form, and ConciliationEditor instances open in the
 * first workbench page reload their lots.
 */
package ca.ralvivio.fmedx.regiecom;

import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.ConciliationEditor;
import ca.ralvivio.util.Vfp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorReference;
import ca.ralvivio.commonsLang.MyIntRange;
import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.DemForListeStatPmt;
import ca.ralvivio.dossier.hibernate.base.BaseDemForListeDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Archive_dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.Concil_autre;
import ca.ralvivio.dossier.hibernate.fmedx.Cur_ert;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.DpacteConcil;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_hor;
import ca.ralvivio.dossier.hibernate.fmedx.Ent_mix;
import ca.ralvivio.dossier.hibernate.fmedx.Et_det;
import ca.ralvivio.dossier.hibernate.fmedx.Et_som;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_ent;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_lot;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_somm_fin;
import ca.ralvivio.dossier.hibernate.fmedx.Fich_err_valreg;
import ca.ralvivio.dossier.hibernate.fmedx.Hon_prof;
import ca.ralvivio.dossier.hibernate.fmedx.IDemandePaiement;
import ca.ralvivio.dossier.hibernate.fmedx.Vacat;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseArchive_dpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEt_detDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseEt_somDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseHon_profDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseVacatDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.util1.date.LocalDate;
import ca.ralvivio.util.ValidNoProfNam;
import ca.ralvivio.util1.JoinList;
import java.io.IOException;
import java.util.Iterator;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.GenericValidator;

/**
 * All parsing state lives in instance fields and the constructor does the whole import, so one
 * instance handles one file and is not meant to be reused for a second one.
 */
public class RegieAnalyseLog
{
	
	/**
	 * Each label is resolved from the message bundle once, when the class loads, and is then
	 * concatenated into the message texts stored in Fich_err, Et_som and Vacat rows.
	 */
	private  static final String PREVALIDATION=Messages.getString("RegieAnalyseLog.PREVALIDATION"); //$NON-NLS-1$
	private  static final String REGLEMENTS=Messages.getString("RegieAnalyseLog.REGLEMENTS"); //$NON-NLS-1$
	private  static final String PROF = Messages.getString("RegieAnalyseLog.PROF"); //$NON-NLS-1$
	private  static final String NO_DP = Messages.getString("RegieAnalyseLog.NO_DP"); //$NON-NLS-1$
	private  static final String CODE_ACTE = Messages.getString("RegieAnalyseLog.CODE_ACTE"); //$NON-NLS-1$
	private  static final String MESSAGE = Messages.getString("RegieAnalyseLog.MESSAGE"); //$NON-NLS-1$	  
	private  static final String ACTION = Messages.getString("RegieAnalyseLog.ACTION"); //$NON-NLS-1$	  
	private  static final String SOMMAIRE = Messages.getString("RegieAnalyseLog.SOMMAIRE"); //$NON-NLS-1$	  
	private  static final String NO_DATT = Messages.getString("RegieAnalyseLog.NO_DATT"); //$NON-NLS-1$	  
	private  static final String DP_VALIDES = Messages.getString("RegieAnalyseLog.DP_VALIDES"); //$NON-NLS-1$	  
	private  static final String DP_REFUSEES= Messages.getString("RegieAnalyseLog.DP_REFUSEES"); //$NON-NLS-1$	  
	private  static final String DP_ANNULEES = Messages.getString("RegieAnalyseLog.DP_ANNULEES"); //$NON-NLS-1$	  
	private  static final String CODE = Messages.getString("RegieAnalyseLog.CODE"); //$NON-NLS-1$	  
	private  static final String FIN_DE_LOT = Messages.getString("RegieAnalyseLog.FIN_DE_LOT"); //$NON-NLS-1$
	private  static final String NB_DERR = Messages.getString("RegieAnalyseLog.NB_DERR"); //$NON-NLS-1$	  
	private  static final String DP_SOUMISES = Messages.getString("RegieAnalyseLog.DP_SOUMISES"); //$NON-NLS-1$	  
	private  static final String VALIDES = Messages.getString("RegieAnalyseLog.VALIDES"); //$NON-NLS-1$	  
	private  static final String REFUSEES = Messages.getString("RegieAnalyseLog.REFUSEES"); //$NON-NLS-1$	  
	private  static final String ANNULEES = Messages.getString("RegieAnalyseLog.ANNULEES"); //$NON-NLS-1$	  
	private  static final String FIN_DE_LOT_DERREURS = Messages.getString("RegieAnalyseLog.FIN_DE_LOT_DERREURS"); //$NON-NLS-1$	  
	private  static final String ATTESTATION = Messages.getString("RegieAnalyseLog.ATTESTATION"); //$NON-NLS-1$	  
	private  static final String NOMBRE_DERREURS = Messages.getString("RegieAnalyseLog.NOMBRE_DERREURS"); //$NON-NLS-1$	  
	private  static final String HON_FORF__TARIF_HOR = Messages.getString("RegieAnalyseLog.HON_FORF__TARIF_HOR"); //$NON-NLS-1$	  
	private  static final String HON_FIXES__SALARIAT = Messages.getString("RegieAnalyseLog.HON_FIXES__SALARIAT"); //$NON-NLS-1$	  
	private  static final String FEUILLE_DACTIVITE = Messages.getString("RegieAnalyseLog.FEUILLE_DACTIVITE"); //$NON-NLS-1$	  
	private  static final String REMUNERATION_MIXTE =  Messages.getString("RegieAnalyseLog.REMUNERATION_MIXTE"); //$NON-NLS-1$	  
	private  static final String ENTETE_DE_LOTS_DERREURS = Messages.getString("RegieAnalyseLog.ENTETE_DE_LOTS_DERREURS"); //$NON-NLS-1$	  
	private  static final String DATE_DE_LENVOI_DES_DP = Messages.getString("RegieAnalyseLog.DATE_DE_LENVOI_DES_DP"); //$NON-NLS-1$	  
	private  static final String DATE_DE_CREATION_DU_LOT_DERREURS = Messages.getString("RegieAnalyseLog.DATE_DE_CREATION_DU_LOT_DERREURS"); //$NON-NLS-1$	  
	private  static final String ERREUR_PREVALIDATION = Messages.getString("RegieAnalyseLog.ERREUR_PREVALIDATION"); //$NON-NLS-1$	  
	private  static final String CODE_DERREUR = Messages.getString("RegieAnalyseLog.CODE_DERREUR"); //$NON-NLS-1$	  
	private  static final String NOMBRE_TOTAL_DHEURES_FACTUREES = Messages.getString("RegieAnalyseLog.NOMBRE_TOTAL_DHEURES_FACTUREES"); //$NON-NLS-1$	  
	private  static final String FIN_DE_LOT_PREVALIDATION = Messages.getString("RegieAnalyseLog.FIN_DE_LOT_PREVALIDATION"); //$NON-NLS-1$	  
	private  static final String ARRET_REGULIER = Messages.getString("RegieAnalyseLog.ARRET_REGULIER"); //$NON-NLS-1$	  
	private  static final String IMPOT_FEDERAL = Messages.getString("RegieAnalyseLog.IMPOT_FEDERAL"); //$NON-NLS-1$	  
	private  static final String IMPOT_PROVINCIAL = Messages.getString("RegieAnalyseLog.IMPOT_PROVINCIAL"); //$NON-NLS-1$	  
	private  static final String TYPE_SAISIE_INCONNUE = Messages.getString("RegieAnalyseLog.TYPE_SAISIE_INCONNUE"); //$NON-NLS-1$	  
	private  static final String DATE = Messages.getString("RegieAnalyseLog.DATE"); //$NON-NLS-1$	  
	private  static final String INTERET_SUR_RECOUVREMENT = Messages.getString("RegieAnalyseLog.INTERET_SUR_RECOUVREMENT"); //$NON-NLS-1$	  
	private  static final String INTERET_SUR_AVANCE = Messages.getString("RegieAnalyseLog.INTERET_SUR_AVANCE"); //$NON-NLS-1$	  
	private  static final String AVANCE_EMISE = Messages.getString("RegieAnalyseLog.AVANCE_EMISE"); //$NON-NLS-1$	  
	private  static final String AVANCE_RECOUVREE = Messages.getString("RegieAnalyseLog.AVANCE_RECOUVREE"); //$NON-NLS-1$	  
	private  static final String INTERET_SUR_SOLDE_NEGATIF = Messages.getString("RegieAnalyseLog.INTERET_SUR_SOLDE_NEGATIF"); //$NON-NLS-1$	  
	private  static final String SOLDE_REPORTE = Messages.getString("RegieAnalyseLog.SOLDE_REPORTE"); //$NON-NLS-1$	  
	private  static final String SOLDE_A_REPORTER = Messages.getString("RegieAnalyseLog.SOLDE_A_REPORTER"); //$NON-NLS-1$	  
	private  static final String SOLDE_NEGATIF_EST_PAYABLE_INTERETS_A_COMPTER = Messages.getString("RegieAnalyseLog.SOLDE_NEGATIF_EST_PAYABLE_INTERETS_A_COMPTER"); //$NON-NLS-1$	  
	private  static final String AUCUN_CHEQUE_EMIS__MONTANT_INFERIEUR = Messages.getString("RegieAnalyseLog.AUCUN_CHEQUE_EMIS__MONTANT_INFERIEUR"); //$NON-NLS-1$	  
	private  static final String AUCUN_CHEQUE_EMIS__TRANSFERT_RECOUVREMENT = Messages.getString("RegieAnalyseLog.AUCUN_CHEQUE_EMIS__TRANSFERT_RECOUVREMENT"); //$NON-NLS-1$	  
	private  static final String MODIFICATION_DE_SOLDE = Messages.getString("RegieAnalyseLog.MODIFICATION_DE_SOLDE"); //$NON-NLS-1$	  
	
	private  static final String PAIEMENT_RECU= Messages.getString("RegieAnalyseLog.PAIEMENT_RECU"); //$NON-NLS-1$	  
	private  static final String MONTANT_NET = Messages.getString("RegieAnalyseLog.MONTANT_NET"); //$NON-NLS-1$	  
	private  static final String CLINICIEN_UNIVERSITE_LAVAL_PERIODE = Messages.getString("RegieAnalyseLog.CLINICIEN_UNIVERSITE_LAVAL_PERIODE"); //$NON-NLS-1$	  
	private  static final String CLINICIEN_UNIVERSITE_DE_MONTREAL_PERIODE = Messages.getString("RegieAnalyseLog.CLINICIEN_UNIVERSITE_DE_MONTREAL_PERIODE"); //$NON-NLS-1$	  
	private  static final String CUMULATIF = Messages.getString("RegieAnalyseLog.CUMULATIF"); //$NON-NLS-1$	  
	private  static final String DETAILS_DE_MESURE_PARTICULIERE = Messages.getString("RegieAnalyseLog.DETAILS_DE_MESURE_PARTICULIERE"); //$NON-NLS-1$	  
	private  static final String OCCURENCE_DE_PERDIEM = Messages.getString("RegieAnalyseLog.OCCURENCE_DE_PERDIEM"); //$NON-NLS-1$	  
	/**
	 * The value found under the key "RegieAnalyseLog.55" is itself used as the lookup key for this
	 * label.
	 */
	private static final String  ERREUR = Messages.getString(Messages.getString("RegieAnalyseLog.55")); //$NON-NLS-1$
	
	private  static final String ERREUR_TRANS = Messages.getString("RegieAnalyseLog.ERREUR_TRANS"); //$NON-NLS-1$
	private  static final String ERREUR_LOT=Messages.getString("RegieAnalyseLog.ERREUR_LOT"); //$NON-NLS-1$	  
	private  static final String ERREUR_ENTENTE=Messages.getString("RegieAnalyseLog.ERREUR_ENTENTE"); //$NON-NLS-1$	  

	private  static final String ERREUR_ANNULE=Messages.getString("RegieAnalyseLog.ERREUR_ANNULE"); //$NON-NLS-1$	  
	private  static final String ERREUR_REJET=Messages.getString("RegieAnalyseLog.ERREUR_REJET"); //$NON-NLS-1$	  
	private  static final String ERREUR_REJET_LOT=Messages.getString("RegieAnalyseLog.ERREUR_REJET_LOT"); //$NON-NLS-1$	  
	private  static final String ERREUR_RETENUE_LOT=Messages.getString("RegieAnalyseLog.ERREUR_RETENUE_LOT"); //$NON-NLS-1$	  
	
	private static final  String ERREUR_NOUVELLE = Messages.getString("RegieAnalyseLog.ERREUR_NOUVELLE"); //$NON-NLS-1$
	private static final  String ERREUR_ANCIENNE = Messages.getString("RegieAnalyseLog.ERREUR_ANCIENNE"); //$NON-NLS-1$
	private static final  String ETAT_JAMAIS_ANALYSE = Messages.getString("RegieAnalyseLog.ETAT_JAMAIS_ANALYSE"); //$NON-NLS-1$
	private static final  String ETAT_DEJA_ANALYSE = Messages.getString("RegieAnalyseLog.ETAT_DEJA_ANALYSE"); //$NON-NLS-1$
	private static final  String FICHIER = Messages.getString("RegieAnalyseLog.FICHIER"); //$NON-NLS-1$
	private static final  String ABSENT = Messages.getString("RegieAnalyseLog.ABSENT"); //$NON-NLS-1$
	private static final  String INFO = Messages.getString("RegieAnalyseLog.INFO"); //$NON-NLS-1$
	
	private static final  String DUPLICATION_MSG = Messages.getString("RegieAnalyseLog.DUPLICATION_MSG"); //$NON-NLS-1$
	private static final  String DEJA_ANALYSE_MSG = Messages.getString("RegieAnalyseLog.DEJA_ANALYSE_MSG"); //$NON-NLS-1$
	private static final  String OUI = Messages.getString("RegieAnalyseLog.OUI"); //$NON-NLS-1$
	private static final  String NON = Messages.getString("RegieAnalyseLog.NON"); //$NON-NLS-1$
	
	private static final  String ERREUR_ANNULER_ACTION = Messages.getString("RegieAnalyseLog.ERREUR_ANNULER_ACTION"); //$NON-NLS-1$
	private static final  String ERREUR_LEGERE = Messages.getString("RegieAnalyseLog.ERREUR_LEGERE"); //$NON-NLS-1$
	private static final  String LE_SOMMAIRE = Messages.getString("RegieAnalyseLog.LE_SOMMAIRE"); //$NON-NLS-1$
	private static final  String COUT_TRANSPORT = Messages.getString("RegieAnalyseLog.COUT_TRANSPORT"); //$NON-NLS-1$
	private static final  String LE_SOMMAIRE_EXISTE = Messages.getString("RegieAnalyseLog.LE_SOMMAIRE_EXISTE"); //$NON-NLS-1$
	private static final  String MEDECIN = Messages.getString("RegieAnalyseLog.MEDECIN"); //$NON-NLS-1$
	private static final  String OUI_MEDECIN = Messages.getString("RegieAnalyseLog.OUI_MEDECIN"); //$NON-NLS-1$
	private static final  String OUI_ALL = Messages.getString("RegieAnalyseLog.OUI_ALL"); //$NON-NLS-1$
	private static final  String CANCEL = Messages.getString("RegieAnalyseLog.CANCEL"); //$NON-NLS-1$
	
	
	
	
/**
 * Taken once, when the instance is created, and stamped on every Fich_err and Cur_ert row of the
 * run, so all rows from one import share the same moment; loterr also stores it in the preference
 * store as "lastError".
 */
Calendar dlTimeCreat = Calendar.getInstance();
	/**
	 * Read once from the plugin and copied onto every DpacteConcil row that this import creates.
	 */
	String noAgence = FmedxPlugin.getAgence();
	// variable pour verif de la concordance
	String l_datecoup = ""; //$NON-NLS-1$
	String l_noprof = ""; //$NON-NLS-1$
	String l_nogrp = ""; //$NON-NLS-1$
	/**
	 * Holds the amount from the last "04" line read by mtbrut.
	 */
	double l_montbrut = 0.0;
	/**
	 * Set by montnet, pushed onto all rows of the statement by replMontNet, then reset to 0 so a
	 * statement with no "12" record gets a net amount of 0.
	 */
	double l_montnet = 0.0;
	/**
	 * The cheque number and payment mode from the last "12" line; replMontNet writes both onto
	 * every Et_som row of the statement.
	 */
	int l_numchq = 0;
	String l_modpmt = ""; //$NON-NLS-1$
	int nNbDpRefact = 0;
	/**
	 * One key per statement, built from the statement date, the professional number and the group
	 * joined by spaces; handlers recover the professional number with substr(key, 10, 7), which
	 * relies on the date part filling the first eight characters.
	 */
	public List < String > ca_md1 = new ArrayList<String>();
	/**
	 * Statement dates, indexed by mdseq in parallel with ca_md1; the indexes line up only when
	 * each statement yields one "00" and one "01" sub-record, because the date is added on "00"
	 * and the key on "01".
	 */
	List < Calendar > ca_md2 = new ArrayList<Calendar>();
	/**
	 * Transaction code of the "13" detail line that details is processing; getMontAMettre reads
	 * it, so it must be set before that method runs.
	 */
	String tra;
	/**
	 * Starts at -1 and is incremented on each "15" header, so the first statement uses index 0 of
	 * ca_md1 and ca_md2.
	 */
	int mdseq = -1;
	
	private Reader reader;
	private BufferedReader buffer;
	/**
	 * Shared read cursor: every parser reads into it, and each handler leaves it on the first line
	 * it did not consume, so callers test it again before calling readLine.
	 */
	private String line;
	private Display display = Display.getDefault();
	/**
	 * When false, the overwrite question in lotetat is skipped and existing summaries are deleted
	 * without asking.
	 */
	private boolean showMessage = true;
	/**
	 * Parent shell for every dialog opened during the import.
	 */
	private final Shell myShell;
	/**
	 * Preference store that receives the "lastError" and "lastEtatCompte" values after a
	 * successful parse.
	 */
	private final IPreferenceStore store = LibPlugin.getDefault().getPreferenceStore();
	/**
	 * A single dialog object reused for every prompt; code reads getButtonSelected right after the
	 * blocking syncExec that opened it.
	 */
	final MsgBox msg = new MsgBox();
	/**
	 * Attestation numbers of the header records seen by loterr_V2, added only when no stored entry
	 * already starts with the same number.
	 */
	private final List<String> erreurNoAttest = new ArrayList<String>();
    
    public int reponseSmallPrintWindow=0;

						
		/**
		 * Runs a full import of the "ETATNR" file with a new shell and exits the JVM; any
		 * exception is logged as a warning and the process keeps running.
		 */
		public static void main(final String[] args) {
		try{
			new RegieAnalyseLog(new Shell(),"ETATNR", false); //$NON-NLS-1$
           System.exit(0);
		}catch(final Exception e){
			FmedxPlugin
			.getPlugin()
			.logWarning(
					"main(String[] args = " + args + ")", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Builds the error type label followed by the text of the current line.
	 * @param cTypeErr error type code
	 * @return
	 */
	private String mTypeErr(final String cTypeErr) {
		// Reads the shared line field, so it must be called while line still holds the record that
		// supplied the code; any code not starting with "00", blank included, gets the lot label.
		if (cTypeErr.startsWith("00")) //$NON-NLS-1$
			return ERREUR_TRANS + Vfp.substr(line, 30, 62);
		return ERREUR_LOT + Vfp.substr(line, 30, 62);
	}
	
	
	/**
	 * Returns the label of the action taken for an error.
	 * @param cAction action code
	 * @return
	 */
	private String mAction(final String cAction) {
		// Only the first character is tested, so "2" and "25" both give the reject label; an empty
		// code throws, and digits outside 0 to 4 give "", leaving the action label with no text.
		final char chaine1 = cAction.charAt(0);
		switch (chaine1) {
			case  '0': return ERREUR_ENTENTE;
			case  '1': return ERREUR_ANNULE;
			case  '2': return ERREUR_REJET;
			case  '3': return ERREUR_REJET_LOT;
			case  '4': return ERREUR_RETENUE_LOT;
		}
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Always reports that the end has not been reached.
	 * @param chaine
	 * @return
	 */
	private boolean eof(@SuppressWarnings("unused") final String chaine) {
			return false;
	}
	
	
	/**
	 *
	 * @param shell The shell at opening edition
	 * @param p_typerqt The name of the reception file to analyse
	 * @param printit
	 */
	public RegieAnalyseLog(final Shell shell, final String p_typerqt, final boolean printit) {
	    // Stored before the try so the dialogs opened from the catch block still have a parent
	    // shell.
	    myShell = shell;
	try{
		
		
		// Falls back to creating a Display only when none exists, which lets the class run from
		// main outside a running workbench.
		display = Display.getDefault();
		if(display==null){
            display = new Display();
        }
		
		String pathOfReception = LibPlugin.getFMEDX_HOME() + "clientramq/"; //$NON-NLS-1$
		
		
		 // A missing file only produces an information dialog; nothing is parsed, but the editor
		 // refresh at the end of the constructor still runs.
		 if(!(new File(pathOfReception+p_typerqt).exists())){
	        	String cMsg = ""; //$NON-NLS-1$
	        	// The prefixes are tested from the most specific to the least, and a name matching
	        	// none of them leaves the label empty, so the dialog reads just the file and
	        	// absent texts.
	        	if (p_typerqt.startsWith("ERREURNR")) { //$NON-NLS-1$
	        		cMsg = ERREUR_NOUVELLE;
	        	} else {
	        		if (p_typerqt.startsWith("ERREURD")) { //$NON-NLS-1$
	        			cMsg = ERREUR_ANCIENNE;
	        		} else {
	        			if (p_typerqt.startsWith("ETATNR")) { //$NON-NLS-1$
	        				cMsg = ETAT_JAMAIS_ANALYSE;
	        			} else {
	        				if (p_typerqt.startsWith("ETATD")) { //$NON-NLS-1$
	        					cMsg = ETAT_DEJA_ANALYSE;
	        				}
	        			}
	        		}
	        	}
	        
	
	        	msg.setMessage(FICHIER + cMsg + ABSENT);
	        	msg.setShell(myShell);
	        	msg.setTitle(INFO);
	        	msg.setButtonLabels(new String[]{"Ok"});
	 	        // syncExec runs the dialog on the UI thread and blocks until it closes, so the
	 	        // code after it sees the user's choice.
	 	        Display.getDefault().syncExec(new Runnable(){
	                public void run(){
        	    	  msg.open();
	                }
	            });
	        } else {
	        	// A file already renamed to the "ERREURD" form has been analysed before, so the
	        	// user must confirm a second import; any button other than the first returns from
	        	// the constructor and also skips the editor refresh.
	        	if (p_typerqt.startsWith("ERREURD")) { //$NON-NLS-1$
		        	
		        	msg.setMessage(DUPLICATION_MSG);
		        	msg.setShell(myShell);
		        	msg.setTitle(INFO);
		        	msg.setButtonLabels(new String[]{OUI,NON});//"Oui","Non"
		 	        Display.getDefault().syncExec(new Runnable(){
		                public void run(){
		                	  msg.open();
		                }
		            });
		        	
                 	if(msg.getButtonSelected()!=0){
                 		return ; 
                 	}
		        
	        	}
		
				// The reader is a field so that loterr, loterr_V2 and lotetat can all advance it
				// through the shared line cursor.
				reader = new FileReader(pathOfReception+p_typerqt);
				buffer = new BufferedReader(reader);
	
				boolean result = false;
				// An error file is read in two passes, and the second pass runs only when the
				// first succeeded. A fresh reader is opened so loterr_V2 starts at the top of the file
				// rather than where loterr stopped.
				if (p_typerqt.startsWith("ERRE")) { //$NON-NLS-1$
					
					// loterr returns false only when the user answers no after a parse error.
					result = loterr();
					buffer.close();
					reader.close();
					reader = new FileReader(pathOfReception+p_typerqt);
					buffer = new BufferedReader(reader);
                    result = result && loterr_V2();
           
				} else {
					// A name that starts with neither "ERRE" nor "ETAT" leaves result false and so
					// reaches the error dialog below.
					if (p_typerqt.startsWith("ETAT")) { //$NON-NLS-1$
						result = lotetat();
					}
				}
	
				// Both readers are closed before the result is checked, so the file is released
				// even when the import is reported as failed.
				buffer.close();
				reader.close();
				
				// A false result is turned into an exception so the single catch block logs it and
				// shows the cancellation dialog; the file is then not renamed, so an "NR" file can
				// be analysed again.
				if (!result) {
					final Exception doRollBack = new Exception();
					throw doRollBack;
					
				} 				
				// Only a successful first analysis renames the file; for example "ETATNR" becomes
				// "ETATD" and "ERREURNR" becomes "ERREURD". replaceAll changes every "NR" in the
				// name, not only the suffix.
				if (p_typerqt.endsWith("NR")) { //$NON-NLS-1$
					final String p_filed = p_typerqt.replaceAll("NR","D"); //$NON-NLS-1$ //$NON-NLS-2$
					// An older "D" file is deleted first because File.renameTo can fail when the
					// target already exists.
					if (new File(pathOfReception+p_filed).exists()) {
						new File(pathOfReception+p_filed).delete();
					}
					// renomme le fichier NR en D
					new File(pathOfReception+p_typerqt).renameTo(new File(
							pathOfReception+p_filed));
	
				}
				
				
			
	
		}
	} catch(final Exception e){
		// The failure is logged with the constructor arguments before the user is told that the
		// action was cancelled.
		LibPlugin.log(
				"RegieAnalyseLog(Shell shell = " + shell + ", String p_typerqt = " + p_typerqt + ", boolean printit = " + printit + ")", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// Any error while showing the dialog is swallowed, so the editor refresh below still runs.
		try{
	        	msg.setMessage(ERREUR_ANNULER_ACTION);
	        	msg.setShell(myShell);
	        	msg.setTitle(INFO);
	        	msg.setButtonLabels(new String[]{"Ok"});
	 	        Display.getDefault().syncExec(new Runnable(){
	                public void run(){
        	    	  msg.open();
	                }
	            });
		
		}catch(final Exception ex){
			
		}
	}
	
	 // Runs whatever the outcome of the import, except after the user declines to reanalyse an
	 // "ERREURD" file, and asks open ConciliationEditor instances to reload their lots.
	 try{
		  
		  // Only the first window and its first page are searched; with no window open the array
		  // access throws a RuntimeException, which the catch below logs.
		  final IEditorReference[] editors = FmedxPlugin.getPlugin().getWorkbench().getWorkbenchWindows()[0].getPages()[0].getEditorReferences();
		  
		  for (final IEditorReference editor : editors) {
			  
			  // getEditor(false) does not restore an editor that is not yet instantiated, so only
			  // editors already built are refreshed.
			  if ((Object) editor.getEditor(false) instanceof ConciliationEditor){
				  // asyncExec queues fillLots on the UI thread without waiting, so the constructor
				  // returns before the editors finish reloading.
				  Display.getDefault().asyncExec(new Runnable() { public void run() {
					  ((ConciliationEditor) (Object) editor.getEditor(false)).fillLots();
				  }});
				  
				}
				
		
		  }
		  
		  }catch(final RuntimeException  e){
			  // Logging here keeps a failure in the editor refresh from propagating out of the
			  // constructor.
			  LibPlugin.log("RegieAnalyseLog",e); //$NON-NLS-1$
		  }
	 }
  
    
    /**
     * Second pass over an error file that stores structured rows: a Fich_err_ent per record type
     * ending in "1", with Fich_err_valreg, Fich_err_somm_fin and Fich_err_lot children for types
     * ending in "5", "6" and "7", and totals from a type ending in "8". Only the second character
     * of the two-character type is tested, so "21", "31" and "41" all count as headers. Matching
     * Dpacte rows get a DpacteConcil of file type 1 and may be set to status 10 with nothing paid.
     * Any exception is logged and turns the whole pass into false, with no prompt.
     */
    private boolean loterr_V2() throws Exception {
        
        //Erreurs par le loterr
        line = buffer.readLine();
        // Declared outside the loop so that detail records keep attaching to the most recent
        // header until the next one; a detail record met before any header throws on the null
        // entity and makes the pass return false.
        Fich_err_ent erreurEntete = null;
        try {
            while (line != null) {
                // Kept to detect, at the bottom of the loop, that no branch consumed the line; the
                // reference comparison works because every readLine call returns a new String.
                String debutLigne = line;
                //Log d'erreurs general - Erreur /noattest
                
                if (Vfp.substr(line,2,2).endsWith("1")) {
                    boolean alreadyPut = false;
                    // The loop stops at the first stored entry that starts with this attestation
                    // number, so each number is added once.
                    for (Iterator i = erreurNoAttest.iterator();
                            i.hasNext() && !alreadyPut;
                            ) {
                        if (((String) i.next())
                                        .startsWith(Vfp.substr(line,4,7))) {
                            alreadyPut = true;
                        }
                    }
                    if (!alreadyPut) {
                        erreurNoAttest.add(Vfp.substr(line,4,7));
                    }
                    erreurEntete = new Fich_err_ent();
                    erreurEntete.setNoattest(Vfp.substr(line,4,7));
                    // Both dates are rebuilt from a two-character and a three-character field
                    // through Vfp.invJul and then parsed with Vfp.ctod.
                    erreurEntete.setDate_creat(Vfp.ctod(Vfp.invJul(Vfp.substr(line,16,2),Vfp.substr(line,18,3))));
                    
                    erreurEntete.setDate_envoi(Vfp.ctod(Vfp.invJul(Vfp.substr(line,11,2),Vfp.substr(line,13,3))));
                    // When the five-character reception field evaluates to zero or less, today's
                    // date is used as the reception date.
                    if (Vfp.val(Vfp.substr(line,21,5))>0)
                        erreurEntete.setDate_rec(Vfp.ctod(Vfp.invJul(Vfp.substr(line,21,2),Vfp.substr(line,23,3))));
                    else
                        erreurEntete.setDate_rec(Calendar.getInstance());
                    erreurEntete.setType_(Vfp.substr(line,2,2));
                    // The header is saved before any child is attached, then saved again once its
                    // trailer totals have been read.
                    erreurEntete.save();
                    line= buffer.readLine();
                }
                // Consumes every consecutive record whose type ends in "5"; each one is stored as
                // a child of the current header and then matched to its Dpacte by attestation
                // number and NCE.
                while (line!= null && Vfp.substr(line,2,2).endsWith("5")) {
                    //Log d'erreurs general - Erreur d'acte /valreg
                    Fich_err_valreg valreg = new Fich_err_valreg();
                    valreg.setType_(Vfp.substr(line,2,2));
                    valreg.setNoprof(Vfp.substr(line,11,6));
                    valreg.setNce(Vfp.substr(line,18,4));
                    valreg.setRang_dp(Vfp.substr(line,22,6));
                    // formatForParsing turns a blank sequence into "0".
                    valreg.setSeq_err(formatForParsing(Vfp.substr(line,28,2)));
                    valreg.setErr_msg(Vfp.substr(line,30,62));
                    valreg.setCod_err(Vfp.substr(line,92,3));
                    valreg.setCod_act(Vfp.substr(line,95,1));
                    
                    erreurEntete.addFich_err_valreg(valreg);
                    FmedxBaseDAO.getInstance().addRecord(valreg);
                    //Il faut retrouver l'acte via noattest + nce.
                    String sql = new StringBuilder()
                            .append("SELECT dpacte FROM Dpacte dpacte where noattest = '")
                            .append(Vfp.substr(line,4,7).replace("'", "''")).append("' ")
                            .append("AND nce = '")
                            .append(Vfp.substr(line,18,4).replace("'", "''")).append("'")
                            .toString();
                    // Only the first matching Dpacte is conciliated; when none matches, the error
                    // is kept only as the Fich_err_valreg row.
                    Dpacte dp = (Dpacte) FmedxBaseDAO.getInstance().getFirstRecord(sql);
                    if (dp != null) {
                        // The archived copy of the act with this attestation number and NCE is
                        // removed before the error is recorded against it.
                        Archivage.deleteArchive(Vfp.substr(line,4,7),Vfp.substr(line,18,4));
                        //Fich d'erreur suite a la production : Acte errone
                        DpacteConcil dpacteConcil = new DpacteConcil();
                        dpacteConcil.setDpacte(dp);
                        dpacteConcil.setAgence(noAgence);
                        if (Vfp.substr(line,2,2).startsWith("35")) {
                            //Code Acte
                            dpacteConcil.setCode_acte(Vfp.substr(line,22,5));
                            //numero ligne
                            dpacteConcil.setNo_ligne(new Integer(Vfp.substr(line,27,1)));
                        }
                        else {
                            dpacteConcil.setCode_acte("");
                            dpacteConcil.setNo_ligne(new Integer(0));
                        }
                        //Code action
                        dpacteConcil.setCode_action(Vfp.substr(line,95,1));
                        //Code erreur
                        dpacteConcil.setCode_err(Vfp.substr(line,92,3));
                        //Code msg
                        dpacteConcil.setCode_msg("");
                        //Code transaction
                        dpacteConcil.setCode_tra("");
                        //Date du fichier
                        dpacteConcil.setDate_fichier(erreurEntete.getDate_creat());
                        //Msg d'erreur
                        dpacteConcil.setMsg_err(Vfp.substr(line,30,62));
                        //NCE
                        dpacteConcil.setNce(Vfp.substr(line,18,4));
                        //Montant paye
                        dpacteConcil.setMontpaye(new Double(0));
                        //No Attestation
                        dpacteConcil.setNoattest(Vfp.substr(line,4,7));
                        //Type fichier: 1= LOTERR
                        dpacteConcil.setType_fichier(new Integer(1));
                        FmedxBaseDAO.getInstance().addRecord(dpacteConcil);
                        
                        //Si statut 0 ou 8, modif Dpacte
                        if (dp.getStatus_fact().intValue()==0 || dp.getStatus_fact().intValue()==8) {
                            dp.setMontpaye(new Double(0));
                            dp.setStatus_fact(new Integer(10));
                        }
                        FmedxBaseDAO.getInstance().updateRecord(dp);
                    }
                    line= buffer.readLine();
                }
                // Consumes consecutive records whose type ends in "6" into summary rows under the
                // current header.
                while (line!= null && Vfp.substr(line,2,2).endsWith("6")) {
                    //Log d'erreurs general - Sommaires erreurs
                    Fich_err_somm_fin sommaire = new Fich_err_somm_fin();
                    sommaire.setType_(Vfp.substr(line,2,2));
                    sommaire.setDp_annu(new Integer(formatForParsing(Vfp.substr(line,36,6))));
                    sommaire.setDp_refu(new Integer(formatForParsing(Vfp.substr(line,30,6))));
                    sommaire.setDp_soum(new Integer(formatForParsing(Vfp.substr(line,18,6))));
                    sommaire.setDp_vali(new Integer(formatForParsing(Vfp.substr(line,24,6))));
                    sommaire.setNoprof(Vfp.substr(line,11,6));
                    // The fee total is rebuilt from seven integer and two decimal characters; for
                    // example "0001234" and "56" give 1234.56.
                    sommaire.setTot_hon(new Double(formatForParsing(new StringBuilder()
                            .append(Vfp.substr(line,42,7))
                            .append(".")
                            .append(Vfp.substr(line,49,2))
                            .toString())));
                    erreurEntete.addFich_err_somm_fin(sommaire);
                    FmedxBaseDAO.getInstance().addRecord(sommaire);
                    line= buffer.readLine();
                }
                // Consumes consecutive records whose type ends in "7"; only action codes 2 and 3
                // reach back to the Dpacte rows, and an empty action field makes charAt throw.
                while (line!= null && Vfp.substr(line,2,2).endsWith("7")) {
                    //Log d'erreurs general - Lot erreur
                    Fich_err_lot lot = new Fich_err_lot();
                    lot.setType_(Vfp.substr(line,2,2));
                    lot.setType_err(Vfp.substr(line,28,2));
                    lot.setErr_msg(Vfp.substr(line,30,62));
                    lot.setCod_err(Vfp.substr(line,92,3));
                    lot.setCod_act(Vfp.substr(line,95,1));
                    erreurEntete.addFich_err_lot(lot);
                    FmedxBaseDAO.getInstance().addRecord(lot);
                    
                    //Selon le code action, on trouve les actes via le No d'attestation
                    String sql = null;
                    switch (Vfp.substr(line,95,1).charAt(0)) {
                        case '2' :
                        case '3' :
                            String sqlAnnule = new StringBuilder()
                                    .append("SELECT dpacte.pkidc FROM Dpacte dpacte where noattest = '")
                                    .append(Vfp.substr(line,4,7).replace("'", "''")).append("'")
                                    .toString();
                            sql = sqlAnnule;
                            break;
                    }
                    if (sql != null) {
                        // The query returns key strings rather than entities, so each DpacteConcil
                        // is linked through setFkidc instead of setDpacte.
                        List dpactePkidc = FmedxBaseDAO.getInstance().getAllRecords(sql,false);
                        if (dpactePkidc != null) {
                            for(Iterator i= dpactePkidc.iterator();i.hasNext();) {
                                String next= (String) i.next();
                                // The archive is removed with the attestation and NCE of the lot
                                // line itself, so the call is the same on every pass of this loop.
                                Archivage.deleteArchive(Vfp.substr(line,4,7),Vfp.substr(line,18,4));
                                DpacteConcil dpacteConcil = new DpacteConcil();
                                dpacteConcil.setFkidc(next);
                                dpacteConcil.setAgence(noAgence);
                                //Code action
                                dpacteConcil.setCode_action(Vfp.substr(line,95,1));
                                //Code erreur
                                dpacteConcil.setCode_err(Vfp.substr(line,92,3));
                                //Code msg
                                dpacteConcil.setCode_msg("");
                                //Code transaction
                                dpacteConcil.setCode_tra("");
                                //Date du fichier
                                dpacteConcil.setDate_fichier(erreurEntete.getDate_creat());
                                //Msg d'erreur
                                dpacteConcil.setMsg_err(Vfp.substr(line,30,62));
                                //NCE
                                dpacteConcil.setNce(Vfp.substr(line,18,4));
                                //Montant paye
                                dpacteConcil.setMontpaye(new Double(0));
                                //No Ligne
                                dpacteConcil.setNo_ligne(new Integer(0));
                                //No Attestation
                                dpacteConcil.setNoattest(Vfp.substr(line,4,7));
                                FmedxBaseDAO.getInstance().addRecord(dpacteConcil);
                                
                                // Reassigning sql here does not affect the loop, which already
                                // holds the list of keys it iterates.
                                sql= new StringBuilder()
                                        .append("SELECT dpacte FROM Dpacte dpacte where noattest = '")
                                        .append(Vfp.substr(line,4,7).replace("'", "''")).append("' ")
                                        .append("AND nce = '")
                                        .append(Vfp.substr(line,18,4).replace("'", "''")).append("'")
                                        .toString();
                                Dpacte dp =
                                        (Dpacte)FmedxBaseDAO.getInstance().getFirstRecord(sql);
                                // Unlike the act errors above, this path sets nothing paid and
                                // status 10 whatever the current status is.
                                dp.setMontpaye(new Double(0));
                                dp.setStatus_fact(new Integer(10));
                                FmedxBaseDAO.getInstance().updateRecord(dp);
                            }
                        }
                    }
                    line= buffer.readLine();
                }
                // The trailer fields sit one position earlier than in the summary records; for
                // example the submitted count is read at 17 here and at 18 there.
                if (line!= null && Vfp.substr(line,2,2).endsWith("8")) {
                    //Log d'erreurs general - Sommaires erreurs
                    erreurEntete.setNb_err_lot(new Integer(formatForParsing(Vfp.substr(line,11,6))));
                    erreurEntete.setDp_vali(new Integer(formatForParsing(Vfp.substr(line,23,6))));
                    erreurEntete.setDp_soum(new Integer(formatForParsing(Vfp.substr(line,17,6))));
                    erreurEntete.setDp_refu(new Integer(formatForParsing(Vfp.substr(line,29,6))));
                    erreurEntete.setDp_annu(new Integer(formatForParsing(Vfp.substr(line,35,6))));
                    erreurEntete.setTot_hon(new Double(formatForParsing(new StringBuilder()
                            .append(Vfp.substr(line,41,7))
                            .append(".")
                            .append(Vfp.substr(line,48,2))
                            .toString())));
                    line= buffer.readLine();
                }
                
                //Erreurs par le LOTERR
                if (erreurEntete != null) {
                    erreurEntete.save();
                }
                // When no branch read a new line, the unknown record is skipped here; without this
                // the outer loop would test the same line forever.
                if (line == debutLigne)
                    line= buffer.readLine();
            }
            // Reaching the end of the file counts as success even when no header record was found.
            return true;
        }
        catch(Exception e) {
            FmedxPlugin.getPlugin().logWarning("Exception",e);
            return false;
        }
    }


    /**
     * Reads the error batches from the log and records their entries.
     *
     * @return false if the user chose to stop after an error, true otherwise
     * @throws Exception
     */
    public boolean loterr() throws Exception {
        String lcAttest, lcNce;
        lcAttest = null;
        lcNce = null;

        line = buffer.readLine();
        String     l_action = "", l_typerr = "";
        // Prints the first line of the file to standard output.
        System.out.println(line);
        while (line != null) {
            try {
                if (Vfp.substr(line, 2, 2).startsWith("21")  //$NON-NLS-1$
                        || Vfp.substr(line, 2, 2).startsWith("31")) { //$NON-NLS-1$
                    lcAttest = Vfp.substr(line, 4, 7);
                    // The loop continues while the attestation field of the current line is a
                    // prefix of lcAttest; once the trailer sets the marker, the next test fails
                    // and the outer loop takes over.
                    while (lcAttest.startsWith(Vfp.substr(line, 4, 7))) {
                        String cNoprof7,  cMsgErr = null, cTypeMessage = ""; //$NON-NLS-1$

                        // Retested inside the loop because the header block must run only for the
                        // first line of the lot, not for later passes of the same loop.
                        if (Vfp.substr(line, 2, 2).startsWith("21") //$NON-NLS-1$
                        || Vfp.substr(line, 2, 2).startsWith("31")) { //$NON-NLS-1$
                            Fich_err    erreur = new Fich_err();
                            // The empty message row acts as a visual separator before each lot in
                            // the readable log.
                            erreur.setErrmsg(""); //$NON-NLS-1$
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            // "21" headers are labelled as prevalidation, and "31" headers as
                            // settlements.
                            cTypeMessage = Vfp.substr(line, 2, 2).startsWith("21") ? PREVALIDATION //$NON-NLS-1$
                                    : REGLEMENTS;
                            erreur = new Fich_err();
                            erreur.setErrmsg(
                                    ENTETE_DE_LOTS_DERREURS + cTypeMessage
                                    + ATTESTATION
                                        + Vfp.substr(line, 4, 7));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg(DATE_DE_LENVOI_DES_DP
                                + Vfp.invJul(
                                    Vfp.substr(line, 11, 2),
                                    Vfp.substr(line, 13, 3)));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }

                        while (line != null
                                && (Vfp.substr(line, 2, 2).startsWith("25") //$NON-NLS-1$
                                    || Vfp.substr(line, 2, 2).startsWith("35"))) { //$NON-NLS-1$
                            // The value read from the line is immediately replaced by
                            // ValidNoProfNam.getNoProf(), so Cur_ert stores that value and not the
                            // one in the record.
                            cNoprof7 = Vfp.substr(line, 11, 6);
                            cNoprof7 = ValidNoProfNam.getNoProf();

                            Cur_ert    ert = new Cur_ert();
                            ert.setMoment(dlTimeCreat);
                            // The old key is the seven-character attestation number followed by
                            // the four-character NCE, giving an eleven-character value.
                            ert.setAttnceold(Vfp.substr(line, 4, 7)
                                + Vfp.substr(line, 18, 4));
                            ert.setNoprof(cNoprof7);
                            ert.setSeq(new Integer(formatForParsing(Vfp.substr(line, 28, 2))));
                            ert.setCoderr(Vfp.substr(line, 92, 3));
                            // The one-character action code is stored as a number; a blank code
                            // becomes 0 through formatForParsing.
                            ert.setAct(new Double(formatForParsing(Vfp.substr(line, 95, 1))));
                            lcNce = Vfp.substr(line, 18, 4);

                            // "25" records give a rank at position 22; "35" records give an act
                            // code at 23 and a line number at 27, and their message also names the
                            // act.
                            if (Vfp.substr(line, 2, 2).startsWith("25")) { //$NON-NLS-1$
                                ert.setRang(new Integer(formatForParsing(Vfp.substr(line, 22, 6))));
                                cMsgErr = ERREUR
                                    + cTypeMessage + PROF
                                    + Vfp.substr(line, 11, 6) + NO_DP
                                    + lcNce + MESSAGE
                                    + Vfp.substr(line, 92, 3) + ": " //$NON-NLS-1$
                                    + Vfp.substr(line, 30, 62);
                            } else {
                                ert.setActe(Vfp.substr(line, 23, 4));
                                ert.setLigne(new Integer(formatForParsing(Vfp.substr(line, 27, 1))));
                                cMsgErr = ERREUR
                                    + cTypeMessage + PROF
                                    + Vfp.substr(line, 11, 6) + NO_DP
                                    + lcNce + CODE_ACTE
                                    + Vfp.substr(line, 23, 4) + MESSAGE
                                    + Vfp.substr(line, 92, 3) + ": " //$NON-NLS-1$
                                    + Vfp.substr(line, 30, 62);
                            }
                            FmedxBaseDAO.getInstance().addRecord(ert);

                            Fich_err   erreur = new Fich_err();
                            erreur.setErrmsg(cMsgErr);
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg(ACTION
                                + mAction(Vfp.substr(line, 95, 1)));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }

                        // Each "26" summary becomes one message with the counts of submitted,
                        // valid, refused and cancelled requests.
                        while (line != null
                                && (Vfp.substr(line, 2, 2).startsWith("26"))) { //$NON-NLS-1$
                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(SOMMAIRE + Vfp.substr(line, 11, 6) + NO_DATT
                                + Vfp.substr(line, 4, 7) + DP_SOUMISES
                                + Vfp.substr(line, 18, 6) + DP_VALIDES
                                        + Vfp.substr(line, 24, 6) + DP_REFUSEES + Vfp.substr(line, 30, 6) + DP_ANNULEES
                                        + Vfp.substr(line, 36, 6));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }

                        // Each "27" lot error writes the error type and code, then the action;
                        // l_action keeps the last action so later "45"-type records can reuse it.
                        while (line != null
                                && (Vfp.substr(line, 2, 2).startsWith("27"))) { //$NON-NLS-1$
                            l_typerr = mTypeErr(Vfp.substr(line, 28, 2));

                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(l_typerr + CODE
                                + Vfp.substr(line, 92, 3));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            l_action = mAction(Vfp.substr(line, 95, 1));

                            erreur = new Fich_err();
                            erreur.setErrmsg(ACTION + l_action);
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }

                        // The trailer ends the lot: "28" reports the counts and "38" the number of
                        // errors, and the marker assigned below stops the inner loop while line
                        // still holds the trailer, which the outer readLine then skips.
                        if (Vfp.substr(line, 2, 2).startsWith("28") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("38")) { //$NON-NLS-1$
                            if (Vfp.substr(line, 2, 2).startsWith("28")) { //$NON-NLS-1$
                                cMsgErr = FIN_DE_LOT
                                    + cTypeMessage + NB_DERR
                                    + Vfp.substr(line, 11, 6)
                                    + DP_SOUMISES
                                    + Vfp.substr(line, 17, 6) + VALIDES
                                    + Vfp.substr(line, 23, 6) + REFUSEES
                                    + Vfp.substr(line, 29, 6) + ANNULEES
                                    + Vfp.substr(line, 35, 6);
                            } else {
                                cMsgErr = FIN_DE_LOT_DERREURS + cTypeMessage
                                    + ATTESTATION
                                    + Vfp.substr(line, 4, 7)
                                    + NOMBRE_DERREURS
                                    + Vfp.substr(line, 11, 6);
                            }

                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(cMsgErr);
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            lcAttest = "FinAnalyseDuLot"; //$NON-NLS-1$
                        }
                    }
                } else if (Vfp.substr(line, 2, 2).startsWith("41") //$NON-NLS-1$
                        || Vfp.substr(line, 2, 2).startsWith("51") //$NON-NLS-1$
                        || Vfp.substr(line, 2, 2).startsWith("61") //$NON-NLS-1$
                        || Vfp.substr(line, 2, 2).startsWith("81")) { //$NON-NLS-1$
                    lcAttest = Vfp.substr(line, 4, 7);
                    while (lcAttest.startsWith(Vfp.substr(line, 4, 7))) {
                        if (Vfp.substr(line, 2, 2).startsWith("41") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("51") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("61") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("81")) { //$NON-NLS-1$
                            String cTypeLot = ""; //$NON-NLS-1$
                            if (Vfp.substr(line, 2, 2).startsWith("41")) { //$NON-NLS-1$
                                cTypeLot = HON_FORF__TARIF_HOR;
                            } else if (Vfp.substr(line, 2, 2).startsWith("51")) { //$NON-NLS-1$
                                cTypeLot = HON_FIXES__SALARIAT;
                            } else if (Vfp.substr(line, 2, 2).startsWith("61")) { //$NON-NLS-1$
                                cTypeLot = FEUILLE_DACTIVITE;
                            } else if (Vfp.substr(line, 2, 2).startsWith("81")) { //$NON-NLS-1$
                                cTypeLot = REMUNERATION_MIXTE;
                            }

                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(""); //$NON-NLS-1$
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg(
                                    ENTETE_DE_LOTS_DERREURS + cTypeLot
                                    + ATTESTATION
                                        + Vfp.substr(line, 4, 7));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg(
                                    DATE_DE_LENVOI_DES_DP
                                    + Vfp.invJul(
                                            Vfp.substr(line, 11, 2),
                                            Vfp.substr(line, 13, 3))
                                        + DATE_DE_CREATION_DU_LOT_DERREURS
                                        + Vfp.invJul(
                                            Vfp.substr(line, 16, 2),
                                            Vfp.substr(line, 18, 3)));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }
                        // These error records carry no action of their own, so the action row
                        // repeats l_action, which comes from the most recent "27"/"47"-type
                        // record, possibly from an earlier lot, or "" when none was read.
                        while (line != null
                                && (Vfp.substr(line, 2, 2).startsWith("45") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("55") //$NON-NLS-1$
                                    || Vfp.substr(line, 2, 2).startsWith("65") //$NON-NLS-1$
                                    || Vfp.substr(line, 2, 2).startsWith("85"))) { //$NON-NLS-1$
                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(
                                ERREUR_PREVALIDATION
                                + PROF
                                + Vfp.substr(line, 11, 6)
                                + NO_DP
                                + Vfp.substr(line, 18, 4)
                                + CODE_DERREUR
                                + Vfp.substr(line, 92, 3));
                            // This first row of the error is stored without an attestation number,
                            // unlike the message and action rows written next.
                            erreur.setErr_date(dlTimeCreat);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg(MESSAGE + Vfp.substr(line, 30, 62));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg(ACTION + l_action);
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }

                        while (line != null
                                && (Vfp.substr(line, 2, 2).startsWith("47") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("57") //$NON-NLS-1$
                                    || Vfp.substr(line, 2, 2).startsWith("67") //$NON-NLS-1$
                                    || Vfp.substr(line, 2, 2).startsWith("87"))) { //$NON-NLS-1$
                            // Each "47"-type record replaces l_action, so later error records of
                            // this lot show this action.
                            l_typerr = mTypeErr(Vfp.substr(line, 28, 2));

                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(l_typerr + CODE
                                + Vfp.substr(line, 92, 3));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            l_action = mAction(Vfp.substr(line, 95, 1));

                            erreur = new Fich_err();
                            erreur.setErrmsg(ACTION + l_action);
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            line = buffer.readLine();
                        }

                        // The trailer first stores the billed hours, rebuilt from seven integer
                        // and two decimal characters, then the counts, then a row of two spaces as
                        // a separator.
                        if (Vfp.substr(line, 2, 2).startsWith("48") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("58") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("68") //$NON-NLS-1$
                                || Vfp.substr(line, 2, 2).startsWith("88")) { //$NON-NLS-1$
                            Fich_err    erreur = new Fich_err();
                            erreur.setErrmsg(
                                NOMBRE_TOTAL_DHEURES_FACTUREES
                                + Vfp.substr(line, 41, 7) + "." //$NON-NLS-1$
                                + Vfp.substr(line, 48, 2));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg(
                                FIN_DE_LOT_PREVALIDATION
                                + NB_DERR
                                + Vfp.substr(line, 11, 6)
                                + DP_SOUMISES
                                + Vfp.substr(line, 17, 6)
                                + VALIDES
                                + Vfp.substr(line, 23, 6)
                                + REFUSEES
                                + Vfp.substr(line, 29, 6)
                                + ANNULEES + Vfp.substr(line, 35, 6));
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);

                            erreur = new Fich_err();
                            erreur.setErrmsg("  "); //$NON-NLS-1$
                            erreur.setErr_date(dlTimeCreat);
                            erreur.setNoattest(lcAttest);
                            FmedxBaseDAO.getInstance().addRecord(erreur);
                            lcAttest = "FinAnalyseDuLot"; //$NON-NLS-1$
                        }
                    }
                }
            } catch (Exception e) {
                FmedxPlugin.getPlugin().logWarning("loterr()", e); //$NON-NLS-1$
                msg.setMessage(ERREUR_LEGERE);

                msg.setShell(myShell);
                msg.setTitle(INFO);
                msg.setButtonLabels(new String[] { OUI, NON });

                Display.getDefault().syncExec(new Runnable() {
                    @Override
					public void run() {
                        msg.open();
                    }
                });
                // Any answer other than the first button ends the pass with false, which makes the
                // constructor skip the second pass and the rename.
                if (msg.getButtonSelected() != 0) {

                    return false;
                }
                FmedxPlugin.getPlugin().logWarning("Exception", e); //$NON-NLS-1$
            }
            // Skips the line on which the inner loop stopped, which after a trailer is the trailer
            // itself.
            line = buffer.readLine();
        }
        // Records the run timestamp as the date of the last error analysis.
        store.setValue("lastError", Vfp.dtoc(dlTimeCreat)); //$NON-NLS-1$
        return true;
    }

    /**
     * @param cTypeErr error type code, "00" for a transaction error
     * @param line log line whose message text is appended
     * @return String
     */
    public String mTypeErr(
        String cTypeErr, String line) {
        if (cTypeErr.startsWith("00")) { //$NON-NLS-1$
            return ERREUR_TRANS + Vfp.substr(line, 30, 62);
        }
        return ERREUR_LOT + Vfp.substr(line, 30, 62);
    }


    /**
     * Parses a statement file. Each "15" record opens one professional's statement; the "17"
     * records that follow are dispatched by their subtype at position 4. Subtypes "00" and "01"
     * build the statement key and date, "03" gathers message text, and the other subtypes go to
     * their own handler, each of which consumes its consecutive lines. When the "17" records end,
     * replMontNet stamps the net amount on everything stored for the statement. A parse error asks
     * whether to continue, and no ends the method with false.
     */
    public boolean lotetat() throws Exception {
        // Turns the overwrite question off for the whole run, so summaries already stored for a
        // statement key are deleted without asking.
        showMessage = false;
        Calendar ldAddedDates = Calendar.getInstance();
        ldAddedDates.set(Calendar.YEAR, 0);
        line = buffer.readLine();

        // Lines outside a statement are read past one at a time without being stored.
        while (line != null) {
            boolean doBufferReadLine = true;

            try {

                if (Vfp.substr(line, 2, 2).startsWith("15")) { //$NON-NLS-1$
                    mdseq++;
                    if (Vfp.substr(line, 2, 2).startsWith("15")) {
                        // The inner loop below already leaves line on the first line that is not a
                        // "17" record, so the outer readLine must not run or that line would be
                        // lost.
                        doBufferReadLine = false;
                        l_datecoup = ""; //$NON-NLS-1$
                        l_noprof = ""; //$NON-NLS-1$
                        l_nogrp = ""; //$NON-NLS-1$
                        l_montbrut = 0;
                        l_montnet = 0;
                        l_numchq = 0;
                        l_modpmt = ""; //$NON-NLS-1$

                    }

                    line = buffer.readLine();

                    // Enregistrements 17 du medecin courant
                    while (line != null && Vfp.substr(line, 2, 2).startsWith("17")) { //$NON-NLS-1$

                        // Builds the statement date from "20" and the six digits yymmdd at
                        // position 20, so the statement year always falls in the 2000s; the cut
                        // date from position 32 is kept as "yy-mm-dd" without a century.
                        if (Vfp.substr(line, 4, 2).startsWith("00")) { //$NON-NLS-1$
                            ca_md2.add(Vfp.ctod((20) + Vfp.substr(line, 20, 2) + "-" + Vfp.substr(line, 22, 2) + "-" + Vfp.substr(line, 24, 2))); //$NON-NLS-1$ //$NON-NLS-2$
                            l_datecoup = Vfp.substr(line, 32, 2) + "-" + Vfp.substr(line, 34, 2) + "-" + Vfp.substr(line, 36, 2); //$NON-NLS-1$ //$NON-NLS-2$

                            line = buffer.readLine();
                        }

                        // The key built here identifies every row of the statement; the
                        // professional number is the seven characters at 13 and the group the five
                        // at 21.
                        if (Vfp.substr(line, 4, 2).startsWith("01")) { //$NON-NLS-1$
                            l_noprof = Vfp.substr(line, 13, 7);
                            l_nogrp = Vfp.substr(line, 21, 5);
                            ca_md1.add(Vfp.dtos(ca_md2.get(mdseq)) + " " + l_noprof + " " + l_nogrp); //$NON-NLS-1$ //$NON-NLS-2$
                            System.out.println(ca_md1.get(mdseq));

                            Iterator i = BaseEt_somDAO.getInstance().getListFromMd(Vfp.dtos(ca_md2.get(mdseq)) + " " + l_noprof + " " + l_nogrp).iterator(); //$NON-NLS-1$ //$NON-NLS-2$

                            // Summary rows already stored under this key mean the statement was
                            // imported before; its Et_som, Et_det and Vacat rows are deleted so
                            // reimporting replaces them instead of duplicating them.
                            if (i.hasNext()) {
                                // le sommaire existe deja demander si l'usager veut
                                // l ecraser
                                if (showMessage) {
                                    msg.setMessage(LE_SOMMAIRE + " " + Vfp.dtoc(ca_md2.get(mdseq)) + MEDECIN + " " + l_noprof + LE_SOMMAIRE_EXISTE); //$NON-NLS-1$ //$NON-NLS-2$
                                    msg.setShell(myShell);
                                    msg.setTitle("Alert"); //$NON-NLS-1$
                                    msg.setButtonLabels(new String[] { OUI_MEDECIN, OUI_ALL, CANCEL });
                                    Display.getDefault().syncExec(new Runnable() {
                                        @Override
                                        public void run() {
                                            msg.open();
                                        }
                                    });

                                    // The second button means yes for all, so no further statement
                                    // asks again.
                                    if (msg.getButtonSelected() == 1) {
                                        showMessage = false;
                                    }
                                }

                                BaseEt_somDAO.getInstance().deleteFromMd(ca_md1.get(mdseq));
                                BaseEt_detDAO.getInstance().deleteFromMddte(ca_md1.get(mdseq));
                                BaseVacatDAO.getInstance().deleteFromMddte(ca_md1.get(mdseq));
                            }
                            // Before a fixed cutoff date and only on an H2 database, rows whose
                            // key is missing are also deleted.
                            LocalDate mai30 = LocalDate.from(30, 5, 2015);
                            if (LocalDate.today().before(mai30) && ConnectionFactory.isPatientRecordDialectH2()) {
                                BaseEt_somDAO.getInstance().deleteWhereMdMissing();
                                BaseEt_detDAO.getInstance().deleteWhereMdMissing();
                                BaseVacatDAO.getInstance().deleteFromMddte(ca_md1.get(mdseq));
                            }
                            // A read failure here is only logged; line then keeps the "01" record,
                            // which the tests below do not match.
                            try {
                                line = buffer.readLine();
                            } catch (IOException e) {
                                FmedxPlugin.getPlugin().logWarning("Exception", e);
                            }
                            // A third-button choice ends the parse early but returns true, so the
                            // constructor still renames the file as analysed.
                            if (msg.getButtonSelected() == 2) {
                                return true;
                            }
                        }

                        // Consecutive "03" lines are joined, forty characters at a time, into a
                        // single message row for the statement.
                        if (line != null && Vfp.substr(line, 4, 2).startsWith("03")) { //$NON-NLS-1$

                            String message = ""; //$NON-NLS-1$

                            while (line != null && Vfp.substr(line, 4, 2).startsWith("03")) { //$NON-NLS-1$
                                message += Vfp.substr(line, 13, 40);
                                line = buffer.readLine();
                            }

                            Et_som etat = new Et_som();
                            etat.setC_md(ca_md1.get(mdseq));
                            etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
                            etat.setD_date((ca_md2.get(mdseq)));
                            etat.setC_type("1Message");
                            etat.setMt_msg(message);
                            FmedxBaseDAO.getInstance().addRecord(etat);
                        }

                        // Each handler reads while its subtype matches and returns with line on
                        // the next subtype, and the enclosing while then tests that line as a "17"
                        // record again.
                        if (Vfp.substr(line, 4, 2).startsWith("04")) { //$NON-NLS-1$
                            mtbrut();
                        } else if (Vfp.substr(line, 4, 2).startsWith("05")) { //$NON-NLS-1$
                            couplaf();
                        } else if (Vfp.substr(line, 4, 2).startsWith("06")) { //$NON-NLS-1$
                            saisie();
                        } else if (Vfp.substr(line, 4, 2).startsWith("07")) { //$NON-NLS-1$
                            dediv();
                        } else if (Vfp.substr(line, 4, 2).startsWith("08")) { //$NON-NLS-1$
                            cotfed();
                        } else if (Vfp.substr(line, 4, 2).startsWith("09")) { //$NON-NLS-1$
                            transold();
                        } else if (Vfp.substr(line, 4, 2).startsWith("10")) { //$NON-NLS-1$
                            intav();
                        } else if (Vfp.substr(line, 4, 2).startsWith("11")) { //$NON-NLS-1$
                            soldes();
                        } else if (Vfp.substr(line, 4, 2).startsWith("12")) { //$NON-NLS-1$
                            montnet();
                        } else if (Vfp.substr(line, 4, 2).startsWith("13") || Vfp.substr(line, 4, 2).startsWith("14")) { //$NON-NLS-1$ //$NON-NLS-2$
                            details();
                        } else if (Vfp.substr(line, 4, 2).startsWith("15")) { //$NON-NLS-1$
                            cotclin();
                        } else if (Vfp.substr(line, 4, 2).startsWith("16")) { //$NON-NLS-1$
                            fedcumul();
                        } else if (Vfp.substr(line, 4, 2).startsWith("17")) { //$NON-NLS-1$
                            vacincit();
                        } else if (Vfp.substr(line, 4, 2).startsWith("18")) { //$NON-NLS-1$
                            msgexpl();
                        }

                        // Nouveaux enregistrements (Facture-retour)
                        if (Vfp.substr(line, 4, 2).startsWith("19")) {
                            vmesseta();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("20")) {
                            factReglees20();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("21")) {
                            factRegleesAutres21();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("22")) {
                            lignesModifiees22();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("23")) {
                            factRetenues23();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("24")) {
                            attenteRevision24();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("25")) {
                            remboursPersAssurees25();
                        }
                        if (Vfp.substr(line, 4, 2).startsWith("26")) {
                            descrMsgExpl26();
                        }
                        // Fin des nouveaux enregistrements

                    }

                    // Runs once per statement, after all its "17" records, so the net amount read
                    // by montnet reaches the rows stored earlier in the same statement.
                    replMontNet();
                    l_montnet = 0;
                }
            } catch (
            Exception e) {
                FmedxPlugin.getPlugin().logWarning("lotetat()", e); //$NON-NLS-1$
                msg.setMessage(ERREUR_LEGERE);
                msg.setShell(myShell);
                msg.setTitle(INFO);
                msg.setButtonLabels(new String[] { OUI, NON });
                Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        msg.open();
                    }
                });
                if (msg.getButtonSelected() == 0) {
                    FmedxPlugin.getPlugin().logWarning("Exception Catch\u00e9", e); //$NON-NLS-1$
                } else {
                    return false;
                }
            }
            if (doBufferReadLine) {
                line = buffer.readLine();
            }
        }
        // Stores the date of the first statement; a file without any statement makes get(0) throw,
        // which leaves the method and is reported by the constructor as a failed import.
        store.setValue("lastEtatCompte", Vfp.dtoc(ca_md2.get(0)));

        return true;
    }

    /**
     * Each "26" line becomes an Et_som row typed "zRFP Messages expl." whose text is the code at
     * 13, a second code at 18 in parentheses, and the trimmed text from 23.
     */
    private void descrMsgExpl26() throws IOException {
        while (Vfp.substr(line, 4, 2).startsWith("26")) {
            Et_som etat = new Et_som();
            etat.setC_md(ca_md1.get(mdseq));
            etat.setD_date((ca_md2.get(mdseq)));
            etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
            etat.setC_type("zRFP Messages expl.");
            etat
                    .setMt_msg(Vfp.substr(line, 13, 5) + " (" + Vfp.substr(line, 18, 5) + "): " + Vfp.substr(line, 23, 78).trim()); //$NON-NLS-1$ //$NON-NLS-2$
            FmedxBaseDAO.getInstance().addRecord(etat);
            line = buffer.readLine();
        }
    }

    /**
     * Les factures remboursees aux personnes assurees
     *
     * @throws IOException
     *
     */
    private void remboursPersAssurees25() throws IOException {
        long noRfpActif = -1;
        Double mntDiff = null;
        while (Vfp.substr(line, 4, 2).startsWith("25")) {
            Integer noSeq = getInt(Vfp.substr(line, 6, 5));
            // The twelve-character invoice number is stripped of leading zeros while keeping at
            // least one character, so "000000012345" gives 12345 and all zeros give 0; a blank
            // field makes Long.valueOf throw.
            long noRfp = Long.valueOf(getStringStripOf0(Vfp.substr(line, 13, 12), false));
            if (noRfpActif == -1) {
                noRfpActif = noRfp;
            }
            Integer noLigne = getInt(Vfp.substr(line, 25, 3));
            String pat = Vfp.substr(line, 28, 4);
            String dateEve = Vfp.substr(line, 32, 8);
            String tra = Vfp.substr(line, 40, 3);
            // With all set to true, an all-zero element id becomes "".
            String idElmFact = getStringStripOf0(Vfp.substr(line, 45, 10).trim(), true);
            // Amounts are rebuilt from nine integer and two decimal characters, for example
            // "000012345" and "67" give 12345.67; a "+" sign is dropped by formatForParsing.
            Double mntAnt = new Double(Double
                    .parseDouble(formatForParsing(Vfp.substr(line, 55, 9) + "." + Vfp.substr(line, 64, 2)))); //$NON-NLS-1$
            Double mntNv = new Double(Double
                    .parseDouble(formatForParsing(Vfp.substr(line, 66, 9) + "." + Vfp.substr(line, 75, 2)))); //$NON-NLS-1$
            mntDiff = new Double(Double
                    .parseDouble(formatForParsing(Vfp.substr(line, 77, 10) + "." + Vfp.substr(line, 87, 2)))); //$NON-NLS-1$
            List<String> noExpl = new ArrayList<>();
            // Reads five five-character code slots at 89, 94, 99, 104 and 109; slots that are
            // blank or all zeros strip to "" and are left out.
            for (int i = 0; i < 5; i++) {
                String no = getStringStripOf0(Vfp.substr(line, 89 + (i * 5), 5).trim(), true);
                if (no.length() > 0) {
                    noExpl.add(no);
                }
            }

            Et_det etat = new Et_det();
            etat.setDt_mddte(ca_md1.get(mdseq));
            etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
            etat.setDt_dtetat(ca_md2.get(mdseq));
            etat.setDt_dtecou(l_datecoup);
            etat.setDtType(25);
            etat.setNoRfp(noRfp);
            etat.setNoLigne(noLigne);
            etat.setDt_datrec(dateEve);
            etat.setDt_pt(pat);
            etat.setDt_tra(tra);
            etat.setDt_acte(idElmFact);
            // addZero pads the text so it shows two decimals, for example 12345.6 is stored as
            // "12345.60".
            etat.setMntAnt(addZero(String.valueOf(mntAnt)));
            etat.setMntNv(addZero(String.valueOf(mntNv)));
            etat.setDt_mont(addZero(String.valueOf(mntDiff)));
            etat.setCodeExpl(noExpl.toArray(new String[0]));
            etat.setNoSeq(noSeq);
            FmedxBaseDAO.getInstance().addRecord(etat);
            line = buffer.readLine();
        }
    }

    /**
     * Les factures en attente decoulant d'une revision
     *
     * @throws IOException
     *
     */
    private void attenteRevision24() throws IOException {

        // Stores each "24" line as an Et_det of type 24; lines with a real event date also mark
        // the invoice as under revision in the request list and in the archive.
        while (Vfp.substr(line, 4, 2).startsWith("24")) {
            Integer noSeq = getInt(Vfp.substr(line, 6, 5));
            long noRfp = Long.valueOf(getStringStripOf0(Vfp.substr(line, 13, 12), false));
            Integer noLigne = getInt(Vfp.substr(line, 25, 3));
            String pat = Vfp.substr(line, 28, 4);
            String dateEve = Vfp.substr(line, 32, 8);
            String tra = Vfp.substr(line, 40, 3);
            String idElmFact = getStringStripOf0(Vfp.substr(line, 45, 10).trim(), true);

            Et_det etat = new Et_det();
            etat.setDt_mddte(ca_md1.get(mdseq));
            etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
            etat.setDt_dtetat(ca_md2.get(mdseq));
            etat.setDt_dtecou(l_datecoup);
            etat.setDtType(24);
            etat.setNoRfp(noRfp);
            etat.setNoLigne(noLigne);
            etat.setDt_datrec(dateEve);
            etat.setDt_pt(pat);
            etat.setDt_tra(tra);
            etat.setDt_acte(idElmFact);
            etat.setNoSeq(noSeq);
            FmedxBaseDAO.getInstance().addRecord(etat);

            // An event date of all zeros skips the invoice updates; the detail row is still
            // stored.
            if (!"00000000".equals(dateEve)) {
                FmedxBaseDAO.getInstance().addRecord(etat);
                BaseDemForListeDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_REVISION.getValue(), noRfp,
                        LocalDate.fromCalendar(etat.getDt_dtetat()).dayFrom1970, null);
                BaseArchive_dpacteDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_REVISION.getValue(), Long.valueOf(noRfp));
            }
            line = buffer.readLine();
        }
    }

    /**
     * Les factures retenues
     *
     * @throws IOException
     *
     */
    private void factRetenues23() throws IOException {
        // Same layout as the "24" handler, but the invoice is marked as withheld.
        while (Vfp.substr(line, 4, 2).startsWith("23")) {
            Integer noSeq = getInt(Vfp.substr(line, 6, 5));
            long noRfp = Long.valueOf(getStringStripOf0(Vfp.substr(line, 13, 12), false));
            Integer noLigne = getInt(Vfp.substr(line, 25, 3));
            String pat = Vfp.substr(line, 28, 4);
            String dateEve = Vfp.substr(line, 32, 8);
            String tra = Vfp.substr(line, 40, 3);
            String idElmFact = getStringStripOf0(Vfp.substr(line, 45, 10).trim(), true);

            Et_det etat = new Et_det();
            etat.setDt_mddte(ca_md1.get(mdseq));
            etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
            etat.setDt_dtetat(ca_md2.get(mdseq));
            etat.setDt_dtecou(l_datecoup);
            etat.setDtType(23);
            etat.setNoRfp(noRfp);
            etat.setNoLigne(noLigne);
            etat.setDt_datrec(dateEve);
            etat.setDt_pt(pat);
            etat.setDt_tra(tra);
            etat.setDt_acte(idElmFact);
            etat.setNoSeq(noSeq);
            FmedxBaseDAO.getInstance().addRecord(etat);

            if (!"00000000".equals(dateEve)) {
                FmedxBaseDAO.getInstance().addRecord(etat);
                BaseDemForListeDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_RETENUE.getValue(), noRfp,
                        LocalDate.fromCalendar(etat.getDt_dtetat()).dayFrom1970, null);
                BaseArchive_dpacteDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_RETENUE.getValue(), Long.valueOf(noRfp));
            }
            line = buffer.readLine();
        }
    }

    /**
     * Les lignes de factures dont le montant a ete modifie.
     *
     * @throws IOException
     *
     */
    private void lignesModifiees22() throws IOException {
        long noRfpActif = -1;
        Double mntDiff = null;
        while (Vfp.substr(line, 4, 2).startsWith("22")) {
            Integer noSeq = getInt(Vfp.substr(line, 6, 5));
            long noRfp = Long.valueOf(getStringStripOf0(Vfp.substr(line, 13, 12), false));
            // The first line sets the active invoice even when its event date is all zeros, so the
            // update after the loop runs as soon as one "22" line was read.
            if (noRfpActif == -1) {
                noRfpActif = noRfp;
            }
            Integer noLigne = getInt(Vfp.substr(line, 25, 3));
            String pat = Vfp.substr(line, 28, 4);
            String dateEve = Vfp.substr(line, 32, 8);
            String tra = Vfp.substr(line, 40, 3);
            String idElmFact = getStringStripOf0(Vfp.substr(line, 45, 10).trim(), true);
            Double mntAnt = new Double(Double
                    .parseDouble(formatForParsing(Vfp.substr(line, 55, 9) + "." + Vfp.substr(line, 64, 2)))); //$NON-NLS-1$
            Double mntNv = new Double(Double
                    .parseDouble(formatForParsing(Vfp.substr(line, 66, 9) + "." + Vfp.substr(line, 75, 2)))); //$NON-NLS-1$
            mntDiff = new Double(Double
                    .parseDouble(formatForParsing(Vfp.substr(line, 77, 10) + "." + Vfp.substr(line, 87, 2)))); //$NON-NLS-1$
            List<String> noExpl = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                String no = getStringStripOf0(Vfp.substr(line, 89 + (i * 5), 5).trim(), true);
                if (no.length() > 0) {
                    noExpl.add(no);
                }
            }

            Et_det etat = new Et_det();
            etat.setDt_mddte(ca_md1.get(mdseq));
            etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
            etat.setDt_dtetat(ca_md2.get(mdseq));
            etat.setDt_dtecou(l_datecoup);
            etat.setDtType(22);
            etat.setNoRfp(noRfp);
            etat.setNoLigne(noLigne);
            etat.setDt_datrec(dateEve);
            etat.setDt_pt(pat);
            etat.setDt_tra(tra);
            etat.setDt_acte(idElmFact);
            etat.setMntAnt(addZero(String.valueOf(mntAnt)));
            etat.setMntNv(addZero(String.valueOf(mntNv)));
            etat.setDt_mont(addZero(String.valueOf(mntDiff)));
            etat.setCodeExpl(noExpl.toArray(new String[0]));
            etat.setNoSeq(noSeq);
            FmedxBaseDAO.getInstance().addRecord(etat);
            if (!"00000000".equals(dateEve)) {
                // Changement de facture : met a jour le total paye de la precedente
                if (noRfpActif != noRfp) {
                    Double totalMntPaye = BaseArchive_dpacteDAO.getInstance().getTotalMntPaye(noRfpActif);
                    BaseDemForListeDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_MODIF.getValue(), noRfpActif,
                            LocalDate.fromCalendar(etat.getDt_dtetat()).dayFrom1970, totalMntPaye);
                }
                noRfpActif = noRfp;
                // The codes are joined with commas, for example codes "123" and "45" are stored as
                // "123,45".
                BaseArchive_dpacteDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_MODIF.getValue(), noRfp,
                        noLigne, mntNv, new JoinList(",", noExpl).toString());
            }
            line = buffer.readLine();
        }
        // Writes the paid total of the last invoice, which no later change of number could
        // trigger.
        if (noRfpActif > -1) {
            // Met a jour le total paye de la derniere facture de
            // la boucle
            Double totalMntPaye = BaseArchive_dpacteDAO.getInstance().getTotalMntPaye(noRfpActif);
            BaseDemForListeDAO.getInstance().updateFacture(DemForListeStatPmt.FACTURE_MODIF.getValue(), noRfpActif,
                    LocalDate.fromCalendar(ca_md2.get(mdseq)).dayFrom1970, totalMntPaye);
        }
    }


// ----------------------------------------------------------------------
// factures reglees (type 21)
// ----------------------------------------------------------------------

private void factRegleesAutres21() throws IOException {
	long noRfpActif = -1;
	while ( Vfp.substr(line, 4,2).startsWith("21") ) { //$NON-NLS-1$
		Integer noSeq =  getInt(Vfp.substr(line,6,5));
		final long noRfp = Long.valueOf(getStringStripOf0(Vfp.substr(line,13,12), false));
		if (noRfpActif == -1 ) noRfpActif = noRfp;
		final Integer noLigne = getInt(Vfp.substr(line,25,3));
		final String pat = Vfp.substr(line,28,4);
		final String dateEve = Vfp.substr(line,32,8);
		final String tra = Vfp.substr(line,40,3);
		final String idElmFact = getStringStripOf0(Vfp.substr(line,45,10).trim(), true);
		// The withheld amount has nine integer characters and the paid amount ten, each followed
		// by two decimals, so the two fields end at 66 and 78.
		final Double mnt_prel = new Double( Double.parseDouble( formatForParsing(Vfp.substr(line, 55, 9) + "." + Vfp.substr(line, 64, 2)))); //$NON-NLS-1$
		final Double mnt_paye = new Double( Double.parseDouble( formatForParsing(Vfp.substr(line, 66, 10)+ "." + Vfp.substr(line, 76, 2)))); //$NON-NLS-1$

		final List<String> noExpl = new ArrayList<String>();
		for(int i = 0; i < 5; i++) {
			// Here the five code slots start at 78 because the paid amount field is one character
			// wider than in the "22" layout.
			final String no = getStringStripOf0(Vfp.substr(line, 78+i*5, 5).trim(),true);
			if (no.length() > 0) {
				noExpl.add(no);
			}
		}
		final Et_det etat = new Et_det();
		etat.setDt_mddte( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setDt_dtetat( ca_md2.get(mdseq) );
		etat.setDt_dtecou( l_datecoup );
		etat.setDtType(21);
		etat.setNoRfp(noRfp);
		etat.setNoLigne(noLigne);
		etat.setDt_datrec( dateEve );
		etat.setDt_pt( pat );
		etat.setDt_tra( tra );
		etat.setDt_acte(idElmFact);
		etat.setMntPrel(this.addZero(String.valueOf(mnt_prel)));
		etat.setDt_mont( this.addZero(String.valueOf(mnt_paye)));
		etat.setCodeExpl(noExpl.toArray(new String[0]));
		etat.setNoSeq(noSeq);
		FmedxBaseDAO.getInstance().addRecord(etat);

		if (! "00000000".equals(dateEve)) { //$NON-NLS-1$

		// les lignes archivées sont supprimées seulement si noRfp est connu, le noLigne est connu
		// et le montant payé est nul
		if (noRfp > 0 && (mnt_paye == null || mnt_paye < 0.02) && noLigne != null && noLigne.intValue() > 0 ) {
			final List<Archive_dpacte> filteredAchived = BaseArchive_dpacteDAO.getInstance().findFiltered(
					new String[] { "noRfp", "noLigne" },  //$NON-NLS-1$ //$NON-NLS-2$
					new Object[] { noRfp, noLigne } );
			for (final Archive_dpacte archive_dpacte : filteredAchived) {
				BaseArchive_dpacteDAO.getInstance().delete(archive_dpacte);
			}
		}

		if (noRfpActif != noRfp) {
			final Double totalMntPaye = BaseArchive_dpacteDAO.getInstance().getTotalMntPaye(noRfpActif);
			BaseDemForListeDAO.getInstance().updateFacture(
					DemForListeStatPmt.CONFIRME_DIFF.getValue(), noRfpActif, LocalDate.fromCalendar(etat.getDt_dtetat()).dayFrom1970, totalMntPaye);
		}
		noRfpActif = noRfp;

		// pas de rembourse complet mais mise à jour seulement
		if ( noLigne != null && noLigne.intValue() != 0) {
				BaseArchive_dpacteDAO.getInstance().updateFacture(DemForListeStatPmt.CONFIRME_DIFF.getValue(),
						noRfp, noLigne, mnt_paye, new JoinList(",", noExpl).toString());  //$NON-NLS-1$
		} else {
			// A line number of 0, or one that could not be read, updates the invoice as a whole
			// instead of one archived line.
			BaseArchive_dpacteDAO.getInstance().updateFacture(DemForListeStatPmt.CONFIRME_DIFF.getValue(), noRfp);
		}
		}
		line = buffer.readLine();
	}
	if(noRfpActif > -1) {
		// mise à jour du dernier noRfp traité
		final Double totalMntPaye = BaseArchive_dpacteDAO.getInstance().getTotalMntPaye(noRfpActif);
		BaseDemForListeDAO.getInstance().updateFacture(DemForListeStatPmt.CONFIRME_DIFF.getValue(), noRfpActif,
				LocalDate.fromCalendar(ca_md2.get(mdseq)).dayFrom1970, totalMntPaye);
	}
}

/**
 * Each "20" line is an invoice paid at the amount requested: it is stored as an Et_det of type 20
 * and both the request list and the archive are confirmed, with no test on the event date.
 */
private void factReglees20() throws IOException {
	while ( Vfp.substr(line, 4,2).startsWith("20") ) { //$NON-NLS-1$
		final Integer noSeq =  getInt(Vfp.substr(line,6,5));
		final long noRfp = Long.valueOf(getStringStripOf0(Vfp.substr(line,13,12), false));
		final String pat = Vfp.substr(line,25,4);
		final String dateEve = Vfp.substr(line,29,8);
		// The paid amount uses ten integer and two decimal characters at 37.
		final Double mnt_paye = new Double( Double.parseDouble( formatForParsing(Vfp.substr(line, 37, 10) + "." + Vfp.substr(line, 47, 2)))); //$NON-NLS-1$

		final Et_det etat = new Et_det();
		etat.setDt_mddte( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setDt_dtetat( ca_md2.get(mdseq) );
		etat.setDt_dtecou( l_datecoup );
		etat.setDtType(20);
		etat.setNoRfp( noRfp );
		etat.setDt_datrec( dateEve );
		etat.setDt_pt( pat );
		etat.setDt_mont( this.addZero(String.valueOf(mnt_paye)));
		etat.setNoSeq(noSeq);
		FmedxBaseDAO.getInstance().addRecord(etat);

		// paiement complet
		BaseDemForListeDAO.getInstance().updateFacture(DemForListeStatPmt.CONFIRME_MEME_MONTANT.getValue(),
				noRfp, LocalDate.fromCalendar(etat.getDt_dtetat()).dayFrom1970, mnt_paye);
		BaseArchive_dpacteDAO.getInstance().updateFacture(DemForListeStatPmt.CONFIRME_MEME_MONTANT.getValue(), noRfp);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- Montants totaux -----------
// ------------------------------------------------------------------------

public void mtbrut() throws Exception {
	while ( Vfp.substr(line, 4,2).startsWith("04") ) { //$NON-NLS-1$
		// l_montbrut keeps the amount of the last "04" line of the statement.
		l_montbrut=Double.parseDouble( formatForParsing(Vfp.substr(line,16,8) + "." + Vfp.substr(line,24,2)) ); //$NON-NLS-1$

		final Et_som etat = new Et_som();
		etat.setC_md( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setD_date( ca_md2.get(mdseq) );
		etat.setC_type("2" + "Montants bruts"); //$NON-NLS-1$ //$NON-NLS-2$
		etat.setMt_code( new Integer( formatForParsing(Vfp.substr(line,13,3)) ));
		etat.setMt_msg( Vfp.substr(line,26,35) );
		etat.setMt_mont( new Double(l_montbrut) );
		FmedxBaseDAO.getInstance().addRecord(etat);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- coupure plafond f.p. -----------
// ------------------------------------------------------------------------

public void couplaf() throws Exception {
	while ( Vfp.substr(line,4,2).startsWith("05") ) { //$NON-NLS-1$
		final Et_som etat = new Et_som();
		etat.setC_md( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setD_date( ca_md2.get(mdseq) );
		etat.setC_type("3" + "Coupure plafond"); //$NON-NLS-1$ //$NON-NLS-2$
		etat.setMt_msg(DATE
				+ Vfp.substr(line,13, 4)
				+ "-" + Vfp.substr(line,17,2) //$NON-NLS-1$
				+ "-" + Vfp.substr(line,19,2) //$NON-NLS-1$
				+ "; " //$NON-NLS-1$
				+ Vfp.substr(line,31,21) );
		etat.setMt_mont( new Double(formatForParsing(Vfp.substr(line,21,8) + "." + Vfp.substr(line,29,2))) ); //$NON-NLS-1$
		FmedxBaseDAO.getInstance().addRecord(etat);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- saisie sur montant brut -----------
// ------------------------------------------------------------------------

public void saisie() throws Exception {
	while ( Vfp.substr(line,4,2).startsWith("06") ) { //$NON-NLS-1$
		final int l_code = Integer.parseInt(formatForParsing(Vfp.substr(line,13,1)));
		String lc_code="";   //$NON-NLS-1$
		switch( l_code ) {
			case 1:			lc_code = ARRET_REGULIER;
							break;
			case 2:			lc_code = IMPOT_FEDERAL;
							break;
			case 3:			lc_code = IMPOT_PROVINCIAL;
							break;
			default:		lc_code = TYPE_SAISIE_INCONNUE;
							break;
		}

		final Et_som etat = new Et_som();
		etat.setC_md( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setC_type("4" + "Saisie"); //$NON-NLS-1$ //$NON-NLS-2$
		etat.setMt_msg( lc_code );
		etat.setMt_mont( new Double(formatForParsing(Vfp.substr(line,31,7) + "." + Vfp.substr(line,38,2))) ); //$NON-NLS-1$
		FmedxBaseDAO.getInstance().addRecord(etat);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- déductions diverses -----------
// ------------------------------------------------------------------------

public void dediv() throws Exception {
	while ( Vfp.substr(line,4,2).startsWith("07") ) { //$NON-NLS-1$
		final Et_som etat = new Et_som();
		etat.setC_md( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setD_date( ca_md2.get(mdseq) );
		etat.setC_type("5" + "Déductions diverses"); //$NON-NLS-1$ //$NON-NLS-2$
		etat.setMt_code( new Integer(formatForParsing(Vfp.substr(line,13,3))) );
		String msg = Vfp.substr(line,26,28);
		msg =msg.trim();

		msg = msg + "; " //$NON-NLS-1$
				+ "date:" + Vfp.substr(line,54,4) //$NON-NLS-1$
				+ "-" + Vfp.substr(line,58,2) //$NON-NLS-1$
				+ "-" + Vfp.substr(line,60,2) //$NON-NLS-1$
				+ "; " //$NON-NLS-1$
				+ "No cpte orig.:" + Vfp.substr(line,62,5); //$NON-NLS-1$

		etat.setMt_msg(msg);

		etat.setMt_mont( new Double(formatForParsing(Vfp.substr(line,16,8) + "." + Vfp.substr(line,24,2))) ); //$NON-NLS-1$
		FmedxBaseDAO.getInstance().addRecord(etat);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- cotisation f.f. -----------
// ------------------------------------------------------------------------

public void cotfed() throws Exception {
	while ( Vfp.substr(line,4,2).startsWith("08") ) { //$NON-NLS-1$
		final Et_som etat = new Et_som();
		etat.setC_md( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setD_date( ca_md2.get(mdseq) );
		etat.setC_type("6" + "Cotisation de fédération"); //$NON-NLS-1$ //$NON-NLS-2$
		etat.setMt_msg( Vfp.substr(line,13,12) );
		etat.setMt_mont( new Double(formatForParsing(Vfp.substr(line,25,6) + "." + Vfp.substr(line,31,2))) ); //$NON-NLS-1$
		FmedxBaseDAO.getInstance().addRecord(etat);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- transfert de solde -----------
// ------------------------------------------------------------------------

public void transold() throws Exception {
	while ( Vfp.substr(line,4,2).startsWith("09") ) { //$NON-NLS-1$
		final char l_code = Vfp.substr(line,13,1).charAt(0);
		String lc_code="";   //$NON-NLS-1$
		switch( l_code ) {
			case 'A':		lc_code = ARRET_REGULIER;
							break;
			case 'D':		lc_code = IMPOT_FEDERAL;
							break;
		}

		final Et_som etat = new Et_som();
		etat.setC_md( ca_md1.get(mdseq) );
		etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
		etat.setD_date( ca_md2.get(mdseq) );
		etat.setC_type("7" + "Transfert de solde"); //$NON-NLS-1$ //$NON-NLS-2$
		etat.setMt_msg(lc_code);
		etat.setMt_mont( new Double(formatForParsing(Vfp.substr(line,20,7) + "." + Vfp.substr(line,27,2))));

		FmedxBaseDAO.getInstance().addRecord(etat);
		line = buffer.readLine();
	}
}

// ------------------------------------------------------------------------
// ----------- intérêts et avances -----------
// ------------------------------------------------------------------------

public void intav() throws Exception {
	while ( Vfp.substr(line, 4, 2).startsWith("10") ) { //$NON-NLS-1$
		final double l_intrec = Double.parseDouble(formatForParsing(Vfp.substr(line,13,5) + "." + Vfp.substr(line,18,2))); //$NON-NLS-1$
		final double l_intav = Double.parseDouble(formatForParsing(Vfp.substr(line,20,5) + "." + Vfp.substr(line,25,2))); //$NON-NLS-1$
		final double l_avemi = Double.parseDouble(formatForParsing(Vfp.substr(line,27,7) + "." + Vfp.substr(line,34,2))); //$NON-NLS-1$
		final double l_avrec = Double.parseDouble(formatForParsing(Vfp.substr(line,36,7) + "." + Vfp.substr(line,43,2))); //$NON-NLS-1$
		final double l_intneg = Double.parseDouble(formatForParsing(Vfp.substr(line,45,5) + "." + Vfp.substr(line,50,2))); //$NON-NLS-1$

		// Intérêts sur recouvrements
		Et_som etat;
		if (l_intrec != 0) {
			etat = new Et_som();
			etat.setC_md( ca_md1.get(mdseq) );
			etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
			etat.setD_date( ca_md2.get(mdseq) );
			etat.setC_type("8" + "Intérêts et avances"); //$NON-NLS-1$ //$NON-NLS-2$
			etat.setMt_msg(INTERET_SUR_RECOUVREMENT);
			etat.setMt_mont( new Double(l_intrec) );
			FmedxBaseDAO.getInstance().addRecord(etat);
		}

		// Intérêts sur avances
		if (l_intav != 0) {
			etat = new Et_som();
			etat.setC_md( ca_md1.get(mdseq) );
			etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
			etat.setD_date( ca_md2.get(mdseq) );
			etat.setC_type("9" + "Intérêts et avances"); //$NON-NLS-1$ //$NON-NLS-2$
			etat.setMt_msg(INTERET_SUR_AVANCE);
			etat.setMt_mont( new Double(l_intav) );
			FmedxBaseDAO.getInstance().addRecord(etat);
		}

		// Avances émises
		if (l_avemi != 0) {
			etat = new Et_som();
			etat.setC_md( ca_md1.get(mdseq) );
			etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
			etat.setD_date( ca_md2.get(mdseq) );
			etat.setC_type("a" + "Intérêts et avances"); //$NON-NLS-1$ //$NON-NLS-2$
			etat.setMt_msg(AVANCE_EMISE);
			etat.setMt_mont( new Double(l_avemi) );
			FmedxBaseDAO.getInstance().addRecord(etat);
		}

		// Avances recouvrées
		if (l_avrec != 0) {
			etat = new Et_som();
			etat.setC_md( ca_md1.get(mdseq) );
			etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
			etat.setD_date( ca_md2.get(mdseq) );
			etat.setC_type("b" + "Intérêts et avances"); //$NON-NLS-1$ //$NON-NLS-2$
			etat.setMt_msg(AVANCE_RECOUVREE);
			etat.setMt_mont( new Double(l_avrec) );
			FmedxBaseDAO.getInstance().addRecord(etat);
		}

		// Intérêts sur soldes négatifs
		if (l_intneg != 0) {
			etat = new Et_som();
			etat.setC_md( ca_md1.get(mdseq) );
			etat.setNoprof( Vfp.substr(ca_md1.get(mdseq),10,7) );
			etat.setD_date( ca_md2.get(mdseq) );
			etat.setC_type("c" + "Intérêts et avances"); //$NON-NLS-1$ //$NON-NLS-2$
			etat.setMt_msg(INTERET_SUR_SOLDE_NEGATIF);
			etat.setMt_mont( new Double(l_intneg) );
			FmedxBaseDAO.getInstance().addRecord(etat);
		}
		line = buffer.readLine();
	}
}


	/**
	 * Reads the carried-over balance, the balance to carry, a balance change and a payment
	 * received from each "11" line, plus an interest date and a one-digit message code. Nonzero
	 * amounts give one row each.
	 */
	public void soldes() throws Exception {
		while (Vfp.substr(line,4,2).startsWith("11")) {
			double l_soldrep = Double.parseDouble(formatForParsing(Vfp.substr(line,13,7) + "." + Vfp.substr(line,20,2))); //$NON-NLS-1$
			double l_soldarep = Double.parseDouble(formatForParsing(Vfp.substr(line,22,7) + "." + Vfp.substr(line,29,2))); //$NON-NLS-1$
			double l_modsold = Double.parseDouble(formatForParsing(Vfp.substr(line,31,7) + "." + Vfp.substr(line,38,2))); //$NON-NLS-1$
			double l_paierec = Double.parseDouble(formatForParsing(Vfp.substr(line,40,7) + "." + Vfp.substr(line,47,2))); //$NON-NLS-1$
			String l_datint = "20" + Vfp.substr(line,49,2) + "-" + Vfp.substr(line,51,2) + "-" + Vfp.substr(line,53,2);
            // The message code decides the wording: 3 relabels the balance to carry, and 1 adds a
            // separate row naming the minimum amount built as "ddd.dd" from positions 56 to 60.
            double l_soldmsg = Double.parseDouble(formatForParsing(Vfp.substr(line,55,1))); // $NON-NLS-1$
			String l_montmsg = Vfp.substr(line,56,3) + "." + Vfp.substr(line,59,2); //$NON-NLS-1$


			// Solde reporté du mois précédent
			if (l_soldrep != 0d) {
				Et_som etat = new Et_som();
				etat.setC_md(ca_md1.get(mdseq));
				etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
				etat.setD_date(ca_md2.get(mdseq));
				etat.setC_type("dSoldes"); //$NON-NLS-1$
				etat.setMt_msg(SOLDE_REPORTE);
				etat.setMt_mont(new Double(l_soldrep));
				FmedxBaseDAO.getInstance().addRecord(etat);
			}
			
			if (l_soldarep != 0d) {
				// Solde à reporter
				Et_som etat = new Et_som();
				etat.setC_md(ca_md1.get(mdseq));
				etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
				etat.setD_date(ca_md2.get(mdseq));
				etat.setC_type("eSoldes"); //$NON-NLS-1$
				if (l_soldmsg == 3) {
					etat.setMt_msg(AUCUN_CHEQUE_EMIS__TRANSFERT_RECOUVREMENT);
				} else {
					etat.setMt_msg(SOLDE_A_REPORTER);
				}
				etat.setMt_mont(new Double(l_soldarep));
				FmedxBaseDAO.getInstance().addRecord(etat);
				
				if (l_soldmsg == 1) {
					Et_som etat2 = new Et_som();
					etat2.setC_md(ca_md1.get(mdseq));
					etat2.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
					etat2.setD_date(ca_md2.get(mdseq));
					etat2.setC_type("gSoldes"); //$NON-NLS-1$
					etat2.setMt_msg(AUCUN_CHEQUE_EMIS__MONTANT_INFERIEUR + l_montmsg );
					FmedxBaseDAO.getInstance().addRecord(etat2);
				}
			}
			
			// The interest date row needs a balance on the line and a value that validates as
			// yyyy-MM-dd; a date field of zeros gives an invalid month and no row.
			if (l_soldrep != 0d || l_soldarep != 0d) {
				if ( GenericValidator.isDate(l_datint, "yyyy-MM-dd", false) ) {
					Et_som etat2 = new Et_som();
					etat2.setC_md(ca_md1.get(mdseq));
					etat2.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
					etat2.setD_date(ca_md2.get(mdseq));
					etat2.setC_type("fSoldes"); //$NON-NLS-1$
					etat2.setMt_msg(SOLDE_NEGATIF_EST_PAYABLE_INTERETS_A_COMPTER + l_datint );
					FmedxBaseDAO.getInstance().addRecord(etat2);
				}
			}
			
			// Modifications de soldes
			if (l_modsold != 0d) {
				Et_som etat = new Et_som();
				etat.setC_md(ca_md1.get(mdseq));
				etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
				etat.setD_date(ca_md2.get(mdseq));
				etat.setC_type("hSoldes"); //$NON-NLS-1$
				etat.setMt_msg(MODIFICATION_DE_SOLDE);
				etat.setMt_mont(new Double(l_modsold));
				FmedxBaseDAO.getInstance().addRecord(etat);
			}
			
			// Paiement reçu
			if (l_paierec != 0d) {
				Et_som etat = new Et_som();
				etat.setC_md(ca_md1.get(mdseq));
				etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
				etat.setD_date(ca_md2.get(mdseq));
				etat.setC_type("iSoldes"); //$NON-NLS-1$
				etat.setMt_msg(PAIEMENT_RECU);
				etat.setMt_mont(new Double(l_paierec));
				FmedxBaseDAO.getInstance().addRecord(etat);
			}
			
			line = buffer.readLine();
		}
	}
	
	/**
	 * The last "12" line of a statement wins for the net amount, the cheque number and the payment
	 * mode, which replMontNet then copies onto the statement rows.
	 */
	public void montnet() throws Exception {
		while (Vfp.substr(line,4,2).startsWith("12")) {
			l_montnet = Double.parseDouble(formatForParsing(Vfp.substr(line,13,7) + "." + Vfp.substr(line,20,2))); //$NON-NLS-1$
			// The eight-character cheque number goes through parseInt, so a blank becomes 0 and a
			// non-digit value throws.
			l_numchq = Integer.parseInt(formatForParsing(Vfp.substr(line,22,8)));
			l_modpmt = Vfp.substr(line,30,1);

			Et_som etat = new Et_som();
			etat.setC_md(ca_md1.get(mdseq));
			etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			etat.setD_date(ca_md2.get(mdseq));
			etat.setC_type("yMontant Net"); //$NON-NLS-1$
			etat.setMt_msg(MONTANT_NET);
			etat.setMt_mont(new Double(l_montnet));
			FmedxBaseDAO.getInstance().addRecord(etat);

			line = buffer.readLine();
		}
	}
	
	/**
	 * Copies the statement's net amount, cheque number and payment mode onto every Et_som row
	 * stored under the current key, then updates the first Hon_prof row of the key or creates one
	 * when none exists.
	 */
	public void replMontNet() throws Exception {
		
		Iterator i = BaseEt_somDAO.getInstance().getListFromMd(ca_md1.get(mdseq)).iterator();
		while (i.hasNext()) {
			Et_som som = (Et_som) i.next();
			som.setMt_net(new Double(l_montnet));
			som.setNumchq(new Long(l_numchq));
			som.setModpmt(String.valueOf(l_modpmt));
			FmedxBaseDAO.getInstance().addRecord(som);
		}
		Iterator i2 = BaseHon_profDAO.getInstance().getListFromMd(ca_md1.get(mdseq)).iterator();
		if (i2.hasNext()) {
			Hon_prof hon = (Hon_prof) i2.next();
			hon.setHn_mtnet(new Double(l_montnet));
			hon.save();
		} else {
			Hon_prof hon = new Hon_prof();
			hon.setHn_mtnet(new Double(l_montnet));
			hon.setHn_mddte(ca_md1.get(mdseq));
			hon.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			hon.setHn_date(ca_md2.get(mdseq));
			FmedxBaseDAO.getInstance().addRecord(hon);
		}
		
	}
	
	/**
	 * Stores each "13" detail line as an Et_det and, when its transaction code is not "00",
	 * conciliates it with the matching Dpacte. Blank attestation numbers inherit the previous
	 * line's number, and the NCE is inherited too when the number stays blank. Each "14" line then
	 * gives two Et_det rows, one carrying fixed texts in its date, act and patient columns and one
	 * with the line's own values.
	 */
	public void details() throws Exception {
		// Start values used when the first line of the run has a blank attestation number or needs
		// an inherited NCE.
		String l_dtnce 	= "1"; //$NON-NLS-1$
		String l_attest = "0"; //$NON-NLS-1$
		while (Vfp.substr(line,4,2).startsWith("13")) {
			Et_det etat = new Et_det();
			etat.setDt_mddte(ca_md1.get(mdseq));
			etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			etat.setDt_dtetat(ca_md2.get(mdseq));
			etat.setDt_dtecou(l_datecoup);
			etat.setDt_ind(Vfp.substr(line,13,1));
			etat.setDt_nce(Vfp.substr(line,14,4));
			etat.setDt_datrec(Vfp.substr(line,18,5));
			etat.setDt_acte(Vfp.substr(line,23,5));
			etat.setDt_pt(Vfp.substr(line,28,4));
			etat.setDt_tra(Vfp.substr(line,32,2));
			etat.setDt_expl(Vfp.substr(line,34,3));
			// When position 37 holds 'L', the amount column gets the two characters at 38; for
			// example "L03" is stored as "3.00". Otherwise the amount is rebuilt from seven
			// integer and two decimal characters.
			etat.setDt_mont(addZero(String.valueOf(new Double(formatForParsing(Vfp.substr(line,37,1).startsWith("L") ? Vfp.substr(line,38,2) : Vfp.substr(line,37,7) + "." + Vfp.substr(line,44,2))))));
			etat.setDt_noatte(Vfp.substr(line,46,7));

			// Code transaction autre que "00" : conciliation avec la demande de paiement
			tra = Vfp.substr(line,32,2);
			// Only requests with a status below 10 are matched, so acts already marked as errors
			// by loterr_V2 are not conciliated again.
			if (!tra.startsWith("00")) {
				// *** Gestion automatique de la concilliation ***
		    	String sql = "SELECT dpacte FROM Dpacte dpacte where noattest = '"+
		    				Vfp.substr(line,46,7).replace("'", "''")+"' AND nce = '"+Vfp.substr(line,14,4).replace("'", "''")+"' AND status_fact < 10";
				Dpacte dp = (Dpacte) FmedxBaseDAO.getInstance().getFirstRecord(sql);
		    	if (dp!=null) {

		    		DpacteConcil dpacteConcil = new DpacteConcil();
		    		dpacteConcil.setDpacte(dp);
		    		dpacteConcil.setAgence(noAgence);
		    		dpacteConcil.setCode_tra(Vfp.substr(line,32,2));
		    		dpacteConcil.setDate_fichier(ca_md2.get(mdseq));
		    		dpacteConcil.setNce(Vfp.substr(line,14,4));
					if (Vfp.substr(line,37,1).startsWith("L")){
						dpacteConcil.setMontpaye(new Double(0d));
						dpacteConcil.setNo_ligne(new Integer(Vfp.substr(line,38,2)));
					} else {
						dpacteConcil.setMontpaye(new Double(formatForParsing(Vfp.substr(line,37,7) + "." + Vfp.substr(line,44,2))));
						dpacteConcil.setNo_ligne(new Integer(0));
					}
		    		dpacteConcil.setNoattest(Vfp.substr(line,46,7));
		    		dpacteConcil.setCode_err(Vfp.substr(line,34,3));
		    		dpacteConcil.setCode_msg(Vfp.substr(line,23,5));
		    		dpacteConcil.setType_fichier(new Integer(2));
		    		FmedxBaseDAO.getInstance().addRecord(dpacteConcil);

		    		// Maintenant on met à jour montpaye du dp en tenant compte du montant déjà payé
		    		double montDemande = dp.getDp_hontot();
		    		double montRecuOld = dp.getMontpaye();
		    		double montRecu    = dpacteConcil.getMontpaye();

		    		double montAMettre = getMontAMettre(dp, montDemande, montRecuOld, montRecu);

		    		dp.setMontpaye(new Double(montAMettre));
		    		FmedxBaseDAO.getInstance().updateRecord(dp);
				}
			}

			// For a blank attestation number, lines with indicator 'H' keep it blank while the
			// others take the previous line's number; for example a line without a number after
			// one holding X is stored with X.
			if (etat.getDt_noatte().trim().compareTo("") == 0) { //$NON-NLS-1$
				if (etat.getDt_ind().startsWith("H")) { //$NON-NLS-1$
					etat.setDt_noatte("");
				} else {
					etat.setDt_noatte(l_attest);
				}
			}
			
			l_attest = etat.getDt_noatte();
			// A number that is still blank means the line also takes the previous line's NCE.
			if (etat.getDt_noatte().trim().compareTo("") == 0) { //$NON-NLS-1$
				etat.setDt_nce(l_dtnce);
			}
			l_dtnce = etat.getDt_nce();

			FmedxBaseDAO.getInstance().addRecord(etat);

			line = buffer.readLine();
		}
		
		// Each "14" line stores a row of fixed texts followed by a full detail row, and its amount
		// is read the same way as for "13" lines.
		while (Vfp.substr(line,4,2).startsWith("14")) {
			Et_det etat = new Et_det();
			etat.setDt_mddte(ca_md1.get(mdseq));
			etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			etat.setDt_dtetat(ca_md2.get(mdseq));
			etat.setDt_dtecou(l_datecoup);
			etat.setDt_ind(Vfp.substr(line,13,1));
			etat.setDt_nce(Vfp.substr(line,14,4));
			etat.setDt_datrec("PAIE");  //$NON-NLS-1$
			etat.setDt_acte("MENT "); //$NON-NLS-1$
			etat.setDt_pt(" PT"); //$NON-NLS-1$
			etat.setDt_tra(Vfp.substr(line,32,2));
			etat.setDt_expl("000"); //$NON-NLS-1$
			etat.setDt_noatte(Vfp.substr(line,46,7));
			FmedxBaseDAO.getInstance().addRecord(etat);
			

			Et_det etat2 = new Et_det();
			etat2.setDt_mddte(ca_md1.get(mdseq));
			etat2.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			etat2.setDt_dtetat(ca_md2.get(mdseq));
			etat2.setDt_dtecou(l_datecoup);
			etat2.setDt_ind(Vfp.substr(line,13,1));
			etat2.setDt_nce(Vfp.substr(line,14,4));
			etat2.setDt_datrec(Vfp.substr(line,18,5));
			etat2.setDt_acte(Vfp.substr(line,23,5));
			etat2.setDt_pt(Vfp.substr(line,28,4));
			etat2.setDt_tra(Vfp.substr(line,32,2));
			etat2.setDt_expl(Vfp.substr(line,34,3));
			etat2.setDt_mont(addZero(String.valueOf(new Double(formatForParsing(Vfp.substr(line,37,1).startsWith("L") ? Vfp.substr(line,38,2) : Vfp.substr(line,37,7) + "." + Vfp.substr(line,44,2))))));
			etat2.setDt_noatte(Vfp.substr(line,46,7));
			FmedxBaseDAO.getInstance().addRecord(etat2);

			line = buffer.readLine();
		}
	}


	
	/**
	 * Each "15" line stores a clinician contribution; codes 1 and 2 get a labelled text followed
	 * by the four-character period, and any other code gets an empty message.
	 */
	public void cotclin() throws Exception {
		String lc_code;
		while (Vfp.substr(line,4,2).startsWith("15")) {
			char cl_code = Vfp.substr(line,13,1).charAt(0);
			String cl_per = Vfp.substr(line,14,4);
			switch (cl_code) {
				case '1':
					lc_code = CLINICIEN_UNIVERSITE_LAVAL_PERIODE + cl_per;
					break;
				case '2':
					lc_code = CLINICIEN_UNIVERSITE_DE_MONTREAL_PERIODE + cl_per;
					break;
				default:
					lc_code = "";  //$NON-NLS-1$
					break;
			}
			
			// Cotisation du clinicien
			Et_som etat = new Et_som();
            etat.setC_md(ca_md1.get(mdseq));
            etat.setD_date(ca_md2.get(mdseq));
			etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			etat.setC_type("jCotisation clinicien"); //$NON-NLS-1$
			etat.setMt_msg(lc_code);
			etat.setMt_mont(new Double(formatForParsing(Vfp.substr(line,18,6) + "." + Vfp.substr(line,24,2)))); //$NON-NLS-1$
			FmedxBaseDAO.getInstance().addRecord(etat);

			line = buffer.readLine();
		}
	}
	
	/**
	 * Each "16" line stores only a text: the twelve-character label, the cumulative label and the
	 * cumulative amount, whose integer part loses its leading zeros through Integer, so "000123"
	 * and "45" give "123.45".
	 */
	public void fedcumul() throws Exception {
		while (Vfp.substr(line,4,2).startsWith("16")) {

			Et_som etat = new Et_som();
            etat.setC_md(ca_md1.get(mdseq));
			etat.setD_date(ca_md2.get(mdseq));
			etat.setNoprof(Vfp.substr(ca_md1.get(mdseq),10,7));
			etat.setC_type("kCotisation de fédération Cumulatif"); //$NON-NLS-1$
			etat.setMt_msg(Vfp.substr(line,13,12).trim() + 
                                CUMULATIF +
					new Integer(formatForParsing(Vfp.substr(line,25,6))) + "." + //$NON-NLS-1$
					Vfp.substr(line,31,2));
			FmedxBaseDAO.getInstance().addRecord(etat);

			line = buffer.readLine();
		}
	}


	// Doubles the single quotes of a value placed inside a quoted HQL literal
	private static String hqlLiteral(String value) {
		// A null value becomes "" so the query still has a well-formed empty literal.
		return value == null ? "" : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	// Reads the consecutive type 17 records and stores each one as Vacat,
	// Et_som and Concil_autre entries.
	public void vacincit() throws Exception {
		// Start at the current time with an empty code, which level 2 "E" and "M" lines use when
		// no level 1 line came before them.
		Calendar lAssRespDate = Calendar.getInstance();
		String lAssRespTRA = ""; //$NON-NLS-1$

		Calendar lMesureDate = Calendar.getInstance();
		String lMesureTRA = ""; //$NON-NLS-1$
		// Payment request found by the last V or X header line, used by its detail lines
        IDemandePaiement currentDp = null;
		while (Vfp.substr(line, 4, 2).startsWith("17")) { //$NON-NLS-1$
			char char1 = Vfp.substr(line, 14, 1).charAt(0);
			char char2 = Vfp.substr(line, 13, 1).charAt(0);
			if (char1 == '1' && ((char2 == 'V') || (char2 == 'R')
					|| (char2 == 'X') || (char2 == 'F'))) {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));

				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));

				vacat.setVc_dtetat(ca_md2.get(mdseq));

				vacat.setVc_dtecou(l_datecoup);

				vacat.setVc_typerec(Vfp.substr(line, 4, 2));

				vacat.setVc_regle(Vfp.substr(line, 13, 1));

				vacat.setVc_typedet(Vfp.substr(line, 14, 1));

				char t_typeregle = Vfp.substr(line, 13, 1).charAt(0);
				// Only F and V and X choose a specific explanation, so an R header falls to the
				// default.
				switch (t_typeregle) {

				case 'F':
					vacat.setVc_expl("* DETAILS DU PAIEMENT FORFAITAIRE *"); //$NON-NLS-1$
					break;
				case 'V':
					String sql = new StringBuilder(
							"SELECT d FROM Ent_hor as d where d.noattest = '") //$NON-NLS-1$
							.append(hqlLiteral(Vfp.substr(line, 100, 7)))
							.append("' AND d.nce = '") //$NON-NLS-1$
							.append(hqlLiteral(Vfp.substr(line, 15, 4))).append("'") //$NON-NLS-1$
							.toString();

					// Replaces the request used by the following detail lines; when no Ent_hor
					// matches, currentDp becomes null and those lines store no conciliation.
					currentDp = (IDemandePaiement) FmedxBaseDAO.getInstance()
							.getFirstRecord(sql);
					if (currentDp != null) {
						Concil_autre concil = new Concil_autre();
						concil.setFkidc_dp(currentDp.getPkidc().trim());
						concil.setNoattest(Vfp.substr(line, 100, 7));
						concil.setNce(Vfp.substr(line, 15, 4));
						concil.setType_regle(Vfp.substr(line, 13, 1));
						concil.setType_detail(Vfp.substr(line, 14, 1));
						concil.setCode_tra(Vfp.substr(line, 45, 2));
						concil.setMsg_code(Vfp.substr(line, 47, 35));
						concil.setMsg1(Vfp.substr(line, 82, 3));
						concil.setMsg2(Vfp.substr(line, 85, 3));
						concil.setMsg3(Vfp.substr(line, 88, 3));
						concil.setDate_fichier(ca_md2.get(mdseq));

						FmedxBaseDAO.getInstance().addRecord(concil);
						// The request's status comes from the transaction code at 45 through
						// getStatusFact.
						currentDp
								.setStatus_fact(new Integer(
										getStatusFact(Vfp
												.substr(line, 45, 2))));
						FmedxBaseDAO.getInstance().updateRecord(currentDp);
					}
					
					vacat.setVc_expl("* VACATION ET HONOR. FORFAITAIRES *"); //$NON-NLS-1$
					break;
				case 'X':
					sql = new StringBuilder(
							"SELECT d FROM Ent_mix as d where d.noattest = '") //$NON-NLS-1$
							.append(hqlLiteral(Vfp.substr(line, 100, 7)))
							.append("' AND d.nce = '") //$NON-NLS-1$
							.append(hqlLiteral(Vfp.substr(line, 15, 4))).append("'") //$NON-NLS-1$
							.toString();

					currentDp = (IDemandePaiement) FmedxBaseDAO.getInstance()
							.getFirstRecord(sql);
					if (currentDp != null) {
						Concil_autre concil = new Concil_autre();
						concil.setFkidc_dp(currentDp.getPkidc().trim());
						concil.setNoattest(Vfp.substr(line, 100, 7));
						concil.setNce(Vfp.substr(line, 15, 4));
						concil.setType_regle(Vfp.substr(line, 13, 1));
						concil.setType_detail(Vfp.substr(line, 14, 1));
						concil.setCode_tra(Vfp.substr(line, 45, 2));
						concil.setMsg_code(Vfp.substr(line, 47, 35));
						concil.setMsg1(Vfp.substr(line, 82, 3));
						concil.setMsg2(Vfp.substr(line, 85, 3));
						concil.setMsg3(Vfp.substr(line, 88, 3));
						concil.setDate_fichier(ca_md2.get(mdseq));

						FmedxBaseDAO.getInstance().addRecord(concil);
						
						currentDp
								.setStatus_fact(new Integer(
										getStatusFact(Vfp
												.substr(line, 45, 2))));
						FmedxBaseDAO.getInstance().updateRecord(currentDp);
						
					}
					vacat.setVc_expl("* REMUNERATION MIXTE *"); //$NON-NLS-1$
					break;
				default:
					vacat.setVc_expl("* MESURES PARTICULIERES *"); //$NON-NLS-1$
					break;
				}
				
				FmedxBaseDAO.getInstance().addRecord(vacat);
				
				// Level 1 lines of these rules also store a second row holding the period start
				// and end dates, the reception date, the messages and the interest amount, all
				// dates built as "20yy-mm-dd".
				Vacat vacat2 = new Vacat();
				vacat2.setVc_mddte(ca_md1.get(mdseq));
				
				vacat2.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat2.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat2.setVc_dtecou(l_datecoup);
				
				vacat2.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat2.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat2.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat2.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat2.setVc_deb(Vfp.ctod("20"
						+ Vfp.substr(line, 19, 2)
						+ "-" + Vfp.substr(line, 21, 2) + "-" + Vfp.substr(line, 23, 2)));
				vacat2.setVc_fin(Vfp.ctod("20"
						+ Vfp.substr(line, 25, 2)
						+ "-" + Vfp.substr(line, 27, 2) + "-" + Vfp.substr(line, 29, 2)));
				vacat2.setVc_datrec(Vfp.ctod("20"
						+ Vfp.substr(line, 31, 2)
						+ "-" + Vfp.substr(line, 33, 2) + "-" + Vfp.substr(line, 35, 2)));
				vacat2.setVc_tra(Vfp.substr(line, 45, 2));
				vacat2.setVc_cdmsg1(Vfp.substr(line, 82, 3));
				vacat2.setVc_cdmsg2(Vfp.substr(line, 85, 3));
				vacat2.setVc_cdmsg3(Vfp.substr(line, 88, 3));
				vacat2.setVc_int(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 91, 7)).append(".").append(
						Vfp.substr(line, 98, 2)).toString())));
				FmedxBaseDAO.getInstance().addRecord(vacat2);

			} else if (char1 == '1' && (char2 == 'E')) {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));

				vacat.setVc_dtetat(ca_md2.get(mdseq));
				vacat.setVc_dtecou(l_datecoup);

				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				vacat.setVc_expl("* REMBOURSEMENT ASSURANCE RESP. *"); //$NON-NLS-1$
				FmedxBaseDAO.getInstance().addRecord(vacat);
				// Kept for the level 2 "E" lines, which carry no reception date or transaction
				// code of their own.
				lAssRespDate = Vfp.ctod("20"
						+ Vfp.substr(line, 31, 2) + "-"
						+ Vfp.substr(line, 33, 2) + "-"
						+ Vfp.substr(line, 35, 2));
				lAssRespTRA = Vfp.substr(line, 45, 2);
			} else if (char1 == '1' && (char2 == 'M')) {

				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));

				vacat.setVc_dtetat(ca_md2.get(mdseq));
				vacat.setVc_dtecou(l_datecoup);

				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				vacat.setVc_nodp(Vfp.substr(line, 15, 4));
				vacat.setVc_ref1(Vfp.substr(line, 37, 4));
				vacat.setVc_ref2(Vfp.substr(line, 41, 4));
				vacat.setVc_tra(Vfp.substr(line, 45, 2));
				vacat.setVc_cdmsg1(Vfp.substr(line, 82, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 85, 3));
				vacat.setVc_cdmsg3(Vfp.substr(line, 88, 3));
				vacat.setVc_expl("* MESURES INCITATIVES *"); //$NON-NLS-1$
				FmedxBaseDAO.getInstance().addRecord(vacat);
				
				// Kept for the level 2 "M" lines in the same way.
				lMesureDate = Vfp.ctod("20"
						+ Vfp.substr(line, 31, 2) + "-"
						+ Vfp.substr(line, 33, 2) + "-"
						+ Vfp.substr(line, 35, 2));
				lMesureTRA = Vfp.substr(line, 45, 2);

				Vacat vacat2 = new Vacat();
				vacat2.setVc_mddte(ca_md1.get(mdseq));
				
				vacat2.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat2.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat2.setVc_dtecou(l_datecoup);
				
				vacat2.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat2.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat2.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat2.setVc_nodp(Vfp.substr(line, 15, 4));
				vacat2.setVc_ref1(Vfp.substr(line, 37, 4));
				vacat2.setVc_ref2(Vfp.substr(line, 41, 4));
				
				vacat2.setVc_tra(Vfp.substr(line, 45, 2));
				vacat2.setVc_cdmsg1(Vfp.substr(line, 82, 3));
				vacat2.setVc_cdmsg2(Vfp.substr(line, 85, 3));
				vacat2.setVc_cdmsg3(Vfp.substr(line, 88, 3));
				FmedxBaseDAO.getInstance().addRecord(vacat2);

			} else if (char1 == '2' && char2 == 'E') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat.setVc_dtecou(l_datecoup);
				
				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat.setVc_deb(Vfp.ctod("20"
						+ Vfp.substr(line, 19, 2)
						+ "-" + Vfp.substr(line, 21, 2) + "-" + Vfp.substr(line, 23, 2)));
				vacat.setVc_fin(Vfp.ctod("20"
						+ Vfp.substr(line, 25, 2)
						+ "-" + Vfp.substr(line, 27, 2) + "-" + Vfp.substr(line, 29, 2)));
				vacat.setVc_datrec(lAssRespDate);
				vacat.setVc_tra(lAssRespTRA);
				FmedxBaseDAO.getInstance().addRecord(vacat);

				String montant_paye = formatForParsing(new StringBuilder(Vfp
						.substr(line, 64, 7)).append(".").append(
						Vfp.substr(line, 71, 2)).toString());

				Et_som etat = new Et_som();
				etat.setC_md(ca_md1.get(mdseq));
				etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				etat.setD_date(ca_md2.get(mdseq));
				etat.setC_type("sAssuranceResponsabilite"); //$NON-NLS-1$
				etat.setMt_msg("ASSURANCE RESPONSABILITE"); //$NON-NLS-1$
				etat.setMt_mont(new Double(montant_paye));
				FmedxBaseDAO.getInstance().addRecord(etat);

				Vacat vacat2 = new Vacat();
				vacat2.setVc_mddte(ca_md1.get(mdseq));
				
				vacat2.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat2.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat2.setVc_dtecou(l_datecoup);
				
				vacat2.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat2.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat2.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat2.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat2.setVc_txt1(Vfp.substr(line, 34, 30));
				vacat2.setVc_montp(new Double(montant_paye));
				vacat2.setVc_cdmsg1(Vfp.substr(line, 73, 3));
				vacat2.setVc_cdmsg2(Vfp.substr(line, 76, 3));
				vacat2.setVc_cdmsg3(Vfp.substr(line, 79, 3));
				vacat2.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 82, 7)).append(".")
						.append(Vfp.substr(line, 89, 2)).toString())));
				vacat2.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 91, 7)).append(Messages.getString("RegieAnalyseLog.345")) //$NON-NLS-1$
						.append(Vfp.substr(line, 98, 2)).toString())));
				FmedxBaseDAO.getInstance().addRecord(vacat2);

			} else if (char1 == '2' && char2 == 'M') {
				Vacat vacat2 = new Vacat();
				vacat2.setVc_mddte(ca_md1.get(mdseq));
				
				vacat2.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat2.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat2.setVc_dtecou(l_datecoup);
				
				vacat2.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat2.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat2.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat2.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat2.setVc_code1(Vfp.substr(line, 19, 3));
				vacat2.setVc_txt1(Vfp.substr(line, 22, 30));
				vacat2.setVc_code2(Vfp.substr(line, 52, 3));
				
				vacat2.setVc_txt2(Vfp.substr(line, 55, 30));
				vacat2.setVc_cdmsg1(Vfp.substr(line, 85, 3));
				vacat2.setVc_cdmsg2(Vfp.substr(line, 88, 3));
				vacat2.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 91, 7)).append(Messages.getString("RegieAnalyseLog.346")).append(Vfp.substr(line, //$NON-NLS-1$
						98, 2)).toString())));
				vacat2.setVc_unitp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 100, 4)).append(Messages.getString("RegieAnalyseLog.347")).append(Vfp.substr( //$NON-NLS-1$
						line, 104, 2)).toString())));
				
				vacat2.setVc_typunit(Messages.getString("RegieAnalyseLog.348")); //$NON-NLS-1$
				vacat2.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 106, 7)).append(Messages.getString("RegieAnalyseLog.349")).append(Vfp.substr(line, //$NON-NLS-1$
						113, 2)).toString())));
				vacat2.setVc_unitc(new Double(formatForParsing(Vfp.substr(line,
						115, 6))));
				vacat2.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 121, 7)).append(Messages.getString("RegieAnalyseLog.350")).append(Vfp.substr(line, //$NON-NLS-1$
						128, 2)).toString())));
				vacat2.setVc_unitca(new Double(formatForParsing(Vfp.substr(line,
						130, 6))));
				vacat2.setVc_ref(Vfp.substr(line, 136, 3));

				vacat2.setVc_datrec(lMesureDate);
				vacat2.setVc_tra(lMesureTRA);

				vacat2.setVc_deb_p(Vfp
						.ctod((Vfp.substr(line, 139, 2).startsWith(Messages.getString("RegieAnalyseLog.351")) ? Messages.getString("RegieAnalyseLog.352") : Messages.getString("RegieAnalyseLog.353") + Vfp.substr( //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								line, 139, 2))
								+ "-" + Vfp.substr(line, 141, 2) + "-" + Vfp //$NON-NLS-1$ //$NON-NLS-2$
								.substr(line, 143, 2)));

				vacat2.setVc_fin_p(Vfp
						.ctod((Vfp.substr(line, 145, 2).startsWith(Messages.getString("RegieAnalyseLog.354")) ? Messages.getString("RegieAnalyseLog.355") : Messages.getString("RegieAnalyseLog.356") + Vfp.substr( //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								line, 145, 2))
								+ "-" + Vfp.substr(line, 147, 2) + "-"
								+ Vfp.substr(line, 149, 2)));
				FmedxBaseDAO.getInstance().addRecord(vacat2);
				
			} else if (char1 == '2' && char2 == 'V') {
				Vacat vacat2 = new Vacat();
				vacat2.setVc_mddte(ca_md1.get(mdseq));
				
				vacat2.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat2.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat2.setVc_dtecou(l_datecoup);
				
				vacat2.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat2.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat2.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat2.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat2.setVc_code1(Vfp.substr(line, 19, 3));
				vacat2.setVc_txt1(Vfp.substr(line, 22, 30));
				vacat2.setVc_code2(Vfp.substr(line, 52, 3));
				
				vacat2.setVc_txt2(Vfp.substr(line, 55, 30));
				vacat2.setVc_cdmsg1(Vfp.substr(line, 85, 3));
				vacat2.setVc_cdmsg2(Vfp.substr(line, 88, 3));
				vacat2.setVc_cdmsg3(Vfp.substr(line, 91, 3));
				vacat2.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 94, 7)).append(Messages.getString("RegieAnalyseLog.357")).append(Vfp.substr(line,
						101, 2)).toString())));
				vacat2.setVc_unitp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 103, 4)).append(Messages.getString("RegieAnalyseLog.358")).append(Vfp.substr(line,
						107, 2)).toString())));
			    
				vacat2.setVc_typunit(Messages.getString("RegieAnalyseLog.359")); //$NON-NLS-1$
				vacat2.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 109, 7)).append(Messages.getString("RegieAnalyseLog.360")).append(Vfp.substr(line,
						116, 2)).toString())));
				vacat2.setVc_unitc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 118, 4)).append(Messages.getString("RegieAnalyseLog.361")).append(Vfp.substr(line,
						122, 2)).toString())));
				vacat2.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 124, 7)).append(Messages.getString("RegieAnalyseLog.362")).append(Vfp.substr(line,
						131, 2)).toString())));
				vacat2.setVc_unitca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 133, 4)).append(Messages.getString("RegieAnalyseLog.363")).append(Vfp.substr(line,
						137, 2)).toString())));
				vacat2.setVc_ref(Vfp.substr(line, 139, 2));
				FmedxBaseDAO.getInstance().addRecord(vacat2);
				if(currentDp!=null){
					Concil_autre concil = new Concil_autre();
					concil.setFkidc_dp(currentDp.getPkidc().trim());
					concil.setNoattest(currentDp.getNoattest());
					concil.setNce(Vfp.substr(line, 15, 4));
					concil.setType_regle(Vfp.substr(line, 13, 1));
					concil.setType_detail(Vfp.substr(line, 14, 1));
					
					concil.setMsg1(Vfp.substr(line, 85, 3));
					concil.setMsg2(Vfp.substr(line, 88, 3));
					concil.setMsg3(Vfp.substr(line, 91, 3));
					concil.setCode_nat_serv(Vfp.substr(line, 19, 3));
					concil.setCode_emp_temps(Vfp.substr(line, 52, 3));
				
					concil.setMsg_nat_serv(Vfp.substr(line, 22, 30));
					concil.setMsg_emp_temps(Vfp.substr(line, 55, 30));
					concil.setMont_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 94, 7)).append(Messages.getString("RegieAnalyseLog.364")).append(Vfp.substr(line,
							101, 2)).toString())));
					
					concil.setMont_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 109, 7)).append(Messages.getString("RegieAnalyseLog.365")).append(Vfp.substr(line,
							116, 2)).toString())));
					
					concil.setMont_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 124, 7)).append(Messages.getString("RegieAnalyseLog.366")).append(Vfp.substr(line,
							131, 2)).toString())));
					concil.setHre_km_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 103, 4)).append(Messages.getString("RegieAnalyseLog.367")).append(Vfp.substr(line,
							107, 2)).toString())));
					concil.setHre_km_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 118, 4)).append(Messages.getString("RegieAnalyseLog.368")).append(Vfp.substr(line,
							122, 2)).toString())));
					concil.setHre_km_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 133, 4)).append(Messages.getString("RegieAnalyseLog.369")).append(Vfp.substr(line,
							137, 2)).toString())));
					
					concil.setReference(Vfp.substr(line, 139, 2));
					concil.setDate_fichier(ca_md2.get(mdseq));

					FmedxBaseDAO.getInstance().addRecord(concil);
					
				double oldMontantPaye = ((Ent_hor)currentDp).getMontpaye(); 
				double montantPaye = Double.parseDouble(formatForParsing(new StringBuilder(
							Vfp.substr(line, 94, 7)).append(Messages.getString("RegieAnalyseLog.370")).append(Vfp.substr(line,
							101, 2)).toString()));
				((Ent_hor)currentDp).setMontpaye(new Double(oldMontantPaye + montantPaye));
				
				double oldHrePaye = ((Ent_hor)currentDp).getHrepaye(); 
				double hrePaye = Double.parseDouble(formatForParsing(new StringBuilder(
						Vfp.substr(line, 103, 4)).append(Messages.getString("RegieAnalyseLog.371")).append(Vfp.substr(line,
						107, 2)).toString()));
				((Ent_hor)currentDp).setHrepaye(new Double(oldHrePaye + hrePaye));
				
				FmedxBaseDAO.getInstance().updateRecord(currentDp);

				}
			} else if (char1 == '2' && char2 == 'X') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));

				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));

				vacat.setVc_dtetat(ca_md2.get(mdseq));

				vacat.setVc_dtecou(l_datecoup);

				vacat.setVc_typerec(Vfp.substr(line, 4, 2));

				vacat.setVc_regle(Vfp.substr(line, 13, 1));

				vacat.setVc_typedet(Vfp.substr(line, 14, 1));

				vacat.setVc_nodp(Vfp.substr(line, 15, 4));

				vacat.setVc_code1(Vfp.substr(line, 19, 3));
				vacat.setVc_txt1(Vfp.substr(line, 22, 30));
				vacat.setVc_code2(Vfp.substr(line, 52, 3));
				vacat.setVc_txt2(Vfp.substr(line, 55, 30));
				vacat.setVc_cdmsg1(Vfp.substr(line, 85, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 88, 3));
				vacat.setVc_cdmsg3(Vfp.substr(line, 91, 3));
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 94, 7)).append(Messages.getString("RegieAnalyseLog.372")).append(Vfp.substr(line, //$NON-NLS-1$
						101, 2)).toString())));
				vacat.setVc_typunit(Vfp.substr(line, 103, 1));
				vacat.setVc_unitp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 104, 4)).append(Messages.getString("RegieAnalyseLog.373")).append(Vfp.substr(line, //$NON-NLS-1$
						108, 2)).toString())));
				vacat.setVc_unitc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 110, 4)).append(Messages.getString("RegieAnalyseLog.374")).append(Vfp.substr(line, //$NON-NLS-1$
						114, 2)).toString())));
				vacat.setVc_unitca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 116, 4)).append(Messages.getString("RegieAnalyseLog.375")).append(Vfp.substr(line, //$NON-NLS-1$
						120, 2)).toString())));
				vacat.setVc_ref(Vfp.substr(line, 122, 2));
				FmedxBaseDAO.getInstance().addRecord(vacat);
				if(currentDp!=null){
					Concil_autre concil = new Concil_autre();
					concil.setFkidc_dp(currentDp.getPkidc().trim());
					concil.setNoattest(currentDp.getNoattest());
					concil.setNce(Vfp.substr(line, 15, 4));
					concil.setType_regle(Vfp.substr(line, 13, 1));
					concil.setType_detail(Vfp.substr(line, 14, 1));
					
					concil.setMsg1(Vfp.substr(line, 85, 3));
					concil.setMsg2(Vfp.substr(line, 88, 3));
					concil.setMsg3(Vfp.substr(line, 91, 3));
					concil.setCode_nat_serv(Vfp.substr(line, 19, 3));
					concil.setCode_emp_temps(Vfp.substr(line, 52, 3));
				
					concil.setMsg_nat_serv(Vfp.substr(line, 22, 30));
					concil.setMsg_emp_temps(Vfp.substr(line, 55, 30));
					concil.setMont_paye(new Double(0));
					
					concil.setHre_km_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 104, 4)).append(Messages.getString("RegieAnalyseLog.376")).append(Vfp.substr(line,
							108, 2)).toString())));
					concil.setHre_km_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 110, 4)).append(Messages.getString("RegieAnalyseLog.377")).append(Vfp.substr(line,
							114, 2)).toString())));
					concil.setHre_km_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 116, 4)).append(Messages.getString("RegieAnalyseLog.378")).append(Vfp.substr(line,
							120, 2)).toString())));
					concil.setReference(Vfp.substr(line, 122, 2));
					concil.setDate_fichier(ca_md2.get(mdseq));

					FmedxBaseDAO.getInstance().addRecord(concil);
				
					double oldHrePaye = ((Ent_mix)currentDp).getHrepaye(); 
					double hrePaye = Double.parseDouble(formatForParsing(new StringBuilder(
							Vfp.substr(line, 104, 4)).append(Messages.getString("RegieAnalyseLog.379")).append(Vfp.substr(line,
							108, 2)).toString()));
					((Ent_mix)currentDp).setHrepaye(new Double(oldHrePaye + hrePaye));
					
					FmedxBaseDAO.getInstance().updateRecord(currentDp);
					
				}
				
			} else if (char1 == '2' && char2 == 'R') {

				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat.setVc_dtecou(l_datecoup);
				
				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat.setVc_expl(Vfp.substr(line, 21, 32));
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 53, 7)).append(Messages.getString("RegieAnalyseLog.380")).append(Vfp.substr(line, //$NON-NLS-1$
						60, 2)).toString())));
				vacat.setVc_cdmsg1(Vfp.substr(line, 83, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 86, 3));
				vacat.setVc_cdmsg3(Vfp.substr(line, 89, 3));
				vacat.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 107, 7)).append(Messages.getString("RegieAnalyseLog.381")).append(Vfp.substr(line,
						114, 2)).toString())));
				vacat.setVc_unitc(new Double(formatForParsing(Vfp.substr(line,
						116, 6))));
				vacat.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 122, 7)).append(Messages.getString("RegieAnalyseLog.382")).append(Vfp.substr(line,
						129, 2)).toString())));
				vacat.setVc_unitca(new Double(formatForParsing(Vfp.substr(line,
						131, 6))));
				vacat.setVc_ref(Vfp.substr(line, 137, 2));
				FmedxBaseDAO.getInstance().addRecord(vacat);

			} else if (char1 == '2' && char2 == 'F') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat.setVc_dtecou(l_datecoup);
				
				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat.setVc_expl(Vfp.substr(line, 15, 40));
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 60, 7)).append(Messages.getString("RegieAnalyseLog.383")).append(Vfp.substr(line, //$NON-NLS-1$
						67, 2)).toString())));
				vacat.setVc_unitp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 55, 3)).append(Messages.getString("RegieAnalyseLog.384")).append(Vfp.substr(line, //$NON-NLS-1$
						58, 2)).toString())));
				vacat.setVc_typunit(Messages.getString("RegieAnalyseLog.385")); //$NON-NLS-1$
				FmedxBaseDAO.getInstance().addRecord(vacat);

			} else if (char1 == '3' && char2 == 'V') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat.setVc_dtecou(l_datecoup);
				
				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat.setVc_expl(Messages.getString("RegieAnalyseLog.386")); //$NON-NLS-1$
				vacat.setVc_cdmsg1(Vfp.substr(line, 19, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 22, 3));
				vacat.setVc_cdmsg3(Vfp.substr(line, 25, 3));
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 28, 7)).append(".").append(
						Vfp.substr(line, 35, 2)).toString())));
				vacat.setVc_unitp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 37, 4)).append(".").append(
						Vfp.substr(line, 41, 2)).toString())));
				vacat.setVc_typunit("H"); //$NON-NLS-1$
				vacat.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 43, 7)).append(".").append(
						Vfp.substr(line, 50, 2)).toString())));
				vacat.setVc_unitc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 52, 4)).append(".").append(
						Vfp.substr(line, 56, 2)).toString())));
				vacat.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 58, 7)).append(".").append(
						Vfp.substr(line, 65, 2)).toString())));
				vacat.setVc_unitca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 67, 4)).append(".").append(
						Vfp.substr(line, 71, 2)).toString())));
				vacat.setVc_ref(Vfp.substr(line, 73, 2));
				FmedxBaseDAO.getInstance().addRecord(vacat);
				if(currentDp!=null){
					Concil_autre concil = new Concil_autre();
					concil.setFkidc_dp(currentDp.getPkidc().trim());
					concil.setNoattest(currentDp.getNoattest());
					concil.setNce(Vfp.substr(line, 15, 4));
					concil.setType_regle(Vfp.substr(line, 13, 1));
					concil.setType_detail(Vfp.substr(line, 14, 1));
					concil.setMsg1(Vfp.substr(line, 19, 3));
					concil.setMsg2(Vfp.substr(line, 22, 3));
					concil.setMsg3(Vfp.substr(line, 25, 3));
					
					concil.setMont_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 28, 7)).append(".").append(
							Vfp.substr(line, 35, 2)).toString())));
					
					concil.setMont_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 43, 7)).append(".").append(
							Vfp.substr(line, 50, 2)).toString())));
					
					concil.setMont_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 58, 7)).append(".").append(
							Vfp.substr(line, 65, 2)).toString())));
					concil.setHre_km_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 37, 4)).append(".").append(
							Vfp.substr(line, 41, 2)).toString())));
					concil.setHre_km_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 52, 4)).append(".").append(
							Vfp.substr(line, 56, 2)).toString())));
					concil.setHre_km_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 67, 4)).append(".").append(
							Vfp.substr(line, 71, 2)).toString())));
					concil.setReference(Vfp.substr(line, 73, 2));
					concil.setDate_fichier(ca_md2.get(mdseq));

					FmedxBaseDAO.getInstance().addRecord(concil);

				}
				

			} else if (char1 == '3' && char2 == 'R') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat.setVc_dtecou(l_datecoup);
				
				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat.setVc_expl(DETAILS_DE_MESURE_PARTICULIERE);
				vacat.setVc_cdmsg1(Vfp.substr(line, 19, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 22, 3));
				vacat.setVc_cdmsg3("20" //$NON-NLS-1$
						+ Vfp.substr(line, 25, 2) + "-" + Vfp.substr(line, 27, 2) //$NON-NLS-1$
						+ "-" + Vfp.substr(line, 29, 2)); //$NON-NLS-1$
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 31, 7)).append(".").append(
						Vfp.substr(line, 38, 2)).toString())));
				vacat.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 40, 7)).append(".").append(
						Vfp.substr(line, 47, 2)).toString())));
				vacat.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 49, 6)).append(".").append(
						Vfp.substr(line, 56, 2)).toString())));
				vacat.setVc_ref(Vfp.substr(line, 58, 3));
				FmedxBaseDAO.getInstance().addRecord(vacat);
			} else if (char1 == '3' && char2 == 'X') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));

				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));

				vacat.setVc_dtetat(ca_md2.get(mdseq));

				vacat.setVc_dtecou(l_datecoup);

				vacat.setVc_typerec(Vfp.substr(line, 4, 2));

				vacat.setVc_regle(Vfp.substr(line, 13, 1));

				vacat.setVc_typedet(Vfp.substr(line, 14, 1));

				vacat.setVc_nodp(Vfp.substr(line, 15, 4));

				vacat.setVc_expl(OCCURENCE_DE_PERDIEM);
				vacat.setVc_cdmsg1(Vfp.substr(line, 19, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 22, 3));
				vacat.setVc_cdmsg3(Vfp.substr(line, 25, 3));
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 28, 7)).append(".").append(
						Vfp.substr(line, 35, 2)).toString())));
				vacat.setVc_typunit(Vfp.substr(line, 37, 1));
				vacat.setVc_unitp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 38, 4)).append(".").append(
						Vfp.substr(line, 42, 2)).toString())));
				vacat.setVc_unitc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 44, 4)).append(".").append(
						Vfp.substr(line, 48, 2)).toString())));
				vacat.setVc_unitca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 50, 4)).append(".").append(
						Vfp.substr(line, 54, 2)).toString())));
				vacat.setVc_ref(Vfp.substr(line, 56, 2));
				FmedxBaseDAO.getInstance().addRecord(vacat);
				if(currentDp!=null){
					Concil_autre concil = new Concil_autre();
					concil.setFkidc_dp(currentDp.getPkidc().trim());
					concil.setNoattest(currentDp.getNoattest());
					concil.setNce(Vfp.substr(line, 15, 4));
					concil.setType_regle(Vfp.substr(line, 13, 1));
					concil.setType_detail(Vfp.substr(line, 14, 1));
					
					concil.setMsg1(Vfp.substr(line, 19, 3));
					concil.setMsg2(Vfp.substr(line, 22, 3));
					concil.setMsg3(Vfp.substr(line, 25, 3));
					concil.setMont_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 28, 7)).append(".").append(
							Vfp.substr(line, 35, 2)).toString())));
				
					concil.setHre_km_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 38, 4)).append(".").append(
							Vfp.substr(line, 42, 2)).toString())));
					concil.setHre_km_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 44, 4)).append(".").append(
							Vfp.substr(line, 48, 2)).toString())));
					concil.setHre_km_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 50, 4)).append(".").append(
							Vfp.substr(line, 54, 2)).toString())));
					concil.setReference(Vfp.substr(line, 56, 2));
					concil.setDate_fichier(ca_md2.get(mdseq));

			double oldMontantPaye = ((Ent_mix)currentDp).getMontpaye(); 
			double montantPaye = Double.parseDouble(formatForParsing(new StringBuilder(
							Vfp.substr(line, 28, 7)).append(".").append(
							Vfp.substr(line, 35, 2)).toString()));
			((Ent_mix)currentDp).setMontpaye(new Double(oldMontantPaye + montantPaye));
	
	FmedxBaseDAO.getInstance().updateRecord(currentDp);				

					FmedxBaseDAO.getInstance().addRecord(concil);
				}

			} else if (char1 == '4' && char2 == 'V') {
				Vacat vacat = new Vacat();
				vacat.setVc_mddte(ca_md1.get(mdseq));
				
				vacat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				
				vacat.setVc_dtetat(ca_md2.get(mdseq));
				
				vacat.setVc_dtecou(l_datecoup);
				
				vacat.setVc_typerec(Vfp.substr(line, 4, 2));
				
				vacat.setVc_regle(Vfp.substr(line, 13, 1));
				
				vacat.setVc_typedet(Vfp.substr(line, 14, 1));
				
				vacat.setVc_nodp(Vfp.substr(line, 15, 4));
				
				vacat.setVc_expl(Vfp.substr(line, 13, 1).startsWith("V") ? COUT_TRANSPORT //$NON-NLS-1$
						: ""); //$NON-NLS-1$
				vacat.setVc_cdmsg1(Vfp.substr(line, 19, 3));
				vacat.setVc_cdmsg2(Vfp.substr(line, 22, 3));
				vacat.setVc_cdmsg3(Vfp.substr(line, 25, 3));
				vacat.setVc_montp(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 28, 7)).append(".").append(
						Vfp.substr(line, 35, 2)).toString())));
				vacat.setVc_unitp(new Double(formatForParsing(Vfp.substr(line,
						37, 6))));
				vacat.setVc_typunit("K"); //$NON-NLS-1$
				vacat.setVc_montc(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 43, 7)).append(".").append(
						Vfp.substr(line, 50, 2)).toString())));
				vacat.setVc_unitc(new Double(formatForParsing(Vfp.substr(line,
						52, 6))));
				vacat.setVc_montca(new Double(formatForParsing(new StringBuilder(
						Vfp.substr(line, 58, 7)).append(".").append(
						Vfp.substr(line, 65, 2)).toString())));
				vacat.setVc_unitca(new Double(formatForParsing(Vfp.substr(line,
						67, 6))));
				vacat.setVc_ref(Vfp.substr(line, 73, 2));
				vacat.setVc_refdepl(Vfp.substr(line, 75, 2));
				FmedxBaseDAO.getInstance().addRecord(vacat);
				if(currentDp!=null){
					Concil_autre concil = new Concil_autre();
					concil.setFkidc_dp(currentDp.getPkidc().trim());
					concil.setNoattest(currentDp.getNoattest());
					concil.setNce(Vfp.substr(line, 15, 4));
					concil.setType_regle(Vfp.substr(line, 13, 1));
					concil.setType_detail(Vfp.substr(line, 14, 1));
					concil.setMsg1(Vfp.substr(line, 19, 3));
					concil.setMsg2(Vfp.substr(line, 22, 3));
					concil.setMsg3(Vfp.substr(line, 25, 3));
					concil.setMont_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 28, 7)).append(".").append(
							Vfp.substr(line, 35, 2)).toString())));
					
					concil.setMont_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 43, 7)).append(".").append(
							Vfp.substr(line, 50, 2)).toString())));
					
					concil.setMont_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 58, 7)).append(".").append(
							Vfp.substr(line, 65, 2)).toString())));
					concil.setHre_km_paye(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 37, 4)).append(".").append(
							Vfp.substr(line, 41, 2)).toString())));
					concil.setHre_km_cons(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 52, 4)).append(".").append(
							Vfp.substr(line, 56, 2)).toString())));
					concil.setHre_km_ante(new Double(formatForParsing(new StringBuilder(
							Vfp.substr(line, 67, 4)).append(".").append(
							Vfp.substr(line, 71, 2)).toString())));
					concil.setReference(Vfp.substr(line, 73, 2));
					concil.setReference_deplacement(Vfp.substr(line, 75, 2));
					concil.setDate_fichier(ca_md2.get(mdseq));

					FmedxBaseDAO.getInstance().addRecord(concil);
				}

			}

			// Combinations not listed above are read past without storing anything.
			line = buffer.readLine();
		}

	}

	/**
	 * Each "19" line becomes an Et_som row typed "zInformations" whose text is the two-character
	 * code, " = ", and the trimmed text from 16; eof always returns false, so every line is
	 * stored.
	 */
	public void vmesseta() throws Exception {
		Et_som etat = null;
		
		while (Vfp.substr(line, 4, 2).startsWith("19")) {
			if (!eof("et_det")) {
				etat = new Et_som();
				etat.setC_md(ca_md1.get(mdseq));
				etat.setD_date(ca_md2.get(mdseq));
				etat.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
				etat.setC_type("zInformations");
				etat.setMt_msg(Vfp.substr(line, 14, 2) + " = " + Vfp.substr(line, 16, 135).trim());
				FmedxBaseDAO.getInstance().addRecord(etat);
			}
			line = buffer.readLine();
		}
	}
	
	/**
	 * Each "18" line becomes a Vacat row holding only the three-character message number and its
	 * trimmed text.
	 */
	private void msgexpl() throws Exception {
		Vacat vc = null;
		while (Vfp.substr(line, 4, 2).startsWith("18")) {
			vc = new Vacat();
			vc.setVc_mddte(ca_md1.get(mdseq));
			vc.setNoprof(Vfp.substr(ca_md1.get(mdseq), 10, 7));
			vc.setVc_dtetat(ca_md2.get(mdseq));
			vc.setVc_nomsg(Vfp.substr(line, 15, 3));
			vc.setVc_txtmsg(Vfp.substr(line, 19, 78).trim());
			FmedxBaseDAO.getInstance().addRecord(vc);
			line = buffer.readLine();
		}
	}
	
	/**
	 * Maps a transaction code to a status: blank, "01" and "12" give 1; "02", "10", "21" and "22"
	 * give 7; "03" gives 4; "04", "11" and "23" give 6; "05" and "20" give 5. Other numeric codes
	 * give 9 from 30 up and 0 below, for example "07" gives 0; a code that is neither blank nor
	 * numeric makes parseInt throw.
	 */
	private int getStatusFact(String tra) {
		int status = 0;
		if (tra.trim().length() == 0 || tra.startsWith("12") || tra.startsWith("01"))
			status = 1;
		else if (tra.startsWith("02"))
			status = 7;
		else if (tra.startsWith("03"))
			status = 4;
		else if (tra.startsWith("04") || tra.startsWith("11"))
			status = 6;
		else if (tra.startsWith("05"))
			status = 5;
		else if (tra.startsWith("10"))
			status = 7;
		else if (tra.startsWith("20"))
			status = 5;
		else if (tra.startsWith("21") || tra.startsWith("22"))
			status = 7;
		else if (tra.startsWith("23"))
			status = 6; 
		else if (Integer.parseInt(tra) >= 30)
			status = 9;
		return status;
	}
	
	/**
	 * Works out the paid amount to store on a request from the transaction code in the field tra,
	 * the amount requested, the amount already paid and the amount on this line, and sets the
	 * matching status. For example "02" with 100 requested and 80 received gives status 3 and 80;
	 * "10" with 50 already paid and 30 received gives 80 and status 3; "21" totalling exactly 100
	 * gives status 1.
	 */
	private double getMontAMettre(IDemandePaiement dp, double montDemande, double montRecuOld, double montRecu) {
		double montAMettre = 0.0;
		int status = 0;
		boolean changeStatus = true; // statuses 1 to 3 and 6 are kept as they are
		if (MyIntRange.getInstance(new Integer(1), new Integer(3)).containsNumber(dp.getStatus_fact()) || dp.getStatus_fact().intValue() == 6)
			changeStatus = false;
		// A blank or "01" code replaces the paid amount with this line's amount, while "12" and
		// "20" keep the amount already paid.
		if (tra.trim().length() == 0 || tra.startsWith("01")) {
			status = 1;
			montAMettre = montRecu;
		} else if (tra.startsWith("12")) {
			status = 1;
			montAMettre = montRecuOld;
		} else if (tra.startsWith("02")) {
			if (montDemande > montRecu) 
				status = 3;
			else if (montDemande == montRecu)
				status = 1;
			else
				status = 2;
			montAMettre = montRecu;
		} else if (tra.startsWith("03")) {
			status = 4;
			montAMettre = montRecuOld + montRecu;
		} else if (tra.startsWith("04") || tra.startsWith("11")) {
			status = 6;
			montAMettre = 0;
			Archivage.deleteArchive(Vfp.substr(line, 46, 7), Vfp.substr(line, 14, 4));
		} else if (tra.startsWith("05")) {
			status = 5;
			montAMettre = montRecu;
		} else if (tra.startsWith("10")) {
			if (montDemande > montRecuOld + montRecu)
				status = 3;
			else
				status = 2;
			montAMettre = montRecuOld + montRecu;
		} else if (tra.startsWith("20")) {
			status = 5;
			montAMettre = montRecuOld;
		} else if (tra.startsWith("21") || tra.startsWith("22")) {
			if (montDemande > montRecuOld + montRecu)
				status = 3;
			else if (montDemande < montRecuOld + montRecu)
				status = 2;
			else
				status = 1;
			montAMettre = montRecuOld + montRecu;
		} else if (tra.startsWith("23")) {
			status = 6; 
			montAMettre = 0.0;
			Archivage.deleteArchive(Vfp.substr(line, 46, 7), Vfp.substr(line, 14, 4));
		} else if (Integer.parseInt(tra) >= 30) {
			status = 9;
			montAMettre = montRecuOld + montRecu;
		}
		// The status computed above is discarded when the request already had one of the kept
		// statuses, but the amount is still returned.
		if (changeStatus)
			dp.setStatus_fact(new Integer(status));
		return montAMettre;
	}
	
	/**
	 * Returns null for null, empty or non-numeric text; leading zeros are stripped first, so
	 * "00012" gives 12 and "000" gives 0, while blanks make parseInt fail and give null.
	 */
	public static Integer getInt(String s) {
		if (StringUtils.isEmpty(s))
			return null;
		try {
			return Integer.parseInt(getStringStripOf0(s, false));
		} catch (NumberFormatException ex) {
			return null;
		}
	}
	
	/**
	 * With all false the last character is kept, so "000" gives "0"; with all true every leading
	 * zero goes, so "000" gives "". A null argument throws.
	 */
	public static String getStringStripOf0(String s, boolean all) {
		if (((s.length() > 1) || (all && s.length() > 0)) && s.charAt(0) == '0')
			return getStringStripOf0(s.substring(1), all);
		else
			return s;
	}
	
	/**
	 * Normalises a fixed-width numeric field before parsing: null, empty or blank text, and a lone
	 * "." left when both parts are blank, become "0", as does any value starting with "S/O" once
	 * points are removed. Otherwise only "+" signs are removed, so "+0001234.56" gives
	 * "0001234.56" and a "-" sign is kept.
	 */
	private String formatForParsing(String numberfinal) {
		String number = StringUtils.defaultIfEmpty(numberfinal, "").trim();
		if ((number.length() == 1 && number.indexOf(".") != -1) || number.length() == 0 || number.replace('.', '~').replaceAll("~", "").startsWith("S/O")) {
			number = "0";
		} else {
			number = number.replace('+', '~').replaceAll("~", "");
		}
		return number;
	}
	
	/**
	 * Appends one "0" when fewer than two characters follow the point, so "12.5" becomes "12.50"
	 * and "3.0" becomes "3.00"; String.valueOf of a Double always contains a point, so callers get
	 * two decimals.
	 */
	private String addZero(String chaine) {
		if ((chaine.length() - chaine.indexOf("."))< 3)
			chaine = chaine + "0";
		return chaine;
	}
}
