/*
 * Workbench-window action delegate that asks the active editor on the window's first page to
 * record an appointment with no billing. Both init(IAction) and selectionChanged store the action
 * in FmedxPlugin.actionNoAppointmentBilling. selectionChanged also enables the action and sets its
 * normal and grey disabled icons. The grey icon is built once and released in dispose. run needs
 * init(IWorkbenchWindow) to have stored the window first, and the active editor must be an
 * FmedxDpacteEditor for the cast to succeed.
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

public class NoAppointmentBillingAction extends ActionDelegate implements IWorkbenchWindowActionDelegate
{

    public final static String ID = "ca.ralvivio.fmedx.NoAppointmentBillingAction";

    public final static String ERREUR_TITRE = Messages.getString("NoAppointmentBillingAction.ACTION");
    public final static String ERREUR_MSG = Messages.getString("CopyDroitAction.ERREUR__ENREGISTREMENT_NON_CREE");

    private FmedxDpacteEditor fmedxEditor;

    private Image disable;

    public NoAppointmentBillingAction()
    {
    }

    public void init(final IAction action)
    {
        FmedxPlugin.actionNoAppointmentBilling = action;
    }

    public void run(final IAction action)
    {
        // The editor is read again on every run from page 0 of the stored window, so it replaces
        // whatever setActiveEditor stored.
        this.fmedxEditor = (FmedxDpacteEditor) this.window.getPages()[0].getActiveEditor();
        fmedxEditor.doNoBillingAppointment();
    }

    public void selectionChanged(final IAction action, final ISelection selection)
    {
        FmedxPlugin.actionNoAppointmentBilling = action;
		action.setEnabled(true);
		
        final Image icon = IconGetter.getIcon(Display.getDefault(), "no_appointment.gif");
        action.setImageDescriptor(ImageDescriptor.createFromImage(icon));
        // The grey copy is created only on the first selection change and reused afterwards,
        // because each new SWT Image holds native resources until it is disposed.
        if (this.disable == null)
        {
            this.disable = new Image(Display.getDefault(), icon, SWT.IMAGE_GRAY);
        }
        action.setDisabledImageDescriptor(ImageDescriptor.createFromImage(this.disable));
    }

    public void dispose()
    {
        if (this.disable != null)
        {
            this.disable.dispose();
            // Clearing the field lets a later selectionChanged build a new grey image instead of
            // handing out a disposed one.
            this.disable = null;
        }
    }

    public void init(final IWorkbenchWindow window)
    {
        this.window = window;
    }

    private IWorkbenchWindow window;

    public void setActiveEditor(final IAction action, final IEditorPart targetEditor)
    {
        // targetEditor is ignored; the active editor of the plugin's active window is stored
        // instead, and run overwrites it anyway.
        this.fmedxEditor = (FmedxDpacteEditor) FmedxPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getPages()[0].getActiveEditor();
    }

}
