/*
 * Provides one shared editor input that opens ConciliationEditor with its localized name and
 * tooltip; the first call creates and configures it, and later calls return the same object.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.fmedx.Messages;

import org.eclipse.ui.IEditorInput;

public class ConciliationEi extends EditorInput {
	
	private final static String CONCIL = Messages.getString("ConciliationEi.CONCIL"); 	//$NON-NLS-1$
	private final static String CONCILTT = Messages.getString("ConciliationEi.CONCILTT"); 	//$NON-NLS-1$
	static ConciliationEi ei;

	public static IEditorInput getInput() {
		if (ei != null) {
			return ei;
		}
		ei = new ConciliationEi();
		ei.setEditorId("ca.ralvivio.fmedx.editor.ConciliationEditor"); //$NON-NLS-1$
		ei.setName(CONCIL);
		ei.setToolTipText(CONCILTT);
		return ei;
	}
}
