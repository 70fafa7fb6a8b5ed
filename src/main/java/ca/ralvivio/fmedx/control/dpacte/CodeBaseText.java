/*
 * Masked code field whose mask comes from FmedxMaskedText.toLength('9',5). Its listeners filter
 * keystrokes, pass short entries through Vfp.addZero to width 5 on focus loss or Tab, and re-send
 * a leading non-digit as a KeyDown event when the useDns preference is on. Most public methods
 * pass the stored value from getBdText() to a DAO singleton together with their arguments.
 * getCodeAutomatique turns a letter key into a code for the treating professional and place type.
 * validationCommune reads the act page's fields, hands them to BaseDpacteDAO and applies the
 * returned flags to the field, notes, CS buffer and status line.
 */
package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseArchive_dpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_p;
import ca.ralvivio.dossier.hibernate.valid.Cod_plaf;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAccsstDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcroleDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseActariDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcunitDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_added_dataDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseCod_plafDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseSpecialiteDAO;
import ca.ralvivio.dossier.hibernate.valid.dao.CodeCountMax;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseGroupControl;
import ca.ralvivio.util.SetColorRedTimer;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;
import ca.ralvivio.util1.date.LocalDate;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class CodeBaseText extends FmedxMaskedText {
	/**
	 * Shown in the dynamic help label each time the text gains focus.
	 */
	final static String AIDE_CODETEXT = Messages.getString("CodeBaseText.UTILISEZ_AUTOMATIQUES_VOIR_AIDE"); //$NON-NLS-1$
	/**
	 * Only read and written through the accessors at the end of the class.
	 */
	private boolean hasOpenSearchView = false;

	public final static String CODE_PAS_OK_2 = Messages.getString("CodeBaseText.PAS_VALIDE_POUR_MEDECIN"); //$NON-NLS-1$
	public final static String DATE_ACTE = Messages.getString("CodeBaseText.ENTRER_DATE_ACTE"); //$NON-NLS-1$
	public final static String CODE_AGE = Messages.getString("CodeBaseText.PAS_VALIDE_POUR_AGE_PATIENT"); //$NON-NLS-1$
	public final static String CODE_ETABL = Messages.getString("CodeBaseText.PAS_VALIDE_POUR_TYPE_ETABLISSEMENT"); //$NON-NLS-1$
	public final static String DATE_NAIS = Messages.getString("CodeBaseText.ENTRER_DATE_NAISSANCE_PATIENT"); //$NON-NLS-1$
	public final static String CODE_CONSULT = Messages.getString("CodeBaseText.CODE_DE_CONSULTATION"); //$NON-NLS-1$

	public CodeBaseText(Composite parent, int style) {
		super(parent, style, FmedxMaskedText.toLength('9',5), 16,8);
		// Used inside the anonymous listeners below, so it must stay effectively final. Entries
		// whose trimmed length is from 1 to verLim, as judged by Vfp.between, are passed to
		// Vfp.addZero with width 5. Empty fields and fields of five or more characters are left
		// alone.
		int verLim = 4;
// focus gained 
		getMyText().addFocusListener(new FocusAdapter() {			
			public void focusGained(FocusEvent event) {
				// The help widget is static and may be null or already disposed, so it is checked
				// before every use.
				if ( FmedxPlugin.stAideDyn != null && !FmedxPlugin.stAideDyn.isDisposed()) {
						FmedxPlugin.stAideDyn.setText(AIDE_CODETEXT);
				}
			}
// focus lost			
			public void focusLost(FocusEvent event) {
				if (Vfp.between(getMyText().getText().trim().length() , 1 , verLim)) {
					getMyText().setText(Vfp.addZero(getMyText().getText(),5)) ;
				}
			}
		});
// TAB
		getMyText().addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Only forward Tab does the padding; backward traversal leaves the text as typed.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					if (Vfp.between(getMyText().getText().trim().length() , 1 , verLim)) {
						setText(Vfp.addZero(getMyText().getText(),5));
					}
				}
			}});

// key released			
		getMyText().addKeyListener( new KeyAdapter() {
			public void keyReleased(KeyEvent event) {
// check text length
				int ml = getMask().getMask().length() ;
				int tl = getMyText().getText().length() ;
				int cp = getMyText().getCaretPosition() ;
// numeric passes, space opens the right-click, anything else is blocked
				if (Vfp.between(event.character,'0','9')) {
					event.doit = true ;
					if ( tl == ml && cp == tl ) getMyText().traverse(SWT.TRAVERSE_TAB_NEXT);
				} else if (event.character == ' ') {
					event.doit = false ;
					Event ev = new Event() ;
					ev.button = 3 ;
					getMyText().notifyListeners(SWT.MouseDown,ev)  ;
				}		
				else {
					event.doit = false ;
				}
			}
		});
		
// modifyListener to check dns
		getMyText().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				// If the text starts with a character outside '0'..'9' and useDns is true, that
				// first character is dispatched as a KeyDown event, so KeyDown listeners on the
				// text see it as typed.
				if (getMyText().getText().trim().length() > 0 ) {
					if ( (!Vfp.between(getMyText().getText().charAt(0),'0','9')) && LibPlugin.getDefault().getPreferenceStore().getBoolean("useDns") ) { //$NON-NLS-1$
						Event ev = new Event() ;
						ev.character = getMyText().getText().charAt(0) ;
						getMyText().notifyListeners(SWT.KeyDown,ev) ;
					}
				}
			}
		}) ;
	}

	/**
	 * Each MSGn group is a title, text and details triple returned by getCodeAutomatique for one
	 * failure case, checked in the order 1 to 5.
	 */
	private static final String MSG1_TITRE = Messages.getString("CodeBaseText.MEDECIN_TRAITANT"); //$NON-NLS-1$

	private static final String MSG1_TEXT = Messages.getString("CodeBaseText.AUCUN_MEDECIN_TRAITANT_SELECTIONNE"); //$NON-NLS-1$

	private static final String MSG1_DETAILS = Messages.getString("CodeBaseText.SELECTIONNER_PROFESSIONNEL_DANS_INFORMATIONS_GENERALES") + Messages.getString("CodeBaseText.ECRIVEZ_NUMERO_PROFESSIONNEL_DIRECTEMENT") + Messages.getString("CodeBaseText.CLIQUEZ_BOUTON_POUR_SELECTIONNER_LISTE");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

	private static final String MSG2_TITRE = Messages.getString("CodeBaseText.ETABLISSEMENT"); //$NON-NLS-1$

	private static final String MSG2_TEXT = Messages.getString("CodeBaseText.AUCUN_ETABLISSEMENT_SELECTIONNE"); //$NON-NLS-1$

	private static final String MSG2_DETAILS = Messages.getString("CodeBaseText.SELECTIONNER_ETABLISSEMENT_DANS_INFORMATIONS_GENERALES") + Messages.getString("CodeBaseText.ECRIVEZ_CODE_ETABLISSEMENT") + Messages.getString("CodeBaseText.CLIQUEZ_BOUTON_POUR_SELECTIONNER_LISTE");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$

	private static final String MSG3_TITRE = Messages.getString("CodeBaseText.PARAMETRES_MEDECIN_TRAITANT"); //$NON-NLS-1$

	private static final String MSG3_TEXT = Messages.getString("CodeBaseText.ABSENCE_CODES_AUTOMATIQUES_A_CE_MEDECIN"); //$NON-NLS-1$

	private static final String MSG3_DETAILS = Messages.getString("CodeBaseText.AUCUNE_DONNEES_CODES_AUTOMATIQUES_A_CE_MEDECIN") + Messages.getString("CodeBaseText.VEUILLEZ_OUVRIR_FICHE_MEDECIN_SELECTIONNER_GROUPE_CODES") + Messages.getString("CodeBaseText.AUTOMATIQUES_LISTE_CODES_AUTOMATIQUES_DISPONIBLES") + Messages.getString("CodeBaseText.PAS_LISTES_REPONDANT_BESOINS") + Messages.getString("CodeBaseText.DEMANDE_SPECIALE");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$

	private static final String MSG4_TITRE = Messages.getString("CodeBaseText.PARAMETRES_MEDECIN_TRAITANT"); //$NON-NLS-1$

	private static final String MSG4_TEXT = Messages.getString("CodeBaseText.ABSENCE_CODES_AUTOMATIQUES_ASSOCIES_MEDECIN"); //$NON-NLS-1$

	private static final String MSG4_DETAILS = Messages.getString("CodeBaseText.OUVRIR_FICHE_MEDECIN_SELECTIONNER_GROUPE_DE_CODES") + Messages.getString("CodeBaseText.AUTOMATIQUES_LISTE_CODES_AUTOMATIQUES_DISPONIBLES") + Messages.getString("CodeBaseText.PAS_DE_LISTES_REPONDANT_BESOINS_ECRIVEZNOUS") + Messages.getString("CodeBaseText.DEMANDE_SPECIALE");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$

	private static final String MSG5_TITRE = Messages.getString("CodeBaseText.CODES_AUTOMATIQUES"); //$NON-NLS-1$

	private static final String MSG5_TEXT = Messages.getString("CodeBaseText.GROUPE_CODES_AUTOMATIQUES_A_CE_MEDECIN_PAS_CETTE_TOUCHE"); //$NON-NLS-1$

	private static final String MSG5_DETAILS = Messages.getString("CodeBaseText.GROUPE_CODES_AUTOMATIQUE_A_CE_MEDECIN") + Messages.getString("CodeBaseText.PAS_CODES_ASSOCIES_LETTRE_CONSULTER_LES_LETTRES") + Messages.getString("CodeBaseText.PERMISES_FENETRE_AUTOCODES_SECTION_VALIDATIONS") + Messages.getString("CodeBaseText.MENU_FACTURAMED_X");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$



	/**
	 * Used with matches(), so it accepts exactly one ASCII letter and nothing else.
	 */
	static Pattern patCODE = Pattern.compile("[a-zA-Z]"); //$NON-NLS-1$

// APPEL PAR DPACTE CONTROL POUR AVOIR LE CODE AUTOMATIQUE CETTE FONCTION
public String[] getCodeAutomatique(char key ,Professionnal mdTx,DepartmentFacturation etabl, String typelieu , LocalDate dateAdmin) {
	// A null LocalDate stays null, so the Calendar overload keeps the caller's typelieu.
	return getCodeAutomatique(key, mdTx, etabl, typelieu, dateAdmin == null? null : dateAdmin.toCalendar());
}

// APPEL PAR DPACTE CONTROL POUR AVOIR LE CODE AUTOMATIQUE CETTE FONCTION
public String[] getCodeAutomatique(char key ,Professionnal mdTx,DepartmentFacturation etabl, String typelieu , Calendar dateAdmin) {

	// Any non-null admission date overrides typelieu with "H", so the codehos column is used
	// below.
	if (dateAdmin != null)
		typelieu = "H"; //$NON-NLS-1$
	// Stays null on success and also when the key is not a letter, in which case nothing is done
	// and the field is unchanged.
	String[] msg = null;
//verif que l'on a tout les elements
	if (mdTx == null || StringUtils.isBlank(mdTx.getCode())) {
		// The professional is checked before the establishment, so only the first missing element
		// is reported.
		msg = new String[3];
		msg[0] = MSG1_TITRE;
		msg[1] = MSG1_TEXT;
		msg[2] = MSG1_DETAILS;
	} else if (etabl == null || StringUtils.isBlank(etabl.getCode())) {
		msg = new String[3];
		msg[0] = MSG2_TITRE;
		msg[1] = MSG2_TEXT;
		msg[2] = MSG2_DETAILS;
	} else {
		//Check si la touche est une lettre

		if (patCODE.matcher(String.valueOf(key)).matches()) {

			// A blank automatic-code group on the professional gives MSG3.
			if (StringUtils.isBlank(mdTx.getAutomaticCode())) {

				msg = new String[3];

				msg[0] = MSG3_TITRE;

				msg[1] = MSG3_TEXT;

				msg[2] = MSG3_DETAILS;

			} else {
				Cod_oto_p codOtoP = new Cod_oto_p();
				// getRecordValid loads the record into codOtoP by the professional's group key. If
				// it returns false, MSG4 is returned.
				boolean found = ValidBaseDAO.getInstance().getRecordValid(codOtoP, mdTx.getAutomaticCode());
				if (!found) {
					msg = new String[3];
					msg[0] = MSG4_TITRE;
					msg[1] = MSG4_TEXT;
					msg[2] = MSG4_DETAILS;
				} else {
					// The key is uppercased, so 'b' and 'B' look up the same entry.
					String theKey = String.valueOf(key).toUpperCase();
					Cod_oto_c cod_oto_c = StrUtil.getCod_oto_c(codOtoP.getCod_oto_cs(), theKey);

					if (cod_oto_c == null) {
						msg = new String[3];
						msg[0] = MSG5_TITRE;
						msg[1] = MSG5_TEXT;
						msg[2] = MSG5_DETAILS;
					} else {
						String tempText = null;
						// C reads codecab, E codeext, H codehos and U codeurg. Any other place
						// type leaves tempText null, which leads to the default column.
						if (typelieu.equals("C")) { //$NON-NLS-1$
							tempText = cod_oto_c.getCodecab().trim();
						} else if (typelieu.equals("E")) { //$NON-NLS-1$
							tempText = cod_oto_c.getCodeext().trim();
						} else if (typelieu.equals("H")) { //$NON-NLS-1$
							tempText = cod_oto_c.getCodehos().trim();
						} else if (typelieu.equals("U")) { //$NON-NLS-1$
							tempText = cod_oto_c.getCodeurg().trim();
						}
// on a pas trouve pour le lieu on va regarder par default
						if (StringUtils.isBlank(tempText)) {
							// Fallback example: key 'b', place "U", blank codeurg and codedef
							// "00123" put "00123" in the field. If both are blank, the field is
							// set to "".
							if (!StringUtils.isBlank(cod_oto_c.getCodedef().trim()))
								tempText = cod_oto_c.getCodedef().trim();
						}
// si rien de trouve on met a blanc
						if (StringUtils.isBlank(tempText))
							tempText = "";
						setBdText(tempText);
					}
				}
			}
		}
	}
	return msg;
}

public CodeCountMax getCountCode(Professionnal medecin, Calendar date){
	// The count is for the code as stored, not as displayed.
	return BaseCod_added_dataDAO.getInstance().getCountCode(getBdText(), medecin, date);
}	

public CodeCountMax getCountCode(Professionnal medecin, LocalDate date){
	// The LocalDate overloads call toCalendar directly, so their date must not be null.
	return BaseCod_added_dataDAO.getInstance().getCountCode(getBdText(), medecin, date.toCalendar());
}	


public boolean isCsstCode(String entente) {
	
	// Like the methods below, this queries with the current stored value, so it must be called
	// after the field holds the code to test.
	return BaseAccsstDAO.getInstance().isCodeCsst(getBdText(), entente);
}

public boolean isCodeFinDeSemaine(){
 return BaseCod_added_dataDAO.getInstance().isCodeFinDeSemaine(getBdText());	
}

public boolean isValidForThisLieu(String lieuType, Calendar date){
	return BaseCod_added_dataDAO.getInstance().isValidForThisLieu(getBdText(), lieuType, date);	
	}

public boolean isValidForThisLieu(String lieuType, LocalDate date){
	return BaseCod_added_dataDAO.getInstance().isValidForThisLieu(getBdText(), lieuType, date.toCalendar());	
	}

public boolean isCodeQuotePart(){
	return BaseCod_added_dataDAO.getInstance().isCodeQuotePart(getBdText());
}

public int getCodeConsultation() {
	return BaseCod_added_dataDAO.getInstance().getCodeConsultation(getBdText());
}

public boolean isCodeExistVsMedLieu(Professionnal medecin, String typeLieu) {
	return BaseActariDAO.getInstance().isCodeExistVsMedLieu(getBdText(), medecin, typeLieu);	
}

public Cod_plaf getCodePlafonne(Professionnal medecin) {	

	return BaseCod_plafDAO.getInstance().getCodePlafonne(getBdText(), medecin);
}
/**
 * Counts occurrences of the current code in the archive over the last nbMonth months for the given
 * nam, professional number and attestation.
 */
public int getNbCodeInLastXMonth(Calendar dateDp, int nbMonth, String nam, String noprof, String attestNce) {

	return BaseArchive_dpacteDAO.getInstance().getNbCodeInLastXMonth(getBdText(), dateDp, nbMonth, nam , noprof , attestNce);
}

public int getNbCodeInLastXMonth(LocalDate dateDp, int nbMonth, String nam, String noprof, String attestNce) {
	return BaseArchive_dpacteDAO.getInstance().getNbCodeInLastXMonth(getBdText(), dateDp.toCalendar(), nbMonth, nam , noprof , attestNce);
}


public double getPBase(String type, Professionnal medecin, String typeLieu, Calendar date) {
	
	return BaseActariDAO.getInstance().getPBase(getBdText(), type, medecin, typeLieu, date);
}

/**
 * Delegates to the Calendar overload, so both overloads share one lookup.
 */
public double getPBase(String type, Professionnal medecin, String typeLieu, LocalDate date){
	return getPBase(type, medecin, typeLieu, date.toCalendar());		
}

public boolean getCodeValidForDate(Professionnal medecin, Calendar date) {
	
	return BaseActariDAO.getInstance().getCodeValidForDate(getBdText(), medecin, date);
}

public boolean getCodeValidForDate(Professionnal medecin, LocalDate date) {
	return BaseActariDAO.getInstance().getCodeValidForDate(getBdText(), medecin, date.toCalendar());
}

public boolean isCodeNonSousmis(){
	return BaseCod_added_dataDAO.getInstance().isCodeNonSousmis(getBdText());	
}

public double getPBaseQuotePart(Professionnal medecin) {
	
	return BaseSpecialiteDAO.getInstance().getPBaseQuotePart(getBdText(), medecin);
}

public String[] getRolesPossibles(String entente) {
	
	return BaseAcroleDAO.getInstance().getRolesPossibles(getBdText(), entente);
}

public boolean isUnitPossible(String role) {
	
	return BaseAcunitDAO.getInstance().isUnitPossible(getBdText(), role);
}

public boolean isCodeABSD(){
	return BaseCod_added_dataDAO.getInstance().isCodeABSD(getBdText());
}

/**
 * Static, so it checks the code passed in rather than the field's value.
 */
public static boolean isCodeCsst(String code, String entente) {
	return BaseAccsstDAO.getInstance().isCodeCsst(code, entente);

}

// VALIDATION COMMUNE POUR CODE
public boolean validationCommune(DpActePage1Control p1, Calendar dateActe, boolean withMsg) {
	boolean ret = false;

	// PREND DONNEES EN ENTREES
	String cs = p1.cs.cs.getText();
	Calendar dateNais = p1.patientActe.txtDateNais.getDateCalendar();
	String rensComp = p1.notes.txtRenseignement.getText();
	String nam = p1.patientActe.txtInvNam.getBdText();
	String typeLieu = p1.getTypelieu();
	String mdRef = p1.mdRef.txtMdRef.getText();
	Calendar dateEntre = p1.dates.txtEntree.getDateCalendar();
	// This preference is passed to the DAO along with the page values read above.
	boolean checkPlafActivite = LibPlugin.getDefault().getPreferenceStore().getBoolean("checkPlafActivite");
	//PASSE PAR LA CLASSE BaseDpacteDao Validation commune du code n'importe quel type
	Object[] returnObject = BaseDpacteDAO.getInstance().validationCommune(getText(), p1.getMdtx(), dateActe, dateNais, cs, typeLieu,
		 rensComp, nam, withMsg, mdRef, dateEntre, checkPlafActivite);
	
	// The DAO's reply is read by position: 0 message number, 1 result, 2 red-colour flag, 3
	// tooltip mode, 4 next-focus flag, 5 notes to add, 6 CS, 7 code to show, 10 count/max. Slots 8
	// and 9 are not read here, and the order must match the DAO.
	int showMessage = (Integer) returnObject[0];
	ret = (Boolean)returnObject[1];
	boolean doSetColorRedTimer = (Boolean)returnObject[2];
	int doSetToolTipText = (Integer)returnObject[3];
	boolean doSetNextFocus = (Boolean)returnObject[4];
	rensComp = ((String)returnObject[5]).trim();
	cs = (String)returnObject[6];
	String code = (String)returnObject[7];
	CodeCountMax codeMax = (CodeCountMax)returnObject[10];
	
	
	
	
	if (ret) {
		// on met un timer pour changer la couleur du code

		if (doSetColorRedTimer) {
			// The control is handed to SetColorRedTimer with 4000 as its delay. Otherwise the
			// background goes straight back to white.
			new SetColorRedTimer(getControl(), 4000);
		} else
			setBackground(LibPlugin.white);
		// ADD CS AU BUFFER
		if  (cs.length() > 0)
			p1.cs.addToCs(cs);

		// The returned notes are appended, separated by a space, only if the current notes do not
		// already contain them. Example: 195 existing characters plus a space and 10 new ones make
		// 206, which is cut to the first 199.
		if (rensComp.length() > 0) {
			String actualRc = p1.notes.txtRenseignement.getText().trim();
			if (actualRc.indexOf(rensComp) == -1) {
				String newRc = (actualRc.length() == 0 ? "" : actualRc + " ") //$NON-NLS-1$ //$NON-NLS-2$
						+ rensComp;
				if (newRc.length() > 200)
					newRc = newRc.substring(0, 199);
				p1.notes.txtRenseignement.setText(newRc);
			}
		}
		// code text et bdtext sont differents la on met bdtext dans la code text

		if (code.length() > 0)
			setText(code);

		// gestion des focus
		if (doSetNextFocus) {
			// Kept in the shared FmedxPlugin.nextFocus so other code can reach the pending focus
			// timer.
			FmedxPlugin.nextFocus = new SetFocusTimer(getControl(), BaseGroupControl.focusTimerDelay);
		}
		// message statusbar pour permises et max
		String msgTTT;
		// Mode 1 shows whole counts such as "3/5". Mode 2 formats both values with
		// decFormat(…,6,2) because they can have decimals. Any other mode clears the message.
		if (doSetToolTipText == 1) {
			msgTTT = DpActePage1Control.FAC_PERMIE + (int) codeMax.getNombreFact() + "/" + (int) codeMax.getNombrePermis(); //$NON-NLS-1$
		}
		else if (doSetToolTipText == 2) {
// on peut avoir des decimales
			msgTTT = DpActePage1Control.FAC_PERMIE + StrUtil.decFormat(codeMax.getNombreFact(),6,2) + "/" //$NON-NLS-1$
					+ StrUtil.decFormat(codeMax.getNombrePermis(),6,2);
		}
		else if (doSetToolTipText == 0)
			msgTTT = ""; //$NON-NLS-1$
		else
			msgTTT = ""; //$NON-NLS-1$
		// msgTTT is assigned exactly once in each branch, so it is effectively final and the
		// Runnable may capture it. The status line is only updated when the tooltip actually
		// changes.
		if (!msgTTT.equals(getToolTipText())) {
			setToolTipText(msgTTT);
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					LibPlugin.getStatusLineManager().setMessage(msgTTT);
// enlever le message d'aide apres 5 sec
					Display.getDefault().timerExec(5000, new Runnable(){
						public void run() {	LibPlugin.getStatusLineManager().setMessage("");}
					});
				}
			});
		}
	} else {

		// Codes 11 to 16 each map to one message. Any other value fails silently, with no message
		// shown.
		switch (showMessage) {

		case 11:
			sayMessage(DpActePage1Control.LECODE + getBdText().trim() + CODE_PAS_OK_2, null);
			break;

		case 12:
			sayMessage(DATE_NAIS, null);
			break;
		case 13:
			sayMessage(DATE_ACTE, null);
			break;
		case 14:
			sayMessage(DpActePage1Control.LECODE + getBdText().trim() + CODE_AGE, null);
			break;
		case 15:
			sayMessage(DpActePage1Control.LECODE + getBdText().trim() + CODE_ETABL, null);
			break;
		case 16:

			// Removing every '0' tells an empty or all-zero referring-doctor number, such as
			// "00000", from a real one. The first case gets PAS_MDREF, the second
			// PAS_MDREF_GROUPE.
			String myMessage = p1.mdRef.txtMdRef.getText().replaceAll("0","").trim().length() == 0  ? DpActePage1Control.PAS_MDREF : DpActePage1Control.PAS_MDREF_GROUPE;
			sayMessage(DpActePage1Control.LECODE + getBdText().trim() + CODE_CONSULT + myMessage, null);
			break;

		}

	}
	return ret;
}

public boolean validationCommune(DpActePage1Control p1, LocalDate dateActe, boolean withMsg) {
	// dateActe must not be null, since toCalendar is called on it directly.
	return validationCommune(p1, dateActe.toCalendar(), withMsg);
}

public final boolean isHasOpenSearchView() {
	return hasOpenSearchView;
}

public final void setHasOpenSearchView(boolean hasOpenSearchView) {
	this.hasOpenSearchView = hasOpenSearchView;
}
}
