/*
 * Gives a Spinner the selected background while it has focus and restores white when focus leaves;
 * any other source fails the cast.
 */
package ca.ralvivio.fmedx.listeners;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Spinner;

public class ShowSelectedColor implements FocusListener {

	public void focusGained(FocusEvent e) {

		((Spinner)e.getSource()).setBackground(FmedxPlugin.COLOR_SELECTED_BACKG);
	}

	public void focusLost(FocusEvent e) {
		((Spinner)e.getSource()).setBackground(LibPlugin.white);
	}

}
