package ca.ralvivio.dossier.lib;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.eclipse.ui.part.EditorPart;

/**
 * Base of the patient-record editors.
 */
public abstract class BaseEditor extends EditorPart implements IBaseEditor {

    /**
     * Runs the editors' background work, each task on a daemon thread of its own or reused.
     */
    public static final Executor threadExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BaseEditor"); //$NON-NLS-1$
            t.setDaemon(true);
            return t;
        }
    });
}
