package ca.ralvivio.control;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class MyCombo extends Combo implements IText {

	public MyCombo(Composite parent, int style) {
		super(parent, style);
	}

	public void setText(String s) {
		// Un texte vide retire la sélection; tout autre texte est ignoré
		if (s.trim().length()==0) {
			select(-1);
		}
	}

	/**
	 * The empty override lets SWT accept a subclass of Combo.
	 */
	@Override
	protected void checkSubclass() {

	}
	
}
