/*
 * Hands out one shared editor input for the RegieLogEditor, whose name and tooltip come from the
 * message bundle.
 */
package ca.ralvivio.fmedx.editor.editorInput;

import ca.ralvivio.fmedx.Messages;

import org.eclipse.ui.IEditorInput;

public class RegieLogEi extends EditorInput
{

	private static final String LOG = Messages.getString("RegieLogEi.LOG");
	private static final String LOG_TT = Messages.getString("RegieLogEi.LOG_TT");

	
    static RegieLogEi ei;

  	public static IEditorInput getInput()
    {
  	  if(ei!=null)
  	    {
  	      return ei;
  	    }

  	  	// Created once; later calls return this same object, so its settings are applied a single
  	  	// time.
  	  	ei=new RegieLogEi();
  	  	
		ei.setEditorId("ca.ralvivio.fmedx.editor.RegieLogEditor");

		ei.setName(LOG);

		ei.setToolTipText(LOG_TT);
    	
      return ei;
    }
	


}
