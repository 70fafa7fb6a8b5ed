/*
 * Plain JFace action whose run opens the editor for DpRmxEi input through OpenEditorDoIt.doIt.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.editor.editorInput.DpRmxEi;

import org.eclipse.jface.action.Action;

public class OpenDprmx extends Action
{

       
    public void run()
    {
        OpenEditorDoIt.doIt(DpRmxEi.class);
    }

}
