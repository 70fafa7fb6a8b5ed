/*
 * Hands out one shared editor input for the RegieEtatEditor; the first getInput call creates it
 * and sets its editor id, name and tooltip.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.fmedx.Messages;

import org.eclipse.ui.IEditorInput;

public class RegieEtatEi extends EditorInput
{

	private static final String ETAT = Messages.getString("RegieEtatEi.ETAT");
	private static final String ETAT_TT = Messages.getString("RegieEtatEi.ETAT_TT");

	
    static RegieEtatEi ei;

  	public static IEditorInput getInput()
    {
  	  // Later calls get the same object back.
  	  if(ei!=null)
  	    {
  	      return ei;
  	    }

  	  	ei=new RegieEtatEi();
  	  	
		ei.setEditorId("ca.ralvivio.fmedx.editor.RegieEtatEditor");

		ei.setName(ETAT);

		ei.setToolTipText(ETAT_TT);
    	
      return ei;
    }
	


}
