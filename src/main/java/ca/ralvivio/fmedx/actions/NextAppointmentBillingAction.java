/*
 * Workbench action that calls doNextBillingAppointment on the active FmedxDpacteEditor. It also
 * resets its own enabled state and icons on every selection change. It owns one SWT Image, the
 * grey disabled icon: selectionChanged creates it lazily and dispose frees it. Because dispose
 * also clears the field, a later selectionChanged builds a new one.
 */
package ca.ralvivio.fmedx.actions;

import ca.ralvivio.dossier.lib.IconGetter;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.editor.FmedxDpacteEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

public class NextAppointmentBillingAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{
	public final static String ID = "ca.ralvivio.fmedx.NextAppointmentBillingAction";
	public final static String ERREUR_TITRE = Messages.getString("NextAppointmentBillingAction.ACTION");
	public final static String ERREUR_MSG = Messages.getString("CopyDroitAction.ERREUR__ENREGISTREMENT_NON_CREE");
	/**
	 * The only SWT resource this class creates; it stays null until the first selectionChanged.
	 */
	private Image disable;
	private IWorkbenchWindow window;
	private FmedxDpacteEditor fmedxEditor;

	public void init(IAction action)
	{
		// Publishes the action object through FmedxPlugin.actionNextAppointmentBilling.
		FmedxPlugin.actionNextAppointmentBilling = action;
	}

	public void run(IAction action)
	{
		// The active editor of the first page must be a FmedxDpacteEditor, a narrower type than
		// the FmedxEditor used by the other actions.
		fmedxEditor = (FmedxDpacteEditor) window.getPages()[0].getActiveEditor();
		fmedxEditor.doNextBillingAppointment();
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		// Re-publishes the action on each selection change, as init does, and enables it whatever
		// the selection holds.
		FmedxPlugin.actionNextAppointmentBilling = action;
		action.setEnabled(true);
		// The enabled icon is loaded again on every call; only the grey copy derived from it is
		// kept between calls.
		Image icon = IconGetter.getIcon(Display.getDefault(), "next_appointment.gif");
		action.setImageDescriptor(ImageDescriptor.createFromImage(icon));
		// The disabled icon is a grey copy of the enabled one made with SWT.IMAGE_GRAY; the
		// Image is created on the first call and kept in the field.
		if (disable == null || disable.isDisposed())
			disable = new Image(Display.getDefault(), icon, SWT.IMAGE_GRAY);
		action.setDisabledImageDescriptor(ImageDescriptor.createFromImage(disable));
	}

	public void dispose()
	{
		// Freeing the image and then nulling the field makes a second dispose call do nothing. It
		// also lets the null check in selectionChanged rebuild the image.
		if (disable != null)
		{
			disable.dispose();
			disable = null;
		}
	}

	public void init(IWorkbenchWindow window)
	{
		this.window = window;
	}

	public void setActiveEditor(IAction action, IEditorPart editor)
	{
		// Updates only the stored FmedxDpacteEditor reference, looked up from the active window's
		// first page; the editor argument and enablement are left untouched.
		fmedxEditor = (FmedxDpacteEditor) FmedxPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getPages()[0]
				.getActiveEditor();
	}

}
