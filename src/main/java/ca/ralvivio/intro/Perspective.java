/*
 * Defines the initial page layout, in which only the editor area is shown. IntroWorkbenchAdvisor
 * opens the first window under ID.
 */
package ca.ralvivio.intro;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The Fmedx perspective: the editor area, where every screen opens.
 */
public class Perspective implements IPerspectiveFactory {

    public static final String ID = "ca.ralvivio.intro.Perspective";

    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(true);
    }
}
