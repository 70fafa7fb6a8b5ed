/*
 * Provides one lazily created editor input that opens the Internet editor with its title and
 * tooltip.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.fmedx.Messages;

import org.eclipse.ui.IEditorInput;

public class InternetEi extends EditorInput {

    private static final String TITRE = Messages.getString ("InternetEi.TITRE");
    private static final String TITRE_TT = Messages.getString ("InternetEi.TITRE_TT");
    static InternetEi ei;

    /**
     * No connection check here: the instance is created and cached on the first call whatever the
     * database state.
     */
    public static IEditorInput getInput() {
        if (ei != null) {
            return ei;
        }
        ei = new InternetEi();
        ei.setEditorId ("ca.ralvivio.fmedx.editor.InternetEditor");
        ei.setName (TITRE);
        ei.setToolTipText (TITRE_TT);
        return ei;
    }

}
