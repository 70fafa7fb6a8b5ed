package ca.ralvivio.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class MyButton extends Button implements IText {
			
	public MyButton(Composite parent, int style) {
		super(parent, style);
	}

	public void setText(String s) {
		// Un texte de plus d'un caractère est un libellé; sinon, pour un bouton
		// à bascule, "0" désélectionne et toute autre valeur sélectionne
		if (s.trim().length()>1) {
			super.setText(s);
		} else if ((getStyle() & SWT.TOGGLE) != 0) {
			if (s.trim().equals("0")) { //$NON-NLS-1$
				setSelection(false);
			} else {
				setSelection(true);
			}
		}
	}

	public String getText() {
		// Reports the selection state, never the label.
		return getSelection()?"1":"0"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void checkSubclass() {
		
	}
	
}
