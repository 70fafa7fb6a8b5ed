/*
 * Hands out one shared editor input for the RegieErreurEditor, with its name and tooltip taken
 * from the message bundle when the class loads.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.fmedx.Messages;

import org.eclipse.ui.IEditorInput;

public class RegieErreurEi extends EditorInput
{

	private static final String ERREUR_FICH = Messages.getString("RegieErreurEi.ERREUR_FICH");
	private static final String ERREUR_FICH_TT = Messages.getString("RegieErreurEi.ERREUR_FICH_TT");

	
    static RegieErreurEi ei;

  	public static IEditorInput getInput()
    {
  	  if(ei!=null)
  	    {
  	      return ei;
  	    }

  	  	// Only the first call gets here; it creates and configures the object that later calls
  	  	// return.
  	  	ei=new RegieErreurEi();
  	  	
		ei.setEditorId("ca.ralvivio.fmedx.editor.RegieErreurEditor");

		ei.setName(ERREUR_FICH);

		ei.setToolTipText(ERREUR_FICH_TT);
    	
      return ei;
    }
	


}
