/*
 * Shared helpers for the screen tests. program sets up an in-memory program once per class, and
 * open builds an editor in a plain shell with a proxy site. The other helpers find controls, type
 * real keys, fire selections and answer boxes through the one SWT display. Everything runs on the
 * test thread, which is the display's thread: spin dispatches events for a set time, so timers
 * queued by answerNextBox or by callers run while the test waits, or while a blocking call's box
 * runs its own loop. The static display and boxes are shared by every test in the JVM; program
 * must come before any other helper, and close after the class.
 */
package ca.ralvivio.fmedx.editor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;
import org.osgi.framework.Bundle;

import ca.ralvivio.control.IText;
import ca.ralvivio.dossier.database.ConnectionFactory;
import ca.ralvivio.dossier.hibernate.DossierHibernatePlugin;
import ca.ralvivio.dossier.hibernate.base._RootDAO;
import ca.ralvivio.fmedx.FmedxApp;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.GetHibernate;
import ca.ralvivio.fmedx.control.search.SearchText;
import ca.ralvivio.fmedx.editor.editorInput.EditorInput;
import ca.ralvivio.ofys.ui.controls.IRawText;

/**
 * Runs the program's screens in a plain shell (Xvfb when headless) on in-memory databases: a
 * logged-in user, the billing plug-in's instance and its mapping done, as after the login.
 */
class ScreenHarness {

    /**
     * An anonymous subclass used as it is, for saving and querying the tests' rows.
     */
    static final _RootDAO dao = new _RootDAO() {
    };

    /**
     * The same, but with isValiddata answering true; the tests use it for the reference tables'
     * rows.
     */
    static final _RootDAO validDao = new _RootDAO() {
        @Override
        public boolean isValiddata() {
            return true;
        }
    };

    /**
     * Set by program and used by every helper after it.
     */
    static Display display;

    /** The texts of the boxes answered by {@link #answerNextBox(String)}. */
    static final List<String> boxes = new ArrayList<String>();

    static void program(String name) throws Exception {
        // a test left waiting on a box that nothing answers ends its JVM rather than the build's time
        Thread watchdog = new Thread(() -> {
            try {
                // Eight minutes; if interrupted, the thread just ends.
                Thread.sleep(8 * 60 * 1000);
            } catch (InterruptedException e) {
                return;
            }
            System.err.println("Screen test still running after 8 minutes: a box left open?");
            // halt skips the shutdown hooks, so nothing can hang the JVM on its way out.
            Runtime.getRuntime().halt(1);
        });
        // As a daemon, the watchdog never keeps a finished JVM alive.
        watchdog.setDaemon(true);
        watchdog.start();
        // A fresh home for each run, ending in '/' because the tests append relative paths such as
        // "report/..." to it.
        System.setProperty("fmedx.home", Files.createTempDirectory("fmedx-home") + "/");
        // Named in-memory H2 databases, one for the program's data and one with a 'v' suffix for
        // validation; DB_CLOSE_DELAY=-1 keeps each alive between connections for the life of the
        // JVM.
        System.setProperty("fmedx.db.url", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        System.setProperty("fmedx.validdata.url", "jdbc:h2:mem:" + name + "v;DB_CLOSE_DELAY=-1" + ConnectionFactory.H2_OPTIONS);
        // Getting the default display here makes the test thread the UI thread.
        display = Display.getDefault();
        // the pointer off the screens: a tool tip under it would take the focus from the fields
        display.setCursorLocation(display.getBounds().width - 1, display.getBounds().height - 1);
        // The user is logged in before the plug-in is created and the mapping starts.
        DossierHibernatePlugin.login("admin", "secret");
        new FmedxPlugin();
        // what FmedxPlugin.start() gives the screens in the running program (no icons here)
        FmedxPlugin.image = new ImageRegistry(display);
        // Starts the Hibernate mapping; the loop waits for it while dispatching events, at most
        // 1200 × 50 ms (one minute), and goes on without failing if it is not done by then.
        FmedxApp.getInstance().getGetHib();
        for (int i = 0; i < 1200 && !GetHibernate.isMappingDone(); i++) {
            display.readAndDispatch();
            Thread.sleep(50);
        }
    }

    /**
     * Gives the plug-in a bundle whose root is the build's classes folder (where the bundle's
     * resources are), as the running program's bundle folder is.
     */
    static void bundleInBuildFolder() throws Exception {
        // The folder or jar that holds FmedxPlugin's classes, taken from its code source.
        final String root = FmedxPlugin.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        // Plugin's private bundle field is set by reflection, since the plug-in was created with
        // new rather than by the framework.
        Field bundle = Plugin.class.getDeclaredField("bundle");
        bundle.setAccessible(true);
        // The proxy answers only getEntry, turning "/x" into a file URL under root, and
        // getSymbolicName; every other Bundle method gives null.
        bundle.set(FmedxPlugin.getDefault(), Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
                (proxy, method, args) -> method.getName().equals("getEntry")
                        ? new URL("file:" + root + String.valueOf(args[0]).replaceFirst("^/", ""))
                        : method.getName().equals("getSymbolicName") ? "ca.ralvivio.fmedx" : null));
    }

    static void close() {
        _RootDAO.closeSessionFactories();
    }

    /** Opens the editor on its input as the workbench does, in a new shell. */
    static <E extends EditorPart> E open(E editor, IEditorInput input) throws Exception {
        // A plain shell of fixed size takes the place of the workbench window.
        Shell shell = new Shell(display);
        shell.setSize(1000, 700);
        // The site answers only getShell; every other site call gives null.
        IEditorSite site = (IEditorSite) Proxy.newProxyInstance(ScreenHarness.class.getClassLoader(),
                new Class<?>[] { IEditorSite.class }, (p, m, a) -> m.getName().equals("getShell") ? shell : null);
        // init comes before createPartControl, the order the workbench uses.
        editor.init(site, input);
        editor.createPartControl(shell);
        return editor;
    }

    static Widget widget(EditorInput input, String hibName) {
        // The widget the input's getter-setter map holds under that Hibernate property name.
        return input.getGetSetFields().getWidgetFromFieldName(hibName);
    }

    /** Types the value into the field of that property as a user does. */
    static void type(EditorInput input, String hibName, String value) {
        // A checkbox takes Boolean.parseBoolean of the value, so anything other than "true" (in
        // any case) clears it; a widget of any other kind, or none, throws with the name and the
        // widget.
        Widget w = widget(input, hibName);
        if (w instanceof Button)
            ((Button) w).setSelection(Boolean.parseBoolean(value));
        else if (w instanceof SearchText)
            ((SearchText) w).getCText().setText(value);
        else if (w instanceof Text)
            ((Text) w).setText(value);
        else if (w instanceof IText)
            ((IText) w).setText(value);
        else if (w instanceof IRawText)
            ((IRawText) w).setRawText(value);
        else if (w instanceof Combo)
            ((Combo) w).setText(value);
        else
            throw new IllegalArgumentException(hibName + " " + w);
    }

    /** The controls under a composite, in order. */
    static List<Control> all(Composite c) {
        // Depth first, each child before its own children, so find returns the first match in that
        // order.
        List<Control> out = new ArrayList<Control>();
        for (Control child : c.getChildren()) {
            out.add(child);
            if (child instanceof Composite)
                out.addAll(all((Composite) child));
        }
        return out;
    }

    /** The first control of that class under a composite. */
    static <T> T find(Composite c, Class<T> type) {
        for (Control child : all(c))
            if (type.isInstance(child))
                return type.cast(child);
        // No match fails the test with the class's name.
        throw new AssertionError(type.getSimpleName());
    }

    /** Presses the button of that label under a composite. */
    static void press(Composite c, String label) {
        // Matched on the exact label, '&' mnemonics included; the event carries no item.
        for (Control child : all(c))
            if (child instanceof Button && label.equals(((Button) child).getText())) {
                child.notifyListeners(SWT.Selection, new Event());
                return;
            }
        throw new AssertionError(label);
    }

    /** The selection event of the table's selected row, as a click makes it. */
    static Event selection(org.eclipse.swt.widgets.Table table) {
        Event e = new Event();
        // getSelectionIndex is -1 when nothing is selected, and getItem then throws, so callers
        // select a row first.
        e.item = table.getItem(table.getSelectionIndex());
        return e;
    }

    /** Presses the button of that label in the next box that opens, keeping the box's texts. */
    static void answerNextBox(final String label) {
        // Shells open at this point are skipped, so only a box opened after the call is answered.
        final Shell[] before = display.getShells();
        // Polls every 200 ms until a new shell has a push button with the label, then stops; a box
        // without that button is left open and the polling goes on, with no limit but the
        // watchdog's.
        display.timerExec(200, new Runnable() {
            public void run() {
                for (Shell s : display.getShells()) {
                    if (s.isDisposed() || !s.isVisible() || contains(before, s))
                        continue;
                    List<Button> buttons = new ArrayList<Button>();
                    StringBuilder texts = new StringBuilder(s.getText());
                    collect(s, buttons, texts);
                    for (Button b : buttons)
                        if (b.getText().replace("&", "").equals(label)) {
                            // Only the answered box's texts are added to boxes.
                            boxes.add(texts.toString());
                            b.notifyListeners(SWT.Selection, new Event());
                            return;
                        }
                }
                display.timerExec(200, this);
            }
        });
    }

    private static boolean contains(Shell[] shells, Shell s) {
        // Compared by identity, not by equals.
        for (Shell t : shells)
            if (t == s)
                return true;
        return false;
    }

    private static void collect(Composite c, List<Button> buttons, StringBuilder texts) {
        for (Control child : c.getChildren()) {
            // Only push buttons count, so check and radio buttons are never pressed; labels and
            // texts add their text to the box's.
            if (child instanceof Button && (child.getStyle() & SWT.PUSH) != 0)
                buttons.add((Button) child);
            else if (child instanceof org.eclipse.swt.widgets.Label)
                texts.append(' ').append(((org.eclipse.swt.widgets.Label) child).getText());
            else if (child instanceof Text)
                texts.append(' ').append(((Text) child).getText());
            if (child instanceof Composite)
                collect((Composite) child, buttons, texts);
        }
    }

    /** Gives the control the focus and types the keys into it ("\t" leaves the field if still in it). */
    static void typeIn(Control c, String keys) {
        // The focus is asked for again every 300 ms for up to 5 s, since it may not come at once;
        // without it the keys would go elsewhere, so the assertion fails first.
        long end = System.currentTimeMillis() + 5000;
        do {
            c.getShell().forceActive();
            c.setFocus();
            spin(300);
        } while (display.getFocusControl() != c && System.currentTimeMillis() < end);
        org.junit.jupiter.api.Assertions.assertSame(c, display.getFocusControl());
        post(SWT.SHIFT, (char) 0); // the first key after a focus change is otherwise lost
        // Any other character is posted with no key code; the display delivers it to the focused
        // control.
        for (char ch : keys.toCharArray())
            if (ch != '\t')
                post(0, ch);
            else if (display.getFocusControl() == c) // a full field has already moved on
                post(SWT.TAB, ch);
        // Lets the field's listeners run after the last key.
        spin(300);
    }

    static void post(int keyCode, char ch) {
        // Each key is a press then a release, posted to the system's event queue, so it goes
        // through the same listeners as a real key.
        for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
            Event e = new Event();
            e.type = type;
            e.keyCode = keyCode;
            e.character = ch;
            display.post(e);
        }
        // 80 ms of dispatch after each key keeps the keys in order.
        spin(80);
    }

    static void spin(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Dispatches until the time is up and yields whenever the queue is empty; unlike
        // Thread.sleep, it keeps timers and posted events running.
        while (System.currentTimeMillis() < end)
            if (!display.readAndDispatch())
                Thread.yield();
    }
}
