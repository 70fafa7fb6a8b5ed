/*
 * Hands out one shared editor input that opens the NouvelleEditor, with its label and tooltip read
 * from the message bundle.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.fmedx.Messages;

import org.eclipse.ui.IEditorInput;

public class NouvelleEi extends EditorInput
{

	private static final String MSG = Messages.getString("NouvelleEi.MSG");
	private static final String MSG_TT = Messages.getString("NouvelleEi.MSG_TT");

	
    static NouvelleEi ei;

  	public static IEditorInput getInput()
    {
  	  // After the first call the cached input comes back as is, so the setters below run only
  	  // once.
  	  if(ei!=null)
  	    {
  	      return ei;
  	    }

    	
  	  	ei=new NouvelleEi();
  	  	
		ei.setEditorId("ca.ralvivio.fmedx.editor.NouvelleEditor");

		ei.setName(MSG);

		ei.setToolTipText(MSG_TT);
    	
      return ei;
    }
	


}
