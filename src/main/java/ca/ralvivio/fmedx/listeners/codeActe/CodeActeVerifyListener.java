/*
 * Intercepts a single letter inserted into the code field and replaces the field's text with the
 * code mapped to that letter. It reads the default professional ("noprofdef") and establishment
 * ("etabldef") from the plugin preference store, loads both through their DAOs, fills a Cod_oto_p
 * from the professional's automatic code, and picks the letter's Cod_oto_c with
 * StrUtil.getCod_oto_c. The department type then selects the code column, with getCodedef as
 * fallback when that column is blank. Digits and multi-character text pass through unchanged;
 * mdTx, etabl and cod_oto_c are static and overwritten for each letter.
 */
package ca.ralvivio.fmedx.listeners.codeActe;

import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BaseDepartmentFacturationDAO;
import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_p;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util.StrUtil;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

public class CodeActeVerifyListener implements VerifyListener {

	private static final String MEDECIN = Messages
			.getString("CodeActeVerifyListener.VEUILLEZ_SELECTIONNER_UN_MEDECIN"); //$NON-NLS-1$

	private static final String CODEOTO = Messages
			.getString("CodeActeVerifyListener.A_AUCUNE_DONNEES"); //$NON-NLS-1$

	private static final String PASPOSSIBLE = Messages
			.getString("CodeActeVerifyListener.LA_DESCRIPTION_DE_CODES_AUTO"); //$NON-NLS-1$

	private static final String ERREUR = Messages
			.getString("CodeActeVerifyListener.PAS_DE_CODE_ASSOCIE"); //$NON-NLS-1$

	static CodeActeVerifyListener instance = new CodeActeVerifyListener();

	private static Professionnal mdTx = null;
	private static DepartmentFacturation etabl = null;
	
	static Cod_oto_c cod_oto_c;
	
	/**
	 * Fetched once, when the class is initialized.
	 */
	private static IPreferenceStore store = FmedxPlugin.getDefault()
			.getPreferenceStore();

	public static final CodeActeVerifyListener getInstance() {
		return instance;
	}

	private CodeActeVerifyListener() {
	}
	
	/**
	 * matches() needs the whole inserted text to be one ASCII letter, so a digit or a pasted "AB"
	 * is not intercepted.
	 */
	static Pattern patLETTER = Pattern.compile("[a-zA-Z]"); //$NON-NLS-1$
	
	public void verifyText(VerifyEvent event) {
		
		Text txt = (Text)event.getSource();
		// Kept as the fallback result when the department type is none of C, E, H or U.
		String tempText = txt.getText().trim();


		System.out.println("Dans le VerifyListener 'CodeActeVerifyListener' "+tempText);
		
		if ( patLETTER.matcher(event.text).matches()) {

			String noprof = store.getString("noprofdef"); //$NON-NLS-1$

			// With no default professional only the warning shows; the letter is still rejected
			// further down.
			if (StringUtils.isBlank(noprof)) {
				Dialog.warningAlert(MEDECIN);
			} else {
				// The default professional and establishment of the store.
				mdTx = BaseProfessionnalDAO.getInstance().findByCode(noprof);
				etabl = BaseDepartmentFacturationDAO.getInstance().findByCode(store.getString("etabldef")); //$NON-NLS-1$
				
				// A professional that is found but has a blank code gets the same warning as a
				// missing default.
				if ( mdTx != null && !StringUtils.isBlank(mdTx.getCode()) ) {
					if (StringUtils.isBlank(mdTx.getAutomaticCode())) {
						Dialog.warningAlert(CODEOTO);
					} else {
						// The letter's entry in the professional's automatic code group.
						Cod_oto_p codOtoP = new Cod_oto_p();
						// When getRecordValid returns false, cod_oto_c becomes null and the
						// no-code alert follows.
						cod_oto_c = ValidBaseDAO.getInstance().getRecordValid(codOtoP, mdTx.getAutomaticCode())
								? StrUtil.getCod_oto_c(codOtoP.getCod_oto_cs(), event.text.toUpperCase()) : null;
						
						// The department type C, E, H or U selects which code of cod_oto_c is
						// used; any other type keeps the current field text. Without an
						// establishment or an entry for the letter there is no code.
						if ( etabl == null || cod_oto_c == null ) {
							tempText = null;
						} else if ( etabl.getTypeDepartment().equals("C")) { //$NON-NLS-1$
							tempText = cod_oto_c.getCodecab();
						} else if ( etabl.getTypeDepartment().equals("E")) { //$NON-NLS-1$
							tempText = cod_oto_c.getCodeext();
						} else if ( etabl.getTypeDepartment().equals("H")) { //$NON-NLS-1$
							tempText = cod_oto_c.getCodehos();
						} else if ( etabl.getTypeDepartment().equals("U")) { //$NON-NLS-1$
							tempText = cod_oto_c.getCodeurg();
						}

						// The alert quotes the letter upper-cased, e.g. typing a gives 'A'; the
						// field keeps its text because a null result is blank.
						if ( tempText == null ) {
							Dialog.infoAlert(ERREUR + " '"+event.text.toUpperCase()+"'!"); //$NON-NLS-1$ //$NON-NLS-2$
						}
						else if ( tempText.trim().equals("") ) { //$NON-NLS-1$
							tempText = cod_oto_c.getCodedef();
						}

					}
					
				} else {
					Dialog.warningAlert(MEDECIN);
				}

				
				
				// A non-blank result replaces the whole field text, not just the insertion point.
				if (!StringUtils.isBlank(tempText))
					((Text) event.getSource()).setText(tempText);
			}
			
			// The letter itself is never inserted, whatever the lookups found.
			event.doit = false;
		}
		
	}
}
