package ca.ralvivio.intro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base._RootDAO;

/**
 * Starts the assembled program (Equinox, the workbench, our bundle) in this JVM on the current
 * DISPLAY and drives it as a user: a wrong password is refused, the right one opens the main window,
 * FmedxPlugin starts to its end and each entry of the screen menus opens its editor.
 * The program's classes live in the OSGi class loaders, so they are reached by reflection.
 */
class StartTest {

    static final int SELECTION = 13; // SWT.Selection

    Bundle swt;

    Object display;

    @Test
    void logsInAndOpensEveryScreen() throws Exception {
        assertNotNull(System.getenv("DISPLAY"), "DISPLAY must be set (Xvfb when headless)");
        System.setProperty("fmedx.home", Files.createTempDirectory("fmedx-home") + "/");
        // the first user of the empty database: admin / secret
        assertTrue(DossierHibernatePlugin.login("admin", "secret"));
        _RootDAO.closeSessionFactories();

        Path workspace = Files.createTempDirectory("fmedx-ws");
        String dist = System.getProperty("fmedx.dist", "target/fmedx");
        BundleContext context = EclipseStarter.startup(new String[] { "-configuration",
                "file:" + dist + "/configuration/", "-data", workspace.toString(), "-consoleLog" }, null);
        Thread uiThread = new Thread(() -> {
            try {
                EclipseStarter.run(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "ui");
        uiThread.start();
        try {
            for (Bundle b : context.getBundles())
                if (b.getSymbolicName().equals("org.eclipse.swt"))
                    swt = b;
            Class<?> displayClass = swt.loadClass("org.eclipse.swt.widgets.Display");
            for (int i = 0; i < 120 && display == null; i++) {
                Thread.sleep(500);
                display = displayClass.getMethod("findDisplay", Thread.class).invoke(null, uiThread);
            }
            assertNotNull(display, "no display");
            Thread.sleep(2000); // the display is found while it is still being built

            Object login = waitForShell("Fmedx - Connexion");
            typeLogin(login, "admin", "wrong");
            Object refused = waitForShell("Connexion refusée");
            press(refused, "OK");
            typeLogin(login, "admin", "secret");

            Object window = waitForShell("Fmedx");
            Bundle fmedx = null;
            for (Bundle b : context.getBundles())
                if (b.getSymbolicName().equals("ca.ralvivio.fmedx"))
                    fmedx = b;
            Class<?> plugin = fmedx.loadClass("ca.ralvivio.fmedx.FmedxPlugin");
            Class<?> getHibernate = fmedx.loadClass("ca.ralvivio.fmedx.GetHibernate");
            for (int i = 0; i < 120 && (plugin.getField("isStarting").getBoolean(null)
                    || !(Boolean) getHibernate.getMethod("isMappingDone").invoke(null)); i++)
                Thread.sleep(500);
            assertFalse(plugin.getField("isStarting").getBoolean(null), "FmedxPlugin.start() did not end");

            // every entry of the screen menus opens its editor
            Class<?> platformUI = fmedx.loadClass("org.eclipse.ui.PlatformUI");
            List<String> wrong = new ArrayList<String>();
            for (String[] entry : SCREENS) {
                Object item = ui(() -> menuItem(window, entry[0], entry[1]));
                assertNotNull(item, "no menu entry " + entry[0] + " > " + entry[1]);
                Object event = swt.loadClass("org.eclipse.swt.widgets.Event").getConstructor().newInstance();
                call(display, "asyncExec", (Runnable) () -> {
                    try {
                        call(item, "notifyListeners", SELECTION, event);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
                if (entry.length > 3) // the box the screen opens first
                    press(waitForShell(entry[3]), entry[4]);
                String opened = null;
                for (int i = 0; i < 240 && !entry[2].equals(opened); i++) {
                    Thread.sleep(250);
                    opened = ui(() -> {
                        Object page = call(call(platformUI.getMethod("getWorkbench").invoke(null), "getActiveWorkbenchWindow"), "getActivePage");
                        Object editor = page == null ? null : call(page, "getActiveEditor");
                        return editor == null ? null : editor.getClass().getName();
                    });
                }
                if (!entry[2].equals(opened))
                    wrong.add(entry[1] + " opened " + opened);
            }
            assertTrue(wrong.isEmpty(), String.valueOf(wrong));
        } finally {
            EclipseStarter.shutdown();
        }
    }

    static final String E = "ca.ralvivio.fmedx.editor.";

    /** The box of a claim screen opened with no signatory yet, and its button. */
    static final String[] NO_SIGNATORY = { "Message important", "J'ai compris, je vais ajouter un signataire" };

    /** menu, entry, editor class, and where the screen first opens a box: its title and button */
    static final String[][] SCREENS = {
            { "Facturation", "Demandes de paiement à l'acte", E + "FmedxDpacteEditor" },
            { "Facturation", "Demandes de paiement à tarif fixe", E + "FmedxDpfixEditor", NO_SIGNATORY[0], NO_SIGNATORY[1] },
            { "Facturation", "Demandes de paiement de rémunération mixte", E + "FmedxDprmxEditor", NO_SIGNATORY[0], NO_SIGNATORY[1] },
            { "Facturation", "Demandes de paiement de vacation", E + "FmedxDpvacatEditor", NO_SIGNATORY[0], NO_SIGNATORY[1] },
            { "Facturation", "Conciliation", E + "ConciliationEditor" },
            { "Facturation", "Statistiques", E + "StatistiqueEditor" },
            { "RAMQ", "Communication avec la RAMQ", E + "InternetEditor" },
            { "RAMQ", "Fichiers d'erreurs", E + "RegieErreurEditor" },
            { "RAMQ", "États de compte", E + "RegieEtatEditor" },
            { "RAMQ", "Journal des communications", E + "RegieLogEditor" },
            { "Tables", "Actes (RAMQ)", E + "FmedxValidEditor" },
            { "Tables", "Codes d'activité", E + "FmedxValidEditor" },
            { "Tables", "Considérations spéciales", E + "FmedxValidEditor" },
            { "Tables", "Forfaits obligatoires", E + "FmedxValidEditor" },
            { "Tables", "Modificateurs", E + "FmedxValidEditor" },
            { "Tables", "Modificateurs multiples", E + "FmedxValidEditor" },
            { "Tables", "Messages d'erreur (manuel)", E + "FmedxValidEditor" },
            { "Tables", "Messages d'erreur (télécommunication)", E + "FmedxValidEditor" },
            { "Tables", "Codes automatiques hors acte", E + "FmedxFormLayoutEditor" },
            { "Tables", "Congés", E + "FmedxFormLayoutEditor" },
            { "Tables", "Groupes", E + "FmedxFormLayoutEditor" },
            { "Tables", "Signataires", E + "FmedxFormLayoutEditor" },
            { "Tables", "Spécialités", E + "FmedxFormLayoutEditor" },
            { "Tables", "Codes automatiques", E + "CodOtoOne2Many" },
            { "Tables", "Modificateurs automatiques", E + "ModifOtoOne2Many" },
            { "Tables", "Diagnostics", E + "DiagnosticEditor" },
            { "Aide", "Nouvelles", E + "NouvelleEditor" } };

    /** The item of a menu of the window's menu bar (labels without their mnemonic). */
    Object menuItem(Object shell, String menu, String entry) throws Exception {
        for (Object top : (Object[]) call(call(shell, "getMenuBar"), "getItems"))
            if (String.valueOf(call(top, "getText")).replace("&", "").equals(menu)) {
                Object submenu = call(top, "getMenu");
                // JFace fills a menu when it is shown
                call(submenu, "notifyListeners", 22, swt.loadClass("org.eclipse.swt.widgets.Event").getConstructor().newInstance());
                for (Object item : (Object[]) call(submenu, "getItems"))
                    if (String.valueOf(call(item, "getText")).replace("&", "").equals(entry))
                        return item;
            }
        return null;
    }

    /** Fills the login dialog and presses Connexion (without waiting: a refusal opens a modal dialog). */
    void typeLogin(Object shell, String user, String password) throws Exception {
        ui(() -> {
            List<Object> texts = widgets(shell, "org.eclipse.swt.widgets.Text");
            call(texts.get(0), "setText", user);
            call(texts.get(1), "setText", password);
            return null;
        });
        press(shell, "Connexion");
    }

    /** Presses the button with that label, asynchronously. */
    void press(Object shell, String label) throws Exception {
        Object button = ui(() -> {
            for (Object b : widgets(shell, "org.eclipse.swt.widgets.Button"))
                if (label.equals(call(b, "getText")))
                    return b;
            return null;
        });
        assertNotNull(button, "no button " + label);
        Object event = swt.loadClass("org.eclipse.swt.widgets.Event").getConstructor().newInstance();
        call(display, "asyncExec", (Runnable) () -> {
            try {
                call(button, "notifyListeners", SELECTION, event);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The first shell whose title starts with that text, waiting up to a minute. */
    Object waitForShell(String title) throws Exception {
        for (int i = 0; i < 120; i++) {
            Object shell = ui(() -> {
                for (Object s : (Object[]) call(display, "getShells"))
                    if (!(Boolean) call(s, "isDisposed") && String.valueOf(call(s, "getText")).startsWith(title)
                            && (Boolean) call(s, "isVisible"))
                        return s;
                return null;
            });
            if (shell != null)
                return shell;
            Thread.sleep(500);
        }
        throw new AssertionError("no window " + title);
    }

    /** The widgets of a class under a composite, in order. */
    List<Object> widgets(Object composite, String className) throws Exception {
        List<Object> found = new ArrayList<Object>();
        for (Object child : (Object[]) call(composite, "getChildren")) {
            if (child.getClass().getName().equals(className))
                found.add(child);
            if (isA(child, "org.eclipse.swt.widgets.Composite"))
                found.addAll(widgets(child, className));
        }
        return found;
    }

    static boolean isA(Object o, String className) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            if (c.getName().equals(className))
                return true;
        return false;
    }

    /** Runs on the UI thread and returns the result. */
    <T> T ui(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<T>();
        call(display, "asyncExec", (Runnable) () -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(60, TimeUnit.SECONDS);
    }

    /** Calls the public method of that name and argument count. */
    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(target, args);
                } catch (IllegalArgumentException e) {
                    // another overload
                }
            }
        throw new NoSuchMethodException(name);
    }
}
