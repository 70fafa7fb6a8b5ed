package ca.ralvivio.intro;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The advisor of the main window. FmedxPlugin reaches the workbench through
 * {@link #getIntroWindowAdvisor()}.{@link #getConfigurer()}.
 */
public class IntroWindowAdvisor extends WorkbenchWindowAdvisor {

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

    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setInitialSize(new Point(1024, 768));
        configurer.setShowCoolBar(true);
        configurer.setShowStatusLine(true);
        configurer.setTitle("Fmedx");
    }
}
