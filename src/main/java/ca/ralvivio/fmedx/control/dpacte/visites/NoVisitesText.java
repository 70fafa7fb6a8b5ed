/*
 * Single-digit masked field for a visit number. Its enabling is governed by the read-only flag of
 * its attached widget data.
 */
package ca.ralvivio.fmedx.control.dpacte.visites;

import ca.ralvivio.control.FmedxMaskedText;
import ca.ralvivio.fmedx.editor.WidgetObjectSimple;

import org.eclipse.swt.widgets.Composite;

public class NoVisitesText extends FmedxMaskedText {

	/**
	 * Largeur par défaut
	 */

	public static final int DEFAULT_WIDTH = 25;
	/***************************************************************************
	 * Constructeur de la classe
	 */
	public NoVisitesText(Composite parent, int style) {
		// The mask allows exactly one digit.
		super(parent, style, FmedxMaskedText.toLength('9', 1));
		
	}

	@Override
	public void setEnabled(boolean value) {
		// Without WidgetObjectSimple data the call has no effect, and read-only data keeps the
		// field disabled.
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
