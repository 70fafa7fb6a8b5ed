package ca.ralvivio.fmedx.control.dpacte.actes;

import ca.ralvivio.control.FmedxMaskedText;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Classe UnitActesText
 * cette classe ne définit que la longueur par défaut du champ des unitées de l'acte
 * et aussi la valeur du défaut qui est zero (et non pas blanc)
 */
public class UnitActesText extends FmedxMaskedText {
	public static final int DEFAULT_WIDTH = 30;
	/**
	 * Constructeur de la classe UnitActesText.
	 * ne conserver que des chiffres
	 * définit la valeur par default à 0
	 */
	public UnitActesText(Composite parent, int style) {
		//----------------------------------------------------------------
		super(parent, style,FmedxMaskedText.toLength('9',2),16,8);
		//----------------------------------------------------------------
		//--- définir le 0 comme valeur par défaut
		getMyText().setText("0");
		// Leaving the field empty puts back 0, so units are never blank once focus moves on.
		getMyText().addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){
				if(getMyText().getText().length() == 0)
					getMyText().setText("0");
			}
		});
		getMyText().addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				if(getMyText() != null){
					// Empty text is kept only while this field has focus, so the user can clear it
					// to retype; empty text set while another control has focus becomes 0, but
					// stays empty when no control has focus.
					if(getMyText().getText() == null || (getMyText().getText().length()== 0 && Display.getDefault().getFocusControl() != null && ! Display.getDefault().getFocusControl().equals(getMyText()) ))
						//--- la valeur vide n'accepter que si
						//--- le refocus est sur la case 
						getMyText().setText("0");
				}
			}
		});
	}
}
