package ca.ralvivio.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ca.ralvivio.util.OkMsgBox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The program's message boxes under a display (Xvfb when headless): the buttons are pressed from
 * a timer once the box is open.
 */
class MsgBoxTest {

    private final Display display = Display.getDefault();

    @Test
    void okMsgBoxReturnsTheButtonPressed() {
        pressLater(0);
        OkMsgBox box = new OkMsgBox(null, "Titre", "Le lot a été envoyé.", null); // opens in its constructor
        assertEquals(0, box.getButtonSelected());
    }

    @Test
    void closingTheBoxPressesTheEscapeButtonWhileItsFieldsAreStillThere() {
        final String[] read = new String[1];
        MsgBox box = new MsgBox(null, "NAM", null, "NAM de la mère ?", 3, new String[] { "OK", "Non", "Annuler" }, 0, null) {
            Text txt;

            @Override
            protected Control createPersonnalArea(Composite parent) {
                txt = new Text(parent, SWT.BORDER);
                txt.setText("TREM12345678");
                return txt;
            }

            @Override
            protected void btnPressed(int buttonId) {
                read[0] = txt.getText();
            }
        };
        display.timerExec(300, new Runnable() {
            public void run() {
                openShell().close();
            }
        });
        assertEquals(2, box.open());
        assertEquals("TREM12345678", read[0]);
    }

    /** Presses the button of that index in the open box, from the event loop. */
    private void pressLater(final int index) {
        display.timerExec(300, new Runnable() {
            public void run() {
                int i = 0;
                for (Control c : openShell().getChildren()) {
                    if (c instanceof Button && i++ == index) {
                        c.notifyListeners(SWT.Selection, new Event());
                    }
                }
            }
        });
    }

    private Shell openShell() {
        for (Shell shell : display.getShells()) {
            if (!shell.isDisposed()) {
                return shell;
            }
        }
        throw new IllegalStateException("no box open");
    }
}
