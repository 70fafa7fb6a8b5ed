package ca.ralvivio.fmedx.control.dpacte.actes;

import ca.ralvivio.control.FmedxDateText;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Classe DateActesText
 * champ de date de l'acte, désactivé lorsque l'objet associé est en lecture seule
 */
public class DateActesText extends FmedxDateText {
	/**
	 * Constructeur de la classe DateActesText 
	 */
	public DateActesText(Composite parent, int style,Control followingController) {
		super(parent, style,followingController);
	}
	/**
	 * setEnabled
	 */
	@Override
	public void setEnabled(boolean state){
		// A read-only WidgetObjectSimple keeps the date disabled whatever state is requested; when
		// the data is not a WidgetObjectSimple, the call leaves the enabled state unchanged.
		if(getData() instanceof WidgetObjectSimple){
			if(! ((WidgetObjectSimple)getData()).getReadOnly()){
				super.setEnabled(state);
			}
			else {
				super.setEnabled(false);
			}
		}
	}
}
