/*
 * Sets up the main window and starts the billing side once the window is open. The constructor
 * stores the login credentials and records itself in a static field, so other code can reach the
 * window configurer. The workbench then calls preWindowOpen to size and title the window,
 * createActionBarAdvisor for the menus, and postWindowOpen. That last call passes the credentials
 * to GetHibernate and may open the news screen.
 */
package ca.ralvivio.intro;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.GetHibernate;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.actions.OpenEditorDoIt;
import ca.ralvivio.fmedx.editor.editorInput.NouvelleEi;

/**
 * The advisor of the main window. FmedxPlugin reaches the workbench through
 * {@link #getIntroWindowAdvisor()}.{@link #getConfigurer()}.
 */
public class IntroWindowAdvisor extends WorkbenchWindowAdvisor {

    /**
     * The most recently created advisor; null until the first window is created.
     */
    private static IntroWindowAdvisor introWindowAdvisor;

    private final String user;

    private final String password;

    public IntroWindowAdvisor(IWorkbenchWindowConfigurer configurer, String user, String password) {
        super(configurer);
        this.user = user;
        this.password = password;
        introWindowAdvisor = this;
    }

    public static IntroWindowAdvisor getIntroWindowAdvisor() {
        return introWindowAdvisor;
    }

    public IWorkbenchWindowConfigurer getConfigurer() {
        return getWindowConfigurer();
    }

    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new IntroActionBarAdvisor(configurer);
    }

    /**
     * With the window open, on the UI thread: GetHibernate is the first class of the billing
     * plug-in that loads, so FmedxPlugin starts here, after the login. Then the news screen opens
     * when the preference MessageDemarrage says so.
     */
    public void postWindowOpen() {
        GetHibernate.getInstance(user, password);
        // The preference is compared with the text of message NouvelleEditor.OUI, so it must hold
        // exactly that text for the news screen to open.
        if (Messages.getString("NouvelleEditor.OUI").equals(
                FmedxPlugin.getDefault().getPreferenceStore().getString(FmedxPlugin.P_OPENMESSAGE)))
            OpenEditorDoIt.doIt(NouvelleEi.class);
    }

    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        // The window opens at 1024 by 768, with its cool bar and status line shown.
        configurer.setInitialSize(new Point(1024, 768));
        configurer.setShowCoolBar(true);
        configurer.setShowStatusLine(true);
        configurer.setTitle("Fmedx");
    }
}
