/*
 * Starts the assembled program in this JVM with Equinox, from the folder given by fmedx.dist, on a
 * fresh home. It then drives its SWT widgets through reflection. startProgram must run first: it
 * sets the fmedx bundle, whose class loader resolves every program class, and the Display of the
 * "ui" thread. Every widget access goes through ui(), which posts work to that Display and waits
 * up to a minute for the result. select() and press() post without waiting, so a modal dialog they
 * open cannot block the calling thread.
 */
package ca.ralvivio.intro;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * Starts the assembled program (Equinox, the workbench, our bundle) in this JVM on the current
 * DISPLAY, on a new home whose first user is admin / secret, and drives its widgets. The program's
 * classes live in the OSGi class loaders, so they are reached by reflection.
 */
class ProgramHarness {

    /**
     * Hard-coded because SWT is loaded by the bundle's class loader, not the test's.
     */
    static final int SELECTION = 13; // SWT.Selection

    static Bundle fmedx;

    static Object display;

    /** Starts the program; its login window is then open. */
    static void startProgram() throws Exception {
        assertNotNull(System.getenv("DISPLAY"), "DISPLAY must be set (Xvfb when headless)");
        // A new temporary home for each run, so the database starts empty.
        System.setProperty("fmedx.home", Files.createTempDirectory("fmedx-home") + "/");
        // the first user of the empty database: admin / secret
        assertTrue(DossierHibernatePlugin.login("admin", "secret"));
        // Closes the session factories opened above, so the program in OSGi opens its own.
        _RootDAO.closeSessionFactories();

        Path workspace = Files.createTempDirectory("fmedx-ws");
        String dist = System.getProperty("fmedx.dist", "target/fmedx");
        BundleContext context = EclipseStarter.startup(new String[] { "-configuration",
                "file:" + dist + "/configuration/", "-data", workspace.toString(), "-consoleLog" }, null);
        // EclipseStarter.run blocks until the workbench exits, so it runs on its own thread, which
        // becomes the thread of the program's Display.
        Thread uiThread = new Thread(() -> {
            try {
                EclipseStarter.run(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "ui");
        uiThread.start();
        for (Bundle b : context.getBundles())
            if (b.getSymbolicName().equals("ca.ralvivio.fmedx"))
                fmedx = b;
        // Polls up to 120 times every 500 ms, a minute in all, until a Display is found on the
        // "ui" thread.
        for (int i = 0; i < 120 && display == null; i++) {
            Thread.sleep(500);
            display = cls("org.eclipse.swt.widgets.Display").getMethod("findDisplay", Thread.class).invoke(null, uiThread);
        }
        assertNotNull(display, "no display");
        Thread.sleep(2000); // the display is found while it is still being built
    }

    /** Fills the login dialog and presses Connexion (without waiting: a refusal opens a modal dialog). */
    static void typeLogin(Object login, String user, String password) throws Exception {
        ui(() -> {
            List<Object> texts = widgets(login, "org.eclipse.swt.widgets.Text");
            // The first two text fields under the dialog, in order, take the user and then the
            // password.
            call(texts.get(0), "setText", user);
            call(texts.get(1), "setText", password);
            return null;
        });
        press(login, "Connexion");
    }

    static Class<?> cls(String name) throws ClassNotFoundException {
        return fmedx.loadClass(name);
    }

    /** A new object of that class, by the first public constructor that takes the arguments. */
    static Object make(String className, Object... args) throws Exception {
        // A constructor with the right number of parameters but the wrong types throws
        // IllegalArgumentException, and the next one is tried. NoSuchMethodException is thrown if
        // none fits.
        for (Constructor<?> c : cls(className).getConstructors())
            if (c.getParameterCount() == args.length) {
                try {
                    return c.newInstance(args);
                } catch (IllegalArgumentException e) {
                    // another overload
                }
            }
        throw new NoSuchMethodException(className);
    }

    /** Calls the public method of that name that takes the arguments (also of an anonymous class). */
    static Object call(Object target, String name, Object... args) throws Exception {
        // getMethods includes inherited public methods. trySetAccessible is needed because
        // invoking a public method of a non-public class, such as an anonymous one, is otherwise
        // refused.
        for (Method m : target.getClass().getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.trySetAccessible();
                try {
                    return m.invoke(target, args);
                } catch (IllegalArgumentException e) {
                    // another overload
                }
            }
        throw new NoSuchMethodException(name);
    }

    /** Presses the button with that label, asynchronously. */
    static void press(Object parent, String label) throws Exception {
        Object button = ui(() -> {
            // The first button, depth first, whose text equals the label.
            for (Object b : widgets(parent, "org.eclipse.swt.widgets.Button"))
                if (label.equals(call(b, "getText")))
                    return b;
            return null;
        });
        assertNotNull(button, "no button " + label);
        select(button);
    }

    /** Selects the widget (a button, a menu item) asynchronously: it may open a modal dialog. */
    static void select(Object widget) throws Exception {
        // An empty SWT Event is passed as the selection event's data.
        Object event = make("org.eclipse.swt.widgets.Event");
        call(display, "asyncExec", (Runnable) () -> {
            try {
                call(widget, "notifyListeners", SELECTION, event);
            } catch (Exception e) {
                // Thrown on the UI thread, not to the test: a failure here is not reported to the
                // caller of select.
                throw new IllegalStateException(e);
            }
        });
    }

    /** The first visible shell whose title starts with that text, waiting up to a minute. */
    static Object waitForShell(String title) throws Exception {
        // Polls 120 times every 500 ms. Disposed shells are skipped first, since asking a disposed
        // widget for its text throws.
        for (int i = 0; i < 120; i++) {
            Object found = ui(() -> {
                for (Object s : (Object[]) call(display, "getShells"))
                    if (!(Boolean) call(s, "isDisposed") && String.valueOf(call(s, "getText")).startsWith(title)
                            && (Boolean) call(s, "isVisible"))
                        return s;
                return null;
            });
            if (found != null)
                return found;
            Thread.sleep(500);
        }
        throw new AssertionError("no window " + title);
    }

    /** The widgets of a class (or a subclass) under a composite, in order. */
    static List<Object> widgets(Object composite, String className) throws Exception {
        List<Object> found = new ArrayList<Object>();
        // Depth first, in child order; a match that is itself a composite is also searched.
        for (Object child : (Object[]) call(composite, "getChildren")) {
            if (isA(child, className))
                found.add(child);
            if (isA(child, "org.eclipse.swt.widgets.Composite"))
                found.addAll(widgets(child, className));
        }
        return found;
    }

    static boolean isA(Object o, String className) {
        // Compares class names up the superclass chain, because the program's classes come from
        // another loader; interfaces are not checked.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            if (c.getName().equals(className))
                return true;
        return false;
    }

    /** Runs on the UI thread and returns the result. */
    static <T> T ui(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<T>();
        call(display, "asyncExec", (Runnable) () -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // Times out after 60 s with a TimeoutException; an exception thrown by the task comes back
        // wrapped in an ExecutionException.
        return result.get(60, TimeUnit.SECONDS);
    }
}
