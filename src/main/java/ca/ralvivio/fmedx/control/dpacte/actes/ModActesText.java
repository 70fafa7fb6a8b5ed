package ca.ralvivio.fmedx.control.dpacte.actes;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_p;
import ca.ralvivio.dossier.hibernate.valid.base.BaseModif_allDAO;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util.Vfp;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Classe ModActesText
 * cette classe ne définit que la longueur par defaut du champ des modificateurs 
 * de l'acte (et par consequent 3)
 * De plus elle prend en compte de fonctionnalité de l'utilisation du modificateur automatique
 */
public class ModActesText extends FmedxMaskedText {
	/**
	 * Error messages come in groups of three, returned as msg[0..2] by getModAutomatique: 1x no
	 * treating physician, 2x blank automatic modifier, 3x automatic modifier not in the validation
	 * table, 4x no entry for the typed letter.
	 */
	private static final String MSG11 = Messages.getString("ModActesText.MEDECIN_TRAITANT"); //$NON-NLS-1$
	private static final String MSG12 = Messages.getString("ModActesText.AUCUN_MEDECIN_TRAITANT"); //$NON-NLS-1$
	private static final String MSG13 = Messages.getString("ModActesText.MSG131") + //$NON-NLS-1$
	Messages.getString("ModActesText.MSG132") + //$NON-NLS-1$
	Messages.getString("ModActesText.MSG133"); //$NON-NLS-1$
	//
	private static final String MSG21 = Messages.getString("ModActesText.PARAMETRES_MEDECIN_TRAITANT"); //$NON-NLS-1$
	private static final String MSG22 = Messages.getString("ModActesText.MSG22"); //$NON-NLS-1$
	private static final String MSG23 = Messages.getString("ModActesText.MSG23") + //$NON-NLS-1$
	Messages.getString("ModActesText.MSG232") + //$NON-NLS-1$
	Messages.getString("ModActesText.MSG233") + //$NON-NLS-1$
	Messages.getString("ModActesText.MSG234") + //$NON-NLS-1$
	Messages.getString("ModActesText.MSG235"); //$NON-NLS-1$
	//
	private static final String MSG31 = Messages.getString("ModActesText.PARAMETRES_MEDECIN_TRAITANT"); //$NON-NLS-1$
	private static final String MSG32 = Messages.getString("ModActesText.MSG32"); //$NON-NLS-1$
	private static final String MSG33 = Messages.getString("ModActesText.MSG331") + //$NON-NLS-1$
	Messages.getString("ModActesText.MSG332") + //$NON-NLS-1$
	Messages.getString("ModActesText.MSG333") + //$NON-NLS-1$
	Messages.getString("ModActesText.MSG334"); //$NON-NLS-1$
	//
	private static final String MSG41 = Messages.getString("ModActesText.MODIFICATEURS_AUTOMATIQUES"); //$NON-NLS-1$
	private static final String MSG42 = Messages.getString("ModActesText.MSG42"); //$NON-NLS-1$
	private static final String MSG43 = Messages.getString("ModActesText.MSG431") + //$NON-NLS-1$
	Messages.getString("ModActesText.MSG432") + //$NON-NLS-1$
	Messages.getString("ModActesText.MSG433") + //$NON-NLS-1$
	Messages.getString("ModActesText.MSG434"); //$NON-NLS-1$


	public static final int DEFAULT_WIDTH = 35;
	/**
	 * Constructeur de la classe ModActesText
	 */
	public ModActesText(Composite parent, int style) {
		//--- 3 chiffres
		super(parent, style, FmedxMaskedText.toLength('9', 3));
		getMyText().addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				modFocusLost();
			}
		});
		getMyText().addKeyListener(new KeyAdapter() {
			// bloquer les touches alphabétiques
			public void keyReleased(KeyEvent e){
				// Runs on key release: a digit that fills the last mask position with the caret at
				// the end moves to the next field; a space sets doit to false and fires a
				// MouseDown with button 3; any other key sets doit to false.
				int ml = getMask().getMask().length();
				int tl = ModActesText.this.getMyText().getText().length();
				int cp = ModActesText.this.getMyText().getCaretPosition();
				if(Vfp.between( e.character,'0','9')){
					e.doit = true;
					// Advancing only when the mask is full and the caret is at the end keeps edits
					// inside a full value from jumping away.
					if(tl == ml && cp == tl)
						ModActesText.this.getMyText().traverse(SWT.TRAVERSE_TAB_NEXT);
				}
				else if(e.character == ' '){
					e.doit = false;
					Event ev = new Event();
					ev.button = 3;
					ModActesText.this.getMyText().notifyListeners(SWT.MouseDown,ev);	
				}
				else 
					e.doit = false;
			}
		});
	}
	/**
	 * Only ASCII letters trigger an automatic modifier; case is folded later with toUpperCase.
	 */
	static Pattern patMOD = Pattern.compile("[a-zA-Z]");
	/**
	 * getModAutomatique
	 * Applique le modificateur automatique du médecin traitant associé à la lettre.
	 * @param key
	 *            la lettre de modificateur/a >>> A<<<
	 * @param mdTx
	 *            le médecin traitant
	 * @return les messages d'erreur, ou null si aucune erreur
	 */
	public String[] getModAutomatique(char key, Professionnal mdTx) {
		// ----------------------------------------------------------------
		String[] msg = null;
		// ----------------------------------------------------------------
		if(mdTx != null && !StringUtils.isBlank(mdTx.getCode())){
			// With a valid physician, a key that is not a letter returns null and leaves the text
			// untouched, the same result as a successful lookup.
			boolean foundIt = false;
			// --- vérifier si la lettre fait partie de modificateur définit
			if (patMOD.matcher(String.valueOf(key)).matches() ) {
				// --- on va verifier si dans le médecient traitant et
				// --- le modificateur automatique est <> de vide
				if (StringUtils.isBlank(mdTx.getAutomaticModifier())) {
					// --- le modificateur automatique est vide
					msg = new String[3];
					msg[0] = MSG21;
					msg[1] = MSG22;
					msg[2] = MSG23;
				} else {
					// --- verifier dans la table des modificateurs le modificateur
					// --- du médecin traitant
					Modif_oto_p modifOtoP = new Modif_oto_p();
					// modifOtoP is passed to the lookup and its Modif_oto_cs are read below, so
					// they are used only when foundIt is true.
					foundIt =  ValidBaseDAO.getInstance().getRecordValid(modifOtoP, mdTx.getAutomaticModifier());
					if (! foundIt) {
						msg = new String[3];
						msg[0] = MSG31;
						msg[1] = MSG32;
						msg[2] = MSG33;
					} else {
						// --- on va tenter de retrouver le modificateur automatique associé
						String theKey = String.valueOf(key).toUpperCase();
						Modif_oto_c modif_oto_c = StrUtil.getModif_oto_c(modifOtoP.getModif_oto_cs(), theKey);
						if (modif_oto_c == null) {
							msg = new String[3];
							msg[0] = MSG41;
							msg[1] = MSG42;
							msg[2] = MSG43;
						} else { // on prend le modificateur par défaut associé à la lettre
							String tempText = null;
							// The default is trimmed; a blank default writes an empty value,
							// replacing any modifier already in the field.
							tempText = modif_oto_c.getModdef().trim();
							if(StringUtils.isBlank(tempText))
							    tempText = "";
							setBdText(tempText);
						}
					}
				}
			}
		} else { // aucun médecin traitant
			// The physician must be present with a non-blank code before any letter is examined.
			msg = new String[3];
			msg[0] = MSG11;
			msg[1] = MSG12;
			msg[2] = MSG13;
		}
		// ----------------------------------------------------------------
		return msg;
		// ----------------------------------------------------------------
	}
	
	/**
	 * modFocusLost
	 * the focus lost event of mod dpacte
	 */
	void modFocusLost() {
		// ----------------------------------------------------------
		String textTemp = getText().trim();
		// ----------------------------------------------------------
		if(Vfp.between((int)textTemp.length(),1,2)){
			// --> il y a un ou 2 chaffre on ajoute le 0 necessaire
			textTemp = Vfp.padL(textTemp,3,"0");
			// One or two digits are left-padded to three, e.g. 7 becomes 007 and 42 becomes 042;
			// empty or three-digit text is left as is.
			setText(textTemp);
		} 
		// ----------------------------------------------------------
	}
	/**
	 * <b>getModMultiple</b>
	 * <p>
	 * Recherche le modificateur multiple correspondant aux modificateurs donnés.
	 * </p>
	 * @return
	 */
	public static String[] getModMultiple(String[] mods, Professionnal mdtx){
		// -------------------------------
		return BaseModif_allDAO.getInstance().findModMultipleFromLesMod(mods,mdtx);
	}
	/**
	 * <b>getModsFromAModMultiple</b>
	 * <p>
	 * Recherche les modificateurs simples selon un modificateur multiple ...
	 * </p>
	 * @param modMultiple
	 * @param mdtx
	 * @return
	 */
	public static String[] getModsFromAModMultiple(String modMultiple, Professionnal mdtx){
		return BaseModif_allDAO.getInstance().finModUniqueFromMod(modMultiple,mdtx);
	}
}
