/*
 * Right-aligned money field for the current fee, whose enabling follows the read-only flag of the
 * widget data attached to it.
 */
package ca.ralvivio.fmedx.control.dpacte.visites;

import ca.ralvivio.control.MoneyText;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Champ correspondant à honorActuel(ACVISI25)
 */
public class HonorVisitesText extends MoneyText {

	/**
	 * Largeur par défaut
	 */
	
	public static final int DEFAULT_WIDTH = 60;
	/***************************************************************************
	 * Constructeur de la classe
	 */
	public HonorVisitesText(Composite parent, int style) {
		// SWT.RIGHT is added to the caller's style, so amounts always line up on the right.
		super(parent, style | SWT.RIGHT);
	}

	
	@Override
	public void setEnabled(boolean value) {
		// If the attached data is not a WidgetObjectSimple, the call does nothing and the enabled
		// state stays as it was.
		if (this.getData() instanceof WidgetObjectSimple) {
			if (!((WidgetObjectSimple)this.getData()).getReadOnly()) {
				super.setEnabled(value);
			}
			else {
				// A read-only widget stays disabled even when true is passed.
				super.setEnabled(false);
			}
		}
	}
}
