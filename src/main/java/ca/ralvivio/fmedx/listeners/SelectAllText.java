/*
 * Highlights a Text while it has focus: gaining focus selects all its content and sets the
 * selected background, and losing focus restores white.
 */
package ca.ralvivio.fmedx.listeners;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Cette classe assigne une couleur aux Text du dialog après leur sélection
 */
public final class SelectAllText extends FocusAdapter {

	public void focusGained(FocusEvent e) {
		((Text)e.getSource()).selectAll();
		((Text)e.getSource()).setBackground(FmedxPlugin.COLOR_SELECTED_BACKG);
	}
	/**
	 * setSelection(0) puts the caret at position 0 with nothing selected.
	 */
	public void focusLost(FocusEvent e) {
		((Text)e.getSource()).setSelection(0);
		((Text)e.getSource()).setBackground(LibPlugin.white);
	}

}
