/*
 * Passes the login credentials from Application on to every window advisor it creates, and names
 * the perspective the first window opens with.
 */
package ca.ralvivio.intro;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The workbench advisor of Fmedx: one window in the Fmedx perspective.
 */
public class IntroWorkbenchAdvisor extends WorkbenchAdvisor {

    private final String user;

    private final String password;

    /** The user logged in, and the password, for GetHibernate. */
    public IntroWorkbenchAdvisor(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * Each window gets its own IntroWindowAdvisor, carrying the same user and password.
     */
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        return new IntroWindowAdvisor(configurer, user, password);
    }

    public String getInitialWindowPerspectiveId() {
        return Perspective.ID;
    }
}
