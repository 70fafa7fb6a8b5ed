/*
 * Opens an editor for an input class by calling that class's static getInput() through reflection
 * and passing the returned EditorInput to ControlsPlugin's openEditor. The static doIt does this
 * work and keeps the input and the opened editor in static fields that every call shares. The
 * constructor calls doIt. When the caller is a SearchText, it then gives the new input's doValid
 * the starting editor's input class and the search text, and begins either a blank record or an
 * internet lookup. Both paths first block, polling once a second, until FmedxPlugin.isStarting is
 * false.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.controls.ControlsPlugin;
import ca.ralvivio.controls.MsgBox;
import ca.ralvivio.dossier.lib.Dialog;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.search.SearchText;
import ca.ralvivio.fmedx.editor.FmedxEditor;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenEditorDoIt 
{
	   private static final String AJOUT = Messages.getString("OpenEditorDoIt.AJOUT");
	   private static final String RECHERCHE_INT = Messages.getString("OpenEditorDoIt.CHERCHER_SUR_INTERNET");
	   private static final String RECHERCHE_INT_DETAIL = Messages.getString("OpenEditorDoIt.VOUS_POUVEZ_AJOUTER");
	   private static final String OUI = Messages.getString("OpenEditorDoIt.OUI_JE_LE_VEUX");
	   private static final String NON = Messages.getString("OpenEditorDoIt.JE_SAIS_QUOI_AJOUTER");
	   
	   private static final String ERREUR_TITRE = Messages.getString("OpenEditorDoIt.ERREUR");
	   private static final String ERREUR_TEXTE = Messages.getString("OpenEditorDoIt.LEDITEUR_SELECTIONNE");
	  
	   /**
	    * Overwritten by every doIt call, first with null and then with getInput's result; the
	    * constructor reads it right after doIt returns.
	    */
	   public static EditorInput editorInput;
	   /**
	    * Holds the last editor doIt opened; it keeps its old value when getInput gives null or
	    * openEditor throws.
	    */
	   public static IEditorPart editor;
	   private Class calledFromEditor = null;

	   
       public OpenEditorDoIt(Class editorToOpen, Object from) {
           // Sleeps in one-second steps until plugin startup finishes; an interrupt is only logged
           // and the wait goes on.
           while (FmedxPlugin.isStarting) {
                try {
                 Thread.sleep(1000);
                } catch(InterruptedException ie) {
                    LibPlugin.log("En attente d'initialisation de FmedxPlugin dans OpenEditorDoIt", ie);
                }
            }
           // Read before doIt opens the new editor, so it holds the input class of the editor the
           // user started from; the active editor must be an FmedxEditor for the cast to succeed.
           this.calledFromEditor = ((FmedxEditor) FmedxPlugin.getActiveEditor()).getEditorInput().getClass();
           
           if (doIt(editorToOpen)) {
               // Only a successful open that was started from a SearchText and produced a non-null
               // input goes further; any other caller just gets the editor opened.
               if (editorInput == null || from == null ||!(from instanceof SearchText)) {
                   return;
               }
               SearchText search = (SearchText) from;
               
               
               editorInput.doValid.setCalledFromEditor(calledFromEditor); 
               editorInput.doValid.setSearchText(search);
               if (editorInput.isCanGetFromInternet()) {
                    MsgBox msgBox = new MsgBox(new Shell(Display.getDefault()), AJOUT, RECHERCHE_INT, RECHERCHE_INT_DETAIL);
                    msgBox.setButtonLabels(new String[]{OUI, NON});
                    // A result of 1 starts a blank record with nouveau(); any other result fills
                    // the record with dataFromInternet().
                    if (msgBox.open() == 1) {
                        editorInput.getFmedxEditor().nouveau();
                    } else {
                        editorInput.getFmedxEditor().dataFromInternet();
                    }
               } else  {
                        // Inputs that cannot fetch from the internet always start a blank record.
                        editorInput.getFmedxEditor().nouveau();
               }
           } else {
               calledFromEditor = null;
           }
       }
       
       /**
        * The no-argument constructor is private, so instances come only from the two-argument
        * constructor.
        */
       private OpenEditorDoIt() {
           super();
       }

       public static boolean doIt(Class editorClass) {
          
         while (FmedxPlugin.isStarting) {
                try {
                 Thread.sleep(1000);
                } catch(InterruptedException ie) {
                    LibPlugin.log("En attente d'initialisation de FmedxPlugin dans OpenEditorDoIt", ie);
                }
           }
           // Falls back to page 0 of the workbench's active window when the plugin reports no
           // active page.
           IWorkbenchPage activePage = FmedxPlugin.getActivePage();
           if (activePage == null) {
               activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages()[0];
           }
          boolean ok = false;
         
          // Cleared first so that a failed lookup leaves null and skips the open step below,
          // rather than reopening the input from the previous call.
          editorInput = null;
          try {
        	 // getMethod with null asks for a method with no parameters, and invoke with a null
        	 // target requires it to be static. For example, doIt(DpacteEi.class) calls
        	 // DpacteEi.getInput().
        	 editorInput = (EditorInput) editorClass.getMethod("getInput", null).invoke(null, null);
             } catch(java.lang.IllegalArgumentException iae) {
                 FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: doIt(Class o = " +  editorClass + ")", iae);
             } catch(java.lang.SecurityException se) {
                 FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: doIt(Class o = " +  editorClass + ")", se);
             } catch(java.lang.IllegalAccessException iae2) {
                 FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: doIt(Class o = " +  editorClass + ")", iae2);
             } catch(InvocationTargetException ite) {
                 // Only an exception thrown inside getInput itself shows the user a warning
                 // dialog; the other reflection failures are only logged.
                 Dialog.warningAlert(ERREUR_TITRE, ERREUR_TEXTE);
                 FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: doIt(Class o = " +  editorClass + ")", ite);
             } catch(java.lang.NoSuchMethodException nsme) {
                 FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: doIt(Class o = " +  editorClass + ")", nsme);
             }
          try {
              if (editorInput != null) {
            	  
            	  // ok becomes true only when openEditor returns without throwing; a null input
            	  // skips the open and leaves ok false.
            	  editor = ControlsPlugin.getDefault().openEditor(editorInput, editorInput.getEditorId());
            	  
                  ok = true;
              }
           } catch(PartInitException partEx) {
               FmedxPlugin.logError("PartInitException dans le OpenEditorDoIt Action", partEx);
               FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: doIt(Class o = " +  editorClass + ")", partEx);
           } catch(Exception ex) {
               FmedxPlugin.logError("Exception dans le OpenEditorDoIt Action", ex);
               FmedxPlugin.getPlugin().logWarning("Exception Catch\ufffd: doIt(Class o = " +  editorClass + ")", ex);
           }
           // Returns false when no input was obtained or openEditor threw.
           return ok;
       }
}
