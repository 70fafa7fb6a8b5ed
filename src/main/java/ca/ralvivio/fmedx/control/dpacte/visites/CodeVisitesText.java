package ca.ralvivio.fmedx.control.dpacte.visites;

import ca.ralvivio.dossier.hibernate.valid.base.BaseAcvisiDAO;
import ca.ralvivio.fmedx.control.dpacte.CodeBaseText;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;

import org.eclipse.swt.widgets.Composite;

/**
 * 
 * Classe permettant d'identifier le code d'un visite.
 */
public class CodeVisitesText extends CodeBaseText {

	/**
	 * 
	 * Largeur par défaut
	 */

	public static final int DEFAULT_WIDTH = 55;
	/***************************************************************************
	 * Constructeur de la classe
	 */
	public CodeVisitesText(Composite parent, int style) {
		// Only passes the parent and style on; DEFAULT_WIDTH is not applied here.
		super(parent, style );
		
	}

	
	/**
	 * S'assure que le codeVisite est de la même entente.
	 * @param entente
	 * @return
	 */
	public boolean isCodeVisite(String entente) {
		
		return BaseAcvisiDAO.getInstance().isCodeVisite(this.getText(), entente);
	}

	/**
	 * A read-only WidgetObjectSimple forces the field disabled whatever value is passed. With any
	 * other data, or none, the call is ignored and the state is unchanged.
	 */
	@Override
	public void setEnabled(boolean value) {
		if (this.getData() instanceof WidgetObjectSimple) {
			if (!((WidgetObjectSimple)this.getData()).getReadOnly()) {
				super.setEnabled(value);
			}
			else {
				super.setEnabled(false);
			}
		}
	}
}
