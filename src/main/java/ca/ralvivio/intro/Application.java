/*
 * Runs the program: shows the login dialog, then runs the workbench with the accepted user and
 * password, and closes the workbench when the platform stops the application.
 */
package ca.ralvivio.intro;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The Fmedx application: the login, then the workbench.
 */
public class Application implements IApplication {

    public Object start(IApplicationContext context) throws Exception {
        Display display = PlatformUI.createDisplay();
        try {
            LoginDialog login = new LoginDialog(null);
            // Cancel ends the application without creating the workbench.
            if (login.open() != Window.OK)
                return IApplication.EXIT_OK;
            int returnCode = PlatformUI.createAndRunWorkbench(display,
                    new IntroWorkbenchAdvisor(login.getUser(), login.getPassword()));
            // A workbench restart becomes the application's restart code; any other end is a
            // normal exit.
            return returnCode == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
        } finally {
            // The display is disposed on every path, including cancel and exceptions.
            display.dispose();
        }
    }

    public void stop() {
        if (!PlatformUI.isWorkbenchRunning())
            return;
        final IWorkbench workbench = PlatformUI.getWorkbench();
        final Display display = workbench.getDisplay();
        // The close runs on the UI thread, and is skipped if the display is already disposed.
        display.syncExec(new Runnable() {
            public void run() {
                if (!display.isDisposed())
                    workbench.close();
            }
        });
    }
}
