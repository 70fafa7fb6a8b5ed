/*
 * Plain JFace action whose run opens the editor for DpVacEi input through OpenEditorDoIt.doIt.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.fmedx.editor.editorInput.DpVacEi;

import org.eclipse.jface.action.Action;

public class OpenDpvac extends Action
{


       
   
    public void run()
    {
        OpenEditorDoIt.doIt(DpVacEi.class);
    }

}
