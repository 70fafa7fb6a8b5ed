/*
 * Workbench action that calls postMail on a new DossierLogMail and then shows a one-button message
 * box. The IAction passed to init(IAction) is kept in a static field of FmedxPlugin for code
 * outside this class.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.intro.DossierLogMail;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class SendMailAction extends ActionDelegate implements IWorkbenchWindowActionDelegate {

	private static final String ENVOI_DU_LOG=Messages.getString("SendMailAction.ENVOI_DU_LOG"); //$NON-NLS-1$   
	private static final String LENVOI_DU_LOG_DERREURS_EST_COMPLETE=Messages.getString("SendMailAction.LENVOI_DU_LOG_DERREURS_EST_COMPLETE"); //$NON-NLS-1$
     
	public static final String ID = "ca.ralvivio.fmedx.SendMailAction";//$NON-NLS-1$
	public static final String ERREUR_TITRE=Messages.getString("SendMailAction.COURRIEL"); //$NON-NLS-1$
	public static final String ERREUR_MSG=Messages.getString("SendMailAction.ERREUR__ENVOI_DE_COURRIEL_NON_REUSSI"); //$NON-NLS-1$

	@Override
	public void init(IAction action) {
		// Each call overwrites the shared static field, so it holds the most recently initialised
		// action.
		FmedxPlugin.actionSendMail=action;
	}

	@Override
	public void run(IAction action) {
		DossierLogMail dossierLogMail = new DossierLogMail();
		// If postMail throws, the confirmation box below is never shown.
		dossierLogMail.postMail();
		// Parented to the LibPlugin shell with only an OK button; open() blocks until the user
		// dismisses it.
		MessageBox msg=new MessageBox(LibPlugin.getDefault().getShell(),SWT.OK); 
		msg.setText(ENVOI_DU_LOG);
		msg.setMessage(LENVOI_DU_LOG_DERREURS_EST_COMPLETE);
		msg.open(); 
	}

	/**
	 * Selection changes, disposal and window init need no handling, so these overrides do nothing.
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}
}
