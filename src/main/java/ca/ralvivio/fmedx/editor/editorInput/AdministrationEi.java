/*
 * Gives the administration editor one shared input, built on the first getInput call with its
 * editor id and a localized name that also serves as the tooltip.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.fmedx.Messages;

import org.eclipse.ui.IEditorInput;

/**
 * Entrée de l'éditeur d'administration
 */
public class AdministrationEi extends EditorInput {
	private static final String ADMIN = Messages.getString("AdministrationEi.ADMIN"); //$NON-NLS-1$
	
	static AdministrationEi ei;
	
	public static IEditorInput getInput() {
		if (ei != null) {
			return ei;
		}
		ei = new AdministrationEi();
		ei.setEditorId("ca.ralvivio.fmedx.editor.AdministrationEditor"); //$NON-NLS-1$
		ei.setName(ADMIN);
		ei.setToolTipText(ADMIN);
		return ei;
	}
}
