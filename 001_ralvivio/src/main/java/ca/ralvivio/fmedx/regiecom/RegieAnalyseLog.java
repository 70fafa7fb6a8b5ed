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

public class RegieAnalyseLog
{
	
	/**
	 * These labels are looked up once, when the class loads. A change of locale afterwards is not
	 * reflected until the class is loaded again.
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
	
	
	
	
Calendar dlTimeCreat = Calendar.getInstance();
	String noAgence = FmedxPlugin.getAgence();
	// variable pour verif de la concordance
	String l_datecoup = ""; //$NON-NLS-1$
	String l_noprof = ""; //$NON-NLS-1$
	String l_nogrp = ""; //$NON-NLS-1$
	double l_montbrut = 0.0;
	double l_montnet = 0.0;
	int l_numchq = 0;
	String l_modpmt = ""; //$NON-NLS-1$
	int nNbDpRefact = 0;
	public List < String > ca_md1 = new ArrayList<String>();
	List < Calendar > ca_md2 = new ArrayList<Calendar>();
	String tra;
	int mdseq = -1;
	
	/**
	 * reader and buffer are fields so that the analysis methods can share the open file. The
	 * constructor reopens both for the second pass on error files.
	 */
	private Reader reader;
	private BufferedReader buffer;
	private String line;
	private Display display = Display.getDefault();
	private boolean showMessage = true;
	private final Shell myShell;
	private final IPreferenceStore store = FmedxPlugin.getPlugin().getPreferenceStore();
	/**
	 * This one dialog instance is reused for every message shown by this class.
	 */
	final MsgBox msg = new MsgBox();
	private final List<String> erreurNoAttest = new ArrayList<String>();
    
    /**
     * Set to 0 here. This class does not change it.
     */
    public int reponseSmallPrintWindow=0;

						
		/**
		 * This runs the analysis on the ETATNR file with a new shell. The constructor handles its
		 * own errors, so System.exit is reached in both outcomes.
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
		// Codes starting with "00" get the transaction label and all others get the batch label.
		// The text comes from the shared field line, so the line being reported must be loaded
		// first.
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
		// Only the first character of the code is used, so "2X" and "2" both give ERREUR_REJET.
		// Any other character gives an empty label, and an empty code throws from charAt.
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
	    myShell = shell;
	try{
		
		
		display = Display.getDefault();
		if(display==null){
            display = new Display();
        }
		
		// The file named by p_typerqt is always looked up under the clientramq folder of
		// FMEDX_HOME.
		String pathOfReception = LibPlugin.getFMEDX_HOME() + "clientramq/"; //$NON-NLS-1$
		
		
		 if(!(new File(pathOfReception+p_typerqt).exists())){
	        	String cMsg = ""; //$NON-NLS-1$
	        	// An unrecognised prefix leaves cMsg empty, so the message is just FICHIER
	        	// followed by ABSENT.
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
	        
	
	        	// msg is a single shared MsgBox, so every use sets the message, shell, title and
	        	// buttons again. Otherwise the text and buttons from an earlier dialog would carry
	        	// over.
	        	msg.setMessage(FICHIER + cMsg + ABSENT);
	        	msg.setShell(myShell);
	        	msg.setTitle(INFO);
	        	msg.setButtonLabels(new String[]{"Ok"});
	 	        Display.getDefault().syncExec(new Runnable(){
	                public void run(){
        	    	  msg.open();
	                }
	            });
	        } else {
	        	if (p_typerqt.startsWith("ERREURD")) { //$NON-NLS-1$
		        	
		        	msg.setMessage(DUPLICATION_MSG);
		        	msg.setShell(myShell);
		        	msg.setTitle(INFO);
		        	msg.setButtonLabels(new String[]{OUI,NON});//"Oui","Non"
		 	        // syncExec blocks until the dialog closes, so getButtonSelected below already
		 	        // holds the user's answer.
		 	        Display.getDefault().syncExec(new Runnable(){
		                public void run(){
		                	  msg.open();
		                }
		            });
		        	
                 	// Only the first button (OUI) lets analysis continue. Any other answer returns
                 	// from the constructor, which also skips the editor refresh at the end.
                 	if(msg.getButtonSelected()!=0){
                 		return ; 
                 	}
		        
	        	}
		
				reader = new FileReader(pathOfReception+p_typerqt);
				buffer = new BufferedReader(reader);
	
				boolean result = false;
				// An error file is read in two passes, and the second pass's result overwrites the
				// first. A fresh reader is opened so loterr_V2 starts at the top of the file
				// rather than where loterr stopped.
				if (p_typerqt.startsWith("ERRE")) { //$NON-NLS-1$
					
					result = loterr();
					buffer.close();
					reader.close();
					reader = new FileReader(pathOfReception+p_typerqt);
					buffer = new BufferedReader(reader);
                    result = loterr_V2();
           
				} else {
					// A name starting with neither ERRE nor ETAT leaves result false, which ends
					// in the cancel message.
					if (p_typerqt.startsWith("ETAT")) { //$NON-NLS-1$
						result = lotetat();
					}
				}
	
				buffer.close();
				reader.close();
				
				// A false result is turned into an exception so control jumps to the catch block.
				// That logs the failure, shows the cancel message and skips the rename, so the NR
				// file stays in place for another attempt.
				if (!result) {
					final Exception doRollBack = new Exception();
					throw doRollBack;
					
				} 				
				// Only names ending in NR are renamed after a successful pass, and replaceAll
				// swaps every NR, so "ETATNR" becomes "ETATD" and "ERREURNR" becomes "ERREURD".
				// Once renamed, a later run on the D name takes the duplication prompt below. An
				// existing D file is deleted first because File.renameTo does not replace an
				// existing target on every platform.
				if (p_typerqt.endsWith("NR")) { //$NON-NLS-1$
					final String p_filed = p_typerqt.replaceAll("NR","D"); //$NON-NLS-1$ //$NON-NLS-2$
					if (new File(pathOfReception+p_filed).exists()) {
						new File(pathOfReception+p_filed).delete();
					}
					// renomme le fichier NR en D
					new File(pathOfReception+p_typerqt).renameTo(new File(
							pathOfReception+p_filed));
	
				}
				
				
			
	
		}
	} catch(final Exception e){
		LibPlugin.log(
				"RegieAnalyseLog(Shell shell = " + shell + ", String p_typerqt = " + p_typerqt + ", boolean printit = " + printit + ")", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// The dialog has its own try so that a failure while showing it cannot escape the
		// constructor and stop the editor refresh below.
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
	
	 // This runs after success, after a failure and after a missing file, so open conciliation
	 // editors always reload their batches. The only exit that skips it is declining the
	 // duplication prompt. Only the first window and its first page are searched. An empty array
	 // throws a RuntimeException, which is logged below.
	 try{
		  
		  final IEditorReference[] editors = FmedxPlugin.getPlugin().getWorkbench().getWorkbenchWindows()[0].getPages()[0].getEditorReferences();
		  
		  for (final IEditorReference editor : editors) {
			  
			  if ((Object) editor.getEditor(false) instanceof ConciliationEditor){
				  // fillLots is queued with asyncExec so it runs on the UI thread without blocking
				  // the constructor.
				  Display.getDefault().asyncExec(new Runnable() { public void run() {
					  ((ConciliationEditor) (Object) editor.getEditor(false)).fillLots();
				  }});
				  
				}
				
		
		  }
		  
		  }catch(final RuntimeException  e){
			  LibPlugin.log("RegieAnalyseLog",e); //$NON-NLS-1$
		  }
	 }
  
}
