package ca.ralvivio.fmedx.control.dpacte;

import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.util1.date.LocalDate;

import java.util.Calendar;

import org.eclipse.swt.widgets.Composite;

public abstract class BaseLineControl extends Composite {

	protected static final String PAS_CODE_RECHANGE = Messages
			.getString("BaseLineControl.CODE_PAS_DE_RECHANGE"); //$NON-NLS-1$

	public BaseLineControl(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Valide le code selon le plafond. Retourne le message à afficher si le
	 * plafond est atteint, sinon remplace le code de l'acte si un autre code
	 * est proposé.
	 */
	public String validForPlafond(String nam, Professionnal medecin,
			Calendar ddn, DiagnosticCIM9 diagnostic, String attestNce,
			String typeLieu) {

		// Null means no message; it stays null when the place type is "U" or the ceiling is not
		// reached. typeLieu must not be null.
		String msgToShow = null;

		// Seulement si le type de lieu est autre que "U"
		if (!typeLieu.equals("U")) { //$NON-NLS-1$

			// Determine si les honoraires doivent être ajustés ou il y a un
			// plafond
			Object[] message = BaseDpacteDAO.getInstance().validForPlafond(nam,
					medecin, ddn, diagnostic, attestNce,
					this.getDate() == null ? null : this.getDate()
							.toCalendar(), this.getCode().getBdText(),
					this.getMod());

			// Le top a été atteint on affiche le message
			if (message[0] != null && (Integer) message[0] == 3) {
				// Result code 3 means the ceiling is reached; the act code is then left unchanged.
				msgToShow = PAS_CODE_RECHANGE;
			}
			// Sinon on change le code de l'acte s'il est différent...
			else if (message[1] != null) {
				// Any other result with a proposed code replaces the act code text in place.
				this.getCode().setBdText((String) message[1]);
			}
		}

		return msgToShow;
	}

	/**
	 * Les implementations doivent controler la validité de l'acte selon les
	 * parametres dans la page1control.
	 * 
	 * @return True tous est ok, False sinon
	 */
	public abstract boolean validCode(DpActePage1Control page1, boolean erreur);

	/**
	 * Les implementations doivent calculer la valeur des honoraires des médecins
	 * et remplir les champs appropriés à ceux-ci.
	 */
	public abstract void calculeHonoraires(Professionnal professionnalByNoMedec,
			DepartmentFacturation department, String mode, double montant);

	/**
	 * @return le mode
	 */
	public abstract String getMod();

	/**
	 * validForPlafond reads the code, date and mode through these accessors, so each subclass must
	 * return them for its own line.
	 */
	public abstract CodeBaseText getCode();

	public abstract LocalDate getDate();

}
