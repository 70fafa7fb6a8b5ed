package ca.ralvivio.dossier.lib;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * The program's alerts: a warning, an information and a yes/no question, on the active shell.
 * Called from another thread, they are shown on the display thread and wait for the answer.
 */
public class Dialog {

    private static final String AVERTISSEMENT = "Avertissement"; //$NON-NLS-1$
    private static final String INFORMATION = "Information"; //$NON-NLS-1$
    private static final String QUESTION = "Question"; //$NON-NLS-1$

    public static void warningAlert(String msg) {
        warningAlert(AVERTISSEMENT, msg);
    }

    public static void warningAlert(String title, String msg) {
        open(MessageDialog.WARNING, title, msg);
    }

    public static void infoAlert(String msg) {
        infoAlert(INFORMATION, msg);
    }

    public static void infoAlert(String title, String msg) {
        open(MessageDialog.INFORMATION, title, msg);
    }

    /**
     * Asks a yes/no question; true for yes.
     */
    public static boolean onAlert(String question) {
        return onAlert(QUESTION, question);
    }

    public static boolean onAlert(String title, String question) {
        return open(MessageDialog.QUESTION, title, question);
    }

    private static boolean open(final int kind, final String title, final String msg) {
        final boolean[] answer = new boolean[1];
        Runnable run = new Runnable() {
            public void run() {
                answer[0] = MessageDialog.open(kind, LibPlugin.getDefault().getShell(), title, msg, 0);
            }
        };
        if (Display.getCurrent() != null) {
            run.run();
        } else {
            Display.getDefault().syncExec(run);
        }
        return answer[0];
    }
}
