/*
 * Keeps one shared instance that opens editors through the running workbench. Plain objects are
 * wrapped in ObjectEditorInput, so equal objects lead to the same open editor. A static helper
 * deletes a file after an optional pause.
 */
package ca.ralvivio.controls;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the editors of the program and deletes files. A plain singleton.
 */
public class ControlsPlugin {

    /**
     * Created when the class loads and never replaced, so every caller gets the same instance.
     */
    private static final ControlsPlugin plugin = new ControlsPlugin();

    public static ControlsPlugin getDefault() {
        return plugin;
    }

    /**
     * Opens (or brings forward) the editor with that id on the active page. An object that is not
     * an IEditorInput (a Patient, a Professionnal...) is wrapped; the editor gets it back with
     * getAdapter(its class), and the same object brings forward the same editor.
     */
    public IEditorPart openEditor(Object input, String editorId) throws PartInitException {
        IEditorInput editorInput = input instanceof IEditorInput ? (IEditorInput) input : new ObjectEditorInput(input);
        // No workbench (the program's screens run on their own): no page either.
        IWorkbench workbench = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench() : null;
        IWorkbenchWindow window = workbench == null ? null : workbench.getActiveWorkbenchWindow();
        // When no window is active, the first open window is used instead, as long as there is
        // one.
        if (window == null && workbench != null && workbench.getWorkbenchWindowCount() > 0) {
            window = workbench.getWorkbenchWindows()[0];
        }
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        // Every way of lacking a page ends in this one checked exception, so callers handle a
        // single failure.
        if (page == null) {
            throw new PartInitException("Aucune page active pour ouvrir " + editorId); //$NON-NLS-1$
        }
        // The page brings forward an open editor whose input equals this one with the same id,
        // instead of opening a second one.
        return page.openEditor(editorInput, editorId);
    }

    /**
     * Deletes the file if it is there, after waiting delayMs milliseconds (0: at once).
     */
    public static void deleteFile(String path, int delayMs) {
        // Sleeps on the calling thread, so a delay asked for on the UI thread holds the screens
        // for that long.
        if (delayMs > 0) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still deletes the file.
                Thread.currentThread().interrupt();
            }
        }
        File file = new File(path);
        if (file.exists()) {
            // A file that cannot be deleted stays where it is, and no error is reported.
            file.delete();
        }
    }

    /**
     * Editor input around an object of the program.
     */
    public static class ObjectEditorInput implements IEditorInput {

        private final Object object;

        public ObjectEditorInput(Object object) {
            this.object = object;
        }

        public boolean exists() {
            // Returning false here and null from getPersistable keeps these inputs out of what the
            // workbench remembers between sessions.
            return false;
        }

        public ImageDescriptor getImageDescriptor() {
            return null;
        }

        public String getName() {
            return String.valueOf(object);
        }

        public IPersistableElement getPersistable() {
            return null;
        }

        public String getToolTipText() {
            return getName();
        }

        @SuppressWarnings("unchecked")
        public <T> T getAdapter(Class<T> adapter) {
            // Around a Patient, this returns it for Patient.class or Object.class and null for any
            // unrelated class.
            if (adapter.isInstance(object)) {
                return (T) object;
            }
            return null;
        }

        @Override
        public boolean equals(Object o) {
            // Two wrappers are equal when their objects are equal, and hashCode follows the same
            // object, which lets the page find the editor already open.
            return o instanceof ObjectEditorInput && ((ObjectEditorInput) o).object.equals(object);
        }

        @Override
        public int hashCode() {
            return object.hashCode();
        }
    }
}
