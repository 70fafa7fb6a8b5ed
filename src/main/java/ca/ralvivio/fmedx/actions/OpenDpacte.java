/*
 * Plain JFace action whose run opens the editor for DpacteEi input through OpenEditorDoIt.doIt.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.editor.editorInput.DpacteEi;

import org.eclipse.jface.action.Action;

public class OpenDpacte extends Action
{

      
    public void run()
    {
        OpenEditorDoIt.doIt(DpacteEi.class);

    }

}
